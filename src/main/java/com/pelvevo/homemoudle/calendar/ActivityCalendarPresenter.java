package com.pelvevo.homemoudle.calendar;

import com.pelvevo.homemoudle.api2.HomeApiService;
import com.pelvevo.homemoudle.bean.ActivityDateBean;
import com.pelvevo.homemoudle.bean.ActivityInfoBean;
import com.pelvevo.homemoudle.contract.ActivityCalendarView;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the activity calendar's data: the dates of a month that have activities (date is any day
 * of that month, yyyy-MM-dd) and the activities of one day.
 */
public class ActivityCalendarPresenter extends BasePresenter<ActivityCalendarView> {

    private final HomeApiService api = ApiClient.getInstance().createService(HomeApiService.class);

    public ActivityCalendarPresenter(ActivityCalendarView view) {
        super(view);
    }

    public void loadActivityDates(String date) {
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.showActivityDate(JsonUtils.fromDataField(result, ActivityDateBean.class));
                }
            }

            @Override
            public void onError(String msg) {
                Logger2.logError("活动日期=" + msg);
            }
        });
        addDisposable(callback);
        ApiClient.getInstance().subscribeRx(api.getActivityDates(Collections.singletonMap("date", date)), callback);
    }

    /** A failed request shows the day as having no activities. */
    public void loadActivityList(String date) {
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                List<ActivityInfoBean> list = JsonUtils.fromDataArray(result, ActivityInfoBean.class);
                if (view != null) {
                    view.showActivityList(list != null ? list : new ArrayList<>());
                }
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.showActivityList(new ArrayList<>());
                }
            }
        });
        addDisposable(callback);
        ApiClient.getInstance().subscribeRx(api.getActivityList(Collections.singletonMap("date", date)), callback);
    }
}
