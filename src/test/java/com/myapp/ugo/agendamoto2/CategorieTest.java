/*
 * Robolectric tests, run under an Italian locale, drive the category screen, the situation list
 * and the dashboard over a database seeded through the app's own helper classes. The data helpers
 * write one user row, base items under the plate and maintenance records, and the screen helpers
 * build activities from the same intents the app sends. Rows are read by asking the adapter for
 * fresh views, and drawables are compared by the resource id they were loaded from. Each test
 * seeds data before building a screen, because the screens read the database when they are set up.
 */
package com.myapp.ugo.agendamoto2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category screen (A_2_0), fuel row, situation list (A_2_2_0) and dashboard (A_2_1). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "it-rIT")
public class CategorieTest {

    /**
     * The one plate that ties the user row, the base items and every record together across all
     * helpers.
     */
    private static final String TARGA = "AB123CD";

    /** The items A_1_2_Registra writes for a chain bike: category, item, programmed km. */
    private static final String[] CATENA = {
            "OLIO_e_FILTRI", "Olio motore", "10000", "OLIO_e_FILTRI", "Filtro olio", "10000",
            "OLIO_e_FILTRI", "Filtro aria", "40000", "PNEUMATICI", "Gomma Anteriore", "10000",
            "PNEUMATICI", "Gomma Posteriore", "10000", "FRENI", "Freni Anteriori", "40000",
            "FRENI", "Freni Posteriori", "40000", "FRENI", "Freni Olio", "50000",
            "MOTORE", "Candele", "20000", "MOTORE", "Liquido raffreddamento", "10000",
            "TRASMISSIONE", "Olio alla catena", "1500", "TRASMISSIONE", "Registrazione catena", "25000",
            "TRASMISSIONE", "Catena", "50000", "TRASMISSIONE", "Corona", "50000",
            "TRASMISSIONE", "Pignone", "50000"};

    // ---------- data, stored as the app stores it ----------

    private static void registraCatena(int km) {
        // The user row carries the odometer km that every percentage below is measured against.
        utente(km, "M_Catena");
        // Walks CATENA three entries at a time, so its 45 entries become 15 base items; the array
        // length must stay a multiple of three.
        for (int i = 0; i < CATENA.length; i += 3) voce(CATENA[i], CATENA[i + 1], CATENA[i + 2]);
    }

    private static void utente(int km, String tipo) {
        DbUtenteHelper utente = new DbUtenteHelper(RuntimeEnvironment.getApplication());
        // The km given here is what kmSalvati later reads back from column 6 of the same row.
        utente.Registra_Utente(1, "Ugo", "Guzzi", "V7", TARGA, "2018", km, tipo, null, utente.getWritableDatabase());
    }

    private static void voce(String categoria, String intervento, String km) {
        DbBaseHelper base = new DbBaseHelper(RuntimeEnvironment.getApplication());
        // Base items are always filed under the "M_Catena" type here, with the programmed km
        // passed as a string.
        base.Inserisci_voce(TARGA, "M_Catena", categoria, intervento, km, base.getWritableDatabase());
    }

    private static void intervento(String categoria, String intervento, int km, int programmato, String data) {
        DbInterventiHelper db = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        // Records written this way have cost 0 and an empty note; only km, programmed km and date
        // vary.
        db.Agg_Manutenzione(TARGA, categoria, intervento, km, programmato, data, 0, "", db.getWritableDatabase());
    }

    /** A deadline as B_1_3_Scadenze's + stores it: base item with "1", first record with the date. */
    private static void scadenza(String nome, int km, String data) {
        // The programmed value "1" on both the base item and the record is how a deadline is
        // stored.
        voce("Scadenza", nome, "1");
        intervento("Scadenza", nome, km, 1, data);
    }

    private static String traGiorni(int giorni) {
        // Built from today on each run, so deadline distances stay stable whatever day the tests
        // run.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, giorni);
        // Calendar months are 0-based, hence the +1; the d/m/y string is then normalised by
        // aggiusta_data.
        return new Calendario().aggiusta_data(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR));
    }

    private static String traMesi(int mesi) {
        Calendar c = Calendar.getInstance();
        // Pinning the day to the 1st before adding months stops Calendar from clamping short
        // months, so the result is always a whole number of months away.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, mesi);
        return new Calendario().aggiusta_data("1/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR));
    }

    private static int kmSalvati() {
        DbUtenteHelper utente = new DbUtenteHelper(RuntimeEnvironment.getApplication());
        Cursor c = utente.Dati_UtenteQuery(utente.getReadableDatabase());
        // Fails the test outright if no user row was stored, instead of reading from an empty
        // cursor.
        assertTrue(c.moveToFirst());
        return c.getInt(6);
    }

    // ---------- screens ----------

    /** The intent the main screen's Continue sends. */
    private static A_2_0_Selezione_interventi categorie(int km) {
        // Km_Utente is the km the screen shows and uses; data_attiva starts as today's date.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), A_2_0_Selezione_interventi.class)
                .putExtra("Moto", "Guzzi").putExtra("Modello", "V7").putExtra("targa", TARGA)
                .putExtra("Tipo_Moto", "M_Catena").putExtra("Km_Utente", km).putExtra("Versione_X", true)
                .putExtra("data_attiva", new Calendario().data());
        // setup() runs create, start and resume, so the list is already built from the database
        // when this returns.
        return Robolectric.buildActivity(A_2_0_Selezione_interventi.class, i).setup().get();
    }

    private static <T extends Activity> T segui(Activity da, Class<T> classe) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // the next launch in order.
        Intent i = shadowOf(da).getNextStartedActivity();
        assertEquals(classe.getName(), i.getComponent().getClassName());
        // Reusing the captured intent passes its extras straight on to the next screen.
        return Robolectric.buildActivity(classe, i).setup().get();
    }

    private static View riga(ListView lista, int pos) {
        // A null convertView makes the adapter inflate a new row each time, so the row always
        // reflects the adapter's current items.
        return lista.getAdapter().getView(pos, null, lista);
    }

    private static void tocca(ListView lista, int pos) {
        // Fires the list's item-click listener with the same view, position and id a real tap
        // would supply.
        lista.performItemClick(riga(lista, pos), pos, lista.getItemIdAtPosition(pos));
    }

    private static String testo(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int risorsa(Drawable d) {
        // Robolectric records which resource a drawable was inflated from, which lets the tests
        // compare backgrounds with R ids.
        return shadowOf(d).getCreatedFromResId();
    }

    private static int barra(View riga) {
        return ((ProgressBar) riga.findViewById(R.id.progressBar)).getProgress();
    }

    private static int bordo(View riga) {
        return risorsa(riga.findViewById(R.id.bordo).getBackground());
    }

    /** Band, bar and shown name of an A_2_0 row. */
    private static void banda(View riga, int bordo, int perc, String nome) {
        assertEquals(bordo, bordo(riga));
        assertEquals(perc, barra(riga));
        TextView intervento = riga.findViewById(R.id.intervento);
        // A null name means the row must hide its item name (INVISIBLE), which is the green band's
        // behaviour.
        assertEquals(nome == null ? View.INVISIBLE : View.VISIBLE, intervento.getVisibility());
        if (nome != null) assertEquals(nome, intervento.getText().toString());
    }

    private static Intent aperto(Activity a, Class<?> classe) {
        // Like segui, this consumes the launched intent; it returns the intent so extras can be
        // checked without starting the screen.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(classe.getName(), i.getComponent().getClassName());
        return i;
    }

    // ---------- category screen ----------

    @Test
    public void categorie_barre_km_data_info_e_home() {
        // At 9000 km with no records, Olio motore stands at 9000 of 10000, so row 0 shows 90,
        // orange, with its name.
        registraCatena(9000);
        A_2_0_Selezione_interventi a = categorie(9000);
        assertEquals(TARGA, ((TextView) a.findViewById(R.id.txt_num_targa)).getText().toString());
        ListView lista = a.findViewById(R.id.lista);
        // Nine categories: five maintenance groups, MyOfficina, deadlines, fuel and costs, in the
        // order of the icons below.
        assertEquals(9, lista.getAdapter().getCount());
        int[] icone = {R.mipmap.olio_filtro, R.mipmap.gomme, R.mipmap.freni, R.mipmap.motore, R.mipmap.catena,
                R.mipmap.my_officina, R.mipmap.calendario, R.mipmap.mappa2, R.mipmap.euro};
        for (int p = 0; p < 9; p++) assertEquals(icone[p], risorsa(riga(lista, p).findViewById(R.id.image).getBackground()));
        assertEquals("Olio e filtri", testo(riga(lista, 0), R.id.testo));
        banda(riga(lista, 0), R.drawable.bordo_arancione, 90, "Olio motore");

        // a record of each oil item at 9000 km, then the km box: 15000 km
        intervento("OLIO_e_FILTRI", "Olio motore", 9000, 10000, "01/02/2024");
        intervento("OLIO_e_FILTRI", "Filtro olio", 9000, 10000, "01/02/2024");
        intervento("OLIO_e_FILTRI", "Filtro aria", 9000, 40000, "01/02/2024");
        TextView km = a.findViewById(R.id.km_moto);
        // The Italian locale groups thousands with a dot, while the edit box below shows the bare
        // number.
        assertEquals("9.000", km.getText().toString());
        km.performClick();
        EditText nuovo = a.findViewById(R.id.new_km);
        assertEquals("9000", nuovo.getText().toString());
        // While the km box is open the category list is hidden, and it comes back after saving.
        assertEquals(View.GONE, lista.getVisibility());
        nuovo.setText("15000");
        a.findViewById(R.id.salva_km).performClick();
        assertEquals(15000, kmSalvati());
        assertEquals("15.000", km.getText().toString());
        assertEquals(View.VISIBLE, lista.getVisibility());
        // At 15000 km the oil items were serviced at 9000, giving 6000 of 10000 = 60, green, with
        // the name hidden.
        banda(riga(lista, 0), R.drawable.bordo_verde, 60, null);
        // The front tyre has no record, so 15000 of 10000 = 150; the bar is expected to stop at
        // 100, red.
        banda(riga(lista, 1), R.drawable.bordo_rosso, 100, "Gomma Anteriore");
        // a cleared km box keeps the km
        km.performClick();
        // Saving an empty field must leave both the stored and the shown km at 15000.
        nuovo.setText("");
        a.findViewById(R.id.salva_km).performClick();
        assertEquals(15000, kmSalvati());
        assertEquals("15.000", km.getText().toString());

        // date picker
        a.findViewById(R.id.cambio_data).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so 0 is January and the label reads 05/01/2030.
        d.updateDate(2030, 0, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's confirm button before the
        // label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/01/2030", ((TextView) a.findViewById(R.id.cambio_data)).getText().toString());

        // rows 0-5, 6 and 8 open their screens with the plate, km and chosen date
        Class<?>[] schermi = {B_1_3_Generale.class, B_1_3_Generale.class, B_1_3_Generale.class, B_1_3_Generale.class,
                B_1_3_Generale.class, B_1_3_Generale.class, B_1_3_Scadenze.class, null, B_1_3_Costi.class};
        String[] categorie = {"OLIO_e_FILTRI", "PNEUMATICI", "FRENI", "MOTORE", "TRASMISSIONE", "MyOfficina", "Scadenza", null, "COSTI"};
        for (int p = 0; p < 9; p++) {
            // Row 7 opens the maps app instead of a screen of this app, which the fuel test
            // covers.
            if (p == 7) continue;
            tocca(lista, p);
            Intent i = aperto(a, schermi[p]);
            assertEquals(categorie[p], i.getStringExtra("intervento"));
            assertEquals(TARGA, i.getStringExtra("Targa"));
            // Each row passes on the km saved earlier and the date picked above, not the values
            // the screen was opened with.
            assertEquals(15000, i.getIntExtra("Km", 0));
            assertEquals("05/01/2030", i.getStringExtra("data_aggiornata"));
        }

        a.findViewById(R.id.info).performClick();
        assertEquals(TARGA, aperto(a, A_2_2_0_Situazione.class).getStringExtra("Targa_Attiva"));
        a.findViewById(R.id.home).performClick();
        Intent home = aperto(a, A_1_1_MainActivity.class);
        assertEquals(TARGA, home.getStringExtra("Targa_Attiva"));
        assertEquals(15000, home.getIntExtra("Km_Utente", 0));
        // Home starts the main screen with plate and km and closes this one.
        assertTrue(a.isFinishing());
    }

    /** The bars' bands: up to 80 green, to 91 orange with the name, above red; deadlines by days left. */
    @Test
    public void categorie_bande_di_rischio_e_scadenze() {
        // At 10000 km the comments beside each record give (10000 − record km) / programmed km,
        // for example (10000 − 1900) / 10000 = 81.
        registraCatena(10000);
        voce("MyOfficina", "Lavaggio", "10000");
        intervento("OLIO_e_FILTRI", "Olio motore", 1900, 10000, "01/02/2024");      // 81
        intervento("OLIO_e_FILTRI", "Filtro olio", 9000, 10000, "01/02/2024");      // 10
        intervento("PNEUMATICI", "Gomma Anteriore", 2000, 10000, "01/02/2024");     // 80
        intervento("PNEUMATICI", "Gomma Posteriore", 9000, 10000, "01/02/2024");    // 10
        intervento("MOTORE", "Liquido raffreddamento", 900, 10000, "01/02/2024");   // 91
        intervento("MyOfficina", "Lavaggio", 800, 10000, "01/02/2024");             // 92
        scadenza("Assicurazione", 10000, traGiorni(120));                            // 50
        ListView lista = categorie(10000).findViewById(R.id.lista);
        // Each row takes its highest item: oil is 81 from Olio motore, orange, since only 80 or
        // less stays green.
        banda(riga(lista, 0), R.drawable.bordo_arancione, 81, "Olio motore");
        banda(riga(lista, 1), R.drawable.bordo_verde, 80, null);
        // Brakes have no records: 10000 / 40000 = 25 for both pads and 10000 / 50000 = 20 for the
        // fluid, so 25.
        banda(riga(lista, 2), R.drawable.bordo_verde, 25, null);
        // Engine: the spark plugs read 10000 / 20000 = 50, the coolant 91, which is still orange.
        banda(riga(lista, 3), R.drawable.bordo_arancione, 91, "Liquido raffreddamento");
        // Chain oil, unserviced, reads 10000 / 1500, far over 100; the bar is expected to show 100
        // in red.
        banda(riga(lista, 4), R.drawable.bordo_rosso, 100, "Olio alla catena");
        banda(riga(lista, 5), R.drawable.bordo_rosso, 92, "Lavaggio");
        // The deadline row shows the nearest deadline; 120 days out is expected to read 50, green.
        banda(riga(lista, 6), R.drawable.bordo_verde, 50, null);
        for (int p = 7; p < 9; p++) {
            assertEquals(R.drawable.bordo_nero, bordo(riga(lista, p)));
            // Fuel and costs have no bar at all and a black border.
            assertEquals(View.GONE, riga(lista, p).findViewById(R.id.progressBar).getVisibility());
        }

        scadenza("Bollo", 10000, traGiorni(36));
        // A fresh screen is built after each added deadline because the list is only read at
        // setup; 36 days reads 90 and 35 reads 100.
        banda(riga(categorie(10000).findViewById(R.id.lista), 6), R.drawable.bordo_arancione, 90, "Bollo");
        scadenza("Revisione", 10000, traGiorni(35));
        banda(riga(categorie(10000).findViewById(R.id.lista), 6), R.drawable.bordo_rosso, 100, "Revisione");
    }

    /** A vehicle whose items were all deleted still gets its nine rows. */
    @Test
    public void categorie_senza_voci() {
        // Only the user row exists, with no base items at all.
        utente(9000, "M_Catena");
        ListView lista = categorie(9000).findViewById(R.id.lista);
        assertEquals(9, lista.getAdapter().getCount());
        banda(riga(lista, 0), R.drawable.bordo_verde, 0, null);
    }

    // ---------- fuel stations ----------

    @Test
    public void rifornimento_apre_la_ricerca_dei_distributori() {
        registraCatena(9000);
        A_2_0_Selezione_interventi a = categorie(9000);
        // Row 7 launches an external intent instead of an app screen.
        tocca(a.findViewById(R.id.lista), 7);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("geo:0,0?q=gas_station", i.getDataString());
        // The geo query is limited to the maps package through setPackage.
        assertEquals("com.google.android.apps.maps", i.getPackage());
    }

    // ---------- situation list ----------

    @Test
    public void situazione_righe_per_rischio_e_apre_gli_interventi() {
        registraCatena(9000);
        // Chain oil serviced at 7000 with 1500 programmed: 2000 km run over 1500 gives 133, and
        // unlike the category bar this list shows it unclamped.
        intervento("TRASMISSIONE", "Olio alla catena", 7000, 1500, "01/02/2024");
        scadenza("Bollo", 9000, traMesi(6));
        A_2_0_Selezione_interventi a = categorie(9000);
        a.findViewById(R.id.info).performClick();
        A_2_2_0_Situazione s = segui(a, A_2_2_0_Situazione.class);
        assertEquals("Km attuali  9.000", ((TextView) s.findViewById(R.id.km_situazione)).getText().toString());
        ListView lista = s.findViewById(R.id.List_Situazione);
        // Fifteen chain items plus the one Bollo deadline give 16 rows.
        assertEquals(16, lista.getAdapter().getCount());

        View prima = riga(lista, 0);
        assertEquals("Olio alla catena", testo(prima, R.id.title));
        assertEquals("Uso=133 %", testo(prima, R.id.categoria));
        // Km run since the record: 9000 − 7000 = 2000, with the Italian grouping.
        assertEquals("Km percorsi2.000", testo(prima, R.id.desc));
        assertEquals(R.mipmap.attenzione_stop, risorsa(((ImageView) prima.findViewById(R.id.semaforo)).getDrawable()));
        View seconda = riga(lista, 1);
        // Unserviced items at 9000 of 10000 sit at 90 and read "Nessuna manutenzione", with a
        // yellow light.
        assertEquals("Uso=90 %", testo(seconda, R.id.categoria));
        assertEquals("Nessuna manutenzione90%", testo(seconda, R.id.desc));
        assertEquals(R.mipmap.attenzione_giallo, risorsa(((ImageView) seconda.findViewById(R.id.semaforo)).getDrawable()));
        // Five items tie at 90 (both oil filters' neighbour Olio motore, Filtro olio, both tyres,
        // coolant), so after the 133 row they fill rows 1 to 5 and Bollo at 50 comes seventh,
        // ahead of spark plugs at 45.
        View bollo = riga(lista, 6);
        assertEquals("Bollo", testo(bollo, R.id.title));
        assertEquals("Uso=50 %", testo(bollo, R.id.categoria));
        assertEquals("( 6 )Mesi alla scadenza", testo(bollo, R.id.desc));
        assertEquals(R.mipmap.semaforo_verde, risorsa(((ImageView) bollo.findViewById(R.id.semaforo)).getDrawable()));

        tocca(lista, 0);
        Intent i = aperto(s, A_2_3_Lista_Interventi.class);
        assertEquals("Olio alla catena", i.getStringExtra("user"));
        assertEquals("TRASMISSIONE", i.getStringExtra("categ"));
        assertEquals(TARGA, i.getStringExtra("Targa_Attiva"));
        assertEquals(9000, i.getIntExtra("Km", 0));
        // Tapping a row hands the item name as "user" and its category as "categ", then closes the
        // situation list.
        assertTrue(s.isFinishing());
    }

    /** Highest risk first; light green below 80, yellow to below 95, stop from 95 (a past deadline too). */
    @Test
    public void situazione_ordine_e_semafori() {
        registraCatena(10000);
        // The trailing numbers are the expected usage: (10000 − 2100) / 10000 = 79, just under the
        // yellow threshold.
        intervento("OLIO_e_FILTRI", "Olio motore", 2100, 10000, "01/02/2024");      // 79
        intervento("OLIO_e_FILTRI", "Filtro olio", 2000, 10000, "01/02/2024");      // 80
        intervento("PNEUMATICI", "Gomma Anteriore", 600, 10000, "01/02/2024");      // 94
        intervento("PNEUMATICI", "Gomma Posteriore", 500, 10000, "01/02/2024");     // 95
        // Serviced at the current km, so chain oil reads 0 and cannot outrank the others.
        intervento("TRASMISSIONE", "Olio alla catena", 10000, 1500, "01/02/2024");  // 0
        scadenza("Bollo", 10000, traMesi(-2));                                       // 116
        voce("OLIO_e_FILTRI", "Additivo", "5000");                                   // an item added with +
        // (10000 − 7000) / 5000 = 60 for an item added to the base table later.
        intervento("OLIO_e_FILTRI", "Additivo", 7000, 5000, "01/02/2024");           // 60
        Intent i = new Intent(RuntimeEnvironment.getApplication(), A_2_2_0_Situazione.class)
                .putExtra("Targa_Attiva", TARGA).putExtra("Tipo_Moto", "M_Catena");
        // Opened directly with plate and type only, without going through the category screen.
        ListView lista = Robolectric.buildActivity(A_2_2_0_Situazione.class, i).setup().get().findViewById(R.id.List_Situazione);
        String[] nomi = {"Additivo", "Olio motore", "Filtro olio", "Gomma Anteriore", "Gomma Posteriore", "Bollo"};
        int[] luci = {R.mipmap.semaforo_verde, R.mipmap.semaforo_verde, R.mipmap.attenzione_giallo, R.mipmap.attenzione_giallo,
                R.mipmap.attenzione_stop, R.mipmap.attenzione_stop};
        String[] usi = {"Uso=60 %", "Uso=79 %", "Uso=80 %", "Uso=94 %", "Uso=95 %", "Uso=116 %"};
        int precedente = Integer.MAX_VALUE, trovati = 0;
        for (int p = 0; p < lista.getAdapter().getCount(); p++) {
            View r = riga(lista, p);
            int rischio = ((A_2_2_2_RowItem) lista.getAdapter().getItem(p)).getRischio();
            // Risk must never rise down the list, checked on the adapter's own item objects, not
            // on the shown text.
            assertTrue(rischio <= precedente);
            precedente = rischio;
            // Named rows are matched by title wherever they fall, since ties at equal risk have no
            // fixed order.
            for (int n = 0; n < nomi.length; n++) {
                if (!nomi[n].equals(testo(r, R.id.title))) continue;
                assertEquals(usi[n], testo(r, R.id.categoria));
                assertEquals(luci[n], risorsa(((ImageView) r.findViewById(R.id.semaforo)).getDrawable()));
                trovati++;
            }
        }
        // Each of the six named items must turn up in the list.
        assertEquals(nomi.length, trovati);
        assertEquals("Bollo", testo(riga(lista, 0), R.id.title));
        // A deadline two months past outranks every km item and is labelled as expired with a
        // negative month count.
        assertEquals("( -2 ) Scaduto", testo(riga(lista, 0), R.id.desc));
    }

    // ---------- dashboard ----------

    private static A_2_1_Reg_Dati_Manut2 cruscotto(String tipo, int km) {
        // Both Km and Km_Utente carry the same odometer value.
        Intent avvio = new Intent(RuntimeEnvironment.getApplication(), A_2_1_Reg_Dati_Manut2.class)
                .putExtra("Moto", "Guzzi").putExtra("Modello", "V7").putExtra("targa", TARGA)
                .putExtra("Km", km).putExtra("Tipo_Moto", tipo).putExtra("Km_Utente", km);
        return Robolectric.buildActivity(A_2_1_Reg_Dati_Manut2.class, avvio).setup().get();
    }

    @Test
    public void cruscotto_barra_pallini_pulsanti_km_aiuto_e_mappa() {
        registraCatena(9000);
        // Without this record the chain oil would read 9000 / 1500; at 0 it leaves the 90% oil
        // item on the bar.
        intervento("TRASMISSIONE", "Olio alla catena", 9000, 1500, "01/02/2024");
        A_2_1_Reg_Dati_Manut2 a = cruscotto("M_Catena", 9000);
        assertEquals(TARGA, ((TextView) a.findViewById(R.id.text_num_targa)).getText().toString());
        TextView testoBarra = a.findViewById(R.id.testo_bar);
        ProgressBar barra = a.findViewById(R.id.progressBar);
        assertEquals("Olio motore 90 %", testoBarra.getText().toString());
        assertEquals(90, barra.getProgress());
        int[] pallini = {R.id.linea_olio_1, R.id.linea_gomme, R.id.linea_motore, R.id.linea_freni, R.id.linea_7};
        // Oil, tyres and engine all hold a 90% item, so their dots are yellow; brakes, at 25, are
        // green.
        int[] colori = {R.drawable.tondo_giallo, R.drawable.tondo_giallo, R.drawable.tondo_giallo, R.drawable.tondo_verde, R.drawable.tondo_verde};
        for (int n = 0; n < pallini.length; n++) assertEquals(colori[n], risorsa(a.findViewById(pallini[n]).getBackground()));

        a.findViewById(R.id.butto_olio).performClick();
        Intent generale = aperto(a, B_1_3_Generale.class);
        assertEquals("OLIO_e_FILTRI", generale.getStringExtra("intervento"));
        assertEquals(TARGA, generale.getStringExtra("Targa"));
        assertEquals(9000, generale.getIntExtra("Km", 0));
        a.findViewById(R.id.butto_scadenze).performClick();
        assertEquals("Scadenza", aperto(a, B_1_3_Scadenze.class).getStringExtra("intervento"));

        // a new km: 9600
        a.findViewById(R.id.A_2_1_edit_Km).performClick();
        EditText grande = a.findViewById(R.id.EDIT_GRANDE);
        assertEquals(View.VISIBLE, grande.getVisibility());
        assertEquals("9000", grande.getText().toString());
        // At 9600, Olio motore reads 9600 / 10000 = 96, and its dot turns red.
        grande.setText("9600");
        a.findViewById(R.id.button_SALVA_Km).performClick();
        assertEquals(9600, kmSalvati());
        assertEquals("Km aggiornati: 9600", ShadowToast.getTextOfLatestToast());
        assertEquals("Olio motore 96 %", testoBarra.getText().toString());
        assertEquals(R.drawable.tondo_rosso, risorsa(a.findViewById(R.id.linea_olio_1).getBackground()));
        // a cleared field keeps 9600; back to 9000 the dots follow the new scan
        a.findViewById(R.id.A_2_1_edit_Km).performClick();
        // An empty field keeps the stored 9600, just as on the category screen.
        grande.setText("");
        a.findViewById(R.id.button_SALVA_Km).performClick();
        assertEquals(9600, kmSalvati());
        a.findViewById(R.id.A_2_1_edit_Km).performClick();
        grande.setText("9000");
        a.findViewById(R.id.button_SALVA_Km).performClick();
        // Going back to 9000 recomputes both the bar text and the dot, so colours are not stuck at
        // their worst value.
        assertEquals("Olio motore 90 %", testoBarra.getText().toString());
        assertEquals(R.drawable.tondo_giallo, risorsa(a.findViewById(R.id.linea_olio_1).getBackground()));

        shadowOf(a).clickMenuItem(R.id.help);
        TextView aiuto = a.findViewById(R.id.info);
        assertEquals(View.VISIBLE, aiuto.getVisibility());
        // Help swaps the dot grid for the instruction text; tapping the text brings the grid back.
        assertEquals(a.getString(R.string.Istruzioni2), aiuto.getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.griglia).getVisibility());
        aiuto.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.griglia).getVisibility());

        View mappa = a.findViewById(R.id.mappa);
        assertEquals(View.VISIBLE, mappa.getVisibility());
        mappa.performClick();
        assertEquals("geo:0,0?q=gas_station", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** A shaft-drive bike: its cardano dot follows the "Manutenz. cardano" item. */
    @Test
    public void cruscotto_pallino_cardano() {
        // Shaft bike at 36000 km with a 40000 km item: 36000 / 40000 = 90, so a yellow dot.
        utente(36000, "M_Cardano");
        voce("TRASMISSIONE", "Manutenz. cardano", "40000");
        assertEquals(R.drawable.tondo_giallo, risorsa(cruscotto("M_Cardano", 36000).findViewById(R.id.linea_8).getBackground()));
    }
}
