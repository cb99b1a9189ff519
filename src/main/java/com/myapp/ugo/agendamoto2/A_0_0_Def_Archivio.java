/*
 * Defines, as string constants grouped in nested classes, the names the app uses for its SQLite
 * databases, tables and columns, the motorcycle types and the maintenance categories and parts.
 * Four groups (Dati_Utente, Tab_Intervento, Tab_Temporanea, Tab_Base) each hold a database file
 * name, a table name and column names, and each uses "_id" as its key column. Tipi_moto and
 * Voce_Intervento hold plain values rather than schema names: type codes, category codes in upper
 * case and display labels for single parts. The code here only holds values; whatever reads and
 * writes the databases has to use these constants so that names agree across tables and screens.
 */
package com.myapp.ugo.agendamoto2;

/** Elenco Delle Definizioni utilizzate in tutta l'app */

public class A_0_0_Def_Archivio {

    // USER
    public static abstract class Dati_Utente {
        public static final String Utente_ID                    = "_id";
        /**
         * The string ending in ".db" names the database file, while TAB_Utente_NOME names the
         * table inside it; each of the four groups keeps its own file and table pair.
         */
        public static final String DB_UTENTE_NOME               = "DB_Utente.db";
        public static final String TAB_Utente_NOME              = "Tab_Utente";
        public static final String Utente_Nome                  = "Nome";
        public static final String Utente_Num                   = "Num_Utente";
        /**
         * This plate column is "Targa", whereas Tab_Intervento, Tab_Temporanea and Tab_Base all
         * call their plate column "Targa_Base", so matching a user to rows in those tables means
         * using each group's own constant.
         */
        public static final String Utente_Targa                 = "Targa";
        public static final String Utente_Moto                  = "Moto";
        public static final String Utente_Modello               = "Modello";
        public static final String Utente_Anno                  = "Anno";
        /**
         * Only the Java name is short; the column stored in the database is called
         * "Km_Utente_Iniziale".
         */
        public static final String Utente_Km                    = "Km_Utente_Iniziale";
        public static final String Utente_Foto                  = "Utente_Foto";
        /**
         * Tab_Base.BASE_Tipo has the same "Tipo_Moto" text, so both tables store the motorcycle
         * type under one column name.
         */
        public static final String Utente_Tipo_Moto             = "Tipo_Moto";
    }
        /** Tabella Interventi e Costi */
    public static abstract class Tab_Intervento {
        public static final String INTERV_ID                    = "_id";
        public static final String DB_Int_NOME                  = "DB_Interventi.db";
        public static final String TAB_Interv_NOME              = "Tab_Interventi";
        public static final String INTERV_Intervento            = "Intervento";
        public static final String INTERV_Km_intervento         = "Km_intervento";
        public static final String INTERV_Km_programmato        = "Km_programmato";
        public static final String INTERV_costo                 = "costo";
        public static final String INTERV_Note                  = "Note";
        public static final String INTERV_data                  = "data";
        /**
         * Same "Targa_Base" column text as Tab_Temporanea.Targa_temp and Tab_Base.BASE_Targa.
         */
        public static final String INTERV_Targa                 = "Targa_Base";
        public static final String INTERV_CATEGORIA             = "Categoria";
    }

    /** TAB TEMPORANEA */
    public static abstract class Tab_Temporanea {
        public static final String Temp_ID                      = "_id";
        public static final String DB_NomeTemp                  = "DBTemp.db";
        public static final String TAB_NOME                     = "Tab_Tempemporanea";
        public static final String Interv_temp                  = "intervento";
        public static final String Categoria_temp               = "Categoria_temp";
        /**
         * The column names rischio_temp, colore_rischio_temp, semaforo_temp, image_id,
         * uso_perc_temp and desc_temp match, one for one, fields of A_2_2_2_RowItem, the row
         * object that the list adapter draws.
         */
        public static final String uso_perc_temp                = "uso_perc_temp";
        public static final String desc_temp                    = "desc_temp";
        public static final String Targa_temp                   = "Targa_Base";
        public static final String rischio_temp                 = "rischio_temp";
        public static final String colore_rischio_temp          = "colore_rischio_temp";
        public static final String semaforo_temp                = "semaforo_temp";
        public static final String image_id                     = "image_id";
    }


    /**
     * Like the other groups this class is abstract and holds only static constants, so it is
     * referenced only by class name and is never instantiated.
     */
    public static abstract class Tab_Base {
        public static final String BASE_ID                      = "_id";
        public static final String DB_Base_NOME                 = "DatiBase.db";
        /**
         * Tab_Temporanea declares a field with the same name TAB_NOME, so every reference has to
         * name its class to say which table it means.
         */
        public static final String TAB_NOME                     = "Tab_Dati_Base";
        public static final String BASE_Tipo                    = "Tipo_Moto";
        public static final String BASE_Intervento              = "Intervento";
        public static final String BASE_Targa                   = "Targa_Base";
        public static final String BASE_CATEGORIA               = "Categoria";
        public static final String BASE_Km_programmato          = "Km_programmato";

    }


    /**
     * The values mix cases ("SCOOTER", "Auto", "M_Catena"), and String.equals is case-sensitive,
     * so stored types have to be compared against these constants exactly and not against retyped
     * text.
     */
    public static abstract class Tipi_moto {
        public static final String Tipo_Scooter                 ="SCOOTER";
        public static final String Tipo_Auto                    ="Auto";
        public static final String Tipo_Catena                  ="M_Catena";
        public static final String Tipo_Cardano                 ="M_Cardano";
        public static final String Tipo_Cinghia                 ="M_Cinghia";
        public static final String Tipo_Cross                   ="Cross";

    }

    /**
     * Upper-case values such as "OLIO" or "FRENI" are category codes, and values with spaces such
     * as "Freni Anteriori" are labels for single parts; each group's prefix (C, V, CR, SC) shows
     * which kind a constant is.
     */
    public static abstract class Voce_Intervento {
        // INTERVENTI...
        public static final String C0_olio                      = "OLIO";
        /**
         * Shares the C0 prefix with C0_olio but holds a different string, so the two categories
         * stay separate.
         */
        public static final String C0_olioCatena                = "LUBR_CATENA";
        public static final String C1_freni                     = "FRENI";
        public static final String C2_trasmissione              = "TRASMISSIONE";
        public static final String C3_gomme                     = "GOMME";
        /**
         * The value is "CANDELE", while C_motore holds "MOTORE"; stored data and comparisons use
         * the value, never the constant's name.
         */
        public static final String C4_motore                    = "CANDELE";
        public static final String C5_tasse                     = "TASSE";
        public static final String C6_MyOfficina                = "MyOfficina";
        /**
         * The numbered MyOfficina and Scadenza values are distinct strings next to their
         * unnumbered base value, so each numbered slot can be stored and looked up on its own.
         */
        public static final String C6_MyOfficina1               = "MyOfficina1";
        public static final String C6_MyOfficina2               = "MyOfficina2";
        public static final String C6_MyOfficina3               = "MyOfficina3";
        public static final String C6_MyOfficina4               = "MyOfficina4";
        public static final String C6_MyOfficina5               = "MyOfficina5";
        public static final String C7_Scadenza                  = "Scadenza";
        public static final String C7_Scadenza1                 = "Scadenza1";
        public static final String C7_Scadenza2                 = "Scadenza2";
        public static final String C7_Scadenza3                 = "Scadenza3";
        public static final String C7_Scadenza4                 = "Scadenza4";
        public static final String C7_Scadenza5                 = "Scadenza5";
        public static final String C7_Scadenza6                 = "Scadenza6";

        // Parti Categorie: (Uso tra le Voci)
        public static final String C_olio_filtri                = "OLIO_e_FILTRI";
        public static final String C_motore                     = "MOTORE";
        public static final String C_pneumatici                 = "PNEUMATICI";

        // PARTI (Voci Intervento: Uso Category)
        public static final String V1_OlioM                     = "Olio motore";
        public static final String V0_OlioC                     = "Olio alla catena";
        /**
         * This label keeps its abbreviation and dot, so any lookup by label has to match this
         * exact text.
         */
        public static final String V0_OlioCardano               = "Manutenz. cardano";
        public static final String V0_Reg_Catena                ="Registrazione catena";
        public static final String V2_FiltroO                   = "Filtro olio";
        public static final String V3_FiltroA                   = "Filtro aria";

        public static final String V4_FreniA                    = "Freni Anteriori";
        public static final String V5_FreniP                    = "Freni Posteriori";
        public static final String V51_FreniO                   = "Freni Olio";

        public static final String V6_Catena                    = "Catena";
        public static final String V7_Corona                    = "Corona";
        public static final String V8_Pignone                   = "Pignone";

        public static final String V9_GommaA                    = "Gomma Anteriore";
        public static final String V10_GommaP                   = "Gomma Posteriore";

        public static final String V11_Radiatore                = "Liquido raffreddamento";
        /**
         * Shares the V11 prefix with V11_Radiatore but holds a different label.
         */
        public static final String V11_Candela                   = "Candele";
        public static final String V12_assicurazione            = "Assicurazione";
        public static final String V13_bollo                    = "Bollo";
        public static final String V14_revisione                = "Revisione";

        // Personalizzabili dall 'utente
        public static final String Vmy_Officina1                   = "My_Off";
        public static final String Vmy_Officina2                   = "My_Off";
        public static final String Vmy_Officina3                   = "My_Off";

        /**
         * Upper case like the category codes above, but these two are not part of the numbered C
         * series.
         */
        public static final String costi                        = "COSTI";
        public static final String rifornimento                 = "RIFORNIMENTO";


        // Parti Cross
        public static final String CR_Forcelle                  = "FORCELLE";
        public static final String CR_Olio_Cambio               = "Olio Cambio";
        public static final String CR_Forcella_Olio_Forcella    = "Olio Forcella";
        public static final String CR_Forcella_boccole_scorrimento = "boccole di scorrimento";
        public static final String CR_Forcella_Paraolio         = "Paraolio Forcella";
        public static final String CR_Forcella_parapolvere      = "Parapolvere";
        public static final String CR_mono_ammort_Olio_Forcella = "Gas";
        public static final String CR_mono_ammort_Molla         = "Molla";
        public static final String CR_mono_ammort_Kit_leve      = "Kit leveraggio";
        public static final String CR_mono_ammort_Kit_boccole   = "Kit Boccole";


        // Scooter
        public static final String SC_Cinghia                   = "Cinghia";
        /**
         * Along with SC_Cinghia this is one of the scooter-only part labels.
         */
        public static final String SC_Frizione                  = "Frizione";

    }
}
