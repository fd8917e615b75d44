/*
 * Opens MyCropActivity through MainActivityTest.answer, using made-up photos written to PNG files
 * in the app's cache folder. The tests check how the picture is sized against the screen height,
 * the centre crop of a camera photo, how the loader handles sizes and files that are not pictures,
 * what next and skip hand on, and where back leads.
 */
package mikey.photoblurbackground.dslrcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCropActivityTest
{
	/** A picture whose every pixel has its own colour. */
	static Bitmap picture(int width, int height)
	{
		// Pixel i gets colour i, which stays unique below 2^24 pixels, so a pixel's colour tells
		// where it came from.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = i | 0xff000000;
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	static Uri file(Bitmap picture) throws IOException
	{
		// The file goes in the app's cache folder so that the content resolver can open its file
		// URI.
		File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	static MyCropActivity openFromGallery(int width, int height) throws IOException
	{
		Intent crop = MainActivityTest.answer(R.id.btn_gallery, Activity.RESULT_OK, new Intent().setData(file(picture(width, height))));
		return Robolectric.buildActivity(MyCropActivity.class, crop).setup().get();
	}

	@Test
	public void showsThePickedPhotoSizedAgainstTheScreenHeight() throws IOException
	{
		MyCropActivity crop = openFromGallery(100, 1000);
		// With a screen height of 470, a 1000-pixel photo is halved once (1000 / 2 = 500 ≥ 470)
		// and not twice (1000 / 4 = 250), which gives 500.
		assertEquals(470, crop.screenHeight);
		assertEquals(500, crop.croppedBitmap.getHeight());
		assertTrue(crop.croppedBitmap.isMutable());
		assertNotNull(crop.interstitialAd);
	}

	@Test
	public void showsTheCentreOfTheCameraPhoto()
	{
		Bitmap photo = picture(400, 600);
		Intent intent = MainActivityTest.answer(R.id.btn_camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		MyCropActivity crop = Robolectric.buildActivity(MyCropActivity.class, intent).setup().get();
		// The 400 × 600 photo keeps 320 × 470, and its first pixel comes from the centred offset
		// (400 - 320) / 2 = 40 and (600 - 470) / 2 = 65.
		assertEquals(320, crop.croppedBitmap.getWidth());
		assertEquals(470, crop.croppedBitmap.getHeight());
		assertEquals(photo.getPixel(40, 65), crop.croppedBitmap.getPixel(0, 0));
	}

	@Test
	public void loaderRules() throws IOException
	{
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// At 300 pixels, 300 / 2 = 150 is already under 470, so the picture loads unhalved.
		assertEquals(300, BitmapLoader.load(activity, file(picture(100, 300)), 470).getHeight());
		File text = File.createTempFile("note", ".txt");
		// A text file decodes to null, which load turns into an IOException.
		assertThrows(IOException.class, () -> BitmapLoader.load(activity, Uri.fromFile(text), 470));
		Intent crop = MainActivityTest.answer(R.id.btn_gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		// Given a file that is not a picture, the crop screen finishes itself and shows a toast
		// instead of showing a picture.
		assertTrue(Robolectric.buildActivity(MyCropActivity.class, crop).setup().get().isFinishing());
		assertEquals("Can't open this photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextSendsTheCropRegionAndSkipTheWholePhoto() throws IOException
	{
		MyCropActivity crop = openFromGallery(300, 400);
		crop.findViewById(R.id.btn_next).performClick();
		// Next sends the crop frame's region, which is narrower than the whole picture, while skip
		// below sends croppedBitmap itself.
		assertEquals(crop.cropImageView.getCroppedImage().getWidth(), AppData.currentBitmap.getWidth());
		assertTrue(AppData.currentBitmap.getWidth() < crop.croppedBitmap.getWidth());
		assertEquals(MyBlurActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
		assertTrue(crop.isFinishing());
		crop = openFromGallery(300, 400);
		crop.findViewById(R.id.btn_skip).performClick();
		assertSame(crop.croppedBitmap, AppData.currentBitmap);
		assertEquals(MyBlurActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backRestartsMainOnlyWhenOpenedFromIt() throws IOException
	{
		MyCropActivity crop = openFromGallery(300, 400);
		crop.findViewById(R.id.btnback).performClick();
		Intent main = shadowOf(crop).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Opened from main, back starts main again with clear-top and new-task flags and finishes
		// itself.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
		assertTrue(crop.isFinishing());
		// Without isFromMain, back only finishes and starts nothing.
		crop = Robolectric.buildActivity(MyCropActivity.class, new Intent().putExtra("camera", "gallery")).setup().get();
		crop.onBackPressed();
		assertNull(shadowOf(crop).getNextStartedActivity());
		assertTrue(crop.isFinishing());
	}
}
