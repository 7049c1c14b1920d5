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
import com.drareza.quickcam.info.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class ReportTest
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

	private ReportA openReport(int me, int other)
	{
		Backend.logIn(server, me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportA.class)
				.putExtra(ReportA.EXTRA_USER_INFO, new UserInfo(server.user(other)));
		return Robolectric.buildActivity(ReportA.class, intent).setup().get();
	}

	@Test
	public void aReportIsSentAndTheScreenCloses()
	{
		int me = server.addUser("01080000001", "witness", 2, 29, 0, true);
		int other = server.addUser("01080000002", "rude", 1, 34, 0, true);
		ReportA report = openReport(me, other);
		((EditText) report.findViewById(R.id.et)).setText("Rude words in a call");
		report.findViewById(R.id.btn).performClick();
		Backend.waitUntil(report::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("rude"));
	}

	@Test
	public void theCounterShowsTheWholeLengthAfterDeletingTheFirstLetter()
	{
		int me = server.addUser("01080000005", "witness3", 2, 29, 0, true);
		int other = server.addUser("01080000006", "rude3", 1, 34, 0, true);
		ReportA report = openReport(me, other);
		EditText edit = report.findViewById(R.id.et);
		edit.setText("Rude");
		edit.getText().delete(0, 1);
		assertEquals("3/1,000", ((TextView) report.findViewById(R.id.tv_length)).getText().toString());
		assertEquals(View.GONE, report.findViewById(R.id.iv).getVisibility());
	}

	@Test
	public void anEmptyReportIsRefused()
	{
		int me = server.addUser("01080000003", "witness2", 2, 29, 0, true);
		int other = server.addUser("01080000004", "rude2", 1, 34, 0, true);
		ReportA report = openReport(me, other);
		report.findViewById(R.id.btn).performClick();
		assertEquals(report.getString(R.string.input_report), ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
	}
}
