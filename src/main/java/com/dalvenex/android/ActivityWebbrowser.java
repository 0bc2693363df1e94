package com.dalvenex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.User;
import com.dalvenex.android.databinding.ActivityWebbrowserBinding;

import io.realm.Realm;
import okhttp3.HttpUrl;

/**
 * Shows a page of the site in a web view, such as the logged-in user's points page.
 */
public class ActivityWebbrowser extends AppCompatActivity {

    private WebView webView;

    /** Opens the page where the user redeems the points collected for deals and comments. */
    public static void startPointRedemption(Context ctx) {
        Realm realm = Realm.getDefaultInstance();
        String cookie = User.getUser(ctx, realm).getCookie();
        realm.close();
        HttpUrl url = HttpUrl.parse(Api.getBaseUrl() + "twopeaches/user/points/").newBuilder()
                .addQueryParameter("data[userID]", User.getUserId(ctx))
                .addQueryParameter("data[cookie]", cookie)
                .build();
        ctx.startActivity(new Intent(ctx, ActivityWebbrowser.class).putExtra("URL", url.toString()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWebbrowserBinding binding = ActivityWebbrowserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        webView = binding.webbrowserWebview;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                binding.progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
