/*
 * Loads the photo to crop and shows it in a CropImageView with free aspect ratio. The photo comes
 * from AppData.imageUri through BitmapLoader.load, or, when the "camera" extra is "cameraimage",
 * from AppData.cameraBitmap fitted to the screen. Next passes the cropped region to MyBlurActivity
 * through AppData.currentBitmap, and skip passes the whole loaded bitmap. Back returns to
 * MainActivity when the "isFromMain" extra was true; otherwise it just finishes.
 */
package mikey.photoblurbackground.dslrcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class MyCropActivity extends Activity implements View.OnClickListener 
{

	
	CropImageView cropImageView;
	ImageButton backButton;
	ImageButton nextButton,skipButton;
	InterstitialAd interstitialAd;
	Uri imageUri;
	Boolean fromMain=false;
	int screenWidth,screenHeight;
	/**
	 * Holds the whole loaded image as a mutable ARGB_8888 copy; the cropped region is read from
	 * cropImageView only when next is pressed.
	 */
	Bitmap croppedBitmap;
		
	private void bindViews()
	{
		backButton = findViewById(R.id.btnback);
		nextButton = findViewById(R.id.btn_next);
		cropImageView = findViewById(R.id.cropImageView);
		skipButton=	findViewById(R.id.btn_skip);
		cropImageView.setFixedAspectRatio(false);
		
	}
	
	@Override
	public void onBackPressed() 
	{
		
		// CLEAR_TOP brings an existing MainActivity to the front and closes the activities above
		// it in its task.
		if (fromMain) 
		{
			finish();
			Intent intent = new Intent(MyCropActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else
		{
			finish();
		}
		
	}
	
	  
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_crop);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	   	bindViews();
	   	DisplayMetrics	dm=getApplicationContext().getResources().getDisplayMetrics();  	
	   	screenWidth=dm.widthPixels;
	   	screenHeight=dm.heightPixels;
	   	
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = this.findViewById(R.id.adView);
        adView.loadAd(adRequest);
        
        
        interstitialAd = new InterstitialAd(MyCropActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.dslr_full));
        
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new CropAdListener(this));
       
        fromMain=getIntent().getBooleanExtra("isFromMain", false);
        // getStringExtra returns null when the extra is absent, and the "cameraimage" check below
        // calls equals on it, so callers must supply "camera".
        AppData.cameraType=getIntent().getStringExtra("camera");
	
       // Both branches can run; when they do, the camera branch overwrites the bitmap loaded from
       // the uri.
       if (AppData.imageUri != null) 
        {
        	imageUri = AppData.imageUri;
        	try {
				croppedBitmap = BitmapLoader.load(
						getApplicationContext(), imageUri,
						screenHeight);
				croppedBitmap = croppedBitmap
						.copy(Bitmap.Config.ARGB_8888, true);
			} catch (IOException e) {

				e.printStackTrace();
				// Without a picture there is nothing to crop, so the screen is left as back leaves it.
				Toast.makeText(getApplicationContext(), "Can't open this photo", Toast.LENGTH_LONG).show();
				onBackPressed();
			}
        }
       if(AppData.cameraType.equals("cameraimage"))
       {
    	   	 // The camera bitmap is first cut to the screen's height and width, then alignBitmap
    	   	 // gets both the original and the cut bitmap.
    	   	 croppedBitmap = BitmapLoader.cropToScreen(AppData.cameraBitmap, screenHeight, screenWidth);
    	   	 croppedBitmap=BitmapLoader.alignBitmap(AppData.cameraBitmap, croppedBitmap);
			 croppedBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
       }
       
        cropImageView.setImageBitmap(croppedBitmap);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
	}
    
  

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		
			case R.id.btnback:
				
				onBackPressed();
			break;
		
		    case R.id.btn_next:
			
				// MyBlurActivity.onCreate reads this as its source image.
				AppData.currentBitmap = cropImageView.getCroppedImage();
				finish();
				startActivity(new Intent(MyCropActivity.this,MyBlurActivity.class));
				finish();
			break;
			
			case R.id.btn_skip:
			
			AppData.currentBitmap = croppedBitmap;	
			finish();
			startActivity(new Intent(MyCropActivity.this,MyBlurActivity.class));
			finish();
		   break;
			
			default:
		break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Undoes the keep-screen-on flag added in onCreate before the window goes away.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		super.onDestroy();
	}
}
