/*
 * Stand-in for the bus data server (bus_mobile.php?cmd=...): every answer is computed from the
 * request and stubs/data.json. An empty body stands for "nothing" where the app's callers expect
 * null; a malformed request gets status 400.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BusDataServer implements HttpHandler {

    private final Stubs.Data data;

    BusDataServer(Stubs.Data data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            answer = answer(Stubs.query(exchange));
        } catch (RuntimeException e) {
            Stubs.send(exchange, 400, null);
            return;
        }
        Stubs.send(exchange, 200, answer);
    }

    private Object answer(Map<String, String> q) {
        switch (q.getOrDefault("cmd", "")) {
            case "LINEE":
                return lines();
            case "percorsiLinea":
                return routesOfLine(q.get("LINEA"));
            case "palinePercorso":
                return stopsOfRoute(q.get("PERCORSO"));
            case "dapalina":
            case "percorsiPalina":
                return routesThrough(q.get("PALINA"));
            case "daindirizzo":
                return stopsInStreet(q.get("VIA"));
            case "dintorni":
                return nearbyStops(q.get("latlon"), q.get("range"));
            case "dintorniFermata":
                return comingAt(q.get("codfermata"));
            case "dintornicitypoi":
                return nearbyPoi(q.get("latlon"), q.get("range"));
            default:
                throw new IllegalArgumentException("unknown command");
        }
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private Stubs.Stop stop(String code) {
        for (Stubs.Stop stop : data.fermate) {
            if (stop.codice.equals(code)) {
                return stop;
            }
        }
        return null;
    }

    /**
     * Seconds until the nearest bus behind the route's stop at index reaches it, at a fixed time
     * between stops; -1 when every bus has passed it.
     */
    private int wait(Stubs.Route route, int index) {
        double best = -1;
        for (double bus : route.bus) {
            double seconds = (index - bus) * data.secondiTraFermate;
            if (seconds >= 0 && (best < 0 || seconds < best)) {
                best = seconds;
            }
        }
        return (int) Math.round(best);
    }

    private List<Object> lines() {
        List<Object> rows = new ArrayList<Object>();
        for (Stubs.Line line : data.linee) {
            int buses = 0;
            for (Stubs.Route route : data.percorsi) {
                if (route.linea.equals(line.numero)) {
                    buses += route.bus.size();
                }
            }
            rows.add(row("numeroLinea", line.numero, "busNumero", buses, "descrizioneLinea", line.descrizione));
        }
        return rows;
    }

    private static Map<String, Object> route(Stubs.Route route) {
        return row("numeroPercorso", route.numero, "lineaPercorso", route.linea,
                "descrizionePercorso", route.descrizione);
    }

    /** The line's routes; null for an unknown line. */
    private List<Object> routesOfLine(String line) {
        List<Object> rows = new ArrayList<Object>();
        for (Stubs.Route route : data.percorsi) {
            if (route.linea.equals(line)) {
                rows.add(route(route));
            }
        }
        return rows.isEmpty() ? null : rows;
    }

    /** The routes through a stop; null for an unknown stop code. */
    private List<Object> routesThrough(String code) {
        if (stop(code) == null) {
            return null;
        }
        List<Object> rows = new ArrayList<Object>();
        for (Stubs.Route route : data.percorsi) {
            if (route.fermate.contains(code)) {
                rows.add(route(route));
            }
        }
        return rows;
    }

    private Map<String, Object> stopOnRoute(Stubs.Stop stop, Stubs.Route route, String description) {
        return row("palinaNumero", stop.codice, "palinaNome", stop.nome, "palinaDescrizione", description,
                "palinaLinea", route.linea, "palinaPercorso", route.numero, "palinaGPS", stop.lalo,
                "palinaAttesa", Integer.toString(wait(route, route.fermate.indexOf(stop.codice))));
    }

    /** The route's stops in order, described by their street; null for an unknown route. */
    private List<Object> stopsOfRoute(String number) {
        for (Stubs.Route route : data.percorsi) {
            if (route.numero.equals(number)) {
                List<Object> rows = new ArrayList<Object>();
                for (String code : route.fermate) {
                    Stubs.Stop stop = stop(code);
                    rows.add(stopOnRoute(stop, route, stop.via));
                }
                return rows;
            }
        }
        return null;
    }

    /** One row per stop of a matching street and route through it; null when no street matches. */
    private List<Object> stopsInStreet(String street) {
        String wanted = street.toLowerCase(Locale.ROOT);
        List<Object> rows = null;
        for (Stubs.Stop stop : data.fermate) {
            if (stop.via.toLowerCase(Locale.ROOT).contains(wanted)) {
                if (rows == null) {
                    rows = new ArrayList<Object>();
                }
                for (Stubs.Route route : data.percorsi) {
                    if (route.fermate.contains(stop.codice)) {
                        rows.add(stopOnRoute(stop, route, route.descrizione));
                    }
                }
            }
        }
        return rows;
    }

    /** The stops within range kilometres of latlon, nearest first. */
    private List<Object> nearbyStops(String latlon, String range) {
        double[] centre = Stubs.latLon(latlon);
        double limit = Double.parseDouble(range) * 1000;
        Map<Stubs.Stop, Double> distances = new LinkedHashMap<Stubs.Stop, Double>();
        for (Stubs.Stop stop : data.fermate) {
            double distance = Stubs.metres(centre, Stubs.latLon(stop.lalo));
            if (distance <= limit) {
                distances.put(stop, distance);
            }
        }
        List<Stubs.Stop> found = new ArrayList<Stubs.Stop>(distances.keySet());
        found.sort(Comparator.comparingDouble(distances::get));
        List<Object> rows = new ArrayList<Object>();
        for (Stubs.Stop stop : found) {
            rows.add(row("codice_fermata", stop.codice, "nome", stop.nome,
                    "distanza", Long.toString(Math.round(distances.get(stop))), "lalo", stop.lalo));
        }
        return rows;
    }

    /** One row per route through the stop on which a bus is still to come. */
    private List<Object> comingAt(String code) {
        Stubs.Stop stop = stop(code);
        List<Object> rows = new ArrayList<Object>();
        for (Stubs.Route route : data.percorsi) {
            int index = route.fermate.indexOf(code);
            if (index >= 0 && wait(route, index) >= 0) {
                rows.add(row("codice_fermata", stop.codice, "nomefermata", stop.nome, "lalo", stop.lalo,
                        "id_percorso", route.numero, "nome_percorso", route.nome,
                        "percorso_desc", route.descrizione, "id_linea", route.linea, "codice_linea", route.linea));
            }
        }
        return rows;
    }

    /** The points of interest within range kilometres of latlon. */
    private List<Object> nearbyPoi(String latlon, String range) {
        double[] centre = Stubs.latLon(latlon);
        double limit = Double.parseDouble(range) * 1000;
        List<Object> rows = new ArrayList<Object>();
        for (Stubs.Poi poi : data.poi) {
            double distance = Stubs.metres(centre, Stubs.latLon(poi.lalo));
            if (distance <= limit) {
                rows.add(row("id", poi.id, "descrizione", poi.descrizione, "web", poi.web, "telefono", poi.telefono,
                        "indirizzo", poi.indirizzo, "citta", data.citta, "cap", poi.cap, "lalo", poi.lalo,
                        "distanza", Long.toString(Math.round(distance))));
            }
        }
        return rows;
    }
}
