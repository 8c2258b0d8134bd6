package it.gov.galvatix.votapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.EventServer;

/**
 * The app's host on this machine: Robolectric's Android device, with the stand-in of the event's
 * server (stubs/) serving the app's two hosts on 127.0.0.1. The start and the tests run the app
 * through it, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class Host {
    EventServer server;
    final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void serve() throws Exception {
        server = EventServer.start("stubs");
    }

    /** A new process of the app: PassData as its class starts it, and MainActivity set up with the device's id. */
    MainActivity launch() {
        PassData.isLogged = false;
        PassData.idEventoCorrente = -1;
        PassData.idEventoSelezionato = -1;
        PassData.eventoCorrenteIsSelezionato = true;
        PassData.nomeEventoSelezionato = "";
        PassData.dataScrittaEventoSelezionato = "";
        scaricaCredenziali.crede = null;
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c01d4e5b6a7");
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runTasks();
        return main;
    }

    /** Runs the background tasks, and what they hand to the main thread, until nothing is left. */
    void runTasks() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    @After
    public void stopServing() {
        server.stop();
        ShadowPausedAsyncTask.overrideExecutor(null);
    }
}
