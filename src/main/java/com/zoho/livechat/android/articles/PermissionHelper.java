/*
 * Keeps permission names in a private "siq_permission" preferences file and reports whether a name
 * has been saved. It also builds and shows a dialog whose positive button opens this app's system
 * settings page.
 */
package com.zoho.livechat.android.articles;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.StringRes;

public class PermissionHelper {

    /**
     * Opened when the class loads, so the SDK instance must already have a context by first use.
     */
    private static SharedPreferences permissionPrefs = LiveChatSdk.getInstance().getContext().getSharedPreferences("siq_permission", Context.MODE_PRIVATE);

    public static void savePermission(String permission) {
        try {
            SharedPreferences.Editor editor = permissionPrefs.edit();
            // The name serves as both key and value; only the key's presence is ever checked.
            editor.putString(permission, permission);
            editor.apply();
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
    }

    public static boolean hasSavedPermission(String permission) {
        try {
            return permissionPrefs.contains(permission);
        } catch (Exception e) {
            ChatUtils.logException(e);
            // A failed read is treated as not saved.
            return false;
        }
    }

    /**
     * Returns a dialog that is already showing, because the builder chain ends with show().
     */
    public static AlertDialog buildSettingsDialog(Activity activity, int requestCode, String message) {
        return new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(activity.getResources().getString(StringRes.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Redirect to app settings screen
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI points the settings screen at this app's details page.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        // The result comes back to the activity with the caller's requestCode.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(activity.getResources().getString(StringRes.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

}
