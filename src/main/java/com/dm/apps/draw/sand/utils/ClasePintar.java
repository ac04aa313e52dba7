package com.dm.apps.draw.sand.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dm.apps.draw.sand.DrawActivity;

import java.util.ArrayList;

/**
 * The sand: a picture filling the view, in which each finger stroke carves a groove of a darker
 * shade of that sand. Each finished stroke is recorded as 1 on DrawActivity.ultimo.
 */
public class ClasePintar extends View {

    public interface OnCreateView {
        void onCreate();
    }

    private OnCreateView listener;
    private Bitmap arena;
    /**
     * Grooves are golden until init picks a sand type.
     */
    private int colorSurco = Color.rgb(150, 115, 50);
    private float grosor;
    /**
     * trazos and pinturas are kept in step: stroke i is drawn with paint i, so they are always
     * added and removed together.
     */
    private final ArrayList<Path> trazos = new ArrayList<Path>();
    private final ArrayList<Paint> pinturas = new ArrayList<Paint>();
    private Path trazo;

    public ClasePintar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A brush is set at once, so strokes made before any pinceles call still have a width.
        pinceles(4);
    }

    public void setListener(OnCreateView listener) {
        this.listener = listener;
    }

    /**
     * The listener hears once, when the view first has its size, so init can fit the sand to it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldw and oldh are 0 only on the first layout, so a later resize does not start the sand
        // again.
        if (oldw == 0 && oldh == 0 && listener != null) {
            listener.onCreate();
        }
    }

    /**
     * Fills the view with the sand picture; the sand type 1 to 3 (golden, gray, red) sets the
     * colour of the grooves.
     */
    public void init(Bitmap foto, int tipo) {
        // The picture is stretched to the view, ignoring its aspect ratio. The view must already
        // have its size, because a width of 0 makes the scaling throw.
        arena = Bitmap.createScaledBitmap(foto, getWidth(), getHeight(), true);
        switch (tipo) {
            case 2:
                colorSurco = Color.rgb(95, 95, 95);
                break;
            case 3:
                colorSurco = Color.rgb(125, 50, 30);
                break;
            // Type 1 and any value outside 1 to 3 give golden.
            default:
                colorSurco = Color.rgb(150, 115, 50);
                break;
        }
        invalidate();
    }

    /**
     * The brush for the next strokes: n from 2 to 6, a larger n a wider groove.
     */
    public void pinceles(int n) {
        // With n = 4 on a density 2 screen, the width is 4 × 3 × 2 = 24 px.
        grosor = n * 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * Removes the last stroke, and does nothing when there are none. Each stroke keeps its own
     * paint, so the strokes left keep their colour and width.
     */
    public void deshacer() {
        if (!trazos.isEmpty()) {
            trazos.remove(trazos.size() - 1);
            pinturas.remove(pinturas.size() - 1);
            invalidate();
        }
    }

    public void borrar() {
        trazos.clear();
        pinturas.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new paint for each stroke keeps the colour and width it was made with, even
                // after init or pinceles change them.
                Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
                pintura.setColor(colorSurco);
                pintura.setStyle(Paint.Style.STROKE);
                pintura.setStrokeWidth(grosor);
                pintura.setStrokeCap(Paint.Cap.ROUND);
                pintura.setStrokeJoin(Paint.Join.ROUND);
                trazo = new Path();
                trazo.moveTo(x, y);
                // Drawing a line to the same point lets a tap leave a round dot.
                trazo.lineTo(x, y);
                trazos.add(trazo);
                pinturas.add(pintura);
                break;
            case MotionEvent.ACTION_MOVE:
                if (trazo != null) {
                    trazo.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (trazo != null) {
                    trazo.lineTo(x, y);
                    trazo = null;
                    // Only a stroke that was actually started is added to ultimo; an up with no
                    // down adds nothing.
                    DrawActivity.ultimo.add(1);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arena != null) {
            // The sand is drawn first, then the grooves over it in the order they were made.
            canvas.drawBitmap(arena, 0, 0, null);
        }
        for (int i = 0; i < trazos.size(); i++) {
            canvas.drawPath(trazos.get(i), pinturas.get(i));
        }
    }
}
