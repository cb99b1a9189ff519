/*
 * Holds one user record in memory. The constructor fills every field except Tipo_Moto, which stays
 * null until setTipo_Moto is called, and the getters and setters give plain access with no checks.
 */
package com.myapp.ugo.agendamoto2;

public class DbUtente_Data {

    private int Num_Utente;
    private String Utente;
    private String Moto;
    private String Modello;
    private String Anno;
    private String Targa;
    /**
     * Set from the constructor's km argument or setKm_utente. There is no range check, so negative
     * values are kept as given.
     */
    private int km_utente;
    /**
     * Not set by the constructor, so it is null until setTipo_Moto runs.
     */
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
     * The parameter order puts anno before targa, the reverse of Registra_Utente.
     */
    public DbUtente_Data( int num_Utente, String utente, String moto,
                         String modello, String anno, String targa, int km) {

        Num_Utente = num_Utente ;
        Utente = utente;
        Moto = moto;
        Modello = modello;
        Anno = anno;
        Targa = targa;
        km_utente = km;




    }
}
