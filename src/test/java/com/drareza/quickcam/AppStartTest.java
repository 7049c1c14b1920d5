package com.drareza.quickcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.drareza.quickcam.activity.IntroA;
import com.drareza.quickcam.activity.SplashA;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.SharedPref;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = Backend.start();
		server.setAppVersion("1.30", false);
	}

	@AfterClass
	public static void stopServer()
	{
		Backend.stop(server);
	}

	@Test
	public void startupStoresTheSiteInfo()
	{
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		Backend.waitUntil(() -> SharedPref.getInstance().getString(app, "appUpdateVersion", null) != null);

		assertEquals("1.30", SharedPref.getInstance().getString(app, "appUpdateVersion", null));
		assertTrue(SharedPref.getInstance().getBoolean(app, "appUpdateAvailable", false));
		assertEquals(3, Define.terms.size());
		assertEquals(1, Define.terms.get(0).required);
	}

	@Test
	public void optionalUpdateCanBePutOff()
	{
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		Backend.waitUntil(() -> SharedPref.getInstance().getBoolean(app, "appUpdateAvailable", false));
		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		IntroA intro = Robolectric.buildActivity(IntroA.class).setup().get();
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals(intro.getString(R.string.update), ((android.widget.TextView) update.findViewById(R.id.btn_positive)).getText().toString());

		update.onBackPressed();
		assertEquals(SplashA.class.getName(), Screens.nextStart(intro).getComponent().getClassName());
		assertFalse(intro.isFinishing());
	}

	@Test
	public void webSocketRepliesOnTheMainThreadAndPushesBroadcast() throws Exception
	{
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		int userKey = server.addUser("01011112222", "mina", 2, 25, 100, true);
		WebSocketManager.getInstance().connect(app);

		List<JSONObject> replies = new ArrayList<>();
		List<Boolean> onMain = new ArrayList<>();
		ApiManager.getInstance().login(app, server.loginString(userKey), (response, code) -> {
			replies.add(response);
			onMain.add(Looper.myLooper() == Looper.getMainLooper());
		});
		Backend.waitUntil(() -> !replies.isEmpty());
		assertEquals(1, replies.get(0).getInt("result"));
		assertEquals("mina", replies.get(0).getJSONObject("user").getString("nick"));
		assertTrue(onMain.get(0));

		List<Intent> pushes = new ArrayList<>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				pushes.add(intent);
			}
		}, new IntentFilter("msg.alert"));
		server.push(userKey, "msg.alert", new JSONObject().put("msg", "hello").put("user_key", 7));
		Backend.waitUntil(() -> !pushes.isEmpty());
		assertEquals("hello", new JSONObject(pushes.get(0).getStringExtra("msg")).getString("msg"));
	}
}
