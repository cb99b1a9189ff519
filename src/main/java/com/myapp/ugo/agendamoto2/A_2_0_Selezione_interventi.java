/*
 * Shows the maintenance categories for one vehicle plate as a list, and tints each of the first
 * seven rows by how close its most urgent job is to being due. onCreate reads the vehicle from the
 * launching intent. prepara_lista then builds parallel label, icon and code lists, calls
 * Carica_dati to score each category against the base table and the interventions table, and hands
 * the arrays to CustomList. The km label opens an inline box that saves a new dashboard km and
 * rebuilds the list; the date label sets the reference date passed to other screens; vai_categoria
 * routes a tapped row by its position. Shared state lives in fields, chiefly km_cruscotto,
 * data_aggiornata and the index-aligned lists.
 */
package com.myapp.ugo.agendamoto2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Keeps the active vehicle and the reference date in fields, so the click handlers, the list
 * builder and the risk helpers all read the same values.
 */
public class A_2_0_Selezione_interventi extends AppCompatActivity {

    private TextView txt_num_targa;
    /**
     * Km read from the user table by Carica_dati for the active plate; it only feeds the label at
     * start-up, while km_cruscotto drives the risk math.
     */
    private int Km_suContaKm;
    private String Targa_Attiva;
    private String Tipo_Moto;
    private String Moto;
    private String Modello;
    /**
     * These lists run parallel to codici_categoria: entry i of each one belongs to list row i.
     */
    ArrayList<String> categoria_lista = new ArrayList<>();
    ArrayList<String> codici_categoria = new ArrayList<>();
    ArrayList<String> nome_immagine = new ArrayList<>();
    private Typeface Font_Km;
    private Typeface Font_Testi;
    private RelativeLayout blocco_superiore;

    private ActionBar actionBar;
    private TextView home;
    private TextView info;
    private TextView km_moto;
    private TextView cambio_data;
    /**
     * Last date chosen in the picker, in DatePicker form with a zero-based month; all three stay 0
     * until onDateSet runs.
     */
    private int mAnno, mMese, mGiorno;
    private ListView lista;

    private TextView kmkm;
    private TextView txt_moto;
    private TextView txt_nome_modello;
    /**
     * Reference date as day/month/year text with a two-digit day and month; it is sent to the
     * detail screens and is the today value for deadline scoring.
     */
    private String data_aggiornata;

    private LinearLayout pagina_scheda;
    private RelativeLayout griglia_pulsanti;
    /**
     * Inline km editor, inflated once in onCreate and attached to pagina_scheda on first use.
     */
    private View box_km;

    ArrayList<Integer> immagine_lista = new ArrayList<>();
    /**
     * Risk percent for rows 0 to 6, rebuilt by Carica_dati on every list rebuild.
     */
    ArrayList<Integer> rischio_lista = new ArrayList<>();
    /**
     * Label of the most urgent job per scored row, left as an empty string when no job scored
     * above 0.
     */
    private ArrayList<String> intervento_a_rischio;
    /**
     * Reassigned on every pass of the Carica_dati loop and closed at the end of that pass.
     */
    DbBaseHelper dbBaseHelper;
    SQLiteDatabase sqlite;

    /**
     * Dashboard km, first taken from the Km_Utente extra and replaced by each save in the km box;
     * the risk helpers subtract recorded km from it.
     */
    private int km_cruscotto;


    /**
     * True once box_km has been added to pagina_scheda; adding a view that already has a parent
     * throws, so later opens only make it visible.
     */
    private boolean boo_box_cancella = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_2_0);


        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setSubtitle(getString(R.string.Registrazione_interventi));

        // The launcher must supply all five extras; the plate arrives under the key targa but
        // leaves this screen as Targa or Targa_Attiva.
        Moto = getIntent().getExtras().getString("Moto");
        Modello = getIntent().getExtras().getString("Modello");
        Targa_Attiva = getIntent().getExtras().getString("targa");
        km_cruscotto = getIntent().getExtras().getInt("Km_Utente");
        Tipo_Moto = getIntent().getExtras().getString("Tipo_Moto");

        Font_Testi = Typeface.createFromAsset(getAssets(), "brandon_light.ttf");

        pagina_scheda = findViewById(R.id.pagina_scheda);
        blocco_superiore = findViewById(R.id.blocco_superiore);
        griglia_pulsanti = findViewById(R.id.griglia_pulsanti);



        kmkm = findViewById(R.id.kmkm);

        Font_Km = Typeface.createFromAsset(getAssets(), "Caviar_Bold.ttf");


        txt_num_targa = findViewById(R.id.txt_num_targa);
        txt_num_targa.setText(Targa_Attiva);

        txt_moto = findViewById(R.id.txt_moto);
        txt_moto.setText(Moto);

        txt_nome_modello = findViewById(R.id.txt_nome_modello);
        txt_nome_modello.setText(Modello);

        cambio_data = findViewById(R.id.cambio_data);
        km_moto = findViewById(R.id.km_moto);
        lista = findViewById(R.id.lista);
        home = findViewById(R.id.home);
        info = findViewById(R.id.info);
        home.setTypeface(Font_Testi);
        info.setTypeface(Font_Testi);

        // Starts the reference date at the value Calendario.data gives; only the date picker
        // changes it afterwards.
        Calendario oggi = new Calendario();
        data_aggiornata = oggi.data();

        cambio_data.setText(data_aggiornata);



        LayoutInflater inflater = getLayoutInflater();
        // Inflated with pagina_scheda as parent for its layout params but not attached, so the
        // editor stays off screen until vai_cambia_km adds it.
        box_km = inflater.inflate(R.layout.box_km, pagina_scheda, false);

        // Must run before the km label is formatted below, because Carica_dati, called inside, is
        // what sets Km_suContaKm.
        prepara_lista();


        Font_Km = Typeface.createFromAsset(getAssets(), "Digital.ttf");

        km_moto.setTypeface(Font_Km);

        // Grouping pattern with no decimals, so 23456 shows as 23,456, using the grouping sign of
        // the default locale.
        DecimalFormat df = new DecimalFormat("#,###,###");
        String Km_g = df.format(Km_suContaKm);
        km_moto.setText(Km_g);

        // Passes the tapped position on, because vai_categoria routes by position and not by the
        // label text.
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final String item = (String) parent.getItemAtPosition(position);

                vai_categoria(item, position);

            }
        });

        // Opens the inline editor; the list is rebuilt here and again after a save, so the rows
        // then reflect the new km_cruscotto.
        km_moto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vai_cambia_km();
                prepara_lista();

            }
        });

        cambio_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vai_cambio_data();


            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vai_info();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ritorna();
            }
        });


    }


    /**
     * Swaps the screen to the km editor by hiding the list, header and buttons, then wires its
     * save and cancel buttons. The editor's views are found by id through the activity, so box_km
     * must be attached before these lookups run.
     */
    private void vai_cambia_km(){


        if(boo_box_cancella==false)pagina_scheda.addView(box_km);
        else box_km.setVisibility(View.VISIBLE);
        boo_box_cancella = true;

        lista.setVisibility(View.GONE);
        blocco_superiore.setVisibility(View.GONE);
        griglia_pulsanti.setVisibility(View.INVISIBLE);

        final TextView box_targa = findViewById(R.id.box_targa);
        final EditText new_km = findViewById(R.id.new_km);

        final TextView annulla_km = findViewById(R.id.annulla_km);
        final TextView salva_km = findViewById(R.id.salva_km);



        // Prefilled with the current dashboard km, so saving without edits keeps it.
        new_km.setText(String.valueOf(km_cruscotto));

        box_targa.setText(Targa_Attiva);

        salva_km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){


                // Writes the chosen km to the user table for the active plate and vehicle type.
                DbUtenteHelper targa_utente = new DbUtenteHelper(getApplicationContext());
                SQLiteDatabase KM_utente = targa_utente.getWritableDatabase();

                // An empty or non-numeric field keeps the current km.
                int nuovo_km;
                try {
                    nuovo_km = Integer.parseInt(new_km.getText().toString().trim());
                } catch (Exception e) {
                    nuovo_km = km_cruscotto;
                }

                targa_utente.Aggiorna_Km_Utente(0, Targa_Attiva, nuovo_km, Tipo_Moto, KM_utente);


                nascondi();

                // Colours the label by the direction of the change: 15000 lowered to 14500 turns
                // red, while the same or a higher value turns blue.
                if(nuovo_km<km_cruscotto){

                    km_moto.setTextColor(getResources().getColor(R.color.rosso));


                }else{
                    km_moto.setTextColor(getResources().getColor(R.color.blu));

                }

                // Assigned only after the colour check above, which needs the old value.
                km_cruscotto = nuovo_km;

                DecimalFormat df = new DecimalFormat("#,###,###");
                String Km_g = df.format(km_cruscotto);

                km_moto.setText(Km_g);

                // Rebuilds the rows so every risk percent is computed from the new km.
                prepara_lista();


            }
        });

        // Cancel only restores the views; nothing is written and km_cruscotto is unchanged.
        annulla_km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                nascondi();

            }
        });
    }

    /**
     * Reverses vai_cambia_km: shows the list, header and buttons again and hides the editor
     * without detaching it.
     */
    private void nascondi(){
        lista.setVisibility(View.VISIBLE);
        blocco_superiore.setVisibility(View.VISIBLE);
        griglia_pulsanti.setVisibility(View.VISIBLE);
        box_km.setVisibility(View.GONE);
    }


    /**
     * Opens a date picker preset to data_aggiornata, which Calendario splits into year, month and
     * day; the choice comes back through mDateSetListener.
     */
    private void vai_cambio_data() {

        String data = data_aggiornata;
        Calendario data_attiva = new Calendario();
        int anno = data_attiva.int_anno(data);
        int mese = data_attiva.int_mese(data);
        int giorno = data_attiva.int_giorno(data);

        DatePickerDialog VaiaData = new DatePickerDialog(this, mDateSetListener, anno, mese, giorno);
        VaiaData.show();
    }

    /**
     * Stores the picked date and reformats the label, but does not rebuild the list, so deadline
     * bands keep the previous reference date until prepara_lista runs again.
     */
    protected DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int anno,
                                      int mese, int giorno) {
                    mAnno = anno;
                    mMese = mese;
                    mGiorno = giorno;
                    updateDisplay();
                }
            };

    /**
     * Builds data_aggiornata from the picked fields and pads day and month to two digits.
     * DatePicker months are zero-based, so mMese is shifted by one: day 5 with mMese 2 gives 05/03
     * followed by mAnno.
     */
    private void updateDisplay() {


        String giorni = "";
        String mesi = "";

        if(mGiorno<10) {
            giorni = "0" + String.valueOf(mGiorno);
        }else{

            giorni = String.valueOf(mGiorno);
        }


        // Tests the shifted month, so index 8 becomes 09 while index 9 becomes 10.
        if(mMese+1<10) {

            mesi = "0" + String.valueOf(mMese + 1);
        }else {
            mesi = String.valueOf(mMese + 1);
        }



        data_aggiornata = (giorni) + "/"
                + mesi + "/" + mAnno;
        cambio_data.setText(data_aggiornata);

    }


    /**
     * Builds a picker preset to the last picked fields, which are all 0 before any date has been
     * chosen.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, mDateSetListener, mAnno, mMese, mGiorno);
    }


    /**
     * Opens the status screen for the active vehicle, sending only the plate and the vehicle type.
     */
    private void vai_info(){
        final Intent situazione = new Intent(getApplicationContext(), A_2_2_0_Situazione.class);

        situazione.putExtra("Targa_Attiva", Targa_Attiva);
        situazione.putExtra("Tipo_Moto", Tipo_Moto);



        onPause();
        startActivity(situazione);
    }


    /**
     * Returns to the start screen and hands back the vehicle and the current km_cruscotto, so a km
     * saved here carries over; Versione_X is sent as true.
     */
    private void Ritorna(){
        final Intent pagina_iniziale = new Intent(getApplicationContext(), A_1_1_MainActivity.class);


        pagina_iniziale.putExtra("Targa_Attiva", Targa_Attiva);
        pagina_iniziale.putExtra("Moto", Moto);
        pagina_iniziale.putExtra("Modello", Modello);
        pagina_iniziale.putExtra("Tipo_Moto", Tipo_Moto);
        pagina_iniziale.putExtra("Km_Utente", km_cruscotto);
        pagina_iniziale.putExtra("Versione_X", true);
        finish();

        startActivity(pagina_iniziale);
        finish();

    }


    /**
     * Routes by list position. Positions 0 to 5 open B_1_3_Generale, 6 opens deadlines, 7 opens a
     * map search for fuel, and 8 opens costs. Reordering codici_categoria changes the targets.
     */
    private void vai_categoria(String Categoria, int posizione) {


        // Rows 0 to 5 share one detail screen, which tells them apart by the intervento code.
        if(posizione<=5){


            final Intent generale = new Intent(getApplicationContext(), B_1_3_Generale.class);
            generale.putExtra("Targa", Targa_Attiva);
            generale.putExtra("intervento", codici_categoria.get(posizione));
            generale.putExtra("Km", km_cruscotto);
            generale.putExtra("Tipo_Moto", Tipo_Moto);
            generale.putExtra("Moto", Moto);
            generale.putExtra("Modello", Modello);
            generale.putExtra("data_aggiornata", data_aggiornata);


            startActivity(generale);
        }


        if(posizione==6){


            final Intent scadenze = new Intent(getApplicationContext(), B_1_3_Scadenze.class);
            scadenze.putExtra("Targa", Targa_Attiva);
            scadenze.putExtra("intervento", codici_categoria.get(posizione));
            scadenze.putExtra("Km", km_cruscotto);
            scadenze.putExtra("Tipo_Moto", Tipo_Moto);
            scadenze.putExtra("Moto", Moto);
            scadenze.putExtra("Modello", Modello);
            scadenze.putExtra("data_aggiornata", data_aggiornata);
            startActivity(scadenze);
        }

        // Row 7 sends no vehicle data; it opens a geo URI search for gas stations, and setPackage
        // limits the intent to the Google Maps app.
        if(posizione==7){
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=gas_station");
            Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        }


        // Row 8 carries the COSTI code to the costs screen with the same extras the other screens
        // get.
        if(posizione==8){
            final Intent costi = new Intent(getApplicationContext(), B_1_3_Costi.class);
            costi.putExtra("Targa", Targa_Attiva);
            costi.putExtra("intervento", codici_categoria.get(posizione));
            costi.putExtra("Km", km_cruscotto);
            costi.putExtra("Tipo_Moto", Tipo_Moto);
            costi.putExtra("Moto", Moto);
            costi.putExtra("Modello", Modello);
            costi.putExtra("data_aggiornata", data_aggiornata);

            startActivity(costi);
        }


    }

    /**
     * Rebuilds every list from empty, so it can be called again after a km change without piling
     * up duplicate entries. Index i of codici_categoria, categoria_lista, immagine_lista and nome_immagine
     * must describe the same row, because vai_categoria and getView rely on that position.
     */
    private void prepara_lista(){

        categoria_lista = new ArrayList<>();
        immagine_lista = new ArrayList<>();
        nome_immagine = new ArrayList<>();
        codici_categoria = new ArrayList<>();


        // Fixed order that vai_categoria and the loop in Carica_dati depend on: positions 0 to 6
        // are scored for risk, while 7 and 8 are not.
        codici_categoria.add("OLIO_e_FILTRI");
        codici_categoria.add("PNEUMATICI");
        codici_categoria.add("FRENI");
        codici_categoria.add("MOTORE");
        codici_categoria.add("TRASMISSIONE");
        codici_categoria.add("MyOfficina");
        codici_categoria.add("Scadenza");
        codici_categoria.add("RIFORNIMENTO");
        codici_categoria.add("COSTI");


        // Each block below adds one row's label, icon resource and icon name, in the same order as
        // the codes above.
        categoria_lista.add(getResources().getString(R.string.Olio_e_filtri));
        immagine_lista.add(R.mipmap.olio_filtro);
        nome_immagine.add("olio_filtro");

        categoria_lista.add(getResources().getString(R.string.Gomme));
        immagine_lista.add(R.mipmap.gomme);
        nome_immagine.add("gomme");

        categoria_lista.add(getResources().getString(R.string.Freni));
        immagine_lista.add(R.mipmap.freni);
        nome_immagine.add("freni");

        categoria_lista.add(getResources().getString(R.string.Motore));
        immagine_lista.add(R.mipmap.motore);
        nome_immagine.add("motore");

        // The transmission label is fixed, but its icon follows Tipo_Moto: chain for M_Catena,
        // belt icon for M_Cinghia and SCOOTER, shaft icon for M_Cardano and ic_auto for Auto.
        // Tipo_Moto must not be null, since compareTo is called on it.
        categoria_lista.add(getResources().getString(R.string.trasmissione));
        if(Tipo_Moto.compareTo("M_Catena")==0){
        immagine_lista.add(R.mipmap.catena);
        nome_immagine.add("catena");}
        if(Tipo_Moto.compareTo("M_Cinghia")==0){
        immagine_lista.add(R.mipmap.ic_cinghia_scooter);
        nome_immagine.add("ic_cinghia_scooter");}

        if(Tipo_Moto.compareTo("SCOOTER")==0){
        immagine_lista.add(R.mipmap.ic_cinghia_scooter);
        nome_immagine.add("ic_cinghia_scooter");}

        if(Tipo_Moto.compareTo("M_Cardano")==0){
        immagine_lista.add(R.mipmap.olio_cardano);
        nome_immagine.add("olio_cardano");}

        if(Tipo_Moto.compareTo("Auto")==0){
        immagine_lista.add(R.mipmap.ic_auto);
        nome_immagine.add("auto");}


        categoria_lista.add(getResources().getString(R.string.La_mia_officina));
        immagine_lista.add(R.mipmap.my_officina);
        nome_immagine.add("my_officina");

        categoria_lista.add(getResources().getString(R.string.scadenze));
        immagine_lista.add(R.mipmap.calendario);
        nome_immagine.add("calendario");

        categoria_lista.add(getResources().getString(R.string.rifornimento));
        immagine_lista.add(R.mipmap.mappa2);
        nome_immagine.add("mappa2");

        categoria_lista.add(getResources().getString(R.string.Gestione_costi));
        immagine_lista.add(R.mipmap.euro);
        nome_immagine.add("euro");

        // Must run after codici_categoria is filled, and before the arrays are built, because it rebuilds
        // rischio_lista and intervento_a_rischio.
        Carica_dati();

        // The adapter takes arrays, so each list is copied into an array of its own size.
        String[] values4= new String[categoria_lista.size()];
        String[] categoria= categoria_lista.toArray(values4);

        String[] values5= new String[nome_immagine.size()];
        String[] _image= nome_immagine.toArray(values5);

        Integer[] values6= new Integer[immagine_lista.size()];
        Integer[] _immagine= immagine_lista.toArray(values6);

        Integer[] values7= new Integer[rischio_lista.size()];
        Integer[] _rischio= rischio_lista.toArray(values7);

        String[] values8= new String[intervento_a_rischio.size()];
        String[] intervento_rischio= intervento_a_rischio.toArray(values8);

        // Setting a new adapter replaces the rows on screen, which is how every rebuild reaches
        // the display.
        CustomList adapter = new CustomList(this, categoria, _immagine, _rischio, intervento_rischio);
        lista.setAdapter(adapter);

    }

    /**
     * Row adapter for the category list: every position gets its label and icon, and positions 0
     * to 6 also get a border colour, progress bar and job label chosen from the risk percent.
     */
    public class CustomList extends ArrayAdapter<String> {
        private final Activity context;
        private final String[] categoria;
        private final Integer[] _immagine;//Array
        private final Integer[] _rischio;//Array
        private final String[] intervento_rischio;

        public CustomList(Activity Context, String[] categoria, Integer[] _image, Integer[] _rischio, String[] intervento_rischio) {
            super(Context, R.layout.righe_2_0, categoria);
            this.context = Context;
            this.categoria = categoria;
            this._immagine = _image;
            this._rischio = _rischio;
            this.intervento_rischio = intervento_rischio;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A fresh row is inflated on every call, so no state from an earlier position carries
            // over.
            View rowView = inflater.inflate(R.layout.righe_2_0, null, true);
            ImageView imageView = rowView.findViewById(R.id.image);
            TextView no_txt = rowView.findViewById(R.id.testo);
            LinearLayout Bordo = rowView.findViewById(R.id.bordo);
            TextView Intervento = rowView.findViewById(R.id.intervento);
            ProgressBar my_progress = rowView.findViewById(R.id.progressBar);

            no_txt.setTypeface(Font_Testi);
            Intervento.setTypeface(Font_Testi);

            no_txt.setText(categoria[position]);
            imageView.setBackgroundResource(_immagine[position]);

            // Only the first seven rows have risk data, matching the seven entries that
            // Carica_dati produces.
            if(position < 7) {
                Intervento.setText(intervento_rischio[position]);

                // Three bands apply. Up to 80 is green with only the bar shown; 81 to 91 is orange
                // with the job name in black; above 91 is red with the name in red. A deadline
                // scored 100 is red, 90 is orange and 50 is green.
                if (_rischio[position] <= 80) {
                    Bordo.setBackgroundResource(R.drawable.bordo_verde);
                    Intervento.setVisibility(View.INVISIBLE);
                    my_progress.setVisibility(View.VISIBLE);
                    my_progress.setProgress(_rischio[position]);

                } else if ((_rischio[position] > 80) & (_rischio[position] <= 91)) {
                    Bordo.setBackgroundResource(R.drawable.bordo_arancione);
                    Intervento.setVisibility(View.VISIBLE);
                    Intervento.setTextColor(getResources().getColor(R.color.nero));
                    int progressBarColor = getResources().getColor(R.color.rosso_chiaro);
                    // SRC_IN recolours the bar's drawable with the band colour while keeping its
                    // shape.
                    my_progress.getProgressDrawable().setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
                    my_progress.setProgress(_rischio[position]);

                } else if (_rischio[position] > 91) {
                    Bordo.setBackgroundResource(R.drawable.bordo_rosso);
                    Intervento.setVisibility(View.VISIBLE);
                    Intervento.setTextColor(getResources().getColor(R.color.rosso));
                    int progressBarColor = Color.RED;
                    my_progress.getProgressDrawable().setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
                    my_progress.setProgress(_rischio[position]);

                }
            }else {
                // Rows 7 and 8 get a black border and no bar.
                Bordo.setBackgroundResource(R.drawable.bordo_nero);
                Intervento.setVisibility(View.INVISIBLE);
                my_progress.setVisibility(View.GONE);
            }

            return rowView;
        }
    }

    /**
     * Reads the dashboard km for the active plate and then fills rischio_lista and
     * intervento_a_rischio, one entry for each of the first seven codici_categoria keys. It must run after
     * codici_categoria is rebuilt, because it reads codici_categoria.get(j) for j from 0 to 6.
     */
    private void Carica_dati(){

        // Scans every user row; the last row whose plate (column 4) matches sets Km_suContaKm from
        // column 6, and the value is left unchanged when none matches.
        DbUtenteHelper targa_utente = new DbUtenteHelper(getApplicationContext());
        SQLiteDatabase KM_utente = targa_utente.getReadableDatabase();
        Cursor cursor_km = targa_utente.Dati_UtenteQuery(KM_utente);
        if (cursor_km.moveToFirst()) {
            do {
                String TARGA_LETTA = cursor_km.getString(4);
                if(TARGA_LETTA.compareTo(Targa_Attiva)==0) {
                    Km_suContaKm = cursor_km.getInt(6);
                }
            } while(cursor_km.moveToNext());
        }
        cursor_km.close();
        targa_utente.close();

        rischio_lista = new ArrayList<>();
        intervento_a_rischio = new ArrayList<>();

        // For each scored category j, walks the whole base table and keeps the highest percent
        // among the rows for the active plate whose category equals codici_categoria.get(j).
        for(int j=0;j<7;j++) {
            int perc_max = 0;
            int scadenza_limite = 0;

            String intervento = codici_categoria.get(j);

            dbBaseHelper = new DbBaseHelper(getApplicationContext());
            sqlite = dbBaseHelper.getReadableDatabase();

            // Placeholder, so that set(j, ...) below has a slot to replace; it stays empty if no
            // job scores above 0.
            intervento_a_rischio.add("");

            Cursor datiBase = dbBaseHelper.DatiBaseQuery(sqlite);
            if (datiBase.moveToFirst()) {
                do {
                    String Targa_letta = datiBase.getString(0);
                    String tipo_moto = datiBase.getString(1);
                    String individua_intervento = datiBase.getString(2);
                    String individua_codice = datiBase.getString(3);
                    int km_Intervento = datiBase.getInt(4);

                    if ((Targa_letta.compareTo(Targa_Attiva) == 0)){
                        if ((individua_intervento.compareTo(intervento) == 0)) {


                            // Deadline rows are scored by days and keep their raw code as the
                            // label; all other rows are scored by km and get a translated label.
                            if (individua_intervento.compareTo("Scadenza") == 0) {
                                int perc = trova_scadenza_critico(Targa_Attiva, individua_intervento, individua_codice);
                                if(perc>scadenza_limite){
                                    scadenza_limite=perc;
                                    perc_max = perc;
                                    intervento_a_rischio.set(j, individua_codice);
                                }


                            } else {
                                int scarto_km = trova_critico(Targa_Attiva, intervento, individua_codice, j);
                                // percentuale dell'intervallo di km gia' percorsa
                                double gg = 100.0 / (double)km_Intervento * (double)scarto_km;

                                // Truncated toward zero: an interval of 6000 with 5100 km since
                                // the last record gives 85.0 and then 85, which is orange, while
                                // 4800 km gives 80, still green.
                                int dd = (int) gg;
                                // The test is strictly greater, so on a tie the first row read
                                // keeps the label.
                                if (dd > perc_max) {
                                    perc_max = dd;
                                    String traduco_codice = traduci_intervento(individua_codice);
                                    intervento_a_rischio.set(j, traduco_codice);
                                }
                            }
                        }
                    }
                } while (datiBase.moveToNext());
            }
            // Appended for every index, so rischio_lista stays aligned with codici_categoria even when the
            // base table is empty.
            rischio_lista.add(perc_max);
            datiBase.close();
            dbBaseHelper.close();
        }
    }

    /**
     * Maps a stored Italian job code to its string resource for display; any code not in the list
     * is returned unchanged. For example Candele returns the R.string.Candele text, while an
     * unlisted code comes back exactly as given.
     */
    private String traduci_intervento(String codice){
        String intervento_tradotto = "";

        if(codice.compareTo("Registrazione catena")==0)intervento_tradotto = getString(R.string.Regolazione_catena);

        if(codice.compareTo("Manutenz. cardano")==0)intervento_tradotto = getString(R.string.Manutenz_cardano);

        if(codice.compareTo("Olio motore")==0)intervento_tradotto = getString(R.string.Olio_motore);

        if(codice.compareTo("Filtro olio")==0)intervento_tradotto = getString(R.string.Filtro_olio);

        if(codice.compareTo("Filtro aria")==0)intervento_tradotto = getString(R.string.Filtro_aria);

        if(codice.compareTo("Olio alla catena")==0)intervento_tradotto = getString(R.string.Olio_alla_catena);

        if(codice.compareTo("Freni Anteriori")==0)intervento_tradotto = getString(R.string.Freni_Anteriori);

        if(codice.compareTo("Freni Posteriori")==0)intervento_tradotto = getString(R.string.Freni_Posteriori);

        if(codice.compareTo("Freni Olio")==0)intervento_tradotto = getString(R.string.Freni_Olio);

        if(codice.compareTo("Catena")==0)intervento_tradotto = getString(R.string.Catena);

        if(codice.compareTo("Corona")==0)intervento_tradotto = getString(R.string.Corona);

        if(codice.compareTo("Pignone")==0)intervento_tradotto = getString(R.string.Pignone);

        if(codice.compareTo("Cinghia")==0)intervento_tradotto = getString(R.string.Cinghia);

        if(codice.compareTo("Frizione")==0)intervento_tradotto = getString(R.string.Frizione);

        if(codice.compareTo("Gomma Anteriore")==0)intervento_tradotto = getString(R.string.Gomma_Anteriore);

        if(codice.compareTo("Gomma Posteriore")==0)intervento_tradotto = getString(R.string.Gomma_Posteriore);

        if(codice.compareTo("Candele")==0)intervento_tradotto = getString(R.string.Candele);

        if(codice.compareTo("Frizione")==0)intervento_tradotto = getString(R.string.Frizione);

        if(codice.compareTo("Liquido raffreddamento")==0)intervento_tradotto = getString(R.string.Liquido_raffreddamento);



        // When no test matched, intervento_tradotto is still the same empty literal, so the
        // original code is returned.
        if(intervento_tradotto!="")codice = intervento_tradotto;
        return codice;
    }


    /**
     * Scores a dated deadline for the plate by going through the rows from Query_Targa_Intervento.
     * It keeps the day count of the last row that matches plate, category and code, then maps that
     * count to a band value. If the cursor has no rows at all, it returns 0.
     */
    private int trova_scadenza_critico(String Targa, String intervento, String scadenza) {
        int intervalli_scadenze4 = 0;
        int intervalli_scadenze5 = 0;
        int percentuale = 0;

        DbInterventiHelper targa_moto4 = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase targa_moto_base4 = targa_moto4.getReadableDatabase();
        Cursor cursor4 = targa_moto4.Query_Targa_Intervento(targa_moto_base4, Targa, scadenza);

        if (cursor4.moveToFirst()) {
            int diff_giorni = 0;
            do {

                String TARGA_LETTA = cursor4.getString(0);
                String INTERVENTO_LETTO = cursor4.getString(1);
                String COD_INT_LETTO = cursor4.getString(2);

                if (TARGA_LETTA.compareTo(Targa) == 0 && INTERVENTO_LETTO.compareTo(intervento) == 0 && COD_INT_LETTO.compareTo(scadenza) == 0) {
                    intervalli_scadenze4 = cursor4.getInt(3);
                    intervalli_scadenze5 = cursor4.getInt(4);
                    String data_record = cursor4.getString(5);
                    Calendario attuale = new Calendario();
                    // Day count between the reference date and the row's stored date; a later
                    // matching row overwrites an earlier one.
                    diff_giorni = attuale.calcola_diff_giorni(data_aggiornata, data_record);
                }
            } while (cursor4.moveToNext());

            // meno giorni mancano alla scadenza, piu' alta la criticita'
            if(diff_giorni>=90)percentuale = 50;
            // The bands meet at 90: 120 days gives 50, exactly 90 gives 90 because this test runs
            // after the one above, and 60 also gives 90. If rows exist but none matches,
            // diff_giorni stays 0 and the result is 100.
            if((diff_giorni>35) && (diff_giorni<=90))percentuale = 90;
            // 35 days or fewer counts as 100, which lands in the red band in getView.
            if(diff_giorni<=35)percentuale = 100;
        }
        cursor4.close();
        targa_moto4.close();

        return percentuale;

    }



    /**
     * Returns the km travelled since the latest service for this plate, category and code, by
     * subtracting the highest matching km_record from km_cruscotto. With records at 12000 and
     * 18000 and a dashboard of 21000, the result is 3000. With no matching row it returns
     * km_cruscotto itself, as if the job had never been done.
     */
    private int trova_critico(String Targa, String intervento, String codice,int indice) {
        int trovato = 0;
        int scarto_km = 0;
        int past_km_inserito = 0;
        int scadenza_anni = 0;

        int km_record_uguale = 0;
        int km_record = 0;

        DbInterventiHelper targa3 = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase targa_base3 = targa3.getReadableDatabase();
        past_km_inserito = km_cruscotto;

        Cursor cursor3 = targa3.Query_Targa_Intervento(targa_base3, Targa, codice);

        if (cursor3.moveToFirst()) {
            do {

                String TARGA_LETTA = cursor3.getString(0);
                String INTERVENTO_LETTO = cursor3.getString(1);
                String COD_INT_LETTO = cursor3.getString(2);


                if (TARGA_LETTA.compareTo(Targa) == 0 && INTERVENTO_LETTO.compareTo(intervento) == 0 && COD_INT_LETTO.compareTo(codice) == 0) {
                    km_record = cursor3.getInt(3);

                    scadenza_anni = cursor3.getInt(4);

                    // Only a higher km replaces the saved one, so row order does not matter; a
                    // match recorded at 0 km still counts as found but leaves the gap at 0.
                    if (km_record > km_record_uguale) {
                        km_record_uguale = km_record;

                        scarto_km = past_km_inserito - km_record_uguale;
                        trovato = 1;
                    } else {
                        trovato = 1;
                    }
                }
            } while (cursor3.moveToNext());
        }
        cursor3.close();
        targa3.close();

        if(trovato==1) return scarto_km;
        else return past_km_inserito;


    }
    }
