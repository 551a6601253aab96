package com.callavia.cricfit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavia.cricfit.view.TextImageButton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a user would: taps, long presses and types on what the
 * screen shows, follows the activities that a tap starts or finishes (delivering their results as
 * the system does), and lets Volley's answers arrive on the main looper.
 */
public class Screen {

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private CharSequence lastToast;

    public Screen(Class<? extends Activity> activityClass, android.content.Intent intent) {
        controllers.add(Robolectric.buildActivity(activityClass, intent).setup());
        requestCodes.add(-1);
        settle();
    }

    public Activity current() {
        return controllers.get(controllers.size() - 1).get();
    }

    /** Runs each step (see the README) and prints the screen before the first and after each. */
    public void walk(String steps) {
        System.out.println(dump());
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty())
                continue;
            System.out.println(">> " + step);
            if (step.equals("back"))
                back();
            else if (step.equals("pull"))
                pull();
            else if (step.startsWith("long:"))
                longPress(step.substring(5));
            else if (step.startsWith("wait:"))
                sleep(Long.parseLong(step.substring(5)) * 1000);
            else if (step.contains("="))
                type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            else
                tap(step);
            System.out.println(dump());
        }
    }

    public Screen tap(String label) {
        View v = find(label);
        while (v != null) {
            if (v instanceof TextImageButton || v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return settle();
    }

    public Screen longPress(String label) {
        View view = find(label);
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
        } else {
            view.performLongClick();
        }
        return settle();
    }

    /** Types into the visible text field whose hint is the given one. */
    public Screen type(String hint, String text) {
        for (View v : visibleViews()) {
            if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
                ((EditText) v).setText(text);
                return settle();
            }
        }
        throw new AssertionError("no field with hint " + hint + " in\n" + dump());
    }

    /** Pulls the current screen's list down. */
    public Screen pull() {
        startPull();
        return settle();
    }

    /** Pulls the current screen's list down, without waiting for what the pull loads. */
    public SwipeRefreshLayout startPull() {
        for (View v : visibleViews()) {
            if (v instanceof SwipeRefreshLayout) {
                long t = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
                return (SwipeRefreshLayout) v;
            }
        }
        throw new AssertionError("nothing to pull in\n" + dump());
    }

    /**
     * Presses the system back button. Robolectric's Activity.onBackPressed only finishes, so the
     * framework's first step, popping the fragment back stack, is taken here.
     */
    public Screen back() {
        if (!current().getFragmentManager().popBackStackImmediate())
            current().onBackPressed();
        return settle();
    }

    /**
     * Lets the main looper run until it and Volley's dispatchers have been idle for a while, lets a
     * second pass for what the app posts with a delay, and follows the activities started or
     * finished meanwhile.
     */
    public Screen settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        do {
            long deadline = System.currentTimeMillis() + 15000;
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 100) {
                if (!looper.isIdle() || volleyBusy()) {
                    looper.idle();
                    quietSince = System.currentTimeMillis();
                }
                sleep(5);
            }
            looper.idleFor(Duration.ofSeconds(1));
        } while (follow() || !looper.isIdle() || volleyBusy());
        return this;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean volleyBusy() {
        for (Thread thread : volleyThreads()) {
            if (thread.getState() == Thread.State.RUNNABLE)
                return true;
        }
        return false;
    }

    /** Volley's dispatcher threads, busy or waiting. */
    public static List<Thread> volleyThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.android.volley."))
                threads.add(thread);
        }
        return threads;
    }

    /** Starts or finishes one activity as the system would; false when there was none. */
    private boolean follow() {
        Activity activity = current();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        if (next != null) {
            Class<? extends Activity> type;
            try {
                type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            controllers.get(controllers.size() - 1).pause();
            controllers.add(Robolectric.buildActivity(type, next.intent).setup());
            requestCodes.add(next.requestCode);
            controllers.get(controllers.size() - 2).stop();
            return true;
        }
        if (activity.isFinishing() && controllers.size() > 1) {
            ActivityController<? extends Activity> finished = controllers.remove(controllers.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            finished.pause();
            ActivityController<? extends Activity> previous = controllers.get(controllers.size() - 1);
            previous.restart();
            if (requestCode >= 0)
                shadowOf(previous.get()).callOnActivityResult(requestCode,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            previous.resume();
            finished.stop().destroy();
            return true;
        }
        return false;
    }

    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity))
                context = ((ContextWrapper) context).getBaseContext();
            if (dialog.isShowing() && context == current())
                return dialog;
        }
        return null;
    }

    /**
     * The visible views of the dialog on top, if any, else of the activity, in drawing order; none
     * once the start activity has finished.
     */
    public List<View> visibleViews() {
        List<View> views = new ArrayList<>();
        if (current().isFinishing())
            return views;
        Dialog dialog = dialog();
        collect(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /**
     * The visible view showing this text or this [drawable]; the last one, so that a popover or
     * drawer on top wins.
     */
    public View find(String label) {
        View found = null;
        for (View v : visibleViews()) {
            if (labels(v).contains(label))
                found = v;
        }
        if (found == null)
            throw new AssertionError("no \"" + label + "\" in\n" + dump());
        return found;
    }

    /** The texts of the visible views, and the drawables that show, one a line. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View v : visibleViews())
            texts.addAll(labels(v));
        return texts;
    }

    private static List<String> labels(View v) {
        List<String> labels = new ArrayList<>();
        drawable(labels, v, v.getBackground());
        if (v instanceof ImageView)
            drawable(labels, v, ((ImageView) v).getDrawable());
        if (v instanceof EditText && ((EditText) v).getText().length() == 0 && ((EditText) v).getHint() != null)
            labels.add("(" + ((EditText) v).getHint() + ")");
        else if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0)
            labels.add(((TextView) v).getText().toString().trim());
        return labels;
    }

    private static void drawable(List<String> labels, View v, Drawable drawable) {
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        if (id > 0 && v.getResources().getResourceTypeName(id).equals("drawable")
                && !v.getResources().getResourcePackageName(id).equals("android"))
            labels.add("[" + v.getResources().getResourceEntryName(id) + "]");
    }

    public String dump() {
        StringBuilder sb = new StringBuilder("== " + current().getClass().getSimpleName()
                + (current().isFinishing() ? " (finished)" : dialog() != null ? " (dialog)" : "") + "\n");
        for (String text : texts())
            sb.append("  ").append(text.replace("\n", "\n  ")).append('\n');
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast)
            sb.append("  toast: ").append(toast).append('\n');
        lastToast = toast;
        return sb.toString();
    }
}
