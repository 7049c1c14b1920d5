/*
 * Sends one JSON object as an HTTP or HTTPS POST and reads the response body back as text. A
 * caller runs openConnection, then setPostObject, then sendPostData, which writes the body and
 * records the status code. It then calls readResponse, which collects the body and notifies a
 * listener, and finally closeStreams or closeConnections. The connection fields, streams,
 * mRespJson and mRespCode are state shared across these calls, so one instance serves one request
 * at a time. mLockObj lets closeConnections tear a connection down without racing the status-code
 * read.
 */
package com.drareza.quickcam.network.was;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Network;
import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class JsonConnection

	{
	public static final int STATUS_NONE             = 0;
	public static final int STATUS_CREATED          = 1;
	public static final int STATUS_WRITING          = 2;
	public static final int STATUS_READING          = 3;
	
	/**
	 * Thirty seconds in milliseconds, applied to both connecting and reading, so a stalled server
	 * makes the call throw after that time.
	 */
	protected final int HTTP_TIMEOUT = 30 * 1000;

	private boolean               mIsHttps = false;
	protected HttpURLConnection   mConnHttp = null;
	protected HttpsURLConnection  mConnHttps = null;
	protected OutputStream        mOutputStream = null;
	protected DataOutputStream    mOutStream;
	protected InputStream         mInputStream = null;
	protected BufferedReader      mBufferedReader;

	protected String mRespJson = null;
	protected int    mRespCode = 0;

	private int  mSockStatus = 0;
	/**
	 * Guards the gap between closing a connection and reading its response code; closeConnections
	 * and the status reads in sendPostData both synchronize on it.
	 */
	private Object mLockObj = new Object();
	
	private JSONObject mPostObject;
	private JsonConnListener mJsonConnListener;
	
	public static interface JsonConnListener
		{
		void onResponse();
		}
	
	/**
	 * Shared verifier set on every HTTPS connection opened here; the host acceptance rules live in
	 * ServerHostnameVerifier.
	 */
	static final HostnameVerifier DO_VERIFY = new ServerHostnameVerifier();

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressLint("DefaultLocale")
	public final void openConnection(String url, Network network) throws IOException
		{
		// Only the scheme prefix, compared in lower case, decides the branch. Any URL not starting
		// with https goes through plain HttpURLConnection.
		URL urlObj = new URL (url);

		// HTTPS Connection
		if (url.toLowerCase().startsWith("https"))
			{
			// With a Network, the connection is routed over that specific network; null falls back
			// to the default route.
			mConnHttps = (HttpsURLConnection) (network != null ? network.openConnection(urlObj) : urlObj.openConnection());
			mConnHttps.setHostnameVerifier(DO_VERIFY);
			mConnHttps.setUseCaches(false);
			mConnHttps.setDoInput(true);
			mConnHttps.setDoOutput(true);
			mConnHttps.setConnectTimeout(HTTP_TIMEOUT);
			mConnHttps.setReadTimeout(HTTP_TIMEOUT);
			mConnHttps.setRequestMethod("POST");
			mConnHttps.setRequestProperty("Content-Language", "UTF-8");
			mConnHttps.setRequestProperty("Content-Type", "application/json");
			mConnHttps.addRequestProperty("Connection", "keep-alive");
			// Only this branch connects immediately. The plain HTTP connection connects implicitly
			// when sendPostData asks for its output stream. mIsHttps then tells readResponse which
			// connection to read.
			mConnHttps.connect();
			mIsHttps = true;
			}
			// HTTP Connection
		else
			{
			if (network != null)
				{
				mConnHttp = (HttpURLConnection) network.openConnection(urlObj);
				}
			else
				{
				mConnHttp = (HttpURLConnection) urlObj.openConnection();
				}
			mConnHttp.setUseCaches(false);
			mConnHttp.setDoInput(true);
			mConnHttp.setDoOutput(true);
			mConnHttp.setConnectTimeout(HTTP_TIMEOUT);
			mConnHttp.setReadTimeout(HTTP_TIMEOUT);
			mConnHttp.setRequestMethod("POST");
			mConnHttp.setRequestProperty("Content-Language", "UTF-8");
			mConnHttp.setRequestProperty("Content-Type", "application/json");
			mConnHttp.addRequestProperty("Connection", "keep-alive");
			mIsHttps = false;
			}
		}	
	
	public final void setPostObject(JSONObject postJo)
		{
		mPostObject = postJo;
		}

	/**
	 * Unsynchronized full teardown that also closes mOutputStream and mInputStream. Each resource
	 * is nulled after closing, so a second call does nothing, but an IOException from an earlier
	 * close skips the rest.
	 */
	public final void closeStreams() throws IOException
		{
		if (mOutStream != null)
			{
			mOutStream.close();
			mOutStream = null;
			}

		if (mBufferedReader != null)
			{
			mBufferedReader.close();
			mBufferedReader = null;
			}		
		
		if (mOutputStream != null)
			{
			mOutputStream.close();
			mOutputStream = null;
			}		
		
		if (mInputStream != null)
			{
			mInputStream.close();
			mInputStream = null;
			}		
		
		if (mConnHttp != null)
			{
			mConnHttp.disconnect();
			mConnHttp = null;
			}
		
		if (mConnHttps != null)
			{
			mConnHttps.disconnect();
			mConnHttps = null;
			}
		}
	
	/**
	 * Locked teardown that is usable while sendPostData runs. Once it holds the lock it nulls the
	 * connection fields, so sendPostData's recheck skips getResponseCode and mRespCode keeps its
	 * previous value.
	 */
	public final void closeConnections() throws IOException
		{
		synchronized (mLockObj)
			{
			if (mOutStream != null)
				{
				mOutStream.close();
				mOutStream = null;
				}

			if(mBufferedReader != null)
				{
				mBufferedReader.close();
				mBufferedReader = null;
				}

			if (mConnHttp != null)
				{
				mConnHttp.disconnect();
				mConnHttp = null;
				}
			
			if (mConnHttps != null)
				{
				mConnHttps.disconnect();
				mConnHttps = null;
				}
			}		
		}
	
	/**
	 * Requires sendPostData to have run on the same open connection. The listener must not be
	 * null, and it is called on this thread once the whole body is in mRespJson.
	 */
	public final void readResponse(JsonConnListener lsnr) throws IOException
		{
		mJsonConnListener = lsnr;
		
		StringBuilder respJson = new StringBuilder();

		if (mIsHttps)
			mBufferedReader = new BufferedReader(new InputStreamReader(mConnHttps.getInputStream()));
		else
			mBufferedReader = new BufferedReader(new InputStreamReader(mConnHttp.getInputStream()));

		while (true)
			{
			String readline = mBufferedReader.readLine();
			if (readline == null)
				break;

			// readLine strips line endings, so each line gets a newline back; for example, lines x
			// and y build x, newline, y, newline.
			respJson.append(readline + "\n");
			}
		
		// trim drops the final newline and any surrounding whitespace, so the two-line example
		// ends as x, newline, y.
		mRespJson = respJson.toString().trim();
		mJsonConnListener.onResponse();
		}	
	
	/**
	 * setPostObject must have been called first, because the body is taken from mPostObject and
	 * sent as UTF-8 JSON text. getResponseCode blocks until the server's status line arrives.
	 */
	@SuppressLint("DefaultLocale")
	public final void sendPostData() throws IOException
		{
		mPostObject.toString();
		
		// Local copies keep the write on the connection captured now, even if closeConnections
		// nulls the fields meanwhile. If both fields happen to be set, HTTPS is used.
		HttpsURLConnection connHttps = mConnHttps;
		HttpURLConnection connHttp = mConnHttp;
		if (connHttps != null)
			{
			DataOutputStream outStream = new DataOutputStream(connHttps.getOutputStream ());
			mOutStream = outStream;
			outStream.write(mPostObject.toString().getBytes("UTF-8"));
			outStream.flush();
			
			// Re-reads the field under the lock. If closeConnections has already nulled it, the
			// status code is not read from the disconnected connection.
			synchronized (mLockObj)
				{
				if (mConnHttps != null)
					mRespCode = mConnHttps.getResponseCode();
				}
			}
		else if (connHttp != null)
			{
			DataOutputStream outStream = new DataOutputStream(connHttp.getOutputStream ());
			mOutStream = outStream;
			outStream.write(mPostObject.toString().getBytes("UTF-8"));
			outStream.flush();
			
			synchronized (mLockObj)
				{
				if (mConnHttp != null)
					mRespCode = mConnHttp.getResponseCode();
				}
			}
		}	
	}
