/*
 * Bound cards together with the user's balance: the balance is kept as a string and the cards as a
 * list of UserCardsBean entries.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

/**
 * Describe:
 * 绑定卡片，用户余额
 */

public class BindCardBean extends BaseBean {
    private List<UserCardsBean> userCards;
    private String userBalance;

    public String getUserBalance() {
        return userBalance;
    }

    public List<UserCardsBean> getUserCards() {
        return userCards;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public void setUserCards(List<UserCardsBean> userCards) {
        this.userCards = userCards;
    }
}
