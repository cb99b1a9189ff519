/*
 * Tests for the date arithmetic of `Calendario` and for how the base and interventions helpers
 * filter rows by plate, category and item. The date test pins the default time zone to
 * Europe/Rome, so that daylight-saving days are covered, and restores it afterwards. The database
 * tests seed rows and compare pipe-joined column text, which also fixes the order of the rows.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegoleTest {

    /**
     * A single instance serves every assertion; its dates are "dd/MM/yyyy" strings.
     */
    private final Calendario cal = new Calendario();

    // Day counts across a month end, a year end, a leap day and a daylight-saving change.
    @Test
    public void differenza_di_giorni_tra_date() {
        // The previous zone is kept and restored in finally, so later tests run under their own
        // default.
        TimeZone prima = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        try {
            assertEquals(1, cal.calcola_diff_giorni("31/01/2024", "01/02/2024"));
            assertEquals(1, cal.calcola_diff_giorni("31/12/2023", "01/01/2024"));
            // 2024 is a leap year, so 28/02 to 01/03 spans 29/02 and gives 2; the 2023 case gives
            // 1.
            assertEquals(2, cal.calcola_diff_giorni("28/02/2024", "01/03/2024"));
            assertEquals(1, cal.calcola_diff_giorni("28/02/2023", "01/03/2023"));
            assertEquals(366, cal.diff_date("01/01/2024", "01/01/2025"));
            // The result is negative when the second date comes first.
            assertEquals(-2, cal.calcola_diff_giorni("01/03/2024", "28/02/2024"));
            // 31/03/2024 has 23 hours in Rome and 27/10/2024 has 25, yet each still counts as a
            // whole day.
            assertEquals(1, cal.calcola_diff_giorni("30/03/2024", "31/03/2024"));
            assertEquals(2, cal.calcola_diff_giorni("26/10/2024", "28/10/2024"));
            // Counts days, so the epoch date is 0 even with the zone an hour ahead of UTC.
            assertEquals(0, cal.converti_data_in_numero("01/01/1970"));
            // Unpadded parts read like padded ones; the picker's month counts from 0.
            assertEquals("05/03/2024", cal.aggiusta_data("5/3/2024"));
            assertEquals(0, cal.calcola_diff_giorni("5/3/2024", "05/03/2024"));
            // int_mese is 0-based like Calendar, so February gives 1 and the joined text is
            // "29/1/2024".
            assertEquals("29/1/2024", cal.int_giorno("29/02/2024") + "/" + cal.int_mese("29/02/2024") + "/" + cal.int_anno("29/02/2024"));
        } finally {
            TimeZone.setDefault(prima);
        }
    }

    // An item with no record passes "": it counts as today.
    @Test
    public void testo_vuoto_vale_oggi() {
        Calendar oggi = Calendar.getInstance();
        assertEquals(String.format("%02d/%02d/%d", oggi.get(Calendar.DAY_OF_MONTH), oggi.get(Calendar.MONTH) + 1,
                oggi.get(Calendar.YEAR)), cal.data());
        // An empty string stands for today in either position, so the difference is 0.
        assertEquals(0, cal.calcola_diff_giorni("", cal.data()));
        assertEquals(0, cal.calcola_diff_giorni(cal.data(), ""));
        assertEquals(cal.anno(), cal.int_anno(""));
        // The month for "" is 0-based, like Calendar.MONTH.
        assertEquals(oggi.get(Calendar.MONTH), cal.int_mese(""));
        assertEquals(oggi.get(Calendar.DAY_OF_MONTH), cal.int_giorno(""));
    }

    /** "plate|category|item|km" of every row the cursor holds. */
    private static String righe(Cursor c) {
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            // Column 4 is read as an int, and column 1 is skipped.
            s.append(c.getString(0)).append('|').append(c.getString(2)).append('|').append(c.getString(3))
                    .append('|').append(c.getInt(4)).append(';');
        }
        c.close();
        return s.toString();
    }

    // Reads, updates and deletes of the base table touch only the plate, category and item named.
    @Test
    public void voci_base_per_targa_e_per_voce() {
        Context ctx = RuntimeEnvironment.getApplication();
        DbBaseHelper base = new DbBaseHelper(ctx);
        SQLiteDatabase db = base.getWritableDatabase();
        base.Inserisci_voce("AB123CD", "M_Catena", "FRENI", "Freni Olio", "4000", db);
        base.Inserisci_voce("AB123CD", "M_Catena", "MOTORE", "Candele", "8000", db);
        // The "Scadenza" category is the one Cancella_Scadenza targets below.
        base.Inserisci_voce("AB123CD", "M_Catena", "Scadenza", "Bollo", "1", db);
        base.Inserisci_voce("ZZ999ZZ", "Auto", "FRENI", "Freni Olio", "4000", db);
        base.Inserisci_voce("ZZ999ZZ", "Auto", "Scadenza", "Bollo", "1", db);

        assertEquals("AB123CD|FRENI|Freni Olio|4000;AB123CD|MOTORE|Candele|8000;AB123CD|Scadenza|Bollo|1;",
                righe(base.DatiBaseQuery_Global("AB123CD", db)));
        assertEquals("ZZ999ZZ|FRENI|Freni Olio|4000;", righe(base.DatiBaseQuery_Categoria("ZZ999ZZ", "FRENI", db)));

        // Only AB123CD's Freni Olio changes, from 4000 to 5000; ZZ999ZZ's Freni Olio keeps 4000.
        base.Aggiorna_Km_Programmati(0, "AB123CD", "M_Catena", "FRENI", "Freni Olio", 5000, 4000, db);
        // Only AB123CD's Bollo is removed; ZZ999ZZ's Bollo stays.
        base.Cancella_Scadenza("AB123CD", "Scadenza", "Bollo", db);
        assertEquals("AB123CD|FRENI|Freni Olio|5000;AB123CD|MOTORE|Candele|8000;"
                + "ZZ999ZZ|FRENI|Freni Olio|4000;ZZ999ZZ|Scadenza|Bollo|1;", righe(base.DatiBaseQuery(db)));

        // Every row of the plate goes, whatever its category.
        base.Cancella_dati_Targa("AB123CD", db);
        assertEquals("ZZ999ZZ|FRENI|Freni Olio|4000;ZZ999ZZ|Scadenza|Bollo|1;", righe(base.DatiBaseQuery(db)));
    }

    // Reads of the interventions table keep to the plate, category and item named, each item's records by km.
    @Test
    public void interventi_per_targa_e_per_voce_in_ordine_di_km() {
        DbInterventiHelper h = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        // Each entry is plate, category, item and km; the 12000 km Candele record is inserted
        // before the 8000 one.
        String[] dati = {"AB123CD,MOTORE,Candele,12000", "AB123CD,MOTORE,Candele,8000", "AB123CD,FRENI,Freni Olio,4000",
                "ZZ999ZZ,MOTORE,Candele,2000"};
        for (String r : dati) {
            String[] f = r.split(",");
            // The fifth argument is always 6000, which shows up as column 4 in righe.
            h.Agg_Manutenzione(f[0], f[1], f[2], Integer.parseInt(f[3]), 6000, "01/01/2024", 0, "", h.getWritableDatabase());
        }
        SQLiteDatabase db = h.getReadableDatabase();
        // 8000 comes before 12000, the reverse of insertion, so these queries order by km
        // ascending.
        String candele = "AB123CD|Candele|8000|6000;AB123CD|Candele|12000|6000;";
        assertEquals(candele, righe(h.InterventiQuery_Global(db, "AB123CD", "MOTORE", "Candele")));
        assertEquals(candele, righe(h.InterventiQuery_Km(db, "AB123CD", "MOTORE", "Candele")));
        // Filters by plate and item without a category.
        assertEquals(candele, righe(h.Query_Targa_Intervento(db, "AB123CD", "Candele")));
        // All of the plate's records, with the ZZ999ZZ row left out and the Candele pair still in
        // km order.
        assertEquals(candele + "AB123CD|Freni Olio|4000|6000;", righe(h.InterventiQuery_Targa(db, "AB123CD")));
    }
}
