/*
 * Walks from the line list to a line's routes and to one route's stops, checking texts in the
 * chosen language. Also checks the toasts for an unknown line and for no network, the order of the
 * options menu and the eliminaCarattere helper. Each screen is reached with follow, so the intent
 * that the previous screen built is the one that opens it.
 */
package geaf.buscontrol.geafbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class LinesTest extends AppTest {

    @Test
    public void linesCountTrackedBusesAndLeadToRouteStops() {
        lingua("ENG");
        JourneyPatternActivity lines = open(JourneyPatternActivity.class);
        // The header counts the three tracked buses of the line data.
        assertEquals("Available lines \r\n\n3 bus tracked", text(lines, R.id.textView));
        ListView list = lines.findViewById(R.id.listView1);
        assertEquals(Arrays.asList("LINEA 1 \r\n\nStazione Ospedale", "LINEA 2 \r\n\nCircolare Cimitero"), rows(list));

        tap(list, 0);
        // follow fails unless the tap started InfoLinea_Activity, and opens it with that intent,
        // so the chosen line travels on.
        InfoLinea_Activity routes = follow(InfoLinea_Activity.class);
        assertEquals("Line 1\r\n\n Routes available", text(routes, R.id.textView));
        ListView routeList = routes.findViewById(R.id.listView_percorso);
        assertEquals(Arrays.asList("Stazione verso Ospedale", "Ospedale verso Stazione"), rows(routeList));
        tap(routeList, 1);
        // Tapping the second route opens the detail of 102, the route of that row.
        assertEquals("102", follow(DettaglioPercorsoActivity.class).numPercorso);

        // Back on the line list asks for confirmation first; only the positive button finishes the
        // screen.
        lines.onBackPressed();
        AlertDialog quit = dialog();
        assertEquals("Do you confirm?", message(quit));
        press(quit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(lines.isFinishing());
    }

    @Test
    public void unknownLineAndNoNetworkAreReported() {
        lingua("ENG");
        open(InfoLinea_Activity.class, new Intent(RuntimeEnvironment.getApplication(), InfoLinea_Activity.class)
                .putExtra("linea", "9"));
        assertEquals("No route currently in service", ShadowToast.getTextOfLatestToast());

        // The active network is removed before the list opens; this message is expected in the
        // same form even with English chosen, and the list gets no adapter.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JourneyPatternActivity lines = open(JourneyPatternActivity.class);
        assertEquals("CONNESSIONE INTERNET ASSENTE", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) lines.findViewById(R.id.listView1)).getAdapter());
    }

    @Test
    public void menuOpensInfoAndFavourites() {
        lingua("IT");
        JourneyPatternActivity lines = open(JourneyPatternActivity.class);
        // The first menu item opens the info screen and the second the favourites, so this order
        // is part of what is checked.
        RoboMenu menu = new RoboMenu(lines);
        lines.onCreateOptionsMenu(menu);
        lines.onOptionsItemSelected(menu.getItem(0));
        assertEquals(InfoActivity.class.getName(), started().getComponent().getClassName());
        lines.onOptionsItemSelected(menu.getItem(1));
        assertEquals(PreferitiActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void eliminaCarattereDropsOneCharacter() {
        // Removes the character at index 1; an index past the end gives back the string unchanged
        // rather than throwing.
        assertEquals("acd", JourneyPatternActivity.eliminaCarattere("abcd", 1));
        assertEquals("abcd", JourneyPatternActivity.eliminaCarattere("abcd", 9));
    }
}
