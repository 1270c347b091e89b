/*
 * Drives ChargeActivity under Robolectric the way the game's tpPay call opens it, with PayServer
 * answering the requests. Before each test it resets process state, starts the game, asks to pay
 * order o1, builds the charge activity from the intent that call started, and waits for the login
 * dialog. The tests then answer that dialog and walk through the type list, amount entry,
 * submission, result polling and account completion. They check toasts, dialogs, the requests
 * PayServer recorded and what reached the game's log.
 */
package com.galnovio.sdk.pay.chargement;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.torveria.evil.gfan.AppHarness.answerLogin;
import static com.torveria.evil.gfan.AppHarness.idle;
import static com.torveria.evil.gfan.AppHarness.idleUntil;
import static com.torveria.evil.gfan.AppHarness.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.payserver.PayServer;
import com.galnovio.sdk.pay.util.PrefUtil;
import com.torveria.TorveriaActivity;
import com.torveria.evil.gfan.AppHarness;
import com.torveria.evil.gfan.R;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The charge screen, as the game's tpPay opens it, against the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	private ChargeActivity charge;

	@Before
	public void setUp() throws Exception {
		AppHarness.freshProcess();
		AppHarness.startGame();
		// Robolectric only records started activities. The intent tpPay started is therefore read
		// back and handed to buildActivity, which gives the activity order o1.
		TorveriaActivity.tpPay("o1", "p1", "gem", "", "", 1, 6);
		charge = Robolectric.buildActivity(ChargeActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The login dialog appears after asynchronous work, so setUp runs the main looper until an
		// alert dialog exists. Every test begins at that dialog.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
	}

	/**
	 * The fragment now placed in the content view; tests use it to tell which charge screen is on
	 * top.
	 */
	private Object view() {
		return charge.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Presses back until mViewStacks is empty, then reopens the type list and clicks the row at
	 * the type's index in PrefUtil.getChargeChannels. The rows must follow that synced order, and
	 * a type missing from it gives index -1.
	 */
	private void pick(String type) throws Exception {
		while (!charge.mViewStacks.isEmpty()) {
			charge.onBackPressed();
		}
		charge.showTypeListView(false);
		idle(0);
		ListView list = (ListView) charge.findViewById(R.id.charge_type_list);
		list.performItemClick(null, Arrays.asList(PrefUtil.getChargeChannels(charge)).indexOf(type), 0);
		// Gives work started by the click 100 ms to run before the next step.
		idle(100);
	}

	private void type(String amount) {
		((EditText) charge.findViewById(R.id.charge_amount)).setText(amount);
	}

	/**
	 * Counts the status queries PayServer received for this type and order o1. The loop goes over
	 * an array copy of the recorded requests, while background threads may still add to them.
	 */
	private static int queries(String type) {
		int n = 0;
		for (String request : PayServer.requests().toArray(new String[0])) {
			n += request.startsWith("query type=" + type + "&orderId=o1") ? 1 : 0;
		}
		return n;
	}

	/**
	 * Holds only while the DIALOG_FAILED managed dialog exists and is showing. getDialogById gives
	 * null before that dialog is first created.
	 */
	private boolean failed() {
		Dialog dialog = shadowOf(charge).getDialogById(ChargeActivity.DIALOG_FAILED);
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void failedLoginTellsTheGameNobodyLoggedIn() throws Exception {
		// The title 登录 identifies the login dialog, and the order id shows the pay intent reached
		// the activity before login.
		assertEquals("登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("o1", charge.mPaymentInfo.getOrder().getOrderID());
		// With mType unset, cancelling login with no name ends the charge. Compare the next test,
		// where setting mType first leads to the type list instead.
		answerLogin(null, BUTTON_NEGATIVE);
		idle(0);
		assertTrue(charge.isFinishing());
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeListPicksLogsInGoesBackAndExitsUnpaid() throws Exception {
		charge.mType = "netbank";
		answerLogin(null, BUTTON_NEGATIVE);
		assertTrue(view() instanceof ChargeTypeListFragment);
		ListView list = (ListView) charge.findViewById(R.id.charge_type_list);
		// The list holds the six synced charge channels, and row 5 is phonecard.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("phonecard", list.getAdapter().getItem(5));
		list.performItemClick(null, 5, 0);
		// Picking a type while logged out asks for login again; logging in as bob then opens the
		// phone card screen.
		answerLogin("bob", BUTTON_POSITIVE);
		idle(0);
		assertTrue(view() instanceof PhoneCardFragment);
		charge.findViewById(R.id.back).performClick();
		idle(0);
		assertTrue(view() instanceof ChargeTypeListFragment);
		// onBackPressed pops mViewStacks. From the list it returns to the phone card screen pushed
		// earlier, and the next press returns to the list.
		charge.onBackPressed();
		idle(0);
		assertTrue(view() instanceof PhoneCardFragment);
		charge.onBackPressed();
		idle(0);
		assertTrue(view() instanceof ChargeTypeListFragment);
		// Back with nothing left on the stack opens a confirm dialog. Confirming finishes unpaid,
		// with a toast naming bob.
		charge.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(charge.isFinishing());
		assertEquals("支付失败 user：bob", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void amountShowsVouchersAndChecksGCoins() throws Exception {
		answerLogin("bob", BUTTON_POSITIVE);
		idle(0);
		TextView label = (TextView) charge.findViewById(R.id.voucher_label);
		View confirm = charge.findViewById(R.id.confirm);
		assertEquals("元", label.getText().toString());
		assertFalse(confirm.isEnabled());
		// A yuan amount shows vouchers at ten per yuan, so 5 gives 50. Entering 0 disables confirm
		// and drops the voucher part of the label.
		type("5");
		assertTrue(confirm.isEnabled());
		assertEquals("元  价值50机锋券", label.getText().toString());
		type("0");
		assertFalse(confirm.isEnabled());
		assertEquals("元", label.getText().toString());

		pick("g");
		label = (TextView) charge.findViewById(R.id.voucher_label);
		// Waits until the balance request for this user's uid reaches PayServer, so later typed
		// amounts are checked against its answer.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return PayServer.requests().contains("balance uid=" + charge.mPaymentInfo.getUser().getUid());
			}
		}));
		TextView error = (TextView) charge.findViewById(R.id.error_text);
		// On g the amount is in vouchers at 60 G coins each, so 1 shows 60. Against the balance
		// PayServer holds for bob, 1 already fails the check, so the error shows and confirm stays
		// off.
		type("1");
		assertEquals("机锋券 价值60G币", label.getText().toString());
		assertEquals(View.VISIBLE, error.getVisibility());
		assertFalse(charge.findViewById(R.id.confirm).isEnabled());
		type("0");
		assertEquals(View.VISIBLE, error.getVisibility());
		type("");
		assertEquals("机锋券", label.getText().toString());
	}

	@Test
	public void eachChargeReachesTheServerPollsAndEndsUnpaid() throws Exception {
		answerLogin("bob", BUTTON_POSITIVE);
		// Every non-G type goes through the same cycle: submit, poll, fail. Phonecard takes a card
		// kind, number and password instead of an amount.
		for (final String type : new String[] {"alipay", "tenpay", "netbank", "mo9", "phonecard"}) {
			pick(type);
			if (type.equals("phonecard")) {
				charge.findViewById(R.id.card_kind).performClick();
				// Picks row 2 of the card-kind list.
				ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 0);
				((EditText) charge.findViewById(R.id.card_number)).setText("123");
				((EditText) charge.findViewById(R.id.card_password)).setText("456");
			} else {
				type("6");
			}
			charge.findViewById(R.id.confirm).performClick();
			// At least two status queries per type show that the activity keeps polling after a
			// submit.
			assertTrue(idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return queries(type) >= 2;
				}
			}));
			// After mLastTime is set to 0, polling ends in the failure dialog without waiting out
			// the full time.
			charge.mLastTime = 0;
			assertTrue(idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return failed();
				}
			}));
			// Removing the dialog lets failed() turn false again before the next type.
			charge.removeDialog(ChargeActivity.DIALOG_FAILED);
		}
		// The phonecard charge carries uid as bob's String hashCode and amount 6, with the card
		// and password fields URL-encoded.
		assertTrue(PayServer.requests().contains("charge type=phonecard&orderId=o1&uid=" + "bob".hashCode()
				+ "&amount=6&card=%E7%94%B5%E4%BF%A1%3A123&password=456"));
		// Failed charges leave the activity open, so the loop can try the next type.
		assertFalse(charge.isFinishing());
	}

	@Test
	public void paidOrderReachesTheGame() throws Exception {
		answerLogin("bob", BUTTON_POSITIVE);
		idle(0);
		// Because o1 is marked paid before submitting, polling finds it paid and the game logs
		// nativeTpBuyResult(1).
		PayServer.markPaid("o1");
		type("6");
		charge.findViewById(R.id.confirm).performClick();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return logged("game", "nativeTpBuyResult(1)");
			}
		}));
		assertEquals("支付成功 user：bob金额：6", ShadowToast.getTextOfLatestToast());
		assertTrue(charge.isFinishing());
	}

	@Test
	public void quickAccountPaysInGCoinsThenIsAskedToComplete() throws Exception {
		// The neutral button logs in with a quick account and no name. A balance of 600 covers 5
		// vouchers at 60 each, which is 300, so no error shows.
		answerLogin(null, BUTTON_NEUTRAL);
		PayServer.setBalance(charge.mPaymentInfo.getUser().getUid(), 600);
		pick("g");
		idle(300);
		type("5");
		assertEquals(View.GONE, charge.findViewById(R.id.error_text).getVisibility());
		charge.findViewById(R.id.confirm).performClick();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return logged("game", "nativeTpBuyResult(1)");
			}
		}));
		AlertDialog complete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("完善账号", shadowOf(complete).getTitle());
		// After the G-coin payment the app asks to complete the account; naming it carol answers
		// that dialog.
		answerLogin("carol", BUTTON_POSITIVE);
		assertEquals("完善账号成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeListCompletesTheAccount() throws Exception {
		charge.mType = "tenpay";
		answerLogin(null, BUTTON_NEGATIVE);
		// The complete-account link on the type list opens a confirm dialog and then login. The
		// user takes the new name dave, and the list stays on top.
		charge.findViewById(R.id.complete_account).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		idle(0);
		answerLogin("dave", BUTTON_POSITIVE);
		idle(0);
		assertEquals("dave", charge.mPaymentInfo.getUser().getUserName());
		assertEquals("完善账号成功", ShadowToast.getTextOfLatestToast());
		assertTrue(view() instanceof ChargeTypeListFragment);
	}

	@Test
	public void orderLeftWithoutResultIsConfirmedAtNextStart() throws Exception {
		// setUp's tpPay left o1 without a result. freshProcess does not clear the saved
		// preferences, so the next game start finds the order and logs it under MainActivity.
		assertFalse(logged("MainActivity", "o1"));
		AppHarness.freshProcess();
		AppHarness.startGame();
		assertTrue(logged("MainActivity", "订单号为：o1"));
	}

	@Test
	public void payResultHandlerReadsAlipayAndTenpayAnswers() throws Exception {
		answerLogin("bob", BUTTON_POSITIVE);
		idle(0);
		// Feeds PayResultHandler messages directly. Unparsable text for message 1 shows the
		// failure dialog. Result 6001 keeps the activity when mChargeFlag is 1 and finishes it
		// when the flag is 0. Message 100 shows the server's info as the dialog message. None of
		// these sends an alipay or tenpay status query.
		PayResultHandler handler = new PayResultHandler((AlipayOrGFragment) view());
		handler.handleMessage(handler.obtainMessage(1, "garbage"));
		assertTrue(failed());
		charge.mChargeFlag = 1;
		handler.handleMessage(handler.obtainMessage(1, "resultStatus={6001};memo={}"));
		assertFalse(charge.isFinishing());
		handler.handleMessage(handler.obtainMessage(100, "{\"statusCode\":\"1\",\"info\":\"余额不足\",\"result\":\"\"}"));
		assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		charge.mChargeFlag = 0;
		handler.handleMessage(handler.obtainMessage(1, "resultStatus={6001};memo={}"));
		assertTrue(charge.isFinishing());
		idle(300);
		assertEquals(0, queries("alipay") + queries("tenpay"));
	}

	@Test
	public void loginErrorGoesBackOneStepOrIsIgnored() throws Exception {
		charge.mType = "tenpay";
		// With mType tenpay and an empty stack, a login error leaves things as they are. With g
		// and one stacked entry, it pops that entry without finishing.
		new ChargeLoginCallback(charge).onError(-1);
		charge.mType = "g";
		charge.mViewStacks.push(ChargeActivity.TYPE_LIST);
		new ChargeLoginCallback(charge).onError(-1);
		assertTrue(charge.mViewStacks.isEmpty());
		assertFalse(charge.isFinishing());
	}
}
