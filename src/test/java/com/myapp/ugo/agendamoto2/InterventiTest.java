/*
 * Robolectric tests drive the per-category item list and the deadline list: they seed the user,
 * base items and records, open the screen with the extras the category screen sends, then tap
 * rows, buttons and dialogs. After each action the two tables are read back with raw SQL and
 * flattened to pipe-joined strings, so whole table contents can be compared as lists. The screens
 * are told that today is 15/03/2024, and every percentage, month count and default date below is
 * derived from that date and the seeded km. No locale qualifier is set here, so numbers are
 * formatted with a comma for thousands.
 */
package com.myapp.ugo.agendamoto2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B_1_3_Generale (items of a category) and B_1_3_Scadenze (deadlines). */
@RunWith(RobolectricTestRunner.class)
public class InterventiTest {

    private static final String TARGA = "AB123CD";
    /**
     * Cost goes through printf with two decimals, so 45.5 compares as "45.50"; ordering by _id
     * keeps insertion order.
     */
    private static final String RECORD = "SELECT Intervento, Km_intervento, Km_programmato, data, printf('%.2f', costo), Note FROM Tab_Interventi ORDER BY _id";
    private static final String VOCI = "SELECT Categoria, Intervento, Km_programmato FROM Tab_Dati_Base ORDER BY _id";
    /**
     * Every helper below opens its database helper on this one application context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // ---- data as the app writes it (A_1_2_Registra, B_1_3_* saves) ----

    /** A chain bike at km with the given items, each "category;name;programmed km". */
    private void veicolo(int km, String... voci) {
        new DbUtenteHelper(app).Registra_Utente(1, "Ugo", "Guzzi", "V7", TARGA, "2015", km, "M_Catena", null,
                new DbUtenteHelper(app).getWritableDatabase());
        DbBaseHelper base = new DbBaseHelper(app);
        for (String v : voci) {
            // Each spec needs exactly three ";"-separated parts, so item names cannot contain a
            // semicolon.
            String[] p = v.split(";");
            base.Inserisci_voce(TARGA, "M_Catena", p[0], p[1], p[2], base.getWritableDatabase());
        }
    }

    private void record(String categoria, String voce, int km, int kmProg, String data, double costo, String nota) {
        DbInterventiHelper h = new DbInterventiHelper(app);
        h.Agg_Manutenzione(TARGA, categoria, voce, km, kmProg, data, costo, nota, h.getWritableDatabase());
    }

    /** The extras A_2_0_Selezione_interventi passes on today 15/03/2024. */
    private <T extends Activity> T apri(Class<T> c, String categoria, int km) {
        // data_aggiornata fixes the screens' "today", which sets the default record date and the
        // months to a deadline.
        Intent i = new Intent(app, c).putExtra("Targa", TARGA).putExtra("intervento", categoria).putExtra("Km", km)
                .putExtra("Tipo_Moto", "M_Catena").putExtra("Moto", "Guzzi").putExtra("Modello", "V7")
                .putExtra("data_aggiornata", "15/03/2024");
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static List<String> righe(SQLiteOpenHelper h, String sql) {
        List<String> l = new ArrayList<>();
        // Try-with-resources closes the cursor even when a read throws.
        try (Cursor c = h.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                // A null column is appended as the text "null" by StringBuilder, so nulls still
                // show up in comparisons.
                for (int i = 0; i < c.getColumnCount(); i++) b.append(i > 0 ? "|" : "").append(c.getString(i));
                l.add(b.toString());
            }
        }
        return l;
    }

    private List<String> records() { return righe(new DbInterventiHelper(app), RECORD); }

    private List<String> voci() { return righe(new DbBaseHelper(app), VOCI); }

    // ---- what a user does and sees ----

    private static ListView lista(Activity a) { return a.findViewById(R.id.lista); }

    private static View riga(Activity a, int pos) { return lista(a).getAdapter().getView(pos, null, lista(a)); }

    private static String testo(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private static int colore(View v, int id) { return ((TextView) v.findViewById(id)).getCurrentTextColor(); }

    /**
     * The row's id is passed as its position.
     */
    private static void tocca(Activity a, int pos) { lista(a).performItemClick(riga(a, pos), pos, pos); }

    private static void premiALungo(Activity a, int pos) {
        // The list must be laid out before getChildAt returns a child that can take a long press.
        shadowOf(lista(a)).populateItems();
        lista(a).getChildAt(pos).performLongClick();
    }

    /**
     * performClick returns false when no listener is set, so an unwired button fails here instead
     * of silently doing nothing.
     */
    private static void clic(Activity a, int id) { assertTrue(a.findViewById(id).performClick()); }

    private static void scrivi(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    /**
     * isShown also checks every parent, so a view inside a hidden box counts as not visible.
     */
    private static boolean visibile(Activity a, int id) { return a.findViewById(id).isShown(); }

    /** Taps the date view, then picks the date in the dialog and confirms it. */
    private static void scegliData(Activity a, int idData, int anno, int mese0, int giorno) {
        clic(a, idData);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(anno, mese0, giorno);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener's posted work before the test reads the picked date.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- B_1_3_Generale ----

    @Test
    public void generale_registra_modifica_aggiunge_e_cancella_le_voci() {
        veicolo(9000, "OLIO_e_FILTRI;Olio motore;10000", "OLIO_e_FILTRI;Filtro olio;10000",
                "OLIO_e_FILTRI;Filtro aria;40000", "PNEUMATICI;Gomma Anteriore;10000");
        B_1_3_Generale a = apri(B_1_3_Generale.class, "OLIO_e_FILTRI", 9000);
        String olio = a.getString(R.string.Olio_motore);
        // Only the three oil items are listed; the tyre item belongs to another category.
        assertEquals(3, lista(a).getCount());
        View r = riga(a, 0);
        // 9000 of 10000 = 90; the shown name comes from a string resource, while the stored name
        // stays "Olio motore".
        assertEquals("90 % " + olio, testo(r, R.id.textViewList));
        // Programmed km with the default locale's comma grouping.
        assertEquals("10,000", testo(r, R.id.textViewList2));
        assertEquals("0.0", testo(r, R.id.box_costo));

        // first record: the box opens straight on save, with the record's km holding the odometer km
        tocca(a, 0);
        // With no record yet, the tap skips the modify/add choice and opens straight on the save
        // form.
        assertTrue(visibile(a, R.id.salva) && !visibile(a, R.id.pulsanti_scelta));
        assertEquals("9000", testo(a.getWindow().getDecorView(), R.id.km_intervento));
        assertEquals("10000", testo(a.getWindow().getDecorView(), R.id.ed_km));
        // Month 1 is February, giving the stored date 10/02/2024.
        scegliData(a, R.id.box_old_data, 2024, 1, 10);
        scrivi(a, R.id.ed_costo, "45.5");
        scrivi(a, R.id.ed_note, "cambio olio");
        clic(a, R.id.salva);
        assertEquals(Arrays.asList("Olio motore|9000|10000|10/02/2024|45.50|cambio olio"), records());
        assertTrue(voci().contains("OLIO_e_FILTRI|Olio motore|10000"));
        r = riga(a, 0);
        // Serviced at the current km, so 0 km run and 0%.
        assertEquals("0 % " + olio, testo(r, R.id.textViewList));
        assertEquals("cambio olio", testo(r, R.id.box_nota));
        assertEquals("45.5", testo(r, R.id.box_costo));

        // modify the last record: programmed km, cost and note
        tocca(a, 0);
        clic(a, R.id.scelta_modifica);
        scrivi(a, R.id.ed_km, "12000");
        scrivi(a, R.id.ed_costo, "50");
        scrivi(a, R.id.ed_note, "sintetico");
        clic(a, R.id.salva_modifica);
        assertEquals(Arrays.asList("Olio motore|9000|12000|10/02/2024|50.00|sintetico"), records());
        // Modifying the record also updates the item's programmed km in the base table.
        assertTrue(voci().contains("OLIO_e_FILTRI|Olio motore|12000"));
        assertEquals("12,000", testo(riga(a, 0), R.id.textViewList2));
        // modify with the km left empty keeps the programmed km
        tocca(a, 0);
        clic(a, R.id.scelta_modifica);
        scrivi(a, R.id.ed_km, "");
        clic(a, R.id.salva_modifica);
        // An empty km field during modify leaves the record untouched.
        assertEquals(Arrays.asList("Olio motore|9000|12000|10/02/2024|50.00|sintetico"), records());

        // an item with no record opens on save again, empty, not with the last item's cost and note
        tocca(a, 1);
        assertTrue(visibile(a, R.id.salva) && !visibile(a, R.id.pulsanti_scelta));
        assertEquals("0.0", testo(a.getWindow().getDecorView(), R.id.ed_costo));
        assertEquals("", testo(a.getWindow().getDecorView(), R.id.ed_note));
        clic(a, R.id.annulla);

        // + adds an item with its km; cancel first closes the box
        clic(a, R.id.aggiungi);
        clic(a, R.id.add_annulla_cat);
        assertTrue(!visibile(a, R.id.salva_cat) && visibile(a, R.id.lista));
        clic(a, R.id.aggiungi);
        scrivi(a, R.id.ed_intervento_aggiungi, "Filtro benzina");
        scrivi(a, R.id.ed_km_cat, "5000");
        clic(a, R.id.salva_cat);
        assertTrue(voci().contains("OLIO_e_FILTRI|Filtro benzina|5000"));
        assertEquals(4, lista(a).getCount());
        // The new item has no record: 9000 / 5000 = 180, and this list does not cap it.
        assertEquals("180 % Filtro benzina", testo(riga(a, 3), R.id.textViewList));

        // a long press deletes the item and its records, then the category screen opens
        premiALungo(a, 0);
        assertEquals(olio, testo(a.getWindow().getDecorView(), R.id.interv_da_cancellare));
        clic(a, R.id.cancella_definitivo);
        assertEquals(Arrays.asList("OLIO_e_FILTRI|Filtro olio|10000", "OLIO_e_FILTRI|Filtro aria|40000",
                "PNEUMATICI|Gomma Anteriore|10000", "OLIO_e_FILTRI|Filtro benzina|5000"), voci());
        assertTrue(records().isEmpty());
        Intent dopo = shadowOf(a).getNextStartedActivity();
        assertEquals(A_2_0_Selezione_interventi.class.getName(), dopo.getComponent().getClassName());
        // The category screen is reopened with a lowercase "targa" extra, the key that screen
        // reads.
        assertEquals(TARGA, dopo.getStringExtra("targa"));
        assertTrue(a.isFinishing());
    }

    /** A cost that is not a number is stored as 0; an empty service km takes the odometer km, the programmed km stays. */
    @Test
    public void generale_costo_non_numerico_e_km_vuoto() {
        veicolo(9000, "OLIO_e_FILTRI;Olio motore;10000");
        record("OLIO_e_FILTRI", "Olio motore", 5000, 10000, "01/06/2023", 30, "primo");
        B_1_3_Generale a = apri(B_1_3_Generale.class, "OLIO_e_FILTRI", 9000);
        tocca(a, 0);
        // With a record present the tap offers a choice; this one adds a new record.
        clic(a, R.id.scelta_aggiungi);
        assertEquals("9000", testo(a.getWindow().getDecorView(), R.id.km_intervento));
        scrivi(a, R.id.ed_costo, "abc");
        scrivi(a, R.id.km_intervento, "");
        clic(a, R.id.salva);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Costo????"));
        // The new record takes the odometer km 9000, today's date, cost 0 after the failed parse,
        // and the previous record's note "primo".
        assertEquals(Arrays.asList("Olio motore|5000|10000|01/06/2023|30.00|primo",
                "Olio motore|9000|10000|15/03/2024|0.00|primo"), records());
        assertEquals(Arrays.asList("OLIO_e_FILTRI|Olio motore|10000"), voci());
    }

    /** % used = km since the latest record (or the odometer) over the programmed km; bands <=80 blue, 80-95 yellow, >=95 red. */
    @Test
    public void generale_percentuali_e_fasce_di_colore() {
        veicolo(10000, "MyOfficina;Lavaggio;20000", "MyOfficina;Batteria;12500",
                "MyOfficina;Revisione;10000", "MyOfficina;Tagliando;10000");
        // Tagliando's 95 comes from the 500 km record: (10000 − 500) / 10000; the 200 km record
        // would give 98.
        record("MyOfficina", "Tagliando", 500, 10000, "01/01/2023", 45.5, "ok");
        record("MyOfficina", "Tagliando", 200, 10000, "01/06/2022", 20, "vecchio");
        B_1_3_Generale a = apri(B_1_3_Generale.class, "MyOfficina", 10000);
        int blu = a.getColor(R.color.blu), nero = a.getColor(R.color.nero), rosso = a.getColor(R.color.rosso);
        // 10000 / 20000 = 50, 10000 / 12500 = 80, an unserviced 10000 / 10000 = 100, and 95.
        String[] titoli = {"50 % Lavaggio", "80 % Batteria", "100 % Revisione", "95 % Tagliando"};
        // 80 already falls in the middle band, shown in the nero colour; 95 and up are red.
        int[] colori = {blu, nero, rosso, rosso};
        for (int i = 0; i < 4; i++) {
            View r = riga(a, i);
            assertEquals(titoli[i], testo(r, R.id.textViewList));
            assertEquals(colori[i], colore(r, R.id.textViewList));
            assertEquals(colori[i], colore(r, R.id.textViewList2));
        }
        // each row shows its own item's note and cost, the latest record's
        assertEquals("0.0", testo(riga(a, 2), R.id.box_costo));
        assertEquals("ok", testo(riga(a, 3), R.id.box_nota));
        // The row shows the cost and note of that same 500 km record.
        assertEquals("45.5", testo(riga(a, 3), R.id.box_costo));
    }

    // ---- B_1_3_Scadenze ----

    private static void nuovaScadenza(Activity a, String nome, String costo) {
        clic(a, R.id.aggiungi);
        scrivi(a, R.id.ed_intervento, nome);
        scrivi(a, R.id.ed_costo_new, costo);
        scrivi(a, R.id.ed_note_new, "polizza");
    }

    @Test
    public void scadenze_aggiunge_modifica_e_cancella() {
        veicolo(9000);
        B_1_3_Scadenze a = apri(B_1_3_Scadenze.class, "Scadenza", 9000);
        String mesi = a.getString(R.string.Mesi_alla_scadenza);
        assertEquals(0, lista(a).getCount());

        nuovaScadenza(a, "Assicurazione", "120");
        scegliData(a, R.id.add_data, 2024, 6, 20);
        clic(a, R.id.add_aggiungi);
        // A deadline is stored as a base item with programmed km "1".
        assertEquals(Arrays.asList("Scadenza|Assicurazione|1"), voci());
        assertEquals(Arrays.asList("Assicurazione|9000|1|20/07/2024|120.00|polizza"), records());
        View r = riga(a, 0);
        assertEquals("Assicurazione", testo(r, R.id.textViewList));
        assertEquals("20/07/2024", testo(r, R.id.textViewList2));
        // From 15/03 to 20/07/2024 is 16 + 30 + 31 + 30 + 20 = 127 days, and 127 / 30 = 4, so
        // blue.
        assertEquals("(4) " + mesi, testo(r, R.id.box_nota));
        assertEquals("120.0", testo(r, R.id.box_costo));
        assertEquals(a.getColor(R.color.blu), colore(r, R.id.textViewList));

        // modify: date, cost and note of the record
        tocca(a, 0);
        clic(a, R.id.scelta_modifica);
        assertEquals("20/07/2024", testo(a.getWindow().getDecorView(), R.id.txt_data));
        // Month 4 is May; 16 + 30 + 1 = 47 days gives 1 month, so the row turns red.
        scegliData(a, R.id.txt_data, 2024, 4, 1);
        scrivi(a, R.id.ed_costo, "80");
        scrivi(a, R.id.ed_note, "rinnovo");
        clic(a, R.id.salva_modifica);
        assertEquals(Arrays.asList("Assicurazione|9000|1|01/05/2024|80.00|rinnovo"), records());
        r = riga(a, 0);
        assertEquals("(1) " + mesi, testo(r, R.id.box_nota));
        assertEquals("80.0", testo(r, R.id.box_costo));
        assertEquals(a.getColor(R.color.rosso), colore(r, R.id.textViewList));

        // reopened after the modify, add with no date picked saves nothing
        tocca(a, 0);
        clic(a, R.id.scelta_aggiungi);
        clic(a, R.id.salva);
        // Without a picked date the add is refused and the record count stays 1.
        assertEquals(1, records().size());
        clic(a, R.id.annulla);

        // a long press deletes the item and its records
        premiALungo(a, 0);
        assertEquals("Assicurazione", testo(a.getWindow().getDecorView(), R.id.interv_da_cancellare));
        clic(a, R.id.cancella_definitivo);
        assertTrue(voci().isEmpty());
        assertTrue(records().isEmpty());
        // Deleting the last deadline empties both tables and closes the screen.
        assertTrue(a.isFinishing());
    }

    /** Name and date are required; a cost that is not a number is stored as 0. */
    @Test
    public void scadenze_nome_e_data_richiesti_costo_a_zero() {
        veicolo(9000);
        B_1_3_Scadenze a = apri(B_1_3_Scadenze.class, "Scadenza", 9000);
        // An empty name is refused even when a date is picked, and nothing is written.
        nuovaScadenza(a, "", "120");
        scegliData(a, R.id.add_data, 2024, 6, 20);
        clic(a, R.id.add_aggiungi);
        assertTrue(ShadowToast.showedToast("Inserire Intervento"));
        assertTrue(voci().isEmpty() && records().isEmpty());

        // A fresh screen, so the second case starts with no date picked.
        a = apri(B_1_3_Scadenze.class, "Scadenza", 9000);
        nuovaScadenza(a, "Bollo", "abc");
        clic(a, R.id.add_aggiungi);
        assertTrue(ShadowToast.showedToast("Inserire Data"));
        assertTrue(voci().isEmpty() && records().isEmpty());

        scegliData(a, R.id.add_data, 2024, 6, 20);
        clic(a, R.id.add_aggiungi);
        // The non-numeric cost "abc" is stored as 0.00.
        assertEquals(Arrays.asList("Bollo|9000|1|20/07/2024|0.00|polizza"), records());
    }

    /** An item whose records were all deleted is listed with cost 0. */
    @Test
    public void scadenze_voce_senza_registrazioni() {
        veicolo(9000, "Scadenza;Bollo;1");
        B_1_3_Scadenze a = apri(B_1_3_Scadenze.class, "Scadenza", 9000);
        View r = riga(a, 0);
        assertEquals("Bollo", testo(r, R.id.textViewList));
        // With no record to read a cost from, the row shows 0.0.
        assertEquals("0.0", testo(r, R.id.box_costo));
    }

    /** Months = days to the deadline / 30, whole: 3 or more blue, 2 yellow, 1 or less (overdue too) red. */
    @Test
    public void scadenze_fasce_dei_mesi_alla_scadenza() {
        // Days from 15/03/2024: 90, 89, 60, 59, then 20 and 40 days past (February 2024 has 29
        // days).
        String[] date = {"13/06/2024", "12/06/2024", "14/05/2024", "13/05/2024", "24/02/2024", "04/02/2024"};
        String[] voci = new String[date.length];
        for (int i = 0; i < date.length; i++) voci[i] = "Scadenza;S" + i + ";1";
        veicolo(9000, voci);
        for (int i = 0; i < date.length; i++) record("Scadenza", "S" + i, 9000, 1, date[i], 10 + i, "");
        B_1_3_Scadenze a = apri(B_1_3_Scadenze.class, "Scadenza", 9000);
        String mesi = a.getString(R.string.Mesi_alla_scadenza);
        int blu = a.getColor(R.color.blu), nero = a.getColor(R.color.nero), rosso = a.getColor(R.color.rosso);
        // Integer division truncates toward zero: 90/30 = 3, 89/30 = 2, 59/30 = 1, −20/30 = 0,
        // −40/30 = −1.
        int[] attesi = {3, 2, 2, 1, 0, -1};
        // Three or more months is blue, two is the nero colour, one or less is red, overdue
        // included.
        int[] colori = {blu, nero, nero, rosso, rosso, rosso};
        for (int i = 0; i < date.length; i++) {
            View r = riga(a, i);
            assertEquals(date[i], testo(r, R.id.textViewList2));
            assertEquals("(" + attesi[i] + ") " + mesi, testo(r, R.id.box_nota));
            // Costs 10 + i are stored as doubles and shown as "10.0", "11.0" and so on.
            assertEquals((10.0 + i) + "", testo(r, R.id.box_costo));
            assertEquals(colori[i], colore(r, R.id.textViewList));
        }
    }
}
