package com.pelvevo.wallatmoudle.request;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The wallet service of the signed-in user: opening (account check, certificate, SMS code, pay
 * password, protocol), wallet state and balance, bound cards, cash-out and recharge, bills,
 * refunds and statistics, closing and restoring. Calls whose callers read a bean get the answer's
 * "data" as the body; the others get the whole answer.
 */
public class WalletApi {

    interface Paths {
        @POST("/wallet/query") Observable<ResponseBody> queryWallet(@QueryMap Map<String, String> p);
        @POST("/wallet/password/query") Observable<ResponseBody> queryPasswordSet(@QueryMap Map<String, String> p);
        @POST("/wallet/close") Observable<ResponseBody> closeWallet(@QueryMap Map<String, String> p);
        @POST("/wallet/account/check") Observable<ResponseBody> checkAccount(@QueryMap Map<String, String> p);
        @POST("/wallet/account/open") Observable<ResponseBody> openAccount(@Body RequestBody json);
        @POST("/wallet/account/sms") Observable<ResponseBody> sendSmsCode(@Body RequestBody json);
        @POST("/wallet/account/verify") Observable<ResponseBody> verifySmsCode(@Body RequestBody json);
        @POST("/wallet/password/update") Observable<ResponseBody> updatePassword(@Body RequestBody json);
        @POST("/wallet/password/reset") Observable<ResponseBody> resetPassword(@Body RequestBody json);
        @POST("/wallet/protocol/sign") Observable<ResponseBody> signProtocol(@QueryMap Map<String, String> p);
        @POST("/wallet/balance") Observable<ResponseBody> getBalance(@QueryMap Map<String, String> p);
        @POST("/wallet/cards") Observable<ResponseBody> getBindCards(@QueryMap Map<String, String> p);
        @POST("/wallet/withdraw") Observable<ResponseBody> withdraw(@QueryMap Map<String, String> p);
        @POST("/wallet/recharge") Observable<ResponseBody> recharge(@QueryMap Map<String, String> p);
        @POST("/wallet/refund") Observable<ResponseBody> refund(@QueryMap Map<String, String> p);
        @POST("/wallet/bill/list") Observable<ResponseBody> getBills(@QueryMap Map<String, String> p);
        @POST("/wallet/bill/detail") Observable<ResponseBody> getBillDetail(@QueryMap Map<String, String> p);
        @POST("/wallet/bill/statistic") Observable<ResponseBody> getStatistic(@QueryMap Map<String, String> p);
        @POST("/wallet/paycode") Observable<ResponseBody> getPayCode(@QueryMap Map<String, String> p);
        @POST("/wallet/payset") Observable<ResponseBody> paySettings(@QueryMap Map<String, String> p);
    }

    private static Paths service() {
        return ApiClient.getInstance().createService(Paths.class);
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return p;
    }

    private static RequestBody json(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /** The answer's "data" as the body; a refusal (no "data") is kept whole. */
    private static Observable<ResponseBody> data(Observable<ResponseBody> answer) {
        return answer.map(body -> {
            String text = body.string();
            String data = JsonUtils.getDataField(text);
            return ResponseBody.create(MediaType.parse("application/json"),
                    data == null || "null".equals(data) ? text : data);
        });
    }

    private static void send(Observable<ResponseBody> call, DisposableObserver<ResponseBody> callback) {
        ApiClient.getInstance().subscribeRx(call, callback);
    }

    /** WalletQueryBean. */
    public void queryWallet(DisposableObserver<ResponseBody> callback) {
        send(data(service().queryWallet(params())), callback);
    }

    /** "data" is "yes" when the phone's wallet has a pay password. */
    public void queryPasswordSet(String mobile, DisposableObserver<ResponseBody> callback) {
        send(service().queryPasswordSet(params("mobile", mobile)), callback);
    }

    /** Restores a closed wallet ("0") with the pay password. */
    public void restoreWallet(String isCloseWallet, String payPassword, DisposableObserver<ResponseBody> callback) {
        closeWallet(isCloseWallet, payPassword, callback);
    }

    /** Closes ("1") or restores ("0") the wallet with the pay password. */
    public void closeWallet(String isCloseWallet, String payPassword, DisposableObserver<ResponseBody> callback) {
        send(service().closeWallet(params("isCloseWallet", isCloseWallet, "payPassword", payPassword)), callback);
    }

    /** Whether the user may open a wallet (signed in, real-name verified, none open yet). */
    public void checkAccount(DisposableObserver<ResponseBody> callback) {
        send(service().checkAccount(params()), callback);
    }

    /** Certificate details and pictures; AccountBean of the opening with the SMS code sent. */
    public void openAccount(String body, DisposableObserver<ResponseBody> callback) {
        send(data(service().openAccount(json(body))), callback);
    }

    /** AccountBean with the new smsSendNo. */
    public void sendSmsCode(String body, DisposableObserver<ResponseBody> callback) {
        send(data(service().sendSmsCode(json(body))), callback);
    }

    public void verifySmsCode(String body, DisposableObserver<ResponseBody> callback) {
        send(service().verifySmsCode(json(body)), callback);
    }

    /** operationType initPassword (payPassword) or updatePassword (oldPayPassword, payPassword). */
    public void updatePassword(String body, DisposableObserver<ResponseBody> callback) {
        send(service().updatePassword(json(body)), callback);
    }

    /** A new pay password with the SMS code sent to the user's phone (code, payPassword). */
    public void resetPassword(String body, DisposableObserver<ResponseBody> callback) {
        send(service().resetPassword(json(body)), callback);
    }

    /** Signs the wallet's card protocol. */
    public void signProtocol(DisposableObserver<ResponseBody> callback) {
        send(service().signProtocol(params()), callback);
    }

    /** "data" is the balance in yuan. */
    public void getBalance(DisposableObserver<ResponseBody> callback) {
        send(service().getBalance(params()), callback);
    }

    /** BindCardBean. */
    public void getBindCards(DisposableObserver<ResponseBody> callback) {
        send(data(service().getBindCards(params())), callback);
    }

    public void withdraw(String cardId, String amount, String remark, String payPassword, DisposableObserver<ResponseBody> callback) {
        send(service().withdraw(params("cardId", cardId, "amount", amount, "remark", remark, "payPassword", payPassword)), callback);
    }

    public void recharge(String cardId, String amount, String remark, String payMethod, String payPassword, DisposableObserver<ResponseBody> callback) {
        send(service().recharge(params("cardId", cardId, "amount", amount, "remark", remark, "payMethod", payMethod,
                "payPassword", payPassword)), callback);
    }

    public void refund(String type, String outOrderId, String refundAmount, String refundRemarks, String attach, DisposableObserver<ResponseBody> callback) {
        send(service().refund(params("type", type, "outOrderId", outOrderId, "refundAmount", refundAmount,
                "refundRemarks", refundRemarks, "attach", attach)), callback);
    }

    /** BillBean: one page of the month's bills of a type ("" all) with the month's income and expense. */
    public void getBills(String billType, int year, int month, int page, DisposableObserver<ResponseBody> callback) {
        send(data(service().getBills(params("billType", billType, "year", String.valueOf(year), "month", String.valueOf(month),
                "page", String.valueOf(page), "size", "10"))), callback);
    }

    /** The bill bean of its type (BillPayBean, BillWithdrawBean, BillInvestBean, BillRefundBean). */
    public void getBillDetail(String billType, String foreignId, DisposableObserver<ResponseBody> callback) {
        send(data(service().getBillDetail(params("billType", billType, "foreignId", foreignId))), callback);
    }

    /** StatisticExpenseBean of the month (daily) and its year (monthly). */
    public void getStatistic(int year, int month, DisposableObserver<ResponseBody> callback) {
        send(data(service().getStatistic(params("year", String.valueOf(year), "month", String.valueOf(month)))), callback);
    }

    /** CodeQueryBean with the pay code ("paymentCode"). */
    public void getPayCode(DisposableObserver<ResponseBody> callback) {
        send(data(service().getPayCode(params())), callback);
    }

    /** CreateOrderBean's pay options; with smsPay and userProFlag given they are saved first. */
    public void paySettings(Map<String, String> options, DisposableObserver<ResponseBody> callback) {
        send(data(service().paySettings(options)), callback);
    }
}
