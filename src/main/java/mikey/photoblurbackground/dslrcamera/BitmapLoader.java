package mikey.photoblurbackground.dslrcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Loads and cuts the photos that the crop screen shows. */
public class BitmapLoader
{
	/** Decodes the picture, halved as often as its height stays at least the given height. */
	public static Bitmap load(Context context, Uri uri, int height) throws IOException
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(context, uri, options);
		options.inSampleSize = 1;
		while (options.outHeight / (options.inSampleSize * 2) >= height)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decode(context, uri, options);
		if (bitmap == null)
			throw new IOException("Not a picture: " + uri);
		return bitmap;
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException
	{
		try (InputStream in = context.getContentResolver().openInputStream(uri))
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	/** The top-left part of the bitmap, at most width x height. */
	public static Bitmap cropToScreen(Bitmap bitmap, int height, int width)
	{
		return Bitmap.createBitmap(bitmap, 0, 0, Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()));
	}

	/** The part of the original of part's size, centred in the original. */
	public static Bitmap alignBitmap(Bitmap original, Bitmap part)
	{
		return Bitmap.createBitmap(original, (original.getWidth() - part.getWidth()) / 2,
				(original.getHeight() - part.getHeight()) / 2, part.getWidth(), part.getHeight());
	}
}
