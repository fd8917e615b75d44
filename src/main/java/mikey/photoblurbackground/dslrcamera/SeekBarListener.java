package mikey.photoblurbackground.dslrcamera;

import android.widget.SeekBar;

/** The size slider: sets the brush width of the strokes to come. */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	MyBlurActivity activity;

	public SeekBarListener(MyBlurActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		AppData.brushSize = progress;
		activity.drawView.setBrushSize(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
