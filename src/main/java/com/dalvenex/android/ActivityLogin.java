package com.dalvenex.android;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventLoginState;
import com.squareup.otto.Subscribe;

/**
 * Hosts FragmentLogin. Activity results go on to the fragment (its Facebook callback), and the
 * screen closes once a login succeeded.
 */
public class ActivityLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentLogin.newInstance()).commit();
        }
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onLoginState(EventLoginState event) {
        if (event.loggedIn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
}
