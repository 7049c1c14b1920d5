/*
 * Lets an activity pick an image with a document picker or take one with the camera, and hands the
 * result to a listener as ImageData. pickImage or captureImage stores the activity, the listener
 * and, for the camera, the target uri and path in the shared singleton. The host's
 * onActivityResult then reaches handleResult through dispatchActivityResult, which builds the
 * ImageData and passes it to deliverImage. deliverImage rotates the local copy upright from its
 * EXIF orientation before calling the listener. Because this state lives in one instance, a new
 * request replaces the listener of any pending one.
 */
package com.drareza.quickcam.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 사용 예제:<br />
 * <br />
 * <pre>
 * ImageSelector.getInstance().pickImage(MainActivity.this, data ->
 * {
 *     mBinding.imageView.setImageURI(data.uri);
 *     mBinding.textView.setText(data.toString());
 * });
 *
 * </pre>
 */
public class ImageSelector extends FileSelector
{
    /**
     * Sole instance; the pending request's state lives in it.
     */
    private static final ImageSelector INSTANCE = new ImageSelector();

    public interface OnImageSelectListener
    {
        void onImageSelected(ImageData data);
    }

    private OnImageSelectListener mListener;
    /**
     * Set by captureImage to the uri handed to the camera and its matching file path; handleResult
     * reads them when the result has no data.
     */
    private Uri mPictureUri;
    private String mPicturePath;

    /**
     * A null intent, or one without a uri, with RESULT_OK means camera capture: the photo went to
     * mPictureUri. A picked uri is re-encoded as a JPEG copy in app files, and that copy's path
     * becomes ImageData.path.
     */
    @Override
    public final void handleResult(int resultCode, Intent data)
    {
        FileOutputStream fileOutputStream;
        String id;
        String originalPath;
        File pictureFile;
        Bitmap bitmap;
        Uri uri;

        fileOutputStream = null;
        id = null;
        originalPath = null;
        pictureFile = null;
        bitmap = null;
        uri = null;

        switch (resultCode)
        {
            case Activity.RESULT_OK:
            {
                if (data == null || data.getData() == null)
                {
                    // Relies on captureImage having set mPictureUri earlier; it is lost if the
                    // process was restarted meanwhile.
                    if (mPictureUri != null)
                    {
                        id = mPictureUri.getPath();
                        uri = mPictureUri;
                        originalPath = mPicturePath;

                        deliverImage(new ImageData(uri, id, originalPath));
                        return;
                    }
                }
                else
                {
                    uri = data.getData();
                    if (uri != null)
                    {
                        id = queryDisplayName(uri);

                        // A name of the form "<millis>_picture.jpg" in the app files directory
                        // keeps each copy distinct.
                        pictureFile = new File(mActivity.getFilesDir(), System.currentTimeMillis() + "_" + DEFAULT_PICTURE_FILE_NAME);

                        try
                        {
                            pictureFile.createNewFile();

                            fileOutputStream = new FileOutputStream(pictureFile);

                            // Decoding and recompressing at quality 100 yields a JPEG copy
                            // whatever the source format was.
                            bitmap = loadBitmap(uri);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                            // Set only after compress has run, so any failure above leaves path
                            // null in the delivered ImageData.
                            originalPath = pictureFile.getPath();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            try
                            {
                                fileOutputStream.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        deliverImage(new ImageData(uri, id, originalPath));
                        return;
                    }
                }
            }
            // Reached on RESULT_OK with no data and no pending camera uri, which delivers null
            // just as a cancel does.
            break;

            default:
                break;
        }

        deliverImage(null);
    }

    public final void pickImage(Activity activity, OnImageSelectListener listener)
    {
        Intent intent;

        mActivity = activity;
        mListener = listener;
        // Cleared so that a later result without data is not taken for a camera capture.
        mPictureUri = null;

        intent = new Intent();
        // API 22 and later use ACTION_OPEN_DOCUMENT; older levels fall back to ACTION_GET_CONTENT.
        intent.setAction((Build.VERSION.SDK_INT > 21) ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty("image/*") ? "*/*" : "image/*");
        mActivity.startActivityForResult(intent, RC_PICK_FILE);
    }

    /**
     * The listener is called even when rotation fails, since every exception inside is swallowed.
     * With null data, reading data.uri throws inside the try, so the listener receives null.
     */
    public final void deliverImage(ImageData data)
    {
        if (mListener != null)
        {
            // The InputStream constructor of ExifInterface used below needs API 24, which this
            // check matches.
            if (Build.VERSION.SDK_INT > 23)
            {
                int orientation;
                InputStream inputStream;

                try
                {
                    inputStream = mActivity.getContentResolver().openInputStream(data.uri);
                    ExifInterface exif = new ExifInterface(inputStream);
                    inputStream.close();

                    // A missing tag reads as 1, the normal orientation, and falls to the default
                    // branch.
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

                    String path = null;
                    int angle = 0;

                    switch (orientation)
                    {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        {
                            path = data.path;
                            angle = 90;
                            break;
                        }

                        case ExifInterface.ORIENTATION_ROTATE_180:
                        {
                            path = data.path;
                            angle = 180;
                            break;
                        }

                        case ExifInterface.ORIENTATION_ROTATE_270:
                        {
                            path = data.path;
                            angle = 270;
                            break;
                        }

                        default:
                        {
                            // -1 marks that no rotation is needed, so the block below is skipped.
                            orientation = -1;
                            break;
                        }
                    }

                    // Orientation is read from data.uri, but the pixels rotated are those at
                    // data.path, and that file is overwritten with the upright JPEG; a ROTATE_90
                    // tag turns a 4000x3000 image into 3000x4000.
                    if (orientation != -1)
                    {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(angle);
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                        FileOutputStream out = null;
                        try
                        {
                            out = new FileOutputStream(path);
                            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        catch (Exception e)
                        {
                        }
                        finally
                        {
                            try
                            {
                                if (out != null)
                                {
                                    out.close();
                                }
                            }
                            catch (IOException e)
                            {
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }

            mListener.onImageSelected(data);
        }
    }

    /**
     * Does nothing, and never calls the listener, when no activity can handle
     * ACTION_IMAGE_CAPTURE.
     */
    public final void captureImage(Activity activity, OnImageSelectListener listener)
    {
        Intent intent;

        mActivity = activity;
        mListener = listener;

        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(activity.getPackageManager()) != null)
        {
            File pictureFile;
            String fileName;
            Uri pictureUri;

            pictureFile = null;
            fileName = System.currentTimeMillis() + "_" + DEFAULT_PICTURE_FILE_NAME;

            pictureFile = new File(activity.getFilesDir() + File.separator + fileName);

            if (pictureFile.exists())
            {
                pictureFile.mkdirs();
            }

            if (Build.VERSION.SDK_INT > 21)
            {
                // The authority "<package>.provider" must match a FileProvider declared for this
                // app, or getUriForFile throws.
                pictureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", pictureFile);
            }
            else
            {
                pictureUri = Uri.fromFile(pictureFile);
            }

            // Saved for handleResult, which treats a RESULT_OK without data as this capture.
            mPictureUri = pictureUri;
            mPicturePath = pictureFile.getPath();

            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            activity.startActivityForResult(intent, RC_IMAGE_CAPTURE);
        }
    }

    /**
     * Returns the shared instance, so all callers share one pending listener.
     */
    public static final ImageSelector getInstance()
    {
        return (INSTANCE);
    }
}
