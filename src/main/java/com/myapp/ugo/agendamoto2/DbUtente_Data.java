package com.myapp.ugo.agendamoto2;

/**
 * Plain value holder for one user and vehicle record, mirroring Tab_Utente without the photo
 * column.
 */
public class DbUtente_Data {

    private int Num_Utente;
    private String Utente;
    private String Moto;
    private String Modello;
    private String Anno;
    private String Targa;
    private int km_utente;
    private String Tipo_Moto;

    public String getTipo_Moto() {
        return Tipo_Moto;
    }

    public void setTipo_Moto(String tipo_Moto) {
        Tipo_Moto = tipo_Moto;
    }

    public int getKm_utente() {
        return km_utente;
    }

    public void setKm_utente(int km_utente) {
        this.km_utente = km_utente;
    }

    public String getUtente() {
        return Utente;
    }

    public void setUtente(String utente) {
        Utente = utente;
    }

    public String getMoto() {
        return Moto;
    }

    public void setMoto(String moto) {
        Moto = moto;
    }

    public String getModello() {
        return Modello;
    }

    public void setModello(String modello) {
        Modello = modello;
    }

    public String getAnno() {
        return Anno;
    }

    public void setAnno(String anno) {
        Anno = anno;
    }

    public String getTarga() {
        return Targa;
    }

    public void setTarga(String targa) {
        Targa = targa;
    }

    public int getNum_Utente() {
        return Num_Utente;
    }

    public void setNum_Utente(int num_Utente) {
        Num_Utente = num_Utente;
    }

    /**
     * The parameter order puts sede (Anno) before targhetta (Targa), the reverse of
     * Registra_Utente.
     */
    public DbUtente_Data( int rando, String fnome, String flavoro,
                         String fmodello, String sede, String targhetta, int fkm) {

        Num_Utente = rando ;
        Utente = fnome;
        Moto = flavoro;
        Modello = fmodello;
        Anno = sede;
        Targa = targhetta;
        km_utente = fkm;
        Tipo_Moto = Tipo_Moto;




    }
}
