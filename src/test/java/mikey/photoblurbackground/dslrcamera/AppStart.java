package mikey.photoblurbackground.dslrcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start, run by mvn test -Dtest=AppStart: opens MainActivity as the launcher does and saves
 * its window under target/screens/. With -Dimage=FILE, FILE is the gallery's picked photo, and the
 * screen that MainActivity then starts is saved too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		save(main, "main");
		String image = System.getProperty("image");
		if (image == null)
			return;
		main.findViewById(R.id.btn_gallery).performClick();
		ShadowActivity shadow = shadowOf(main);
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image))));
		Intent next = shadow.getNextStartedActivity();
		Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
		save(Robolectric.buildActivity(screen, next).setup().get(), screen.getSimpleName());
	}

	static void save(Activity activity, String name) throws IOException
	{
		Bitmap picture = MyBlurActivityTest.snapshot(activity.getWindow().getDecorView());
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
