/*
 * Runs the sand-drawing screen. It loads the chosen background bitmap and hands it to the
 * ClasePintar drawing view once that view reports back through the OnCreateView callback. Button
 * taps go to brush choice, undo, erase and save. Undo reads the static ultimo stack to decide
 * whether to undo a stroke on the drawing view or drop the last child of f_items. Saving renders
 * f_items into the static final_bit and opens the editor screen, and several fields are static so
 * other screens can reach this one, for example to finish it.
 */
package com.dm.apps.draw.sand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dm.apps.draw.sand.utils.ClasePintar;
import com.dm.apps.draw.sand.utils.ViewSize;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DrawActivity extends Activity implements ClasePintar.OnCreateView {

    /**
     * Static because the static loadBitmapFromView plays it as well; it is only set in onCreate.
     */
    static Animation push_animation;
    Animation anim;
    /**
     * Set to the running instance in onCreate so FinalActivity can finish this screen when it
     * leaves for home or the folder.
     */
    public static Activity draw_activity;
    LinearLayout bottombar;
    Button btbrush, btundo, bterase, btdone;
    /**
     * Static container for placed items: doSave renders it, doBorrar hides every child after index
     * 0, and doDeshacer removes its last child.
     */
    public static FrameLayout f_items;
    /**
     * Holds SandBox entries; it is recreated empty in each onCreate and cleared by doBorrar.
     */
    public static ArrayList<SandBox> lista_items;
    /**
     * Stack of what each user action added: 1 or 2 means a stroke on the drawing view, anything
     * else means a child view in f_items. It is static; each new drawing screen empties it.
     */
    public static ArrayList<Integer> ultimo = new ArrayList<Integer>();
    ClasePintar vista;
    /**
     * Sand type read from the "sand" intent extra, 1 when the extra is absent; it is passed with
     * foto to the drawing view.
     */
    public int arena;
    Bitmap foto;
    /**
     * Bitmap of f_items, taken in doSave just before the editor screen starts.
     */
    static Bitmap final_bit;
    RelativeLayout main;
    ImageView imgAnimation;
    AnimationDrawable frameAnimation;
    ImageView iv_anim2;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_draw);

            draw_activity = this;
            // Clears the shared stack so undo history from an earlier drawing screen does not
            // carry over.
            ultimo.clear();

            typeface = Typeface.createFromAsset(getAssets(), DilipMasterHelper.app_font_path);

            // Animation Load
            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
            
            btbrush = (Button) findViewById(R.id.btbrush);
            btundo = (Button) findViewById(R.id.btundo);
            bterase = (Button) findViewById(R.id.bterase);
            btdone = (Button) findViewById(R.id.btdone);

            btbrush.setTypeface(typeface);
            btundo.setTypeface(typeface);
            bterase.setTypeface(typeface);
            btdone.setTypeface(typeface);


            vista = (ClasePintar) findViewById(R.id.clasePintar1);

            vista.setListener(this);
            // A software layer makes the drawing view render through a software bitmap instead of
            // hardware acceleration.
            vista.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            lista_items = new ArrayList<SandBox>();
            bottombar = (LinearLayout) findViewById(R.id.bottombar);
            main = (RelativeLayout) findViewById(R.id.main);
            f_items = (FrameLayout) findViewById(R.id.f_items);
            // Sets foto and arena, which the onCreate callback later hands to the drawing view.
            cargarFoto();

        } catch (Exception e) {
            // Any exception during setup is swallowed, so the screen can be left partly
            // initialised.
            e.toString();
        }
    }


    private void cargarFoto() {
        try {
            // Example: extra 2 picks fondo2, 3 picks fondo3, and 1, a missing extra or any other
            // number picks fondo1.
            arena = getIntent().getIntExtra("sand", 1);
            Drawable dr;
            switch (arena) {
                case 2:
                    dr = getResources().getDrawable(R.drawable.fondo2);
                    break;
                case 3:
                    dr = getResources().getDrawable(R.drawable.fondo3);
                    break;
                default:
                    dr = getResources().getDrawable(R.drawable.fondo1);
                    break;
            }
            // If the drawable is not a BitmapDrawable the cast throws, the catch ignores it, and
            // foto stays null.
            foto = ((BitmapDrawable) dr).getBitmap();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap. A view that has never been measured is measured
     * at its wrap-content size and laid out at the origin first; failures return null.
     */
    public static Bitmap loadBitmapFromView(View v) {
        // Plays the button press animation on the captured view itself.
        v.startAnimation(push_animation);
        try {
            // A height of 0 or less is taken to mean the view has not been measured yet.
            if (v.getMeasuredHeight() <= 0) {
                // UNSPECIFIED with size 0 lets the view pick its own wanted size.
                v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            } else {
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Re-applies the current bounds; the canvas still starts at the view's own
                // top-left, so the bitmap matches the view's size rather than its offset in the
                // parent.
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
                return b;
            }
        } catch (Exception e) {
            e.toString();
            // Any failure, such as a zero width that makes createBitmap throw, returns null to the
            // caller.
            return null;
        }
    }

    public void doSave(View view) {
        view.startAnimation(push_animation);
        // An empty undo stack is read as nothing drawn, so the user is asked to draw first and
        // nothing is saved.
        if (ultimo.size() == 0) {
            Toast.makeText(this.getApplicationContext(),
                    "Please draw something on screen..", Toast.LENGTH_LONG)
                    .show();
        } else {

            // Renders f_items, not the drawing view, into the static bitmap before the editor
            // opens; this screen is not finished and stays beneath it.
            final_bit = loadBitmapFromView(f_items);
            EditorActivity();
        }

    }

    private void EditorActivity() {

        Intent intent = new Intent(DrawActivity.this, EditorActivity.class);
        startActivity(intent);

    }


    public void doPincel(View view) {
        view.startAnimation(push_animation);
        // Toggles the brush bar: when invisible it is shown and raised above its siblings,
        // otherwise it is hidden.
        if (bottombar.getVisibility() == View.INVISIBLE) {
            anim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            bottombar.setVisibility(LinearLayout.VISIBLE);
            bottombar.bringToFront();
        } else {
            bottombar.setVisibility(View.INVISIBLE);
        }

    }


    public void doPincel1(View view) {

        view.startAnimation(push_animation);
        // Brush buttons are offset by one: doPincel1 to doPincel5 select brushes 2 to 6, and each
        // choice hides the brush bar.
        vista.pinceles(2);
        bottombar.setVisibility(View.INVISIBLE);
    }

    public void doPincel2(View view) {
        view.startAnimation(push_animation);
        vista.pinceles(3);
        bottombar.setVisibility(View.INVISIBLE);
    }

    public void doPincel3(View view) {
        view.startAnimation(push_animation);
        vista.pinceles(4);
        bottombar.setVisibility(View.INVISIBLE);
    }

    public void doPincel4(View view) {
        view.startAnimation(push_animation);
        vista.pinceles(5);
        bottombar.setVisibility(View.INVISIBLE);
    }

    public void doPincel5(View view) {
        view.startAnimation(push_animation);
        vista.pinceles(6);
        bottombar.setVisibility(View.INVISIBLE);

    }

    /**
     * Callback from the drawing view; it relies on cargarFoto having already set foto and arena in
     * onCreate.
     */
    @Override
    public void onCreate() {
        vista.init(foto, arena);
    }

    public void doBorrar(View view) {

        try {
            view.startAnimation(push_animation);
            // Empties the undo stack at once, before the delayed erase, so undo has nothing left
            // to reverse.
            ultimo.removeAll(ultimo);

            {
                imgAnimation = (ImageView) findViewById(R.id.iv_anim2);
                // Plays a frame animation over the screen while the erase happens partway through
                // it.
                imgAnimation.setImageResource(R.anim.anim);
                imgAnimation.setVisibility(View.VISIBLE);
                frameAnimation = (AnimationDrawable) imgAnimation.getDrawable();
                frameAnimation.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Starts at index 1, so the first child stays; with four children, indices
                        // 1 to 3 become GONE. They are hidden, not removed, so they still count in
                        // getChildCount.
                        for (int i = 1; i < f_items.getChildCount(); i++) {
                            f_items.getChildAt(i).setVisibility(View.GONE);
                        }
                        lista_items.clear();
                        // 800 ms after the tap the item list is cleared and the drawing view
                        // erased.
                        vista.borrar();
                    }
                }, 800);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The frames stop 2.5 s after the tap, well after the 800 ms erase.
                        frameAnimation.stop();
                    }
                }, 2500);
            }


        } catch (Exception e) {
            e.toString();
        }
    }

    public void doDeshacer(View view) {


        try {
            view.startAnimation(push_animation);
            // Example: with ultimo [1, 7], the top 7 removes the last child of f_items and leaves
            // [1]; a second tap sees 1 and undoes a stroke through the drawing view.
            if (ultimo.size() > 0) {
                int n = ultimo.size() - 1;
                // Entries 1 and 2 both mean a stroke and are handled the same way.
                if (ultimo.get(n) == 1) {
                    vista.deshacer();
                    ultimo.remove(n);
                    if (ultimo.size() == 0) {
                        ultimo.removeAll(ultimo);
                    }
                } else if (ultimo.get(n) == 2) {
                    vista.deshacer();
                    ultimo.remove(n);
                    if (ultimo.size() == 0) {
                        ultimo.removeAll(ultimo);
                    }
                } else {
                    int cantidadobjetos = f_items.getChildCount();
                    // Takes the newest non-stroke entry to match the last child; if removeViewAt
                    // throws, the catch skips the pop and ultimo is left unchanged.
                    f_items.removeViewAt(cantidadobjetos - 1);
                    ultimo.remove(n);
                }

            }
        } catch (Exception e) {
            e.toString();
        }

    }


    /**
     * An inner class, not a static one, so each instance is tied to a DrawActivity; it holds a
     * ViewSize, an alpha value and an id string for one entry of lista_items.
     */
    public class SandBox {
        private ViewSize sandB;
        private int alphaS;
        private String idTat;

        public void setSandBox(ViewSize sandB) {
            this.sandB = sandB;
        }

        public ViewSize getSandBox() {
            return this.sandB;
        }

        public void setAlphaSand(int alphaS) {
            this.alphaS = alphaS;
        }

        public int getAlphaSand() {
            return this.alphaS;
        }

        public void setidTat(String idTat) {
            this.idTat = idTat;
        }

        public String getidTat() {
            return this.idTat;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen and returns to whatever started it.
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }



}
