/*
 * Adapter that shows DbBase_Data entries as rows holding an intervention, its kilometres and a
 * date. It keeps its own list next to ArrayAdapter's storage: add appends to both, while getCount
 * and getItem read only its own list. getView inflates row_layout only for new rows and keeps
 * their text views in a LayoutHandler tag for reuse.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListDataAdapter extends ArrayAdapter {

    /**
     * Untyped, but every item must be a DbBase_Data, because getView casts it.
     */
    List list = new ArrayList();

    public ListDataAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void add(Object object) {
        super.add(object);
        // Only add keeps this list in step with the superclass, and the count and items shown come
        // from here.
        list.add(object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    @Nullable
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {

        View row;
        row = convertView;
        LayoutHandler layoutHandler;

        // A recycled row already carries its handler in its tag, so the inflation and view lookups
        // run only for new rows.
        if (row == null) {

            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attach set to false applies its layout parameters without
            // adding the row; the list adds it itself.
            row = layoutInflater.inflate(R.layout.row_layout, parent, false);
            layoutHandler = new LayoutHandler();
            layoutHandler.Intervento = row.findViewById(R.id.text_intevento);
            layoutHandler.Km_intervento = row.findViewById(R.id.text_km_intevento);
            layoutHandler.data = row.findViewById(R.id.text_data);
            row.setTag(layoutHandler);
        }
        else {
            layoutHandler = (LayoutHandler) row.getTag();

        }

        DbBase_Data dbBase_data;
        // An item of any other type throws ClassCastException here.
        dbBase_data = (DbBase_Data) this.getItem(position);

            layoutHandler.Intervento.setText(dbBase_data.getIntervento());
            layoutHandler.Km_intervento.setText(dbBase_data.getKm_intervento());
            layoutHandler.data.setText(dbBase_data.getData());

        return row;
    }

    /**
     * Caches a row's three text views so that recycled rows skip findViewById.
     */
    static class LayoutHandler {

        TextView Intervento,Km_intervento,data;
    }

}
