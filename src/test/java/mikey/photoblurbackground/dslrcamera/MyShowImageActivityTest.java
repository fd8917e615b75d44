/*
 * Encodes a red 30 × 20 PNG into AppData.imageBytes and opens MyShowImageActivity twice, first
 * without saving and then with it. Both times it checks that the shown bitmap is red. It then
 * checks that exactly one file, byte for byte equal to the sent bytes, is in the public Pictures
 * folder, and that the toast names it.
 */
package mikey.photoblurbackground.dslrcamera;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyShowImageActivityTest
{
	/**
	 * Opens the screen with the given "boolean_value" extra and checks that the decoded picture is
	 * shown.
	 */
	void show(boolean save)
	{
		MyShowImageActivity activity = Robolectric.buildActivity(MyShowImageActivity.class,
				new Intent().putExtra("boolean_value", save)).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.show_image)).getDrawable()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(1, 1));
	}

	@Test
	public void showsThePictureAndSavesItOnlyWhenAsked() throws IOException
	{
		Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		AppData.imageBytes = bytes.toByteArray();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		show(false);
		// The folder may not exist yet, so either no folder or an empty one passes.
		assertFalse(pictures.exists() && pictures.list().length > 0);
		show(true);
		File[] saved = pictures.listFiles();
		// One file in total proves that show(false) wrote nothing and show(true) wrote once.
		assertEquals(1, saved.length);
		assertArrayEquals(AppData.imageBytes, Files.readAllBytes(saved[0].toPath()));
		// The toast carries the whole path, so it contains the file's name.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getName()));
	}
}
