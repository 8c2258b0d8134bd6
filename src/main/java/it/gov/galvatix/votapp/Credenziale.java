/*
 * Holds the current event's credentials and details in static fields, so every constructor call
 * overwrites the values seen everywhere, and the last instance built wins. fineDate, inizioDate
 * and the per-instance codiceImmesso are never set here.
 */
package it.gov.galvatix.votapp;

import java.util.Date;

public class Credenziale {
    public static String Colore;
    public static String Descrizione;
    public static String DescrizioneIndirizzo;
    public static String Id;
    public static String Indirizzo;
    public static String Nome;
    public static String Posizione;
    public static String Visibilita;
    public static String Winner;
    public static String codice;
    public static String codiceSecondario;
    public static String fine;
    public static Date fineDate;
    public static String inizio;
    public static Date inizioDate;
    public String codiceImmesso;

    /**
     * Copies each argument into the shared static field. The new object carries only
     * codiceImmesso, which stays null.
     */
    public Credenziale(String codice, String codiceSecondario, String fine, String inizio, String nome, String descrizione, String posizione, String visibilita, String winner, String colore, String id, String indirizzo, String descrizioneIndirizzo) {
        Credenziale.codice = codice;
        Credenziale.codiceSecondario = codiceSecondario;
        Credenziale.fine = fine;
        Credenziale.inizio = inizio;
        Id = id;
        Nome = nome;
        Descrizione = descrizione;
        Posizione = posizione;
        Visibilita = visibilita;
        Winner = winner;
        Colore = colore;
        Indirizzo = indirizzo;
        DescrizioneIndirizzo = descrizioneIndirizzo;
    }
}
