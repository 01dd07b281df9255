// Stand-in for the app's own server, which can't be had: a small HTTP server, in memory, answering every
// endpoint of the app's retrofit interfaces (users with phone, SMS code and password, sessions, the four
// sync kinds, images, badges, the info endpoints and the splash list). An SMS code is printed to the log
// instead of being texted. Start it with: mvn -q exec:java -Dexec.mainClass=stubserver.StubServer
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int DEFAULT_PORT = 8070;
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** A user account and the data it has synced, keyed by the client's codes. */
    static class Account {
        long userId;
        String phone;
        String password;
        String nickname = "";
        String imageKey = "";
        String appTheme = "";
        boolean hasAsset;
        final Map<String, Row> cashFlows = new LinkedHashMap<>();
        final Map<String, Row> wishes = new LinkedHashMap<>();
        final Map<String, Row> categories = new LinkedHashMap<>();
        final Map<String, Row> accountBooks = new LinkedHashMap<>();
        final Map<String, Long> drawnBadges = new HashMap<>();
    }

    /** A synced row as the client sent it, with the server's time of its last change. */
    static class Row {
        JsonObject json;
        long serverUpdatedAt;
    }

    private final Map<String, Account> accountsByPhone = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> images = new HashMap<>();
    private final Random random = new Random();
    private long nextUserId = 1000;
    private HttpServer http;

    /**
     * What the info endpoints and the splash list answer: empty until an operator fills them in, but for the
     * finance page addresses, which start as the plain pages this server serves itself.
     */
    public final JsonObject activityInfo = new JsonObject();
    public final JsonObject smartAccountInfo = new JsonObject();
    public final JsonObject couponInfo = new JsonObject();
    public final JsonObject financeInfo = new JsonObject();
    public final JsonArray splashes = new JsonArray();
    /** The newest version of the app: version_name, url, message, force. Empty means none is offered. */
    public final JsonObject latestVersion = new JsonObject();

    public static void main(String[] args) throws IOException {
        new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT) + "/");
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        financeInfo.addProperty("finance_url", "http://127.0.0.1:" + port + "/finance/home");
        financeInfo.addProperty("finance_password_url", "http://127.0.0.1:" + port + "/finance/password");
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to a phone, as the log shows it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parseForm(readBody(exchange.getRequestBody()), params);
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        if ("finance/home".equals(path) || "finance/password".equals(path)) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + path + "</h1></body></html>");
            return;
        }
        JsonObject reply;
        try {
            synchronized (this) {
                reply = answer(path, params);
            }
        } catch (RuntimeException e) {
            reply = error("bad request: " + e.getMessage());
        }
        send(exchange, reply == null ? 404 : 200, "application/json; charset=utf-8",
                new GsonBuilder().serializeNulls().create().toJson(reply));
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "user/exist/sms": return existSms(p.get("phone"));
            case "user/sms": return sendSms(p.get("phone"), p.get("action"));
            case "user/register": return register(p.get("phone"), p.get("verify_code"), p.get("password"));
            case "user/login": return login(p.get("phone"), p.get("password"));
            case "user/forget/login/password": return resetPassword(p.get("phone"), p.get("verify_code"), p.get("password"));
            case "activity/info": return ok(wrap("activity_info", activityInfo.size() == 0 ? null : activityInfo));
            case "smart/account/info": return ok(smartAccountInfo);
            case "coupon/info": return ok(wrap("coupon_info", couponInfo.size() == 0 ? null : couponInfo));
            case "finance/info": return ok(financeInfo);
            case "app/splash/screen/list": return wrap("data", wrap("splashes", splashes));
            case "app/version": return ok(latestVersion);
            default: break;
        }
        if (!path.startsWith("user/")) {
            return null;
        }
        Account account = sessions.get(p.get("session_id"));
        if (account == null) {
            JsonObject reply = error("session expired, please log in again");
            reply.addProperty("status", "invalid_session");
            return reply;
        }
        switch (path) {
            case "user/logout": sessions.remove(p.get("session_id")); return ok(null);
            case "user/update/info": return updateInfo(account, JsonParser.parseString(p.get("user")).getAsJsonObject());
            case "user/login/password/change": return changePassword(account, p.get("old_password"), p.get("new_password"));
            case "user/cash/flow/update": return ok(wrap("result", store(account.cashFlows, p.get("cash_flow_list"), "cash_flow_code")));
            case "user/cash/flow/details/after": return cashFlowsAfter(account, p);
            case "user/wish/update": return ok(wrap("result", store(account.wishes, p.get("wish_list"), "wish_code")));
            case "user/wish/data": return wishData(account);
            case "user/wish/details": return wishDetails(account, JsonParser.parseString(p.get("uuids")).getAsJsonArray());
            case "user/category/update": store(account.categories, p.get("category_list"), "category_code"); return ok(null);
            case "user/category/data": return ok(wrap("category_list", rows(account.categories)));
            case "user/account/book/update": store(account.accountBooks, p.get("account_book_list"), "code"); return ok(null);
            case "user/account/book/data": return ok(wrap("account_book_list", rows(account.accountBooks)));
            case "user/img/upload": return uploadImage(p.get("image"));
            case "user/img/download": return downloadImage(p.get("image_key"));
            case "user/badge/data": return ok(wrap("badge_data", badgeData(account)));
            case "user/draw/badge": return drawBadge(account, p.get("badge_code"));
            default: return null;
        }
    }

    private JsonObject existSms(String phone) {
        boolean exist = accountsByPhone.containsKey(phone);
        if (!exist) {
            sendCode(phone, "registration");
        }
        JsonObject data = new JsonObject();
        data.addProperty("exist", exist);
        data.addProperty("use_zw_password", false);
        return ok(data);
    }

    private JsonObject sendSms(String phone, String action) {
        if ("forgetPassword".equals(action) && !accountsByPhone.containsKey(phone)) {
            return error("this phone number is not registered");
        }
        sendCode(phone, action);
        return ok(null);
    }

    private void sendCode(String phone, String action) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS (" + action + ") to " + phone + ": " + code);
    }

    private JsonObject register(String phone, String code, String password) {
        if (accountsByPhone.containsKey(phone)) {
            return error("this phone number is already registered");
        }
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return error("wrong verification code");
        }
        smsCodes.remove(phone);
        Account account = new Account();
        account.userId = nextUserId++;
        account.phone = phone;
        account.password = password;
        accountsByPhone.put(phone, account);
        return session(account);
    }

    private JsonObject login(String phone, String password) {
        Account account = accountsByPhone.get(phone);
        if (account == null) {
            return error("this phone number is not registered");
        }
        if (!account.password.equals(password)) {
            return error("wrong password");
        }
        return session(account);
    }

    private JsonObject resetPassword(String phone, String code, String password) {
        Account account = accountsByPhone.get(phone);
        if (account == null) {
            return error("this phone number is not registered");
        }
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return error("wrong verification code");
        }
        smsCodes.remove(phone);
        account.password = password;
        return ok(null);
    }

    private JsonObject changePassword(Account account, String oldPassword, String newPassword) {
        if (!account.password.equals(oldPassword)) {
            return error("wrong password");
        }
        account.password = newPassword;
        return ok(null);
    }

    private JsonObject session(Account account) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, account);
        JsonObject data = new JsonObject();
        data.addProperty("session_id", sessionId);
        data.add("user", user(account));
        return ok(data);
    }

    private JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", account.userId);
        user.addProperty("phone", account.phone);
        user.addProperty("nickname", account.nickname);
        user.addProperty("image_key", account.imageKey);
        user.addProperty("app_theme", account.appTheme);
        user.addProperty("has_asset", account.hasAsset);
        user.addProperty("status", 0);
        return user;
    }

    private JsonObject updateInfo(Account account, JsonObject user) {
        if (user.has("nickname") && !user.get("nickname").isJsonNull()) {
            account.nickname = user.get("nickname").getAsString();
        }
        if (user.has("image_key") && !user.get("image_key").isJsonNull()) {
            account.imageKey = user.get("image_key").getAsString();
        }
        if (user.has("app_theme") && !user.get("app_theme").isJsonNull()) {
            account.appTheme = user.get("app_theme").getAsString();
        }
        return ok(null);
    }

    /** Last writer wins per code; null strings are kept as "" so that they come back as strings. */
    private JsonObject store(Map<String, Row> table, String list, String key) {
        JsonObject result = new JsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement element : JsonParser.parseString(list).getAsJsonArray()) {
            JsonObject json = element.getAsJsonObject();
            for (String name : new ArrayList<>(json.keySet())) {
                if (json.get(name).isJsonNull()) {
                    json.addProperty(name, "");
                }
            }
            Row row = new Row();
            row.json = json;
            row.serverUpdatedAt = now;
            String code = json.get(key).getAsString();
            table.put(code, row);
            result.addProperty(code, true);
        }
        return result;
    }

    private JsonArray rows(Map<String, Row> table) {
        JsonArray array = new JsonArray();
        for (Row row : table.values()) {
            array.add(row.json);
        }
        return array;
    }

    private JsonObject cashFlowsAfter(Account account, Map<String, String> p) {
        long start;
        try {
            start = new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(p.get("start_time")).getTime();
        } catch (ParseException e) {
            return error("bad start_time");
        }
        int amount = Integer.parseInt(p.get("item_amount"));
        int page = Integer.parseInt(p.get("item_page"));
        List<Row> changed = new ArrayList<>();
        for (Row row : account.cashFlows.values()) {
            // Times are compared to the second, the precision of start_time, so a row changed in the second of
            // the last pull is sent again rather than missed.
            if (row.serverUpdatedAt / 1000 * 1000 >= start) {
                changed.add(row);
            }
        }
        changed.sort((a, b) -> Long.compare(a.serverUpdatedAt, b.serverUpdatedAt));
        JsonArray details = new JsonArray();
        for (int i = page * amount; i < Math.min(changed.size(), (page + 1) * amount); i++) {
            details.add(changed.get(i).json);
        }
        JsonObject data = new JsonObject();
        data.add("cash_flow_details", details);
        data.addProperty("server_updated_at", new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date()));
        return ok(data);
    }

    private JsonObject wishData(Account account) {
        JsonArray info = new JsonArray();
        for (String code : account.wishes.keySet()) {
            JsonObject uuid = new JsonObject();
            uuid.addProperty("uuid", code);
            info.add(uuid);
        }
        return ok(wrap("wish_info", info));
    }

    private JsonObject wishDetails(Account account, JsonArray uuids) {
        JsonArray details = new JsonArray();
        for (JsonElement uuid : uuids) {
            Row row = account.wishes.get(uuid.getAsString());
            if (row != null) {
                details.add(row.json);
            }
        }
        return ok(wrap("wish_details", details));
    }

    /** The badges: group title, code, name, what counts toward it and how many are needed. */
    private static final String[][] BADGES = {
            {"Bookkeeping", "first_record", "First record", "records", "1"},
            {"Bookkeeping", "thirty_records", "Thirty records", "records", "30"},
            {"Wishes", "first_wish", "First wish", "wishes", "1"},
            {"Wishes", "wish_realized", "Wish come true", "realized", "1"},
    };

    private static int progress(Account account, String counted) {
        Map<String, Row> table = counted.equals("records") ? account.cashFlows : account.wishes;
        int count = 0;
        for (Row row : table.values()) {
            boolean deleted = row.json.has("is_deleted") && row.json.get("is_deleted").getAsInt() == 1;
            boolean realized = row.json.has("status") && row.json.get("status").getAsInt() == 1;
            if (!deleted && (!counted.equals("realized") || realized)) {
                count++;
            }
        }
        return count;
    }

    private JsonObject badgeData(Account account) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (String[] badge : BADGES) {
            JsonObject group = groups.get(badge[0]);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("title", badge[0]);
                group.addProperty("type", groups.size());
                group.addProperty("gottten_num", 0);
                group.add("badge_list", new JsonArray());
                groups.put(badge[0], group);
            }
            int needed = Integer.parseInt(badge[4]);
            Long drawn = account.drawnBadges.get(badge[1]);
            int holders = 0;
            for (Account other : accountsByPhone.values()) {
                holders += other.drawnBadges.containsKey(badge[1]) ? 1 : 0;
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", badge[2]);
            item.addProperty("badge_code", badge[1]);
            item.addProperty("status", drawn != null ? 2 : progress(account, badge[3]) >= needed ? 1 : 0);
            item.addProperty("parameter", needed);
            item.addProperty("total_amount", holders);
            item.addProperty("gotten_time", drawn == null ? 0 : drawn);
            item.addProperty("description", badge[2] + ": " + needed + " " + badge[3]);
            group.getAsJsonArray("badge_list").add(item);
            if (drawn != null) {
                group.addProperty("gottten_num", group.get("gottten_num").getAsInt() + 1);
            }
        }
        int rank = 1;
        for (Account other : accountsByPhone.values()) {
            rank += other.drawnBadges.size() > account.drawnBadges.size() ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("rank", rank);
        data.addProperty("total_num", account.drawnBadges.size());
        JsonArray cells = new JsonArray();
        for (JsonObject group : groups.values()) {
            cells.add(group);
        }
        data.add("badge_cells", cells);
        return data;
    }

    private JsonObject drawBadge(Account account, String code) {
        for (String[] badge : BADGES) {
            if (badge[1].equals(code)) {
                if (account.drawnBadges.containsKey(code)) {
                    return error("this badge has already been received");
                }
                if (progress(account, badge[3]) < Integer.parseInt(badge[4])) {
                    return error("this badge has not been achieved yet");
                }
                account.drawnBadges.put(code, System.currentTimeMillis() / 1000);
                return ok(null);
            }
        }
        return error("no such badge");
    }

    private JsonObject uploadImage(String image) {
        String key = UUID.randomUUID().toString();
        images.put(key, image);
        return ok(wrap("image_key", key));
    }

    private JsonObject downloadImage(String key) {
        String image = images.get(key);
        return image == null ? error("no such image") : ok(wrap("image", image));
    }

    static JsonObject ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        reply.addProperty("msg", "");
        // Null entries are sent, as the app reads them ("activity_info": null); a null data object
        // is left out, as the app's CommonResult can't hold one.
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    static JsonObject error(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.addProperty("msg", msg);
        return reply;
    }

    static JsonObject wrap(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else {
            object.addProperty(key, (String) value);
        }
        return object;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
