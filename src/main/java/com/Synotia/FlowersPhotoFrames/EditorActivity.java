/*
 * Lets the user place the photo held in MainActivity.pickedPhoto inside a framed layout, pick an
 * overlay effect, and save or share the composed result as a PNG. onCreate wires the ad views, the
 * buttons, the photo's starting matrix and four gesture detectors. On each touch, onTouch feeds
 * all four detectors, whose listeners update the shared scale, rotation and focus fields, then
 * rebuilds the photo's matrix from those fields. The save and share buttons both capture
 * photoWithFrame's drawing cache into a timestamped PNG under a DCIM subfolder. Share then sends
 * the file through a chooser, and save has the media scanner index it and then opens it in a
 * viewer.
 */
package com.Synotia.FlowersPhotoFrames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.almeros.android.multitouch.gesturedetectors.MoveGestureDetector;
import com.almeros.android.multitouch.gesturedetectors.RotateGestureDetector;
import com.almeros.android.multitouch.gesturedetectors.ShoveGestureDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Registered as photoView's touch listener in onCreate, so onTouch receives that view's events.
 */
public class EditorActivity extends Activity implements View.OnTouchListener {

	/**
	 * Static, so these views are reachable through the class as well as from this instance.
	 */
	static ImageView effectOverlay;
	int setting_popup = 0;
	PopupWindow popupWindow;
	Bitmap photo;
	FrameLayout photoWithFrame;
	String moreApps = "https://play.google.com/store/apps/developer?id=ExamplePublisher";
	String rateing = "https://play.google.com/store/apps/details?id=com.Synotia.FlowersPhotoFrames";
	static ImageView photoView;
	/**
	 * Rebuilt from zero on every touch event, so it never builds up rounding drift from earlier
	 * gestures.
	 */
	private Matrix mMatrix = new Matrix();
	/**
	 * Starts at 0.4 and is clamped to the range 0.1 to 10 in ScaleListener.
	 */
	private float mScaleFactor = .4f;
	private float mRotationDegrees = 0.f;
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	/**
	 * Applied to the photo on every touch; nothing in this class changes it from 255, which is
	 * fully opaque.
	 */
	private int mAlpha = 255;
	private int mImageWidth;
	private int mImageHeight;
	static FrameLayout selFrame;
	Button frame, effect, more, share, save;
	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	private MoveGestureDetector mMoveDetector;
	private ShoveGestureDetector mShoveDetector;
	static InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_activity);

		// We need the AdView now

		AdView adView = (AdView) findViewById(R.id.adView);

		// Request for Ads

		// for banner

		AdRequest adRequest = new AdRequest.Builder()

		// Add a test device to show Test Ads

		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();

		// Load Ads into the Banner Ad

		adView.loadAd(adRequest);

		// Interstitial ad

		// intialize interstitial ad

		interstitial = new InterstitialAd(this);

		// The interstitial's unit id comes from a string resource. It is loaded once here, and
		// nothing in this class loads it again, so later isLoaded checks depend on this single
		// request.
		interstitial.setAdUnitId(getResources().getString(R.string.add_intra));

		// Request for Ads

		AdRequest interstitialRequest = new AdRequest.Builder()
				.build();

		// Load ads into Interstitial Ads

		interstitial.loadAd(interstitialRequest);

		// What this layout draws, the photo plus whatever sits in it, is exactly what save and
		// share write to disk.
		photoWithFrame = (FrameLayout) findViewById(R.id.photoWithFrame);
		effectOverlay = (ImageView) findViewById(R.id.selPhoto1);
		selFrame = (FrameLayout) findViewById(R.id.selFrame);
		frame = (Button) findViewById(R.id.button1);
		frame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(EditorActivity.this,
						StickersView.class));
				// The stickers screen is started before the ad check, so the ad is shown only if
				// it had finished loading.
				if (interstitial.isLoaded()) {

					interstitial.show();

				}
			}
		});
		more = (Button) findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (interstitial.isLoaded()) {

					interstitial.show();

				}

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps)));
			}
		});
		effect = (Button) findViewById(R.id.button2);
		effect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				effectBitmap();
			}
		});
		share = (Button) findViewById(R.id.button5);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (interstitial.isLoaded()) {

					interstitial.show();

				}
				// The drawing cache must be enabled before getDrawingCache returns the rendered
				// layout; the finally block below turns it off again.
				photoWithFrame.setDrawingCacheEnabled(true);

				Bitmap b = Bitmap.createBitmap(photoWithFrame
						.getDrawingCache());

				File sdDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File pictureFileDir = new File(sdDir,
						"/Flowers Photo Frames");

				// Fails only when the folder is absent and cannot be created; an existing folder
				// goes straight to the write.
				if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
					Log.d("", "Can't create directory to save image.");
					Toast.makeText(getApplicationContext(),
							"Can't create directory to save image.",
							Toast.LENGTH_LONG).show();
					return;

				} else {
					String filename;

					// Named by the current milliseconds, so each press normally writes a new file.
					// A second press within the same millisecond reuses the name, and
					// FileOutputStream overwrites the earlier file.
					String photoFile = "Picture_" + System.currentTimeMillis() + ".png";

					filename = pictureFileDir.getPath()
							+ File.separator + photoFile;

					File mainPicture = new File(filename);

					// The try-with-resources closes the stream whether the write succeeds or
					// throws.
					try (FileOutputStream ostream = new FileOutputStream(
								mainPicture)) {
						// PNG is lossless, so the quality argument 10 does not lower image quality
						// here.
						b.compress(Bitmap.CompressFormat.PNG, 10, ostream);
						ostream.flush();
						photoWithFrame.invalidate();
					} catch (Exception e) {
						// A failed write is told to the user, and nothing is shared.
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"Can't save image.", Toast.LENGTH_LONG).show();
						return;
					} finally {
						// Runs on both paths, including before the return in the catch, so the
						// cache is always switched off again.
						photoWithFrame.setDrawingCacheEnabled(false);
					}

					// intent to share image----------------------
					Uri myUri = Uri.fromFile(mainPicture);
					// Built only after a successful write; the file URI points at the PNG just
					// saved.
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
					startActivity(Intent.createChooser(shareIntent,
							getString(R.string.share)));

				}
			}
		});
		save = (Button) findViewById(R.id.button4);

		save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (interstitial.isLoaded()) {

					interstitial.show();

				}

				// Captures and writes the layout with the same steps as share; only the follow-up
				// after the write differs.
				photoWithFrame.setDrawingCacheEnabled(true);

				Bitmap b = Bitmap.createBitmap(photoWithFrame
						.getDrawingCache());

				File sdDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File pictureFileDir = new File(sdDir,
						"/Flowers Photo Frames");

				if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
					Log.d("", "Can't create directory to save image.");
					Toast.makeText(getApplicationContext(),
							"Can't create directory to save image.",
							Toast.LENGTH_LONG).show();
					return;

				} else {
					String filename;

					String photoFile = "Picture_" + System.currentTimeMillis()
							+ ".png";

					filename = pictureFileDir.getPath() + File.separator
							+ photoFile;

					File mainPicture = new File(filename);

					try (FileOutputStream ostream = new FileOutputStream(
								mainPicture)) {
						b.compress(Bitmap.CompressFormat.PNG, 10, ostream);
						ostream.flush();
						photoWithFrame.invalidate();
						// Shows the full path of the new file after the string resource's text.
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.imagesaved)
										+ filename,
								Toast.LENGTH_SHORT).show();

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"Can't save image.", Toast.LENGTH_LONG).show();
						return;
					} finally {
						photoWithFrame.setDrawingCacheEnabled(false);
					}

					// The scan adds the new file to the media store, so gallery apps can list it
					// and a content URI exists for it.
					String[] paths = new String[] { mainPicture
							.getAbsolutePath() };
					String[] types = new String[] { "image/*" };
					MediaScannerConnection
							.scanFile(
									EditorActivity.this,
									paths,
									types,
									new MediaScannerConnection.OnScanCompletedListener() {
										@Override
										public void onScanCompleted(
												String path, Uri uri) {

											// Runs once the scan finishes and opens the file in a
											// viewer, using the URI the scanner returned.
											startActivity(new Intent(

											Intent.ACTION_VIEW)

													.setDataAndType(uri,
															"image/png"));

										}

									});

				}

			}

		});

		// MainActivity.pickedPhoto must already hold a bitmap before this activity starts. The
		// preview, the size reads and the effect thumbnails all use it.
		photo = MainActivity.pickedPhoto;

		Display display = getWindowManager().getDefaultDisplay();

		// The photo starts centered on the display; the move gesture shifts this point later.
		mFocusX = display.getWidth() / 2f;
		mFocusY = display.getHeight() / 2f;

		photoView = (ImageView) findViewById(R.id.selPhoto);

		photoView.setImageBitmap(MainActivity.pickedPhoto);

		photoView.setOnTouchListener(this);

		// The intrinsic size read here feeds every half-size calculation in onCreate and onTouch.
		Drawable d = new BitmapDrawable(MainActivity.pickedPhoto);
		mImageHeight = d.getIntrinsicHeight();
		mImageWidth = d.getIntrinsicWidth();

		float scaledWidth = mImageWidth * mScaleFactor;
		float scaledHeight = mImageHeight * mScaleFactor;
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		// Half the scaled size, as in onTouch, so the image's center sits on the focus point and
		// stays there on the first touch. For example, on a 1080x1920 display an 800x600 image at
		// 0.4 is translated by (380, 840).
		mMatrix.postTranslate(mFocusX - scaledWidth / 2, mFocusY - scaledHeight / 2);

		photoView.setImageMatrix(mMatrix);

		// Each detector gets a listener that writes into the shared gesture fields that onTouch
		// reads.
		mScaleDetector = new ScaleGestureDetector(getApplicationContext(),
				new ScaleListener());

		mRotateDetector = new RotateGestureDetector(getApplicationContext(),
				new RotateListener());

		mMoveDetector = new MoveGestureDetector(getApplicationContext(),
				new MoveListener());

		mShoveDetector = new ShoveGestureDetector(getApplicationContext(),
				new ShoveListener());

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the photo view is handled; events from any other view are consumed without effect.
		switch (view.getId()) {
		case R.id.selPhoto:

			// The detectors run first so their listeners update scale, rotation and focus before
			// the matrix below is rebuilt from them.
			mScaleDetector.onTouchEvent(event);
			mRotateDetector.onTouchEvent(event);
			mMoveDetector.onTouchEvent(event);
			mShoveDetector.onTouchEvent(event);
			float halfWidth = mImageWidth * mScaleFactor / 2.0F;
			float halfHeight = mImageHeight * mScaleFactor / 2.0F;
			// The order is scale, then rotate about the scaled image's center, then translate. For
			// example, an 800x600 image at scale 0.5 has half-size (200, 150), so a focus of (600,
			// 900) gives a translation of (400, 750).
			mMatrix.reset();
			mMatrix.postScale(mScaleFactor, mScaleFactor);
			// The pivot is the center of the scaled image, so turning the photo does not move its
			// center away from the focus point.
			mMatrix.postRotate(mRotationDegrees, halfWidth, halfHeight);
			mMatrix.postTranslate(mFocusX - halfWidth, mFocusY - halfHeight);

			ImageView imageView = (ImageView) view;
			imageView.setImageMatrix(mMatrix);
			imageView.setAlpha(mAlpha);
			break;
		}
		// Returning true claims the whole gesture, so the following move and pointer events keep
		// arriving here.
		return true;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The factor multiplies, so successive pinch steps compound. For example, 0.4 times a
			// step of 0.2 gives 0.08, which is raised to the floor of 0.1.
			mScaleFactor *= detector.getScaleFactor();
			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
			return true;
		}
	}

	private class RotateListener extends
			RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// Subtracted, so the detector's delta is applied with the opposite sign in
			// mRotationDegrees.
			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	private class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			// The delta is added to the focus, so dragging moves the image's center by the same
			// number of pixels.
			PointF d = detector.getFocusDelta();
			mFocusX += d.x;
			mFocusY += d.y;
			return true;
		}
	}

	private class ShoveListener extends
			ShoveGestureDetector.SimpleOnShoveGestureListener {
		@Override
		public boolean onShove(ShoveGestureDetector detector) {
			// Claims the shove gesture without changing any state.
			return true;
		}
	}

	/**
	 * Returns the angle, from -180 to 180 degrees, of the line from the second pointer to the
	 * first; the event must carry at least two pointers. For example, (0,0) and (10,10) give -135.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/** Determine the space between the first two fingers */
	@SuppressWarnings("deprecation")
	private float spacing(MotionEvent event) {
		// Euclidean distance between the first two pointers; for example, pointers at (0,0) and
		// (30,40) are 50 apart.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		// Writes the average of the first two pointers into the given point; for example,
		// (100,200) and (300,400) give (200,300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@SuppressLint("NewApi")
	void effectBitmap() {
		// setting_popup works as a toggle. At 0 the popup is built and shown and the flag becomes
		// 1. Any other value dismisses it. Every dismissal, an outside touch too, resets it to 0.
		if (setting_popup == 0) {
			setting_popup++;
			LayoutInflater inflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View inflatedView = inflater.inflate(R.layout.poppup_effect, null,
					false);

			popupWindow = new PopupWindow(inflatedView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// On older platform versions, the popup needs a background for setOutsideTouchable to
			// dismiss it on an outside touch.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					setting_popup = 0;
				}
			});

			// Anchored below the effect button, shifted 5 pixels right and 20 down.
			popupWindow.showAsDropDown(effect, 5, 20);

			ImageView fr0, fr1, fr2, fr3, fr4, fr5, fr6, fr7, fr8, fr9;
			fr0 = (ImageView) inflatedView.findViewById(R.id.frame0);
			fr1 = (ImageView) inflatedView.findViewById(R.id.frame1);
			fr2 = (ImageView) inflatedView.findViewById(R.id.frame2);
			fr3 = (ImageView) inflatedView.findViewById(R.id.frame3);
			fr4 = (ImageView) inflatedView.findViewById(R.id.frame4);
			fr5 = (ImageView) inflatedView.findViewById(R.id.frame5);
			fr6 = (ImageView) inflatedView.findViewById(R.id.frame6);
			fr7 = (ImageView) inflatedView.findViewById(R.id.frame7);
			fr8 = (ImageView) inflatedView.findViewById(R.id.frame8);
			fr9 = (ImageView) inflatedView.findViewById(R.id.frame9);

			// All ten previews are the same: a desaturation at 0 yields a fully gray 100x100 copy
			// of the photo's top-left corner.
			fr0.setImageBitmap(changeToGrayThumbnail(photo, 0));
			fr1.setImageBitmap(changeToGrayThumbnail(photo, 0));
			fr2.setImageBitmap(changeToGrayThumbnail(photo, 0));
			fr3.setImageBitmap(changeToGrayThumbnail(photo, 0));
			fr4.setImageBitmap(changeToGrayThumbnail(photo, 0));
			fr5.setImageBitmap(changeToGrayThumbnail(photo, 0));
			fr6.setImageBitmap(changeToGrayThumbnail(photo, 0));
			fr7.setImageBitmap(changeToGrayThumbnail(photo, 0));
			fr8.setImageBitmap(changeToGrayThumbnail(photo, 0));
			fr9.setImageBitmap(changeToGrayThumbnail(photo, 0));

			// Preview n sets the overlay drawable ef(n+1), so frame0 maps to ef1 and frame9 maps
			// to ef10.
			fr0.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Handle clicks for the menu popups
					effectOverlay.setImageResource(R.drawable.ef1);
				}
			});
			fr1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Handle clicks for the menu popups
					effectOverlay.setImageResource(R.drawable.ef2);
				}
			});
			fr2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Handle clicks for the menu popups
					effectOverlay.setImageResource(R.drawable.ef3);
				}
			});
			fr3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Handle clicks for the menu popups
					effectOverlay.setImageResource(R.drawable.ef4);
				}
			});
			fr4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Handle clicks for the menu popups
					effectOverlay.setImageResource(R.drawable.ef5);
				}
			});
			fr5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Handle clicks for the menu popups
					effectOverlay.setImageResource(R.drawable.ef6);
				}
			});
			fr6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Handle clicks for the menu popups
					effectOverlay.setImageResource(R.drawable.ef7);
				}
			});
			fr7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Handle clicks for the menu popups
					effectOverlay.setImageResource(R.drawable.ef8);
				}
			});
			fr8.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Handle clicks for the menu popups
					effectOverlay.setImageResource(R.drawable.ef9);
				}
			});
			fr9.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Handle clicks for the menu popups
					effectOverlay.setImageResource(R.drawable.ef10);
				}
			});

		} else {
			// Reached on a second press while the popup is open; dismiss also runs the listener,
			// which sets the flag to 0 again.
			setting_popup = 0;
			popupWindow.dismiss();
		}

	}

	public static Bitmap changeToGray(Bitmap sourceBitmap, float sat) {
		int width, height;
		width = sourceBitmap.getWidth();
		height = sourceBitmap.getHeight();

		// Keeps the source size, but RGB_565 stores no alpha channel. A saturation of 0 gives
		// gray, and 1 leaves the colors unchanged.
		Bitmap grayBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(grayBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(sat);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(sourceBitmap, 0, 0, paint);

		return grayBitmap;

	}

	public static Bitmap changeToGrayThumbnail(Bitmap sourceBitmap, float sat) {
		// The source is drawn at full size with no scaling, so only its top-left 100x100 pixels
		// appear. A smaller source leaves the rest of the area unpainted.
		Bitmap grayBitmap = Bitmap.createBitmap(100, 100,
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(grayBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(sat);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(sourceBitmap, 0, 0, paint);

		return grayBitmap;

	}

}
