package com.drareza.quickcam.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that ask for runtime permissions. The answer comes back through
 * onPermissionResult(requestCode, denied, permissions): denied is false when every permission is
 * held, otherwise true with the permissions that were refused.
 */
public class PermissionA extends BaseA
{
	public static String getStoragePermission()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
				Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
	}

	public static String getImageReadPermission()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
				Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	/**
	 * Asks only for the permissions not yet held; when all are held the result comes at once.
	 */
	public void requestAppPermissions(int requestCode, String[] permissions)
	{
		List<String> missing = new ArrayList<>();
		for (String permission : permissions)
		{
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
			{
				missing.add(permission);
			}
		}

		if (missing.isEmpty())
		{
			onPermissionResult(requestCode, false, permissions);
		}
		else
		{
			ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		List<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++)
		{
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED)
			{
				denied.add(permissions[i]);
			}
		}

		onPermissionResult(requestCode, !denied.isEmpty(), denied.isEmpty() ? permissions : denied.toArray(new String[0]));
	}

	public void onPermissionResult(int requestCode, boolean denied, String[] permissions)
	{
	}

	/**
	 * ACTION.FINISH broadcasts carry a reason; screens that act on it override handleLogoutIntent.
	 */
	@Override
	public void onFinishAction(Intent intent)
	{
		handleLogoutIntent(intent);
	}

	protected void handleLogoutIntent(Intent intent)
	{
		finish();
	}

	public void refreshCurrentTab()
	{
	}

	public void updatePointText()
	{
	}
}
