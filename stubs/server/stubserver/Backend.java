/* Stand-in for the SDK's backend server, which we don't have: its endpoints and state (see the class comment). */
package stubserver;

import com.android.billingclient.api.StubBillingKeys;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The stand-in backend's endpoints and in-memory state: accounts (guest, customer, third-party), tokens,
 * orders and receipts, refund snapshots, hot-point clicks, roles, online time. Every configuration answer
 * (init blocks, products, buoy menu, notices, pay type, captcha switch ...) is read from data.json, which the
 * control endpoint can change while the server runs. Callers hold the lock on this object.
 */
class Backend {

    // Answer codes of this server besides 200 (1101 token and 6001 captcha are the ones the app dispatches on).
    static final int TOKEN_INVALID = 1101;
    static final int BAD_REQUEST = 1001;
    static final int ACCOUNT_NOT_FOUND = 2001;
    static final int WRONG_PASSWORD = 2002;
    static final int ACCOUNT_EXISTS = 2003;
    static final int BAD_ACCOUNT = 2004;
    static final int PRODUCT_NOT_FOUND = 3002;
    static final int ORDER_NOT_FOUND = 3101;
    static final int RECEIPT_REFUSED = 3102;
    static final int MONTH_LIMIT = 4420;
    static final int SIGNATURE_ERROR = 4001;

    static class Reply {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    static class User {
        long id;
        String type;
        String account = "";
        transient String salt;
        transient String passwordHash;
        boolean fresh = true;
        String birthday;
        JsonArray refundOrders = new JsonArray();
        final Set<Integer> clickedTypes = new HashSet<>();
        final Map<String, JsonObject> roles = new LinkedHashMap<>();
    }

    static class Order {
        String orderId;
        String cpOrderId;
        String snapshotId;
        String clientStatus = "";
        long userId;
        int feepointId;
        int payType;
        int status = 1; // 1 created, 2 paid, 3 failed
        long paidAt;
        transient JsonObject product;
    }

    JsonObject data;
    final Map<String, JsonObject> forced = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> identities = new HashMap<>(); // "CUSTOMER:account", "GOOGLE:openId" ... -> userId
    final Map<String, long[]> sessions = new HashMap<>();  // token -> {userId, expiresAtMillis}
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> centerOrders = new LinkedHashMap<>();
    final Set<String> usedTickets = new HashSet<>();
    final Map<String, String> receiptOrders = new HashMap<>(); // purchase token (or receipt) -> order it paid
    final Set<String> devices = new LinkedHashSet<>();
    final Set<String> activated = new LinkedHashSet<>();
    final Map<String, long[]> online = new HashMap<>(); // key -> {epochDay, todaySeconds, totalSeconds}
    final SecureRandom random = new SecureRandom();
    long nextUserId;
    int orderSeq;

    Backend(JsonObject data) {
        this.data = data;
        nextUserId = num(data, "userIdStart", 10000001);
        for (JsonElement e : arr(data, "accounts")) {
            JsonObject seed = e.getAsJsonObject();
            User user = newUser(str(seed, "type"), seed.has("userId") ? seed.get("userId").getAsLong() : 0);
            user.account = str(seed, "account");
            user.fresh = false;
            if (seed.has("password")) {
                setPassword(user, str(seed, "password"));
            }
            identities.put(user.type + ":" + user.account.toLowerCase(), user.id);
            if (seed.has("refundOrders")) {
                user.refundOrders = seed.getAsJsonArray("refundOrders").deepCopy();
            }
        }
    }

    Reply route(String path, JsonObject req, String token) {
        JsonObject force = forced.get(path);
        if (force != null) {
            int times = force.has("times") ? force.get("times").getAsInt() : -1;
            if (times == 1) {
                forced.remove(path);
            } else if (times > 1) {
                force.addProperty("times", times - 1);
            }
            int code = force.get("code").getAsInt();
            String msg = force.has("msg") ? str(force, "msg") : "forced answer";
            if (code == 429) {
                JsonObject limited = new JsonObject();
                limited.addProperty("code", 429);
                limited.addProperty("message", msg);
                return new Reply(429, limited);
            }
            return error(code, msg);
        }
        JsonObject captcha = obj(data, "captcha");
        if (bool(captcha, "enabled") && contains(arr(captcha, "paths"), path) && !ticketAccepted(req)) {
            return error((int) num(captcha, "code", 6001), "captcha verification required");
        }
        switch (path) {
            case "/login/user/init": return init(req);
            case "/login/user/getTipsAgreement": return ok(obj(data, "tipsAgreement").deepCopy());
            case "/login/user/activation/report": return activation(req);
            case "/login/user/login/visitor": return visitorLogin(req);
            case "/login/user/login/customer": return customerLogin(req);
            case "/login/user/register/customer": return register(req);
            case "/login/user/login/line": return thirdPartyLogin("LINE", req);
            case "/login/user/login/huawei": return thirdPartyLogin("HUAWEI", req);
            case "/login/user/login/third/dmm": return thirdPartyLogin("DMM", req);
            case "/login/user/login/twitter": return thirdPartyLogin("TWITTER", req);
            case "/login/user/login/googleWeb": return thirdPartyLogin("GOOGLE_WEB", req);
            case "/login/user/login/google": return thirdPartyLogin("GOOGLE", req);
            case "/login/user/login/facebook": return thirdPartyLogin("FACEBOOK", req);
            case "/login/other/buoy": return buoy(userOf(token));
            case "/login/other/live": return ok(obj(data, "live").deepCopy());
            case "/login/other/slsToken": return slsToken();
            case "/charge/pay/listProductIdDetail": return productDetails(req);
            case "/charge/pay/listProductId": return productIds(req);
            case "/charge/pay/listRedeemCode": return redeemCodes();
            case "/mg/sdk/patch": return announcement(req, "patch");
            case "/mg/notice/list": return announcement(req, "notices");
            case "/mg/advertisement/list": return announcement(req, "ads");
            case "/server/sdk/online": return onlineReport(req);
            default: break;
        }
        User user = userOf(token);
        boolean known = path.startsWith("/login/") || path.startsWith("/charge/") || path.equals("/pay/order/pre");
        if (!known) {
            return null;
        }
        if (user == null) {
            return error(TOKEN_INVALID, "token invalid or expired, please log in again");
        }
        switch (path) {
            case "/login/token/login": return ok(loginAnswer(user, token));
            case "/login/click/user": user.clickedTypes.add((int) num(req, "type", 0)); return ok(null);
            case "/login/roleInfo/event/report": return roleReport(user, req);
            case "/login/antiAddict/userAgeHandle": return ageHandle(user, req);
            case "/login/userCenter/bind/getBindStatus": return bindStatus(user);
            case "/login/userCenter/bind/list": return ok(bindList(user));
            case "/charge/pay/payInit": return payInit(user, req);
            case "/charge/pay/preOrder": return preOrder(user, req.has("preOrderParam") ? obj(req, "preOrderParam") : req);
            case "/charge/pay/queryResult": return queryResult(user, req);
            case "/charge/pay/verifyReceipt": return verifyReceipt(user, req);
            case "/charge/orderRefundSnapshot/list": return ok(refundList(user));
            case "/charge/orderRefundSnapshot/reorder": return reorder(user, req);
            case "/pay/order/pre": return centerOrder(user, req);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ init, device, captcha

    Reply init(JsonObject req) {
        JsonObject common = obj(req, "common");
        String deviceId = str(common, "deviceId");
        if (deviceId.isEmpty()) {
            String seed = str(req, "androidId") + "|" + str(req, "uuid") + "|" + str(req, "oaid");
            deviceId = "D" + md5(seed.equals("||") ? randomHex(8) : seed).substring(0, 20);
        }
        devices.add(deviceId);
        JsonObject answer = obj(data, "init").deepCopy();
        answer.addProperty("deviceId", deviceId);
        return ok(answer);
    }

    Reply activation(JsonObject req) {
        String device = str(obj(req, "common"), "deviceId");
        activated.add(device.isEmpty() ? str(req, "androidId") : device);
        return ok(null);
    }

    /**
     * The captcha page (asset cindex.html, given the captchaAppId of init) passes a ticket; this server
     * takes ticket == captchaAppId + ":" + randstr, randstr at least 4 characters, each ticket once.
     */
    boolean ticketAccepted(JsonObject req) {
        JsonObject limit = obj(obj(req, "common"), "requestLimit");
        String randstr = str(limit, "randstr");
        String ticket = str(limit, "ticket");
        String appId = str(obj(obj(data, "init"), "thirdPartySdkConfig"), "captchaAppId");
        return randstr.length() >= 4 && ticket.equals(appId + ":" + randstr) && usedTickets.add(ticket);
    }

    // ------------------------------------------------------------------ accounts and logins

    User newUser(String type, long id) {
        while (users.containsKey(nextUserId)) {
            nextUserId++;
        }
        User user = new User();
        user.id = id > 0 ? id : nextUserId++;
        user.type = type;
        users.put(user.id, user);
        return user;
    }

    void setPassword(User user, String password) {
        user.salt = randomHex(8);
        user.passwordHash = sha256(user.salt + password);
    }

    /** The login answer (AccountPsdLoginBean); a token login keeps its token, others get a new one. */
    JsonObject loginAnswer(User user, String keepToken) {
        String token = keepToken != null ? keepToken : randomHex(16);
        long now = System.currentTimeMillis();
        sessions.put(token, new long[]{user.id, now + 1000L * num(data, "tokenTtlSeconds", 604800)});
        JsonObject bean = new JsonObject();
        bean.addProperty("userId", user.id);
        bean.addProperty("userToken", token);
        bean.addProperty("loginTime", now);
        bean.addProperty("sign", md5(user.id + "&" + token + "&" + now + "&" + str(data, "loginSignKey")));
        bean.addProperty("newProductUser", user.fresh);
        bean.addProperty("refundUser", isRefundUser(user));
        bean.addProperty("email", user.account.contains("@") ? user.account : "");
        bean.addProperty("mobile", "");
        user.fresh = false;
        return bean;
    }

    User userOf(String token) {
        long[] session = token == null ? null : sessions.get(token.trim());
        if (session == null) {
            return null;
        }
        if (session[1] < System.currentTimeMillis()) {
            sessions.remove(token.trim());
            return null;
        }
        return users.get(session[0]);
    }

    Reply visitorLogin(JsonObject req) {
        String visitorId = str(params(req), "visitorId");
        Long known = visitorId.matches("\\d+") ? identities.get("VISITOR:" + visitorId) : null;
        User user = known != null ? users.get(known) : null;
        if (user == null) {
            user = newUser("VISITOR", 0);
            user.account = String.valueOf(user.id);
            identities.put("VISITOR:" + user.id, user.id);
        }
        return ok(loginAnswer(user, null));
    }

    Reply customerLogin(JsonObject req) {
        JsonObject params = params(req);
        String account = str(params, "account").trim();
        Long id = identities.get("CUSTOMER:" + account.toLowerCase());
        if (id == null) {
            return error(ACCOUNT_NOT_FOUND, "account does not exist");
        }
        User user = users.get(id);
        if (!sha256(user.salt + str(params, "password")).equals(user.passwordHash)) {
            return error(WRONG_PASSWORD, "wrong account or password");
        }
        return ok(loginAnswer(user, null));
    }

    Reply register(JsonObject req) {
        JsonObject params = params(req);
        String account = str(params, "account").trim();
        String password = str(params, "password");
        if (!account.matches(str(data, "accountPattern"))) {
            return error(BAD_ACCOUNT, "account format is invalid");
        }
        if (password.length() < num(data, "passwordMinLength", 6)) {
            return error(BAD_ACCOUNT, "password is too short");
        }
        if (identities.containsKey("CUSTOMER:" + account.toLowerCase())) {
            return error(ACCOUNT_EXISTS, "account already registered");
        }
        User user = newUser("CUSTOMER", 0);
        user.account = account;
        setPassword(user, password);
        identities.put("CUSTOMER:" + account.toLowerCase(), user.id);
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", user.id);
        return ok(answer);
    }

    /** The provider's id (openId, userId or code, as each bean sends it) names one account, made the first time. */
    Reply thirdPartyLogin(String type, JsonObject req) {
        JsonObject params = params(req);
        String providerId = first(params, "openId", "userId", "code");
        if (providerId.isEmpty()) {
            return error(BAD_REQUEST, type + " login needs an id or code");
        }
        Long id = identities.get(type + ":" + providerId);
        User user = id == null ? null : users.get(id);
        if (user == null) {
            user = newUser(type, 0);
            user.account = providerId;
            identities.put(type + ":" + providerId, user.id);
        }
        return ok(loginAnswer(user, null));
    }

    /** The provider block of a login body: its one object besides "common" (e.g. lineAccountParams). */
    static JsonObject params(JsonObject req) {
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            if (!e.getKey().equals("common") && e.getValue().isJsonObject()) {
                return e.getValue().getAsJsonObject();
            }
        }
        return req;
    }

    boolean isRefundUser(User user) {
        for (JsonElement e : user.refundOrders) {
            if (!"2".equals(str(e.getAsJsonObject(), "payStatus"))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ user center, reports

    Reply buoy(User user) {
        JsonObject menu = obj(data, "buoy").deepCopy();
        for (JsonElement e : arr(menu, "buoys")) {
            JsonObject item = e.getAsJsonObject();
            if (user != null && item.has("type") && user.clickedTypes.contains(item.get("type").getAsInt())) {
                item.addProperty("hotTip", false);
            }
        }
        return ok(menu);
    }

    Reply slsToken() {
        return ok(new JsonPrimitive("sls-" + randomHex(12)));
    }

    Reply roleReport(User user, JsonObject req) {
        String key = str(req, "serverId") + "/" + str(req, "roleId");
        JsonObject role = req.deepCopy();
        role.remove("common");
        user.roles.put(key, role);
        return ok(null);
    }

    Reply ageHandle(User user, JsonObject req) {
        String birthday = str(obj(req, "userAge"), "birthday");
        if (!birthday.isEmpty()) {
            user.birthday = birthday;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("shouldReportAge", bool(obj(data, "ageReport"), "required") && user.birthday == null);
        return ok(answer);
    }

    JsonArray bindList(User user) {
        JsonArray list = new JsonArray();
        for (JsonElement type : arr(obj(data, "bind"), "types")) {
            JsonObject item = new JsonObject();
            item.addProperty("accountTypeEnum", type.getAsString());
            item.addProperty("bind", user.type.equals(type.getAsString()));
            list.add(item);
        }
        return list;
    }

    Reply bindStatus(User user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("visitorNeedBind", user.type.equals("VISITOR") && bool(obj(data, "bind"), "visitorNeedBind"));
        answer.add("bindList", bindList(user));
        return ok(answer);
    }

    /** Adds the reported seconds to today's and the total online time of the account (or device). */
    Reply onlineReport(JsonObject req) {
        String account = str(req, "accountId");
        String key = account.isEmpty() || account.equals("0") ? "device:" + str(obj(req, "common"), "deviceId") : "user:" + account;
        long today = LocalDate.now().toEpochDay();
        long[] time = online.computeIfAbsent(key, k -> new long[]{today, 0, 0});
        if (time[0] != today) {
            time[0] = today;
            time[1] = 0;
        }
        long seconds = Math.max(0, num(req, "intervalTs", 0));
        time[1] += seconds;
        time[2] += seconds;
        JsonObject answer = new JsonObject();
        answer.addProperty("currentTime", System.currentTimeMillis());
        answer.addProperty("curDayDuration", time[1]);
        answer.addProperty("totalDuration", time[2]);
        return ok(answer);
    }

    // ------------------------------------------------------------------ announcements (plain JSON, MD5-signed)

    Reply announcement(JsonObject req, String what) {
        JsonObject init = obj(data, "init");
        if (!str(req, "appId").equals(str(init, "gmAppId"))) {
            return error(SIGNATURE_ERROR, "unknown appId");
        }
        if (!signature(req, str(init, "gmClientKey")).equals(str(req, "signature"))) {
            return error(SIGNATURE_ERROR, "signature error");
        }
        JsonObject config = obj(data, "announcement");
        if (what.equals("patch")) {
            if (!config.has("patch") || config.get("patch").isJsonNull()) {
                return error(2020, "patch not found");
            }
            JsonObject content = new JsonObject();
            content.add("content", config.get("patch").deepCopy());
            return ok(content);
        }
        String location = str(obj(req, "data"), "location");
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(config, what)) {
            JsonObject item = e.getAsJsonObject();
            if (what.equals("notices") || !item.has("location") || str(item, "location").equals(location)) {
                JsonObject copy = item.deepCopy();
                copy.remove("location");
                list.add(copy);
            }
        }
        return ok(list);
    }

    /** As the app signs: appId, nonce, timestamp and the data fields sorted, "k=v&" each, then "key=appKey", MD5. */
    static String signature(JsonObject req, String appKey) {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            if (e.getKey().equals("signature")) {
                continue;
            }
            if (e.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> d : e.getValue().getAsJsonObject().entrySet()) {
                    fields.put(d.getKey(), plain(d.getValue()).trim());
                }
            } else {
                fields.put(e.getKey(), plain(e.getValue()));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue().equals("null") ? "" : e.getValue()).append('&');
        }
        return md5(text.append("key=").append(appKey).toString());
    }

    static String plain(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ------------------------------------------------------------------ products

    JsonObject product(int feepointId) {
        for (JsonElement e : arr(data, "products")) {
            if (e.getAsJsonObject().get("feepointId").getAsInt() == feepointId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product's price for a country: its regionPrices entry for that country, else its own. */
    static JsonObject priced(JsonObject product, String country) {
        JsonObject p = product.deepCopy();
        JsonObject region = obj(obj(product, "regionPrices"), country);
        for (Map.Entry<String, JsonElement> e : region.entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        p.remove("regionPrices");
        return p;
    }

    List<JsonObject> requestedProducts(JsonObject req) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray ids = arr(req, "feepointId");
        for (JsonElement e : arr(data, "products")) {
            JsonObject p = e.getAsJsonObject();
            if (ids.size() == 0 || contains(ids, p.get("feepointId").getAsString())) {
                list.add(p);
            }
        }
        return list;
    }

    Reply productDetails(JsonObject req) {
        String country = str(req, "userChooseCountryCode").isEmpty() ? str(req, "deviceCountryCode") : str(req, "userChooseCountryCode");
        JsonArray list = new JsonArray();
        for (JsonObject product : requestedProducts(req)) {
            JsonObject p = priced(product, country);
            int price = p.get("price").getAsInt();
            JsonObject detail = new JsonObject();
            detail.addProperty("feepointId", p.get("feepointId").getAsString());
            detail.addProperty("productId", str(p, "productId"));
            detail.addProperty("type", str(p, "type"));
            detail.addProperty("price", price);
            detail.addProperty("priceCents", price);
            detail.addProperty("priceDollars", String.format("%d.%02d", price / 100, price % 100));
            detail.addProperty("currency", str(p, "currency"));
            detail.addProperty("symbol", str(p, "symbol"));
            detail.addProperty("showPrice", str(p, "symbol") + String.format("%d.%02d", price / 100, price % 100));
            detail.addProperty("title", str(p, "title"));
            detail.addProperty("description", str(p, "description"));
            list.add(detail);
        }
        return ok(list);
    }

    static JsonObject feepoint(JsonObject product) {
        JsonObject f = new JsonObject();
        f.addProperty("feepointId", product.get("feepointId").getAsInt());
        f.addProperty("payAppId", str(product, "productId"));
        f.addProperty("subscribe", bool(product, "subscribe") ? 1 : 0);
        return f;
    }

    Reply productIds(JsonObject req) {
        JsonArray list = new JsonArray();
        for (JsonObject product : requestedProducts(req)) {
            list.add(feepoint(product));
        }
        JsonObject answer = new JsonObject();
        answer.add("payAppIds", list);
        return ok(answer);
    }

    Reply redeemCodes() {
        JsonArray list = new JsonArray();
        for (JsonElement id : arr(data, "redeemFeepoints")) {
            JsonObject product = product(id.getAsInt());
            if (product != null) {
                list.add(feepoint(product));
            }
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ pay

    Reply centerOrder(User user, JsonObject req) {
        JsonObject product = product((int) num(req, "feepointId", 0));
        if (product == null) {
            return error(PRODUCT_NOT_FOUND, "product not found");
        }
        String account = str(req, "sdkAccountId");
        if (!account.isEmpty() && !account.equals(String.valueOf(user.id))) {
            return error(BAD_REQUEST, "sdkAccountId is not the logged-in user");
        }
        String orderId = "CO" + System.currentTimeMillis() + String.format("%04d", ++orderSeq);
        JsonObject order = req.deepCopy();
        order.addProperty("userId", user.id);
        centerOrders.put(orderId, order);
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", orderId);
        return ok(answer);
    }

    long paidThisMonth(User user) {
        long sum = 0;
        LocalDate now = LocalDate.now();
        for (Order o : orders.values()) {
            LocalDate paid = LocalDate.ofEpochDay(o.paidAt / 86400000L);
            if (o.userId == user.id && o.status == 2 && paid.getYear() == now.getYear() && paid.getMonth() == now.getMonth()) {
                sum += o.product.get("price").getAsInt();
            }
        }
        return sum;
    }

    Reply payInit(User user, JsonObject req) {
        JsonObject param = obj(req, "preOrderParam");
        JsonObject product = product(intOf(str(param, "feepointId")));
        if (product == null) {
            return error(PRODUCT_NOT_FOUND, "product not found");
        }
        JsonObject config = obj(data, "payInit");
        long limit = num(config, "monthMoneyLimit", 0);
        long paid = paidThisMonth(user);
        if (limit > 0 && paid + product.get("price").getAsInt() > limit) {
            return error(MONTH_LIMIT, "this purchase would pass the monthly spending limit");
        }
        JsonObject answer = config.deepCopy();
        answer.addProperty("money", product.get("price").getAsInt());
        answer.addProperty("monthMoneyLimit", limit);
        JsonObject antiAddict = new JsonObject();
        antiAddict.addProperty("monthMoney", String.valueOf(paid));
        answer.add("antiAddictInfo", antiAddict);
        return ok(answer);
    }

    Order newOrder(User user, JsonObject product, int payType) {
        Order order = new Order();
        order.orderId = "SO" + System.currentTimeMillis() + String.format("%04d", ++orderSeq);
        order.userId = user.id;
        order.product = product;
        order.feepointId = product.get("feepointId").getAsInt();
        order.payType = payType;
        orders.put(order.orderId, order);
        return order;
    }

    /** The channel block of an order (googlePlayInfo, huaweiPayInfo ...) by pay type, with the billing key. */
    JsonObject channelInfo(Order order) {
        JsonObject billing = obj(data, "billing");
        JsonObject info = new JsonObject();
        if (order.payType == 21) {
            info.addProperty("feePointId", String.valueOf(order.feepointId));
            info.addProperty("apiKey", str(billing, "dmmApiKey"));
        } else {
            info.addProperty("feePointId", order.feepointId);
        }
        info.addProperty("payAppId", str(order.product, "productId"));
        if (order.payType == 4 || order.payType == 5 || order.payType == 13) {
            info.addProperty("publicKey", StubBillingKeys.PUBLIC_KEY_BASE64);
            info.addProperty("subscribe", bool(order.product, "subscribe"));
        }
        return info;
    }

    static String channelBlock(int payType) {
        switch (payType) {
            case 5: return "huaweiPayInfo";
            case 13: return "oneStorePayInfo";
            case 21: return "dmmPayInfo";
            case 22: return "leiDianPayInfo";
            default: return "googlePlayInfo";
        }
    }

    Reply preOrder(User user, JsonObject param) {
        JsonObject product = product(intOf(str(param, "feepointId")));
        if (product == null) {
            return error(PRODUCT_NOT_FOUND, "product not found");
        }
        Order order = newOrder(user, product, (int) num(obj(data, "payInit"), "payType", 4));
        order.cpOrderId = str(param, "cpOrderId");
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", order.orderId);
        answer.addProperty("outOrderId", order.cpOrderId);
        answer.addProperty("currency", str(product, "currency"));
        answer.addProperty("zfMn", product.get("price").getAsInt());
        answer.add(channelBlock(order.payType), channelInfo(order));
        return ok(answer);
    }

    Reply queryResult(User user, JsonObject req) {
        Order order = orders.get(str(req, "orderId"));
        if (order == null || order.userId != user.id) {
            return error(ORDER_NOT_FOUND, "order not found");
        }
        return ok(new JsonPrimitive(order.status));
    }

    JsonArray refundList(User user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : user.refundOrders) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "amountStr", "payStatus", "displayOrderId"}) {
                item.addProperty(key, str(e.getAsJsonObject(), key));
            }
            list.add(item);
        }
        return list;
    }

    Reply reorder(User user, JsonObject req) {
        JsonObject snapshot = null;
        for (JsonElement e : user.refundOrders) {
            if (str(e.getAsJsonObject(), "id").equals(str(req, "sdkOrderId"))) {
                snapshot = e.getAsJsonObject();
            }
        }
        if (snapshot == null) {
            return error(ORDER_NOT_FOUND, "refund order not found");
        }
        if ("2".equals(str(snapshot, "payStatus"))) {
            return error(ORDER_NOT_FOUND, "refund order already repaid");
        }
        JsonObject product = product((int) num(snapshot, "feepointId", 0));
        if (product == null) {
            return error(PRODUCT_NOT_FOUND, "product not found");
        }
        Order order = newOrder(user, product, (int) num(req, "payType", 4));
        order.snapshotId = str(snapshot, "id");
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", order.orderId);
        answer.addProperty("outOrderId", str(snapshot, "displayOrderId"));
        answer.addProperty("currency", str(product, "currency"));
        answer.addProperty("zfMn", String.valueOf(product.get("price").getAsInt()));
        answer.add("googlePlayInfo", channelInfo(order));
        return ok(answer);
    }

    /**
     * Receipt upload. A non-"0" clientStatus is the client's failure report: recorded, answered 200.
     * A receipt block must be of the order's store (googleReceipt 4, huaweiReceipt 5, oneStoreReceipt 13,
     * dmmReceipt 21), and its purchase for this user's order and the order's product, signed by the store
     * stand-in. The order id is the receipt's obfuscatedAccountId / developerPayload (DMM: orderId); for
     * Google (and OneStore) and Huawei the purchase token is the signature of "productId|order id|purchaseTime";
     * for DMM the receipt block's signature is that of the receipt text.
     */
    Reply verifyReceipt(User user, JsonObject req) {
        Order order = orders.get(str(req, "orderId"));
        if (order == null || order.userId != user.id) {
            return error(ORDER_NOT_FOUND, "order not found");
        }
        String clientStatus = str(req, "clientStatus");
        if (!clientStatus.equals("0")) {
            order.clientStatus = clientStatus;
            if (order.status != 2) {
                order.status = 3;
            }
            return ok(null);
        }
        String channel = req.has("huaweiReceipt") ? "huawei" : req.has("dmmReceipt") ? "dmm" : req.has("oneStoreReceipt") ? "oneStore" : "google";
        int payType = channel.equals("huawei") ? 5 : channel.equals("dmm") ? 21 : channel.equals("oneStore") ? 13 : 4;
        if (order.payType != payType) {
            return error(RECEIPT_REFUSED, "receipt is of another store than the order");
        }
        JsonObject block = obj(req, channel + "Receipt");
        String receiptText = str(block, "receipt");
        JsonObject receipt = StubServer.parseObject(receiptText);
        String productId = str(receipt, "productId");
        if (!productId.equals(str(order.product, "productId"))) {
            return error(RECEIPT_REFUSED, receipt.size() == 0 ? "receipt missing or unreadable" : "receipt is for another product");
        }
        String orderRef = channel.equals("dmm") ? str(receipt, "orderId") : first(receipt, "obfuscatedAccountId", "developerPayload");
        if (!orderRef.equals(order.orderId)) {
            return error(RECEIPT_REFUSED, "receipt belongs to another order");
        }
        String purchaseToken = str(receipt, "purchaseToken");
        boolean signed = channel.equals("dmm") ? verify(channel, receiptText, str(block, "signature"))
                : verify(channel, StubBillingKeys.tokenData(productId, orderRef, str(receipt, "purchaseTime")), purchaseToken);
        if (!signed) {
            return error(RECEIPT_REFUSED, "receipt is not signed by the store");
        }
        String usedBy = receiptOrders.putIfAbsent(purchaseToken.isEmpty() ? receiptText : purchaseToken, order.orderId);
        if (usedBy != null && !usedBy.equals(order.orderId)) {
            return error(RECEIPT_REFUSED, "receipt already used for another order");
        }
        order.clientStatus = clientStatus;
        markPaid(order.orderId);
        return ok(null);
    }

    /** Checks a signature of text by the billing stand-ins' key, with the channel's algorithm. */
    static boolean verify(String channel, String text, String signature) {
        return StubBillingKeys.verify(text, signature, channel.equals("huawei") ? StubBillingKeys.HUAWEI_ALGORITHM : StubBillingKeys.GOOGLE_ALGORITHM);
    }

    void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.status == 2) {
            return;
        }
        order.status = 2;
        order.paidAt = System.currentTimeMillis();
        User user = users.get(order.userId);
        for (JsonElement e : user.refundOrders) {
            if (str(e.getAsJsonObject(), "id").equals(order.snapshotId)) {
                e.getAsJsonObject().addProperty("payStatus", "2");
            }
        }
    }

    // ------------------------------------------------------------------ control support

    /**
     * Forces the answer of path ({"code", "msg", "times"}), or clears it when answer is no object. Refuses
     * code 200: a forced success would skip the endpoint's work.
     */
    boolean force(String path, JsonElement answer) {
        if (!answer.isJsonObject()) {
            forced.remove(path);
            return true;
        }
        if (answer.getAsJsonObject().get("code").getAsInt() == 200) {
            return false;
        }
        forced.put(path, answer.getAsJsonObject());
        return true;
    }

    /** Sets a value of the live configuration by dotted path, e.g. "payInit.payType" or "captcha.enabled". */
    void set(String dottedPath, JsonElement value) {
        String[] parts = dottedPath.split("\\.");
        JsonObject node = data;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!node.has(parts[i]) || !node.get(parts[i]).isJsonObject()) {
                node.add(parts[i], new JsonObject());
            }
            node = node.getAsJsonObject(parts[i]);
        }
        node.add(parts[parts.length - 1], value);
    }

    /** The control endpoint's view: configuration, forced answers, users, orders, center orders, devices, online time. */
    JsonObject describe() {
        JsonObject state = new JsonObject();
        state.add("config", data);
        state.add("forced", StubServer.GSON.toJsonTree(forced));
        state.add("users", StubServer.GSON.toJsonTree(users.values()));
        state.add("orders", StubServer.GSON.toJsonTree(orders.values()));
        state.add("centerOrders", StubServer.GSON.toJsonTree(centerOrders));
        state.add("devices", StubServer.GSON.toJsonTree(devices));
        state.add("activated", StubServer.GSON.toJsonTree(activated));
        state.add("online", StubServer.GSON.toJsonTree(online));
        return state;
    }

    // ------------------------------------------------------------------ small helpers

    static Reply ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("msg", "success");
        if (data != null) {
            body.add("data", data);
        }
        return new Reply(200, body);
    }

    static Reply error(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return new Reply(200, body);
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key, long fallback) {
        try {
            return Long.parseLong(str(o, key).replaceFirst("\\.0+$", ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean bool(JsonObject o, String key) {
        return str(o, key).equals("true");
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String first(JsonObject o, String... keys) {
        for (String key : keys) {
            if (!str(o, key).isEmpty()) {
                return str(o, key);
            }
        }
        return "";
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String md5(String s) {
        return digest("MD5", s);
    }

    static String sha256(String s) {
        return digest("SHA-256", s);
    }

    static String digest(String algorithm, String s) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
