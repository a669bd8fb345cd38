/*
 * Base class for dialog-style AppCompat activities. It wraps lifecycle callbacks in static calls
 * on an external agent class, passing this activity's class name to each. onCreate, onPause,
 * onRestart, onResume and onStart each make one call before super and one after it. finish makes
 * one call after super with the name. onStop makes one call after super with no argument.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class JFBaseDialogActivity extends AppCompatActivity {


    @Override
    public void finish() {
        super.finish();
        com.welvilio.sdk.agent.d.a.a_2.m(getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.welvilio.sdk.agent.d.a.a_2.w(getClass().getName());
        super.onCreate(savedInstanceState);
        com.welvilio.sdk.agent.d.a.a_2.j(getClass().getName());
    }

    @Override
    public void onPause() {
        com.welvilio.sdk.agent.d.a.a_2.p(getClass().getName());
        super.onPause();
        com.welvilio.sdk.agent.d.a.a_2.f(getClass().getName());
    }

    @Override
    public void onRestart() {
        com.welvilio.sdk.agent.d.a.a_2.n(getClass().getName());
        super.onRestart();
        com.welvilio.sdk.agent.d.a.a_2.g(getClass().getName());
    }

    @Override
    public void onResume() {
        com.welvilio.sdk.agent.d.a.a_2.q(getClass().getName());
        super.onResume();
        com.welvilio.sdk.agent.d.a.a_2.h(getClass().getName());
    }

    @Override
    public void onStart() {
        com.welvilio.sdk.agent.d.a.a_2.o(getClass().getName());
        super.onStart();
        com.welvilio.sdk.agent.d.a.a_2.i(getClass().getName());
    }

    @Override
    public void onStop() {
        // Unlike the other hooks, no class name is passed here.
        super.onStop();
        com.welvilio.sdk.agent.d.a.a_2.z();
    }
}
