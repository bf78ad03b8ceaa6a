/*
 * Covers the screens that find stops around a position: the stops-near-me map reached from home,
 * its range buttons and marker clicks, and what it does with no fix or on a first visit. Also
 * covers all three map screens when map services are missing, the nearby list with its stop
 * detail, and the nearby map opened with a given point and range. Positions come from Start.gps
 * and each map is read back through Start.map.
 */
package geaf.buscontrol.geafbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import geaf.buscontrol.geafbus.start.Start;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NearbyTest extends AppTest {

    /**
     * Goes through the home button as a user would; follow fails unless that press started the map
     * screen.
     */
    private static GetCurrentLocation2 stopsNearMe() {
        click(open(MainActivity.class), R.id.btnMappa);
        return follow(GetCurrentLocation2.class);
    }

    @Test
    public void stopsNearMeCountsTheStopsOfEachRange() {
        lingua("IT");
        Start.gps(41.6405, 13.343);
        GetCurrentLocation2 near = stopsNearMe();
        GoogleMap map = Start.map(near);
        assertEquals(41.6405, map.getCamera().target.latitude, 1e-9);
        // The circle's 200 comes from the saved Range of 0.2 kilometres.
        assertEquals(200, map.getCircles().get(0).getRadius(), 1e-9);
        // you are here, then the three stops within the saved 200 m
        assertEquals("Ti trovi qui", map.getMarkers().get(0).getTitle());
        assertEquals("Largo Garibaldi-1002", map.getMarkers().get(1).getTitle());
        // Four markers: your own first, then one for each of the three stops.
        assertEquals(4, map.getMarkers().size());
        assertEquals("Sono state trovate 3 fermate nell'arco di 200.0 metri", ShadowToast.getTextOfLatestToast());

        // The 100 m button keeps one stop, so two markers stay, and it saves "0.1" as the new
        // Range; the 500 m button finds five.
        click(near, R.id.btn1);
        assertEquals(2, map.getMarkers().size());
        assertEquals(100, map.getCircles().get(0).getRadius(), 1e-9);
        assertEquals("0.1", PreferenceManager.getDefaultSharedPreferences(near).getString("Range", ""));
        click(near, R.id.btn3);
        assertEquals("Sono state trovate 5 fermate nell'arco di 500.0 metri", ShadowToast.getTextOfLatestToast());
        // your own marker opens nothing
        map.clickInfoWindow(map.getMarkers().get(0));
        // The screen also stays open.
        assertNull(started());
        assertFalse(near.isFinishing());

        // after a move, a range button searches around the new position
        Start.gps(41.645, 13.35);
        click(near, R.id.btn1);
        // The first stop marker is now the one near the new fix.
        assertEquals("Ospedale-1005", map.getMarkers().get(1).getTitle());

        // The marker title is name then code; the detail gets code 1005 with back "0", and the map
        // screen finishes.
        map.clickInfoWindow(map.getMarkers().get(1));
        Intent detail = started();
        assertEquals(DettaglioFermataActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1005", detail.getStringExtra("fermata"));
        assertEquals("0", detail.getStringExtra("back"));
        assertTrue(near.isFinishing());
    }

    @Test
    public void withoutPositionTheDefaultPointAndGpsDialogShow() {
        lingua("ENG");
        GetCurrentLocation2 near = stopsNearMe();
        // With no fix the camera sits on the default point, the GPS settings dialog opens, and two
        // stops lie within range of that point.
        assertEquals(41.639089, Start.map(near).getCamera().target.latitude, 1e-9);
        assertEquals("Impostazioni GPS", shadowOf(dialog()).getTitle());
        assertEquals("Were found 2 bus stops within 200.0 meters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welcomeShowsUntilDontShowAgain() {
        lingua("IT");
        Start.gps(41.6405, 13.343);
        stopsNearMe();
        AlertDialog welcome = dialog();
        assertEquals("Benvenuto su Orbis Transit", shadowOf(welcome).getTitle());
        // The positive button on the welcome is the one that stops it from showing again.
        press(welcome, DialogInterface.BUTTON_POSITIVE);
        stopsNearMe();
        // After a second visit the latest dialog is still the same object, so no new welcome was
        // shown.
        assertEquals(welcome, dialog());
    }

    @Test
    public void withoutMapServicesTheMapScreensOnlySaySo() {
        lingua("IT");
        // The flag is static, so it is set back in finally; otherwise a failed check here would
        // leave maps missing for later tests.
        MapFragment.servicesAvailable = false;
        try {
            open(GetCurrentLocation2.class);
            assertEquals("Sorry! unable to create maps", ShadowToast.getTextOfLatestToast());
            open(MappaPercorsoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    MappaPercorsoActivity.class).putExtra("percorso", "101"));
            // The route map reports the missing map in Italian with its own message, while the
            // other two screens show the same English one.
            assertEquals("Si \u00e8 verificato un problema nella visualizzazione della mappa", ShadowToast.getTextOfLatestToast());
            open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    SearchActivity.class).putExtra("coordinate", "41.6395,13.3428").putExtra("range", "200"));
            assertEquals("Sorry! unable to create maps", ShadowToast.getTextOfLatestToast());
        } finally {
            MapFragment.servicesAvailable = true;
        }
    }

    @Test
    public void nearbyListOpensTheStopAndComesBack() {
        lingua("IT");
        DintorniActivity list = open(DintorniActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DintorniActivity.class).putExtra("coordinate", "41.6395,13.3428"));
        ListView stops = list.findViewById(R.id.listView_Paline);
        // The list row carries the code, the name and the distance, 0 from the given point.
        assertEquals(Arrays.asList(" Fermata 1001\r\nPiazza Italia\r\n Distanza in metri 0"), rows(stops));
        tap(stops, 0);
        DettaglioFermataActivity detail = follow(DettaglioFermataActivity.class);
        assertEquals("Fermata: Piazza Italia", text(detail, R.id.textView2));
        detail.onBackPressed();
        // Back from the detail only finishes it.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void nearbyMapShowsTheRangeAndItsStops() {
        lingua("IT");
        SearchActivity search = open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchActivity.class).putExtra("coordinate", "41.6395,13.3428").putExtra("range", "200"));
        GoogleMap map = Start.map(search);
        assertEquals(200, map.getCircles().get(0).getRadius(), 1e-9);
        // The nearby map zooms to 17 and marks your own position first, then each stop with its
        // code alone as title.
        assertEquals(17, map.getCamera().zoom, 0);
        assertEquals("Ti trovi qui!", map.getMarkers().get(0).getTitle());
        assertEquals("1001", map.getMarkers().get(1).getTitle());
        assertEquals(3, map.getMarkers().size());
    }
}
