package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviren.tortetra.xinhua_android.jfmoudle.JFManager;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignMedalInfo;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignResData;
import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.JFBaseDialogActivity;

/**
 * Points pop-up shown as a dialog-styled screen: type 1 a medal won, 2 the sign-in result, 3 a new
 * grade, 4 the sign-in rules. Closed with its button.
 */
public class JFDialog extends JFBaseDialogActivity {
    private static final String TYPE = "jf_dialog_type";
    private static final String MEDAL = "jf_dialog_medal";
    private static final String SIGN = "jf_dialog_sign";
    private static final String GRADE = "jf_dialog_grade";

    public static Intent createIntent(Context context, int type, SignMedalInfo medal, SignResData sign, int grade) {
        Intent intent = new Intent(context, JFDialog.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(MEDAL, medal);
        intent.putExtra(SIGN, sign);
        intent.putExtra(GRADE, grade);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title;
        String message;
        switch (intent.getIntExtra(TYPE, 0)) {
            case 1: {
                SignMedalInfo medal = intent.getParcelableExtra(MEDAL);
                title = "获得勋章";
                message = medal == null ? "" : medal.getName() + "\n" + medal.getHasConditionDesc();
                break;
            }
            case 2: {
                SignResData sign = intent.getParcelableExtra(SIGN);
                title = "签到成功";
                message = sign == null ? "" : "+" + sign.getSignScore() + "积分，已连续签到" + sign.getContinuitySignDay() + "天";
                break;
            }
            case 3:
                title = "恭喜升级";
                message = "您的等级已提升至 Lv" + intent.getIntExtra(GRADE, 0);
                break;
            default:
                title = "签到规则";
                message = "每日可签到一次，连续签到奖励逐日递增，满7天后重新从第1天开始；中断后从第1天重新计算。";
                break;
        }
        int pad = JFManager.getInstance().dpToPx(this, 20);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(text(title, 18, android.R.id.title));
        root.addView(text(message, 15, android.R.id.message));
        TextView ok = text("知道了", 16, android.R.id.button1);
        ok.setOnClickListener(v -> finish());
        root.addView(ok);
        setContentView(root);
    }

    private TextView text(String value, int sizeSp, int id) {
        TextView view = new TextView(this);
        view.setId(id);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        return view;
    }
}
