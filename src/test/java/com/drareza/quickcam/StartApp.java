package com.drareza.quickcam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.SharedPref;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the stand-in backend, lets the host boot BaseApplication and
 * launch the manifest's launcher activity as Android would, follows the screens it starts and
 * writes target/start.png of the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	private static StubServer server;

	// Before the host creates BaseApplication, whose onCreate reads the settings and sends the startup call.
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

	@Test
	public void start() throws Exception
	{
		// The user allows what the app asks for on the way.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end)
		{
			Intent next = shadowOf(screen).peekNextStartedActivity();
			if (next != null && next.getComponent() != null)
			{
				shadowOf(screen).getNextStartedActivity();
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				end = System.currentTimeMillis() + 3000;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}

		View root = screen.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Startup answered: " + Define.terms.size() + " terms, latest version "
				+ SharedPref.getInstance().getString(screen, "appUpdateVersion", null));
		System.out.println("Reached " + screen.getClass().getName() + "; screenshot in target/start.png");
	}
}
