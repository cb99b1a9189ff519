/*
 * Robolectric tests that run the screens and database helpers against the emulated file system.
 * Helper methods seed the three stores: vehicles through DbUtenteHelper, programmed items through
 * DbBaseHelper, and service records through DbInterventiHelper. Each test then builds an activity
 * and checks its list rows, started intents, toasts, written files or database contents. The
 * upgrade tests write old-format database files directly, set their version, and open them through
 * the helpers so the upgrade steps run on open.
 */
package com.myapp.ugo.agendamoto2;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Globale, Mappa, Esporta_dati, Importa_AgendaMoto and the databases' upgrade steps. */
@RunWith(RobolectricTestRunner.class)
public class AltriTest {

    /**
     * Robolectric's application; gives each helper its context and the databases their paths.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a vehicle with fixed owner data. Only plate and km vary, and the photo path is
     * null.
     */
    private void veicolo(String targa, int km) {
        DbUtenteHelper h = new DbUtenteHelper(app);
        h.Registra_Utente(1, "Ugo", "Honda", "CBR", targa, "2015", km, "Catena", null, h.getWritableDatabase());
    }

    /**
     * Adds a programmed item whose type is always "Catena", with km passed as text.
     */
    private void voce(String targa, String categoria, String intervento, String km) {
        DbBaseHelper h = new DbBaseHelper(app);
        h.Inserisci_voce(targa, "Catena", categoria, intervento, km, h.getWritableDatabase());
    }

    /**
     * Adds a service record at km on the given date, with cost 0 and an empty note. The 1 is the
     * value the export writes after the km in interventi2.txt.
     */
    private void intervento(String targa, String categoria, String intervento, int km, String data) {
        DbInterventiHelper h = new DbInterventiHelper(app);
        h.Agg_Manutenzione(targa, categoria, intervento, km, 1, data, 0, "", h.getWritableDatabase());
    }

    /**
     * Reads the adapter's items as strings, which the Globale list supplies.
     */
    private static List<String> righe(ListView lista) {
        List<String> righe = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) righe.add((String) lista.getAdapter().getItem(i));
        return righe;
    }

    /**
     * Same zero-padded dd/mm/yyyy form the app stores, with the month counted from 1.
     */
    private static String data(Calendar c) {
        return String.format("%02d/%02d/%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    @Test
    public void globale_elenca_le_targhe_con_scadenze_e_apre_la_targa_toccata() {
        // Both vehicles have the same 6000 km oil item, but only the one at 12000 km is expected
        // in the list, with one problem.
        veicolo("AB123CD", 12000);
        voce("AB123CD", "OLIO_e_FILTRI", "Olio motore", "6000");
        veicolo("CD456EF", 1000);
        voce("CD456EF", "OLIO_e_FILTRI", "Olio motore", "6000");

        Globale globale = Robolectric.buildActivity(Globale.class).setup().get();
        ListView lista = globale.findViewById(R.id.list_globale);
        assertEquals(Arrays.asList("AB123CD; " + globale.getString(R.string.problemi) + " = 1"), righe(lista));

        // Clicking row 0 must start the main screen on that plate and finish Globale.
        lista.performItemClick(null, 0, 0);
        Intent aperto = shadowOf(globale).getNextStartedActivity();
        assertEquals(A_1_1_MainActivity.class.getName(), aperto.getComponent().getClassName());
        assertEquals("AB123CD", aperto.getStringExtra("Targa_Attiva"));
        assertTrue(globale.isFinishing());
    }

    @Test
    public void globale_conta_km_raggiunti_e_scadenze_di_data() {
        // Latest of two records at 12000, 3000 km used of 3000: due; 15000 of 20000 with no record: not due.
        veicolo("AA111AA", 15000);
        voce("AA111AA", "OLIO_e_FILTRI", "Olio motore", "3000");
        voce("AA111AA", "OLIO_e_FILTRI", "Filtro aria", "20000");
        intervento("AA111AA", "OLIO_e_FILTRI", "Olio motore", 12000, "01/01/2020");
        intervento("AA111AA", "OLIO_e_FILTRI", "Olio motore", 8000, "01/01/2019");

        // A deadline six months ahead is not due, although the km moved on since it was saved.
        Calendar fra6mesi = Calendar.getInstance();
        // The deadline is six months after the test runs, so it is never already past.
        fra6mesi.add(Calendar.MONTH, 6);
        veicolo("BB222BB", 15000);
        voce("BB222BB", "Scadenza", "Assicurazione", "1");
        intervento("BB222BB", "Scadenza", "Assicurazione", 14000, data(fra6mesi));

        // A deadline of last December is due (in any month of this year), also when another item's
        // record is read after it.
        veicolo("CC333CC", 15000);
        voce("CC333CC", "Scadenza", "Bollo", "1");
        voce("CC333CC", "OLIO_e_FILTRI", "Olio motore", "6000");
        intervento("CC333CC", "Scadenza", "Bollo", 15000, "15/12/" + (Calendar.getInstance().get(Calendar.YEAR) - 1));
        intervento("CC333CC", "OLIO_e_FILTRI", "Olio motore", 15000, "01/01/2020");

        Globale globale = Robolectric.buildActivity(Globale.class).setup().get();
        String problemi = "; " + globale.getString(R.string.problemi) + " = ";
        // BB222BB is absent because its deadline lies ahead; each listed plate counts one problem.
        assertEquals(Arrays.asList("AA111AA" + problemi + 1, "CC333CC" + problemi + 1),
                righe(globale.findViewById(R.id.list_globale)));
    }

    @Test
    public void mappa_centra_la_posizione_e_il_gps_la_ripete() {
        // Permissions are granted and GPS is enabled before setup, so Mappa can read the last
        // known location at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, posizione(45.46, 9.19, 1000));

        Mappa mappa = Robolectric.buildActivity(Mappa.class).setup().get();
        // The first started activity is the ACTION_VIEW geo search for gas stations.
        Intent cerca = shadowOf(mappa).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cerca.getAction());
        assertEquals(Uri.parse("geo:0,0?q=gas_station"), cerca.getData());

        // A one-element array holds the map the callback gives, since the lambda can only assign
        // through an effectively final reference. The test reads it right after getMapAsync
        // returns.
        final GoogleMap[] mappe = new GoogleMap[1];
        ((SupportMapFragment) mappa.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mappe[0] = m);
        GoogleMap map = mappe[0];
        assertEquals(45.46, map.getCameraTarget().latitude, 1e-9);
        assertEquals(9.19, map.getCameraTarget().longitude, 1e-9);
        assertEquals(1, map.getMarkers().size());
        // The single marker carries the Mia_Posizione string as its title.
        assertEquals(mappa.getString(R.string.Mia_Posizione), map.getMarkers().get(0).getTitle());

        // A new last location and then the GPS button: the camera moves to it and a second marker
        // is added at index 1, with the first one kept.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, posizione(41.9, 12.5, 2000));
        mappa.findViewById(R.id.ic_gps).performClick();
        assertEquals(41.9, map.getCameraTarget().latitude, 1e-9);
        Marker nuovo = map.getMarkers().get(1);
        assertEquals(12.5, nuovo.getPosition().longitude, 1e-9);
    }

    @Test
    public void mappa_si_prepara_quando_il_permesso_arriva_alla_richiesta() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, posizione(45.46, 9.19, 1000));

        Mappa mappa = Robolectric.buildActivity(Mappa.class).setup().get();
        // Without permission at start, Mappa asks for it; the test reads that request in order to
        // answer it.
        ShadowActivity.PermissionsRequest richiesta = shadowOf(mappa).getLastRequestedPermission();
        shadowOf(app).grantPermissions(richiesta.requestedPermissions);        // the user grants at the prompt
        int[] concessi = new int[richiesta.requestedPermissions.length];
        Arrays.fill(concessi, PackageManager.PERMISSION_GRANTED);
        // Delivering the result with every permission granted must set up the map as a granted
        // start does: camera on the location and one marker.
        mappa.onRequestPermissionsResult(richiesta.requestCode, richiesta.requestedPermissions, concessi);

        final GoogleMap[] mappe = new GoogleMap[1];
        ((SupportMapFragment) mappa.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mappe[0] = m);
        assertEquals(45.46, mappe[0].getCameraTarget().latitude, 1e-9);
        assertEquals(1, mappe[0].getMarkers().size());
    }

    /**
     * Builds a GPS fix; the tests give a later fix a later time.
     */
    private static Location posizione(double lat, double lng, long tempo) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(tempo);
        return l;
    }

    private static File documenti(String cartella) {
        // Public Documents folder, where the export writes and the import reads.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), cartella);
    }

    @Test
    public void esporta_dati_scrive_i_tre_file_di_testo_e_torna_alla_pagina_iniziale() throws Exception {
        veicolo("AB123CD", 12345);
        voce("AB123CD", "TRASMISSIONE", "Olio alla catena", "1500");
        intervento("AB123CD", "TRASMISSIONE", "Olio alla catena", 12000, "05/03/2024");

        Esporta_dati esporta = Robolectric.buildActivity(Esporta_dati.class).setup().get();
        File cartella = documenti("Agenda_moto_2");
        // Each file holds one line per row, with fields joined by commas and closed by ";". The
        // null photo is written as the text null.
        assertEquals(Arrays.asList("1,Ugo,Honda,CBR,AB123CD,2015,12345,Catena,null;"),
                Files.readAllLines(new File(cartella, "utente2.txt").toPath()));
        assertEquals(Arrays.asList("AB123CD,Catena,TRASMISSIONE,Olio alla catena,1500;"),
                Files.readAllLines(new File(cartella, "base2.txt").toPath()));
        // The record line carries plate, category, item, km, the fifth value (1) and date; cost
        // and note are not in it.
        assertEquals(Arrays.asList("AB123CD,TRASMISSIONE,Olio alla catena,12000,1,05/03/2024;"),
                Files.readAllLines(new File(cartella, "interventi2.txt").toPath()));
        assertEquals("Esportazione riuscita ", ShadowToast.getTextOfLatestToast());
        assertEquals(A_1_1_MainActivity.class.getName(), shadowOf(esporta).getNextStartedActivity().getComponent().getClassName());
        assertTrue(esporta.isFinishing());
    }

    @Test
    public void esporta_dati_senza_cartella_o_file_torna_una_volta_e_non_dice_riuscita() throws Exception {
        veicolo("AB123CD", 12345);
        // The folder's name is taken by a broken link, so the folder cannot be made: only the main screen opens.
        File doc = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The broken link makes creating the folder fail, since the name already exists.
        // Esporta_dati must then start the main screen exactly once, as the assertNull on a second
        // start checks.
        Files.createSymbolicLink(new File(doc, "Agenda_moto_2").toPath(), new File(doc, "manca").toPath());
        Esporta_dati esporta = Robolectric.buildActivity(Esporta_dati.class).setup().get();
        assertEquals(A_1_1_MainActivity.class.getName(), shadowOf(esporta).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(esporta).getNextStartedActivity());

        // utente2.txt is a folder, so it cannot be written: the other files are, and no success is shown.
        new File(doc, "Agenda_moto_2").delete();
        // A folder named utente2.txt makes that file impossible to write.
        assertTrue(new File(doc, "Agenda_moto_2/utente2.txt").mkdirs());
        Robolectric.buildActivity(Esporta_dati.class).setup();
        assertEquals("Esportazione NON riuscita ", ShadowToast.getTextOfLatestToast());
        // interventi2.txt is still written, so one failed file does not stop the others.
        assertTrue(new File(doc, "Agenda_moto_2/interventi2.txt").exists());
    }

    @Test
    public void importa_agenda_moto_registra_ogni_riga_di_utente0() throws Exception {
        // Without Agenda_moto_0/utente0.txt the import only shows the missing-base toast.
        Robolectric.buildActivity(Importa_AgendaMoto.class).setup();
        assertEquals("Agenda Moto base NON esiste", ShadowToast.getTextOfLatestToast());

        File cartella = documenti("Agenda_moto_0");
        assertTrue(cartella.mkdirs());
        try (FileWriter w = new FileWriter(new File(cartella, "utente0.txt"))) {
            // Two rows in the exported form; each must become a user row.
            w.write("1,Ugo,Honda,CBR,AB123CD,2015,12345,Catena,null;\n2,Ada,Fiat,Panda,EF456GH,2010,80000,Auto,null;\n");
        }
        Robolectric.buildActivity(Importa_AgendaMoto.class).setup();

        DbUtenteHelper h = new DbUtenteHelper(app);
        Cursor c = h.Dati_UtenteQuery(h.getReadableDatabase());
        assertEquals(2, c.getCount());
        // The last row is the second one written: name at column 1, plate at 4, km at 6 as a
        // number, type at 7.
        c.moveToLast();
        assertEquals("Ada", c.getString(1));
        assertEquals("EF456GH", c.getString(4));
        assertEquals(80000, c.getInt(6));
        assertEquals("Auto", c.getString(7));
        c.close();
    }

    @Test
    public void importa_agenda_moto_salta_righe_vuote_o_incomplete() throws Exception {
        File cartella = documenti("Agenda_moto_0");
        assertTrue(cartella.mkdirs());
        // The second row has km "tanti", which is not a number, and blank lines sit between and
        // after rows; only the first and third rows are expected.
        Files.write(new File(cartella, "utente0.txt").toPath(), ("1,Ugo,Honda,CBR,AB123CD,2015,12345,Catena,null;\n"
                + "2,Ada,Fiat,Panda,EF456GH,2010,tanti,Auto,null;\n\n3,Eva,Fiat,Uno,GH789IJ,1990,5000,Auto,null;\n\n").getBytes());
        // base0.txt and interventi0.txt hold lines with too few or extra fields. The import must
        // still finish, and only the user table is checked.
        Files.write(new File(cartella, "base0.txt").toPath(), "AB123CD,Catena\n".getBytes());
        Files.write(new File(cartella, "interventi0.txt").toPath(), "AB123CD,OLIO,Olio motore,1000,01/02/2015,x\n\n".getBytes());
        Robolectric.buildActivity(Importa_AgendaMoto.class).setup();

        DbUtenteHelper h = new DbUtenteHelper(app);
        Cursor c = h.Dati_UtenteQuery(h.getReadableDatabase());
        List<String> targhe = new ArrayList<>();
        while (c.moveToNext()) targhe.add(c.getString(4));
        c.close();
        assertEquals(Arrays.asList("AB123CD", "GH789IJ"), targhe);
    }

    /**
     * Old categories are paired by index with CATEGORIE_NUOVE: OLIO becomes OLIO_e_FILTRI, GOMME
     * becomes PNEUMATICI, CANDELE becomes MOTORE, and LUBR_CATENA becomes TRASMISSIONE. The
     * numbered MyOfficina and Scadenza names each merge into one.
     */
    private static final String[] CATEGORIE_VECCHIE = {"OLIO", "GOMME", "CANDELE", "LUBR_CATENA",
            "MyOfficina1", "MyOfficina5", "Scadenza1", "Scadenza6"};
    private static final List<String> CATEGORIE_NUOVE = Arrays.asList("OLIO_e_FILTRI", "PNEUMATICI", "MOTORE",
            "TRASMISSIONE", "MyOfficina", "MyOfficina", "Scadenza", "Scadenza");

    /** A DB_Interventi.db as it was at the given version: costo from 4, Note from 5. */
    private void interventiVecchi(int versione) {
        File f = app.getDatabasePath("DB_Interventi.db");
        f.getParentFile().mkdirs();
        // Opened directly, not through the helper, so the file keeps the old schema and version.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
        db.execSQL("CREATE TABLE Tab_Interventi ( _id INTEGER PRIMARY KEY AUTOINCREMENT, Targa_Base TEXT,"
                + " Categoria TEXT, Intervento TEXT, Km_intervento INT, Km_programmato INT, data TEXT"
                + (versione >= 4 ? ", costo DOUBLE" : "") + (versione >= 5 ? ", Note STRING" : "") + ")");
        for (String categoria : CATEGORIE_VECCHIE) {
            db.execSQL("INSERT INTO Tab_Interventi (Targa_Base, Categoria, Intervento, Km_intervento, Km_programmato, data)"
                    + " VALUES ('AB123CD', ?, 'Voce', 1000, 5000, '01/02/2015')", new Object[]{categoria});
        }
        // The stored version tells SQLiteOpenHelper which upgrade steps to run on the next open.
        db.setVersion(versione);
        db.close();
    }

    /** Opens the old file through DbInterventiHelper: version 6, both columns, the merged and renamed categories. */
    private void verificaInterventi() {
        // Opening through the helper runs onUpgrade from the stored version up to 6.
        SQLiteDatabase db = new DbInterventiHelper(app).getWritableDatabase();
        assertEquals(6, db.getVersion());
        Cursor c = new DbInterventiHelper(app).InterventiQuery_Targa(db, "AB123CD");
        List<String> categorie = new ArrayList<>();
        while (c.moveToNext()) {
            categorie.add(c.getString(1));
            // Km must survive the upgrade on every row.
            assertEquals(1000, c.getInt(3));
        }
        // Columns 6 and 7 of the helper's cursor must be costo and Note, whichever version the
        // file started from.
        assertEquals(Arrays.asList("costo", "Note"), Arrays.asList(c.getColumnNames()).subList(6, 8));
        c.close();
        db.close();
        // Both sides are sorted because row order is not checked, only which categories appear and
        // how often.
        categorie.sort(null);
        List<String> attese = new ArrayList<>(CATEGORIE_NUOVE);
        attese.sort(null);
        assertEquals(attese, categorie);
    }

    @Test
    public void database_vecchi_si_aggiornano_all_apertura() {
        interventiVecchi(1);
        verificaInterventi();

        // DB_Utente.db at version 1 has no photo column. After opening at version 3, Aggiorna_Foto
        // must store the path in column 8 and keep plate and km.
        File f = app.getDatabasePath("DB_Utente.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
        db.execSQL("CREATE TABLE Tab_Utente ( _id INTEGER PRIMARY KEY AUTOINCREMENT, Num_Utente INT, Nome TEXT,"
                + " Moto TEXT, Modello TEXT, Targa TEXT, Anno TEXT, Km_Utente_Iniziale INT, Tipo_Moto TEXT)");
        db.execSQL("INSERT INTO Tab_Utente (Num_Utente, Nome, Targa, Km_Utente_Iniziale) VALUES (1, 'Ugo', 'AB123CD', 12345)");
        db.setVersion(1);
        db.close();

        DbUtenteHelper h = new DbUtenteHelper(app);
        SQLiteDatabase utente = h.getWritableDatabase();
        assertEquals(3, utente.getVersion());
        h.Aggiorna_Foto("AB123CD", "/foto.jpg", utente);
        Cursor c = h.Dati_UtenteQuery(h.getReadableDatabase());
        assertTrue(c.moveToFirst());
        assertEquals("AB123CD", c.getString(4));
        assertEquals(12345, c.getInt(6));
        assertEquals("/foto.jpg", c.getString(8));
        c.close();
    }

    @Test
    public void interventi_si_aggiornano_da_ogni_versione_precedente() {
        for (int versione = 2; versione <= 5; versione++) {
            // Each version starts from a fresh file, since interventiVecchi creates the table and
            // CREATE TABLE would otherwise find the upgraded one already there.
            app.deleteDatabase("DB_Interventi.db");
            interventiVecchi(versione);
            verificaInterventi();
        }
    }
}
