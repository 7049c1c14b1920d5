/*
 * Hosts the reward offer wall screen. onCreate reads the wall type, tab info and custom media
 * number from the launching intent, gets the shared SDK controller and builds one of two layouts:
 * the standard one for media number 0, the custom one for 4, and neither for any other value. The
 * other lifecycle callbacks pass orientation changes, pause, resume and destroy on to whichever
 * layout exists. onSaveInstanceState marks the state as a restart, so an instance recreated from
 * saved state skips all setup and finishes itself in onResume.
 */
package com.igaworks.adpopcorn.renewal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.renewal.layout.custom.ApRewardCustomOfferWallLayout;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;

public class ApRewardOfferWallActivity extends Activity{

    private Context context;

    /**
     * At most one of the two layouts is ever set, chosen by customMediaNo in onCreate; callbacks
     * check the standard layout first.
     */
    private ApRewardOfferWallLayout offerWallLayout;

    private ApRewardCustomOfferWallLayout customOfferWallLayout;

    // set when the activity is recreated from a saved state; such an instance closes itself in onResume
    private boolean isRestarted;

    private boolean isLandscape; // true : landscape mode, false : portrait mode

    /**
     * Taken from the intent extra, 0 when the extra is absent, and passed unchanged to the layout.
     */
    private int offerwallType;

    /**
     * Null when the intent carries no tab info; handed to the layout as is.
     */
    private APOfferwallTabInfo tabInfo;

    /**
     * Stays null in a restarted instance, because onCreate only fetches it during full setup.
     */
    private AdPopcornSdk controller;

    /**
     * 0 (also the default when the extra is missing) selects the standard layout and 4 the custom
     * one.
     */
    private int customMediaNo;

    /**
     * super runs first and performs the default back handling; the controller is then told the
     * wall closed, with a null argument, and the exit animation is suppressed with zero transition
     * resources.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            if (controller != null) {
                controller.notifyOfferWallClosed(null);
            }

            this.overridePendingTransition(0,0);
        }catch(Exception e){}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            if (offerWallLayout != null) {
                // A layout only exists after full setup, and that setup also assigns controller,
                // so the controller is set in both branches.
                isLandscape = controller.checkScreenOrientation(this);
                AdLogger.log(context, "ApRewardOfferWallActivity", "onConfigurationChanged landscapeMode : " + isLandscape, 3);
                // The new orientation is stored in the layout before the configuration is
                // forwarded, so the layout's own handling sees the updated mode.
                offerWallLayout.setApOfferWallOrientation(isLandscape);
                offerWallLayout.onCustomConfigurationChanged(newConfig);
            } else if (customOfferWallLayout != null) {
                isLandscape = controller.checkScreenOrientation(this);
                AdLogger.log(context, "ApRewardOfferWallActivity", "onConfigurationChanged landscapeMode : " + isLandscape, 3);
                customOfferWallLayout.setApOfferWallOrientation(isLandscape);
                customOfferWallLayout.onCustomConfigurationChanged(newConfig);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.isRestarted = false;

        this.context = this;

        Intent intent;

        try {
            // A non-null bundle means recreation; the flag written in onSaveInstanceState marks
            // this instance as restarted.
            if (savedInstanceState != null) {
                this.isRestarted = savedInstanceState.getBoolean("app_restart", false);
                AdLogger.log(context, "ApRewardOfferWallActivity", "savedInstanceState >> app_restart : " + this.isRestarted, 3);
            }

            if (!isRestarted) {
                intent = getIntent();
                this.offerwallType = intent.getIntExtra("offerwallType", 0);
                this.tabInfo = (APOfferwallTabInfo)intent.getSerializableExtra("offerwallTabInfo");
                this.customMediaNo = intent.getIntExtra("offerwallCustomMediaNo", 0);

                // The window is made transparent and hardware accelerated before any content is
                // set.
                this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

                controller = AdPopcornSdk.getInstance(context);
                // The controller is given this activity before it is asked for the screen
                // orientation.
                controller.setActivity(this);
                isLandscape = controller.checkScreenOrientation(this);

                // Each layout is fully configured before it becomes the content view, and it is
                // initialised only after it is attached.
                if (customMediaNo == 0)
                {
                    this.offerWallLayout = new ApRewardOfferWallLayout(context);
                    this.offerWallLayout.setApOfferWallOrientation(isLandscape);
                    this.offerWallLayout.setTabOfferwallInfo(tabInfo);
                    this.offerWallLayout.setOfferwallType(offerwallType);
                    this.offerWallLayout.setOfferwallActivity(this);
                    this.setContentView(offerWallLayout);

                    this.offerWallLayout.setCustomViewMode(false);
                    this.offerWallLayout.initOfferwallLayout(false, false);
                }
                else if (customMediaNo == 4)
                {
                    customOfferWallLayout = new ApRewardCustomOfferWallLayout(context);
                    customOfferWallLayout.setCustomMediaNo(customMediaNo);
                    customOfferWallLayout.setApOfferWallOrientation(isLandscape);
                    customOfferWallLayout.setTabOfferwallInfo(tabInfo);
                    customOfferWallLayout.setOfferwallType(offerwallType);
                    customOfferWallLayout.setOfferwallActivity(this);
                    this.setContentView(customOfferWallLayout);

                    customOfferWallLayout.setCustomViewMode(false);
                    customOfferWallLayout.initOfferwallLayout(false, false);
                }
            }

            // Read on every creation, restarted ones included, and defaults to false when the
            // preference is missing.
            boolean showWhenLocked = PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
            if (showWhenLocked) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }

        } catch(Exception e) {
            // A failure anywhere above is only logged; the activity stays open with whatever was
            // built before the exception.
            AdLogger.log(context, "ApRewardOfferWallActivity", "onCreate Exception", 3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // A restarted instance leaves the controller's showing flag alone; its controller is
            // null in any case.
            if (!isRestarted) {
                if (controller != null) {
                    controller.setOfferwallShowing(false);
                }
            }

            if (offerWallLayout != null) {
                offerWallLayout.destroy();
            }
            if (customOfferWallLayout != null) {
                customOfferWallLayout.destroy();
            }
        } catch (Exception e) {}
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The showing flag is cleared on each pause; onResume does not set it again.
            controller.setOfferwallShowing(false);
            if (offerWallLayout != null) {
                offerWallLayout.pause();
            }
            if (customOfferWallLayout != null) {
                customOfferWallLayout.pause();
            }
        } catch (Exception e) {}
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A restarted instance closes before touching any layout, because it never built one.
            if (isRestarted) {
                finish();
                return;
            }

            if (offerWallLayout != null) {
                offerWallLayout.resume(false);
            }
            else if (customOfferWallLayout != null) {
                customOfferWallLayout.resume(false);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // Always true, so any instance rebuilt from this bundle counts as restarted and
            // finishes in onResume.
            outState.putBoolean("app_restart", true);
        } catch (Exception e) {}
    }

}
