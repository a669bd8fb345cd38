package com.tortetra.android.common.m;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;

/**
 * Dialog display hooks; NoOpDialogModule implements all three by doing nothing.
 */
public interface DialogModule {

    void init();

    void showDialog(Context context, String text ,String brief ,String code);

    void showFragment(FragmentTransaction supportFragmentManager ,int type ,String title,String content,String code);
}
