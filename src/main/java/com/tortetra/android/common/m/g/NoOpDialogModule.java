package com.tortetra.android.common.m.g;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;

import com.tortetra.android.common.m.DialogModule;

/**
 * Empty implementation; nothing is displayed.
 */
public class NoOpDialogModule implements DialogModule {

    @Override
    public void init() {

    }

    @Override
    public void showDialog(Context context, String text, String brief, String code) {

    }

    @Override
    public void showFragment(FragmentTransaction supportFragmentManager,int type, String title, String content, String code) {

    }
}
