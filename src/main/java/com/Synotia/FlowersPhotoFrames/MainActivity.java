/*
 * Lets the user pick an image and opens the editor on it. The button asks for any image with
 * ACTION_GET_CONTENT. onActivityResult decodes the returned content into the static pickedPhoto
 * and only then starts EditorActivity, which shows that bitmap. A cancelled pick, missing data or
 * a failed read leaves this screen as it is.
 */
package com.Synotia.FlowersPhotoFrames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.InputStream;

public class MainActivity extends Activity {

	/**
	 * Passes the picked photo to EditorActivity through a static field rather than through the
	 * intent, so it must be assigned before the editor starts.
	 */
	static Bitmap pickedPhoto;
	/**
	 * Request code that onActivityResult checks, so other results are ignored.
	 */
	static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Button choose = (Button) findViewById(R.id.button1);
		choose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves this screen as it is.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		// The stream is closed on every path; an error while opening or reading returns before the
		// editor is started.
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			pickedPhoto = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		startActivity(new Intent(MainActivity.this, EditorActivity.class));
	}
}
