package mikey.photoblurbackground.dslrcamera;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/** Copies the photo behind the "Loading" spinner, then lays the sharp copy over the blurred one. */
public class BlurLoadTask extends AsyncTask<Bitmap, Void, Bitmap>
{
	MyBlurActivity activity;

	public BlurLoadTask(MyBlurActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void onPreExecute()
	{
		activity.showDialog(0);
	}

	@Override
	protected Bitmap doInBackground(Bitmap... bitmaps)
	{
		return MyBlurActivity.copyPixels(bitmaps[0]);
	}

	@Override
	protected void onPostExecute(Bitmap copy)
	{
		activity.frameLayout.addView(activity.drawView);
		activity.drawView.setImageBitmap(copy);
		activity.glowImageView.setImageBitmap(MyBlurActivity.filteredBitmap);
		activity.drawView.setBrushSize(AppData.brushSize);
		activity.dismissDialog(0);
	}
}
