/*
 * Loads the film list for this device from the server in the background and binds it to the main
 * list view, with a progress dialog that cannot be dismissed while it runs. State is shared
 * through PassData's static members: it reads mainActivity, androidID and idEventoSelezionato,
 * appends to listaDiFilm and fills listViewPrincipaleFilm. Each film also gets an image download
 * started through DownloadImageTask. On any failure the mancavaInternet flag is set.
 */
package it.gov.galvatix.votapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import static it.gov.galvatix.votapp.PassData.*;

public class fetchData extends AsyncTask<Void, Void, Boolean> {
    ProgressDialog progressDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // mainActivity is the dialog's context, so it must be set before execute(). Because the
        // dialog is not cancelable, it stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(mainActivity,R.style.TemaDialog);
        progressDialog.setMessage(mainActivity.getString(R.string.caricamentoFilm));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        String url;

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        try {
            // The device id is upper-cased before it is sent. idEvento is appended only when an
            // event was chosen, with -1 meaning none; otherwise only the device id goes to the
            // server.
            url = "https://votapp.galvatix.edu.it/index.php?r=site%2Fgetjsonbyid&IdMobile=" + androidID.toUpperCase();
            if (idEventoSelezionato != -1)
                url = url+"&idEvento="+idEventoSelezionato;


            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            urlConnection.disconnect();

            String s = sb.toString();


            JSONObject jsonObject = new JSONObject(s);
            // The response must be an object with an "elenco" array. Every element needs all ten
            // string keys, or getString throws and the catch below ends the load. Films added
            // before that point stay in listaDiFilm.
            JSONArray jsonArray = jsonObject.getJSONArray("elenco");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject film = (JSONObject) jsonArray.get(i);

                Film f = new Film(film.getString("Id"), film.getString("Titolo"), traduci(film.getString("Descrizione")), film.getString("Durata"), film.getString("Autore"), film.getString("ImageF"), film.getString("ImageC"), film.getString("Voto"), film.getString("IsFilm"), film.getString("IsVotabile"));
                listaDiFilm.add(f);

                // Receives the film and its position in the response.
                DownloadImageTask.ScaricaImmagineSfuocaEMEttiQua(f,i);
            }
            // Once every film is read, a closing entry with id "pos" and the localized
            // event-position label is appended. Its IsFilm and IsVotabile fields are "0". It is
            // added only when the whole response parsed.
            listaDiFilm.add(new Film("pos",mainActivity.getString(R.string.posizioneEvento),"","","","","","","0","0"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, network or JSON, lands here and makes the task return false.
            mancavaInternet = true;
        }

        return false;

    }


    /**
     * Text that contains "<ing>" is split on that marker. The part before the marker is used when
     * the default locale language is "it", and the part after it for any other language. For
     * example, "Ciao <ing> Hello" gives "Hello" on an English device and "Ciao" on an Italian one.
     * Text without the marker is returned unchanged.
     */
    String traduci(String testo)
    {
        String risultato;
        if (testo.contains("<ing>"))
        {

            String[] arrayStringhe= testo.split("<ing>");
            String linguaCorrente = Locale.getDefault().getLanguage(); // NOTA: questa è la lingua ATTUALMENTE impostata. Se nel codice per qualche motivo si cambia lingua con: setLocale(Locale.ENGLISH) non è detto che l'app rispetti questo cambiamento, l'app si cambia la lingua dalle impostazioni del telefono
            if(linguaCorrente.equals("it")) {//italiano
                risultato = arrayStringhe[0].trim();
            }
            else {//inglese
                risultato = arrayStringhe[1].trim();
            }

        }
        else
            risultato = testo;


        return risultato;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Runs whatever the result, so after a failure the list shows what listaDiFilm already
        // holds.
        progressDialog.dismiss();
        MySimpleAdaptor mySimpleAdaptor = new MySimpleAdaptor(mainActivity, listaDiFilm);
        listViewPrincipaleFilm.setAdapter(mySimpleAdaptor);
        mySimpleAdaptor.notifyDataSetChanged();
    }
}
