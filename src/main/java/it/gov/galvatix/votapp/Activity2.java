package it.gov.galvatix.votapp;

import android.os.Bundle;
import android.view.View;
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

    /**
     * The film comes from PassData.filmPassato when the activity is constructed, so it must be set
     * before launch; a null there makes onCreate throw on its first field read.
     */
    public Activity2() {
        this.film = PassData.filmPassato;
        this.finale = "";
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_2);
        // translucent status bar
        getWindow().setFlags(67108864, 67108864);
        PassData.activity2 = this;
        ImageView imageView = (ImageView) findViewById(R.id.copertina);
        TextView textView = (TextView) findViewById(R.id.Titolo);
        TextView textView2 = (TextView) findViewById(R.id.Regista);
        TextView textView3 = (TextView) findViewById(R.id.Descrizione);
        TextView textView4 = (TextView) findViewById(R.id.Descrizionelbl);
        TextView textView5 = (TextView) findViewById(R.id.Durata);
        TextView textView6 = (TextView) findViewById(R.id.Registalbl);
        TextView textView7 = (TextView) findViewById(R.id.Duratalbl);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loadingbar);
        final RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        Button button = (Button) findViewById(R.id.registratipervotare);
        // The full image is downloaded only when none is cached and urlF is not blank. A cached
        // bitmap is shown at once. With neither, image and progress bar keep their layout state.
        if (this.film.immagineF == null && this.film.urlF.trim().length() > 0) {
            this.scaricatoreImmagini = DownloadImageTask.ScaricaImmagineEMEttiQua(this.film, imageView, progressBar);
        } else if (this.film.immagineF != null) {
            imageView.setImageBitmap(this.film.immagineF);
            imageView.setVisibility(0);
            progressBar.setVisibility(8);
        }
        imageView.setClipToOutline(true);
        TextView textView8 = textView;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        stringBuilder.append(this.film.titolo);
        textView8.setText(stringBuilder.toString());
        TextView textView9 = textView2;
        textView9.setText(this.film.autore);
        textView3.setText(this.film.descrizione);
        textView5.setText(this.film.durata);
        // "0" means no vote yet. Any other value is parsed as whole stars, so a non-numeric voto
        // throws NumberFormatException.
        if (this.film.voto.compareTo("0") != 0) {
            ratingBar.setRating(Integer.valueOf(Integer.parseInt(this.film.voto)).intValue());
        } else {
            ratingBar.setRating(0.0f);
            Integer.valueOf(0);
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
                if (ratingBar.getRating() != 0.0f) {
                    // The vote is stored as a whole-number string, e.g. 3.5 stars becomes "3".
                    Activity2.this.film.voto = "" + ((int) ratingBar.getRating());
                }
                // A vote below one star is "1", and a toast is shown near the bottom, 200 px up.
                if (rating < 1.0f) {
                    Activity2.this.film.voto = "1";
                    Toast makeText = Toast.makeText(PassData.mainActivity, "Selezionare almeno una stella", 1);
                    makeText.setGravity(80, 0, 200);
                    makeText.show();
                }
                new ScaricaMessaggioToast(Activity2.this.film).execute(new Void[0]);
                PassData.stellinaDaAggiornare.setText(Activity2.this.film.voto);
            }
        });
        textView = (TextView) findViewById(R.id.Votazione);
        // Voting shows only when logged in, the film is votable and an event is selected.
        if (!PassData.isLogged || this.film.isVotabile.compareTo("0") == 0 || !PassData.eventoCorrenteIsSelezionato) {
            ratingBar.setVisibility(8);
            textView.setVisibility(8);
        }
        // isFilm "0" hides the director and duration rows and the description label; the
        // description text stays.
        if (this.film.isFilm.compareTo("0") == 0) {
            textView9.setVisibility(8);
            textView6.setVisibility(8);
            textView5.setVisibility(8);
            textView7.setVisibility(8);
            textView4.setVisibility(8);
        }
        // Hides the duration row when durata is empty.
        if (this.film.durata.length() <= 0 && this.film.durata.compareTo("00:00") != 0) {
            textView5.setVisibility(8);
            textView7.setVisibility(8);
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity2.this.finish();
                PassData.mainActivity.boxCodice.requestFocus();
            }
        });
        // When logged in the button is hidden. Otherwise it is shown only if
        // mostraBtnRegistrazione is set, else it keeps its layout visibility.
        if (PassData.isLogged) {
            button.setVisibility(8);
        } else if (PassData.mostraBtnRegistrazione) {
            button.setVisibility(0);
        }
    }

    protected void onStart() {
        super.onStart();
    }
}
