/*
 * Shows web pages in a full-screen-styled Android dialog, with a close button above a WebView and
 * a loading text overlay drawn on top of both inside one FrameLayout. Web links load in place and
 * bring the overlay back until the page finishes. Any other URL scheme is passed to Unity instead
 * of being loaded. Style fields are stored by the setters and pushed onto the views by show. close
 * destroys the WebView and asks WebViewPlugin to drop this dialog's entry by name.
 */
package com.ixnetec.webview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class WebViewDialog extends Dialog {
	private String name;
	private LinearLayout webViewContainer;
	private FrameLayout content;	
	private WebView webView;
	private TextView loadingTextView;
	private LinearLayout loadingContainer;
	private Button closeBtn;	
	/**
	 * Style defaults; the setters below only change these fields, and show copies them onto the
	 * views, so a change made while the dialog is already visible appears only at the next show
	 * call. Colors are ARGB ints, e.g. 0xff000000 is opaque black and 0xffffffff opaque white.
	 */
	private String closeButtonText = "关闭";
	private int closeButtonColor = 0xff000000;
	private int closeButtonTextColor = 0xffffffff;
	private int backgroundColor = 0xff000000;
	private String loadingText = "正在加载...";
	private int loadingTextColor = 0xffffffff;
	/**
	 * Build order matters: content must exist before createWebView and createLoading add views to
	 * it, and the loading overlay is added last so the FrameLayout draws it above the web view.
	 * With setCancelable(false) the back key does not dismiss the dialog; only the close button or
	 * close does.
	 */
	public WebViewDialog(Context context, String name) {
		super(context, android.R.style.Theme_Holo_NoActionBar);
		this.name = name;
		setCancelable(false);
		createContent();
		createWebView();
		createLoading();
		addContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void show() {
		content.setBackgroundColor(backgroundColor);
		webViewContainer.setBackgroundColor(backgroundColor);
		closeBtn.setBackgroundColor(closeButtonColor);
		closeBtn.setTextColor(closeButtonTextColor);
		closeBtn.setText(closeButtonText);
		loadingTextView.setTextColor(loadingTextColor);
		loadingTextView.setText(loadingText);
		super.show();
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setCloseButtonColor(int closeButtonColor) {
		this.closeButtonColor = closeButtonColor;
	}

	public void setCloseButtonTextColor(int closeButtonTextColor) {
		this.closeButtonTextColor = closeButtonTextColor;
	}

	public void setLoadingTextColor(int loadingTextColor) {
		this.loadingTextColor = loadingTextColor;
	}

	public void setCloseButtonText(String text) {
		closeButtonText = text;
	}
	
	public void setLoadingText(String text){
		loadingText = text;
	}
	
	private void createContent() {
		content = new FrameLayout(getContext());
		content.setVisibility(View.VISIBLE);
		content.setBackgroundColor(backgroundColor);
	}
	
	private void createLoading(){
		loadingContainer = new LinearLayout(getContext());
		loadingContainer.setOrientation(LinearLayout.VERTICAL);
		loadingContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadingTextView = new TextView(getContext());
		loadingTextView.setTextColor(loadingTextColor);
		loadingTextView.setText(loadingText);
		loadingTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingTextView.setGravity(Gravity.CENTER);
		loadingContainer.addView(loadingTextView);		
		content.addView(loadingContainer);
	}

	private void createWebView() {
		webViewContainer = new LinearLayout(getContext());

		webViewContainer.setOrientation(LinearLayout.VERTICAL);
		webViewContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {				
				// Web and javascript URLs load inside this same WebView, and the loading overlay
				// is shown again until onPageFinished hides it; returning true tells the WebView
				// not to handle the URL on its own as well.
				if (url.startsWith("http:") || url.startsWith("https:")|| url.startsWith("javascript:")) {
					loadingContainer.setVisibility(View.VISIBLE);
					view.loadUrl(url);					
					return true;
				}
				else{
					// Any other scheme goes to Unity as the webEvent message on the
					// ScryerEventReceiver object; the WebView stays on the current page.
					UnityPlayer.UnitySendMessage("ScryerEventReceiver", "webEvent",url);
					return true;
				}
			}


			@Override
			public void onPageFinished(WebView view, String url) {
			    super.onPageFinished(view, url);
				// Hides the overlay after every finished page; the URL override above is what
				// shows it again.
				loadingContainer.setVisibility(View.INVISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {					
				return super.onJsAlert(view, url, message, result);
			}			
		});

		webView.setVisibility(View.VISIBLE);
		webView.setBackgroundColor(backgroundColor);
	
		closeBtn = new Button(getContext());
		closeBtn.setText(closeButtonText);
		closeBtn.setTextColor(closeButtonTextColor);
		closeBtn.setBackgroundColor(closeButtonColor);
		
		// The button sits at the right edge above the page because it is added to the vertical
		// container before the WebView.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.RIGHT;
		closeBtn.setLayoutParams(param);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		webViewContainer.addView(closeBtn);
		webViewContainer.addView(webView);
		content.addView(webViewContainer);
	}
	
	/**
	 * With gravity TOP|LEFT, x and y are offsets from the top-left corner; e.g. setBounds(100, 50,
	 * 800, 600) gives an 800x600 window whose corner is 100 px right and 50 px down.
	 */
	public void setBounds(int x, int y, int width, int height) {
		Window window = getWindow();
		window.setLayout(width, height);
		WindowManager.LayoutParams layoutParam = window.getAttributes();
		layoutParam.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParam.x = x;
		layoutParam.y = y;
		window.setAttributes(layoutParam);		
	}

	public void loadURL(String url){
		webView.loadUrl(url);
	}
	/**
	 * The WebView is destroyed here, so this dialog cannot load pages afterward; the registry
	 * entry is removed through WebViewPlugin so the name can be reused.
	 */
	public void close(){
		dismiss();
		webView.destroy();
		WebViewPlugin.removeDialog(name);
	}
}
