/*
 * Shows an HTML page bundled in the app's assets inside a WebView, with the toolbar title from
 * getPageTitle and the asset name from getAssetName; both are protected, so subclasses can show
 * other pages the same way. onCreate reads the asset as text, fills its font size, font color and
 * background color placeholders from the display density and color resources, and loads the
 * result. Back first steps through the web view's history before leaving the screen.
 */
package com.dalvenex.android;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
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

public class ActivityImprint extends AppCompatActivity {
    private WebView webView;
    private Toolbar toolbar;
    private TextView title;
    private ProgressBarCircularIndeterminate progress;
    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webbrowser);
        // Set up the layout to be drawn behind the system bars.
        EdgeToEdgeHelper.enableEdgeToEdge(this, findViewById(R.id.activityWebBrowserRoot), findViewById(R.id.activityWebBrowserLinearLayout), true);
        BusProvider.getInstance().register(this);

        // Get toolbar views
        toolbar = findViewById(R.id.toolbar_back);
        if(toolbar != null) {
            title = toolbar.findViewById(R.id.toolbar_back_title);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The title is set only when the layout has a toolbar.
            title.setText(getPageTitle());
        }

        progress = findViewById(R.id.progress);

        webView = findViewById(R.id.webbrowser_webview);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Get scaled font-size
        float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        // Load data from disk and replace strings
        String html = loadAssetTextAsString(this, getAssetName());
        // !fs! becomes the pixel size of 16 dp printed as a float, e.g. "32.0" on a screen with
        // density 2.
        html= html.replace("!fs!", ""+fontSize);

        // Masks off the alpha byte and prints six hex digits, e.g. 0xFF333333 becomes "#333333", a
        // form CSS accepts.
        String fontColor = String.format("#%06x", getResources().getColor(R.color.font) & 0x00ffffff);
        String backgroundColor = String.format("#%06x", getResources().getColor(R.color.background) & 0x00ffffff);
        // replaceAll treats the placeholder as a regular expression; these names hold no pattern
        // symbols, so they match literally.
        html= html.replaceAll("!font-color!", fontColor);
        html= html.replaceAll("!background-color!", backgroundColor);

        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }

    /** The title shown in the toolbar; pages built on this one give their own. */
    protected String getPageTitle() {
        return "Impressum";
    }

    /** The asset page that is shown, with its placeholders filled in. */
    protected String getAssetName() {
        return "imprint.html";
    }

    /**
     * Reads the asset line by line and joins the lines with single newlines, so line endings
     * become \n and a final newline is dropped, e.g. "a\r\nb\n" gives "a\nb"; a read error gives
     * null.
     */
    private String loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is, "utf-8"));

            String str;
            boolean isFirst = true;
            while ( (str = in.readLine()) != null ) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buf.append('\n');
                }
                buf.append(str);
            }

            return buf.toString();
        } catch (IOException e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    return null;
                }
            }
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Use the returned string even if we cannot close the stream.
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages opened from links inside the document before it leaves the
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister from the event bus
        BusProvider.getInstance().unregister(this);
    }
}
