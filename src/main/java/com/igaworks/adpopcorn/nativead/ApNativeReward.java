/*
 * A LinearLayout that loads reward campaigns from the ad server and shows them as a horizontally
 * paged carousel, optionally under a header with the total reward and an offerwall shortcut, then
 * runs a two-step join flow for a chosen campaign. loadAd sends request 34, and
 * onNetResponseListener routes it to callbackLoadNativeAd, which parses campaignList, builds or
 * refreshes the views in showNativeAd and starts auto-rolling. A page click opens a CampaignDialog
 * whose join button sends request 2 (check); a successful check sends request 1 (join), and a
 * successful join opens the redirect URL. Header settings such as nameText, hiddenTopArea and
 * enableOfferwallShortcut are read only on the first build, because later loads take the refresh
 * branch of showNativeAd.
 */
package com.igaworks.adpopcorn.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.nativead.cpm.RewardItemAdapter;
import com.igaworks.adpopcorn.nativead.cpm.SpacingItemDecoration;
import com.igaworks.adpopcorn.activity.dialog.CampaignDialog;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.campaign.parser.CampaignParser;
import com.igaworks.adpopcorn.style.APSize;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network listener itself, so all three requests (load, check, join) report back
 * through the single onNetResponseListener method, which dispatches on the request code.
 */
public class ApNativeReward extends LinearLayout implements ApNetworkController.NetResponseListener {
    /**
     * Every use calls get(), which returns null once the context is collected. showNativeAd casts
     * it to Activity outside any local catch, so a non-Activity context makes a successful load
     * end in the 9999 failure callback.
     */
    private WeakReference<Context> contextRef;
    private ApNativeRewardEventListener eventListener;
    /**
     * Null until the first successful load and replaced on each one; pager positions and
     * currentIndex are indices into this list.
     */
    private List<Campaign> campaignList;
    /**
     * Set only by campaignClickListener; joinCampaign and callbackCheckCampaign read its auth and
     * campaign key, so the join flow depends on a page having been clicked first.
     */
    private Campaign selectedCampaign;
    /**
     * Created lazily by loadAd or joinCampaign and reused for every request.
     */
    private ApNetworkController networkClient;
    /**
     * showMessageDialog dismisses both dialog fields before opening a new message, so at most one
     * tracked dialog of each kind is open.
     */
    private AdDialogs.MessageDialog messageDialog;
    private AdDialogs.LoadingDialog loadingDialog;
    private DialogStrings textResource;
    private ViewPager2 viewPager;
    private RewardItemAdapter adapter;
    private TextView rewardPointTextView;
    /**
     * The handler and runnable are both created once, on the first startAutoRolling call with
     * rolling enabled; onAttachedToWindow uses their presence to decide whether to restart
     * rolling.
     */
    private Handler handler;
    private Runnable autoRollingRunnable;
    /**
     * Changed only by showNativeAd (reset to 0) and rollToNextPage, so manual swipes do not update
     * it.
     */
    private int currentIndex = 0; // 네이티브 인피드에서 보여줄 광고의 index
    /**
     * Stays -1 unless setMaxCampaignCount receives a positive value; it is passed unchanged to
     * CampaignParser on each successful load.
     */
    private int maxCampaignCount = -1; // Nativead 서버로부터 받을 캠페인의 개수
    /**
     * Filled from the load response and shown with thousands separators in the header reward text.
     */
    private long totalRewardQuantity = 0;
    private CampaignDialog detailDialog;
    private boolean enableAutoRolling = false;
    /**
     * Seconds between automatic page changes, multiplied by 1000 for postDelayed, so the default 4
     * gives 4000 ms; zero or below disables rolling.
     */
    private int autoRollingTriggerTime = 4;
    private String nameText = "참여하고 적립받기";
    private int nameTextColor = Color.parseColor("#191919");
    private boolean enableOfferwallShortcut = true;
    private String offerwallShortcutText = "더 받기";
    private int offerwallShortcutTextColor = Color.parseColor("#292A2E");
    private int offerwallShortcutRewardTextColor = Color.parseColor("#292A2E");
    private int titleTextColor = Color.parseColor("#191919");
    private int titleTextSizeDp = 16;
    private int descTextColor = Color.parseColor("#191919");
    private int descTextSizeDp = 14;
    private boolean ctaBtnLineType = false;
    /**
     * -100 marks "no icon"; showNativeAd loads a drawable only when the id differs from this
     * value.
     */
    private int rewardIconResourceId = -100;
    /**
     * Width and height in dp, converted with dpToPx when the icon bounds are set; the default is 0
     * by 0.
     */
    private APSize rewardIconResourceSize = new APSize(0, 0);
    private int ctaTextColor = Color.parseColor("#ffffff");
    private int ctaBtnColor = Color.parseColor("#3d5cff");
    private boolean hiddenTopArea = false;
    private int contentsBgColor = Color.parseColor("#ffffff");
    private int contentsLineColor = Color.parseColor("#eeeeee");
    private boolean useCustomShortCutEvent = false;

    /**
     * Takes the pager's current item as the selected campaign, opens the detail dialog with
     * joinClickListener as its join action, and then notifies the listener. Any exception is only
     * printed, so a failed open produces no callback.
     */
    View.OnClickListener campaignClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The campaign comes from the pager position, not from the clicked view, so this
                // relies on the adapter showing campaignList in the same order.
                ApNativeReward.this.selectedCampaign = campaignList.get(viewPager.getCurrentItem());
                detailDialog = new CampaignDialog(contextRef.get(), AdDialogs.getDialogTheme(contextRef.get()), selectedCampaign, textResource, joinClickListener, isLandscape(contextRef.get()), true);
                detailDialog.show();
                // Clears the field on dismissal so a closed dialog is not kept referenced.
                detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(detailDialog != null) {
                            detailDialog = null;
                        }
                    }
                });

                if(eventListener != null) {
                    eventListener.onCampaignClicked();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Join action passed into the detail dialog; it forwards the pager's current position to
     * joinCampaign, and does nothing before the pager exists.
     */
    View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(viewPager != null) {
                joinCampaign(viewPager.getCurrentItem());
            }
        }
    };


    public ApNativeReward(Context context) {
        super(context);
        contextRef = new WeakReference<Context>(context);

        // Vertical orientation stacks the optional header above the pager in the order
        // showNativeAd adds them.
        this.setOrientation(VERTICAL);
    }

    public ApNativeReward(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<Context>(context);

        this.setOrientation(VERTICAL);
    }

    /**
     * Only starts the request; the result arrives later through onNetResponseListener with code
     * 34. The 9999 failure is reported here only for exceptions thrown while sending.
     */
    public void loadAd() {
        try {
            AdLogger.log(contextRef.get(), "ApNativeReward", "InFeed Native View loadAd", 3);
            // The shared strings are loaded before any dialog reads textResource; the join
            // callbacks and showMessageDialog depend on this having run.
            textResource = DialogStrings.getInstance();
            textResource.load();

            if (networkClient == null) {
                networkClient = new ApNetworkController(contextRef.get());
            }

            String host_url = "";

            // The test-mode flag selects the staging host; both branches use request code 34, so
            // the response path is the same.
            if (AdPopcornSdk.isTestMode) {
                host_url = "https://api-staging.adnetwork.example/ap/v1/sdk/media/NativeRewardInfeed";
                networkClient.requestWithString(34, host_url, this);
            } else {
                host_url = "https://api.adnetwork.example/ap/v1/sdk/media/NativeRewardInfeed";
                networkClient.requestWithString(34, host_url, this);
            }

            // The load action is reported only while the context is still reachable.
            if(contextRef.get() != null) {
                AdPopcornSdk.getInstance(contextRef.get()).collectAdPopcornAction("load_native_infeed_ad", "");
            }
        } catch (Exception e) {
            ApNativeRewardError error = new ApNativeRewardError(9999, "Unknown exception");
            if(eventListener != null) {
                eventListener.onNativeAdLoadFailed(error);
            }
        }
    }

    /**
     * A timeout reports error 5000; a successful Result with parsed campaigns builds the views and
     * reports success; a parsed list of null reports 1000; a false Result reports the server's
     * code and message. A null result or an empty body matches no branch and gives no callback at
     * all. Any thrown exception, including JSON errors, reports 9999.
     */
    private void callbackLoadNativeAd(NetResponse result) {
        try {
            if (result != null && result.isTimeout()) {
                AdLogger.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd timeout", 3);
                if (eventListener != null) {
                    ApNativeRewardError error = new ApNativeRewardError(5000, "Server Timeout");
                    eventListener.onNativeAdLoadFailed(error);
                }
            } else if (result != null && result.getBody().length() > 0) {
                JSONObject json = new JSONObject(result.getBody());

                boolean getResult = false;
                int getResultCode = 0;
                String getResultMsg = "";

                // Each field is optional. A body without Result reads as false, so it is reported
                // as a failure with code 0 and an empty message.
                if(json.has("Result")) getResult = json.getBoolean("Result");
                if(json.has("ResultCode")) getResultCode = json.getInt("ResultCode");
                if(json.has("ResultMsg")) getResultMsg = json.getString("ResultMsg");
                // Updated before Result is checked, so even a failed response changes the number
                // shown on the next refresh.
                if(json.has("TotalRewardQuantity")) totalRewardQuantity = json.getInt("TotalRewardQuantity");

                if (getResult) {
                    AdLogger.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd Infeed success", 3);

                    // The body is parsed a second time by the campaign parser, limited by
                    // maxCampaignCount.
                    campaignList = CampaignParser.parseOfferCampaigns(contextRef.get(), result.getBody(), maxCampaignCount);

                    if(campaignList != null) {
                        // Views are built before the success callback, so the listener sees a
                        // populated carousel.
                        showNativeAd();

                        if(eventListener != null) {
                            eventListener.onNativeAdLoadSuccess();
                        }
                    } else {
                        ApNativeRewardError adError = new ApNativeRewardError(1000, "Can not find available campaign");
                        AdLogger.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd Infeed success, but no Ad", 3);

                        if(eventListener != null) {
                            eventListener.onNativeAdLoadFailed(adError);
                        }
                    }
                    // Runs whether or not campaigns were found. With a null or single-item list,
                    // the first tick reposts nothing and the loop ends.
                    startAutoRolling();
                } else {
                    AdLogger.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd Infeed fail", 3);
                    if(eventListener != null) {
                        ApNativeRewardError adError = new ApNativeRewardError(getResultCode, getResultMsg);
                        eventListener.onNativeAdLoadFailed(adError);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(eventListener != null) {
                ApNativeRewardError error = new ApNativeRewardError(9999, "Unknown exception");
                eventListener.onNativeAdLoadFailed(error);
            }
        }
    }

    /**
     * 화면을 그려주는 부분. 이미 그려진 경우에는 캠페인 목록만 갱신합니다.
     */
    private void showNativeAd() {
        // Refresh branch: only the items, page position and reward number are updated. Header
        // text, colours and the shortcut layout keep their first-build values.
        if(adapter != null) {
            // The pager is moved back to the first page before the items are swapped, and
            // currentIndex is reset to match, so auto-rolling restarts from page 0.
            viewPager.setCurrentItem(0);
            adapter.setItems(campaignList);
            currentIndex = 0;
            adapter.notifyDataSetChanged();

            String str = "";
            try {
                // Groups digits in threes; for example, 1234567 becomes "1,234,567". If formatting
                // throws, the plain number string is used.
                str = new DecimalFormat("###,###").format(totalRewardQuantity);
            } catch (Exception e) {
                str = totalRewardQuantity + "";
            }
            // Null when the header was hidden or the shortcut was disabled on the first build, so
            // there is no reward text to update.
            if(rewardPointTextView != null) {
                TextStyler.applyStyle(rewardPointTextView, str, 14, offerwallShortcutRewardTextColor, null, 0, 1, TextUtils.TruncateAt.END, true);
            }

        } else {
            // DisplayUtils is initialised from the Activity before getScreenWidth is read. The
            // header width is the screen width minus 40dp: a 1080px-wide screen at density 3 gives
            // 1080 - 120 = 960px.
            DisplayUtils.setActivity((Activity) contextRef.get());
            int contents_width = DisplayUtils.getScreenWidth();
            int contents_padding = DisplayUtils.dpToPx(contextRef.get(), 40);
            contents_width = contents_width - contents_padding;

            Drawable rewardIconDrawable = null;

            // A drawable is loaded only when a custom icon id has been set.
            if (this.getRewardIconResourceId() != -100) {
                Resources getResource = contextRef.get().getResources();
                rewardIconDrawable = getResource.getDrawable(this.getRewardIconResourceId());
            }

            // Hiding the top area skips the whole header, which leaves rewardPointTextView null
            // for later refreshes.
            if(!hiddenTopArea) {
                LinearLayout topLayout = new LinearLayout(contextRef.get());
                // The header is 19dp tall, spans contents_width, and is centred with 12dp below it
                // before the pager.
                LinearLayout.LayoutParams topLayoutParam = new LinearLayout.LayoutParams(contents_width, DisplayUtils.dpToPx(contextRef.get(), 19));
                topLayoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                topLayoutParam.bottomMargin = DisplayUtils.dpToPx(contextRef.get(), 12);
                topLayout.setLayoutParams(topLayoutParam);
                topLayout.setOrientation(HORIZONTAL);
                topLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                this.addView(topLayout);

                TextView nameTxtView = new TextView(contextRef.get());
                // Zero width with weight 1 lets the name take all the space the shortcut views
                // leave free; it is limited to one line and ends with an ellipsis.
                LinearLayout.LayoutParams nameTxtViewParam = new LinearLayout.LayoutParams((int) 0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                nameTxtViewParam.rightMargin = DisplayUtils.dpToPx(contextRef.get(), 8);
                nameTxtView.setLayoutParams(nameTxtViewParam);
                nameTxtView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                topLayout.addView(nameTxtView);

                TextStyler.applyStyle(nameTxtView, nameText, 16, nameTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

                // The reward number, the shortcut text and the arrow all call
                // openOfferwallShortcut, so the whole right side works as one tap target.
                if (enableOfferwallShortcut) {
                    rewardPointTextView = new TextView(contextRef.get());
                    LinearLayout.LayoutParams pointTxtViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    rewardPointTextView.setLayoutParams(pointTxtViewParam);
                    rewardPointTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    rewardPointTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openOfferwallShortcut();
                        }
                    });

                    String str = "";
                    try {
                        str = new DecimalFormat("###,###").format(totalRewardQuantity);
                    } catch (Exception e) {
                        str = totalRewardQuantity + "";
                    }
                    TextStyler.applyStyle(rewardPointTextView, str, 14, offerwallShortcutRewardTextColor, null, 0, 1, TextUtils.TruncateAt.END, true);
                    topLayout.addView(rewardPointTextView);

                    TextView moreGetTxtView = new TextView(contextRef.get());
                    LinearLayout.LayoutParams moreGetTxtViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    moreGetTxtViewParam.leftMargin = DisplayUtils.dpToPx(contextRef.get(), 4);
                    moreGetTxtView.setLayoutParams(moreGetTxtViewParam);
                    moreGetTxtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    moreGetTxtView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openOfferwallShortcut();
                        }
                    });
                    TextStyler.applyStyle(moreGetTxtView, offerwallShortcutText, 14, offerwallShortcutTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
                    topLayout.addView(moreGetTxtView);

                    ImageView moreGetArrowImgView = new ImageView(contextRef.get());
                    LinearLayout.LayoutParams moreGetArrowImgViewParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(contextRef.get(), 16), DisplayUtils.dpToPx(contextRef.get(), 17));
                    moreGetArrowImgViewParam.leftMargin = DisplayUtils.dpToPx(contextRef.get(), 2);
                    moreGetArrowImgViewParam.gravity = Gravity.TOP;
                    moreGetArrowImgView.setLayoutParams(moreGetArrowImgViewParam);
                    moreGetArrowImgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    moreGetArrowImgView.setImageResource(R.drawable.ap_reward_native_more_2);
                    // The arrow is tinted with the shortcut text colour so it matches the text
                    // beside it.
                    moreGetArrowImgView.setColorFilter(offerwallShortcutTextColor, PorterDuff.Mode.SRC_ATOP);
                    moreGetArrowImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openOfferwallShortcut();
                        }
                    });
                    // Puts the icon left of the reward number, sized from rewardIconResourceSize
                    // in dp. With no icon id set, the drawable is null, setBounds throws, and the
                    // empty catch leaves the number without an icon.
                    try {
                        if (rewardPointTextView != null) {
                            rewardIconDrawable.setBounds(0, 0, DisplayUtils.dpToPx(contextRef.get(), rewardIconResourceSize.getWidth()), DisplayUtils.dpToPx(contextRef.get(), rewardIconResourceSize.getHeight()));
                            rewardPointTextView.setCompoundDrawables(rewardIconDrawable, null, null, null);
                            rewardPointTextView.setCompoundDrawablePadding(DisplayUtils.dpToPx(contextRef.get(), 4));
                        }
                    } catch (Exception e) {
                    }

                    // The arrow is added last, so the row reads: name, reward number, shortcut
                    // text, arrow.
                    topLayout.addView(moreGetArrowImgView);
                }
            }

            // The pager is 82dp tall and is built whether or not the header is shown.
            viewPager = new ViewPager2(contextRef.get());
            FrameLayout.LayoutParams viewPagerLayoutParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(contextRef.get(), 82));
            viewPager.setLayoutParams(viewPagerLayoutParms);

            // Page clicks are wired to campaignClickListener through the adapter; this view is
            // also handed to the adapter.
            adapter = new RewardItemAdapter(contextRef.get(), campaignList, campaignClickListener, this);
            viewPager.setAdapter(adapter);
            // Keeping three pages on each side laid out lets the neighbouring pages stay drawn
            // while they are shifted into view by the transformer below.
            viewPager.setOffscreenPageLimit(3);
            int pageMarginPx = DisplayUtils.dpToPx(contextRef.get(), 10);
            // The shift step is 20dp plus 10dp of margin. At density 3 that is 60 + 30 = 90px.
            int pagerOffsetPx = DisplayUtils.dpToPx(contextRef.get(), 20) + pageMarginPx;

            viewPager.setPageTransformer(new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Each page is shifted against its position. At density 3 the page at position
                    // 1 moves 90px left and the page at -1 moves 90px right, so both neighbours
                    // peek beside the centred page at 0.
                    page.setTranslationX(-pagerOffsetPx * (position));
                }
            });

            // Adds a 20dp spacing decoration between pages, set apart from the 10dp margin in the
            // shift step.
            SpacingItemDecoration itemDecoration = new SpacingItemDecoration(DisplayUtils.dpToPx(contextRef.get(), 20));
            viewPager.addItemDecoration(itemDecoration);

            addView(viewPager);


            currentIndex = 0;
        }
    }

    /**
     * position is checked against campaignList only; the request's auth comes from
     * selectedCampaign. An out-of-range position or any other exception is logged and shown as the
     * generic error dialog.
     */
    private void joinCampaign(final int position) {
        try {
            if(campaignList == null || campaignList.get(position)== null) {
                AdLogger.log(contextRef.get(), "ApNativeReward", "JoinCampaign failed", 3);
            } else {
                AdLogger.log(contextRef.get(), "ApNativeReward", "JoinCampaign", 3);

                if (networkClient == null) {
                    networkClient = new ApNetworkController(contextRef.get());
                }

                // The loading dialog opened here stays up through the check request and, on
                // success, through the join request; each response path dismisses it.
                showLoadingDialog();

                JSONObject requestData = new JSONObject();
                requestData.put("auth", selectedCampaign.getAuth());
                requestData.put("network", NetworkUtil.getNetworkType(contextRef.get()));

                String host_url = "";

                if (AdPopcornSdk.isTestMode) {
                    host_url = "https://api-staging.adnetwork.example/ap/v1/sdk/media/checkcampaign";
                    // Request code 2 routes the response to callbackCheckCampaign.
                    networkClient.requestWithJson(2, host_url, requestData, this);
                } else {
                    host_url = "https://api.adnetwork.example/ap/v1/sdk/media/checkcampaign";
                    networkClient.requestWithJson(2, host_url, requestData, this);
                }
            }
        } catch(Exception e) {
            AdLogger.log(contextRef.get(), "ApNativeReward", "JoinCampaign failed : " + e.toString(), 3);
            showMessageDialog(textResource.errorTitle, textResource.errorMessage);
        }
    }

    /**
     * Step two of the join flow. A timeout, a missing or malformed field, or a null or empty body
     * each closes the loading dialog and shows an error. A false Result shows checkFailedMessage
     * for code 2000 and joinErrorMessage otherwise. A true Result reports the engagement action
     * and sends the join request.
     */
    private void callbackCheckCampaign(final NetResponse result) {
        if (result != null && result.isTimeout()) {
            dismissLoadingDialog();
            showMessageDialog(textResource.noticeTitle, textResource.errorMessage);
        } else if (result != null && result.getBody().length() > 0) {
            try {
                AdLogger.log(contextRef.get(), "ApNativeReward", "callbackCheckCampaign result = " + result.getBody(), 3);

                JSONObject json = new JSONObject(result.getBody());
                // getInt and getBoolean throw when the keys are absent, which sends the response
                // to the JSONException handler and its generic error dialog.
                int getResultCode = json.getInt("ResultCode");
                boolean getResult = json.getBoolean("Result");

                if (getResult) {
					// The join request uses the Auth returned by this check response, not the
					// campaign's own auth sent in the check.
					String auth = json.getString("Auth");

                    if(contextRef.get() != null) {
                        // Reports the engagement with the selected campaign's key, and only while
                        // the context is reachable.
                        AdPopcornSdk.getInstance(contextRef.get()).collectAdPopcornAction("media_offerwall_tab_content_engagement", selectedCampaign.getCampaignKey());
                    }

                    JSONObject requestData = new JSONObject();
                    requestData.put("auth", auth);
                    requestData.put("network", NetworkUtil.getNetworkType(contextRef.get()));
                    requestData.put("channel_code", 7); // 7번 SDK 임을 전송

                    String host_url = "";

                    if (AdPopcornSdk.isTestMode) {
                        host_url = "https://api-staging.adnetwork.example/ap/v1/sdk/media/joincampaign";
                        // Request code 1 routes the response to callbackJoinCampaign. The loading
                        // dialog is left open until that response arrives.
                        networkClient.requestWithJson(1, host_url, requestData, this);
                    } else {
                        host_url = "https://api.adnetwork.example/ap/v1/sdk/media/joincampaign";
                        networkClient.requestWithJson(1, host_url, requestData, this);
                    }
                } else {
                    dismissLoadingDialog();

                    if (getResultCode == 2000) {
                        showMessageDialog(textResource.errorTitle, textResource.checkFailedMessage);
                    } else {
                        showMessageDialog(textResource.noticeTitle, textResource.joinErrorMessage);
                    }
                }
            } catch(JSONException e) {
                dismissLoadingDialog();
                showMessageDialog(textResource.noticeTitle, textResource.errorMessage);
                e.printStackTrace();
            }
        } else {
            dismissLoadingDialog();
            showMessageDialog(textResource.errorTitle, textResource.noResponseMessage);
        }
    }

    /**
     * Join 캠페인 요청에 따른 응답
     */
    private void callbackJoinCampaign(NetResponse result) {
        if (result != null && result.isTimeout()) {
            dismissLoadingDialog();
            showMessageDialog(textResource.noticeTitle, textResource.errorMessage);
        } else if (result != null && result.getBody().length() > 0) {
            try {
                AdLogger.log(contextRef.get(), "ApNativeReward", "callbackJoinCampaign result = " + result.getBody(), 3);
                JSONObject json = new JSONObject(result.getBody());
                boolean getResult = json.getBoolean("Result");
                String getResultMsg = json.getString("ResultMsg").toString();
                int getResultCode = json.getInt("ResultCode");
                String getRedirectUrl = "";

                // RedirectURL is optional; when it is absent or JSON null, the empty string is
                // parsed into the intent's data.
                if (json.has("RedirectURL") && !json.isNull("RedirectURL")) {
                    getRedirectUrl = json.getString("RedirectURL");
                }

                if(getResult) {
                    AdLogger.log(contextRef.get(), "ApNativeReward", "callbackJoinCampaign success, redirectURL = " + getRedirectUrl, 3);
                    dismissLoadingDialog();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The new-task flag lets startActivity run even when the stored context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(getRedirectUrl));
                    contextRef.get().startActivity(intent);

                    adapter.setItems(campaignList);
                    // Only the item at currentIndex is redrawn. That index follows auto-rolling
                    // and load resets, not manual swipes.
                    adapter.notifyItemChanged(currentIndex);
                } else {
                    dismissLoadingDialog();

                    if (getResultCode == 999 || getResultCode == 1000) {
                        showMessageDialog(textResource.joinFailTitle, textResource.joinClosedMessage);
                    } else {
                        showMessageDialog(textResource.joinFailTitle, getResultMsg);
                    }
                }
            } catch(Exception e) {
                dismissLoadingDialog();
                showMessageDialog(textResource.noticeTitle, textResource.errorMessage);
                e.printStackTrace();
            }
        } else {
            dismissLoadingDialog();
            showMessageDialog(textResource.errorTitle, textResource.noResponseMessage);
        }
    }

    /**
     * Closes the loading dialog and any open message first, so a message never stacks on top of
     * another tracked dialog. The dialog cannot be cancelled by back or an outside touch, so only
     * its confirm button closes it. Exceptions, such as a lost context, are swallowed and no
     * message appears.
     */
    private void showMessageDialog(String szTitle, String szMsg) {
        dismissLoadingDialog();
        dismissMessageDialog();
        String close_btn_img_url = textResource.confirmButtonText;
        try {
            messageDialog = new AdDialogs.MessageDialog(contextRef.get(), AdDialogs.getDialogTheme(contextRef.get()), szTitle, szMsg, -1, close_btn_img_url, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissMessageDialog();
                }
            }, isLandscape(contextRef.get()), false);
            messageDialog.setCancelable(false);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.show();
        } catch ( Exception e ) {
        }
    }

    /**
     * By default opens the offerwall directly; with the custom flag set, only the listener reacts.
     * onShortcutClicked is called in both cases.
     */
    private void openOfferwallShortcut() {
        if(!useCustomShortCutEvent) {
            Adpopcorn.openCPMOfferwall(contextRef.get());
        }

        if(eventListener != null) {
            eventListener.onShortcutClicked();
        }
    }

    /**
     * Any failure, such as a null or non-Activity context, falls back to portrait (false).
     */
    private boolean isLandscape(Context con) {
        boolean isLandscape = false;
        try{
            Configuration config = ((Activity)con).getResources().getConfiguration();
            if (config != null) {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLandscape =  true;
                }else{
                    isLandscape = false;
                }
            }
        }catch(Exception e){isLandscape = false;}
        return isLandscape;
    }

    /**
     * The field is cleared only when the dialog is showing; a dialog that is no longer showing
     * stays referenced until the next showMessageDialog replaces it.
     */
    private void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Skipped while the activity is finishing. A failed cast or show is swallowed, which leaves
     * loadingDialog as it was, so dismissLoadingDialog has nothing new to close.
     */
    private void showLoadingDialog() {
        try {
            if (!(((Activity) contextRef.get())).isFinishing()) {
                loadingDialog = new AdDialogs.LoadingDialog(contextRef.get(), AdDialogs.getDialogTheme(contextRef.get()));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Needs the enable flag and a positive trigger time. It removes any pending tick before
     * posting, so repeated calls from loads and window attaches keep exactly one tick queued. With
     * the default 4, the first page change comes 4000 ms later.
     */
    private void startAutoRolling() {
        try {
            if (enableAutoRolling) {
                if (autoRollingTriggerTime > 0) {
                    AdLogger.log(contextRef.get(), "ApNativeReward", "Enable autoRolling : " + autoRollingTriggerTime, 3);

                    if (handler == null) {
                        // A main-looper handler runs the ticks on the UI thread, where pager
                        // changes must happen.
                        handler = new Handler(Looper.getMainLooper());
                    }

                    if (autoRollingRunnable == null) {
                        autoRollingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Zero or below stops the loop.
                                if (autoRollingTriggerTime <= 0) {
                                    return;
                                }
                                // The trigger time is read on every tick, so a value set through
                                // setAutoRollingTriggerTime sets the delay of the next reschedule;
                                // for example, 2 gives 2000 ms.
                                rollToNextPage(autoRollingTriggerTime * 1000);
                            }
                        };
                    }
                    handler.removeCallbacks(autoRollingRunnable);

                    handler.postDelayed(autoRollingRunnable, autoRollingTriggerTime * 1000);
                } else {
                    AdLogger.log(contextRef.get(), "ApNativeReward", "autoRolling time 0", 3);
                }
            } else {
                AdLogger.log(contextRef.get(), "ApNativeReward", "Disable autoRolling", 3);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Advances currentIndex and wraps it. With three campaigns the pages go 0, 1, 2, 0. The next
     * tick is posted only while the list has more than one campaign, so with zero or one item the
     * loop ends here. Exceptions are printed, and they also stop the loop.
     */
    private void rollToNextPage(int delayMillis) {
        try {
            currentIndex++;

            if (campaignList != null && campaignList.size() > 1) {
                if (currentIndex >= campaignList.size()) {
                    currentIndex = 0;
                }

                viewPager.setCurrentItem(currentIndex);
                handler.postDelayed(autoRollingRunnable, delayMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts rolling only if it ran before this attach; startAutoRolling still checks the
        // enable flag and restarts the full delay.
        if (handler != null && autoRollingRunnable != null) {
            startAutoRolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null && autoRollingRunnable != null) {
            // Removes the pending tick so pages do not change while the view is off screen.
            handler.removeCallbacks(autoRollingRunnable);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 네이티브 인피드에 표시되는 이미지 갯수를 지정합니다.
     * @param maxCampaignCount 네이티브 인피드에 표시될 이미지 갯수
     */
    public void setMaxCampaignCount(int maxCampaignCount) {
        // Non-positive values are ignored, so the limit cannot be reset to -1 once set. It applies
        // to the next load response.
        if(maxCampaignCount > 0) {
            this.maxCampaignCount = maxCampaignCount;
        }
    }

    /**
     * <b>NativeRewardEventListener</b> 리스너를 설정합니다.
     */
    public void setNativeRewardEventListener(ApNativeRewardEventListener nativeRewardEventListener) {
        this.eventListener = nativeRewardEventListener;
    }

    @Override
    public void onNetResponseListener(int request_code, NetResponse result) {
        try {
            switch (request_code) {
                case 34:
                    callbackLoadNativeAd(result);
                    break;
                case 1:
                    callbackJoinCampaign(result);
                    break;
                case 2:
                    callbackCheckCampaign(result);
                    break;
            }
        } catch (Exception e) {}
    }


    /**
     * 캠페인 간 자동롤링 기능 활성화 여부 설정(true / false). 기본값은 false 입니다.
     */
    public void setEnableAutoRolling(boolean flag) {
        // Read only inside startAutoRolling, which runs after a successful load or on re-attach. A
        // loop that is already running checks only the trigger time, so a change takes effect at
        // the next of those calls.
        this.enableAutoRolling = flag;
    }

    /**
     * 캠페인 간 자동롤링 기능 활성화 여부. 기본값은 false 입니다.
     */
    public boolean isEnableAutoRolling() {
        return enableAutoRolling;
    }

    /**
     * 캠페인 간 자동롤링 기능에서 다음페이지로 넘어가는 시간(초)를 정의합니다. 기본값은 4초 입니다.
     */
    public void setAutoRollingTriggerTime(int time) {
        // Zero or below stops rolling at the next tick. A positive value sets the delay from the
        // next reschedule onward.
        this.autoRollingTriggerTime = time;
    }

    /**
     * 캠페인 간 자동롤링 기능에서 다음페이지로 넘어가는 시간(초)를 반환합니다.
     */
    public int getAutoRollingTriggerTime() {
        return this.autoRollingTriggerTime;
    }

    /**
     * 네이티브 인피드에 표시할 '네이티브 애드'라는 문구의 텍스트를 지정합니다. 기본값은 '참여하고 적립받기' 입니다.
     */
    public void setNameText(String name) {
        // Read only when the header is first built; later loads do not rebuild the header.
        this.nameText = name;
    }

    /**
     * 네이티브 인피드에 표시할 '네이티브 애드'라는 문구의 텍스트를 반환합니다.
     */
    public String getNameText() {
        return nameText;
    }

    /**
     * 네이티브 인피드에 표시할 '네이티브 애드'라는 텍스트의 색상을 지정합니다. 기본값은 '#191919' 입니다.
     */
    public void setNameTextColor(int color) {
        this.nameTextColor = color;
    }

    /**
     * 네이티브 인피드에 표시할 '네이티브 애드'라는 텍스트의 색상을 반환합니다.
     */
    public int getNameTextColor() {
        return nameTextColor;
    }

    /**
     * 네이티브 인피드에 추가적으로 오퍼월 바로가기 기능 활성화 여부를 지정합니다. 기본값은 true 입니다.
     */
    public void setEnableOfferwallShortcut(boolean flag) {
        // Read only on the first build. When false, the header shows only the name, and the reward
        // number is never updated.
        this.enableOfferwallShortcut = flag;
    }

    /**
     * 네이티브 인피드에 추가적으로 오퍼월 바로가기 기능 활성화 여부. 기본값은 true 입니다.
     */
    public boolean isEnableOfferwallShortcut() {
        return enableOfferwallShortcut;
    }

    /**
     * 네이티브 인피드에 추가적으로 오퍼월 바로가기 솬성화 시, 표시될 더 받기 텍스트를 지정합니다. 기본값은 '더 받기' 입니다.
     */
    public void setOfferwallShortcutText(String text) {
        this.offerwallShortcutText = text;
    }

    /**
     * 네이티브 인피드에 추가적으로 오퍼월 바로가기 솬성화 시, 표시될 더 받기 텍스트를 반환합니다.
     */
    public String getOfferwallShortcutText() {
        return offerwallShortcutText;
    }

    /**
     * 네이티브 인피드에 추가적으로 오퍼월 바로가기 솬성화 시, 표시될 더 받기 텍스트의 색상을 지정합니다. 기본값은 '#292A2E' 입니다.
     */
    public void setOfferwallShortcutTextColor(int color) {
        this.offerwallShortcutTextColor = color;
    }

    /**
     * 네이티브 인피드에 추가적으로 오퍼월 바로가기 솬성화 시, 표시될 더 받기 텍스트의 색상을 반환합니다.
     */
    public int getOfferwallShortcutTextColor() {
        return offerwallShortcutTextColor;
    }

    /**
     * 오퍼월 바로가기에 표시될 포인트 텍스트의 색상을 지정합니다. 기본값은 '#292A2E' 입니다.
     */
    public void setOfferwallShortcutRewardTextColor(int color) {
        this.offerwallShortcutRewardTextColor = color;
    }

    /**
     * 오퍼월 바로가기에 표시될 포인트 텍스트의 색상을 반환합니다.
     */
    public int getOfferwallShortcutRewardTextColor() {
        return offerwallShortcutRewardTextColor;
    }

    /**
     * 네이티브 인피드에 표시될 제목 텍스트의 색상을 지정합니다. 기본값은 '#191919' 입니다.
     */
    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
    }

    /**
     * 네이티브 인피드에 표시될 제목 텍스트의 색상을 반환합니다.
     */
    public int getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * 네이티브 인피드에 표시될 제목 텍스트의 크기(dp)를 지정합니다. 기본값은 '16dp' 입니다.
     */
    public void setTitleTextSizeDp(int size) {
        this.titleTextSizeDp = size;
    }

    /**
     * 네이티브 인피드에 표시될 제목 텍스트의 크기(dp)를 반환합니다.
     */
    public int getTitleTextSizeDp() {
        return titleTextSizeDp;
    }

    /**
     * 네이티브 인피드에 표시될 설명 텍스트의 색상을 지정합니다. 기본값은 '#191919' 입니다.
     */
    public void setDescTextColor(int color) {
        this.descTextColor = color;
    }

    /**
     * 네이티브 인피드에 표시될 설명 텍스트의 색상을 반환합니다.
     */
    public int getDescTextColor() {
        return descTextColor;
    }

    /**
     * 네이티브 인피드에 표시될 설명 텍스트의 크기(dp)를 지정합니다. 기본값은 '14dp' 입니다.
     */
    public void setDescTextSizeDp(int size) {
        this.descTextSizeDp = size;
    }

    /**
     * 네이티브 인피드에 표시될 설명 텍스트의 크기(dp)를 반환합니다.
     */
    public int getDescTextSizeDp() {
        return descTextSizeDp;
    }

    /**
     * Cta button Line Type 시, 버튼의 라인 타입으로 정할 것인지 여부를 지정합니다. 기본값은 false 입니다.
     */
    public void setCtaBtnLineType(boolean flag) {
        this.ctaBtnLineType = flag;
    }

    /**
     * Cta button Line Type 시, 버튼의 라인 타입으로 정할 것인지 여부를 반환합니다.
     */
    public boolean isCtaBtnLineType() {
        return ctaBtnLineType;
    }

    /**
     * 오퍼월 바로가기의 포인트 옆에 표시할 아이콘 이미지 리소스 아이디 입니다.
     */
    public void setRewardIconResourceId(int id) {
        // Leaving the default -100 means no icon. The id is read only when the header is first
        // built.
        this.rewardIconResourceId = id;
    }

    /**
     * 오퍼월 바로가기의 포인트 옆에 표시할 아이콘 이미지 리소스 아이디를 반환합니다.
     */
    public int getRewardIconResourceId() {
        return rewardIconResourceId;
    }

    /**
     * 오퍼월 바로가기의 포인트 옆에 표시할 아이콘 이미지 리소스 사이즈(dp)입니다.
     */
    public void setRewardIconResourceSize(APSize rewardIconResourceSize) {
        // Converted from dp to pixels for the icon bounds, only when the header is first built.
        this.rewardIconResourceSize = rewardIconResourceSize;
    }

    /**
     * 오퍼월 바로가기의 포인트 옆에 표시할 아이콘 이미지 리소스 사이즈입니다.
     */
    public APSize getRewardIconResourceSize() {
        return this.rewardIconResourceSize;
    }

    /**
     * 네이티브인피드 CTA 버튼 텍스트 색상을 설정합니다.<br>
     * 기본값은 흰색인 '#ffffff' 입니다.
     */
    public void setCtaTextColor(int color) {
        this.ctaTextColor = color;
    }

    /**
     * 네이티브인피드 CTA 버튼 텍스트 색상을 반환합니다.<br>
     */
    public int getCtaTextColor() {
        return this.ctaTextColor;
    }

    /**
     * 네이티브인피드 CTA 버튼 배경색상을 설정합니다.<br>
     * 기본값은 파란색인 '#3d5cff' 입니다.
     */
    public void setCtaBtnColor(int color) {
        this.ctaBtnColor = color;
    }

    /**
     * 네이티브인피드 CTA 버튼 배경색상을 반환합니다.<br>
     */
    public int getCtaBtnColor() {
        return this.ctaBtnColor;
    }

    /**
     * Hidden Top Area
     * @param flag : Hidden Top 영역(광고 문구영역) 노출 여부 설정 (true: 안보임 / false: 보임 <기본값>)
     */
    public void setHiddenTopArea(boolean flag) {
        // Read only on the first build. Setting it later does not remove or add the header.
        this.hiddenTopArea = flag;
    }

    public boolean isHiddenTopArea() {
        return hiddenTopArea;
    }

    /**
     * Carousel Contents Background Color
     * @param color : 캐러셀 배경색상
     */
    public void setContentsBgColor(int color) {
        this.contentsBgColor = color;
    }

    public int getContentsBgColor() {
        return contentsBgColor;
    }

    /**
     * Carousel Contents Background Stroke Line Color
     * @param color : 캐러셀 외곽선 색상
     */
    public void setContentsLineColor(int color) {
        this.contentsLineColor = color;
    }

    public int getContentsLineColor() {
        return contentsLineColor;
    }

    /**
     * 오퍼월 바로가기를 클릭한 경우, false 이면 SDK에서 바로 오퍼월로 이동하고,
     * true 이면 이동하지 않으므로 ApNativeRewardEventListener 인터페이스의 onShortcutClicked() 메소드를 통해 개발자가 제어할 수 있습니다.
     * onShortcutClicked() 는 두 경우 모두 호출됩니다.
     */
    public void setUseCustomShortCutEvent(boolean flag) {
        // The flag is read on every shortcut tap, so it can be changed at any time.
        this.useCustomShortCutEvent = flag;
    }

    public boolean isUseCustomShortCutEvent() {
        return useCustomShortCutEvent;
    }
}
