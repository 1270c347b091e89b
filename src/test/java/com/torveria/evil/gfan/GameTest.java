/*
 * Exercises the game activity devil and TorveriaJniHelper the way native code calls them, reaching
 * non-public static helpers by reflection. Each test resets process state and starts the game
 * first. The tests then check engine and SDK set-up, login, the web view, ads, local
 * notifications, analytics events, device queries, exit and restart, and lifecycle calls, mostly
 * through Robolectric shadows and the log lines the SDK classes write.
 */
package com.torveria.evil.gfan;

import static com.torveria.evil.gfan.AppHarness.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.galnovio.payserver.PayServer;
import com.galnovio.sdk.pay.GfanPay;
import com.galnovio.sdk.pay.ServiceConnector;
import com.galnovio.sdk.pay.model.Order;
import com.torveria.TorveriaActivity;
import com.torveria.TorveriaGameRestartService;
import com.torveria.TorveriaJniHelper;

import java.lang.reflect.Method;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The game's jobs, called as native code calls them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private Application app;
	private devil game;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppHarness.freshProcess();
		game = AppHarness.startGame();
	}

	/** Calls TorveriaJniHelper's static method of that name, as native code does. */
	private static Object jni(String name, Object... args) throws Exception {
		// Matches by name only and invokes the first declared method found, so the boxed args must
		// fit that method's parameters.
		for (Method method : TorveriaJniHelper.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void startSetsUpEngineSdksAndAds() {
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		// The engine's view is the first child of the content view. The first recorded request
		// being channel/pay shows that the pay chain ran at start, and the restart service was
		// stopped.
		assertEquals("cocos2d-x game view", content.getChildAt(0).getContentDescription());
		assertSame(game, TorveriaJniHelper.sTorveriaHelperListener);
		assertTrue(PayServer.requests().get(0).startsWith("channel/pay"));
		assertEquals(TorveriaGameRestartService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertSame(content, game.adLinearLayout.getParent());
		assertFalse(JPushInterface.getRegistrationID(game).isEmpty());
		assertTrue(logged("Tapjoy", "connect " + Config.TAPJOY_APPID));
		assertTrue(logged("Tapjoy", "setTapjoyViewNotifier"));
		assertTrue(logged("FlurryAgent", "onStartSession " + Config.FLURRY_APPID));
	}

	@Test
	public void loginReachesNativeCode() throws Exception {
		TorveriaActivity.tpLogin();
		AppHarness.answerLogin("bob", AlertDialog.BUTTON_POSITIVE);
		assertEquals("登录成功 user：bob", ShadowToast.getTextOfLatestToast());
		AppHarness.idle(0);
		// The uid that reaches native code is bob's String hashCode masked with 0x7fffffffL to
		// make it non-negative. The last argument is 1.
		assertTrue(logged("game", "nativeTpLoginResult(" + ("bob".hashCode() & 0x7fffffffL) + ", "));
		assertTrue(logged("game", ", 1)"));
	}

	@Test
	public void failedLoginAsksToQuitAndCancelLogsInAgain() throws Exception {
		TorveriaActivity.tpLogin();
		// An empty name fails login and asks whether to quit. Negative reopens login, cancelling
		// that asks again, and positive ends the process with status 0.
		AppHarness.answerLogin("", AlertDialog.BUTTON_POSITIVE);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录失败，是否退出游戏？", shadowOf(quit).getMessage());
		assertEquals(app.getString(R.string.app_name), shadowOf(quit).getTitle());
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHarness.idle(0);
		AppHarness.answerLogin(null, AlertDialog.BUTTON_NEGATIVE);
		quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录失败，是否退出游戏？", shadowOf(quit).getMessage());
		final AlertDialog dialog = quit;
		expectExit(new Runnable() {
			public void run() {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(android.os.Looper.getMainLooper()).idle();
			}
		});
	}

	@Test
	public void webViewShowsUpdatesClosesAndSendsSafariLinksOut() throws Exception {
		// As the asserts show, the arguments after the URL set width 300, height 200, left margin
		// 10 and top margin 20.
		jni("showWebUrl", "http://news.example/a", 300, 200, 10, 20, 0);
		AppHarness.idle(0);
		WebView web = findWebView(game.getWindow().getDecorView());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals("http://news.example/a", shadowOf(web).getLastLoadedUrl());
		jni("updateWebUrl", "http://news.example/b", 0);
		AppHarness.idle(0);
		assertEquals("http://news.example/b", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		jni("closeWeb", 0);
		AppHarness.idle(0);
		assertEquals(View.INVISIBLE, web.getVisibility());

		// The client keeps ordinary links in the web view, returning true and starting no
		// activity. A URL with openInSafari=true instead goes out as an ACTION_VIEW intent.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/c"));
		assertEquals("http://news.example/c", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/?openInSafari=true");
		Intent out = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://shop.example/?openInSafari=true", out.getDataString());

		// a new activity, as after a restart, shows the pages in its own window
		devil again = AppHarness.startGame();
		jni("showWebUrl", "http://news.example/d", 300, 200, 0, 0, 0);
		AppHarness.idle(0);
		assertEquals("http://news.example/d", shadowOf(findWebView(again.getWindow().getDecorView())).getLastLoadedUrl());
	}

	/**
	 * Depth-first search that returns the first WebView found, or null.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView web = findWebView(((ViewGroup) view).getChildAt(i));
				if (web != null) {
					return web;
				}
			}
		}
		return null;
	}

	@Test
	public void adsShowAndHideThroughTheHandler() throws Exception {
		// The type 1 banner takes the ad layout's measured width, under 640 here, and scales its
		// height by 100/640. For example, a width of 480 gives a height of 75.
		jni("showAdInfo", 0, 1);
		AppHarness.idle(0);
		View banner = game.adLinearLayout.getChildAt(0);
		int width = game.adLinearLayout.getMeasuredWidth();
		assertTrue(width > 0 && width < 640);
		assertEquals(width, banner.getLayoutParams().width);
		assertEquals(width * 100 / 640, banner.getLayoutParams().height);
		// Hiding removes the banner and turns off auto refresh.
		jni("hideAdInfo", 0, 1);
		AppHarness.idle(0);
		assertEquals(0, game.adLinearLayout.getChildCount());
		assertTrue(logged("Tapjoy", "enableDisplayAdAutoRefresh false"));

		// Type 0 opens the offer wall and type 2 the full-screen ad. Closing either logs
		// viewDidClose with the name of view 0 or 1 and notifies native code.
		for (int type : new int[] {0, 2}) {
			ShadowLog.clear();
			jni("showAdInfo", 0, type);
			AppHarness.idle(0);
			assertTrue(logged("Tapjoy", type == 0 ? "showOffers" : "showFullScreenAd"));
			assertTrue(logged("cocos2d-x debug info", "viewDidClose: " + game.getViewName(type == 0 ? 0 : 1)));
			assertTrue(logged("game", "naviteNotifyEvent(SYNC_PLAYER_INFO)"));
		}
	}

	@Test
	public void bannerThatFitsIsLeftAloneAndViewsAreNamed() throws Exception {
		// Measured at exactly 800, wider than 640, the banner keeps width 640. Showing again after
		// a hide leaves just one child.
		game.adLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), 0);
		game.showAdInfo(0, 1);
		assertEquals(640, game.adLinearLayout.getChildAt(0).getLayoutParams().width);
		game.hideAdInfo(0, 1);
		game.showAdInfo(0, 1);
		assertEquals(1, game.adLinearLayout.getChildCount());
		assertEquals("offer wall ad", game.getViewName(0));
		assertEquals("fullscreen ad", game.getViewName(1));
		assertEquals("daily reward ad", game.getViewName(2));
		assertEquals("video ad", game.getViewName(3));
		assertEquals("undefined type: 7", game.getViewName(7));
	}

	@Test
	public void localNotificationIsScheduledReplacedCancelledAndShown() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadowAlarms = shadowOf(alarms);
		long before = System.currentTimeMillis();
		// The arguments are the message, 0 to schedule or 1 to cancel, an id, and a delay in
		// seconds. The second call reuses id 5, so it replaces the 3600 s alarm with one about
		// 60000 ms away.
		jni("pushLocalNotify", "come back", 0, 5, 3600);
		jni("pushLocalNotify", "your crops are ready", 0, 5, 60);
		assertEquals(1, shadowAlarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.peekNextScheduledAlarm();
		assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 60000) < 5000);
		// Id 6 is scheduled and then cancelled, leaving only id 5's alarm.
		jni("pushLocalNotify", "other", 0, 6, 60);
		jni("pushLocalNotify", "", 1, 6, 0);
		assertEquals(1, shadowAlarms.getScheduledAlarms().size());

		// Firing the alarm delivers it to the receiver, which shows the latest message for id 5.
		shadowAlarms.fireAlarm(alarm);
		AppHarness.idle(0);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("your crops are ready",
				shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
		jni("pushLocalNotify", "", 1, 5, 0);
		assertEquals(0, shadowAlarms.getScheduledAlarms().size());
	}

	@Test
	public void eventsAndLoginsReachFlurryAndTapjoy() throws Exception {
		// Parameters are "key,value" pairs split by ';'. Entries without a comma are dropped, and
		// a repeated key keeps its last value, so level=4 wins. An empty string logs with no map,
		// while "a;b" logs an empty map.
		jni("torveriaLogEvent", "buy", "level,3;bad;mode,hard;level,4");
		assertTrue(logged("FlurryAgent", "logEvent buy {"));
		assertTrue(logged("FlurryAgent", "level=4") && logged("FlurryAgent", "mode=hard"));
		assertFalse(logged("FlurryAgent", "bad"));
		jni("torveriaLogEvent", "open", "");
		jni("torveriaLogEvent", "close", "a;b");
		assertTrue(logged("FlurryAgent", "logEvent open") && !logged("FlurryAgent", "logEvent open {"));
		assertTrue(logged("FlurryAgent", "logEvent close {}"));

		// The player id goes to both Tapjoy and Flurry.
		jni("onPlayerLoginSucc", "u42");
		assertTrue(logged("Tapjoy", "setUserID u42"));
		assertTrue(logged("FlurryAgent", "setUserId u42"));
	}

	@Test
	public void deviceQueriesAnswer() throws Exception {
		// Query 6 returns device fields in brackets, from MODEL to USER; query 5 returns an empty
		// string here.
		String info = (String) jni("thirdpartOpt", 6, "");
		assertTrue(info.startsWith("[MODEL:" + android.os.Build.MODEL + "][BOARD:"));
		assertTrue(info.endsWith("[USER:" + android.os.Build.USER + "]"));
		assertEquals("", jni("thirdpartOpt", 5, ""));
		assertEquals(JPushInterface.getRegistrationID(game), jni("getDeviceToken"));
		assertNotNull(jni("getMacAddress"));

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// isWifi gives 1 only for a Wi-Fi active network; mobile or no network gives 0.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, jni("isWifi"));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(0, jni("isWifi"));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, jni("isWifi"));
	}

	@Test
	public void urlsExitAndRestart() throws Exception {
		// openExtWebUrl only starts a view intent. openDownLoadClientWeb starts one and then exits
		// with status 0.
		TorveriaJniHelper.openExtWebUrl("http://forum.example/");
		assertEquals("http://forum.example/", shadowOf(app).getNextStartedActivity().getDataString());
		expectExit(new Runnable() {
			public void run() {
				TorveriaJniHelper.openDownLoadClientWeb("http://download.example/evil.apk");
			}
		});
		assertEquals("http://download.example/evil.apk", shadowOf(app).getNextStartedActivity().getDataString());

		// exitCurGame goes to the home screen and kills the process. restartCurGame starts devil
		// again and then kills it. Robolectric only records the kill.
		jni("exitCurGame");
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		jni("restartCurGame");
		assertEquals(devil.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void lifecycleReachesTheSdks() throws Exception {
		// Pause reaches the pay agent, JPush and Tapjoy; stop ends the Flurry session. After a pay
		// call and then destroy, ServiceConnector reports no connection.
		ActivityController<devil> controller = Robolectric.buildActivity(devil.class).setup();
		controller.pause();
		assertTrue(logged("GfanPayAgent", "onPause devil"));
		assertTrue(logged("JPush", "onPause"));
		assertTrue(logged("Tapjoy", "appPause"));
		controller.resume();
		assertTrue(logged("Tapjoy", "appResume"));
		controller.pause().stop();
		assertTrue(logged("FlurryAgent", "onEndSession"));
		GfanPay.getInstance(app).pay(new Order("gem", "gem", 6, "o-life"), null);
		controller.destroy();
		assertFalse(ServiceConnector.getInstance(app).getIsConnected());
	}

	/** Runs job, which must end the process through System.exit. */
	static void expectExit(Runnable job) {
		// Replaces the SecurityManager with one that allows every permission but turns System.exit
		// into a SecurityException carrying the status. This only works on JVMs that still allow
		// setSecurityManager. fail throws an AssertionError, which escapes the catch, and finally
		// always restores the old manager.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			job.run();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}
}
