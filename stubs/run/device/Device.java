/*
 * Stand-in for the device: runs the app under Robolectric and plays the phone's part from a
 * terminal (see README, "Start command"). It starts the stand-in server (StandInServer), points the
 * JVM's proxy at it, launches MainActivity and then reads one command a line from standard input.
 * It is not part of the app.
 */
package device;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs as one JUnit test under Robolectric. Native graphics mode makes View.draw paint real pixels
 * for the shot command, the qualifiers fix the screen at 411 by 891 dp, and the Searchables shadow
 * below answers SearchManager.getSearchableInfo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = Device.Searchables.class)
public class Device {
    /**
     * The app's package, used to load its classes by name, to look up view ids and to tell the
     * app's own intents and services from everything else.
     */
    private static final String PKG = "com.mobile.android.taxnotification";
    /**
     * Controllers of the launched activities, oldest first; the last one is the screen shown.
     * settleOnce drops finished entries, and the process exits when the list becomes empty.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Started activity intents that no activity of the app resolves, such as a share or a browser
     * link. They are kept until the intents command prints them and clears the list.
     */
    private final List<Intent> outside = new ArrayList<>();
    private Application app;
    /**
     * The toast already printed, so that each toast shows up on only one screen listing.
     */
    private Toast lastToast;
    /**
     * Bitmap reused by frame() while the window keeps its size.
     */
    private Bitmap frame;
    /**
     * The web view most recently typed into, so that back() can hand it the key first.
     */
    private WebView touched;

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(System.getProperty("data", "stubs/server-data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        // Runs the single test method run(), which returns only when standard input ends. If the
        // app closes first, settleOnce calls System.exit(0), and the failure report, the server
        // stop and the exit below never run.
        org.junit.runner.Result result = JUnitCore.runClasses(Device.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.err.println("runs " + result.getRunCount() + " ignored " + result.getIgnoreCount());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Grants every permission the manifest requests, so the app's runtime permission checks
        // pass without any prompt.
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(PKG, PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest asks for no permission at all.
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
        launch(new Intent(app, Class.forName(PKG + ".managers.MainActivity")));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // One command per line until end of input. Blank lines are skipped and produce no output.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            StringBuilder out = new StringBuilder();
            // Any Throwable from a command, including assertion errors and reflection failures, is
            // turned into "error:" and "cause:" lines, and the loop goes on with the next command.
            try {
                command(line, out);
            } catch (Throwable e) {
                out.append("error: ").append(e).append('\n');
                Throwable c = e.getCause();
                if (c != null) out.append("cause: ").append(c).append('\n');
            }
            // Settling after every command lets posted work, newly started activities and
            // services, and finished activities all be handled before anything is printed.
            settle();
            System.out.println("> " + line);
            // A command that wrote nothing, such as tap or type, is answered with a listing of the
            // screen; commands that report something print only their report.
            if (out.length() > 0) System.out.print(out);
            else screen();
            System.out.flush();
        }
    }

    /**
     * The first word picks the command. The limit of 2 keeps the rest as one argument, spaces
     * included; for example "type name Ram Bahadur" gives the argument "name Ram Bahadur".
     */
    private void command(String line, StringBuilder out) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "screen": break;
            case "back": back(); break;
            case "wait":
                // Seconds are turned into milliseconds, then stepped in slices of 250 ms of looper
                // time, rounding up. For example, "wait 1.2" gives 1200 ms and steps at t = 0,
                // 250, 500, 750 and 1000, five steps or 1250 ms. "wait 0" does nothing.
                long ms = (long) (Double.parseDouble(arg) * 1000);
                for (long t = 0; t < ms; t += 250) {
                    // Each slice moves the main looper's clock on, draws a frame so animations
                    // advance, sleeps 50 ms of real time for background threads, then runs one
                    // settle pass.
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                    frame();
                    Thread.sleep(50);
                    settleOnce();
                }
                break;
            case "tap": click(find(arg, true)); break;
            case "type": type(arg); break;
            case "pick": pick(arg); break;
            // Clicks an options menu item by its id name through the activity's shadow.
            case "menu": shadowOf(top()).clickMenuItem(id(arg)); break;
            case "drawer": drawer(Integer.parseInt(arg)); break;
            case "scroll": { // scroll <id>: scroll the list with that id to its last row
                AdapterView<?> list = (AdapterView<?>) byId(arg);
                // Selects the last row. On an empty list this is position -1.
                list.setSelection(list.getCount() - 1);
                break;
            }
            case "shot": shot(arg, out); break;
            case "notifications": notifications(out); break;
            case "open": open(Integer.parseInt(arg)); break;
            case "intents":
                for (Intent i : outside) out.append(describe(i)).append('\n');
                if (outside.isEmpty()) out.append("(no intents)\n");
                outside.clear();
                break;
            // Walks the external storage directory; an argument names a folder on the host to copy
            // the files into.
            case "files": files(Environment.getExternalStorageDirectory(), arg, out); break;
            case "alarm": alarms(out); break;
            case "clock": clock(arg); break;
            case "push": push(arg); break;
            case "sql": sql(arg, out); break;
            case "start": start(arg); break;
            default: out.append("unknown command\n");
        }
    }

    // ---- the activity stack, services and broadcasts: what the device does between commands ----

    /** The back key, down and up, through the activity: the focused view sees it first. */
    private void back() throws Exception {
        // The focused web view, when there is one, gets this pair before the activity does.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The web view counts only while it is still shown and sits in the top activity's window,
        // not in a dialog or in an activity behind.
        if (touched != null && touched.isShown() && touched.getRootView() == top().getWindow().getDecorView()) {
            // a touched web view has the focus; under Robolectric it never calls its key listener itself
            java.lang.reflect.Field f = View.class.getDeclaredField("mListenerInfo");
            f.setAccessible(true);
            Object info = f.get(touched);
            java.lang.reflect.Field k = info == null ? null : info.getClass().getDeclaredField("mOnKeyListener");
            if (k != null) k.setAccessible(true);
            View.OnKeyListener l = k == null ? null : (View.OnKeyListener) k.get(info);
            // The non-short-circuit "|" delivers both down and up even when down is consumed. If
            // the listener consumes either one, the activity never sees the key.
            if (l != null && (l.onKey(touched, down.getKeyCode(), down) | l.onKey(touched, up.getKeyCode(), up))) return;
        }
        // Without a consuming web view, the activity dispatches the key itself, which ends in
        // onBackPressed for an unhandled back.
        top().dispatchKeyEvent(down);
        top().dispatchKeyEvent(up);
    }

    /** Draws the window once, as the screen does each frame: running animations (the drawer) move on. */
    private void frame() {
        View v = top().getWindow().getDecorView();
        // A window that has not been laid out yet has nothing to draw.
        if (v.getWidth() == 0 || v.getHeight() == 0) return;
        // A new bitmap is made only on the first call or when the window size has changed.
        if (frame == null || frame.getWidth() != v.getWidth() || frame.getHeight() != v.getHeight()) {
            frame = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        }
        v.draw(new Canvas(frame));
    }

    private Activity top() {
        // Throws if the stack is empty, which cannot happen between commands because settleOnce
        // exits the process first.
        return stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent) {
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> prev = stack.get(stack.size() - 1);
            Activity a = prev.get();
            // An intent for the class already on top with FLAG_ACTIVITY_SINGLE_TOP goes to that
            // instance's onNewIntent, like singleTop on a device, and no new activity is built.
            if (a.getClass().getName().equals(intent.getComponent().getClassName())
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                prev.newIntent(intent);
                return;
            }
            // The previous activity is only paused here before the new one is created.
            prev.pause();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the new activity through create, start, post-create, resume and
            // becoming visible.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void settle() throws InterruptedException {
        // At least five passes and at most twelve. It stops after the first quiet pass from the
        // fifth on, with one final pass. All quiet means 5 × 100 ms of sleep; busy every time
        // means 12 × 150 ms and no final pass.
        for (int round = 0; round < 12; round++) {
            boolean busy = settleOnce();
            Thread.sleep(busy ? 150 : 100);
            if (!busy && round >= 4) {
                settleOnce();
                break;
            }
        }
    }

    /** One pass: run posted work, start what the app asked for, drop finished activities. */
    private boolean settleOnce() {
        boolean busy = false;
        // Runs everything already posted to the main looper, since callbacks there may start
        // activities or services.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next;
        // Every activity start the app requested is drained. Ones resolving into the app are
        // launched, the rest are kept for the intents command. The idle after each lets the new
        // activity's posted work run before the next intent is handled.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            busy = true;
            ComponentName cn = resolve(next);
            if (cn != null) {
                next.setComponent(cn);
                launch(next);
            } else {
                outside.add(next);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Only services of the app are built. Each start makes a fresh instance, created and given
        // onStartCommand with flags 0 and start id 1. Services of other packages are dropped, yet
        // the pass still counts as busy.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            busy = true;
            ComponentName cn = next.getComponent() != null ? next.getComponent() : resolve(next);
            if (cn == null || !cn.getPackageName().equals(PKG)) continue;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
                Robolectric.buildService(cls, next).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Walking from the top down keeps the indexes still to be visited valid after a removal.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                busy = true;
                ActivityController<? extends Activity> c = stack.remove(i);
                // An activity that called finish() but is not yet destroyed is taken through
                // pause, stop and destroy.
                if (!a.isDestroyed()) c.pause().stop().destroy();
                // If the removed activity was the top one, the new top is resumed. For example,
                // with [Main, Detail] and Detail finishing, i = 1 equals the new size 1, so Main
                // is resumed.
                if (i == stack.size() && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
            }
        }
        if (stack.isEmpty()) {
            // Closing the last activity ends the whole session with exit code 0.
            System.out.println("(the app has closed)");
            System.exit(0);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return busy;
    }

    private ComponentName resolve(Intent intent) {
        // An explicit intent for the app is used as is.
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(PKG)) {
            return intent.getComponent();
        }
        // An explicit intent for another package is never launched here; it goes to the outside
        // list.
        if (intent.getComponent() != null) return null;
        // An implicit intent is resolved only among the app's own activities. For example, a VIEW
        // of a web address that no app filter takes gives null.
        Intent probe = new Intent(intent).setPackage(PKG);
        android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(probe, 0);
        if (ri != null && ri.activityInfo != null && ri.activityInfo.packageName.equals(PKG)) {
            return new ComponentName(PKG, ri.activityInfo.name);
        }
        return null;
    }

    // ---- the screen ----

    private View root() {
        // A showing dialog wins over the activity, so listings, finds and shots act on the dialog.
        // The isShowing check skips dialogs that are listed but already dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) return d.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private void screen() {
        View root = root();
        // The title comes from the first visible toolbar of the activity window, even while a
        // dialog is shown. Without a toolbar, or when it has no title, the activity title is used.
        Toolbar tb = first(top().getWindow().getDecorView(), Toolbar.class);
        CharSequence title = tb != null && tb.getTitle() != null ? tb.getTitle() : top().getTitle();
        System.out.println("title: " + title);
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            String text = text(v);
            // Each visible view with something to show is printed as "idName: text", with "-" for
            // views without a resource id.
            if (text != null) System.out.println(name(v) + ": " + text);
        }
        Toast t = ShadowToast.getLatestToast();
        // Only a toast newer than the last one printed is listed.
        if (t != null && t != lastToast) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = t;
        }
    }

    private String text(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // Line breaks are flattened so that each view stays on one output line.
            String s = tv.getText().toString().replace('\n', ' ').trim();
            if (v instanceof EditText) {
                // An empty field shows its hint in brackets followed by a space, so "[Amount] " is
                // a hint while "[Amount]" is typed text.
                if (s.isEmpty() && tv.getHint() != null) return "[" + tv.getHint() + "] ";
                return "[" + s + "]";
            }
            // Check boxes, switches and radio buttons show their state: "(x)" when checked, "( )"
            // when not.
            if (v instanceof CompoundButton) return (((Checkable) v).isChecked() ? "(x) " : "( ) ") + s;
            if (!s.isEmpty()) return s;
        }
        if (v instanceof WebView) return "<" + ((WebView) v).getUrl() + ">";
        // A view without text shows its content description only if it is clickable or animating,
        // like an icon button or a spinning indicator. Anything else gives null and is not
        // printed.
        if (v.getContentDescription() != null && (v.isClickable() || v.getAnimation() != null)) {
            return "<" + v.getContentDescription() + ">" + (v.getAnimation() != null ? " (turning)" : "");
        }
        return null;
    }

    private String name(View v) {
        if (v.getId() == View.NO_ID) return "-";
        try {
            // Ids not taken from resources, such as generated ones, make getResourceEntryName
            // throw, and are shown as "-".
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "-";
        }
    }

    private void collect(View v, List<View> out) {
        // isShown also needs every ancestor to be visible. A hidden view's whole subtree is
        // skipped, and the order is depth-first with parents before children.
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private <T> T first(View v, Class<T> cls) {
        List<View> all = new ArrayList<>();
        collect(v, all);
        // The first match in that order, or null when no visible view of that class exists.
        for (View x : all) if (cls.isInstance(x)) return cls.cast(x);
        return null;
    }

    private View find(String key, boolean clickable) {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        // First pass, exact matches: the text ignoring case, the id name as written, or the
        // content description ignoring case. The earliest view in tree order wins.
        for (View v : all) {
            String t = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
            CharSequence cd = v.getContentDescription();
            if (key.equalsIgnoreCase(t) || key.equals(name(v)) || (cd != null && key.equalsIgnoreCase(cd.toString()))) {
                return v;
            }
        }
        // Second pass, a substring of some text ignoring case. For example, "save" finds a "SAVE"
        // button in the first pass before a "Saved items" label could match here.
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().contains(key.toLowerCase())) return v;
        }
        throw new IllegalArgumentException("no visible view '" + key + "'");
    }

    private View byId(String idName) {
        View root = root();
        View v = root.findViewById(id(idName));
        // The view is looked up under root(), so while a dialog shows, only the dialog's views are
        // found.
        if (v == null || !v.isShown()) throw new IllegalArgumentException("no visible view with id " + idName);
        return v;
    }

    private int id(String name) {
        for (String pkg : new String[] {PKG, "android"}) {
            // The app's ids come first, then the platform's (for example "list" or "home").
            // getIdentifier gives 0 for a missing name.
            int id = app.getResources().getIdentifier(name, "id", pkg);
            if (id != 0) return id;
        }
        throw new IllegalArgumentException("no id " + name);
    }

    /** Clicks a view; a list row is clicked through its list, as a finger on it would. */
    private void click(View v) {
        // Climbs from the tapped view toward the root looking for a list, other than a Spinner,
        // that holds the row.
        for (View c = v; c != null && c.getParent() instanceof View; c = (View) c.getParent()) {
            View parent = (View) c.getParent();
            if (parent instanceof AdapterView && !(parent instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(c);
                // A row that is not clickable, or a row tapped directly without its own click
                // listener, is clicked through the list, so the list's OnItemClickListener gets
                // its position and id.
                if (!c.isClickable() || c == v && !v.hasOnClickListeners()) {
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
            // The climb stops at the first view with its own click listener, or at a clickable
            // ancestor, so a button inside a row clicks itself.
            if (c.hasOnClickListeners() || c.isClickable() && c != v) break;
        }
        View c = v;
        // Otherwise the nearest ancestor with a click listener takes the click, without leaving a
        // RecyclerView or AdapterView row. If none has a listener, the tapped view itself is
        // clicked.
        while (!c.hasOnClickListeners() && c.getParent() instanceof View && !(c.getParent() instanceof RecyclerView)
                && !(c.getParent() instanceof AdapterView)) {
            c = (View) c.getParent();
        }
        if (!c.hasOnClickListeners()) c = v;
        c.performClick();
    }

    private void type(String arg) {
        String[] p = arg.split("\\s+", 2);
        String text = p.length > 1 ? p[1] : "";
        // The argument is "<id> <text>"; the text may be empty.
        View v = byId(p[0]);
        // A finger that types focuses the field first; Robolectric's activity keeps its own
        // current focus, so it is told too (getCurrentFocus() would stay null).
        if (v.requestFocus()) shadowOf(top()).setCurrentFocus(v);
        if (v instanceof WebView) {
            // a link followed inside the page: the page's client decides where it goes
            WebView w = (WebView) v;
            touched = w;
            // When the history is empty, the page being shown is recorded first, so the link
            // followed lands after it.
            if (w.copyBackForwardList().getSize() == 0) shadowOf(w).pushEntryToHistory(w.getUrl());
            WebViewClient client = shadowOf(w).getWebViewClient();
            // A client that returns true from shouldOverrideUrlLoading handles the link itself;
            // otherwise the view loads it. Either way the link is added to the shadow history.
            if (client == null || !client.shouldOverrideUrlLoading(w, text)) w.loadUrl(text);
            shadowOf(w).pushEntryToHistory(text);
        } else if (v instanceof SearchView) ((SearchView) v).setQuery(text, false);
        else if (v instanceof android.widget.SearchView) ((android.widget.SearchView) v).setQuery(text, false);
        else {
            ((TextView) v).setText(text);
            // The cursor is placed after the text, as typing leaves it.
            if (v instanceof EditText) ((EditText) v).setSelection(text.length());
        }
    }

    private void pick(String arg) throws Exception {
        String[] p = arg.split("\\s+", 2);
        String text = p.length > 1 ? p[1] : "";
        View v = byId(p[0]);
        if (v instanceof Spinner) {
            Spinner s = (Spinner) v;
            // The spinner item is found by its label; see position().
            s.setSelection(position(s.getAdapter(), text));
        } else if (v instanceof RadioGroup) {
            RadioGroup g = (RadioGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                // Radio buttons are matched on their full text, ignoring case, and clicked so the
                // group's listener runs.
                if (c instanceof RadioButton && ((RadioButton) c).getText().toString().equalsIgnoreCase(text)) {
                    ((RadioButton) c).performClick();
                    return;
                }
            }
            throw new IllegalArgumentException("no choice '" + text + "'");
        } else if (v instanceof AutoCompleteTextView) {
            AutoCompleteTextView a = (AutoCompleteTextView) v;
            if (a.requestFocus()) shadowOf(top()).setCurrentFocus(a);
            // The typed text starts filtering; settling lets the filtered results reach the
            // adapter before a row is looked up.
            a.setText(text);
            settle();
            ListAdapter ad = a.getAdapter();
            int pos = position(ad, text);
            // The field is then given the picked row's full label, as choosing a suggestion does.
            a.setText(label(ad, pos));
            // a finger taps the row in the suggestion popup, a list over the same adapter
            android.widget.ListView popupList = new android.widget.ListView(a.getContext());
            popupList.setAdapter(ad);
            AdapterView.OnItemClickListener l = a.getOnItemClickListener();
            // The item click listener gets a throwaway ListView over the same adapter as its
            // parent, with the position and id of the chosen row.
            if (l != null) l.onItemClick(popupList, v, pos, ad.getItemId(pos));
        } else if (v instanceof SearchView) {
            SearchView s = (SearchView) v;
            // "pick search <typed>|<suggestion>" types one text and picks a row by another
            String[] typed = text.split("\\s*\\|\\s*", 2);
            s.setQuery(typed[0], false);
            if (typed.length > 1) text = typed[1];
            // Settling lets the suggestion query fill the adapter.
            settle();
            android.support.v4.widget.CursorAdapter ad = s.getSuggestionsAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                // CursorAdapter.getItem returns its cursor moved to that row.
                android.database.Cursor c = (android.database.Cursor) ad.getItem(i);
                String t1 = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                if (t1 != null && t1.toLowerCase().contains(text.toLowerCase())) {
                    // SearchView's private onItemClicked is called by reflection, with action key
                    // 0 and no action message, as a tap on the suggestion row is handled.
                    Method m = SearchView.class.getDeclaredMethod("onItemClicked", int.class, int.class, String.class);
                    m.setAccessible(true);
                    m.invoke(s, i, 0, null);
                    return;
                }
            }
            throw new IllegalArgumentException("no suggestion '" + text + "'");
        } else {
            throw new IllegalArgumentException(p[0] + " is no choice list");
        }
    }

    /** An item's text as its list shows it: a cursor row through the adapter's filter. */
    private String label(android.widget.Adapter ad, int i) {
        Object item = ad.getItem(i);
        // A Filterable adapter's label is its filter's convertResultToString, which turns cursor
        // rows into display text. Other items use toString, and a null item becomes "null".
        if (ad instanceof android.widget.Filterable) return String.valueOf(((android.widget.Filterable) ad).getFilter().convertResultToString(item));
        return String.valueOf(item);
    }

    private int position(android.widget.Adapter ad, String text) {
        // Exact labels ignoring case win over substrings. With the items "Kathmandu" and
        // "Kathmandu Valley", "kathmandu" gives 0, while "valley" gives 1 only in the second loop.
        // A null adapter throws.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (label(ad, i).equalsIgnoreCase(text)) return i;
        }
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (label(ad, i).toLowerCase().contains(text.toLowerCase())) return i;
        }
        throw new IllegalArgumentException("no item '" + text + "'");
    }

    private void drawer(int n) throws InterruptedException {
        RecyclerView list = top().findViewById(id("drawerList"));
        // Climbs from the drawer list until it is shown. The ancestor whose parent is a
        // DrawerLayout is opened at once, without animation.
        for (View d = list; !list.isShown() && d.getParent() instanceof View; d = (View) d.getParent()) {
            // a closed drawer is opened first, as a finger swiping it in would
            if (d.getParent() instanceof DrawerLayout) ((DrawerLayout) d.getParent()).openDrawer(d, false);
        }
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(n);
        // A row scrolled out of view has no holder. Scrolling and forcing measure and layout at
        // the list's current size binds it.
        if (h == null) {
            list.scrollToPosition(n);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            h = list.findViewHolderForAdapterPosition(n);
        }
        if (h == null) throw new IllegalArgumentException("no drawer row " + n);
        // Clicks the row view itself, its first visible view in tree order, through click().
        click(first(h.itemView, View.class));
    }

    private void shot(String file, StringBuilder out) throws Exception {
        View v = root();
        // At least 1 × 1, since a window not yet laid out has zero size and createBitmap rejects
        // that.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // The path is relative to the working directory; the absolute one is printed.
        out.append("saved ").append(new File(file).getAbsolutePath()).append('\n');
    }

    // ---- notifications, intents, files, alarms, clock, push, start ----

    private void notifications(StringBuilder out) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification s : shadowOf(nm).getActiveNotifications()) {
            Bundle x = s.getNotification().extras;
            // One line per active notification: "id: title | text".
            out.append(s.getId()).append(": ").append(x.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(x.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        // The check works because each command gets a fresh, empty buffer.
        if (out.length() == 0) out.append("(no notifications)\n");
    }

    private void open(int id) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        if (n == null) throw new IllegalArgumentException("no notification " + id);
        // Sends whatever the notification's PendingIntent targets. An activity it starts is picked
        // up by the next settle pass.
        n.contentIntent.send();
        // Auto-cancel notifications are removed, as tapping them on a device does.
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(id);
    }

    private String describe(Intent i) {
        StringBuilder s = new StringBuilder("action=" + i.getAction());
        if (i.getType() != null) s.append(" type=").append(i.getType());
        if (i.getData() != null) s.append(" data=").append(i.getData());
        Bundle x = i.getExtras();
        if (x != null) {
            for (String k : x.keySet()) {
                Object o = x.get(k);
                s.append(' ').append(k).append('=');
                // Nested intents are described in braces, for example a chooser's target; string
                // arrays are joined with commas.
                if (o instanceof Intent) s.append('{').append(describe((Intent) o)).append('}');
                else if (o instanceof String[]) s.append(String.join(",", (String[]) o));
                else s.append(o);
            }
        }
        return s.toString();
    }

    /** Lists the written files; with a directory argument also copies them there (the device's storage goes at exit). */
    private void files(File dir, String copyTo, StringBuilder out) throws java.io.IOException {
        File[] list = dir.listFiles();
        // listFiles gives null for a missing directory. Then nothing is written, and the screen
        // listing is printed instead.
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) files(f, copyTo, out);
            else out.append(f.getAbsolutePath()).append("  ").append(f.length()).append(" bytes\n");
            // Every file is copied straight into the one target folder, so two files with the same
            // name from different subfolders leave the later one there.
            if (f.isFile() && !copyTo.isEmpty()) {
                new File(copyTo).mkdirs();
                java.nio.file.Files.copy(f.toPath(), new File(copyTo, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        if (out.length() == 0) out.append("(no files)\n");
    }

    private void alarms(StringBuilder out) throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Alarms set with a listener instead of a PendingIntent are skipped.
            if (a.operation == null) continue;
            Intent i = shadowOf(a.operation).getSavedIntent();
            out.append("alarm: ").append(describe(i)).append('\n');
            // Each alarm is fired at once, like its time having come, and settled before the next.
            a.operation.send();
            settle();
        }
        if (out.length() == 0) out.append("(no alarms)\n");
    }

    private void clock(String hhmm) throws Exception {
        // A four-character time gets a leading zero, so "7:30" becomes "07:30".
        LocalTime want = LocalTime.parse(hhmm.length() == 4 ? "0" + hhmm : hhmm);
        LocalTime utc = LocalTime.now(ZoneOffset.UTC);
        // Offset from the UTC time of day to the wanted time, folded into ±12 hours. For example,
        // at UTC 22:00, wanting 07:30 gives -14.5 h, plus 24 h is +9.5 h, so the zone becomes
        // +09:30.
        long off = Duration.between(utc, want).toMillis();
        long day = Duration.ofDays(1).toMillis();
        if (off > day / 2) off -= day;
        if (off < -day / 2) off += day;
        // Only whole minutes are kept, and the division truncates toward zero.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (off / 60000) * 60)));
        // The clock is played by the time zone: date formats and calendars the app keeps in static
        // fields were made in the old zone, so they are moved to the new one as a clock change would.
        for (String c : new String[] {".utils.NepaliDateUtils", ".utils.NepaliDateUtils$CalendarHolder"}) {
            // Every static DateFormat or Calendar in these two classes is given the new default
            // zone.
            for (java.lang.reflect.Field f : Class.forName(PKG + c).getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object o = f.get(null);
                if (o instanceof java.text.DateFormat) ((java.text.DateFormat) o).setTimeZone(TimeZone.getDefault());
                if (o instanceof java.util.Calendar) ((java.util.Calendar) o).setTimeZone(TimeZone.getDefault());
            }
        }
    }

    /** Like `adb shell sqlite3`: runs one statement on an app database, e.g. `sql settings.db UPDATE ...`. */
    private void sql(String arg, StringBuilder out) {
        // The argument is "<database name> <statement>". A missing statement makes p[1] throw,
        // which run() reports as an error.
        String[] p = arg.split("\\s+", 2);
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath(p[0]).getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        try (android.database.Cursor c = db.rawQuery(p[1], null)) {
            // Each row prints its columns joined by " | ". A statement that returns no rows prints
            // "ok".
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? " | " : "").append(c.getString(i));
                out.append('\n');
            }
        } finally {
            db.close();
        }
        if (out.length() == 0) out.append("ok\n");
    }

    private void push(String arg) throws Exception {
        Map<String, String> data = new HashMap<>();
        // Splits only before whitespace followed by a name and "=", so values may hold spaces. For
        // example, "title=Tax due body=Pay now" gives title "Tax due" and body "Pay now".
        for (String kv : arg.split("\\s+(?=[A-Za-z_]+=)")) {
            int e = kv.indexOf('=');
            // Pieces with no "=" or nothing before it are ignored.
            if (e > 0) data.put(kv.substring(0, e), kv.substring(e + 1));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(PKG + ".utils.MessagingService");
        // A fresh service instance is created for each push, and only onMessageReceived is called
        // on it.
        Service s = Robolectric.buildService(cls).create().get();
        Class<?> rm = Class.forName("com.google.firebase.messaging.RemoteMessage");
        // The message class is loaded by name and built from the map through its Map constructor.
        cls.getMethod("onMessageReceived", rm).invoke(s, rm.getConstructor(Map.class).newInstance(data));
    }

    private void start(String arg) {
        String[] p = arg.split("\\s+", 3);
        // A simple name is looked up in the app's activity packages; a name with a dot is used as
        // a class name.
        String cls = p[0].contains(".") ? p[0] : findActivity(p[0]);
        Intent i = new Intent(p.length > 1 ? p[1] : Intent.ACTION_MAIN).setComponent(new ComponentName(PKG, cls));
        // An action without a dot is a platform one: "view" becomes android.intent.action.VIEW.
        // With no action, MAIN is used.
        if (p.length > 1 && !p[1].contains(".")) i.setAction("android.intent.action." + p[1].toUpperCase());
        String rest = p.length > 2 ? p[2] : "";
        // Options after the action are split before "data=" and "query="; data becomes the
        // intent's URI and query the SearchManager.QUERY extra.
        for (String kv : rest.split("\\s+(?=(data|query)=)")) {
            if (kv.startsWith("data=")) i.setData(Uri.parse(kv.substring(5)));
            if (kv.startsWith("query=")) i.putExtra(SearchManager.QUERY, kv.substring(6));
        }
        // Single-top lets a start of the activity already on top reach its onNewIntent; see
        // launch().
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launch(i);
    }

    /**
     * The system's search registry, which Robolectric leaves empty: an activity's searchable
     * configuration read from its manifest meta-data (its own, or that of its default_searchable).
     */
    @Implements(SearchManager.class)
    public static class Searchables {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName cn) throws Exception {
            Context ctx = RuntimeEnvironment.getApplication();
            PackageManager pm = ctx.getPackageManager();
            // Bundle.getInt gives 0 for a missing key, so 0 below means "no searchable resource".
            Bundle meta = pm.getActivityInfo(cn, PackageManager.GET_META_DATA).metaData;
            String other = meta == null ? null : meta.getString("android.app.default_searchable");
            // An activity that is not searchable itself but names a default_searchable is replaced
            // by that activity. A name starting with "." is relative to the package.
            if (meta != null && meta.getInt("android.app.searchable") == 0 && other != null) {
                cn = new ComponentName(cn.getPackageName(), other.startsWith(".") ? cn.getPackageName() + other : other);
                meta = pm.getActivityInfo(cn, PackageManager.GET_META_DATA).metaData;
            }
            if (meta == null || meta.getInt("android.app.searchable") == 0) return null;
            // The private static SearchableInfo.getActivityMetaData is called by reflection to
            // parse the searchable XML, as the system's registry would.
            Method m = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class,
                    org.xmlpull.v1.XmlPullParser.class, ComponentName.class);
            m.setAccessible(true);
            return (SearchableInfo) m.invoke(null, ctx, ctx.getResources().getXml(meta.getInt("android.app.searchable")), cn);
        }
    }

    private String findActivity(String simple) {
        // Tries the managers package, then managers.user; for example, "MainActivity" gives
        // com.mobile.android.taxnotification.managers.MainActivity.
        for (String p : new String[] {".managers.", ".managers.user."}) {
            try {
                return Class.forName(PKG + p + simple).getName();
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("no activity " + simple);
    }
}
