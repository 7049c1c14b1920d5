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
import android.webkit.WebView;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.view.CustomWebView;

@RunWith(RobolectricTestRunner.class)
public class InformationTest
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
	public void informationLinksOpenTheirPageInTheWebView() throws Exception
	{
		int me = server.addUser("01110000001", "curious", 1, 30, 0, true);
		Backend.logIn(server, me);
		Backend.waitUntil(() -> Define.terms != null && !Define.terms.isEmpty());
		InformationA information = Robolectric.buildActivity(InformationA.class).setup().get();
		View row = Screens.findByText(information.getWindow().getDecorView(), Define.terms.get(0).title);
		while (!row.hasOnClickListeners())
		{
			row = (View) row.getParent();
		}
		row.performClick();
		Intent page = Screens.nextStart(information);
		assertEquals(WebViewA.class.getName(), page.getComponent().getClassName());

		WebViewA web = Robolectric.buildActivity(WebViewA.class, page).setup().get();
		WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.content)).getChildAt(0);
		assertTrue(view instanceof CustomWebView);
		assertEquals(Define.IMAGE_URL_HOST + Define.terms.get(0).content, shadowOf(view).getLastLoadedUrl());
		java.net.HttpURLConnection loaded = (java.net.HttpURLConnection) new java.net.URL(shadowOf(view).getLastLoadedUrl()).openConnection();
		assertEquals(200, loaded.getResponseCode());
		assertTrue(loaded.getContentType().startsWith("text/html"));
		assertEquals(Define.terms.get(0).title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
	}
}
