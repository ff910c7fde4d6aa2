// Stand-in for the Play-services availability check (GooglePlayServicesUtil).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	/** The map stand-in lives in the app itself, so services are always available (0). */
	public static int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}

	/** True for the codes the user can fix: services missing (1), update required (2), disabled (3). */
	public static boolean isUserRecoverableError(int status) {
		return status == 1 || status == 2 || status == 3;
	}

	/** The dialog that would lead the user to fix the status; isGooglePlayServicesAvailable() never reports one. */
	public static Dialog getErrorDialog(int status, Activity activity) {
		// An empty dialog for every status, with no message or button, unlike the real one.
		return new AlertDialog.Builder(activity).create();
	}
}
