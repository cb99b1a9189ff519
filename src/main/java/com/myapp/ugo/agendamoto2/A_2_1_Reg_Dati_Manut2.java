/*
 * Shows the maintenance dashboard for one vehicle plate: a grid of category buttons, each opening
 * a detail screen with the plate, km and date, plus a progress bar and coloured dots showing how
 * close items are to being due. onRestart drives the refresh: Trova_critico scans the base and
 * interventions tables, colours the dots through colora_linee and setta_Linea, and leaves the
 * worst item in datibarra, which aggiorna_Barra parses for the bar. Shared fields carry state
 * between these steps, chiefly edit_km, Km_suContaKm, data_aggiornata and the per-dot maxima.
 * Saving km writes it to the user table and reruns the refresh, while a picked date only changes
 * data_aggiornata for later scans and launches.
 */
package com.myapp.ugo.agendamoto2;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Calendar;

/**
 * Expects the launching intent to carry the Moto, Modello, targa, Km_Utente and Tipo_Moto extras;
 * getExtras() and Tipo_Moto are dereferenced without checks, so the extras bundle and Tipo_Moto
 * must be present.
 */
public class A_2_1_Reg_Dati_Manut2 extends AppCompatActivity{

    private EditText datario;
    private EditText old_Km;

    private TextView testo_informa;

    private String Anno, Giorno, Mese;

    private String Modello;
    private String Moto;
    /**
     * Km shown in the km field and sent to every launched screen; set from the intent, then
     * replaced by a successful save.
     */
    private int edit_km;
    private TextView kmkm;
    private EditText Edita_Km;

    private EditText Km_Grande;

    private Button Butto_INFO;
    protected int mAnno;
    protected int mMese;
    protected int mGiorno;

    private Button uscita, Salva_solo_KM;


    private Button freni, gomme, Motore, Cardano,scadenze,vaiTrasmissione, miaOfficina,Olio_filtri,Scadenze, Mappa;

    private TextView lineaOlio_1, lineaGomme, lineaFreni, lineaMotore, lineaOfficina5, linea_6, linea_7, linea_8;

    /**
     * Highest risk seen for each of the eight dots during one Trova_critico scan; setta_Linea
     * colours a dot from its maximum, so a later low-risk row never turns it green again.
     */
    private int linea1_max_rischio, linea2_max_rischio, linea3_max_rischio, linea4_max_rischio,
            linea5_max_rischio, linea6_max_rischio, linea7_max_rischio, linea8_max_rischio;

    private String data_aggiornata;
    private String Categoria;

    private String KmMoto;
    private String Intervento;

    Context context = this;
    public String Intervento_Ko;
    public String msg_intervento = "";
    public String Categoria_Ko;

    TextView informazioni;
    private TextView descrizione;

    private String Tipo_Moto;
    Typeface Font_Testi;
    private Typeface Font_Km;

    SQLiteDatabase sqLiteBase ;
    SQLiteDatabase sqLiteDati_Interventi ;
    SQLiteDatabase sqLiteUtente ;

    GridLayout Griglia;

    TextView txt_olio_1,txt_gomme_2,txt_freni_3,txt_motore_4,txt_mia_officina_5, txt_scadenze_6,txt_trasmissione_7,txt_manutenzione_8, txt_rifornimento;

    ProgressBar allarme;
    TextView testo_barra;

    /**
     * Km that the risk formulas measure against; onRestart copies edit_km into it before each
     * scan.
     */
    private int Km_suContaKm;
    private int Km_Utente;
    private ActionBar actionBar;
    private TextView text_targa;
    private String Targa_Attiva;
    private String Targa;

    private EditText Campo_Km;
    /**
     * Becomes 1 once the km field has been tapped, after which category clicks re-read the km from
     * the field instead of using edit_km.
     */
    private int test_km=0;

    private String new_km;
    private int old_km_utente;
    private TextView text_num_targa;
    /**
     * Km_base of the current base row when its plate matches; used as the divisor when that item
     * has no recorded intervention.
     */
    private int Km_Intervento_vuoto;
    DbUtenteHelper dbUtenteHelper;
    Cursor cursorUtente;
    private static final String TAG = "A_2_1_Reg_Dati_Manu2";
    private static final int ERROR_DIALOG_REQUEST = 9001;

    /**
     * Worst item found by Trova_critico, as "intervento;rischio;categoria"; stays "" when no row
     * for the plate has a positive risk.
     */
    public String datibarra;
    private int rischio;
    /**
     * Highest risk found so far in a scan; only a strictly greater value replaces it, so on ties
     * the first row wins.
     */
    private int rischioGenerale;
    private String Utente;
    private int Utente_id;
    boolean intervento_trovato;
    private int Utilizzati;
    DbBaseHelper datiBaseHelper;
    DbInterventiHelper dati_interventiHelper;
    Cursor cursor_BASE, cursor_INTER;
    /**
     * Months left to an expiry item, counted from month and year only; reset to 0 for each base
     * row.
     */
    protected int mesi_di_scadenza;
    boolean Versione_X;

    /**
     * DatePicker reports a 0-based month, which updateDisplay shifts by one; the new date reaches
     * only scans and launches that run after it.
     */
    protected DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int anno, int mese, int giorno) {
            mAnno = anno;
            mMese = mese;
            mGiorno = giorno;
            updateDisplay();
        }
    };

 @TargetApi(Build.VERSION_CODES.N)
 @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
 @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_2_1);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setSubtitle(getString(R.string.Registrazione_interventi));
        // Each getIntent().getExtras() call throws if the activity was started without extras.
        Moto = (getIntent().getExtras().getString("Moto"));
        Modello = (getIntent().getExtras().getString("Modello"));
        Targa_Attiva = getIntent().getExtras().getString("targa");
        // Provisional value; it is overwritten from "Km_Utente" after onStart below.
        edit_km = getIntent().getExtras().getInt("Km");

        kmkm = findViewById(R.id.kmkm);
        Tipo_Moto = (getIntent().getExtras().getString("Tipo_Moto"));

        Edita_Km = findViewById(R.id.A_2_1_edit_Km);
        Griglia = findViewById(R.id.griglia);
        lineaOlio_1 = findViewById(R.id.linea_olio_1);
        lineaGomme = findViewById(R.id.linea_gomme);
        lineaFreni = findViewById(R.id.linea_freni);
        lineaMotore = findViewById(R.id.linea_motore);
        lineaOfficina5 = findViewById(R.id.linea_officina);
        linea_7 = findViewById(R.id.linea_7);
        linea_8 = findViewById(R.id.linea_8);
        linea_6 = findViewById(R.id.linea_6);

        // Campo_Km, old_Km and Edita_Km all point at the same view, so text, enabling and focus
        // set through any of these names affect one field.
        Campo_Km = findViewById(R.id.A_2_1_edit_Km);
        old_Km = findViewById(R.id.A_2_1_edit_Km);
        freni = findViewById(R.id.butto_freni);
        vaiTrasmissione = findViewById(R.id.butto_trasmissione);
        Motore = findViewById(R.id.butto_Motore);
        miaOfficina = findViewById(R.id.butto_miaOfficina);

        Scadenze = findViewById(R.id.butto_scadenze);
        Mappa = findViewById(R.id.mappa);
        // The map button stays hidden unless isServiceOK succeeds further down.
        Mappa.setVisibility(View.INVISIBLE);

        allarme = findViewById(R.id.progressBar);
        testo_barra = findViewById(R.id.testo_bar);
        setTitle(this.getString(R.string.app_name));

        testo_informa = findViewById(R.id.txt_informa);

        Km_Grande = findViewById(R.id.EDIT_GRANDE);
        // Km_Grande is the large entry field shown only while editing km; Salva_solo_KM reads the
        // new value from it.
        Km_Grande.setVisibility(View.INVISIBLE);
        testo_informa.setVisibility(View.INVISIBLE);

        actionBar.setIcon(R.mipmap.agenda_moto2);

        text_targa = findViewById(R.id.text_targa);
        text_num_targa = findViewById(R.id.text_num_targa);

        TextView text_moto = findViewById(R.id.text_moto);
        TextView text_nome_moto = findViewById(R.id.text_nome_moto);

        text_targa.setText(this.getString(R.string.Targa));
        text_num_targa.setText(Targa_Attiva);
        text_moto.setText(Moto);
        text_nome_moto.setText(Modello);

        // The dot maxima start at 0; Trova_critico zeroes them again before every scan.
        linea1_max_rischio=0;
        linea2_max_rischio=0;
        linea3_max_rischio=0;
        linea4_max_rischio=0;
        linea5_max_rischio=0;
        linea6_max_rischio=0;
        linea7_max_rischio=0;
        linea8_max_rischio=0;

        datario = findViewById(R.id.cambio_data);
        datario.setTypeface(Font_Km);
        // Trova_critico later splits this string on "/" and reads parts 1 and 2 as month and year,
        // so it must keep a day/month/year layout.
        data_aggiornata = new Calendario().data();
        datario.setText(data_aggiornata);
        datario.setHint(data_aggiornata);

        Font_Testi = Typeface.createFromAsset(getAssets(), "brandon_light.ttf");
        Salva_solo_KM = findViewById(R.id.button_SALVA_Km);
        Salva_solo_KM.setTypeface(Font_Testi);
        Butto_INFO = findViewById(R.id.butt_info);
        Butto_INFO.setTypeface(Font_Testi);

        uscita = findViewById(R.id.button_MP_uscita);
        uscita.setTypeface(Font_Testi);
        txt_trasmissione_7 = findViewById(R.id.txt_trasmissione_7);
        txt_olio_1 = findViewById(R.id.txt_butto_olio);
        txt_gomme_2 = findViewById(R.id.txt_butto_gomme);
        txt_freni_3 = findViewById(R.id.txt_butto_freni);
        txt_mia_officina_5 = findViewById(R.id.txt_mia_officina);
        txt_scadenze_6 = findViewById(R.id.txt_scadenze_6);
        txt_motore_4 = findViewById(R.id.txt_butto_Motore);
        txt_manutenzione_8 = findViewById(R.id.txt_butto_8);
        txt_rifornimento = findViewById(R.id.txt_butto_mappa);

        onStart();
        // Replaces the "Km" extra; Bundle.getInt returns 0 when "Km_Utente" is missing, so the
        // dashboard would then start at 0 km.
        edit_km = getIntent().getExtras().getInt("Km_Utente");

        Salva_solo_KM.setVisibility(View.INVISIBLE);
        informazioni = findViewById(R.id.info);
        informazioni.setVisibility(View.INVISIBLE);
        Salva_solo_KM.setBackgroundResource(R.drawable.btn1_enable);
        Salva_solo_KM.setClickable(false);

        Font_Km = Typeface.createFromAsset(getAssets(), "Caviar_Bold.ttf");
        Edita_Km.setTypeface(Font_Km);
        Edita_Km.setTextSize(20);

        // Puts the km into the read-only field and makes it non-focusable, so a tap reaches its
        // click listener instead of the keyboard.
        edit_KM_spegni(edit_km);

        // Must run after edit_km is final, because onRestart copies edit_km into Km_suContaKm
        // before computing risks.
        onRestart();

        // isServiceOK may itself show a dialog or toast when Play services are not ready; the map
        // button appears only on success.
        if (isServiceOK()) {
            txt_rifornimento.setTypeface(Font_Testi);
            Mappa.setVisibility(View.VISIBLE);
        }

        datario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_Data_Grande_accendi();
                // showDialog returns without waiting for the user, so the buttons disabled just
                // above are enabled again immediately by ripristina_pagina.
                showDialog(0);
                Edita_Km.setEnabled(true);
                ripristina_pagina();

            }
        });

        // Enters km-editing mode: hides the grid and bar, seeds both fields with the current km
        // and shows the save button.
        Edita_Km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_Km_accendi();
                Edita_Km.setText(String.valueOf(edit_km));
                Km_Grande.setText(String.valueOf(edit_km));
                Griglia.setVisibility(View.INVISIBLE);
                allarme.setVisibility(View.INVISIBLE);
                testo_barra.setVisibility(View.INVISIBLE);
                Salva_solo_KM.setVisibility(View.VISIBLE);
                Salva_solo_KM.setClickable(true);
                Salva_solo_KM.setTextSize(12);
                Salva_solo_KM.setText(getString(R.string.Salva_Km));
                Salva_solo_KM.setBackgroundResource(R.drawable.btn1);
                // From now on every category button re-reads the km from the field instead of
                // using edit_km.
                test_km = 1;
            }
        });

        Cardano = findViewById(R.id.butto_cardano);
        txt_manutenzione_8.setTypeface(Font_Testi);

        // Non-shaft types hide the eighth button and its label; only M_Cardano relabels it as
        // shaft maintenance.
        if (Tipo_Moto.compareTo("SCOOTER") == 0 ||
                Tipo_Moto.compareTo("M_Cinghia") == 0 ||
                Tipo_Moto.compareTo("M_Catena") == 0
        ) {
            Cardano.setVisibility(View.INVISIBLE);
            txt_manutenzione_8.setVisibility(View.INVISIBLE);

        }
        if (Tipo_Moto.compareTo("M_Cardano") == 0) {
            txt_manutenzione_8.setText(getString(R.string.Manutenzione_cardano));
            Cardano.setBackgroundResource(R.mipmap.olio_cardano);

        }
        Cardano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field always holds the text written by String.valueOf, so parsing it yields
                // the displayed km.
                if (test_km == 1) {
                    edit_km = Integer.parseInt(Campo_Km.getText().toString());
                }
                // For types other than M_Cardano the eighth button sends an empty intervention
                // name.
                String intervento = "";
                if (Tipo_Moto.compareTo("M_Cardano") == 0) {
                    intervento = "TRASMISSIONE";
                }
                // v_id tells the detail screen which button opened it: 1 oil, 2 tyres, 3 brakes, 4
                // transmission, 5 engine, 6 workshop, 7 expiries, 8 shaft.
                Vai_a_Intent(intervento, 8, edit_km, Targa_Attiva, Moto, Modello);

            }
        });

        Olio_filtri = findViewById(R.id.butto_olio);
        txt_olio_1.setTypeface(Font_Testi);
        txt_olio_1.setText(getString(R.string.Olio_e_filtri));
        Olio_filtri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (test_km == 1) {
                    edit_km = Integer.parseInt(Campo_Km.getText().toString());
                }
                Vai_a_Intent("OLIO_e_FILTRI", 1, edit_km, Targa_Attiva, Moto, Modello);

            }
        });
        gomme = findViewById(R.id.butto_gomme);
        txt_gomme_2.setTypeface(Font_Testi);
        txt_gomme_2.setText(getString(R.string.Gomme));
        gomme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (test_km == 1) {
                    edit_km = Integer.parseInt(Campo_Km.getText().toString());
                }
                Vai_a_Intent("PNEUMATICI", 2, edit_km, Targa_Attiva, Moto, Modello);
            }
        });

        txt_freni_3.setTypeface(Font_Testi);
        txt_freni_3.setText(getString(R.string.Freni));
        freni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (test_km == 1) {
                    edit_km = Integer.parseInt(Campo_Km.getText().toString());
                }
                Vai_a_Intent("FRENI", 3, edit_km, Targa_Attiva, Moto, Modello);
            }
        });

        txt_trasmissione_7.setTypeface(Font_Testi);
        // Shaft bikes hide the transmission button and its dot, while chain and belt types hide
        // the shaft dot instead.
        if (Tipo_Moto.compareTo("M_Cardano") == 0) {
            vaiTrasmissione.setVisibility(View.INVISIBLE);
            txt_trasmissione_7.setVisibility(View.INVISIBLE);
            linea_7.setVisibility(View.INVISIBLE);

        }
        if (Tipo_Moto.compareTo("M_Catena") == 0) {
            txt_trasmissione_7.setText(getString(R.string.Trasmissione_a_catena));
            vaiTrasmissione.setBackgroundResource(R.mipmap.catena);
            linea_8.setVisibility(View.INVISIBLE);
        }
        if (Tipo_Moto.compareTo("SCOOTER") == 0 ||
            Tipo_Moto.compareTo("M_Cinghia") == 0) {
            txt_trasmissione_7.setText(getString(R.string.Manutenzione_cinghia));
            txt_trasmissione_7.setVisibility(View.VISIBLE);
            linea_8.setVisibility(View.INVISIBLE);
            vaiTrasmissione.setBackgroundResource(R.mipmap.ic_cinghia_scooter);
        }

        vaiTrasmissione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (test_km == 1) {
                    edit_km = Integer.parseInt(Campo_Km.getText().toString());
                }
                Vai_a_Intent("TRASMISSIONE", 4, edit_km, Targa_Attiva, Moto, Modello);
            }
        });

        txt_motore_4.setText(getString(R.string.Motore));
        txt_motore_4.setTypeface(Font_Testi);
        Motore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (test_km == 1) {
                    edit_km = Integer.parseInt(Campo_Km.getText().toString());
                }
                Vai_a_Intent("MOTORE", 5, edit_km, Targa_Attiva, Moto, Modello);
            }
        });

        txt_mia_officina_5.setTypeface(Font_Testi);
        txt_mia_officina_5.setText(getString(R.string.La_mia_officina));
        miaOfficina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (test_km == 1) {
                    edit_km = Integer.parseInt(Campo_Km.getText().toString());
                }
                Vai_a_Intent("MyOfficina", 6, edit_km, Targa_Attiva, Moto, Modello);
            }
        });

        txt_scadenze_6.setTypeface(Font_Testi);
        txt_scadenze_6.setText(getString(R.string.scadenze));
        Scadenze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one always passes edit_km without re-reading the
                // field.
                Vai_a_Intent_scadenze("Scadenza", 7, edit_km, Targa_Attiva);
            }

            // Opens the expiries screen instead of the general one, with the same extras as
            // Vai_a_Intent.
            private void Vai_a_Intent_scadenze(String intervento, int v_id, int km, String targa) {
                Intent intent = new Intent(getApplicationContext(), B_1_3_Scadenze.class);
                intent.putExtra("Targa", Targa_Attiva);
                intent.putExtra("intervento", intervento);
                intent.putExtra("v_id", v_id);
                intent.putExtra("Km", km);
                intent.putExtra("Tipo_Moto", Tipo_Moto);
                intent.putExtra("Moto", Moto);
                intent.putExtra("Modello", Modello);
                intent.putExtra("data_aggiornata", data_aggiornata);
                startActivity(intent);
            }
        });

        Mappa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vaiIntentMappa();
            }


        });

        // Leaves km-editing mode, stores the new km for the active plate and recomputes every
        // risk.
        Salva_solo_KM.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {

                Salva_solo_KM.setVisibility(View.INVISIBLE);
                Griglia.setVisibility(View.VISIBLE);
                allarme.setVisibility(View.VISIBLE);
                testo_barra.setVisibility(View.VISIBLE);
                Salva_solo_KM.setClickable(false);
                Edita_Km.setEnabled(true);

                // Km_Grande accepts numbers only; an empty field keeps the current km.
                int km;
                try {
                    km  = (Integer.parseInt(Km_Grande.getText().toString()));
                } catch (Exception e) {
                    km = edit_km;
                }
                Edita_Km.setText(String.valueOf(km));
                Edita_Km.setHint(String.valueOf(km));

                // The user table is opened writable here and closed again after the loop, once the
                // cursor is done.
                dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
                sqLiteUtente = dbUtenteHelper.getWritableDatabase();
                cursorUtente = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtente);
                if (cursorUtente.moveToFirst()) {
                    int indice = 0;
                    do {
                        // indice counts rows from 1 in cursor order and is passed to
                        // Aggiorna_Km_Utente as the row to update, so the update depends on that
                        // position matching the stored row.
                        indice++;
                        Targa = cursorUtente.getString(4);

                        // Only the first row whose plate matches is updated; if none matches, no
                        // row is written and edit_km keeps its old value.
                        if (Targa_Attiva.compareTo(Targa) == 0) {

                            dbUtenteHelper.Aggiorna_Km_Utente(indice, Targa_Attiva, km, Tipo_Moto, sqLiteUtente);

                            // This value is discarded: onRestart below overwrites Km_suContaKm
                            // with edit_km, which already holds the new km.
                            Km_suContaKm = cursorUtente.getInt(6);
                            edit_km = km;
                            Edita_Km.setText(String.valueOf(km));
                            edit_KM_spegni(km);
                            // Reruns the scan with the saved km, so the bar and dots reflect the
                            // new odometer value.
                            onRestart();
                            break;

                        }
                    } while (cursorUtente.moveToNext());
                }
                cursorUtente.close();
                dbUtenteHelper.close();

                // Shows edit_km, which is still the old km if no row matched the plate.
                Toast.makeText(getApplicationContext(), getString(R.string.Km_aggiornati) + edit_km, Toast.LENGTH_SHORT).show();
                ripristina_pagina();
            }
        });

        Butto_INFO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getApplicationContext(), A_2_2_0_Situazione.class);
                intent.putExtra("Targa_Attiva", Targa_Attiva);
                intent.putExtra("Tipo_Moto", Tipo_Moto);
                // The activity stays in the back stack, so returning from the status screen
                // triggers onRestart and a fresh scan.
                onPause();
                startActivity(intent);
            }
        });

        uscita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPause();
                // Returns to the main screen with the current km and finishes this activity, so no
                // onRestart follows.
                uscita();
            }

            private void uscita() {
                Intent intent = new Intent(getApplicationContext(), A_1_1_MainActivity.class);
                intent.putExtra("Targa_Attiva", Targa_Attiva);
                intent.putExtra("Moto", Moto);
                intent.putExtra("Modello", Modello);
                intent.putExtra("Tipo_Moto", Tipo_Moto);
                intent.putExtra("Km_Utente", edit_km);
                intent.putExtra("Versione_X", Versione_X);
                startActivity(intent);
            finish();

            }
        });

    }

    /**
     * Returns true only when Play services report SUCCESS; a user-resolvable problem shows
     * Google's error dialog with request code 9001, and any other problem shows a toast.
     */
    public boolean isServiceOK() {
        Log.d(TAG, "isServiceOK: checking google service version");
        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(A_2_1_Reg_Dati_Manut2.this);
        if(available == ConnectionResult.SUCCESS) {
            Log.d(TAG, "isServiceOK: Google Play Service is worcking");
            return true;
        } else {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(available)) {
                Log.d(TAG, "isServiceOK: errore");
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(A_2_1_Reg_Dati_Manut2.this, available, ERROR_DIALOG_REQUEST);
                dialog.show();

            } else {
                Toast.makeText(this, "You can't make map request", Toast.LENGTH_SHORT).show();
            }
        }
    return false;
    }



    /**
     * Opens a geo search for gas stations around the current position, with the intent limited to
     * the Google Maps package.
     */
    private void vaiIntentMappa() {

        Uri gmmIntentUri = Uri.parse("geo:0,0?q=gas_station");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Also runs when the user comes back from a detail screen, so interventions saved there are
     * reflected in the bar and dots.
     */
    @Override @RequiresApi(api = Build.VERSION_CODES.N)
    public void onRestart() {
        super.onRestart();
        // Clears the previous result so the scan starts from an empty worst item with risk 0.
        Intervento_Ko = "";
        Categoria_Ko = "";
        rischioGenerale = 0;
        rischio = 0;
        Km_suContaKm = edit_km;
        // The returned string is ignored; results arrive through datibarra, Intervento_Ko,
        // Categoria_Ko and the dot fields.
        Trova_critico(Targa_Attiva,Intervento_Ko, rischioGenerale);

        // When datibarra is "", split yields a single element and reading dati[1] throws; the
        // catch keeps the bar as it was.
        try {
            aggiorna_Barra();
        }
        catch (Exception ignored){
            Log.d("Fallito ", "Evento onRestart()");
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.N)

    private void aggiorna_Barra() {

        testo_barra.setVisibility(View.VISIBLE);

        // datibarra: "intervento;rischio;categoria"
        String[] dati = datibarra.split(";");
        Categoria_Ko = "";
        rischioGenerale = 0;

        Intervento_Ko = dati[0];
        String MaxRischio =  dati[1];
        Categoria_Ko = dati[2];
        rischioGenerale = Integer.parseInt(MaxRischio);

        // The progress is set before the clamp to 1000 below, so it uses the unclamped risk.
        allarme.setProgress(rischioGenerale);

        msg_intervento = "";

        // Maps the stored intervention name to its localized label; when several checks could
        // match, the last one wins, though the names are distinct.
        if (Intervento_Ko.compareTo("Catena") == 0) {
            msg_intervento = getString(R.string.Catena);
        }
        if (Intervento_Ko.compareTo("Corona") == 0) {
            msg_intervento = getString(R.string.Corona);
        }
        if (Intervento_Ko.compareTo("Pignone") == 0) {
            msg_intervento = getString(R.string.Pignone);
        }
        if (Intervento_Ko.compareTo("Olio alla catena") == 0) {
            msg_intervento = getString(R.string.olio_catena);
        }
        if (Intervento_Ko.compareTo("Registrazione catena") == 0) {
            msg_intervento = getString(R.string.Regolazione_catena);
        }
        if (Intervento_Ko.compareTo("Manutenz. cardano") == 0) {
            msg_intervento = getString(R.string.Manutenzione_cardano);
        }
        if (Intervento_Ko.compareTo("Olio motore") == 0) {
            msg_intervento = getString(R.string.Olio_motore);
        }
        if (Intervento_Ko.compareTo("Filtro olio") == 0) {
            msg_intervento = getString(R.string.Filtro_olio);
        }
        if (Intervento_Ko.compareTo("Filtro aria") == 0) {
            msg_intervento = getString(R.string.Filtro_aria);
        }
        if (Intervento_Ko.compareTo("Freni Anteriori") == 0) {
            msg_intervento = getString(R.string.Freni_Anteriori);
        }
        if (Intervento_Ko.compareTo("Freni Posteriori") == 0) {
            msg_intervento = getString(R.string.Freni_Posteriori);
        }
        if (Intervento_Ko.compareTo("Freni Olio") == 0) {
            msg_intervento = getString(R.string.Freni_Olio);
        }
        if (Intervento_Ko.compareTo("Gomma Anteriore") == 0) {
            msg_intervento = getString(R.string.Gomma_Anteriore);
        }
        if (Intervento_Ko.compareTo("Gomma Posteriore") == 0) {
            msg_intervento = getString(R.string.Gomma_Posteriore);
        }
        if (Intervento_Ko.compareTo("Candele") == 0) {
            msg_intervento = getString(R.string.Candele);
        }
        if (Intervento_Ko.compareTo("Liquido raffreddamento") == 0) {
            msg_intervento = getString(R.string.Liquido_raffreddamento);
        }
        if (Intervento_Ko.compareTo("Frizione") == 0) {
            msg_intervento = getString(R.string.Frizione);
        }
        if (Intervento_Ko.compareTo("Cinghia") == 0) {
            msg_intervento = getString(R.string.Cinghia);
        }
        // msg_intervento still holds the "" literal assigned above when no name matched, so the
        // reference comparison holds and the raw name is shown in brackets.
        if (msg_intervento == "") {
            msg_intervento = "(" + Intervento_Ko + ")";
        }

        // Risks above 1000 are capped for the caption; the text set here is then replaced by the
        // red branch below with the same message.
        if (rischioGenerale > 1000) {
            rischioGenerale = 1000;
            testo_barra.setTextColor(Color.RED);
            testo_barra.setText(msg_intervento + " " + rischioGenerale + " %");
        }

        // The checks run in order and later ones overwrite earlier ones: 50 gives green "Ok 50 %",
        // 85 gives yellow with the item name, and 97 first turns yellow and then red.
        if (rischioGenerale < 80) {
            allarme.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
            testo_barra.setTextColor(Color.BLACK);
            testo_barra.setText("Ok" + " " + rischioGenerale + " %");
        }
        if (rischioGenerale >= 80) {
            allarme.getProgressDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
            testo_barra.setTextColor(Color.BLUE);
            testo_barra.setText(msg_intervento + " " + rischioGenerale + " %");
        }

        if (rischioGenerale > 95) {
            allarme.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            testo_barra.setTextColor(Color.RED);
            testo_barra.setText(msg_intervento + " " + rischioGenerale + " %");
        }

        if (msg_intervento == null) {
            msg_intervento = getString(R.string.ATTENZIONE);
        }
    }

    /**
     * Sets all eight dots back to green; Trova_critico calls it before a scan so colours from an
     * earlier scan do not linger.
     */
    private void azzera_colora_linee() {

        lineaOlio_1.setBackgroundResource(R.drawable.tondo_verde);
        lineaGomme.setBackgroundResource(R.drawable.tondo_verde);
        lineaFreni.setBackgroundResource(R.drawable.tondo_verde);
        lineaMotore.setBackgroundResource(R.drawable.tondo_verde);
        lineaOfficina5.setBackgroundResource(R.drawable.tondo_verde);
        linea_6.setBackgroundResource(R.drawable.tondo_verde);
        linea_7.setBackgroundResource(R.drawable.tondo_verde);
        linea_8.setBackgroundResource(R.drawable.tondo_verde);
    }

    /**
     * Routes a row's risk to its dot by category; several names share a dot, such as OLIO and
     * OLIO_e_FILTRI, or CANDELE and MOTORE.
     */
    private void colora_linee(String categoria, int rischio) {

        if (categoria.compareTo("OLIO") == 0 || categoria.compareTo("OLIO_e_FILTRI") == 0) {
            // Each dot keeps the highest risk seen in the current scan. These maxima are reset
            // at the start of each scan in Trova_critico.
            if (linea1_max_rischio < rischio) {
                linea1_max_rischio = rischio;
            }
            setta_Linea(linea1_max_rischio, lineaOlio_1);

        }

        if (categoria.compareTo("GOMME") == 0 || categoria.compareTo("PNEUMATICI") == 0) {
            if (linea2_max_rischio < rischio) {
                linea2_max_rischio = rischio;
            }
            setta_Linea(linea2_max_rischio, lineaGomme);
        }

        if (categoria.compareTo("FRENI") == 0) {
            if (linea3_max_rischio < rischio) {
                linea3_max_rischio = rischio;
            }
            setta_Linea(linea3_max_rischio, lineaFreni);
        }

        if (categoria.compareTo("CANDELE") == 0 || categoria.compareTo("MOTORE") == 0) {
            if (linea4_max_rischio < rischio) {
                linea4_max_rischio = rischio;
            }
            setta_Linea(linea4_max_rischio, lineaMotore);
        }

        // All six workshop names feed the single workshop dot, keeping their highest risk.
        if (categoria.compareTo("MyOfficina") == 0 ||
                categoria.compareTo("MyOfficina1") == 0 ||
                categoria.compareTo("MyOfficina2") == 0 ||
                categoria.compareTo("MyOfficina3") == 0 ||
                categoria.compareTo("MyOfficina4") == 0 ||
                categoria.compareTo("MyOfficina5") == 0) {
            if (linea5_max_rischio < rischio) {
                linea5_max_rischio = rischio;
            }
            setta_Linea(linea5_max_rischio, lineaOfficina5);
        }

        // All six expiry names feed the single expiries dot.
        if (categoria.compareTo("Scadenza") == 0 ||
                categoria.compareTo("Scadenza2") == 0 ||
                categoria.compareTo("Scadenza3") == 0 ||
                categoria.compareTo("Scadenza4") == 0 ||
                categoria.compareTo("Scadenza5") == 0 ||
                categoria.compareTo("Scadenza6") == 0) {
            if (linea6_max_rischio < rischio) {
                linea6_max_rischio = rischio;
            }
            setta_Linea(linea6_max_rischio, linea_6);
        }

        if (categoria.compareTo("TRASMISSIONE") == 0) {
            if (linea7_max_rischio < rischio) {
                linea7_max_rischio = rischio;
            }
            setta_Linea(linea7_max_rischio, linea_7);
        }

        // Unlike the other lines, the cardano dot is keyed on Intervento_Ko, the item of the row
        // being scanned, not on the category passed in.
        if(Intervento_Ko.compareTo("Manutenz. cardano") == 0) {
            if (linea8_max_rischio < rischio) {
                linea8_max_rischio = rischio;
            }
            setta_Linea(linea8_max_rischio, linea_8);
        }
    }

    /**
     * The ranges overlap at their ends and later checks win: 80 gives yellow, 95 gives red, and
     * 100 or more gives tondo_rosso_rosso.
     */
    private void setta_Linea(int linea_max_rischio, TextView linea) {
        if (linea_max_rischio <= 80) {
            linea.setBackgroundResource(R.drawable.tondo_verde);

        }
        if (linea_max_rischio >=80 && linea_max_rischio <=95) {
            linea.setBackgroundResource(R.drawable.tondo_giallo);

        }
        if (linea_max_rischio >=95 && linea_max_rischio <= 100) {
            linea.setBackgroundResource(R.drawable.tondo_rosso);

        }
        if (linea_max_rischio >=100) {
            linea.setBackgroundResource(R.drawable.tondo_rosso_rosso);

        }
    }

    // Cerca l'intervento con il rischio piu' alto per la targa e compone datibarra
    private String Trova_critico(String Targa_cercata, String Intervento_iniziale, int rischio_iniziale) {
        // Both helpers and their databases are opened here and closed at the end of the method,
        // after both cursors are done.
        datiBaseHelper = new DbBaseHelper(getApplicationContext());
        sqLiteBase = datiBaseHelper.getReadableDatabase();
        cursor_BASE = datiBaseHelper.DatiBaseQuery(sqLiteBase);

        dati_interventiHelper = new DbInterventiHelper(getApplicationContext());
        sqLiteDati_Interventi = dati_interventiHelper.getReadableDatabase();
        cursor_INTER = dati_interventiHelper.InterventiQuery(sqLiteDati_Interventi);

        Intervento_Ko = Intervento_iniziale;
        Categoria_Ko = "";
        rischioGenerale = 0;
        datibarra = "";
        // Every dot and its highest risk are reset first, so only categories found at or above 80
        // in this scan get recoloured.
        azzera_colora_linee();
        // Zeroing the maxima together with the colours lets colora_linee build each dot's maximum
        // from this scan alone.
        linea1_max_rischio = linea2_max_rischio = linea3_max_rischio = linea4_max_rischio = 0;
        linea5_max_rischio = linea6_max_rischio = linea7_max_rischio = linea8_max_rischio = 0;

        // onRestart passes Targa_Attiva itself, so this keeps the same plate.
        Targa_Attiva = Targa_cercata;
        // With an empty base table datibarra stays "", and aggiorna_Barra then fails while
        // splitting.
        if (cursor_BASE.moveToFirst()) {
            do {
                intervento_trovato = false;
                mesi_di_scadenza = 0;
                // Base row columns used: 0 plate, 2 category, 3 intervention name, 4 km used as
                // the divisor when no intervention is recorded.
                String Targa_base = cursor_BASE.getString(0);
                cursor_BASE.getString(1);
                String Categoria_base = cursor_BASE.getString(2);
                String Intervento_base = cursor_BASE.getString(3);
                int Km_base = cursor_BASE.getInt(4);

                if (Targa_base.compareTo(Targa_Attiva) == 0) {
                    Km_Intervento_vuoto = Km_base;
                }

                cursor_INTER.moveToFirst();
                String Intervento_inter;
                int Rischio;
                // The cursor is walked in full for each base row, so the whole scan costs base
                // rows × intervention rows.
                if (cursor_INTER.moveToFirst()) {
                    Intervento_inter = "";
                    int max_km = 0;
                    Rischio = 0;

                    do {
                        String Targa_INT = cursor_INTER.getString(0);
                        String Nome_INTER = cursor_INTER.getString(1);
                        String Intervento_INT = cursor_INTER.getString(2);
                        String data = cursor_INTER.getString(5);

                        // A match needs the same intervention name and the active plate; the base
                        // row's own plate is not checked here.
                        if (Intervento_base.compareTo(Intervento_INT) == 0 && Targa_Attiva.compareTo(Targa_INT) == 0) {

                            int Km_INT = cursor_INTER.getInt(3);
                            int Intervallo = cursor_INTER.getInt(4);
                            intervento_trovato = true;

                            // max_km only grows, so when several rows match, the last one uses the
                            // highest km among them together with its own interval.
                            if (max_km < Km_INT) {
                                max_km = Km_INT;
                            }

                            // Expiry items get a date-based risk further down instead of the
                            // km-based one.
                            boolean scadenza = Nome_INTER.compareTo("Scadenza") == 0 ||
                                    Nome_INTER.compareTo("Scadenza2") == 0 ||
                                    Nome_INTER.compareTo("Scadenza3") == 0 ||
                                    Nome_INTER.compareTo("Scadenza4") == 0 ||
                                    Nome_INTER.compareTo("Scadenza5") == 0 ||
                                    Nome_INTER.compareTo("Scadenza6") == 0;

                            if (scadenza) {
                                String[] data_att = data_aggiornata.split("/");
                                Integer.parseInt(data_att[0]);
                                int MM = Integer.parseInt(data_att[1]);
                                int AA = Integer.parseInt(data_att[2]);

                                // A missing date or the "dd/mm/yyyy" placeholder falls back to
                                // today, which gives 0 months and therefore risk 100.
                                if (data == null) {
                                    data = data_aggiornata;
                                }
                                if (data.compareTo("dd/mm/yyyy") == 0) {
                                    data = data_aggiornata;
                                }
                                String[] data_scad = data.split("/");
                                Integer.parseInt(data_scad[0]);
                                int MM_scadenza = Integer.parseInt(data_scad[1]);
                                int AA_scadenza = Integer.parseInt(data_scad[2]);
                                // Counts whole months from the current month to the expiry month:
                                // current month 3 and expiry month 6 of the same year give (12 −
                                // 3) + (6 + (−1) × 12) = 3.
                                mesi_di_scadenza = (12 - MM) + (MM_scadenza + (AA_scadenza - (AA + 1)) * 12);
                            }
                            Categoria_Ko = Categoria_base;

                            // Km ridden since the last recorded intervention; negative if the
                            // counter is below that km.
                            Utilizzati = Km_suContaKm - max_km;

                            double Int = Intervallo;
                            double Uti = Utilizzati;
                            // Risk is the percentage of the interval already used: counter 12000,
                            // last intervention at 10000 and interval 5000 give 100 / 5000 × 2000
                            // = 40. An interval of 0 makes the double quotient infinite, and the
                            // int cast turns it into Integer.MAX_VALUE, or 0 when nothing was
                            // ridden.
                            Rischio = (int) (100.0 / Int * Uti);

                            Intervento_inter = Intervento_INT;
                            // 3 months left gives (12 − 3) × 8 = 72; 0 months matches both checks
                            // and ends at 100; 12 or more months gives 0 or less.
                            if (scadenza) {
                                if (mesi_di_scadenza >= 0) {
                                    Rischio = (12 - mesi_di_scadenza) * 8;
                                }
                                if (mesi_di_scadenza <= 0) {
                                    Rischio = 100;
                                }
                            }
                        }
                    } while (cursor_INTER.moveToNext());
                } else {
                    Intervento_inter = "";
                    Rischio = 0;
                }

                // With no recorded intervention, risk is the counter as a percentage of the base
                // km: base 6000 and counter 3000 give 50. A base km of 0 leads to the same
                // infinite-quotient cast described above.
                if (!intervento_trovato && Targa_Attiva.compareTo(Targa_base) == 0) {

                    double Km_vuoto = Km_Intervento_vuoto;
                    double km_Attuali = Km_suContaKm;
                    double Uso = 100.0 / Km_vuoto * km_Attuali;

                    Rischio = (int) Uso;
                    // Only rows of the active plate can become the bar's worst item.
                    if (Rischio > rischioGenerale) {
                        rischioGenerale = Rischio;
                        datibarra = Intervento_base + ";" + rischioGenerale + ";" + Categoria_base;
                    }
                } else if (intervento_trovato && Targa_Attiva.compareTo(Targa_base) == 0) {
                    if (Rischio > rischioGenerale) {
                        rischioGenerale = Rischio;
                        datibarra = Intervento_inter + ";" + rischioGenerale + ";" + Categoria_Ko;
                    }
                }
                // Set before colora_linee so its cardano check sees this row's intervention name.
                Intervento_Ko = Intervento_base;
                // Below 80 no dot is touched, so it stays green from azzera_colora_linee; 80 and
                // above pass the risk to colora_linee.
                if (Rischio < 80) {
                    getResources().getColor(R.color.blu_navy);
                } else if (Rischio < 90) {
                    getResources().getColor(R.color.arancione);
                    Categoria_Ko = Categoria_base;
                    colora_linee(Categoria_Ko, Rischio);

                } else if (Rischio >= 90) {
                    getResources().getColor(R.color.rosso);
                    Categoria_Ko = Categoria_base;
                    colora_linee(Categoria_Ko, Rischio);
                }
            } while (cursor_BASE.moveToNext());
        }
        cursor_BASE.close();
        cursor_INTER.close();
        datiBaseHelper.close();
        dati_interventiHelper.close();
        return datibarra;
    }

    /**
     * Re-enables the buttons disabled by the km and date modes; the km field, workshop and expiry
     * buttons are not touched here.
     */
    private void ripristina_pagina() {
        Cardano.setEnabled(true);
        Olio_filtri.setEnabled(true);
        gomme.setEnabled(true);
        freni.setEnabled(true);
        vaiTrasmissione.setEnabled(true);
        Motore.setEnabled(true);
        datario.setEnabled(true);
        Butto_INFO.setEnabled(true);
    }

    /**
     * Leaves km-editing mode for display: writes km as text and hint, stores it in edit_km and
     * hides the large field and its prompt.
     */
    private void edit_KM_spegni(int km) {
        Km_Grande.setVisibility(View.INVISIBLE);
        old_Km.setText(String.valueOf(km));
        old_Km.setHint(String.valueOf(km));
        edit_km = km;
        old_Km.setImeOptions(EditorInfo.IME_ACTION_DONE);
        old_Km.setFocusable(false);
        old_Km.setFocusableInTouchMode(false);
        testo_informa.setVisibility(View.INVISIBLE);
        Km_Grande.setVisibility(View.INVISIBLE);
    }

    /**
     * Disables the grid buttons and km field, and seeds the picker fields with today's date before
     * the dialog opens.
     */
    private void edit_Data_Grande_accendi() {
        Cardano.setEnabled(false);
        Olio_filtri.setEnabled(false);
        gomme.setEnabled(false);
        freni.setEnabled(false);
        vaiTrasmissione.setEnabled(false);
        Motore.setEnabled(false);
        datario.setEnabled(false);
        Butto_INFO.setEnabled(false);
        old_Km.setEnabled(false);
        Calendar calendario = Calendar.getInstance();
        mAnno = calendario.get(Calendar.YEAR);
        mMese = calendario.get(Calendar.MONTH);
        mGiorno = calendario.get(Calendar.DAY_OF_MONTH);
        updateDisplay();
    }

    /**
     * Builds a zero-padded day/month/year string: day 5 with month index 0 gives "05/01/" followed
     * by the year.
     */
    private void updateDisplay() {
        if (mGiorno < 10) {
            Giorno = "0" + String.valueOf(mGiorno);
        } else {
            Giorno = String.valueOf(mGiorno);
        }
        // mMese parte da 0
        if (mMese + 1 < 10) {
            Mese = "0" + String.valueOf(mMese + 1);
        } else {
            Mese = String.valueOf(mMese + 1);
        }
        data_aggiornata = Giorno + "/" + Mese + "/" + mAnno;
        datario.setText(data_aggiornata);
    }

    /**
     * A managed dialog is built only on the first showDialog(0) and then reused, so the date
     * passed here is the one from that first call.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, mDateSetListener, mAnno, mMese, mGiorno);
    }

    /**
     * Shows the number-only Km_Grande with a Done key and disables the category buttons, date,
     * info and small km field until Salva_solo_KM runs.
     */
    private void edit_Km_accendi() {
        testo_informa.setVisibility(View.VISIBLE);
        testo_informa.setText(getString(R.string.Aggiorna_Km));
        Km_Grande.setVisibility(View.VISIBLE);
        uscita.setVisibility(View.VISIBLE);
        Km_Grande.setImeOptions(EditorInfo.IME_ACTION_DONE);
        Km_Grande.setInputType(InputType.TYPE_CLASS_NUMBER);
        Cardano.setEnabled(false);
        Olio_filtri.setEnabled(false);
        gomme.setEnabled(false);
        freni.setEnabled(false);
        vaiTrasmissione.setEnabled(false);
        Motore.setEnabled(false);
        datario.setEnabled(false);
        Butto_INFO.setEnabled(false);
        old_Km.setEnabled(false);
    }

    /**
     * Starts the general detail screen; data_aggiornata passes on the date currently shown,
     * whether picked or the initial one.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void Vai_a_Intent(String intervento, int v_id, int km, String targa, String moto, String modello) {
        Intent intent = new Intent(getApplicationContext(), B_1_3_Generale.class);
        intent.putExtra("Targa", targa);
        intent.putExtra("intervento", intervento);
        intent.putExtra("v_id", v_id);
        intent.putExtra("Km", km);
        intent.putExtra("Tipo_Moto", Tipo_Moto);
        intent.putExtra("Moto", moto);
        intent.putExtra("Modello", modello);
        intent.putExtra("data_aggiornata", data_aggiornata);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    /**
     * The help item hides the main views and shows the instructions text; tapping that text hides
     * it and brings the views back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help) {
            spegni_tutto();
            String testo = getString(R.string.Istruzioni2);
            informazioni.setVisibility(View.VISIBLE);
            informazioni.setText(testo);
            informazioni.setTextSize(16);
            informazioni.setTypeface(Font_Testi);
            informazioni.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    informazioni.setVisibility(View.INVISIBLE);
                    accendi_tutto();
                }
            });
        }
        // Returns false even after handling the help item.
        return false;
    }

    /**
     * Restores exactly the views that spegni_tutto hides.
     */
    private void accendi_tutto() {
        Griglia.setVisibility(View.VISIBLE);
        kmkm.setVisibility(View.VISIBLE);
        allarme.setVisibility(View.VISIBLE);
        testo_barra.setVisibility(View.VISIBLE);
        datario.setVisibility(View.VISIBLE);
        Edita_Km.setVisibility(View.VISIBLE);
    }

    /**
     * Shows all eight category dots; spegni_linee below hides the same eight.
     */
    private void accendi_linee() {
        linea_7.setVisibility(View.VISIBLE);
        linea_8.setVisibility(View.VISIBLE);
        lineaOfficina5.setVisibility(View.VISIBLE);
        linea_6.setVisibility(View.VISIBLE);
        lineaMotore.setVisibility(View.VISIBLE);
        lineaFreni.setVisibility(View.VISIBLE);
        lineaGomme.setVisibility(View.VISIBLE);
        lineaOlio_1.setVisibility(View.VISIBLE);
    }

    private void spegni_tutto() {
        kmkm.setVisibility(View.INVISIBLE);
        Griglia.setVisibility(View.INVISIBLE);
        allarme.setVisibility(View.INVISIBLE);
        testo_barra.setVisibility(View.INVISIBLE);
        datario.setVisibility(View.INVISIBLE);
        Edita_Km.setVisibility(View.INVISIBLE);
    }

    private void spegni_linee() {
        lineaOfficina5.setVisibility(View.INVISIBLE);
        lineaMotore.setVisibility(View.INVISIBLE);
        lineaFreni.setVisibility(View.INVISIBLE);
        lineaGomme.setVisibility(View.INVISIBLE);
        lineaOlio_1.setVisibility(View.INVISIBLE);
        linea_6.setVisibility(View.INVISIBLE);
        linea_7.setVisibility(View.INVISIBLE);
        linea_8.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // The parent finish runs first; afterwards the transmission button field is set to null.
        super.finish();

        vaiTrasmissione = null;
    }

}
