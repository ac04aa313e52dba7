/*
 * Checks the editor's filters, frames, stickers, saving, back handling and multi-touch image
 * layer, mostly through pixels of the shown photo, of drawn sticker views or of saved files. Every
 * test opens the editor through Screens.editor() and compares results with DrawActivity.final_bit
 * or with the top-left pixel of a drawable resource. Save and back tests mount the shadow external
 * storage and list the SandDraw/My Creations folder. Static fields such as savedPath, saveBit and
 * mPhotoSortrView are read directly, so each test sees the values left by the screens it drove.
 */
package com.dm.apps.draw.sand;

import static com.dm.apps.draw.sand.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dm.apps.draw.sand.multitouch.ParalUtillValue;
import com.dm.apps.draw.sand.multitouch.PearlBorderView;
import com.dm.apps.draw.sand.utils.StickerView_RB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /**
     * The close mark's pixel colour; finding it tells whether a sticker is drawn in edit.
     */
    private static final int CLOSE_MARK = 0xFFD32F2F;

    private static Bitmap photo(EditorActivity editor) {
        // The bitmap now shown as the main photo; the cast expects a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainPhoto)).getDrawable()).getBitmap();
    }

    private static int colour(int drawable) {
        // A resource's colour taken from its top-left pixel, compared with the colour a texture or
        // frame leaves on the photo.
        return BitmapFactory.decodeResource(app().getResources(), drawable).getPixel(0, 0);
    }

    /** The photo's pixel under a texture laid over it at alpha 168. */
    private static void assertTinted(int photo, int texture, int tinted) {
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            // Alpha blend per RGB channel, with 87 = 255 - 168 as the photo's weight: texture 200
            // over photo 100 gives (200×168 + 100×87)/255 = 165.
            int expected = (((texture >> shift) & 255) * 168 + ((photo >> shift) & 255) * 87) / 255;
            // A tolerance of 2 absorbs rounding.
            assertEquals(expected, (tinted >> shift) & 255, 2);
        }
    }

    private static void choose(EditorActivity editor, int picker, int button, int index) {
        tap(editor, button);
        assertEquals(View.VISIBLE, editor.findViewById(picker).getVisibility());
        ((ViewGroup) ((ViewGroup) editor.findViewById(picker)).getChildAt(0)).getChildAt(index).performClick();
        assertEquals(View.GONE, editor.findViewById(picker).getVisibility());
    }

    @Test
    public void eachFilterTintsThePhotoAndTheSixthClearsIt() throws Exception {
        EditorActivity editor = editor();
        Bitmap drawing = DrawActivity.final_bit;
        int[] textures = {R.drawable.textura12, R.drawable.textura6, R.drawable.textura7, R.drawable.textura8, R.drawable.textura9};
        int[] previews = {R.id.iv_filtro1, R.id.iv_filtro2, R.id.iv_filtro3, R.id.iv_filtro4, R.id.iv_filtro5};
        for (int i = 0; i < 5; i++) {
            Bitmap preview = ((BitmapDrawable) ((ImageView) editor.findViewById(previews[i])).getDrawable()).getBitmap();
            // The preview for each filter already shows the blend before that filter is chosen.
            assertTinted(drawing.getPixel(5, 5), colour(textures[i]), preview.getPixel(5, 5));
            choose(editor, R.id.effectView, R.id.bteffect, i);
            assertTinted(drawing.getPixel(5, 5), colour(textures[i]), photo(editor).getPixel(5, 5));
        }
        choose(editor, R.id.effectView, R.id.bteffect, 5);
        // Index 5 brings back the unfiltered bitmap itself, not a copy.
        assertSame(drawing, photo(editor));

        choose(editor, R.id.effectView, R.id.bteffect, 1);
        // A filter followed by a frame: the corner shows the frame and the middle keeps the
        // textura6 blend, so a frame keeps the current filter.
        choose(editor, R.id.frameView, R.id.btframe, 0);
        assertEquals(colour(R.drawable.frame1), photo(editor).getPixel(0, 0));
        assertTinted(drawing.getPixel(100, 100), colour(R.drawable.textura6), photo(editor).getPixel(100, 100));
    }

    @Test
    public void eachFrameBordersThePhotoAndTheSixthClearsIt() throws Exception {
        EditorActivity editor = editor();
        Bitmap drawing = DrawActivity.final_bit;
        int[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5};
        for (int i = 0; i < 5; i++) {
            choose(editor, R.id.frameView, R.id.btframe, i);
            // Pixel 1,1 is covered by the frame, while 100,100 keeps the drawing.
            assertEquals(colour(frames[i]), photo(editor).getPixel(1, 1));
            assertEquals(drawing.getPixel(100, 100), photo(editor).getPixel(100, 100));
        }
        choose(editor, R.id.frameView, R.id.btframe, 5);
        assertSame(drawing, photo(editor));
    }

    private static StickerView_RB addSticker(EditorActivity editor, int index) {
        Gallery gallery = editor.findViewById(R.id.commonGallery);
        // Simulates a gallery tap on the item at index; the newest sticker is then read as the
        // layer's last child.
        gallery.performItemClick(gallery.getAdapter().getView(index, null, gallery), index, index);
        ViewGroup layer = editor.findViewById(R.id.rltv_sticker);
        return (StickerView_RB) layer.getChildAt(layer.getChildCount() - 1);
    }

    /** Whether the sticker, centred as added, shows its close mark (red above its "X") at its top-left corner. */
    private static boolean inEdit(StickerView_RB sticker, float dx, float dy) {
        // Samples a point above the centred sticker's top-left corner, shifted by dx and dy.
        // updateCloseRect centres the close mark on that corner, so the point lands on the mark
        // only while edit draws it.
        return Screens.draw(sticker).getPixel((int) ((sticker.getWidth() - 64) / 2 + dx), (int) ((sticker.getHeight() - 64) / 2 + dy - 16)) == CLOSE_MARK;
    }

    @Test
    public void stickersAreAddedInEditDraggedAndDeleted() throws Exception {
        EditorActivity editor = editor();
        tap(editor, R.id.btsticker);
        Gallery gallery = editor.findViewById(R.id.commonGallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(3, gallery.getAdapter().getCount());

        View photo = editor.findViewById(R.id.photolayout);
        StickerView_RB first = addSticker(editor, 0);
        // Pending work runs before the sticker's size and pixels are read.
        idle(0);
        float cx = first.getWidth() / 2f, cy = first.getHeight() / 2f;
        assertTrue(inEdit(first, 0, 0));
        StickerView_RB second = addSticker(editor, 1);
        idle(0);
        // Adding a second sticker takes the first one out of edit.
        assertFalse(inEdit(first, 0, 0));
        assertTrue(inEdit(second, 0, 0));

        // Sent to the photo layout, the drag lands on the second, topmost sticker and moves it by
        // 100,100 in steps.
        stroke(photo, cx, cy, cx + 60, cy + 60, cx + 100, cy + 100, cx + 100, cy + 100);
        assertTrue(inEdit(second, 100, 100));
        // Its old centre is now transparent, and its new centre shows the sticker.
        assertEquals(Color.TRANSPARENT, Screens.draw(second).getPixel((int) cx, (int) cy));
        assertEquals(0xFF1E88E5, Screens.draw(second).getPixel((int) cx + 100, (int) cy + 100));

        // A tap at the old centre misses the moved second sticker, so the first one takes it and
        // enters edit, and the second leaves edit.
        stroke(photo, cx, cy, cx, cy);
        assertTrue(inEdit(first, 0, 0));
        assertFalse(inEdit(second, 100, 100));

        float cornerX = (first.getWidth() - 64) / 2f, cornerY = (first.getHeight() - 64) / 2f;
        // A tap on the first sticker's close mark deletes it, leaving only the second.
        stroke(photo, cornerX, cornerY, cornerX, cornerY);
        ViewGroup layer = editor.findViewById(R.id.rltv_sticker);
        assertEquals(1, layer.getChildCount());
        assertSame(second, layer.getChildAt(0));

        StickerView_RB third = addSticker(editor, 2);
        // The third sticker is dragged to -100,-100. A tap on the second at its moved place then
        // puts the second back in edit and takes the third out.
        stroke(photo, cx, cy, cx - 100, cy - 100, cx - 100, cy - 100);
        stroke(photo, cx + 100, cy + 100, cx + 100, cy + 100);
        assertTrue(inEdit(second, 100, 100));
        assertFalse(inEdit(third, -100, -100));
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        idle(0);
    }

    @Test
    public void saveWritesAJpegWithoutEditMarksAndOpensTheFinalScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditorActivity editor = editor();
        tap(editor, R.id.btsticker);
        StickerView_RB sticker = addSticker(editor, 0);
        idle(0);
        File folder = new File(Environment.getExternalStorageDirectory(), "SandDraw/My Creations");

        tap(editor, R.id.btsave);
        press(ShadowDialog.getLatestDialog(), R.id.btno);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // list() would return null for a missing folder, so the folder must exist before any save.
        // Answering no writes nothing.
        assertEquals(0, folder.list().length);

        tap(editor, R.id.btsave);
        press(ShadowDialog.getLatestDialog(), R.id.btyes);
        String[] saved = folder.list();
        assertEquals(1, saved.length);
        // The saved name is digits followed by .jpg.
        assertTrue(saved[0].matches("\\d+\\.jpg"));
        assertEquals(new File(folder, saved[0]).getPath(), EditorActivity.savedPath);
        assertNotNull(BitmapFactory.decodeFile(EditorActivity.savedPath));
        int cornerX = (sticker.getWidth() - 64) / 2, cornerY = (sticker.getHeight() - 64) / 2;
        // No close mark at the sticker's corner in the saved bitmap, so edit marks are left out of
        // the saved image.
        assertNotEquals(CLOSE_MARK, EditorActivity.saveBit.getPixel(cornerX, cornerY - 16));
        // Saving also finishes the drawing screen.
        assertTrue(DrawActivity.draw_activity.isFinishing());
        FinalActivity done = next(editor, FinalActivity.class);
        assertSame(EditorActivity.saveBit, ((BitmapDrawable) ((ImageView) done.findViewById(R.id.final_img)).getDrawable()).getBitmap());
    }

    @Test
    public void backOffersToSaveToLeaveWithoutSavingOrToStay() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditorActivity editor = editor();
        editor.onBackPressed();
        // Cancel closes the dialog and keeps the editor open.
        press(ShadowDialog.getLatestDialog(), R.id.btcancel);
        assertFalse(editor.isFinishing());

        tap(editor, R.id.btsticker);
        addSticker(editor, 0);
        idle(0);
        editor.onBackPressed();
        press(ShadowDialog.getLatestDialog(), R.id.btyes);
        // Yes on back saves one file, as the save button does.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "SandDraw/My Creations").list().length);
        Bitmap saved = BitmapFactory.decodeFile(EditorActivity.savedPath);
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                // Every pixel of the saved file is checked; a pixel with both red and blue at 200
                // or more counts as an edit mark.
                assertTrue("edit mark at " + x + "," + y, Color.red(saved.getPixel(x, y)) < 200 || Color.blue(saved.getPixel(x, y)) < 200);
            }
        }
        next(editor, FinalActivity.class);

        EditorActivity again = editor();
        again.onBackPressed();
        // No leaves without saving: the editor, drawing and sand-choice screens finish and nothing
        // new starts.
        press(ShadowDialog.getLatestDialog(), R.id.btno);
        assertTrue(again.isFinishing());
        assertTrue(DrawActivity.draw_activity.isFinishing());
        assertTrue(SendSelectActivity.select_send_activity.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with meta state 0, handed straight to onTouchEvent so the layer
        // handles it without dispatch, then recycled.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theMultiTouchLayerLoadsDragsAndRemovesImagesWithTheirBorder() throws Exception {
        EditorActivity editor = editor();
        ViewGroup border = editor.findViewById(R.id.photoBorder);
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        View layer = EditorActivity.mPhotoSortrView;
        Bitmap canvas = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);

        // Loading an image adds one border view to photoBorder, and the 40×40 image covers 150,150
        // on the 400×500 canvas.
        EditorActivity.mPhotoSortrView.loadImages1(editor, red);
        assertEquals(1, border.getChildCount());
        layer.draw(new android.graphics.Canvas(canvas));
        assertEquals(Color.RED, canvas.getPixel(150, 150));

        // A down, move and up at points 100,100 apart drag the image: 150,150 is clear afterwards
        // and 250,250 is red.
        touch(layer, MotionEvent.ACTION_DOWN, 150, 150);
        touch(layer, MotionEvent.ACTION_MOVE, 250, 250);
        touch(layer, MotionEvent.ACTION_UP, 250, 250);
        canvas.eraseColor(Color.TRANSPARENT);
        layer.draw(new android.graphics.Canvas(canvas));
        assertEquals(Color.TRANSPARENT, canvas.getPixel(150, 150));
        assertEquals(Color.RED, canvas.getPixel(250, 250));

        EditorActivity.mPhotoSortrView.removeImages1();
        assertEquals(0, border.getChildCount());

        EditorActivity.mPhotoSortrView.loadImages1(editor, red);
        EditorActivity.mPhotoSortrView.loadImages1(editor, red);
        touch(layer, MotionEvent.ACTION_DOWN, 380, 480);
        touch(layer, MotionEvent.ACTION_UP, 380, 480);
        layer.draw(new android.graphics.Canvas(canvas));
        PearlBorderView frame = (PearlBorderView) border.getChildAt(0);
        // After removeBorder the border view draws nothing, and every canvas pixel stays
        // transparent.
        frame.removeBorder();
        canvas.eraseColor(Color.TRANSPARENT);
        frame.draw(new android.graphics.Canvas(canvas));
        int[] pixels = new int[400 * 500];
        canvas.getPixels(pixels, 0, 400, 0, 0, 400, 500);
        for (int pixel : pixels) {
            assertEquals(Color.TRANSPARENT, pixel);
        }

        // One press on the close mark removes only the bordered image, wherever the last touch was.
        touch(layer, MotionEvent.ACTION_DOWN, ParalUtillValue.x1, ParalUtillValue.y1);
        touch(layer, MotionEvent.ACTION_MOVE, ParalUtillValue.x1, ParalUtillValue.y1);
        touch(layer, MotionEvent.ACTION_UP, ParalUtillValue.x1, ParalUtillValue.y1);
        assertEquals(1, border.getChildCount());
        EditorActivity.mPhotoSortrView.removeImages1();
        assertEquals(0, border.getChildCount());
    }
}
