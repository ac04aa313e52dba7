/*
 * Covers the final screen, the folder grid of saved pictures and the single-picture viewer, using
 * real files in the mounted shadow external storage. mountStorage sets the folder path before each
 * test, and picture writes 800×800 JPEGs named by a millisecond count. The tests read those names
 * back through grid captions and through the intents each screen starts.
 */
package com.dm.apps.draw.sand;

import static com.dm.apps.draw.sand.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

    private File folder;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "SandDraw/My Creations");
    }

    private File picture(long millis) throws Exception {
        // The folder is made first so the JPEG can be written before any screen has created it.
        folder.mkdirs();
        // The name is the millisecond count that the folder screen turns back into a caption.
        File file = new File(folder, millis + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser that wraps the ACTION_SEND intent, and this returns the
        // inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void theFinalScreenShowsSharesAndLeavesTheDrawingFlow() throws Exception {
        EditorActivity editor = editor();
        tap(editor, R.id.btsave);
        ShadowDialog.getLatestDialog().findViewById(R.id.btyes).performClick();
        FinalActivity done = next(editor, FinalActivity.class);
        assertSame(EditorActivity.saveBit, shown((ImageView) done.findViewById(R.id.final_img)));

        tap(done, R.id.btshare);
        Intent send = shared(shadowOf(done).getNextStartedActivity());
        assertEquals(Uri.parse("file:///" + EditorActivity.savedPath), send.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(done, R.id.bthome);
        // Home finishes the final, editor and sand-choice screens and starts nothing new.
        assertTrue(done.isFinishing());
        assertTrue(editor.isFinishing());
        assertTrue(SendSelectActivity.select_send_activity.isFinishing());
        assertNull(shadowOf(done).getNextStartedActivity());

        // The folder button on a fresh final screen opens the folder screen and finishes itself.
        FinalActivity again = start(FinalActivity.class, new Intent());
        tap(again, R.id.btfolder);
        assertTrue(again.isFinishing());
        next(again, FolderActivity.class);
    }

    @Test
    public void theFolderShowsOneCaptionedCellForEachSavedPicture() throws Exception {
        // Two pictures 600000 ms apart, so their captions and paths differ.
        File first = picture(1700000000000L);
        File second = picture(1700000600000L);
        FolderActivity folderScreen = start(FolderActivity.class, new Intent());
        GridView grid = folderScreen.findViewById(R.id.gridView);
        assertEquals(View.GONE, folderScreen.findViewById(R.id.textWarn).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        SimpleDateFormat format = new SimpleDateFormat("MMM dd hh:mm aaa");
        Set<String> opened = new HashSet<String>();
        for (int i = 0; i < 2; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // Cells show a thumbnail narrower than the 800 px file.
            assertTrue(shown((ImageView) cell.findViewById(R.id.image)).getWidth() < 800);
            grid.performItemClick(cell, i, i);
            Intent open = shadowOf(folderScreen).getNextStartedActivity();
            assertEquals(ImageDisplayScreen.class.getName(), open.getComponent().getClassName());
            String path = open.getStringExtra("imgPath");
            // The caption must match the file name's millisecond count, with .jpg stripped,
            // formatted as MMM dd hh:mm aaa.
            Date saved = new Date(Long.parseLong(new File(path).getName().replace(".jpg", "")));
            assertEquals(format.format(saved), ((TextView) cell.findViewById(R.id.text)).getText().toString());
            opened.add(path);
        }
        // Each file is opened once, in either order.
        assertEquals(new HashSet<String>(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath())), opened);
        folderScreen.onBackPressed();
        assertTrue(folderScreen.isFinishing());
    }

    @Test
    public void anEmptyPrivateFolderOrOneThatCannotBeMadeShowsTheWarningInsteadOfTheGrid() throws Exception {
        // With storage removed, the warning shows in place of the grid.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FolderActivity folderScreen = start(FolderActivity.class, new Intent());
        assertEquals(View.VISIBLE, folderScreen.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.GONE, folderScreen.findViewById(R.id.gridView).getVisibility());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path stops the folder from being made, which also shows the
        // warning.
        assertTrue(folder.createNewFile());
        folderScreen = start(FolderActivity.class, new Intent());
        assertEquals(View.VISIBLE, folderScreen.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.GONE, folderScreen.findViewById(R.id.gridView).getVisibility());
    }

    @Test
    public void theViewerShowsSharesAndDeletesOnlyWhenConfirmed() throws Exception {
        File file = picture(1700000000000L);
        FolderActivity folderScreen = start(FolderActivity.class, new Intent());
        GridView grid = folderScreen.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ImageDisplayScreen viewer = next(folderScreen, ImageDisplayScreen.class);
        // The viewer shows the picture at its full 800 px width.
        assertEquals(800, shown((ImageView) viewer.findViewById(R.id.imageview_showimage)).getWidth());

        tap(viewer, R.id.btshare);
        // The viewer shares Uri.fromFile of the picture.
        assertEquals(Uri.fromFile(file), shared(shadowOf(viewer).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));

        tap(viewer, R.id.btdelete);
        Dialog ask = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps the file.
        ask.findViewById(R.id.btno).performClick();
        assertFalse(ask.isShowing());
        assertTrue(file.exists());

        tap(viewer, R.id.btdelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btyes).performClick();
        // Yes deletes the file and finishes the viewer.
        assertFalse(file.exists());
        assertTrue(viewer.isFinishing());
    }
}
