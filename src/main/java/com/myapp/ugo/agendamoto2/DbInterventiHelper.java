/*
 * Keeps maintenance records in one SQLite table, Tab_Interventi, in DB_Interventi.db. onCreate
 * builds the table at schema version 6, and onUpgrade brings older files up by adding columns and
 * renaming Categoria values. Every insert, update and delete works on a SQLiteDatabase the caller
 * passes in, and several of them close that handle when done, so the caller needs a fresh one (for
 * example from getWritableDatabase) before the next call. The query methods return cursors over
 * the colonne projection, filtered mostly by Targa_Base, Categoria and Intervento, and the caller
 * must close each cursor. getTotalRows is the one method that opens its own readable database.
 */
package com.myapp.ugo.agendamoto2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbInterventiHelper  extends SQLiteOpenHelper{
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing files. onUpgrade keys
     * its steps on the new version, so a step for version 7 would go in a new nuovaversion >= 7
     * block.
     */
    private static final int DATABASE_VERSIONE = 6;
    private static final String DB_NOME = "DB_Interventi.db";
    /**
     * A fresh install creates this table with costo and Note already present. The ALTER TABLE
     * steps in onUpgrade therefore only add anything to files that lack those columns; elsewhere
     * they throw, and the exception is logged.
     */
    private static final String Tabella = "Tab_Interventi";
    //table create statement
    private static final String INTERV_QUERY =
            "CREATE TABLE " + Tabella + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "Targa_Base" + " TEXT," +
                    "Categoria" + " TEXT," +
                    "Intervento" + " TEXT," +
                    "Km_intervento" + " INT," +
                    "Km_programmato" + " INT," +
                    "data" + " TEXT," +
                    "costo" + " DOUBLE," +
                    "Note" + " TEXT" + ")" ;

    /**
     * Projection used by every query below. It leaves out _id, so cursor index 0 is Targa_Base, 3
     * and 4 are the two km values, 6 is costo and 7 is Note. Esporta_dati reads these indexes, so
     * reordering changes its output.
     */
    private static final String [] colonne = {
            "Targa_Base",
            "Categoria",
            "Intervento",
            "Km_intervento",
            "Km_programmato",
            "data",
            "costo",
            "Note"};
    private Cursor cursor;

    public DbInterventiHelper(Context context) {

        super(context, DB_NOME, null, DATABASE_VERSIONE );
    }

    @Override
    public void onCreate(SQLiteDatabase db_interventi) {
            db_interventi.execSQL(INTERV_QUERY);
    }




    /**
     * Inserts one maintenance row and then closes db_interventi, so the caller cannot reuse that
     * handle. The row id returned by insert is discarded, so a failed insert is not reported here.
     */
    public void Agg_Manutenzione(String Targa_Base, String Categoria, String Intervento,
                                 int km_intervento, int km_programmato, String data, double costo, String note, SQLiteDatabase db_interventi) {


        ContentValues valori = new ContentValues();
        valori.put("Targa_Base", Targa_Base);
        valori.put("Categoria", Categoria);
        valori.put("Intervento", Intervento);
        valori.put("Km_intervento", km_intervento);
        valori.put("Km_programmato", km_programmato);
        valori.put("data", data);
        valori.put("costo", costo);
        valori.put("Note", note);

//registra nel db
        db_interventi.insert(Tabella, null, valori);
        db_interventi.close();

    }
    /**
     * Deletes every row matching all four values; the id argument plays no part in the match.
     * kmint arrives as text, and SQLite compares it with the INT column numerically, so "12000"
     * matches 12000. The handle stays open.
     */
    public void Cancella_Intervento(int id, String targ,String intervento,String kmint,String dat,SQLiteDatabase db_interventi){
        db_interventi.delete(Tabella,"Targa_Base =? AND Intervento =? AND Km_intervento =? AND data =?",new String[]{targ,intervento,kmint,dat});
    }


    @Override
    public void onUpgrade(SQLiteDatabase db_interventi, int oldversion, int nuovaversion) {
        // Each block tests only nuovaversion, so any upgrade ending at version 6 runs every block,
        // earlier ones included. For example, going from 5 to 6 repeats the LUBR_CATENA,
        // MyOfficina and Scadenza renames (no-ops once done, since they match only old names) and
        // both ALTER TABLE statements.
        if ( nuovaversion >= 2){
        aggiorna_db( db_interventi); }
        if ( nuovaversion >= 4){
            // When the costo column already exists the ALTER throws; catching it lets the
            // remaining steps still run.
            try {
                db_interventi.execSQL("ALTER TABLE " + Tabella + " ADD COLUMN costo DOUBLE " );
            }catch (Exception e){
                Log.e ("Tabella costi inserita",e.toString());
            }
            // The five categories MyOfficina1 to MyOfficina5 all end up as the single value
            // MyOfficina, so which numbered category a row had is lost.
            Converti_MyOfficina("MyOfficina1",  db_interventi);
            Converti_MyOfficina("MyOfficina2",  db_interventi);
            Converti_MyOfficina("MyOfficina3",  db_interventi);
            Converti_MyOfficina("MyOfficina4",  db_interventi);
            Converti_MyOfficina("MyOfficina5",  db_interventi);
        }
        if ( nuovaversion >= 5){

            // Same merge for Scadenza1 to Scadenza6 into Scadenza.
            Converti_Scadenze("Scadenza1", db_interventi);
            Converti_Scadenze("Scadenza2", db_interventi);
            Converti_Scadenze("Scadenza3", db_interventi);
            Converti_Scadenze("Scadenza4", db_interventi);
            Converti_Scadenze("Scadenza5", db_interventi);
            Converti_Scadenze("Scadenza6", db_interventi);

            // Caught for the same reason as costo: on a file that already has Note, the ALTER
            // fails.
            try {
                db_interventi.execSQL("ALTER TABLE " + Tabella + " ADD COLUMN Note TEXT "  );
            } catch (Exception e){
                Log.e ("Tabella note inserita",e.toString());
            }
        }
        if ( nuovaversion >= 6){

                // Only the Categoria text changes; other fields are kept. No new name equals an
                // old name here, so the order of these three calls does not matter.
                aggiorna_categoria("OLIO","OLIO_e_FILTRI", db_interventi);
                aggiorna_categoria("GOMME","PNEUMATICI", db_interventi);
                aggiorna_categoria("CANDELE","MOTORE", db_interventi);


        }
    }

    /**
     * Sets Categoria to new_Categoria on every row whose Categoria equals old_Categoria. This
     * helper and the three below it always return true and never report how many rows changed.
     */
    private boolean aggiorna_categoria(String old_Categoria,String new_Categoria,SQLiteDatabase db_interventi) {
        ContentValues cv = new ContentValues();
        cv.put("Categoria", new_Categoria);
        db_interventi.update(Tabella,cv,"Categoria =?" , new String[]{old_Categoria});

            return true;
    }

    private boolean Converti_Scadenze(String vecchiaCategoria, SQLiteDatabase db_interventi) {
        ContentValues cv = new ContentValues();
        cv.put("Categoria", "Scadenza");
        db_interventi.update(Tabella,cv,"Categoria =?" , new String[]{vecchiaCategoria});

        return true;
    }

    private boolean Converti_MyOfficina(String vecchiaCategoria, SQLiteDatabase db_interventi) {
        ContentValues cv = new ContentValues();
        cv.put("Categoria", "MyOfficina");
        db_interventi.update(Tabella,cv,"Categoria =?" , new String[]{vecchiaCategoria});
            return true;
    }

    private boolean aggiorna_db(SQLiteDatabase db_interventi) {

        ContentValues cv = new ContentValues();
        cv.put("Categoria", "TRASMISSIONE");//RIGA AGGIUNTA AL POSTO DI LUBR_CATENA
        db_interventi.update(Tabella,cv,"Categoria =?" , new String[]{"LUBR_CATENA"});

          return true;
    }

    /**
     * Writes nuovaVoce into Intervento on every row matching Targa_Base and Categoria. The km and
     * data arguments do not narrow the match, so all entries of that category for that Targa_Base
     * change together.
     */
    public void Modifica_voce(String Targa_Base, String Categoria, String nuovaVoce,

                              int km_intervento, int km_programmato, String data,  SQLiteDatabase db_interventi) {
        ContentValues cv = new ContentValues();

        cv.put("Intervento", nuovaVoce);
        db_interventi.update(Tabella,cv,"Targa_Base =? AND Categoria =?" , new String[]{Targa_Base, Categoria});
        db_interventi.close();
    }

    /**
     * Rows are found by Targa_Base, Categoria, Intervento and Km_intervento, with the km turned
     * into text by String.valueOf. data, costo and Note are overwritten, then the handle is
     * closed.
     */
    public void Modifica_Intervento_scadenze(String Targa_Base, String Categoria,
                                    String nomeIntervento, int km_intervento, String nuovaData, double costo, String note, SQLiteDatabase db_interventi) {
        ContentValues cv = new ContentValues();
        cv.put("data", nuovaData);
        cv.put("costo", costo);
        cv.put("Note", note);
        db_interventi.update(Tabella,cv,"Targa_Base =? AND Categoria =? AND Intervento =? AND Km_intervento =?" , new String[]{Targa_Base, Categoria, nomeIntervento,String.valueOf(km_intervento)});
        db_interventi.close();
    }

    /**
     * nuovaData is both written and matched in the WHERE, so only rows whose data already equals
     * it are touched. For those rows, the effective change is Km_programmato, costo and Note.
     */
    public void Modifica_Intervento(String Targa_Base, String Categoria,
                                    String nomeIntervento, int km_programmato, String nuovaData, double costo, String note, SQLiteDatabase db_interventi) {
        ContentValues cv = new ContentValues();

        cv.put("Km_programmato", km_programmato);
        cv.put("data", nuovaData);
        cv.put("costo", costo);
        cv.put("Note", note);
        db_interventi.update(Tabella,cv,"Targa_Base =? AND Categoria =? AND Intervento =? AND data =?" , new String[]{Targa_Base, Categoria, nomeIntervento, nuovaData});
        db_interventi.close();
    }

    /**
     * The narrowest update here: Targa_Base, Categoria, Intervento, Km_intervento and data must
     * all match before costo is replaced.
     */
    public void Modifica_costo(String Targa_Base, String Categoria,
                                    String nomeIntervento, int km_intervento, String nuovaData, double costo,  SQLiteDatabase db_interventi) {
        ContentValues cv = new ContentValues();
        cv.put("costo", costo);
        db_interventi.update(Tabella,cv,"Targa_Base =? AND Categoria =? AND Intervento =? AND Km_intervento =? AND data =?" , new String[]{Targa_Base, Categoria, nomeIntervento, String.valueOf(km_intervento),nuovaData});
        db_interventi.close();
    }

    /**
     * Sets data on every row matching Targa_Base, Categoria and Intervento; both km arguments are
     * left out of the match.
     */
    public void Aggiorna_Data_Tasse(String Targa_Base, String Categoria,
                               String vocediManutenzione, int kmManutenzione,
                               int kmIntervento, String data, SQLiteDatabase database) {
        ContentValues cv = new ContentValues();

        cv.put("data", data);
        database.update(Tabella,cv,"Targa_Base =? AND Categoria =? AND Intervento =?" , new String[]{Targa_Base, Categoria, vocediManutenzione});
        database.close();
    }

    /**
     * Returns the rows of one Targa_Base sorted by Intervento, then by Km_intervento within each
     * Intervento. For example, two entries with the same Intervento at 12000 and 6000 come back as
     * 6000 then 12000.
     */
    public Cursor InterventiQuery_Targa(SQLiteDatabase db_interventi, String Targ_base) {

        String [] selectionArgs = new String[] {Targ_base};
        String OrderBY =" Intervento" ;
        OrderBY+= " ASC, " + " Km_intervento ";
        OrderBY += " ASC";

        return  db_interventi.query(Tabella, colonne,"Targa_Base =?",selectionArgs,null,null,OrderBY);

    }


    /**
     * Same filter, but highest Km_intervento first, with all Intervento values mixed together.
     */
    public Cursor Interv_Query_Ordine_inverso(String Targ_base, SQLiteDatabase db_interventi) {

        String [] selectionArgs = new String[] {Targ_base};
        String OrderBY =" Km_intervento";
        OrderBY += " DESC";

        return  db_interventi.query(Tabella, colonne,"Targa_Base =?",selectionArgs,null,null,OrderBY);

    }



    /**
     * No filter: every row of every Targa_Base, sorted by Intervento only.
     */
    public Cursor InterventiQuery(SQLiteDatabase db_interventi) {


        String OrderBY =" Intervento" ;
        OrderBY+= " ASC";

        return  db_interventi.query(Tabella, colonne,null,null,null,null,OrderBY);

    }

    /**
     * Differs from InterventiQuery_Targa_Intervento only by sorting on Categoria first. That
     * groups together rows with the same Intervento that sit under different categories.
     */
    public Cursor Query_Targa_Intervento(SQLiteDatabase db_interventi,String targB, String voce) {
        String [] selectionArgs_global = new String[] {targB,voce};
        String OrderBY_global =" Categoria" ;
        OrderBY_global+= " ASC," + " Intervento" ;
        OrderBY_global += " ASC," + " Km_intervento";
        OrderBY_global += " ASC" ;



        return  db_interventi.query(Tabella,
                colonne,
                "Targa_Base =? AND Intervento =?",
                selectionArgs_global,
                null,
                null,
                OrderBY_global
        );

    }

    public Cursor InterventiQuery_Targa_Intervento(SQLiteDatabase db_interventi,String targB, String voce) {
        String [] selectionArgs_global = new String[] {targB,voce};
        String OrderBY_global =" Intervento" ;
        OrderBY_global += " ASC," + " Km_intervento";
        OrderBY_global += " ASC" ;



        return db_interventi.query(Tabella,
                colonne,
                "Targa_Base =? AND Intervento =?",
                selectionArgs_global,
                null,
                null,
                OrderBY_global
        );

    }

    /**
     * Targa_Base and Intervento are fixed by the filter, so the extra sort keys change nothing and
     * the result is ordered like InterventiQuery_Km.
     */
    public Cursor InterventiQuery_Global(SQLiteDatabase db_interventi,
                                         String Targ_base,  String Categ, String Manut) {
        String [] selectionArgs_global = new String[] {Targ_base,Categ,Manut};
        String OrderBY_global =" Km_intervento" ;
        OrderBY_global+= " ASC," + " Targa_Base" ;
        OrderBY_global += " ASC," + " Intervento";
        OrderBY_global += " ASC";



        return  db_interventi.query(Tabella, colonne,"Targa_Base =? AND Categoria =? AND Intervento =?",selectionArgs_global,null,null,OrderBY_global);

    }

    public Cursor InterventiQuery_Km(SQLiteDatabase db_interventi,
                                     String Targ_base,  String Categ, String Manut) {

        String [] selectionArgs_locale = new String[] {Targ_base,Categ,Manut};
        String OrderBY_locale =" Km_intervento" ;
        OrderBY_locale += " ASC" ;


        return  db_interventi.query(Tabella, colonne,"Targa_Base =? AND Categoria =? AND Intervento =?",selectionArgs_locale,null,null,OrderBY_locale);

    }

    /**
     * Empties the table without dropping it or closing the handle. The AUTOINCREMENT _id keeps
     * counting from the old maximum.
     */
    public void Cancella_Db(SQLiteDatabase db_interventi) {
        db_interventi.delete(Tabella, null, null);
    }

    /**
     * Counts rows by running a full SELECT and reading getCount. It opens its own database through
     * getReadableDatabase instead of taking a handle, and leaves that database open.
     */
    public int getTotalRows( ){
        int recCount = 0;

        String dati = "SELECT * FROM " + Tabella;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(dati, null);

        recCount = cursor.getCount();

        cursor.close();

        return recCount;

    }

    /**
     * Removes every row of one Targa_Base, then closes the handle.
     */
    public void Cancella_Interventi_Targa(String targa,SQLiteDatabase db_interventi) {
        db_interventi.delete(Tabella, "Targa_Base=?", new String[]{targa});
            db_interventi.close();

    }


    /**
     * Deletes all rows for one Targa_Base, Categoria and Intervento combination, at any km or
     * date, then closes the handle.
     */
    public void Cancella_Categoria_Interventi(String targa, String categoria, String Intervento,SQLiteDatabase db_interventi) {
        db_interventi.delete(Tabella, "Targa_Base =? AND Categoria =? AND Intervento =?", new String[]{targa,categoria,Intervento});
        db_interventi.close();

    }
}
