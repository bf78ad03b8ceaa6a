/*
 * Drives the app from a script of steps. main turns the arguments into one system property and
 * runs the run test through JUnit, and AppRunner hosts that test. run launches the launcher
 * activity, then alternates apply, which acts on the top screen, with follow. follow settles work,
 * opens each started intent as a new controller, destroys finished activities and prints the
 * screen. The stack list mirrors Android's back stack, and launch, close and the result step move
 * controllers through pause, stop, restart and resume in Android's order. settle, installScanner,
 * gps and map are public so that tests can use them too.
 */
package geaf.buscontrol.geafbus.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;

import geaf.buscontrol.geafbus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start: runs it in Robolectric from the launcher's intent, lets the splash's time pass
 * and follows every activity that the app starts, printing each screen that opens. The arguments
 * are applied in order to the screen then showing, each followed by the screen it leads to:
 * <ul>
 * <li>{@code id} clicks the view with that id; {@code id=text} types the text into it;</li>
 * <li>{@code id#n} taps row n of a list, {@code long:id#n} long-presses it;</li>
 * <li>{@code dialog:Text} clicks the dialog's button with that text, {@code dialog=text} types
 * into the dialog's field;</li>
 * <li>{@code menu:Title} picks an options menu item, {@code back} presses Back;</li>
 * <li>{@code marker:n} taps the info window of marker n on the map;</li>
 * <li>{@code result=text} answers the other app that was asked (the barcode scanner);</li>
 * <li>{@code gps=lat,lon} gives the device a known position.</li>
 * </ul>
 */
@RunWith(AppRunner.class)
public class Start {

    /**
     * Exits with 0 only when run passes, after printing each failure's trace to standard error.
     * The arguments go through a system property because JUnit creates Start itself and passes it
     * nothing.
     */
    public static void main(String[] args) {
        // Joining with newlines lets one step hold spaces or commas, as in eTCerca=via roma.
        System.setProperty("start.args", String.join("\n", args));
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the main looper until the app's background tasks and what they post are done. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Counts consecutive quiet rounds of 50 ms. A round is quiet when the pool has no active
        // or queued task and the looper has nothing due. Four quiet rounds in a row are required,
        // because a finishing task may post to the looper, or a message may start a task, between
        // checks. Any busy round resets the count to 0.
        int quiet = 0;
        while (quiet < 4) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption becomes an unchecked exception, so callers need not declare it.
                throw new IllegalStateException(e);
            }
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Puts a barcode scanner app on the device, so that the search screen can ask it. */
    public static void installScanner() throws Exception {
        // Registers an activity that answers the scan action in the default category. This is what
        // enables the search screen's scan button.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android",
                "com.google.zxing.client.android.CaptureActivity");
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, filter);
    }

    /** Gives the device a known position, as its GPS would. */
    public static void gps(double latitude, double longitude) {
        // Only the GPS provider's last known location is set; other providers are left as they
        // were.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * The order in which dialog buttons are tried when a dialog: step matches text, and listed
     * when printing.
     */
    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL};

    /**
     * Controllers of the open activities, with the bottom one first. The last entry is the screen
     * on top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * The last implicit intent the app started, kept so that a later result= step can answer it.
     */
    private Intent askedOtherApp;
    /**
     * The activity printed last, so that follow prints a screen again only when the top changes.
     */
    private Activity shown;
    /**
     * How many shown toasts have already been printed. printToasts starts from this index and
     * advances it.
     */
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        // A screen closes its database only when destroyed; the host's warnings would hide the screens.
        dalvik.system.CloseGuard.setEnabled(false);
        // The reporter is silenced as well, so unclosed-resource notices print nothing.
        dalvik.system.CloseGuard.setReporter((message, allocationSite) -> { });
        installScanner();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Finds the launcher activity the way a device would: MAIN with LAUNCHER in this package,
        // taking the first match. Its class name is set so that launch can load the class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        launcher.setClassName(pkg, RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        launch(launcher);
        follow();
        // An empty property splits into one empty step, which is skipped. With no arguments, the
        // run only launches the app and prints the first screens.
        for (String step : System.getProperty("start.args", "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            // Once the last activity has been destroyed, the rest of the steps are dropped.
            if (stack.isEmpty()) {
                System.out.println("The app has closed; '" + step + "' is not applied.");
                return;
            }
            System.out.println("> " + step);
            // Trimming ignores spaces around a step but keeps the spaces inside typed text.
            apply(step.trim());
            follow();
        }
    }

    /**
     * Throws on an empty stack. It is only called while stack holds at least one controller.
     */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Settles, opens what the app started, closes what it finished, and prints each new screen. */
    private void follow() throws Exception {
        // The splash gets up to 8 seconds of real time, counted from this call.
        long splashEnd = System.currentTimeMillis() + 8000;
        boolean printed = false;
        while (true) {
            settle();
            // printed is recomputed on every pass and ends true only if the last pass printed.
            // When no new screen appeared, for instance after a step that only opened a dialog,
            // the final branch prints the same screen again.
            printed = !stack.isEmpty() && top() != shown;
            if (printed) {
                shown = top();
                print();
            }
            boolean changed = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                changed = true;
                // An intent without a component is taken as a request to another app. The top
                // activity is paused and stopped, as if covered, until a result= step restarts and
                // resumes it.
                if (intent.getComponent() == null) {
                    // the other app comes over the screen until it answers
                    askedOtherApp = intent;
                    stack.get(stack.size() - 1).pause().stop();
                    System.out.println("  (asks another app: " + intent.getAction() + ")");
                } else {
                    launch(intent);
                }
            }
            // Walks from the top down, so removing index i leaves the lower indices valid.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    close(i, true);
                    changed = true;
                }
            }
            // The splash starts the next screen from a thread of its own after its time.
            if (!changed && !stack.isEmpty() && top().getClass().getSimpleName().equals("Intro_Activity")
                    && System.currentTimeMillis() < splashEnd) {
                Thread.sleep(200);
                changed = true;
            }
            if (!changed) {
                break;
            }
        }
        // With every activity gone there is no screen left to print, so the toasts shown while
        // closing are printed here.
        if (stack.isEmpty()) {
            printToasts();
            System.out.println("== the app has closed");
        } else if (!printed) {
            print();
        }
    }

    private void launch(Intent intent) throws Exception {
        // The class comes from the intent's component, so only explicit intents may reach launch.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        boolean belowResumed = !stack.isEmpty();
        // With CLEAR_TOP, the nearest instance of the class and everything above it are finished
        // and destroyed without resuming what lies below. A new instance then replaces them. For
        // example, with the stack [Main, Search, Detail] and a CLEAR_TOP Main intent, all three
        // are removed and a new Main is built. The screen now under it was already stopped, so it
        // is not paused again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (type.isInstance(stack.get(i).get())) {
                    while (stack.size() > i) {
                        stack.get(stack.size() - 1).get().finish();
                        close(stack.size() - 1, false);
                    }
                    belowResumed = false;
                    break;
                }
            }
        }
        // The old screen is paused before the new one is set up to resumed, and stopped after it,
        // the order Android uses.
        ActivityController<? extends Activity> below = belowResumed ? stack.get(stack.size() - 1) : null;
        if (below != null) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    /** Destroys the activity; when it was on top, the one below comes back if asked. */
    private void close(int index, boolean resumeBelow) {
        // Only the top activity needs pausing and stopping, since lower ones were stopped when
        // they were covered. The one below is restarted and resumed between this pause and stop,
        // as on Android's Back.
        ActivityController<? extends Activity> controller = stack.remove(index);
        if (index == stack.size()) {
            controller.pause();
            // resumeBelow is false during CLEAR_TOP, so cleared screens are not briefly brought
            // back.
            if (resumeBelow && !stack.isEmpty() && !top().isFinishing()) {
                stack.get(stack.size() - 1).restart().resume();
            }
            controller.stop();
        }
        controller.destroy();
    }

    private View view(String name) {
        // The name is looked up as an id resource in the top activity's package. An unknown name
        // gives id 0, and it throws with the same message as a view missing from this screen,
        // which ends the run.
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        View view = id == 0 ? null : top().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view '" + name + "' on this screen");
        }
        return view;
    }

    private void apply(String step) {
        // Steps are matched by prefix in this order, so back and the menu:, dialog:, dialog=,
        // marker:, result= and gps= forms win over the general # and = forms. For example,
        // dialog=Casa types into a dialog, not into a view named dialog.
        if (step.equals("back")) {
            top().onBackPressed();
        } else if (step.startsWith("menu:")) {
            // A fresh menu is filled by the activity's own onCreateOptionsMenu. Every item whose
            // title matches is selected, not just the first.
            RoboMenu menu = new RoboMenu(top());
            top().onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getTitle().toString().equals(step.substring(5))) {
                    top().onOptionsItemSelected(menu.getItem(i));
                }
            }
        } else if (step.startsWith("dialog:")) {
            // Tries the top screen's dialogs in turn and, within each, the positive, negative and
            // neutral buttons. It clicks the first one whose text equals the step's text; with no
            // match it does nothing.
            for (AlertDialog dialog : dialogs()) {
                for (int which : BUTTONS) {
                    TextView button = dialog.getButton(which);
                    if (button != null && button.getText().toString().equals(step.substring(7))) {
                        button.performClick();
                        return;
                    }
                }
            }
        } else if (step.startsWith("dialog=")) {
            // Types into the first EditText of every dialog over the top screen that has one.
            for (AlertDialog dialog : dialogs()) {
                List<EditText> fields = new ArrayList<EditText>();
                collect(dialog.getWindow().getDecorView(), fields);
                if (!fields.isEmpty()) {
                    fields.get(0).setText(step.substring(7));
                }
            }
        } else if (step.startsWith("marker:")) {
            GoogleMap map = map(top());
            // The index follows the order of getMarkers, which print lists as [marker:n].
            map.clickInfoWindow(map.getMarkers().get(Integer.parseInt(step.substring(7))));
        } else if (step.startsWith("result=")) {
            // The activity was stopped when it asked, so it is restarted, given the answer and
            // resumed. The answer is always RESULT_OK, with the step's text as SCAN_RESULT.
            stack.get(stack.size() - 1).restart();
            shadowOf(top()).receiveResult(askedOtherApp, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", step.substring(7)));
            stack.get(stack.size() - 1).resume();
        } else if (step.startsWith("gps=")) {
            // For example, gps=45.0,9.0 splits at the comma into latitude 45.0 and longitude 9.0.
            String[] latLon = step.substring(4).split(",");
            gps(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
        } else if (step.contains("#")) {
            boolean longPress = step.startsWith("long:");
            // For example, long:lVCerca#2 drops the long: part and splits at # into the list
            // lVCerca and row 2.
            String[] listAndRow = step.substring(longPress ? 5 : 0).split("#");
            AbsListView list = (AbsListView) view(listAndRow[0]);
            int row = Integer.parseInt(listAndRow[1]);
            // The row view is built fresh from the adapter, so rows that are not laid out on
            // screen can also be tapped.
            View rowView = list.getAdapter().getView(row, null, list);
            long id = list.getAdapter().getItemId(row);
            if (longPress) {
                // A long press calls the listener directly, while a tap goes through
                // performItemClick.
                list.getOnItemLongClickListener().onItemLongClick(list, rowView, row, id);
            } else {
                list.performItemClick(rowView, row, id);
            }
        } else if (step.contains("=")) {
            // Splits at the first =, so the typed text may itself contain =.
            TextView field = (TextView) view(step.substring(0, step.indexOf('=')));
            field.setText(step.substring(step.indexOf('=') + 1));
        } else {
            // Any other step is taken as the name of a view to click.
            view(step).performClick();
        }
    }

    /** The dialogs showing over the screen on top. */
    private List<AlertDialog> dialogs() {
        List<AlertDialog> dialogs = new ArrayList<AlertDialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // Unwraps ContextWrapper layers until it reaches an Activity or a plain context. A
            // dialog built on a themed wrapper therefore still counts as belonging to the top
            // screen.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Dialogs of lower screens, hidden dialogs and dialogs that are not AlertDialogs are
            // left out.
            if (dialog.isShowing() && dialog instanceof AlertDialog && owner == top()) {
                dialogs.add((AlertDialog) dialog);
            }
        }
        return dialogs;
    }

    private static void collect(View view, List<EditText> fields) {
        // Visits views depth-first in child order, so fields.get(0) is the first EditText in
        // layout order.
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /** The map that the activity shows, or null. */
    public static GoogleMap map(Activity activity) {
        // Support-library activities keep the map in the support fragment manager, and others in
        // the platform one. Both look up R.id.map, and any other fragment found there gives null.
        if (activity instanceof FragmentActivity) {
            Object fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map);
            return fragment instanceof SupportMapFragment ? ((SupportMapFragment) fragment).getMap() : null;
        }
        Object fragment = activity.getFragmentManager().findFragmentById(R.id.map);
        return fragment instanceof MapFragment ? ((MapFragment) fragment).getMap() : null;
    }

    private void print() {
        Activity activity = top();
        System.out.println("== " + activity.getClass().getSimpleName());
        // Printing starts from the content view, so only the activity's own layout is shown.
        printView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        GoogleMap map = map(activity);
        if (map != null) {
            // The camera is checked for null before its target and zoom are printed.
            if (map.getCamera() != null) {
                System.out.println("  map centred on " + map.getCamera().target + ", zoom " + map.getCamera().zoom);
            }
            for (CircleOptions circle : map.getCircles()) {
                System.out.println("  circle around " + circle.getCenter() + ", radius " + circle.getRadius() + " m");
            }
            for (int i = 0; i < map.getMarkers().size(); i++) {
                Marker marker = map.getMarkers().get(i);
                // [marker:n] is the index that a marker: step uses.
                System.out.println("  [marker:" + i + "] " + marker.getTitle() + " at " + marker.getPosition()
                        + (marker.isInfoWindowShown() ? " (info window open)" : ""));
            }
        }
        for (AlertDialog dialog : dialogs()) {
            StringBuilder line = new StringBuilder("  dialog: " + shadowOf(dialog).getTitle()
                    + " | " + oneLine(shadowOf(dialog).getMessage()));
            for (int which : BUTTONS) {
                TextView button = dialog.getButton(which);
                // Only visible buttons are listed, each in the form a dialog: step takes.
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    line.append(" [dialog:").append(button.getText()).append(']');
                }
            }
            List<EditText> fields = new ArrayList<EditText>();
            collect(dialog.getWindow().getDecorView(), fields);
            // [dialog=text] is added when the dialog has a field to type into.
            System.out.println(line + (fields.isEmpty() ? "" : " [dialog=text]"));
        }
        printToasts();
    }

    private void printToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // Reads the toast's text from its shadow by reflection. String.valueOf turns a toast
            // without text into "null".
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            System.out.println("  toast: " + oneLine(String.valueOf(text)));
        }
    }

    private static String oneLine(CharSequence text) {
        // Trims the text, then replaces each run of line breaks, with the spaces around it, by " /
        // ". For example, "Linea : 2\r\nCircolare del Cimitero" becomes "Linea : 2 / Circolare del
        // Cimitero".
        return text.toString().trim().replaceAll("\\s*[\\r\\n]+\\s*", " / ");
    }

    private static String name(View view) {
        // A view without an id gets no label. Any other view gets its id's entry name in brackets,
        // the name a step uses.
        return view.getId() == View.NO_ID ? "" : "[" + view.getResources().getResourceEntryName(view.getId()) + "] ";
    }

    /** The texts and images of a list row, on one line. */
    private static String rowText(View view) {
        // A text view gives its text, and an image gives its drawable's resource name in
        // parentheses, or nothing when the drawable has no resource. A group joins its children's
        // parts with spaces, so a row holding an ImageView and a TextView gives "(name) text".
        if (view instanceof TextView) {
            return oneLine(((TextView) view).getText());
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            return image == 0 ? "" : "(" + view.getResources().getResourceEntryName(image) + ")";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text.length() > 0 ? " " : "").append(rowText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString().trim();
    }

    private static void printView(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Prints every adapter row, not only the visible ones, each labelled id#i as a tap step
        // expects. A list without an id uses "row ", and a list without an adapter prints nothing.
        if (view instanceof AbsListView) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                String id = view.getId() == View.NO_ID ? "row " : view.getResources().getResourceEntryName(view.getId()) + "#";
                System.out.println("  [" + id + i + "] " + rowText(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof EditText) {
            System.out.println("  " + name(view) + "field: " + ((EditText) view).getText()
                    + " (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView) {
            // Text views with empty text are left out.
            if (((TextView) view).getText().length() > 0) {
                System.out.println("  " + name(view) + oneLine(((TextView) view).getText()));
            }
        } else if (view instanceof ImageButton) {
            // An image button is shown by its content description, since it has no text of its
            // own.
            System.out.println("  " + name(view) + "image button " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printView(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
