/*
 * Runs web-view and ad requests on the thread of the activity that built it, which is the main
 * thread because TorveriaActivity creates it in onCreate. Each Message's what selects the action
 * and its obj is one of the nested message classes. A WebView inside a full-screen LinearLayout is
 * created on the first web request and then reused, shown, moved or hidden by message type. Links
 * clicked in the page stay in the view, or, when they carry openInSafari=true, go through
 * TorveriaJniHelper's listener to an external browser.
 */
package com.torveria;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TorveriaHandler extends Handler {

	// ===========================================================
    // Constants
    // ===========================================================
    public static final int HANDLER_SHOW_WEB_URL = 3;
    public static final int HANDLER_BUY_91 = 4;
    public static final int HANDLER_CHECK_PAY_91 = 5;
    public static final int HANDLER_AD_OPT = 6;
    
    // ===========================================================
    // Fields
    // ===========================================================
    
    private WeakReference<TorveriaActivity> mActivity;

    // ===========================================================
    // Constructors
    // ===========================================================
    
    public TorveriaHandler(TorveriaActivity activity) {
            this.mActivity = new WeakReference<TorveriaActivity>(activity);
    }
    
    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    public void handleMessage(final Message msg) {
            // Dispatched by what; a value with no case here is dropped without effect.
            switch (msg.what) {    	            
	            case HANDLER_SHOW_WEB_URL:
	            	
            		showOpenWebUrl(msg);
	            	break;
	            case HANDLER_AD_OPT:
	            	torveriaAdOpt(msg);
	            	break;
            }
    }
    
    public void torveriaAdOpt(Message msg)
    {
		// The cast relies on obj being the AdOptMessage built by showAdOptInfo; optType 0 shows,
		// and any other value hides.
		AdOptMessage mm = (AdOptMessage)msg.obj;
		
		if(mm.optType == 0)
		{
			TorveriaJniHelper.sTorveriaHelperListener.showAdInfo(mm.platform, mm.type);
		}
		else
		{
			TorveriaJniHelper.sTorveriaHelperListener.hideAdInfo(mm.platform, mm.type);
		}
    	
    }
    
    /**
     * The layout and web view belong to this handler's activity: created on first use and then
     * reused, so a new activity builds its own.
     */
    private LinearLayout webViewLayout;
    private WebView m_webView;
    
    public void createWebView()
    {
		// The null check lets only one layout and view be added per handler. The activity is read
		// from the weak reference and must still exist on this first call.
		if(webViewLayout == null)
		{
            Cocos2dxActivity theActivity = this.mActivity.get();

            webViewLayout = new LinearLayout(theActivity);
            theActivity.addContentView(webViewLayout, new ViewGroup.LayoutParams(
            		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));   
            
            m_webView = new WebView(webViewLayout.getContext());
            webViewLayout.addView(m_webView);

            // Transparent, so the game shows through wherever the page draws nothing.
            m_webView.setBackgroundColor(Color.TRANSPARENT);
            m_webView.setWebViewClient(new HelloWebViewClient());
            m_webView.getSettings().setJavaScriptEnabled(true);
            
        }    	
    }
    
    public void showOpenWebUrl(Message msg)
    {
    	this.createWebView();
    	
    	// Type 2 hides; type 1 shows and reloads, keeping the current layout; any other value,
    	// such as 0 from openWebUrl, sizes and places the view, then loads it.
    	OpenWebUrlMessage urlMessage = (OpenWebUrlMessage)msg.obj;
    	
    	if(urlMessage.type == 2)
    	{
    		if(m_webView != null)
    		{
    			m_webView.setVisibility(View.INVISIBLE);
    		}
    	}
    	else if(urlMessage.type == 1)
    	{
    		if(m_webView != null)
    		{
    			m_webView.setVisibility(View.VISIBLE);
    			m_webView.loadUrl(urlMessage.url);
    		}
    	}
    	else
    	{
    		int x = urlMessage.px;
    		int y = urlMessage.py;
    		int width = urlMessage.width;
    		int height = urlMessage.height;
    		// m_webView exists here because createWebView ran at the top of this method.
    		m_webView.setVisibility(View.VISIBLE);
        	
    	    // The params came from LinearLayout.addView, so the cast holds, and margins place the
    	    // view inside the full-screen layout. For example, x 100, y 50, width 400 and height
    	    // 300 give a 400x300 view whose top-left corner is 100 px right of and 50 px below the
    	    // layout's corner.
    	    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
    	    linearParams.leftMargin = x;
    	    linearParams.topMargin = y; 
    	    linearParams.width = width; 
    	    linearParams.height = height; 
    	    
    	    m_webView.setLayoutParams(linearParams);
        	m_webView.loadUrl(urlMessage.url);
    	}
    }
    
	private static class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	if(url.contains("openInSafari=true"))
	    	{
	    		TorveriaJniHelper.sTorveriaHelperListener.openExtWebUrl(url);
	    	}
	    	else
	    	{
	    		view.loadUrl(url);
	    	}
	        return true;
	    }
	}

    
    public static class OpenWebUrlMessage
    {
    	public String url;
    	public int px;
    	public int py;
    	public int width;	
    	public int height;
    	public int type;
    	public int subType;
    	/**
    	 * The parameter order (url, width, height, x, y, type, subType) differs from the field
    	 * order, so callers pass size before position.
    	 */
    	public OpenWebUrlMessage(String url, int w, int h, int x, int y, int type, int subType)
    	{
    		this.url = url;
    		width = w;
    		height = h;
    		px = x;
    		py = y;
    		this.type = type;
    		this.subType = subType;
    	}
    }

    public static class BuyInfo91Message {
    	
    	/**
    	 * Carries the arguments of TorveriaActivity.buy91 unchanged.
    	 */
    	public BuyInfo91Message(String serial, String productId,
				String productName, String description, int price, int amount) {
			this.serial = serial;
			this.productId = productId;
			this.productName = productName;
			this.description = description;
			this.price = price;
			this.amount = amount;
		}
    	
    	public String serial;
    	public String productId;
    	public String productName;
    	public String description;
    	public int price;
    	public int amount;
    }

    public static class CheckPay91Message{
    	public CheckPay91Message(String serial) {
			this.serial = serial;
		}
    	
    	public String serial;
    }

    public static class AdOptMessage {
    	
    	public AdOptMessage(int platform, int type, int optType) {
			this.platform = platform;
			this.type = type;
			this.optType = optType;
		}
    	
    	public int platform;
    	public int type;
    	public int optType;
    }
}
