package com.ixvofen.naswall;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The reward wall's entry point: {@link #init} prepares the device data the wall sends,
 * {@link #open} shows the wall for one user of the app.
 */
public final class NASWall {

  public static boolean isDebug;

  public enum SEX {
    SEX_UNKNOWN,
    SEX_MALE,
    SEX_FEMALE
  }

  public interface OnAdListListener {
    void OnSuccess(ArrayList<NASWallAdInfo> adInfoList);

    void OnError(int errorCode);
  }

  public interface OnAdListMoneyListener {
    void OnSuccess(int money, String unit);

    void OnError(int errorCode);
  }

  public interface OnAdDescriptionListener {
    void OnSuccess(NASWallAdInfo adInfo, String description);

    void OnError(NASWallAdInfo adInfo, int errorCode);
  }

  public interface OnJoinAdListener {
    void OnSuccess(NASWallAdInfo adInfo, String url);

    void OnError(NASWallAdInfo adInfo, int errorCode);

    void OnComplete(NASWallAdInfo adInfo);
  }

  public interface OnUserPointListener {
    void OnSuccess(String userId, int point, String unit);

    void OnError(String userId, int errorCode);
  }

  public interface OnPurchaseItemListener {
    void OnSuccess(String userId, String itemId, int itemAmount, int point, String unit);

    void OnNotEnoughPoint(String userId, String itemId, int itemAmount);

    void OnError(String userId, String itemId, int itemAmount, int errorCode);
  }

  public static void init(final Activity activity, final boolean isDebug) {
    NASWall.isDebug = isDebug;
    NASWallUser.registerBatteryReceiver(activity);
    NASWallUser.fetchAdvertisingId(activity, new NASWallUser.OnUserAdvIdListener() {
      @Override
      public void OnSuccess() {
        // An install check left pending by an earlier join is finished once the advertising id is known.
        NASWallUser.checkInstalledApps(activity, "", false);
      }
    });
  }

  public static void open(final Activity activity, final String userId) {
    Intent intent = new Intent(activity, NASWallActivity.class);
    intent.putExtra(NASWallActivity.EXTRA_USER_ID, userId);
    activity.startActivity(intent);
  }
}
