/*
 * Robolectric tests for the pick-a-photo screen. pickPhoto presses the choose button, checks that
 * the started intent asks for images and hands a result back to the activity. A successful pick of
 * a small PNG must open the editor showing the very bitmap held in MainActivity.pickedPhoto, while
 * a cancelled pick must start nothing.
 */
package com.Synotia.FlowersPhotoFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pickedPhotoOpensTheEditorShowingIt() throws Exception {
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 30, 60));
		// A real PNG file gives the content resolver something to decode through a file URI.
		File file = File.createTempFile("photo", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		ShadowActivity main = pickPhoto(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		Intent next = main.getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, next).setup().get();
		ImageView shown = (ImageView) editor.findViewById(R.id.selPhoto);
		Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		// assertSame rather than equals, since the editor must show the shared static bitmap
		// itself.
		assertSame(MainActivity.pickedPhoto, bitmap);
		assertEquals(40, bitmap.getWidth());
		assertEquals(Color.rgb(200, 30, 60), bitmap.getPixel(5, 5));
	}

	@Test
	public void cancelledPickStaysOnTheMainScreen() {
		// A cancel with null data must return before anything is decoded.
		ShadowActivity main = pickPhoto(Activity.RESULT_CANCELED, null);

		assertNull(main.getNextStartedActivity());
	}

	private static ShadowActivity pickPhoto(int resultCode, Intent result) {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.button1).performClick();
		ShadowActivity main = shadowOf(activity);
		Intent pick = main.getNextStartedActivity();
		assertEquals("image/*", pick.getType());
		// receiveResult delivers the result to onActivityResult with the request code of the pick
		// intent.
		main.receiveResult(pick, resultCode, result);
		return main;
	}
}
