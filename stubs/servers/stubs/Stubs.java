/*
 * Stand-in servers for what the app reaches over the network and can't be had here: the bus data
 * server (BusDataServer, http://bus-data.example on port 80) and Google's geocoding and directions
 * services (GoogleServer, https://maps.googleapis.com on port 443). Both compute every answer from
 * the request and stubs/data.json. The JVM reaches them through stubs/hosts (-Djdk.net.hosts.file).
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Stubs {

    /** The contents of stubs/data.json. */
    static final class Data {
        String citta;
        int secondiTraFermate;
        List<Stop> fermate;
        List<Line> linee;
        List<Route> percorsi;
        List<Poi> poi;
    }

    static final class Stop {
        String codice, nome, via, lalo;
    }

    static final class Line {
        String numero, descrizione;
    }

    static final class Route {
        String numero, linea, nome, descrizione;
        List<String> fermate;
        List<Double> bus;
    }

    static final class Poi {
        int id;
        String descrizione, web, telefono, indirizzo, cap, lalo;
    }

    static final Gson GSON = new Gson();
    private static boolean started;

    private Stubs() {
    }

    /** Starts both servers once per JVM, with the files that the system properties name. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Data data;
        try (Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("stubs.data")), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
        HttpServer bus = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        bus.createContext("/mobile/bus_mobile.php", new BusDataServer(data));
        bus.setExecutor(Executors.newCachedThreadPool());
        bus.start();

        char[] password = System.getProperty("stubs.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer google = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        google.setHttpsConfigurator(new HttpsConfigurator(tls));
        google.createContext("/maps/api/", new GoogleServer(data));
        google.setExecutor(Executors.newCachedThreadPool());
        google.start();
        started = true;
    }

    /** The query's parameters, URL-decoded ("+" and "%20" become spaces). */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Sends the object as JSON, or an empty body when it is null. */
    static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] body = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** "lat,lon" as two numbers. */
    static double[] latLon(String lalo) {
        String[] parts = lalo.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Great-circle distance in metres between two "lat,lon" points. */
    static double metres(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
