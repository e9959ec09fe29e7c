/*
 * Replays a script of calls against UnityPlayerActivity and prints, after each one, what changed
 * on screen and in analytics. Host.boot starts the app with default server data; each script line
 * is split into a method name and argument, found on the activity by reflection and invoked, then
 * Host.settle lets background requests and posted messages finish before report runs. report keeps
 * counters and the last set of window views, so each report lists only what is new since the one
 * before; the run ends by pausing, stopping and destroying the activity, then stopping the server.
 */
package com.pq.gfpq;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: boots the app as the phone does, then plays Unity's part from the script named by
 * -Dscript (one call a line: method name, a space, its argument) and prints what a player and a
 * tester see. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private UnityPlayerActivity activity;
    /**
     * Counts of toasts, dialogs and log items already handled, so the next report skips them.
     */
    private int toasts, dialogs, events;
    /**
     * The decor view's children at the last report, compared by identity to find views added or
     * removed since then.
     */
    private final List<View> windowViews = new ArrayList<>();

    @Test
    public void run() throws Exception {
        List<String> script = Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8);
        System.out.println("== start: MyApp, then UnityPlayerActivity");
        ActivityController<UnityPlayerActivity> controller = Host.boot(null);
        activity = controller.get();
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        // Taken after boot, so the views the app added while starting are not reported as added.
        for (int i = 0; i < window.getChildCount(); i++) {
            windowViews.add(window.getChildAt(i));
        }
        report();
        for (String line : script) {
            // Blank lines and lines starting with # are skipped; the # must be the very first
            // character.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("== Unity calls " + line);
            // Only the first space splits: "m a b" calls m with "a b", and a line with no space
            // gets an empty argument.
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String argument = space < 0 ? "" : line.substring(space + 1);
            Method method = findMethod(name);
            if (method == null) {
                System.out.println("   (the activity has no method " + name + ")");
                continue;
            }
            // A one-parameter method receives the argument as a String, so its parameter must
            // accept a String or invoke throws; a method with no parameters ignores the argument.
            if (method.getParameterCount() == 0) {
                method.invoke(activity);
            } else {
                method.invoke(activity, argument);
            }
            // Settling first makes toasts and dialogs caused by background replies show up in this
            // call's report.
            Host.settle();
            report();
        }
        System.out.println("== pause, stop, destroy");
        controller.pause().stop().destroy();
        Host.settle();
        report();
        Host.server.stop();
    }

    /**
     * Searches the public methods, inherited ones included, and returns the first with the name
     * and at most one parameter; getMethods has no fixed order, so overloads of one name may
     * resolve either way.
     */
    private Method findMethod(String name) {
        for (Method method : UnityPlayerActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() <= 1) {
                return method;
            }
        }
        return null;
    }

    /** Prints the toasts, dialogs, window changes and analytics events since the last report. */
    private void report() {
        List<Toast> shown = org.robolectric.Shadows.shadowOf(activity.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The text is read from the shadow's text field rather than from the toast's view.
            Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text");
            System.out.println("   toast: " + text);
        }
        // Resetting the shown toasts lets the counter start from zero again, so the list does not
        // keep growing across reports.
        ShadowToast.reset();
        toasts = 0;
        // The dialog list is never reset, so the counter keeps its place in it from one report to
        // the next.
        List<Dialog> opened = ShadowDialog.getShownDialogs();
        for (; dialogs < opened.size(); dialogs++) {
            Dialog dialog = opened.get(dialogs);
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("   dialog " + dialog.getClass().getSimpleName() + ": " + texts);
        }
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        List<View> now = new ArrayList<>();
        for (int i = 0; i < window.getChildCount(); i++) {
            now.add(window.getChildAt(i));
        }
        for (View view : now) {
            if (!windowViews.contains(view)) {
                System.out.println("   window: added " + describe(view));
            }
        }
        for (View view : windowViews) {
            if (!now.contains(view)) {
                System.out.println("   window: removed " + describe(view));
            }
        }
        windowViews.clear();
        windowViews.addAll(now);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("nd_AdSdkTools_ekv");
        // The counter moves past every log item under the tag, but only those containing " info ==
        // " are printed.
        for (; events < logs.size(); events++) {
            String message = logs.get(events).msg;
            if (message.contains(" info == ")) {
                System.out.println("   analytics: " + message);
            }
        }
    }

    private static String describe(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Width and height are the layout params' raw values, so MATCH_PARENT and WRAP_CONTENT
        // show as -1 and -2.
        return view.getClass().getSimpleName() + texts
                + (params == null ? "" : " " + params.width + "x" + params.height + "px");
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only visible TextViews, buttons among them, add their text; groups are searched whatever
        // their own visibility, so a visible child of a hidden group is still listed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
