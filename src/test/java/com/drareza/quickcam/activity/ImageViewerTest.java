package com.drareza.quickcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.Screens;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.SharedPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import androidx.viewpager.widget.ViewPager;
import com.drareza.quickcam.info.TalkInfo;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest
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

	@After
	public void disconnect()
	{
		WebSocketManager.getInstance().disconnect();
	}

	private static View dialogView()
	{
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void imageViewerPagesThroughAPostsImages() throws Exception
	{
		int me = server.addUser("01120000001", "viewer", 1, 30, 0, true);
		int other = server.addUser("01120000002", "poster", 2, 24, 0, true);
		JSONObject post = server.serveAs(other, "webs.talk.TALK_BOARD_WRITE", new JSONObject().put("title", "Three views")
				.put("img1", "/profile/f1.png").put("img2", "/profile/f2.png").put("img3", "/profile/f3.png"));
		Backend.logIn(server, me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerA.class)
				.putExtra(ImageViewerA.EXTRA_TALK_INFO, new TalkInfo(post));
		ImageViewerA viewer = Robolectric.buildActivity(ImageViewerA.class, intent).setup().get();
		ViewPager pager = viewer.findViewById(R.id.image_viewer);
		TextView page = viewer.findViewById(R.id.tv_page);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1/3", page.getText().toString());
		pager.setCurrentItem(2);
		Screens.waitLaidOut(() -> "3/3".contentEquals(page.getText()));
	}
}
