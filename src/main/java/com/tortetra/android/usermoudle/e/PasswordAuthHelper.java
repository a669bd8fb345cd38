/*
 * Wraps an authentication client to check password strength and reset a password with a phone
 * code, reporting each outcome to one PasswordAuthCallback. The constructor configures the client
 * from the app ID, host and public key in AppConfig2, so every request is made against those
 * values. Each request runs through the client's asynchronous enqueue, and its result is posted to
 * the main looper before any callback method runs, so callers can touch views directly inside the
 * callbacks.
 */
package com.tortetra.android.usermoudle.e;

import android.os.Handler;
import android.os.Looper;

import cn.authing.core.auth.AuthenticationClient;
import cn.authing.core.graphql.GraphQLResponse;
import cn.authing.core.http.Callback;
import cn.authing.core.types.CheckPasswordStrengthResult;
import cn.authing.core.types.CommonMessage;

import com.tortetra.android.usermoudle.d.AppConfig2;

import org.jetbrains.annotations.Nullable;

public class PasswordAuthHelper {
    /**
     * Receives every result. It is set only in the constructor, and a null callback would throw
     * when a result arrives.
     */
    PasswordAuthCallback callback = null;
    AuthenticationClient client ;
    public PasswordAuthHelper(PasswordAuthCallback callback)
    {
        // Host and public key are set before any request can be enqueued, so each call made
        // through this instance uses them.
        client = new AuthenticationClient(AppConfig2.appId);
        client.setHost(AppConfig2.host);
        client.setPublicKey(AppConfig2.publicKey);
        this.callback = callback;
    }

    public void checkPasswordStrength(String password)
    {
        // A valid result calls onStrengthOk; an invalid one passes the server's message to
        // showStrengthError.
        client.checkPasswordStrength(password).enqueue(new Callback<CheckPasswordStrengthResult>() {
            @Override
            public void onSuccess(CheckPasswordStrengthResult result) {

                // The client's callback may arrive off the main thread, so the result is handed to
                // a main-looper Handler before the UI callback runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(result.getValid())
                        {
                            callback.onStrengthOk();
                        }else {
                            callback.showStrengthError(result.getMessage());
                        }
                    }
                });
            }
            @Override
            public void onFailure(@Nullable GraphQLResponse.ErrorInfo error) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The error parameter is marked nullable, so a null message is passed on then.
                        callback.showStrengthError(error == null ? null : error.getMessage());
                    }
                });
            }
        });
    }

    public void resetPassword(String phone,String captcha,String newPassword)
    {
        // Sends the phone number, the code received by SMS and the new password in one request.
        client.resetPasswordByPhoneCode(phone,captcha,newPassword).enqueue(new Callback<CommonMessage>() {
            @Override
            public void onSuccess(CommonMessage result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a response code of 200 counts as success. For example, a response
                        // with code 400 goes to showResetError with the server's message.
                        if(result.getCode() == 200)
                        {
                            callback.onResetSuccess();
                        }else {
                            callback.showResetError(result.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(@Nullable GraphQLResponse.ErrorInfo error) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // As in the strength check, a null error passes on a null message.
                        callback.showResetError(error == null ? null : error.getMessage());
                    }
                });
            }
        });
    }

    //发送验证码
    public void sendSmsCode(String mobile)
    {
        client.sendSmsCode(mobile).enqueue(new Callback<CommonMessage>() {
            @Override
            public void onSuccess(CommonMessage result) {
            }

            @Override
            public void onFailure(@Nullable GraphQLResponse.ErrorInfo error) {

            }
        });
    }

    /**
     * The two success methods take no data. The error methods may receive null when the request
     * failed without error details.
     */
    public interface PasswordAuthCallback{
        void onStrengthOk();
        void onResetSuccess();

        void showStrengthError(String message);
        void showResetError(String message);
    }
}
