/*
 * Keeps a list of finger strokes and, when drawing, clears this view's own picture along each one
 * so that whatever lies beneath shows through. Touch events build the strokes, undo and redo move
 * strokes between two lists, and every change calls invalidate so that onDraw repaints the image
 * and then clears along each stored stroke. A new stroke empties the redo list. Lifting a finger
 * or redoing a stroke calls MyBlurActivity.instance.showNextButton.
 */
package mikey.photoblurbackground.dslrcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/** The sharp layer over the blurred one: each finger stroke clears its picture along the path. */
public class BrushView extends ImageView
{
	static class Stroke extends Path
	{
		float width;
	}

	/** While zoom is on, touches go on to the Zoomable_View. */
	boolean zoomEnabled;
	int brushSize = AppData.brushSize;
	final ArrayList<Stroke> strokes = new ArrayList<>(), undone = new ArrayList<>();
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BrushView(Context context)
	{
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public void setBrushSize(int brushSize)
	{
		this.brushSize = brushSize;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The offscreen layer keeps CLEAR to this view's own pixels, so it only opens transparent
		// holes in the picture; restoreToCount then draws the result over the views beneath.
		int layer = canvas.saveLayer(null, null);
		super.onDraw(canvas);
		for (Stroke stroke : strokes)
		{
			paint.setStrokeWidth(stroke.width);
			canvas.drawPath(stroke, paint);
		}
		canvas.restoreToCount(layer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (zoomEnabled)
			return false;
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				Stroke stroke = new Stroke();
				// The width is fixed when the stroke starts and stored with it, so moving the
				// slider changes only the strokes that come after.
				stroke.width = brushSize;
				stroke.moveTo(event.getX(), event.getY());
				strokes.add(stroke);
				// A fresh stroke drops the redo history, so redo can never bring back a stroke
				// that was undone before it.
				undone.clear();
				break;
			case MotionEvent.ACTION_UP:
				// No break here, so UP falls through and its point also ends the path.
				MyBlurActivity.instance.showNextButton();
			case MotionEvent.ACTION_MOVE:
				// MOVE and UP need an earlier DOWN to have added a stroke; with an empty list,
				// get(-1) throws.
				strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
				break;
		}
		invalidate();
		return true;
	}

	/** Takes back the last stroke; true when none is left. */
	public boolean undo()
	{
		// When the list is already empty, nothing moves and true is still returned.
		if (!strokes.isEmpty())
			undone.add(strokes.remove(strokes.size() - 1));
		invalidate();
		return strokes.isEmpty();
	}

	/** Puts back the last stroke taken back. */
	public void redo()
	{
		if (undone.isEmpty())
			return;
		strokes.add(undone.remove(undone.size() - 1));
		invalidate();
		MyBlurActivity.instance.showNextButton();
	}
}
