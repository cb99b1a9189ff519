/*
 * Creates and reads the single table of programmed service items, one row per plate, category and
 * item. Each query or change takes the SQLiteDatabase the caller got from this helper, so opening
 * and closing stay with the caller. Rows are added by Inserisci_voce and read for all plates, for
 * one plate, or for one plate and category. They are removed by plate, or by plate, category and
 * item, and their programmed km are changed by the same three values.
 */
package com.myapp.ugo.agendamoto2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns DatiBase.db: for each plate, the service items with their category and programmed km.
 * Cursors return the columns in this order: 0 plate, 1 type, 2 category, 3 item, 4 programmed km.
 */
public class DbBaseHelper extends SQLiteOpenHelper {

    /**
     * onCreate runs only when the file does not yet exist, so a schema change needs a higher
     * version to reach onUpgrade.
     */
    private static final int DATABASE_VERSIONE = 1;
    private static final String DB_NOME = A_0_0_Def_Archivio.Tab_Base.DB_Base_NOME;
    private static final String Tabella = A_0_0_Def_Archivio.Tab_Base.TAB_NOME;

    /**
     * _id is not in colonne, so query cursors start at the plate column.
     */
    private static final String DatiBase_QUERY =
            "CREATE TABLE " + Tabella + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "Targa_Base" + " TEXT," +
                    "Tipo_Moto" + " TEXT," +
                    "Categoria" + " TEXT," +
                    "Intervento" + " TEXT," +
                    "Km_programmato" + " INT" + ")";

    /**
     * This order fixes the cursor indices 0 to 4 that the callers read.
     */
    private static final String[] colonne = {
            "Targa_Base",
            "Tipo_Moto",
            "Categoria",
            "Intervento",
            "Km_programmato"};

    public DbBaseHelper(Context context) {
        super(context, DB_NOME, null, DATABASE_VERSIONE);
    }

    @Override
    public void onCreate(SQLiteDatabase db_base) {
        db_base.execSQL(DatiBase_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db_base, int oldversion, int nuovaversione) {
    }

    /** The km text goes into the INT column, which stores a number text as a number. */
    public void Inserisci_voce(String targa, String tipo, String categoria, String intervento, String km, SQLiteDatabase db_base) {
        ContentValues valori = new ContentValues();
        valori.put("Targa_Base", targa);
        valori.put("Tipo_Moto", tipo);
        valori.put("Categoria", categoria);
        valori.put("Intervento", intervento);
        valori.put("Km_programmato", km);
        // Each call adds a row, so inserting the same item twice gives two rows.
        db_base.insert(Tabella, null, valori);
    }

    public Cursor DatiBaseQuery(SQLiteDatabase db_base) {
        return db_base.query(Tabella, colonne, null, null, null, null, null);
    }

    public Cursor DatiBaseQuery_Global(String targa, SQLiteDatabase db_base) {
        return db_base.query(Tabella, colonne, "Targa_Base =?", new String[]{targa}, null, null, null);
    }

    public Cursor DatiBaseQuery_Categoria(String targa, String categoria, SQLiteDatabase db_base) {
        return db_base.query(Tabella, colonne, "Targa_Base =? AND Categoria =?", new String[]{targa, categoria}, null, null, null);
    }

    public void Cancella_dati_Targa(String targa, SQLiteDatabase db_base) {
        // Removes every item row of the plate; rows of other plates stay.
        db_base.delete(Tabella, "Targa_Base =?", new String[]{targa});
    }

    public void Cancella_Scadenza(String targa, String categoria, String intervento, SQLiteDatabase db_base) {
        // Deletes every row that matches all three values, duplicates included.
        db_base.delete(Tabella, "Targa_Base =? AND Categoria =? AND Intervento =?", new String[]{targa, categoria, intervento});
    }

    /** The item's programmed km becomes nuovo; the other values only name the item. */
    public void Aggiorna_Km_Programmati(int id, String targa, String tipo, String categoria, String intervento,
                                        int nuovo, int vecchio, SQLiteDatabase db_base) {
        ContentValues valori = new ContentValues();
        valori.put("Km_programmato", nuovo);
        // Every row with that plate, category and item gets the new value; for example, nuovo 8000
        // sets 8000 on each duplicate as well.
        db_base.update(Tabella, valori, "Targa_Base =? AND Categoria =? AND Intervento =?", new String[]{targa, categoria, intervento});
    }
}
