/*
 * Presenter for the sign-in screens. Each load or action method starts one MemberRepository
 * request and, for medals, sign info, tasks and sign, parses the response's data field with
 * JsonUtils. It reports to the attached view only when that view implements the matching
 * sub-interface of SignView: SignMedalView, SignActionView or TaskListView. One presenter can
 * therefore serve a view that implements any subset of them. Two flags track whether a sign-info
 * request or a sign request is in flight, and callers read them through isSignInfoLoading and
 * isSigning.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.mvp;

import android.util.Log;

import com.jalviren.tortetra.xinhua_android.jfmoudle.api.ApiCallback;
import com.jalviren.tortetra.xinhua_android.jfmoudle.api.CallbackObserver;
import com.jalviren.tortetra.xinhua_android.jfmoudle.api.MemberRepository;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.JFTaskListResData;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignInfoResData;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignMedalResData;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignResData;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.utils.JsonUtils;

import java.util.List;

public class SignPresenter<T extends SignView> extends BasePresenter<T> {

    /**
     * Set when loadSignInfo starts. It is cleared on error, after a parsed response or on a parse
     * exception. A response whose data parses to null returns early and leaves it true.
     */
    private boolean signInfoLoading = false;
    /**
     * True from sign() until its callback finishes.
     */
    private boolean signing = false;


    public SignPresenter(T view) {
        super(view);
    }

    //徽章
    public void loadSignMedal() {
        MemberRepository.getInstance().getMedalList(new CallbackObserver(new ApiCallback() {
            @Override
            public void onError(String message) {
                // Both the null check and the type check run inside the callback, because it fires
                // after the request completes.
                if (view != null && view instanceof SignMedalView) {
                    ((SignMedalView) view).showSignMedal(false, null);
                }
            }

            @Override
            public void onSuccess(String result) {
                SignMedalResData data = null;
                try {
                    // A null parse result or any exception is routed to onError, which shows the
                    // failure state.
                    data = JsonUtils.fromDataField(result, SignMedalResData.class);
                    if (data == null) {
                        onError("");
                        return;
                    }

                    if (view != null && view instanceof SignMedalView) {
                        ((SignMedalView) view).showSignMedal(true, data);
                    } else {
                        // Reached when the view is not a SignMedalView. onError applies the same
                        // type check, so it shows nothing either.
                        onError("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onError("");
                }
            }
        }));
    }

    //签到信息
    public void loadSignInfo() {
        // Raised before the request so that isSignInfoLoading reads true while it runs.
        signInfoLoading = true;
        MemberRepository.getInstance().getSignInfo(new CallbackObserver(new ApiCallback() {
            @Override
            public void onError(String message) {
                // Only clears the flag; unlike the other loaders, a failed sign-info load shows
                // nothing on the view.
                signInfoLoading = false;
            }

            @Override
            public void onSuccess(String result) {
                SignInfoResData data = null;
                try {
                    data = JsonUtils.fromDataField(result, SignInfoResData.class);
                    if (data == null) {
                        // Returns with signInfoLoading still true and nothing shown.
                        return;
                    }
                    if (view != null && view instanceof SignActionView) {
                        ((SignActionView) view).showSignInfo(data.getContinuitySignDay(), data.getMapping());
                    }
                    signInfoLoading = false;

                } catch (Exception e) {
                    signInfoLoading = false;
                    e.printStackTrace();
                    // The flag is already reset, so onError here only repeats that reset.
                    onError("");
                }
            }
        }));
    }

    /// 任务列表
    public void loadTaskList() {
        MemberRepository.getInstance().getTaskList(new CallbackObserver(new ApiCallback() {
            @Override
            public void onError(String message) {
                if (view != null && view instanceof TaskListView) {
                    ((TaskListView) view).showTaskList(false, null);
                }
            }

            @Override
            public void onSuccess(String result) {
                JFTaskListResData data = null;
                try {
                    data = JsonUtils.fromDataField(result, JFTaskListResData.class);
                    if (data == null) {
                        // Follows the same parse-then-route pattern as loadSignMedal, but for
                        // TaskListView.
                        onError("");
                        return;
                    }

                    if (view != null && view instanceof TaskListView) {
                        ((TaskListView) view).showTaskList(true, data);
                    } else {
                        onError("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onError("");
                }
            }
        }));
    }

    /**
     * Views that show the medal list and the outcome of wearing a medal.
     */
    public interface SignMedalView extends SignView {
        void showSignMedal(boolean isSuccess, SignMedalResData data);

        void showWearResult(boolean isSuccess);
    }

    public boolean isSignInfoLoading() {
        return signInfoLoading;
    }

    public boolean isSigning() {
        return signing;
    }

    /**
     * showSignInfo receives the streak length and the per-day entries taken from SignInfoResData.
     */
    public interface SignActionView extends SignView {
        //显示签到结果
        void showSignResult(boolean isSuccess, SignResData data, String errMsg);

        //显示签到信息，如签到的日期等
        void showSignInfo(int continuitySignDay, List<SignInfoResData.SignDayInfo> mapping);
    }

    public interface TaskListView extends SignView {
        void showTaskList(boolean isSuccess, JFTaskListResData data);
    }


    //执行签到
    public void sign() {
        // Marks the sign request as in flight; the error path, the parsed path and the catch each
        // clear it.
        signing = true;
        MemberRepository.getInstance().sign(new CallbackObserver(new ApiCallback() {
            @Override
            public void onError(String message) {
                // Passes the server's message through as errMsg; parse failures call this with an
                // empty string.
                if (view != null && view instanceof SignActionView) {
                    ((SignActionView) view).showSignResult(false, null, message);
                }
                signing = false;
            }

            @Override
            public void onSuccess(String result) {
                //显示签到结果
                try {
                    // Logs the raw response body at error level under a fixed tag.
                    Log.e("signnnnn", "result------" + result);
                    SignResData resData = JsonUtils.fromDataField(result, SignResData.class);
                    if (resData != null) {
                        if (view != null && view instanceof SignActionView) {
                            ((SignActionView) view).showSignResult(true, resData, null);
                        }
                    } else {
                        // A null data field counts as failure and shows showSignResult(false,
                        // null, "").
                        onError("");
                    }
                    signing = false;
                } catch (Exception e) {
                    signing = false;
                    e.printStackTrace();
                    onError("");
                }

            }
        }));
    }

    //徽章佩戴
    public void wearMedal(int medalId) {
        // The response body is not parsed, so any success from the request is reported as a
        // successful wear.
        MemberRepository.getInstance().wearMedal(medalId, new CallbackObserver(new ApiCallback() {
            @Override
            public void onError(String message) {
                if (view != null && view instanceof SignMedalView) {
                    ((SignMedalView) view).showWearResult(false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (view != null && view instanceof SignMedalView) {
                    ((SignMedalView) view).showWearResult(true);
                }
            }
        }));

    }
}
