package com.drareza.quickcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.Screens;
import com.drareza.quickcam.ShadowSmsRetrieverClient;
import com.drareza.quickcam.network.Api;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.SharedPref;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSmsRetrieverClient.class)
public class LoginTest
{
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = Backend.start();
	}

	@AfterClass
	public static void stopServer()
	{
		Backend.stop(server);
	}

	@Before
	public void grant()
	{
		// SharedPref keeps the preferences of the first application it saw; each test starts on its own device.
		org.robolectric.util.ReflectionHelpers.setField(SharedPref.getInstance(), "mSharedPreferences", null);
		Backend.separateBackgroundTasks();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
	}

	@After
	public void disconnect()
	{
		com.drareza.quickcam.network.websocket.WebSocketManager.getInstance().disconnect();
	}

	private static IntroA launch()
	{
		IntroA intro = Robolectric.buildActivity(IntroA.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return intro;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent)
	{
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity activity, String text)
	{
		((EditText) activity.findViewById(R.id.et)).setText(text);
	}

	/** Types the phone number, then the SMS code the stand-in sent, and hands both results back to the intro. */
	private static void enterPhoneAndCode(IntroA intro, String phone)
	{
		Screens.nextStart(intro);
		ShadowActivity.IntentForResult inputStart = shadowOf(intro).getNextStartedActivityForResult();
		InputNumberA input = open(InputNumberA.class, inputStart.intent);
		type(input, phone);
		input.findViewById(R.id.btn).performClick();
		Screens.nextStart(input);
		ShadowActivity.IntentForResult certStart = shadowOf(input).getNextStartedActivityForResult();
		ActivityController<InputNumberA> certScreen = Robolectric.buildActivity(InputNumberA.class, certStart.intent).setup();
		InputNumberA cert = certScreen.get();
		Backend.waitUntil(() -> server.smsCode(phone) != null);
		type(cert, server.smsCode(phone));
		cert.findViewById(R.id.btn).performClick();
		Backend.waitUntil(() -> shadowOf(cert).getResultCode() == Activity.RESULT_OK);
		// The finished screen goes away, and with it its code timer.
		certScreen.pause().stop().destroy();
		// Both screens are InputNumberA, so each result goes back under the code it was asked with.
		input.onActivityResult(certStart.requestCode, Activity.RESULT_OK, Screens.result(cert));
		intro.onActivityResult(inputStart.requestCode, Activity.RESULT_OK, Screens.result(input));
	}

	@Test
	public void newUserEntersPhoneAndCodeAcceptsTermsAndSignsUp()
	{
		IntroA intro = launch();

		Intent splashStart = Screens.nextStart(intro);
		SplashA splash = open(SplashA.class, splashStart);
		for (int page = 0; page < 3; page++)
		{
			splash.findViewById(R.id.layout2).performClick();
		}
		Intent noticeStart = Screens.nextStart(splash);
		PermissionNoticeA notice = open(PermissionNoticeA.class, noticeStart);
		Screens.tap(notice, R.string.ok);
		assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
		shadowOf(splash).receiveResult(noticeStart, Activity.RESULT_OK, null);
		shadowOf(intro).receiveResult(splashStart, Activity.RESULT_OK, null);

		enterPhoneAndCode(intro, "01055556666");

		TermsA2 terms = open(TermsA2.class, Screens.nextStart(intro));
		terms.findViewById(R.id.btn).performClick();
		assertEquals(terms.getString(R.string.require_terms), Screens.dialogMessage());
		terms.findViewById(R.id.tv_all).performClick();
		terms.findViewById(R.id.btn).performClick();

		JoinA join = open(JoinA.class, Screens.nextStart(terms));
		join.findViewById(R.id.btn).performClick();
		assertEquals(join.getString(R.string.warn_input_nickname), Screens.dialogMessage());
		type(join, "newbie");
		join.findViewById(R.id.btn).performClick();

		Intent main = Screens.nextStart(join);
		assertEquals(MainA.class.getName(), main.getComponent().getClassName());
		int userKey = server.userKeyByPhone("01055556666");
		assertTrue(userKey > 0);
		assertTrue(server.isConnected(userKey));
		assertEquals("newbie", server.user(userKey).optString("nick"));
		assertEquals(1, server.infoConsent(userKey));
	}

	@Test
	public void knownNumberLogsInWithoutSigningUpAgain()
	{
		int userKey = server.addUser("01033334444", "returning", 2, 29, 0, false);
		SharedPref.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "show_permission_notice", true);
		IntroA intro = launch();
		enterPhoneAndCode(intro, "01033334444");

		Intent main = Screens.nextStart(intro);
		assertEquals(MainA.class.getName(), main.getComponent().getClassName());
		assertTrue(server.isConnected(userKey));
		assertEquals(server.loginString(userKey), SharedPref.getInstance().getString(intro, "userLoginAccount", null));
	}

	@Test
	public void savedAccountLogsInAtStart()
	{
		int userKey = server.addUser("01077778888", "regular", 1, 30, 0, false);
		SharedPref.getInstance().putString(RuntimeEnvironment.getApplication(), "userLoginAccount", server.loginString(userKey));
		SharedPref.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "show_permission_notice", true);

		Intent main = Screens.nextStart(launch());
		assertEquals(MainA.class.getName(), main.getComponent().getClassName());
		assertTrue(server.isConnected(userKey));
	}

	@Test
	public void theBuiltInTestNumberIsCheckedByTheServerLikeAnyOther()
	{
		InputNumberA cert = open(InputNumberA.class, new Intent().putExtra("phoneNumber", "01000000000").putExtra("mode", 1));
		Backend.waitUntil(() -> server.smsCode("01000000000") != null);
		type(cert, "00000");
		cert.findViewById(R.id.btn).performClick();
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
		assertNotEquals(Activity.RESULT_OK, shadowOf(cert).getResultCode());
	}

	@Test
	public void aJoinThatCannotReachTheServerSaysSo() throws Exception
	{
		JoinA join = open(JoinA.class, new Intent().putExtra("data", "01012121212"));
		type(join, "offline");
		try (ServerSocket closed = new ServerSocket(0))
		{
			Api.API_HOST = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		join.findViewById(R.id.btn).performClick();
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
		assertEquals(join.getString(R.string.err_network_busy), Screens.dialogMessage());
	}

	@Test
	public void bannedUserSeesTheBan()
	{
		int userKey = server.addUser("01099990000", "banned", 1, 30, 0, false);
		server.ban(userKey, "spam", "20991231235959");
		SharedPref.getInstance().putString(RuntimeEnvironment.getApplication(), "userLoginAccount", server.loginString(userKey));
		SharedPref.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "show_permission_notice", true);

		IntroA intro = launch();
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
		assertEquals(intro.getString(R.string.err_penalty, "spam", "2099-12-31 23:59:59"), Screens.dialogMessage());
		assertEquals(null, shadowOf(intro).peekNextStartedActivity());
	}
}
