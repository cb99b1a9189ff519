/*
 * Robolectric tests that drive the photo, costs and item-records screens from the screens that
 * open them. The helpers seed the vehicle, base-item and intervention databases through the
 * application context. Each test seeds its rows, builds the screen it starts from and clicks
 * through it. It then checks the stored rows that the helpers read back, and the screen that
 * `segui` builds from the next started intent. The Italian qualifier is why the expected texts use
 * a dot for thousands and a comma for decimals, as in "9.000" and "40,00".
 */
package com.myapp.ugo.agendamoto2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cattura_Foto, B_1_3_Costi and A_2_3_Lista_Interventi, from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it-rIT")
public class NuoveAttivitaTest {

    /**
     * Every helper opens its database helper through this application context.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Owner, brand, model and year are fixed, so only the plate, type and km vary; the photo
     * argument starts as null.
     */
    private void registra(String targa, String tipo, int km) {
        DbUtenteHelper utenti = new DbUtenteHelper(ctx);
        utenti.Registra_Utente(1, "Mario", "Honda", "CB500", targa, "2020", km, tipo, null, utenti.getWritableDatabase());
    }

    /**
     * Every seeded base item gets the same programmed value "10000".
     */
    private void voce(String targa, String tipo, String categoria, String voce) {
        DbBaseHelper base = new DbBaseHelper(ctx);
        base.Inserisci_voce(targa, tipo, categoria, voce, "10000", base.getWritableDatabase());
    }

    /**
     * The fifth argument is always 10000 here, so only the km, date, cost and notes tell records
     * apart.
     */
    private void intervento(String targa, String categoria, String voce, int km, String data, double costo, String note) {
        DbInterventiHelper interventi = new DbInterventiHelper(ctx);
        interventi.Agg_Manutenzione(targa, categoria, voce, km, 10000, data, costo, note, interventi.getWritableDatabase());
    }

    /**
     * Scans every vehicle row, with column 4 as the plate and column 8 as the photo path; a later
     * matching row overwrites an earlier one, and null comes back when no row matches or none
     * holds a photo.
     */
    private String foto_di(String targa) {
        DbUtenteHelper utenti = new DbUtenteHelper(ctx);
        Cursor c = utenti.Dati_UtenteQuery(utenti.getReadableDatabase());
        String foto = null;
        while (c.moveToNext()) if (c.getString(4).equals(targa)) foto = c.getString(8);
        c.close();
        return foto;
    }

    /** "plate|item|km|date|cost" of every stored record, by item. */
    private String registrati() {
        DbInterventiHelper interventi = new DbInterventiHelper(ctx);
        Cursor c = interventi.InterventiQuery(interventi.getReadableDatabase());
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            // Columns 0, 2, 3, 5 and 6 give plate, item, km, date and cost; getDouble appends with
            // Java's own formatting ("12.5", "99.0"), which the Italian qualifier does not affect.
            s.append(c.getString(0)).append('|').append(c.getString(2)).append('|').append(c.getInt(3))
                    .append('|').append(c.getString(5)).append('|').append(c.getDouble(6)).append(';');
        }
        c.close();
        return s.toString();
    }

    private static <T extends Activity> T segui(Activity da, Class<T> classe) {
        // Each call takes one intent off the shadow's started-activity queue, so two calls in a
        // row follow two different starts.
        Intent i = shadowOf(da).getNextStartedActivity();
        assertEquals(classe.getName(), i.getComponent().getClassName());
        // The new screen is built through its full lifecycle from the very intent the app started,
        // so it sees the extras exactly as they were passed.
        return Robolectric.buildActivity(classe, i).setup().get();
    }

    private static View riga(ListView lista, int pos) {
        // Asks the adapter for a fresh row view, so the row reflects the adapter's data at the
        // moment of the call and not any laid-out child.
        return lista.getAdapter().getView(pos, null, lista);
    }

    private static String celle(ListView lista, int pos, int... id) {
        StringBuilder s = new StringBuilder();
        // A new row view is built for each id; texts are joined with spaces and the last space
        // trimmed, e.g. date and item give "10/01/2024 Olio motore".
        for (int i : id) s.append(((TextView) riga(lista, pos).findViewById(i)).getText()).append(' ');
        return s.toString().trim();
    }

    /** The category screen as the main screen's Continue opens it. */
    private A_2_0_Selezione_interventi categorie(String targa, String tipo, int km) {
        // Carries the same extras the main screen passes: brand, model, plate, type, km, the
        // Versione_X flag and a fixed active date.
        Intent i = new Intent(ctx, A_2_0_Selezione_interventi.class).putExtra("Moto", "Honda").putExtra("Modello", "CB500")
                .putExtra("targa", targa).putExtra("Tipo_Moto", tipo).putExtra("Km_Utente", km)
                .putExtra("Versione_X", true).putExtra("data_attiva", "15/01/2024");
        return Robolectric.buildActivity(A_2_0_Selezione_interventi.class, i).setup().get();
    }

    // Photo of the second vehicle; the main screen reopens on it and shows the picture.
    @Test
    public void foto_del_veicolo_salvata_e_mostrata() {
        registra("AB123CD", "M_Catena", 9000);
        // A second vehicle is seeded so that choosing position 1 picks a vehicle other than the
        // first.
        registra("ZZ999ZZ", "Auto", 42000);
        A_1_1_MainActivity main = Robolectric.buildActivity(A_1_1_MainActivity.class,
                new Intent().putExtra("Versione_X", true)).setup().get();
        main.findViewById(R.id.targa).performClick();
        ((ListView) main.findViewById(R.id.sel_targa)).performItemClick(null, 1, 1);
        main.findViewById(R.id.imm_moto).performClick();
        // Tapping the picture and then confirming is what starts the capture screen.
        main.findViewById(R.id.yes_immagine).performClick();
        Cattura_Foto cattura = segui(main, Cattura_Foto.class);
        assertEquals("ZZ999ZZ", cattura.getIntent().getStringExtra("targa"));

        // On creation the capture screen starts a camera capture for a result.
        ShadowActivity.IntentForResult camera = shadowOf(cattura).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap scatto = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The 40x30 bitmap is returned in the "data" extra, and its size is checked again on the
        // reopened main screen.
        shadowOf(cattura).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", scatto));
        assertTrue(cattura.isFinishing());
        File file = new File(foto_di("ZZ999ZZ"));
        // The file sits in the app's files directory and is named "foto_" + plate + ".jpg".
        assertEquals(new File(ctx.getFilesDir(), "foto_ZZ999ZZ.jpg"), file);
        assertTrue(file.exists());
        // Only the photographed vehicle's row gets a path.
        assertNull(foto_di("AB123CD"));

        A_1_1_MainActivity dopo = segui(cattura, A_1_1_MainActivity.class);
        assertEquals("ZZ999ZZ", ((TextView) dopo.findViewById(R.id.targa)).getText().toString());
        ImageView foto = dopo.findViewById(R.id.imm_moto);
        assertEquals(600, foto.getLayoutParams().width);
        assertEquals(600, foto.getLayoutParams().height);
        // Once a picture is shown, the tap hint is hidden.
        assertEquals(View.GONE, dopo.findViewById(R.id.tocca_foto).getVisibility());
        Bitmap mostrata = ((BitmapDrawable) foto.getDrawable()).getBitmap();
        assertEquals("40x30", mostrata.getWidth() + "x" + mostrata.getHeight());
    }

    // Photo cancelled: nothing stored, the main screen reopens on the same vehicle.
    @Test
    public void foto_annullata_lascia_il_veicolo_com_era() {
        registra("AB123CD", "M_Catena", 9000);
        Intent avvio = new Intent(ctx, Cattura_Foto.class).putExtra("targa", "AB123CD");
        Cattura_Foto cattura = Robolectric.buildActivity(Cattura_Foto.class, avvio).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(cattura).getNextStartedActivityForResult();
        // A cancelled capture comes back with no data intent.
        shadowOf(cattura).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

        assertNull(foto_di("AB123CD"));
        // The main screen is reopened on the same plate through the Targa_Attiva extra.
        assertEquals("AB123CD", shadowOf(cattura).getNextStartedActivity().getStringExtra("Targa_Attiva"));
        assertTrue(cattura.isFinishing());
    }

    // Costs: row 8 lists the plate's records and their total; a new cost is stored and the total follows.
    @Test
    public void costi_della_targa_e_nuovo_costo() {
        registra("AB123CD", "M_Catena", 9000);
        voce("AB123CD", "M_Catena", "OLIO_e_FILTRI", "Olio motore");
        intervento("AB123CD", "OLIO_e_FILTRI", "Olio motore", 9000, "10/01/2024", 40.0, "");
        intervento("AB123CD", "OLIO_e_FILTRI", "Filtro olio", 9000, "10/01/2024", 12.5, "");
        // The ZZ999ZZ record must not appear on AB123CD's cost list or in its total.
        intervento("ZZ999ZZ", "OLIO_e_FILTRI", "Olio motore", 9000, "10/01/2024", 99.0, "");
        A_2_0_Selezione_interventi categorie = categorie("AB123CD", "M_Catena", 9000);
        ListView righe = categorie.findViewById(R.id.lista);
        // Row 8 of the category list is the one that opens the costs screen.
        righe.performItemClick(riga(righe, 8), 8, 8);
        B_1_3_Costi costi = segui(categorie, B_1_3_Costi.class);

        ListView lista = costi.findViewById(R.id.costi_lista);
        TextView totale = costi.findViewById(R.id.costi_totale);
        assertEquals(2, lista.getAdapter().getCount());
        // Row 1 is the oil record; km 9000 shows as "9.000" and cost 40.0 as "40,00".
        assertEquals("10/01/2024 Olio motore 9.000 40,00",
                celle(lista, 1, R.id.costo_data, R.id.costo_intervento, R.id.costo_km, R.id.costo_valore));
        // 40.0 + 12.5 = 52.50.
        assertEquals("52,50", totale.getText().toString());

        // Clicking a cost row opens a dialog holding a single text field for the new cost.
        lista.performItemClick(riga(lista, 1), 1, 1);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText("45.5");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the button before the store and the screen
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Only AB123CD's "Olio motore" changes, from 40.0 to 45.5; the other plate's record with
        // the same item keeps 99.0.
        assertEquals("AB123CD|Filtro olio|9000|10/01/2024|12.5;AB123CD|Olio motore|9000|10/01/2024|45.5;"
                + "ZZ999ZZ|Olio motore|9000|10/01/2024|99.0;", registrati());
        // 12.5 + 45.5 = 58.00, and the total follows without reopening the screen.
        assertEquals("58,00", totale.getText().toString());
        assertEquals("45,50", celle(lista, 1, R.id.costo_valore));

        costi.onBackPressed();
        // Back opens the category screen again with the plate and km it was opened with.
        A_2_0_Selezione_interventi ritorno = segui(costi, A_2_0_Selezione_interventi.class);
        assertTrue(costi.isFinishing());
        assertEquals("AB123CD", ((TextView) ritorno.findViewById(R.id.txt_num_targa)).getText().toString());
        assertEquals("9.000", ((TextView) ritorno.findViewById(R.id.km_moto)).getText().toString());
    }

    // Records of an item: the situation list passes the item's translated name; its records show newest first,
    // a long press deletes one, the exit reopens the situation list.
    @Test
    public void interventi_della_voce_e_cancellazione() {
        registra("AB123CD", "M_Cardano", 13000);
        voce("AB123CD", "M_Cardano", "TRASMISSIONE", "Manutenz. cardano");
        voce("AB123CD", "M_Cardano", "MOTORE", "Candele");
        // Two records of the same item on different dates and km, to check that newest-first order
        // holds.
        intervento("AB123CD", "TRASMISSIONE", "Manutenz. cardano", 5000, "01/02/2023", 20.0, "primo");
        intervento("AB123CD", "TRASMISSIONE", "Manutenz. cardano", 12000, "01/03/2024", 35.5, "secondo");
        intervento("AB123CD", "MOTORE", "Candele", 12000, "01/03/2024", 15.0, "");
        intervento("ZZ999ZZ", "TRASMISSIONE", "Manutenz. cardano", 12000, "01/03/2024", 30.0, "");
        // The situation screen is started directly with the plate and type extras.
        Intent avvio = new Intent(ctx, A_2_2_0_Situazione.class).putExtra("Targa_Attiva", "AB123CD").putExtra("Tipo_Moto", "M_Cardano");
        A_2_2_0_Situazione situazione = Robolectric.buildActivity(A_2_2_0_Situazione.class, avvio).setup().get();
        ListView voci = situazione.findViewById(R.id.List_Situazione);
        int pos = 0;
        while (!((A_2_2_2_RowItem) voci.getItemAtPosition(pos)).getTitle().equals("Manutenzione cardano")) pos++;
        voci.performItemClick(riga(voci, pos), pos, pos);
        A_2_3_Lista_Interventi elenco = segui(situazione, A_2_3_Lista_Interventi.class);
        // The "user" extra carries the translated name, not the stored one.
        assertEquals("Manutenzione cardano", elenco.getIntent().getStringExtra("user"));

        ListView lista = elenco.findViewById(R.id.lista_interventi);
        // The Candele record and the other plate's record are left out, which leaves two rows.
        assertEquals(2, lista.getAdapter().getCount());
        // Row 0 is the 01/03/2024 record, at 12.000 km, costing 35,50, with note "secondo".
        assertEquals("01/03/2024 12.000 35,50 secondo",
                celle(lista, 0, R.id.intervento_data, R.id.intervento_km, R.id.intervento_costo, R.id.intervento_note));
        assertEquals("01/02/2023", celle(lista, 1, R.id.intervento_data));

        // The long-click listener is called directly on row 0, which deletes that newest record.
        lista.getOnItemLongClickListener().onItemLongClick(lista, riga(lista, 0), 0, 0);
        // Only the 12000 km cardano record of AB123CD is gone; the other plate's record with the
        // same date and km stays.
        assertEquals("AB123CD|Candele|12000|01/03/2024|15.0;AB123CD|Manutenz. cardano|5000|01/02/2023|20.0;"
                + "ZZ999ZZ|Manutenz. cardano|12000|01/03/2024|30.0;", registrati());
        // The list refreshes in place after the delete.
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("01/02/2023", celle(lista, 0, R.id.intervento_data));

        elenco.findViewById(R.id.lista_uscita).performClick();
        A_2_2_0_Situazione ritorno = segui(elenco, A_2_2_0_Situazione.class);
        assertTrue(elenco.isFinishing());
        // The reopened situation list has two rows, as many as the base items seeded for the
        // plate.
        assertEquals(2, ((ListView) ritorno.findViewById(R.id.List_Situazione)).getAdapter().getCount());
    }
}
