/*
 * Registers a vehicle with its default maintenance schedule or, when launched with intento
 * "cancella", loads a stored vehicle by plate and goes straight back to the main screen. onCreate
 * reads the launch extras and wires the form, a 50-entry year spinner, a vehicle-type picker
 * panel, and the save and cancel buttons. Saving validates every field and checks the plate
 * against the rows returned by DbUtenteHelper. Registrazione then writes the owner row and a
 * type-specific list of service items through DbBaseHelper. Methods pass data through shared
 * fields: Targa_Attiva, Tipo_Moto, Categoria, Intervento and Km_programmato must be set before
 * each scrivi_dati_base call. Save, cancel and delete mode all leave through RitornaInizio, which
 * hands the active plate and vehicle data to A_1_1_MainActivity.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class A_1_2_Registra extends AppCompatActivity {

    /**
     * Bound in onCreate to the same edit_Anno view as AnnoMotoView, so writing through either
     * field changes the one year box.
     */
    private EditText nome_View;
    Button annulla;
    Button salva;
    Button M_Catena;
    Button M_Cinghia;
    Button M_Cardano;
    Button V_Scooter;
    Button Moto_Catena;
    private EditText nomeUteneView;
    private EditText nomeMotoView;
    private EditText ModelloMotoView;
    private EditText TargaMotoView;
    private EditText AnnoMotoView;
    /**
     * Year text read from the form by Registrazione; scrivi_dati_Utente_Test uses its own local
     * year string instead of this field.
     */
    private String Anno;
    /**
     * Year loaded from the stored row by Leggi_dati_Targa. In delete mode scriviAnno writes it
     * back every time the spinner fires, so the spinner cannot change the shown year.
     */
    private String Anno_m;
    private EditText KmMotoView;
    /**
     * Read from the launch extras and passed unchanged to A_1_1_MainActivity by RitornaInizio.
     */
    private boolean Versione_X;

    /**
     * Type picker panel, inflated once in onCreate without being attached; vai_seleziona_tipo adds
     * it to activity_registra the first time it is needed.
     */
    private View box_tipo_moto;

    /**
     * Inner part of the picker panel, looked up only after the panel is attached, so it stays null
     * until vai_seleziona_tipo has run.
     */
    private LinearLayout box_scelta_moto;

    /**
     * Shows the icon of the chosen type. It is hidden until a type is picked, and clicking it
     * reopens the picker.
     */
    private ImageView image_moto_sel;

    TextView txt_cancella_utente;

    private RelativeLayout activity_registra;
    RadioButton Radio_Button1;
    RadioButton Radio_Button2;
    RadioButton Radio_Button3;
    RadioButton Radio_Button4;


    /**
     * The field initialiser runs at construction, so this holds the activity itself.
     * Reg_Dati_Utente, scrivi_dati_base and the delete helpers build their database helpers from
     * it, while Verifica_Targa and Leggi_dati_Targa use the application context.
     */
    Context context = this;
    DbUtenteHelper dbUtenteHelper;
    DbInterventiHelper dbInterventiHelper;
    DbBaseHelper dbBaseHelper;
    SQLiteDatabase sqLiteUtenteHelper;
    SQLiteDatabase sqLiteInterventi;
    SQLiteDatabase sqLiteBaseHelper;

    Cursor cursor_Utente;

    private String Utente;
    private String Moto;
    private String Modello;
    private String Targa;

    /**
     * Plate of the vehicle being handled. In registration mode it is empty until Registrazione
     * copies Targa into it; in delete mode it comes from the "targa_attiva" extra. RitornaInizio
     * sends it to the main screen.
     */
    private String Targa_Attiva;
    int Km_Utente;
    /**
     * Becomes true once a type has been picked in the panel. The save handler refuses to register
     * while it is false.
     */
    private boolean V_Tipo_Moto;
    private TextView Scelta_moto;
    /**
     * Km_programmato, Categoria and Intervento, together with Targa_Attiva and Tipo_Moto, are the
     * inputs of the next scrivi_dati_base call. Callers set them and then call it, one service
     * item at a time.
     */
    public String Km_programmato;

    public String Categoria;
    public String Intervento;

    int N_Riga;
    /**
     * Comes from the launch extras (0 when absent). Leggi_dati_Targa overwrites it with the stored
     * row's number, and Reg_Dati_Utente passes it to Registra_Utente.
     */
    int Num_Utente;
    private String Tipo_Moto;
    /**
     * Records whether box_tipo_moto is already attached. Adding a view that already has a parent
     * throws IllegalStateException, so later calls only make it visible again.
     */
    private boolean _pagina_scheda = false;

    /**
     * Launch mode from the extras: "cancella" selects delete mode and any other value means
     * registration. It must be non-null, because onCreate and scriviAnno call compareTo on it.
     */
    private String intento;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_1_2);

        ActionBar MyActionBar = getSupportActionBar();
        MyActionBar.setDisplayShowHomeEnabled(true);
        MyActionBar.setIcon(R.mipmap.agenda_moto2);
        // getExtras() is dereferenced directly, so the launching Intent must carry extras. Missing
        // int and boolean keys read as 0 and false, and missing string keys read as null.
        Num_Utente = getIntent().getExtras().getInt("Num_Utente");
        intento = getIntent().getExtras().getString("intento");

        Versione_X = getIntent().getExtras().getBoolean("Versione_X");
        // Kept so the cancel button can restore the plate that was active before this screen. Note
        // the key "Targa_Attiva" here, while delete mode reads its plate from the lower-case key
        // "targa_attiva".
        String oldTarga = getIntent().getExtras().getString("Targa_Attiva");

        boolean importa_Versione= getIntent().getExtras().getBoolean("Versione");

         // The "Versione" flag chooses between two launcher icons and replaces the icon set a few
         // lines above.
         if (importa_Versione) {
            MyActionBar.setIcon(R.mipmap.agenda_moto2);
        } else MyActionBar.setIcon(R.mipmap.agenda_moto);
        salva = findViewById(R.id.button_registra);

        nomeUteneView = findViewById(R.id.edit_nomeUtente);
        nomeMotoView = findViewById(R.id.edit_MarcaMoto);
        ModelloMotoView = findViewById(R.id.edit_modMoto);
        TargaMotoView = findViewById(R.id.edit_Targa);
        AnnoMotoView = findViewById(R.id.edit_Anno);
        KmMotoView = findViewById(R.id.edit_Km_ini);
        nome_View=findViewById(R.id.edit_Anno);
        Scelta_moto=findViewById(R.id.sel_tipo_moto);
        image_moto_sel=findViewById(R.id.image_moto_sel);
        // The chosen-type icon starts hidden and the type label stays visible, so the user must
        // tap the label to open the picker.
        image_moto_sel.setVisibility(View.GONE);
        salva.setVisibility(View.VISIBLE);
        txt_cancella_utente = findViewById(R.id.txt_da_cancellare);
        // Hidden in registration mode; cancella makes it visible with the vehicle summary.
        txt_cancella_utente.setVisibility(View.INVISIBLE);
        activity_registra = findViewById(R.id.activity_registra);
        LayoutInflater inflater = getLayoutInflater();
        // attachToRoot is false, so the panel can be added later by vai_seleziona_tipo. Passing
        // the parent still gives the panel that layout's parameters.
        box_tipo_moto = inflater.inflate(R.layout.box_tipo_moto, activity_registra, false);




        // Delete mode loads the stored row before calling cancella, because cancella prints the
        // Utente, Moto and Modello values that Leggi_dati_Targa fills in. cancella ends in
        // RitornaInizio, and finish() only schedules the close, so the rest of onCreate still
        // runs.
        if (intento.compareTo("cancella")==0){
            Targa_Attiva = getIntent().getExtras().getString("targa_attiva");
            Leggi_dati_Targa (Targa_Attiva);
            cancella();

        }else {Targa_Attiva = "";}


        // Builds 50 year strings counting down from Calendario().anno(). If anno() returns Y,
        // dim_anni is Y-(Y-50)=50 and the array holds Y, Y-1, ..., Y-49, so index 0 is the newest
        // year.
        int anno_max = new Calendario().anno();
        int anno_min=anno_max-50;
        int dim_anni=anno_max-anno_min;
        String [] anni=new String [dim_anni];
        for(int i=0; i<dim_anni; i++){

            anni[i] = Integer.toString(anno_max);
            anno_max--;
        }
        final Spinner spinner = findViewById(R.id.spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,anni );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Android also reports the initial selection after setAdapter. At start the year box
        // therefore gets the year at index 0, or Anno_m in delete mode.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String anno = (String) parent.getItemAtPosition(position);
                scriviAnno(intento, anno);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "non so che succede....", Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping the type label opens the picker; vai_chiudi_box hides this label once a type is
        // chosen.
        Scelta_moto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vai_seleziona_tipo();
            }
        });
        image_moto_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the picker reopens, so saving is rejected until a new
                // type is picked.
                V_Tipo_Moto = false;
                vai_seleziona_tipo();
            }
        });

        // The font is loaded from the app assets and applied to both the cancel and save buttons.
        Typeface face = Typeface.createFromAsset(getAssets(), "brandon_light.ttf");

        annulla=findViewById(R.id.button_annulla);

        annulla.setTypeface(face);
        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the plate received at launch, so RitornaInizio sends the main screen
                // back to the previous vehicle. RitornaInizio already calls finish before the
                // second finish here.
                Targa_Attiva = oldTarga;
                RitornaInizio();
                finish();

            }
        });
        annulla.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                // A long press when the caller gave no user number (0) stores a fixed test vehicle
                // and its schedule, then closes without RitornaInizio. Returning false leaves the
                // press unconsumed, so the click listener can also fire on release.
                if (Num_Utente == 0) {
                    Num_Utente=1;
                    scrivi_dati_Utente_Test();
                }
                finish();
                return false;
            }
        });


        salva=findViewById(R.id.button_registra);
        salva.setText(R.string.Registra);
        salva.setTypeface(face);
        salva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every check runs and shows its own toast, with no early return, so the user sees
                // all missing fields at once; the results are combined at the end.
                int OK_Km = 0;
                int OK_Anno = 0;

                Km_Utente=0;

                int Val_Utente = A_1_2_Registra.this.nomeUteneView.length();
                if (Val_Utente == 0)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.Inserire_il_tuo_nome), Toast.LENGTH_SHORT).show();
                }
                int Val_Moto  = A_1_2_Registra.this.nomeMotoView.length();
                if (Val_Moto == 0)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.Inserire_nome_Moto), Toast.LENGTH_SHORT).show();
                }
                int Val_Modello  = A_1_2_Registra.this.ModelloMotoView.length();
                if (Val_Modello == 0)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.Inserire_il_modello), Toast.LENGTH_SHORT).show();
                }
                int Val_Targa  = A_1_2_Registra.this.TargaMotoView.length();
                // The plate is upper-cased before the duplicate check, and Registrazione saves it
                // upper-cased too, so "ab123" and "AB123" count as the same plate.
                String Targa_Inserita = A_1_2_Registra.this.TargaMotoView.getText().toString().toUpperCase();
                if (Verifica_Targa(Targa_Inserita)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.ATTENZIONE) +
                            "\n" + Targa_Inserita + "\n " + getString(R.string.Targa_esistente), Toast.LENGTH_SHORT).show();

                    // A duplicate plate is treated like an empty one. It shows both the
                    // plate-exists toast and the enter-plate toast, and it fails the final test.
                    Val_Targa=0;
                };
                if (Val_Targa == 0){
                    Toast.makeText(getApplicationContext(), getString(R.string.Inserire_la_Targa), Toast.LENGTH_SHORT).show();
                }
                int Valore_Km  = A_1_2_Registra.this.KmMotoView.length();
                int Valore_Anno  = AnnoMotoView.length();
                // Only an empty box is rejected here. Integer.parseInt throws
                // NumberFormatException for text that is not a whole number within int range.
                if (Valore_Km > 0)
                {
                    String Km = A_1_2_Registra.this.KmMotoView.getText().toString().trim();
                    Km_Utente = Integer.parseInt(Km);
                    OK_Km=1;
                }
                else Toast.makeText(getApplicationContext(), getString(R.string.Inserire_i_Km), Toast.LENGTH_SHORT).show();
                // Only the length of the year text is checked: any four characters pass, and three
                // or five fail.
                if (Valore_Anno == 4)
                {
                    OK_Anno=1;
                }
                else Toast.makeText(getApplicationContext(), getString(R.string.Anno_non_corretto), Toast.LENGTH_SHORT).show();



                if (!V_Tipo_Moto) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Seleziona_Tipo_Moto), Toast.LENGTH_SHORT).show();
                }

                // The single & evaluates every operand; since all the values are already computed,
                // the result equals &&. On success Registrazione writes the data and RitornaInizio
                // leaves the screen.
                if (OK_Km == 1 & OK_Anno ==1 & Val_Utente >0 & Val_Moto > 0 & Val_Modello > 0 & Val_Targa > 0 & V_Tipo_Moto) {
                    Registrazione(true);
                    RitornaInizio();
                }
                else

                {
                    // The failure toast gets yellow text on the rosso background by reaching into
                    // the default toast view's message TextView.
                    Toast toast =Toast.makeText(getApplicationContext(), getString(R.string.Dati_non_corretti), Toast.LENGTH_LONG);
                    View view1 = toast.getView();
                    int fontColor = Color.YELLOW;

                    TextView text = view1.findViewById(android.R.id.message);
                    text.setTextColor(fontColor);
                    text.setBackgroundResource(R.color.rosso);
                    toast.show();
                }

            }
        });

    }

    /**
     * Attaches the picker panel on the first call and re-shows it on later calls. It then looks up
     * the type rows through the activity, which works only once the panel is in the view tree.
     * Each row listener stores its Tipo_Moto code and passes the matching icon to vai_chiudi_box.
     * Calling this again replaces the listeners rather than stacking them.
     */
    private void vai_seleziona_tipo() {
        if (!_pagina_scheda) {
            activity_registra.addView(box_tipo_moto);
        } else
            box_tipo_moto.setVisibility(View.VISIBLE);

        _pagina_scheda = true;
        box_scelta_moto = findViewById(R.id.box_scelta_moto);
        LinearLayout T_Catena = findViewById(R.id.tipo_catena);
        LinearLayout T_Cinghia = findViewById(R.id.tipo_cinghia);
        LinearLayout T_Cardano = findViewById(R.id.tipo_cardano);
        LinearLayout T_Scooter = findViewById(R.id.tipo_scooter);
        LinearLayout T_Auto= findViewById(R.id.tipo_auto);
        image_moto_sel.setVisibility(View.GONE);

        T_Catena.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These exact strings are the codes Registrazione compares to choose the default
                // schedule. They are stored with the user row and with each service item.
                Tipo_Moto="M_Catena";
                vai_chiudi_box(Tipo_Moto, R.mipmap.ic_moto_catena);
            }
        });
        T_Cinghia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tipo_Moto="M_Cinghia";
                vai_chiudi_box(Tipo_Moto, R.mipmap.ic_moto_cinghia);
            }
        });

        T_Cardano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tipo_Moto="M_Cardano";
                vai_chiudi_box(Tipo_Moto, R.mipmap.ic_moto_cardano);
            }
        });
        T_Scooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tipo_Moto="SCOOTER";
                vai_chiudi_box(Tipo_Moto, R.mipmap.ic_scooter);
            }
        });
        T_Auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tipo_Moto="Auto";
                vai_chiudi_box(Tipo_Moto, R.mipmap.ic_auto);
            }
        });

    }

    /**
     * Hides the choices and the label, shows the chosen icon as background and sets V_Tipo_Moto so
     * the save check passes. Tipo_Moto has already been set by the clicked row before this runs.
     */
    private void vai_chiudi_box(String Tipo, int moto) {
        box_scelta_moto.setVisibility(View.GONE);
        image_moto_sel.setVisibility(View.VISIBLE);
        Scelta_moto.setVisibility(View.GONE);
        V_Tipo_Moto=true;
        image_moto_sel.setBackgroundResource(moto);

    }

    /**
     * Stores a fixed test owner with the M_Catena type and a reading of 100 km, then 15 chain-type
     * service items, each written by setting the shared fields and calling scrivi_dati_base.
     * Reg_Dati_Utente uses the current Num_Utente, which the long-press handler sets to 1 just
     * before this call.
     */
    private void scrivi_dati_Utente_Test() {

        Utente = "Test_Name";
        Moto = "Moto";
        Modello = "Model";
        Targa = "AA12345";
        Tipo_Moto = "M_Catena";
        String Anno = "2018";
        Km_Utente=100;
        Reg_Dati_Utente(Utente, Moto, Modello, Targa, Anno, Km_Utente, Tipo_Moto);
        N_Riga++;
        // Targa_Attiva must equal the new plate before the first scrivi_dati_base, because every
        // service item is stored under it.
        Targa_Attiva = Targa;
        Categoria = "TRASMISSIONE";
        Intervento = "Olio alla catena";
        Km_programmato = Integer.toString(1500);
        scrivi_dati_base();
        N_Riga++;
        N_Riga++;
        Targa_Attiva = Targa;
        Categoria = "TRASMISSIONE";
        Intervento = "Registrazione catena";
        Km_programmato = Integer.toString(25000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "OLIO_e_FILTRI";
        Intervento = "Olio motore";
        Km_programmato = Integer.toString(10000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "OLIO_e_FILTRI";
        Intervento = "Filtro olio";
        Km_programmato = Integer.toString(10000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "PNEUMATICI";
        Intervento = "Gomma Anteriore";
        Km_programmato = Integer.toString(10000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "PNEUMATICI";
        Intervento = "Gomma Posteriore";
        Km_programmato = Integer.toString(10000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "OLIO_e_FILTRI";
        Intervento = "Filtro aria";
        Km_programmato = Integer.toString(40000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "FRENI";
        Intervento = "Freni Anteriori";
        Km_programmato = Integer.toString(40000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "FRENI";
        Intervento = "Freni Posteriori";
        Km_programmato = Integer.toString(40000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "FRENI";
        Intervento = "Freni Olio";
        Km_programmato = Integer.toString(50000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "MOTORE";
        Intervento = "Candele";
        Km_programmato = Integer.toString(20000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "MOTORE";
        Intervento = "Liquido raffreddamento";
        Km_programmato = Integer.toString(10000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "TRASMISSIONE";
        Intervento = "Catena";
        Km_programmato = Integer.toString(50000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "TRASMISSIONE";
        Intervento = "Corona";
        Km_programmato = Integer.toString(50000);
        scrivi_dati_base();
        N_Riga++;
        Categoria = "TRASMISSIONE";
        Intervento = "Pignone";
        Km_programmato = Integer.toString(50000);
        scrivi_dati_base();
        N_Riga++;


    }
    /**
     * Shows the loaded plate, owner, make and model, then returns at once to the main screen
     * through RitornaInizio, with that plate as Targa_Attiva.
     */
    private void cancella() {
        txt_cancella_utente.setVisibility(View.VISIBLE);
        txt_cancella_utente.setText(Targa_Attiva + " \n" + Utente + " " +Moto
                + "\n " + Modello );
        RitornaInizio();

    }
    /**
     * In delete mode the stored year wins over the spinner's pick; otherwise the picked year is
     * written. Both branches write to the same edit_Anno box.
     */
    private void scriviAnno(String intento, String anno) {
        if (intento.compareTo("cancella")==0) {
            AnnoMotoView.setText(Anno_m);
        }
        else nome_View.setText(anno);
    }
    //****************************************************
    //REGISTRAZIONE UTENTE E DATI BASE
    //****************************************************

    boolean Registrazione(boolean registrato){

        // Clears the shared fields, reads the form into them, stores the owner row and then adds
        // the default service items for Tipo_Moto. Each item is written by setting Categoria,
        // Intervento and Km_programmato and then calling scrivi_dati_base.
        Utente = "";
        Moto = "";
        Modello = "";
        Targa ="";
        Anno = "";
        Km_Utente=0;

        // Num_Utente is set to 0 here, so the next line makes it 1 before Reg_Dati_Utente passes
        // it on.
        Num_Utente=0;
        if (Num_Utente == 0) { Num_Utente = 1;}else{ Num_Utente++;}

       // setImeOptions only changes the keyboard action for later editing; the values are read
       // with getText either way.
       nomeUteneView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
       Utente = nomeUteneView.getText().toString();

       nomeMotoView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
       Moto = nomeMotoView.getText().toString();

       ModelloMotoView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
       Modello = ModelloMotoView.getText().toString();

       TargaMotoView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
       Targa = TargaMotoView.getText().toString().toUpperCase();

       AnnoMotoView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
       Anno = AnnoMotoView.getText().toString().trim();

       KmMotoView.setImeOptions(EditorInfo.IME_ACTION_DONE);
       // This parse repeats the one in the save handler, which has already succeeded on the same
       // text.
       Km_Utente = Integer.parseInt(KmMotoView.getText().toString().trim());

       // The owner row is written first, then the items. Every item uses Targa_Attiva, which each
       // type block sets to Targa before its first write.
       Reg_Dati_Utente(Utente, Moto, Modello, Targa, Anno, Km_Utente, Tipo_Moto);

        // M_Cardano gets 11 items: a cardan service at 40000 plus the common oil, filter, tyre,
        // brake, spark plug and coolant items, with oil every 10000.
        if (Tipo_Moto.compareTo("M_Cardano")==0) {
            N_Riga++;
            Targa_Attiva = Targa;
            Categoria = "TRASMISSIONE";
            Intervento = "Manutenz. cardano";
            Km_programmato = Integer.toString(40000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Olio motore";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro olio";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro aria";
            Km_programmato = Integer.toString(40000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Anteriore";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Posteriore";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Anteriori";
            Km_programmato = Integer.toString(40000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Posteriori";
            Km_programmato = Integer.toString(40000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Olio";
            Km_programmato = Integer.toString(50000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Candele";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Liquido raffreddamento";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
        }
        // Auto gets the same 10 common items without any transmission entry, with longer
        // intervals: oil and filters at 25000 and tyres at 30000.
        if (Tipo_Moto.compareTo("Auto")==0) {
            N_Riga++;
            Targa_Attiva = Targa;

            Categoria = "OLIO_e_FILTRI";
            Intervento = "Olio motore";
            Km_programmato = Integer.toString(25000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro olio";
            Km_programmato = Integer.toString(25000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro aria";
            Km_programmato = Integer.toString(25000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Anteriore";
            Km_programmato = Integer.toString(30000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Posteriore";
            Km_programmato = Integer.toString(30000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Anteriori";
            Km_programmato = Integer.toString(40000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Posteriori";
            Km_programmato = Integer.toString(40000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Olio";
            Km_programmato = Integer.toString(50000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Candele";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Liquido raffreddamento";
            Km_programmato = Integer.toString(50000);
            scrivi_dati_base();
        }

        // M_Catena gets 15 items: the 10 common ones plus chain oil every 1500, chain adjustment
        // at 25000, and Catena, Corona and Pignone at 50000.
        if (Tipo_Moto.compareTo("M_Catena")==0) {
            N_Riga++;
            Targa_Attiva = Targa;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Olio motore";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro olio";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro aria";
            Km_programmato = Integer.toString(40000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Anteriore";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Posteriore";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Anteriori";
            Km_programmato = Integer.toString(40000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Posteriori";
            Km_programmato = Integer.toString(40000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Olio";
            Km_programmato = Integer.toString(50000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Candele";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Liquido raffreddamento";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Olio alla catena";
            Km_programmato = Integer.toString(1500);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Registrazione catena";
                Km_programmato = Integer.toString(25000);
                String nome = getResources().getString(R.string.Regolazione_catena);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Catena";
            Km_programmato = Integer.toString(50000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Corona";
            Km_programmato = Integer.toString(50000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Pignone";
            Km_programmato = Integer.toString(50000);
            scrivi_dati_base();
            N_Riga++;

        }
        // This block writes 12 items: the 10 common ones with 20000 oil intervals, plus Cinghia at
        // 40000 and Frizione at 20000.
        if (Tipo_Moto =="M_Cinghia") {

            N_Riga++;
            Targa_Attiva = Targa;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Olio motore";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro olio";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro aria";
            Km_programmato = Integer.toString(12000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Anteriore";
            Km_programmato = Integer.toString(12000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Posteriore";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Anteriori";
            Km_programmato = Integer.toString(15000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Posteriori";
            Km_programmato = Integer.toString(15000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Olio";
            Km_programmato = Integer.toString(15000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Candele";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Liquido raffreddamento";
            Km_programmato = Integer.toString(15000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Cinghia";
            Km_programmato = Integer.toString(40000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Frizione";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;

        }
        // This block writes 12 items with the shortest oil intervals of the road types (5000),
        // plus Cinghia at 24000 and Frizione at 20000.
        if (Tipo_Moto =="SCOOTER") {
            N_Riga++;
            Targa_Attiva = Targa;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Olio motore";
            Km_programmato = Integer.toString(5000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro olio";
            Km_programmato = Integer.toString(5000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro aria";
            Km_programmato = Integer.toString(12000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Anteriore";
            Km_programmato = Integer.toString(12000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Posteriore";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Anteriori";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Posteriori";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Olio";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Candele";
            Km_programmato = Integer.toString(15000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Liquido raffreddamento";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Cinghia";
            Km_programmato = Integer.toString(24000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Frizione";
            Km_programmato = Integer.toString(20000);
            scrivi_dati_base();
            N_Riga++;

        }
        // This block writes 12 items with the tightest intervals overall: oil and brake fluid at
        // 4000, and most other items at 8000.
        if (Tipo_Moto =="Cross") {
            N_Riga++;
            Targa_Attiva = Targa;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Olio motore";
            Km_programmato = Integer.toString(4000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro olio";
            Km_programmato = Integer.toString(4000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "OLIO_e_FILTRI";
            Intervento = "Filtro aria";
            Km_programmato = Integer.toString(12000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Anteriore";
            Km_programmato = Integer.toString(12000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "PNEUMATICI";
            Intervento = "Gomma Posteriore";
            Km_programmato = Integer.toString(10000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Anteriori";
            Km_programmato = Integer.toString(8000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Posteriori";
            Km_programmato = Integer.toString(8000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "FRENI";
            Intervento = "Freni Olio";
            Km_programmato = Integer.toString(4000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Candele";
            Km_programmato = Integer.toString(8000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "MOTORE";
            Intervento = "Liquido raffreddamento";
            Km_programmato = Integer.toString(8000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Cinghia";
            Km_programmato = Integer.toString(24000);
            scrivi_dati_base();
            N_Riga++;
            Categoria = "TRASMISSIONE";
            Intervento = "Frizione";
            Km_programmato = Integer.toString(8000);
            scrivi_dati_base();
            N_Riga++;

        }

         // Returns false in every case.
         return false;

    }

    /**
     * Opens a fresh helper and a writable database for each call and stores one owner row under
     * the current Num_Utente field, not under a parameter.
     */
    public void Reg_Dati_Utente(String Utente, String Moto, String Modello, String Targa, String Anno, int Km_Utente, String TipoMoto) {
        dbUtenteHelper = new DbUtenteHelper(context);
        sqLiteUtenteHelper = dbUtenteHelper.getWritableDatabase();
        dbUtenteHelper.Registra_Utente(Num_Utente,Utente, Moto, Modello, Targa, Anno, Km_Utente, TipoMoto, null, sqLiteUtenteHelper);

    }

    //****************************************
    //VERIFICA TARGA UTENTE PER NONDUPLICARE
    //****************************************

    private boolean Verifica_Targa(String Targa_ins) {
        // Scans every row from Dati_UtenteQuery and returns true if any stored plate equals
        // Targa_ins. The check is exact and case-sensitive, which is why both sides are
        // upper-cased. An empty table returns false.
        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtenteHelper = dbUtenteHelper.getReadableDatabase();

        cursor_Utente = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtenteHelper);
        boolean Trovato = false;
        if (cursor_Utente.moveToFirst()) {
            do {
                // These shared fields are overwritten on every row, so after the scan they hold
                // the last row's values. Registrazione re-reads them from the form before it
                // writes.
                Utente = cursor_Utente.getString(1);
                Moto = cursor_Utente.getString(2);
                Modello = cursor_Utente.getString(3);
                Targa = cursor_Utente.getString(4);


                if (Targa_ins.compareTo(Targa) == 0) {
                    Trovato = true;
                }

            } while (cursor_Utente.moveToNext());
        }
        cursor_Utente.close();
        dbUtenteHelper.close();
        return Trovato;
    }

    /**
     * Finds the row whose plate (column 4) equals the Targa_Attiva field; the TargaUtente argument
     * is not read. On a match it copies the stored number, name, make, model, year (5), km (6) and
     * type (7) into the fields and the form.
     */
    private void Leggi_dati_Targa(String TargaUtente) {

        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtenteHelper = dbUtenteHelper.getReadableDatabase();
        cursor_Utente = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtenteHelper);

        if (cursor_Utente.moveToFirst()) {
            do {

                Targa = cursor_Utente.getString(4);

                if (Targa_Attiva.compareTo(Targa) == 0) {
                    Num_Utente = cursor_Utente.getInt(0);

                    Utente = cursor_Utente.getString(1);
                    Moto = cursor_Utente.getString(2);
                    Modello = cursor_Utente.getString(3);
                    Anno_m = cursor_Utente.getString(5);
                    Km_Utente = cursor_Utente.getInt(6);
                    Tipo_Moto = cursor_Utente.getString(7);
                    nomeUteneView.setText(Utente);
                    nomeMotoView.setText(Moto);
                    ModelloMotoView.setText(Modello);
                    TargaMotoView.setText(Targa_Attiva);
                    // The plate box is locked because the plate identifies the row being shown.
                    TargaMotoView.setEnabled(false);
                    AnnoMotoView.setText(Anno_m);
                    KmMotoView.setText(Integer.toString(Km_Utente));
                    // The cursor and helper are closed before the early return, because the
                    // closing code after the loop is skipped on a match.
                    cursor_Utente.close();
                    dbUtenteHelper.close();
                    return;
                }

            } while (cursor_Utente.moveToNext());
        }
        cursor_Utente.close();
        dbUtenteHelper.close();

    }


    //**************************************************
    //REGISTRA DATI BASE
    //**************************************************



    public void scrivi_dati_base() {
        // Writes one service item from the shared fields, using a new helper that is closed after
        // each insert. Callers must set all five fields before calling it.
        dbBaseHelper = new DbBaseHelper(context);
        sqLiteBaseHelper = dbBaseHelper.getWritableDatabase();

        dbBaseHelper.Inserisci_voce( Targa_Attiva,  Tipo_Moto,  Categoria,  Intervento,  Km_programmato, sqLiteBaseHelper);
        dbBaseHelper.close();

    }

    /**
     * Builds the return Intent from the shared fields, starts A_1_1_MainActivity and closes this
     * screen. Moto, Modello and Tipo_Moto may be null in registration mode when no row was read.
     */
    public void RitornaInizio() {

        Intent MainAppActivity = new Intent(getApplicationContext(), A_1_1_MainActivity.class);


        // An empty string replaces null so the main screen always receives a non-null plate extra.
        if (Targa_Attiva==null){Targa_Attiva="";}
        MainAppActivity.putExtra("Targa_Attiva", Targa_Attiva);
        MainAppActivity.putExtra("Moto", Moto);
        MainAppActivity.putExtra("Modello", Modello);
        MainAppActivity.putExtra("Tipo_Moto", Tipo_Moto);
        MainAppActivity.putExtra("Km_Utente", Km_Utente);
        MainAppActivity.putExtra("Versione_X", Versione_X);

        startActivity(MainAppActivity);
        finish();
    }


    //****************************************************************
    //CANCELLA LA TARGA SELEZIONATA
    //****************************************************************



    private void Cancella_Dati_Base(String T_A) {
        // Deletes the service items stored under the Targa_Attiva field; the T_A argument is not
        // read.
        dbBaseHelper = new DbBaseHelper(context);
        sqLiteBaseHelper = dbBaseHelper.getWritableDatabase();
        dbBaseHelper.Cancella_dati_Targa( Targa_Attiva, sqLiteBaseHelper);
        dbBaseHelper.close();

    }

    /**
     * Deletes the owner row stored under the Targa_Attiva field; the T_U argument is not read.
     */
    private void Cancella_Dati_Utente(String T_U) {
        dbUtenteHelper = new DbUtenteHelper(context);
        sqLiteUtenteHelper = dbUtenteHelper.getWritableDatabase();
        dbUtenteHelper.Cancella_Utente( Targa_Attiva, sqLiteUtenteHelper);
    }

    /**
     * Unlike the two methods above, this one uses its T_I argument as the plate whose recorded
     * interventions are removed.
     */
    private void Cancella_Dati_Interventi(String T_I) {
        dbInterventiHelper = new DbInterventiHelper(context);
        sqLiteInterventi = dbInterventiHelper.getWritableDatabase();
        dbInterventiHelper.Cancella_Interventi_Targa(T_I, sqLiteInterventi);
    }
}
