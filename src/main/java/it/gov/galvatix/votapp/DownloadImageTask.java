/*
 * Downloads one image in the background and hands the decoded bitmap, or a failure, to a Listener
 * on the main thread. doInBackground fetches and decodes the first URL, and onPostExecute picks
 * the matching callback. The two static helpers supply listeners that cache the result in Film
 * fields and update views. One stores an unblurred copy and a blurred cover for a list row; the
 * other stores the detail image shown by Activity2.
 */
package it.gov.galvatix.votapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    Listener listener;

    public interface Listener {
        void onImageDownloadFailed();

        void onImageDownloaded(Bitmap bitmap);
    }

    public DownloadImageTask(Listener listener) {
        this.listener = listener;
    }

    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is read, and try-with-resources closes the stream.
        try (InputStream in = (InputStream) new URL(urls[0]).openConnection().getContent()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        }
        // Any exception, or a stream that BitmapFactory cannot decode, ends here as null, which
        // onPostExecute reports as a failure.
        return null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the main thread, so the listeners may touch views directly.
     */
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            this.listener.onImageDownloaded(bitmap);
        } else {
            this.listener.onImageDownloadFailed();
        }
    }

    /**
     * Download failures are ignored, leaving the row's image as it was.
     */
    public static void ScaricaImmagineSfuocaEMEttiQua(final Film film, final int indexFilm) {
        new DownloadImageTask(new Listener() {
            public void onImageDownloadFailed() {
            }

            public void onImageDownloaded(Bitmap bitmap) {
                film.immagineC = bitmap.copy(bitmap.getConfig(), true);
                Bitmap sfuocata = BlurBuilder.blur(bitmap);
                film.immagineSfuocata = sfuocata;
                // only update the row if it is currently on screen
                if (PassData.listViewPrincipaleFilm.getFirstVisiblePosition() <= indexFilm && indexFilm <= PassData.listViewPrincipaleFilm.getLastVisiblePosition()) {
                    ImageView imageView = PassData.listViewPrincipaleFilm.getChildAt(indexFilm - PassData.listViewPrincipaleFilm.getFirstVisiblePosition()).findViewById(R.id.imageView);
                    imageView.setImageBitmap(sfuocata);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }).execute(film.urlC);
    }

    public static DownloadImageTask ScaricaImmagineEMEttiQua(final Film film, final ImageView imageView, final ProgressBar progressBar) {
        DownloadImageTask task = new DownloadImageTask(new Listener() {
            public void onImageDownloadFailed() {
            }

            public void onImageDownloaded(Bitmap bitmap) {
                // Caching in immagineF lets Activity2 show the image on a later visit without
                // downloading again.
                film.immagineF = bitmap;
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
        // The task is returned so the caller can keep a reference; Activity2 stores it in
        // scaricatoreImmagini.
        task.execute(film.urlF);
        return task;
    }
}
