/*
 * Shows the detail screen for the film held in PassData.filmPassato. It fills the title, director,
 * description and duration views, and shows the cover from the cached bitmap or starts a download
 * for it. A logged-in user can vote with a star bar. Shared login and event flags in PassData, and
 * the film's own "0"/non-"0" string flags, decide which rows and the register button are visible.
 * Each vote change updates film.voto, is sent through ScaricaMessaggioToast and is copied into
 * PassData.stellinaDaAggiornare.
 */
package it.gov.galvatix.votapp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Activity2 extends AppCompatActivity {
    DownloadImageTask scaricatoreImmagini;
    Film film;
    String finale;

    public Activity2() {
        // The film is read when the activity object is built, before onCreate, so
        // PassData.filmPassato must already be set by whoever starts this screen.
        this.film = PassData.filmPassato;
        this.finale = "";
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Publishes this instance in the shared PassData.activity2 as soon as the layout is set.
        PassData.activity2 = this;
        ImageView imageView = findViewById(R.id.copertina);
        TextView titolo = findViewById(R.id.Titolo);
        TextView regista = findViewById(R.id.Regista);
        TextView descrizione = findViewById(R.id.Descrizione);
        TextView descrizioneLbl = findViewById(R.id.Descrizionelbl);
        TextView durata = findViewById(R.id.Durata);
        TextView registaLbl = findViewById(R.id.Registalbl);
        TextView durataLbl = findViewById(R.id.Duratalbl);
        final ProgressBar progressBar = findViewById(R.id.loadingbar);
        final RatingBar ratingBar = findViewById(R.id.ratingBar);
        Button button = findViewById(R.id.registratipervotare);
        // A cached bitmap is reused, and a download starts only when none is cached and urlF is
        // not blank. With no bitmap and a blank URL neither branch runs, and the image and
        // progress bar keep their layout visibility.
        if (this.film.immagineF == null && this.film.urlF.trim().length() > 0) {
            this.scaricatoreImmagini = DownloadImageTask.ScaricaImmagineEMEttiQua(this.film, imageView, progressBar);
        } else if (this.film.immagineF != null) {
            imageView.setImageBitmap(this.film.immagineF);
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        imageView.setClipToOutline(true);
        titolo.setText(this.film.titolo);
        regista.setText(this.film.autore);
        descrizione.setText(this.film.descrizione);
        durata.setText(this.film.durata);
        // "0" means no vote yet; any other value must be an integer string, since Integer.parseInt
        // throws on anything else.
        if (this.film.voto.compareTo("0") != 0) {
            ratingBar.setRating(Integer.parseInt(this.film.voto));
        } else {
            ratingBar.setRating(0.0f);
        }
        // Every change is sent through ScaricaMessaggioToast and mirrored in
        // PassData.stellinaDaAggiornare. Ratings below one star are raised to one without calling
        // this listener again, so the vote is sent once.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar changedBar, float rating, boolean fromUser) {
                if (rating < 1.0f) {
                    changedBar.setOnRatingBarChangeListener(null);
                    changedBar.setRating(1.0f);
                    changedBar.setOnRatingBarChangeListener(this);
                }
                // The (int) cast drops the fraction, so a rating of 3.5 is stored as "3".
                if (ratingBar.getRating() != 0.0f) {
                    Activity2.this.film.voto = "" + ((int) ratingBar.getRating());
                }
                // A vote below one star is "1", and a toast is shown near the bottom, 200 px up.
                if (rating < 1.0f) {
                    Activity2.this.film.voto = "1";
                    Toast toast = Toast.makeText(PassData.mainActivity, "Selezionare almeno una stella", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
                new ScaricaMessaggioToast(Activity2.this.film).execute();
                PassData.stellinaDaAggiornare.setText(Activity2.this.film.voto);
            }
        });
        TextView votazione = findViewById(R.id.Votazione);
        // The stars and their label are hidden unless the user is logged in, the film's isVotabile
        // is not "0" and an event is selected.
        if (!PassData.isLogged || this.film.isVotabile.compareTo("0") == 0 || !PassData.eventoCorrenteIsSelezionato) {
            ratingBar.setVisibility(View.GONE);
            votazione.setVisibility(View.GONE);
        }
        // When isFilm is "0" the director, duration and description label rows are hidden, leaving
        // the title, cover and description text.
        if (this.film.isFilm.compareTo("0") == 0) {
            regista.setVisibility(View.GONE);
            registaLbl.setVisibility(View.GONE);
            durata.setVisibility(View.GONE);
            durataLbl.setVisibility(View.GONE);
            descrizioneLbl.setVisibility(View.GONE);
        }
        if (this.film.durata.length() <= 0 && this.film.durata.compareTo("00:00") != 0) {
            durata.setVisibility(View.GONE);
            durataLbl.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes this screen first, then moves focus to the code box on the main activity.
                Activity2.this.finish();
                PassData.mainActivity.boxCodice.requestFocus();
            }
        });
        // Logged-in users never see the register button; others see it only when
        // mostraBtnRegistrazione is set, and otherwise it keeps its layout visibility.
        if (PassData.isLogged) {
            button.setVisibility(View.GONE);
        } else if (PassData.mostraBtnRegistrazione) {
            button.setVisibility(View.VISIBLE);
        }
    }

    protected void onStart() {
        super.onStart();
    }
}
