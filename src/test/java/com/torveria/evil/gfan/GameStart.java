/*
 * Resets process state, starts the game under Robolectric and idles for a second. It then prints
 * the visible view tree of the activity window, the toast count and latest toast, the view tree of
 * each shown dialog, and the log lines whose tag is in STAND_INS.
 */
package com.torveria.evil.gfan;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game under Robolectric with the pay server stand-in, and prints what it shows and
 * what the stand-ins logged. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	/**
	 * Only log lines with these tags are printed; all other tags are dropped.
	 */
	private static final List<String> STAND_INS = Arrays.asList("game", "JPush", "FlurryAgent", "Tapjoy",
			"GfanUCenter", "GfanPayAgent", "pay");

	@Test
	public void start() throws Exception {
		AppHarness.freshProcess();
		devil game = AppHarness.startGame();
		AppHarness.idle(1000);
		System.out.println("== screen of " + game.getClass().getName());
		print(game.getWindow().getDecorView(), "");
		System.out.println("== toasts: " + ShadowToast.shownToastCount() + " "
				+ (ShadowToast.shownToastCount() > 0 ? ShadowToast.getTextOfLatestToast() : ""));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("== dialog " + (dialog.isShowing() ? "showing" : "closed"));
			print(dialog.getWindow().getDecorView(), "");
		}
		System.out.println("== stand-in log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (STAND_INS.contains(item.tag)) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}

	/**
	 * Prints depth-first, indenting two spaces per level. An invisible view hides its whole
	 * subtree, because the method returns before visiting children. TextViews add their quoted
	 * text, and any view adds its content description in parentheses.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		CharSequence description = view.getContentDescription();
		System.out.println(indent + view.getClass().getSimpleName() + text + (description != null ? " (" + description + ")" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
