/*
 * Lists, for one plate, the service records of a single category and item, and rebuilds that list
 * from the database on start and after each deletion. onCreate reads the plate, category and item
 * from the intent, sets up the long press and the exit button, then calls Aggiorna. Aggiorna fills
 * three parallel lists (stored item name, km, date) in step with the adapter rows, so a row's
 * position gives the values that identify its record for deletion. Back and the exit button both
 * reopen the situation list for the plate and finish this screen.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The records of one item of the active plate, newest first (date, km, cost, note). A long press
 * deletes that record; the exit goes back to the situation list.
 */
public class A_2_3_Lista_Interventi extends AppCompatActivity {

    /**
     * The situation list shows these stored names by their translation, and passes the
     * translation as "user".
     */
    private static final String[] CODICI = {"Olio alla catena", "Registrazione catena", "Manutenz. cardano",
            "Olio motore", "Filtro olio", "Filtro aria", "Freni Anteriori", "Freni Posteriori", "Freni Olio",
            "Catena", "Corona", "Pignone", "Cinghia", "Frizione", "Gomma Anteriore", "Gomma Posteriore",
            "Candele", "Liquido raffreddamento"};
    /**
     * Parallel to CODICI: traduci indexes both arrays with the same i, so the two must keep the
     * same length (18 each) and order, or a stored name would get another item's text.
     */
    private static final int[] TRADUZIONI = {R.string.Olio_alla_catena, R.string.Regolazione_catena,
            R.string.Manutenzione_cardano, R.string.Olio_motore, R.string.Filtro_olio, R.string.Filtro_aria,
            R.string.Freni_Anteriori, R.string.Freni_Posteriori, R.string.Freni_Olio, R.string.Catena,
            R.string.Corona, R.string.Pignone, R.string.Cinghia, R.string.Frizione, R.string.Gomma_Anteriore,
            R.string.Gomma_Posteriore, R.string.Candele, R.string.Liquido_raffreddamento};

    /**
     * Set once in onCreate from the extras. Categoria limits the rows to one category, so an item
     * name used in two categories shows only under the one asked for.
     */
    private String Targa_Attiva, voce, Categoria;
    private ListView lista;

    /** The records shown, in list order: their values are the keys of Cancella_Intervento. */
    private ArrayList<String> interventi = new ArrayList<>();
    /**
     * Parallel to interventi: index i of all three lists is the record shown in row i, because
     * Aggiorna appends to them and to the adapter rows in the same step.
     */
    private ArrayList<Integer> km_interventi = new ArrayList<>();
    private ArrayList<String> date = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_interventi);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);

        // The starting intent must carry these three extras; the title then reads plate and item,
        // e.g. "AB123CD; Olio motore".
        voce = getIntent().getExtras().getString("user");
        Categoria = getIntent().getExtras().getString("categ");
        Targa_Attiva = getIntent().getExtras().getString("Targa_Attiva");

        TextView titolo = findViewById(R.id.lista_titolo);
        titolo.setText(Targa_Attiva + "; " + voce);
        lista = findViewById(R.id.lista_interventi);

        // A long press deletes at once, with no confirmation, and then rebuilds the list;
        // returning true consumes the press.
        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DbInterventiHelper dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
                SQLiteDatabase sqLite = dbInterventiHelper.getWritableDatabase();
                // The record is named by plate, stored item name, km as text and date. All of
                // these come from the lists at the pressed position, not from the row's text,
                // which shows the km formatted.
                dbInterventiHelper.Cancella_Intervento(0, Targa_Attiva, interventi.get(position),
                        String.valueOf(km_interventi.get(position)), date.get(position), sqLite);
                dbInterventiHelper.close();
                // Reloading realigns the three lists with the remaining rows; without it the next
                // long press would read values for positions that have shifted.
                Aggiorna();
                return true;
            }
        });

        Button uscita = findViewById(R.id.lista_uscita);
        uscita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uscita();
            }
        });

        Aggiorna();
    }

    /**
     * Back goes through uscita so the situation list is started again, not simply returned to.
     */
    @Override
    public void onBackPressed() {
        uscita();
    }

    /**
     * The situation list finished when it opened this screen, so it is opened again.
     */
    private void uscita() {
        Intent intent = new Intent(getApplicationContext(), A_2_2_0_Situazione.class);
        intent.putExtra("Targa_Attiva", Targa_Attiva);
        startActivity(intent);
        // Finishing keeps this screen off the back stack, so back from the reopened list does not
        // come here again.
        finish();
    }

    /** The name the situation list shows for a stored item name. */
    private String traduci(String codice) {
        // The first match wins. A name not in CODICI is returned unchanged, so it matches voce
        // only when stored exactly as shown.
        for (int i = 0; i < CODICI.length; i++) {
            if (CODICI[i].equals(codice)) return getString(TRADUZIONI[i]);
        }
        return codice;
    }

    /**
     * Reads the plate's records, highest km (newest) first, and keeps those of this item.
     */
    private void Aggiorna() {
        // Cleared first because Aggiorna runs again after each deletion; otherwise rows would be
        // appended twice and positions would no longer match.
        interventi.clear();
        km_interventi.clear();
        date.clear();
        ArrayList<Map<String, String>> righe = new ArrayList<>();
        // Km are grouped by thousands with the default locale's separator (12000 shows as 12,000
        // or 12.000), and cost always has two decimals (45.5 shows as 45.50).
        DecimalFormat formato_km = new DecimalFormat("#,###,###");
        DecimalFormat formato_costo = new DecimalFormat("0.00");

        DbInterventiHelper dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase sqLite = dbInterventiHelper.getReadableDatabase();
        Cursor cursor = dbInterventiHelper.Interv_Query_Ordine_inverso(Targa_Attiva, sqLite);
        // With no records moveToFirst is false, so the lists stay empty and the adapter is set
        // with no rows.
        if (cursor.moveToFirst()) {
            do {
                String intervento = cursor.getString(2);
                // The stored name is compared both raw and translated, since voce is the
                // translated text. For example, stored "Olio motore" matches when voce is
                // getString(R.string.Olio_motore).
                if (cursor.getString(1).equals(Categoria)
                        && (intervento.equals(voce) || traduci(intervento).equals(voce))) {
                    interventi.add(intervento);
                    km_interventi.add(cursor.getInt(3));
                    date.add(cursor.getString(5));

                    Map<String, String> riga = new HashMap<>();
                    riga.put("data", cursor.getString(5));
                    riga.put("km", formato_km.format(cursor.getInt(3)));
                    riga.put("costo", formato_costo.format(cursor.getDouble(6)));
                    riga.put("note", cursor.getString(7));
                    righe.add(riga);
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the helper that opened its database.
        cursor.close();
        dbInterventiHelper.close();

        // Each row map's keys are bound to the row layout's views by matching positions in the two
        // arrays.
        lista.setAdapter(new SimpleAdapter(this, righe, R.layout.riga_intervento,
                new String[]{"data", "km", "costo", "note"},
                new int[]{R.id.intervento_data, R.id.intervento_km, R.id.intervento_costo, R.id.intervento_note}));
    }
}
