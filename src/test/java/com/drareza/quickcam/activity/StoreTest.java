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
import com.drareza.quickcam.config.BuildVars;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.Utils;
import com.gaa.sdk.iap.PurchaseClientImpl;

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
		PurchaseClientImpl.cancelPendingPurchase();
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
		Backend.waitUntil(() -> ShadowDialog.getShownDialogs().size() >= 2);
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

		// Once credited the purchase is consumed, so the product can be bought again.
		buy(list, 1);
		assertNotNull(BillingClient.payPendingPurchase());
		Backend.waitUntil(() -> points(userKey) == 1100);
		controller.pause().stop().destroy();
	}

	@Test
	public void eventPopupOpensTheEventStoreWhichSellsItsProduct()
	{
		int userKey = server.addUser("01030000002", "eventbuyer", 2, 26, 100, true);
		Backend.logIn(server, userKey);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		Backend.waitUntil(() -> ShadowDialog.getShownDialogs().size() >= 2);
		View button = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			View candidate = dialog.findViewById(R.id.btn);
			if (candidate != null && candidate.getTag() instanceof com.drareza.quickcam.info.EventInfo
				&& ((com.drareza.quickcam.info.EventInfo) candidate.getTag()).ppiId > 0)
			{
				button = candidate;
			}
		}
		assertNotNull(button);
		button.performClick();
		Intent intent = Screens.nextStart(main);
		assertEquals(EventPaymentActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<EventPaymentActivity> controller = Robolectric.buildActivity(EventPaymentActivity.class, intent).setup();
		ListView list = productList(controller.get());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(Utils.formatNumber(600), text(row, R.id.tv1));
		assertEquals("(" + Utils.formatNumber(300) + "+" + Utils.formatNumber(300) + ")", text(row, R.id.tv2));
		assertEquals("100% UP", text(row, R.id.tv4));

		buy(list, 0);
		assertNotNull(BillingClient.payPendingPurchase());
		Backend.waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_point).equals(Utils.formatNumber(700)));
		assertEquals(700, points(userKey));
		assertEquals(controller.get().getString(R.string.update_point, Utils.formatNumber(600)).replaceAll("<[^>]*>", ""), Screens.dialogMessage());
		controller.pause().stop().destroy();
	}

	@Test
	public void oneStoreBillingCreditsOnlyAPaidPurchase()
	{
		int userKey = server.addUser("01030000003", "onestorebuyer", 1, 33, 100, true);
		Backend.logIn(server, userKey);
		BuildVars.BILLING = 4;
		try
		{
			ActivityController<PaymentA> controller = Robolectric.buildActivity(PaymentA.class).setup();
			PaymentA store = controller.get();
			assertEquals(store.getString(R.string.notice_payment_onestore), text(store.getWindow().getDecorView(), R.id.tv_message));
			ListView list = productList(store);

			buy(list, 0);
			PurchaseClientImpl.cancelPendingPurchase();
			Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
			assertEquals(store.getString(R.string.error_payment, -2), Screens.dialogMessage());
			assertEquals(100, points(userKey));

			buy(list, 0);
			assertNotNull(PurchaseClientImpl.payPendingPurchase());
			Backend.waitUntil(() -> points(userKey) == 200);
			controller.pause().stop().destroy();
		}
		finally
		{
			BuildVars.BILLING = 3;
		}
	}
}
