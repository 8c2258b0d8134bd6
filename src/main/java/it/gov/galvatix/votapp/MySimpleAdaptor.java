/*
 * Adapts a list of Film objects to ListView rows, inflating row_layout only when no view is handed
 * back for reuse and caching its child views in a ViewHolder stored as the row's tag. The list is
 * held by reference, so each getView reads its current contents. Rows with ID "pos" show a blurred
 * map image and the selected event's address description. Rows whose isVotabile is "1" show the
 * vote and star.
 */
package it.gov.galvatix.votapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MySimpleAdaptor extends BaseAdapter {

    private final Activity context;
    private final ArrayList<Film> films;


    public MySimpleAdaptor(Activity context, ArrayList<Film> films) {
        super();
        this.context = context;
        this.films = films;
    }

    @Override
    public int getCount() {
        return films.size();
    }

    @Override
    public Object getItem(int position) {
        return films.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    static class ViewHolder {
        public TextView titolo;
        public TextView autore;
        public ImageView imageC;
        public TextView votino;
        public ImageView stella;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        ViewHolder viewHolder;

        if (convertView == null) {
            rowView = context.getLayoutInflater().inflate(
                    R.layout.row_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.titolo = rowView.findViewById(R.id.lblTitolo);
            viewHolder.autore = rowView.findViewById(R.id.lblAutore);
            viewHolder.imageC = rowView.findViewById(R.id.imageView);
            viewHolder.votino = rowView.findViewById(R.id.votino);
            viewHolder.stella = rowView.findViewById(R.id.stella);
            rowView.setTag(viewHolder);
        }
        else{
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // Cleared first, so a reused row never keeps the previous film's image.
        viewHolder.imageC.setImageBitmap(null);

        Film tempFilm = films.get(position);

        viewHolder.titolo.setText(tempFilm.titolo);
        viewHolder.autore.setText(tempFilm.autore);
        viewHolder.votino.setText(tempFilm.voto);
        // Each call points the film at the image view that now displays it.
        tempFilm.imageViewInLista = viewHolder.imageC;
        // la riga della posizione mostra la mappa sfocata
        if ((tempFilm.ID.compareTo("pos")==0) && (tempFilm.immagineSfuocata == null)) {
            Bitmap input = BitmapFactory.decodeResource(PassData.listViewPrincipaleFilm.getContext().getResources(), R.drawable.map);
            tempFilm.immagineSfuocata = BlurBuilder.blur(input);
        }

        // A film without a cached image keeps the image space but shows nothing there.
        if (tempFilm.immagineSfuocata != null) {
            viewHolder.imageC.setImageBitmap(tempFilm.immagineSfuocata);
            viewHolder.imageC.setVisibility(View.VISIBLE);
        }
        else
            viewHolder.imageC.setVisibility(View.INVISIBLE);

        if (tempFilm.isVotabile.compareTo("1") == 0) {
            viewHolder.votino.setVisibility(View.VISIBLE);
            viewHolder.stella.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.votino.setVisibility(View.INVISIBLE);
            viewHolder.stella.setVisibility(View.INVISIBLE);
        }
        // Replaces the author text set above for the location row.
        if (tempFilm.ID.compareTo("pos") == 0)
            viewHolder.autore.setText(PassData.descrizioneIndirizzoEventoSelezionato);

        return rowView;
    }
}
