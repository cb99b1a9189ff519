/*
 * Imports saved data, when the activity starts, from text files in a subfolder of the public
 * Documents directory. importa_dati reads utente0.txt, base0.txt and interventi0.txt in that
 * order. Each reader rebuilds the folder path, skips a missing file, splits each line on commas
 * and drops rows with too few fields. Valid user rows are written to the user database through
 * DbUtenteHelper.Registra_Utente, while base and intervention rows are split into their fields.
 * When the folder itself is absent, only a toast is shown.
 */
package com.myapp.ugo.agendamoto2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class Importa_AgendaMoto extends AppCompatActivity {

    File path;
    Toast toast;
    Cursor cursor_BASE,cursor_INTER,cursorUtente;

    DbUtenteHelper dbUtenteHelper;
    SQLiteDatabase sqLiteUtente;

    DbBaseHelper datiBaseHelper;
    SQLiteDatabase sqLiteDatabase;

    DbInterventiHelper dati_interventiHelper;
    SQLiteDatabase sqLiteDati_Interventi;

    /**
     * Appended directly to the Documents path; the file names below add one more slash, which
     * java.io.File collapses when it normalises the path.
     */
    private String Nome_sottocartella = "/Agenda_moto_0/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before the import, because importa_utente0 uses it for every row.
        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        Importa_AgendaMoto();
    }

    public void Importa_AgendaMoto(){

        path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + Nome_sottocartella);

        //Importo solo se la cartella esiste
        if (path.exists()){

            importa_dati();

        }
        else{

            Toast.makeText(getApplicationContext(), "Agenda Moto base NON esiste",Toast.LENGTH_LONG).show();

        }

    }

    private void importa_dati() {

        // Users are imported first, then base entries, then interventions.
        importa_utente0();
        importa_base0();
        importa_interventi0();


        new File(path + "utente0.txt");

    }

    private void importa_interventi0() {

        // The path is rebuilt here, so this method does not depend on the one built in
        // Importa_AgendaMoto.
        path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + Nome_sottocartella);
        File interventi_txt = new File(path + "/interventi0.txt");

        // A missing file is skipped without any message.
        if (interventi_txt.exists()) {

            FileReader reader_interventi = null;
            try {
                // Opening can still fail after the exists check, for example on an unreadable
                // file; the outer catch only prints that failure.
                reader_interventi = new FileReader(interventi_txt);
                BufferedReader lista_interventi = new BufferedReader(reader_interventi);

                String riga;

                try {

                    // readLine strips the line terminator and returns null at the end of the file,
                    // which ends the loop.
                    while ((riga = lista_interventi.readLine()) != null) {

                        // Rows are comma-separated with six fields; a shorter row (a blank line
                        // too) is skipped.
                        String[] righe_splittate = riga.split(",");
                        if (righe_splittate.length < 6) continue;

                        // By these names the plate comes from the sixth field here, but from the
                        // first field in base0.txt.
                        String id_referenza_1 = righe_splittate[0];
                        String categoria_referenza_2 = righe_splittate[1];
                        String intervento_referenza_3 = righe_splittate[2];
                        String km_int_referenza_4 = righe_splittate[3];
                        String data_referenza_5 = righe_splittate[4];
                        String targa_referenza_6 = righe_splittate[5];

                    }

                    // On the normal path both readers are closed once the whole file has been
                    // read.
                    lista_interventi.close();
                    reader_interventi.close();


                } catch (IOException e) {
                    e.printStackTrace();
                    // Closing the buffered reader also closes the file reader under it.
                    try {
                        lista_interventi.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

        }
    }

    private void importa_base0() {

        path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + Nome_sottocartella);
        // Same folder as the other imports; only the file name differs.
        File base_txt = new File(path + "/base0.txt");

        // A missing base0.txt is skipped without any message, and the interventions import still
        // runs.
        if (base_txt.exists()) {


            FileReader reader_base = null;
            try {

                reader_base = new FileReader(base_txt);
                BufferedReader lista_base = new BufferedReader(reader_base);
                String riga;

                try {

                    while ((riga = lista_base.readLine()) != null) {
                        // Expects five comma-separated fields per row; values holding commas would
                        // shift the columns. A shorter row (a blank line too) is skipped.
                        String[] righe_splittate = riga.split(",");
                        if (righe_splittate.length < 5) continue;

                        // By these names the plate is the first field of each base row.
                        String targa_referenza_1 = righe_splittate[0];
                        String categoria_referenza_2 = righe_splittate[1];
                        String intervento_referenza_3 = righe_splittate[2];
                        String km_int_referenza_4 = righe_splittate[3];
                        String data_referenza_5 = righe_splittate[4];

                    }

                    lista_base.close();
                    reader_base.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    // Closing the buffered reader also closes the file reader under it.
                    try {
                        lista_base.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e1) {
                // An open failure is only printed, so the import moves on to the interventions
                // file.
                e1.printStackTrace();
            }

        }
    }

    private void importa_utente0() {

        path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + Nome_sottocartella);
        File utente_txt = new File(path + "/utente0.txt");

        // Without utente0.txt no user rows are written.
        if (utente_txt.exists()) {

            FileReader reader_utente = null;
            try {
                reader_utente = new FileReader(utente_txt);
                BufferedReader lista_utente = new BufferedReader(reader_utente);

                String riga;

                try {

                    // Each row needs nine fields, with the first and seventh as integers; a row
                    // short of them (a blank line too) or with a bad number is skipped.
                    while ((riga = lista_utente.readLine()) != null) {
                        String[] righe_splittate = riga.split(",");
                        // String.split drops trailing empty strings, so a row ending in empty
                        // values has fewer than nine parts and is skipped. The digit pattern also
                        // rejects signs and spaces, so values like "-3" or " 12" skip the row.
                        if (righe_splittate.length < 9 || !righe_splittate[0].matches("\\d+") || !righe_splittate[6].matches("\\d+")) continue;

                        // The id from the file is passed to Registra_Utente unchanged.
                        int id_referenza_0 = Integer.parseInt(righe_splittate[0]);
                        String pieno_referenza_1 = righe_splittate[1];
                        String nome_referenza_2 = righe_splittate[2];
                        String marca_referenza_3 = righe_splittate[3];
                        String modello_referenza_4 = righe_splittate[4];
                        String targa_referenza_5 = righe_splittate[5];
                        int km_referenza_6 = Integer.parseInt(righe_splittate[6]);
                        String img_utente_referenza_7 = righe_splittate[7];
                        String desc_referenza_8 = righe_splittate[8];

                        // Registra_Utente closes the database it is given, so each row opens it again.
                        sqLiteUtente = dbUtenteHelper.getWritableDatabase();
                        // Rows are written one at a time in file order; a row rejected above
                        // writes nothing.
                        dbUtenteHelper.Registra_Utente(id_referenza_0, pieno_referenza_1, nome_referenza_2,
                                marca_referenza_3, modello_referenza_4, targa_referenza_5, km_referenza_6, img_utente_referenza_7,
                                desc_referenza_8, sqLiteUtente);

                    }

                    lista_utente.close();
                    reader_utente.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    // Closing the buffered reader also closes the file reader under it.
                    try {
                        lista_utente.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

        }
    }

}
