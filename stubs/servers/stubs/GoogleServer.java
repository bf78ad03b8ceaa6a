/*
 * Stand-in for Google's geocoding and directions web services (maps/api/geocode/json and
 * maps/api/directions/json): addresses are the streets of stubs/data.json, placed at their first
 * stop; a trip is a straight line at a fixed speed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GoogleServer implements HttpHandler {

    /** Metres per second of the trips that directions computes. */
    private static final double SPEED = 5;
    private static final String ZONE = "Europe/Rome";

    private final Stubs.Data data;

    GoogleServer(Stubs.Data data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = Stubs.query(exchange);
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/geocode/json")) {
                List<Object> results = new ArrayList<Object>();
                for (Stubs.Stop stop : q.containsKey("latlng") ? nearest(Stubs.latLon(q.get("latlng"))) : streets(q.get("address"))) {
                    results.add(result(stop));
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
                answer.put("results", results);
                Stubs.send(exchange, 200, answer);
            } else if (path.endsWith("/directions/json")) {
                Stubs.send(exchange, 200, directions(q.get("origin"), q.get("destination"), q.get("departure_time")));
            } else {
                Stubs.send(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            // Bad input gets HTTP 400 with an empty body here, while Google answers such requests
            // with a JSON body whose status is, for example, INVALID_REQUEST.
            Stubs.send(exchange, 400, null);
        }
    }

    private static Map<String, Object> location(double[] latLon) {
        Map<String, Object> location = new LinkedHashMap<String, Object>();
        location.put("lat", latLon[0]);
        location.put("lng", latLon[1]);
        return location;
    }

    private String address(Stubs.Stop stop) {
        return stop.via + ", " + data.citta;
    }

    private Map<String, Object> result(Stubs.Stop stop) {
        // Each result holds only formatted_address and geometry.location, whereas Google's
        // geocoding results also carry fields such as address_components, place_id and types.
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("formatted_address", address(stop));
        result.put("geometry", Collections.singletonMap("location", location(Stubs.latLon(stop.lalo))));
        return result;
    }

    /** The stop nearest to the point, whose street is the point's address. */
    private List<Stubs.Stop> nearest(double[] point) {
        Stubs.Stop nearest = null;
        double best = Double.MAX_VALUE;
        for (Stubs.Stop stop : data.fermate) {
            double distance = Stubs.metres(point, Stubs.latLon(stop.lalo));
            if (distance < best) {
                best = distance;
                nearest = stop;
            }
        }
        // Reverse geocoding gives one result at most here, where Google usually returns several
        // results of differing precision for a point.
        return nearest == null ? Collections.<Stubs.Stop>emptyList() : Collections.singletonList(nearest);
    }

    /** The first stop of each street that the address names or is part of. */
    private List<Stubs.Stop> streets(String address) {
        String wanted = address.trim().toLowerCase(Locale.ROOT);
        List<String> seen = new ArrayList<String>();
        List<Stubs.Stop> found = new ArrayList<Stubs.Stop>();
        for (Stubs.Stop stop : data.fermate) {
            String street = stop.via.toLowerCase(Locale.ROOT);
            if (!wanted.isEmpty() && (street.contains(wanted) || wanted.contains(street)) && !seen.contains(street)) {
                seen.add(street);
                found.add(stop);
            }
        }
        return found;
    }

    private static Map<String, Object> textAndValue(String text, Object value) {
        Map<String, Object> pair = new LinkedHashMap<String, Object>();
        pair.put("text", text);
        pair.put("value", value);
        return pair;
    }

    private static Map<String, Object> time(long seconds) {
        Map<String, Object> time = textAndValue(DateTimeFormatter.ofPattern("HH:mm")
                .format(Instant.ofEpochSecond(seconds).atZone(ZoneId.of(ZONE))), seconds);
        time.put("time_zone", ZONE);
        return time;
    }

    /** One route of one leg between the two addresses; NOT_FOUND when either is unknown. */
    private Map<String, Object> directions(String origin, String destination, String departure) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        List<Stubs.Stop> from = streets(origin);
        List<Stubs.Stop> to = streets(destination);
        if (from.isEmpty() || to.isEmpty()) {
            answer.put("status", "NOT_FOUND");
            answer.put("routes", new ArrayList<Object>());
            return answer;
        }
        double[] start = Stubs.latLon(from.get(0).lalo);
        double[] end = Stubs.latLon(to.get(0).lalo);
        long metres = Math.round(Stubs.metres(start, end));
        long seconds = Math.round(metres / SPEED);
        long leaving = departure == null ? Instant.now().getEpochSecond() : Long.parseLong(departure);

        Map<String, Object> leg = new LinkedHashMap<String, Object>();
        leg.put("start_address", address(from.get(0)));
        leg.put("end_address", address(to.get(0)));
        leg.put("start_location", location(start));
        leg.put("end_location", location(end));
        leg.put("distance", textAndValue(metres + " m", metres));
        leg.put("duration", textAndValue((seconds + 59) / 60 + " min", seconds));
        leg.put("departure_time", time(leaving));
        leg.put("arrival_time", time(leaving + seconds));
        answer.put("status", "OK");
        // The leg has no steps and the route has no overview_polyline or bounds, all of which
        // Google's directions include.
        answer.put("routes", Collections.singletonList(Collections.singletonMap("legs", Collections.singletonList(leg))));
        return answer;
    }
}
