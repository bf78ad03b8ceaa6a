package geaf.buscontrol.geafbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import geaf.buscontrol.geafbus.start.AppRunner;
import geaf.buscontrol.geafbus.start.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: the host with the stand-in servers, and steps through the app. */
@RunWith(AppRunner.class)
public abstract class AppTest {

    /**
     * A screen closes its database only when destroyed; the host's warnings about the open ones
     * would fill the output.
     */
    @Before
    public void quietCloseGuard() {
        dalvik.system.CloseGuard.setEnabled(false);
    }

    static void lingua(String lingua) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Lingua", lingua).putBoolean("PrimoAvvio", false).commit();
    }

    /** Opens the activity as the app starts it, and lets its background work finish. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Start.settle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity that the app started. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next activity that the app started, with the intent that it gave. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent intent = started();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Start.settle();
    }

    static void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Start.settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of each row of the list. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row instanceof TextView ? (TextView) row
                    : (TextView) ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the dialog's button (DialogInterface.BUTTON_...) and lets its handler run. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Start.settle();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
