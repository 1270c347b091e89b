/*
 * Checks the sync chain GfanPay.init starts against PayServer: pay channels, then SMS info, then
 * posting the saved SMS payment records. freshProcess resets each handler's static status before
 * every test. The tests cover a normal run, a stopped server with fallbacks and a retry, a step
 * called again while its request is pending, a waiter that arrives after the answer, and a post
 * with nothing to send.
 */
package com.galnovio.sdk.pay.net.chain;

import static com.torveria.evil.gfan.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.galnovio.payserver.PayServer;
import com.galnovio.sdk.pay.GfanPay;
import com.galnovio.sdk.pay.util.PrefUtil;
import com.galnovio.sdk.pay.util.Utils;
import com.torveria.evil.gfan.AppHarness;
import com.torveria.evil.gfan.R;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync chain that GfanPay.init runs, against the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayChainTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("gfan_pay", Context.MODE_PRIVATE);
		AppHarness.freshProcess();
	}

	/**
	 * Writes one line into the app's files dir. Only names starting with smspayment_ pass
	 * SmsPaymentFileFilter.
	 */
	private File record(String name, String content) throws Exception {
		File file = new File(app.getFilesDir(), name);
		FileWriter writer = new FileWriter(file);
		writer.write(content + "\n");
		writer.close();
		return file;
	}

	/**
	 * True when exactly count requests start with path followed by a space. For example,
	 * "smspayment orderId=..." counts for path smspayment.
	 */
	private static Callable<Boolean> requests(final String path, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				int n = 0;
				for (String request : PayServer.requests().toArray(new String[0])) {
					n += request.startsWith(path + " ") ? 1 : 0;
				}
				return n == count;
			}
		};
	}

	@Test
	public void initSyncsChannelsAndSmsInfoThenPostsEachRecord() throws Exception {
		// All three smspayment_ files are posted and "notes" is skipped. Record 2 has x as its
		// channel and an empty last field, and goes out as chargeChannel=1 and appChannel=-1.
		// Record 3 has an empty order id and stays on disk, while the other two are deleted.
		File good = record("smspayment_1", "o1,u1,3,6,20260101,7");
		File odd = record("smspayment_2", "o2,u2,x,8,20260102,");
		File refused = record("smspayment_3", ",u3,3,6,20260103,7");
		File other = record("notes", "o4,u4,3,6,20260104,7");
		GfanPay.getInstance(app).init();
		assertTrue(idleUntil(requests("smspayment", 3)));
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !good.exists() && !odd.exists();
			}
		}));
		assertTrue(refused.exists() && other.exists());
		assertTrue(PayServer.requests().contains(
				"smspayment orderId=o1&userId=u1&chargeChannel=3&money=6&payTime=20260101&appChannel=7"));
		assertTrue(PayServer.requests().contains(
				"smspayment orderId=o2&userId=u2&chargeChannel=1&money=8&payTime=20260102&appChannel=-1"));
		assertEquals("sms,alipay,g,mo9,netbank,tenpay,phonecard", prefs.getString("pay_channels", null));
		assertEquals(2, prefs.getInt("sms_info_version", 0));
		assertEquals(2, Utils.getSmsInfos().version);
		assertTrue(PrefUtil.getSmsInfo(app).contains("version=\"2\""));
	}

	@Test
	public void serverDownLoadsKeptOrBuiltInSmsInfoAndRetriesOnlyFailedChannels() throws Exception {
		// With the server stopped, the SMS step falls back to built-in info of version 1. After
		// that is cleared and version 5 is saved in prefs, a rerun loads the saved copy instead.
		PayServer.stop();
		try {
			GfanPay.getInstance(app).init();
			assertTrue(idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return Utils.getSmsInfos() != null;
				}
			}));
			assertEquals(1, Utils.getSmsInfos().version);
			Utils.setSmsInfo(null);
			PrefUtil.setSmsInfo(app, "<smsInfos version=\"5\" />");
			SyncSmsInfoHandler.init();
			new SyncSmsInfoHandler(app).handleRequest();
			assertTrue(idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return Utils.getSmsInfos() != null;
				}
			}));
			assertEquals(5, Utils.getSmsInfos().version);
		} finally {
			PayServer.start(app.getString(R.string.pay_server_url));
		}
		// the failed channel sync runs again; the SMS info counts as done
		GfanPay.getInstance(app).init();
		// Once the server is back, init sends channel/pay again but not smsinfo, because the SMS
		// step still counts as done. A further init adds no channel/pay, since that step has now
		// succeeded too.
		assertTrue(idleUntil(requests("channel/pay", 1)));
		AppHarness.idle(300);
		assertFalse(requests("smsinfo", 1).call());
		GfanPay.getInstance(app).init();
		AppHarness.idle(300);
		assertTrue(requests("channel/pay", 1).call());
	}

	@Test
	public void stepCalledAgainWhilePendingWaitsThenResumesAndFinishes() throws Exception {
		GfanPay.getInstance(app).init();
		final int[] finished = new int[1];
		// init has left the pay-channel step pending, so this second handler waits on the shared
		// lock in a thread. Once woken, it resumes on the main thread and reaches its onFinish
		// exactly once, and no request is sent twice.
		new SyncPayChannelHandler(app, new OnFinishListener() {
			public void onFinish() {
				finished[0]++;
			}
		}).handleRequest();
		Thread.sleep(200);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return finished[0] == 1;
			}
		}));
		AppHarness.idle(300);
		assertTrue(requests("channel/pay", 1).call() && requests("smsinfo", 1).call());
	}

	@Test
	public void waiterThatComesAfterTheAnswerStillResumes() throws Exception {
		final int[] finished = new int[1];
		SyncSmsInfoHandler step = new SyncSmsInfoHandler(app, new OnFinishListener() {
			public void onFinish() {
				finished[0]++;
			}
		});
		// Holding step.lock keeps the waiter thread started by the second call blocked. The
		// answer's onSuccess runs on this thread through idleUntil, and Java monitors are
		// reentrant, so its notifyAll goes through first. Releasing the lock then lets the waiter
		// resume the step a second time.
		synchronized (step.lock) {
			step.handleRequest();
			// pending: the waiter's thread is held at the lock until the answer has come
			step.handleRequest();
			assertTrue(idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return finished[0] == 1;
				}
			}));
		}
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return finished[0] == 2;
			}
		}));
	}

	@Test
	public void postWithNothingToSendStillFinishes() {
		final int[] finished = new int[1];
		// With no record files, the post step calls onFinish before handleRequest returns.
		new PostSmsPaymentHandler(app, new OnFinishListener() {
			public void onFinish() {
				finished[0]++;
			}
		}).handleRequest();
		assertEquals(1, finished[0]);
	}
}
