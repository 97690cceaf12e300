/*
 * Custom view that decodes one ad image and draws it stretched into a rectangle at the top-left.
 * The size it takes in layout and the size it draws at are set separately.
 */
package com.jalnotra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.InputStream;

/**
 * Draws the ad picture scaled to the size it is given.
 */
public class ImageAdView extends View {
	private Bitmap bitmap = null;
	private int displayWidth = 0;
	private int displayHeight = 0;
	private int scaledWidth = 0;
	private int scaledHeight = 0;

	public ImageAdView(Context context) {
		super(context);
	}
	public void setImageStream(InputStream imageStream) {
		// decodeStream gives null for undecodable data, leaving the view blank; the stream is not
		// closed here.
		bitmap = BitmapFactory.decodeStream(imageStream);
		invalidate();
	}
	public void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;
		requestLayout();
	}
	public void setScaledSize(int width, int height) {
		scaledWidth = width;
		scaledHeight = height;
		invalidate();
	}
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored: the view always takes exactly the display size,
		// 0 by 0 until setDisplaySize.
		setMeasuredDimension(displayWidth, displayHeight);
	}
	protected void onDraw(Canvas canvas) {
		if(bitmap != null) {
			// A null source rect draws the whole bitmap; with the scaled size still 0 by 0 nothing
			// visible appears.
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, scaledWidth, scaledHeight), null);
		}
	}
	public void release() {
		if(bitmap != null) {
			// recycle frees the pixels, and clearing the field keeps onDraw from touching the
			// recycled bitmap.
			bitmap.recycle();
			bitmap = null;
		}
	}
}
