/*
 * Shows a maintenance status list for one plate. onCreate reads the user, base-maintenance and
 * performed-intervention databases. For each base item of that plate it computes a usage
 * percentage: km travelled since the matching intervention against its programmed interval or, for
 * Scadenza categories, months left to a stored date. It then picks a colour, traffic-light icon,
 * label and image. Rows go to a temporary database, are read back in that database's query order
 * into the list, then deleted; the static title and tipo lists follow the same order, so a tapped
 * position opens the intervention list for that entry.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Most fields below are scratch state for the row loop in onCreate and for Calcola_Scadenze, which
 * reads and writes them directly instead of taking parameters and returning values.
 */
public class A_2_2_0_Situazione extends AppCompatActivity implements AdapterView.OnItemClickListener {

    Context context = this;
    Toast toast;
    ListView listView;
    /**
     * Static, so the value outlives a single opening of the screen; finish sets it to null, and
     * inside the row loop it is assigned only when an icon rule matches.
     */
    public static Integer imageId = R.mipmap.olio_filtro;
    public static Integer imageTipo;
    /**
     * Traffic-light icon for the row being computed; the rischio thresholds in onCreate set it
     * again for each row.
     */
    public static Integer semaforo = R.mipmap.semaforo_verde;
    private double rischio;
    private double rischio_data;
    private int colRischio = 0;
    private static int colore_rischio;
    protected int mesi_di_scadenza;
    private int Utilizzati;
    private String data_aggiornata;
    private TextView titolo;
    private TextView testo_info;
    private int Km_Utente;
    private boolean intervento_trovato ;
    /**
     * title and tipo are static and are filled by Ordina_temporaneo in the same order as rowItems,
     * so onItemClick can look up a tapped position in them; they are cleared before each fill and
     * on exit.
     */
    private static final ArrayList title = new ArrayList();
    private static final ArrayList tipo = new ArrayList();
    private static final ArrayList colore = new ArrayList();
    private static Integer foto;
    String voce_Title;
    String voce_Tipo;
    private String Mese;
    private String Giorno;
    private String Tipo_Base;
    private String Categoria_BASE;
    private String Categoria_INTER;
    private String Targa_INTER;
    private String Intervento_BASE;
    private String Intervento_INTER;
    private String Data_Inter;
    private int Km_interventi_INTER;
    private int Km_programmato_INTER;
    private int Max_Km_INTER;
    private int DaEseguire_a_Km;
    private String Intervento_OK;
    private String Categoria_Ok;
    private int Km_intervento_BASE;
    private int Km_Intervento_vuoto;
    private int Km_suContaKm;
    private int Eseguito;
    private String Targa_Base;
    private String Targa_Utente;
    private String Targa_Attiva;
    private String Tipo_Moto_Utente;
    private String Tipo_Moto;
    private String desc;
    private String uso_perc;
    String Km_percorsi ;
    private String myoff1;
    private String myoff2;
    private String myoff3;
    private String my_officina;
    String Traduci_intervento;
    String Olio_motore;
    String Filtro_olio;
    String Filtro_aria;
    String Gomma_Anteriore;
    String Gomma_Posteriore;
    String Olio_alla_catena;
    String Regolazione_catena;
    String Manutenz_cardano;
    String Freni_Anteriori;
    String Freni_Posteriori;
    String Freni_Olio;
    String Catena;
    String Corona;
    String Pignone;
    String Cinghia;
    String Candele;
    String Frizione;
    String Liquido_raffreddamento;
    String nessuna_manutenzione;

    Typeface Font_Testi;

    Cursor cursorUtente;
    Cursor cursor_BASE;
    Cursor cursor_INTER;
    Cursor cursor_Temp;
    DbUtenteHelper dbUtenteHelper;
    DbBaseHelper datiBaseHelper;
    DbInterventiHelper dati_interventiHelper;
    DbTemp_Helper dbTemp_helper;
    SQLiteDatabase sqLiteUtente;
    SQLiteDatabase sqLiteBase;
    SQLiteDatabase sqLiteDati_Interventi;
    SQLiteDatabase sqLiteTempHelper;
    List<A_2_2_2_RowItem> rowItems;


    protected int mAnno;
    protected int mMese;
    protected int mGiorno;

    /**
     * Everything is computed here in one pass. The date is formatted first because
     * Calcola_Scadenze parses data_aggiornata. The odometer km is read before the base loop
     * because usage is measured against it. The temporary database is closed before
     * Ordina_temporaneo reopens it to read the rows back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_2_2);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);

        // Both extras are expected; getExtras() returns null for an intent without extras and this
        // line would then throw. Tipo_Moto may be replaced below by the value in the user record.
        Targa_Attiva = getIntent().getExtras().getString("Targa_Attiva");
        Tipo_Moto = getIntent().getExtras().getString("Tipo_Moto");

        rowItems = new ArrayList<A_2_2_2_RowItem>();


        //// Traducenti delle manutenzioni base

        Olio_motore = getString(R.string.Olio_motore);
        Filtro_olio = getString(R.string.Filtro_olio);
        Filtro_aria = getString(R.string.Filtro_aria);
        Gomma_Anteriore= getString(R.string.Gomma_Anteriore);
        Gomma_Posteriore= getString(R.string.Gomma_Posteriore);
        Olio_alla_catena= getString(R.string.Olio_alla_catena);
        Regolazione_catena= getString(R.string.Regolazione_catena);
        Manutenz_cardano = getString(R.string.Manutenzione_cardano);
        Freni_Anteriori = getString(R.string.Freni_Anteriori);
        Freni_Posteriori = getString(R.string.Freni_Posteriori);
        Freni_Olio = getString(R.string.Freni_Olio);
        Catena = getString(R.string.Catena);
        Corona = getString(R.string.Corona);
        Pignone = getString(R.string.Pignone);
        Cinghia= getString(R.string.Cinghia);
        Frizione = getString(R.string.Frizione);
        Candele = getString(R.string.Candele);
        Liquido_raffreddamento =getString(R.string.Liquido_raffreddamento);
        // Reset for every base row later; an empty value means no specific translation has been
        // found yet, which the category fallbacks in the loop check for.
        Traduci_intervento = "";
        nessuna_manutenzione = getString(R.string.nessuna_manutenzione);
        my_officina = getString(R.string.La_mia_officina);
        Km_percorsi = getString(R.string.Km_percorsi);


        // The help text occupies the same area as the list and is shown only from the options
        // menu, with the list hidden while it is visible.
        testo_info = findViewById(R.id.info);
        testo_info.setVisibility(View.INVISIBLE);

        titolo = findViewById(R.id.titolo);

        Font_Testi = Typeface.createFromAsset(getAssets(), "CaviarDreams_Italic.ttf");
        String testo = Targa_Attiva + "; " +  getString(R.string.titolo_lista);
        titolo.setText(testo);



        // Today's date split into fields; the month is zero-based as returned by Calendar, and
        // updateDisplay adds one.
        final Calendar c = Calendar.getInstance();
        mAnno = c.get(Calendar.YEAR);
        mMese = c.get(Calendar.MONTH);
        mGiorno = c.get(Calendar.DAY_OF_MONTH);

        // Must run before the base loop, because Calcola_Scadenze splits data_aggiornata.
        updateDisplay();

        /// apro e leggo il database dell utente

        dbUtenteHelper = new DbUtenteHelper(this.getApplicationContext());
        sqLiteUtente = dbUtenteHelper.getReadableDatabase();

        // Columns read from this cursor: 4 plate, 6 odometer km, 7 vehicle type.
        cursorUtente = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtente);

        /// apro e leggo il database base delle manutenzioni

        datiBaseHelper = new DbBaseHelper(this.getApplicationContext());
        sqLiteBase = datiBaseHelper.getReadableDatabase();

        // Base rows are read by column index: 0 plate, 1 type, 2 category, 3 intervention name, 4
        // km interval. Rows whose plate differs from the active one are processed but never
        // written.
        cursor_BASE = datiBaseHelper.DatiBaseQuery_Global(Targa_Attiva,sqLiteBase);//// cursore su database base manutenzioni

        /// apro e leggo il database degli interventi eseguiti

        dati_interventiHelper = new DbInterventiHelper(this.getApplicationContext());
        sqLiteDati_Interventi = dati_interventiHelper.getReadableDatabase();

        // Columns used: 0 plate, 1 category, 2 intervention name, 3 km at which it was done, 4
        // programmed km, 5 date. The cursor is rewound for every base row, so the work grows as
        // base rows times intervention rows.
        cursor_INTER = dati_interventiHelper.InterventiQuery_Targa(sqLiteDati_Interventi,Targa_Attiva);///// cursore su database interventi





        // Kept open for the whole loop; every qualifying row is inserted through ScriviDatiTemp
        // with this same database handle.
        dbTemp_helper = new DbTemp_Helper(this.getApplicationContext());//// scrittura su database tempor
        sqLiteTempHelper = dbTemp_helper.getWritableDatabase();

// cerco la targa dell utente  attivo e leggo i km attualmente percorsi ///
        if (cursorUtente.moveToFirst()) {
            do {
                // The loop stops at the first user row whose plate equals the active one; if none
                // matches, Km_suContaKm stays 0 and Tipo_Moto keeps the value from the intent.
                Targa_Utente = cursorUtente.getString(4);
                if (Targa_Utente.compareTo(Targa_Attiva) == 0) {
                    Km_suContaKm =  cursorUtente.getInt(6);
                    Tipo_Moto = cursorUtente.getString(7);
                    TextView km_situaz = findViewById(R.id.km_situazione);
                    DecimalFormat myFormatter = new DecimalFormat("#,###,###");
                    String km_pass = myFormatter.format(Km_suContaKm);
                    km_situaz.setText(getString(R.string.Km_attuali)+"  " + km_pass);

                    setTitle(getString(R.string.app_name));

                    break;
                }} while (cursorUtente.moveToNext());
        }


        // One pass per base maintenance row: compute rischio, desc, colour, icons and label, then
        // write the row to the temporary database.
        if (cursor_BASE.moveToFirst()) {                    ///// scorro le manutenzioni base

            do {
                // These fields are shared across iterations, so they are reset here; Eseguito and
                // intervento_trovato in particular must start empty so a previous item's
                // intervention is not carried over to this one.
                Eseguito = 0;
                Max_Km_INTER = 0;
                rischio = 0;
                colore_rischio = 0;
                intervento_trovato = false;
                Intervento_OK = "";
                Intervento_INTER = null;
                desc = "";
                Categoria_Ok = "";
                uso_perc = "";
                myoff1 = "";
                myoff2 = "";
                myoff3 = "";
                Traduci_intervento = "";


                Targa_Base = cursor_BASE.getString(0);
                Tipo_Base = cursor_BASE.getString(1);
                Categoria_BASE = cursor_BASE.getString(2);
                Intervento_BASE = cursor_BASE.getString(3);
                Km_intervento_BASE = cursor_BASE.getInt(4);


                // Km_Intervento_vuoto takes the base interval only for rows of the active plate;
                // it is used when no intervention was recorded for the item.
                if (Targa_Base.compareTo(Targa_Attiva) == 0) {
                    Km_Intervento_vuoto = Km_intervento_BASE;
                }

                cursor_INTER.moveToFirst();

                if (cursor_INTER.moveToFirst()) {               /// sposto cursore dei dati interventi utente su primo record
                    do {         /// ciclo di lettura del database interventi effettuati per cercare la coppia di targa e tipo intervento
                        Targa_INTER = cursor_INTER.getString(0);
                        Categoria_INTER = cursor_INTER.getString(1);
                        Intervento_INTER = cursor_INTER.getString(2);
                        Data_Inter = cursor_INTER.getString(5);

                        // An intervention counts only when name, plate and category all equal the
                        // base row; every matching row is visited, not just the first.
                        if (Intervento_BASE.compareTo(Intervento_INTER) == 0 && Targa_Attiva.compareTo(Targa_INTER) == 0  && Categoria_BASE.compareTo(Categoria_INTER)==0){
                            Km_interventi_INTER = cursor_INTER.getInt(3);
                            Km_programmato_INTER = cursor_INTER.getInt(4);
                            Data_Inter = cursor_INTER.getString(5);

                            intervento_trovato = true;
                            DaEseguire_a_Km = Km_interventi_INTER + Km_programmato_INTER;
                            // Eseguito becomes the highest km among the matches seen so far, while
                            // Max_Km_INTER and rischio come from the current row, so the last
                            // matching row in cursor order decides the interval.
                            if (Eseguito < Km_interventi_INTER) {
                                Eseguito = Km_interventi_INTER;
                            }

                            Intervento_OK = Intervento_INTER;
                            Categoria_Ok = Categoria_BASE;
                            // Example: odometer 12,000 and latest service at 10,000 give
                            // Utilizzati 2,000; with a programmed interval of 5,000 the else
                            // branch below gives rischio 100 / 5000 * 2000 = 40.
                            Utilizzati = Km_suContaKm - Eseguito; //// km percorsi
                            Max_Km_INTER = Km_programmato_INTER;    ////  km programmati

                            // Categories Scadenza to Scadenza6 measure risk in months instead of
                            // km; Calcola_Scadenze reads the date from the cursor's current row,
                            // so it must be called while the cursor still points at this match.
                            if (Categoria_Ok.compareTo("Scadenza") == 0 || Categoria_Ok.compareTo("Scadenza1") == 0 || Categoria_Ok.compareTo("Scadenza2") == 0 || Categoria_Ok.compareTo("Scadenza3") == 0  ||Categoria_Ok.compareTo("Scadenza4") == 0  || Categoria_Ok.compareTo("Scadenza5") == 0 ||Categoria_Ok.compareTo("Scadenza6") == 0) {
                                /// rischio calcolato dai mesi alla scadenza
                                Calcola_Scadenze();

                                rischio = rischio_data;
                            }else {
                                rischio = 100 / (double) Max_Km_INTER * (double) Utilizzati;
                            }

                        }

                    } while (cursor_INTER.moveToNext());
                }


                // No recorded intervention: usage is the whole odometer against the base interval,
                // e.g. an interval of 6,000 with 4,500 km on the odometer gives 75%.
                if (intervento_trovato == false && Targa_Attiva.compareTo(Targa_Base) == 0) {///// se non ho trovato alcun intervento della tipo legato al tipo di Km percorsi per l utente attivo

                    rischio = 100 / (double) Km_Intervento_vuoto * (double) Km_suContaKm;

                    // --------------------------trasforma in %

                    DecimalFormat myFormatter = new DecimalFormat("#,###,###");
                    // The pattern has no decimal places, so the percentage is rounded to a whole
                    // number for display.
                    String i_formattato = myFormatter.format(rischio);

                    uso_perc = getString(R.string.uso) + "="+ i_formattato + "%";
                    desc = nessuna_manutenzione + i_formattato +"%";
                    // The threshold block below replaces this colour and icon, since one of its
                    // three branches matches any rischio that is not NaN.
                    colore_rischio = Color.GREEN;
                    semaforo = R.mipmap.attenzione_giallo;

                } else if (intervento_trovato == true && Targa_Attiva.compareTo(Targa_Base) == 0) {////// se ho trovato un intervento legato al tipo

                    // --------------------------trasforma in %
                    DecimalFormat myFormatter = new DecimalFormat("#,###,###");
                    // i_formattato holds the km travelled since the service, not the percentage;
                    // the percentage goes into uso_perc on the next line.
                    String i_formattato = myFormatter.format(Utilizzati);

                    uso_perc = getString(R.string.uso)+"="+myFormatter.format(rischio)+"%";

                    if (Categoria_Ok.compareTo("Scadenza") == 0 || Categoria_Ok.compareTo("Scadenza1") == 0|| Categoria_Ok.compareTo("Scadenza2") == 0|| Categoria_Ok.compareTo("Scadenza3") == 0|| Categoria_Ok.compareTo("Scadenza4") == 0 || Categoria_Ok.compareTo("Scadenza5") == 0|| Categoria_Ok.compareTo("Scadenza6") == 0) {
                        // A past deadline keeps the "Scaduto" text from Calcola_Scadenze.
                        if (mesi_di_scadenza > 0) desc = "( "+ mesi_di_scadenza +" )" + getString(R.string.Mesi_alla_scadenza);
                    } else {
                        // Km-based items describe the distance covered since the latest matching
                        // intervention.
                        desc = Km_percorsi + i_formattato;
                    }
                }

                // Bands: below 80 navy with the green light, 80 up to below 95 orange with the
                // yellow warning, 95 and above red with the stop icon; e.g. 40 is navy, 87 orange,
                // 116.7 red.
                if (rischio  < 80) { // percentuale fino a 80%
                    colore_rischio = this.getResources().getColor(R.color.blu_navy);
                    semaforo = R.mipmap.semaforo_verde;
                } else if (rischio < 95) {//// tra 80 e 95% colore arancio
                    colore_rischio = this.getResources().getColor(R.color.arancione);
                    semaforo = R.mipmap.attenzione_giallo;
                } else if (rischio >= 95) {/// tra 95 e 100% rosso
                    colore_rischio = this.getResources().getColor(R.color.rosso);
                    semaforo = R.mipmap.attenzione_stop;
                }

                ///// traduco la MANUTENZIONE ///////////////

                if (Intervento_BASE.compareTo("Olio alla catena") == 0) {
                    Traduci_intervento = Olio_alla_catena;
                    imageId = R.mipmap.oliatore;
                }
                if (Intervento_BASE.compareTo("Registrazione catena") == 0) {
                    Traduci_intervento = Regolazione_catena;
                    imageId = R.mipmap.catena;
                }
                if (Intervento_BASE.compareTo("Manutenz. cardano") == 0) {
                    Traduci_intervento = Manutenz_cardano;
                    imageId = R.mipmap.olio_cardano;
                }
                if (Intervento_BASE.compareTo("Olio motore") == 0) {
                    Traduci_intervento = Olio_motore;
                    imageId = R.mipmap.olio_filtro;
                }
                if (Intervento_BASE.compareTo("Filtro olio") == 0) {
                    Traduci_intervento = Filtro_olio;
                    imageId = R.mipmap.olio_filtro;
                }
                if (Intervento_BASE.compareTo("Filtro aria") == 0) {
                    Traduci_intervento = Filtro_aria;
                    imageId = R.mipmap.olio_filtro;
                }
                // Repeats the first Olio alla catena check; because it runs later, olio_catena is
                // the final icon for that item. Later rules override earlier ones for the same row
                // throughout this block.
                if (Intervento_BASE.compareTo("Olio alla catena") == 0) {
                    Traduci_intervento = Olio_alla_catena;
                    imageId = R.mipmap.olio_catena;
                }
                if (Intervento_BASE.compareTo("Freni Anteriori") == 0) {
                    Traduci_intervento = Freni_Anteriori;
                }
                if (Intervento_BASE.compareTo("Freni Posteriori") == 0) {
                    Traduci_intervento = Freni_Posteriori;
                }
                if (Intervento_BASE.compareTo("Freni Olio") == 0) {
                    Traduci_intervento = Freni_Olio;
                    imageId = R.mipmap.olio_freni;
                }

                // Any FRENI-category row gets the generic brake icon here, after the specific
                // brake checks, so it replaces the olio_freni icon when Freni Olio is filed under
                // FRENI.
                if (Categoria_BASE.compareTo("FRENI") == 0) { /// icona generica per freni altri tipi
                    imageId = R.mipmap.freni;
                }
                if (Intervento_BASE.compareTo("Catena") == 0) {
                    Traduci_intervento = Catena;};
                if (Intervento_BASE.compareTo("Corona") == 0) {
                    Traduci_intervento = Corona;};
                if (Intervento_BASE.compareTo("Pignone") == 0) {
                    Traduci_intervento =  Pignone;};

                // Catena, Corona and Pignone share one icon, set after their label rules.
                if (Intervento_BASE.compareTo("Catena") == 0 || Intervento_BASE.compareTo("Corona") == 0 || Intervento_BASE.compareTo("Pignone") == 0) {/// icona generica per catene
                    imageId = R.mipmap.catena;
                }
                if (Intervento_BASE.compareTo("Cinghia") == 0) {
                    Traduci_intervento = Cinghia;
                    imageId = R.mipmap.ic_cinghia_scooter;
                }
                if (Intervento_BASE.compareTo("Frizione") == 0) {
                    Traduci_intervento = Frizione;
                    imageId = R.mipmap.frizione;
                }
                if (Intervento_BASE.compareTo("Gomma Anteriore") == 0) {
                    Traduci_intervento = Gomma_Anteriore;
                    imageId = R.mipmap.gomme;
                }
                if (Intervento_BASE.compareTo("Gomma Posteriore") == 0) {
                    Traduci_intervento = Gomma_Posteriore;
                    imageId = R.mipmap.gomme;
                }
                if (Intervento_BASE.compareTo("Candele") == 0) {
                    Traduci_intervento = Candele;
                    imageId = R.mipmap.candele;
                }
                if (Intervento_BASE.compareTo("Frizione") == 0) {
                    Traduci_intervento = Frizione;
                    imageId = R.mipmap.frizione;
                }
                if (Intervento_BASE.compareTo("Liquido raffreddamento") == 0) {
                    Traduci_intervento = Liquido_raffreddamento;
                    imageId = R.mipmap.motore;
                }
                // This second Filtro aria check replaces the olio_filtro icon set above with the
                // air-filter icon.
                if (Intervento_BASE.compareTo("Filtro aria") == 0) {
                    Traduci_intervento = Filtro_aria;
                    imageId = R.mipmap.filtro_aria;
                }


                // Workshop items of the active plate use the stored name untranslated as their
                // label.
                if (Categoria_BASE.compareTo("MyOfficina") == 0 && Targa_Attiva.compareTo(Targa_Base) == 0) {
                    Traduci_intervento = Intervento_BASE;
                    /// icona generica officina
                    imageId = R.mipmap.dr_chiave;
                }

                // Deadline items also show their stored name with the calendar icon, overriding
                // any label or icon matched above.
                if (Categoria_BASE.compareTo("Scadenza") == 0 || Categoria_BASE.compareTo("Scadenza1") == 0  || Categoria_BASE.compareTo("Scadenza2") == 0  || Categoria_BASE.compareTo("Scadenza3") == 0  || Categoria_BASE.compareTo("Scadenza4") == 0   || Categoria_BASE.compareTo("Scadenza5") == 0 || Categoria_BASE.compareTo("Scadenza6") == 0) {
                    Traduci_intervento = Intervento_BASE;
                    imageId = R.mipmap.calendario;
                }

                // The category fallbacks from here on apply only while Traduci_intervento is still
                // empty, and use the stored name as label. If no rule matches at all, imageId
                // keeps the icon left by the previous row and the label stays empty.
                if ((Categoria_BASE.compareTo("OLIO") == 0 || Categoria_BASE.compareTo("OLIO_e_FILTRI") == 0) && Traduci_intervento.compareTo("") == 0) { /// icona generica per olio varie
                    Traduci_intervento = Intervento_BASE;
                    imageId = R.mipmap.olio_filtro;
                }

                if (Categoria_BASE.compareTo("FRENI") == 0 && Traduci_intervento.compareTo("") == 0) { /// icona generica per freni altri tipi
                    Traduci_intervento = Intervento_BASE;
                    imageId = R.mipmap.freni;
                }

                if ((Categoria_BASE.compareTo("GOMME") == 0 || Categoria_BASE.compareTo("PNEUMATICI") == 0) && Traduci_intervento.compareTo("") == 0) { /// icona generica per gomme
                    Traduci_intervento = Intervento_BASE;
                    imageId = R.mipmap.gomme;
                }
                if ((Categoria_BASE.compareTo("CANDELE") == 0 || Categoria_BASE.compareTo("MOTORE") == 0) && Traduci_intervento.compareTo("") == 0) { /// icona generica per candele
                    Traduci_intervento = Intervento_BASE;
                    imageId = R.mipmap.motore;
                }
                // The transmission icon depends on the vehicle type from the user record, or from
                // the intent when no user row matched; other types get no transmission fallback.
                if (Categoria_BASE.compareTo("TRASMISSIONE") == 0 && Traduci_intervento.compareTo("") == 0 && Tipo_Moto.compareTo("M_Catena") == 0) { /// icona generica per trasmissione moto catena
                    Traduci_intervento = Intervento_BASE;
                    imageId = R.mipmap.catena;
                }

                if (Categoria_BASE.compareTo("TRASMISSIONE") == 0 && Traduci_intervento.compareTo("") == 0 && Tipo_Moto.compareTo("M_Cinghia") == 0) { /// icona generica per trasmissione moto cinghia
                    Traduci_intervento = Intervento_BASE;
                    imageId = R.mipmap.ic_moto_cinghia;
                }
                if (Categoria_BASE.compareTo("TRASMISSIONE") == 0 && Traduci_intervento.compareTo("") == 0 && Tipo_Moto.compareTo("SCOOTER") == 0) { /// icona generica per trasmissione scooter cinghia
                    Traduci_intervento = Intervento_BASE;
                    imageId = R.mipmap.ic_cinghia_scooter;
                }
                if (Categoria_BASE.compareTo("TRASMISSIONE") == 0 && Traduci_intervento.compareTo("") == 0 && Tipo_Moto.compareTo("M_Cardano") == 0) { /// icona generica per trasmissione moto cardano
                    Traduci_intervento = Intervento_BASE;
                    imageId = R.mipmap.ic_moto_cardano;
                }

                if (Targa_Base.compareTo(Targa_Attiva) == 0) { /// scrivo solo gli interventi della targa attiva

                    // rischio is stored truncated to int, e.g. 87.9 becomes 87, and
                    // Ordina_temporaneo reads back this truncated value.
                    dbTemp_helper.ScriviDatiTemp(Targa_Attiva, imageId, Traduci_intervento, desc, Categoria_BASE, (int) rischio, colore_rischio, semaforo,uso_perc,sqLiteTempHelper);

                }
            } while (cursor_BASE.moveToNext());
        }
        // Cursors and helpers are closed before Ordina_temporaneo, which opens its own helper on
        // the temporary database to read back what was just written.
        cursorUtente.close();
        cursor_BASE.close();
        cursor_INTER.close();
        datiBaseHelper.close();
        dati_interventiHelper.close();
        dbUtenteHelper.close();
        dbTemp_helper.close();

        Ordina_temporaneo();

        listView = findViewById(R.id.List_Situazione);


        // The adapter receives rowItems as filled by Ordina_temporaneo, so list position i matches
        // index i of title and tipo.
        A_2_2_1_adattaListViewAdapter adapter = new A_2_2_1_adattaListViewAdapter(this,
                R.layout.list_item, rowItems);


        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        final Button button_uscita = findViewById(R.id.butto_uscita_situazione);
        Typeface Font = Typeface.createFromAsset(getAssets(), "brandon_light.ttf");
        button_uscita.setTypeface(Font);


        button_uscita.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rowItems.clear();                                   // Necessario per ripristinare la lista una volta ripetuto il richiamo di A_2_2
                title.clear();
                tipo.clear();

                // finish is overridden below and also sets the static icon fields to null.
                finish();

                                    onStop();


            }
        });


        // Tapping the help text closes it and brings the list back, undoing what the help menu
        // item does.
        testo_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                testo_info.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);




            }
        });
    }

    /**
     * Computes rischio_data and desc for a deadline item from whole months between today
     * (data_aggiornata) and the date in column 5 of the current intervention row; days are
     * ignored. Both dates must have three numeric parts separated by '/', otherwise the indexing
     * or parseInt throws.
     */
    private void Calcola_Scadenze() {

        Data_Inter = cursor_INTER.getString(5); ///// data intervento da database

        /// split della data per cavarne le componenti numeriche
        String[] parts_a = data_aggiornata.split("/");
        String g_a = parts_a[0]; String m_a = parts_a[1]; String a_a = parts_a[2];
        int G_a = Integer.parseInt(g_a);int M_a = Integer.parseInt(m_a);int A_a = Integer.parseInt(a_a);

        // The placeholder date is treated as today, which gives zero months and so an expired item
        // at 100%.
        if (Data_Inter.compareTo("dd/mm/yyyy") == 0 ) {
            Data_Inter = data_aggiornata;}

        String[] parts_i = Data_Inter.split("/");
        String g_i = parts_i[0]; String m_i = parts_i[1]; String a_i = parts_i[2];
        int G_i = Integer.parseInt(g_i);int M_i = Integer.parseInt(m_i);int A_i = Integer.parseInt(a_i);

        rischio_data = 0;

        // Equivalent to (A_i - A_a) * 12 + M_i - M_a: with today in month 3 and the stored date in
        // month 9 of the same year, 12 - 3 + 9 - 12 = 6 months remain.
        mesi_di_scadenza = 12 - M_a + M_i + ((A_i - 1 - A_a) * 12);

        if (mesi_di_scadenza >= 0) { //// ancora in tempo alla scadenza

            // Each month left removes one twelfth of 100: 6 months give (12 - 6) * 8.33 = 50, and
            // 12 or more give 0 or less, so dates over a year away score negative and fall in the
            // lowest band.
            rischio_data = (12 - mesi_di_scadenza) * (100 / (double) 12);

            desc = "( "+ mesi_di_scadenza +" ) Mesi alla scadenza";
        }
        // Zero months meets both conditions; this branch runs last, so its Scaduto text wins and
        // rischio is 100. Two months overdue gives -2 and (12 + 2) * 8.33, about 116.7, in the red
        // band.
        if (mesi_di_scadenza <= 0) {
            ///// scaduto !!!!!

            rischio_data = (12 - mesi_di_scadenza) * (100 / (double) 12);

            desc = "( "+ mesi_di_scadenza +" ) Scaduto";
        }

    };







    /**
     * Reads the rows just written in the order returned by ordina_temporaneo, turns each into a
     * list row and appends to title and tipo at the same index. Afterwards the active plate's
     * temporary rows are deleted so the next opening starts empty; deletion runs only when at
     * least one row was read.
     */
    private void Ordina_temporaneo() {
        // le liste statiche vanno ricostruite ad ogni apertura
        title.clear();
        tipo.clear();

        ///// riapro il database temporaneo appena scritto e lo ordino
        dbTemp_helper = new DbTemp_Helper(this.getApplicationContext());//// lettura sul database tempor appena scritto
        sqLiteTempHelper = dbTemp_helper.getReadableDatabase();

        // Columns read below: 1 label, 2 description, 3 category, 4 risk, 5 colour, 6 traffic
        // light, 7 image, 8 usage; column 0 is not used.
        cursor_Temp = dbTemp_helper.ordina_temporaneo(sqLiteTempHelper);

        if (cursor_Temp.moveToFirst()) {
            do {
                cursor_Temp.getString(0);
                Traduci_intervento = cursor_Temp.getString(1);
                String descrizione = cursor_Temp.getString(2);
                Categoria_BASE = cursor_Temp.getString(3);
                rischio = cursor_Temp.getInt(4);
                colore_rischio = cursor_Temp.getInt(5);
                semaforo =  cursor_Temp.getInt(6);
                imageId =  cursor_Temp.getInt(7);
                uso_perc = String.valueOf(cursor_Temp.getInt(8));


                DecimalFormat myFormatter = new DecimalFormat("#,###,###");
                // The usage text shown in the list is built from the stored integer risk; e.g. 87
                // gives the uso label followed by =87 %.
                uso_perc = getString(R.string.uso) +"="+myFormatter.format(rischio)+" %";


                // title and tipo must be appended in the same iteration as rowItems so their
                // indexes stay aligned with list positions.
                title.add(Traduci_intervento);
                tipo.add(Categoria_BASE);

                A_2_2_2_RowItem item = new A_2_2_2_RowItem(imageId, Traduci_intervento, descrizione, Categoria_BASE, (int) rischio, colore_rischio, semaforo,uso_perc);
                rowItems.add(item);





            } while (cursor_Temp.moveToNext());

            /// chiudo e cancello il database temporaneo
            dbTemp_helper.close();
            // A fresh helper is opened to delete the active plate's temporary rows after they have
            // been read.
            dbTemp_helper = new DbTemp_Helper(this.getApplicationContext());
            sqLiteTempHelper = dbTemp_helper.getReadableDatabase();

            dbTemp_helper.cancella_db(Targa_Attiva,sqLiteTempHelper);
        }
        cursor_Temp.close();
        dbTemp_helper.close();
    }

    /**
     * Formats today's date as dd/MM/yyyy into data_aggiornata, the form Calcola_Scadenze splits on
     * '/'; day 5 of month index 2 gives 05/03 followed by the year.
     */
    private void  updateDisplay() {

        if (mGiorno < 10) {
            Giorno = "0" + String.valueOf(mGiorno);
        } else {
            Giorno = String.valueOf(mGiorno);
        }

        // Calendar months are zero-based, hence the +1 before padding.
        if ((mMese + 1) < 10) {
            Mese = "0" + String.valueOf(mMese + 1);
        } else {
            Mese = String.valueOf(mMese + 1);
        }

        data_aggiornata = Giorno + "/" + Mese + "/" + mAnno;
    }


    /**
     * Hides the list and the exit button, then moves on to the intervention list for the tapped
     * entry.
     */
    private void vedi_dati(String voce_Title, String voce_Tipo) {

        ListView lista = findViewById(R.id.List_Situazione);
        lista.setVisibility(View.INVISIBLE);
        final Button button_uscita = findViewById(R.id.butto_uscita_situazione);
        button_uscita.setVisibility(View.INVISIBLE);

        TextView ciao_user = findViewById(R.id.text_voce);

        A_2_1_Reg_Dati_Manut2 cl = new A_2_1_Reg_Dati_Manut2();


        vedi_dati_db(voce_Title, voce_Tipo);
    }



    /**
     * position indexes the static lists filled by Ordina_temporaneo; they match the adapter rows
     * because both are appended in the same loop.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        voce_Tipo = (String) tipo.get(position);
        voce_Title = (String) title.get(position);

        vedi_dati(voce_Title, voce_Tipo);

    }

    /**
     * Sends the label as user, the category as categ, the odometer km and the plate; this screen
     * then finishes and leaves the back stack.
     */
    private void vedi_dati_db(String voce_Title, String voce_Tipo) {/// entro in A 2 3 lista interventi


        Intent intent = new Intent(getApplicationContext(), A_2_3_Lista_Interventi.class);
        intent.putExtra("user", voce_Title);
        intent.putExtra("categ", voce_Tipo);
        intent.putExtra("Km", Km_suContaKm);
        intent.putExtra("Targa_Attiva", Targa_Attiva);

        startActivity(intent);


        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    /**
     * The help item shows the instructions in the info view in place of the list; the super call
     * still runs for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {/// apre riquadro info richiesto con help

        int id = item.getItemId();

        if (id == R.id.help) {
            testo_info.setTypeface(Font_Testi);
            testo_info.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);

            testo_info.setTextSize(16f);/// imposta la grandezza del testo

            String body = getString(R.string.Istruzioni_Situazione);
            testo_info.setText(body);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the static icon fields when the screen closes; the next onCreate assigns imageId
     * again only for rows that match an icon rule.
     */
    @Override
    public void finish() {/// azzero le icone statiche alla chiusura
        super.finish();
        imageId = null;
        imageTipo = null;


    }

}
