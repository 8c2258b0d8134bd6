/*
 * Stand-in for the event's web server, which can't be had here. A small HTTPS server on the JDK's
 * com.sun.net.httpserver, bound on 127.0.0.1:443 for the app's two hosts (stubs/hosts maps them),
 * with the certificate of the key store that javax.net.ssl.trustStore names (keytool makes it
 * during the build). It answers the app's four calls from the events and films of
 * stubs/eventi.json, keeps the votes in memory while it runs and serves the films' images from
 * stubs/ as application/octet-stream.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EventServer {
    static final String IMMAGINI = "https://votapp.galvatix.edu.it/immagini/";

    /** The data file: "Password", the one that addvoto takes, and "eventi", each with its "film". */
    public final JSONObject dati;
    /** The stars of each vote, by IdMobile + "/" + IdFilm. */
    final Map<String, String> voti = new HashMap<>();
    final Path cartella;
    final HttpsServer https;

    /** Serves the data file and images of the folder cartella. */
    public static EventServer start(String cartella) throws Exception {
        return new EventServer(Paths.get(cartella));
    }

    EventServer(Path cartella) throws Exception {
        this.cartella = cartella;
        dati = new JSONObject(new String(Files.readAllBytes(cartella.resolve("eventi.json")), StandardCharsets.UTF_8));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore chiavi = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            chiavi.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(chiavi, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::rispondi);
        https.start();
    }

    public void stop() {
        https.stop(0);
    }

    void rispondi(HttpExchange scambio) {
        try {
            String percorso = scambio.getRequestURI().getPath();
            if (percorso.startsWith("/immagini/")) {
                invia(scambio, "application/octet-stream", Files.readAllBytes(cartella.resolve(Paths.get(percorso).getFileName())));
                return;
            }
            Map<String, String> p = parametri(scambio.getRequestURI().getRawQuery());
            String risposta;
            switch (String.valueOf(p.get("r"))) {
                case "site/codiceeventooggi":
                    JSONObject evento = new JSONObject(eventoCorrente().toString());
                    evento.remove("film");
                    risposta = evento.toString();
                    break;
                case "site/getlistaeventi":
                    risposta = listaEventi().toString();
                    break;
                case "site/getjsonbyid":
                    risposta = film(p.get("idEvento"), p.get("IdMobile")).toString();
                    break;
                case "site/addvoto":
                    invia(scambio, "text/plain; charset=utf-8", vota(p).getBytes(StandardCharsets.UTF_8));
                    return;
                default:
                    scambio.sendResponseHeaders(404, -1);
                    scambio.close();
                    return;
            }
            invia(scambio, "application/json; charset=utf-8", risposta.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                scambio.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
            scambio.close();
        }
    }

    static void invia(HttpExchange scambio, String tipo, byte[] corpo) throws Exception {
        scambio.getResponseHeaders().set("Content-Type", tipo);
        scambio.sendResponseHeaders(200, corpo.length);
        try (OutputStream out = scambio.getResponseBody()) {
            out.write(corpo);
        }
    }

    static Map<String, String> parametri(String query) {
        Map<String, String> p = new HashMap<>();
        if (query != null)
            for (String coppia : query.split("&")) {
                String[] kv = coppia.split("=", 2);
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return p;
    }

    static Date data(JSONObject evento, String campo) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(evento.getString(campo));
    }

    static boolean aperto(JSONObject evento) throws Exception {
        Date ora = new Date();
        return !ora.before(data(evento, "Inizio")) && ora.before(data(evento, "Fine"));
    }

    /** The event whose window holds now, else the last one that started. */
    JSONObject eventoCorrente() throws Exception {
        JSONArray eventi = dati.getJSONArray("eventi");
        JSONObject ultimo = null;
        for (int i = 0; i < eventi.length(); i++) {
            JSONObject evento = eventi.getJSONObject(i);
            if (aperto(evento))
                return evento;
            Date inizio = data(evento, "Inizio");
            if (inizio.before(new Date()) && (ultimo == null || inizio.after(data(ultimo, "Inizio"))))
                ultimo = evento;
        }
        return ultimo;
    }

    JSONArray listaEventi() throws Exception {
        JSONArray eventi = dati.getJSONArray("eventi"), lista = new JSONArray();
        for (int i = 0; i < eventi.length(); i++) {
            JSONObject evento = eventi.getJSONObject(i);
            lista.put(new JSONObject()
                    .put("Id", evento.getString("Id"))
                    .put("Nome", evento.getString("Nome"))
                    .put("Indirizzo", evento.getString("Indirizzo"))
                    .put("DescrizioneIndirizzo", evento.getString("DescrizioneIndirizzo"))
                    .put("Inizio", evento.getString("Inizio").substring(0, 10)));
        }
        return lista;
    }

    JSONObject evento(String id) throws Exception {
        JSONArray eventi = dati.getJSONArray("eventi");
        for (int i = 0; i < eventi.length(); i++)
            if (eventi.getJSONObject(i).getString("Id").equals(id))
                return eventi.getJSONObject(i);
        return null;
    }

    /** The films of event idEvento, of the current one without it, with idMobile's own votes. */
    JSONObject film(String idEvento, String idMobile) throws Exception {
        JSONObject evento = idEvento == null ? eventoCorrente() : evento(idEvento);
        JSONArray film = evento.getJSONArray("film"), elenco = new JSONArray();
        for (int i = 0; i < film.length(); i++) {
            JSONObject f = new JSONObject(film.getJSONObject(i).toString());
            f.put("ImageF", IMMAGINI + f.getString("Immagine"));
            f.put("ImageC", IMMAGINI + f.getString("Immagine"));
            f.put("Voto", voti.getOrDefault(idMobile + "/" + f.getString("Id"), "0"));
            elenco.put(f);
        }
        return new JSONObject().put("elenco", elenco);
    }

    /** Stores or replaces the vote of IdMobile for IdFilm, or says why it refuses it. */
    String vota(Map<String, String> p) throws Exception {
        if (!dati.getString("Password").equals(p.get("Password")))
            return "Password errata";
        JSONArray eventi = dati.getJSONArray("eventi");
        for (int i = 0; i < eventi.length(); i++) {
            JSONObject evento = eventi.getJSONObject(i);
            JSONArray film = evento.getJSONArray("film");
            for (int j = 0; j < film.length(); j++) {
                if (!film.getJSONObject(j).getString("Id").equals(p.get("IdFilm")))
                    continue;
                if (!evento.getString("Codice").equals(p.get("Codice")) && !evento.getString("CodiceFacebook").equals(p.get("Codice")))
                    return "Codice errato";
                if (!aperto(evento))
                    return "Votazione chiusa";
                if (!film.getJSONObject(j).getString("IsVotabile").equals("1"))
                    return "Film non votabile";
                int voto = Integer.parseInt(p.get("Voto"));
                if (voto < 1 || voto > 5)
                    return "Voto non valido";
                voti.put(p.get("IdMobile") + "/" + p.get("IdFilm"), String.valueOf(voto));
                return "Voto registrato";
            }
        }
        return "Film inesistente";
    }
}
