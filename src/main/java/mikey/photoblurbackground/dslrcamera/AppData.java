package mikey.photoblurbackground.dslrcamera;

import android.graphics.Bitmap;
import android.net.Uri;

/** What the screens hand on to each other. */
public class AppData
{
	public static String cameraType;
	public static Uri imageUri;
	public static Bitmap cameraBitmap, currentBitmap;
	public static int brushSize;
	public static byte[] imageBytes;
}
