// Stand-in for GPUImage, which renders through OpenGL: here the filter's blur is a box blur in software,
// its radius the filter's blur size in pixels.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage
{
	GPUImageBoxBlurFilter filter;

	public GPUImage(Context context)
	{
	}

	public void setFilter(GPUImageBoxBlurFilter filter)
	{
		this.filter = filter;
	}

	/** Returns a blurred copy of source; source stays as it is. */
	public Bitmap getBitmapWithFilterApplied(Bitmap source)
	{
		int width = source.getWidth(), height = source.getHeight(), radius = Math.round(filter.blurSize);
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		pixels = blur(blur(pixels, width, height, radius, true), width, height, radius, false);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** Averages each pixel with radius neighbours on each side, along rows or along columns. */
	private static int[] blur(int[] in, int width, int height, int radius, boolean alongRows)
	{
		int[] out = new int[in.length];
		int count = 2 * radius + 1;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; k++)
				{
					int c = alongRows ? in[y * width + Math.min(width - 1, Math.max(0, x + k))]
							: in[Math.min(height - 1, Math.max(0, y + k)) * width + x];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				out[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
			}
		}
		return out;
	}
}
