/*
 * A full-screen dialog that shows a web page with a close button beside it, building a fresh
 * layout and WebView each time the dialog starts. load calls show(), which runs onStart on first
 * showing, so m_webView exists by the time the URL is loaded. onStop destroys the WebView and
 * clears the field, so the next show builds a new one. Links whose scheme is not file, http or
 * https are handed to the system as a view intent instead of being loaded in place.
 */
package com.syvitia.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

public class CustomWebView extends Dialog {

	public static final String TAG = "Unity";
	
	private Activity m_activity;
	
	private WebView m_webView;
	LinearLayout m_layout;
	LinearLayout.LayoutParams m_layoutParams;
	private Button m_button;
	LinearLayout.LayoutParams m_layoutParamsButton;
	
	public CustomWebView(Activity activity) {
		// The no-title full-screen theme makes the dialog cover the whole screen instead of
		// floating as a small window.
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		m_activity = activity;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		
		// Hides the status bar while the dialog is in front.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		
		
		m_layout = new LinearLayout(m_activity);
		// Horizontal orientation puts the close button to the left of the web view in one row.
		m_layout.setOrientation(LinearLayout.HORIZONTAL);
		m_layout.setGravity(Gravity.CENTER);
		
        m_layoutParamsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        m_button = new Button(m_activity);
				
		Resources res = m_activity.getApplicationContext().getResources();
		// Drawables are looked up by name at runtime; getIdentifier returns 0 when no drawable has
		// that name.
		final int Icon = res.getIdentifier("exit", "drawable", m_activity.getPackageName());
		final int IconPress = res.getIdentifier("exit_press", "drawable", m_activity.getPackageName());
		
		m_button.setBackgroundResource(Icon);
		// Swaps to the pressed image on touch down and back on up; returning false leaves the
		// event unconsumed, so the click listener still fires.
		m_button.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(IconPress);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(Icon);
					break;
				default:
					break;
				}			
				return false;
			}
		});    	
		m_button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Dismissing leads to onStop, which destroys the WebView.
				dismiss();			
			}
		});		
		
		m_button.setLayoutParams(m_layoutParamsButton);

		m_layout.addView(m_button);
		
	    // The same match-parent params size both the WebView and the dialog content.
	    m_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    
		m_webView = new WebView(m_activity);
		m_webView.setLayoutParams(m_layoutParams);		
		m_layout.addView(m_webView);
		
		m_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// These schemes keep default loading inside the WebView; any other, such as a tel:
				// link, is sent to the system as an ACTION_VIEW intent.
				if (url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://")) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				
			    try {  
			        Intent intent = new Intent();  
			        intent.setAction(Intent.ACTION_VIEW);    
			        Uri content_url = Uri.parse(url);   
			        intent.setData(content_url);  
			        m_activity.startActivity(intent);
			        return true;
			    } catch (Exception e) {  
			        return super.shouldOverrideUrlLoading(view, url);
			    }
			}
		});
		
	    WebSettings s = m_webView.getSettings();
	    s.setLoadWithOverviewMode(true);
	    s.setUseWideViewPort(true);        
	    s.setJavaScriptEnabled(true);
	    s.setDomStorageEnabled(true);
	    s.setDisplayZoomControls(false);
	    s.setBuiltInZoomControls(false);
	    s.setTextZoom(100);
	    s.setAppCacheEnabled(true);
	    s.setGeolocationEnabled(true);
	    s.setAllowFileAccess(true);
	    s.setLoadsImagesAutomatically(true);
	    // LOAD_NO_CACHE makes pages load from the network even though the app cache is enabled
	    // above.
	    s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		setContentView(m_layout, m_layoutParams);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// The null check makes a second stop without a new start do nothing.
		if (m_webView != null) {
			m_webView.destroy();
			m_webView = null;
		}		
	}
	
	public void load(String url) {
		show();
		
		// Skips loading if the WebView was not built, for example after a stop.
		if (m_webView != null) {
			m_webView.loadUrl(url);
		}
	}
}
