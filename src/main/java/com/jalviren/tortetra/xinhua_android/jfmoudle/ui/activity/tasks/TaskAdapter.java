/*
 * Binds each points task to an item_jf_sign_task row with its icon, name, reward and condition
 * text. The row also gets a button and a progress counter whose look depends on whether the task
 * is finished. Taps on an unfinished task's button go to the TaskClickListener given at
 * construction.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.tasks;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;
import com.jalviren.tortetra.xinhua_android.jfmoudle.R;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.JFTaskInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.image.ImageLoader2;

import java.util.List;

public class TaskAdapter extends BaseQuickAdapter<JFTaskInfo, BaseViewHolder> {

    private TaskClickListener listener;

    public TaskAdapter(List<JFTaskInfo> data, TaskClickListener listener) {
        super(R.layout.item_jf_sign_task, data);
        this.listener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, final JFTaskInfo item) {
        try {
            ImageView imageView = helper.getView(R.id.item_jftask_icon);
            ImageLoader2.getInstance().loadImageWithPlaceholder(mContext, item.getCover(), imageView);
            helper.setText(R.id.item_jftask_name, item.getName());
            // For growth 10 and score 5, the reward reads "+10成长值，+5积分".
            helper.setText(R.id.item_jftask_reward, "+" + item.getGrowthValue() + "成长值，" + "+" + item.getScore() + "积分");
            helper.setText(R.id.item_jftask_hint, item.getReachConditionDesc());
            TextView btn = helper.getView(R.id.item_jftask_toward);
            TextView progress = helper.getView(R.id.item_jftask_progress);
            if (item.isFinish()) {
                // Finished tasks get a disabled button, so a click listener left over on a
                // recycled view does not fire.
                btn.setEnabled(false);
                btn.setText("已完成");
                btn.setBackgroundResource(R.drawable.shape_jfe7f1fa_corner24);
                btn.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                progress.setVisibility(View.INVISIBLE);
            } else {
                btn.setEnabled(true);
                btn.setText("去完成");
                btn.setBackgroundResource(R.drawable.shape_jf137ad0_corner24);
                btn.setTextColor(Color.WHITE);
                progress.setVisibility(View.VISIBLE);
                // The reach count is capped at the condition: a reach of 5 against a condition of
                // 3 shows "3/3". Only the part before "/" is colored.
                String progressStr = (item.getReachCount() > item.getFinishCondition() ? item.getFinishCondition() :
                        item.getReachCount()) + "/" + item.getFinishCondition();
                SpannableString ss = new SpannableString(progressStr);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#137AD0")), 0, progressStr.indexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                progress.setText(ss);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        n.h(view, TaskAdapter.class);
                        if (null != listener) {
                            listener.onTaskClick(item);
                        }
                        n.g();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
