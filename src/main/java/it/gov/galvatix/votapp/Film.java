/*
 * Data for one film entry. Its text fields come from the constructor. The bitmaps, the list view
 * reference and scaricato are filled in later by other code. Flags such as isFilm and isVotabile
 * are strings, where "0" means false.
 */
package it.gov.galvatix.votapp;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.Serializable;

public class Film implements Serializable {
    public String autore;
    public String descrizione;
    public String durata;
    public String ID;
    public ImageView imageViewInLista;
    public Bitmap immagineC;
    public Bitmap immagineF;
    public Bitmap immagineSfuocata;
    public String isFilm;
    public String isVotabile;
    public boolean scaricato;
    public String titolo;
    public String urlC;
    public String urlF;
    public String voto;

    /**
     * Sets the ten string fields as given. The bitmaps and imageViewInLista start as null and
     * scaricato as false.
     */
    public Film(String id, String titolo, String descrizione, String durata, String autore, String urlF, String urlC, String voto, String isFilm, String isVotabile) {
        this.ID = id;
        this.titolo = titolo;
        this.descrizione = descrizione;
        this.durata = durata;
        this.autore = autore;
        this.urlF = urlF;
        this.urlC = urlC;
        this.voto = voto;
        this.isFilm = isFilm;
        this.isVotabile = isVotabile;
    }
}
