/*
 * Game activity that wires JPush push messages, Flurry analytics and Tapjoy offers and ads into
 * the engine's base activity. onCreate stops the restart service, overlays an empty layout that
 * later holds banner ads, starts JPush and asks Tapjoy to connect; a successful connect installs
 * the Tapjoy listeners. The lifecycle methods pass pause and resume to JPush and Tapjoy, and open
 * and close Flurry sessions. The game calls in through showAdInfo, hideAdInfo, torveriaLogEvent
 * and onPlayerLoginSucc. Static state (instance, needShowAd) is shared with the asynchronous
 * callbacks.
 */
package com.torveria.evil.gfan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyOffersNotifier;
import com.tapjoy.TapjoyViewNotifier;
import com.torveria.TorveriaActivity;
import com.torveria.TorveriaGameRestartService;
import com.torveria.TorveriaJniHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class devil extends TorveriaActivity
{

	/**
	 * Replaced with a new table on each login, holding the user ID under the key "accountname".
	 */
	Hashtable<String, String> userProperties = null;

    /**
     * Set when any Tapjoy view opens and cleared when it closes, so each open-close pair fires one
     * player sync.
     */
    private boolean needSyncPlayerInfo = false;

    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

        // Stored statically so addFreeGold can post to the GL thread through instance.
        instance = this;
        ctx = this;

        // Stops any running restart service now that the activity has been created.
        stopService(new Intent(this, TorveriaGameRestartService.class));

        //add ad to this place
        adLinearLayout = new LinearLayout(this);
        // Covers the whole window; banner ads are added here, and its measured width decides how
        // far an ad is scaled down.
        addContentView(adLinearLayout, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        //jpush end

        //tapJoy

		Hashtable<String, String> flags = new Hashtable<String, String>();

		// Passes an empty flags table, so no extra connect options are set. The outcome goes to
		// onConnectSuccess or onConnectFail.
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), Config.TAPJOY_APPID, Config.TAPJOY_APPKEY, flags,
				new TapjoyConnectNotifier()
				{

					public void connectSuccess()
					{
						onConnectSuccess();
					}

					public void connectFail()
					{
						onConnectFail();
					}

				});

    }

	/**
	 * Only opt 6 is handled and returns the device info; every other opt returns an empty string.
	 */
	public String thirdpartOpt(int opt, String arg)
	{
		if(opt == 6)
		{
			return getDeviceInfo();
		}

		return "";
	}

    /**
     * Expects para as "key,value;key,value". For example, "level,3;mode,hard" logs {level=3,
     * mode=hard}. A null or empty para logs the event with no parameters.
     */
    public void torveriaLogEvent(String event, String para)
    {
    	if(para == null || para.equals(""))
    	{
    		FlurryAgent.logEvent(event);
    		return;
    	}

    	Map<String, String> pMap = new HashMap<String, String>();

    	String[] sList = para.split(";");
    	if(sList.length > 0)
    	{
    		for(String s : sList)
    		{
    			String[] ps = s.split(",");
    			// Skips pairs without exactly one comma, such as "x" or "a,b,c".
    			if(ps.length != 2)
    			{
    				continue;
    			}

    			// For a duplicate key, the later pair wins.
    			pMap.put(ps[0], ps[1]);
    		}
    	}

    	FlurryAgent.logEvent(event, pMap);
    }

	/**
	 * Gives Tapjoy and Flurry the same user ID so both report on one player.
	 */
	public void onPlayerLoginSucc(String userId)
	{
		userProperties = new Hashtable<String, String>();
		userProperties.put("accountname", userId);

		TapjoyConnect.getTapjoyConnectInstance().setUserID(userId);
		FlurryAgent.setUserId(userId);
	}

	public void addFreeGold(final int goldCount)
	{
		// Runs the native callback on the GL thread instead of the caller's thread; goldCount is
		// final so the Runnable can capture it.
		instance.runOnGLThread(new Runnable() {
			public void run() {
				TorveriaJniHelper.nativeGetFreeGoldSucc(goldCount, "");
			}
		});
	}

	public String getDeviceToken()
	{
		// The JPush registration ID serves as this device's push token.
		return JPushInterface.getRegistrationID(this);
	}

	protected void onPause()
	{
		super.onPause();

		JPushInterface.onPause(this);

		// Stops banner refresh while paused; onResume turns it back on.
		TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
		TapjoyConnect.getTapjoyConnectInstance().appPause();
	}

	protected void onStop()
	{
		super.onStop();
		// Closes the Flurry session that onStart opened.
		FlurryAgent.onEndSession(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, Config.FLURRY_APPID);
	}

	protected void onRestart()
	{
		super.onRestart();

	}

	protected void onResume()
	{
		super.onResume();
		JPushInterface.onResume(this);

		TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
		TapjoyConnect.getTapjoyConnectInstance().appResume();
	}

	public void showAdInfo(int type, int subType)
	{
		// type is ignored and subType picks the Tapjoy ad kind. The flag is set before the request
		// so the asynchronous banner callback knows whether to attach the ad.
		needShowAd = true;
		showTapJoyAdInfo(subType);
	}

	public void hideAdInfo(int type, int subType)
	{
		needShowAd = false;
		hideTapJoyAd(subType);
	}

	public void showTapJoyAdInfo(int type)
	{
		// 0 opens the offer wall, 1 requests a banner and 2 a full-screen ad; other values do
		// nothing.
		if(type == 0)
		{
			TapjoyConnect.getTapjoyConnectInstance().showOffers(new TapjoyOffersNotifier()
			{
				public void getOffersResponse()
				{
					TapjoyLog.i(TAG, "showOffers succeeded");
				}

				public void getOffersResponseFailed(String error)
				{
					TapjoyLog.i(TAG, "showOffers error: " + error);
				}
			});

		}
		else if(type == 1)
		{
			TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
			TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(this, new TapjoyDisplayAdNotifier() {
				public void getDisplayAdResponse(View view)
				{
					TapjoyLog.i(TAG, "getDisplayAdResponse");

					// If hideAdInfo ran before this response arrived, the banner is dropped.
					if(needShowAd)
					{
						int desired_width = adLinearLayout.getMeasuredWidth();
						View tapView = scaleDisplayAd(view, desired_width);
						// Clears the old banner so the overlay holds only one.
						adLinearLayout.removeAllViews();
						adLinearLayout.addView(tapView);
					}

				}

				public void getDisplayAdResponseFailed(String error)
				{
					TapjoyLog.i(TAG, "getDisplayAd error: " + error);
      	}
			});
		}
		else if(type == 2)
		{
			TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(new TapjoyFullScreenAdNotifier() {
				public void getFullScreenAdResponse() {
					// The full-screen ad is shown only after it has loaded.
					TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
				}

				public void getFullScreenAdResponseFailed(int error) {

				}
			});
		}
	}

	void hideTapJoyAd(int type)
	{
		// Only type 1, the banner, has any effect: it stops refresh and empties the overlay.
		if(type == 0)
		{

		}
		else if(type == 1)
		{
			TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
			adLinearLayout.removeAllViews();
		}
	}

	public void onConnectSuccess() {
        // The earned-points listener only logs the amount.
        TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(new TapjoyEarnedPointsNotifier(){
            public void earnedTapPoints(int amount) {
                TapjoyLog.i(TAG, "You've just earned " + amount + " Tap Points!");
            }
        });

        // Set the TapjoyViewNotifier to receive updates when Tapjoy views are opened/closed
        TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewNotifier(){
            public void viewWillOpen(int viewType) {
                TapjoyLog.i(TAG, "viewWillOpen: " + getViewName(viewType));
            }
            public void viewWillClose(int viewType) {
                TapjoyLog.i(TAG, "viewWillClose: " + getViewName(viewType));
            }
            public void viewDidOpen(int viewType) {
            	needSyncPlayerInfo = true;
                TapjoyLog.i(TAG, "viewDidOpen: " + getViewName(viewType));
            }
            public void viewDidClose(int viewType) {

                TapjoyLog.i(TAG, "viewDidClose: " + getViewName(viewType));
                // After a Tapjoy view closes, SYNC_PLAYER_INFO is sent to the game once per opened
                // view.
                if (needSyncPlayerInfo)
                {
                	needSyncPlayerInfo = false;
                	notifyEvent("SYNC_PLAYER_INFO");
                }
            }

        });
    }

	public void onConnectFail() {

    }

    /**
     * An ad that already fits is returned unchanged. A wider ad is treated as a WebView and zoomed
     * out to fit. For example, with a 640x100 ad and a width of 480, the scale is 480/640*100 = 75
     * percent and the new size is 480x75.
     */
    private static View scaleDisplayAd(View adView, int desired_width)
    {
    	int adWidth = adView.getLayoutParams().width;
    	int adHeight = adView.getLayoutParams().height;

		if (adWidth <= desired_width)
		{
			return adView;
		}

		// windowWidth / adWidth = scaleRatio
		int scale = (int) ((double) desired_width / adWidth * 100d);

		((WebView)adView).getSettings().setSupportZoom(true);
		((WebView)adView).setPadding( 0, 0, 0, 0 );
		// scroll bar scales down as well, so we will disable it
		((WebView)adView).setVerticalScrollBarEnabled(false);
		((WebView)adView).setHorizontalScrollBarEnabled(false);
		((WebView)adView).setInitialScale( scale );

		// Multiplies before dividing to keep the aspect ratio; integer division rounds the height
		// down.
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams( desired_width, (desired_width * adHeight / adWidth) );
		adView.setLayoutParams(layout);

		return adView;
    }

    // This function just returns the name of the view type
    public String getViewName(int viewType) {
        // Unknown types keep their number in the text, for example "undefined type: 7".
        String viewName = "undefined type: " + viewType;
        switch(viewType)
        {
            case 0:
            {
                viewName = "offer wall ad";
                break;
            }
            case 1:
            {
                viewName = "fullscreen ad";
                break;
            }
            case 2:
            {
                viewName = "daily reward ad";
                break;
            }
            case 3:
            {
                viewName = "video ad";
                break;
            }
            default:
            {
                break;
            }
        }
        return viewName;
    }

	private static final String TAG = "cocos2d-x debug info";
	private static devil instance = null;
	private static Context ctx = null;
	/**
	 * Static, so the banner callback reads the latest show or hide request.
	 */
	private static boolean  needShowAd = false;
	LinearLayout adLinearLayout;

}
