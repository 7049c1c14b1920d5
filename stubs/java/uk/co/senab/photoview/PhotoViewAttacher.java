package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView's zoom attacher (the library is not served): it keeps a scale around a
 * focal point and applies it to the ImageView's matrix; touch gestures are not handled.
 */
public class PhotoViewAttacher
{
	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private float mScale = 1.0f;

	public PhotoViewAttacher(ImageView imageView)
	{
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		update();
	}

	public ImageView getImageView()
	{
		return mImageView;
	}

	public float getScale()
	{
		return mScale;
	}

	public void setScale(float scale, float focalX, float focalY, boolean animate)
	{
		mSuppMatrix.setScale(scale, scale, focalX, focalY);
		mScale = scale;
		apply();
	}

	/**
	 * Fits the current drawable into the view again, keeping the zoom.
	 */
	public void update()
	{
		mBaseMatrix.reset();
		Drawable drawable = mImageView.getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& mImageView.getWidth() > 0 && mImageView.getHeight() > 0)
		{
			float fit = Math.min((float) mImageView.getWidth() / drawable.getIntrinsicWidth(),
					(float) mImageView.getHeight() / drawable.getIntrinsicHeight());
			mBaseMatrix.setScale(fit, fit);
		}
		apply();
	}

	private void apply()
	{
		Matrix matrix = new Matrix(mBaseMatrix);
		matrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(matrix);
	}
}
