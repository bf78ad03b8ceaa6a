/*
 * Tests the stop search screen, CercaActivity. Each test first calls lingua, then opens the screen
 * and acts on its views. It then asserts on the list rows, the texts, the dialogs, the toasts and
 * the intents the screen starts. The search helper types a query and clicks the search button, so
 * a test gets back a screen whose results are already in lVCerca. The expected counts and texts
 * hold only for the stops and streets the app reads during the run, such as stop 1001 and via
 * roma.
 */
package geaf.buscontrol.geafbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import geaf.buscontrol.geafbus.start.Start;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    /**
     * Opens a new CercaActivity on each call. When a test searches twice, as
     * emptyFieldAndUnknownTextAreReported does, the second result is checked on a fresh screen and
     * nothing carries over from the first.
     */
    private static CercaActivity search(String text) {
        CercaActivity cerca = open(CercaActivity.class);
        ((EditText) cerca.findViewById(R.id.eTCerca)).setText(text);
        click(cerca, R.id.buttonCerca);
        return cerca;
    }

    @Test
    public void stopCodeListsItsRoutesAndOpensTheLine() {
        lingua("IT");
        CercaActivity cerca = search("1001");
        ListView list = cerca.findViewById(R.id.lVCerca);
        assertEquals(3, list.getAdapter().getCount());
        // The row joins the line number and the route name with \r\n. The expected text must keep
        // the exact spacing, including the space before the colon.
        assertEquals("Linea : 2\r\nCircolare del Cimitero", rows(list).get(2));
        assertEquals("Percorsi passanti per la fermata: 1001", text(cerca, R.id.tvCerca));
        // Tapping a route row opens the line screen. The numLinea of the followed
        // InfoLinea_Activity must equal the tapped row's line, 2.
        tap(list, 2);
        assertEquals("2", follow(InfoLinea_Activity.class).numLinea);
    }

    @Test
    public void streetListsItsStopsAndOpensTheDetail() {
        // With ENG the header is in English. The rows still carry the labels Percorso and Linea,
        // as the expected text shows.
        lingua("ENG");
        CercaActivity cerca = search("via roma");
        ListView list = cerca.findViewById(R.id.lVCerca);
        List<String> rows = rows(list);
        // one row per stop of the street and route through it
        assertEquals(7, rows.size());
        assertEquals("Bus stop n\u00b0: 1001\r\nPercorso: Stazione verso Ospedale\r\n Linea: 1", rows.get(0));
        // The header ends in \r\n, so an exact match must include it.
        assertEquals("Available stops in via roma:\r\n", text(cerca, R.id.tvCerca));
        tap(list, 0);
        // The detail screen gets the stop code as the fermata extra and back "0". In
        // StopDetailTest that back value makes Back start MainActivity.
        Intent detail = started();
        assertEquals("1001", detail.getStringExtra("fermata"));
        assertEquals("0", detail.getStringExtra("back"));
    }

    @Test
    public void emptyFieldAndUnknownTextAreReported() {
        lingua("IT");
        // An empty query is reported as a toast. An unknown street or stop is reported in tvCerca
        // instead.
        search("");
        assertEquals("Devi inserire una fermata per effettuare la ricerca", ShadowToast.getTextOfLatestToast());
        CercaActivity cerca = search("Piazza Nessuna");
        assertEquals("Controlla bene il corretto inserimento della fermata o della via", text(cerca, R.id.tvCerca));
    }

    @Test
    public void helpShowsUntilDontShowAgain() {
        lingua("IT");
        open(CercaActivity.class);
        AlertDialog help = dialog();
        // The help dialog appears on the first open of the screen.
        assertEquals("Cerca fermate", shadowOf(help).getTitle());
        // In this dialog the positive button is the "don't show again" choice.
        press(help, DialogInterface.BUTTON_POSITIVE);
        open(CercaActivity.class);
        // The latest dialog is still the same object, which proves the second open showed no new
        // help.
        assertSame(help, dialog());
    }

    @Test
    public void scanResultFillsTheField() throws Exception {
        lingua("IT");
        // no scanner app: nothing to ask
        assertFalse(open(CercaActivity.class).findViewById(R.id.buttonScan).isEnabled());

        // Once an activity answers the scan action, the scan button is enabled. The screen is
        // built through a controller so that the test can drive its lifecycle.
        Start.installScanner();
        ActivityController<CercaActivity> controller = Robolectric.buildActivity(CercaActivity.class).setup();
        CercaActivity cerca = controller.get();
        click(cerca, R.id.buttonScan);
        ShadowActivity.IntentForResult scan = shadowOf(cerca).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // the scanner covers the screen, then answers and the screen resumes
        controller.pause().stop().restart();
        // The answer is delivered after restart and before resume, as Android does for a returning
        // caller. SCAN_RESULT ends up in the search field.
        shadowOf(cerca).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1002"));
        controller.resume();
        assertEquals("1002", text(cerca, R.id.eTCerca));
        // A cancelled scan with no data intent is reported in tvCerca, not as a toast.
        shadowOf(cerca).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Operazione annullata!", text(cerca, R.id.tvCerca));
    }

    @Test
    public void longPressOnARouteSavesTheSearchedStop() {
        lingua("IT");
        ListView list = search("1001").findViewById(R.id.lVCerca);
        // The long press is sent straight to the listener at position 0 with a null row view. The
        // dialog must name the searched stop, 1001, not the route.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog save = dialog();
        assertEquals("Vuoi aggiungere la fermata 1001 ai tuoi preferiti?", message(save));
        // In this dialog the negative button saves. The favourite is then read back from
        // PreferitiActivity, where the entry has no stop name, so its row shows null.
        press(save, DialogInterface.BUTTON_NEGATIVE);
        PreferitiActivity preferiti = open(PreferitiActivity.class);
        assertEquals("Fermata: null\nCodice Fermata: 1001", rows((ListView) preferiti.findViewById(R.id.listView1)).get(0));
    }

    @Test
    public void backAsksBeforeClosing() {
        lingua("IT");
        CercaActivity cerca = open(CercaActivity.class);
        cerca.onBackPressed();
        AlertDialog quit = dialog();
        // Back does not close the screen at once; it first asks with this dialog.
        assertEquals("Chiudere BusMobile?", message(quit));
        press(quit, DialogInterface.BUTTON_POSITIVE);
        // Only the positive answer finishes the screen.
        assertTrue(cerca.isFinishing());
    }

    @Test
    public void backWithoutALanguageClosesTheScreen() {
        // With an empty language, Back finishes CercaActivity, JourneyPatternActivity and
        // GetCurrentLocation2 at once, without any dialog.
        lingua("");
        CercaActivity cerca = open(CercaActivity.class);
        cerca.onBackPressed();
        assertTrue(cerca.isFinishing());
        JourneyPatternActivity lines = open(JourneyPatternActivity.class);
        lines.onBackPressed();
        assertTrue(lines.isFinishing());
        GetCurrentLocation2 near = open(GetCurrentLocation2.class);
        near.onBackPressed();
        assertTrue(near.isFinishing());
    }
}
