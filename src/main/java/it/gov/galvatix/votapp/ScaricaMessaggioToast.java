/*
 * Sends one film's vote to the server in the background and shows the server's reply, or a failure
 * message, as a long toast. The constructor must run on the UI thread, before execute, because it
 * shows a non-cancelable progress dialog over PassData.activity2. onPostExecute dismisses that
 * dialog.
 */
package it.gov.galvatix.votapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ScaricaMessaggioToast extends AsyncTask<Void,Void,Void>{
    String finale = "";
    StringBuilder sb = new StringBuilder();
    private ProgressDialog progressDialog;
    Film film;

    public ScaricaMessaggioToast (Film f){
        film = f;
        progressDialog = new ProgressDialog(PassData.activity2);

        progressDialog.setMessage(PassData.mainActivity.getString(R.string.attendiInvioVoto)); // Setting Message
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected Void doInBackground(Void... params) {
        try {
            // film.ID, film.voto and the upper-cased device ID are concatenated as they are, and
            // only the entered code is URL-encoded. A null codiceImmesso or crede throws here and
            // is handled by the catch below.
            URL url = new URL("https://votapp.example/index.php?r=site%2Faddvoto&IdFilm=" + film.ID + "&Voto=" + film.voto + "&IdMobile=" + PassData.androidID.toUpperCase() + "&Password=PASSWORD_PLACEHOLDER&Codice=" + URLEncoder.encode(scaricaCredenziali.crede.codiceImmesso, "UTF-8"));
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8), 8);

            String inputStr;

            while ((inputStr = streamReader.readLine()) != null) {
                // readLine drops line breaks, so a reply with the lines "A" and "B" becomes "AB".
                sb.append(inputStr);
            }
            streamReader.close();
            urlConnection.disconnect();
            PassData.mexToast = finale = sb.toString();
        } catch (Exception ex) {
            System.out.println(" error" + ex);
            // Any failure, including an HTTP error status that makes getInputStream throw,
            // replaces the message with the problemaInvioVoto string.
            PassData.mexToast = PassData.mainActivity.getString(R.string.problemaInvioVoto);
        }

        return null;
    }

    protected void onPostExecute(Void result) {
        progressDialog.dismiss(); // and disimiss progressdialog.
        // Shows whichever message doInBackground stored in PassData.mexToast.
        Toast.makeText(PassData.mainActivity, PassData.mexToast, Toast.LENGTH_LONG).show();
    }
}
