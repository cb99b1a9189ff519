/*
 * Exports three local databases to plain text when the activity starts. onCreate calls
 * Esporta_dati, which makes the Agenda_moto_2 folder under the public Documents directory and
 * writes utente2.txt, base2.txt and interventi2.txt in that order. Each export method opens its
 * own helper, reads a cursor and writes one line per row, with comma-separated fields ending in
 * ';', then closes the cursor and helper. All three share esportazione_riuscita, which chooses the
 * final Toast; afterwards the activity starts A_1_1_MainActivity and finishes.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Esporta_dati extends AppCompatActivity {

    /**
     * Each of these fields is assigned inside the export method that uses it; no field is read
     * across methods.
     */
    DbBaseHelper datiBaseHelper;
    Cursor cursor_BASE;
    SQLiteDatabase sqLiteDatabase;
    DbInterventiHelper dati_interventiHelper;
    SQLiteDatabase sqLiteDati_Interventi;
    Cursor cursor_INTER;
    File path;
    DbUtenteHelper dbUtenteHelper;
    SQLiteDatabase sqLiteUtente;
    Cursor cursorUtente;
    // Set to false when a file cannot be opened or written, so the export is not shown as successful.
    boolean esportazione_riuscita = true;

    String Tag = "Esporta_dati: ";
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The export runs synchronously here, with no layout set, and the activity finishes itself
        // when done.
        Esporta_dati();
    }
    private void Esporta_dati(){
        path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + "Agenda_moto_2" + "/");
        // mkdirs can fail without throwing; the exists check below catches that case and shows the
        // error Toast instead.
        if (!path.exists()) {
            // crea la cartella se non esistente
            path.mkdirs();

        }
        if (path.exists()){
            // Each call overwrites its file, because FileWriter without append truncates it. A
            // failure in one export does not stop the next.
            esporta_Utente();
            esportaBase();
            esporta_interventi();
            // Only IOExceptions while opening or writing a file clear the flag; errors while
            // closing are just printed.
            Toast.makeText(getApplicationContext(), esportazione_riuscita ? "Esportazione riuscita " : "Esportazione NON riuscita ", Toast.LENGTH_LONG).show();
            uscita();
            finish();


        }
        else {
            Toast.makeText(getApplicationContext(), "La cartella \n" + path + "\n NON esiste ", Toast.LENGTH_LONG).show();
            uscita();
            finish();

        }

    }
    private void uscita(){
        startActivity(new Intent(getApplicationContext(), A_1_1_MainActivity.class));
        finish();
    }
////////////////////////////////////////////////---ESPORTA INTERVENTI---////////////////////////////////////////////////////////////////////////////
    private void esporta_interventi(){
        dati_interventiHelper = new DbInterventiHelper(getApplicationContext());
        sqLiteDati_Interventi = dati_interventiHelper.getReadableDatabase();
        // InterventiQuery returns all rows sorted by Intervento, with columns in
        // DbInterventiHelper's colonne order.
        cursor_INTER = dati_interventiHelper.InterventiQuery(sqLiteDati_Interventi);
        File file= new File(path + "/"+"interventi2.txt");
        FileWriter fileWriter = null;

        try {
            fileWriter = new FileWriter(file);
        } catch (IOException e) {
            e.printStackTrace();
            esportazione_riuscita = false;
        }



        // With no writer or an empty table, no lines are written; in the empty case the truncated
        // file is left empty.
        if (fileWriter != null && cursor_INTER.moveToFirst()) {
            do {


                // Only indexes 0 to 5 (Targa_Base to data) are written, so costo and Note stay out
                // of the file. For example, values X1, MOTORE, Candele, 12000, 18000, d give
                // "X1,MOTORE,Candele,12000,18000,d;". A null text column prints as "null" and a
                // null km as 0.
                String Stringa_dati =

                        cursor_INTER.getString(0)+ "," +
                                cursor_INTER.getString(1) + "," +
                                cursor_INTER.getString(2) + "," +
                                String.valueOf(cursor_INTER.getInt(3)) + "," +
                                String.valueOf(cursor_INTER.getInt(4)) + "," +
                                cursor_INTER.getString(5) + ";" ;
                Log.d(Tag + "Stringa_interventi= ", Stringa_dati);


                //per scrivere sul file

                try {
                    fileWriter.write(Stringa_dati+"\n");
                    // Flushing after every line keeps the rows already written on disk if a later
                    // write fails.
                    fileWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    esportazione_riuscita = false;
                }



            } while (cursor_INTER.moveToNext());
        }
        // Closing the helper also closes the database obtained from getReadableDatabase.
        cursor_INTER.close();
        dati_interventiHelper.close();
        try {
            if (fileWriter != null) fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }



    }
    ////////////////////////////////////////////////---ESPORTA BASE---////////////////////////////////////////////////////////////////////////////
    private void esportaBase(){
        datiBaseHelper = new DbBaseHelper(getApplicationContext());
        sqLiteDatabase = datiBaseHelper.getReadableDatabase();
        // Columns 0 to 3 are read as text and column 4 as an int, which fixes the layout of each
        // base2.txt line.
        cursor_BASE= datiBaseHelper.DatiBaseQuery(sqLiteDatabase);
        File file= new File(path + "/"+"base2.txt");
        FileWriter fileWriter = null;

        try {
            fileWriter = new FileWriter(file);
        } catch (IOException e) {
            e.printStackTrace();
            esportazione_riuscita = false;
        }



        if (fileWriter != null && cursor_BASE.moveToFirst()) {
            do {


                // Five fields per line with the last one numeric, for example "a,b,c,d,5;".
                String Stringa_dati =

                        cursor_BASE.getString(0)+ "," +
                                cursor_BASE.getString(1) + "," +
                                cursor_BASE.getString(2) + "," +
                                cursor_BASE.getString(3) + "," +
                                String.valueOf(cursor_BASE.getInt(4)) + ";" ;
                Log.d(Tag + "Stringa_base= ", Stringa_dati);


                //per scrivere sul file

                try {
                    fileWriter.write(Stringa_dati+"\n");
                    fileWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    esportazione_riuscita = false;
                }



            } while (cursor_BASE.moveToNext());
        }
        cursor_BASE.close();
        datiBaseHelper.close();
        try {
            if (fileWriter != null) fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }



    }
    ////////////////////////////////////////////////---ESPORTA UTENTE---////////////////////////////////////////////////////////////////////////////
    private void esporta_Utente(){
        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtente = dbUtenteHelper.getReadableDatabase();
        // Cursor columns follow DbUtenteHelper's colonne, with Num_Utente first and Utente_Foto
        // last.
        cursorUtente= dbUtenteHelper.Dati_UtenteQuery(sqLiteUtente);
        File file= new File(path + "/"+"utente2.txt");
        FileWriter fileWriter = null;

        try {
            fileWriter = new FileWriter(file);
        } catch (IOException e) {
            e.printStackTrace();
            esportazione_riuscita = false;
        }



        if (fileWriter != null && cursorUtente.moveToFirst()){
            do {


                // Nine fields per line. Indexes 0 and 6 (Num_Utente and Km_Utente_Iniziale) go
                // through getInt, so a null there appears as 0, while a null text column appears
                // as "null".
                String Stringa_dati =

                        String.valueOf(cursorUtente.getInt(0))+ "," +
                                cursorUtente.getString(1) + "," +
                                cursorUtente.getString(2) + "," +
                                cursorUtente.getString(3) + "," +
                                cursorUtente.getString(4) + "," +
                                cursorUtente.getString(5) + "," +
                                String.valueOf(cursorUtente.getInt(6)) + "," +
                                cursorUtente.getString(7) + "," +
                                cursorUtente.getString(8) +";";
                Log.d(Tag + "Stringa_utente= ", Stringa_dati);


                //per scrivere sul file

                try {
                    fileWriter.write(Stringa_dati+"\n");
                    fileWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    esportazione_riuscita = false;
                }



            } while (cursorUtente.moveToNext());
        }
        // Same cleanup order as the other exports: cursor, then helper, then writer.
        cursorUtente.close();
        dbUtenteHelper.close();
        try {
            if (fileWriter != null) fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }



    }
}
