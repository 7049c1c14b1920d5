package com.ixvofen.naswall;

/**
 * One offer of the wall, as NASWallUser.requestAdList reads it from the server. adType is the
 * offer's AD_TYPE_CHARGE_ID (requestAdList and joinAd both compare it with 11), timeChargeTypeId its
 * TIME_CHARGE_TYPE_ID.
 */
public final class NASWallAdInfo {

  public enum JoinStatus {
    JOIN,
    NO_JOIN,
    COMPLETE
  }

  private final String adKey;
  private final String packageName;
  private final String title;
  private final String adTypeName;
  private final int adType;
  private final int reward;
  private final String rewardUnit;
  public JoinStatus joinStatus;
  public boolean isOverChargeLimitTime;
  private final int timeChargeTypeId;

  public NASWallAdInfo(final int adId, final String adKey, final String packageName, final String title, final String introText, final String adTypeName, final String iconUrl, final String priceDisplay, final int adType, final int reward, final String rewardUnit, final JoinStatus joinStatus, final boolean isOnline, final boolean isAppRun, final boolean isOverChargeLimitTime, final int timeChargeTypeId, final int timeChargeCount, final int timeChargeMaxCount) {
    this.adKey = adKey;
    this.packageName = packageName;
    this.title = title;
    this.adTypeName = adTypeName;
    this.adType = adType;
    this.reward = reward;
    this.rewardUnit = rewardUnit;
    this.joinStatus = joinStatus;
    this.isOverChargeLimitTime = isOverChargeLimitTime;
    this.timeChargeTypeId = timeChargeTypeId;
  }

  public String getAdKey() {
    return adKey;
  }

  public int getAdType() {
    return adType;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getTitle() {
    return title;
  }

  public String getAdTypeName() {
    return adTypeName;
  }

  public int getReward() {
    return reward;
  }

  public String getRewardUnit() {
    return rewardUnit;
  }

  public JoinStatus getJoinStatus() {
    return joinStatus;
  }

  public int getTimeChargeTypeId() {
    return timeChargeTypeId;
  }
}
