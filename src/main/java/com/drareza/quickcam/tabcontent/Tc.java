/*
 * Base for tab panels. The constructor caches the signed-in user's info from the application. The
 * first layout pass that changes the bounds marks the tab initialised and calls initViews. After
 * that, reload and an OK result for request 79 both call loadData(true). Subclasses supply
 * initViews, onVisible and loadData, and before that first layout pass reload does nothing.
 */
package com.drareza.quickcam.tabcontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.info.UserInfo;

public abstract class Tc extends RelativeLayout
{
    public void setSubTabIndex(int index) { }

    /**
     * Permissions a tab asked for through MainA; tabs that ask override this.
     */
    public void onPermissionResult(int requestCode, boolean denied, String[] permissions) { }

    /**
     * Set once, just before initViews runs, and never cleared here.
     */
    protected boolean mIsInit;
    protected UserInfo mMyUserInfo;

    public Tc(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The application context must be a BaseApplication, or this cast throws.
        BaseApplication app = (BaseApplication)context.getApplicationContext();
        mMyUserInfo = app.getMyUserInfo();
    }

    abstract void initViews();
    public abstract void onVisible();

    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 79:
                if (resultCode == Activity.RESULT_OK)
                {
                    reload();
                }
                break;
        }
    }

    public final void reload()
    {
        if (mIsInit)
        {
            loadData(true);
        }
    }

    abstract void loadData(boolean clear);

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Views are set up once, on the first layout pass that changes the bounds
        if (!mIsInit && changed)
        {
            mIsInit = true;
            initViews();
        }
    }
}
