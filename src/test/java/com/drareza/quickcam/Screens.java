package com.drareza.quickcam;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a user sees and taps: views found by their text, started screens, the open dialog.
 */
public final class Screens
{
	public static View findByText(View root, String text)
	{
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown())
		{
			return root;
		}
		if (root instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View found = findByText(group.getChildAt(i), text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	public static void tap(Activity activity, int stringId)
	{
		View view = findByText(activity.getWindow().getDecorView(), activity.getString(stringId));
		assertNotNull(activity.getString(stringId), view);
		view.performClick();
	}

	/**
	 * Waits for the activity to start its next screen and returns the intent it started.
	 */
	public static void tap(View root, String text)
	{
		View view = findByText(root, text);
		assertNotNull(text, view);
		view.performClick();
	}

	/**
	 * Like Backend.waitUntil, but lets frames pass too, so that lists and pagers lay out their rows.
	 */
	public static void waitLaidOut(java.util.function.BooleanSupplier condition)
	{
		Backend.waitUntil(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	public static Intent nextStart(Activity activity)
	{
		ShadowActivity shadow = shadowOf(activity);
		Backend.waitUntil(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	public static String dialogMessage()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
	}

	public static Intent result(Activity activity)
	{
		return shadowOf(activity).getResultIntent();
	}
}
