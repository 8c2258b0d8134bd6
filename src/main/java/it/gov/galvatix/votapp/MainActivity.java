/*
 * Runs the main screen: it lists the films of the selected event, lets the user switch event
 * through a number picker dialog, and unlocks voting when a typed code matches the downloaded
 * credentials. onCreate wires the views and builds the device ID. When the network check passes,
 * it also starts the fetchData, scaricaNomiEventi and scaricaCredenziali tasks. State is shared
 * with those tasks and other screens through PassData's static fields, including a reference to
 * this activity. ControllaLogin decides login from scaricaCredenziali.crede and the code saved
 * under "key_codice", and MostraLogin or Slogga apply the outcome.
 */
package it.gov.galvatix.votapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {
    TextView textTitoloEvento, textData;
    EditText boxCodice;
    ConstraintLayout frameCodice;
    ArrayList<AlertDialog> dialogs = new ArrayList<AlertDialog>();
    SharedPreferences pref;
    String SHARED_PREF = "sharedPref";
    public ProgressDialog progressDialog;
    /**
     * Set true around setText calls made from code on the code box, so the TextWatcher does not
     * rerun ControllaLogin from inside MostraLogin or Slogga.
     */
    Boolean evitaControlli = false;
    String codiceSalvato;
    ImageView imgStato;
    ImageButton calendario;
    /**
     * Time in milliseconds of the last accepted list tap and calendar tap; a new tap within 500 ms
     * of these is ignored.
     */
    long filmPremutoQuando = 0L;
    long dialogEventiApertoQuando = 0L;

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal){
        // The picker value is one shared index into PassData's parallel arrays, so inizioEventi,
        // nomiEventi, indirizziEventi, descrizioniIndirizziEventi and idEventi must all have an
        // entry at every value the picker can return.
        Date date = PassData.inizioEventi[picker.getValue()];
        // Empties the shared film list before fetchData runs again for the new selection.
        PassData.listaDiFilm.clear();
        String dataScritta = DateFormat.getDateInstance(DateFormat.LONG).format(date);

        textData.setText(dataScritta);
        textTitoloEvento.setText(PassData.nomiEventi[picker.getValue()]);
        PassData.indirizzoEventoSelezionato = PassData.indirizziEventi[picker.getValue()];
        PassData.descrizioneIndirizzoEventoSelezionato = PassData.descrizioniIndirizziEventi[picker.getValue()];
        PassData.nomeEventoSelezionato = PassData.nomiEventi[picker.getValue()];
        PassData.dataScrittaEventoSelezionato = dataScritta;
        PassData.idEventoSelezionato = PassData.idEventi[picker.getValue()];


        // The code bar may only appear for the event whose ID equals idEventoCorrente; picking any
        // other event turns the flag off.
        if (PassData.idEventoCorrente == PassData.idEventoSelezionato)
            PassData.eventoCorrenteIsSelezionato = true;
        else
            PassData.eventoCorrenteIsSelezionato = false;

        ControllaSeMostrareBarraCodice();
        // A logged-in user does not need the code box, so it is hidden even if
        // ControllaSeMostrareBarraCodice just showed it.
        if (PassData.isLogged) {
            frameCodice.setVisibility(View.GONE);
        }

        // isNetworkAvailable also records the result in PassData.mancavaInternet, which onCreate
        // and onResume read later.
        if (!isNetworkAvailable())
            noInternet();
        else {
            try{
                new fetchData().execute();

            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void showNumberPicker(Context context) {

        // Opens no dialog until event names have been loaded into PassData.nomiEInizioEventi.
        if (PassData.nomiEInizioEventi == null)
            return;
        NumberPickerDialog newFragment = new NumberPickerDialog();
        // Registers this activity as the dialog's value-change listener, whose callback is
        // onValueChange above.
        newFragment.setValueChangeListener(this);
        newFragment.show(getSupportFragmentManager(), "time picker");
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pref = getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        // Publishes this instance through PassData so other classes can reach its strings and
        // views, as ScaricaMessaggioToast does.
        PassData.mainActivity = this;

        imgStato = findViewById(R.id.stato);
        boxCodice = findViewById(R.id.edit_name);
        frameCodice = findViewById(R.id.frameCodice);

        TextView t = findViewById(R.id.credits);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCredits();
            }
        });

        textTitoloEvento = findViewById(R.id.nomeEventotxt);
        textData = findViewById(R.id.datatxt);

        textTitoloEvento.setText(PassData.nomeEventoSelezionato);
        textData.setText(PassData.dataScrittaEventoSelezionato);

        boxCodice.addTextChangedListener(new TextWatcher() {
            Calendar c = Calendar.getInstance();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips the check while the text is being set from code.
                if (evitaControlli)
                    return;
                // Every typed character runs a full login check, so the user is logged in as soon
                // as the text matches a valid code.
                ControllaLogin();
            }

            @Override
            public void afterTextChanged(Editable s) {

            };
        });

        // Both flags are reset before the network check below, which sets mancavaInternet again
        // and so decides whether the downloads start.
        PassData.mancavaInternet = false;
        PassData.avvisatoUtenteAssenzaInternet = false;

        if (!isNetworkAvailable()) {
            noInternet();
        }

        // Keeps characters 1 to 7 of the platform ID, upper-cased, behind a leading "F"; an ID
        // starting "0a1b2c3d" gives "FA1B2C3D". The ID must have at least 8 characters or
        // substring throws.
        String android_id = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        android_id = "F" + android_id.substring(1, 8).toUpperCase();
        PassData.androidID = android_id;

        TextView t2 = findViewById(R.id.idTelefonotxt);
        t2.setText(" ID: " + android_id + " ");
        // Tapping the ID opens a dialog that shows it in large centred text.
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder oAlertDialog = new AlertDialog.Builder(MainActivity.this);
                TextView tAler = new TextView(MainActivity.this);
                tAler.setText(PassData.androidID);
                tAler.setGravity(Gravity.CENTER);
                tAler.setTextSize(36);
                oAlertDialog.setCustomTitle(tAler).show();
            }
        });

        calendario = findViewById(R.id.calendarioImg);

        // The calendar button starts hidden.
        PassData.mainActivity.calendario.setVisibility(View.GONE);

        calendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignora i doppi tocchi ravvicinati
                if (Calendar.getInstance().getTimeInMillis() - dialogEventiApertoQuando < 500)
                    return;
                // Stamps the accepted tap so the next one within 500 ms is dropped.
                dialogEventiApertoQuando = Calendar.getInstance().getTimeInMillis();
                showNumberPicker(MainActivity.this);
            }
        });

        final ListView listView = findViewById(R.id.listaFilm);
        // A fresh empty list replaces the shared one on every creation, including each recreate.
        PassData.listaDiFilm = new ArrayList<Film>();
        PassData.listViewPrincipaleFilm = listView;
        PassData.mainActivity = this;


        // mancavaInternet was just set by isNetworkAvailable above; when offline, none of the
        // three tasks start and the offline dialog offers retry or settings.
        if (!PassData.mancavaInternet) {
            try{
                new fetchData().execute();
            } catch (Exception ex){
                ex.printStackTrace();
                // A failure to start fetchData is treated like missing connectivity.
                noInternet();
            }

            try{
                new scaricaNomiEventi().execute();
            } catch (Exception ex){
                ex.printStackTrace();
            }

            try{
                // The timestamp is taken before the task runs; onResume compares against it to
                // reload credentials after four days.
                PassData.ultimoAggiornamentoCredenziali = Calendar.getInstance().getTime();
                new scaricaCredenziali().execute();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if(Calendar.getInstance().getTimeInMillis()-filmPremutoQuando < 500)
                    return;

                filmPremutoQuando = Calendar.getInstance().getTimeInMillis();
                // The row whose ID is "pos" is the location row and opens a map; any other row
                // stores its star TextView in stellinaDaAggiornare and opens Activity2 for that
                // film.
                if (PassData.listaDiFilm.get(position).ID.compareTo("pos") != 0) {
                    PassData.stellinaDaAggiornare = view.findViewById(R.id.votino);
                    openActivity2(PassData.listaDiFilm.get(position));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    if (PassData.indirizzoEventoSelezionato == null)
                        return;
                    // The address is appended unencoded to a geo: query, so any installed map app
                    // can handle the intent.
                    Uri gmmIntentUri = Uri.parse("geo:?q=" + PassData.indirizzoEventoSelezionato);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    startActivity(mapIntent);
                }
            }
        });

    }// onCreate

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
        // Both flags are true only after the offline dialog's settings button was used, so coming
        // back from settings rebuilds the screen from scratch.
        if (PassData.mancavaInternet && PassData.avvisatoUtenteAssenzaInternet) {
            PassData.mancavaInternet = false;
            PassData.avvisatoUtenteAssenzaInternet = false;
            recreate();
        }

        // ricarica le credenziali dopo quattro giorni
        if (PassData.ultimoAggiornamentoCredenziali != null) {
            long difference_In_Time = Calendar.getInstance().getTime().getTime() - PassData.ultimoAggiornamentoCredenziali.getTime();
            // 1000*60*60*24*4 is 345,600,000 ms, within int range; past that, the selection is
            // reset to -1 and recreate reruns onCreate, which downloads the credentials again.
            if (difference_In_Time > 1000 * 60 * 60 * 24 * 4) {
                PassData.ultimoAggiornamentoCredenziali = Calendar.getInstance().getTime();
                PassData.idEventoSelezionato = -1;
                recreate();
            }
        }
    }

    public void ControllaLogin() {
        // Nothing can be checked until scaricaCredenziali has filled crede.
        if (scaricaCredenziali.crede == null)
            return;

        String u1 = boxCodice.getText().toString().trim();

        // An empty box falls back to the code saved by an earlier successful login.
        if (u1.length() <= 0)
            u1 = pref.getString("key_codice", "");

        Handler handler = new Handler();
        Runnable controllaBarraAllInizio = new Runnable() {
            @Override
            public void run() {
                ControllaSeMostrareBarraCodice();
            }
        };
        Runnable sloggaAllaFine = new Runnable() {
            @Override
            public void run() {
                Slogga();
                ControllaSeMostrareBarraCodice();
            }
        };

        // Converts wall-clock distance into the uptime clock: a fineDate 90 minutes away runs
        // sloggaAllaFine at uptime plus 5,400,000 ms. A date already past gives a time in the
        // past, which runs as soon as possible.
        handler.postAtTime(controllaBarraAllInizio, SystemClock.uptimeMillis() + (scaricaCredenziali.crede.inizioDate.getTime() - Calendar.getInstance().getTimeInMillis()));
        handler.postAtTime(sloggaAllaFine, SystemClock.uptimeMillis() + (scaricaCredenziali.crede.fineDate.getTime() - Calendar.getInstance().getTimeInMillis()));

        // The user is logged out unless now is strictly before fineDate.
        if (!(Calendar.getInstance().getTime().compareTo(scaricaCredenziali.crede.fineDate)<0)){
            Slogga();
            return;
        }

        // The user is logged out unless now is strictly after inizioDate.
        if (!(Calendar.getInstance().getTime().compareTo(scaricaCredenziali.crede.inizioDate)>0)){
            Slogga();
            return;
        }

        // The code must equal codice or codiceSecondario exactly; the trim above means surrounding
        // spaces are ignored.
        if (!(0 == u1.compareTo(scaricaCredenziali.crede.codice) || 0 == (u1.compareTo(scaricaCredenziali.crede.codiceSecondario)))){
            Slogga();
            return;
        }


        PassData.isLogged = true;
        // codiceImmesso is sent with each vote by ScaricaMessaggioToast.
        scaricaCredenziali.crede.codiceImmesso = u1;
        SharedPreferences pref = getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        // Saved so that an empty box can log in again on the next check, through the fallback
        // above.
        SharedPreferences.Editor spe = pref.edit();
        spe.putString("key_codice", u1);
        spe.apply();

        MostraLogin();
    }

    void ControllaSeMostrareBarraCodice(){
        // Shows the bar only for the current event, strictly inside the credential window, and
        // when codice is not "0000". Reads crede without a null check, so it must run only after
        // credentials are loaded.
        if (PassData.eventoCorrenteIsSelezionato && (Calendar.getInstance().getTime().compareTo(scaricaCredenziali.crede.fineDate)<0) && (Calendar.getInstance().getTime().compareTo(scaricaCredenziali.crede.inizioDate)>0) && !scaricaCredenziali.crede.codice.equals("0000")) {
            frameCodice.setVisibility(View.VISIBLE);
            PassData.mostraBtnRegistrazione = true;
        }
        else {
            frameCodice.setVisibility(View.GONE);
            PassData.mostraBtnRegistrazione = false;
        }
    }

    public void MostraLogin() {
        imgStato.setVisibility(ImageView.VISIBLE);
        imgStato.setImageResource(R.drawable.success);

        EditText u1 = findViewById(R.id.edit_name);
        // The guard keeps this setText from re-entering ControllaLogin through the TextWatcher.
        evitaControlli = true;
        u1.setText(codiceSalvato = pref.getString("key_codice", null));
        evitaControlli = false;
        // The box stays locked while logged in; Slogga enables it again.
        u1.setEnabled(false);

        Handler handler = new Handler();
        // Hides the code bar after 2000 ms, so the success state shows first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameCodice.setVisibility(View.GONE);
            }
        }, 2000);
    }

    public void Slogga() {
        EditText u1 = findViewById(R.id.edit_name );
        imgStato.setVisibility(ImageView.INVISIBLE);
        // commit writes synchronously, so the saved code is already gone when the next
        // ControllaLogin looks for a fallback.
        pref.edit().remove("key_codice").commit();
        u1.setEnabled(true);
        evitaControlli = true;
        // Clears the text only when a login was active, checked before isLogged is reset below;
        // otherwise the user's partial typing stays.
        if (PassData.isLogged)
            u1.setText("");
        evitaControlli = false;
        PassData.isLogged = false;
        ControllaSeMostrareBarraCodice();
    }

    public void openActivity2(Film f){
        Intent i = new Intent(this, Activity2.class);
        PassData.filmPassato = f;
        startActivity(i);
    }

    public void openCredits(){
        Intent i = new Intent(this, ActivityCredits.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    public void noInternet(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed with back, so the user must choose settings or retry.
        alertDialogBuilder.setMessage(R.string.erroreInternet).setCancelable(
                false).setPositiveButton(R.string.apriImpostazioni ,
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        Intent dialogIntent = new Intent();
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialogIntent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(dialogIntent);
                        // Marks that the user went to settings; onResume uses this together with
                        // mancavaInternet to recreate.
                        PassData.avvisatoUtenteAssenzaInternet = true;
                }
                });

                // aggiungo un pulsante per riprovare
                alertDialogBuilder.setNeutralButton(R.string.riprova,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Recreating reruns onCreate, including the network check and the
                        // downloads.
                        recreate();
                    }
                });

                // crea l'allert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // Every offline dialog created is kept in dialogs.
                dialogs.add(alertDialog);
                alertDialog.show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // No active network, or one that is neither connected nor connecting, counts as offline.
        Boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        PassData.mancavaInternet = !isConnected;
        return isConnected;
    }

}// class
