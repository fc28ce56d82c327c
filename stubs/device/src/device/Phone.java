/*
 * The phone stand-in (stubs/device): holds the app the way an Android phone does, inside
 * Robolectric. It starts the manifest's MAIN/LAUNCHER activity with the permissions the manifest
 * asks for granted and an IMEI on the TelephonyManager, follows activity starts and finishes (the
 * back stack, CLEAR_TOP, results), runs the main looper and the AsyncTasks until idle after each
 * action, and prints the screen. Intents for other apps are printed, not followed.
 * Used from inside a Robolectric-run method (SDK 35, PAUSED looper): by device.Console for a
 * person at a terminal, and by tests.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.view.menu.MenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

public class Phone {

    /** The IMEI the phone reports. */
    public static final String DEVICE_ID = "356938035643809";
    /** At most this much of the clock passes per action, for delayed tasks that fall due within it. */
    static final long CLOCK_STEP_MS = 5000;

    public static final String HELP = "commands: screen | tap ID|TEXT | type ID TEXT | pick ID TEXT | back | menu TITLE"
            + " | sms FROM BODY | push JSON|open | location LAT LNG | referrer TEXT | shot FILE.png | start | quit";

    /** What a person cannot do on this screen (no such view, not enabled, app closed). */
    static final class Refused extends IllegalArgumentException {
        Refused(String message) {
            super(message);
        }
    }

    /** One activity of the back stack, with the controller that moves it through its life. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        Activity caller;
        Intent request;
        int requestCode = -1;
        boolean paused;
        boolean stopped;
        ShadowActivity.PermissionsRequest answered;

        Entry(ActivityController<? extends Activity> controller) {
            this.controller = controller;
            this.activity = controller.get();
        }
    }

    /** A new phone finds the server replacement as its data file seeds it: each test starts there. */
    public Phone() {
        try {
            backend.Server.ensureStarted();
            backend.Server.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private final List<Entry> stack = new ArrayList<Entry>();
    private final Set<View> activityWindows = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());
    private final PausedExecutorService background = new PausedExecutorService();
    private final StringBuilder notes = new StringBuilder();
    private Application app;
    private Activity anyActivity;
    private int toastsSeen;

    /**
     * Starts the server replacement (unless one runs), sets the phone up and opens the app at its
     * launcher activity. Returns what the screen then shows.
     */
    public String start() {
        open();
        return takeNotes() + screen();
    }

    private void open() {
        try {
            backend.Server.ensureStarted();
        } catch (Exception e) {
            note("phone: server replacement not started: " + e);
        }
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(background);
        PackageManager pm = app.getPackageManager();
        try {
            // the permissions the manifest asks for, granted as a user would
            String[] asked = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                shadowOf(app).grantPermissions(asked);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(DEVICE_ID);
        shadowOf(tm).setImei(DEVICE_ID);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo ri = pm.resolveActivity(launcher, 0);
        if (ri == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        launcher.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launch(launcher, null, -1);
        idle();
    }

    /**
     * Starts the app and registers a Mobile number through the login screen as a user does: number,
     * terms, Get OTP, the OTP the server sent (as the SMS would show it), verify. Returns the screen.
     */
    public String loginAs(String mdn) {
        start();
        type("edt_phone", mdn);
        tap("chkAgree");
        tap("btn_loginwith_otp");
        String otp = app.getSharedPreferences("otp_session", Context.MODE_PRIVATE).getString("OTP", "");
        type("edit_dilog_otp", otp);
        tap("chkOtpAgree");
        tap("btn_dialog_otp");
        return screen();
    }

    /** Runs one console line; returns the notes it gave and the screen after it. */
    public String command(String line) {
        String[] w = line.trim().split("\\s+", 3);
        String cmd = w[0];
        String rest = line.trim().substring(cmd.length()).trim();
        try {
            switch (cmd) {
                case "screen":
                    break;
                case "start": // the app's icon on the launcher
                    if (activity() != null) {
                        throw new Refused("the app is open already");
                    }
                    open();
                    break;
                case "tap":
                    tap(unquote(rest));
                    break;
                case "type":
                    type(w.length > 1 ? w[1] : "", w.length > 2 ? unquote(w[2]) : "");
                    break;
                case "pick":
                    if (w.length < 3) {
                        throw new Refused("pick ID TEXT");
                    }
                    pick(w[1], unquote(w[2]));
                    break;
                case "back":
                    back();
                    break;
                case "menu":
                    menu(unquote(rest));
                    break;
                case "sms":
                    if (w.length < 3) {
                        throw new Refused("sms FROM BODY");
                    }
                    sms(w[1], unquote(w[2]));
                    break;
                case "push":
                    if (rest.isEmpty()) {
                        throw new Refused("push JSON (a push message arrives) | push open (tap the newest notification)");
                    }
                    if (rest.equals("open")) {
                        openNotification();
                    } else {
                        push(rest);
                    }
                    break;
                case "location": // the phone's GPS gets a fix
                    if (w.length < 3) {
                        throw new Refused("location LAT LNG");
                    }
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(w[1]));
                    fix.setLongitude(Double.parseDouble(w[2]));
                    fix.setTime(System.currentTimeMillis());
                    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                    note("phone: location " + w[1] + ", " + w[2]);
                    break;
                case "referrer": // the app store's install referrer broadcast
                    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", unquote(rest)));
                    note("phone: install referrer sent");
                    idle();
                    break;
                case "shot":
                    File f = shot(rest);
                    note("phone: wrote " + f.getPath());
                    break;
                default:
                    note("phone: " + HELP);
            }
        } catch (Refused e) {
            note("phone: " + e.getMessage());
        } catch (Throwable e) {
            // the app threw: show it and keep going, as far as the app still can
            note("phone: the app failed: " + e);
            for (Throwable c = e.getCause(); c != null && c != c.getCause(); c = c.getCause()) {
                note("  caused by " + c);
            }
            StackTraceElement[] at = rootCause(e).getStackTrace();
            for (int i = 0; i < Math.min(at.length, 12) && !at[i].getClassName().startsWith("device."); i++) {
                note("    at " + at[i]);
            }
        }
        return takeNotes() + screen();
    }

    // ---- what a person does ----

    /** Taps the view with this id entry name, or else the one showing this text. */
    public void tap(String idOrText) {
        View v;
        try {
            v = view(idOrText);
        } catch (Refused notShown) {
            v = rowOutOfView(idOrText, notShown);
        }
        if (!v.isEnabled()) {
            throw new Refused(idOrText + " is disabled");
        }
        for (View t = v; t != null; ) {
            ViewParent p = t.getParent();
            if (shadowOf(t).getOnTouchListener() != null && touch(t)) { // the app follows the finger itself
                break;
            }
            if (t.isClickable()) {
                t.performClick();
                break;
            }
            if (p instanceof AbsSpinner) {
                ((View) p).performClick();
                break;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(t);
                list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (!(p instanceof View)) {
                v.performClick();
                break;
            }
            t = (View) p;
        }
        idle();
    }

    /**
     * A finger on the middle of the view: down, then up. Returns whether the view took the touch;
     * one that does not leaves it to its parents. A WebView takes every touch on a phone, though
     * not under Robolectric.
     */
    private static boolean touch(View v) {
        long now = SystemClock.uptimeMillis();
        boolean taken = false;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            taken |= v.dispatchTouchEvent(e);
            e.recycle();
        }
        return taken || v instanceof WebView;
    }

    /** The row showing this text in a list of the screen, scrolled into view; else what was refused. */
    private View rowOutOfView(String text, Refused notShown) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> all = new ArrayList<View>();
            collect(windows.get(i), all);
            for (View v : all) {
                if (v instanceof AdapterView && !(v instanceof AbsSpinner)) {
                    AdapterView<?> list = (AdapterView<?>) v;
                    int at = position(list, text);
                    if (at >= 0) {
                        return scrollTo(list, at);
                    }
                }
            }
        }
        throw notShown;
    }

    /** Scrolls the list so that the row at this position is laid out, as a person's swipe does; returns it. */
    private View scrollTo(AdapterView<?> list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    /** The position of the item showing this text (the whole text, else a part of it), or -1. */
    private static int position(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int exact = 1; exact >= 0; exact--) {
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                for (String label : labels(list, i)) {
                    if (exact == 1 ? label.equalsIgnoreCase(text) : label.toLowerCase().contains(text.toLowerCase())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /** Types text into the field with this id (its text is replaced). */
    public void type(String id, String text) {
        View v = view(id);
        if (!(v instanceof TextView)) {
            throw new Refused(id + " is not a text field");
        }
        TextView field = (TextView) v;
        field.requestFocus();
        field.setText(text);
        if (field instanceof EditText) {
            ((EditText) field).setSelection(field.getText().length());
        }
        idle();
    }

    /** Chooses the item showing this text in the spinner or list with this id. */
    public void pick(String id, String text) {
        View v = view(id);
        if (!(v instanceof AdapterView)) {
            throw new Refused(id + " is not a spinner or list");
        }
        AdapterView<?> list = (AdapterView<?>) v;
        int found = position(list, text);
        if (found < 0) {
            throw new Refused("no item \"" + text + "\" in " + id);
        }
        if (list instanceof AbsSpinner) {
            list.setSelection(found);
        } else {
            list.performItemClick(scrollTo(list, found), found, list.getAdapter().getItemId(found));
        }
        idle();
    }

    /** The back key: closes an open dialog or popup, else goes back from the activity. */
    public void back() {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new Refused("the app is closed");
        }
        View top = windows.get(windows.size() - 1);
        if (windows.size() > 1) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            activity().onBackPressed();
        }
        idle();
    }

    /** Chooses the options menu item with this title (or id entry name). */
    public void menu(String title) {
        Activity a = requireActivity();
        Menu m = optionsMenu(a);
        MenuItem item = m == null ? null : findItem(m, title);
        if (item == null) {
            throw new Refused("no menu item \"" + title + "\"; menu: " + menuTitles(m));
        }
        if (!a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item) && item.getIntent() != null) {
            a.startActivity(item.getIntent());
        }
        idle();
    }

    /** An SMS arrives: the SMS_RECEIVED broadcast with its GSM PDUs, as the phone's radio gives it. */
    public void sms(String from, String body) {
        byte[][] pdus = smsPdus(from, body);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        // sent by the system (which holds BROADCAST_SMS, the permission the receiver asks of its sender)
        app.sendBroadcast(intent);
        note("phone: SMS from " + from + " (" + pdus.length + " part" + (pdus.length > 1 ? "s" : "") + ")");
        idle();
    }

    /**
     * A push message arrives: the GCM RECEIVE broadcast for the app, as Google Play services hands
     * it on, each key of the JSON object one of its data extras (a value that is not a string goes
     * as its JSON text). The services the app then starts run, and what they post is shown.
     */
    public void push(String json) {
        JSONObject data;
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            throw new Refused("push JSON: " + e.getMessage());
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = data.opt(key);
            intent.putExtra(key, value instanceof String ? (String) value : String.valueOf(value));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> before = shadowOf(nm).getAllNotifications();
        app.sendBroadcast(intent);
        note("phone: push message (" + data.length() + " data field" + (data.length() == 1 ? "" : "s") + ")");
        idle();
        runServices();
        idle();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!before.contains(n)) {
                note("phone: notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\": "
                        + oneLine(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))));
            }
        }
    }

    /** Taps the newest notification the app shows: its content intent is sent. */
    public void openNotification() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification newest = null;
        for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
            if (newest == null || sbn.getNotification().when >= newest.getNotification().when) {
                newest = sbn;
            }
        }
        if (newest == null || newest.getNotification().contentIntent == null) {
            throw new Refused("no notification to open");
        }
        Notification n = newest.getNotification();
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            nm.cancel(newest.getTag(), newest.getId());
        }
        n.contentIntent.send();
        idle();
    }

    /**
     * The services the app started: each is created and given its start command, as the system
     * does, then waited for (up to 10 s) until it stops itself, as an IntentService does after its
     * work, and destroyed.
     */
    private void runServices() {
        Intent started;
        int id = 0;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls;
            try {
                cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException | NullPointerException e) {
                note("phone: no service for " + describe(started));
                continue;
            }
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, started);
            controller.create().startCommand(0, ++id);
            long end = System.currentTimeMillis() + 10000;
            while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            controller.destroy();
        }
    }

    /** Draws the screen (activity, then its dialogs and popups) into a PNG file. */
    public File shot(String path) throws IOException {
        if (path.isEmpty()) {
            throw new Refused("shot FILE.png");
        }
        Activity a = requireActivity();
        View decor = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        if (decor.getWidth() == 0 || decor.getHeight() == 0) { // never laid out: do it by hand
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLACK);
        // a floating (dialog-like) activity shows the ones below it
        int first = stack.size() - 1;
        while (first > 0 && stack.get(first).activity.getWindow().isFloating()) {
            first--;
        }
        for (int i = Math.max(first, 0); i < stack.size(); i++) {
            drawWindow(canvas, stack.get(i).activity.getWindow().getDecorView(), w, h);
        }
        List<View> windows = windows();
        for (View root : windows.subList(1, windows.size())) {
            drawWindow(canvas, root, w, h);
        }
        File out = new File(path);
        if (out.getAbsoluteFile().getParentFile() != null) {
            out.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    // ---- what the phone shows ----

    /** The foreground activity, or null when the app has closed. */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The text of the last toast, or null. */
    public String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The view with this id entry name, else the one whose text, hint or description this is (topmost window first). */
    public View view(String idOrText) {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new Refused("the app is closed");
        }
        String key = idOrText.trim();
        if (key.isEmpty()) {
            throw new Refused("which view? give its id or its text");
        }
        for (int pass = 0; pass < 3; pass++) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                List<View> all = new ArrayList<View>();
                collect(windows.get(i), all);
                for (View v : all) {
                    if (pass == 0 ? key.equals(idName(v))
                            : pass == 1 ? key.equalsIgnoreCase(str(text(v))) || key.equalsIgnoreCase(str(hint(v)))
                                    || key.equalsIgnoreCase(str(v.getContentDescription()))
                            : str(text(v)).toLowerCase().contains(key.toLowerCase())) {
                        return v;
                    }
                }
            }
        }
        throw new Refused("nothing on the screen is \"" + idOrText + "\"");
    }

    /** The screen as text: activity, dialogs and popups with their visible views, the menu, toasts. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = activity();
        if (a == null) {
            sb.append("(the app is closed)\n");
        } else {
            sb.append("[").append(a.getClass().getSimpleName()).append("]");
            if (a.getTitle() != null && a.getTitle().length() > 0) {
                sb.append(" \"").append(a.getTitle()).append('"');
            }
            sb.append('\n');
            List<View> windows = windows();
            for (int i = 0; i < windows.size(); i++) {
                View root = windows.get(i);
                if (i > 0) {
                    sb.append(root.getClass().getSimpleName().equals("DecorView") ? "dialog:" : "popup:").append('\n');
                }
                walk(root, 1, sb);
            }
            try {
                Menu m = optionsMenu(a);
                if (m != null && m.hasVisibleItems()) {
                    sb.append("menu: ").append(menuTitles(m)).append('\n');
                }
            } catch (RuntimeException e) {
                // a menu that cannot be built off its screen is left out
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (toast() != null) {
            sb.append(toasts.size() > toastsSeen ? "toast: \"" : "last toast: \"").append(oneLine(toast())).append("\"\n");
        }
        toastsSeen = toasts.size();
        return sb.toString();
    }

    /**
     * Runs the main looper and the background tasks until nothing is left, following activity
     * starts and finishes; delayed tasks run when due within a few seconds of the clock.
     */
    public void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long budget = CLOCK_STEP_MS;
        int waits = 0;
        for (int round = 0; round < 100000; round++) {
            main.idle();
            if (background.runAll() > 0) {
                continue;
            }
            if (followActivities()) {
                continue;
            }
            Duration next = main.getNextScheduledTaskTime();
            long wait = next.isZero() ? -1 : next.toMillis() - SystemClock.uptimeMillis();
            if (wait >= 0 && budget > 0) {
                // time passes, a few seconds at most per action; what falls due runs
                wait = Math.min(Math.max(wait, 1), budget);
                main.idleFor(Duration.ofMillis(wait));
                budget -= wait;
                continue;
            }
            // threads of the app's own (image loads, timers) may still post: give them a moment
            if (waits++ < 20 && postsSoon(main, 50)) {
                continue;
            }
            break;
        }
    }

    // ---- the back stack ----

    private boolean followActivities() {
        boolean changed = false;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = anyActivity == null ? null
                    : shadowOf(anyActivity).getNextStartedActivityForResult();
            int requestCode = forResult != null && forResult.intent == started ? forResult.requestCode : -1;
            launch(started, activity(), requestCode);
            changed = true;
        }
        // a permission dialog: the user allows it
        for (Entry e : stack) {
            ShadowActivity.PermissionsRequest asked = shadowOf(e.activity).getLastRequestedPermission();
            if (asked != null && asked != e.answered) {
                e.answered = asked;
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] results = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
                e.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                changed = true;
            }
        }
        // finished activities leave the stack
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity.isFinishing() || e.activity.isDestroyed()) {
                stack.remove(i);
                end(e);
                if (e.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
                    shadowOf(e.caller).receiveResult(e.request, shadowOf(e.activity).getResultCode(),
                            shadowOf(e.activity).getResultIntent());
                }
                if (stack.isEmpty()) {
                    note("phone: the app has closed (no activity left)");
                }
                changed = true;
            }
        }
        // the one on top comes back
        if (!stack.isEmpty() && (stack.get(stack.size() - 1).paused || stack.get(stack.size() - 1).stopped)) {
            bringBack(stack.get(stack.size() - 1));
            changed = true;
        }
        return changed;
    }

    private void launch(Intent intent, Activity caller, int requestCode) {
        PackageManager pm = app.getPackageManager();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        Class<? extends Activity> cls = null;
        ActivityInfo info = null;
        if (cn != null && app.getPackageName().equals(cn.getPackageName())) {
            try {
                info = pm.getActivityInfo(cn, 0);
                cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                note("phone: no activity " + cn.getClassName() + " in the app (" + e + ")");
                return;
            }
        }
        if (cls == null) {
            note("phone: would open " + describe(intent));
            return;
        }
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                end(stack.remove(stack.size() - 1));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            int at = -1;
            for (int i = stack.size() - 1; i >= 0 && at < 0; i--) {
                if (stack.get(i).activity.getClass() == cls && !stack.get(i).activity.isFinishing()) {
                    at = i;
                }
            }
            if (at >= 0) {
                while (stack.size() > at + 1) {
                    end(stack.remove(stack.size() - 1));
                }
                Entry e = stack.get(at);
                if (singleTop) {
                    bringBack(e);
                    e.controller.newIntent(intent);
                    return;
                }
                end(stack.remove(at));
            }
        } else if (singleTop && activity() != null && activity().getClass() == cls) {
            stack.get(stack.size() - 1).controller.newIntent(intent);
            return;
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.paused) {
            below.controller.pause();
            below.paused = true;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        try {
            controller.setup();
        } finally {
            // its window is an activity's, even when it failed half-way through starting
            if (controller.get().getWindow() != null && controller.get().getWindow().peekDecorView() != null) {
                activityWindows.add(controller.get().getWindow().peekDecorView());
            }
        }
        Entry e = new Entry(controller);
        e.caller = caller;
        e.request = intent;
        e.requestCode = requestCode;
        stack.add(e);
        anyActivity = e.activity;
        if (below != null && !below.stopped && !e.activity.getWindow().isFloating()) {
            below.controller.stop();
            below.stopped = true;
        }
        // an activity declared noHistory leaves the stack once the user has gone on from it
        if (below != null && (activityFlags(below.activity) & ActivityInfo.FLAG_NO_HISTORY) != 0) {
            stack.remove(below);
            end(below);
        }
    }

    private int activityFlags(Activity a) {
        try {
            return app.getPackageManager().getActivityInfo(a.getComponentName(), 0).flags;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void bringBack(Entry e) {
        if (e.stopped) {
            e.controller.restart();
            e.stopped = false;
        }
        if (e.paused) {
            e.controller.resume();
            e.paused = false;
        }
    }

    private void end(Entry e) {
        if (e.activity.isDestroyed()) {
            return;
        }
        if (!e.activity.isFinishing()) {
            e.activity.finish();
        }
        if (!e.paused) {
            e.controller.pause();
            e.paused = true;
        }
        if (!e.stopped) {
            e.controller.stop();
            e.stopped = true;
        }
        e.controller.destroy();
    }

    private Activity requireActivity() {
        Activity a = activity();
        if (a == null) {
            throw new Refused("the app is closed");
        }
        return a;
    }

    // ---- windows and views ----

    /** The foreground activity's window, then its open dialogs and popups, bottom to top. */
    private List<View> windows() {
        List<View> out = new ArrayList<View>();
        Activity a = activity();
        if (a == null) {
            return out;
        }
        View decor = a.getWindow().getDecorView();
        out.add(decor);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root == decor || activityWindows.contains(root) || !root.isShown()) {
                continue;
            }
            Activity owner = owner(root.getContext());
            if (owner == null || owner == a) {
                out.add(root);
            }
        }
        return out;
    }

    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Children a person can see: not hidden and not laid out beside the parent (pages, closed drawers). */
    private static List<View> shown(ViewGroup g) {
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c.getVisibility() != View.VISIBLE) {
                continue;
            }
            // a WebView has no size under Robolectric: it is shown where it stands
            if (g.getWidth() > 0 && !(c instanceof WebView) && (c.getRight() + c.getTranslationX() - g.getScrollX() <= 0
                    || c.getLeft() + c.getTranslationX() - g.getScrollX() >= g.getWidth())) {
                continue;
            }
            out.add(c);
        }
        return out;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (View c : shown((ViewGroup) v)) {
                collect(c, out);
            }
        }
    }

    private void walk(View v, int depth, StringBuilder sb) {
        String line = describe(v);
        if (line != null) {
            indent(sb, depth).append(line).append('\n');
            depth++;
        }
        if (v instanceof ViewGroup) {
            for (View c : shown((ViewGroup) v)) {
                if (v instanceof AdapterView && !(v instanceof AbsSpinner) && c instanceof ViewGroup) {
                    indent(sb, depth).append("row ").append(((AdapterView<?>) v).getPositionForView(c)).append(":\n");
                    walk(c, depth + 1, sb);
                } else {
                    walk(c, depth, sb);
                }
            }
        }
    }

    /** One line for a view worth showing (id, kind, text or hint, state), or null. */
    private static String describe(View v) {
        String id = idName(v);
        boolean ownId = id != null && !"android".equals(packageOf(v));
        CharSequence text = text(v);
        CharSequence hint = hint(v);
        CharSequence desc = v.getContentDescription();
        boolean show = v instanceof AdapterView || v instanceof WebView || v instanceof EditText
                || v instanceof CompoundButton || v.isClickable() || text != null || desc != null
                || (ownId && !(v instanceof ViewGroup) && !kind(v).matches("View|Space"));
        if (!show) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (id != null) {
            sb.append('#').append(id).append(' ');
        }
        sb.append(kind(v));
        if (text != null) {
            sb.append(" \"").append(oneLine(text)).append('"');
        } else if (v instanceof TextView && hint == null && !(v instanceof CompoundButton)) {
            sb.append(" \"\"");
        }
        if (hint != null && (text == null || v instanceof EditText)) {
            sb.append(" hint \"").append(oneLine(hint)).append('"');
        }
        if (desc != null && text == null) {
            sb.append(" desc \"").append(oneLine(desc)).append('"');
        }
        if (v instanceof CompoundButton) {
            sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        }
        if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            sb.append(" (").append(a == null ? 0 : a.getCount()).append(" items)");
        }
        if (v instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) v);
            if (web.getLastLoadedUrl() != null) {
                sb.append(" url \"").append(web.getLastLoadedUrl()).append('"');
            } else if (web.getLastLoadDataWithBaseURL() != null && web.getLastLoadDataWithBaseURL().baseUrl != null) {
                sb.append(" url \"").append(web.getLastLoadDataWithBaseURL().baseUrl).append('"');
            } else if (web.getLastLoadDataWithBaseURL() != null) {
                sb.append(" html \"").append(oneLine(web.getLastLoadDataWithBaseURL().data)).append('"');
            }
        }
        if (!v.isEnabled()) {
            sb.append(" (disabled)");
        }
        return sb.toString();
    }

    private static StringBuilder indent(StringBuilder sb, int depth) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        return sb;
    }

    private static String kind(View v) {
        Class<?> c = v.getClass();
        while (c.getSimpleName().isEmpty()) {
            c = c.getSuperclass();
        }
        String name = c.getSimpleName();
        return name.startsWith("AppCompat") && name.length() > 9 ? name.substring(9) : name;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String packageOf(View v) {
        try {
            return v.getResources().getResourcePackageName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static CharSequence text(View v) {
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
        return t == null || t.length() == 0 ? null : t;
    }

    private static CharSequence hint(View v) {
        CharSequence t = v instanceof TextView ? ((TextView) v).getHint() : null;
        return t == null || t.length() == 0 ? null : t;
    }

    private static String str(CharSequence s) {
        return s == null ? "" : s.toString().trim();
    }

    private static String oneLine(CharSequence s) {
        return s.toString().replace("\n", "\\n");
    }

    /** What an item of a list or spinner shows: its toString and the texts of its row. */
    private static List<String> labels(AdapterView<?> list, int position) {
        List<String> out = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        Object item = adapter.getItem(position);
        if (item != null) {
            out.add(item.toString().trim());
        }
        View row = list instanceof AbsSpinner ? null : list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = adapter.getView(position, null, list);
        }
        List<View> views = new ArrayList<View>();
        collect(row, views);
        for (View v : views) {
            if (text(v) != null) {
                out.add(str(text(v)));
            }
        }
        return out;
    }

    private static void drawWindow(Canvas canvas, View root, int w, int h) {
        int x = 0;
        int y = 0;
        if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect r = new Rect();
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, r);
            x = r.left;
            y = r.top;
        }
        canvas.save();
        canvas.translate(x, y);
        root.draw(canvas);
        canvas.restore();
    }

    // ---- the options menu ----

    private static Menu optionsMenu(Activity a) {
        MenuBuilder m = new MenuBuilder(a);
        if (!a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m)) {
            return null;
        }
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m);
        return m;
    }

    private static MenuItem findItem(Menu m, String title) {
        for (int i = 0; i < m.size(); i++) {
            MenuItem it = m.getItem(i);
            String id = null;
            try {
                id = it.getItemId() == 0 ? null : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(it.getItemId());
            } catch (Resources.NotFoundException e) {
                // an id made in code
            }
            if (it.isVisible() && (title.equalsIgnoreCase(str(it.getTitle())) || title.equals(id))) {
                return it;
            }
            if (it.hasSubMenu()) {
                MenuItem sub = findItem(it.getSubMenu(), title);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    private static String menuTitles(Menu m) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; m != null && i < m.size(); i++) {
            if (m.getItem(i).isVisible()) {
                sb.append(sb.length() > 0 ? " | " : "").append(m.getItem(i).getTitle());
            }
        }
        return sb.toString();
    }

    // ---- SMS ----

    /**
     * GSM SMS-DELIVER PDUs (no SMSC, UCS2 text) carrying body from the sender: one PDU up to 70
     * characters, else parts of 67 with a concatenation header.
     */
    static byte[][] smsPdus(String from, String body) {
        List<String> parts = new ArrayList<String>();
        int size = body.length() <= 70 ? 70 : 67;
        for (int i = 0; i < body.length() || parts.isEmpty(); ) {
            int end = Math.min(body.length(), i + size);
            if (end < body.length() && Character.isHighSurrogate(body.charAt(end - 1))) {
                end--;
            }
            parts.add(body.substring(i, end));
            i = end;
        }
        int ref = (int) (System.nanoTime() & 0xff);
        byte[][] pdus = new byte[parts.size()][];
        for (int n = 0; n < parts.size(); n++) {
            boolean multi = parts.size() > 1;
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            p.write(0x00);                          // no service centre address
            p.write(0x04 | (multi ? 0x40 : 0));     // SMS-DELIVER, no more messages, user data header
            address(p, from);
            p.write(0x00);                          // TP-PID
            p.write(0x08);                          // TP-DCS: UCS2
            Calendar now = Calendar.getInstance();  // TP-SCTS
            int[] t = {now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0};
            for (int v : t) {
                p.write((v % 10) << 4 | v / 10);
            }
            byte[] text = parts.get(n).getBytes(StandardCharsets.UTF_16BE);
            byte[] udh = multi ? new byte[] {5, 0, 3, (byte) ref, (byte) parts.size(), (byte) (n + 1)} : new byte[0];
            p.write(udh.length + text.length);      // TP-UDL, in octets
            p.write(udh, 0, udh.length);
            p.write(text, 0, text.length);
            pdus[n] = p.toByteArray();
        }
        return pdus;
    }

    /** TP-OA: a number as BCD digits, else an alphanumeric sender in GSM 7-bit. */
    private static void address(ByteArrayOutputStream p, String from) {
        String digits = from.startsWith("+") ? from.substring(1) : from;
        if (digits.matches("[0-9]+")) {
            p.write(digits.length());
            p.write(from.startsWith("+") ? 0x91 : 0x81);
            for (int i = 0; i < digits.length(); i += 2) {
                int lo = digits.charAt(i) - '0';
                int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
                p.write(hi << 4 | lo);
            }
            return;
        }
        String name = from.length() > 11 ? from.substring(0, 11) : from;
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        int acc = 0;
        int bits = 0;
        for (char c : name.toCharArray()) {
            int septet = c >= 0x20 && c < 0x7f && c != '@' && c != '$' && c != '_' && c != '`' ? c : '?';
            acc |= septet << bits;
            bits += 7;
            while (bits >= 8) {
                packed.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            packed.write(acc & 0xff);
        }
        p.write((name.length() * 7 + 3) / 4);
        p.write(0xD0);
        byte[] b = packed.toByteArray();
        p.write(b, 0, b.length);
    }

    // ---- small helpers ----

    private static String describe(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction()) && i.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            return "a chooser for " + describe((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT));
        }
        StringBuilder sb = new StringBuilder(i.getAction() == null ? "an intent" : i.getAction());
        if (i.getData() != null) {
            sb.append(' ').append(i.getData());
        }
        if (i.getType() != null) {
            sb.append(" type ").append(i.getType());
        }
        if (i.getComponent() != null) {
            sb.append(" for ").append(i.getComponent().flattenToShortString());
        }
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String k : extras.keySet()) {
                sb.append(' ').append(k).append('=').append(extras.get(k));
            }
        }
        return sb.toString();
    }

    private static boolean postsSoon(ShadowLooper main, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (!main.isIdle()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    private static Throwable rootCause(Throwable e) {
        while (e.getCause() != null && e.getCause() != e) {
            e = e.getCause();
        }
        return e;
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private void note(String line) {
        notes.append(line).append('\n');
    }

    private String takeNotes() {
        String s = notes.toString();
        notes.setLength(0);
        return s;
    }
}
