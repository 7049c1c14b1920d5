/*
 * Decodes an image through ImageDecoder and decodes it a second time when the first result is
 * entirely white.
 */
package io.selvedex.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.imagedecoder.ImageDecoder;

import java.io.IOException;

public final class BitmapLoader {

	public final Context context;

	public BitmapLoader(Context context) {
		this.context = context;
	}

	// Returns false only when every pixel of the bitmap is white.
	public static boolean isBlank(Bitmap bitmap) {
		// A null bitmap returns true, so it is never retried. Alpha is ignored: a transparent
		// pixel with white colour channels still counts as white.
		if (null == bitmap) return true;
		try {
			for (int i = 0; i < bitmap.getWidth(); i++) {
				for (int j = 0; j < bitmap.getHeight(); j++) {
					int pixel = bitmap.getPixel(i, j);
					if(Color.red(pixel) != 255) return true;
					if(Color.blue(pixel) != 255) return true;
					if(Color.green(pixel) != 255) return true;
				}
			}
		} catch (Exception e) {
			AbxLog.e(e, true);
			// A pixel read failure also returns true, which suppresses the retry.
			return true;
		}
		return false;
	}

	public Bitmap loadBitmap(String url, int maxWidth, int maxHeight, int retry) {
		ImageDecoder imageDecoder = new ImageDecoder(context);
		Bitmap bitmap;
		try {
			bitmap = imageDecoder.decodeBitmap(url, maxWidth, maxHeight);
		} catch (IOException e) {
			AbxLog.e(e, true);
			return null;
		}

		// image blank 일 경우 다시 시작
		if (retry < 1 && !isBlank(bitmap)) {
			// The all-white bitmap is recycled before the second attempt. Passing retry 1 stops
			// the recursion, so at most two decodes happen and the second result is returned
			// whatever it holds.
			bitmap.recycle();
			bitmap = loadBitmap(url, maxWidth, maxHeight, 1);
		}
		return bitmap;
	}
}
