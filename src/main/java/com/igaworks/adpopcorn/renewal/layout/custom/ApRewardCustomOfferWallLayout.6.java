package com.igaworks.adpopcorn.renewal.layout.custom;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.igaworks.adpopcorn.activity.widget.RoundImageView;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.cores.common.CampaignEventListener;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.renewal.layout.OfferItemLayoutBuilder;
import com.igaworks.adpopcorn.renewal.offerlist.OfferListAdapter;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardCustomOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener  {
    private String deviceId;
    private DialogStrings config;
    private AdRequestParams adapterHelper;
    private String authToken;
    private ApNetworkController apiClient;
    private OfferItemLayoutBuilder adView;
    private String listCode;
    private Campaign currentCampaign2;
    private String authKey;
    private int carouselIndex = 0;
    private boolean isDirty = false;
    private Dialog loadingDialog;
    private Campaign currentCampaign = new Campaign();
    private String callbackUrl;
    private int deviceType = 0;
    private int campaignType;
    private int offerType;
    private TextView subtitleText;
    private String joinWebtoonCampaignUrl;
    private boolean isBusy = false;
    private int currentTabType = 0;
    private String authToken2;
    private AdPopcornSdk eventTracker;
    private FrameLayout container;
    private String appKey2;
    private int screenWidth;
    private WebViewDialog campaignDialog;
    private int footerHeightDp;
    private int retryCount;
    private LinearLayout contentContainer;
    private int bottomMarginDp;
    private Runnable autoHideRunnable;
    private OfferListAdapter campaignAdapter;
    private LinearLayout bottomBar;
    private TextView titleView;
    private ArrayList<Campaign> campaignList2;
    private String joinCpmCampaignUrl;
    private Context appContext;
    private Context viewContext;
    private RoundImageView activityHelper;

    /**
     * Shows the message dialog for a result code. Codes 1000, 1001, 1002, 1004 and 1005 get a
     * single OK button. 1003 and 1012 open the offer dialog instead. 1013 asks for confirmation
     * with two buttons. Any other code only closes open dialogs. Every exception is printed and
     * swallowed.
     */
    private void showActionDialog(final int code) {
        try {
            // Both open dialogs are closed first because loadingDialog is reassigned below, and an
            // earlier dialog would otherwise lose its only reference.
            this.dismissDialog();
            this.dismissLoadingDialog();
            DialogStrings strings = this.config;
            String title = strings.noticeTitle;
            String message = "";
            if(code == 1000) {
                message = this.config.messageFor1000;
            } else if(code == 1001) {
                message = this.config.messageFor1001;
            } else if(code == 1002) {
                message = this.config.messageFor1002;
            } else if(code == 1004) {
                message = this.config.messageFor1004;
            } else if(code == 1003) {
                message = this.config.messageFor1003;
            } else if(code == 1005) {
                message = this.config.messageFor1005;
            } else if(code == 1012) {
                message = this.config.messageFor1012;
            } else if(code == 1013) {
                message = this.config.messageFor1013;
            }

            // The five single-button codes go to the else branch. Everything else is routed here.
            if(code != 1000 && code != 1001 && code != 1002 && code != 1004 && code != 1005) {
                if(code == 1003 || code == 1012) {
                    try {
                        // For 1003 and 1012 the message picked above is not used; the offer dialog
                        // replaces it.
                        this.showOfferDialog();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }

                // 1013 offers to run the campaign's action target. The install step runs only when
                // isUrlAllowed accepts that target.
                if(code == 1013) {
                    try {
                        String cancelText = this.config.cancelText;
                        String actionText = this.config.actionText;
                        (this.loadingDialog = new AdDialogs.MessageDialog(this.appContext, this.deviceType, title, message, -1, cancelText, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                            }
                        }, actionText, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if(isUrlAllowed(ApRewardCustomOfferWallLayout.this, getCampaignData(ApRewardCustomOfferWallLayout.this).getActionTarget())) {
                                        completeInstallCampaignFor(ApRewardCustomOfferWallLayout.this, getCampaignData(ApRewardCustomOfferWallLayout.this).getActionTarget());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Sits outside the try, so the dialog closes even when the URL
                                // check or the install call throws.
                                dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                            }
                        }, this.isLandscapeMode(this.appContext, false))).setCancelable(false);
                        this.loadingDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return;
                }
            } else {
                String buttonText = this.config.okText;

                try {
                    this.loadingDialog = new AdDialogs.MessageDialog(this.appContext, this.deviceType, title, message, -1, buttonText, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Only 1004 retries. With a network it shows progress and requests
                                // the offerwall again; without one it shows the network error
                                // alert. The other codes just refresh the list and close.
                                if(code == 1004) {
                                    if(NetworkUtil.isNetworkAvailable(getContext(ApRewardCustomOfferWallLayout.this))) {
                                        ApRewardCustomOfferWallLayout.this.showProgressDialog(getAppConfig(ApRewardCustomOfferWallLayout.this).loadingMessage, false);
                                        getApiClient(ApRewardCustomOfferWallLayout.this).requestOfferwall(getReloadState(ApRewardCustomOfferWallLayout.this), ApRewardCustomOfferWallLayout.this);
                                    } else {
                                        showAlertDialogFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorText, getAppConfig(ApRewardCustomOfferWallLayout.this).okText, false);
                                    }
                                }

                                if(getCampaignAdapter(ApRewardCustomOfferWallLayout.this) != null) {
                                    getCampaignAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();
                                }

                                dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                            } catch (Exception ignored) {
                            }

                        }
                    }, this.isLandscapeMode(this.appContext, false), false);
                    // Not cancelable, so the back key cannot close it and the button handler is
                    // the only way out.
                    this.loadingDialog.setCancelable(false);
                    this.loadingDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onOptionClick(View view) {
        this.showOptionDialog();
    }

    /**
     * Handles the reply to joining a news campaign. A null response, or one without an error but
     * with an empty body, counts as a network failure. A reply flagged as an error, bad JSON or
     * Result false all show the generic error dialog.
     */
    private void handleJoinNewsResult(NetResponse response) {
        this.dismissLoadingDialog();
        String title;
        String message;
        if (response == null || !response.hasError()) {
            // response is checked for null again here because a null response also passes the test
            // above.
            if (response == null || response.getResponse().length() <= 0) {
                title = this.config.noticeTitle;
                message = this.config.networkErrorText;
                this.showAlertDialog(title, message, false);
                return;
            }

            try {
                AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "callbackJoinNewsCampaign result = " + response.getResponse(), 3);
                JSONObject result = new JSONObject(response.getResponse());
                boolean success = result.getBoolean("Result");
                // The value is discarded, but getString throws when the field is missing, so a
                // reply without NewsParticipatedTid ends in the error dialog.
                result.getString("NewsParticipatedTid");
                // Auth is stored before Result is checked, so it is kept even on a failed join.
                this.authToken = result.getString("Auth");
                if (success) {
                    if (this.currentCampaign.isExternalBrowser()) {
                        // Marked completed before the browser opens; this path has no completion
                        // callback.
                        PreferenceStore.getInstance().markNewsCompleted(this.appContext, this.currentCampaign.getCampaignKey());
                        // The landing URL always gets "?" appended, so it must carry no query of
                        // its own. Example: landing L, token T, 10 seconds, threshold 50 gives
                        // L?auth=T&minViewSec=10&scrollTH=50&sign=<signature of T>&network=<type>.
                        this.openWebBrowser(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", this.currentCampaign.getLandingUrl(), this.authToken, this.currentCampaign.getMinViewSec(), this.currentCampaign.getScrollThreshold(), NetworkUtil.makeSignature(this.currentCampaign.getSignKey(), this.authToken), NetworkUtil.getNetworkType(this.appContext)));
                    } else {
                        this.campaignDialog = new WebViewDialog(this.appContext, this.deviceType, this.currentCampaign, this.config, new CampaignEventListener() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                // The isCompleted guard makes the completion report, the stored
                                // mark and the flag happen once, even if onComplete fires again.
                                if (!getCampaignData(ApRewardCustomOfferWallLayout.this).isCompleted()) {
                                    runCompleteNews(ApRewardCustomOfferWallLayout.this);
                                    PreferenceStore.getInstance().markNewsCompleted(getContext(ApRewardCustomOfferWallLayout.this), getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignKey());
                                    getCampaignData(ApRewardCustomOfferWallLayout.this).setCompleted(true);
                                }

                            }
                        });
                        this.campaignDialog.show();
                        // Refreshes the list on dismiss so the completed state shows up.
                        this.campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (getCampaignAdapter(ApRewardCustomOfferWallLayout.this) != null) {
                                    getCampaignAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();
                                }

                            }
                        });
                    }
                } else {
                    title = this.config.errorTitle;
                    message = this.config.errorMessage;
                    this.showAlertDialog(title, message, false);
                }
            } catch (JSONException ex) {
                title = this.config.errorTitle;
                message = this.config.errorMessage;
                this.showAlertDialog(title, message, false);
                ex.printStackTrace();
            } catch (Exception ex) {
                title = this.config.errorTitle;
                message = this.config.errorMessage;
                this.showAlertDialog(title, message, false);
                ex.printStackTrace();
            }

        } else {
            title = this.config.errorTitle;
            message = this.config.errorMessage;
            this.showAlertDialog(title, message, false);
        }
    }

    /**
     * These static methods forward to private instance members of the given layout.
     */
    public static void restartAutoHideFor(ApRewardCustomOfferWallLayout layout) {
        layout.restartAutoHide();
    }

    public static void onCloseClickFor(ApRewardCustomOfferWallLayout layout, View view) {
        layout.onCloseClick(view);
    }

    public static void completeInstallCampaignFor(ApRewardCustomOfferWallLayout layout, String value) {
        layout.completeInstallCampaign(value);
    }

    public static void setEmptyViewVisibleFor(ApRewardCustomOfferWallLayout layout, boolean visible) {
        layout.setEmptyViewVisible(visible);
    }

    /**
     * Shows a two-button confirm dialog. The message is confirmMessage when useConfirmMessage is
     * true, otherwise errorMessage. The left button only closes the dialog. The right one
     * refreshes offer state with true and then closes it.
     */
    private void showConfirmDialog(boolean useConfirmMessage) {
        try {
            this.dismissLoadingDialog();
            this.dismissDialog();
            String title = this.config.confirmTitle;
            String cancelText = this.config.okText;
            String confirmText = this.config.confirmButtonText;
            String message;
            if (useConfirmMessage) {
                message = this.config.confirmMessage;
            } else {
                message = this.config.errorMessage;
            }

            (this.loadingDialog = new AdDialogs.MessageDialog(this.appContext, this.deviceType, title, message, -1, cancelText, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                }
            }, confirmText, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshOfferState(ApRewardCustomOfferWallLayout.this, true);
                    dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                }
            }, this.isLandscapeMode(this.appContext, false))).setCancelable(false);
            // Neither the back key nor an outside touch closes it; only the buttons do.
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static int getCurrentTabType(ApRewardCustomOfferWallLayout layout) {
        return layout.currentTabType;
    }

    /**
     * Returns the index just assigned.
     */
    public static int setCarouselIndex(ApRewardCustomOfferWallLayout layout, int index) {
        return layout.carouselIndex = index;
    }

    public static RoundImageView getActivityHelper(ApRewardCustomOfferWallLayout layout) {
        return layout.activityHelper;
    }

    /**
     * The view's tag must be an Integer tab index. A null or other tag throws here.
     */
    private void handleTagClick(View view) {
        this.selectTab(((Integer)view.getTag()).intValue());
    }

    /**
     * Same flow as the news result, except that an error response is checked before the null test,
     * no participation id is required and completion is recorded as a webtoon.
     */
    private void handleJoinWebtoonResult(NetResponse response) {
        this.dismissLoadingDialog();
        String title;
        String message;
        if(response != null && response.hasError()) {
            title = this.config.errorTitle;
            message = this.config.errorMessage;
            this.showAlertDialog(title, message, false);
        } else if(response != null && response.getResponse().length() > 0) {
            try {
                AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "callbackJoinWebtoonCampaign result = " + response.getResponse(), 3);
                JSONObject result = new JSONObject(response.getResponse());
                boolean success = result.getBoolean("Result");
                // As with news, the token is stored whether or not Result is true.
                this.authToken = result.getString("Auth");
                if(success) {
                    if(this.currentCampaign.isExternalBrowser()) {
                        PreferenceStore.getInstance().markWebtoonCompleted(this.appContext, this.currentCampaign.getCampaignKey());
                        // Same URL layout as the news path, with the arguments passed as an
                        // explicit array.
                        this.openWebBrowser(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", new Object[]{this.currentCampaign.getLandingUrl(), this.authToken, Integer.valueOf(this.currentCampaign.getMinViewSec()), Integer.valueOf(this.currentCampaign.getScrollThreshold()), NetworkUtil.makeSignature(this.currentCampaign.getSignKey(), this.authToken), NetworkUtil.getNetworkType(this.appContext)}));
                    } else {
                        this.campaignDialog = new WebViewDialog(this.appContext, this.deviceType, this.currentCampaign, this.config, new CampaignEventListener() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                if(!getCampaignData(ApRewardCustomOfferWallLayout.this).isCompleted()) {
                                    runCompleteWebtoon(ApRewardCustomOfferWallLayout.this);
                                    PreferenceStore.getInstance().markWebtoonCompleted(getContext(ApRewardCustomOfferWallLayout.this), getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignKey());
                                    getCampaignData(ApRewardCustomOfferWallLayout.this).setCompleted(true);
                                }

                            }
                        });
                        this.campaignDialog.show();
                        this.campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(getCampaignAdapter(ApRewardCustomOfferWallLayout.this) != null) {
                                    getCampaignAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();
                                }

                            }
                        });
                    }
                } else {
                    title = this.config.errorTitle;
                    message = this.config.errorMessage;
                    this.showAlertDialog(title, message, false);
                }
            } catch (JSONException ex) {
                title = this.config.errorTitle;
                message = this.config.errorMessage;
                this.showAlertDialog(title, message, false);
                ex.printStackTrace();
            } catch (Exception ex) {
                title = this.config.errorTitle;
                message = this.config.errorMessage;
                this.showAlertDialog(title, message, false);
                ex.printStackTrace();
            }
        } else {
            title = this.config.noticeTitle;
            message = this.config.networkErrorText;
            this.showAlertDialog(title, message, false);
        }

    }

    public static void handleTagClickFor(ApRewardCustomOfferWallLayout layout, View view) {
        layout.handleTagClick(view);
    }

    public static void completeWebViewCampaignFor(ApRewardCustomOfferWallLayout layout, String url) {
        layout.completeWebViewCampaign(url);
    }
}
