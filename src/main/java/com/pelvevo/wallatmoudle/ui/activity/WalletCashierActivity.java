/*
 * Recharges a given amount into the wallet from a bound bank card. The amount arrives as the
 * amount Intent extra and is only displayed and forwarded. loadBindCard fetches the cards once and
 * preselects the first, and the card picker can replace that choice. Pay asks for the password in
 * PasswordDialog and calls recharge with the chosen card id. On success it opens the result page,
 * posts an EventBus ResultData event and closes; a failure shows a toast and the screen stays
 * open.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.bean.BindCardBean;
import com.pelvevo.wallatmoudle.bean.CardOption;
import com.pelvevo.wallatmoudle.bean.UserCardsBean;
import com.pelvevo.wallatmoudle.dialog.PasswordDialog;
import com.pelvevo.wallatmoudle.request.BankUtils;
import com.pelvevo.wallatmoudle.request.WalletApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WalletCashierActivity extends BaseActivity implements View.OnClickListener {

    private TextView  walletCashBank,walletCashierAmount;
    private ImageView bankIconView;
    /**
     * Card list from the server; it is null until loadBindCard succeeds, and the picker refuses to
     * open while it is null.
     */
    private BindCardBean bindCard;
    /**
     * Amount taken from the Intent and sent as given; it stays null when the extra is absent.
     */
    private String amount;

    /**
     * bindMedium of the chosen card, or -1 for none; pay is blocked while it is -1.
     */
    private int selectedCardId = -1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_cashier;
    }

    @Override
    protected void initData() {
        super.initData();
        // The card fetch is asynchronous, so the amount label below is set before the card views
        // fill in.
        loadBindCard();
        if(getIntent().getStringExtra("amount")!=null){
            amount = getIntent().getStringExtra("amount");
            walletCashierAmount.setText("¥ "+ amount);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("收银台");



        walletCashierAmount = findViewById(R.id.wallet_cashier_amount);
        walletCashBank = findViewById(R.id.wallet_cash_bank);
        bankIconView = findViewById(R.id.wallet_cash_chart);

        findViewById(R.id.wallet_cashier_btn).setOnClickListener(this);
        findViewById(R.id.usr_edit_item_lo).setOnClickListener(this);
    }

    public void loadBindCard(){
        WalletApi userApi = new WalletApi();
        userApi.getBindCards(new CallbackAdapter(new ResultCallback() {
            @Override
            public void onSuccess(String body) {
                bindCard = JsonUtils.fromJson(body, BindCardBean.class);
                if(bindCard!=null){
                    List<UserCardsBean> cards = bindCard.getUserCards();
                    // With an empty card list no card is chosen, and pay asks the user to pick
                    // one.
                    if(cards.size()>0) {
                        UserCardsBean cardItem = cards.get(0);

                        selectedCardId = cardItem.getBindMedium();
                        walletCashBank.setText(BankUtils.getBankName(cardItem.getBankCode()) + "(" + cardItem.getBindMediumNo() + ")");
                        bankIconView.setImageResource(BankUtils.getBankIcon(cardItem.getBankCode()));
                        bankIconView.setVisibility(View.VISIBLE);

                    }

                }
            }

            @Override
            public void onFailure(String msg) {

            }
        }));
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wallet_cashier_btn) {
            // Only the card choice is checked here; the amount is forwarded unchanged.
            if (selectedCardId == -1) {
                ToastHelper.showToast("选择银行卡");
                return;
            }
            PasswordDialog dialog = new PasswordDialog();
            dialog.setTitle("输入支付密码", false);
            dialog.setListener(new PasswordDialog.PasswordDialogListener() {
                @Override
                public void onConfirm(String password, PasswordDialog dialog) {
                    WalletApi userApi = new WalletApi();

                    // Unlike a withdrawal, the amount string is passed exactly as received, and
                    // the payment method is given as passwordPay.
                    userApi.recharge(String.valueOf(selectedCardId), amount, "充值", "passwordPay", password, new CallbackAdapter(new ResultCallback() {
                        @Override
                        public void onFailure(String msg) {
                            // Only a toast is shown; this screen stays open.
                            ToastHelper.showToast(msg);
                        }

                        @Override
                        public void onSuccess(String body) {
                            // The success text is passed as test, so the result page replaces its
                            // default text; with no image extra it keeps the default icon.
                            Intent intent = new Intent(mContext, WalletCashOutOkActivity.class);
                            intent.putExtra("test", "受理成功!");
                            mContext.startActivity(intent);
                            // Posted on the default bus, so any subscriber to ResultData receives
                            // it before this screen finishes.
                            EventBus.getDefault().post(new ResultData(10021,"91"));
                            finish();
                        }
                    }));
                }

                @Override
                public void onCancel(View editText, PasswordDialog dialog) {
                    dialog.dismiss();

                }

                @Override
                public void onForgetPassword(PasswordDialog dialog) {
                    Intent intent = new Intent(mContext, WalletResettingPasswordActivity.class);
                    mContext.startActivity(intent);
                }

                @Override
                public void onDismiss(PasswordDialog dialog) {

                }
            });
            dialog.show(getSupportFragmentManager());

        }else if(view.getId()==R.id.usr_edit_item_lo){
            if(bindCard==null) {
                ToastHelper.showToast("未绑定银行卡");
                return;
            }
            List<CardOption> cardOptions = new ArrayList<>();
            List<UserCardsBean> cards =bindCard.getUserCards();
            // Stays 0 if the chosen id matches no listed card.
            int selectedIndex = 0;
            // When no card has been chosen yet, the choice falls back to the first card,
            // so the wheel starts at index 0.
            if(cards.size()>0 && selectedCardId == -1){
                selectedCardId= cards.get(0).getBindMedium();
            }
            for (int i=0;i<cards.size();i++){
                UserCardsBean cardItem = cards.get(i);
                if(cardItem.getBindMedium()==selectedCardId){
                    selectedIndex = i;
                }
                String bankName =  BankUtils.getBankName(cardItem.getBankCode())+"("+cardItem.getBindMediumNo()+")";

                // Each option carries bindMedium as id together with the bank code, both read back
                // in onOptionPicked.
                cardOptions.add(new CardOption(cardItem.getBindMedium(), bankName,cardItem.getBankCode()));
            }
            OptionPicker picker = new OptionPicker(this);
            picker.setTitle("");


            picker.setData(cardOptions);

            picker.setDefaultPosition(selectedIndex);
            picker.setOnOptionPickedListener(new OnOptionPickedListener() {
                @Override
                public void onOptionPicked(int position, Object item) {
                    walletCashBank.setText(picker.getWheelView().formatItem(position));
                    walletCashBank.setText(picker.getWheelView().formatItem(position));
                    CardOption cardItem= (CardOption)item;
                    bankIconView.setImageResource(BankUtils.getBankIcon(cardItem.getKey()));
                    bankIconView.setVisibility(View.VISIBLE);
                    // This card is the one the next recharge uses.
                    selectedCardId= cardItem.getId();
                }
            });
            OptionWheelLayout wheelLayout = picker.getWheelLayout();
            wheelLayout.setIndicatorEnabled(false);
            wheelLayout.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int index, Object item) {
                }
            });
            picker.show();
        }
    }


}
