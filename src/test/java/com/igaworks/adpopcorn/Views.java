package com.igaworks.adpopcorn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test support: waiting for the SDK's network answers and finding the views the SDK builds in code. */
final class Views {
    private Views() {
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Every view of the tree, depth first. */
    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    /** The first TextView whose text is the given text, or null. */
    static TextView withText(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
                return (TextView) view;
            }
        }
        return null;
    }
}
