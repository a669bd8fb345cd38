/*
 * Screen for entering a reason and submitting a refund request for an amount passed in through the
 * intent. initData reads the order id and amount from the extras and shows the amount, and
 * initView wires the submit button to submitRefund. submitRefund rejects an empty reason, then
 * sends the stored order id, amount and reason through WalletApi.refund. It shows the server's
 * failure message as a toast, or a success toast and then closes the screen.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.request.WalletApi;

//钱包个人认购退款
public class WalletSubscribeRefundActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only when the "outOrderId" extra is present; otherwise it stays null and is passed to
     * refund as null.
     */
    private String orderId;
    private EditText remarksEdit;
    private String refundAmount;
    /**
     * Nothing in this class assigns it, so refund always receives the empty string here.
     */
    private String type = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_subscribe_refund;
    }

    @Override
    protected void initData() {
        super.initData();
        // The amount is read only inside this check, so without an order id refundAmount stays
        // null and the amount view keeps its layout text.
        if (getIntent().getStringExtra("outOrderId") != null) {
            orderId = getIntent().getStringExtra("outOrderId");
            refundAmount = getIntent().getStringExtra("refundAmount");
            ((TextView) findViewById(R.id.wallet_subscribe_refund_amount)).setText(refundAmount);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("申请退款");
        remarksEdit = findViewById(R.id.wallet_subscribe_refund_remarks);
        findViewById(R.id.wallet_subscribe_refund_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wallet_subscribe_refund_button) {
            submitRefund();
        }
    }

    public void submitRefund() {
        // Only a zero-length reason is rejected; the text is not trimmed, so a reason made only of
        // spaces passes.
        if (remarksEdit.getText().toString().length() < 1) {
            ToastHelper.showToast("请输入退款原因");
            return;
        }
        // The arguments are this class's type field, the intent's order id and amount, the typed
        // reason and an empty string, in that order.
        new WalletApi().refund(type, orderId, refundAmount, remarksEdit.getText().toString(), "", new CallbackAdapter(new ResultCallback() {
            @Override
            public void onFailure(String errorMessage) {
                ToastHelper.showToast(errorMessage);
            }

            @Override
            public void onSuccess(String result) {
                ToastHelper.showToast("提交成功");
                // The screen closes only on success; on failure it stays open, so the user can
                // edit the reason and submit again.
                finish();
            }
        }, true));
    }
}
