package com.dm.apps.draw.sand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** What the tests share: moving between screens as the app does, touches and pixels. */
final class Screens {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric starts with a connected network. */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static void idle(long millis) {
        // Runs main-looper tasks due within the given time; 0 runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup runs create, start and resume; idling then runs what they posted before the test
        // looks.
        idle(0);
        return activity;
    }

    /** Opens the screen that the activity started last, checking it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the intent off the queue; if none was started this is null and the next
        // line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The drawing screen, reached by choosing a sand after the first tap ever. */
    static DrawActivity drawing(int sandButton) {
        // Set before the selection screen starts, so that screen reads false.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("primeraV", false).commit();
        SendSelectActivity select = start(SendSelectActivity.class, new Intent());
        tap(select, sandButton);
        return next(select, DrawActivity.class);
    }

    /** The editor, reached by drawing a stroke and pressing Done; waits for its textures. */
    static EditorActivity editor() throws InterruptedException {
        // Static fields keep their values from earlier tests, so both are reset first.
        EditorActivity.efecto_aplicado = 0;
        EditorActivity.marco_aplicado = 0;
        DrawActivity draw = drawing(R.id.btgolden);
        stroke(draw.findViewById(R.id.clasePintar1), 20, 50, 150, 50);
        tap(draw, R.id.btdone);
        EditorActivity editor = next(draw, EditorActivity.class);
        // Waits at most 500 × 10 ms, about 5 s; each round runs what was posted since the last.
        for (int i = 0; i < 500 && editor.prgDialog.isShowing(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertFalse(editor.prgDialog.isShowing());
        return editor;
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** A finger stroke through the given points, in the view's coordinates. */
    static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last UP, the rest MOVE; one pair gives DOWN without UP,
            // and an odd count throws.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step by 2 ms: three points give t, t+2 and t+4.
            MotionEvent event = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(0);
    }

    static Bitmap draw(View view) {
        // Throws if the view has zero width or height, so it must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    /** The first view of the type in the tree, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth first, children in order; the root itself counts.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
