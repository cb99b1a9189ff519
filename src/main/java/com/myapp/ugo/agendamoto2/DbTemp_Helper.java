/*
 * Keeps a scratch table in DBTemp.db with one row per computed entry. ScriviDatiTemp adds rows,
 * ordina_temporaneo reads all of them back by rischio_temp with the highest first, and cancella_db
 * clears the rows of one Targa_Base. Writes leave the handle open while cancella_db closes it, so
 * cancella_db must come last on a given handle.
 */
package com.myapp.ugo.agendamoto2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbTemp_Helper  extends SQLiteOpenHelper {
    private static final String Tabella= "Tab_Tempemporanea";
    /**
     * Still at version 1 with an empty onUpgrade, so changing the CREATE statement alone would not
     * reach existing installs. A schema change needs a version bump and upgrade steps.
     */
    private static final int DATABASE_VERSIONE=1 ;
    private static final String DB_NOME = "DBTemp.db";

    //table create statement
    private static final String DatiTempQuery =
            "CREATE TABLE " + Tabella + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "Targa_Base" + " TEXT," +
                    "intervento" + " TEXT," +
                    "desc_temp" + " TEXT," +
                    "Categoria_temp" + " TEXT," +
                    "rischio_temp" + " INT," +
                    "colore_rischio_temp"+" INT," +
                    "semaforo_temp"+" INTEGER," +
                    "image_id" + " INTEGER," +
                    "uso_perc_temp"+" INT" + ")" ;
    /**
     * Cursor indexes follow this order.
     */
    private static final String [] Colonne =
            {"Targa_Base",
                    "intervento",
                    "desc_temp",
                    "Categoria_temp",
                    "rischio_temp",
                    "colore_rischio_temp",
                    "semaforo_temp",
                    "image_id",
                    "uso_perc_temp"};

    public DbTemp_Helper(Context context ){
        super(context, DB_NOME, null,DATABASE_VERSIONE );
    }
    @Override
    public void onCreate(SQLiteDatabase database_temp) {

        database_temp.execSQL(DatiTempQuery);
    }


    /**
     * uso_perc is a String going into an INT column. SQLite stores numeric text as an integer
     * through column affinity. Unlike most write methods here, this one leaves the database open.
     */
    public void ScriviDatiTemp(String Targa_Base, Integer image_id, String nome_intervento, String desc_temp,
                               String cat_temp, int rischio_temp, int col_rischio_temp, Integer semaforo, String uso_perc, SQLiteDatabase database_temp) {
        ContentValues valori_temp = new ContentValues();

        valori_temp.put("Targa_Base", Targa_Base);
        valori_temp.put("image_id", image_id);
        valori_temp.put("intervento", nome_intervento);
        valori_temp.put("desc_temp", desc_temp);
        valori_temp.put("Categoria_temp", cat_temp);
        valori_temp.put("rischio_temp", rischio_temp);
        valori_temp.put("colore_rischio_temp", col_rischio_temp);
        valori_temp.put("semaforo_temp", semaforo);
        valori_temp.put("uso_perc_temp", uso_perc);
        // Each call adds a new row, even when the same Targa_Base and intervento are already
        // stored. Nothing here replaces earlier rows, so stale rows remain until cancella_db
        // removes them.
        database_temp.insert(Tabella, null, valori_temp);


    }
    /**
     * Returns the rows of every Targa_Base, not just one, with columns in Colonne order. Rows with
     * equal rischio_temp come back in no set order.
     */
    public Cursor ordina_temporaneo(SQLiteDatabase database_temp) {

        String orderBY = "rischio_temp";
        orderBY += " DESC";

        return database_temp.query(

                Tabella,//table
                Colonne,//colonne
                null,//selezione
                null,//argomenti
                null,//raggruppa
                null,//condizioni
                orderBY //ordine
        );
    }

    /**
     * Deletes only the rows of the given Targa_Base, then closes database_temp.
     */
    public void cancella_db(String targa,SQLiteDatabase database_temp) {
        database_temp.delete(Tabella, "Targa_Base=?", new String[]{targa});
        database_temp.close();

    }


    /**
     * Empty, so an upgrade keeps the old table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }



}
