/*
 * Exercises the client calls and the favourites table that the screens rest on, with no screen
 * open, against the servers the tests run under AppRunner, and checks the list-height helper. Each
 * test pins both the data a call returns and the result that marks an unknown key, which is null
 * for some calls and an empty list for others. A change to a client, to the server data or to the
 * table's columns shows up here before it shows up on a screen.
 */
package geaf.buscontrol.geafbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import DBObjects.DbAdapter;
import Utility.Utility_2;

import java.util.ArrayList;
import java.util.List;

import jsonObjects.JsonObjects;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The calls that the screens rest on, against the stand-in servers, and the favourites' table. */
public class ClientsTest extends AppTest {

    /**
     * Keeps only the wait text of each stop, in the order returned, so that a whole route can be
     * checked in one assertion.
     */
    private static List<String> waits(List<JsonObjects.JsonFermatePercorso> stops) {
        List<String> waits = new ArrayList<String>();
        for (JsonObjects.JsonFermatePercorso stop : stops) {
            waits.add(stop.palinaAttesa);
        }
        return waits;
    }

    @Test
    public void linesRoutesAndWaits() {
        List<JsonObjects.JsonLinea> lines = JsonClient.getLinee();
        // The first line tracks three buses and the second none; the header "3 bus tracked" that
        // LinesTest expects matches this data.
        assertEquals(3, lines.get(0).busNumero);
        assertEquals(0, lines.get(1).busNumero);
        assertEquals("102", JsonClient.getPercorsi("1").get(1).numeroPercorso);
        assertNull(JsonClient.getPercorsi("9"));
        // buses at the first stop and halfway to the fifth: each stop waits for the nearest behind it
        List<JsonObjects.JsonFermatePercorso> stops = JsonClient.getInfoPercorso("102");
        // Waits rise by 90 from the bus at the first stop, then start again at 45 after the second
        // bus, so the sixth stop waits 45 + 90 = 135.
        assertEquals(List.of("0", "90", "180", "270", "45", "135"), waits(stops));
        assertEquals("41.64500,13.35000", stops.get(0).palinaGPS);
        // Route 201 has no bus, so every one of its four stops carries -1 instead of a wait; an
        // unknown route gives null.
        assertEquals(List.of("-1", "-1", "-1", "-1"), waits(JsonClient.getInfoPercorso("201")));
        assertNull(JsonClient.getInfoPercorso("999"));
    }

    @Test
    public void stopCodeAndStreetSearches() {
        // A stop code finds the three routes through that stop.
        assertEquals(3, JsonClient.getDaPalina("1001").size());
        assertEquals("Circolare del Cimitero", JsonClient.getPalinaPercorsi("1007").get(0).descrizionePercorso);
        // an unknown code is null, so that the street search runs
        assertNull(JsonClient.getDaPalina("9999"));
        // The street is sent URL-encoded and in mixed case and still matches five stops; a street
        // with no stop gives null.
        List<JsonObjects.JsonFermatePercorso> street = JsonClient.getDaIndirizzo("VIA%20mazzini");
        assertEquals(5, street.size());
        assertEquals("1005", street.get(0).palinaNumero);
        assertEquals("Stazione verso Ospedale", street.get(0).palinaDescrizione);
        assertNull(JsonClient.getDaIndirizzo("Corso"));
    }

    @Test
    public void nearbyStopsPointsAndComingRoutes() {
        // The range is in kilometres and the distances come back as whole metres, nearest first:
        // 1002 at 0, then 1001 at 112.
        List<JsonObjects.JsonFermata> near = JsonClient.getDintorni("41.6405,13.343", "0.2");
        assertEquals(3, near.size());
        assertEquals("1002", near.get(0).codice_fermata);
        assertEquals("0", near.get(0).distanza);
        assertEquals("1001", near.get(1).codice_fermata);
        assertEquals("112", near.get(1).distanza);
        // A point with no stop in range gives an empty list, but an unreadable point gives null.
        assertEquals(0, JsonClient.getDintorni("45.0,9.0", "0.5").size());
        assertNull(JsonClient.getDintorni("nowhere", "0.5"));

        // Points of interest use the same "lat,lon" and kilometre range as the nearby stops.
        List<JsonObjects.JsonCitypoint> poi = JsonClient.GetExtra("41.6395,13.3428", "0.1");
        assertEquals(1, poi.size());
        assertEquals("Museo Civico", poi.get(0).descrizione);
        assertEquals("Perugia", poi.get(0).citta);

        // 1001: the bus of 101 has passed it and 201 has none, so only 102 is coming
        List<JsonObjects.JsonFermata> coming = JsonClient.getFermataLinee("1001");
        assertEquals(1, coming.size());
        assertEquals("102", coming.get(0).id_percorso);
        assertEquals("Piazza Italia", coming.get(0).nomefermata);
        // An unknown stop gives an empty list here, unlike getDaPalina, which gives null.
        assertEquals(0, JsonClient.getFermataLinee("0000").size());
    }

    @Test
    public void geocodingAndDirections() {
        // The coordinates in the geocoding answers come back as strings, as lat "41.645" shows; a
        // status of ZERO_RESULTS marks an address with no match.
        JsonObjects.JsonCitta reverse = TransitClient.getCitta(new LatLng(41.6404, 13.3431));
        assertEquals("Via Roma, Perugia", reverse.results[0].formatted_address);
        JsonObjects.JsonCitta address = TransitClient.getIndirizzoCorretto("Via Mazzini 3");
        assertEquals("OK", address.status);
        assertEquals("41.645", address.results[0].geometry.location.lat);
        assertEquals("ZERO_RESULTS", TransitClient.getIndirizzoCorretto("Piazza Nessuna").status);

        JsonObjects.JsonTragitto trip = TransitClient.getPercorso("Via Roma", "Via Mazzini");
        // Only the first leg of the first route is read; arrival minus departure must equal the
        // 171 of the duration.
        JsonObjects.JsonTragitto.legs leg = trip.routes[0].legs[0];
        assertEquals("Via Mazzini, Perugia", leg.end_address);
        assertEquals("856", leg.distance.value);
        assertEquals("171", leg.duration.value);
        assertEquals(Long.parseLong(leg.departure_time.value) + 171, Long.parseLong(leg.arrival_time.value));
        // The English variant reports NOT_FOUND for an unknown destination.
        assertEquals("NOT_FOUND", TransitClient.getPercorsoENG("Via Roma", "Corso Nessuno").status);
    }

    @Test
    public void favouritesTable() {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        long casa = db.createPreferite("Casa", "1002");
        db.createPreferite("Lavoro", "1005");
        // The update takes the row id both as a long and as text; the new name "Casa mia" is what
        // lets the filter "mia" match.
        assertTrue(db.updatePreferite(casa, Long.toString(casa), "Casa mia", "1002"));
        Cursor filtered = db.fetchContactsByFilter("mia");
        assertTrue(filtered.moveToFirst());
        assertEquals(1, filtered.getCount());
        // The column read as KEY_NOME holds the stop code "1002".
        assertEquals("1002", filtered.getString(filtered.getColumnIndex(DbAdapter.KEY_NOME)));
        assertTrue(db.deletePreferite(casa));
        // A second delete of the same id returns false, so the result tells whether a row went;
        // only "Lavoro" stays.
        assertFalse(db.deletePreferite(casa));
        assertEquals(1, db.fetchAllContacts().getCount());
    }

    @Test
    public void listHeightIsTheSumOfItsRows() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // With no adapter the helper returns before touching the params, so the 10 set here stays.
        list.setLayoutParams(new ListView.LayoutParams(100, 10));
        Utility_2.setListViewHeightBasedOnChildren(list);
        assertEquals(10, list.getLayoutParams().height);
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), R.layout.list_item,
                R.id.casella, new String[]{"a", "b", "c"}));
        Utility_2.setListViewHeightBasedOnChildren(list);
        android.view.View row = list.getAdapter().getView(0, null, list);
        // A spec of 0 means mode UNSPECIFIED, as the helper uses for height, so one row measures
        // here as it did there.
        row.measure(0, 0);
        // Three rows take two dividers, the row count minus one.
        assertEquals(3 * row.getMeasuredHeight() + 2 * list.getDividerHeight(), list.getLayoutParams().height);
        // Guards against both sides being zero, which would pass the check above without proving
        // anything.
        assertTrue(row.getMeasuredHeight() > 0);
    }
}
