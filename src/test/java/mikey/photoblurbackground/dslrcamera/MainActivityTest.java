/*
 * Robolectric tests that press MainActivity's buttons and answer the gallery or camera request
 * with a made-up result. They then check the request sent out, the crop-screen intent that follows
 * and the AppData fields that were set.
 */
package mikey.photoblurbackground.dslrcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Holds the last request that answer sent out, so that a test can check its action and type.
	 */
	static Intent request;

	/** Opens the main screen, presses a button and answers the app that it asks; returns the screen it starts then. */
	static Intent answer(int button, int resultCode, Intent result)
	{
		// setup runs the create, start and resume steps, so the buttons exist before the click.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(button).performClick();
		ShadowActivity main = shadowOf(activity);
		request = main.getNextStartedActivity();
		main.receiveResult(request, resultCode, result);
		// This is null when the answer starts nothing, as it does for a cancelled result.
		return main.getNextStartedActivity();
	}

	@Test
	public void galleryOpensThePickedPhotoOnTheCropScreen()
	{
		// It is set to null first, so that the cancelled case can prove it leaves the field
		// untouched.
		AppData.imageUri = null;
		assertNull(answer(R.id.btn_gallery, Activity.RESULT_CANCELED, null));
		assertNull(AppData.imageUri);
		Uri photo = Uri.parse("file:///photo.png");
		Intent crop = answer(R.id.btn_gallery, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(Intent.ACTION_PICK, request.getAction());
		assertEquals("image/*", request.getType());
		assertEquals(MyCropActivity.class.getName(), crop.getComponent().getClassName());
		assertTrue(crop.getBooleanExtra("isFromMain", false));
		assertEquals("gallery", crop.getStringExtra("camera"));
		assertEquals(photo, AppData.imageUri);
	}

	@Test
	public void cameraOpensTheTakenPhotoOnTheCropScreen()
	{
		// A non-null URI is set first, so the test can prove that the camera path clears it.
		AppData.imageUri = Uri.parse("file:///photo.png");
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		Intent crop = answer(R.id.btn_camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		assertEquals(MyCropActivity.class.getName(), crop.getComponent().getClassName());
		assertTrue(crop.getBooleanExtra("isFromMain", false));
		assertEquals("cameraimage", crop.getStringExtra("camera"));
		// assertSame checks that the very bitmap object passed in the extra is stored, not a
		// decoded copy.
		assertSame(photo, AppData.cameraBitmap);
		assertNull(AppData.imageUri);
	}
}
