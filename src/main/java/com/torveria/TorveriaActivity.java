/*
 * Hosts the Cocos2d-x game and acts as the Java side of its native bridge. onCreate stores the
 * activity in static fields, registers it as TorveriaJniHelper's listener, starts the pay SDK and
 * then the game. Native code reaches the listener methods through TorveriaJniHelper. Web-view, ad
 * and buy91 requests are packed into Messages for a TorveriaHandler, while network, device and
 * notification requests run directly. Login and pay callbacks from the SDK send their results back
 * to native code through TorveriaJniHelper, which runs them on the GL thread. The static methods
 * read instance and ctx, so onCreate must have run before any of them is called.
 */
package com.torveria;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.galnovio.sdk.common.utils.BaseUtils;
import com.galnovio.sdk.pay.GfanConfirmOrderCallback;
import com.galnovio.sdk.pay.GfanPay;
import com.galnovio.sdk.pay.GfanPayCallback;
import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.statitistics.GfanPayAgent;
import com.galnovio.sdk.uc.GfanUCCallback;
import com.galnovio.sdk.uc.GfanUCenter;
import com.galnovio.sdk.uc.User;
import com.torveria.evil.gfan.R;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class TorveriaActivity extends Cocos2dxActivity implements TorveriaJniHelper.TorveriaHelperListener {
	
	private final static String TAG = "cocos2d-x debug info";

	static {
		// The libraries load when the class is first initialized, before onCreate runs, so every
		// native method in TorveriaJniHelper can resolve from the first call.
		System.loadLibrary("jpush");
		System.loadLibrary("pyro_android");
		System.loadLibrary("game");
	}
	

	/**
	 * Set in onCreate and read by the static tpLogin and startLoadGame, which have no activity of
	 * their own; it holds the most recently created activity.
	 */
	private static TorveriaActivity instance = null;

	/**
	 * Same object as instance, kept as a Context so static callbacks can build toasts and dialogs.
	 */
	private static Context ctx = null;
	
	/**
	 * Created in onCreate on the main thread, so messages sent to it are handled there whatever
	 * thread native code calls from.
	 */
	private TorveriaHandler torveriaHandler;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        ctx = this;
        torveriaHandler = new TorveriaHandler(this);
    	// Registers this activity as the one static listener that every TorveriaJniHelper entry
    	// point forwards to. It must happen before startLoadGame.
    	TorveriaJniHelper.init(this,this);
    	
        // init comes before confirmPay. confirmPay reports through its callback whether an order
        // already exists, and an existing order's ID is only logged (the text reads "order number
        // is").
        GfanPay.getInstance(getApplicationContext()).init();
		GfanPay.getInstance(getApplicationContext()).confirmPay(
				new GfanConfirmOrderCallback() {
					@Override
					public void onNotExist() {
					}

					@Override
					public void onExist(Order order) {
						if (order != null) {
							BaseUtils.D("MainActivity", "订单号为：" + order.getOrderID());
						}
					}
				});
		
        // Comes last, so the listener and pay SDK are ready before the game starts; startLoadGame
        // reads the instance set above.
        startLoadGame();
    }
    
	/**
	 * Shown after a failed login, titled with the app name. The positive button ends the process
	 * and the negative one runs tpLogin again, so the player either quits or retries.
	 */
	private void showQuitTip(String msg)
	{
		new AlertDialog.Builder(ctx)
						.setTitle(getResources().getString(R.string.app_name))
						.setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								System.exit(0);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								tpLogin();
							}
						}).create().show();
	}
    
    public void initTpSdk()
    {
    	
    }
    
    /**
     * Static and dependent on instance and ctx from onCreate. On success the numeric uid becomes a
     * string by concatenation with an empty string and goes, with the token and flag 1, to native
     * code via tpLoginResult. On error a toast is shown, followed by the quit-or-retry dialog.
     */
    public static void tpLogin()
    {
    	GfanUCenter.login(instance,new GfanUCCallback() {
    	    private static final long serialVersionUID = 8082863654145655537L;

    	    @Override
    		public void onSuccess(User user, int loginType) {
    	    	String uid = "" + user.getUid();
    	    	String token = user.getToken();
				Toast.makeText(ctx, "登录成功 user：" + user.getUserName(), Toast.LENGTH_SHORT).show();
				
				TorveriaJniHelper.tpLoginResult(uid, token, 1);
			}

    	    @Override
			public void onError(int loginType) {
				Toast.makeText(ctx, "登录失败", Toast.LENGTH_SHORT).show();
				instance.showQuitTip("登录失败，是否退出游戏？");
			}
    	});
    }
    
    public static void tpInitPayEnv()
    {
    }
    
    /**
     * productName is passed to Order twice, followed by price and orderSerial. Only success
     * reaches native code, as tpBuyResult(1). An error shows a toast that names the user when
     * there is one and otherwise says the user is not logged in.
     */
    public static void tpPay(String orderSerial, String productId, String productName,
				String notifyUrl, String uid, final int waresid, final int price)
    {
    	Order order = new Order(productName,
    							productName,
    							price,
    							orderSerial);
    	GfanPay.getInstance(ctx).pay(order, new GfanPayCallback() {
			@Override
			public void onSuccess(User user, Order order) {
				Toast.makeText(ctx,"支付成功 user："+ user.getUserName()+ "金额：" + order.getMoney(),
				Toast.LENGTH_SHORT).show();
				TorveriaJniHelper.tpBuyResult(1);
			}

			@Override
			public void onError(User user) {
				if (user != null) {
					Toast.makeText(ctx, "支付失败 user：" + user.getUserName(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(ctx, "用户未登录", Toast.LENGTH_SHORT).show();
				}
			}
		});
    }

    
    
    @Override
    public String getDeviceToken() {
    	// you need to override this method
    	System.err.println("you need to override this method");
    	return "";
    }

    
    /**
     * Queued through the registered listener onto the GL thread, so naviteNotifyEvent runs on the
     * thread that drives the native game, whatever thread calls this.
     */
    public void notifyEvent(final String eventName) {
    	TorveriaJniHelper.sTorveriaHelperListener.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				TorveriaJniHelper.naviteNotifyEvent(eventName);
			}
		});
    }

	@Override
	public void pushLocalNotify(String message, int opt, int messageId, int delay) {
		
		// opt 0 schedules a notification and any other value cancels one. Alarms are matched by
		// action and package plus messageId as the request code. Extras are ignored in that match, so the
		// cancel intent needs no message.
		if(opt == 0)
		{
		    // The fire time is now plus delay seconds of wall-clock time; for example, delay 3600
		    // sets the alarm one hour ahead. RTC_WAKEUP wakes the device for it.
		    Calendar calendar = Calendar.getInstance();  
		    calendar.add(Calendar.SECOND, delay);       
		
		    Intent intent = new Intent();
		    intent.setAction(getPackageName() + ".notify");
		    // Sent to this package only: a receiver in the manifest gets no implicit broadcast.
		    intent.setPackage(getPackageName());
		    intent.putExtra("message", message);
		    // FLAG_UPDATE_CURRENT swaps in the new message for an existing PendingIntent with the
		    // same messageId, and am.set replaces any earlier alarm whose intent matches.
		    // Scheduling the same id twice therefore leaves one alarm, with the later time and
		    // message.
		    PendingIntent sender = PendingIntent.getBroadcast(this, messageId,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);    
		    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

		}
		else
		{
		    //去掉推送消息
    		AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);

            // Built with the same action, package and request code as the schedule branch so that
            // cancel matches the alarm set there.
            Intent intent = new Intent();
            intent.setAction(getPackageName() + ".notify");
            intent.setPackage(getPackageName());
            PendingIntent pendIntent = PendingIntent.getBroadcast(this, messageId, intent,PendingIntent.FLAG_UPDATE_CURRENT);

            alarmMgr.cancel(pendIntent);

		}
	}
	
	
	// Activity life cycle
	@Override
	protected void onPause() {
		super.onPause();
		// Tells the pay SDK's statistics agent about the pause; paired with the call in onResume.
		GfanPayAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
    protected void onActivityResult(final int requestCode,
    	    final int resultCode, final Intent data) {

    	    super.onActivityResult(requestCode, resultCode, data);
    	}
    	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the pay SDK set up in onCreate.
		GfanPay.getInstance(getApplicationContext()).onDestroy();
	}
	
	@Override
	public void finish()
	{
		super.finish();
	}

	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}


	@Override
	protected void onResume() {
		super.onResume();
		GfanPayAgent.onResume(this);
	}

	
	// Load Game
    public static void startLoadGame() {
    	// init is the Cocos2dxActivity setup. Because this method is static, it needs the instance
    	// set in onCreate.
    	instance.init();
    }
    
    @Override
    public void runOnGLThread(Runnable pRunnable) {
    	// Public so TorveriaJniHelper can queue work through the listener interface without
    	// knowing Cocos2dxActivity.
    	super.runOnGLThread(pRunnable);
    }

	@Override
	public void openWebUrl(String url, int width, int height, int px, int py, int subType) {
		Message msg = new Message();
		msg.what = TorveriaHandler.HANDLER_SHOW_WEB_URL;
		// OpenWebUrlMessage takes url, width, height, x, y, type and subType in that order, so px
		// and py fill the x and y slots. Type 0 asks the handler to size, place, show and load the
		// view.
		msg.obj = new TorveriaHandler.OpenWebUrlMessage(url, width, height, px, py, 0, subType);
		torveriaHandler.sendMessage(msg);
	}

	@Override
	public void updateWebUrl(String url, int subType) {
		
		Message msg = new Message();
		msg.what = TorveriaHandler.HANDLER_SHOW_WEB_URL;
		// Type 1 makes the existing view visible and loads the new URL, keeping the current size
		// and position; the zeros are not read for this type.
		msg.obj = new TorveriaHandler.OpenWebUrlMessage(url, 0, 0, 0, 0, 1, subType);
		torveriaHandler.sendMessage(msg);
	}

	@Override
	public void closeWeb(int subType) {

		Message msg = new Message();
		msg.what = TorveriaHandler.HANDLER_SHOW_WEB_URL;
		// Type 2 only hides the view; the empty url is not loaded.
		msg.obj = new TorveriaHandler.OpenWebUrlMessage("", 0, 0, 0, 0, 2, subType);
		torveriaHandler.sendMessage(msg);		
	}
	

	@Override
	public String getMacAddress() {
		// Stays empty when there is no WifiManager or no connection info; otherwise it takes
		// whatever WifiInfo reports.
		String macAddress= "";
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
		    .getConnectionInfo());
		if (null != wifiInfo) {
		  macAddress = wifiInfo.getMacAddress();
		}
		System.out.println("mac:"+macAddress);
		return macAddress;
	}
	
	@Override
	public int isWifi() {

		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// 1 only when an active network exists and is Wi-Fi; 0 for any other network type or for
		// no connection. An int, matching what native code receives through the bridge.
		return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) ? 1
			: 0;
	}
	
	
	@Override
	public void openDownLoadClientWebUrl(String url) {
		// Hands the URL to whichever app handles ACTION_VIEW, then ends this process at once, so
		// the game stops while the download page opens.
		Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setData(Uri.parse(url)); 
    	startActivity(intent);
    	System.exit(0);
	}

	@Override
	public void openExtWebUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setData(Uri.parse(url)); 
    	startActivity(intent);	
	}
	
	@Override
	public void exitCurGame() {
		  // The home screen is brought forward before the process is killed, so the user lands on
		  // the launcher instead of an empty task.
		  Intent homeIntent = new Intent(Intent.ACTION_MAIN);
	      homeIntent.addCategory(Intent.CATEGORY_HOME);
	      homeIntent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP) ;
	      startActivity(homeIntent);
	      android.os.Process.killProcess (android.os.Process.myPid());
		
	}
	
	@Override
	public void restartCurGame() {
	    // Starts this package's own launch intent and then kills the current process, so the game
	    // comes back up in a new process with its native state reset.
	    Intent i = getBaseContext().getPackageManager()
	        .getLaunchIntentForPackage( getBaseContext().getPackageName() );
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(i);
	    
	    android.os.Process.killProcess (android.os.Process.myPid());	  
	}
	
	@Override
	public void buy91(String serial, String productId, String productName,
			String description, int price, int amount) {
		// Purchase and pay-check requests, like the web ones, are handed to torveriaHandler as
		// messages instead of being acted on in the caller's thread.
		Message msg = new Message();
		msg.what = TorveriaHandler.HANDLER_BUY_91;
		msg.obj = new TorveriaHandler.BuyInfo91Message(serial, productId, productName, description, price, amount);
		torveriaHandler.sendMessage(msg);
	}
	
	@Override
	public void checkPaySuccess(String serial) {
		Message msg = new Message();
		msg.what = TorveriaHandler.HANDLER_CHECK_PAY_91;
		msg.obj = new TorveriaHandler.CheckPay91Message(serial);
		torveriaHandler.sendMessage(msg);
	}
	

	public String getFaceBookInfo(int type)
	{
		return "";
	}
	
	public int isFaceBookLogin()
	{
		return 0;
	}

	@Override
	public void torveriaLogEvent(String eventName, String para)
	{
		
	}

	@Override
	public void onPlayerLoginSucc(String uuid) {
		
	}

	@Override
	public void showAdOptInfo(int platform, int type, int optType) {

		// Reached from TorveriaJniHelper.showAdInfo and hideAdInfo with optType 0 and 1. The
		// handler maps these back to showAdInfo or hideAdInfo on the main thread, and both are
		// empty here.
		Message msg = new Message();
		msg.what = TorveriaHandler.HANDLER_AD_OPT;
		msg.obj = new TorveriaHandler.AdOptMessage(platform, type, optType);
		torveriaHandler.sendMessage(msg);	
	}

	@Override
	public void showAdInfo(int platform, int type) {
		
	}

	@Override
	public void hideAdInfo(int platform, int type) {
		
	}
	
	@Override
	public String thirdpartOpt(int type, String params) {
		return "";
	}

	public static final boolean needCheck = false;

	public static final String versionUrl = "http://update.example/evil/version.xml";
	
	public static final String downLoadPathName = "/torveriaDownload/";
	
	private static String mUserId;
	
	protected String getDeviceInfo() {  
	    // Joins Build fields into one string of [NAME:value] pairs, for example
	    // "[MODEL:X][BOARD:Y]", in the order appended.
	    StringBuffer sb = new StringBuffer();  
	    sb.append("[MODEL:"+android.os.Build.MODEL+"]");  
	    sb.append("[BOARD:"+android.os.Build.BOARD+"]");  
	    sb.append("[BOOTLOADER:"+android.os.Build.BOOTLOADER+"]");  
	    sb.append("[BRAND:"+android.os.Build.BRAND+"]");  
	    sb.append("[CPU_ABI:"+android.os.Build.CPU_ABI+"]");  
	    sb.append("[CPU_ABI2:"+android.os.Build.CPU_ABI2+"]");  
	    sb.append("[DEVICE:"+android.os.Build.DEVICE+"]");  
	    sb.append("[DISPLAY:"+android.os.Build.DISPLAY+"]");  
	    sb.append("[FINGERPRINT:"+android.os.Build.FINGERPRINT+"]");  
	    sb.append("[HARDWARE:"+android.os.Build.HARDWARE+"]");  
	    sb.append("[HOST:"+android.os.Build.HOST+"]"); 
	    sb.append("[ID:"+android.os.Build.ID+"]");  
	    sb.append("[MANUFACTURER:"+android.os.Build.MANUFACTURER+"]");  
	    sb.append("[PRODUCT:"+android.os.Build.PRODUCT+"]");  
	    sb.append("[SERIAL:"+android.os.Build.SERIAL+"]");  
	    sb.append("[USER:"+android.os.Build.USER+"]");  
	    return sb.toString();  
	} 
}
