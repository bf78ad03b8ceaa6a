/*
 * Tests how the app starts. The launcher intent must lead to the splash. The splash must start the
 * language choice exactly once and finish, or, when offline, finish with a toast. The language
 * chosen must be stored, and later visits must skip the choice. The splash test waits in real
 * time, calling Start.settle so that background work and posted messages run.
 */
package geaf.buscontrol.geafbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import geaf.buscontrol.geafbus.start.Start;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsSplashThenLanguageChoice() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("geaf.buscontrol.geafbus");
        assertEquals(Intro_Activity.class.getName(), launcher.getComponent().getClassName());
        Intro_Activity splash = Robolectric.buildActivity(Intro_Activity.class, launcher).setup().get();
        // Nothing starts at once, because the splash starts the next screen only after its time
        // has passed.
        assertNull(started());
        long end = System.currentTimeMillis() + 8000;
        Intent next;
        // Polls for up to 8 seconds. Each pass runs settle, so that whatever the splash's thread
        // posts to the main looper gets handled.
        while ((next = started()) == null && System.currentTimeMillis() < end) {
            Start.settle();
        }
        assertEquals(SelezionaLingua_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // one splash thread, so the language choice starts once
        Thread.sleep(2000);
        Start.settle();
        assertNull(started());
        SelezionaLingua_Activity choice = open(SelezionaLingua_Activity.class, next);
        assertEquals("Italiano", text(choice, R.id.tv5));
    }

    @Test
    public void offlineSplashClosesWithToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the splash treats as offline. It finishes during create
        // and shows a toast in both languages.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intro_Activity splash = Robolectric.buildActivity(Intro_Activity.class).create().get();
        assertTrue(splash.isFinishing());
        assertEquals("Connessione Internet assente\nNo Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageChoiceIsStoredAndSkippedLater() {
        SelezionaLingua_Activity choice = open(SelezionaLingua_Activity.class);
        // EngButton stores ENG under Lingua, and tv5, the Italiano label, stores IT. Either choice
        // starts MainActivity.
        click(choice, R.id.EngButton);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("ENG", PreferenceManager.getDefaultSharedPreferences(choice).getString("Lingua", ""));
        click(choice, R.id.tv5);
        // Takes the intent off the queue, so the later check sees only the intent of the new
        // screen.
        started();
        assertEquals("IT", PreferenceManager.getDefaultSharedPreferences(choice).getString("Lingua", ""));

        SelezionaLingua_Activity later = open(SelezionaLingua_Activity.class);
        // When a language is already stored, the screen sets no layout, so ItButton is absent. It
        // goes straight to MainActivity.
        assertNull(later.findViewById(R.id.ItButton));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // with no content of its own, Back from home must not come back to it
        assertTrue(later.isFinishing());
    }
}
