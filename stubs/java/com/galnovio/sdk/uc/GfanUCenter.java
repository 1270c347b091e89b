// Stand-in for the pay SDK's sign-in service (its server is not here): a local dialog that signs in by user name or makes a quick account.
package com.galnovio.sdk.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import java.util.UUID;

/**
 * Signs in through a local dialog: a typed name maps to a fixed uid by its hash, quick register
 * counts uids up from 100000 with no name, and an empty name or cancel gives onError(-1).
 */
public class GfanUCenter {
	private static final String TAG = "GfanUCenter";
	private static long nextQuickUid = 100000;

	public static void login(Activity activity, GfanUCCallback callback) {
		showDialog(activity, "登录", callback);
	}

	public static void modfiy(Activity activity, GfanUCCallback callback) {
		showDialog(activity, "完善账号", callback);
	}

	private static void showDialog(Activity activity, String title, final GfanUCCallback callback) {
		final EditText nameField = new EditText(activity);
		nameField.setHint("用户名");
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setView(nameField)
				.setCancelable(false)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameField.getText().toString().trim();
						if (name.isEmpty()) {
							Log.i(TAG, "login failed: empty user name");
							callback.onError(-1);
							return;
						}
						long uid = name.hashCode() & 0x7fffffffL;
						Log.i(TAG, "login " + name + " uid " + uid);
						callback.onSuccess(new User(uid, name, UUID.randomUUID().toString()), 1);
					}
				})
				.setNeutralButton("快速注册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						long uid = newQuickUid();
						Log.i(TAG, "quick register uid " + uid);
						callback.onSuccess(new User(uid, null, UUID.randomUUID().toString()), 2);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "cancelled");
						callback.onError(-1);
					}
				})
				.show();
	}

	private static synchronized long newQuickUid() {
		return nextQuickUid++;
	}
}
