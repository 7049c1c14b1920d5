/*
 * Runs the point store, where points are bought in-app or earned from offer walls. The product
 * list is fetched at start and whenever the network comes back. handlePaymentList fills a
 * productId map from two server arrays, shows only the first one, and creates the PaymentManager.
 * A tapped row starts a purchase. onPurchased looks up the product, keeps it in mPaymentInfo and
 * reports it to the server. Server confirmation arrives either through handlePurchaseResult or as
 * a local broadcast, and each path logs the purchase and consumes it. Offer-wall rewards are
 * marked as given and then reported to the server, and the new balance comes back as a reward
 * broadcast.
 */
package com.drareza.quickcam.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.config.BuildVars;
import com.drareza.quickcam.info.PaymentInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.payment.PaymentManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;
import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.ixvofen.naswall.NASWall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentA extends ConnectivityA implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		PaymentManager.OnPaymentListener
{
	private static final int RC_GET_ACCOUNTS = 1;

	private UserInfo mMyUserInfo;
	/**
	 * The product of the most recent purchase. handlePurchaseResult and the broadcast receiver
	 * both read it to log and consume that purchase.
	 */
	private PaymentInfo mPaymentInfo;
	/**
	 * Holds every product from both server lists, keyed by productId. onPurchased looks up the
	 * bought SKU here, so this map must be loaded before any purchase completes.
	 */
	private Map<String, PaymentInfo> mPaymentInfoMap;

	private PaymentAdapter mPaymentAdapter;
	/**
	 * Created only in handlePaymentList, so it stays null until the purchase list has loaded
	 * successfully.
	 */
	private PaymentManager mPaymentManager;

	/**
	 * Reward items from the latest reward-info callback, keyed by RTID. It is replaced on each
	 * successful callback and read when a give-reward result arrives.
	 */
	private Map<String, APClientRewardItem> mAPClientRewardPointMap;

	private TextView mPointText;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_payment);
		setTitle(R.string.store);

		mMyUserInfo = ((BaseApplication) getApplication()).getMyUserInfo();

		IntentFilter filter = new IntentFilter();
		filter.addAction("msg.point_purchase_result");
		filter.addAction("msg.point_reward_result");

		// These two actions carry the server's purchase and reward results. The receiver is
		// unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

		AdpopcornExtension.setClientRewardCallbackListener(this, new IAPClientRewardCallbackListener() {
			@Override
			public void onGetRewardInfo(boolean success, String message, APClientRewardItem[] items) {
				if (success) {
					// A new map is built on each successful callback, so items from earlier
					// callbacks are dropped.
					mAPClientRewardPointMap = new HashMap<>();
					for (APClientRewardItem item : items) {
						item.getCampaignKey();
						item.getCampaignTitle();
						item.getCV();
						item.getItemKey();
						item.getItemName();
						item.getRTID();
						item.getRewardQuantity();

						mAPClientRewardPointMap.put(item.getRTID(), item);

						// Marks each item as given. The outcome arrives in
						// onDidGiveRewardItemResult under the same RTID used as the map key here.
						item.didGiveRewardItem();
					}
				}
			}

			@Override
			public void onDidGiveRewardItemResult(boolean success, String message, int errorCode, String rtId) {
				if (success) {
					APClientRewardItem item = mAPClientRewardPointMap.get(rtId);

					// The reward quantity is truncated to an int before it is sent to the server
					// together with the campaign key.
					int point = (int) item.getRewardQuantity();

					Utils.showProgress(PaymentA.this);
					ApiManager.getInstance().rewardAdPopcorn(rtId, point, item.getCampaignKey());
				}
			}
		});

		setupViews();
		// The same fetch runs again in onNetworkRestored. Its reply reaches handlePaymentList.
		ApiManager.getInstance().getPurchaseList(BuildVars.BILLING, 0, new BaseResponseHandler(this, 3));
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.layout1:
				String permission = Manifest.permission.GET_ACCOUNTS;
				// If GET_ACCOUNTS still needs requesting, this click only asks for it and
				// initialises the offer wall when it is granted (onPermissionResult). The wall
				// itself opens on a later click.
				if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
				{
					requestAppPermissions(RC_GET_ACCOUNTS, new String[]{permission});
					break;
				}

				// The user key, as a string, identifies the user to the offer wall.
				NASWall.open(PaymentA.this, String.valueOf(mMyUserInfo.userKey));
				break;
			case R.id.layout2:
				Adpopcorn.openOfferWall(this);
                break;
		}
	}

	@Override
	public final void onPermissionResult(int requestCode, boolean denied, String[] permissions)
	{
		// The offer wall is initialised only when the permission is granted. A denial leaves it
		// uninitialised.
		if(requestCode == RC_GET_ACCOUNTS && !denied)
		{
			NASWall.init(PaymentA.this, BuildVars.IS_DEBUG);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only this request code is passed to mPaymentManager. All other results go to the base
		// class.
		if(requestCode == 987)
		{
			mPaymentManager.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		if(mPaymentManager != null)
		{
			mPaymentManager.destroy();
		}

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		PaymentAdapter adapter = (PaymentAdapter) parent.getAdapter();
		// Items exist only after handlePaymentList has set the adapter, which also creates
		// mPaymentManager.
		PaymentInfo info = adapter.getItem(position);
		if(info != null)
		{
			Utils.showProgress(this);
			mPaymentManager.purchase(info.productId);
		}
	}

	@Override
	public final void onNetworkRestored()
	{
		setupViews();
		ApiManager.getInstance().getPurchaseList(BuildVars.BILLING, 0, new BaseResponseHandler(this, 3));
	}

	@Override
	public final void onPaymentResult(int resultCode)
	{
		Utils.dismissProgress();

		PopupDialog dialog = new PopupDialog(this);
		dialog.setMessage(getString(R.string.error_payment, resultCode));
		dialog.setPositiveButton(R.string.ok, null);
		dialog.show();
	}

	@Override
	public final void onPurchased(String sku, String token)
	{
		mPaymentInfo = mPaymentInfoMap.get(sku);
		// The token is stored on the shared product so the broadcast receiver can later consume
		// it.
		mPaymentInfo.token = token;

		int point = mPaymentInfo.point;
		// The bonus counts only when ppiId is non-zero. Example: point 1000, bonus 100, ppiId 3
		// sends 1100; with ppiId 0 it sends 1000.
		if(mPaymentInfo.ppiId != 0)
		{
			point += mPaymentInfo.bonus;
		}

		ApiManager.getInstance().requestPurchase(BuildVars.BILLING, mPaymentInfo.productId, mPaymentInfo.amount, point, mPaymentInfo.ppiId, token, new PaymentResponseListener(this, token, sku, 1));
	}

	/**
	 * 상점
	 */
	public static void handlePaymentList(PaymentA activity, JSONObject response)
	{
		try
		{
			int result = response.getInt("result");
			if(result == 1)
			{
				// Each call rebuilds the map and adapter, so a reload after a network restore
				// replaces the old product set.
				activity.mPaymentInfoMap = new HashMap<>();

				ArrayList<PaymentInfo> list = new ArrayList<>();

				JSONArray array = response.getJSONArray("list");
				int count = array.length();
				for(int i = 0; i < count; i++)
				{
					PaymentInfo info = new PaymentInfo(array.getJSONObject(i));

					activity.mPaymentInfoMap.put(info.productId, info);
					list.add(info);
				}

				// Products in list2 go into the lookup map only. They are not shown as rows but
				// can still be resolved in onPurchased.
				array = response.getJSONArray("list2");
				count = array.length();
				for(int i = 0; i < count; i++)
				{
					PaymentInfo info = new PaymentInfo(array.getJSONObject(i));
					activity.mPaymentInfoMap.put(info.productId, info);
				}

				// The payment manager is created only here, after the product data is ready.
				activity.mPaymentManager = new PaymentManager(activity, activity);

				activity.mPaymentAdapter = activity.new PaymentAdapter(activity, list);

				ListView listView = activity.findViewById(R.id.list);
				listView.setOnItemClickListener(activity);
				listView.setAdapter(activity.mPaymentAdapter);
			}
			else
			{
				ApiManager.getInstance().showErrorDialog(activity, response);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 결제
	 */
	public static void handlePurchaseResult(PaymentA activity, String transactionId, String productId, JSONObject response)
	{
		try
		{
			int result = response.getInt("result");
			// This path acts only on result -2; other results are ignored here. It logs the
			// purchase under transactionId and consumes that same id.
			if(result == -2)
			{
				Utils.dismissProgress();

				String name = activity.mPaymentInfo.point + " point";
				activity.logPurchase(transactionId, activity.mPaymentInfo.amount, productId, name);
				activity.mPaymentManager.consume(transactionId);
			}
		}
		catch(Exception e)
		{
			// A parse failure still dismisses the progress so the screen does not stay blocked.
			Utils.dismissProgress();
			e.printStackTrace();
		}
	}

	/**
	 * 포인트 갱신
	 */
	public static void updatePoint(PaymentA activity, int point)
	{
		// This shows the balance already stored in mMyUserInfo, so callers must update it first.
		// The dialog shows the gained amount passed in: with ruby 1500 and d_point 500, the screen
		// shows 1500 and the dialog 500.
		activity.mPointText.setText(Utils.formatNumber(activity.mMyUserInfo.point));

		PopupDialog dialog = new PopupDialog(activity);
		dialog.setSpannedMessage(Html.fromHtml(activity.getString(R.string.update_point, Utils.formatNumber(point))));
		dialog.setPositiveButton(R.string.ok, null);
		dialog.show();
	}

	private void setupViews()
	{
		try
		{
			// Wrapped in its own try so that a failure here does not stop the views below from
			// being set up.
			Adpopcorn.setUserId(this, String.valueOf(mMyUserInfo.userKey));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// BuildVars.BILLING selects which of the two notice texts is shown.
		boolean isDefaultNotice = BuildVars.BILLING == 3;

		TextView textView = findViewById(R.id.tv_message);
		textView.setText(isDefaultNotice ? R.string.notice_payment : R.string.notice_payment_onestore);

		mPointText = findViewById(R.id.tv_point);
		mPointText.setText(Utils.formatNumber(mMyUserInfo.point));

		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
            // Dismissed before any parsing, so every broadcast ends the progress spinner, even one
            // that is malformed.
            Utils.dismissProgress();

			if(intent != null)
			{
				String action = intent.getAction();

				try
				{
					JSONObject jsonObject = new JSONObject(intent.getStringExtra("msg"));
					int result = jsonObject.getInt("result");
					if(result == 1)
					{
						// 포인트 구매
						if("msg.point_purchase_result".equals(action))
						{
							// The balance fields are overwritten with the server's values before
							// updatePoint reads them.
							mMyUserInfo.point = jsonObject.getInt("ruby");
							mMyUserInfo.cash = jsonObject.getInt("m");

							updatePoint(PaymentA.this, jsonObject.getInt("d_point"));

							// mPaymentInfo is set only in onPurchased. A purchase result that
							// arrives without a local purchase updates the points but is neither
							// logged nor consumed.
							if(mPaymentInfo != null)
							{
								// 구매 이벤트 기록
								String productId = mPaymentInfo.productId;
								String label = mPaymentInfo.point + " point";
								logPurchase(mPaymentInfo.token, mPaymentInfo.amount, productId, label);

								mPaymentManager.consume(mPaymentInfo.token);
							}
						}
						else if("msg.point_reward_result".equals(action))
						{
							mMyUserInfo.point = jsonObject.getInt("ruby");
							mMyUserInfo.cash = jsonObject.getInt("m");

							updatePoint(PaymentA.this, jsonObject.getInt("reward"));
						}
					}
					else
					{
						ApiManager.getInstance().showErrorDialog(PaymentA.this, jsonObject);
					}
				}
				catch(JSONException e)
				{
				}
			}
		}
	};

	public class PaymentAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<PaymentInfo> mData;

		public PaymentAdapter(Context context, ArrayList<PaymentInfo> data)
		{
			super();

			mContext = context;
			mData = data;
		}

		@Override
		public int getCount()
		{
			return mData == null ? 0 : mData.size();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each row is inflated fresh, and its text comes from the product's point count and
			// amount.
			convertView = View.inflate(mContext, R.layout.li_payment, null);

			PaymentInfo info = getItem(position);

			TextView textView = convertView.findViewById(R.id.tv_point);
			textView.setText(Utils.formatNumber(info.point));

			textView = convertView.findViewById(R.id.tv);
			textView.setText(getString(R.string.get_amount, Utils.formatNumber(info.amount)));

			return convertView;
		}

		@Override
		public PaymentInfo getItem(int position)
		{
			return mData.get(position);
		}
	}
	
	/**
	 * Sends a purchase event to Firebase Analytics with a single item, KRW currency, a fixed tax
	 * of 10.0 and the price as the value. Exceptions are caught so that logging never interrupts
	 * the purchase flow.
	 */
	public final void logPurchase(String transactionId, int price, String id, String name)
	{
		try
		{
			Bundle items = new Bundle();
			items.putString(FirebaseAnalytics.Param.ITEM_ID, id);
			items.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
			params.putString(FirebaseAnalytics.Param.CURRENCY, "KRW");
			params.putDouble(FirebaseAnalytics.Param.TAX, 10.0);
			params.putDouble(FirebaseAnalytics.Param.VALUE, price);
			params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{items});

			((BaseApplication) getApplication()).getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.PURCHASE, params);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
