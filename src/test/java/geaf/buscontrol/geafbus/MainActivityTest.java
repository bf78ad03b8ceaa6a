/*
 * Presses every button on the home screen and checks which screen each one starts, and what the
 * two nearby screens receive. The position comes from the fix that Start.gps sets, or from the
 * default point when none is set; the map's range comes from the saved preference.
 */
package geaf.buscontrol.geafbus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;

import geaf.buscontrol.geafbus.start.Start;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    /**
     * Each press takes one started intent off the queue, so every check reads the intent of its
     * own press.
     */
    private static Intent press(MainActivity home, int button) {
        click(home, button);
        return started();
    }

    @Test
    public void homeOpensEveryScreen() {
        lingua("IT");
        // The fix is set before any press; a new GPSTracker is made at each press and reads it.
        Start.gps(41.6405, 13.343);
        MainActivity home = open(MainActivity.class);
        assertEquals(CercaActivity.class.getName(), press(home, R.id.btnCerca).getComponent().getClassName());
        assertEquals(JourneyPatternActivity.class.getName(), press(home, R.id.btnLinee).getComponent().getClassName());
        assertEquals(GetCurrentLocation2.class.getName(), press(home, R.id.btnMappa).getComponent().getClassName());
        assertEquals(PreferitiActivity.class.getName(), press(home, R.id.btnPreferiti).getComponent().getClassName());
        assertEquals(ImpostazioniActivity.class.getName(), press(home, R.id.btnImpostazioni).getComponent().getClassName());
        assertEquals(InfoActivity.class.getName(), press(home, R.id.btnInfo).getComponent().getClassName());

        Intent list = press(home, R.id.btnDintorni);
        assertEquals(DintorniActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("41.6405,13.343", list.getStringExtra("coordinate"));

        // the saved Range is in kilometres, the map wants whole metres; its default is 200 m
        Intent map = press(home, R.id.btnMappaDintorni);
        assertEquals(SearchActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("41.6405,13.343", map.getStringExtra("coordinate"));
        assertEquals("200", map.getStringExtra("range"));
        // Range is read again at each press, so the change takes effect without reopening: 0.5 ×
        // 1000 gives "500".
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("Range", "0.5").commit();
        assertEquals("500", press(home, R.id.btnMappaDintorni).getStringExtra("range"));
    }

    @Test
    public void withoutPositionTheDefaultPointIsUsed() {
        lingua("ENG");
        MainActivity home = open(MainActivity.class);
        // No fix is set, so GPSTracker knows no position and the default point is passed instead.
        assertEquals("41.639089,13.342586", press(home, R.id.btnDintorni).getStringExtra("coordinate"));
    }
}
