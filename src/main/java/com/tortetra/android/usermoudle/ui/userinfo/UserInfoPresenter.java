/*
 * Sends the user's profile fields to UserApi and reports the outcome to the attached UserInfoView
 * through showSaveResult. Success reports true with an empty message; an error reports false with
 * the message from the request.
 */
package com.tortetra.android.usermoudle.ui.userinfo;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.usermoudle.api.UserApi;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    UserApi userService;


    public UserInfoPresenter(UserInfoView view) {
        super(view);
        this.userService=new UserApi();
    }

    public void updateUserInfo(String realName, String idCard,
                               String birthday, String gender){

        // Only name, ID card, gender and birthday carry values; the other arguments are null or
        // -1. Both callbacks check view for null before using it.
        this.userService.completeUserInfo(realName, idCard, gender, birthday, null,
                null,-1,
                null,new ApiCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(String value) {
                        if(view!=null){
                            view.showSaveResult(true,"");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if(view!=null){
                            view.showSaveResult(false,msg);
                        }
                    }
                }));

    }




}
