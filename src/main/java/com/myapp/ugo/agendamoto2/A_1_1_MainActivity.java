/*
 * Shows the app's start page for a vehicle log. It reads the registered vehicles from the user
 * database and shows the active plate with its owner, make, model, year, kilometres and photo or
 * type icon. From there it leads to registration, the main selection screen, photo capture or the
 * global view. onCreate wires the controls, then counts rows with Verifica_Utente. If rows exist
 * it reloads the page through onRestart, which runs inizia_pagina and then ripristina_pagina. If
 * there are none it tries to import the base app's export from Documents, and otherwise opens
 * registration. Fields such as Targa_Attiva, Numero_Utenti, the two plate lists and the last-read
 * row values carry state between these methods. The options menu switches language by relaunching
 * the activity and imports or exports the three database files between the app's databases folder
 * and Documents, using "0_" and "2_" prefixes.
 */
package com.myapp.ugo.agendamoto2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * UI references and per-vehicle values live in fields that many methods read and write, so call
 * order matters: for example gestisci_foto relies on Tipo_Moto having been set by a row scan
 * first.
 */
public class A_1_1_MainActivity extends AppCompatActivity {

    /**
     * Used by the three delete helpers to open their databases.
     */
    Context context = this;
    /**
     * Helper and database handles are recreated on each read or delete rather than kept open for
     * the activity's life.
     */
    DbUtenteHelper dbUtenteHelper;
    SQLiteDatabase sqLiteUtenteHelper;

    DbTemp_Helper dbTempHelper;
    SQLiteDatabase sqLiteTempHelper;

    DbBaseHelper dbBaseHelper;
    SQLiteDatabase sqLiteBaseHelper;

    DbInterventiHelper dbInterventiHelper;
    SQLiteDatabase sqLiteInterventi;
    /**
     * Shared by inizia_pagina and Verifica_Utente; each closes it before returning.
     */
    Cursor cursor;

    /**
     * These hold the values of the last row read: after Verifica_Utente that is the final row, and
     * after inizia_pagina it is the active plate's row, because the scan stops there.
     */
    private String Moto, Modello, Targa, Targa_Attiva, Utente, Tipo_Moto, Anno;
    private String versionNome;
    private String app_name;
    String Tag = "A_1_1_MainAcrivity ";
    private File path;
    /**
     * Written by the import methods and read by their callers to decide whether to reload the
     * page.
     */
    public boolean verificaDB;
    ImageView foto_moto;
    TextView testo_avviso;

    ListView LvTarghe;
    /**
     * Never assigned here, so it keeps the int default 0; the permission request and the result
     * check both use this same field, so they match.
     */
    private int ID_RICHIESTA_PERMISSION;
    /**
     * Holds the result of checkSelfPermission; a denied permission is negative, which the export
     * path tests for.
     */
    private int statoPermission;
    /**
     * VersionePro is the cap on registered vehicles (set to 500 in onCreate) and Numero_Utenti is
     * the count from the latest Verifica_Utente, compared against it when adding.
     */
    private int Numero_Utenti, Km_Utente, VersionePro;
    private boolean Versione_X;
    private boolean Utente_esistente;
    private int Num_Utente;
    private String data_oggi = "";
    private String immagine_moto;

    TextView nomeUtenteView, text_nome_utente, text_nome_moto, text_anno_moto, text_modello;
    TextView informazioni;
    TextView text_nome, text_moto, text_nome_modello, text_anno, tocca_foto, textViewKm, KM_View;
    TextView targaView;
    /**
     * Elenco_Targhe and Elenco_2 are parallel lists: index i holds a plate and its "Moto Modello"
     * text, filled together by Verifica_Utente and joined in seleziona_moto.
     */
    private ArrayList Elenco_Targhe = new ArrayList();
    private ArrayList Elenco_2 = new ArrayList();
    TextView Tocca_sel_Targa;
    Button canc_definitivo, annulla_canc;

    Button b_Uscita;
    Button menuPrincipale;
    RelativeLayout griglia_pulsanti;
    Toast toast;
    Locale locale;
    private static Integer imageId;
    ActionBar actionBar;
    Typeface typeface;
    Button yes_immagine, no_immagine;
    String Versione, Istruzioni1;
    Typeface Font_Targa, Font_Km, Font_Testi;

    /**
     * Wires every control, then picks one of three start cases: existing vehicles reload the page,
     * an export from the base app is imported, or registration opens.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_1_1);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        PackageInfo pi = null;

        try {
            // The package's own version name feeds the version entry of the options menu.
            pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only an early reading; exporta_AgendaMoto2 checks the permission again before writing.
        statoPermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        versionNome = pi.versionName;
        actionBar.setSubtitle(getString(R.string.Pagina_Iniziale));

        locale = this.getResources().getConfiguration().locale;
        Locale locale2 = Locale.FRENCH;
        Locale locale3 = Locale.ITALIAN;
        Locale locale4 = new Locale("el_GR"); // greek
        Locale locale5 = new Locale("es_ES");
        Locale locale6 = new Locale("pt", "BR");
        Locale locale7 = new Locale("pt", "PT");

        if (locale == Locale.ENGLISH ||
        locale2 == Locale.FRENCH ||
        locale3 == Locale.ITALIAN ||
        locale5 == locale5 ||
        locale4 == locale4 ||
        locale6 == locale6 ||
        locale7 == locale7) {

        } else {
            locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        Versione_X = true;

        if (Versione_X) {
            // With this cap the "add vehicle" menu refuses a new entry once 500 vehicles are
            // registered.
            VersionePro = 500;  // numero massimo di moto registrabili
            Istruzioni1 = "Versione pro \n" + getString(R.string.Istruzioni1);
            Versione = "Pro";
            actionBar.setTitle(getString(R.string.app_name));
            actionBar.setIcon(R.mipmap.agenda_moto2);
        }
        actionBar.setIcon(R.mipmap.agenda_moto2);
        foto_moto = findViewById(R.id.imm_moto);
        tocca_foto = findViewById(R.id.tocca_foto);

        // The delete confirmation controls, the plate list and the info text start hidden and are
        // shown only by the matching menu action or tap.
        canc_definitivo = findViewById(R.id.cancella_definitivo);
        canc_definitivo.setVisibility(View.INVISIBLE);

        annulla_canc = findViewById(R.id.annulla_cancella);
        annulla_canc.setVisibility(View.INVISIBLE);

        testo_avviso = findViewById(R.id.testo_cancellazione);
        testo_avviso.setVisibility(View.INVISIBLE);

        Tocca_sel_Targa = findViewById(R.id.txtsel_targa);
        Tocca_sel_Targa.setText(getString(R.string.Tocca_per_selezionare_targa));

        LvTarghe = findViewById(R.id.sel_targa);
        LvTarghe.setVisibility(View.INVISIBLE);
        informazioni = findViewById(R.id.info);
        informazioni.setVisibility(View.INVISIBLE);

        textViewKm = findViewById(R.id.textViewKm);
        textViewKm.setText(getString(R.string.Targa));

        yes_immagine = findViewById(R.id.yes_immagine);
        no_immagine = findViewById(R.id.no_immagine);
        yes_immagine.setVisibility(View.INVISIBLE);
        no_immagine.setVisibility(View.INVISIBLE);
        griglia_pulsanti = findViewById(R.id.griglia_pulsanti);
        b_Uscita = findViewById(R.id.button_esci);
        menuPrincipale = findViewById(R.id.continua);

        text_nome = findViewById(R.id.text_nome);
        text_nome_utente = findViewById(R.id.text_nome_utente);
        text_nome_modello = findViewById(R.id.text_nome_modello);
        text_modello = findViewById(R.id.text_modello);
        text_moto = findViewById(R.id.text_moto);
        text_nome_moto = findViewById(R.id.text_nome_moto);
        text_anno = findViewById(R.id.text_anno);
        text_anno_moto = findViewById(R.id.text_anno_moto);

        KM_View = findViewById(R.id.Km_View);
        targaView = findViewById(R.id.targa);

        Font_Targa = Typeface.createFromAsset(this.getAssets(), "Baloo-Regular.ttf");
        Font_Km = Typeface.createFromAsset(this.getAssets(), "Digital.ttf");

        // The plate view gets a plate-like background and font; tapping it opens the plate list.
        targaView.setBackgroundResource(R.drawable.arancione_targa0);
        targaView.setTypeface(Font_Targa);

        Calendario calendario = new Calendario();
        // Today's date is passed on to the selection screen as "data_attiva".
        data_oggi = calendario.data();

        targaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informazioni.setVisibility(View.INVISIBLE);
                seleziona_moto();

            }
        });



        // Tapping the photo asks for confirmation: the yes/no buttons appear and the main button
        // grid is hidden until one of them is pressed.
        foto_moto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yes_immagine.setVisibility(View.VISIBLE);
                no_immagine.setVisibility(View.VISIBLE);
                griglia_pulsanti.setVisibility(View.INVISIBLE);
                toast = Toast.makeText(getApplicationContext(), getString(R.string.cambia_immagine), Toast.LENGTH_LONG);
                toast.show();

            }

        });

        // Confirming opens the photo capture screen for the active plate and closes this activity;
        // the page is rebuilt when it is launched again.
        yes_immagine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                griglia_pulsanti.setVisibility(View.VISIBLE);
                yes_immagine.setVisibility(View.INVISIBLE);
                no_immagine.setVisibility(View.INVISIBLE);
                vai_intent_cattura_foto(Targa_Attiva);
                finish();

            }
        });

        no_immagine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                griglia_pulsanti.setVisibility(View.VISIBLE);
                yes_immagine.setVisibility(View.INVISIBLE);
                no_immagine.setVisibility(View.INVISIBLE);
            }
        });

        Font_Testi = Typeface.createFromAsset(this.getAssets(), "brandon_light.ttf");
        menuPrincipale.setTypeface(Font_Testi);
        menuPrincipale.setText(getString(R.string.Continua));
        // Continues to the selection screen with the active vehicle's data.
        menuPrincipale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M_Principale();
                finish();
            }
        });

        b_Uscita.setText(getString(R.string.Uscita));
        b_Uscita.setTypeface(Font_Testi);
        // finishAffinity closes every activity in this task and System.exit then ends the process.
        b_Uscita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishAffinity(); // questo comando mi chiude l'app completamente
                System.exit(0);
            }
        });

        // Cancelling a delete reloads the page from the database and hides the confirmation
        // controls again.
        annulla_canc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRestart();
                ripristina_pagina();
            }
        });

        canc_definitivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informazioni.setVisibility(View.INVISIBLE);
                annulla_canc.setVisibility(View.INVISIBLE);
                // The plate's rows are removed from the interventions, base and user databases in
                // that order.
                Cancella_Dati_Interventi(Targa_Attiva);
                Cancella_Dati_Base(Targa_Attiva);
                Cancella_Dati_Utente(Targa_Attiva);
                toast = Toast.makeText(getApplicationContext(), getString(R.string.cancellazione_in_corso), Toast.LENGTH_SHORT);
                toast.show();
                // With no active plate, the next inizia_pagina takes the first remaining row as
                // active.
                Targa_Attiva = null;
                // Reset because Verifica_Utente recounts only when rows remain: deleting the last
                // vehicle leaves 0 and leads to registration, while deleting one of two gives 1
                // and reloads the page.
                Numero_Utenti = 0;
                Verifica_Utente(Numero_Utenti);
                canc_definitivo.setVisibility(View.INVISIBLE);
                testo_avviso.setVisibility(View.INVISIBLE);
                if (Numero_Utenti >= 1) {
                    onRestart();

                } else {
                    vaiRegistra();
                }

            }
        });

        try { //recupero la targa, se non c' è allora vado a controllare se esiste già un Utente

            // getExtras() returns null when the activity starts without extras, so the chained
            // getString throws and the catch branch recounts and reloads instead.
            Targa_Attiva = getIntent().getExtras().getString("Targa_Attiva");
            if (Targa_Attiva == null) {
                Verifica_Utente(Numero_Utenti);
            }
            if (Numero_Utenti > 0) {
                onRestart();
                ripristina_pagina();
            }
        } catch (Exception e) {
            Verifica_Utente(Numero_Utenti);
            onRestart();
        }

        // The count is taken again here whatever happened above, and its value picks the start
        // case below.
        Verifica_Utente(Numero_Utenti);

        // Caso d'uso 1, trovato utente
        if (Numero_Utenti > 0) {
            // se Numero_Utenti è maggiore di 0 allora è stato già registrato un utente
            onRestart();
            ripristina_pagina();
        }
        /*Caso d'uso nr  2, se non trovo un Utente controllo allora se c'è Agendamoto,
        verifico poi se esiste un DB agenda moto, se c'è lo importo*/
        else {
            // This sets verificaDB, true only when all three file copies succeeded.
            verifica_AgendaMotoBase(); //cerco dei db "nr 0" cioè di agenda moto base, per importarli.
            if (verificaDB) {
                onRestart();
                ripristina_pagina();
            }

            /* Caso d'uso nr 3, se non trovo AgendaMoto base allora  l'utente può andare direttamente
            alla pagina di registrazione utente*/
            else {
                // No vehicles and no importable export: only registration is left.
                vaiRegistra();
            }
        }
    } // ----------------FINE METODO ONCREATE --------------------

    /**
     * Returns whether Documents holds "2_DB_Utente.db", the file name exportDB_AgendaMoto2 writes;
     * java.io.File drops the trailing slash, so exists() checks the file itself.
     */
    private boolean esiste_DB_agendaMoto2() { // serve per impostare il menu su importa DB oppure no
        // Serve a vedere se trova un database della versione 2 di "Agenda Moto 2".

        File mPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/");
        File DB_Utente = new File("DB_Utente.db");
        String n_Dbutente = mPath.toString() + "/" + "2_" + DB_Utente;
        File db1 = new File(n_Dbutente + "/");

        return db1.exists();

    }

    /**
     * Same check for "0_DB_Utente.db", the export of the base app; it decides whether the matching
     * import menu entry is visible and whether onCreate tries an import.
     */
    private boolean esiste_DB_agendaMoto0() { // serve per impostare il menu su importa DB oppure no
        // Serve a vedere se trova un database esportato da "Agenda Moto" base.

        File mPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/");
        File DB_Utente = new File("DB_Utente.db");
        String n_Dbutente = mPath.toString() + "/" + "0_" + DB_Utente;
        File db1 = new File(n_Dbutente + "/");

        return db1.exists();

    }

    /**
     * Imports when the base app's export Documents/0_DB_Utente.db exists, reading the "0_" files
     * from Documents.
     */
    private void verifica_AgendaMotoBase() {
        // serve a verificare se esiste il DB di "Agenda Moto Base"
        // se lo trova lo importa
        String ditta = "com.myapp.ugo.agendamoto"; //si riferisce a Agenda Moto Base che NON ha il 2
        // The import destination is chosen inside importDB_AG_Moto0, not from this path.
        String Percorso = Environment.getDataDirectory() + "/data/" + ditta + "/databases/";
        path = new File(Percorso + "/");

        if (esiste_DB_agendaMoto0()) {
            // verificaDB ends true only when all three files were copied; a failed copy stops
            // the ones after it.
            verificaDB = false;
            importDB_AG_Moto0("DB_Utente.db");
            if (verificaDB) importDB_AG_Moto0("DatiBase.db");
            if (verificaDB) importDB_AG_Moto0("DB_Interventi.db");
        }
    }

    /**
     * Copies Documents/"0_"+name over this app's database of the same name without the prefix; if
     * the databases folder is not writable nothing is copied and verificaDB keeps its value, which
     * is false for the first file because the caller cleared it.
     */
    private void importDB_AG_Moto0(String Nome_Database) {   // importa DB di Agenda Moto base
        try {
            File mPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/");
            String ditta = "com.myapp.ugo.agendamoto2";
            String Percorso = Environment.getDataDirectory() + "/data/" + ditta + "/databases/";
            if (new File(Percorso + "/").canWrite()) {
                File file = new File(mPath, "0_" + Nome_Database);
                File file1 = new File(Percorso, Nome_Database);
                // FileOutputStream truncates the target file. A partial copy therefore leaves a
                // damaged database rather than the old one. Both channels close, also on failure.
                try (FileChannel src = new FileInputStream(file).getChannel();
                     FileChannel dst = new FileOutputStream(file1).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }

                // Set only after the whole copy returned, so a true value means this file was
                // transferred.
                verificaDB = true;
            }
        } catch (Exception e) {
            // Any failure is logged and shown as a toast, and clearing the flag makes the caller
            // skip the remaining files.
            Log.e("Errore:", e.toString());

            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
            verificaDB = false;
        }
    }

    /**
     * The "targa" extra carries Targa_Attiva; the only caller passes that same value as the
     * argument.
     */
    private void vai_intent_cattura_foto(String targa) {
        Intent ImmagineIntent = new Intent(getApplicationContext(), Cattura_Foto.class);
        ImmagineIntent.putExtra("targa", Targa_Attiva);
        startActivity(ImmagineIntent);
    }

    /**
     * Runs on the normal lifecycle and is also called directly throughout this class to reload the
     * page: titles first, then the data from the database, then the controls back in their browse
     * state.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRestart() {
        super.onRestart();

        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.Pagina_Iniziale));
        inizia_pagina();
        ripristina_pagina();
    }

    /**
     * Returns the page to browse state: main buttons visible, delete controls, plate list and info
     * hidden, photo shown, and the label above the plate reset.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void ripristina_pagina() {
        menuPrincipale.setVisibility(View.VISIBLE);
        menuPrincipale.setText(getString(R.string.Continua));
        b_Uscita.setVisibility(View.VISIBLE);
        b_Uscita.setText(getString(R.string.Uscita));
        Tocca_sel_Targa.setText(getString(R.string.Tocca_per_selezionare_targa));
        canc_definitivo.setVisibility(View.INVISIBLE);
        annulla_canc.setVisibility(View.INVISIBLE);
        testo_avviso.setVisibility(View.INVISIBLE);
        LvTarghe.setVisibility(View.INVISIBLE);
        informazioni.setVisibility(View.INVISIBLE);
        foto_moto.setVisibility(View.VISIBLE);
        textViewKm.setText(getString(R.string.Targa));
        textViewKm.setTypeface(Font_Targa);
    }

    /**
     * Switches to delete confirmation: hides navigation and the photo, shows confirm and cancel,
     * and builds the warning from two strings around the active plate.
     */
    private void Gestisci_pulsanti() {
        menuPrincipale.setVisibility(View.INVISIBLE);
        b_Uscita.setVisibility(View.INVISIBLE);
        foto_moto.setVisibility(View.INVISIBLE);
        canc_definitivo.setVisibility(View.VISIBLE);
        annulla_canc.setVisibility(View.VISIBLE);
        testo_avviso.setVisibility(View.VISIBLE);
        testo_avviso.setTextSize(14);
        testo_avviso.setText(getResources().getString(R.string.avviso_cancellazione1) + Targa_Attiva + getString(R.string.avviso_cancellazione2));
    }

    /**
     * Scans the user rows for the active plate and fills the views from that row; with no rows the
     * views keep what they had, and if no row matches, the fields keep the last row's values.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void inizia_pagina() { // ----------------------INIZIO metodo INIZIO PAGINA -----------------------

        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtenteHelper = dbUtenteHelper.getReadableDatabase();

        cursor = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtenteHelper);
        if (cursor.moveToFirst()) {

            // Hidden while loading; ripristina_pagina, which onRestart runs right after, shows it
            // again.
            foto_moto.setVisibility(View.INVISIBLE);
            do {
                immagine_moto = null;
                Num_Utente = cursor.getInt(0);
                Utente = cursor.getString(1);
                Moto = cursor.getString(2);
                Modello = cursor.getString(3);
                Targa = cursor.getString(4);
                Anno = cursor.getString(5);
                Km_Utente = cursor.getInt(6);
                Tipo_Moto = cursor.getString(7);

                // After a delete, an import or a fresh start, the first row's plate becomes the
                // active one.
                if (Targa_Attiva == null) {
                    Targa_Attiva = Targa;
                }

                if (Targa_Attiva.compareTo(Targa) == 0) {

                    // Column 8 holds the stored image path and is read only for the active row.
                    immagine_moto = cursor.getString(8);

                    text_nome.setText(getString(R.string.Nome));
                    text_nome_utente.setText(Utente);
                    text_moto.setText(getString(R.string.Moto));
                    text_nome_moto.setText(Moto);
                    text_modello.setText(getString(R.string.Modello));
                    text_nome_modello.setText(Modello);
                    text_anno.setText(getString(R.string.Anno));
                    text_anno_moto.setText(Anno);

                    targaView.setText(Targa);
                    // Groups thousands using the default locale's separator: for example 12345 km
                    // shows as "12,345" in English and "12.345" in Italian.
                    String mioKm = new DecimalFormat("#,###,###").format(Km_Utente);
                    KM_View.setTypeface(Font_Km);
                    KM_View.setText("Km :  " + mioKm);
                    KM_View.setTextSize(24);

                    if (immagine_moto != null) {
                        File imgFile = new File(immagine_moto);
                        if (imgFile.exists()) {
                            tocca_foto.setVisibility(View.GONE);

                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            // A stored photo is drawn at 600x600, while gestisci_foto uses 300x300
                            // for the type icons.
                            foto_moto.getLayoutParams().width = 600;
                            foto_moto.getLayoutParams().height = 600;
                            foto_moto.setImageBitmap(myBitmap);
                        } else {
                            // The saved file is gone, so the stored path is cleared and the type
                            // icon is shown instead.
                            immagine_moto = null;
                            dbUtenteHelper.Aggiorna_Foto(Targa, null, sqLiteUtenteHelper);
                            gestisci_foto();
                        }
                    } else {
                        gestisci_foto();
                        //resetto l'immagine_moto, perchè anche se è a null, poteva esserci un valore che va a sovrascrivere null.
                        tocca_foto.setVisibility(View.VISIBLE);
                        dbUtenteHelper.Aggiorna_Foto(Targa, null, sqLiteUtenteHelper);
                    }
                    break; // trovata la moto attiva, i dati restano quelli di questa riga
                }
            } while (cursor.moveToNext());
        }
        // The cursor and helper are closed once the scan ends, whether or not the active plate
        // was found.
        cursor.close();
        dbUtenteHelper.close();

    }// ----------------------FINE metodo INIZIO PAGINA -----------------------

    /**
     * Chooses an icon by exact match on Tipo_Moto, which must be non-null since compareTo is
     * called on it; a value matching none of the five leaves the current image unchanged.
     */
    private void gestisci_foto() {
        foto_moto.getLayoutParams().width = 300;
        foto_moto.getLayoutParams().height = 300;
        if (Tipo_Moto.compareTo("M_Catena") == 0)
            foto_moto.setImageResource(R.mipmap.ic_moto_catena);
        if (Tipo_Moto.compareTo("SCOOTER") == 0)
            foto_moto.setImageResource(R.mipmap.ic_scooter);
        if (Tipo_Moto.compareTo("M_Cardano") == 0)
            foto_moto.setImageResource(R.mipmap.ic_moto_cardano);
        if (Tipo_Moto.compareTo("M_Cinghia") == 0)
            foto_moto.setImageResource(R.mipmap.ic_moto_cinghia);
        if (Tipo_Moto.compareTo("Auto") == 0)
            foto_moto.setImageResource(R.mipmap.ic_auto);
    }

    /**
     * Opens the selection screen with the active vehicle's make, model, plate, type, kilometres,
     * version flag and today's date, then closes this activity.
     */
    public void M_Principale() {
        Intent selezione = new Intent(getApplicationContext(), A_2_0_Selezione_interventi.class);
        selezione.putExtra("Moto", Moto);
        selezione.putExtra("Modello", Modello);
        selezione.putExtra("targa", Targa_Attiva);
        selezione.putExtra("Tipo_Moto", Tipo_Moto);
        selezione.putExtra("Km_Utente", Km_Utente);
        selezione.putExtra("Versione_X", Versione_X);
        selezione.putExtra("data_attiva", data_oggi);
        startActivity(selezione);
        finish();
    }

    /**
     * Opens the registration screen in "cancella" mode for the active plate and closes this one.
     */
    private void VaiCancella_Moto(String targa) {
        Intent cancella_utente = new Intent(getApplicationContext(), A_1_2_Registra.class);

        cancella_utente.putExtra("targa_attiva", Targa_Attiva);
        cancella_utente.putExtra("intento", "cancella");
        cancella_utente.putExtra("Versione_X", Versione_X);
        startActivity(cancella_utente);
        finish();
    }

    /**
     * Opens registration in "nuovo" mode without finishing, so this activity stays underneath;
     * with VersionePro at 500 the flag sent as "Versione" is true.
     */
    public void vaiRegistra() {
        if (VersionePro > 1) {
            Versione_X = true;
        }
        Intent registra = new Intent(getApplicationContext(), A_1_2_Registra.class);
        registra.putExtra("Num_Utente", Num_Utente);
        registra.putExtra("intento", "nuovo");
        registra.putExtra("Targa_Attiva", Targa_Attiva);
        registra.putExtra("Versione", Versione_X);
        startActivity(registra);
    }

    /**
     * Counts user rows and rebuilds both plate lists; the argument is not read. The count resets
     * only when rows exist, so with an empty table the caller's earlier value of Numero_Utenti is
     * returned. For example, plates A, B, C give Elenco_Targhe [A, B, C], a count of 3, and the
     * row fields holding C's values.
     */
    public int Verifica_Utente(int numero_iniziale) {

        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtenteHelper = dbUtenteHelper.getReadableDatabase();
        cursor = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtenteHelper);
        if (cursor.moveToFirst()) {
            Numero_Utenti = 0;
            Elenco_Targhe = new ArrayList();
            Elenco_2 = new ArrayList();
            do {
                Num_Utente = cursor.getInt(0);
                Utente = cursor.getString(1);
                Moto = cursor.getString(2);
                Modello = cursor.getString(3);
                Targa = cursor.getString(4);
                Anno = cursor.getString(5);
                Km_Utente = cursor.getInt(6);
                Tipo_Moto = cursor.getString(7);

                Elenco_Targhe.add(Targa);
                Elenco_2.add((Moto + " " + Modello));
                Numero_Utenti++;
                // Utente_esistente ends true only when every row has a user name: a null on any
                // row sets it false, and only the first row can set it true.
                if (Utente != null) {

                        if (Numero_Utenti == 1) {
                            Utente_esistente = true;
                        }

                } else Utente_esistente = false;

            } while (cursor.moveToNext());
        }
        cursor.close();
        dbUtenteHelper.close();
        return Numero_Utenti;
    }

    /**
     * The base-app import entry shows only when its export exists; the own-app import entry is
     * always shown but enabled only when "2_DB_Utente.db" is present; export and global view are
     * always shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu1, menu);
        menu.findItem(R.id.version).setTitle(getString(R.string.versione) + " N°: " + versionNome);
        menu.findItem(R.id.valuta).setTitle(R.string.recensione);
        MenuItem Import0 = menu.findItem(R.id.importa_0);
        Import0.setTitle(getString(R.string.importa) + " " + getString(R.string.agenda_moto));
        Import0.setIcon(R.mipmap.agenda_moto);
        if (esiste_DB_agendaMoto0()) {
            Import0.setVisible(true);
        } else Import0.setVisible(false);

        MenuItem Import2 = menu.findItem(R.id.importa_2);
        Import2.setTitle(getString(R.string.importa) + " " + getString(R.string.app_name));
        if (esiste_DB_agendaMoto2()) {
            Import2.setVisible(true);
            Import2.setEnabled(true);
            Import2.setIcon(R.mipmap.agenda_moto2);
        } else{
        Import2.setVisible(true); Import2.setEnabled(false);
        }



        MenuItem Exporta2 = menu.findItem(R.id.export_2);
        MenuItem vis_Globale = menu.findItem(R.id.globale);
        vis_Globale.setVisible(true);
        Exporta2.setVisible(true);
        Exporta2.setIcon(R.mipmap.agenda_moto2);
        Exporta2.setTitle(getString(R.string.esporta) + " " + getString(R.string.app_name));

        return true;
    }

    /**
     * Hides the info text and plate list first, then dispatches on the item; it returns false for
     * every item.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Locale locale;
        informazioni.setVisibility(View.INVISIBLE);
        LvTarghe.setVisibility(View.INVISIBLE);
        switch (item.getItemId()) {
            case R.id.elimina_moto:
                Gestisci_pulsanti();
                break;

            case R.id.aggiungi_moto:
                // Numero_Utenti comes from the latest Verifica_Utente; at the cap a centred
                // warning replaces registration.
                if (Numero_Utenti >= VersionePro) {
                    Toast toast = Toast.makeText(this.getApplicationContext(), "    " + getString(R.string.ATTENZIONE) + "\n\n" + getString(R.string.OPERAZIONE_NON_ABILITATA), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    vaiRegistra();
                }

                break;

//----------------------Lingua---------------------------------
            case R.id._ci:
                // Each language case sets the default locale and calls configura_lingua, which
                // relaunches this activity and finishes the current instance before the page reset
                // below runs on it.
                locale = new Locale("zh"); //imposto la lingua scelta come default

                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();

                break;

            case R.id._de:
                locale = new Locale("de");
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();
                break;

            case R.id._en:
                locale = new Locale("en");
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();

                break;

            case R.id._sp:
                locale = new Locale("es"); //quì va "es" per il spagnolo
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();
                break;

            case R.id._fr:
                locale = new Locale("fr");
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();

                break;

            case R.id._it:

                locale = new Locale("it");
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();
                break;

            case R.id._ja:

                locale = new Locale("ja");
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();
                break;

            case R.id._pl:

                locale = new Locale("pl");
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();
                break;

            case R.id._pt:

                // Country codes pick the Portugal or Brazil resource sets, which a bare "pt" would
                // not separate.
                locale = new Locale("pt", "PT"); //per forzare il portoghese del Portogallo
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();
                break;


            case R.id._br:
                locale = new Locale("pt", "BR"); //per forzare il portoghese del Brasile
                Locale.setDefault(locale);
                configura_lingua(locale);

                ripristina_pagina();
                onRestart();
                break;

            case R.id._ro:

                locale = new Locale("ro");
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();
                break;

            case R.id._ru:

                locale = new Locale("ru");
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();
                break;

            case R.id._gr:

                locale = new Locale("el");
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();
                break;

            case R.id._tu:
                locale = new Locale("tr");
                Locale.setDefault(locale);
                configura_lingua(locale);
                ripristina_pagina();
                onRestart();
                break;

            case R.id.contatti:

                // The contact text replaces the photo until the text itself is tapped.
                informazioni.setVisibility(View.VISIBLE);
                informazioni.setText(getString(R.string.contatti) + " email: contact@support.example, \n or \n https://support.example/");
                foto_moto.setVisibility(View.INVISIBLE);
                informazioni.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informazioni.setVisibility(View.INVISIBLE);
                        foto_moto.setVisibility(View.VISIBLE);
                    }
                });

                break;


            case R.id.importa_0:

                // The same import as at startup, reading the "0_" files from Documents.
                verifica_AgendaMotoBase();
                // The page is reloaded from the imported databases, on their first vehicle.
                if (verificaDB) { Targa_Attiva = null; Verifica_Utente(Numero_Utenti); onRestart(); }
                break;



            case R.id.importa_2:

                // Copies the "2_" files written by the export back into this app's databases
                // folder.
                importa_AgendaMoto2();
                // The page is reloaded from the imported databases, on their first vehicle.
                if (verificaDB) { Targa_Attiva = null; Verifica_Utente(Numero_Utenti); onRestart(); }
                break;

            case R.id.export_2:
                exporta_AgendaMoto2();
                break;

            case R.id.globale:
                analizza_globale();
                break;

            // Opens the rating address held in a string resource with whatever app handles
            // ACTION_VIEW for it.
            case R.id.valuta:
                String url;

                url = getString(R.string.webApp2);

                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;

            case R.id.info:

                // Shows the Istruzioni1 string resource itself, not the prefixed Istruzioni1 field
                // built in onCreate; a tap on the text hides it and shows the photo again.
                informazioni = findViewById(R.id.info);
                informazioni.setVisibility(View.VISIBLE);
                informazioni.setText(getString(R.string.Istruzioni1));
                foto_moto.setVisibility(View.INVISIBLE);

                informazioni.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informazioni.setVisibility(View.INVISIBLE);
                        foto_moto.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }
        return false;
    }

    /**
     * Opens the global view and closes this activity.
     */
    private void analizza_globale() {

        Intent intent = new Intent(this, Globale.class);
        startActivity(intent);
        finish();
    }
// -comandi di importazione-------------------------------------

    private void importa_AgendaMoto2() {
        String ditta = "com.myapp.ugo.agendamoto2";
        String Percorso = Environment.getDataDirectory() + "/data/" + ditta + "/databases/";
        path = new File(Percorso + "/");

        if (path.exists()) {
            verificaDB = false;
            importDB_AgendaMoto2("DB_Utente.db");

            if (verificaDB) importDB_AgendaMoto2("DatiBase.db");

            if (verificaDB) importDB_AgendaMoto2("DB_Interventi.db");

            }


    }

    /**
     * Same copy as importDB_AG_Moto0 but reads Documents/"2_"+name, the names that
     * exportDB_AgendaMoto2 writes.
     */
    private void importDB_AgendaMoto2(String Nome_Database) {   // per Agenda Moto 2
        try {
            File mPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/");
            String ditta = "com.myapp.ugo.agendamoto2";
            String Percorso = Environment.getDataDirectory() + "/data/" + ditta + "/databases/";
            if (new File(Percorso + "/").canWrite()) {
                File file = new File(mPath, "2_" + Nome_Database);
                File file1 = new File(Percorso, Nome_Database);
                try (FileChannel src = new FileInputStream(file).getChannel();
                     FileChannel dst = new FileOutputStream(file1).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                verificaDB = true;
            }
        } catch (Exception e) {
            Log.e("Errore:", e.toString());

            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
            verificaDB = false;
        }
    }

//--------------------Esporta DB ----------------------------

    private void exporta_AgendaMoto2() {
        statoPermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);

        if (statoPermission < 0) {
            // permesso negato
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, ID_RICHIESTA_PERMISSION);
            // The export runs again from onRequestPermissionsResult once the user grants it.
            return;

        }
        path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/");
        // Creates Documents when it is missing, so the copies have somewhere to go.
        if (!path.exists()) path.mkdirs();


                exportDB_AgendaMoto2("DB_Utente.db");

                exportDB_AgendaMoto2("DatiBase.db");

                exportDB_AgendaMoto2("DB_Interventi.db");


    }

    /**
     * Reruns the export only for this request code with a grant; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ID_RICHIESTA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            exporta_AgendaMoto2();
        }
    }

    /**
     * Copies databases/name to Documents/"2_"+name, the prefix that esiste_DB_agendaMoto2 and
     * importDB_AgendaMoto2 look for, so an export can be imported later; the copy runs only when
     * the databases folder is writable.
     */
    private void exportDB_AgendaMoto2(String Nome_Database) {

        try {
            File mPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/");
            File Memory = Environment.getDataDirectory();
            String db_Percorso = Memory + "/data/com.myapp.ugo.agendamoto2/databases/";
            if (new File(db_Percorso + "/").canWrite()) {
                String Provenienza = "/data/com.myapp.ugo.agendamoto2/databases/" + Nome_Database;

                File file = new File(Memory, Provenienza);

                File file1 = new File(mPath, "2_" + Nome_Database);
                try (FileChannel src = new FileInputStream(file).getChannel();
                     FileChannel dst = new FileOutputStream(file1).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                // The success toast appears only after DB_Interventi.db, the last of the three
                // files the export copies.
                if (Nome_Database.compareTo("DB_Interventi.db")==0){
                    Toast.makeText(getBaseContext(), "Export successful", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            Log.e("Errore:", e.toString());
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
    }


//---------------------------------------------------

    private void configura_lingua(Locale locale) {

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        startActivity(new Intent(this, A_1_1_MainActivity.class));
        finish();
        Verifica_Utente(Numero_Utenti);

    }

    @Override
    public MenuInflater getMenuInflater() {
        return super.getMenuInflater();
    }

    /**
     * Lists each plate as "plate;\n Moto make model" and shows the list in place of the photo;
     * tapping an entry makes its plate active, and a long press on the plate, registered from here
     * on, opens the global view.
     */
    private void seleziona_moto() {
        foto_moto.setVisibility(View.INVISIBLE);
        tocca_foto.setVisibility(View.INVISIBLE);

        String[] DbTarghe_moto;
        DbTarghe_moto = new String[Elenco_Targhe.size()];

        for (int i = 0; i < Elenco_Targhe.size(); i++) {
            String Ciclo_targhe = (String) Elenco_Targhe.get(i);
            DbTarghe_moto[i] = Ciclo_targhe + ";\n Moto " + Elenco_2.get(i);
        }
        LvTarghe.setVisibility(View.VISIBLE);

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, DbTarghe_moto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        LvTarghe.setAdapter(adapter);

        targaView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                analizza_globale();
                return false;
            }
        });

        LvTarghe.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String selectedFromList = (String) (parent.getItemAtPosition(position));
                // Splitting on ";" recovers the plate: "AB123CD;\n Moto Brand Model" gives
                // "AB123CD".
                String[] data_moto = selectedFromList.split(";");
                String targa = data_moto[0];
                Targa_Attiva = targa;
                LvTarghe.setVisibility(View.INVISIBLE);
                foto_moto.setVisibility(View.VISIBLE);
                tocca_foto.setVisibility(View.VISIBLE);
                // Reloads the page so inizia_pagina shows the newly chosen plate.
                onRestart();
            }
        });
    }


    // METODI USATI PER ELIMINARE LA MOTO CORRENTE ATTIVA
    private void Cancella_Dati_Base(String targa) {
        // Deletes by Targa_Attiva rather than by the argument; the only caller passes that same
        // value.
        dbBaseHelper = new DbBaseHelper(context);
        sqLiteBaseHelper = dbBaseHelper.getWritableDatabase();
        dbBaseHelper.Cancella_dati_Targa(Targa_Attiva, sqLiteBaseHelper);
        dbBaseHelper.close();
    }

    private void Cancella_Dati_Utente(String targa) {
        // Removes the user row for the active plate, so the next Verifica_Utente counts one
        // vehicle fewer.
        dbUtenteHelper = new DbUtenteHelper(context);
        sqLiteUtenteHelper = dbUtenteHelper.getWritableDatabase();
        dbUtenteHelper.Cancella_Utente(Targa_Attiva, sqLiteUtenteHelper);

    }

    private void Cancella_Dati_Interventi(String targa) {
        // Unlike the other two delete methods, this one deletes by its argument.
        dbInterventiHelper = new DbInterventiHelper(context);
        sqLiteInterventi = dbInterventiHelper.getWritableDatabase();
        dbInterventiHelper.Cancella_Interventi_Targa(targa, sqLiteInterventi);
    }

// FINE DEIMETODI CANCELLA MOTO
}
