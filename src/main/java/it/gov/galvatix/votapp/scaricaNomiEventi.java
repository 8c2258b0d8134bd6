/*
 * Downloads the list of events as a JSON array. It fills six parallel static arrays in PassData,
 * where index i always refers to the same event: name, start date, id, address, address
 * description and a "name – date" label. Errors are only printed and the task still reports true.
 * On the UI thread the calendar view is shown once the label array exists.
 */
package it.gov.galvatix.votapp;

import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static it.gov.galvatix.votapp.PassData.*;

public class scaricaNomiEventi extends AsyncTask<Void, Void, Boolean> {
         StringBuilder sb = new StringBuilder();

    @Override
    protected Boolean doInBackground(Void... voids) {


        String address = "https://votapp.galvatix.edu.it/index.php?r=site%2Fgetlistaeventi";


        try {

            URL url = new URL(address);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"),8);



            String line;
            while ((line = reader.readLine()) != null) {
                this.sb.append(line + "\n");
            }
            reader.close();
            urlConnection.disconnect();

            String s = sb.toString(); //json

            JSONArray elencoJSON = new JSONArray(s);

            // All arrays are reallocated to the response length before the loop. An exception
            // partway through leaves the later slots null or 0.
            nomiEventi = new String[elencoJSON.length()];
            inizioEventi = new Date[elencoJSON.length()];
            nomiEInizioEventi = new String[elencoJSON.length()];
            idEventi = new int[elencoJSON.length()];
            indirizziEventi = new String[elencoJSON.length()];
            descrizioniIndirizziEventi = new String[elencoJSON.length()];

            for (int i=0; i<elencoJSON.length(); i++) {
                JSONObject dettagliEvento = (JSONObject) elencoJSON.get(i);
                nomiEventi[i] = "" + dettagliEvento.get("Nome");
                indirizziEventi[i] = "" + dettagliEvento.get("Indirizzo");
                descrizioniIndirizziEventi[i] = "" + dettagliEvento.get("DescrizioneIndirizzo");
                idEventi[i] = dettagliEvento.getInt("Id");

                SimpleDateFormat simpleDateFormat;
                // The pattern is date only. parse(String) ignores any trailing time text after the
                // date.
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                Date inizio = Calendar.getInstance().getTime();

                try {
                    inizio = simpleDateFormat.parse((String)dettagliEvento.get("Inizio"));

                } catch (Exception e) {
                    // A parse failure, or an Inizio that is not a string (ClassCastException),
                    // sets the date to epoch 0 instead of the current time.
                    inizio.setTime(0);
                    System.out.println(" error" + e);
                }

                inizioEventi[i] = inizio;
                // The label is the name, an en dash, and the start date as a MEDIUM date in the
                // default locale.
                nomiEInizioEventi[i] =nomiEventi[i]+" – "+DateFormat.getDateInstance(DateFormat.MEDIUM).format(inizioEventi[i]);
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always true, whether or not the download and parsing worked.
        return true;
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // nomiEInizioEventi is static, so a value from an earlier successful run also shows the
        // calendar.
        if (nomiEInizioEventi != null) {
            mainActivity.calendario.setVisibility(View.VISIBLE);
        }
    }

}
