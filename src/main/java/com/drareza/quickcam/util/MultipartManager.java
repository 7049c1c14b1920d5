/*
 * Uploads local files to the API server as multipart POSTs and downloads remote images to local
 * paths, on AsyncTask background threads, with results delivered on the main thread. uploadFiles
 * starts one FileUploader per local path and gathers the returned file keys into an array in input
 * order. It calls the multiple-upload listener once every slot is resolved. Paths already on the
 * image host become keys without an upload, and empty paths give null keys. The total and
 * completion counter are fields of the manager, so a second uploadFiles call on the same instance
 * resets them.
 */
package com.drareza.quickcam.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.network.ApiManager;

import multipart.MultipartEntity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import multipartbody.FileBodyPart;

public class MultipartManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;

    /**
     * These are the number of paths in the current batch and how many have finished; comparing
     * them decides when onAllUploaded fires.
     */
    private int mTotalLength;
    private int mCurrentLength;

    public MultipartManager() {
    }

    /**
     * The result arrives through listener.onUploaded, with index 0 and the server's file key, or
     * null on failure.
     */
    public void uploadFile(String path, OnUploadListener listener) {
        FileUploader uploader = new FileUploader(listener);
        uploader.execute(path);
    }

    public void uploadFiles(String[] paths, OnMultipleUploadListener listener) {
        // A null array returns with no callback at all, while an empty array calls onAllUploaded
        // with null.
        if (paths != null) {
            mTotalLength = paths.length;

            if (mTotalLength > 0) {
                mCurrentLength = 0;
                // Keys are stored by position, so keys[i] matches paths[i] even though uploads
                // finish out of order.
                String[] keys = new String[mTotalLength];

                for (int i = 0; i < mTotalLength; i++) {
                    String path = paths[i];
                    if (!TextUtils.isEmpty(path)) {
                        // A path on the image host is already on the server, and stripping the
                        // host prefix leaves its key; for example, host + "abc.jpg" gives
                        // "abc.jpg".
                        if (!path.startsWith(Define.IMAGE_URL_HOST)) {
                            FileUploader uploader =
                                new FileUploader(i, (index, key) -> {
                                    // execute must be called on the main thread and onPostExecute
                                    // also runs there, so the counter is only touched from that
                                    // one thread.
                                    mCurrentLength++;

                                    keys[index] = key;
                                    // For example, with three paths (one local file and two host
                                    // URLs), the two host entries bring the count to 2 at once.
                                    // The upload's callback later makes it 3 and fires
                                    // onAllUploaded. A failed upload still counts, with a null
                                    // key.
                                    if (mCurrentLength >= mTotalLength) {
                                        listener.onAllUploaded(keys);
                                    }
                                });
                            uploader.execute(path);
                        } else {
                            mCurrentLength++;

                            keys[i] = path.replace(Define.IMAGE_URL_HOST, "");
                            if (mCurrentLength >= mTotalLength) {
                                listener.onAllUploaded(keys);
                            }
                        }
                    } else {
                        mCurrentLength++;

                        keys[i] = null;
                        if (mCurrentLength >= mTotalLength) {
                            listener.onAllUploaded(keys);
                        }
                    }
                }
            } else {
                listener.onAllUploaded(null);
            }
        }
    }

    public class FileUploader extends AsyncTask<String, Void, JSONObject> {
        /**
         * Holds the position in the batch, which is echoed back to the listener; it is 0 with the
         * single-path constructor.
         */
        private int mIndex;
        private OnUploadListener mListener;

        public FileUploader(OnUploadListener listener) {
            mListener = listener;
        }

        public FileUploader(int index, OnUploadListener listener) {
            mIndex = index;
            mListener = listener;
        }

        @Override
        public final JSONObject doInBackground(String... strings) {
            JSONObject jResult = null;
            try {
                // Only the first argument is used, and the file is sent as the single part of the
                // request body.
                String path = strings[0];
                File file = new File(path);

                HttpClient client = new DefaultHttpClient();
                String url = ApiManager.getInstance().getUrl(8);
                HttpPost request = new HttpPost(url);
                MultipartEntity builder = new MultipartEntity();
                builder.addPart(new FileBodyPart(file));
                request.setEntity(builder);

                HttpResponse response= client.execute(request, new BasicHttpContext());
                HttpEntity resEntity = response.getEntity();

                InputStream is = resEntity.getContent();
                InputStreamReader isr = new InputStreamReader(is, HTTP.UTF_8);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                jResult = new JSONObject(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jResult;
        }

        @Override
        public final void onPostExecute(JSONObject jResult) {
            if (mListener != null) {
                try {
                    // A null jResult, or a missing param or file_key, throws here and is reported
                    // as a null key, so the listener also hears about failures.
                    JSONObject jParams = jResult.getJSONObject("param");
                    String key = jParams.getString("file_key");
                    mListener.onUploaded(mIndex, key);
                } catch (Exception e) {
                    e.printStackTrace();
                    mListener.onUploaded(mIndex, null);
                }
            }
        }
    }

    public class FileDownloader extends AsyncTask<String, Void, Integer> {
        private OnDownloadListener mListener;

        public FileDownloader() {
        }

        public FileDownloader(OnDownloadListener listener) {
            mListener = listener;
        }

        @Override
        public final Integer doInBackground(String... strings) {
            int res = RESULT_FAILED;

            HttpClient client = null;
            HttpGet request = null;
            HttpResponse response = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            try {
                client = new DefaultHttpClient();
                // strings[0] is a key relative to the image host, and strings[1] is the local file
                // path to write.
                request = new HttpGet(Define.IMAGE_URL_HOST + strings[0]);
                response = client.execute(request, new BasicHttpContext());
                HttpEntity entity = response.getEntity();
                bis = new BufferedInputStream(entity.getContent());
                fos = new FileOutputStream(strings[1]);

                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] buf = new byte[1024];
                int len;
                while ((len = bis.read(buf, 0, 1024)) != -1) {
                    fos.write(buf, 0, len);
                }

                // This is reached only when the whole body was written; any exception leaves
                // RESULT_FAILED.
                res = RESULT_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed whether or not the copy succeeded, and each close has
                // its own try so that one failure does not skip the other.
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return res;
        }

        @Override
        public final void onPostExecute(Integer result) {
            if (mListener != null) {
                if (result == RESULT_SUCCESS) {
                    mListener.onDownloaded();
                } else {
                    mListener.onDownloaded();
                }
            }
        }
    }

    public interface OnUploadListener {
        void onUploaded(int index, String key);
    }

    public interface OnMultipleUploadListener {
        void onAllUploaded(String[] keys);
    }

    public interface OnDownloadListener {
        void onDownloaded();
    }
}
