/*
 * Drives MyBlurActivity under Robolectric with a seeded noise photo. Each test draws strokes on
 * the brush view through made-up touch events, presses the screen's buttons and compares pixels of
 * drawn snapshots of the frame layout, the brush view and the blurred view. before is the frame as
 * first shown, and x, y is its centre, where the strokes go.
 */
package mikey.photoblurbackground.dslrcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Paths;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBlurActivityTest
{
	MyBlurActivity activity;
	Bitmap before;
	int x, y;

	@Before
	public void open()
	{
		// Random opaque noise makes almost every pixel change under any blur, so the sharp and
		// blurred pixels can be told apart; seed 1 makes each run the same.
		int[] noise = new int[400 * 300];
		Random random = new Random(1);
		for (int i = 0; i < noise.length; i++)
			noise[i] = random.nextInt() | 0xff000000;
		AppData.currentBitmap = Bitmap.createBitmap(noise, 400, 300, Bitmap.Config.ARGB_8888);
		// AsyncTask work runs at once on the calling thread; the snapshots then run the main
		// looper so that its posted results arrive.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(MyBlurActivity.class).setup().get();
		before = snapshot(activity.frameLayout);
		x = before.getWidth() / 2;
		y = before.getHeight() / 2;
	}

	static Bitmap snapshot(View view)
	{
		// Drains the main looper's pending tasks, such as posted results and layout, before
		// drawing, so the picture matches the latest state.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	void touch(View view, int action, int x, int y)
	{
		// A single-pointer event at (x, y) with zero timestamps; that is enough for BrushView,
		// which reads only the action and position.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void stroke(int dy)
	{
		// A 60-pixel horizontal line from x - 30 to x + 30 on row y + dy, so it passes through (x,
		// y + dy).
		touch(activity.drawView, MotionEvent.ACTION_DOWN, x - 30, y + dy);
		touch(activity.drawView, MotionEvent.ACTION_MOVE, x, y + dy);
		touch(activity.drawView, MotionEvent.ACTION_UP, x + 30, y + dy);
	}

	int pixel(int dy)
	{
		return snapshot(activity.frameLayout).getPixel(x, y + dy);
	}

	void click(int id)
	{
		activity.findViewById(id).performClick();
	}

	boolean nextShows()
	{
		return activity.nextButton.getVisibility() == View.VISIBLE && activity.skipButton.getVisibility() == View.GONE;
	}

	@Test
	public void opensWithTheSharpCopyOverTheBlurredPhoto()
	{
		assertEquals(700, activity.sourceBitmap.getWidth());
		assertEquals(activity.sourceBitmap.getPixel(9, 9), MyBlurActivity.copyBitmap.getPixel(9, 9));
		assertSame(activity.frameLayout, activity.drawView.getParent());
		// At first the whole frame shows the sharp layer: the brush view's centre pixel equals the
		// frame's.
		assertEquals(before.getPixel(x, y), snapshot(activity.drawView).getPixel(x, y));
		assertNotEquals(before.getPixel(x, y), snapshot(activity.glowImageView).getPixel(x, y));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The load task has already dismissed its dialog by the time setup returns.
		assertFalse(dialog.isShowing());
		assertFalse(nextShows());
	}

	@Test
	public void aStrokeShowsTheBlurAlongItsPath()
	{
		stroke(0);
		// Under the stroke the frame shows the blurred pixel, while 40 rows away it is still
		// sharp, so the default brush clears only near its path.
		assertEquals(snapshot(activity.glowImageView).getPixel(x, y), pixel(0));
		assertEquals(before.getPixel(x, y + 40), pixel(40));
		assertTrue(nextShows());
	}

	@Test
	public void undoAndRedoStrokes()
	{
		stroke(0);
		int blurred = pixel(0);
		click(R.id.btn_undo);
		assertEquals(before.getPixel(x, y), pixel(0));
		assertFalse(nextShows());
		click(R.id.btn_redo);
		assertEquals(blurred, pixel(0));
		assertTrue(nextShows());
	}

	@Test
	public void theSliderSetsTheBrushWidth()
	{
		click(R.id.btn_size);
		assertEquals(View.VISIBLE, activity.sliderLayout.getVisibility());

		stroke(0);
		// With the first brush, row 20 stays sharp. After the progress is set to 60, the round
		// stroke clears 30 pixels on each side of its path, which covers row 20.
		assertEquals(before.getPixel(x, y + 20), pixel(20));
		activity.seekBar.setProgress(60);
		assertEquals(60, AppData.brushSize);
		stroke(0);
		assertNotEquals(before.getPixel(x, y + 20), pixel(20));
	}

	@Test
	public void theEraserBringsBackTheSharpOriginal()
	{
		// No temp file can be made in the storage root.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/dev/null"));
		stroke(0);
		click(R.id.btn_erase);
		stroke(0);
		// In erase mode, a second stroke over the same path brings back the sharp pixel, and
		// turning the mode off again keeps it.
		assertEquals(before.getPixel(x, y), pixel(0));
		click(R.id.btn_erase);
		assertEquals(before.getPixel(x, y), pixel(0));
	}

	@Test
	public void blurBlursThePictureOnceMore()
	{
		stroke(0);
		int blurred = pixel(0);
		click(R.id.btn_blur);
		stroke(0);
		// After the blur button, the pixel under a stroke differs from the first blur and matches
		// the blurred view, so the blur was applied once more.
		assertNotEquals(blurred, pixel(0));
		assertEquals(snapshot(activity.glowImageView).getPixel(x, y), pixel(0));
	}

	@Test
	public void resetBringsBackTheSharpOriginal()
	{
		stroke(0);
		click(R.id.btn_reset_below);
		assertEquals(before.getPixel(x, y), pixel(0));
		assertFalse(nextShows());
	}

	@Test
	public void zoomLetsAPinchScaleThePicture()
	{
		click(R.id.zoom);
		assertEquals("Touch to zoom-in and zom-out", ShadowToast.getTextOfLatestToast());
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[0].id = 0;
		ids[1].id = 1;
		// Two pointers start 170 pixels apart and spread by 20 each step (170, 190, … 270). The
		// first step is DOWN, the second is POINTER_DOWN with pointer index 1 in the bits above 8,
		// and the rest are MOVEs 20 ms apart.
		for (int step = 0; step < 6; step++)
		{
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = x - 85 - 10 * step;
			at[1].x = x + 85 + 10 * step;
			at[0].y = at[1].y = y;
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << 8 : MotionEvent.ACTION_MOVE;
			activity.zoomView.dispatchTouchEvent(MotionEvent.obtain(0, step * 20, action, step == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The scaled view is the frame layout, which is the zoom view's first child.
		assertTrue(activity.frameLayout.getScaleX() > 1);
		click(R.id.zoom);
		// With zoom turned off again, touches reach the brush view and a stroke shows the next
		// button once more.
		stroke(0);
		assertTrue(nextShows());
	}

	@Test
	public void nextAndSkipHandOnTheFlattenedPicture()
	{
		stroke(0);
		click(R.id.btn_next_blur);
		Bitmap sent = BitmapFactory.decodeByteArray(AppData.imageBytes, 0, AppData.imageBytes.length);
		// The sent PNG holds the same pixel the screen shows, so both layers are flattened into
		// one picture.
		assertEquals(pixel(0), sent.getPixel(x, y));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyShowImageActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("boolean_value", false));
		assertTrue(activity.isFinishing());
		// open() builds a fresh activity, so skip is tested apart from the next case.
		open();
		click(R.id.btn_skip);
		// The default is true, so this passes only if skip sets the extra to false explicitly.
		assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("boolean_value", true));
	}

	@Test
	public void backClosesTheScreen()
	{
		click(R.id.btn_back_blur);
		assertTrue(activity.isFinishing());
	}
}
