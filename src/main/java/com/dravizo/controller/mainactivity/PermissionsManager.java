package com.dravizo.controller.mainactivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.utils.tuple.Tuple2;

/**
 * Runs actions that need an Android runtime permission, asking the user for it when needed.
 * Permission codes: 2 external storage, 4 calendar.
 */
public class PermissionsManager {

	private final MainActivity mainActivity;
	/** the (granted, refused) actions waiting for the answer to a request, by permission code */
	private final SparseArray<Tuple2<Runnable, Runnable>> pendingActions = new SparseArray<Tuple2<Runnable, Runnable>>();

	PermissionsManager(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void runActionWithPermission(int permissionCode, boolean showRationale, @NonNull Runnable onGranted) {
		this.runActionWithPermission(permissionCode, showRationale, onGranted, null);
	}

	/**
	 * Runs onGranted when the permissions of the code are granted, else asks for them (after a
	 * rationale dialog when showRationale and Android advises one) and runs onGranted or onRefused
	 * with the answer.
	 */
	public void runActionWithPermission(final int permissionCode, boolean showRationale, @NonNull Runnable onGranted, @Nullable Runnable onRefused) {
		final String[] permissions = permissionCode == 2
				? new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }
				: new String[] { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR };
		boolean granted = true;
		boolean rationale = false;
		for (String permission : permissions) {
			granted &= this.mainActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			rationale |= this.mainActivity.shouldShowRequestPermissionRationale(permission);
		}
		if (granted) {
			onGranted.run();
			return;
		}
		this.pendingActions.put(permissionCode, new Tuple2<Runnable, Runnable>(onGranted, onRefused));
		Runnable request = new Runnable() {

			@Override
			public void run() {
				PermissionsManager.this.mainActivity.requestPermissions(permissions, permissionCode);
			}
		};
		if (showRationale && rationale) {
			AndroidUtils.showOLLDialog(new AndroidUtils.OLLDialogParams(this.mainActivity)
					.setMessage(permissionCode == 2 ? R.string.permission_rationale_storage : R.string.permission_rationale_calendar).setYesActionRunnable(request));
		}
		else {
			request.run();
		}
	}

	void onRequestPermissionsResult(int permissionCode, int[] grantResults) {
		Tuple2<Runnable, Runnable> actions = this.pendingActions.get(permissionCode);
		this.pendingActions.remove(permissionCode);
		if (actions == null) {
			return;
		}
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		Runnable action = granted ? actions.get1() : actions.get2();
		if (action != null) {
			action.run();
		}
	}
}
