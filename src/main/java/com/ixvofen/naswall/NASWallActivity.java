package com.ixvofen.naswall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The wall's offer screen: the user's points, the offers of the wall and, on a tap, the join of
 * that offer. The app's key is the manifest meta-data naswall_app_key.
 */
public final class NASWallActivity extends Activity {

  static final String EXTRA_USER_ID = "naswall_user_id";

  private String appKey;
  private String userId;
  private TextView pointText;
  private TextView statusText;
  private final ArrayList<NASWallAdInfo> adInfoList = new ArrayList<>();
  private ArrayAdapter<String> adListAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    userId = getIntent().getStringExtra(EXTRA_USER_ID);
    appKey = "";
    try {
      Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
      if (metaData != null) {
        appKey = metaData.getString("naswall_app_key", "");
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    pointText = new TextView(this);
    statusText = new TextView(this);
    ListView adListView = new ListView(this);
    adListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
    adListView.setAdapter(adListAdapter);
    adListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        joinAd(adInfoList.get(position));
      }
    });
    layout.addView(pointText);
    layout.addView(statusText);
    layout.addView(adListView);
    setContentView(layout);

    requestUserPoint();
    NASWallUser.requestAdList(this, appKey, false, userId, "", 0, NASWall.SEX.SEX_UNKNOWN, false, new NASWall.OnAdListListener() {
      @Override
      public void OnSuccess(ArrayList<NASWallAdInfo> list) {
        adInfoList.clear();
        adInfoList.addAll(list);
        adListAdapter.clear();
        for (NASWallAdInfo adInfo : list) {
          adListAdapter.add(adInfo.getTitle() + "\n" + adInfo.getAdTypeName() + "\n" + adInfo.getReward() + " " + adInfo.getRewardUnit());
        }
      }

      @Override
      public void OnError(int errorCode) {
        statusText.setText("Error " + errorCode);
      }
    });
  }

  private void requestUserPoint() {
    NASWallUser.requestUserPoint(this, appKey, userId, new NASWall.OnUserPointListener() {
      @Override
      public void OnSuccess(String userId, int point, String unit) {
        pointText.setText(point + " " + unit);
      }

      @Override
      public void OnError(String userId, int errorCode) {
        statusText.setText("Error " + errorCode);
      }
    });
  }

  private void joinAd(final NASWallAdInfo adInfo) {
    NASWallUser.joinAd(this, appKey, adInfo, userId, new NASWall.OnJoinAdListener() {
      @Override
      public void OnSuccess(NASWallAdInfo adInfo, String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      }

      @Override
      public void OnError(NASWallAdInfo adInfo, int errorCode) {
        statusText.setText("Error " + errorCode);
      }

      @Override
      public void OnComplete(NASWallAdInfo adInfo) {
        requestUserPoint();
      }
    });
  }
}
