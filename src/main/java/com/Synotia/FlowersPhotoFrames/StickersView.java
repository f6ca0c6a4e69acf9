/*
 * Shows a grid of small thumbnail images and lets the user pick one. Tapping a cell sets the
 * full-size frame at the same index as the background of EditorActivity.selFrame, stores that
 * index in a static field and closes the screen. Before the grid is built, onCreate makes several
 * calls on an MA instance. The inner ImageAdapter inflates one cell per thumbnail, reuses recycled
 * cells through a ViewHolder kept in the view tag, and decodes the thumbnail again each time a
 * cell is bound.
 */
package com.Synotia.FlowersPhotoFrames;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.czhlyga.ggtltcb200311.MA;

import java.io.ByteArrayOutputStream;

public class StickersView extends Activity {
/**
 * This is static, so the last tapped grid index outlives the activity instance that set it.
 */
static int pos;
/**
 * The click handler indexes this array with the tapped grid position.
 */
static Integer[] mFrameIds = {R.drawable.frm1, R.drawable.frm2,R.drawable.frm3, R.drawable.frm4,R.drawable.frm5, R.drawable.frm6,R.drawable.frm7, R.drawable.frm8,R.drawable.frm9,
												R.drawable.frm10, R.drawable.frm11,R.drawable.frm12, R.drawable.frm13,R.drawable.frm14, R.drawable.frm15,R.drawable.frm17, R.drawable.frm18,
												R.drawable.frm19, R.drawable.frm20,R.drawable.frm21, R.drawable.frm22,R.drawable.frm23, R.drawable.frm24,R.drawable.frm25, R.drawable.frm25,
												R.drawable.frm27, R.drawable.frm28, R.drawable.frm30, R.drawable.frm31,R.drawable.frm32, R.drawable.frm33,R.drawable.frm34, R.drawable.frm35,
												R.drawable.frm36, R.drawable.frm37,R.drawable.frm38, R.drawable.frm39,R.drawable.frm40};

 /**
  * Parallel to mFrameIds: the thumbnail at grid index n must stand for the frame at
  * mFrameIds[n], so both arrays need the same length and order.
  */
 static Integer[] mThumbIds={R.drawable.low1, R.drawable.low2,R.drawable.low3, R.drawable.low4,R.drawable.low5, R.drawable.low6,R.drawable.low7, R.drawable.low8,R.drawable.low9,
	 										R.drawable.low10, R.drawable.low11,R.drawable.low12, R.drawable.low13,R.drawable.low14, R.drawable.low15,R.drawable.low17, R.drawable.low18,
	 										R.drawable.low19, R.drawable.low20,R.drawable.low21, R.drawable.low22,R.drawable.low23, R.drawable.low24,R.drawable.low25, R.drawable.low25,
	 										R.drawable.low27, R.drawable.low28, R.drawable.low30, R.drawable.low31,R.drawable.low32, R.drawable.low33,R.drawable.low34, R.drawable.low35,
	 										R.drawable.low36, R.drawable.low37,R.drawable.low38, R.drawable.low39,R.drawable.low40};
/**Ads Integration*/
MA ma;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.stickersview);
	
	/**Ads Integration*/
    if(ma==null){
    	ma = new MA(StickersView.this,null,true);
    }
    
    // SmartWall 
	ma.callSmartWallAd();
	
    ma.callAppWall();
    ma.call360Ad(StickersView.this, 0, false, null);

	final GridView gridview = (GridView) findViewById(R.id.gridview);
	// The adapter's items are the thumbnail ids, so the grid has one cell per entry of mThumbIds,
	// and each cell position is also an index into mFrameIds.
	ImageAdapter adapter = new ImageAdapter(this, R.layout.grid_item, mThumbIds);
	gridview.setAdapter(adapter);
	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick( AdapterView<?> parent,View view, int position, long id) {
			// The index is stored before the frame is applied and the screen closes.
			pos=position;
			// The grid position indexes mFrameIds to get the full frame; EditorActivity.selFrame
			// must already be set, or this throws.
			EditorActivity.selFrame.setBackgroundResource(mFrameIds[position]);
			// Finishing returns the user to the previous screen as soon as one frame is picked.
			StickersView.this.finish();
		}
	});
}
/**
 * Grid cell count comes from the length of the id array passed in, and getView fills each cell
 * with the image for its position.
 */
public class ImageAdapter extends ArrayAdapter<Object> {
	private int resource;
	private Integer[] mImgGrid;
	String TAG = "ImageAdapter";
	private String[] mTitleText;
	
	public ImageAdapter(Context ctx, int resorce, Integer[] imgGrid) {
		super(ctx, resorce, imgGrid);
		// The layout id is kept so getView can inflate new cells from it.
		resource = resorce;
		mImgGrid = imgGrid;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated only when no recycled view is offered. Its holder is stored in the
		// tag, so a reused cell skips findViewById.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// attachToRoot is false because the GridView adds the returned view itself.
			convertView = inflater.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.imgGrid = (ImageView) convertView.findViewById(R.id.imageView1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		try {
			// The image comes from the outer mThumbIds, which is the same array onCreate passes in
			// as mImgGrid.
			Bitmap thumbnail = BitmapFactory.decodeResource(getResources(),mThumbIds[position]);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
			holder.imgGrid.setImageBitmap(thumbnail);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * This caches a cell's child views so that reused cells do not have to look them up again.
	 */
	public class ViewHolder {
		private TextView txtTitle;
		private ImageView imgGrid;

	}
}
}
