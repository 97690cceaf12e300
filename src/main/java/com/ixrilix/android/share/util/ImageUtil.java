/*
 * JPEG helpers: one writes a bitmap at full quality into a file, creating its folders first, and
 * the other lowers quality step by step to meet a size limit.
 */
package com.ixrilix.android.share.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		// mkdirs returns false when the folder already exists; the result is ignored, and a real
		// failure surfaces as the FileOutputStream exception.
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}

	// JPEG, its quality lowered in steps of 10 until it fits maxBytes or reaches 10
	public static ByteArrayOutputStream compressToSize(Context context, Bitmap bitmap, long maxBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// At most ten encodes, from quality 100 down to 10, and the result can still exceed
		// maxBytes: with maxBytes 0 the quality-10 bytes come back.
		while(out.size() > maxBytes && quality > 10) {
			quality -= 10;
			// reset empties the buffer so each size check measures only the latest encoding.
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out;
	}
}
