package com.tortetra.android.usermoudle.d;

import cn.authing.core.auth.AuthenticationClient;
import cn.authing.core.graphql.GraphQLResponse;
import cn.authing.core.http.Callback;
import cn.authing.core.types.UpdateUserInput;
import cn.authing.core.types.User;

import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.usermoudle.UserLocalStore;

/**
 * Account changes on the sign-in service (Authing) for the signed-in user.
 */
public class AuthService {

    /** Gives the account a user name and password, so it can also sign in by password. */
    public void updateProfile(String username, String password) {
        UserInfo user = UserLocalStore.getInstance().getUserInfo();
        if (user == null || user.getUser() == null) {
            return;
        }
        AuthenticationClient client = new AuthenticationClient(AppConfig2.appId);
        client.setHost(AppConfig2.host);
        client.setToken(user.getUser().getToken());
        client.updateProfile(new UpdateUserInput().withUsername(username).withPassword(password))
                .enqueue(new Callback<User>() {
                    @Override
                    public void onSuccess(User result) {
                    }

                    @Override
                    public void onFailure(GraphQLResponse.ErrorInfo error) {
                        Logger2.logInfo("updateProfile: " + (error == null ? null : error.getMessage()));
                    }
                });
    }
}
