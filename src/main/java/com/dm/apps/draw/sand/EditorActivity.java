/*
 * Runs the editing screen that takes the drawing in DrawActivity.final_bit and lets the user lay
 * one of five textures, one of five frames and any number of stickers over it, then save the
 * composed layout as a JPEG. onCreate picks the output folder, binds the views and starts
 * LongOperation, which decodes the textures and frames off the UI thread and fills the filter
 * preview thumbnails. The doFiltroN and doMarcoN handlers set the static efecto_aplicado and
 * marco_aplicado indices and call aplicar, which rebuilds the image from the original drawing each
 * time, texture first and frame on top. The save and back dialogs capture the photolayout view,
 * write it with saveImg, and reach HomeScreen either directly or through the interstitial ad,
 * depending on the REMOVE_ADS flag. The clickback field then decides whether HomeScreen closes the
 * flow or opens FinalActivity.
 */
package com.dm.apps.draw.sand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.draw.sand.multitouch.PearlPhotoSortrView;
import com.dm.apps.draw.sand.utils.AppConstant;
import com.dm.apps.draw.sand.utils.StickerAdapter;
import com.dm.apps.draw.sand.utils.StickerView_RB;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class EditorActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate and used there to read the string resources that make up the output folder
	 * name.
	 */
	public static Activity editor_activity;
	public static PearlPhotoSortrView mPhotoSortrView;
	/**
	 * Folder that saveImg writes into: on external storage when it is mounted, otherwise a private
	 * app directory.
	 */
	public static File destination;
	/**
	 * Stickers in the order they were added; onTop moves an entry to the end and onDeleteClick
	 * removes it, but neither changes the order of the views inside rltv_sticker.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();
	static boolean isPresent;
	/**
	 * Full path of the last JPEG that saveImg attempted to write.
	 */
	static String savedPath;
	ProgressDialog prgDialog;
	Bitmap foto, borde1,borde2,borde3,borde4,borde5,textura1,textura2,textura3,textura4,textura5;
	/**
	 * Effect and frame indices, where 0 means none and 1 to 5 pick textura1..5 or borde1..5; being
	 * static, they keep their values across instances of this activity in the same process.
	 */
	static int marco_aplicado = 0, efecto_aplicado = 0 ;
	/**
	 * Loaded in onCreate, so every handler and loadBitmapFromView that starts it depends on
	 * onCreate having run first.
	 */
	static Animation push_animation;
	Animation anim;
	public static Activity activity;
	Typeface typeface;
	HorizontalScrollView effectView,frameView;
	static Bitmap saveBit;
	Button bteffect, btframe,btsave, btsticker;
	RelativeLayout photoBorder, main, rltv_sticker;
	Gallery commonGallery;
	ImageView iv_foto,iv_filtro1,iv_filtro2,iv_filtro3,iv_filtro4,iv_filtro5,iv_filtro6;
	/**
	 * The sticker currently in edit mode, or null until the first sticker is added.
	 */
	StickerView_RB stickerView_rb_main;
	/**
	 * True only after the back dialog's "no" button, meaning leave without saving; HomeScreen
	 * reads it to choose between closing the flow and opening FinalActivity.
	 */
	boolean clickback;
	/**
	 * Renders a view into a new ARGB_8888 bitmap. A view that has not been measured yet (height 0
	 * or less) is measured with UNSPECIFIED specs, which gives its preferred size, and laid out at
	 * the origin before drawing. Otherwise its current size is used and it is laid out again at
	 * its existing bounds. Any exception, such as createBitmap rejecting a zero width or height,
	 * returns null. The press animation is also started on the captured view.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		v.startAnimation(push_animation);
		try {
			if (v.getMeasuredHeight() <= 0) {
				v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(),
						v.getMeasuredHeight(), Config.ARGB_8888);
				Canvas c = new Canvas(b);
				v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
				v.draw(c);
				return b;
			}
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
			return b;
		} catch (Exception e) {
			e.toString();
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every exception raised during setup is caught and discarded.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_editor);
			
			editor_activity = this;
			push_animation = AnimationUtils.loadAnimation(this,R.anim.button_push);
			// Only the exact MEDIA_MOUNTED state counts; a read-only mount gives false and falls
			// back to internal storage.
			isPresent = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (isPresent) {
				// The path is the external root, then account_name, then folder_name; mkdirs
				// creates both levels if needed.
				destination = new File(Environment.getExternalStorageDirectory()+ "/" + editor_activity.getString(R.string.account_name)+ "/" + editor_activity.getString(R.string.folder_name));
				
				if (!destination.exists()) {
					destination.mkdirs();
				}
			} else {
				// The internal fallback joins the two names with an underscore into a single
				// private directory.
				destination = getDir(editor_activity.getString(R.string.account_name)+ "_" + editor_activity.getString(R.string.folder_name),Activity.MODE_PRIVATE);
			}
			// This check covers both branches, so destination exists after setup whichever storage
			// was picked.
			if (!destination.exists()) {
				destination.mkdirs();
			}

			// findViewById
			
			iv_filtro1 = (ImageView) findViewById(R.id.iv_filtro1);
			iv_filtro2 = (ImageView) findViewById(R.id.iv_filtro2);
			iv_filtro3 = (ImageView) findViewById(R.id.iv_filtro3);
			iv_filtro4 = (ImageView) findViewById(R.id.iv_filtro4);
			iv_filtro5 = (ImageView) findViewById(R.id.iv_filtro5);
			iv_filtro6 = (ImageView) findViewById(R.id.iv_filtro6);
			
			// The sticker gallery, frame strip and effect strip all start hidden; doSticker,
			// doMarcos and doFiltros keep at most one of them visible.
			commonGallery  = (Gallery) findViewById(R.id.commonGallery);
			commonGallery.setVisibility(View.GONE);
										
			typeface = Typeface.createFromAsset(getAssets(),DilipMasterHelper.app_font_path);
			
			bteffect = (Button) findViewById(R.id.bteffect);

			btframe = (Button) findViewById(R.id.btframe);

			btsticker = (Button) findViewById(R.id.btsticker);

			btsave = (Button) findViewById(R.id.btsave);

			bteffect.setTypeface(typeface);
			btframe.setTypeface(typeface);
			btsticker.setTypeface(typeface);
			btsave.setTypeface(typeface);

			frameView = (HorizontalScrollView) findViewById(R.id.frameView);
			frameView.setVisibility(View.GONE);
			effectView = (HorizontalScrollView) findViewById(R.id.effectView);
			effectView.setVisibility(View.GONE);
			
			btsticker.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doSticker(v);
				}
			});

			iv_foto = (ImageView) findViewById(R.id.mainPhoto);
			photoBorder = (RelativeLayout) findViewById(R.id.photoBorder);
			rltv_sticker = (RelativeLayout) findViewById(R.id.rltv_sticker);
			main = (RelativeLayout) findViewById(R.id.photolayout);
			
			// The unmodified drawing is shown until a filter or frame is chosen.
			iv_foto.setImageBitmap(DrawActivity.final_bit);
			
			mPhotoSortrView = new PearlPhotoSortrView(getApplicationContext(),
					null, photoBorder);
			
			// Textures, frames and previews load asynchronously while a non-cancelable progress
			// dialog covers the screen.
			new LongOperation().execute();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Dialog opened by the save button: "yes" saves the layout and moves on, "no" only closes the
	 * dialog.
	 */
	private void showAlertDialog() {
		  final Dialog localDialog = new Dialog(this);
		  localDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	      localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      localDialog.setContentView(R.layout.dialog_save_forward);
	      TextView txtmsg = (TextView) localDialog.findViewById(R.id.txtmsg);
	      Button btyes = (Button) localDialog.findViewById(R.id.btyes);
		  Button btno = (Button) localDialog.findViewById(R.id.btno);
		  
	      txtmsg.setText("Your Work is not saved!! Would you like to save your work?");
	      btyes.setTypeface(typeface);
	      btno.setTypeface(typeface);
	      txtmsg.setTypeface(typeface);
	      
	      btyes.setOnClickListener(new OnClickListener(){
	    	  @Override
	    	  public void onClick(View v) {
	    		  v.startAnimation(push_animation);
	    		  // The active sticker is taken out of edit mode before the layout is captured.
	    		  if (stickerView_rb_main != null) {
	    			  stickerView_rb_main.setInEdit(false);
	    		  }
	    		  localDialog.dismiss();
	    		  // The file name is the current epoch millisecond count, so each save gets a new
	    		  // name unless two saves happen in the same millisecond.
	    		  String imageDate = System.currentTimeMillis() + ".jpg";
	    		  // photoBorder is hidden here and nothing in this activity shows it again.
	    		  photoBorder.setVisibility(RelativeLayout.INVISIBLE);
	    		  saveBit = loadBitmapFromView(main);
	    		  saveImg(saveBit, imageDate);
	    		  DrawActivity.draw_activity.finish();
	    		  // False routes HomeScreen to FinalActivity rather than closing the flow.
	    		  clickback = false;
	    		  // With ads removed, navigation goes straight to HomeScreen; otherwise
	    		  // ShowInterstitialAd reaches HomeScreen either at once or when the ad is closed.
	    		  if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
	    			  HomeScreen();
	    		  } else{
	    			  ShowInterstitialAd();
	    		  }
	    	     
	    	  }});
	      
	      btno.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					v.startAnimation(push_animation);
					localDialog.dismiss();					
				}
			});
	      localDialog.show();
	}
	
	 /**
	  * Starts FinalActivity without finishing this activity.
	  */
	 protected void FinalScreen() {
		Intent i = new Intent(EditorActivity.this, FinalActivity.class);
		startActivity(i);
	 }
	 
	/**
	 * Writes b as a quality-100 JPEG named date inside destination, then asks the media scanner to
	 * index the file. For example, a date of 123.jpg gives destination plus "/123.jpg". Failures
	 * while opening or writing the file are only logged, and the scan broadcast is sent either
	 * way.
	 */
	public void saveImg(Bitmap b, String date) {
		// Recreates the folder in case it was removed after onCreate.
		if (!destination.exists()) {
			destination.mkdirs();
		}

		FileOutputStream fOut = null;
		String str = null;

		try {
			// savedPath is assigned before the stream opens, so it holds the intended path even
			// when the write fails.
			savedPath =destination.toString() + "/" + date;
			str = destination.toString() + "/" + date;
			fOut = new FileOutputStream(str);

			// Closing the buffered stream also closes the underlying FileOutputStream.
			BufferedOutputStream outStream = new BufferedOutputStream(fOut);

			b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();

		} catch (FileNotFoundException e) {
			Log.w("TAG", "Error saving image file: " + e.getMessage());

		} catch (IOException e) {

			Log.w("TAG", "Error saving image file: " + e.getMessage());
		}

		// The scan broadcast makes the new file visible to gallery apps without waiting for a
		// rescan of the whole storage.
		Intent sendBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		sendBroadcast.setData(Uri.fromFile(new File(str)));
		sendBroadcast(sendBroadcast);
		
	}

	/**
	 * Toggles the sticker gallery. Opening it hides the frame and effect strips and installs a
	 * fresh StickerAdapter each time.
	 */
	public void doSticker(View v) {
		v.startAnimation(push_animation);
		try {
			
			if (commonGallery.getVisibility() == View.GONE) {
				anim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
				commonGallery.setVisibility(View.VISIBLE);
				commonGallery.bringToFront();
				LoadStickers();
				frameView.setVisibility(View.GONE);
				effectView.setVisibility(View.GONE);
			} else {
				commonGallery.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.toString();
		}
		
	}

	/**
	 * Toggles the frame strip; opening it hides the sticker gallery and the effect strip.
	 */
	public void doMarcos(View v) {
		v.startAnimation(push_animation);
		if (frameView.getVisibility() == View.GONE) {
			anim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
			frameView.setVisibility(View.VISIBLE);
			frameView.bringToFront();
			commonGallery.setVisibility(View.GONE);
			effectView.setVisibility(View.GONE);
		} else {
			frameView.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the effect strip; opening it hides the sticker gallery and the frame strip.
	 */
	public void doFiltros(View v) {
		v.startAnimation(push_animation);
		if (effectView.getVisibility() == View.GONE) {
			anim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
			effectView.setVisibility(View.VISIBLE);
			effectView.bringToFront();
			frameView.setVisibility(View.GONE);
			commonGallery.setVisibility(View.GONE);
		} else {
			effectView.setVisibility(View.GONE);
		}
	}

	
	public void doSave(View v) {
		v.startAnimation(push_animation);
		showAlertDialog();
	}

	/**
	 * This activity is the item click listener, so a tap in the gallery reaches onItemClick.
	 */
	private void LoadStickers() {
		try {
			commonGallery.setAdapter(new StickerAdapter(this));
			commonGallery.setOnItemClickListener(this);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * The position indexes AppConstant.stickerSrc directly, so the adapter's item order must match
	 * that array. Each tap decodes the resource again and adds a new sticker.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position , long id) {
        v.startAnimation(push_animation);
		Bitmap bitmap_selected = BitmapFactory.decodeResource(this.getResources(),
				AppConstant.stickerSrc[position]);
		addStickerView(bitmap_selected);
	}
	 
	/**
	 * Wraps the bitmap in a sticker view that fills the rltv_sticker layer, hooks up delete, edit
	 * and bring-to-top callbacks, records it in mViews and makes it the sticker being edited.
	 */
	private void addStickerView(Bitmap bitmap) {
		final StickerView_RB stickerView_rb = new StickerView_RB(this);
		stickerView_rb.setBitmap(bitmap);
		stickerView_rb.setOperationListener(new StickerView_RB.OperationListener() {
			
			@Override
			public void onDeleteClick() {
				// Deletion removes the sticker from both the list and the layout so the two stay
				// in step.
				mViews.remove(stickerView_rb);
				rltv_sticker.removeView(stickerView_rb);
			}
			
			@Override
			public void onEdit(StickerView_RB stickerView_rb_main ) {
				EditorActivity.this.stickerView_rb_main.setInEdit(false);
				EditorActivity.this.stickerView_rb_main = stickerView_rb_main;
				EditorActivity.this.stickerView_rb_main.setInEdit(true);
			}
			
			@Override
			public void onTop(StickerView_RB stickerView_rb_main ) {
				// Moves the sticker to the end of mViews. For example, [A, B, C] with A gives [B,
				// C, A]: removing index 0 leaves size 2, and adding at index 2 appends. A sticker
				// that is already last returns early.
				int position = mViews.indexOf(stickerView_rb_main);
				if (position == mViews.size() - 1) {
					return;
				}
				StickerView_RB stickerTemp = (StickerView_RB) mViews.remove(position);
				mViews.add(mViews.size(), stickerTemp);
			}
		});
		
		// Each sticker view covers the whole sticker layer, and the sticker draws itself somewhere
		// inside it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		rltv_sticker.addView(stickerView_rb, lp);
		mViews.add(stickerView_rb);
		setCurrentEdit(stickerView_rb);
	}
	 
	/**
	 * Both branches leave the given sticker current and in edit mode; the first also takes the
	 * previous sticker out of edit mode.
	 */
	private void setCurrentEdit(StickerView_RB stickerView_rb_main) {
		if (this.stickerView_rb_main != null) {
			this.stickerView_rb_main.setInEdit(false);
			this.stickerView_rb_main = stickerView_rb_main;
			this.stickerView_rb_main.setInEdit(true);
		}
		else{
			this.stickerView_rb_main = stickerView_rb_main;
			this.stickerView_rb_main.setInEdit(true);
		}
	}
	
	/**
	 * Rebuilds the displayed image from DrawActivity.final_bit. The selected texture is blended in
	 * first, then the selected frame is drawn over that result, or over the plain drawing when the
	 * effect is 0. For example, effect 3 with frame 0 shows textura3 over the drawing, and effect
	 * 0 with frame 2 shows borde2 over the plain drawing. Indices outside 1 to 5 fall to the
	 * default cases, which use textura1 and borde1. The panels are closed at the end.
	 */
	private void aplicar()
	{
		
		
		Bitmap fotoBita=DrawActivity.final_bit;
		
		if (efecto_aplicado!=0){
			switch (efecto_aplicado) {
            
            case 1:
            	// Drawing is switched off while the bitmap is replaced, then switched back on, and
            	// postInvalidate queues a redraw.
            	iv_foto.setWillNotDraw(true);
            	fotoBita=aplicarFiltro(DrawActivity.final_bit,textura1,168);
				iv_foto.setImageBitmap(fotoBita);
				iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
            	break;
            	
            case 2:
        	   iv_foto.setWillNotDraw(true);
            	fotoBita=aplicarFiltro(DrawActivity.final_bit, textura2,168);
				iv_foto.setImageBitmap(fotoBita);
				iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
				
            	break;
            	
            case 3:
            	iv_foto.setWillNotDraw(true);
            	fotoBita=aplicarFiltro(DrawActivity.final_bit,textura3,168);
				iv_foto.setImageBitmap(fotoBita);
				iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
            	break;
            	
            case 4:
            	iv_foto.setWillNotDraw(true);
            	fotoBita=aplicarFiltro(DrawActivity.final_bit,textura4,168);
				iv_foto.setImageBitmap(fotoBita);
				iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
            	break;
            	
            case 5:
            	iv_foto.setWillNotDraw(true);
            	fotoBita=aplicarFiltro(DrawActivity.final_bit,textura5,168);
				iv_foto.setImageBitmap(fotoBita);
				iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
            	break;
            
            default:
            	iv_foto.setWillNotDraw(true);
            	fotoBita=aplicarFiltro(DrawActivity.final_bit,textura1,168);
				iv_foto.setImageBitmap(fotoBita);
				iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
				break;
			}
			
		}else{
			// With no effect the original is shown; the frame block below replaces it if a frame
			// is selected.
			iv_foto.setImageBitmap(DrawActivity.final_bit);
		}
		
		if (marco_aplicado!=0){
		
			switch (marco_aplicado) {
            
			case 1:
				iv_foto.setWillNotDraw(true);
				iv_foto.setImageBitmap(aplicarMarco(fotoBita,borde1));
				iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
				break;
            case 2:
            	iv_foto.setWillNotDraw(true);
           	 	iv_foto.setImageBitmap(aplicarMarco(fotoBita,borde2));
           	 	iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
				break;
            case 3:
            	iv_foto.setWillNotDraw(true);
           	 	iv_foto.setImageBitmap(aplicarMarco(fotoBita,borde3));
           	 	iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
				break;
            case 4:
            	iv_foto.setWillNotDraw(true);
           	 	iv_foto.setImageBitmap(aplicarMarco(fotoBita,borde4));
           	 	iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
				break;
            case 5:
            	iv_foto.setWillNotDraw(true);
           	 	iv_foto.setImageBitmap(aplicarMarco(fotoBita,borde5));
           	 	iv_foto.setWillNotDraw(false);
				iv_foto.postInvalidate();
				break;
            	default:
            		iv_foto.setWillNotDraw(true);
					iv_foto.setImageBitmap(aplicarMarco(fotoBita,borde1));
					iv_foto.setWillNotDraw(false);
					iv_foto.postInvalidate();
					break;
			}
		}else{
			iv_foto.setImageBitmap(fotoBita);
		}
	 
		cerrarDesp();
	}
	
	/**
	 * Hides all three option panels.
	 */
	private void cerrarDesp(){
		
			commonGallery.setVisibility(View.GONE);
			frameView.setVisibility(View.GONE);
			effectView.setVisibility(View.GONE);
			
		}
	
	/**
	 * Returns a new bitmap the size of the photo: the photo is drawn first, then the texture,
	 * stretched to exactly the same width and height, is drawn with alpha blend. With the 168 used
	 * here, the texture is about 66% opaque (168 of 255). The input bitmaps are left unchanged.
	 */
	private Bitmap aplicarFiltro(Bitmap fotoBita, Bitmap textura, int blend) {
		
		int imageWidth = fotoBita.getWidth();
	    int imageHeight = fotoBita.getHeight();
	 
	    Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Config.ARGB_8888);
	    Canvas mCanvas = new Canvas(result);
	    Paint mPaint = new Paint();
	    Paint texturePaint = new Paint();
	    texturePaint.setAlpha(blend);
	    mCanvas.drawBitmap(fotoBita, 0, 0, mPaint);
	    mCanvas.drawBitmap(Bitmap.createScaledBitmap(textura, imageWidth, imageHeight, true), 0, 0, texturePaint);
		
		return result;
	}
	
	/**
	 * Works like aplicarFiltro, but the frame is drawn at full opacity, so only its transparent
	 * areas let the photo show through. If anything throws it returns null, and setImageBitmap
	 * with null leaves the ImageView empty.
	 */
	private Bitmap aplicarMarco(Bitmap fotoBita, Bitmap borde) {
		try {
			int imageWidth = fotoBita.getWidth();
		    int imageHeight = fotoBita.getHeight();
		 
		    Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Config.ARGB_8888);
		    Canvas mCanvas = new Canvas(result);
		    Paint mPaint = new Paint();
		    mCanvas.drawBitmap(fotoBita, 0, 0, mPaint);
		    mCanvas.drawBitmap(Bitmap.createScaledBitmap(borde, imageWidth, imageHeight, true), 0, 0, mPaint);
		
		    return result;	
		} catch (Exception e) {
			e.toString();
			return null;
		}
	}
	
	/**
	 * onPreExecute runs on the UI thread and shows the progress dialog, doInBackground does the
	 * loading, and onPostExecute dismisses the dialog back on the UI thread.
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// cargoTexturasyBordes decodes here and hands the previews to the UI thread.
			cargoTexturasyBordes();
			return null;
		}
		
		@Override
	    protected void onPostExecute(String result) {
			prgDialog.dismiss();
		}
			
		@Override
      	protected void onPreExecute() {
			prgDialog = new ProgressDialog(EditorActivity.this);
			prgDialog.show();
			prgDialog.setContentView(R.layout.progressdialog);
			prgDialog.setCancelable(false);
      	}
		@Override
        protected void onProgressUpdate(Void... values) {
		      
		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread and stores the decoded textures and frames in the fields
	 * that aplicar reads later. The previews use the same blend of 168 as aplicar, so each
	 * thumbnail matches the effect it selects, and the sixth thumbnail shows the unfiltered
	 * drawing.
	 */
	private void cargoTexturasyBordes(){
		
		textura1 = BitmapFactory.decodeResource(getResources(),R.drawable.textura12); textura2 = BitmapFactory.decodeResource(getResources(),R.drawable.textura6);
		 textura3= BitmapFactory.decodeResource(getResources(),R.drawable.textura7);
		 textura4 = BitmapFactory.decodeResource(getResources(),R.drawable.textura8);
		  textura5 = BitmapFactory.decodeResource(getResources(),R.drawable.textura9);
    	  
		  borde1 = BitmapFactory.decodeResource(getResources(),R.drawable.frame1);
    	  borde2 = BitmapFactory.decodeResource(getResources(),R.drawable.frame2);
    	  borde3 = BitmapFactory.decodeResource(getResources(),R.drawable.frame3);
    	  borde4 = BitmapFactory.decodeResource(getResources(),R.drawable.frame4);
    	  borde5 = BitmapFactory.decodeResource(getResources(),R.drawable.frame5);
    	  
	  Bitmap e1 = aplicarFiltro(DrawActivity.final_bit,textura1,168);
	  Bitmap e2 = aplicarFiltro(DrawActivity.final_bit,textura2,168);
	  Bitmap e3 = aplicarFiltro(DrawActivity.final_bit,textura3,168);
	  Bitmap e4 = aplicarFiltro(DrawActivity.final_bit,textura4,168);
	  Bitmap e5 = aplicarFiltro(DrawActivity.final_bit,textura5,168);

	  // The view updates must happen on the main thread; e1 to e5 are effectively final, so the
	  // Runnable can capture them.
	  runOnUiThread(new Runnable() {
		  @Override
		  public void run() {
			  iv_filtro1.setImageBitmap(e1);
			  iv_filtro2.setImageBitmap(e2);
			  iv_filtro3.setImageBitmap(e3);
			  iv_filtro4.setImageBitmap(e4);
			  iv_filtro5.setImageBitmap(e5);
			  iv_filtro6.setImageBitmap(DrawActivity.final_bit);
		  }
	  });
	}
	
	 /**
	  * Each of doMarco1 to doMarco5 stores its frame index and recomposes the image.
	  */
	 public void doMarco1(View v)
	  {
		  
		   v.startAnimation(push_animation);
		   marco_aplicado=1;
		   aplicar();
		  
	  }
	  
	  public void doMarco2(View v)
	  {
		  
		   v.startAnimation(push_animation);
		   
		   marco_aplicado=2;
		   aplicar();
		   
	  }
	  public void doMarco3(View v)
	  {
		  
		   v.startAnimation(push_animation);
		   marco_aplicado=3;
		   aplicar();
		   
	  }
	  public void doMarco4(View v)
	  {
		  
		   v.startAnimation(push_animation);
		   marco_aplicado=4;
		   aplicar();
		   
	  }
	  public void doMarco5(View v)
	  {
		  
		   v.startAnimation(push_animation);
		   marco_aplicado=5;
		   aplicar();
		   
	  }
	  /**
	   * Index 0 removes the frame while keeping the current effect.
	   */
	  public void doMarco6(View v)
	  {
		  
		   v.startAnimation(push_animation);
		   marco_aplicado=0;
		   aplicar();
		   
	  }
	 
	  /**
	   * Each of doFiltro1 to doFiltro5 stores its texture index and recomposes the image.
	   */
	  public void doFiltro1(View v){
		  
		   v.startAnimation(push_animation);
		   efecto_aplicado=1;
		   aplicar();
	  }
	  
	  public void doFiltro2(View v){
		  
		  v.startAnimation(push_animation);
		  efecto_aplicado=2;
		   aplicar();
		
	}
	  
	  
	  public void doFiltro3(View v){
		  
		  v.startAnimation(push_animation);
		  efecto_aplicado=3;
		   aplicar();
		   	
	}
	  
	  public void doFiltro4(View v){
		  
		  v.startAnimation(push_animation);
		 efecto_aplicado=4;
		  aplicar();
		
	}
	  
	  public void doFiltro5(View v){
		  
		  v.startAnimation(push_animation);
		 efecto_aplicado=5;
		  aplicar();
		   
	}
	  /**
	   * Index 0 removes the effect while keeping the current frame.
	   */
	  public void doFiltro6(View v){
		  
		  v.startAnimation(push_animation);
		 efecto_aplicado=0;
		  aplicar();
		   
	}
	  
	/**
	 * The back button opens the save prompt instead of closing the activity.
	 */
	@Override
	public void onBackPressed() {
		BackScreen();
	}
	
	/**
	 * Three choices: "yes" saves exactly like the save dialog and goes on to FinalActivity, "no"
	 * leaves without saving and closes the flow, and "cancel" only dismisses the dialog.
	 */
	private void BackScreen() {
			  final Dialog localDialog = new Dialog(this);
			  localDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		      localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		      localDialog.setContentView(R.layout.dialog_save_back);
		      TextView txtmsg = (TextView) localDialog.findViewById(R.id.txtmsg);
		      Button btyes = (Button) localDialog.findViewById(R.id.btyes);
			  Button btno = (Button) localDialog.findViewById(R.id.btno);
			  
		      txtmsg.setText("Your Work is not saved!! Would you like to save your work?");
		      txtmsg.setTypeface(typeface);
		      
		      btyes.setOnClickListener(new OnClickListener(){
		    	  @Override
		    	  public void onClick(View v) {
		    		  v.startAnimation(push_animation);
		    		  if (stickerView_rb_main != null) {
		    			  stickerView_rb_main.setInEdit(false);
		    		  }
		    		  localDialog.dismiss();
		    		  String imageDate = System.currentTimeMillis() + ".jpg";
		    		  photoBorder.setVisibility(RelativeLayout.INVISIBLE);
		    		  saveBit = loadBitmapFromView(main);
		    		  saveImg(saveBit, imageDate);
		    		  DrawActivity.draw_activity.finish();
		    		  clickback = false;
		    		  if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
		    			  HomeScreen();
		    		  } else{
		    			  ShowInterstitialAd();
		    		  }
		    	     
		    	  }});
		      
		      btno.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						v.startAnimation(push_animation);
						localDialog.dismiss();
						// Set before navigation because HomeScreen may run later from the ad's
						// onAdClosed and reads this flag then.
						clickback = true;
						if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
							  HomeScreen();
						  } else{
							  ShowInterstitialAd();
						  }						
					}
				});
		      
		      ((Button) localDialog.findViewById(R.id.btcancel)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						v.startAnimation(push_animation);
			  			localDialog.dismiss();						
					}
				});
		      
		      localDialog.show();
		
	}
	
	 /**
	  * Reached from the dialogs, from ShowInterstitialAd when no ad is ready, or from onAdClosed.
	  * With clickback set, it finishes SendSelectActivity and DrawActivity if they exist, then
	  * this activity with no transition animation; otherwise it opens FinalActivity.
	  */
	 protected void HomeScreen() {
		
		if(clickback){
			if (SendSelectActivity.select_send_activity != null)
	        {
				SendSelectActivity.select_send_activity.finish();
	        }
			if (DrawActivity.draw_activity != null)
	        {
				DrawActivity.draw_activity.finish();
	        }
	        finish();
	        overridePendingTransition(0, 0);
		}else{
			FinalScreen();
		}
	 }

	/**
	 * Runs the consent and ad check on every resume, so a new interstitial may be requested each
	 * time the screen comes back.
	 */
	@Override
	public void onResume() {
		try {
			super.onResume();
			activity = this;			
			AdMobConsent();
		} catch (Exception e) {
			e.toString();
		}			
	}
	
			/**
			 * Does nothing when ads are removed or the device is offline. EEA users who have not
			 * yet given consent get the consent process instead of an ad load; everyone else loads
			 * an ad.
			 */
			private void AdMobConsent(){
				if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
					if (eu_consent_Class.isOnline(this)){
						if (FastSave.getInstance().getBoolean("EEA_USER")) {
							if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
								LoadAd();
							} else {
								//Show Consent PopUp
								eu_consent_Class.DoConsentProcess(this, activity);
							}
						} else {
							LoadAd();
						}
					}
				}
			}
			
		AdRequest interstitial_adRequest;
		InterstitialAd admob_interstitial;
			
		/**
		 * Builds the request, adding npa=1 network extras for the AdMob adapter when
		 * non-personalized ads are chosen. A new InterstitialAd replaces any earlier one, and its
		 * onAdClosed continues to HomeScreen so navigation resumes after the ad.
		 */
		private void LoadAd()
		{
			try {
				Bundle extras = new Bundle();
	    		extras.putString("npa", "1");
	    		if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
					interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				} else {
					interstitial_adRequest = new AdRequest.Builder().build();
				}
				admob_interstitial = new InterstitialAd(this);
				admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
				admob_interstitial.loadAd(interstitial_adRequest);
				admob_interstitial.setAdListener(new AdListener() {
					public void onAdLoaded() {
						
					}
					public void onAdFailedToLoad(int errorCode) {
						
					}
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						HomeScreen();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Show Interstitial Ad
		private void ShowInterstitialAd()
		{
			if (admob_interstitial != null)
			{
				if (admob_interstitial.isLoaded())
				{
					admob_interstitial.show();
				} else{
					HomeScreen();
				}	
			}else{
				HomeScreen();
			}
		}
}
