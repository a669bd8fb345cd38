/*
 * Shows an activity calendar screen: a month or week calendar whose dates are marked by a custom
 * painter, above a list of the activities for the selected date. Date changes and taps on disabled
 * dates go to the presenter, which calls back showActivityDate to hand marked dates to the painter
 * and showActivityList to fill the list. The presenter must exist before any calendar callback
 * fires, since every listener uses it. The year and month fields hold the last shown month, so
 * marked dates are fetched again only when the month changes.
 */
package com.pelvevo.homemoudle.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.DateDiffUtils;
import com.tortetra.android.common.utils.StringUtils;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.widgets.SingleClickListener;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.Miui10Calendar;
import com.necer.enumeration.CalendarState;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarStateChangedListener;
import com.necer.listener.OnClickDisableDateListener;
import com.necer.utils.Attrs;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.ActivityDateBean;
import com.pelvevo.homemoudle.bean.ActivityInfoBean;
import com.pelvevo.homemoudle.calendar.ActivityCalendarPainter;
import com.pelvevo.homemoudle.calendar.ActivityCalendarPresenter;
import com.pelvevo.homemoudle.contract.ActivityCalendarView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.joda.time.LocalDate;

public class CalendarActivity extends BaseActivity implements ActivityCalendarView {
    String tag = CalendarActivity.class.getSimpleName();
    Miui10Calendar calendar;
    TextView timeText;
    TextView foldText;
    ImageView foldArrow;
    private LinearLayout calendarLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Filled in place rather than replaced, so the list handed to the adapter at construction is
     * the one that gets updated.
     */
    private final List<ActivityInfoBean> activityList = new ArrayList<>();
    ActivityAdapter adapter;
    private ActivityCalendarPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ride_calendar;
    }

    @Override
    protected void initData() {
        presenter = new ActivityCalendarPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        initCommonBack();
        setCommonTitle("活动日历");
        timeText = findViewById(R.id.calendar_time);
        foldText = findViewById(R.id.calendar_connect_txt);
        foldArrow = findViewById(R.id.calendar_connect_img);
        calendarLayout = findViewById(R.id.calendar_layout);
        recyclerView = findViewById(R.id.calendar_list);
        emptyView = findViewById(R.id.calendar_on);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ActivityAdapter(R.layout.item_ride_calendar, activityList, mContext);
        recyclerView.setAdapter(adapter);
        calendar = findViewById(R.id.miui9Calendar);
        calendar.setCheckMode(CheckModel.SINGLE_DEFAULT_CHECKED);
        calendar.getAttrs().pointLocation = Attrs.DOWN;
        // showActivityDate later casts getCalendarPainter back to ActivityCalendarPainter, so this
        // painter type must stay installed.
        calendar.setCalendarPainter(new ActivityCalendarPainter(this, calendar));
        calendar.setOnCalendarStateChangedListener(new OnCalendarStateChangedListener() {
            @Override
            public void onCalendarStateChange(CalendarState calendarState) {
                Log.d(tag, "onCalendarStateChange: " + calendarState.getValue());
            }
        });
        calendar.setOnClickDisableDateListener(new OnClickDisableDateListener() {
            @Override
            public void onClickDisableDate(LocalDate disableDate) {
                Log.d(tag, disableDate.toString());
                // Joda's LocalDate.toString gives ISO yyyy-MM-dd text, the same form onDateChanged
                // sends to the presenter.
                presenter.loadActivityList(disableDate.toString());
            }
        });
        // Every selection or page change goes through onDateChanged, which updates the header and
        // loads data.
        calendar.setOnCalendarChangedListener((baseCalendar, year, month, date, dateChangeBehavior) -> onDateChanged(baseCalendar, year, month, date, dateChangeBehavior));
        findViewById(R.id.calendar_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.toToday();
            }
        });
    }

    /**
     * The header is the year, a dot and a zero-padded month: month 3 gives ".03", month 12 gives
     * ".12". Marked dates load only when year or month differ from the previous call, while the
     * activity list for the selected date loads on every call.
     */
    private void onDateChanged(BaseCalendar baseCalendar, int year, int month, LocalDate date, DateChangeBehavior dateChangeBehavior) {

        if (month < 10) {
            timeText.setText(year + ".0" + month);
        } else {
            timeText.setText(year + "." + month);
        }
        // Reload the marked dates for this and the next month when the month changes
        if (this.year != year || this.month != month) {
            presenter.loadActivityDates(date.toString());
            // Joda's plusMonths clamps to the end of a shorter month, so day 31 maps to the last
            // day of the next month.
            presenter.loadActivityDates(date.plusMonths(1).toString());
        }
        // Stored only after the comparison, so the next call compares against this month.
        this.year = year;
        this.month = month;
        presenter.loadActivityList(date.toString());
    }

    /**
     * Both start at 0, which no calendar month equals, so the first date callback always loads
     * marked dates.
     */
    int year, month;

    /**
     * A non-empty result replaces the list contents and shows the RecyclerView. An empty one
     * clears the list and shows the empty view instead. A null argument throws on size().
     * notifyDataSetChanged runs in both branches so the adapter rebinds from the updated list.
     */
    @Override
    public void showActivityList(List<ActivityInfoBean> activityInfoBeans) {
        if (activityInfoBeans.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            activityList.clear();
            activityList.addAll(activityInfoBeans);
        } else {
            activityList.clear();
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // initData builds a new presenter in place of the old one, and later callbacks go through
        // that new instance.
        initData();
    }

    @Override
    public void showActivityDate(ActivityDateBean activityDateBean) {
        // A null result leaves the painter's current marks as they are.
        if (activityDateBean != null) {
            ActivityCalendarPainter calendarPainter = (ActivityCalendarPainter) calendar.getCalendarPainter();
            calendarPainter.setActivityDates(DateDiffUtils.convertDates(activityDateBean.getActivityDate(), LocalDate.now().toString()));
            calendarPainter.setRecommendDates(DateDiffUtils.convertDates(activityDateBean.getRecommendList(), LocalDate.now().toString()));
        }
    }


    /**
     * From week state it expands to month view and animates the layout back to offset 0. Otherwise
     * it collapses to week view and shifts the layout up by 240 dp. The label text and the arrow
     * rotation follow the new state.
     */
    public void fold(View view) {
        if (calendar.getCalendarState() == CalendarState.WEEK) {
            calendar.toMonth();
            ObjectAnimator.ofFloat(calendarLayout, "translationY", 0).start();
            foldText.setText("收起");
            foldArrow.setRotation(0);
        } else {
            calendar.toWeek();
            ObjectAnimator.ofFloat(calendarLayout, "translationY", dpToPx(-240)).start();
            foldText.setText("展开");
            foldArrow.setRotation(180);
        }
    }

    private float dpToPx(int dp) {
        // Adds 0.5 but does not truncate, so at density 3 an input of -240 dp returns -719.5 px.
        return dp * getResources().getDisplayMetrics().density + 0.5f;
    }


    /**
     * Binds one ActivityInfoBean per row; the stored context is the one used to start the web
     * screen on a tap.
     */
    class ActivityAdapter extends BaseQuickAdapter<ActivityInfoBean, BaseViewHolder> {
        private Context context;

        public ActivityAdapter(int layoutResId, List<ActivityInfoBean> data, Context context) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ActivityInfoBean item) {
            try {
                helper.setText(R.id.item_calendar_activityTime, item.getActivityTime());
                helper.setText(R.id.item_calendar_title, item.getTitle());
                helper.setText(R.id.item_calendar_introd, item.getIntrod());

                // equals is called on the getter's result, so a null value throws and is caught
                // below. A value of "1" hides the whole row view, and any other value shows it.
                if (item.getIsShow().equals("1")) {
                    helper.itemView.setVisibility(View.GONE);
                } else {
                    helper.itemView.setVisibility(View.VISIBLE);
                }

                // Recommended rows show the recommend badge and hide the go marker. Other rows
                // show the go marker only when contentUrl is non-empty and otherwise leave its
                // visibility unchanged from the view's earlier binding.
                if (item.getIsRecommend().equals("1")) {
                    helper.getView(R.id.item_calendar_recommend).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_calendar_go).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.item_calendar_recommend).setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(item.getContentUrl())) {
                        helper.getView(R.id.item_calendar_go).setVisibility(View.VISIBLE);
                    }
                }
                // A sort value of 0 shows the sort badge; any other value hides it.
                if (item.getSort() == 0) {
                    helper.getView(R.id.item_calendar_sort).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.item_calendar_sort).setVisibility(View.GONE);
                }


                // Only "0", "1" and "2" set the status text and background. Other values leave the
                // previous binding, and null throws into the catch below.
                switch (item.getActivityStatus()) {
                    case "0":
                        helper.setText(R.id.item_calendar_status, "待开始");
                        helper.setBackgroundRes(R.id.item_calendar_status, R.mipmap.calendar_icon_yellow);
                        break;
                    case "1":
                        helper.setText(R.id.item_calendar_status, "进行中");
                        helper.setBackgroundRes(R.id.item_calendar_status, R.mipmap.calendar_icon_blue);
                        break;
                    case "2":
                        helper.setText(R.id.item_calendar_status, "已结束");
                        helper.setBackgroundRes(R.id.item_calendar_status, R.mipmap.calendar_icon_grey);
                        break;
                }
                // A tap opens BaseWebActivity with the content URL under the "url" extra. With an
                // empty URL the tap does nothing.
                helper.itemView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(@NotNull View view) {
                        if (!StringUtils.isEmpty(item.getContentUrl())) {
                            Intent intent = new Intent(context, BaseWebActivity.class);
                            intent.putExtra("url", item.getContentUrl());
                            context.startActivity(intent);
                        }
                    }
                });

            } catch (Exception ignored) {
                // Any exception during binding is printed and swallowed, so the row keeps whatever
                // the steps before the failing one had set.
                ignored.printStackTrace();
            }

        }
    }
}
