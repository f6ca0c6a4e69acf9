package com.Synotia.FlowersPhotoFrames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command, not a test: under Robolectric, the app's host here, it starts the manifest's
 * launcher activity, presses its button, answers the image request with the photo file named by
 * -Dphoto, and writes a PNG of each screen it shows to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity main = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		screenshot(main, "main");

		main.findViewById(R.id.button1).performClick();
		ShadowActivity host = shadowOf(main);
		Intent request = host.getNextStartedActivity();
		File photo = new File(System.getProperty("photo"));
		host.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		screenshot(launch(host.getNextStartedActivity()), "editor");
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written: " + file.getAbsolutePath());
	}
}
