package com.drareza.quickcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.Screens;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest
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
		BillingClient.cancelPendingPurchase();
		com.drareza.quickcam.network.websocket.WebSocketManager.getInstance().disconnect();
	}

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView productList(Activity store)
	{
		ListView list = store.findViewById(R.id.list);
		Backend.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static void buy(ListView list, int position)
	{
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Backend.waitUntil(() -> true);
	}

	private static int points(int userKey)
	{
		return server.user(userKey).optInt("ruby");
	}

	@Test
	public void storeListsProductsAndCreditsOnlyAPaidPurchase()
	{
		int userKey = server.addUser("01030000001", "buyer", 1, 30, 100, true);
		Backend.logIn(server, userKey);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		ActivityController<PaymentA> controller = Robolectric.buildActivity(PaymentA.class).setup();
		PaymentA store = controller.get();
		ListView list = productList(store);

		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(Utils.formatNumber(500), text(row, R.id.tv_point));
		assertEquals(store.getString(R.string.get_amount, Utils.formatNumber(5500)), text(row, R.id.tv));

		// The buyer backs out: the store shows the billing error and nothing is credited.
		buy(list, 1);
		BillingClient.cancelPendingPurchase();
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
			&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
		assertEquals(store.getString(R.string.error_payment, -2), Screens.dialogMessage());
		assertEquals(100, points(userKey));

		buy(list, 1);
		assertNotNull(BillingClient.payPendingPurchase());
		Backend.waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_point).equals(Utils.formatNumber(600)));
		assertEquals(600, points(userKey));
		assertEquals(Utils.formatNumber(600), text(store.getWindow().getDecorView(), R.id.tv_point));
		controller.pause().stop().destroy();
	}
}
