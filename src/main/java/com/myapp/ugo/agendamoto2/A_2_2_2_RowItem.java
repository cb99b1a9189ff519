/*
 * Holds the data for one row of the maintenance list: two drawable ids, a title, description,
 * category text, usage text and a risk value. A_2_2_1_adattaListViewAdapter reads the getters to
 * fill each row view.
 */
package com.myapp.ugo.agendamoto2;

import java.util.ArrayList;

// DEFINIZIONI PER PASSAGGIO PARAMETRI
public class A_2_2_2_RowItem {


    /**
     * A drawable resource id, as is semaforo, since the adapter hands both to setImageResource.
     */
    private int imageId;
    private String title;
    private String desc;
    /**
     * Used as the row's progress bar value, so it should fall within the bar's range.
     */
    private int rischio;
    private int colore_rischio;
    private String tipo;
    private String uso_perc;
    private int semaforo;


    public String getTipo() {
        return tipo      ;
    }
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getRischio() {

        return rischio;
    }
    public void setRischio(int rischio) {
        this.rischio = rischio;
    }

    public int getColore_rischio() {
        return colore_rischio;
    }
    public void setColore_rischio(int colore_rischio) {
        this.colore_rischio = colore_rischio;
    }


    public int getSemaforo() {
        return semaforo;
    }
    public void setSemaforo(int semaforo) {
        this.semaforo = semaforo;
    }

    public String getUso_perc()        { return uso_perc; }
    public void setUso_perc(String uso_perc) {
        this.uso_perc = uso_perc;
    }

    // COSTRUTTORE
    public A_2_2_2_RowItem(int imageId, String title, String desc,
                           String tipo, int rischio, int colore_rischio, Integer semaforo,
                           String uso_perc) {

        this.imageId = imageId;
        this.title = title;
        this.desc = desc;
        this.tipo = tipo;
        this.rischio = rischio;
        this.colore_rischio = colore_rischio;
        // Unboxing the Integer argument throws NullPointerException if semaforo is passed as null.
        this.semaforo = semaforo;
        this.uso_perc = uso_perc;
    }


    public A_2_2_2_RowItem(Integer semaforo, String title, ArrayList imageId, int uso_res, int desc) {


    }
    public int getImageId() {
        return imageId;
    }
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Joins title, description and category with newlines; a field that is null shows up as the
     * text "null".
     */
    public String toString() {
        return title + "\n"+  desc + "\n"+  tipo ;
    }

}
