/*
 * Shows an order passed as JSON in the "content" extra, lets the user pick WeChat Pay or Alipay,
 * and reports the outcome over EventBus. initView creates the presenter and hides both channel
 * rows, initData parses the order and fills the text views, and initListener wires the clicks and
 * asks for the available channels. The code needs initView to run before the other two, because
 * both use its views and presenter. The channel answer arrives in showPayMethods, and a pay click
 * sends the order for the selected payType. The replies come back to startWxPay or startAliPay,
 * which hand off to the payment managers. Leaving posts a ResultData with code 10017 unless a
 * success has already posted 10018.
 */
package com.tortetra.android.payment_moudle.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.i_2;
import com.welvilio.sdk.agent.d.a.n;
import com.google.gson.Gson;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.utils.CommonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.payment_moudle.R;
import com.tortetra.android.payment_moudle.bean.OrderDetailBean;
import com.tortetra.android.payment_moudle.bean.WxInfoBean;
import com.tortetra.android.payment_moudle.listener.PayResultListener;
import com.tortetra.android.payment_moudle.pay.alipay.AliPayManager;
import com.tortetra.android.payment_moudle.wxpay.WxPayManager;
import com.tortetra.android.payment_moudle.presenter.PayPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayMainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView payButton;
    private TextView orderNumberText;
    private TextView productDescText;
    private TextView totalPriceText;
    private View aliLayout;
    private View wxLayout;
    private ImageView wxCheckIcon;
    private ImageView aliCheckIcon;
    /**
     * 1 selects WeChat, 2 selects Alipay, and -1, which showPayMethods sets first, means no
     * channel is chosen.
     */
    private int payType = 1;
    /**
     * Raw order JSON taken from the intent extra in eventBundle.
     */
    private String content;
    private PayPresenter presenter;
    /**
     * Stays null when the order could not be parsed; the channel lookup and the pay button both
     * check this.
     */
    private OrderDetailBean orderDetail;
    /**
     * While true, finishWithCancel posts 10017. Only the onPaySuccess handlers clear it.
     */
    private boolean cancelPending =true;

    /**
     * The caller passes the order as a JSON string; initData parses it into an OrderDetailBean.
     */
    public static void start(Context context, String content) {
        Intent intent = new Intent(context, PayMainActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void eventBundle(Bundle savedInstanceState) {
        super.eventBundle(savedInstanceState);
        content = getIntent().getStringExtra("content");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pay_main;
    }

    @Override
    protected void initData() {
        super.initData();
        // With no content there is nothing to show, so the page closes at once.
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showToast("数据解析异常");
            finish();
            return;
        }
        try {
            Logger2.logInfo("支付页面=="+content);

            orderDetail = i_2.e(new Gson(), content, OrderDetailBean.class);
            productDescText.setText(orderDetail.getBody());
            orderNumberText.setText(orderDetail.getOut_trade_no());
            // The fee string is parsed as a double before formatting, so a non-numeric fee throws
            // after orderDetail is already set.
            totalPriceText.setText(CommonUtils.formatPrice(Double.parseDouble(orderDetail.getTotal_fee())));

        } catch (Exception e) {
            e.printStackTrace();
            // The page closes only when the order itself failed to parse; a bad fee such as "abc"
            // leaves the page open without the price text set.
            if (orderDetail == null) {
                ToastHelper.showToast("数据解析异常");
                finish();
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        findViewById(R.id.layout_wx_pay).setOnClickListener(this);
        findViewById(R.id.layout_ali_pay).setOnClickListener(this);
        // The channel lookup runs only for a parsed order; otherwise both rows stay hidden, as
        // initView left them.
        if (orderDetail != null) {
            presenter.loadPayMethods(orderDetail.getClientId());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Created here because initListener calls the presenter and its callbacks use this
        // activity's views.
        presenter = new PayPresenter(this);

        StatusBarHelper.setDarkMode(this, false);
        backButton = findViewById(R.id.pay_im_top_back);
        productDescText = findViewById(R.id.pay_tv_products_desc_info);
        orderNumberText = findViewById(R.id.pay_tv_order_number_info);
        totalPriceText = findViewById(R.id.pay_tv_total_price_info);
        aliCheckIcon = findViewById(R.id.iv_ali_pay);
        wxCheckIcon = findViewById(R.id.iv_wx_pay);
        wxLayout = findViewById(R.id.layout_wx_pay);
        aliLayout = findViewById(R.id.layout_ali_pay);
        payButton = findViewById(R.id.pay_tv_pay);
        // Both rows stay hidden until showPayMethods reveals the channels the backend allows.
        wxLayout.setVisibility(View.GONE);
        aliLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press reports a cancel as well, unless a payment has already succeeded.
        finishWithCancel();
    }

    /**
     * 点击回调方法
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        n.h(v, PayMainActivity.class);

        int id = v.getId();
        if (id == R.id.pay_im_top_back) {
            finishWithCancel();
        } else if (id == R.id.pay_tv_pay) {
            Logger2.logInfo("走这了"+orderDetail);
            if (orderDetail != null) {
                // payType is -1 when showPayMethods found no known channel, and that case lands in
                // the default branch's toast.
                switch (payType) {
                    case 1:
                        Logger2.logInfo("走这了"+orderDetail);
                        presenter.requestWxPay(orderDetail);
                        break;
                    case 2:
                        presenter.requestAliPay(orderDetail);
                        break;
                    default:
                        ToastHelper.showToast("请选择支付方式");
                        break;
                }
            }
        } else if (id == R.id.layout_ali_pay) {
            selectPayType(2);
        } else if (id == R.id.layout_wx_pay) {
            selectPayType(1);
        }
        n.g();
    }

    /**
     * Used both for leaving and after a success; cancelPending decides whether the cancel code
     * 10017 goes out before the page closes.
     */
    private void finishWithCancel() {
        if (cancelPending) {
            EventBus.getDefault().post(new ResultData(10017, "取消支付"));
        }
        finish();
    }

    /**
     * Values other than 1 or 2 leave payType and both icons unchanged.
     */
    private void selectPayType(int type) {
        if (type == 1) {
            payType = 1;
            wxCheckIcon.setImageResource(R.mipmap.pay_im_select);
            aliCheckIcon.setImageResource(R.mipmap.pay_im_un_select);

        } else if (type == 2) {
            payType = 2;
            aliCheckIcon.setImageResource(R.mipmap.pay_im_select);
            wxCheckIcon.setImageResource(R.mipmap.pay_im_un_select);

        }
    }

    public void startAliPay(String orderString) {
        // An empty order string returns without launching Alipay.
        if (TextUtils.isEmpty(orderString)) {
            return;
        }
        AliPayManager.getInstance(this).pay(orderString, new PayResultListener() {
            @Override
            public void onPayFailure(String message) {
                // Failure and cancel only show a toast; the page stays open for a retry and
                // cancelPending stays true.
                ToastHelper.showToast("支付失败");
            }

            @Override
            public void onPayCancel() {
                ToastHelper.showToast("取消支付");
            }

            @Override
            public void onPaySuccess() {
                // Cleared before finishWithCancel so that only 10018 is posted, not 10017 as well.
                cancelPending=false;
                ToastHelper.showToast("支付成功");
                EventBus.getDefault().post(new ResultData(10018, "支付成功"));
                finishWithCancel();
            }
        });
    }

    public void startWxPay(WxInfoBean wxInfoBean) {
        WxPayManager.getInstance(this).pay(wxInfoBean, new PayResultListener() {
            @Override
            public void onPayFailure(String message) {
                ToastHelper.showToast("支付失败");
            }

            @Override
            public void onPayCancel() {
                ToastHelper.showToast("取消支付");
            }

            @Override
            public void onPaySuccess() {
                // As in startAliPay, the flag is cleared before finishing so the success is not
                // followed by a cancel event.
                cancelPending=false;
                ToastHelper.showToast("支付成功");
                EventBus.getDefault().post(new ResultData(10018, "支付成功"));
                finishWithCancel();
            }
        });
    }

    /**
     * Example: ["weixin","zhifubao"] shows both rows and selects WeChat, because the list has two
     * entries; ["zhifubao"] shows only Alipay and selects it; [] leaves payType at -1 with both
     * rows hidden. Names other than the two known ones are ignored.
     */
    public void showPayMethods(List<String> payChannelList) {
        payType = -1;
        if (payChannelList == null) {
            // Null comes from the presenter's error path, and in that case both channels are
            // offered as a fallback.
            wxLayout.setVisibility(View.VISIBLE);
            aliLayout.setVisibility(View.VISIBLE);
            selectPayType(1);
            return;
        }
        for (String payName : payChannelList) {
            if (payName.equals("weixin")) {
                wxLayout.setVisibility(View.VISIBLE);
                selectPayType(1);
            } else if (payName.equals("zhifubao")) {
                aliLayout.setVisibility(View.VISIBLE);
                if (payChannelList.size() <= 1) {
                    selectPayType(2);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so its pending callbacks are tied to this page's lifetime.
        presenter.detachView();
    }
}
