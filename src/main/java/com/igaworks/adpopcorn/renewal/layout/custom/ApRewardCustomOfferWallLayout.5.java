package com.igaworks.adpopcorn.renewal.layout.custom;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.drareza.quickcam.activity.ProfileClickAction;
import com.igaworks.adpopcorn.support.b_2;
import com.igaworks.adpopcorn.support.d_2;
import com.igaworks.adpopcorn.activity.dialog.i_2;
import com.igaworks.adpopcorn.cores.common.c_2;
import com.igaworks.adpopcorn.cores.common.h_2;
import com.igaworks.adpopcorn.cores.model.f_2;
import com.igaworks.adpopcorn.cores.model.g_2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardCustomOfferWallLayout extends FrameLayout implements
        com.igaworks.adpopcorn.a.g.a_2.d_2 {

    private String A;
    private String C;
    private int G;
    private int H;
    private String J;
    private String L;
    private String M;
    private String N;
    private i_2 S;
    private com.igaworks.adpopcorn.a.g.a_2 U;
    private boolean V;
    private boolean W;
    private int a;
    private int b1;
    private com.igaworks.adpopcorn.cores.common.g_2 d;
    private LinearLayout d0;
    private int d1;
    private com.igaworks.adpopcorn.a.c_2 e;
    private int e1;
    private FrameLayout f;
    private LinearLayout g;
    private TextView h;
    private TextView i;
    private com.igaworks.adpopcorn.renewal.a.b.a_2 j;
    private Dialog l0;
    private List<g_2> m;
    private ArrayList<g_2> n;
    private ArrayList<g_2> o;
    private ArrayList<g_2> p;
    private g_2 q;
    private d_2 w;
    private String x;
    private String y;
    private String z;
    private int s = 0;
    private boolean I = false;
    private boolean O = false;
    private g_2 P = new g_2();
    private int b0 = 0;
    private int c0 = 1;
    private int n0 = 0;
    private int v0 = 1;
    private int N0 = 0;
    private Context b;
    private Context c;

    /**
     * Handles the response to an earlier request and branches on H and G. It reaches x() only in
     * these cases: success with H 6 and G 50 or 125 when statusCode is not 4; failure with H 6 and
     * G 0, 50 or 125; or failure with H 7 or 23 and G 0. Every other combination returns, and any
     * exception ends in h().
     */
    private void b(int statusCode, f_2 result) {
        try {
            // A null result is treated the same as a failed one.
            if (result != null && result.c()) {
                if (H == 6) {
                    h();

                    if (G == 0) {
                        d(1002);
                        return;
                    } else if (G == 50 || G == 125) {
                        // With H 6 and G 50 or 125, statusCode 4 sends request code 1 to y again
                        // instead of continuing to x(). It passes the current auth, network and
                        // channel_code v0, and this class receives the answer.
                        if (statusCode == 4) {
                            w.b("media_offerwall_tab_content_engagement", J);
                            try {
                                JSONObject requestProperties = new JSONObject();

                                requestProperties.put("auth", L);
                                requestProperties.put("network", c_2.b(b));
                                requestProperties.put("channel_code", v0);

                                U.a(1, y, requestProperties, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (H == 7 || H == 23) {
                    if (G == 0) {
                        h();
                        d(1002);
                        return;
                    } else if (G == 50) {
                        if (H == 23) {
                            h();
                            d(1013);
                        } else {
                            c(P.z());
                        }
                        return;
                    } else if (G == 125) {
                        I = true;
                        w.b("media_offerwall_tab_content_engagement", J);
                        try {
                            JSONObject requestProperties = new JSONObject();

                            requestProperties.put("auth", L);
                            requestProperties.put("network", c_2.b(b));
                            requestProperties.put("channel_code", v0);

                            // Only JSONException is caught here, while the matching blocks catch
                            // every Exception. Anything else thrown by the send goes to the outer
                            // catch and ends in h().
                            U.a(1, y, requestProperties, this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // On failure, statusCode 4 resends request code 1 whatever H and G are. h() is not
                // called on this path.
                if (statusCode == 4) {
                    w.b("media_offerwall_tab_content_engagement", J);
                    try {
                        JSONObject requestProperties = new JSONObject();

                        requestProperties.put("auth", L);
                        requestProperties.put("network", c_2.b(b));
                        requestProperties.put("channel_code", v0);

                        U.a(1, y, requestProperties, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                h();

                if (H == 6) {
                    if (G != 0 && G != 50 && G != 125) {
                        return;
                    }
                } else if (H == 7 || H == 23) {
                    // G 50 and 125 report through d(1003) instead of reaching x().
                    if (G == 50 || G == 125) {
                        d(1003);
                        return;
                    } else if (G != 0) {
                        return;
                    }
                } else {
                    return;
                }
            }
            x();

        } catch (Exception e) {
            h();
        }

    }

    private void b(View view) {
        i();
    }

    /**
     * Callback for joining a CPM campaign. A flagged result, a Result of false and unparsable JSON
     * all show the same d.p / d.e alert. An empty body shows d.Y / d.g instead.
     */
    private void b(f_2 result) {

        h();

        if (result != null && result.d()) {
            a(d.p, d.e, false);
        } else if (result != null && result.a().length() > 0) {
            try {

                h_2.a(b, "ApRewardCustomOfferWallLayout",
                        "callbackJoinCPMCampaign result = " + result.a(), 3);

                JSONObject jobj = new JSONObject(result.a());
                // Result and CPMParticipatedTid are required. A missing key throws JSONException,
                // which falls to the alert below.
                boolean bResult = jobj.getBoolean("Result");
                String cpmTid = jobj.getString("CPMParticipatedTid");

                if (bResult) {

                    String strUrl = null;
                    if (P.k() == 16) {

                        JSONObject customValue = new JSONObject();
                        customValue.put("tid", cpmTid);

                        String strEncResult = customValue.toString();
                        // If encoding fails, the raw JSON text of {"tid": ...} is appended
                        // unencoded.
                        try {
                            strEncResult = URLEncoder.encode(customValue.toString(), "utf-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        strUrl = P.e() + "&custom="
                                + strEncResult;
                    } else if (P.k() == 40) {

                        // The P.R() flag makes b(Auth) run only once per campaign, even if this
                        // callback repeats.
                        if (P.R() == false) {
                            b(jobj.getString("Auth"));
                            P.b(true);
                        } else {
                            h_2.a(b, "ApRewardCustomOfferWallLayout",
                                    "callbackJoinCPMCampaign already completed", 3);
                        }
                        strUrl = P.e();
                    } else
                        strUrl = P.e();

                    f(strUrl);
                    // One try wraps the whole loop, so an exception on one address skips the rest.
                    // The request code 14 responses are ignored.
                    try {
                        for (String str : P.n()) {
                            U.a(14, str, "", new com.igaworks.adpopcorn.a.g.a_2.d_2() {
                                @Override
                                public void onNetResponseListener(int reqCode,
                                                                  f_2 response) {

                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                } else {
                    a(d.p, d.e, false);
                }

            } catch (JSONException e) {
                a(d.p, d.e, false);
                e.printStackTrace();
            }
        } else {
            a(d.Y,
                    d.g, false);
        }
    }

    public static void b(ApRewardCustomOfferWallLayout layout) {
        layout.d();
    }

    public static void b(ApRewardCustomOfferWallLayout layout, View view) {
        layout.f(view);
    }

    public static void b(ApRewardCustomOfferWallLayout layout, String title, String message, boolean bFinishCurrentActivity) {
        layout.a(title, message, bFinishCurrentActivity);
    }

    /**
     * Shows a non-cancelable one-button alert. Tapping it dismisses the alert, and when
     * bFinishCurrentActivity is true it also calls m(). Failures while building or showing the
     * alert are swallowed.
     */
    private void b(String title, String message, final boolean bFinishCurrentActivity) {
        try {
            h();
            // Any earlier l0 that is still showing is dismissed first, so that only one l0 dialog
            // is open at a time.
            d();

            l0 = new com.igaworks.adpopcorn.renewal.b.d_2.a_2(b, n0,
                    d.I, title,
                    1,
                    message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApRewardCustomOfferWallLayout.b(ApRewardCustomOfferWallLayout.this);
                    if (bFinishCurrentActivity) {
                        ApRewardCustomOfferWallLayout.m(ApRewardCustomOfferWallLayout.this);
                    }
                }
            }, isLandscapeMode(b, false), false);
            l0.setCancelable(false);
            l0.show();

        } catch (Exception e) {
        }
    }

    /**
     * 캠페인 정보를 요청한다.
     */
    private void b(boolean showProgress) {
        try {
            if (showProgress) {
                showProgressDialog(d.s, false);
            }


            // U is created on first use and reused by every later request from this layout.
            if (U == null) {
                U = new com.igaworks.adpopcorn.a.g.a_2(b);
            }

            JSONObject requestProperties = new JSONObject();
            requestProperties.put("auth", L);
            requestProperties.put("network", c_2.b(b));

            // Request code 11 goes to A, and the answer comes back through this class as listener.
            U.a(11, A, requestProperties, this);

        } catch (Exception e) {
            h();
        }
    }

    /**
     * Returns the assigned value so the call can be used inside an expression.
     */
    public static boolean b(ApRewardCustomOfferWallLayout layout, boolean value) {
        layout.W = value;
        return value;
    }

    public static int b0(ApRewardCustomOfferWallLayout layout) {
        return layout.N0;
    }

    private com.igaworks.adpopcorn.activity.layout.b_2 c(int layoutMode) {
        com.igaworks.adpopcorn.activity.layout.b_2 layoutView = new com.igaworks.adpopcorn.activity.layout.b_2(c, layoutMode);
        // Child views are looked up by the fixed ids 0 and 1. d0 starts hidden, and c(boolean)
        // depends on this assignment.
        d0 = (LinearLayout) layoutView.findViewById(0);
        TextView textView = (TextView) layoutView.findViewById(1);
        d0.setVisibility(GONE);
        textView.setText(d.V);
        return layoutView;
    }

    public static ArrayList c(ApRewardCustomOfferWallLayout layout) {
        return layout.o;
    }

    /**
     * 바텀바의 링크로 이동시킨다.
     */
    private void c() {
        try {
            String strBottomBarLink = com.igaworks.adpopcorn.style.a_2.b().d("BOTTOM_BAR_LINK_URL");
            // Only an exact match with this one URL shows the confirm dialog. Every other value,
            // including null, goes straight to f().
            if (strBottomBarLink != null && strBottomBarLink.contentEquals("https://www.adpopcorn.com")) {
                d();

                l0 = new com.igaworks.adpopcorn.renewal.b.d_2.a_2(b, n0,
                        d.Y, d.U0, -1,
                        d.c0, new a_2(this, 1),
                        d.b0, new ProfileClickAction(this, strBottomBarLink, 3),
                        isLandscapeMode(b, false));
                l0.setCancelable(true);
                l0.show();
            } else {
                f(strBottomBarLink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void c(View view) {
        i();
    }

    // Campaign Join 하여 리다이렉트 URL을 받아오는 콜백 부분
    private void c(f_2 result) {

        if (result != null && result.d()) {
            h();
            a(d.p,
                    d.e, false);
        } else if (result != null && result.a().length() > 0) {
            try {

                h_2.a(b, "ApRewardCustomOfferWallLayout", "callbackJoinCampaign result = " + result.a(), 3);

                JSONObject jobj = new JSONObject(result.a());
                boolean bResult = jobj.getBoolean("Result");
                String resultMsg = jobj.getString("ResultMsg");
                int resultCode = jobj.getInt("ResultCode");

                if (jobj.has("RedirectURL") && !jobj.isNull("RedirectURL"))
                    M = jobj.getString("RedirectURL");
                else
                    M = "";

                if (jobj.has("HideBrowser") && !jobj.isNull("HideBrowser"))
                    O = jobj.getBoolean("HideBrowser");
                else
                    O = false;

                // When ParticipatedTid is absent, N keeps its value from an earlier join.
                if (jobj.has("ParticipatedTid") && !jobj.isNull("ParticipatedTid"))
                    N = "" + jobj.getLong("ParticipatedTid");

                if (bResult) {
                    h_2.a(b, "ApRewardCustomOfferWallLayout", "callbackJoinCampaign success, useHiddenBrowser = " + O + ", redirectURL = " + M, 3);
                    // The new Auth replaces L, so every later request, including the completion
                    // sign, uses it.
                    L = jobj.getString("Auth");

                    // This path completes the install and returns without calling h().
                    if (I) {
                        c(P.z());
                        I = false;
                    } else {

                        if (H == 10) {
                            h();
                            e(M);
                            return;
                        } else if (H == 16 || H == 26 || H == 27) {
                            // H 16, 26 and 27 only reload the campaign info with no progress
                            // dialog, so M is not opened.
                            b(false);
                            return;
                        } else if (H == 51) {
                            h();

                            // The redirect URL is stored on P before the dialog is built from P.
                            P.w(M);

                            S = new i_2(b, n0,
                                    P, d,
                                    new com.igaworks.adpopcorn.cores.common.b_2() {
                                        @Override
                                        public void a() {
                                            super.a();

                                            ApRewardCustomOfferWallLayout layout = ApRewardCustomOfferWallLayout.this;
                                            ApRewardCustomOfferWallLayout.e(layout, ApRewardCustomOfferWallLayout.C(layout));
                                            b_2.a().c(ApRewardCustomOfferWallLayout.a(ApRewardCustomOfferWallLayout.this),
                                                    ApRewardCustomOfferWallLayout.j(ApRewardCustomOfferWallLayout.this).c());

                                            ApRewardCustomOfferWallLayout.a(ApRewardCustomOfferWallLayout.this, false, false);

                                            if (ApRewardCustomOfferWallLayout.o(ApRewardCustomOfferWallLayout.this) != null) {
                                                ApRewardCustomOfferWallLayout.o(ApRewardCustomOfferWallLayout.this).c(false);
                                            }
                                        }
                                    });
                            S.show();
                            // Refreshes the list when the dialog closes, whether it was confirmed
                            // or cancelled.
                            S.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    if (ApRewardCustomOfferWallLayout.s(ApRewardCustomOfferWallLayout.this) != null)
                                        ApRewardCustomOfferWallLayout.s(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();

                                }
                            });
                            return;
                        } else {
                            h();
                        }

                        // P.A() 48 marks P done through P.b(true) and fires the request code 14
                        // calls, with the same loop rules as the CPM path.
                        if (P.A() == 48) {
                            P.b(true);
                            try {
                                for (String str : P.n()) {
                                    U.a(14, str, "", new com.igaworks.adpopcorn.a.g.a_2.d_2() {
                                        @Override
                                        public void onNetResponseListener(int reqCode,
                                                                          f_2 response) {

                                        }
                                    });
                                }
                            } catch (Exception e) {
                            }
                        }

                        // When P.X() is true, P.C() replaces the server redirect URL.
                        if (P.X())
                            M = P.C();
                        // The order matters. PASS_PARTICIPATE_EVENT hands the URL to w and skips
                        // both the hidden browser and the external intent. Only after that does
                        // HideBrowser choose g() over ACTION_VIEW.
                        if (com.igaworks.adpopcorn.style.a_2.b().b("PASS_PARTICIPATE_EVENT")) {
                            w.a(M, J, N, null);
                        }
                        else if (O) {
                            g(M);
                        }
                        else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(M));
                            // If no activity can open M, a blocking alert is shown with
                            // bFinishCurrentActivity true.
                            try {
                                b.startActivity(intent);
                            } catch (Exception e) {
                                a(
                                        d.q, d.w,
                                        true);
                                e.printStackTrace();
                            }
                        }

                    }

                } else {
                    // Result가 false이면 알림을 띄운다.
                    h();
                    // Codes 999 and 1000 show the fixed d.l0 text instead of the server's
                    // ResultMsg.
                    if (resultCode == 999 || resultCode == 1000) {
                        a(d.q,
                                d.l0, true);
                    } else {
                        a(d.q,
                                resultMsg, true);
                    }
                }

            } catch (JSONException e) {
                h();
                a(d.p, d.e, false);
                e.printStackTrace();
            }
        } else {
            h();
            a(d.Y,
                    d.g, false);
        }
    }

    public static void c(ApRewardCustomOfferWallLayout layout, int value) {
        layout.b(value);
    }

    public static void c(ApRewardCustomOfferWallLayout layout, View view) {
        layout.b(view);
    }

    /**
     * 캠페인에 참여한 후 캠페인을 완료시키는 함수.
     *
     */
    private void c(String packageName) {

        // L and J are read once at entry, so the sign uses the same auth that is sent.
        String auth = L;
        String strTmp = J;
        String installer = null;

        // If the installer lookup throws, installer stays null.
        try {
            installer = b.getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception e) {

        }

        try {
            h_2.a(b, "ApRewardCustomOfferWallLayout", "completeInstallCampaign installer = " + installer, 3);
            JSONObject requestProperties = new JSONObject();
            requestProperties.put("auth", L);
            requestProperties.put("network", c_2.b(b));
            requestProperties.put("sign", c_2.a(strTmp,
                    auth));
            // With org.json, putting a null value leaves the installer key out of the request.
            requestProperties.put("installer", installer);
            // Request code 5 goes to z, and its answer returns to this class.
            U.a(5, z,
                    requestProperties, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * d0 레이아웃의 Visibility를 조절한다.
     *
     * @param bHide 가릴것이면 true, 나타낼것이면 false
     */
    private void c(boolean bHide) {
        // d0 must already have been set by c(int), or this throws NullPointerException.
        if(bHide) {
            d0.setVisibility(GONE);
        } else {
            d0.setVisibility(VISIBLE);
        }
    }

    public static boolean c(ApRewardCustomOfferWallLayout layout, String value) {
        return layout.e(value);
    }

    public static boolean c(ApRewardCustomOfferWallLayout layout, boolean value) {
        layout.V = value;
        return value;
    }

    public static void c0(ApRewardCustomOfferWallLayout layout) {
        layout.c();
    }

    public static int d(ApRewardCustomOfferWallLayout layout, int value) {
        layout.c0 = value;
        return value;
    }

    private void d() {
        // A dialog that exists but is not showing is left in l0 and is not cleared.
        if (l0 != null && l0.isShowing()) {
            l0.dismiss();
            l0 = null;
        }
    }
}
