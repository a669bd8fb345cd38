/*
 * Withdraws wallet balance to a bound bank card. loadBindCard fetches the balance and cards once
 * at start, shows the balance, prefills the amount field with it and preselects the first card;
 * the card picker can change selectedCardId later. The submit button checks the amount against the
 * fetched balance and a chosen card, asks for the pay password in PasswordDialog and sends the
 * withdrawal. Either outcome opens WalletCashOutOkActivity, with failure extras on error, and the
 * title-bar button opens the bill list filtered to withdrawals.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.tortetra.android.common.base.BaseActivity;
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

/**
 * 提现
 */
public class WalletCashOutActivity extends BaseActivity implements View.OnClickListener {

    private TextView balanceText, walletCashOutQuantity, tvRightOper, walletCashBank;
    private ImageView bankIconView;
    /**
     * Server response holding the balance and cards; it is null until loadBindCard succeeds, and
     * both click paths refuse to go on while it is null.
     */
    private BindCardBean bindCard;
    /**
     * bindMedium of the chosen card, or -1 while none is chosen; it is sent as the card id of the
     * withdrawal.
     */
    private int selectedCardId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_cash_out;
    }

    @Override
    protected void initData() {
        super.initData();
        // Balance and cards are fetched once per creation, so they are not refreshed while this
        // screen stays open.
        loadBindCard();
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("提现");


        walletCashOutQuantity = findViewById(R.id.wallet_cash_out_quantity);
        balanceText = findViewById(R.id.wallet_cashier_bank);
        walletCashBank = findViewById(R.id.wallet_cash_bank);
        bankIconView = findViewById(R.id.wallet_cash_chart);

        tvRightOper = findViewById(R.id.cmn_head_right_oper_tv);
        tvRightOper.setOnClickListener(this);
        tvRightOper.setVisibility(View.VISIBLE);
        tvRightOper.setText("提现记录");
        tvRightOper.setTextColor(Color.parseColor("#5D90FA"));


        findViewById(R.id.unlock_edit_item_commit).setOnClickListener(this);
        findViewById(R.id.usr_edit_item_lo).setOnClickListener(this);
    }

    public void loadBindCard() {
        WalletApi userApi = new WalletApi();
        userApi.getBindCards(new CallbackAdapter(new ResultCallback() {
            @Override
            public void onSuccess(String body) {
                // A null parse result leaves every view as laid out and bindCard null.
                bindCard = JsonUtils.fromJson(body, BindCardBean.class);
                if (bindCard != null) {
                    balanceText.setText("¥" + bindCard.getUserBalance());
                    // The amount field is prefilled with the whole balance, so submitting it
                    // untouched withdraws everything.
                    walletCashOutQuantity.setText(bindCard.getUserBalance());
                    List<UserCardsBean> cards = bindCard.getUserCards();
                    // The first card becomes the default choice; with no cards selectedCardId
                    // stays -1 and submit asks the user to pick a card.
                    if (cards.size() > 0) {
                        UserCardsBean cardItem = cards.get(0);

                        selectedCardId = cardItem.getBindMedium();
                        // The label is the bank name followed by the card number in parentheses,
                        // the same form the picker entries use.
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
        if (view.getId() == R.id.unlock_edit_item_commit) {
            // Checks run in order: empty amount, no card data, zero amount, amount above balance,
            // no card chosen; the first one that fails shows a toast and stops.
            if (TextUtils.isEmpty(walletCashOutQuantity.getText().toString())) {
                ToastHelper.showToast("请再次输入支付金额");
                return;
            }
            if (bindCard == null) {
                ToastHelper.showToast("未绑定银行卡");
                return;
            }
            // Both strings are parsed as double, e.g. balance "100.00" with amount "150" fails the
            // balance check, while "50" passes.
            double balance = Double.valueOf(bindCard.getUserBalance());
            double amount = Double.valueOf(walletCashOutQuantity.getText().toString());
            if (amount == 0) {
                ToastHelper.showToast("提现金额不能为0");
                return;
            }
            if (amount > balance) {
                ToastHelper.showToast("可提现金额不足");
                return;
            }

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
                    // The amount goes out as String.valueOf of the parsed double, so an entry of
                    // "50" is sent as "50.0".
                    userApi.withdraw(String.valueOf(selectedCardId), String.valueOf(amount), "提现", password, new CallbackAdapter(new ResultCallback() {
                        @Override
                        public void onFailure(String msg) {
                            // On a non-empty message this screen closes and the result page opens
                            // with failure text, the message, and the image extra that makes it
                            // show the failure icon; an empty message does nothing here.
                            if (msg.length() > 0) {
                                finish();
                                Intent intent = new Intent(mContext, WalletCashOutOkActivity.class);
                                intent.putExtra("test", "受理失败!");
                                intent.putExtra("test2", msg);
                                intent.putExtra("image", "1");
                                mContext.startActivity(intent);
                            }

                        }

                        @Override
                        public void onSuccess(String body) {
                            // No extras are sent, so the result page keeps its laid-out texts and
                            // icon.
                            Intent intent = new Intent(mContext, WalletCashOutOkActivity.class);
                            mContext.startActivity(intent);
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
                    // Opens the reset screen without dismissing the password dialog.
                    Intent intent = new Intent(mContext, WalletResettingPasswordActivity.class);
                    mContext.startActivity(intent);
                }

                @Override
                public void onDismiss(PasswordDialog dialog) {

                }
            });
            dialog.show(getSupportFragmentManager());

        } else if (view.getId() == R.id.cmn_head_right_oper_tv) {
            Intent intent = new Intent(mContext, WalletBillDetailsActivity.class);
            // The withdraw type makes the bill screen build only its 提现 tab and hide its tab
            // strip.
            intent.putExtra("billType", "withdraw");
            mContext.startActivity(intent);
        } else if (view.getId() == R.id.usr_edit_item_lo) {
            if (bindCard == null) {
                ToastHelper.showToast("未绑定银行卡");
                return;
            }
            List<CardOption> cardOptions = new ArrayList<>();
            List<UserCardsBean> cards = bindCard.getUserCards();
            // Stays 0 when selectedCardId matches no card in the list.
            int selectedIndex = 0;
            // Opening the picker falls back to the first card only when no card is chosen, so the
            // wheel starts at the current choice.
            if (cards.size() > 0 && selectedCardId == -1) {
                selectedCardId = cards.get(0).getBindMedium();
            }
            // Options are built in card order, so option position i stands for card i.
            for (int i = 0; i < cards.size(); i++) {
                UserCardsBean cardItem = cards.get(i);
                if (cardItem.getBindMedium() == selectedCardId) {
                    selectedIndex = i;
                }

                String bankName = BankUtils.getBankName(cardItem.getBankCode()) + "(" + cardItem.getBindMediumNo() + ")";
                // Each option carries the card's bindMedium as id and its bank code, which
                // onOptionPicked reads back for the selection and the icon.
                cardOptions.add(new CardOption(cardItem.getBindMedium(), bankName, cardItem.getBankCode()));
            }
            OptionPicker picker = new OptionPicker(this);
            picker.setTitle("");

            picker.setData(cardOptions);

            picker.setDefaultPosition(selectedIndex);
            picker.setOnOptionPickedListener(new OnOptionPickedListener() {
                @Override
                public void onOptionPicked(int position, Object item) {
                    walletCashBank.setText(picker.getWheelView().formatItem(position));
                    CardOption cardItem = (CardOption) item;
                    // This card is the one the next withdrawal is sent to.
                    selectedCardId = cardItem.getId();
                    bankIconView.setImageResource(BankUtils.getBankIcon(cardItem.getKey()));
                    bankIconView.setVisibility(View.VISIBLE);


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
