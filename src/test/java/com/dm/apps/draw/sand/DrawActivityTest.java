/*
 * Drives the sand-choice screen and the drawing screen, judging strokes by pixels read from the
 * sand view through Screens.draw. Each test opens its screen with the shared Screens helpers and
 * feeds strokes through stroke. It then compares pixels with the colour sampled at 5,5, which no
 * stroke touches and which is taken as plain sand. DrawActivity's static ultimo list and final_bit
 * bitmap are read directly to check stroke count, undo, erase and the picture handed to the
 * editor.
 */
package com.dm.apps.draw.sand;

import static com.dm.apps.draw.sand.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {

    /** How many pixels of a column cross a groove, around the row y. */
    private static int grooveWidth(Bitmap picture, int plain, int x, int y) {
        // Counts the differing pixels in the 80 rows from y-40 to y+39 of column x. A wider groove
        // crossing that column gives a larger count, and all of those rows must lie inside the
        // bitmap.
        int width = 0;
        for (int i = y - 40; i < y + 40; i++) {
            if (picture.getPixel(x, i) != plain) {
                width++;
            }
        }
        return width;
    }

    @Test
    public void eachSandChoiceOpensTheDrawingWithItsSandAfterTheFirstTap() {
        SendSelectActivity select = start(SendSelectActivity.class, new Intent());
        tap(select, R.id.btgolden);
        // The first tap on a choice opens nothing; only the later taps start DrawActivity.
        assertNull(shadowOf(select).getNextStartedActivity());
        int[] choices = {R.id.btgolden, R.id.btgray, R.id.btred};
        for (int i = 0; i < choices.length; i++) {
            tap(select, choices[i]);
            Intent opened = shadowOf(select).getNextStartedActivity();
            assertEquals(DrawActivity.class.getName(), opened.getComponent().getClassName());
            // Choices map to the sand extra in array order: golden 1, gray 2, red 3.
            assertEquals(i + 1, opened.getIntExtra("sand", 0));
        }
        select.onBackPressed();
        assertTrue(select.isFinishing());
    }

    @Test
    public void aStrokeCarvesAGrooveAndTheLargerBrushCarvesWider() {
        DrawActivity draw = drawing(R.id.btred);
        View sand = draw.findViewById(R.id.clasePintar1);
        int plain = Screens.draw(sand).getPixel(5, 5);
        // The stroke's path is plain before drawing, so any later difference there comes from the
        // stroke.
        assertEquals(plain, Screens.draw(sand).getPixel(80, 50));

        ViewGroup brushes = draw.findViewById(R.id.bottombar);
        tap(draw, R.id.btbrush);
        assertEquals(View.VISIBLE, brushes.getVisibility());
        // Picking a brush hides the bar again. Child 0 is the first brush, and child 4, used
        // below, carves the wider groove.
        brushes.getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, brushes.getVisibility());
        stroke(sand, 20, 50, 80, 50, 150, 50);
        // One entry per finished stroke, which undo below depends on.
        assertEquals(1, DrawActivity.ultimo.size());

        tap(draw, R.id.btbrush);
        brushes.getChildAt(4).performClick();
        stroke(sand, 20, 150, 150, 150);

        Bitmap picture = Screens.draw(sand);
        assertNotEquals(plain, picture.getPixel(80, 50));
        // A point between the two strokes stays plain, so each groove stays on its own path.
        assertEquals(plain, picture.getPixel(80, 100));
        // Both widths are counted in column 80, which both horizontal strokes cross.
        assertTrue(grooveWidth(picture, plain, 80, 150) > grooveWidth(picture, plain, 80, 50));
    }

    @Test
    public void undoTakesBackTheLastStrokeAndEraseLeavesPlainSand() {
        DrawActivity draw = drawing(R.id.btgray);
        View sand = draw.findViewById(R.id.clasePintar1);
        int plain = Screens.draw(sand).getPixel(5, 5);
        stroke(sand, 20, 50, 150, 50);
        stroke(sand, 20, 150, 150, 150);

        tap(draw, R.id.btundo);
        // Undo removes only the second stroke: the first groove stays and the second row is plain
        // again.
        assertEquals(1, DrawActivity.ultimo.size());
        assertNotEquals(plain, Screens.draw(sand).getPixel(80, 50));
        assertEquals(plain, Screens.draw(sand).getPixel(80, 150));

        tap(draw, R.id.bterase);
        ImageView animation = draw.findViewById(R.id.iv_anim2);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertTrue(((AnimationDrawable) animation.getDrawable()).isRunning());
        // Erase empties the stroke list at once, while the animation is still running.
        assertTrue(DrawActivity.ultimo.isEmpty());
        // After 800 ms of idle time the animation is gone and the sand is plain.
        idle(800);
        assertEquals(View.GONE, animation.getVisibility());
        assertEquals(plain, Screens.draw(sand).getPixel(80, 50));
    }

    @Test
    public void doneAsksForADrawingFirstThenOpensTheEditorWithIt() throws Exception {
        EditorActivity editor = editor();
        tap(editor, R.id.btsave);
        ShadowDialog.getLatestDialog().findViewById(R.id.btyes).performClick();
        idle(0);
        next(editor, FinalActivity.class);

        DrawActivity draw = drawing(R.id.btgolden);
        tap(draw, R.id.btdone);
        // With no stroke yet, done shows this toast and starts nothing.
        assertEquals("Please draw something on screen..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(draw).getNextStartedActivity());

        View sand = draw.findViewById(R.id.clasePintar1);
        int plain = Screens.draw(sand).getPixel(5, 5);
        stroke(sand, 20, 50, 150, 50);
        tap(draw, R.id.btdone);
        assertEquals(EditorActivity.class.getName(), shadowOf(draw).getNextStartedActivity().getComponent().getClassName());
        // final_bit has the sand view's width and its pixels: the stroke row differs and row 100
        // is plain.
        assertEquals(sand.getWidth(), DrawActivity.final_bit.getWidth());
        assertNotEquals(plain, DrawActivity.final_bit.getPixel(80, 50));
        assertEquals(plain, DrawActivity.final_bit.getPixel(80, 100));
    }
}
