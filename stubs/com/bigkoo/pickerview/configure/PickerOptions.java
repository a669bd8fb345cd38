/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the settings a picker builder
 * collects for its picker.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public View.OnClickListener cancelListener;

    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public String textContentTitle = "";
    public int textColorConfirm = Color.parseColor("#057DFF");
    public int textColorCancel = Color.parseColor("#057DFF");
    public int textColorTitle = Color.BLACK;
    public int bgColorTitle = Color.parseColor("#F5F5F5");
    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    public boolean cancelable = true;
    public boolean cyclic;

    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public int option1;
}
