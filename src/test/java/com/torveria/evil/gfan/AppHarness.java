package com.torveria.evil.gfan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.galnovio.payserver.PayServer;
import com.galnovio.sdk.pay.GfanPay;
import com.galnovio.sdk.pay.net.chain.PostSmsPaymentHandler;
import com.galnovio.sdk.pay.net.chain.SyncChargeChannelHandler;
import com.galnovio.sdk.pay.net.chain.SyncPayChannelHandler;
import com.galnovio.sdk.pay.net.chain.SyncSmsInfoHandler;
import com.galnovio.sdk.pay.util.Utils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** What the tests and the start share: a fresh process state, the pay server, the main looper. */
public class AppHarness {

	/** Forgets what a process keeps between starts of the game, as a new process would. */
	public static void freshProcess() throws Exception {
		setStatic(GfanPay.class, "sInstance", null);
		SyncPayChannelHandler.init();
		SyncSmsInfoHandler.init();
		PostSmsPaymentHandler.init();
		SyncChargeChannelHandler.init();
		Utils.setSmsInfo(null);
		PayServer.start(RuntimeEnvironment.getApplication().getString(R.string.pay_server_url));
		PayServer.requests().clear();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts the game and lets its start-up requests answer. */
	public static devil startGame() throws Exception {
		devil game = Robolectric.buildActivity(devil.class).setup().get();
		idle(300);
		return game;
	}

	/** Runs the main looper for about ms, while background requests answer. */
	public static void idle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, for 15 s at most. */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Answers the sign-in stand-in's latest dialog: the name typed, then that button clicked. */
	public static void answerLogin(String name, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
