/*
 * Holds process-wide static state shared by the activities and background tasks: activity and view
 * references, the downloaded event arrays, the selected event's details, and login and
 * connectivity flags. The fields have no synchronization and start from the defaults shown.
 */
package it.gov.galvatix.votapp;

import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public class PassData {
    static Activity2 activity2;
    static Film filmPassato;
    static MainActivity mainActivity;
    static String mexToast;
    static TextView stellinaDaAggiornare;
    static String androidID;
    static ArrayList<Film> listaDiFilm;
    static ListView listViewPrincipaleFilm;
    static boolean isLogged;
    /**
     * These arrays, together with idEventi and inizioEventi, are read at one shared index in
     * MainActivity.onValueChange, so they must stay aligned.
     */
    static String[] nomiEventi;
    static String[] nomiEInizioEventi;
    static String[] indirizziEventi;
    static String[] descrizioniIndirizziEventi;
    static int idEventoCorrente = -1;
    static int idEventoSelezionato = -1;
    static int[] idEventi;
    static Date[] inizioEventi;
    static boolean eventoCorrenteIsSelezionato = true;
    static String indirizzoEventoSelezionato = "";
    static String descrizioneIndirizzoEventoSelezionato = "";
    static Boolean mancavaInternet = false;
    static Boolean avvisatoUtenteAssenzaInternet = false;
    static boolean mostraBtnRegistrazione = true;
    static String nomeEventoSelezionato = "";
    static String dataScrittaEventoSelezionato = "";

    static Date ultimoAggiornamentoCredenziali;

}
