/*
 * Shows a web page in a WebView below the host activity's toolbar and puts its own title into that
 * toolbar. newInstance stores the URL and title under the keys URL and TITLE, and onCreateView
 * reads them back, so the fragment must be created through newInstance. Links open inside the same
 * WebView. A progress spinner is visible from each page start until that page finishes.
 */
package com.dalvenex.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.utils.CustomChromeClient;

public class FragmentWebView extends Fragment {

	private Toolbar toolbar;
	private TextView title;
	public WebView webView;
	private ProgressBarCircularIndeterminate progress;
	
	public static FragmentWebView newInstance(String url, String title) {
		// Instantiate a new fragment.
		FragmentWebView fragment = new FragmentWebView();
	
		// Save the parameters.
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		bundle.putString("TITLE", title);
		fragment.setArguments(bundle);
	
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity_webbrowser layout supplies the progress and webbrowser_webview views used
		// below; its own back toolbar is not needed under the host's toolbar.
		View view = inflater.inflate(R.layout.activity_webbrowser, container, false);
		view.findViewById(R.id.toolbar_back).setVisibility(View.GONE);
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_home);

		if (toolbar != null) {
			title = (TextView) toolbar.findViewById(R.id.toolbar_home_title);
			// When the host has no toolbar, the title argument is not shown anywhere.
			title.setText(getArguments().getString("TITLE"));
		}

		// Get the progressbar and webview
		progress = (ProgressBarCircularIndeterminate) view.findViewById(R.id.progress);
		webView = (WebView) view.findViewById(R.id.webbrowser_webview);
		// JavaScript is enabled and may open windows. The wide viewport with overview mode fits
		// wide pages to the screen width.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebChromeClient(new CustomChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        // Make sure we always stay in same webview
			        webView.loadUrl(url);
			        // Returning true marks the navigation as handled, so only the loadUrl call
			        // above loads the page.
			        return true;
			    }
			    
			    @Override
			    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			        
			         // Shown on every page start, including pages loaded through the override
			         // above.
			         progress.setVisibility(View.VISIBLE);
			    }

			    @Override
			    public void onPageFinished(WebView view, String url) {
			    	progress.setVisibility(View.GONE);
			    }
			});
		
		// The first load starts only after both clients are set, so its progress callbacks reach
		// the spinner.
		webView.loadUrl(getArguments().getString("URL"));
		
		return view;
	}

	 @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
             super.onViewCreated(view, savedInstanceState);
     }
	 
	 @Override
	    public void onDestroy() {
	        super.onDestroy();

	        BusProvider.getInstance().unregister(this);
	    }
}
