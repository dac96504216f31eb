/*
 * Lets the user pan and pinch-zoom an image, loaded from the launching intent's data URI, under a
 * fixed clip frame, then copies the framed part of the screen into a bitmap. onCreate reads the
 * outputX and outputY extras, makes this activity the image's touch listener, and hands layout
 * events and header clicks to helper listener classes. Touch handling keeps two matrices:
 * savedMatrix is a snapshot taken when a gesture starts, and matrix is rebuilt from that snapshot
 * on each move. captureClipBitmap crops the decor view's drawing cache at the clip frame's
 * position.
 */
package com.alvatro.business.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvatro.business.R;
import com.alvatro.business.util.ImageUtil;
import com.alvatro.business.widget.ClipView;
import com.alvatro.business.widget.HeadView;

public class ClipPictureActivity extends Activity implements View.OnTouchListener{
	
	Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float oldDist = 1f;
	
	Uri uri;
	ImageView srcImage;
	int outputWidth;
	int outputHeight;
	private HeadView headView;
	
	ClipView clipView;
	Bitmap clipBitmap;
	
	/**
	 * Distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * The decor view includes the status bar, so frame.top is added to the clip frame's top
	 * margin; a margin of 200 under a 50 px bar crops from y 250.
	 */
	final Bitmap captureClipBitmap() {
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(),
				clipView.getClipLeftMargin(), clipView.getClipTopMargin()
						+ statusBarHeight, clipView.getClipWidth(),
				clipView.getClipHeight());
		view.destroyDrawingCache();
		return bitmap;
	}
	
	/**
	 * Decodes the image and lays a full-window ClipView over the layout, with its frame sized to
	 * the requested output and offset by topMargin.
	 */
	void initClipView(int topMargin) {
		clipBitmap = ImageUtil.getBitmapFromUri(this, uri, 0, 0);
		clipView = new ClipView(this);
		// The frame is the requested output size, so outputX 300 gives 300.
		clipView.setClipHeight(outputHeight);
		clipView.setClipWidth(outputWidth);
		clipView.setCustomTopBarHeight(topMargin);
		clipView.setOnScaleListener(new ClipPictureScaleListener(this));
		addContentView(clipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Average of the two pointers; (100,200) and (300,400) give (200,300), the point that scaling
	 * keeps fixed.
	 */
	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_picture_layout);
		
		uri = this.getIntent().getData();
		// A missing extra gives -1 for that dimension.
		outputWidth = this.getIntent().getIntExtra("outputX", -1);
		outputHeight = this.getIntent().getIntExtra("outputY", -1);
		srcImage = (ImageView) findViewById(R.id.src_pic);
		srcImage.setOnTouchListener(this);
		srcImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new ClipPictureLayoutListener(this));
		
		headView = (HeadView) findViewById(R.id.head);
		headView.setOnClickListener(new ClipPictureSaveListener(this));
		headView.setRightText(getString(R.string.complete));
		headView.setTitle("剪切图片");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// ACTION_MASK strips the pointer index bits, so a second finger going down or up matches
		// its case whichever index it has.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Snapshot at touch start, so each move measures from the pose the image had when the
			// finger went down.
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Rebuilding from the snapshot makes the translation the total offset from
				// startPoint rather than one that adds up on each move.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x,
						event.getY() - startPoint.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				// Below 10 px the fingers are treated as too close; scale is newDist / oldDist, so
				// 100 growing to 150 zooms by 1.5 around midPoint.
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, and moves are ignored until the next ACTION_DOWN
		// starts a new drag.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// The zoom starts only when the fingers are more than 10 px apart, which keeps oldDist
			// well above zero for the later division.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				setMidPoint(midPoint, event);
				mode = ZOOM;
			}
			break;
		}

		// The matrix is applied after every event, and returning true consumes the touch so later
		// move events keep arriving.
		view.setImageMatrix(matrix);
		return true;
	}

}
