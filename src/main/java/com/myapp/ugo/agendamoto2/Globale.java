/*
 * Builds a list of the vehicles with overdue maintenance and lets the user pick one to return to
 * the main screen with it. onCreate records today's date as a dd/MM/yyyy string. preparaLista then
 * walks every user row. For each plate it checks each base entry of that plate against the
 * recorded interventions: the mileage since the latest matching intervention is tested against the
 * entry's limit, while entries in a Scadenza category are judged by Calcola_Scadenze against a
 * stored date. Plates with at least one failing entry become rows showing the plate and the count.
 * Loop values live in fields shared by preparaLista and Calcola_Scadenze, so updateDisplay must
 * run before preparaLista.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;

public class Globale extends AppCompatActivity {

    DbTemp_Helper dbTempHelper;
    SQLiteDatabase sqLiteTempHelper;

    DbUtenteHelper dbUtenteHelper;
    SQLiteDatabase sqLiteUtenteHelper;

    DbBaseHelper dbBaseHelper;
    SQLiteDatabase sqLiteBaseHelper;

    DbInterventiHelper dbInterventiHelper;
    SQLiteDatabase sqLiteInterventi;

    /**
     * Today's date as dd/MM/yyyy, written by updateDisplay and split back into numbers by
     * Calcola_Scadenze.
     */
    private String data_aggiornata;
    private int km_max;
    private int km_usati;
    private int Km_Utente;
    private String Targa;
    private String Targa_Base;
    private String Categoria_BASE;
    private String Intervento_BASE;
    private int Km_intervento_BASE;
    private int km_max_intervento;

    private String Targa_INTER;
    private String Categoria_INTER;
    private String Intervento_INTER;
    private int Km_intervento;
    private int Km_programmato;

    private String data_scadenza;
    private boolean scaduto;

    private int mAnno;
    private int mMese;
    private int mGiorno;

    private boolean trovato;
    private boolean categ_ko = false;
    /**
     * Number of failing entries for the plate being processed; preparaLista resets it for each
     * plate.
     */
    private int cat_ko_total;

    ArrayList items_categorie = new ArrayList();

    Button uscita;

    /**
     * Rows shown in the list. preparaLista replaces this with a new list, and it runs before the
     * adapter is built, so the adapter receives the filled list.
     */
    private ArrayList Elenco_Targhe = new  ArrayList < >();

    ListView list_globale;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_globale);

        list_globale = findViewById(R.id.list_globale);
        uscita = findViewById(R.id.uscita);

        uscita.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The exit button returns to the main screen without passing a plate and closes
                // this screen.
                startActivity(new Intent(Globale.this, A_1_1_MainActivity.class));
                finish();
            }
        });

        list_globale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posizione, long id) {

                // Rows are built as plate, then "; ", then the label and count, so the text before
                // the first ';' is the plate.
                String item = (String) adapterView.getItemAtPosition(posizione);
                String[] values = item.split(";");
                String targa = values[0];
                esci_con_targa(targa);
            }
        });

        //data_attuale
        // Only the current day, month and year are taken; the time of day plays no part in the
        // due-date check.
        final Calendar cal = Calendar.getInstance();
        mAnno = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero; updateDisplay adds one when it formats the date.
        mMese = cal.get(Calendar.MONTH);
        mGiorno = cal.get(Calendar.DAY_OF_MONTH);

        //aggiorno data_aggiornata
        updateDisplay();

        // This must follow updateDisplay, because the due-date check reads data_aggiornata.
        preparaLista();
        list_globale.setVisibility(View.VISIBLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, Elenco_Targhe);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        list_globale.setAdapter(adapter);

    }

    private void esci_con_targa(String targa) {

        Intent ritorno = new Intent(this.getApplicationContext(),A_1_1_MainActivity.class);
        // The chosen plate travels under the key "Targa_Attiva", so the main activity must read
        // that same key.
        ritorno.putExtra("Targa_Attiva", targa);
        this.finish();
        startActivity(ritorno);

    }

    //Aggiorno la data
    private void updateDisplay() {

        String data_giorno;
        String data_mese;

        if (mGiorno<10) {
            data_giorno = "0"+String.valueOf(mGiorno);
        }
        else {
            data_giorno = String.valueOf(mGiorno);
        }

        if (mMese+1<10) {
            data_mese = "0"+String.valueOf(mMese+1);
        }
        else {
            data_mese = String.valueOf(mMese+1);
        }

        // Day 5 with month index 0 gives "05/01/" followed by the year. Calcola_Scadenze relies on
        // these two slashes to split the string again.
        data_aggiornata = data_giorno +
                "/" +
                data_mese +
                "/" +
                mAnno;

    }

    /**
     * Rebuilds Elenco_Targhe from scratch on each call, so rows are never duplicated across calls.
     */
    private void preparaLista(){

        Elenco_Targhe = new  ArrayList < >();

        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtenteHelper = dbUtenteHelper.getReadableDatabase();
        Cursor cursorUtente = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtenteHelper);

        if (cursorUtente.moveToFirst()){
            do{

                // Columns 4 and 6 of the user query are read as the plate and the current mileage,
                // so the column order set by Dati_UtenteQuery must match.
                Targa = cursorUtente.getString(4);
                Km_Utente = cursorUtente.getInt(6);

                cat_ko_total = 0;
                dbBaseHelper = new DbBaseHelper(getApplicationContext());
                sqLiteBaseHelper = dbBaseHelper.getReadableDatabase();
                Cursor cursorBase = dbBaseHelper.DatiBaseQuery_Global(Targa, sqLiteBaseHelper);

                km_max = 0;
                km_usati = 0;

                if (cursorBase.moveToFirst()){
                    do{

                        Targa_Base = cursorBase.getString(0);
                        Categoria_BASE = cursorBase.getString(2);
                        Intervento_BASE = cursorBase.getString(3);
                        Km_intervento_BASE = cursorBase.getInt(4);

                        // All per-entry state is reset here, so one base row's result never
                        // carries into the next.
                        categ_ko = false;
                        km_max = 0;
                        km_usati = 0;
                        km_max_intervento = 0;
                        trovato = false;
                        scaduto = false;

                        // Base rows for another plate are skipped and add nothing to the count.
                        if (Targa.compareTo(Targa_Base)==0) {

                            dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
                            sqLiteInterventi = dbInterventiHelper.getReadableDatabase();
                            Cursor cursorInter = dbInterventiHelper.InterventiQuery_Targa(sqLiteInterventi, Targa);

                            if (cursorInter.moveToFirst()){
                                do{

                                    Targa_INTER = cursorInter.getString(0);
                                    Categoria_INTER = cursorInter.getString(1);
                                    Intervento_INTER = cursorInter.getString(2);
                                    Km_intervento = cursorInter.getInt(3);
                                    Km_programmato = cursorInter.getInt(4);

                                    if (Targa.compareTo(Targa_INTER) == 0) {

                                        if (Categoria_BASE.compareTo(Categoria_INTER) == 0) {

                                            //per ogni categoria
                                            if (Intervento_BASE.compareTo(Intervento_INTER) == 0) {//per ogni categoria - trovo il km_max
                                                // Keeps the highest mileage among the matching
                                                // interventions. Records at 5000 and 9000 leave
                                                // 9000, so a current mileage of 12000 gives 3000
                                                // used.
                                                if (km_max_intervento <= Km_intervento) {
                                                    km_max_intervento = Km_intervento;
                                                }

                                                km_usati = (Km_Utente - km_max_intervento);
                                                data_scadenza = cursorInter.getString(5);
                                                trovato = true;

                                            }
                                        }
                                    }
                                } while (cursorInter.moveToNext());
                            }
                            cursorInter.close();
                            dbInterventiHelper.close();

                            //se non trovo niente nel data base
                            if (!trovato) {
                                // With no matching intervention, the whole current mileage counts
                                // as used. A vehicle at 1000 km with a 3000 limit passes; at 3000
                                // km it fails.
                                km_usati = Km_Utente;
                            }

                            // The limit is inclusive: 3000 used against a limit of 3000 counts as
                            // failing.
                            if (km_usati >= Km_intervento_BASE) {//per ogni categoria
                                categ_ko = true;
                            } else {
                                categ_ko = false;
                            }

                            //Se sono in scadenza, faccio le altre operazioni
                            if ((Categoria_BASE.compareTo("Scadenza")==0)||
                                    (Categoria_BASE.compareTo("Scadenza1")==0)||
                                    (Categoria_BASE.compareTo("Scadenza2")==0)||
                                    (Categoria_BASE.compareTo("Scadenza3")==0)||
                                    (Categoria_BASE.compareTo("Scadenza4")==0)||
                                    (Categoria_BASE.compareTo("Scadenza5")==0)||
                                    (Categoria_BASE.compareTo("Scadenza6")==0)) {

                                // The date is the one of the last matching record read.
                                if (trovato){
                                    Calcola_Scadenze();
                                    if (scaduto){
                                        categ_ko = true;
                                    }
                                    else{
                                        categ_ko = false;
                                    }
                                }
                                else{
                                    categ_ko = false;
                                }
                            }

                            if (categ_ko){
                                // Each failing entry adds one to the plate's count.
                                cat_ko_total++;
                                categ_ko = false;
                            }

                        } //fine if

                    } while (cursorBase.moveToNext());

                }//fine if
                cursorBase.close();
                dbBaseHelper.close();

                if (categ_ko){
                    cat_ko_total++;
                }

                // Only plates with one or more failing entries are listed; plates with none do not
                // appear at all.
                if (cat_ko_total>=1) {
                    Elenco_Targhe.add(Targa+"; "+ getString(R.string.problemi)+ " = " + cat_ko_total);
                }

                scaduto = false;

            } while(cursorUtente.moveToNext());
        }
        cursorUtente.close();
        dbUtenteHelper.close();

        cat_ko_total = 0;

    }

    private void Calcola_Scadenze() {

        String[] stringSplit_data_ATT = data_aggiornata.split("/");
        int int_data_GG_ATT = Integer.parseInt(stringSplit_data_ATT[0]);
        int int_data_MM_ATT = Integer.parseInt(stringSplit_data_ATT[1]);
        int int_data_AA_ATT = Integer.parseInt(stringSplit_data_ATT[2]);

        // Both dates must have two slashes and numeric parts. Otherwise the array index or
        // parseInt throws.
        String[] stringSplit_data_SCD = data_scadenza.split("/");
        int int_data_GG_SCD = Integer.parseInt(stringSplit_data_SCD[0]);
        int int_data_MM_SCD = Integer.parseInt(stringSplit_data_SCD[1]);
        int int_data_AA_SCD = Integer.parseInt(stringSplit_data_SCD[2]);

        // A due date in a later year is never expired. In the same or an earlier year it counts as
        // expired when the due month is at most one past the current month. For example, current
        // month 3 and due month 4 differ by 1, giving true; due month 6 differs by 3, giving
        // false; any earlier year gives true whatever the months.
        if (((int_data_AA_SCD-int_data_AA_ATT)<=0)){
            if (((int_data_MM_SCD-int_data_MM_ATT)<=1) || int_data_AA_SCD < int_data_AA_ATT){
                scaduto = true;
            }
            else {
                scaduto = false;
            }
        }
        else{
            scaduto = false;
        }

    } //Fine scadenze

}
