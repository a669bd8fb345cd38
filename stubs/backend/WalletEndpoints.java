/*
 * Wallet and cashier endpoints of the backend stand-in, answered when no other handler knows the
 * path. The wallet belongs to the signed-in user (header auth-token): opening (account check,
 * certificate, SMS code, pay password, card protocol), state and balance, bound cards, cash-out
 * and recharge with the pay password, bills by month with income and expense, bill details,
 * refunds of payments, expense statistics, the pay code and pay settings, closing and restoring.
 * The cashier: payment channels of a merchant (clientId) and unified orders for WeChat Pay and
 * Alipay (amounts in fen), which stay unpaid. Data: seed.json "wallets", "walletBills",
 * "walletOpenings", "payClients", "payOrders".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class WalletEndpoints {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Bank of a card number by its first four digits. */
    private static final String[][] BINS = {{"6222", "ICBC"}, {"6228", "ABC"}, {"6217", "CCB"}, {"6216", "BOC"}, {"6225", "CMB"}};

    private WalletEndpoints() {
    }

    /** The data of an answer; null when the path is not a wallet or cashier endpoint. */
    static JsonElement answer(JsonObject db, String path, Map<String, String> p, Map<String, String> headers, String body) {
        if (path.startsWith("/api/getPaymentChannels") || path.startsWith("/pay/tp/payment/")) {
            return cashier(db, path, p);
        }
        if (!path.startsWith("/wallet/")) {
            return null;
        }
        JsonObject u = UserEndpoints.current(headers);
        String userId = UserEndpoints.str(u, "id");
        JsonObject w = find(db.getAsJsonArray("wallets"), "userId", userId);
        JsonObject in = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        switch (path) {
            case "/wallet/query":
                return state(w);
            case "/wallet/password/query": {
                JsonObject owner = UserEndpoints.userBy("phone", p.getOrDefault("mobile", ""));
                return new JsonPrimitive(owner != null && owner.get("isVerified").getAsInt() == 1 ? "yes" : "no");
            }
            case "/wallet/account/check":
                if (u.get("isVerified").getAsInt() != 1) {
                    throw new BackendServer.Refused("请先完成实名认证");
                }
                if (w != null && "0".equals(str(w, "isCloseWallet"))) {
                    throw new BackendServer.Refused("钱包已开通");
                }
                return new JsonPrimitive("可以开通");
            case "/wallet/account/open":
                return open(db, u, in);
            case "/wallet/account/sms": {
                JsonObject o = opening(db, userId, str(in, "openCorpSerno"));
                UserEndpoints.sendCode(UserEndpoints.str(u, "phone"));
                o.addProperty("smsSendNo", "SMS" + System.nanoTime());
                return account(o);
            }
            case "/wallet/account/verify":
                return verify(db, u, in);
            default:
                return walletAnswer(db, path, p, in, u, opened(w));
        }
    }

    /** Endpoints of an opened wallet. */
    private static JsonElement walletAnswer(JsonObject db, String path, Map<String, String> p, JsonObject in, JsonObject u, JsonObject w) {
        switch (path) {
            case "/wallet/close":
                checkPassword(w, p.get("payPassword"));
                w.addProperty("isCloseWallet", "1".equals(p.get("isCloseWallet")) ? "1" : "0");
                return JsonNull.INSTANCE;
            case "/wallet/password/update":
                if ("initPassword".equals(str(in, "operationType"))) {
                    if (!str(w, "payPassword").isEmpty()) {
                        throw new BackendServer.Refused("支付密码已设置");
                    }
                } else {
                    checkPassword(w, str(in, "oldPayPassword"));
                }
                return setPassword(w, str(in, "payPassword"));
            case "/wallet/password/reset":
                if (!UserEndpoints.takeCode(UserEndpoints.str(u, "phone"), str(in, "code"))) {
                    throw new BackendServer.Refused("验证码错误或已过期");
                }
                return setPassword(w, str(in, "payPassword"));
            case "/wallet/protocol/sign":
                if (str(w, "payPassword").isEmpty()) {
                    throw new BackendServer.Refused("请先设置支付密码");
                }
                w.addProperty("mediumIdProStatus", "1");
                w.remove("message");
                return JsonNull.INSTANCE;
            case "/wallet/payset":
                for (String k : new String[]{"smsPay", "userProFlag"}) {
                    if (p.containsKey(k)) {
                        w.addProperty(k, "1".equals(p.get(k)) ? 1 : 0);
                    }
                }
                JsonObject set = new JsonObject();
                set.add("bio-payment", w.get("bioPayment"));
                set.add("smsPay", w.get("smsPay"));
                set.add("userProFlag", w.get("userProFlag"));
                return set;
            default:
                return usableAnswer(db, path, p, u, usable(w));
        }
    }

    /** Endpoints of a wallet that is open and not closed. */
    private static JsonElement usableAnswer(JsonObject db, String path, Map<String, String> p, JsonObject u, JsonObject w) {
        String userId = UserEndpoints.str(u, "id");
        switch (path) {
            case "/wallet/balance":
                return new JsonPrimitive(str(w, "balance"));
            case "/wallet/cards": {
                JsonObject o = new JsonObject();
                o.addProperty("userBalance", str(w, "balance"));
                o.add("userCards", w.get("cards").deepCopy());
                return o;
            }
            case "/wallet/withdraw":
            case "/wallet/recharge":
                return move(db, w, userId, path.endsWith("withdraw"), p);
            case "/wallet/refund":
                return refund(db, userId, p);
            case "/wallet/bill/list":
                return bills(db, userId, p);
            case "/wallet/bill/detail": {
                for (JsonObject b : rows(db, userId)) {
                    if (str(b, "billType").equals(p.get("billType")) && str(b, "foreignId").equals(p.get("foreignId"))) {
                        return b.deepCopy();
                    }
                }
                throw new BackendServer.Refused("账单不存在");
            }
            case "/wallet/bill/statistic":
                return statistic(db, userId, num(p.get("year")), num(p.get("month")));
            case "/wallet/paycode": {
                JsonObject o = new JsonObject();
                o.add("paymentCodeStatus", w.get("paymentCodeStatus"));
                o.add("paymentCodeChannelType", w.get("paymentCodeChannelType"));
                if (w.get("paymentCodeStatus").getAsInt() == 1) {
                    // a new code every minute, tied to the wallet's owner
                    o.addProperty("paymentCode", String.format("28%016d", Math.abs((userId + System.currentTimeMillis() / 60000).hashCode()) * 1000L));
                }
                return o;
            }
            default:
                return null;
        }
    }

    /** WalletQueryBean of the user's wallet; all "0" while none is opened. */
    private static JsonObject state(JsonObject w) {
        JsonObject o = new JsonObject();
        o.addProperty("isOpenWallet", w == null ? "0" : "1");
        o.addProperty("isCloseWallet", w == null ? "0" : str(w, "isCloseWallet"));
        o.addProperty("mediumIdProStatus", w == null ? "0" : str(w, "mediumIdProStatus"));
        o.addProperty("userPassword", w == null || str(w, "payPassword").isEmpty() ? "0" : "1");
        o.addProperty("userBalance", w == null ? "0.00" : str(w, "balance"));
        o.addProperty("userStatus", w == null ? "0" : "1");
        if (w != null && w.has("message")) {
            o.add("message", w.get("message").deepCopy());
        }
        return o;
    }

    /** Certificate details checked against the user's real name; the opening's SMS code is sent. */
    private static JsonObject open(JsonObject db, JsonObject u, JsonObject in) {
        if (u.get("isVerified").getAsInt() != 1) {
            throw new BackendServer.Refused("请先完成实名认证");
        }
        if (!str(in, "name").equals(UserEndpoints.str(u, "name")) || !str(in, "idCard").equalsIgnoreCase(UserEndpoints.str(u, "idCardNum"))) {
            throw new BackendServer.Refused("身份信息与实名信息不一致");
        }
        if (!str(in, "bankCardNo").matches("[0-9]{16,19}")) {
            throw new BackendServer.Refused("银行卡号不正确");
        }
        if (str(in, "idCardImage").isEmpty() || str(in, "sourceImage").isEmpty() || str(in, "faceImage").isEmpty()) {
            throw new BackendServer.Refused("请上传身份证照片并完成人脸核验");
        }
        JsonArray openings = db.getAsJsonArray("walletOpenings");
        JsonObject o = new JsonObject();
        o.addProperty("corpSerno", "KH" + (1000 + openings.size()));
        o.addProperty("userId", UserEndpoints.str(u, "id"));
        o.addProperty("bankCardNo", str(in, "bankCardNo"));
        o.addProperty("smsSendNo", "SMS" + System.nanoTime());
        openings.add(o);
        UserEndpoints.sendCode(UserEndpoints.str(u, "phone"));
        return account(o);
    }

    private static JsonObject account(JsonObject opening) {
        JsonObject a = new JsonObject();
        a.addProperty("corpSerno", str(opening, "corpSerno"));
        a.addProperty("smsSendNo", str(opening, "smsSendNo"));
        a.addProperty("return_code", 0);
        a.addProperty("success", true);
        return a;
    }

    private static JsonObject opening(JsonObject db, String userId, String corpSerno) {
        for (JsonElement e : db.getAsJsonArray("walletOpenings")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "userId").equals(userId) && str(o, "corpSerno").equals(corpSerno)) {
                return o;
            }
        }
        throw new BackendServer.Refused("开户申请不存在");
    }

    /** The latest SMS code of the opening opens the wallet, with the certificate's card bound. */
    private static JsonElement verify(JsonObject db, JsonObject u, JsonObject in) {
        String userId = UserEndpoints.str(u, "id");
        JsonObject o = opening(db, userId, str(in, "openCorpSerno"));
        if (!str(o, "smsSendNo").equals(str(in, "smsSendNo"))) {
            throw new BackendServer.Refused("验证码已失效，请重新获取");
        }
        if (!UserEndpoints.takeCode(UserEndpoints.str(u, "phone"), str(in, "smsScode"))) {
            throw new BackendServer.Refused("验证码错误");
        }
        JsonArray wallets = db.getAsJsonArray("wallets");
        JsonObject old = find(wallets, "userId", userId);
        if (old != null) {
            wallets.remove(old);
        }
        String cardNo = str(o, "bankCardNo");
        String bank = "OTHER";
        for (String[] bin : BINS) {
            if (cardNo.startsWith(bin[0])) {
                bank = bin[1];
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("bindMedium", 1);
        card.addProperty("bankCode", bank);
        card.addProperty("bindMediumNo", cardNo.substring(cardNo.length() - 4));
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject message = new JsonObject();
        message.addProperty("title", "电子钱包账户卡签约");
        message.addProperty("message", "为使用电子钱包，请签约钱包账户卡。");
        message.addProperty("note", "签约后可使用余额支付、充值与提现。");
        JsonObject w = new JsonObject();
        w.addProperty("userId", userId);
        w.addProperty("isCloseWallet", "0");
        w.addProperty("mediumIdProStatus", "0");
        w.addProperty("payPassword", "");
        w.addProperty("balance", "0.00");
        w.add("cards", cards);
        w.add("message", message);
        w.addProperty("paymentCodeStatus", 1);
        w.addProperty("paymentCodeChannelType", 1);
        w.addProperty("bioPayment", 0);
        w.addProperty("smsPay", 0);
        w.addProperty("userProFlag", 0);
        wallets.add(w);
        db.getAsJsonArray("walletOpenings").remove(o);
        return new JsonPrimitive("开户成功");
    }

    private static JsonObject opened(JsonObject w) {
        if (w == null) {
            throw new BackendServer.Refused("钱包未开通");
        }
        return w;
    }

    private static JsonObject usable(JsonObject w) {
        if ("1".equals(str(w, "isCloseWallet"))) {
            throw new BackendServer.Refused("钱包已关闭");
        }
        return w;
    }

    private static void checkPassword(JsonObject w, String password) {
        if (str(w, "payPassword").isEmpty() || !str(w, "payPassword").equals(password)) {
            throw new BackendServer.Refused("支付密码错误");
        }
    }

    private static JsonElement setPassword(JsonObject w, String password) {
        if (!password.matches("[0-9]{6}")) {
            throw new BackendServer.Refused("支付密码须为6位数字");
        }
        w.addProperty("payPassword", password);
        return JsonNull.INSTANCE;
    }

    /** Cash-out to (withdraw) or recharge from a bound card, with the pay password; recorded as a bill. */
    private static JsonElement move(JsonObject db, JsonObject w, String userId, boolean out, Map<String, String> p) {
        checkPassword(w, p.get("payPassword"));
        JsonObject card = find(w.getAsJsonArray("cards"), "bindMedium", p.getOrDefault("cardId", ""));
        if (card == null) {
            throw new BackendServer.Refused("银行卡不存在");
        }
        BigDecimal amount = money(p.get("amount"));
        BigDecimal balance = money(str(w, "balance"));
        if (amount.signum() <= 0) {
            throw new BackendServer.Refused("金额不正确");
        }
        if (out && amount.compareTo(balance) > 0) {
            throw new BackendServer.Refused("可提现余额不足");
        }
        w.addProperty("balance", (out ? balance.subtract(amount) : balance.add(amount)).toPlainString());
        JsonArray bills = db.getAsJsonArray("walletBills");
        JsonObject b = new JsonObject();
        String serno = (out ? "TX" : "CZ") + (10000 + bills.size());
        b.addProperty("userId", userId);
        b.addProperty("billType", out ? "withdraw" : "invest");
        b.addProperty("foreignId", serno);
        b.addProperty("corpSerno", serno);
        b.addProperty("amount", amount.toPlainString());
        b.addProperty("channel", str(card, "bankCode") + "(" + str(card, "bindMediumNo") + ")");
        b.addProperty("inVendorName", p.getOrDefault("remark", ""));
        b.addProperty("isSuccess", 0);
        b.addProperty("createTime", LocalDateTime.now().format(TIME));
        bills.add(b);
        return JsonNull.INSTANCE;
    }

    /** A refund of a successful payment not refunded yet; it waits for review (rs 05). */
    private static JsonElement refund(JsonObject db, String userId, Map<String, String> p) {
        JsonObject pay = null;
        for (JsonObject b : rows(db, userId)) {
            if ("pay".equals(str(b, "billType")) && str(b, "outOrderId").equals(p.get("outOrderId"))) {
                pay = b;
            }
        }
        if (pay == null || pay.get("isSuccess").getAsInt() != 0 || pay.get("isRefund").getAsInt() != 0) {
            throw new BackendServer.Refused("该订单不可退款");
        }
        if (p.getOrDefault("refundRemarks", "").trim().isEmpty()) {
            throw new BackendServer.Refused("请填写退款原因");
        }
        BigDecimal amount = money(p.get("refundAmount"));
        if (amount.signum() <= 0 || amount.compareTo(money(str(pay, "payAmount"))) > 0) {
            throw new BackendServer.Refused("退款金额不正确");
        }
        pay.addProperty("isRefund", 2);
        JsonArray bills = db.getAsJsonArray("walletBills");
        String now = LocalDateTime.now().format(TIME);
        JsonObject step = new JsonObject();
        step.addProperty("processName", "提交申请");
        step.addProperty("approveStatus", "0");
        step.addProperty("approveMessage", "");
        step.addProperty("createTime", now);
        JsonArray steps = new JsonArray();
        steps.add(step);
        JsonObject order = new JsonObject();
        order.addProperty("payMethodName", str(pay, "payMethodName"));
        JsonObject r = new JsonObject();
        String id = "TK" + (10000 + bills.size());
        r.addProperty("userId", userId);
        r.addProperty("billType", "refund");
        r.addProperty("foreignId", id);
        r.addProperty("refundId", id);
        r.addProperty("amount", amount.toPlainString());
        r.addProperty("refundAmount", amount.toPlainString());
        r.addProperty("inVendorName", str(pay, "vendorName"));
        r.addProperty("vendorName", str(pay, "vendorName"));
        r.addProperty("outOrderId", str(pay, "outOrderId"));
        r.addProperty("refundRemarks", p.get("refundRemarks").trim());
        r.addProperty("rs", "05");
        r.addProperty("isSuccess", "0");
        r.add("refundProcessList", steps);
        r.add("order", order);
        r.addProperty("createTime", now);
        bills.add(r);
        return JsonNull.INSTANCE;
    }

    /** The month's bills of a type ("" all), newest first, one page; income and expense of them. */
    private static JsonObject bills(JsonObject db, String userId, Map<String, String> p) {
        String month = String.format("%04d-%02d", num(p.get("year")), num(p.get("month")));
        String type = p.getOrDefault("billType", "");
        List<JsonObject> list = new ArrayList<>();
        BigDecimal income = BigDecimal.ZERO;
        BigDecimal expense = BigDecimal.ZERO;
        for (JsonObject b : rows(db, userId)) {
            if (str(b, "createTime").startsWith(month) && (type.isEmpty() || type.equals(str(b, "billType")))) {
                list.add(b);
                if ("0".equals(str(b, "isSuccess"))) {
                    if (isExpense(b)) {
                        expense = expense.add(money(str(b, "amount")));
                    } else if (!"refund".equals(str(b, "billType")) || "03".equals(str(b, "rs"))) {
                        income = income.add(money(str(b, "amount")));
                    }
                }
            }
        }
        list.sort(Comparator.comparing((JsonObject b) -> str(b, "createTime")).reversed());
        int size = Math.max(1, num(p.getOrDefault("size", "10")));
        int page = Math.max(1, num(p.get("page")));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            records.add(list.get(i).deepCopy());
        }
        JsonObject pageBean = new JsonObject();
        pageBean.add("records", records);
        pageBean.addProperty("total", list.size());
        pageBean.addProperty("size", size);
        pageBean.addProperty("current", page);
        pageBean.addProperty("pages", (list.size() + size - 1) / size);
        JsonObject o = new JsonObject();
        o.addProperty("income", income.toPlainString());
        o.addProperty("expense", expense.toPlainString());
        o.add("page", pageBean);
        return o;
    }

    /** Successful expense (payments, cash-outs): of the month by day, of the year by month, by type. */
    private static JsonObject statistic(JsonObject db, String userId, int year, int month) {
        LocalDate first = LocalDate.of(year, month, 1);
        LocalDate today = LocalDate.now();
        int days = first.plusMonths(1).isAfter(today) && !first.isAfter(today) ? today.getDayOfMonth() : first.lengthOfMonth();
        BigDecimal[] daily = zeros(days);
        BigDecimal[] monthly = zeros(12);
        JsonObject ratio = new JsonObject();
        int count = 0;
        for (JsonObject b : rows(db, userId)) {
            String time = str(b, "createTime");
            if (!isExpense(b) || !"0".equals(str(b, "isSuccess")) || !time.startsWith(String.valueOf(year))) {
                continue;
            }
            BigDecimal amount = money(str(b, "amount"));
            int m = Integer.parseInt(time.substring(5, 7));
            monthly[m - 1] = monthly[m - 1].add(amount);
            if (m == month && Integer.parseInt(time.substring(8, 10)) <= days) {
                int d = Integer.parseInt(time.substring(8, 10));
                daily[d - 1] = daily[d - 1].add(amount);
                count++;
                String t = str(b, "billType");
                ratio.addProperty(t, (ratio.has(t) ? ratio.get(t).getAsBigDecimal() : BigDecimal.ZERO).add(amount));
            }
        }
        JsonObject o = new JsonObject();
        o.add("amount", new JsonPrimitive(sum(daily)));
        o.addProperty("count", count);
        o.add("daily", series(daily));
        o.add("monthly", series(monthly));
        JsonArray shares = new JsonArray();
        for (String t : ratio.keySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("billType", t);
            r.add("amount", ratio.get(t));
            shares.add(r);
        }
        o.add("ratio", shares);
        return o;
    }

    private static BigDecimal[] zeros(int n) {
        BigDecimal[] a = new BigDecimal[n];
        java.util.Arrays.fill(a, BigDecimal.ZERO);
        return a;
    }

    private static BigDecimal sum(BigDecimal[] values) {
        BigDecimal s = BigDecimal.ZERO;
        for (BigDecimal v : values) {
            s = s.add(v);
        }
        return s;
    }

    private static JsonArray series(BigDecimal[] values) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < values.length; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("time", i + 1);
            d.addProperty("amount", values[i]);
            a.add(d);
        }
        return a;
    }

    private static boolean isExpense(JsonObject b) {
        return "pay".equals(str(b, "billType")) || "withdraw".equals(str(b, "billType"));
    }

    /** The cashier: a merchant's channels and the unified orders of WeChat Pay and Alipay. */
    private static JsonElement cashier(JsonObject db, String path, Map<String, String> p) {
        JsonObject client = find(db.getAsJsonArray("payClients"), "clientId", p.getOrDefault("clientId", ""));
        if (client == null) {
            throw new BackendServer.Refused("商户不存在");
        }
        if (path.equals("/api/getPaymentChannels")) {
            return client.get("channels").deepCopy();
        }
        boolean wx = path.equals("/pay/tp/payment/app/pay/weixin/dounifiedOrder");
        if (!wx && !path.equals("/pay/tp/payment/alipay/dounifiedOrder")) {
            return null;
        }
        if (!client.getAsJsonArray("channels").contains(new JsonPrimitive(wx ? "weixin" : "zhifubao"))) {
            throw new BackendServer.Refused("商户未开通该支付方式");
        }
        BigDecimal fee = money(p.get("totalFee")).setScale(0, RoundingMode.DOWN);
        if (fee.signum() <= 0 || p.getOrDefault("outTradeNo", "").isEmpty()) {
            throw new BackendServer.Refused("订单信息不正确");
        }
        JsonArray orders = db.getAsJsonArray("payOrders");
        String prepay = (wx ? "wx" : "ali") + (100000 + orders.size());
        JsonObject order = new JsonObject();
        order.addProperty("outTradeNo", p.get("outTradeNo"));
        order.addProperty("clientId", str(client, "clientId"));
        order.addProperty("channel", wx ? "weixin" : "zhifubao");
        order.addProperty("totalFee", fee.toPlainString());
        order.addProperty("body", p.getOrDefault("body", ""));
        order.addProperty("prepayId", prepay);
        order.addProperty("status", "NOTPAY");
        orders.add(order);
        if (!wx) {
            return new JsonPrimitive("app_id=" + str(client, "alipayAppId") + "&out_trade_no=" + p.get("outTradeNo")
                    + "&total_amount=" + fee.movePointLeft(2).toPlainString() + "&trade_no=" + prepay);
        }
        JsonObject w = new JsonObject();
        w.addProperty("appid", str(client, "wxAppId"));
        w.addProperty("partnerid", str(client, "wxPartnerId"));
        w.addProperty("prepayid", prepay);
        w.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        w.addProperty("sign", Integer.toHexString((prepay + str(client, "wxAppId")).hashCode()));
        return w;
    }

    private static List<JsonObject> rows(JsonObject db, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("walletBills")) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement e : table) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return UserEndpoints.str(o, key);
    }
}
