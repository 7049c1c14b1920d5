package com.igaworks.adpopcorn.cores.common;

import android.view.View;

import android.graphics.Rect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.StyleManager;

/** Text helpers of the SDK. */
public class TextStyler {
    /**
     * Sets a text view's text, size (dp), colour and typeface (null: the offerwall font set under
     * OFFERWALL_TEXTVIEW_FONT, if any), at most maxLines lines (0: no limit), cut with ellipsize.
     */
    public static void applyStyle(TextView view, String text, int sizeDp, int color, Typeface typeface, int typefaceStyle,
                                  int maxLines, TextUtils.TruncateAt ellipsize, boolean bold) {
        if (view == null) {
            return;
        }
        // Callers build bold rewards with HTML tags (such as "<b>260P"): tagged text is shown as HTML.
        view.setText(text != null && text.contains("<") ? Html.fromHtml(text) : text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setTextColor(color);
        Typeface face = typeface != null ? typeface : StyleManager.getInstance().getTypeface("OFFERWALL_TEXTVIEW_FONT");
        view.setTypeface(face, bold ? Typeface.BOLD : typefaceStyle);
        if (maxLines > 0) {
            view.setMaxLines(maxLines);
        }
        view.setEllipsize(ellipsize);
    }

    /** The colour with the given opacity (percent), as "#AARRGGBB". */
    public static String toAlphaColorString(int color, int alphaPercent) {
        return String.format("#%02X%06X", Math.round(alphaPercent * 255 / 100f), color & 0xFFFFFF);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /** The app's targetSdkVersion. */
    public static int getBuildTargetVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** The campaign badge label of a participation type: install (1, 2, 23), run the app (6, 7), else join. */
    public static String getBadgeText(DialogStrings strings, int partiType) {
        if (partiType == 1 || partiType == 2 || partiType == 23) {
            return strings.installBadgeText;
        }
        return partiType == 6 || partiType == 7 ? strings.executeBadgeText : strings.participateText;
    }

    public static int getBadgeTextColor(int partiType) {
        return Color.WHITE;
    }

    /** Blue for install, green for run-the-app, orange for every other participation type. */
    public static int getBadgeBackgroundColor(int partiType) {
        if (partiType == 1 || partiType == 2 || partiType == 23) {
            return Color.parseColor("#1E88E5");
        }
        return partiType == 6 || partiType == 7 ? Color.parseColor("#2E7D32") : Color.parseColor("#EF6C00");
    }

    /**
     * Whether a campaign of the given participation type belongs on a tab of the given tab type.
     * Tab type 0 lists every campaign; tab type 10 ("Quick") lists the CPM, news and webtoon types
     * (43, 46, 48, 53) that the offerwall handles as quick campaigns. No other tab type has its
     * campaign types named in the code, so those campaigns fall to the leftover tab (type 8).
     */
    public static boolean matchesTabType(int tabType, int partiType) {
        if (tabType == 0) {
            return true;
        }
        if (tabType == 10) {
            return partiType == 43 || partiType == 46 || partiType == 48 || partiType == 53;
        }
        return false;
    }

    /**
     * OtherOfferWallLayout's tab match: that layout lays tab type 11 out as it does 10 (list
     * sub-type 2), so a type 11 tab lists what a type 10 tab lists.
     */
    public static boolean isTypeMatched(int tabType, int partiType) {
        return matchesTabType(tabType == 11 ? 10 : tabType, partiType);
    }

    /** True while the view is shown and part of it lies inside the screen. */
    public static boolean isVisibleOnScreen(View view) {
        return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
    }
}
