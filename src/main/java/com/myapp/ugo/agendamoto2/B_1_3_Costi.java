/*
 * Shows every service record of one plate with its cost and the plate's total, and lets the user
 * correct one record's cost. onCreate reads the plate and vehicle data from the intent and calls
 * Aggiorna. Aggiorna rebuilds five parallel lists in the same order as the adapter rows. A tap
 * passes the row's position to chiedi_costo, whose dialog saves the new cost through
 * Modifica_costo and calls Aggiorna again to refresh the list and the total. Back returns to the
 * category screen with the vehicle data this screen was given.
 */
package com.myapp.ugo.agendamoto2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Costs of the active plate: one row per service record (date, item, km, cost) and their total.
 * Tapping a row asks for a new cost for that record.
 */
public class B_1_3_Costi extends AppCompatActivity {

    /**
     * Except for Targa_Attiva, these values are only carried back by uscita; they arrive under
     * "Tipo_Moto", "Moto", "Modello", "data_aggiornata" and "Km".
     */
    private String Targa_Attiva, Tipo_Moto, Moto, Modello, data;
    private int new_Km_utente;
    private ListView lista;
    private TextView totale;
    /**
     * Shared by the rows and the total, so both show costs with two decimals.
     */
    private DecimalFormat formato_costo = new DecimalFormat("0.00");
    private DecimalFormat formato_km = new DecimalFormat("#,###,###");

    /** The records shown, in list order: their values are the keys of Modifica_costo. */
    private ArrayList<String> categorie = new ArrayList<>();
    /**
     * Parallel to categorie: index i of all five lists is the record in row i, because Aggiorna
     * appends to them and to righe in the same loop.
     */
    private ArrayList<String> interventi = new ArrayList<>();
    private ArrayList<Integer> km_interventi = new ArrayList<>();
    private ArrayList<String> date = new ArrayList<>();
    /**
     * Keeps each record's stored cost so the dialog can start from it.
     */
    private ArrayList<Double> costi = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_costi);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setSubtitle(getString(R.string.Gestione_costi));

        // The plate arrives here as "Targa" but leaves as "targa" in uscita, following each
        // screen's key.
        Targa_Attiva = getIntent().getExtras().getString("Targa");
        Tipo_Moto = getIntent().getExtras().getString("Tipo_Moto");
        Moto = getIntent().getExtras().getString("Moto");
        Modello = getIntent().getExtras().getString("Modello");
        data = getIntent().getExtras().getString("data_aggiornata");
        new_Km_utente = getIntent().getExtras().getInt("Km");

        TextView targa = findViewById(R.id.costi_targa);
        targa.setText(Targa_Attiva);
        totale = findViewById(R.id.costi_totale);
        lista = findViewById(R.id.costi_lista);

        // The clicked position indexes the parallel lists directly. This holds as long as the
        // adapter was built by the latest Aggiorna.
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chiedi_costo(position);
            }
        });

        Aggiorna();
    }

    @Override
    public void onBackPressed() {
        uscita();
    }

    /**
     * Back to the category screen with the plate and vehicle data, as the category pages do.
     */
    private void uscita() {
        // Some keys change on the way back: the date read as "data_aggiornata" goes out as
        // "data_attiva", and the km read as "Km" goes out as "Km_Utente".
        Intent intent = new Intent(getApplicationContext(), A_2_0_Selezione_interventi.class);
        intent.putExtra("targa", Targa_Attiva);
        intent.putExtra("Moto", Moto);
        intent.putExtra("Modello", Modello);
        intent.putExtra("Tipo_Moto", Tipo_Moto);
        intent.putExtra("Km_Utente", new_Km_utente);
        intent.putExtra("data_attiva", data);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the plate's records again, refills the list and sums their costs.
     */
    private void Aggiorna() {
        // Cleared first because Aggiorna runs again after each cost change; stale entries would
        // shift every position.
        categorie.clear();
        interventi.clear();
        km_interventi.clear();
        date.clear();
        costi.clear();
        ArrayList<Map<String, String>> righe = new ArrayList<>();
        // Running total of column 6: costs 45.5 and 120 give 165.5, shown as 165.50.
        double somma = 0;

        DbInterventiHelper dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase sqLite = dbInterventiHelper.getReadableDatabase();
        Cursor cursor = dbInterventiHelper.InterventiQuery_Targa(sqLite, Targa_Attiva);
        // With no records the lists stay empty and the total shows 0.00.
        if (cursor.moveToFirst()) {
            do {
                categorie.add(cursor.getString(1));
                interventi.add(cursor.getString(2));
                km_interventi.add(cursor.getInt(3));
                date.add(cursor.getString(5));
                costi.add(cursor.getDouble(6));
                somma += cursor.getDouble(6);

                Map<String, String> riga = new HashMap<>();
                riga.put("data", cursor.getString(5));
                riga.put("intervento", cursor.getString(2));
                riga.put("km", formato_km.format(cursor.getInt(3)));
                riga.put("costo", formato_costo.format(cursor.getDouble(6)));
                righe.add(riga);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbInterventiHelper.close();

        lista.setAdapter(new SimpleAdapter(this, righe, R.layout.riga_costo,
                new String[]{"data", "intervento", "km", "costo"},
                new int[]{R.id.costo_data, R.id.costo_intervento, R.id.costo_km, R.id.costo_valore}));
        totale.setText(formato_costo.format(somma));
    }

    /**
     * Asks for the new cost of one record; a text that is not a number stores 0, as the item
     * pages do.
     */
    private void chiedi_costo(final int posizione) {
        final EditText nuovo_costo = new EditText(this);
        // Numeric keyboard with a decimal point; the text is still parsed and checked below.
        nuovo_costo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // String.valueOf on the double prefills 45.5 as "45.5" and 0 as "0.0".
        nuovo_costo.setText(String.valueOf(costi.get(posizione)));

        // The title names the record by date and stored item name, e.g. "05/03/2024 Olio motore".
        new AlertDialog.Builder(this)
                .setTitle(date.get(posizione) + " " + interventi.get(posizione))
                .setView(nuovo_costo)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        double costo;
                        try {
                            // Double.parseDouble accepts only a point as decimal separator, so
                            // "12,50" or an empty text throws and goes to the catch.
                            costo = Double.parseDouble(nuovo_costo.getText().toString().trim());
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), " Costo????", Toast.LENGTH_SHORT).show();
                            // After the warning toast the record is still updated, with cost 0.
                            costo = 0;
                        }
                        DbInterventiHelper dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
                        SQLiteDatabase sqLite = dbInterventiHelper.getWritableDatabase();
                        // The record is identified by plate, category, item, km and date, all
                        // taken from the lists at the tapped position.
                        dbInterventiHelper.Modifica_costo(Targa_Attiva, categorie.get(posizione), interventi.get(posizione),
                                km_interventi.get(posizione), date.get(posizione), costo, sqLite);
                        // Rebuilds the rows, the lists and the total so the new cost and sum show
                        // at once.
                        Aggiorna();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
