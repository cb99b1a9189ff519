package com.myapp.ugo.agendamoto2;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Dates as the app writes them, "dd/mm/yyyy". A text that is not such a date (an item with no
 * record yet passes "") counts as today.
 */
public class Calendario {

    /**
     * 86,400,000 ms.
     */
    private static final long MS_GIORNO = 24L * 60 * 60 * 1000;

    /** Today as "dd/mm/yyyy". */
    public String data() {
        Calendar oggi = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added. 5 March 2024 gives "05/03/2024".
        return aggiusta_data(oggi.get(Calendar.DAY_OF_MONTH) + "/" + (oggi.get(Calendar.MONTH) + 1) + "/" + oggi.get(Calendar.YEAR));
    }

    public int anno() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int int_anno(String data) {
        return leggi(data).get(Calendar.YEAR);
    }

    /** The month counted from 0, as DatePickerDialog takes it. */
    public int int_mese(String data) {
        return leggi(data).get(Calendar.MONTH);
    }

    public int int_giorno(String data) {
        return leggi(data).get(Calendar.DAY_OF_MONTH);
    }

    /** Pads day and month to two digits: "5/3/2024" gives "05/03/2024". */
    public String aggiusta_data(String data) {
        String[] parti = data.trim().split("/");
        // Nothing catches errors here: the text must have three '/'-separated parts with a numeric
        // day and month, or this throws.
        return String.format("%02d/%02d/%s", Integer.parseInt(parti[0].trim()), Integer.parseInt(parti[1].trim()), parti[2].trim());
    }

    /** The date as a day number, counted from 1 January 1970. */
    public int converti_data_in_numero(String data) {
        Calendar giorno = leggi(data);
        // Adding the zone and DST offsets makes local midnight land exactly on the day: 01/01/1970
        // gives 0 and 02/01/1970 gives 1. floorDiv rounds earlier dates down to negative days.
        long ms = giorno.getTimeInMillis() + giorno.get(Calendar.ZONE_OFFSET) + giorno.get(Calendar.DST_OFFSET);
        return (int) Math.floorDiv(ms, MS_GIORNO);
    }

    /** Days from oggi to altra, positive when altra is later. */
    public int calcola_diff_giorni(String oggi, String altra) {
        return converti_data_in_numero(altra) - converti_data_in_numero(oggi);
    }

    public int diff_date(String oggi, String altra) {
        return calcola_diff_giorni(oggi, altra);
    }

    private Calendar leggi(String data) {
        Calendar giorno = Calendar.getInstance();
        try {
            String[] parti = data.trim().split("/");
            // GregorianCalendar is lenient by default, so "31/02/2024" rolls over into March
            // instead of failing.
            giorno = new GregorianCalendar(Integer.parseInt(parti[2].trim()), Integer.parseInt(parti[1].trim()) - 1, Integer.parseInt(parti[0].trim()));
        } catch (RuntimeException e) {
            // not a date: today
        }
        // Only the date counts: clearing the time makes two texts of the same day give the same
        // day number.
        giorno.set(Calendar.HOUR_OF_DAY, 0);
        giorno.set(Calendar.MINUTE, 0);
        giorno.set(Calendar.SECOND, 0);
        giorno.set(Calendar.MILLISECOND, 0);
        return giorno;
    }
}
