/*
 * Stores user records in Tab_Utente in DB_Utente.db. Rows are written by Registra_Utente, read by
 * Dati_UtenteQuery in colonne order, and updated or deleted by matching the Targa column. Every
 * write method closes the handle it is given.
 */
package com.myapp.ugo.agendamoto2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbUtenteHelper extends SQLiteOpenHelper {

    /**
     * Version 3: any upgrade from an older file runs the Utente_Foto ALTER in onUpgrade.
     */
    private static final int DATABASE_VERSIONE = 3;

    private static final String DB_NOME = "DB_Utente.db";
    private static final String Tabella = "Tab_Utente";

    /**
     * Read order for Dati_UtenteQuery, without _id. Esporta_dati reads indexes 0 and 6 as ints and
     * the rest as strings, so reordering changes its output.
     */
    private String [] colonne = {
            "Num_Utente",
            "Nome",
            "Moto" ,
            "Modello",
            "Targa" ,
            "Anno",
            "Km_Utente_Iniziale",
            "Tipo_Moto",
            "Utente_Foto" };
    private static final String DatiUtente_QUERY =
            "CREATE TABLE " + Tabella + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "Num_Utente" +" INT,"+
                    "Nome" + " TEXT," +
                    "Moto" + " TEXT," +
                    "Modello" + " TEXT," +
                    "Targa" + " TEXT," +
                    "Anno" + " TEXT," +
                    "Km_Utente_Iniziale" + " INT," +
                    "Tipo_Moto" + " TEXT," +
                    "Utente_Foto" + " TEXT" +")" ;
    /**
     * Used only by onUpgrade; onCreate already includes Utente_Foto in the CREATE statement.
     */
    private static final String Aggiungi_Utente_Foto =
            "ALTER TABLE " + Tabella + " ADD COLUMN Utente_Foto TEXT" ;

    private SQLiteDatabase db_Utente;
    private Cursor cursor;

    public DbUtenteHelper(Context db_utente) {

        super(db_utente, DB_NOME, null, DATABASE_VERSIONE);
    }

    @Override
    public void onCreate(SQLiteDatabase db_utente) {

        db_utente.execSQL(DatiUtente_QUERY);
    }

    /**
     * The handle is closed after the insert.
     */
    public void Registra_Utente(int num_utente, String nome, String moto, String
                                modello, String targa, String anno, int km, String tipo_moto, String utente_foto, SQLiteDatabase db_utente) {


        ContentValues  valori_Utente =new ContentValues();

        valori_Utente.put("Num_Utente",num_utente);
        valori_Utente.put("Nome", nome);
        valori_Utente.put("Moto", moto);
        valori_Utente.put("Modello", modello);
        valori_Utente.put("Targa", targa);
        valori_Utente.put("Anno",anno);
        valori_Utente.put("Km_Utente_Iniziale", km);
        valori_Utente.put("Tipo_Moto",tipo_moto);
        valori_Utente.put("Utente_Foto",utente_foto);

        db_utente.insert(Tabella,null, valori_Utente);
        db_utente.close();
    }

    /**
     * Returns all rows with no filter and no ORDER BY, so row order is whatever SQLite gives. The
     * caller closes the cursor.
     */
    public Cursor Dati_UtenteQuery(SQLiteDatabase dati_utente) {

        return  dati_utente.query(Tabella, colonne,null,null,null,null,null);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db_utente, int oldversion, int nuovaversione){//funzione per aggiornare
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this test
        // always holds and the ALTER runs on every upgrade without checking oldversion.
        if(nuovaversione>oldversion){

            db_utente.execSQL(Aggiungi_Utente_Foto);
        }

    }

    /**
     * Changes Km_Utente_Iniziale on every row whose Targa matches; indice and tipo_moto take no
     * part in the update.
     */
    public void Aggiorna_Km_Utente( int indice,  String targa,   int km, String tipo_moto, SQLiteDatabase db_utente) {


        ContentValues  valori_Utente =new ContentValues();

        valori_Utente.put("Km_Utente_Iniziale", km);

        db_utente.update(Tabella,valori_Utente,"Targa =?" , new String[]{targa});
        db_utente.close();
    }

    /**
     * Replaces Utente_Foto on all rows with that Targa, then closes the handle.
     */
    public void Aggiorna_Foto( String targa,   String utente_foto, SQLiteDatabase db_utente) {

        ContentValues  valori_Utente =new ContentValues();
        valori_Utente.put("Utente_Foto",utente_foto);
        db_utente.update(Tabella,valori_Utente,"Targa =?" , new String[]{targa});
        db_utente.close();
    }

    /**
     * Removes every row with that Targa from this database only; the other helpers' databases are
     * not touched here.
     */
    public void Cancella_Utente(String targa, SQLiteDatabase db_utente) {

        db_utente.delete(Tabella, "Targa=?", new String[]{targa});
        db_utente.close();
    }
}
