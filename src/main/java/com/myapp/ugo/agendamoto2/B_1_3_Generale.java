/*
 * Shows one maintenance category of the active vehicle as a list of items and lets the user
 * record, edit, add or delete them. Each row shows the item's programmed km interval, a wear
 * percentage, and the cost and note of its last service. Vehicle data comes from the launching
 * intent. leggi_dati_inizio reads the base table filtered by plate and category, and for each item
 * cerca_intervento_rischio reads the service records to compute the percentage and pick a note and
 * cost; these fill parallel lists that CustomList renders by index. Tapping a row opens the
 * box_interventi overlay to add a service record or modify the stored one, a long press opens a
 * delete overlay, and the add button opens a form for a new item. The overlays are inflated once,
 * added to pagina_scheda on first use and afterwards only shown or hidden, and each save or cancel
 * ends in Aggiorna, which rebuilds the list.
 */
package com.myapp.ugo.agendamoto2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class B_1_3_Generale extends AppCompatActivity {

    private TextView txt_data, data_attiva, targa, km_attuali;
    private  Button cancella;
    private EditText Ed_Km, km_intervento, Ed_costo;
    /**
     * Intervento holds the stored, untranslated name of the row last tapped or long-pressed; the
     * save, programmed-km update and delete paths all key the database on it rather than on the
     * displayed label.
     */
    private String Targa_Attiva,Tipo_Moto, Moto, Modello, Categoria, Intervento, data, getTarga_Attiva;
    /**
     * costo is the value parsed when a form is saved, while box_costo is the cost read back from
     * the stored record for the open item.
     */
    private double costo ,box_costo;
    /**
     * new_Km_utente is the current odometer reading from the intent and is the base of every wear
     * percentage; Km_programmato is the programmed interval of the item whose overlay is open.
     */
    private int voce_id, new_Km_utente, Km_programmato, old_km_intervento;
    /**
     * Each flag records whether its overlay has already been added to pagina_scheda, so addView
     * runs once per overlay; adding a view that already has a parent throws IllegalStateException.
     */
    private boolean _pagina_scheda, _pagina_categoria, boo_box_cancella;
    private ImageButton aggiungi;
    private LinearLayout pagina_scheda;
    private Animation animation;
    private ImageView immagine_categoria;
    /**
     * Stored item names in the same order as the adapter rows, so a list position indexes this
     * list directly.
     */
    ArrayList<String> interv_base = new ArrayList<>();
    /**
     * Programmed km per row, parallel to interv_base and replaced on every list rebuild.
     */
    private ArrayList<Integer> interv_km;
    private View box_cancella,box_interventi, box_aggiungi_categoria;
    private Typeface Font_Testi, Font_Km;
    private EditText costo_prec;
    private TextView txtcosto, annulla, salva, salva_modifica, txt_costo_precedente, Modifica_costo_precedente, txt_titolo, txtIntervento;
    private String box_note;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    ArrayList<String> interv_note = new ArrayList<>(); //Stringa per le note ripresa dal database
    private LinearLayout lay_km_intervento;
    /**
     * Together with interv_note, gets exactly one entry per row from cerca_intervento_rischio, so
     * index i holds the cost shown on row i.
     */
    ArrayList<Double> interv_costi = new ArrayList<>();
    /**
     * box_data stays null when the open item has no stored service record; that null is what sends
     * vai_box_interventi straight into add mode. The date picker also overwrites it.
     */
    private String box_data;
    /**
     * Created when the date field is clicked and then reused by mDateSetListener, so the listener
     * relies on a click having happened first.
     */
    private Calendario calendario;
    private DecimalFormat numberFormat;
    Integer id = 0;

    DbBaseHelper dbBaseHelper;
    DbInterventiHelper dbInterventiHelper;
    SQLiteDatabase sqLite, sqLiteDatabase;
    Cursor cursor;
    private ListView lista,vista_list;



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            uscita();

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheda_interventi);
        pagina_scheda = findViewById(R.id.pagina_scheda);
        // Overlays are inflated with attachToRoot false, so none is visible until a handler adds
        // it to pagina_scheda.
        box_cancella = getLayoutInflater().inflate(R.layout.box_cancella, pagina_scheda, false);
        box_interventi = getLayoutInflater().inflate(R.layout.box_interventi, pagina_scheda, false);
        box_aggiungi_categoria = getLayoutInflater().inflate(R.layout.box_aggiung_categoria, pagina_scheda, false);
        vista_list = findViewById(R.id.lista);
        targa = findViewById(R.id.targa);
        aggiungi = findViewById(R.id.aggiungi);
        km_attuali = findViewById(R.id.km_attuali);
        immagine_categoria = findViewById(R.id.categoria);
        lista = findViewById(R.id.lista);
        data_attiva = findViewById(R.id.data);

        // Every value comes from the intent extras; getExtras returns null when the intent carries
        // none, and these calls would then throw. A missing Km extra yields 0 through getInt's
        // default.
        Targa_Attiva = getIntent().getExtras().getString("Targa");
        Categoria = getIntent().getExtras().getString("intervento");
        Tipo_Moto = getIntent().getExtras().getString("Tipo_Moto");
        Moto = getIntent().getExtras().getString("Moto");
        Modello = getIntent().getExtras().getString("Modello");
        data = getIntent().getExtras().getString("data_aggiornata");
        new_Km_utente =  getIntent().getExtras().getInt("Km");

        data_attiva.setText(data);
        targa.setText(Targa_Attiva);

        // Groups thousands with the locale's separator, e.g. 12345 becomes "12,345" where the
        // comma is the grouping symbol.
        numberFormat = new DecimalFormat("#,###,###");
        km_attuali.setText(getResources().getString(R.string.Km)+ ": "+  numberFormat.format(new_Km_utente));
        Font_Testi = Typeface.createFromAsset(getAssets(), "brandon_light.ttf");
        Font_Km = Typeface.createFromAsset(getAssets(), "Digital.ttf");
        // Runs after Tipo_Moto is read, because the TRASMISSIONE image depends on it.
        Immagine(Categoria);

      // Builds the list for the first time; the click listeners below read interv_base and
      // interv_km, which only exist after this call.
      Aggiorna();

        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is built on translated labels, so this string is the displayed name;
                // the stored name used for the database comes from interv_base at the same
                // position.
                String interv_selezionato = (String) parent.getItemAtPosition(position);
                Intervento = interv_base.get(position);

                vai_cancella(interv_selezionato);


                // Returning true consumes the long press, so the ordinary click handler does not
                // fire as well.
                return true;
            }
        });

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The label is passed only for display, while Intervento carries the stored name
                // into the overlay.
                String item = (String) parent.getItemAtPosition(position);
                Intervento = interv_base.get(position);
                // interv_km is filled in the same order as the adapter rows, so the
                // position indexes both.
                int km_programmato = interv_km.get(position);
                // The list and the add button stay hidden while an overlay is open; Aggiorna makes
                // them visible again.
                vista_list.setVisibility(View.GONE);
                aggiungi.setVisibility(View.GONE);

                vai_box_interventi(Intervento,position, km_programmato ,item);

            }
        });

        aggiungi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vista_list.setVisibility(View.GONE);
                aggiungi.setVisibility(View.GONE);
                vai_aggiungi_categoria(Categoria);
            }


        });
    }

    /**
     * Shows the form for adding a new item to the current category and writes it to the base table
     * through Inserisci_voce. Both buttons hide the form and rebuild the list.
     */
    private void vai_aggiungi_categoria(String categoria){

        if(!_pagina_categoria) {

            pagina_scheda.addView(box_aggiungi_categoria);

        }else {

            box_aggiungi_categoria.setVisibility(View.VISIBLE);
        }

        _pagina_categoria = true;
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_in);
        pagina_scheda.startAnimation(animation);

        // Activity-level findViewById reaches the overlay's views only once the overlay is
        // attached, so this lookup must come after addView.
        TextView txt_categoria = findViewById(R.id.txt_categoria);
        // Turns the category key into its localized label for display; a key not listed here is
        // shown as it stands.
        if(categoria.compareTo("MOTORE") == 0){
            categoria = getResources().getString(R.string.Motore);
        }
        if(categoria.compareTo("OLIO_e_FILTRI") == 0){
            categoria = getResources().getString(R.string.Olio_e_filtri);
        }
        if(categoria.compareTo("PNEUMATICI") == 0){
            categoria = getResources().getString(R.string.Gomme);
        }
        if(categoria.compareTo("FRENI") == 0){
            categoria = getResources().getString(R.string.Freni);
        }
        if(categoria.compareTo("TRASMISSIONE") == 0){
            categoria = getResources().getString(R.string.trasmissione);
        }

        txt_categoria.setText(categoria);

        final EditText ed_intervento_aggiungi = findViewById(R.id.ed_intervento_aggiungi);
        final EditText Ed_km_cat = findViewById(R.id.ed_km_cat);

        TextView salva = findViewById(R.id.salva_cat);
        TextView annulla = findViewById(R.id.add_annulla_cat);

        // The listeners are replaced on each opening, so each button keeps only one handler.
        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                box_aggiungi_categoria.setVisibility(View.GONE);
                Aggiorna();
            }
        });
        salva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String intervento = ed_intervento_aggiungi.getText().toString().trim();
                // The km value is passed on as the trimmed text, without parsing it here.
                String Km_cat =   Ed_km_cat.getText().toString().trim();

                dbBaseHelper = new DbBaseHelper(getApplicationContext());
                SQLiteDatabase sqLiteDatabase = dbBaseHelper.getWritableDatabase();
                // Uses the Categoria field, the raw key from the intent, not the translated label
                // shown in the form.
                dbBaseHelper.Inserisci_voce(Targa_Attiva,  Tipo_Moto, Categoria, intervento, Km_cat, sqLiteDatabase);

                box_aggiungi_categoria.setVisibility(View.GONE);
                Aggiorna();

            }
        });

    }

    /**
     * Opens the item overlay. interv_selezionato is the stored name, Old_Km the row's programmed
     * interval and nomeIntervento the displayed label. Its handlers offer two modes: add writes a
     * new service record, and modify rewrites the stored one; both can also change the item's
     * programmed interval in the base table.
     */
    private void vai_box_interventi (final String interv_selezionato, final int posizione, final int Old_Km, final String nomeIntervento){

        if(!_pagina_scheda) {

            pagina_scheda.addView(box_interventi);

        }else {

            box_interventi.setVisibility(View.VISIBLE);
        }

        _pagina_scheda = true;
          Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_in);
       pagina_scheda.startAnimation(animation);




        // Each opening starts in choice mode, with the add and modify buttons visible and the save
        // buttons hidden; an item without a stored record skips the choice further down.
        final LinearLayout pulsanti_scelta = findViewById(R.id.pulsanti_scelta);
        pulsanti_scelta.setVisibility(View.VISIBLE);

        final RelativeLayout  pulsanti_salva = findViewById(R.id.pulsanti_salva);
        pulsanti_salva.setVisibility(View.GONE);

       final LinearLayout sfondo = findViewById(R.id.line1);

        TextView scelta_aggiungi = findViewById(R.id.scelta_aggiungi);
        TextView scelta_modifica = findViewById(R.id.scelta_modifica);
        final TextView txt_info_intervento = findViewById(R.id.txt_info_intervento);
         salva = findViewById(R.id.salva);
         salva_modifica = findViewById(R.id.salva_modifica);
         salva_modifica.setVisibility(View.GONE);

         // The field for the km at which the service was done is shown only in add mode.
         lay_km_intervento = findViewById(R.id.lay_km_intervento);
        lay_km_intervento.setVisibility(View.GONE);

        km_intervento = findViewById(R.id.km_intervento);

         annulla = findViewById(R.id.annulla);
         txt_titolo = findViewById(R.id.txt_titolo);
        txt_titolo.setText(getString(R.string.aggiungi_manutenzione));
        final TextView txt_interv = findViewById(R.id.intervento);
        final EditText Ed_old_km = findViewById(R.id.ed_km);

        txt_interv.setText(nomeIntervento);
        // Old_Km is the programmed km of the tapped row, taken from interv_km at the
        // same position.
        Ed_old_km.setText(String.valueOf(Old_Km));
        Km_programmato = Old_Km;

        final EditText Ed_costo = findViewById(R.id.ed_costo);
        final EditText Ed_note = findViewById(R.id.ed_note);
        final TextView box_old_data = findViewById(R.id.box_old_data);
          // Must run before the three setText calls below, because it fills box_data, box_costo
          // and box_note. With no record the cost field shows "0.0" and the note field is empty.
          Leggi_dati_interventi(Targa_Attiva,  Categoria, interv_selezionato);
        box_old_data.setText(box_data);
        Ed_costo.setText(String.valueOf(box_costo));
        Ed_note.setText(box_note);

        // se l'intervento non è ancora stato aggiunto
      if(box_data==null){
          // With nothing stored there is nothing to modify, so the form goes straight to add mode,
          // pre-filled with the screen's date and the current odometer reading.
          pulsanti_scelta.setVisibility(View.GONE);
          pulsanti_salva.setVisibility(View.VISIBLE);
          salva.setVisibility(View.VISIBLE);
          box_old_data.setText(data);
          lay_km_intervento.setVisibility(View.VISIBLE);
          km_intervento.setText(String.valueOf(new_Km_utente));

          txt_info_intervento.setText(getString(R.string.intervento_del));

      }

        // Splits box_data into year, month and day through Calendario to seed the picker.
        // mDateSetListener is read when the click happens, so assigning it further down is early
        // enough.
        box_old_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendario = new Calendario();
                String data = box_data;
                int anno = calendario.int_anno(data);
                int mese = calendario.int_mese(data);
                int giorno = calendario.int_giorno(data);
                DatePickerDialog dialog = new DatePickerDialog(
                        B_1_3_Generale.this,
                        mDateSetListener,
                        anno, mese, giorno);

                dialog.show();

            }
        });

        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, hence the +1; dayOfMonth 5 with month 2 gives
                // "5/3/" followed by the year, before aggiusta_data normalizes it.
                String date = dayOfMonth + "/" + (month + 1) + "/" + year;
                box_data = calendario.aggiusta_data(date);
                box_old_data.setText(box_data);
                // The date text turns blue to show it was picked rather than loaded.
                box_old_data.setTextColor(getResources().getColor(R.color.blu));


            }
        };


        scelta_aggiungi.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // Add mode resets the date to the screen's date and
                                                   // the service km to the odometer, and leaves the
                                                   // programmed interval and cost fields as loaded.
                                                   pulsanti_scelta.setVisibility(View.GONE);
                                                   pulsanti_salva.setVisibility(View.VISIBLE);
                                                   salva_modifica.setVisibility(View.GONE);
                                                   salva.setVisibility(View.VISIBLE);
                                                   sfondo.setBackgroundResource(R.drawable.btn_giallo);
                                                   txt_info_intervento.setText(getString(R.string.intervento_del));
                                                   box_old_data.setText(data);
                                                   lay_km_intervento.setVisibility(View.VISIBLE);
                                                   km_intervento.setText(String.valueOf(new_Km_utente));


                                               }

                                           });
        km_intervento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                box_old_data.setTextColor(getResources().getColor(R.color.rosso));

            }
        });

        scelta_modifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modify mode keeps the loaded values and swaps in salva_modifica, which rewrites
                // the existing record instead of adding one.
                pulsanti_scelta.setVisibility(View.GONE);
                pulsanti_salva.setVisibility(View.VISIBLE);
                salva.setVisibility(View.GONE);
                salva_modifica.setVisibility(View.VISIBLE);
            }

        });

            salva.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // recupero dati manut

                    String note = Ed_note.getText().toString().trim();

                   try {
                       // Any text that is not a number, including an empty field, produces a
                       // warning toast and a cost of 0.
                       costo =   Double.parseDouble(Ed_costo.getText().toString().trim());
                   }catch (Exception e){
                       Toast.makeText(getApplicationContext(), interv_selezionato +" -  Costo????", Toast.LENGTH_SHORT).show();
                       costo = 0;
                   }

                    // Snapshot of the programmed interval before editing; compared below with the
                    // interval field to decide whether the base table needs an update.
                    int old_km_programmato = Km_programmato;
                    int new_Km_interv;
                    int new_Km;

                    String data = box_old_data.getText().toString().trim();
                    // If either km field fails to parse, the record takes the current odometer km
                    // and the item keeps its programmed km.
                    try {

                        // km_intervento is the km at which the service was done, and Ed_old_km the
                        // programmed interval; if either fails to parse, both fall back together
                        // in the catch.
                        new_Km_interv = Integer.parseInt(km_intervento.getText().toString().trim());
                        new_Km = Integer.parseInt(Ed_old_km.getText().toString().trim());
                        data = box_old_data.getText().toString().trim();

                    } catch (Exception e) {
                        new_Km = Km_programmato;
                        new_Km_interv = new_Km_utente;
                    }

                        // Example: with the odometer at 15200 and the interval field changed from
                        // 6000 to 5000, the record is saved at 15200 km with 5000, and the item's
                        // base row below moves from 6000 to 5000.
                        AggiungiDatiManutenzione(Targa_Attiva, Categoria, Intervento, new_Km_interv, new_Km, data, costo, note);

                    if (Km_programmato != new_Km) {

                        Aggiorna_Km_Programmati(new_Km, old_km_programmato);

                    }
                    // Hiding the overlay and rebuilding makes the row's percentage reflect the
                    // record just added.
                    box_interventi.setVisibility(View.GONE);
                 Aggiorna();

                }
            });

        // Rewrites the stored record with the edited interval, date, cost and note. The service-km
        // field stays hidden in this mode and is not read.
        salva_modifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String new_data = box_old_data.getText().toString().trim();
                // As in the add path, a km that is not a number keeps the programmed km.
                int new_Km_Intervento;
                try {
                    new_Km_Intervento = Integer.parseInt(Ed_old_km.getText().toString().trim());
                } catch (Exception e) {
                    new_Km_Intervento = Old_Km;
                }
                try {
                    costo =   Double.parseDouble(Ed_costo.getText().toString().trim());
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), " Costo????", Toast.LENGTH_SHORT).show();
                    costo = 0;
                }
                String note = Ed_note.getText().toString().trim();

                dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
                sqLite = dbInterventiHelper.getWritableDatabase();
                dbInterventiHelper.Modifica_Intervento(Targa_Attiva, Categoria, interv_selezionato, new_Km_Intervento, new_data, costo, note, sqLite);

                // Old_Km is the value the row showed when the overlay opened, so an untouched
                // interval field skips the base-table update.
                int vecchio_Km_Intervento = Old_Km;

                // se km intervento diverso dagli aggiorno
                if(vecchio_Km_Intervento != new_Km_Intervento){

                    // Moves the item's programmed km in the base table to the edited value, e.g.
                    // from 6000 to 5000, so the list shows the new interval.
                    Aggiorna_Km_Programmati(new_Km_Intervento, vecchio_Km_Intervento);
                }

                box_interventi.setVisibility(View.GONE);
                Aggiorna();

            }
        });



        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written on cancel; Aggiorna only restores the list.
                box_interventi.setVisibility(View.GONE);
                Aggiorna();

            }
        });


    }

    /**
     * Restarts the selection screen with the plate, vehicle data, odometer and date it needs, and
     * finishes this activity so back does not return here.
     */
    private void uscita(){
        Intent intent  = new Intent(getApplicationContext(), A_2_0_Selezione_interventi.class);
        intent.putExtra("targa", Targa_Attiva);
        intent.putExtra("Moto", Moto);
        intent.putExtra("Modello", Modello);
        intent.putExtra("Tipo_Moto", Tipo_Moto);
        intent.putExtra("Km_Utente", new_Km_utente);
        intent.putExtra("data_attiva",data);

        startActivity(intent);
        finish();
    }


    /**
     * Loads the stored date, cost and note of one item into the box_* fields. With no matching
     * row they stay empty (no date, cost 0, no note).
     */
    private void Leggi_dati_interventi(String targa, String categoria, String intervento){
        // Reset before every read so values of an item opened earlier do not carry over to one
        // without records.
        box_data = null; box_costo = 0; box_note = null;

        dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = dbInterventiHelper.getReadableDatabase();

        String voce_data = "";
        String voce_targa, _Categoria, voce_intervento;
        String voce_note = "";
        double voce_costo = 0;
        boolean trovato_int = false;

        Cursor cursor1 = dbInterventiHelper.InterventiQuery_Global(sqLiteDatabase, targa, categoria, intervento);
        if(cursor1.moveToFirst()){

            do{

                voce_targa = cursor1.getString(0);
                _Categoria = cursor1.getString(1);
                voce_intervento = cursor1.getString(2);

                // When several records match, the loop overwrites the voce_ values each time, so
                // the last matching row is the one loaded.
                if(voce_targa.compareTo(targa)==0) {
                    if (_Categoria.compareTo(categoria) == 0) {

                        if (voce_intervento.compareTo(intervento) == 0) {

                            trovato_int = true;

                            voce_data = cursor1.getString(5);
                            voce_costo = cursor1.getDouble(6);
                            voce_note = cursor1.getString(7);

                        }
                    }
                }
            }while(cursor1.moveToNext() );

            // controllo  intervento trovato, se trovato scarico i dati
            if(trovato_int ==true ){

                box_costo = voce_costo;
                box_note = voce_note;
                box_data = voce_data;
                // Also appends to interv_costi and interv_note; leggi_dati_inizio replaces both
                // lists on its next run.
                interv_costi.add(voce_costo);
                interv_note.add(voce_note);

            }

        }
        cursor1.close();
        dbInterventiHelper.close();

    }

    /**
     * Deletes the item from both the base table and the service table by its stored name
     * (Intervento; Nome_Intervento is only shown), then returns to the selection screen.
     * Cancelling also leaves the screen.
     */
    private void vai_cancella(String Nome_Intervento){
        // The stored name is captured when the box opens, so confirming deletes the item that was
        // long-pressed even if Intervento changes later.
        final String interv_selezionato = Intervento;
            // Added to pagina_scheda only the first time, for the same reason as the other
            // overlays.
            if(!boo_box_cancella) {

                pagina_scheda.addView(box_cancella);

            }else {

                box_cancella.setVisibility(View.VISIBLE);
            }
        boo_box_cancella = true;

            animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.move_up);
            lista.setVisibility(View.GONE);
            aggiungi.setVisibility(View.GONE);
            TextView txt_interv_cancella = findViewById(R.id.interv_da_cancellare);
            TextView annulla_cancella = findViewById(R.id.annulla_cancella);
            cancella = findViewById(R.id.cancella_definitivo);
            txt_interv_cancella.setText(Nome_Intervento);

            pagina_scheda.startAnimation(animation);

            // conferma e cancella i dati
            cancella.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deletes the item's row in the base table and then its service records, both
                    // keyed by plate, Categoria and stored name.
                    Cancella_dati_Base(interv_selezionato);
                    Cancella_dati_Interventi(interv_selezionato);
                    box_cancella.setVisibility(View.GONE);
                    uscita();
                    finish();
                }
            });

            // Annulla canellazione
            annulla_cancella.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancelling also leaves the screen through uscita, so the list is not rebuilt
                    // here.
                    box_cancella.setVisibility(View.GONE);
                    uscita();
                finish();

                }
            });

    }



    /**
     * Removes the item's base-table row for the active plate and category.
     */
    private void Cancella_dati_Base(String voce_manutenzione) {

        dbBaseHelper = new DbBaseHelper(getApplicationContext());
        sqLite = dbBaseHelper.getWritableDatabase();

        dbBaseHelper.Cancella_Scadenza(Targa_Attiva, Categoria, voce_manutenzione, sqLite);

    }

    /**
     * Removes the item's service records for the active plate and category.
     */
    private void Cancella_dati_Interventi(String voce_manutenzione) {

        dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        sqLite = dbInterventiHelper.getWritableDatabase();

        dbInterventiHelper.Cancella_Categoria_Interventi(Targa_Attiva, Categoria, voce_manutenzione, sqLite);

    }


    /**
     * Called after every overlay closes: it shows the list and add button again and reloads every
     * row from the database.
     */
    private void Aggiorna() {
        lista.setVisibility(View.VISIBLE);
        aggiungi.setVisibility(View.VISIBLE);
        pagina_scheda.setVisibility(View.VISIBLE);
        vista_list.setVisibility(View.VISIBLE);
        aggiungi.setVisibility(View.VISIBLE);
        leggi_dati_inizio(Targa_Attiva, Categoria);
    }

    /**
     * Writes one service record with the km at which the service was done and the programmed
     * interval, date, cost and note.
     */
    private void AggiungiDatiManutenzione(String targa, String categoria, String intervento, int new_Km_interv, int new_Km,  String new_data, double costo, String note) {

        dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        sqLite = dbInterventiHelper.getWritableDatabase();

       dbInterventiHelper.Agg_Manutenzione(targa, categoria, intervento, new_Km_interv, new_Km,  new_data, costo, note, sqLite);

    }

    /**
     * Updates the programmed km of the item named by the Intervento field, not by a parameter,
     * from old_km_prog to new_km_prog for the active plate, vehicle type and category.
     */
    private void Aggiorna_Km_Programmati(int new_km_prog, int old_km_prog) {

        dbBaseHelper = new DbBaseHelper(getApplicationContext());
        sqLite = dbBaseHelper.getWritableDatabase();

        dbBaseHelper.Aggiorna_Km_Programmati(0, Targa_Attiva, Tipo_Moto, Categoria, Intervento, new_km_prog, old_km_prog, sqLite);

    }

    /**
     * Rebuilds every parallel list from scratch, so repeated calls do not duplicate rows. Base
     * rows are kept only when plate and category match the active ones, and for each kept row one
     * entry is added to the name, label, km and percentage lists, while cerca_intervento_rischio
     * adds its note and cost.
     */
    private void leggi_dati_inizio(String targa, String Categoria) {

        String voce_intervento, voce_targa, voce_Categoria, voce_tradotta;
        id = 0;
        int km_test;
        double perc_rischio_int;
        interv_note = new ArrayList<>();
        interv_base = new ArrayList<>();

        ArrayList<String> interv_tradotti = new ArrayList<>(); //Stringa interventi

         interv_km = new ArrayList<>();

        ArrayList<Double> show_percentuale = new ArrayList<>();
        interv_costi = new ArrayList<>();

        dbBaseHelper = new DbBaseHelper(getApplicationContext());
        sqLiteDatabase = dbBaseHelper.getReadableDatabase();
        cursor = dbBaseHelper.DatiBaseQuery(sqLiteDatabase);
        dbBaseHelper.DatiBaseQuery_Global(Targa_Attiva, sqLiteDatabase).close();

        if (cursor.moveToFirst()) {
            // scansiono il database
            do {
                // Base-table columns read: 0 is the plate, 2 the category, 3 the item name and 4
                // the programmed km.
                voce_targa = cursor.getString(0);
                voce_Categoria = cursor.getString(2);
                voce_intervento = cursor.getString(3);
                km_test = cursor.getInt(4);



                if (voce_targa.compareTo(Targa_Attiva) == 0) {

                    if (voce_Categoria.compareTo(Categoria) == 0) {

                        voce_tradotta = Traduzione(voce_intervento);

                        interv_base.add(voce_intervento);
                        interv_tradotti.add(voce_tradotta);
                        interv_km.add(km_test);

                        // This call appends the row's note and cost as a side effect, which keeps
                        // interv_note and interv_costi aligned with interv_base.
                        perc_rischio_int = cerca_intervento_rischio(Targa_Attiva, Categoria, voce_intervento, km_test);
                        show_percentuale.add(perc_rischio_int);

                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbBaseHelper.close();

        String[] a = new String[interv_base.size()];
        String[] a_base = interv_base.toArray(a);
        String[] array_tradotti = new String[interv_tradotti.size()];
        array_tradotti = interv_tradotti.toArray(array_tradotti);

        Integer[] array_km_programmati = new Integer[interv_km.size()];
        array_km_programmati = interv_km.toArray(array_km_programmati);

        String[] array_note = new String[interv_note.size()];
        array_note = interv_note.toArray(array_note);

        Double[] array_costo = new Double[interv_costi.size()];
        array_costo = interv_costi.toArray(array_costo);


        Double[] array_rischio = new Double[show_percentuale.size()];
        array_rischio = show_percentuale.toArray(array_rischio);

        // Index i of every array describes row i, so the arrays must keep the same length and
        // order.
        CustomList adapter = new CustomList(B_1_3_Generale.this, a_base, array_tradotti, array_km_programmati, array_rischio, array_note, array_costo);

        lista.setAdapter(adapter);


    }

    /**
     * Computes how much of an item's programmed interval has been used, as a percentage of km.
     * Over its matching service records it keeps the highest service km seen and, for each,
     * recomputes the percentage with that record's interval, so the value of the last matching row
     * is returned. It also appends exactly one note and one cost for the row.
     */
    private double cerca_intervento_rischio( String targa, String categoria, String intervento, int km) {
   /*
    Dati salvati ogni volta che viene aggiunto un intervento. lo stesso intervento possiamo avere valori più volte
     */
        String voce_targa, voce_intervento, voce_Categoria;
        String voce_note = "";
        double voce_costo = 0;
        String new_data;
        int km_prec = 0;
        double n_perc_rischio = 0;
        boolean trovato_nota = false;
        boolean trovato_rischio = false;

        // Leggi rischio intervento
       dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = dbInterventiHelper.getReadableDatabase();

        Cursor cursor1 = dbInterventiHelper.InterventiQuery_Global(sqLiteDatabase, targa, categoria, intervento);
        if (cursor1.moveToFirst()) {

            do {

                 // Service-table columns: 0 plate, 1 category, 2 item, 3 km at service, 4
                 // programmed interval, 5 date, 6 cost, 7 note.
                 voce_targa = cursor1.getString(0);
                voce_Categoria = cursor1.getString(1);
                voce_intervento = cursor1.getString(2);

                if(voce_targa.compareTo(targa)==0) {
                    if (voce_Categoria.compareTo(categoria) == 0) {

                        if (voce_intervento.compareTo(intervento) == 0) {

                            int _Km = cursor1.getInt(3);
                            // km_prec is a running maximum, so an older record later in the cursor
                            // never lowers the last service km.
                            if (km_prec < _Km) {
                                km_prec = _Km;
                            }
                            // trovo KM percorsi fra un intervento e l'altro
                            int km_percorsi = new_Km_utente - km_prec;
                            int kmProgrammato_Intervento = cursor1.getInt(4);
                            // Example: odometer 12000, last service at 9000 and interval 5000 give
                            // 100/5000 × 3000 = 60%.
                            n_perc_rischio = ((100d / kmProgrammato_Intervento) * km_percorsi);

                            new_data = cursor1.getString(5);
                            voce_costo = cursor1.getDouble(6);
                            voce_note = cursor1.getString(7);
                            Log.d("Elenco interventi", targa + " "+ voce_Categoria + " "+ voce_intervento + "  Km: "+ _Km+ " " + new_data + " " + voce_note);
                            trovato_rischio = true;
                            trovato_nota = true;
                        }
                    }
                }
            } while (cursor1.moveToNext());

            // Keeps the note and cost of the last matching record.
            if (trovato_nota) { interv_note.add(voce_note);
            interv_costi.add(voce_costo); }

        }
        cursor1.close();
        dbInterventiHelper.close();
       // se nessun intervento trovato, calcola il rischio dai km programmati
        if(trovato_rischio == false ) {
            // Example: with no records, a programmed 6000 km and an odometer at 5400, 100/6000 ×
            // 5400 = 90%.
            n_perc_rischio = (100d / km) * new_Km_utente;

        }
        // se non trovato nessuna nota, creo stringhe vuote
        if(trovato_nota == false) {

            // A blank placeholder keeps the note and cost lists one entry per row.
            interv_note.add(" ");
            interv_costi.add(0d);

        }

        return n_perc_rischio;
    }

    /**
     * Maps each known stored item name to its localized string; with no match the stored name is
     * returned unchanged.
     */
    private String Traduzione(String intervento){

        String tradotto = "";
        if(intervento.compareTo("Registrazione catena")== 0){
            tradotto = getString(R.string.Regolazione_catena);
        }
        if(intervento.compareTo("Manutenz. cardano")== 0){
            tradotto = getString(R.string.Manutenz_cardano);
        }
        if(intervento.compareTo("Olio motore")== 0){
            tradotto = getString(R.string.Olio_motore);
        }
        if(intervento.compareTo("Filtro olio")== 0){
            tradotto = getString(R.string.Filtro_olio);
        }
        if(intervento.compareTo("Filtro aria")== 0){
            tradotto = getString(R.string.Filtro_aria);
        }
        if(intervento.compareTo("Olio alla catena")== 0){
            tradotto = getString(R.string.Olio_alla_catena);
        }

        if(intervento.compareTo("Freni Anteriori")== 0){
            tradotto = getString(R.string.Freni_Anteriori);
        }
        if(intervento.compareTo("Freni Posteriori")== 0){
            tradotto = getString(R.string.Freni_Posteriori);
        }
        if(intervento.compareTo("Freni Olio")== 0){
            tradotto = getString(R.string.Freni_Olio);
        }

        if(intervento.compareTo("Catena")== 0){
            tradotto = getString(R.string.Catena);
        }
        if(intervento.compareTo("Corona")== 0){
            tradotto = getString(R.string.Corona);
        }
        if(intervento.compareTo("Pignone")== 0){
            tradotto = getString(R.string.Pignone);
        }
        if(intervento.compareTo("Cinghia")== 0){
            tradotto = getString(R.string.Cinghia);
        }

        if(intervento.compareTo("Frizione")== 0){
            tradotto = getString(R.string.Frizione);
        }

        if(intervento.compareTo("Gomma Anteriore")== 0){
            tradotto = getString(R.string.Gomma_Anteriore);
        }
        if(intervento.compareTo("Gomma Posteriore")== 0){
            tradotto = getString(R.string.Gomma_Posteriore);
        }
        if(intervento.compareTo("Candele")== 0){
            tradotto = getString(R.string.Candele);
        }
        if(intervento.compareTo("Frizione")== 0){
            tradotto = getString(R.string.Frizione);
        }
        if(intervento.compareTo("Liquido raffreddamento")== 0){
            tradotto = getString(R.string.Liquido_raffreddamento);
        }

        if(tradotto != ""){
            intervento = tradotto;
        }
         return intervento;
    }

    /**
     * Chooses the category image; for TRASMISSIONE the vehicle type also decides, and a category
     * not listed leaves the image as it is.
     */
    private void Immagine(String categoria){

        //CONTROLLO immagine da mostrare nella finestra importo interventi
        if (categoria.compareTo("OLIO_e_FILTRI") == 0) {
            immagine_categoria.setBackgroundResource(R.mipmap.olio_filtro);
        }
        if (categoria.compareTo("FRENI") == 0) {
            immagine_categoria.setBackgroundResource(R.mipmap.freni);
        }
        if (categoria.compareTo("PNEUMATICI") == 0) {
            immagine_categoria.setBackgroundResource(R.mipmap.gomme);
        }
        if (categoria.compareTo("MOTORE") == 0) {
            immagine_categoria.setBackgroundResource(R.mipmap.motore);
        }

        if (categoria.compareTo("TRASMISSIONE") == 0 && Tipo_Moto.compareTo("M_Catena") == 0) {
            immagine_categoria.setBackgroundResource(R.mipmap.catena);
        }
        if (categoria.compareTo("TRASMISSIONE") == 0 && Tipo_Moto.compareTo("M_Cinghia") == 0) {
            immagine_categoria.setBackgroundResource(R.mipmap.ic_cinghia_scooter);
        }
        if (categoria.compareTo("TRASMISSIONE") == 0 && Tipo_Moto.compareTo("SCOOTER") == 0) {
            immagine_categoria.setBackgroundResource(R.mipmap.ic_cinghia_scooter);
        }
        if (categoria.compareTo("TRASMISSIONE") == 0 && Tipo_Moto.compareTo("M_Cardano") == 0) {
            immagine_categoria.setBackgroundResource(R.mipmap.olio_cardano);
        }
        if (categoria.compareTo("TRASMISSIONE") == 0 && Tipo_Moto.compareTo("Auto") == 0) {
            immagine_categoria.setBackgroundResource(R.mipmap.ic_auto);
        }
        if (categoria.compareTo("MyOfficina") == 0) {
            immagine_categoria.setBackgroundResource(R.mipmap.mia_officina);
        }
    }
        /**
         * Renders each row from the parallel arrays, showing the rounded percentage, label,
         * programmed km, note and cost, and colours the row by the percentage.
         */
        public class CustomList  extends ArrayAdapter<String> {

            private final Activity context;
            public String[] _a_base;
            private final String[] _a;

            private Double[] colore_rischio;
            public String[] array_note;
            public Double[] array_costo;
            public final  Integer[] _old_km_programmato;

            public CustomList(Activity context,String[] _a_base, String[] _a, Integer[] _old_km_programmato, Double[] colore_rischio, String[] array_note, Double[] array_costo) {
                // The labels are the adapter's data, so getItemAtPosition returns the translated
                // name, not the stored one.
                super(context, R.layout.righe_interventi, _a);
                this.context = context;
                this._a_base = _a_base;
                this._a = _a;
                this._old_km_programmato = _old_km_programmato;
                this.colore_rischio = colore_rischio;
                this.array_note = array_note;
                this.array_costo = array_costo;

            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {

                LayoutInflater inflater = context.getLayoutInflater();
                // A new row is inflated on every call; the passed-in view is not reused.
                View rowView = inflater.inflate(R.layout.righe_interventi, null, true);
                numberFormat = new DecimalFormat("#,###,###");


                // NUMERO KM PROGRAMMATI
                Integer Km_programmato = Integer.parseInt(String.valueOf(_old_km_programmato[position]));
                String km_programmati = (numberFormat.format(Km_programmato));

               // RISCHIO
                LinearLayout riga_lay = rowView.findViewById(R.id.lista_riga);
                TextView txtTitle = rowView.findViewById(R.id.textViewList);
                TextView km_prog_text = rowView.findViewById(R.id.textViewList2);
                TextView nota = rowView.findViewById(R.id.box_nota);
                TextView costo = rowView.findViewById(R.id.box_costo);
                km_prog_text.setTypeface(Font_Km);

                // Rounds to a whole percent, e.g. 87.6 shows as "88".
                DecimalFormat decimal_perc = new DecimalFormat("##0");

                Double colore = colore_rischio[position];
                txtTitle.setText(decimal_perc.format(colore_rischio[position]) + " % " + _a[position]);
                nota.setText(array_note[position]);
                costo.setText(String.valueOf((array_costo[position])));
                txtTitle.setTypeface(Font_Testi);
                km_prog_text.setText(km_programmati);

                // Example: 60 gets the blue style, 90 the yellow one and 120 the red one. Exactly
                // 80 passes both of the first two checks, and the later yellow check wins.
                if (colore <= 80) {
                    riga_lay.setBackgroundResource(R.drawable.chekbox_nero);
                    txtTitle.setTextColor(getResources().getColor(R.color.blu));
                    km_prog_text.setTextColor(getResources().getColor(R.color.blu));

                }

                if (colore >= 80 && colore <= 94.999) {

                    riga_lay.setBackgroundResource(R.drawable.chekbox_giallo);
                    txtTitle.setTextColor(getResources().getColor(R.color.nero));
                    km_prog_text.setTextColor(getResources().getColor(R.color.nero));

                }

                if (colore >= 95) {
                    riga_lay.setBackgroundResource(R.drawable.chekbox_red);
                    txtTitle.setTextColor(getResources().getColor(R.color.rosso));
                    km_prog_text.setTextColor(getResources().getColor(R.color.rosso));

                }

                return rowView;
            }
        }

    /**
     * Adds the menu_interventi items to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_interventi, menu);
        return super.onCreateOptionsMenu(menu);
    }


}
