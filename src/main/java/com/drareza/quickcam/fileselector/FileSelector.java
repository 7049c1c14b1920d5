/*
 * Base for the image and video pickers: it turns content uris into bitmaps, file paths and display
 * names through the content resolver of mActivity, and routes activity results for its three
 * request codes to handleResult, which subclasses override. Subclasses must set mActivity before a
 * request starts, since every query method here reads it. The host activity must forward its
 * onActivityResult to dispatchActivityResult for any result to arrive.
 */
package com.drareza.quickcam.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSelector
{
    /**
     * Request codes passed to startActivityForResult; dispatchActivityResult recognises exactly
     * these three.
     */
    public static final int RC_CHOOSE_FILE = 997;
    public static final int RC_IMAGE_CAPTURE = 998;
    public static final int RC_PICK_FILE = 999;
    public static final String DEFAULT_PICTURE_FILE_NAME = "picture.jpg";

    /**
     * Set by the subclass entry points and null until one of them runs.
     */
    protected Activity mActivity;

    /**
     * Copies in 1 KB chunks until read returns no positive count (-1 at end of stream). Errors are
     * printed, not thrown, so a failure can leave a partial file. The method closes the input
     * stream itself, so the caller must not reuse it.
     */
    public static void copyStreamToFile(File outputFile, InputStream inputStream)
    {
        OutputStream outputStream;
        int length;
        byte buffer[];

        outputStream = null;
        try
        {
            // write the inputStream to a FileOutputStream
            outputStream = new FileOutputStream(outputFile);

            length = 0;
            buffer = new byte[1024];

            while ((length = inputStream.read(buffer)) > 0)
            {
                outputStream.write(buffer, 0, length);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }

                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null if the uri cannot be opened or decoded; the descriptor is closed once decoding
     * has finished.
     */
    public final Bitmap loadBitmap(Uri imageUri)
    {
        try
        {
            ParcelFileDescriptor parcelFileDescriptor;
            FileDescriptor fileDescriptor;
            Bitmap image;

            parcelFileDescriptor = mActivity.getContentResolver().openFileDescriptor(imageUri, "r");
            fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();

            return (image);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return (null);
    }

    /**
     * Reads the DATA column of the first matching row, and falls back to the uri's own path when
     * the cursor is null or empty. A missing DATA column makes getColumnIndexOrThrow throw to the
     * caller. The finally block closes the cursor even on the early return.
     */
    public final String queryDataPath(Uri uri, String selection, String[] selectionArgs)
    {
        String[] projection;
        Cursor cursor;

        projection = new String[] {MediaStore.Files.FileColumns.DATA};
        cursor = null;

        try
        {
            cursor = mActivity.getContentResolver().query(uri, projection, selection, selectionArgs, null);

            if ((cursor != null) && (cursor.moveToFirst()))
            {
                int columnIndex;
                String filePath;

                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                filePath = cursor.getString(columnIndex);

                return (filePath);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return (uri.getPath());
    }

    /**
     * Returns the DISPLAY_NAME of the first row, or "UNKNOWN" when the query yields no row.
     */
    public final String queryDisplayName(Uri uri)
    {
        Cursor cursor;

        cursor = null;

        try
        {
            cursor = mActivity.getContentResolver().query(uri, null, null, null, null);

            if ((cursor != null) && (cursor.moveToFirst()))
            {
                return (cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return ("UNKNOWN");
    }

    /**
     * Any other request code is ignored, so the host can call this for every result.
     */
    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case RC_PICK_FILE:
            case RC_CHOOSE_FILE:
            case RC_IMAGE_CAPTURE:
            {
                handleResult(resultCode, data);
                break;
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to build and deliver their result.
     */
    public void handleResult(int resultCode, Intent data) {}
}
