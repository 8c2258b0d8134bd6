/*
 * Drives MainActivity through Host's launch against the event server: the current event and its
 * list, choosing another event in a dialog that must survive rotation, logging in with the event's
 * code and keeping it across starts, the position row's map intent, the phone id dialog, the
 * credits screen, the no-network dialog and the description language by locale. Host starts a new
 * server for each test, and that server reads eventi.json again, so data changed in one test does
 * not reach the next.
 */
package it.gov.galvatix.votapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class MainActivityTest extends Host {

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Row i of the list as the adapter makes it for the screen. */
    static View row(MainActivity main, int i) {
        ListView lista = main.findViewById(R.id.listaFilm);
        // Asking the adapter with no view to reuse gives a freshly bound row that does not depend
        // on which rows the ListView has laid out.
        return lista.getAdapter().getView(i, null, lista);
    }

    static String savedCode(MainActivity main) {
        // Reads the code as kept in the app's private preferences; null means that no code is
        // saved.
        return main.getSharedPreferences("sharedPref", Context.MODE_PRIVATE).getString("key_codice", null);
    }

    @Test
    public void showsTheCurrentEventAndItsFilms() {
        MainActivity main = launch();
        assertEquals("Cinema in Piazza", main.textTitoloEvento.getText().toString());
        assertEquals("January 10, 2026", main.textData.getText().toString());
        assertEquals(5, ((ListView) main.findViewById(R.id.listaFilm)).getCount());
        View primo = row(main, 0);
        assertEquals("La lunga estate", text(primo, R.id.lblTitolo));
        assertEquals("Classe 5A", text(primo, R.id.lblAutore));
        assertEquals("0", text(primo, R.id.votino));
        assertEquals(View.VISIBLE, primo.findViewById(R.id.stella).getVisibility());
        assertEquals(View.INVISIBLE, row(main, 2).findViewById(R.id.stella).getVisibility());
        // The blurred image is filled in by the background load, which launch has already run to
        // completion.
        assertTrue(PassData.listaDiFilm.get(0).immagineSfuocata != null);
        // The last of the five rows, index 4, is the event's position, with its title and the
        // address description.
        View posizione = row(main, 4);
        assertEquals("Posizione dell'evento", text(posizione, R.id.lblTitolo));
        assertEquals("Piazza Garibaldi, davanti al municipio", text(posizione, R.id.lblAutore));
        assertEquals(View.VISIBLE, posizione.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void choosesAnotherEvent() {
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.calendario.getVisibility());
        main.calendario.performClick();
        // Idling lets the fragment transaction commit so that the picker can be found by its tag;
        // its dialog's custom view is the NumberPicker of events, and item 1 is expected to join
        // an event's name and start.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("time picker");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        NumberPicker eventi = (NumberPicker) shadowOf(dialog).getView();
        assertEquals("Corti d'Autunno – Oct 18, 2025", eventi.getDisplayedValues()[1]);
        eventi.setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, runTasks carries the requests for the chosen event; for this other
        // event the code bar is expected to be gone and the list to hold two rows.
        runTasks();
        assertEquals("Corti d'Autunno", main.textTitoloEvento.getText().toString());
        assertEquals("October 18, 2025", main.textData.getText().toString());
        assertEquals(View.GONE, main.frameCodice.getVisibility());
        ListView lista = main.findViewById(R.id.listaFilm);
        assertEquals(2, lista.getCount());
        assertEquals("Foglie", text(row(main, 0), R.id.lblTitolo));
        assertEquals("Aula magna della scuola", text(row(main, 1), R.id.lblAutore));
    }

    @Test
    public void eventDialogSurvivesRotationAndRestore() {
        launch();
        ActivityController<MainActivity> schermo = Robolectric.buildActivity(MainActivity.class).setup();
        runTasks();
        schermo.get().calendario.performClick();
        // recreate destroys and rebuilds the activity as a rotation would, with the picker open;
        // the picker is then looked up on the new instance and must still work.
        schermo.recreate();
        runTasks();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) schermo.get().getSupportFragmentManager().findFragmentByTag("time picker")).getDialog();
        ((NumberPicker) shadowOf(dialog).getView()).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        assertEquals("Corti d'Autunno", schermo.get().textTitoloEvento.getText().toString());

        schermo.get().calendario.performClick();
        Bundle saved = new Bundle();
        schermo.saveInstanceState(saved);
        // The two event-name lists are nulled as if lost with the process; the screen restored
        // from the saved state is then expected to have no picker fragment at all.
        PassData.nomiEventi = null;
        PassData.nomiEInizioEventi = null;
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, restored.getSupportFragmentManager().findFragmentByTag("time picker"));
    }

    @Test
    public void logsInWithTheEventsCodeAndAgainAtTheNextStart() {
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.frameCodice.getVisibility());
        // Typing the code is expected to log in at once, with no runTasks in between, so it relies
        // on the event data that launch already loaded; the state icon shows and the code is
        // saved.
        main.boxCodice.setText("CINEMA26");
        assertTrue(PassData.isLogged);
        assertEquals(View.VISIBLE, main.imgStato.getVisibility());
        assertEquals("CINEMA26", savedCode(main));
        // idleFor moves the paused main looper's clock on, running delayed posts due within two
        // seconds; by then the code bar is expected to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, main.frameCodice.getVisibility());

        // launch resets PassData but not the preferences, so the login and the code in the box can
        // only come from the saved code.
        MainActivity next = launch();
        assertTrue(PassData.isLogged);
        assertEquals("CINEMA26", next.boxCodice.getText().toString());
    }

    @Test
    public void codeRules() throws Exception {
        MainActivity main = launch();
        main.boxCodice.setText("FBCINEMA");
        assertTrue("CodiceFacebook logs in too", PassData.isLogged);

        main.boxCodice.setText("SBAGLIATO");
        assertFalse("any other text logs out", PassData.isLogged);
        assertEquals(View.INVISIBLE, main.imgStato.getVisibility());
        assertEquals(null, savedCode(main));

        // The server builds each answer from dati, so this change is seen by the next launch: a
        // code of 0000 is expected to hide the code bar entirely.
        server.dati.getJSONArray("eventi").getJSONObject(0).put("Codice", "0000");
        assertEquals("code 0000 hides the code bar", View.GONE, launch().frameCodice.getVisibility());
    }

    @Test
    public void positionRowOpensTheEventsAddress() {
        MainActivity main = launch();
        ListView lista = main.findViewById(R.id.listaFilm);
        // Tapping the position row is expected to start a geo view intent on the event's address,
        // which differs from the description text that the row shows.
        shadowOf(lista).performItemClick(4);
        Intent mappa = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mappa.getAction());
        assertEquals("geo:?q=Piazza Garibaldi 1, Parma", mappa.getData().toString());
    }

    @Test
    public void phoneIdShowsLargeInADialog() {
        MainActivity main = launch();
        TextView id = main.findViewById(R.id.idTelefonotxt);
        // The label pads the id with a space on each side; the dialog shows it bare as its custom
        // title.
        assertEquals(" ID: FF2A9C01 ", id.getText().toString());
        id.performClick();
        TextView grande = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView();
        assertEquals("FF2A9C01", grande.getText().toString());
    }

    @Test
    public void creditsOpenTheirScreen() {
        MainActivity main = launch();
        main.findViewById(R.id.credits).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCredits.class.getName(), intent.getComponent().getClassName());
        ActivityCredits credits = Robolectric.buildActivity(ActivityCredits.class, intent).setup().get();
        // The app name, the version name and the version code in parentheses, as ActivityCredits
        // joins them.
        assertEquals("VotApp 2.1 (9)", text(credits.getWindow().getDecorView(), R.id.versione));
    }

    @Test
    public void withoutNetworkOffersSettingsAndRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app find no connection at start and show its dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nessuna connessione a Internet.", shadowOf(dialog).getMessage().toString());

        // The neutral button is expected to recreate the screen, which PassData.mainActivity then
        // points to; the new screen shows the dialog again, and its positive button opens the
        // wireless settings.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame("riprova recreates the activity", main, PassData.mainActivity);

        MainActivity recreated = PassData.mainActivity;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(recreated).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "it")
    public void italianPhoneReadsTheItalianPart() {
        launch();
        assertEquals("Un'estate in campagna tra amici.", PassData.listaDiFilm.get(0).descrizione);
    }

    @Test
    public void otherPhonesReadTheEnglishPart() {
        launch();
        assertEquals("A summer in the countryside among friends.", PassData.listaDiFilm.get(0).descrizione);
    }
}
