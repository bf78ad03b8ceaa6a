/*
 * Drives the favourites screen in both languages: one saved stop shows as a row, a tap starts its
 * stop detail, and a long press asks before deleting it. With nothing saved a toast says so, and
 * back goes to the home screen.
 */
package geaf.buscontrol.geafbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import DBObjects.DbAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTest {

    @Test
    public void favouritesOpenTheStopAndLongPressDeletes() {
        lingua("IT");
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        // The row is saved before the screen opens, so its first listing already shows it.
        db.createPreferite("Casa", "1002");
        PreferitiActivity preferiti = open(PreferitiActivity.class);
        ListView list = preferiti.findViewById(R.id.listView1);
        assertEquals(Arrays.asList("Fermata: Casa\nCodice Fermata: 1002"), rows(list));

        tap(list, 0);
        Intent detail = started();
        assertEquals(DettaglioFermataActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the saved stop code, not the name, and a back value of "1".
        assertEquals("1002", detail.getStringExtra("fermata"));
        assertEquals("1", detail.getStringExtra("back"));

        // The listener is called directly with no row view; only the position 0 matters.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog delete = dialog();
        assertEquals("Vuoi veramente cancellare questa fermata tra i tuoi preferiti?", message(delete));
        // The negative button is the one that deletes the row, and the screen then finishes.
        press(delete, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, db.fetchAllContacts().getCount());
        assertTrue(preferiti.isFinishing());
    }

    @Test
    public void noFavouritesToastsAndBackGoesHome() {
        lingua("ENG");
        PreferitiActivity preferiti = open(PreferitiActivity.class);
        // With English chosen both the toast and the header are in English.
        assertEquals("You don't have any Favorite Stop", ShadowToast.getTextOfLatestToast());
        assertEquals("Favourite Stops", text(preferiti, R.id.textViewFermatePreferite));
        preferiti.onBackPressed();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
