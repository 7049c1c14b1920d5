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

@RunWith(RobolectricTestRunner.class)
public class InquiryTest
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
	public void inquiryIsWrittenListedAndDeleted() throws Exception
	{
		int me = server.addUser("01060000001", "asker", 1, 35, 0, true);
		Backend.logIn(server, me);
		InquiryA inquiry = Robolectric.buildActivity(InquiryA.class).setup().get();
		Screens.waitLaidOut(() -> inquiry.findViewById(R.id.et) != null);
		((EditText) inquiry.findViewById(R.id.et)).setText("My points did not arrive");
		inquiry.findViewById(R.id.btn).performClick();
		Backend.waitUntil(() -> inquiry.getString(R.string.regist_inquiry).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject listed = server.serveAs(me, "webs.site.SITE_ONENONE_LIST", new JSONObject().put("page", 1));
		assertEquals("My points did not arrive", listed.getJSONArray("list").getJSONObject(0).getString("so_content"));

		inquiry.findViewById(R.id.tv_my_inquiry).performClick();
		android.widget.ExpandableListView list = inquiry.findViewById(R.id.list);
		Screens.waitLaidOut(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
		inquiry.findViewById(R.id.tv_delete_all).performClick();
		Screens.tap(dialogView(), inquiry.getString(R.string.ok));
		Backend.waitUntil(() -> server.serveAs(me, "webs.site.SITE_ONENONE_LIST", new JSONObject()).optJSONArray("list").length() == 0);
	}

	@Test
	public void anEmptyInquiryIsRefused() throws Exception
	{
		int me = server.addUser("01060000002", "quiet", 2, 21, 0, true);
		Backend.logIn(server, me);
		InquiryA inquiry = Robolectric.buildActivity(InquiryA.class).setup().get();
		Screens.waitLaidOut(() -> inquiry.findViewById(R.id.et) != null);
		inquiry.findViewById(R.id.btn).performClick();
		assertEquals(inquiry.getString(R.string.input_inquiry), ShadowToast.getTextOfLatestToast());
		Backend.waitUntil(() -> true);
		assertEquals(0, server.serveAs(me, "webs.site.SITE_ONENONE_LIST", new JSONObject()).getJSONArray("list").length());
	}
}
