package com.myapp.ugo.agendamoto2;

/**
 * One row that ListDataAdapter shows: the item, its km as text, and its date.
 */
public class DbBase_Data {

    private String Intervento;
    private String Km_intervento;
    private String data;

    /**
     * The km stays text as given; nothing here checks that it is a number.
     */
    public DbBase_Data(String intervento, String km_intervento, String data) {
        Intervento = intervento;
        Km_intervento = km_intervento;
        this.data = data;
    }

    public String getIntervento() {
        return Intervento;
    }

    public String getKm_intervento() {
        return Km_intervento;
    }

    public String getData() {
        return data;
    }
}
