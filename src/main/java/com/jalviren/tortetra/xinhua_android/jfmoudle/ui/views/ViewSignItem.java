/*
 * Renders one day cell of the sign-in strip: a coin icon, the points awarded and the day label.
 * initView inflates the cell and keeps its child views. setSignHint fills in the text from a day
 * entry and makes the point label visible. setDaySigned switches colours, background and icon
 * between the signed and unsigned look.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvilio.sdk.agent.d.a.x;
import com.jalviren.tortetra.xinhua_android.jfmoudle.R;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignInfoResData;

public class ViewSignItem extends LinearLayout {

    private ImageView coinIcon;
    private TextView jfPointText, continuousDayText;
    private View bgArea;

    public ViewSignItem(Context context) {
        this(context, null);
    }

    public ViewSignItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ViewSignItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    private void initView(Context context) {
        View view = x.h(LayoutInflater.from(context), R.layout.view_sign_item, this);
        coinIcon = view.findViewById(R.id.sign_coin_iv);
        ImageView flagIcon = view.findViewById(R.id.sign_jf_signed);
        jfPointText = view.findViewById(R.id.sign_jf_point);
        continuousDayText = view.findViewById(R.id.sign_conti_day);
        bgArea = view.findViewById(R.id.sign_bg_area);
    }

    /**
     * Signed cells get white points on the signed background and the primary colour for the day
     * label; unsigned ones use a grey text colour and the title colour.
     */
    public void setDaySigned(boolean isSigned) {
        if (isSigned) {
            jfPointText.setTextColor(Color.WHITE);
            bgArea.setBackgroundResource(R.mipmap.icjf_signed_bg);
            coinIcon.setImageResource(R.mipmap.icjf_signed_icon);
            continuousDayText.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            jfPointText.setTextColor(0xFF666D84);
            bgArea.setBackgroundResource(R.drawable.shape_jf_f3f4f7_corner5);
            coinIcon.setImageResource(R.mipmap.icjf_sign_icon);
            continuousDayText.setTextColor(getContext().getResources().getColor(R.color.title));
        }
    }

    public void setSignHint(SignInfoResData.SignDayInfo info) {
        // For score 10 and day 3 the labels read "+10" and "3天".
        jfPointText.setText("+" + info.getScore());
        continuousDayText.setText(info.getDay() + "天");
        jfPointText.setVisibility(VISIBLE);
    }
}
