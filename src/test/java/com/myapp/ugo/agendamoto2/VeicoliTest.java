/*
 * Drives the main screen and the registration screen the way a user does, then checks both what
 * they show and what ends up in the three SQLite databases. veicolo and intervento seed rows
 * through the app's own helper classes. utenti, voci and interventi read those rows back, either
 * as pipe-joined strings or as a count, so each assertion compares plain text. Each activity is
 * built with principale or registrazione, and the next screen is read from the intent it started.
 * The tests that export or import need the device-style link that collega_percorso_del_dispositivo
 * lays out, and dopo removes it again after every test.
 */
package com.myapp.ugo.agendamoto2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDebug;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (A_1_1_MainActivity) and registration (A_1_2_Registra). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it", shadows = ToastConVista.class)
public class VeicoliTest {

    /**
     * The three database files the app keeps. DB[0] also serves to find the databases folder, and
     * the copies in Documents carry these names behind a "2_" prefix (export) or a "0_" prefix
     * (base app).
     */
    private static final String[] DB = {"DB_Utente.db", "DatiBase.db", "DB_Interventi.db"};
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final File dati = Environment.getDataDirectory();
    /**
     * A device-style path under the data directory; collega_percorso_del_dispositivo makes it a
     * symbolic link, and dopo deletes it.
     */
    private final File link = new File(dati, "data/com.myapp.ugo.agendamoto2");
    private Locale locale_iniziale;

    @Before
    public void prima() {
        // Saves the JVM default locale so that dopo can restore it, then fixes it at US. The
        // expected texts such as "Km :  12,345" use comma grouping, and this keeps them from
        // depending on the host.
        locale_iniziale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void dopo() throws Exception {
        Locale.setDefault(locale_iniziale);
        // Deleting a symbolic link removes only the link, so the app data it points to is left in
        // place.
        Files.deleteIfExists(link.toPath());
    }

    // ---- what the user does ----

    @Test
    public void registra_un_veicolo_e_la_pagina_iniziale_lo_mostra() {
        // With an empty database the main screen starts registration at once. That started intent
        // is reused here, so Registra gets the same extras it gets in the app.
        Intent reg = shadowOf(principale(new Intent())).getNextStartedActivity();
        A_1_2_Registra r = Robolectric.buildActivity(A_1_2_Registra.class, reg).setup().get();
        Spinner anni = r.findViewById(R.id.spinner);
        // The year is read back from the spinner rather than written in, because its entries come
        // from the app; position 3 is passed to compila as well.
        String anno = (String) anni.getItemAtPosition(3);
        Intent dopo = compila(r, "Ugo", "Honda", "Hornet", "ab123cd", 3, "12345", R.id.tipo_catena);

        // The row reads id|name|brand|model|plate|year|km|type|last column. The plate typed as
        // "ab123cd" is stored upper-cased, and "null" is the null last column turned into text by
        // utenti.
        assertEquals("1|Ugo|Honda|Hornet|AB123CD|" + anno + "|12345|M_Catena|null", utenti().get(0));
        List<String> voci = voci("AB123CD");
        // A chain-drive vehicle, saved with the tile tipo_catena, gets 15 maintenance items in
        // DatiBase.
        assertEquals(15, voci.size());
        assertTrue(voci.contains("M_Catena|TRASMISSIONE|Olio alla catena|1500"));

        A_1_1_MainActivity main = principale(dopo);
        assertEquals("Ugo", testo(main, R.id.text_nome_utente));
        assertEquals("Honda", testo(main, R.id.text_nome_moto));
        assertEquals("Hornet", testo(main, R.id.text_nome_modello));
        assertEquals(anno, testo(main, R.id.text_anno_moto));
        assertEquals("AB123CD", testo(main, R.id.targa));
        // 12345 km shows with US grouping, so the text is "Km :  12,345", two spaces included.
        assertEquals("Km :  12,345", testo(main, R.id.Km_View));
    }

    @Test
    public void cambia_veicolo_e_continua() {
        veicolo("AB123CD", "Honda", "Hornet", "M_Catena", 9000);
        veicolo("ZX987YY", "Fiat", "Panda", "Auto", 42000);
        A_1_1_MainActivity main = principale(new Intent());
        // With two vehicles stored, the screen opens on AB123CD, the first plate in the rows.
        assertEquals("AB123CD", testo(main, R.id.targa));

        main.findViewById(R.id.targa).performClick();
        ListView lista = main.findViewById(R.id.sel_targa);
        assertEquals(View.VISIBLE, lista.getVisibility());
        // Each entry is "plate;\n Moto brand model", in the order the rows were stored.
        assertEquals("AB123CD;\n Moto Honda Hornet", lista.getItemAtPosition(0));
        assertEquals("ZX987YY;\n Moto Fiat Panda", lista.getItemAtPosition(1));
        // Clicking position 1 makes ZX987YY the active vehicle, and the page fields are reloaded
        // from its row.
        lista.performItemClick(null, 1, 1);
        assertEquals("ZX987YY", testo(main, R.id.targa));
        assertEquals("Panda", testo(main, R.id.text_nome_modello));

        main.findViewById(R.id.continua).performClick();
        Intent sel = shadowOf(main).getNextStartedActivity();
        assertEquals(A_2_0_Selezione_interventi.class.getName(), sel.getComponent().getClassName());
        // Continua passes the active vehicle's plate, brand, model, type and km to
        // A_2_0_Selezione_interventi, along with today's date taken from Calendario.
        assertEquals("ZX987YY", sel.getStringExtra("targa"));
        assertEquals("Fiat", sel.getStringExtra("Moto"));
        assertEquals("Panda", sel.getStringExtra("Modello"));
        assertEquals("Auto", sel.getStringExtra("Tipo_Moto"));
        assertEquals(42000, sel.getIntExtra("Km_Utente", 0));
        assertEquals(new Calendario().data(), sel.getStringExtra("data_attiva"));
    }

    @Test
    public void elimina_un_veicolo() {
        veicolo("AB123CD", "Honda", "Hornet", "M_Catena", 9000);
        veicolo("ZX987YY", "Fiat", "Panda", "Auto", 42000);
        intervento("AB123CD");
        A_1_1_MainActivity main = principale(new Intent());

        // The first delete is cancelled: annulla_cancella brings back the normal buttons, and both
        // rows stay.
        shadowOf(main).clickMenuItem(R.id.elimina_moto);               // cancel restores the page
        assertEquals(View.VISIBLE, main.findViewById(R.id.annulla_cancella).getVisibility());
        main.findViewById(R.id.annulla_cancella).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cancella_definitivo).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.continua).getVisibility());
        assertEquals(2, utenti().size());

        shadowOf(main).clickMenuItem(R.id.elimina_moto);
        main.findViewById(R.id.cancella_definitivo).performClick();
        // A confirmed delete removes the vehicle's user row, its base items and its interventions.
        // ZX987YY keeps its one item and becomes active, and no other screen is started.
        assertEquals(1, utenti().size());
        assertTrue(voci("AB123CD").isEmpty());
        assertEquals(1, voci("ZX987YY").size());
        assertEquals(0, interventi("AB123CD"));
        assertEquals("ZX987YY", testo(main, R.id.targa));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Deleting the last vehicle leaves no rows, so the app falls back to registration with
        // intento "nuovo".
        shadowOf(main).clickMenuItem(R.id.elimina_moto);
        main.findViewById(R.id.cancella_definitivo).performClick();
        assertTrue(utenti().isEmpty());
        Intent reg = shadowOf(main).getNextStartedActivity();
        assertEquals(A_1_2_Registra.class.getName(), reg.getComponent().getClassName());
        assertEquals("nuovo", reg.getStringExtra("intento"));
    }

    @Test
    public void aggiungi_un_veicolo() {
        veicolo("AB123CD", "Honda", "Hornet", "M_Catena", 9000);
        A_1_1_MainActivity main = principale(new Intent());
        shadowOf(main).clickMenuItem(R.id.aggiungi_moto);
        Intent reg = shadowOf(main).getNextStartedActivity();
        assertEquals(A_1_2_Registra.class.getName(), reg.getComponent().getClassName());
        assertEquals("nuovo", reg.getStringExtra("intento"));
        // When a vehicle is added, the plate active at that moment travels along as Targa_Attiva.
        assertEquals("AB123CD", reg.getStringExtra("Targa_Attiva"));
    }

    @Test
    public void lingua_inglese_e_di_nuovo_italiana() {
        veicolo("AB123CD", "Honda", "Hornet", "M_Catena", 9000);
        A_1_1_MainActivity main = principale(new Intent());
        assertEquals("Continua", testo(main, R.id.continua));

        // Choosing a language finishes this activity and starts a new main screen. The test builds
        // the activity from that intent to see the strings in the new language.
        shadowOf(main).clickMenuItem(R.id._en);
        assertTrue(main.isFinishing());
        A_1_1_MainActivity inglese = principale(shadowOf(main).getNextStartedActivity());
        assertEquals("Continue", testo(inglese, R.id.continua));
        assertEquals("Tap to select the plate", testo(inglese, R.id.txtsel_targa));

        shadowOf(inglese).clickMenuItem(R.id._it);
        A_1_1_MainActivity italiana = principale(shadowOf(inglese).getNextStartedActivity());
        assertEquals("Continua", testo(italiana, R.id.continua));
        assertEquals("Tocca per selezionare la targa", testo(italiana, R.id.txtsel_targa));
    }

    @Test
    public void informazioni_e_contatti() {
        veicolo("AB123CD", "Honda", "Hornet", "M_Catena", 9000);
        A_1_1_MainActivity main = principale(new Intent());
        TextView info = main.findViewById(R.id.info);
        View foto = main.findViewById(R.id.imm_moto);

        // Info and contatti both write into the same TextView, which takes the photo's place while
        // it shows. Tapping the text hides it and brings the photo back.
        shadowOf(main).clickMenuItem(R.id.info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.INVISIBLE, foto.getVisibility());
        assertEquals(main.getString(R.string.Istruzioni1), info.getText().toString());
        info.performClick();
        assertEquals(View.INVISIBLE, info.getVisibility());
        assertEquals(View.VISIBLE, foto.getVisibility());

        shadowOf(main).clickMenuItem(R.id.contatti);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertTrue(info.getText().toString().startsWith("Contatti email: "));
        info.performClick();
        assertEquals(View.INVISIBLE, info.getVisibility());
        assertEquals(View.VISIBLE, foto.getVisibility());
    }

    @Test
    public void esporta_e_importa_la_copia_dei_database() throws Exception {
        veicolo("AB123CD", "Honda", "Hornet", "M_Catena", 9000);
        intervento("AB123CD");
        collega_percorso_del_dispositivo();
        A_1_1_MainActivity main = principale(new Intent());

        // Export first asks for the storage permission and writes nothing until the answer comes
        // in.
        shadowOf(main).clickMenuItem(R.id.export_2);                       // waits for the storage permission
        assertFalse(new File(documenti(), "2_" + DB[0]).exists());
        ShadowActivity.PermissionsRequest richiesta = shadowOf(main).getLastRequestedPermission();
        // Robolectric does not deliver the answer by itself. The permission is granted on the
        // application shadow, then the result is handed to the activity, which goes on with the
        // export.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(richiesta.requestedPermissions);
        main.onRequestPermissionsResult(richiesta.requestCode, richiesta.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Export successful", ShadowToast.getTextOfLatestToast());
        // Each of the three databases must now exist in the public Documents folder as "2_" + its
        // name.
        for (String db : DB) assertTrue(db, new File(documenti(), "2_" + db).isFile());

        // Replacing the data with a different vehicle shows that the import below restores the
        // exported state instead of leaving today's data.
        for (String db : DB) ctx.deleteDatabase(db);                 // another vehicle in their place
        veicolo("QQ111QQ", "Vespa", "GTS", "SCOOTER", 500);
        main = principale(new Intent());
        assertEquals("QQ111QQ", testo(main, R.id.targa));
        // SQLiteDebug lists the connections that are still open; this one must be empty before the
        // database files get replaced.
        assertEquals(new ArrayList<String>(), aperti());                // no connection under the copied files

        shadowOf(main).clickMenuItem(R.id.importa_2);
        // After the import the page shows the exported vehicle, and the counts match what was
        // seeded: one user, one item, one intervention.
        assertEquals("AB123CD", testo(main, R.id.targa));
        assertEquals("Hornet", testo(main, R.id.text_nome_modello));
        assertEquals(1, utenti().size());
        assertEquals(1, voci("AB123CD").size());
        assertEquals(1, interventi("AB123CD"));
    }

    @Test
    public void primo_avvio_importa_i_database_della_app_base() throws Exception {
        veicolo("AB123CD", "Honda", "Hornet", "M_Catena", 9000);
        intervento("AB123CD");
        // Copies the seeded databases to Documents with the "0_" prefix, then deletes the
        // originals, so the only data left is the base app's copy.
        for (String db : DB) Files.copy(ctx.getDatabasePath(db).toPath(), new File(documenti(), "0_" + db).toPath());
        for (String db : DB) ctx.deleteDatabase(db);
        collega_percorso_del_dispositivo();                             // the base app's own folder is not visible

        // Versione_X set to true is what Start passes. Here it makes the main screen import the
        // "0_" copies, so no registration is started even though the databases are empty.
        A_1_1_MainActivity main = principale(new Intent().putExtra("Versione_X", true));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("AB123CD", testo(main, R.id.targa));
        assertEquals("Km :  9,000", testo(main, R.id.Km_View));
        assertEquals(1, interventi("AB123CD"));

        for (String db : DB) ctx.deleteDatabase(db);                    // its menu entry imports over another vehicle
        veicolo("QQ111QQ", "Vespa", "GTS", "SCOOTER", 500);
        main = principale(new Intent());
        // The importa_0 menu entry replaces the current vehicle QQ111QQ with the base app's data
        // as well.
        shadowOf(main).clickMenuItem(R.id.importa_0);
        assertEquals("AB123CD", testo(main, R.id.targa));
    }

    @Test
    public void valuta_apre_la_pagina_della_app() {
        veicolo("AB123CD", "Honda", "Hornet", "M_Catena", 9000);
        A_1_1_MainActivity main = principale(new Intent());
        shadowOf(main).clickMenuItem(R.id.valuta);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The intent opens the app's web page with ACTION_VIEW, using the address held in the
        // webApp2 string.
        assertEquals(Uri.parse(main.getString(R.string.webApp2)), web.getData());
    }

    // ---- the rules behind them ----

    @Test
    public void errori_di_registrazione_non_scrivono_nulla() {
        veicolo("AB123CD", "Honda", "Hornet", "M_Catena", 9000);
        // AB123CD is stored first, so that the duplicate-plate rule can be tried below.
        A_1_2_Registra r = registrazione();

        // An empty owner name shows the specific message and then "Dati non corretti". The last
        // toast's message view, which ToastConVista supplies, must have yellow text.
        compila(r, "", "Fiat", "Panda", "xy987zz", 0, "100", R.id.tipo_auto);  // no owner
        assertTrue(ShadowToast.showedToast(r.getString(R.string.Inserire_il_tuo_nome)));
        assertEquals("Dati non corretti", ShadowToast.getTextOfLatestToast());
        TextView vista = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(android.graphics.Color.YELLOW, vista.getCurrentTextColor());

        scrivi(r, R.id.edit_nomeUtente, "Ugo");
        // "Ab123cD" is upper-cased before the check, so it matches the stored AB123CD and is
        // refused.
        scrivi(r, R.id.edit_Targa, "Ab123cD");                               // stored as AB123CD
        r.findViewById(R.id.button_registra).performClick();
        assertTrue(ShadowToast.showedToast("ATTENZIONE\nAB123CD\n Targa già registrata"));

        scrivi(r, R.id.edit_Targa, "xy987zz");
        // A three-character year such as "202" is refused; the next try below uses "2020".
        scrivi(r, R.id.edit_Anno, "202");                                     // a year needs 4 characters
        r.findViewById(R.id.button_registra).performClick();
        assertEquals("Dati non corretti", ShadowToast.getTextOfLatestToast());
        assertEquals(1, utenti().size());
        assertTrue(voci("XY987ZZ").isEmpty());
        // No failed save writes a row or an item, and none starts another screen.
        assertNull(shadowOf(r).getNextStartedActivity());

        scrivi(r, R.id.edit_Anno, "2020");
        r.findViewById(R.id.button_registra).performClick();
        assertEquals(2, utenti().size());
        // Row index 1 is the new vehicle: plate upper-cased, year 2020, 100 km, and the tipo_auto
        // tile stored as "Auto".
        assertTrue(utenti().get(1).contains("|XY987ZZ|2020|100|Auto|"));
    }

    @Test
    public void ogni_tipo_scrive_le_sue_voci() {
        int[] tessere = {R.id.tipo_auto, R.id.tipo_cardano, R.id.tipo_cinghia, R.id.tipo_scooter};
        String[] targhe = {"AU001", "CA002", "CI003", "SC004"};
        // Each vehicle gets a new registration screen. The expected item counts by type are Auto
        // 10, cardano 11, cinghia 12 and scooter 12; the chain tile elsewhere gives 15.
        for (int i = 0; i < 4; i++) compila(registrazione(), "Ugo", "M", "X", targhe[i], 0, "10", tessere[i]);

        assertEquals(10, voci("AU001").size());
        assertTrue(voci("AU001").contains("Auto|OLIO_e_FILTRI|Olio motore|25000"));
        assertEquals(11, voci("CA002").size());
        assertTrue(voci("CA002").contains("M_Cardano|TRASMISSIONE|Manutenz. cardano|40000"));
        assertEquals(12, voci("CI003").size());
        assertTrue(voci("CI003").contains("M_Cinghia|TRASMISSIONE|Cinghia|40000"));
        assertEquals(12, voci("SC004").size());
        assertTrue(voci("SC004").contains("SCOOTER|TRASMISSIONE|Cinghia|24000"));
    }

    @Test
    public void veicolo_di_prova_solo_senza_veicoli() {
        A_1_2_Registra r = registrazione();
        // With no vehicle stored, a long press on Annulla saves the sample vehicle AA12345 (2018,
        // 100 km, chain) with its 15 items and closes the screen.
        r.findViewById(R.id.button_annulla).performLongClick();
        assertTrue(r.isFinishing());
        assertEquals(1, utenti().size());
        assertTrue(utenti().get(0).contains("|AA12345|2018|100|M_Catena|"));
        assertEquals(15, voci("AA12345").size());
        assertTrue(voci("AA12345").contains("M_Catena|TRASMISSIONE|Olio alla catena|1500"));

        A_1_1_MainActivity main = principale(new Intent());                  // one vehicle stored now
        shadowOf(main).clickMenuItem(R.id.aggiungi_moto);
        r = Robolectric.buildActivity(A_1_2_Registra.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Now that a vehicle exists, the same long press adds no row and no items.
        r.findViewById(R.id.button_annulla).performLongClick();
        assertEquals(1, utenti().size());
        assertEquals(15, voci("AA12345").size());
    }

    @Test
    public void limite_di_500_veicoli() {
        // 499 rows holding only plate and type are inserted in one transaction, leaving room for
        // exactly one more vehicle.
        SQLiteDatabase db = new DbUtenteHelper(ctx).getWritableDatabase();
        db.beginTransaction();
        for (int i = 1; i <= 499; i++) {
            ContentValues riga = new ContentValues();
            riga.put(A_0_0_Def_Archivio.Dati_Utente.Utente_Targa, "T" + i);
            riga.put(A_0_0_Def_Archivio.Dati_Utente.Utente_Tipo_Moto, "M_Catena");
            db.insert(A_0_0_Def_Archivio.Dati_Utente.TAB_Utente_NOME, null, riga);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        A_1_1_MainActivity main = principale(new Intent());
        shadowOf(main).clickMenuItem(R.id.aggiungi_moto);
        // At 499 vehicles, adding one still opens registration.
        assertEquals(A_1_2_Registra.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        veicolo("T500", "M", "X", "M_Catena", 0);
        main = principale(new Intent());
        shadowOf(main).clickMenuItem(R.id.aggiungi_moto);
        // At 500 vehicles, aggiungi_moto starts nothing and shows the "OPERAZIONE NON ABILITATA"
        // toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("    ATTENZIONE\n\nOPERAZIONE NON ABILITATA", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voce_importa_app_base_solo_con_il_suo_file() throws Exception {
        veicolo("AB123CD", "Honda", "Hornet", "M_Catena", 9000);
        A_1_1_MainActivity main = principale(new Intent());
        // Without a "0_DB_Utente.db" file in Documents, the entry for importing the base app is
        // hidden.
        assertFalse(menu(main).findItem(R.id.importa_0).isVisible());

        documenti().mkdirs();
        // An empty file is enough to make the entry visible on the next main screen.
        new File(documenti(), "0_DB_Utente.db").createNewFile();
        main = principale(new Intent());
        assertTrue(menu(main).findItem(R.id.importa_0).isVisible());
    }

    // ---- helpers ----

    private A_1_1_MainActivity principale(Intent intent) {
        // setup() takes the activity through create, start and resume, so the page is filled and
        // any activity it starts at once is already recorded.
        return Robolectric.buildActivity(A_1_1_MainActivity.class, intent).setup().get();
    }

    /** Registration with the extras that A_1_1_MainActivity.vaiRegistra() passes with no vehicle active. */
    private A_1_2_Registra registrazione() {
        // The extras match what the doc comment names: no vehicle number, intento "nuovo", no
        // active plate, and Versione set to true.
        Intent intent = new Intent(ctx, A_1_2_Registra.class).putExtra("Num_Utente", 0)
                .putExtra("intento", "nuovo").putExtra("Targa_Attiva", (String) null).putExtra("Versione", true);
        return Robolectric.buildActivity(A_1_2_Registra.class, intent).setup().get();
    }

    /** Fills the form as a user does, picks a type tile, taps save; gives the screen it starts. */
    private Intent compila(A_1_2_Registra r, String nome, String marca, String modello, String targa,
                           int pos_anno, String km, int tessera) {
        scrivi(r, R.id.edit_nomeUtente, nome);
        scrivi(r, R.id.edit_MarcaMoto, marca);
        scrivi(r, R.id.edit_modMoto, modello);
        scrivi(r, R.id.edit_Targa, targa);
        ((Spinner) r.findViewById(R.id.spinner)).setSelection(pos_anno);
        // A spinner's selection reaches its listener through the main looper, so idling here lets
        // the year take effect before the rest of the form is filled.
        shadowOf(Looper.getMainLooper()).idle();
        scrivi(r, R.id.edit_Km_ini, km);
        // Opens the choice of vehicle type first, as a user does, and then taps the chosen tile.
        r.findViewById(R.id.sel_tipo_moto).performClick();
        r.findViewById(tessera).performClick();
        r.findViewById(R.id.button_registra).performClick();
        return shadowOf(r).getNextStartedActivity();
    }

    private Menu menu(A_1_1_MainActivity main) {
        // A PopupMenu supplies a real framework Menu for onCreateOptionsMenu to fill, so the
        // visibility of its items can be read afterwards.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.targa)).getMenu();   // a framework menu
        main.onCreateOptionsMenu(menu);
        return menu;
    }

    private void scrivi(A_1_2_Registra r, int id, String testo) {
        ((EditText) r.findViewById(id)).setText(testo);
    }

    private String testo(A_1_1_MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void veicolo(String targa, String marca, String modello, String tipo, int km) {
        DbUtenteHelper u = new DbUtenteHelper(ctx);
        // Every seeded vehicle uses id 1, owner Ugo, year 2015 and a null last column. The km and
        // the type come from the arguments.
        u.Registra_Utente(1, "Ugo", marca, modello, targa, "2015", km, tipo, null, u.getWritableDatabase());
        DbBaseHelper b = new DbBaseHelper(ctx);
        // One base item per vehicle, with a 10000 km interval; this is why voci returns size 1 for
        // seeded plates.
        b.Inserisci_voce(targa, tipo, "OLIO_e_FILTRI", "Olio motore", "10000", b.getWritableDatabase());
        b.close();
    }

    private void intervento(String targa) {
        DbInterventiHelper i = new DbInterventiHelper(ctx);
        // One oil-change intervention at 8000 km; interventi counts it by plate.
        i.Agg_Manutenzione(targa, "OLIO_e_FILTRI", "Olio motore", 8000, 10000, "01/02/2024", 45.5, "", i.getWritableDatabase());
    }

    private List<String> utenti() {
        DbUtenteHelper u = new DbUtenteHelper(ctx);
        List<String> righe = new ArrayList<>();
        try (Cursor c = u.Dati_UtenteQuery(u.getReadableDatabase())) {
            while (c.moveToNext()) {
                StringBuilder riga = new StringBuilder(c.getString(0));
                // Columns 0 to 8 are joined with '|'. A null column is appended as the text
                // "null".
                for (int i = 1; i < 9; i++) riga.append('|').append(c.getString(i));
                righe.add(riga.toString());
            }
        }
        u.close();
        return righe;
    }

    private List<String> voci(String targa) {
        DbBaseHelper b = new DbBaseHelper(ctx);
        List<String> righe = new ArrayList<>();
        try (Cursor c = b.DatiBaseQuery_Global(targa, b.getReadableDatabase())) {
            while (c.moveToNext()) righe.add(c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getInt(4));
        }
        b.close();
        return righe;
    }

    private int interventi(String targa) {
        DbInterventiHelper i = new DbInterventiHelper(ctx);
        try (Cursor c = i.InterventiQuery_Targa(i.getReadableDatabase(), targa)) {
            // The count is read inside the try, before finally closes the helper.
            return c.getCount();
        } finally {
            i.close();
        }
    }

    /** This test's databases that still have an open connection (the list is the process's). */
    private List<String> aperti() {
        List<String> nomi = new ArrayList<>();
        // The connection list covers the whole process, so only entries under this app's databases
        // folder are kept.
        String cartella = ctx.getDatabasePath(DB[0]).getParent();
        for (SQLiteDebug.DbStats d : SQLiteDebug.getDatabaseInfo().dbStats) {
            if (d.dbName.startsWith(cartella)) nomi.add(d.dbName);
        }
        return nomi;
    }

    private File documenti() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    /** Lays out the device path <data dir>/data/com.myapp.ugo.agendamoto2 as a link to the app's data folder. */
    private void collega_percorso_del_dispositivo() throws Exception {
        // The databases folder is created first, because its parent, the app data folder, must
        // exist to be the link's target.
        File db_dir = ctx.getDatabasePath(DB[0]).getParentFile();
        db_dir.mkdirs();
        Path dest = link.toPath();
        Files.createDirectories(dest.getParent());
        // createSymbolicLink fails when the path already exists, so any earlier link is removed
        // first.
        Files.deleteIfExists(dest);
        // The link points at the parent of the databases folder, so paths under <data
        // dir>/data/com.myapp.ugo.agendamoto2 reach the same files.
        Files.createSymbolicLink(dest, db_dir.getParentFile().getAbsoluteFile().toPath());
    }
}
