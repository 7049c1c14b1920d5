/*
 * Base for sign-in screens: it logs in with a given or stored account and hands the outcome to
 * subclasses through onLoginFinished. With no saved account it opens InputNumberA, whose result
 * returns under RC_USER_PHONE_NUMBER and triggers a request with the entered number; other results
 * go to PermissionA.
 */
package com.drareza.quickcam.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.drareza.quickcam.R;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class LoginA extends PermissionA {
    public static final int ZERO = 0x0;

    /**
     * Request code for InputNumberA; a subclass that overrides onActivityResult must pass this
     * code up to reach the handling here.
     */
    private final int RC_USER_PHONE_NUMBER = 632;

    public LoginA() {
        super();
    }

    public abstract void onLoginFinished(final String phoneNumber, final boolean isLoginSuccess);

    public final void loginWithAccount(final String account, final boolean isNextActionNavigationAllow) {
        // Progress is shown before the asynchronous login; the listener receives the navigation
        // flag.
        Utils.showProgress(this);

        ApiManager api = ApiManager.getInstance();
        LoginResultListener listener = new LoginResultListener(this, isNextActionNavigationAllow, 0);

        api.login(this, account, listener);
    }

    public final void loginWithSavedAccount() {
        final String account = SharedPref.getInstance()
                .getString(this, "userLoginAccount", null);

        // A missing or empty "userLoginAccount" entry sends the user to enter a number, otherwise
        // that stored account logs in without the navigation flag.
        if (TextUtils.isEmpty(account))
            startActivityForResult(new Intent(this, InputNumberA.class), RC_USER_PHONE_NUMBER);
        else
            loginWithAccount(account, false);
    }

    public final void showLoginError(final String msg) {
        PopupDialog dialog = new PopupDialog(this);
        dialog.setTitleRes(R.string.err_login);
        dialog.setMessage(msg);
        // The OK button's listener gets this activity and 0.
        dialog.setPositiveButton(R.string.ok, new PermissionDialogClickListener(this, 0));
        dialog.show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == RC_USER_PHONE_NUMBER) {
            // Cancelling or returning no data ends the flow with a null number and false.
            if (resultCode != Activity.RESULT_OK || data == null) {
                onLoginFinished(null, false);
                return;
            }

            final String account = data.getStringExtra("data");
            Utils.showProgress(this);

            ApiManager api = ApiManager.getInstance();
            LoginResponseListener listener = new LoginResponseListener(this, account);

            JsonAsync jsonAsync = new JsonAsync();
            try {
                // UTF-8 is always supported on Java, so the raw-account fallback below is not
                // reached in practice.
                jsonAsync.put("user_id", URLEncoder.encode(account, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                jsonAsync.put("user_id", account);
            }
            jsonAsync.putInt(1, "site_key");
            jsonAsync.putInt(3, "pid");
            jsonAsync.putInt(0, "join_type");
            jsonAsync.put("lang", Utils.getLanguage2());
            // Sent with site_key 1, pid 3 and join_type 0 to the URL built with code 0, and the
            // response goes to LoginResponseListener with the entered account.
            jsonAsync.request(api.buildUrl(jsonAsync.getParams(), 0), listener);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
