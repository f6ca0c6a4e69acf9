/*
 * Robolectric tests drive the photo editor, which is opened on a solid 400 by 300 photo placed in
 * MainActivity.pickedPhoto. Touch tests build raw MotionEvents with touch and twoFingers and read
 * the result back from the photo view's image matrix. The other tests click the editor's buttons.
 * They then inspect the views, the static editor fields, the files in the DCIM picture folder,
 * toasts, media scanner paths and the intents the shadow activity records.
 */
package com.Synotia.FlowersPhotoFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

	/**
	 * A single colour fills the whole photo, so any photo pixel can be recognised wherever the
	 * matrix puts it, in grey or in saved output.
	 */
	private static final int PHOTO_COLOR = Color.rgb(200, 30, 60);

	private EditorActivity editor;
	private ImageView photo;
	/**
	 * Set to 2 once twoFingers has put both fingers down; later calls only move them, and no test
	 * lifts them.
	 */
	private int photoFingers;

	@Before
	public void openEditor() {
		// The photo has to be in place before the activity is built, because the editor shows the
		// bitmap set here.
		MainActivity.pickedPhoto = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		MainActivity.pickedPhoto.eraseColor(PHOTO_COLOR);
		editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
		photo = (ImageView) editor.findViewById(R.id.selPhoto);
	}

	@Test
	public void dragMovesThePhotoByTheDrag() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The matrix is read after the finger lands, so only the moves count: from (100,100) to
		// (160,60) is +60 in x and -40 in y.
		float[] before = matrix();
		touch(MotionEvent.ACTION_MOVE, 130, 80);
		touch(MotionEvent.ACTION_MOVE, 160, 60);
		touch(MotionEvent.ACTION_UP, 160, 60);

		float[] after = matrix();
		assertEquals(60, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
		assertEquals(-40, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
	}

	@Test
	public void twoFingerClockwiseTurnRotatesThePhotoClockwise() {
		// The first call puts both fingers down 200 apart at 0 degrees. Calls at 10, 20 and 30
		// degrees turn them with the span kept, so the angle should reach 30 while the scale stays
		// at 0.4, the scale the photo has before any pinch.
		for (int degrees = 0; degrees <= 30; degrees += 10) {
			twoFingers(degrees, 200);
		}

		float[] m = matrix();
		// On screen, y points down: a clockwise turn by 30 degrees has a positive skew-y.
		assertEquals(30, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.5);
		assertEquals(0.4, scale(), 0.001);
	}

	@Test
	public void pinchScalesThePhotoWithinATenthToTen() {
		twoFingers(0, 200);
		// The scale detector starts once the span has grown past its slop, then follows it.
		twoFingers(0, 250);
		// From 250 to 500 the span doubles, so 0.4 becomes 0.8.
		twoFingers(0, 500);
		assertEquals(0.8, scale(), 0.001);

		// A hundredfold span would give 80, which is held at the upper bound 10.
		twoFingers(0, 50000);
		assertEquals(10, scale(), 0.001);

		// Going from 50000 back to 250 would give 10 / 200 = 0.05, which is held at the lower
		// bound 0.1.
		twoFingers(0, 250);
		assertEquals(0.1, scale(), 0.001);
	}

	@Test
	public void frameButtonOpensTheGridAndTheChosenFrameLiesOverThePhoto() {
		editor.findViewById(R.id.button1).performClick();
		Intent intent = shadowOf(editor).getNextStartedActivity();
		// The grid screen is built from the intent the frame button started.
		StickersView stickers = Robolectric.buildActivity(StickersView.class, intent).setup().get();
		GridView grid = (GridView) stickers.findViewById(R.id.gridview);
		// The grid holds 38 frames, and cell 6 shows the thumbnail at the same index.
		assertEquals(38, grid.getAdapter().getCount());
		ImageView cell = (ImageView) grid.getAdapter().getView(6, null, grid);
		assertTrue(bitmapOf(cell).sameAs(resource(StickersView.mThumbIds[6])));

		// Choosing cell 6 must set the editor's static selFrame background to the full frame at
		// index 6 and finish the grid screen.
		grid.performItemClick(null, 6, 6);

		Bitmap frame = ((BitmapDrawable) EditorActivity.selFrame.getBackground()).getBitmap();
		assertTrue(frame.sameAs(resource(StickersView.mFrameIds[6])));
		assertTrue(stickers.isFinishing());
	}

	@Test
	public void effectPopupShowsGreyPreviewsAndPutsTheChosenOverlayOnThePhoto() {
		editor.findViewById(R.id.button2).performClick();
		assertTrue(editor.popupWindow.isShowing());
		// Preview n and overlay n share an index, so frame0 must give ef1 and frame9 ef10.
		int[] previews = { R.id.frame0, R.id.frame1, R.id.frame2, R.id.frame3, R.id.frame4,
				R.id.frame5, R.id.frame6, R.id.frame7, R.id.frame8, R.id.frame9 };
		int[] overlays = { R.drawable.ef1, R.drawable.ef2, R.drawable.ef3, R.drawable.ef4,
				R.drawable.ef5, R.drawable.ef6, R.drawable.ef7, R.drawable.ef8, R.drawable.ef9,
				R.drawable.ef10 };
		for (int n = 0; n < previews.length; n++) {
			ImageView preview = (ImageView) editor.popupWindow.getContentView().findViewById(previews[n]);
			Bitmap grey = bitmapOf(preview);
			// Each preview is a 100 by 100 thumbnail, checked for grey at its centre.
			assertEquals(100, grey.getWidth());
			assertEquals(100, grey.getHeight());
			assertGrey(grey.getPixel(50, 50));

			preview.performClick();
			assertTrue(bitmapOf(EditorActivity.effectOverlay).sameAs(resource(overlays[n])));
		}

		// A second press on the same button closes the popup.
		editor.findViewById(R.id.button2).performClick();
		assertFalse(editor.popupWindow.isShowing());
	}

	@Test
	public void saveWritesThePictureAsDrawnAndAsksTheMediaScanner() throws Exception {
		// A known frame makes the saved corner colour predictable.
		EditorActivity.selFrame.setBackgroundResource(R.drawable.frm1);

		editor.findViewById(R.id.button4).performClick();

		File[] saved = pictureFolder().listFiles();
		// Exactly one file is expected, named Picture_ followed by digits.
		assertEquals(1, saved.length);
		File file = saved[0];
		assertTrue(file.getName().matches("Picture_\\d+\\.png"));
		Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(file));
		assertEquals(editor.photoWithFrame.getWidth(), picture.getWidth());
		assertEquals(editor.photoWithFrame.getHeight(), picture.getHeight());
		// The picture's corner must show the frame's corner colour, so the frame is drawn over the
		// photo.
		assertEquals(resource(R.drawable.frm1).getPixel(0, 0), picture.getPixel(1, 1));
		float[] middle = { 200, 150 };
		// The centre of the 400 by 300 photo, mapped through the view's matrix, must still show
		// the photo colour, so the photo is saved where it is drawn.
		photo.getImageMatrix().mapPoints(middle);
		assertEquals(PHOTO_COLOR, picture.getPixel((int) middle[0], (int) middle[1]));
		assertEquals(editor.getString(R.string.imagesaved) + file.getPath(),
				ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
	}

	@Test
	public void saveSaysSoAndWritesNothingWhenTheFolderCannotBeMade() throws Exception {
		// A dangling link: the folder does not exist and mkdirs fails.
		Files.createSymbolicLink(pictureFolder().toPath(), Paths.get("/nonexistent/folder"));

		editor.findViewById(R.id.button4).performClick();

		// The failure toast is a literal text, unlike the success toast, which is built from a
		// string resource.
		assertEquals("Can't create directory to save image.", ShadowToast.getTextOfLatestToast());
		// exists() follows the link, so the folder still reads as missing after the failed save.
		assertFalse(pictureFolder().exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	@Test
	public void shareWritesAPngAndOffersItToASendChooser() {
		editor.findViewById(R.id.button5).performClick();

		File[] saved = pictureFolder().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Picture_\\d+\\.png"));
		// The chooser wraps the send intent in its EXTRA_INTENT extra.
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared URI must end with the saved file's name, so the chooser offers the file just
		// written.
		assertEquals(saved[0].getName(), stream.getLastPathSegment());
	}

	@Test
	public void moreOpensTheDeveloperPage() {
		editor.findViewById(R.id.more).performClick();

		Intent view = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// moreApps is held as a string, and the VIEW intent must carry it as the parsed URI.
		assertEquals(Uri.parse(editor.moreApps), view.getData());
	}

	@Test
	public void greyConversionTakesOutColourAtSaturationZeroOnly() {
		Bitmap colour = MainActivity.pickedPhoto;

		// Saturation 0 greys the full-size bitmap, while saturation 1 keeps its colour within the
		// 565 tolerance.
		Bitmap grey = EditorActivity.changeToGray(colour, 0);
		assertEquals(400, grey.getWidth());
		assertEquals(300, grey.getHeight());
		assertGrey(grey.getPixel(10, 10));
		Bitmap kept = EditorActivity.changeToGray(colour, 1);
		assertClose(PHOTO_COLOR, kept.getPixel(10, 10));

		// The thumbnail variant scales the 400 by 300 photo down to 100 by 100.
		Bitmap small = EditorActivity.changeToGrayThumbnail(colour, 1);
		assertEquals(100, small.getWidth());
		assertEquals(100, small.getHeight());
		assertClose(PHOTO_COLOR, small.getPixel(10, 10));
	}

	private static File pictureFolder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Flowers Photo Frames");
	}

	/**
	 * Decodes a drawable so it can be compared pixel for pixel with sameAs.
	 */
	private Bitmap resource(int id) {
		return BitmapFactory.decodeResource(editor.getResources(), id);
	}

	private static Bitmap bitmapOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	// RGB_565 keeps 5 or 6 bits a channel, so channels are compared within that step.
	private static void assertGrey(int pixel) {
		assertEquals(Color.red(pixel), Color.green(pixel), 8);
		assertEquals(Color.blue(pixel), Color.green(pixel), 8);
	}

	/**
	 * Compares each colour channel within 8 levels, the same 565 step as assertGrey.
	 */
	private static void assertClose(int expected, int pixel) {
		assertEquals(Color.red(expected), Color.red(pixel), 8);
		assertEquals(Color.green(expected), Color.green(pixel), 8);
		assertEquals(Color.blue(expected), Color.blue(pixel), 8);
	}

	private float[] matrix() {
		float[] values = new float[9];
		photo.getImageMatrix().getValues(values);
		return values;
	}

	/**
	 * For scale s turned by an angle a, MSCALE_X is s·cos a and MSKEW_Y is s·sin a, so their
	 * hypotenuse is s whatever the turn: at 0.4 and 30 degrees, hypot(0.346, 0.2) = 0.4.
	 */
	private float scale() {
		float[] m = matrix();
		return (float) Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]);
	}

	/** Two fingers on a line through (160, 160) at the given angle, the given distance apart. */
	private void twoFingers(double degrees, float span) {
		// At 0 degrees and span 200 the fingers sit at (60,160) and (260,160); at 30 degrees they
		// sit at about (73.4,110) and (246.6,210).
		float dx = (float) (Math.cos(Math.toRadians(degrees)) * span / 2);
		float dy = (float) (Math.sin(Math.toRadians(degrees)) * span / 2);
		float[] both = { 160 - dx, 160 - dy, 160 + dx, 160 + dy };
		if (photoFingers == 0) {
			touch(MotionEvent.ACTION_DOWN, both[0], both[1]);
			// The second finger goes down as pointer index 1, carried in the action's
			// pointer-index bits, so the event reads as a second finger joining the first.
			touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), both);
			photoFingers = 2;
		} else {
			touch(MotionEvent.ACTION_MOVE, both);
		}
	}

	private void touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their index, so the same id names the same finger in every event
			// and a gesture can be followed across events.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times are 0 and precision is 1, and the source marks the event as touchscreen input.
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1,
				0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}
}
