/*
 * Presents purchasable point packages and runs each purchase from tap to server confirmation.
 * onCreate registers a local receiver for "msg.point_purchase_result" and requests the package
 * list. loadPaymentList turns a list response into mPaymentInfoMap, the adapter and the
 * PaymentManager. A row tap starts PaymentManager.purchase, and onPurchased keeps the chosen
 * package in mPaymentInfo and sends it to the server. The outcome is handled by the receiver and
 * by handlePurchaseResponse, which log to Firebase and consume the token; the map and manager must
 * exist before any tap or purchase callback arrives.
 */
package com.drareza.quickcam.activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.config.BuildVars;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.PaymentInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.payment.PaymentManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPaymentActivity extends BaseA implements PaymentManager.OnPaymentListener, AdapterView.OnItemClickListener
{
	/**
	 * Built in loadPaymentList and null until a list response with result 1 has been handled.
	 */
	private PaymentAdapter 			mPaymentAdapter;
	/**
	 * Keyed by productId and holding entries from both "list" and "list2", so onPurchased can
	 * resolve products the list does not show; a duplicate id keeps whichever entry was put last.
	 */
	private Map<String, PaymentInfo> mPaymentInfoMap;
	/**
	 * Created only in loadPaymentList and released in onDestroy.
	 */
	private PaymentManager          mPaymentManager;
	
	/**
	 * Package id sent with the list request and taken from "EXTRA.DATA"; it stays 0 when the extra
	 * is absent.
	 */
	private int         mPpiId;
	/**
	 * The package of the purchase in flight, set in onPurchased and read later by the receiver and
	 * by handlePurchaseResponse to log and consume it.
	 */
	private PaymentInfo mPaymentInfo;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_event_payment);
		
		setTitle(R.string.event_store);
		
		Intent i = getIntent();
		if (i != null)
		{
			mPpiId = i.getIntExtra("EXTRA.DATA", 0);
		}
		
		final boolean IS_GOOGLE = BuildVars.BILLING == 3;
		
		TextView tv;
		tv = (TextView) findViewById(R.id.tv_message);
		tv.setText(IS_GOOGLE ? R.string.notice_payment : R.string.notice_payment_onestore);
		
		// Registered here and unregistered in onDestroy, so purchase results reach this screen
		// only while it exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("msg.point_purchase_result"));
		// The list and the PaymentManager are only set up once loadPaymentList runs with a
		// response to this request.
		ApiManager.getInstance().getPurchaseList(BuildVars.BILLING, mPpiId, new BaseResponseHandler(this, 0));
	}
	
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		// Null check needed because the manager exists only after a successful list load.
		if (mPaymentManager != null)
		{
			mPaymentManager.destroy();
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results for request code 987 go to the payment manager; all others go to the base class.
		if (requestCode == 987)
		{
			mPaymentManager.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Dismissed before the action check and JSON parsing, so the spinner from onItemClick
			// closes even when the message cannot be parsed.
			Utils.dismissProgress();
			if (intent != null && "msg.point_purchase_result".equals(intent.getAction()))
			{
				try
				{
					String    json       = intent.getStringExtra("msg");
					JSONObject response = new JSONObject(json);
					int        result    = response.getInt("result");
					if (result == 1)
					{
						// Null when no purchase was started on this screen; the point dialog is
						// then still shown. With point 1000 and bonus 200 the ints add first,
						// giving the name "1200 point".
						if (mPaymentInfo != null)
						{
							// 포인트 구매 결과 기록
							logPurchase(mPaymentInfo.token, mPaymentInfo.amount, mPaymentInfo.productId, mPaymentInfo.point + mPaymentInfo.bonus + " point");
							mPaymentManager.consume(mPaymentInfo.token);
						}
						
						PopupDialog pd = new PopupDialog(EventPaymentActivity.this);
						// The server's d_point total is formatted into update_point and rendered
						// as HTML.
						pd.setSpannedMessage(Html.fromHtml(getString(R.string.update_point, Utils.formatNumber(response.getInt("d_point")))));
						pd.setPositiveButton(R.string.ok, null);
						pd.show();
					}
					else
					{
						ApiManager.getInstance().showErrorDialog(EventPaymentActivity.this, response);
					}
				}
				catch (JSONException e)
				{
				}
			}
		}
	};
	
	/**
	 * Static, taking the activity explicitly. Only result 1 rebuilds the map and UI; any exception
	 * while parsing or binding is printed, and fields assigned before it keep their new values.
	 */
	public static void loadPaymentList(EventPaymentActivity activity, JSONObject response)
	{
		try
		{
			final int result = response.getInt("result");
			if (result == 1)
			{
				activity.mPaymentInfoMap = new HashMap<>();
				
				ArrayList<PaymentInfo> listData;
				PaymentInfo            info;
				
				JSONArray jArray = response.getJSONArray("list");
				JSONObject jObject;
				
				int        size     = jArray.length();
				
				listData = new ArrayList<>();
				
				for (int i = 0; i < size; ++i)
				{
					jObject = jArray.getJSONObject(i);
					info = new PaymentInfo(jObject);
					activity.mPaymentInfoMap.put(info.productId, info);
					listData.add(info);
				}
				
				// list2 항목은 목록에 표시하지 않고 맵에만 등록
				jArray = response.getJSONArray("list2");
				size = jArray.length();
				for (int i = 0; i < size; ++i)
				{
					jObject = jArray.getJSONObject(i);
					info = new PaymentInfo(jObject);
					activity.mPaymentInfoMap.put(info.productId, info);
				}
				
				// The activity is both the context and the listener for purchase callbacks.
				activity.mPaymentManager = new PaymentManager(activity, activity);
				activity.mPaymentAdapter = activity.new PaymentAdapter(activity, listData);
				
				ListView lv = (ListView) activity.findViewById(R.id.list);
				lv.setOnItemClickListener(activity);
				lv.setAdapter(activity.mPaymentAdapter);
				
				// The first package's image is shown in the header view.
				if (listData.get(0) != null)
				{
					ImageView img = activity.findViewById(R.id.iv);
					Utils.loadImage(Define.IMAGE_URL_HOST + listData.get(0).image, img);
				}
			}
			else
			{
				ApiManager.getInstance().showErrorDialog(activity, response);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public class PaymentAdapter extends BaseAdapter
	{
		
		private Context          mContext;
		private List<PaymentInfo> mData;
		
		public PaymentAdapter(Context context, ArrayList<PaymentInfo> list)
		{
			mContext = context;
			mData = list;
		}
		
		// count
		@Override
		public final int getCount()
		{
			return mData == null ? 0 : mData.size();
		}
		
		// item
		@Override
		public final PaymentInfo getItem(int position)
		{
			return mData.get(position);
		}
		
		// item id
		@Override
		public final long getItemId(int position)
		{
			return position;
		}
		
		// view
		@Override
		public final View getView(int position, View v, ViewGroup parent)
		{
			ItemWrapper wrapper;
			// Rows are recycled: a new view stores its ItemWrapper in its tag, and a reused view
			// reads it back.
			if (v == null)
			{
				v = View.inflate(mContext, R.layout.list_item_event_payment, null);
				wrapper = new ItemWrapper();
				wrapper.name = (TextView) v.findViewById(R.id.tv1);
				wrapper.price = (TextView) v.findViewById(R.id.tv3);
				wrapper.bonus = (TextView) v.findViewById(R.id.tv2);
				wrapper.percent = (TextView) v.findViewById(R.id.tv4);
				v.setTag(wrapper);
			}
			else
			{
				wrapper = (ItemWrapper) v.getTag();
			}
			
			PaymentInfo info = getItem(position);
			
			// With point 1000 and bonus 200 the title shows the formatted sum 1200 and the second
			// line "(1000+200)", each number passed through Utils.formatNumber.
			wrapper.name.setText(Utils.formatNumber(info.point + info.bonus));
			wrapper.bonus.setText("(" + Utils.formatNumber(info.point) + "+" + Utils.formatNumber(info.bonus) + ")");

			wrapper.price.setText("￦" + Utils.formatNumber(info.amount));
			wrapper.percent.setText(info.percent + "% UP");
			
			return v;
		}
	}
	
	/**
	 * Holder for one row's text views, kept in the row's tag.
	 */
	public class ItemWrapper
	{
		TextView name;
		TextView price;
		TextView bonus;
		TextView percent;
	}
	
	@Override
	public final void onPaymentResult(int result)
	{
		// The failure code from PaymentManager is shown through the error_payment string.
		Utils.dismissProgress();
		
		PopupDialog pd = new PopupDialog(this);
		pd.setMessage(getString(R.string.error_payment, result));
		pd.setPositiveButton(R.string.ok, null);
		pd.show();
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		PaymentInfo info = mPaymentAdapter.getItem(position);
		if (info != null)
		{
			Utils.showProgress(this);
			// The progress shown here stays until the receiver, onPaymentResult or
			// handlePurchaseResponse dismisses it.
			mPaymentManager.purchase(info.productId);
		}
	}
	
	@Override
	public final void onPurchased(String productId, String token)
	{
		// 구매 확인 전송
		mPaymentInfo = mPaymentInfoMap.get(productId);
		mPaymentInfo.token = token;
		
		int point = 0;
		// With ppiId 0 only point is sent, otherwise point plus bonus: point 1000 and bonus 200
		// send 1000 or 1200.
		if (mPaymentInfo.ppiId == 0)
		{
			point = mPaymentInfo.point;
		}
		else
		{
			point = mPaymentInfo.point + mPaymentInfo.bonus;
		}
		
		ApiManager.getInstance().requestPurchase(BuildVars.BILLING, mPaymentInfo.productId, mPaymentInfo.amount, point, mPaymentInfo.ppiId, token, new PaymentResponseListener(this, token, productId, 0));
	}
	
	public static void handlePurchaseResponse(EventPaymentActivity activity, String token, String productId, JSONObject response)
	{
		try
		{
			// 결과가 -2일 때만 구매를 기록하고 소비 처리
			if (response.getInt("result") == -2)
			{
				Utils.dismissProgress();
				// info and activity.mPaymentInfo are the same object, the package set in
				// onPurchased; other result codes do nothing here and exceptions are dropped.
				PaymentInfo info = activity.mPaymentInfo;
				activity.logPurchase(token, activity.mPaymentInfo.amount, productId, info.point + info.bonus + " point");
				activity.mPaymentManager.consume(token);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * firebase에 구매 결과 기록
	 */
	public final void logPurchase(String transactionId, int value, String productId, String nameOfProduct) {
		// Sends a Firebase purchase event: the product goes in a one-item ITEMS array, currency
		// KRW, value set from the amount argument; any exception is printed so logging cannot
		// interrupt the purchase flow.
		try {
			Bundle product = new Bundle();
			product.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
			product.putString(FirebaseAnalytics.Param.ITEM_NAME, nameOfProduct);
			
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
			params.putString(FirebaseAnalytics.Param.CURRENCY, "KRW");
			params.putDouble(FirebaseAnalytics.Param.TAX, 10);
			params.putDouble(FirebaseAnalytics.Param.VALUE, (double)value);
			params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{product});
			((BaseApplication)getApplication()).getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.PURCHASE, params);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
