/*
 * Decodes the encoded picture in AppData.imageBytes and shows it. When the intent's
 * "boolean_value" extra is true, it also writes the same bytes, unchanged, to a new file in the
 * public Pictures folder and reports the path in a toast.
 */
package mikey.photoblurbackground.dslrcamera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The result: shows the blurred picture, and saves it when asked to. */
public class MyShowImageActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_show_image);
		// AppData.imageBytes must be set before this screen opens; with null, bytes.length throws.
		byte[] bytes = AppData.imageBytes;
		((ImageView) findViewById(R.id.show_image)).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		// "next" asks for the picture to be saved; "skip" only shows it.
		if (getIntent().getBooleanExtra("boolean_value", false))
			saveImage(bytes);
	}

	private void saveImage(byte[] bytes)
	{
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		// The millisecond time gives each save its own name. The bytes are written as they are, so
		// the .png name holds only when the sender encoded PNG.
		File file = new File(folder, "Blur_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(bytes);
			Toast.makeText(this, "Saved " + file, Toast.LENGTH_LONG).show();
		} catch (IOException e)
		{
			// A failed write is only printed; the user sees no toast.
			e.printStackTrace();
		}
	}
}
