/*
 * Keeps one bitmap at a position in view coordinates, centres it once the view has a size, and
 * moves it by the finger's travel between touch events. stickerRect is the only position state:
 * place() sets it, drags offset it, and onDraw and onTouchEvent read it. closeRect is rebuilt from
 * stickerRect just before each use. Edit state changes only the drawing and whether a press can
 * hit the close mark, while the listener decides what edit, top and delete do.
 */
package com.dm.apps.draw.sand.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dm.apps.draw.sand.R;

/**
 * One sticker, in a view that fills the sticker layer. While in edit it has a border and, at its
 * top-left corner, the close mark that deletes it. A drag on the sticker moves it; a touch outside
 * it is not taken, so the sticker below gets it.
 */
public class StickerView_RB extends View {

    /**
     * Called from a touch-down: onDeleteClick for a press on the close mark while in edit, onEdit
     * for a press on the sticker while not in edit, and onTop for every press on the sticker.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView_RB stickerView);

        void onTop(StickerView_RB stickerView);
    }

    private Bitmap bitmap;
    private final Bitmap closeBitmap;
    /**
     * Position of the sticker, the same size as the bitmap; it stays all zeros until place()
     * succeeds.
     */
    private final RectF stickerRect = new RectF();
    private final RectF closeRect = new RectF();
    private final Paint borderPaint = new Paint();
    /**
     * placed stops place() from re-centring after its first success, so a later size change keeps
     * a dragged sticker where it is. dragging is true only between a down on the sticker and its
     * up or cancel.
     */
    private boolean isInEdit, placed, dragging;
    /**
     * Coordinates of the previous event the view took, so each move offsets by its own step.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView_RB(Context context) {
        super(context);
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_close);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 2 dp converted to pixels, for example 4 px at density 2.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The sticker, first shown in the middle of the view. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Reset so a new bitmap is centred rather than kept at the old sticker's place.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap set before layout is placed here, once the width is known.
        place();
    }

    private void place() {
        // Skipped with no bitmap or before layout (width 0). Until then the sticker draws into an
        // empty rect, and contains() never matches it.
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        // Centres the bitmap: a 400×500 view and a 100×60 bitmap give left 150 and top 220, so the
        // rect runs from 150,220 to 250,280.
        float left = (getWidth() - bitmap.getWidth()) / 2f;
        float top = (getHeight() - bitmap.getHeight()) / 2f;
        stickerRect.set(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
        placed = true;
    }

    private void updateCloseRect() {
        // A square as wide as the close bitmap on each side, centred on the sticker's top-left
        // corner, so three quarters of it lie outside the sticker.
        float half = closeBitmap.getWidth() / 2f;
        closeRect.set(stickerRect.left - half, stickerRect.top - half,
                stickerRect.left + half, stickerRect.top + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // A null source draws the whole bitmap into stickerRect, which keeps the bitmap's size, so
        // only its position changes.
        canvas.drawBitmap(bitmap, null, stickerRect, null);
        if (isInEdit) {
            // Rebuilt on each draw because drags move stickerRect.
            updateCloseRect();
            canvas.drawRect(stickerRect, borderPaint);
            canvas.drawBitmap(closeBitmap, null, closeRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Rebuilt here as well, since a drag after the last draw may have left closeRect
                // at the old corner.
                updateCloseRect();
                // Checked before the sticker bounds because the close mark reaches outside them. A
                // press here takes the gesture but starts no drag.
                if (isInEdit && closeRect.contains(x, y)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (!stickerRect.contains(x, y)) {
                    // Returning false on the down declines the whole gesture, so the view
                    // underneath can take it.
                    return false;
                }
                if (operationListener != null) {
                    if (!isInEdit) {
                        operationListener.onEdit(this);
                    }
                    operationListener.onTop(this);
                }
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves the sticker by the step since the previous event: going from 100,100
                    // to 130,90 shifts the rect 30 right and 10 up.
                    stickerRect.offset(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Also set on the down, so the first move measures from where the finger landed.
        lastX = x;
        lastY = y;
        return true;
    }
}
