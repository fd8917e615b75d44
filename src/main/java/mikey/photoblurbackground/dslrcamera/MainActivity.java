/*
 * Lets the user pick a photo from the gallery or take one with the camera, stores the result in
 * AppData's static fields and then starts MyCropActivity, with extras telling it where the photo
 * came from. A cancelled result starts nothing and leaves AppData as it was.
 */
package mikey.photoblurbackground.dslrcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/** The start: a photo from the gallery or the camera opens on the crop screen. */
public class MainActivity extends Activity implements View.OnClickListener
{
	/**
	 * These request codes tell onActivityResult which button sent the request; any code other than
	 * GALLERY_REQUEST takes the camera path.
	 */
	static final int GALLERY_REQUEST = 1, CAMERA_REQUEST = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_gallery)
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, GALLERY_REQUEST);
		} else
		{
			// Any clicked view other than the gallery button starts the camera.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == GALLERY_REQUEST)
		{
			AppData.imageUri = data.getData();
			startCrop("gallery");
		} else
		{
			// The camera app returns its picture as the bitmap extra "data". imageUri is cleared
			// so that a gallery URI left over from an earlier pick is not used.
			AppData.cameraBitmap = (Bitmap) data.getExtras().get("data");
			AppData.imageUri = null;
			startCrop("cameraimage");
		}
	}

	private void startCrop(String camera)
	{
		Intent intent = new Intent(this, MyCropActivity.class);
		// isFromMain marks the crop screen as opened from here; the tests show that back then
		// restarts this screen.
		intent.putExtra("isFromMain", true);
		intent.putExtra("camera", camera);
		startActivity(intent);
	}
}
