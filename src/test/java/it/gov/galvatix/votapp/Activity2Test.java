/*
 * Checks the film card opened from the main list: what it shows before and after its image loads,
 * the way back to the code box when not logged in, and how a star rating reaches the server and
 * comes back as a toast and in the list.
 */
package it.gov.galvatix.votapp;

import static it.gov.galvatix.votapp.MainActivityTest.row;
import static it.gov.galvatix.votapp.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Activity2Test extends Host {

    /** Taps row i of the list and starts the film card that it opens. */
    static Activity2 openFilm(MainActivity main, int i) {
        ListView lista = main.findViewById(R.id.listaFilm);
        shadowOf(lista).performItemClick(i);
        // The click only records the intent, so the card is built from that recorded intent to get
        // the same extras the tap put in it.
        return Robolectric.buildActivity(Activity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void filmCardShowsTheFilm() {
        MainActivity main = launch();
        Activity2 card = openFilm(main, 0);
        View scheda = card.getWindow().getDecorView();
        assertEquals("La lunga estate", text(scheda, R.id.Titolo));
        assertEquals("Classe 5A", text(scheda, R.id.Regista));
        assertEquals("A summer in the countryside among friends.", text(scheda, R.id.Descrizione));
        assertEquals("12:30", text(scheda, R.id.Durata));
        // Until runTasks runs the image request, the loading bar is expected to be shown;
        // afterwards it goes and the cover appears.
        assertEquals(View.VISIBLE, card.findViewById(R.id.loadingbar).getVisibility());
        runTasks();
        assertEquals(View.GONE, card.findViewById(R.id.loadingbar).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.copertina).getVisibility());
        // With no code entered there is no rating bar, only the button that closes the card and
        // focuses the main screen's code box.
        assertEquals(View.GONE, card.findViewById(R.id.ratingBar).getVisibility());

        card.findViewById(R.id.registratipervotare).performClick();
        assertTrue(card.isFinishing());
        assertTrue(main.boxCodice.isFocused());
    }

    @Test
    public void voteIsStoredAndShownInTheList() {
        MainActivity main = launch();
        main.boxCodice.setText("CINEMA26");
        RatingBar stelle = openFilm(main, 1).findViewById(R.id.ratingBar);
        assertEquals(View.VISIBLE, stelle.getVisibility());
        stelle.setRating(4);
        runTasks();
        assertEquals("Voto registrato", ShadowToast.getTextOfLatestToast());
        // getChildAt reads the row the list already shows, so this checks that the screen was
        // refreshed; the new launch then checks that the server, alive for the whole test, still
        // returns the vote.
        assertEquals("4", text(((ListView) main.findViewById(R.id.listaFilm)).getChildAt(1), R.id.votino));
        assertEquals("4", text(row(launch(), 1), R.id.votino));
    }

    @Test
    public void refusedVoteShowsTheServersMessage() throws Exception {
        MainActivity main = launch();
        main.boxCodice.setText("CINEMA26");
        RatingBar stelle = openFilm(main, 1).findViewById(R.id.ratingBar);
        // After login the event's code changes, so vota finds that CINEMA26 matches neither Codice
        // nor CodiceFacebook and answers Codice errato.
        server.dati.getJSONArray("eventi").getJSONObject(0).put("Codice", "NUOVO");
        stelle.setRating(3);
        runTasks();
        assertEquals("Codice errato", ShadowToast.getTextOfLatestToast());
    }
}
