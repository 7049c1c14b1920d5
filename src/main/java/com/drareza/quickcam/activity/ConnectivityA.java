/*
 * Adds network-aware reconnection to permission-handling activities. A callback watches for
 * internet-capable cellular or Wi-Fi networks. Whenever one becomes available, or the activity
 * resumes while logged in with the socket closed, loginWithSavedAccount is scheduled 100 ms later
 * on the main thread. That method reopens the WebSocket and logs in with the stored account, or
 * shows a network-busy toast when no account is stored.
 */
package com.drareza.quickcam.activity;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.drareza.quickcam.R;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ConnectivityA extends PermissionA
{
	private ConnectivityManager mConnManager = null;

	/**
	 * Created lazily the first time a reconnect is scheduled, and bound to the main looper.
	 */
	protected Handler mReconectHandler;

	public void loginWithSavedAccount()
	{
		WebSocketManager.getInstance().connect();

		// The account is read from the saved "userLoginAccount" entry. It is null when nothing has
		// been saved.
		String account = SharedPref.getInstance().getString(this, "userLoginAccount", null);

		if(!TextUtils.isEmpty(account))
		{
			Utils.showProgress(ConnectivityA.this);
			ApiManager.getInstance().login(this, account, new BaseResponseListener(this, 0));
		}
		else
		{
			Toast.makeText(ConnectivityA.this, R.string.err_network_busy, Toast.LENGTH_SHORT).show();
		}
	}

	public void onNetworkRestored()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mConnManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// Adding several transport types matches a network with either one, so both cellular and
		// Wi-Fi networks trigger the callback.
		mConnManager.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), mNetworkCallback);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if(mConnManager != null)
		{
			mConnManager.unregisterNetworkCallback(mNetworkCallback);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Passing false means resuming does nothing when the socket is already open or the user is
		// not logged in.
		reconnectIfNetworkAvailable(false);
	}

	private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback()
	{
		@Override
		public void onAvailable(Network network)
		{
			// The callback runs off the main thread, which is why the scheduling below is
			// synchronized and posts to the main looper.
			reconnectIfNetworkAvailable(true);
		}
	};

	public void reconnectIfNetworkAvailable(boolean now)
	{
		if(!now)
		{
			if(WebSocketManager.getInstance().isOpen() || !Utils.isLoggedIn(ConnectivityA.this))
			{
				return;
			}
		}

		// without a connectivity manager the network is assumed to be available
		boolean connected = mConnManager == null || (mConnManager.getActiveNetworkInfo() != null && mConnManager.getActiveNetworkInfo().isConnected());

		if(connected)
		{
			synchronized(this)
			{
				if(mReconectHandler == null)
				{
					mReconectHandler = new Handler(Looper.getMainLooper());
				}
				else
				{
					// Removing the pending runnable before posting again collapses triggers close
					// together into one. For example, onResume and onAvailable within 100 ms lead
					// to a single login.
					mReconectHandler.removeCallbacks(mReconnectRunnable);
				}

				mReconectHandler.postDelayed(mReconnectRunnable, 100);
			}
		}
	}

	private final Runnable mReconnectRunnable = this::loginWithSavedAccount;
}
