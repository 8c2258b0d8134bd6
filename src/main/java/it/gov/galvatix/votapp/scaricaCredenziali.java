/*
 * Fetches the current event's details from the server and copies each JSON value into a string
 * field. It also sets PassData.idEventoCorrente and builds a static Credenziale. On the UI thread
 * it then turns the start and end strings into dates. If no event was selected yet, it makes this
 * event the selected one in PassData and updates the header views and the last list row. Finally
 * it enables the code box and calls ControllaLogin and ControllaSeMostrareBarraCodice, in that
 * order.
 */
package it.gov.galvatix.votapp;

import android.os.AsyncTask;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

import static it.gov.galvatix.votapp.PassData.*;

public class scaricaCredenziali extends AsyncTask<Void, Void, Boolean> {



    public String Id;
    public String Nome;
    public String Indirizzo;
    public String DescrizioneIndirizzo;
    public String Descrizione;
    public String Posizione;
    public String Codice;
    public String codice;
    public String codiceSecondario;
    public String codiceImmesso;
    public String fine;
    public String inizio;
    public String Visibilita;
    public String Winner;
    public String Colore;
    /**
     * Static, so it is shared by every instance. A value left by an earlier successful run
     * survives a later failed one, and onPostExecute only checks it for null.
     */
    static Credenziale crede;

    String SHARED_PREF="";
     /**
      * Collects the response across readLine calls without newlines. Being an instance field, it
      * is filled by one execution.
      */
     StringBuilder sb = new StringBuilder();
     String dataParsed="";
     String singleParsed="";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
}
    @Override
    protected Boolean doInBackground(Void... voids) {

        String address = "https://votapp.galvatix.edu.it/index.php?r=site%2Fcodiceeventooggi&facebook=true";

        try {

            URL url = new URL(address);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"),8);



            String line;
            while ((line = reader.readLine()) != null) {
                this.sb.append(line);
            }
            reader.close();
            urlConnection.disconnect();

            String s = sb.toString(); // s è il codice json

            JSONObject credenzialiJSON = new JSONObject(s);

            // Concatenating with "" turns any JSON value, numbers included, into its string form.
            // get throws JSONException for a missing key, which ends the task with false.
            codice = ""+credenzialiJSON.get("Codice");
            codiceSecondario = ""+credenzialiJSON.get("CodiceFacebook");
            fine = ""+credenzialiJSON.get("Fine");
            inizio = ""+credenzialiJSON.get("Inizio");
            Indirizzo = ""+credenzialiJSON.get("Indirizzo");
            DescrizioneIndirizzo = ""+credenzialiJSON.get("DescrizioneIndirizzo");
            Id = ""+credenzialiJSON.get("Id");
            Nome = ""+credenzialiJSON.get("Nome");
            Descrizione = ""+credenzialiJSON.get("Descrizione");
            Posizione = ""+credenzialiJSON.get("Posizione");
            Codice = ""+credenzialiJSON.get("Codice");
            Visibilita = ""+credenzialiJSON.get("Visibilita");
            Winner = ""+credenzialiJSON.get("Winner");
            Colore = ""+credenzialiJSON.get("Colore");
            // getInt needs a numeric or numeric-string Id. If it throws, the fields above are
            // already assigned but crede is not rebuilt.
            idEventoCorrente = credenzialiJSON.getInt("Id");




        } catch (MalformedURLException e) {
            e.printStackTrace();

            return false;

        } catch (IOException e) {
            e.printStackTrace();

            return false;

        } catch (JSONException e) {
            e.printStackTrace();

            return false;

        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        // Built only after every key was read, which is why success returns true only here.
        crede = new Credenziale(codice,codiceSecondario,fine,inizio,Nome,Descrizione,Posizione,Visibilita,Winner,Colore,Id,Indirizzo,DescrizioneIndirizzo);
        return true;

    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (crede == null) return;
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date DataInizio = Calendar.getInstance().getTime();
        Date DataFine  = Calendar.getInstance().getTime();
        try {
            // Parses the static Credenziale.inizio and fine strings with the pattern yyyy-MM-dd
            // HH:mm:ss. When a parse fails, that value keeps the current time. If only the end
            // fails, the start is parsed and the end is now.
            DataInizio = simpleDateFormat.parse(Credenziale.inizio);
            DataFine = simpleDateFormat.parse(Credenziale.fine);

        } catch (Exception e) {
            System.out.println(" error" + e);
        }
        Credenziale.inizioDate = DataInizio;
        Credenziale.fineDate = DataFine;

        // After this block idEventoSelezionato holds this event's id, so later runs skip it and
        // the films request sends that id.
        if (idEventoSelezionato == -1) { //se non ho una evento selezionato (cioè non ho selezionato un concorso che non è "quello del momento")
            // The start day is written as a LONG date in the default locale.
            String dataScritta = DateFormat.getDateInstance(DateFormat.LONG).format(DataInizio);
            mainActivity.textData.setText(dataScritta);
            mainActivity.textTitoloEvento.setText(crede.Nome);

            nomeEventoSelezionato = crede.Nome;
            dataScrittaEventoSelezionato = dataScritta;
            indirizzoEventoSelezionato = crede.Indirizzo;
            descrizioneIndirizzoEventoSelezionato = crede.DescrizioneIndirizzo;
            idEventoSelezionato = Integer.parseInt(crede.Id);
            eventoCorrenteIsSelezionato = true;

            // The check only runs when the list has rows and its last row is on screen. The last
            // visible child is then updated directly, so that row's lblAutore shows the address
            // description.
            if (listViewPrincipaleFilm.getCount() > 0 ) {
                if (listViewPrincipaleFilm.getLastVisiblePosition() == listViewPrincipaleFilm.getCount() - 1) {
                    // l'ultima riga visibile è l'ultimo figlio della lista
                    ((TextView)listViewPrincipaleFilm.getChildAt(listViewPrincipaleFilm.getChildCount()-1).findViewById(R.id.lblAutore)).setText(descrizioneIndirizzoEventoSelezionato);
                }
            }
        }



        // The code box is enabled only once crede exists, since the early return above skips it
        // otherwise.
        mainActivity.boxCodice.setEnabled(true);


       mainActivity.ControllaLogin();
       mainActivity.ControllaSeMostrareBarraCodice();

    }

}
