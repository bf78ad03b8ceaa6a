/*
 * Checks a route's stop list and its map: each stop's coloured image and wait text follow where
 * the bus is, and a tap or an info-window click starts the stop detail with the stop's code and
 * name. An unknown route gets a toast, a disabled map button and an error toast on its map.
 */
package geaf.buscontrol.geafbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;

import geaf.buscontrol.geafbus.start.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RouteTest extends AppTest {

    private static DettaglioPercorsoActivity route(String percorso) {
        return open(DettaglioPercorsoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DettaglioPercorsoActivity.class).putExtra("percorso", percorso));
    }

    /**
     * Reads the image in a row's first child and gives back the resource id it was made from, so
     * the colour is compared as an R.drawable id.
     */
    private static int image(ListView list, int row) {
        ImageView image = (ImageView) ((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(0);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void routeStopsShowColouredWaitsAndOpenTheStop() {
        lingua("IT");
        DettaglioPercorsoActivity route = route("101");
        ListView list = route.findViewById(R.id.listView_FermatePercorso);
        // the bus is between the second and the third stop
        assertEquals(6, list.getAdapter().getCount());
        // Red marks the stop the bus has passed, green the stop it is coming into, yellow the one
        // after.
        assertEquals(R.drawable.rossa, image(list, 1));
        assertEquals(R.drawable.verde, image(list, 2));
        assertEquals(R.drawable.gialla, image(list, 3));
        // A passed stop shows no wait line; the arriving stop waits 0 minutes and the next one 2.
        assertEquals("Via Roma(Piazza Italia)\r\n", rows(list).get(1));
        assertEquals("Via Roma(Largo Garibaldi)\r\n<-----IN ARRIVO----->\r\nTEMPO DI ATTESA 0 minuti", rows(list).get(2));
        assertEquals("Via Roma(Scuole Medie)\r\n\r\nTEMPO DI ATTESA 2 minuti", rows(list).get(3));

        // Tapping the arriving stop passes its code, its name and back "1" to the detail.
        tap(list, 2);
        Intent detail = started();
        assertEquals(DettaglioFermataActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("fermata"));
        assertEquals("Largo Garibaldi", detail.getStringExtra("nomefermata"));
        assertEquals("1", detail.getStringExtra("back"));
    }

    @Test
    public void unknownRouteToastsAndDisablesTheMap() {
        lingua("ENG");
        DettaglioPercorsoActivity route = route("999");
        assertEquals("No bus currently in service on the route", ShadowToast.getTextOfLatestToast());
        // With no bus the map button is disabled, so the route map here is opened directly.
        assertFalse(route.findViewById(R.id.button1).isEnabled());
        // the route map of an unknown route only says so
        open(MappaPercorsoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MappaPercorsoActivity.class)
                .putExtra("percorso", "999"));
        assertEquals("Si \u00e8 verificato un errore sulle fermate", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeMapShowsEachStopAndOpensItsDetail() {
        lingua("IT");
        click(route("102"), R.id.button1);
        MappaPercorsoActivity mappa = follow(MappaPercorsoActivity.class);
        GoogleMap map = Start.map(mappa);
        // One marker for each of the six stops of route 102, each titled street, code and name.
        assertEquals(6, map.getMarkers().size());
        assertEquals("Via Mazzini-1005-Ospedale", map.getMarkers().get(0).getTitle());
        assertEquals(41.6395, map.getMarkers().get(4).getPosition().latitude, 1e-9);
        assertTrue(ShadowToast.showedToast("Percorso visualizzato correttamente"));

        // Clicking the Piazza Italia marker starts its detail with the code and name taken from
        // that marker.
        map.clickInfoWindow(map.getMarkers().get(4));
        Intent detail = started();
        assertEquals(DettaglioFermataActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("fermata"));
        assertEquals("Piazza Italia", detail.getStringExtra("nomefermata"));
        assertEquals("1", detail.getStringExtra("back"));

        // a street with a hyphen in the title
        map = Start.map(open(MappaPercorsoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MappaPercorsoActivity.class).putExtra("percorso", "201")));
        // The street's own hyphen makes four parts in the title, yet the code and name must come
        // out as 1007 and Cimitero.
        assertEquals("Strada Perugia-Ponte Valleceppi-1007-Cimitero", map.getMarkers().get(0).getTitle());
        map.clickInfoWindow(map.getMarkers().get(0));
        detail = started();
        assertEquals("1007", detail.getStringExtra("fermata"));
        assertEquals("Cimitero", detail.getStringExtra("nomefermata"));
    }
}
