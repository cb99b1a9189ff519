/*
 * Shows the deadline items of one vehicle (Targa_Attiva) and one category as a colored list, and
 * lets the user add an item, record or edit a date, cost and note for it, or delete it. onCreate
 * reads the vehicle and category from the intent extras and calls leggi_dati_Base, which fills
 * parallel lists from the base table and, through cerca_data_intervento, from the interventions
 * table, then hands them to CustomList. Row clicks, long clicks and the add button each attach an
 * inflated box to pagina_scheda and hide the list. The add and detail boxes write through
 * DbBaseHelper or DbInterventiHelper and then call aggiorna_pagina, while the delete box ends the
 * activity. The Back key returns to A_2_0_Selezione_interventi.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen state lives in fields shared by the listeners below, so each box method resets the ones
 * it depends on, such as nuova_data and mDateSetListener, every time it opens.
 */
public class B_1_3_Scadenze extends AppCompatActivity {

    private LinearLayout pagina_scheda;
    /**
     * Track whether box_scadenze and box_aggiungi are already children of pagina_scheda; a View
     * that already has a parent cannot be added again, so later openings only make the box
     * visible.
     */
    private boolean _pagina_scheda, _pagina_box_aggiungi;
    private View box_scadenze, box_aggiungi, box_cancella;
    private LinearLayout Layout_note;
    private EditText ed_intervento, ed_costo, ed_note, ed_costo_new, ed_note_new;
    /**
     * Same role as the two flags above, for box_cancella.
     */
    private boolean boo_box_cancella;
    private TextView targa, modello, txt_intervento, salva, add_anulla, add_aggiungi, annulla, add_data;
    private ListView lista;
    private ImageButton aggiungi;
    private Cursor cursor_interventi;
    /**
     * Targa_Attiva, Categoria, Tipo_Moto, Moto, Modello and data_oggi come from the intent extras
     * in onCreate; nuova_data holds the last date picked in a date dialog and is emptied whenever
     * the detail box opens.
     */
    private String Targa_Attiva, Categoria, Tipo_Moto, Moto, Modello,nuova_data, data_oggi;
    /**
     * voce_id is read from the extras; new_Km_utente is the km value stored with new interventions
     * and passed back on exit.
     */
    private int voce_id,new_Km_utente;

    private Animation anim_zoom_in, anim_zoom_out, anim_move_up;
    private RelativeLayout Rel_titoli;
    private Typeface Font_Testi, Font_Data;
    private int num_data_oggi, mese_oggi, anno_oggi;
    private Calendario calendario;
    private Calendar calendar;
    /**
     * Replaced each time the add box or the detail box opens, so a date picked in any dialog shown
     * afterwards is written into the date field of the box opened most recently.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener;

    /**
     * The lists below are filled in step by step, and all are indexed by list position. An item
     * with no row in the interventi table gets cost 0, an empty note and km 0.
     */
    ArrayList<String> interv_base= new ArrayList<>();
    ArrayList<String> _voce_intervento= new ArrayList<>();
    ArrayList<String> _data= new ArrayList<>();
    ArrayList<String> _nota= new ArrayList<>();
    ArrayList<Double> _costo= new ArrayList<>();
    /**
     * Holds calendario.diff_date for each item and is handed to CustomList as its numero argument.
     */
    ArrayList<Integer> _colore= new ArrayList<>();
    private ArrayList<Integer> _km_intervento= new ArrayList<>();

    private DbBaseHelper dbBaseHelper;
    private DbInterventiHelper dbInterventiHelper;
    /**
     * sqlite is used with DbInterventiHelper and sqLiteDatabase with DbBaseHelper; each is
     * reopened from a new helper right before use.
     */
    private SQLiteDatabase sqlite;
    Cursor cursor;
    SQLiteDatabase sqLiteDatabase;


    /**
     * The event is still passed to super after uscita has run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Callback for the Back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            uscita();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to A_2_0_Selezione_interventi with the vehicle data as extras. The keys written here
     * (targa, Km_Utente) are not the ones onCreate reads (Targa, Km), so they must match what the
     * target activity reads, not this one.
     */
    private void uscita() {

        Intent intent;
        intent = new Intent(getApplicationContext(), A_2_0_Selezione_interventi.class);
        intent.putExtra("targa", Targa_Attiva);
        intent.putExtra("Moto", Moto);
        intent.putExtra("Modello", Modello);
        intent.putExtra("Tipo_Moto", Tipo_Moto);
        intent.putExtra("Km_Utente", new_Km_utente);
        // finish comes before startActivity so this screen leaves the back stack; starting an
        // activity from one that is finishing still works.
        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheda_scadenze);

        lista=findViewById(R.id.lista);
        pagina_scheda = findViewById(R.id.pagina_scheda);


        // Box Scadenze
        // ************
        LayoutInflater inflater = getLayoutInflater();
        // The three boxes are inflated once with pagina_scheda only supplying layout parameters
        // (attach false); each is added on first use by its vai_ method.
        box_scadenze = inflater.inflate(R.layout.box_scadenze, pagina_scheda, false);

        // Box Aggiungi Scadenza
        // *********************
        box_aggiungi = inflater.inflate(R.layout.box_aggiung_scadenza, pagina_scheda, false);

        // Box cancella
        // **************
        box_cancella = inflater.inflate(R.layout.box_cancella, pagina_scheda, false);


        // getExtras() must not be null, so the caller has to supply extras; a missing string extra
        // leaves its field null and a missing int extra reads as 0.
        Targa_Attiva=getIntent().getExtras().getString("Targa");
        Categoria=getIntent().getExtras().getString("intervento");
        Tipo_Moto=getIntent().getExtras().getString("Tipo_Moto");
        Moto=getIntent().getExtras().getString("Moto");
        Modello=getIntent().getExtras().getString("Modello");
        data_oggi=getIntent().getExtras().getString("data_aggiornata");
        voce_id=getIntent().getExtras().getInt("v_id");
        new_Km_utente=getIntent().getExtras().getInt("Km");

        targa=findViewById(R.id.targa);
        modello=findViewById(R.id.modello);
        targa.setText(Targa_Attiva);
        modello.setText(Modello);
        aggiungi = findViewById(R.id.aggiungi);
        Rel_titoli = findViewById(R.id.Rel_titoli);

        //calendario
        //**********
        calendario = new Calendario();
        // num_data_oggi is Calendario's numeric form of data_oggi; the list and the date dialogs
        // use the string data_oggi itself.
        num_data_oggi = calendario.converti_data_in_numero(data_oggi);

        //font
        //****
        Font_Testi = Typeface.createFromAsset(getAssets(),  "brandon_light.ttf");
        Font_Data = Typeface.createFromAsset(getAssets(),  "Caviar_Bold.ttf");

        //carico i dati dal database
        //**************************
        leggi_dati_Base(Targa_Attiva, Categoria);

        //click sulla singola riga
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes _data and _km_intervento directly, which holds because the adapter
            // is built from _voce_intervento and those lists grow together in the loop of
            // leggi_dati_Base.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String interv_selezionato = (String) parent.getItemAtPosition(position);
                String data=_data.get(position);
                int km_intervento=_km_intervento.get(position);
                Toast.makeText(getApplicationContext(), interv_selezionato + " - " + data, Toast.LENGTH_SHORT).show();

                vai_box_scadenze(interv_selezionato, position, data, km_intervento);

            }
        });
        //click lungo sulla singola riga
        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Returning true consumes the long press, so the short-click listener does not also
            // fire for the same touch.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
               final String interv_selezionato = (String) parent.getItemAtPosition(position);

                vai_cancella(interv_selezionato);
                return true;
            }
        });

        //cliccare su aggiungi
        aggiungi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //nuova voce
                vai_box_aggiungi(Categoria);
            }
        });
    }

    /**
     * Shows the delete confirmation for one item: attaches box_cancella on first use, hides the
     * titles, list and add button, and slides the page up. Both buttons end the activity;
     * confirming first removes the item from both tables.
     */
    private void vai_cancella(final String interv_selezionato) {

        // addView only on the first call; on later calls box_cancella is already a child of
        // pagina_scheda and is just made visible.
        if(boo_box_cancella == false){
            pagina_scheda.addView(box_cancella);

        }else{
            box_cancella.setVisibility(View.VISIBLE);
        }
        boo_box_cancella = true;

        //nascondo i titoli
        //***********
        Rel_titoli.setVisibility(View.GONE);
        anim_move_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_up);

        // nascondo i componenti
        // *********************
        lista.setVisibility(View.GONE);
        aggiungi.setVisibility(View.GONE);

        // These lookups search the activity's view hierarchy, so they only find the box's views
        // because the box was attached above.
        TextView intervento_da_cancellare = findViewById(R.id.interv_da_cancellare);
        intervento_da_cancellare.setTypeface(Font_Testi);
        final Button conferma = findViewById(R.id.cancella_definitivo);
        Button annulla_cancella = findViewById(R.id.annulla_cancella);

        intervento_da_cancellare.setText(interv_selezionato);
        pagina_scheda.startAnimation(anim_move_up);

        annulla_cancella.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancelling ends the activity instead of restoring the list.
                finish();
            }
        });


        // Removes the entry from the base table first, then the intervention rows, passing plate,
        // category and item name to both helpers, and finally ends the activity.
        conferma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Ho cliccato su conferma
                // ************************
                //Cancello la voce dal DB BASE
                // ****************************
                Cancella_dati_Base(interv_selezionato);

                //Cancello la riga INTERVENTI
                //**************************
                Cancella_dati_Interventi(interv_selezionato);

                //chiudo l'activity
                finish();
            }
        });
    }

    /**
     * Opens a fresh writable handle and lets DbInterventiHelper remove the intervention data for
     * this plate, the current category and the given item.
     */
    private void Cancella_dati_Interventi(String voce) {

        dbInterventiHelper= new DbInterventiHelper(getApplicationContext());
        sqlite=dbInterventiHelper.getWritableDatabase();
        dbInterventiHelper.Cancella_Categoria_Interventi(Targa_Attiva, Categoria, voce, sqlite);

    }

    /**
     * Opens a fresh writable handle and lets DbBaseHelper remove the base entry for this plate,
     * the current category and the given item.
     */
    private void Cancella_dati_Base(String voce) {



        dbBaseHelper= new DbBaseHelper(getApplicationContext());
        sqLiteDatabase = dbBaseHelper.getWritableDatabase();
        dbBaseHelper.Cancella_Scadenza(Targa_Attiva, Categoria, voce, sqLiteDatabase);


    }

    /**
     * Shows the form for a new item in the current category, with the date field blinking until
     * tapped. Saving needs a non-empty name and a non-empty date; cost falls back to 0 when
     * missing or not a number, and the note is saved as typed.
     */
    private void vai_box_aggiungi(final String categoria) {

        if(_pagina_box_aggiungi == false){
            pagina_scheda.addView(box_aggiungi);

        }else{
            box_aggiungi.setVisibility(View.VISIBLE);
        }
        _pagina_box_aggiungi = true;


        // nascondo i componenti
        // *********************
        lista.setVisibility(View.GONE);
        Rel_titoli.setVisibility(View.INVISIBLE);
        aggiungi.setVisibility(View.GONE);

        ed_intervento = findViewById(R.id.ed_intervento);
        add_anulla = findViewById(R.id.add_annulla);
        add_aggiungi = findViewById(R.id.add_aggiungi);
        add_data=findViewById(R.id.add_data);
        // The empty date field blinks to draw attention; tapping it clears the animation.
        lampeggio(add_data);

        ed_costo_new= findViewById(R.id.ed_costo_new);
        ed_note_new = findViewById(R.id.ed_note_new);

        add_aggiungi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags start false and turn true only on a non-empty trimmed value, so an
                // exception while reading a field leaves the item unsaved.
                boolean ok_intervento = false;
                boolean ok_data = false;
                String _intervento = "";
                String _data = "";

                try{
                _intervento = ed_intervento.getText().toString().trim();

                // compareTo("") == 0 holds exactly when the trimmed text is empty, so a name of
                // only spaces is refused.
                if (_intervento.compareTo("") == 0) {
                    Toast.makeText(getApplicationContext(), "Inserire Intervento", Toast.LENGTH_SHORT).show();
                    ok_intervento = false;
                    } else {
                    ok_intervento = true;
                }
                }catch (Exception e){
                }

                try{
                    _data = add_data.getText().toString().trim();
                    if (_data.compareTo("") == 0) {
                        Toast.makeText(getApplicationContext(), "Inserire Data", Toast.LENGTH_SHORT).show();
                        ok_data = false;
                    } else {
                        ok_data = true;
                    }
                }catch (Exception e){
                }

                // Cost stays 0 when the field is empty or not a number; for example "12,50" with a
                // comma makes parseDouble throw, and 0 is saved.
                double _costo = 0;

                try{
                     _costo = Double.parseDouble(ed_costo_new.getText().toString().trim());
                    }catch (Exception e){
                    }

                String _note = ed_note_new.getText().toString().trim();



                if((ok_intervento == true)&& (ok_data == true)) {

                   vai_Aggiungi_categoria(Targa_Attiva, Categoria, _intervento, _data, _costo, _note);

                    Toast.makeText(getApplicationContext(), _intervento + " -  Salvato", Toast.LENGTH_SHORT).show();

                    // Hides the form and reloads the list so the new item appears in it.
                    box_aggiungi.setVisibility(View.GONE);
                    aggiorna_pagina();
                    }else{

                    Toast.makeText(getApplicationContext(), _intervento + " - Non Salvato", Toast.LENGTH_SHORT).show();
                }
            }

            // Writes the new item twice: as an entry in the base table with the literal "1" and
            // Tipo_Moto, and as an intervention with new_Km_utente, flag 1, the chosen date, cost
            // and note.
            private void vai_Aggiungi_categoria(String targa, String categoria, String interv, String data, double costo, String note) {

                //voci_intervento
                //****************

                dbBaseHelper = new DbBaseHelper(getApplicationContext());
                sqLiteDatabase = dbBaseHelper.getWritableDatabase();
                dbBaseHelper.Inserisci_voce(Targa_Attiva, Tipo_Moto, Categoria, interv, "1", sqLiteDatabase);

                //interventi
                //***********

                dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
                sqlite = dbInterventiHelper.getWritableDatabase();

                dbInterventiHelper.Agg_Manutenzione(Targa_Attiva, Categoria, interv, new_Km_utente, 1, data, costo, note, sqlite);
            }
        });

        add_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens on data_oggi, split by Calendario into year, month and day.
                String olddata = data_oggi;

                int a = calendario.int_anno(olddata);
                int m = calendario.int_mese(olddata);
                int g = calendario.int_giorno(olddata);


                // mDateSetListener is read when the dialog is built, so it is whichever listener
                // was assigned last; this method assigns the add box's listener below, before any
                // click can happen.
                DatePickerDialog dialog = new DatePickerDialog(
                        B_1_3_Scadenze.this,
                        mDateSetListener,
                        a, m,
                        g);
                dialog.show();

                add_data.clearAnimation();
            }
        });

        mDateSetListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int anno, int mese, int giorno) {

                // DatePicker months are zero-based, so the third month arrives as 2 and is written
                // as 3 in the giorno/mese/anno string; the result of calendario.aggiusta_data is
                // both shown and kept in nuova_data.
                mese = mese + 1;
                String data = giorno + "/" + mese + "/" + anno;

                nuova_data = calendario.aggiusta_data(data);

                add_data.setText(nuova_data);
                add_data.setTextColor(getResources().getColor(R.color.blu));
            }
        };

        // Cancel only hides the form and reloads the list; nothing is written.
        add_anulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                box_aggiungi.setVisibility(View.GONE);

                aggiorna_pagina();

            }
        });
    }

    /**
     * Shows the detail box for the item at posizione, prefilled with its cost and note from the
     * parallel lists and its current date as a hint. Two paths lead from the choice buttons:
     * scelta_aggiungi then salva records a new intervention with the picked date, while
     * scelta_modifica then salva_modifica rewrites the existing one, passing the km read for this
     * row.
     */
    private void vai_box_scadenze(final String interv_selezionato, final int posizione,  final String old_data, final int km_intervento) {

        if(_pagina_scheda == false){
            pagina_scheda.addView(box_scadenze);

        }else{
            box_scadenze.setVisibility(View.VISIBLE);
        }
        _pagina_scheda = true;

        // Emptied so a date picked for an earlier item is not reused, since salva saves
        // nuova_data.
        nuova_data = "";

        anim_zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        pagina_scheda.startAnimation(anim_zoom_in);

        final LinearLayout pulsanti_scelta = findViewById(R.id.pulsanti_scelta);
        final LinearLayout pulsanti_salva = findViewById(R.id.pulsanti_salva);
        pulsanti_salva.setVisibility(View.GONE);
        pulsanti_scelta.setVisibility(View.VISIBLE);

        final TextView scelta_aggiungi = findViewById(R.id.scelta_aggiungi);
        final TextView scelta_modifica = findViewById(R.id.scelta_modifica);

        txt_intervento=findViewById(R.id.intervento);
        txt_intervento.setText(interv_selezionato);

        final TextView txt_data = findViewById(R.id.txt_data);
        // The text stays empty and the old date shows only as a red hint, so the save buttons see
        // an empty field until a date is picked or the edit path copies old_data in.
        txt_data.setText("");
        txt_data.setHint(old_data);
        txt_data.setHintTextColor(getResources().getColor(R.color.rosso_chiaro));
        lampeggio(txt_data);

        ed_costo = findViewById(R.id.ed_costo);
        ed_costo.setText(old_data);
        ed_costo.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Shows the cost found by cerca_data_intervento; an item without an intervention row shows
        // "0.0".
        ed_costo.setText(String.valueOf(_costo.get(posizione)));
        Layout_note = findViewById(R.id.Layout_note);
        ed_note = findViewById(R.id.ed_note);
        ed_note.setText("");

        ed_note.setText(_nota.get(posizione));
        annulla = findViewById(R.id.annulla);
        salva = findViewById(R.id.salva);
        salva.setVisibility(View.VISIBLE);
        final TextView salva_modifica = findViewById(R.id.salva_modifica);
        salva_modifica.setVisibility(View.GONE);
        final TextView modifica_view = findViewById(R.id.modifica_scadenza);
        modifica_view.setVisibility(View.VISIBLE);




        // nascondo i componenti
        // *********************
        lista.setVisibility(View.GONE);
        aggiungi.setVisibility(View.GONE);
        Rel_titoli.setVisibility(View.GONE);

        //scelta modificare
        //******************
        scelta_modifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pulsanti_salva.setVisibility(View.VISIBLE);
                pulsanti_scelta.setVisibility(View.GONE);
                salva.setVisibility(View.GONE);
                modifica_view.setVisibility(View.GONE);
                salva_modifica.setVisibility(View.VISIBLE);
                txt_data.setText(old_data);
                txt_data.setTextColor(getResources().getColor(R.color.blu));
                txt_data.clearAnimation();

            }
        });

        //scelta aggiungere
        //*****************
        scelta_aggiungi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pulsanti_salva.setVisibility(View.VISIBLE);
                pulsanti_scelta.setVisibility(View.GONE);
                salva_modifica.setVisibility(View.GONE);
                modifica_view.setVisibility(View.GONE);
                lampeggio(txt_data);
            }
        });

        // Switches from salva to salva_modifica without touching the date field.
        modifica_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                salva.setVisibility(View.GONE);
                modifica_view.setVisibility(View.GONE);
                salva_modifica.setVisibility(View.VISIBLE);
            }
        });

        txt_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog starts on the item's current date, split by Calendario; the hint
                // turns orange once the dialog has been opened.
                String olddata = old_data;

                int a = calendario.int_anno(olddata);
                int m = calendario.int_mese(olddata);
                int g = calendario.int_giorno(olddata);
                txt_data.setHint(old_data);
                txt_data.setHintTextColor(getResources().getColor(R.color.arancione_chiaro));

                DatePickerDialog dialog = new DatePickerDialog(
                        B_1_3_Scadenze.this,
                        mDateSetListener,
                        a, m,
                        g);
                dialog.show();


                v.clearAnimation();
            }
        });

        // Replaces the add box's listener, so dialogs opened from now on write into txt_data and
        // nuova_data.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int anno, int mese, int giorno) {

                mese = mese + 1;
                String data = giorno + "/" + mese + "/" + anno;

                nuova_data = calendario.aggiusta_data(data);

                txt_data.setText(nuova_data);
                txt_data.setTextColor(getResources().getColor(R.color.blu));
            }
        };

        ed_costo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ed_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Hides the box, stops the blinking and reloads the list; nothing is written.
        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                box_scadenze.setVisibility(View.GONE);
                txt_data.clearAnimation();
                aggiorna_pagina();
            }
        });

        // Needs a non-empty date field, then rewrites the intervention with the km read for this
        // row, the field's date, the parsed cost (0 when not a number) and the note. The box
        // closes and the list reloads only on success; otherwise it stays open with a toast.
        salva_modifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                double costo = 0;
                boolean ok_data = false;
                try{
                    costo = Double.parseDouble(ed_costo.getText().toString().trim());
                }catch (Exception e){
                }

                String _data= txt_data.getText().toString().trim();

                if(_data.compareTo("") == 0 || _data == null){
                    Toast.makeText(getApplicationContext(), "Data non selezionata", Toast.LENGTH_SHORT).show();
                    ok_data = false;
                }else{
                    ok_data = true;
                }

                String  ed_note_valore = ed_note.getText().toString().trim();

                if (ok_data == true) {
                    dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
                    sqlite = dbInterventiHelper.getWritableDatabase();

                    dbInterventiHelper.Modifica_Intervento_scadenze(Targa_Attiva, Categoria, interv_selezionato, km_intervento,_data, costo,ed_note_valore, sqlite);

                    Toast.makeText(getApplicationContext(), interv_selezionato + " - Salvato", Toast.LENGTH_SHORT).show();
                }

                if(ok_data == true){
                    box_scadenze.setVisibility(View.GONE);
                    txt_data.setHint("");
                    aggiorna_pagina();
                }
            }
        });

        // Also needs a non-empty date field; it then adds an intervention with new_Km_utente, flag
        // 0 and nuova_data, the date last picked in the dialog, and closes and reloads only on
        // success.
        salva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                double costo = 0;
                boolean ok_data = false;
                try{
                    costo = Double.parseDouble(ed_costo.getText().toString().trim());

                }catch (Exception e){
                }

                try{
                    String _data= txt_data.getText().toString().trim();
                    if(_data.compareTo("") == 0){
                        ok_data = false;
                    }else{
                        ok_data = true;
                    }

                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "Inserire Data", Toast.LENGTH_SHORT).show();
                }

                String  ed_note_valore = ed_note.getText().toString().trim();

                if (   ok_data  == true ) {
                    dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
                    sqlite = dbInterventiHelper.getWritableDatabase();

                    dbInterventiHelper.Agg_Manutenzione(Targa_Attiva, Categoria, interv_selezionato, new_Km_utente, 0, nuova_data, costo,ed_note_valore, sqlite);

                    Toast.makeText( getApplicationContext(), interv_selezionato + " - Salvato", Toast.LENGTH_SHORT ).show();
                }


                if (ok_data == true) {
                    box_scadenze.setVisibility(View.GONE);
                    txt_data.setHint("");
                    aggiorna_pagina();
                }

            }
        });
    }


    /**
     * Fades the view from opaque to transparent in 200 ms and back, repeating forever, so one full
     * blink takes 400 ms; callers stop it with clearAnimation.
     */
    private void lampeggio(TextView txt_data) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(200);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);

        txt_data.startAnimation(anim);
    }


    /**
     * Brings back the list, add button and titles and rebuilds every list from the database;
     * leggi_dati_Base creates new lists before any of the nulled ones is read.
     */
    private void aggiorna_pagina() {

        //scopro i componenti nascosti
        //****************************************
        lista.setVisibility(View.VISIBLE );
        aggiungi.setVisibility( View.VISIBLE );
        Rel_titoli.setVisibility(View.VISIBLE);


        interv_base = null;
        _voce_intervento = null;
        _data = null;
        _colore = null;
        _nota = null;
        leggi_dati_Base(Targa_Attiva, Categoria);
    }

    /**
     * Reads every row of the base table and keeps those whose column 0 equals the plate and column
     * 2 the category, column 3 being the item name. For each kept row it calls
     * cerca_data_intervento, which appends cost, note and km, so all lists grow in the same step
     * and share positions. It then builds CustomList from names, dates and diff values.
     */
    private void leggi_dati_Base(String Targa_Attiva, String categoria) {

        _voce_intervento= new ArrayList<>();
        _data= new ArrayList<>();
        _nota= new ArrayList<>();
        _costo= new ArrayList<>();
        _colore= new ArrayList<>();
        _km_intervento= new ArrayList<>();

        dbBaseHelper= new DbBaseHelper(getApplicationContext());
        sqLiteDatabase = dbBaseHelper.getReadableDatabase();

        Cursor cursor = dbBaseHelper.DatiBaseQuery(sqLiteDatabase);

        dbBaseHelper.DatiBaseQuery_Categoria(Targa_Attiva, categoria, sqLiteDatabase).close();

        // With no rows the lists stay empty and the adapter shows an empty list.
        if(cursor.moveToFirst()){

            do {
                String targagiusta=cursor.getString(0);
                String cat=cursor.getString(2);
                String intervento=cursor.getString(3);

                // compareTo throws NullPointerException on a null argument, so Targa_Attiva and
                // categoria must be set before this runs.
                if(targagiusta.compareTo(Targa_Attiva)== 0) {

                    if (cat.compareTo(categoria) == 0) {

                        _voce_intervento.add(intervento);

                        String dataintervento = cerca_data_intervento(Targa_Attiva, Categoria, intervento);

                        _data.add(dataintervento);


                        // dataintervento is an empty string when no intervention row matched; the
                        // diff with data_oggi is stored in _colore at the same position.
                        int g = calendario.diff_date(data_oggi, dataintervento);

                        _colore.add(g);

                    }
                }
            }while (cursor.moveToNext());

        }
        // The base helper is closed only after the loop, since cerca_data_intervento opens and
        // closes its own DbInterventiHelper inside it.
        cursor.close();
        dbBaseHelper.close();

        // toArray fills the presized arrays, so the adapter gets names, dates and diff values of
        // equal length in the same order.
        String[] voci = new String[ _voce_intervento.size() ];
        String [] voci_bas = _voce_intervento.toArray( voci );

        String[] date_vuote = new String[ _data.size() ];
        String [] date = _data.toArray( date_vuote );

        Integer[] numero = new Integer[_colore.size()];
        Integer [] numeroarray = _colore.toArray( numero);

        CustomList adapter = new CustomList(this, voci_bas, date, numeroarray);
        lista.setAdapter( adapter );
    }

    /**
     * Scans the rows from InterventiQuery_Global and checks plate, category and item again in
     * Java; when several rows match, the last one read wins because each match overwrites the
     * previous values. It appends exactly one cost, note and km per call, defaults when nothing
     * matched, and returns the date or an empty string.
     */
    private String cerca_data_intervento(String Targa_Attiva, String categoria, String intervento) {

        int km_trovato=0;

        dbInterventiHelper= new DbInterventiHelper(getApplicationContext());
        sqlite=dbInterventiHelper.getReadableDatabase();
        cursor_interventi=dbInterventiHelper.InterventiQuery_Global(sqlite,Targa_Attiva, categoria, intervento);
        cursor_interventi.moveToFirst();

        String targa_trovato1="";
        String categoria_trovato1="";
        String intervento_trovato1="";
        String data_trovato="";

        String note_trovato1="";
        double costo_trovato1=0;


        if(cursor_interventi.moveToFirst()){

            do {

                 targa_trovato1=cursor_interventi.getString(0);
                categoria_trovato1= cursor_interventi.getString(1);
                intervento_trovato1= cursor_interventi.getString(2);

                if(targa_trovato1.compareTo(Targa_Attiva) == 0) {

                    if(categoria_trovato1.compareTo(categoria) == 0) {

                        if(intervento_trovato1.compareTo(intervento) == 0) {

                            // Columns read: 3 km, 5 date, 6 cost, 7 note.
                            km_trovato = cursor_interventi.getInt(3);
                            data_trovato = cursor_interventi.getString(5);
                            costo_trovato1=cursor_interventi.getDouble(6);
                            note_trovato1 = cursor_interventi.getString(7);

                        }

                    }

                }

            }while (cursor_interventi.moveToNext());

        }
        // Appended after the loop whether or not a row matched, which keeps these lists aligned
        // with _voce_intervento.
        _costo.add(costo_trovato1);
        _nota.add(note_trovato1);
        _km_intervento.add(km_trovato);
        cursor_interventi.close();
        dbInterventiHelper.close();
        return data_trovato;
    }

    /**
     * Adapter for righe_scadenze rows: names go through ArrayAdapter, dates and diff values
     * through its own arrays, and costs come straight from the activity's _costo list by position.
     */
    public class CustomList extends ArrayAdapter<String> {

        private final Activity context;
        public String[] _a_base;
        public String [] _data_scadenza;
        private Integer[] _colore;

        public CustomList( Activity context, String[] Itemname, String[] date_scadenza, Integer[] numero){
            super(context, R.layout.righe_scadenze, Itemname);

            this.context = context;
            _a_base = Itemname;
            _data_scadenza = date_scadenza;
            _colore = numero;
        }

        /**
         * Builds each row from its name and date and the months left, worked out as
         * calcola_diff_giorni between today and the date divided by 30 with integer division.
         * Colors follow the months: 3 or more blue on the black box, exactly 2 black on yellow, 1
         * or less red. For 75 days, 75/30 = 2 gives yellow; 95 gives 3, blue; 45 gives 1, red; -20
         * gives 0, also red.
         */
        public View getView(int position, View view, ViewGroup parent) {

            LayoutInflater inflate = context.getLayoutInflater();
            View rowView= inflate.inflate(R.layout.righe_scadenze, null, true);

            LinearLayout rige = rowView.findViewById(R.id.riga);
            TextView _annotation = rowView.findViewById(R.id.textViewList);
            TextView txt_data = rowView.findViewById(R.id.textViewList2);
            TextView _nota = rowView.findViewById(R.id.box_nota);
            TextView _costo= rowView.findViewById(R.id.box_costo);

            txt_data.setTypeface(Font_Data);

            _annotation.setTypeface(Font_Testi);
            _annotation.setText(_a_base[position]);
            txt_data.setText(_data_scadenza[position]);
            int g = new Calendario().calcola_diff_giorni(data_oggi, _data_scadenza[position]);
            int mesi = g/30;

            _nota.setText("("+ mesi+") " + getString(R.string.Mesi_alla_scadenza));

            // Qualified with B_1_3_Scadenze.this because the local TextView _costo hides the
            // activity's list of the same name.
            String costo_formato = String.valueOf(B_1_3_Scadenze.this._costo.get(position));

            _costo.setText(costo_formato);


            if(mesi >=3){

                _annotation.setTextColor(getResources().getColor(R.color.blu));
                txt_data.setTextColor(getResources().getColor(R.color.blu));
                rige.setBackgroundResource(R.drawable.chekbox_nero);
                _nota.setTextColor(getResources().getColor(R.color.blu));
            }

            // The strict bounds make this branch match only mesi == 2, so the three branches never
            // overlap.
            if(mesi > 1 && mesi < 3){
                _annotation.setTextColor(getResources().getColor(R.color.nero));
                txt_data.setTextColor(getResources().getColor(R.color.nero));
                rige.setBackgroundResource(R.drawable.chekbox_giallo);
                _nota.setTextColor(getResources().getColor(R.color.rosso_chiaro));



            }

            if(mesi <=1 ){
                _annotation.setTextColor(getResources().getColor(R.color.rosso));
                txt_data.setTextColor(getResources().getColor(R.color.rosso));
                rige.setBackgroundResource(R.drawable.chekbox_red);
                _nota.setTextColor(getResources().getColor(R.color.rosso));


            }

            return rowView;
        }
    }
}
