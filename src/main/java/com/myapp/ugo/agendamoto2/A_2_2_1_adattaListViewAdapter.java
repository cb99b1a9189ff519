/*
 * Binds a list of A_2_2_2_RowItem objects to rows of the list_item layout. getView inflates a row
 * only when Android offers no view to recycle, caches its child views in a ViewHolder stored as
 * the view's tag, and then fills the title, description, category text, icon, risk progress bar
 * and traffic-light image from the item at that position.
 */
package com.myapp.ugo.agendamoto2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class A_2_2_1_adattaListViewAdapter extends ArrayAdapter<A_2_2_2_RowItem> {

    Context context;
    Typeface Font_Testi;
    private int colore;


    // CONSTRUCTOR
    public A_2_2_1_adattaListViewAdapter(Context context, int resourceId, List<A_2_2_2_RowItem> items) {
        super(context, resourceId, items);
        this.context = context;
        // The font is loaded from assets once per adapter instead of once per row, and every bound
        // row reuses it.
        Font_Testi = Typeface.createFromAsset(getContext().getAssets(), "CaviarDreams_Italic.ttf");
    }

    private class ViewHolder {
        ImageView imageView;
        TextView txtDesc;
        TextView txtTitle;
        ProgressBar progressBar;
        TextView txttipo;
        TextView uso_perc;
        ImageView semaforoView;

    }

    /**
     * Marks getView as needing API 23 (Marshmallow) or later, which lint checks at call sites.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        A_2_2_2_RowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // With a null parent, the layout's root layout parameters are not resolved against the
            // ListView.
            convertView = mInflater.inflate(R.layout.list_item, null);

            holder = new ViewHolder();

            holder.txtDesc = convertView.findViewById(R.id.desc);
            holder.txtTitle = convertView.findViewById(R.id.title);
            holder.imageView = convertView.findViewById(R.id.icon);
            holder.txttipo = convertView.findViewById(R.id.categoria);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.semaforoView = convertView.findViewById(R.id.semaforo);
            // Storing the holder on the view lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);

        } else {
           holder = (ViewHolder) convertView.getTag();
        }

        holder.txtDesc.setText(rowItem.getDesc()); // Descrizione

        holder.txtTitle.setText(rowItem.getTitle()); // Titolo Intervento
        holder.txtTitle.setTypeface(Font_Testi);

        // The categoria view is filled from uso_perc, not from the item's tipo.
        holder.txttipo.setText(rowItem.getUso_perc());

        holder.txtDesc.setTypeface(Font_Testi);

        holder.imageView.setImageResource(rowItem.getImageId()); // Immagine

        // Progress is relative to the bar's max, which is 100 unless the layout sets another
        // value; a rischio of 40 then fills 40% of the bar.
        holder.progressBar.setProgress(rowItem.getRischio());
        // SRC_IN keeps the drawable's shape and replaces its colour.
        holder.progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        // Both getImageId and getSemaforo are passed to setImageResource, so they must be drawable
        // resource ids.
        holder.semaforoView.setImageResource(rowItem.getSemaforo());


        return convertView;
    }
}
