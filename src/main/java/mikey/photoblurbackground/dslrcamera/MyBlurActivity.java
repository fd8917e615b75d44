/*
 * Lets the user paint a blur effect onto the photo left in AppData.currentBitmap. onCreate scales
 * that photo to 700 pixels on its long side and box-blurs it on the GPU into the static
 * filteredBitmap. It then hands the scaled photo to BlurLoadTask. The size, erase and blur buttons
 * each snapshot frameLayout's drawing cache through swapPixelsViaFile and put a fresh BrushView
 * showing that snapshot into frameLayout. Reset instead re-blurs sourceBitmap and shows the static
 * copyBitmap. Next and skip both PNG-encode the frameLayout cache into AppData.imageBytes and open
 * MyShowImageActivity, differing only in the "boolean_value" extra.
 */
package mikey.photoblurbackground.dslrcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

@SuppressLint("ClickableViewAccessibility")
public class MyBlurActivity extends Activity implements View.OnClickListener 
{

	/**
	 * Set to the running activity in onCreate; nothing in this class clears it.
	 */
	public static MyBlurActivity instance;
	ImageButton backButton,nextButton,undoButton,redoButton,sizeButton,eraseButton,blurButton,resetButton,zoomButton,skipButton;
	BrushView drawView;
	InterstitialAd interstitialAd;
	GPUImage gpuImage;
	Bitmap sourceBitmap;
	FrameLayout frameLayout;
	DisplayMetrics  displayMetrics;
	 SeekBar seekBar;
	 LinearLayout sliderLayout;
	ProgressDialog progressDialog;
	ImageView glowImageView;
	 Zoomable_View zoomView;
	 /**
	  * Blur of sourceBitmap, written in onCreate and applyFilter; applyBlurMode replaces it with a
	  * copy scaled to glowImageView's size.
	  */
	 static Bitmap filteredBitmap;
	 /**
	  * Last snapshot of frameLayout, replaced by every mode switch, next or skip.
	  */
	 Bitmap cachedBitmap;
	 int imageWidth,imageHeight;
	 
	
	/**
	 * Copies one pixel at a time, column by column, splitting each ARGB value and rejoining it
	 * into a new bitmap of the same size and config. The result is stored in the static copyBitmap
	 * as well as returned, so each call replaces what applyFilter and applyEraserMode show. A
	 * 700x525 bitmap costs 367,500 getPixel/setPixel pairs.
	 */
	public static Bitmap copyPixels(Bitmap fromBitmap) 
	{
		copyBitmap = Bitmap.createBitmap(fromBitmap.getWidth(),
				fromBitmap.getHeight(), fromBitmap.getConfig());
		int numColumns = fromBitmap.getWidth();
		int numRows = fromBitmap.getHeight();
		for (int x = 0; x < numColumns; x++)
		{
			for (int y = 0; y < numRows; y++) 
			{
				int pixel = fromBitmap.getPixel(x, y);
				int pixelA = Color.alpha(pixel);
				int pixelR = Color.red(pixel);
				int pixelG = Color.green(pixel);
				int pixelB = Color.blue(pixel);
				copyBitmap.setPixel(x, y,
						Color.argb(pixelA, pixelR, pixelG, pixelB));
			}
		}

		return copyBitmap;
	}
	
	// Moves the pixels through a memory-mapped temp file so the source bitmap
	// can be recycled before its copy is allocated. Without the temp file, the
	// copy is made in memory, so the caller never gets back the bitmap it passed.
	public static Bitmap swapPixelsViaFile(Bitmap fromBitmap) 
	{
		FileChannel channel = null;
		MappedByteBuffer buf = null;
		File tmpFile = null;
		RandomAccessFile accessFile = null; 
		try {
			tmpFile = new File(Environment.getExternalStorageDirectory()+File.separator+"temp.tmp");
			accessFile = new RandomAccessFile(tmpFile, "rw"); 
			
			int width = fromBitmap.getWidth();
			int height = fromBitmap.getHeight();
			// Byte count taken from rowBytes, which is the layout copyPixelsToBuffer writes: an
			// ARGB_8888 bitmap 700 wide has 2800 row bytes, times 525 rows gives 1,470,000 bytes
			// mapped.
			int size = fromBitmap.getRowBytes() * height;
			Bitmap.Config config = fromBitmap.getConfig();	
			
			channel = accessFile.getChannel(); 
			// Mapping READ_WRITE past the end of the file grows the file to size bytes, so the
			// pixels live on storage rather than the heap.
			buf = channel.map(FileChannel.MapMode.READ_WRITE, 0, size);
			fromBitmap.copyPixelsToBuffer(buf); 
	
			// The source is recycled before the new bitmap is allocated, so both pixel buffers are
			// never held in memory together.
			fromBitmap.recycle();
			fromBitmap = null;
			System.gc();
			
			fromBitmap = Bitmap.createBitmap(width, height, config);
			// copyPixelsToBuffer left the position at the end of the data; copyPixelsFromBuffer
			// reads from the current position, so it must be reset to 0 first.
			buf.position(0);
			fromBitmap.copyPixelsFromBuffer(buf); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// If the temp file can't be opened or mapped, a mutable in-memory copy with the same
			// config is returned instead.
			fromBitmap = fromBitmap.copy(fromBitmap.getConfig(), true);
		} catch (IOException e) {
			e.printStackTrace();
			fromBitmap = fromBitmap.copy(fromBitmap.getConfig(), true);
		} finally {
			try {
				if (channel != null) channel.close();
				if (accessFile != null) accessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Every call reuses the same fixed file name on external storage and removes the file
			// whether or not the copy worked.
			tmpFile.delete();
		}
	
		return fromBitmap;
	}
	
	/**
	 * Must run after setContentView, since findViewById searches the inflated layout.
	 */
	private void bindViews() 
	{
		backButton = findViewById(R.id.btn_back_blur);
		nextButton=	findViewById(R.id.btn_next_blur);
		sizeButton = findViewById(R.id.btn_size);
		eraseButton = findViewById(R.id.btn_erase);
		blurButton = findViewById(R.id.btn_blur);
		resetButton = findViewById(R.id.btn_reset_below);
		undoButton = findViewById(R.id.btn_undo);
		redoButton = findViewById(R.id.btn_redo);
		frameLayout = findViewById(R.id.frame);
		seekBar = findViewById(R.id.slider_view_seek_bar);
		sliderLayout = findViewById(R.id.sliderlinear);
		glowImageView = findViewById(R.id.imglow);
		zoomButton = findViewById(R.id.zoom);
		zoomView = findViewById(R.id.zoomble);
		skipButton = findViewById(R.id.btn_skip);
	}
	
	/**
	 * Builds a new InterstitialAd on each call, replacing the previous one, and gives this
	 * activity to BlurAdListener; erase and reset call it after switching mode.
	 */
	private void loadInterstitialAd() 
	{
		interstitialAd = new InterstitialAd(MyBlurActivity.this);
		interstitialAd.setAdUnitId(getString(R.string.dslr_full));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new BlurAdListener(this));
	}
	
	private void toggleZoom()
	{
		// Zoom is switched on both views at once, from the state of drawView; a mode switch puts
		// in a new drawView with zoom off.
		if (drawView.zoomEnabled) {
			drawView.zoomEnabled=false;
			zoomView.zoomEnabled = false;
		} else {
			drawView.zoomEnabled=true;
			zoomView.zoomEnabled = true;
		}
		
		sizeButton.setImageResource(R.drawable.size_unpress);
		eraseButton.setImageResource(R.drawable.eraser_unpress);
		resetButton.setImageResource(R.drawable.reset_unpress);
		blurButton.setImageResource(R.drawable.blur_unpress);
		zoomButton.setImageResource(R.drawable.zoom_presed);
		sliderLayout.setVisibility(View.GONE);
		
	}
	/**
	 * Reset: re-blurs sourceBitmap from scratch and puts a fresh BrushView over it, so strokes on
	 * the old BrushView are dropped. It shows copyBitmap in the BrushView and the new blur in
	 * glowImageView. Any exception is only printed, leaving the screen as far as it got.
	 */
	private void applyFilter()
	{
		try {
		sizeButton.setImageResource(R.drawable.size_unpress);
		eraseButton.setImageResource(R.drawable.eraser_unpress);
		resetButton.setImageResource(R.drawable.reset_press);
		blurButton.setImageResource(R.drawable.blur_unpress);
		zoomButton.setImageResource(R.drawable.zoom_unpresed1);
		sliderLayout.setVisibility(View.GONE);
		GPUImageBoxBlurFilter blurFilter = new GPUImageBoxBlurFilter();
		gpuImage.setFilter(blurFilter);
		blurFilter.setBlurSize(4.0F);
		filteredBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
		
		// The new BrushView is appended as frameLayout's last child, so it draws over the layout's
		// earlier children.
		frameLayout.removeView(drawView);
		drawView = new BrushView(this);
		frameLayout.addView(drawView);
		
		drawView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		drawView.setImageBitmap(copyBitmap);
		glowImageView.setImageBitmap(filteredBitmap);	
		drawView.setBrushSize(AppData.brushSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Snapshots the current composite of frameLayout, box-blurs that snapshot and shows the blur
	 * in glowImageView. The unblurred snapshot goes into a fresh BrushView, so the blur always
	 * starts from what is on screen now, edits included.
	 */
	@SuppressLint("NewApi")
	private void applyBlurMode()
	{
		try {
		sizeButton.setImageResource(R.drawable.size_unpress);
		eraseButton.setImageResource(R.drawable.eraser_unpress);
		resetButton.setImageResource(R.drawable.reset_unpress);
		blurButton.setImageResource(R.drawable.blur_press);
		zoomButton.setImageResource(R.drawable.zoom_unpresed1);
		sliderLayout.setVisibility(View.GONE);
		// Read before the views change; if glowImageView has not been laid out, both are 0,
		// createScaledBitmap throws IllegalArgumentException and the catch below just prints it.
		imageHeight=glowImageView.getHeight();
		imageWidth=glowImageView.getWidth();
		// Turning the cache off discards the old one, so buildDrawingCache renders the current
		// content rather than returning a stale bitmap.
		frameLayout.setDrawingCacheEnabled(false);
		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		cachedBitmap = frameLayout.getDrawingCache();
		// getDrawingCache returns a bitmap owned by the view; swapPixelsViaFile recycles it and
		// returns a separate copy, which later rebuilds of the cache can't change.
		cachedBitmap = swapPixelsViaFile(cachedBitmap);
		
		GPUImageBoxBlurFilter blurFilter = new GPUImageBoxBlurFilter();
		gpuImage.setFilter(blurFilter);
		blurFilter.setBlurSize(4.0F);
		Bitmap fBitmap = gpuImage.getBitmapWithFilterApplied(cachedBitmap); 
		
		
		
		frameLayout.removeView(drawView);
		drawView = new BrushView(this);
		frameLayout.addView(drawView);
		
		// filter=false scales with nearest-neighbour sampling to glowImageView's pixel size.
		filteredBitmap=Bitmap.createScaledBitmap(filteredBitmap, imageWidth, imageHeight,false);
		glowImageView.setImageBitmap(fBitmap);
		drawView.setImageBitmap(cachedBitmap);
		drawView.setBrushSize(AppData.brushSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Snapshots frameLayout as the blur mode does, but puts copyBitmap in glowImageView and the
	 * snapshot in a fresh BrushView.
	 */
	private void applyEraserMode()
	{
		try {
		sizeButton.setImageResource(R.drawable.size_unpress);
		eraseButton.setImageResource(R.drawable.eraser_press);
		resetButton.setImageResource(R.drawable.reset_unpress);
		blurButton.setImageResource(R.drawable.blur_unpress);
		zoomButton.setImageResource(R.drawable.zoom_unpresed1);
		sliderLayout.setVisibility(View.GONE);
		
		frameLayout.setDrawingCacheEnabled(false);
		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		cachedBitmap = frameLayout.getDrawingCache();
		cachedBitmap = swapPixelsViaFile(cachedBitmap);
		
		frameLayout.removeView(drawView);
		drawView = new BrushView(this);
		frameLayout.addView(drawView);
		
		glowImageView.setImageBitmap(copyBitmap);
		drawView.setImageBitmap(cachedBitmap);
		drawView.setBrushSize(AppData.brushSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Same snapshot-and-replace step as the other modes, then shows the slider at the current
	 * AppData.brushSize. A new SeekBarListener is attached on every press.
	 */
	private void applySizeMode()
	{
	try {
		sizeButton.setImageResource(R.drawable.size_press);
		eraseButton.setImageResource(R.drawable.eraser_unpress);
		resetButton.setImageResource(R.drawable.reset_unpress);
		blurButton.setImageResource(R.drawable.blur_unpress);
		zoomButton.setImageResource(R.drawable.zoom_unpresed1);
		frameLayout.setDrawingCacheEnabled(false);
		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		cachedBitmap = frameLayout.getDrawingCache();
		cachedBitmap = swapPixelsViaFile(cachedBitmap);
		
		frameLayout.removeView(drawView);
		drawView = new BrushView(this);
		frameLayout.addView(drawView);
		drawView.setImageBitmap(cachedBitmap);
		sliderLayout.setVisibility(View.VISIBLE);
		seekBar.setProgress(AppData.brushSize);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the mode switches, the cache bitmap is not passed through swapPixelsViaFile; compress
	 * reads straight from the view's cache. PNG is lossless, so the quality value 100 has no
	 * effect. finish after startActivity removes this screen, so back from the next screen does
	 * not return here.
	 */
	private void saveAndOpenImage()
	{
		try {
		sliderLayout.setVisibility(View.GONE);
		frameLayout.setDrawingCacheEnabled(false);
		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		cachedBitmap = frameLayout.getDrawingCache();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		cachedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
	    AppData.imageBytes=bos.toByteArray();
	    
	    Intent intent=new Intent(this, MyShowImageActivity.class);
		intent.putExtra("boolean_value", true);
	    startActivity(intent);
		finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_blur);
		// Both window flags are set before any drawing; the ad banner loads independently of the
		// image work below.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		bindViews();
        instance=this;
        
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = this.findViewById(R.id.adView);
        adView.loadAd(adRequest);
        
		drawView = new BrushView(this);
		drawView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		gpuImage = new GPUImage(getApplicationContext());
		// Set by MyCropActivity just before it starts this activity.
		sourceBitmap = AppData.currentBitmap;
		displayMetrics = new DisplayMetrics();
		// Brush size is reset to 20 each time this screen is created, and every mode switch reads
		// it from AppData.
		AppData.brushSize=20;
		// Must precede the blur so the GPU works on the scaled bitmap, not the full-size photo.
		sourceBitmap = scaleBitmap(sourceBitmap,700);
		GPUImageBoxBlurFilter blurFilter = new GPUImageBoxBlurFilter();
		gpuImage.setFilter(blurFilter);
		blurFilter.setBlurSize(4.0F);
		filteredBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		sizeButton.setOnClickListener(this);
		eraseButton.setOnClickListener(this);
		blurButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		// From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor;
		// the thread-pool executor lets this task run in parallel with others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			  new BlurLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,sourceBitmap);
		}
   		else
   		{
   			 new BlurLoadTask(this).execute(sourceBitmap);
   		}
	}
	
	/**
	 * Set only by copyPixels; read by applyFilter and applyEraserMode.
	 */
	static Bitmap copyBitmap;
	
	@Override
	public void onBackPressed()
	{
		// Slider is hidden first; the default back handling then finishes the activity.
		sliderLayout.setVisibility(View.GONE);
		super.onBackPressed();
		finish();
	}
	
	/**
	 * newHeight acts as the target long side. 1400x1050 gives ratio 1.333 > 1, so the result is
	 * 700 wide and (int)(700/1.333) = 525 high. 1050x1400 gives ratio 0.75, so 525x700. A square
	 * gives ratio 1, not > 1, so 700x700. Smaller inputs are scaled up, and the input is returned
	 * unchanged only as a new scaled object.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapToScale,int newHeight) 
	{
		//get the original width and height
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		int newWidth=0;
		float aspectRatio = width/ (float) height;
		if (aspectRatio > 1) 
		{
			newWidth = newHeight;
			newHeight = (int) (newWidth / aspectRatio);
		} else 
		{
			newWidth = (int) (newHeight * aspectRatio);
		}
		bitmapToScale = Bitmap.createScaledBitmap(bitmapToScale, newWidth,newHeight, true);

		return bitmapToScale;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btn_back_blur:
			    onBackPressed();	
				break;
            case R.id.btn_undo:
            	sliderLayout.setVisibility(View.GONE);
            	// When drawView.undo() returns true, next is hidden and skip shown.
            	if (drawView.undo())
            		hideNextButton();
				break;
            case R.id.btn_redo:
            	sliderLayout.setVisibility(View.GONE);
				drawView.redo();
				break;
			// Same steps as saveAndOpenImage, but with "boolean_value" false and outside any
			// try/catch.
			case R.id.btn_skip:
				
				sliderLayout.setVisibility(View.GONE);
				frameLayout.setDrawingCacheEnabled(false);
				frameLayout.setDrawingCacheEnabled(true);
				frameLayout.buildDrawingCache();
				cachedBitmap = frameLayout.getDrawingCache();
			
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				cachedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			    AppData.imageBytes=bos.toByteArray();
			    Intent intent=new Intent(this, MyShowImageActivity.class);
				intent.putExtra("boolean_value", false);
				
				startActivity(intent);
				finish();
				break;
				
			case R.id.btn_next_blur:
				
				saveAndOpenImage();
				break;
			
		      case R.id.zoom:
		    	  Toast.makeText(getApplicationContext(), "Touch to zoom-in and zom-out", Toast.LENGTH_LONG).show();
		    	  toggleZoom();
		    	  break;
			
			 case R.id.btn_size:
				 
					applySizeMode();
					break;
					
				case R.id.btn_erase:
					
					 applyEraserMode();
					 loadInterstitialAd();
					 break;
					 		
				case R.id.btn_blur:
					
					applyBlurMode();
					break;
					
				case R.id.btn_reset_below:
					
					 applyFilter();
					 // Leaves skip visible in place of next, as hideNextButton does.
					 nextButton.setVisibility(View.GONE);
					 skipButton.setVisibility(View.VISIBLE);
					 loadInterstitialAd();
					 break;
			
			default:
				break;
		}

	}
	
	
	/**
	 * Next and skip are toggled as a pair: one visible, the other gone.
	 */
	public void showNextButton() 
	{
		nextButton.setVisibility(View.VISIBLE);
		skipButton.setVisibility(View.GONE);
	}

	public void hideNextButton() 
	{
		nextButton.setVisibility(View.GONE);
		skipButton.setVisibility(View.VISIBLE);
	}
	

	
	/**
	 * Id 0 builds a spinner that can't be cancelled by back or an outside touch, shows it at once
	 * and keeps it in progressDialog; any other id yields null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch (id) {
		case 0:
			progressDialog = new ProgressDialog(MyBlurActivity.this);
			progressDialog.setMessage("Loading");
			progressDialog.setProgress(2);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getVolumeControlStream();
			progressDialog.show();
			dialog = progressDialog;
			break;
		default:
			dialog = null;	
			break;
		}
		return dialog;
	}
	

	
	}
