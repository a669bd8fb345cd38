/*
 * Handles the registered context action by opening PayMainActivity, passing the given context and
 * string value straight through to its start method.
 */
package com.tortetra.android.payment_moudle.action;

import android.content.Context;

import com.tortetra.android.common.m.ContextAction;
import com.tortetra.android.payment_moudle.view.PayMainActivity;

/**
 * <p>描述：Context回调实现类，跳转支付收银台时会回调该类中的perform方法</p>
 */
public class PayLauncher implements ContextAction {

    @Override
    public void perform(Context context, String value) {
        PayMainActivity.start(context, value);
    }
}
