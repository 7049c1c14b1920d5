/*
 * Runs app startup before handing off to the main screen. On Android 13 and later it first asks
 * for notification permission, and that result starts the services whether or not it was granted.
 * Starting services connects the web socket, starts TaskService, broadcasts a finish action,
 * initialises server hosts, and posts a StartupRunnable after 500 ms. A first-run flow shows
 * SplashA, then PermissionNoticeA, then the phone permission request, whose result leads to the
 * inherited saved-account login. A successful login opens MainA with this intent's extras; either
 * way this activity then finishes.
 */
package com.drareza.quickcam.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.TaskService;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.view.PopupDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class IntroA extends LoginA {
	public static final int INIT_STATE = 0;
	/**
	 * Request code for SplashA, matched in onActivityResult.
	 */
	private final int RC_SPLASH = 631;

	public IntroA() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_intro);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Request code 99 marks this request so onPermissionResult starts the services.
			requestAppPermissions(99, new String[]{Manifest.permission.POST_NOTIFICATIONS});

		} else {
			startAppServices();
		}
	}

	public final void startAppServices() {
		try {
			WebSocketManager.getInstance().connect(this);  // 웹소켓 접속

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From Android O a started service needs startForegroundService here and must then
				// call startForeground itself.
				startForegroundService(new Intent(this, TaskService.class));
			} else {
				startService(new Intent(this, TaskService.class));
			}
		} catch (IllegalStateException e) {
			// If the connect or service start throws IllegalStateException, the trace is printed
			// and startup still continues below.
			e.printStackTrace();
		}

		// 종료 브로드캐스트 전송
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION.FINISH")
				.putExtra("EXTRA.REASON", -97));

		((BaseApplication) getApplication()).initServerHosts();

		// Delays the next startup step by 500 ms on the main looper.
		new Handler().postDelayed(new StartupRunnable(this, 0), 500);
	}

	/**
	 * Startup after the push registration: the intro pager on the first run (its last page leads
	 * to the permission notice), otherwise the phone permission.
	 */
	public final void continueStartup() {
		if (!SharedPref.getInstance().getBoolean(this, "show_permission_notice", false)) {
			startActivityForResult(new Intent(this, SplashA.class), RC_SPLASH);
		} else {
			checkPermissionNotice();
		}
	}

	public final void checkPermissionNotice() {
		// Until the flag is set, the notice screen runs with request code 27; RESULT_OK there
		// leads to the phone permission, and any other result finishes this activity.
		if (!SharedPref.getInstance().getBoolean(this, "show_permission_notice", false)) {
			startActivityForResult(new Intent(this, PermissionNoticeA.class), 27);

		} else {
			// READ_PHONE_STATE below API 30 (R), READ_PHONE_NUMBERS from R on.
			requestAppPermissions(0, new String[]{Build.VERSION.SDK_INT < Build.VERSION_CODES.R ?
					Manifest.permission.READ_PHONE_STATE : Manifest.permission.READ_PHONE_NUMBERS});
		}
	}

	@Override
	public final void onPermissionResult(int requestCode, boolean isPermanentDenied, String[] permissions) {
		// Code 99 starts services whatever the grant result; for other codes, a permanent denial
		// offers settings, and otherwise login proceeds.
		if (requestCode == 99) {
			startAppServices();

		} else if (isPermanentDenied) {
			PopupDialog dlg = new PopupDialog(IntroA.this);
			dlg.setTitleRes(R.string.notification);
			dlg.setMessageRes(R.string.warn_required_permission);
			dlg.setPositiveButton(R.string.setting, new PermissionDialogListener(IntroA.this, permissions, 0));
			dlg.setNegativeButton(R.string.cancel, new DialogClickAction(IntroA.this, 1));
			dlg.show();

		} else {
			loginWithSavedAccount();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SPLASH) {
			// The SplashA result code is ignored; the notice check runs in every case.
			checkPermissionNotice();

		} else if (requestCode == 27) {
			if (resultCode == RESULT_OK) {
				String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ?
						Manifest.permission.READ_PHONE_STATE : Manifest.permission.READ_PHONE_NUMBERS;
				requestAppPermissions(0, new String[]{permission});
			} else {
				finish();
			}
		} else {
			// Other request codes go to the inherited handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final void onFinishAction(Intent intent) {
	}

	@Override
	public final void onLoginFinished(String event, boolean success) {
		if (success) {
			Intent intent = new Intent(IntroA.this, MainA.class);

			// Forwards any launch extras to MainA.
			if (getIntent() != null) {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					intent.putExtras(bundle);
				}
			}

			if (!TextUtils.isEmpty(event)) {
				intent.putExtra("EXTRA.EVENT", event);
			}

			startActivity(intent);

		} else {
			Toast.makeText(IntroA.this, R.string.err_login, Toast.LENGTH_SHORT).show();
		}

		// Finishes on both success and failure, so a failed login leaves only the toast.
		finish();
	}
}
