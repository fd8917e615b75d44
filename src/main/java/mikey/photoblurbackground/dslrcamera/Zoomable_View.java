/*
 * Holds its content and, while zoomEnabled is set, turns a two-finger pinch into a scale for its
 * first child. While zoom is off, onTouchEvent returns false, so it takes no touch.
 */
package mikey.photoblurbackground.dslrcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the picture; while zoomEnabled, a two-finger pinch scales it from 1x to 4x. */
public class Zoomable_View extends FrameLayout
{
	boolean zoomEnabled;
	float scale = 1;
	final ScaleGestureDetector detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener()
	{
		@Override
		public boolean onScale(ScaleGestureDetector gesture)
		{
			// The factor is multiplied into the running scale and then clamped: 3.5 × 1.5 = 5.25
			// becomes 4, and 1.2 × 0.5 = 0.6 becomes 1.
			scale = Math.max(1, Math.min(4, scale * gesture.getScaleFactor()));
			View content = getChildAt(0);
			content.setScaleX(scale);
			content.setScaleY(scale);
			return true;
		}
	});

	public Zoomable_View(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The && stops the detector from seeing any event while zoom is off, and scale keeps its
		// last value for the next pinch.
		return zoomEnabled && detector.onTouchEvent(event);
	}
}
