package it.gov.galvatix.votapp;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start: MainActivity on the host, with the stand-in server serving, and what its main
 * screen shows. Run by the README's start command; not part of the test run.
 */
public class Start extends Host {

    @Test
    public void start() {
        MainActivity main = launch();
        ListView lista = main.findViewById(R.id.listaFilm);
        System.out.println("== " + main.textTitoloEvento.getText() + " – " + main.textData.getText());
        System.out.println("   " + ((TextView) main.findViewById(R.id.idTelefonotxt)).getText().toString().trim()
                + (main.calendario.getVisibility() == View.VISIBLE ? "   [Eventi]" : "")
                + (main.frameCodice.getVisibility() == View.VISIBLE ? "   [codice dell'evento]" : ""));
        ListAdapter righe = lista.getAdapter();
        for (int i = 0; righe != null && i < righe.getCount(); i++) {
            View riga = righe.getView(i, null, lista);
            TextView voto = riga.findViewById(R.id.votino);
            System.out.println(" - " + ((TextView) riga.findViewById(R.id.lblTitolo)).getText()
                    + " | " + ((TextView) riga.findViewById(R.id.lblAutore)).getText()
                    + (voto.getVisibility() == View.VISIBLE ? " | ★ " + voto.getText() : ""));
        }
    }
}
