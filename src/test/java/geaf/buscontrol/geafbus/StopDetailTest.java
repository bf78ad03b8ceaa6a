/*
 * Tests the stop detail screen, DettaglioFermataActivity. The stop helper opens it with the stop
 * code in the fermata extra and a back value that chooses where Back leads. The tests cover the
 * routes coming to a stop, its name and address, and the placeholders shown when no bus is coming.
 * They also cover saving a named favourite into the DbAdapter database and the two back values.
 */
package geaf.buscontrol.geafbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import DBObjects.DbAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StopDetailTest extends AppTest {

    private static DettaglioFermataActivity stop(String fermata, String back) {
        return open(DettaglioFermataActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DettaglioFermataActivity.class).putExtra("fermata", fermata).putExtra("back", back));
    }

    @Test
    public void detailShowsComingRoutesNameAndAddress() {
        lingua("IT");
        DettaglioFermataActivity stop = stop("1002", "1");
        ListView list = stop.findViewById(R.id.listView1);
        // Row 1, Ospedale verso Stazione, is route 102, and that is the route the tap below opens.
        assertEquals(Arrays.asList("Stazione verso Ospedale", "Ospedale verso Stazione"), rows(list));
        assertEquals("Fermata: Largo Garibaldi", text(stop, R.id.textView2));
        assertEquals("Situata in Via Roma, Perugia", text(stop, R.id.textView3));

        tap(list, 1);
        assertEquals("102", follow(DettaglioPercorsoActivity.class).numPercorso);
    }

    @Test
    public void stopWithNoBusComingShowsPlaceholders() {
        lingua("ENG");
        // Stop 1007 has no bus coming. The list shows two placeholder rows, and the header shows
        // the stop code instead of a name.
        DettaglioFermataActivity stop = stop("1007", "1");
        assertEquals(Arrays.asList("No bus arriving currently", "Refresh in progress ..."),
                rows((ListView) stop.findViewById(R.id.listView1)));
        assertEquals("Bus Stop: 1007", text(stop, R.id.textView2));
    }

    @Test
    public void addToFavouritesSavesTheNamedStop() {
        lingua("IT");
        DettaglioFermataActivity stop = stop("1002", "1");
        click(stop, R.id.imageButton1);
        AlertDialog dialog = dialog();
        assertEquals("Inserisci un nome fermata", message(dialog));
        ((EditText) shadowOf(dialog).getView()).setText("Casa");
        // In this dialog the negative button saves what was typed.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);

        DbAdapter db = new DbAdapter(stop).open();
        Cursor saved = db.fetchAllContacts();
        assertTrue(saved.moveToFirst());
        // The typed name Casa is stored in the KEY_CODICE column and the stop code 1002 in
        // KEY_NOME. The assertions depend on that layout.
        assertEquals("Casa", saved.getString(saved.getColumnIndex(DbAdapter.KEY_CODICE)));
        assertEquals("1002", saved.getString(saved.getColumnIndex(DbAdapter.KEY_NOME)));
    }

    @Test
    public void backFollowsTheBackExtra() {
        lingua("IT");
        // With back "0", Back starts MainActivity and finishes the screen.
        DettaglioFermataActivity fromSearch = stop("1001", "0");
        fromSearch.onBackPressed();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(fromSearch.isFinishing());

        // With back "1", Back only finishes the screen and starts nothing.
        DettaglioFermataActivity fromList = stop("1001", "1");
        fromList.onBackPressed();
        assertNull(started());
        assertTrue(fromList.isFinishing());
    }
}
