/*
 * Turns a video result into VideoData carrying a display name, a thumbnail and a formatted
 * duration, then passes it to the listener. On API 29 and later the thumbnail comes from the
 * content resolver. Below that, the uri is first resolved to a file path according to its document
 * authority or scheme, and the thumbnail is built from that path. The duration comes from
 * MediaMetadataRetriever reading the uri. mActivity and mListener must be set before the result
 * arrives.
 */
package com.drareza.quickcam.fileselector;


import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class VideoSelector extends FileSelector
{
    /**
     * The callback carries the picked video, or null when nothing was picked.
     */
    public interface OnVideoSelectListener
    {
        void onVideoSelected(VideoData data);
    }

    /**
     * Sole instance; holds the listener of the pending request.
     */
    private static final VideoSelector INSTANCE = new VideoSelector();

    private OnVideoSelectListener mListener;

    @Override
    public final void handleResult(int resultCode, Intent data)
    {
        VideoData videoData;
        Uri uri;

        videoData = null;
        uri = null;

        switch (resultCode)
        {
            case Activity.RESULT_OK:
            {
                uri = data.getData();

                if (uri != null)
                {
                    // fileName here is the provider's display name, not a path.
                    videoData = new VideoData(uri, queryDisplayName(uri));

                    // loadThumbnail exists from API 29; a failure is printed and leaves thumb
                    // null.
                    if (Build.VERSION.SDK_INT > 28)
                    {
                        try
                        {
                            videoData.thumb = mActivity.getContentResolver().loadThumbnail(uri, new Size(800, 800), null);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        String filePath;

                        filePath = null;

                        if (DocumentsContract.isDocumentUri(mActivity, uri))
                        {
                            // Document ids look like "primary:DCIM/clip.mp4", which becomes the
                            // external storage directory plus "/DCIM/clip.mp4"; other volume types
                            // leave filePath null.
                            if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
                            {
                                String docId;
                                String[] split;
                                String type;

                                docId = DocumentsContract.getDocumentId(uri);
                                split = docId.split(":");
                                type = split[0];

                                if ("primary".equalsIgnoreCase(type))
                                {
                                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                                }
                            }
                            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()))
                            {
                                String id;

                                id = DocumentsContract.getDocumentId(uri);

                                // A "raw:" id already holds the absolute path, which is used once
                                // the prefix is stripped.
                                if (id.startsWith("raw:"))
                                {
                                    filePath = id.replaceFirst("raw:", "");
                                }
                                else
                                {
                                    String contentPath;

                                    // On API 26 and later the content is copied into the cache
                                    // directory with the id as file name, and the copy's path is
                                    // used.
                                    if (Build.VERSION.SDK_INT >= 26)
                                    {
                                        try
                                        {
                                            InputStream inputStream;
                                            File file;

                                            file = new File(mActivity.getCacheDir().getAbsolutePath() + "/" + id);

                                            // The canonical check only accepts a file inside the
                                            // cache directory, so an id with ".." segments that
                                            // would resolve outside it is skipped and filePath
                                            // stays null.
                                            if (file.getCanonicalPath().startsWith(mActivity.getCacheDir().getCanonicalPath() + File.separator))
                                            {
                                                inputStream = mActivity.getContentResolver().openInputStream(uri);

                                                copyStreamToFile(file, inputStream);

                                                filePath = file.getAbsolutePath();
                                            }
                                        }
                                        catch (FileNotFoundException e)
                                        {
                                            e.printStackTrace();
                                        }
                                        catch (IOException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        // Below API 26 the numeric id is appended to the public
                                        // downloads uri and that uri's DATA column is queried.
                                        contentPath = "content://downloads/public_downloads";
                                        uri = ContentUris.withAppendedId(Uri.parse(contentPath), Long.valueOf(id));
                                        filePath = queryDataPath(uri, null, null);
                                    }
                                }
                            }
                            else if ("com.android.providers.media.documents".equals(uri.getAuthority()))
                            {
                                String docId;
                                String[] split;
                                String type;
                                Uri contentUri = null;

                                // Ids look like "video:42": the prefix picks the MediaStore table
                                // and the number is matched against _id.
                                docId = DocumentsContract.getDocumentId(uri);
                                split = docId.split(":");
                                type = split[0];

                                if ("image".equals(type))
                                {
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                }
                                else if ("video".equals(type))
                                {
                                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                }
                                else if ("audio".equals(type))
                                {
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                }

                                filePath = queryDataPath(contentUri, "_id=?", new String[] {split[1]});
                            }
                        }
                        else if ("content".equalsIgnoreCase(uri.getScheme()))
                        {
                            // Other content uris are asked for their DATA column directly.
                            filePath = queryDataPath(uri, null, null);
                        }
                        else if ("file".equalsIgnoreCase(uri.getScheme()))
                        {
                            // File uris already carry the path.
                            filePath = uri.getPath();
                        }

                        // Built from the path resolved above, at full-screen size.
                        videoData.thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    }

                    // Any failure here is printed and leaves duration null; an empty duration
                    // becomes "00:00:00".
                    try
                    {
                        MediaMetadataRetriever retriever;
                        String duration;

                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(mActivity, videoData.uri);
                        // The duration is given in milliseconds as a decimal string.
                        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                        if (!TextUtils.isEmpty(duration))
                        {
                            long h;
                            long m;
                            long s;
                            long t;

                            // For example, "3725000" gives t = 3725, h = 1, m = 2 and s = 5,
                            // formatted as "01:02:05". Each part gets a leading zero below 10, so
                            // 100 hours or more prints three digits.
                            t = Long.parseLong(duration) / 1000;
                            h = t / 60 / 60;
                            m = (t / 60 % 60);
                            s = t % 60;

                            StringBuilder builder;

                            builder = new StringBuilder();

                            if (h < 10)
                            {
                                builder.append("0");
                            }

                            builder.append(h);
                            builder.append(":");

                            if (m < 10)
                            {
                                builder.append("0");
                            }

                            builder.append(m);
                            builder.append(":");

                            if (s < 10)
                            {
                                builder.append("0");
                            }

                            builder.append(s);

                            videoData.duration = builder.toString();
                        }
                        else
                        {
                            videoData.duration = "00:00:00";
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                break;
            }

            default:
                break;
        }

        // Called for every result; videoData is null when the result was not RESULT_OK or carried
        // no uri.
        mListener.onVideoSelected(videoData);
    }
}
