/*
 * Shows an about page in a WebView under a back toolbar whose title is set in code. Back first
 * walks the WebView's history and leaves the screen only when there is no more history. The
 * activity is registered with the event bus from onCreate to onDestroy. A helper can read a text
 * asset into a string.
 */
package com.dalvenex.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.utils.EdgeToEdgeHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ActivityUeber extends AppCompatActivity {

    private ProgressBarCircularIndeterminate progress;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private TextView title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webbrowser);
        EdgeToEdgeHelper.enableEdgeToEdge(this,
                findViewById(R.id.activityWebBrowserRoot),
                findViewById(R.id.activityWebBrowserLinearLayout),
                true);

        BusProvider.getInstance().register(this);

        toolbar = findViewById(R.id.toolbar_back);

        // Without the toolbar, neither the action bar nor the title is set up; the WebView still
        // loads.
        if (toolbar != null) {

            title = toolbar.findViewById(R.id.toolbar_back_title);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            title.setText("Über Mein-Deal.com");

        }

        progress = findViewById(R.id.progress);
        webView = findViewById(R.id.webbrowser_webview);

        // JavaScript is enabled and may open windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Together with the wide viewport, this lays the page out at its own viewport width and
        // zooms out so the whole width fits on screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("https://www.mein-deal.com/ueber-mein-deal/");

    }

    /**
     * Reads an asset as UTF-8 and joins its lines with '\n' and no trailing newline, so a file
     * "a\r\nb\n" becomes "a\nb". Returns null if the asset cannot be opened or read, and the
     * reader is closed in every case.
     */
    private String loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String str;
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links inside the page, Back goes back twice before the
        // activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, pairing the register call made in onCreate.
        BusProvider.getInstance().unregister(this);
    }

}
