// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.api;

import com.google.gson.Gson;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the app's own HTTP API (econetwork EcoApiService and AuthCodeApi under
 * api/appsvr/v1/ and api/open/v1/; the real servers cannot be had). It runs on 127.0.0.1 and
 * answers each endpoint the app calls from the state it keeps: accounts and their sessions,
 * the SMS and e-mail codes it "sends" (kept here and printed, as no message leaves the machine),
 * third-party logins, addresses, personal details, feedback, messages, agreements accepted,
 * uploaded files, the app version, boot screen and pop-up ads, the shop's pages and the area
 * data. Answers are the NetWorkResponse envelope {"code","msg","time","data"}; code "0000" is
 * success, refusals carry the ApiError codes below.
 */
public class EcoApiStandIn {
    public static final String OK = "0000";
    /** Not signed in, or the session ended. */
    public static final String NOT_SIGNED_IN = "0001";
    /** A parameter is missing or malformed. */
    public static final String BAD_PARAMETER = "0002";
    /** The mobile number or e-mail is already registered (the register screen reads 1001). */
    public static final String ACCOUNT_EXISTS = "1001";
    /** Unknown account or wrong password (a code the screens show inline: the user retries). */
    public static final String WRONG_PASSWORD = "1010";
    /** Wrong, used or unknown verification code (shown inline too). */
    public static final String WRONG_CODE = "1003";
    /** Nothing of that id. */
    public static final String NOT_FOUND = "1004";

    /** One account and what the user keeps on the server. */
    public static class Account {
        public final String uid;
        public String mobileAreaNo = "";
        public String mobile = "";
        public String email = "";
        /** A user name to sign in with (older accounts), or "". */
        public String loginName = "";
        /** The password as the app sends it (its MD5). */
        public String password = "";
        public String nickname = "";
        public String headIco = "";
        public String lang = "";
        public String area = "";
        /** accountType -> openId of the bound third-party logins. */
        public final Map<String, String> thirdLogins = new LinkedHashMap<>();
        public final Map<String, String> details = new LinkedHashMap<>();
        public final List<Map<String, Object>> addresses = new ArrayList<>();
        public final List<Map<String, Object>> feedbacks = new ArrayList<>();
        public final List<Map<String, Object>> messages = new ArrayList<>();
        public final Set<String> acceptedAgreements = new LinkedHashSet<>();
        /** The card bag: {"cardType","cardName","cardIconUrl","clickAction","clickUri","count"}. */
        public final List<Map<String, Object>> cards = new ArrayList<>();
        /** Orders by state (orderKey -> count); none can be placed here, the shop answers unpaid. */
        public final Map<String, Integer> orders = new LinkedHashMap<>();
        public boolean reminderShown;

        Account(String uid) {
            this.uid = uid;
        }
    }

    private static final Gson GSON = new Gson();
    /** The API version in a path: /v1/, /v2/ ... */
    private static final Pattern VERSION_PREFIX = Pattern.compile("/v\\d+/");

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** accessToken -> uid. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** verifyId -> {target ("areaNo mobile" or e-mail), code, verifyType}. */
    public final Map<String, String[]> codes = new LinkedHashMap<>();
    /** serialNo (a passed check) -> target or uid. */
    public final Map<String, String> serials = new LinkedHashMap<>();
    /** Uploaded files by id. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** How each uploaded file is served (FileStrategy): PUBLIC by its URL, PRIVATE by its number to a signed-in user. */
    public final Map<String, String> fileStrategies = new LinkedHashMap<>();
    /** Agreements in force: {"id","type","url","force"}. */
    public final List<Map<String, Object>> agreements = new ArrayList<>();
    /** Ads by position: {"adId","positionType","imgUrl","clickAction","clickURL"}; "BOOT" is the boot screen. */
    public final List<Map<String, Object>> ads = new ArrayList<>();
    /** Shop goods: {"nameHtml","price","imgUrl","labelImgUrl","module"} (HOT_COMMODITY, STAR_GOODS, PARTS). */
    public final List<Map<String, Object>> goods = new ArrayList<>();
    /** The shop's first page: navigation {"name","iconUrl"}, notices {"noticeTitleHtml","noticeUrl"}, search word. */
    public final List<Map<String, Object>> shopNavigation = new ArrayList<>();
    public final List<Map<String, Object>> shopNotices = new ArrayList<>();
    public String shopSearchKeyword = "robot";
    /** How feedback starts per area (ZENDESK, PHONE or EMAIL); an area not named here takes EMAIL. */
    public final Map<String, String> feedbackTypes = new LinkedHashMap<>();
    /** Service hours (from, to): online chat and the phone line answer in between. */
    public int[] serviceHours = {9, 18};
    /** Calling codes: areaCode -> mobileAreaNo. */
    public final Map<String, String> callingCodes = new LinkedHashMap<>();
    /** Reports the app sends and nothing reads back: device info, failure records, error logs, ad views. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Every request: "path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public String latestVersion = "1.0.0";
    public int areaVersion = 1;

    private final Random random = new Random();
    private int nextId = 1;
    private HttpServer server;

    public EcoApiStandIn() {
        String[][] calling = {{"CN", "86"}, {"US", "1"}, {"GB", "44"}, {"DE", "49"}, {"FR", "33"}, {"JP", "81"}};
        for (String[] c : calling) {
            callingCodes.put(c[0], c[1]);
        }
        feedbackTypes.put("US", "ZENDESK");
        feedbackTypes.put("GB", "ZENDESK");
        feedbackTypes.put("JP", "PHONE");
        agreements.add(map("id", "1", "type", "USER", "url", "", "force", "Y"));
        agreements.add(map("id", "2", "type", "PRIVACY", "url", "", "force", "Y"));
        ads.add(map("adId", "boot1", "positionType", "BOOT", "imgUrl", "", "clickAction", "0", "clickURL", ""));
        ads.add(map("adId", "pop1", "positionType", "ROBOT_INDEX", "imgUrl", "", "clickAction", 0, "clickURL", ""));
        goods.add(map("nameHtml", "Robot vacuum", "price", "1999.00", "imgUrl", "", "labelImgUrl", "", "module", "HOT_COMMODITY"));
        goods.add(map("nameHtml", "Side brush", "price", "39.00", "imgUrl", "", "labelImgUrl", "", "module", "PARTS"));
        goods.add(map("nameHtml", "Air purifier", "price", "2999.00", "imgUrl", "", "labelImgUrl", "", "module", "STAR_GOODS"));
        shopNavigation.add(map("name", "Robots", "iconUrl", ""));
        shopNotices.add(map("noticeTitleHtml", "New robots", "noticeUrl", ""));
    }

    /** Starts on 127.0.0.1:port (0: any free port). */
    public synchronized void start(int port) throws IOException {
        start(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.start();
    }

    /** Serves on a server that the caller starts (the other stand-ins may share it). */
    public synchronized void start(HttpServer httpServer) {
        server = httpServer;
        server.createContext("/", this::handle);
        String base = base();
        for (Map<String, Object> agreement : agreements) {
            agreement.put("url", base + "files/agreement_" + agreement.get("type") + ".html");
        }
        for (Map<String, Object> ad : ads) {
            ad.put("imgUrl", base + "files/ad_" + ad.get("adId") + ".png");
        }
        for (Map<String, Object> item : goods) {
            item.put("imgUrl", base + "files/goods.png");
        }
    }

    /** Stops the server without holding the lock, which a request still being handled waits for. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** "http://127.0.0.1:port/". */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last code sent to a mobile number ("86 13800138000") or an e-mail, or null. */
    public synchronized String lastCode(String target) {
        String found = null;
        for (String[] code : codes.values()) {
            if (code[0].equals(target)) {
                found = code[1];
            }
        }
        return found;
    }

    /** An account registered earlier; the password as the app sends it (its MD5). */
    public synchronized Account addAccount(String mobileAreaNo, String mobile, String email, String password) {
        Account account = newAccount();
        account.mobileAreaNo = areaNo(mobileAreaNo);
        account.mobile = mobile;
        account.email = email;
        account.password = password;
        return account;
    }

    /** A session of the account, as a sign-in leaves it: its access token. */
    public synchronized String session(Account account) {
        return (String) login(account).get("accessToken");
    }

    /** Puts a message into the user's inbox (what the server's pushes leave there). */
    public synchronized void addMessage(String uid, String title, String content) {
        accounts.get(uid).messages.add(0, map("msgId", id("m"), "title", title, "content", content,
                "msgTime", System.currentTimeMillis(), "readFlag", "UNREAD"));
    }

    /** Customer service answers a feedback. */
    public synchronized void reply(String uid, String feedbackId, String content) {
        Map<String, Object> feedback = find(accounts.get(uid).feedbacks, "feedbackId", feedbackId);
        feedback.put("replyStatus", "Y");
        feedback.put("replyContent", content);
        feedback.put("replyTime", now());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = parse(query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        Matcher api = VERSION_PREFIX.matcher(path);
        String endpoint = api.find() ? path.substring(api.end()) : path.substring(1);
        requests.add(endpoint + "?" + (query == null ? "" : URLDecoder.decode(query, "UTF-8")));
        if (endpoint.startsWith("files/")) {
            serveFile(exchange, endpoint.substring("files/".length()));
            return;
        }
        if (endpoint.equals("file/downloadSinglePrivateFile") && signedInUser(params)) {
            serveFile(exchange, nonNull(params.get("fileNo")));
            return;
        }
        Object answer;
        try {
            Object data;
            synchronized (this) {
                data = answer(endpoint, params, type, body);
            }
            answer = envelope(OK, "ok", data);
        } catch (Refused refused) {
            answer = envelope(refused.code, refused.getMessage(), null);
        }
        send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String endpoint, Map<String, String> p, String type, byte[] body) {
        switch (endpoint) {
            // ---- common data
            case "common/getMobileAreaNoList": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> e : callingCodes.entrySet()) {
                    list.add(map("areaCode", e.getKey(), "mobileAreaNo", e.getValue()));
                }
                return map("infoList", list);
            }
            case "common/getAreaInfo":
                return map("url", number(p.get("version")) >= areaVersion ? "" : base() + "files/area.json");
            case "common/checkAPPVersion":
                return map("latestVersion", latestVersion, "forceUpdate", p.get("ct"),
                        "downloadUrl", base() + "update/app-" + latestVersion + ".apk");
            case "common/getAgreementURL": {
                Map<String, Object> agreement = find(agreements, "type", p.get("type"));
                return map("url", agreement == null ? "" : agreement.get("url"));
            }
            case "common/getAgreementURLBatch":
                return agreements;
            case "common/getCustomerServiceByArea":
                return customerService();
            case "common/getXnTimeRestriction":
                return map("xnWorkTimeFlag", inServiceHours() ? "Y" : "N", "xnWorkTimeDesc", serviceHoursText());
            case "common/uploadDeviceInfo":
            case "common/uploadErrorLog":
            case "robot/createConfNetFailureRecord":
            case "ad/noticeAlertBannerAd":
                p.put("endpoint", endpoint);
                reports.add(p);
                return null;
            case "common/getIntlFeedbackStartInfo":
                return feedbackStartInfo(signedIn(p), p);
            case "common/getZendeskLiveChatStartInfo":
                return liveChat(signedIn(p));
            case "common/getCurrentAreaSupportServiceInfo": {
                Account account = signedIn(p);
                return map("intlFeedbackStartInfo", feedbackStartInfo(account, p), "liveChatInfo", liveChat(account),
                        "phoneServiceInfo", customerService());
            }
            case "common/getSystemReminder": {
                Account account = signedIn(p);
                boolean show = "N".equals(p.get("deviceOpenNotificationFlag")) && !account.reminderShown;
                return map("openNotification", map("openNotificationFlag", show ? "N" : "Y",
                        "openNotificationTitle", "Notifications", "openNotificationContent", "Turn on notifications to hear from your robots."));
            }
            case "common/noticeAlertSystemReminder":
                signedIn(p).reminderShown = true;
                return null;
            case "common/getQiniuUploadParams":
                signedIn(p);
                return map("key", id("file") + "_" + p.get("fileName"), "token", token());
            case "file/downloadSinglePrivateFile":
                signedIn(p);
                throw new Refused(NOT_FOUND, "no such file");
            case "file/uplSingleFile": {
                signedIn(p);
                String fileId = id("f");
                files.put(fileId, multipartContent(type, body));
                // avatars are shown by their URL; feedback pictures and videos stay private
                fileStrategies.put(fileId, "USER_HEAD_IMG".equals(p.get("fileScene")) ? "PUBLIC" : "PRIVATE");
                return map("fileId", fileId, "fileNo", fileId, "fileStrategy", fileStrategies.get(fileId), "fileUrl", base() + "files/" + fileId);
            }
            // ---- ads
            case "ad/getBootScreen": {
                Map<String, Object> ad = find(ads, "positionType", "BOOT");
                return ad == null ? null : map("screenId", ad.get("adId"), "imgUrl", ad.get("imgUrl"), "delayTime", 3,
                        "clickAction", String.valueOf(ad.get("clickAction")), "clickURL", ad.get("clickURL"));
            }
            case "ad/getAdByPositionType": {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> ad : ads) {
                    if (ad.get("positionType").equals(p.get("positionType"))) {
                        items.add(map("adId", ad.get("adId"), "imgUrl", ad.get("imgUrl"),
                                "clickAction", number(String.valueOf(ad.get("clickAction"))), "clickURL", ad.get("clickURL")));
                    }
                }
                return map("items", items);
            }
            // ---- sign-up, sign-in, sessions
            case "user/sendSmsVerifyCode": {
                String target = p.get("mobile") == null || p.get("mobile").isEmpty()
                        ? mobileOf(signedIn(p)) : target(p);
                return map("verifyId", sendCode(target, p.get("verifyType")));
            }
            case "user/sendEmailVerifyCode":
                return map("verifyId", sendCode(p.get("email"), p.get("verifyType")));
            case "user/checkSmsVerifyCode": {
                String target = p.get("mobile") == null || p.get("mobile").isEmpty()
                        ? mobileOf(signedIn(p)) : target(p);
                checkCode(p.get("verifyId"), p.get("verifyCode"), target);
                return map("serialNo", serial(target));
            }
            case "user/checkEmailVerifyCode":
                checkCode(p.get("verifyId"), p.get("verifyCode"), p.get("email"));
                return map("serialNo", serial(p.get("email")));
            case "user/checkAccountRegistered":
                if (byAccount(p.get("account")) == null) {
                    throw new Refused(NOT_FOUND, "not registered");
                }
                return map();
            case "user/registerByMobile": {
                checkCode(p.get("verifyId"), p.get("verifyCode"), target(p));
                if (byMobile(p.get("mobileAreaNo"), p.get("mobile")) != null) {
                    throw new Refused(ACCOUNT_EXISTS, "mobile registered");
                }
                Account account = newAccount();
                account.mobileAreaNo = areaNo(p.get("mobileAreaNo"));
                account.mobile = p.get("mobile");
                account.password = nonNull(p.get("password"));
                return login(account);
            }
            case "user/registerByEmail": {
                if (!nonNull(p.get("email")).contains("@") || nonNull(p.get("password")).isEmpty()) {
                    throw new Refused(BAD_PARAMETER, "email and password");
                }
                if (byAccount(p.get("email")) != null) {
                    throw new Refused(ACCOUNT_EXISTS, "email registered");
                }
                Account account = newAccount();
                account.email = p.get("email");
                account.password = p.get("password");
                return login(account);
            }
            case "user/login":
                return login(withPassword(p.get("account"), p.get("password")));
            case "user/loginCheckMobile": {
                Account account = withPassword(p.get("account"), p.get("password"));
                if (account.mobile.isEmpty()) {
                    return map("hasMobile", "N");
                }
                Map<String, Object> bean = login(account);
                bean.put("hasMobile", "Y");
                return bean;
            }
            case "user/quickLoginByMobile": {
                checkCode(p.get("verifyId"), p.get("verifyCode"), target(p));
                Account account = byMobile(p.get("mobileAreaNo"), p.get("mobile"));
                if (account == null) {
                    account = newAccount();
                    account.mobileAreaNo = areaNo(p.get("mobileAreaNo"));
                    account.mobile = p.get("mobile");
                }
                return login(account);
            }
            case "user/loginBindMobile":
            case "user/loginForceBindMobile": {
                Account account = withPassword(p.get("account"), p.get("password"));
                return bindMobileOnLogin(account, p, endpoint.equals("user/loginForceBindMobile"));
            }
            case "user/thirdLoginCheckMobile": {
                Account account = byThirdLogin(p.get("accountType"), p.get("openId"));
                if (account == null || account.mobile.isEmpty()) {
                    return map("hasMobile", "N");
                }
                Map<String, Object> bean = login(account);
                bean.put("hasMobile", "Y");
                return bean;
            }
            case "user/thirdLoginBindMobile":
            case "user/thirdLoginForceBindMobile": {
                Account account = byThirdLogin(p.get("accountType"), p.get("openId"));
                if (account == null) {
                    account = byMobile(p.get("mobileAreaNo"), p.get("mobile"));
                    boolean force = endpoint.equals("user/thirdLoginForceBindMobile");
                    if (account != null && !force) {
                        checkCode(p.get("verifyId"), p.get("verifyCode"), target(p));
                        serials.put(p.get("verifyId"), target(p));
                        return map("hasRegistered", "Y", "hasSameTypeAccount", account.thirdLogins.containsKey(p.get("accountType")) ? "Y" : "N",
                                "alertMsg", "This number is registered", "tipMsg", "Bind the login to it?");
                    }
                    if (account == null) {
                        account = newAccount();
                    }
                    account.thirdLogins.put(p.get("accountType"), p.get("openId"));
                }
                return bindMobileOnLogin(account, p, true);
            }
            case "user/checkLogin": {
                Account account = signedIn(p);
                Map<String, Object> bean = userBean(account);
                bean.put("accessToken", p.get("accessToken"));
                return bean;
            }
            case "user/logout":
                sessions.remove(p.get("accessToken"));
                return null;
            // ---- passwords
            case "user/verifyPassword": {
                Account account = signedIn(p);
                boolean correct = account.password.equals(p.get("password"));
                return map("isCorrect", correct ? "Y" : "N", "serialNo", correct ? serial(account.uid) : "");
            }
            case "user/setPassword": {
                Account account = signedIn(p);
                // a first password needs the SMS check passed first: its serial
                String verified = serials.remove(nonNull(p.get("serialNo")));
                if (!account.uid.equals(verified) && !(account.mobileAreaNo + " " + account.mobile).equals(verified)) {
                    throw new Refused(WRONG_CODE, "verify first");
                }
                account.password = required(p, "password");
                return null;
            }
            case "user/modifyPassword": {
                Account account = signedIn(p);
                if (!account.password.equals(p.get("password"))) {
                    throw new Refused(WRONG_PASSWORD, "wrong password");
                }
                account.password = required(p, "newPassword");
                return null;
            }
            case "user/resetPassword": {
                String target = serials.remove(nonNull(p.get("serialNo")));
                Account account = target == null ? null : byTarget(target);
                if (account == null) {
                    throw new Refused(WRONG_CODE, "verify first");
                }
                account.password = required(p, "password");
                return null;
            }
            // ---- mobile, e-mail and third-party bindings
            case "user/bindMobile":
            case "user/forceBindMobile": {
                Account account = signedIn(p);
                String target = target(p);
                if ("CHANGE".equals(p.get("bindType"))) {
                    // changing needs the old number's code or the password checked first
                    String verified = serials.get(nonNull(p.get("serialNo")));
                    if (!account.uid.equals(verified) && !(account.mobileAreaNo + " " + account.mobile).equals(verified)) {
                        throw new Refused(WRONG_CODE, "verify first");
                    }
                }
                checkCode(p.get("verifyId"), p.get("verifyCode"), target);
                Account holder = byMobile(p.get("mobileAreaNo"), p.get("mobile"));
                if (holder != null && holder != account && endpoint.equals("user/bindMobile")) {
                    // the check passed: the confirmation may follow without a new code
                    serials.put(p.get("verifyId"), target);
                    return map("bindResultType", "REGISTERED", "alertMsg", "This number is bound to another account",
                            "tipMsg", "Bind it to this account instead?");
                }
                if (holder != null && holder != account) {
                    holder.mobile = "";
                    holder.mobileAreaNo = "";
                }
                account.mobileAreaNo = areaNo(p.get("mobileAreaNo"));
                account.mobile = p.get("mobile");
                return map("bindResultType", "SUCCESS");
            }
            case "user/bindEmail": {
                Account account = signedIn(p);
                Account holder = byAccount(p.get("email"));
                if (holder != null && holder != account) {
                    throw new Refused(ACCOUNT_EXISTS, "email registered");
                }
                account.email = required(p, "email");
                if (p.get("password") != null && !p.get("password").isEmpty()) {
                    account.password = p.get("password");
                }
                return null;
            }
            case "user/bindThirdLogin":
            case "user/forceBindThirdLogin": {
                Account account = signedIn(p);
                Account holder = byThirdLogin(p.get("accountType"), p.get("openId"));
                if (holder != null && holder != account && endpoint.equals("user/bindThirdLogin")) {
                    return map("bindResultType", "REGISTERED", "alertMsg", "This login is bound to another account", "tipMsg", "");
                }
                if (holder != null) {
                    holder.thirdLogins.remove(p.get("accountType"));
                }
                account.thirdLogins.put(p.get("accountType"), p.get("openId"));
                return map("bindResultType", "SUCCESS");
            }
            case "user/bindThirdAccount":
                signedIn(p).thirdLogins.put(p.get("accountType"), id("open"));
                return null;
            case "user/unbindThirdLogin":
                if (signedIn(p).thirdLogins.remove(p.get("accountType")) == null) {
                    throw new Refused(NOT_FOUND, "not bound");
                }
                return null;
            case "user/checkThirdLoginBind":
                if (!signedIn(p).thirdLogins.containsKey(p.get("accountType"))) {
                    throw new Refused(NOT_FOUND, "not bound");
                }
                return null;
            // ---- profile
            case "user/getUserAccountInfo":
                return accountInfo(signedIn(p));
            case "user/center/modifyUserNickname":
                signedIn(p).nickname = required(p, "nickname");
                return null;
            case "user/center/modifyUserHeadImg": {
                Account account = signedIn(p);
                if (!files.containsKey(p.get("fileId"))) {
                    throw new Refused(NOT_FOUND, "no such file");
                }
                account.headIco = base() + "files/" + p.get("fileId");
                return accountInfo(account);
            }
            case "user/getDetailInfo":
                return detailInfo(signedIn(p));
            case "user/modifyDetailInfo": {
                Account account = signedIn(p);
                for (String key : new String[]{"name", "gender", "birthday", "provinceId", "cityId", "areaId", "familyArea",
                        "houseType", "familyMembers", "hobbies", "otherHobbies"}) {
                    if (p.containsKey(key)) {
                        account.details.put(key, p.get(key));
                    }
                }
                return map();
            }
            case "user/changeLang":
                signedIn(p).lang = nonNull(p.get("toLang"));
                return null;
            case "user/queryChangeArea":
                signedIn(p);
                return map("isNeedReLogin", relogin(p) ? "Y" : "N");
            case "user/changeArea": {
                Account account = signedIn(p);
                account.area = nonNull(p.get("toArea"));
                return map("isNeedReLogin", relogin(p) ? "Y" : "N");
            }
            case "user/getUserCenterPageInfo": {
                signedIn(p);
                String mall = base() + "mall/";
                return map("myFavoriteUrl", mall + "favorite", "myTryOutUrl", mall + "tryout", "orderAllUrl", mall + "orders",
                        "orderWaitingCommentUrl", mall + "orders?state=comment", "orderWaitingConfirmUrl", mall + "orders?state=confirm",
                        "orderUnShippedUrl", mall + "orders?state=unshipped", "orderUnPayUrl", mall + "orders?state=unpaid",
                        "myRepairUrl", mall + "repair");
            }
            // ---- agreements
            case "user/checkAgreementBatch": {
                // the agreements in force, each forced (Y) until the user has accepted it
                Account account = signedIn(p);
                List<Object> inForce = new ArrayList<>();
                for (Map<String, Object> agreement : agreements) {
                    Map<String, Object> answer = new LinkedHashMap<>(agreement);
                    answer.put("force", "Y".equals(agreement.get("force")) && !account.acceptedAgreements.contains(agreement.get("id")) ? "Y" : "N");
                    inForce.add(answer);
                }
                return inForce;
            }
            case "user/acceptAgreementBatch":
                signedIn(p).acceptedAgreements.addAll(Arrays.asList(required(p, "agreementIds").split(",")));
                return null;
            // ---- addresses
            case "user/getReceiveInfoList":
                return page(signedIn(p).addresses, p, "addressList", 1, 0);
            case "user/saveReceiveInfo": {
                Account account = signedIn(p);
                String receiveId = p.get("receiveId");
                Map<String, Object> address = receiveId == null || receiveId.isEmpty() ? null : find(account.addresses, "receiveId", receiveId);
                if (address == null) {
                    if (receiveId != null && !receiveId.isEmpty()) {
                        throw new Refused(NOT_FOUND, "no such address");
                    }
                    address = map("receiveId", id("r"));
                    account.addresses.add(address);
                }
                boolean isDefault = "1".equals(p.get("isDefault")) || account.addresses.size() == 1;
                if (isDefault) {
                    for (Map<String, Object> other : account.addresses) {
                        other.put("isDefault", "0");
                    }
                }
                address.put("isDefault", isDefault ? "1" : "0");
                for (String key : new String[]{"receiverName", "receiverMobile", "provinceId", "cityId", "areaId", "address"}) {
                    address.put(key, required(p, key));
                }
                address.put("pcaInfo", areaName(p.get("provinceId")) + " " + areaName(p.get("cityId")) + " " + areaName(p.get("areaId")));
                return map("receiveId", address.get("receiveId"));
            }
            case "user/deleteReceiveInfo": {
                Account account = signedIn(p);
                Map<String, Object> address = find(account.addresses, "receiveId", p.get("receiveId"));
                if (address == null) {
                    throw new Refused(NOT_FOUND, "no such address");
                }
                account.addresses.remove(address);
                if ("1".equals(address.get("isDefault")) && !account.addresses.isEmpty()) {
                    account.addresses.get(0).put("isDefault", "1");
                }
                return null;
            }
            // ---- messages
            case "message/getMsgList":
                return page(signedIn(p).messages, p, "items", "Y", "N");
            case "message/hasUnreadMsg":
                return find(signedIn(p).messages, "readFlag", "UNREAD") != null ? "Y" : "N";
            case "message/msgOperate": {
                Account account = signedIn(p);
                List<String> ids = Arrays.asList(required(p, "msgIds").split(","));
                for (Iterator<Map<String, Object>> it = account.messages.iterator(); it.hasNext(); ) {
                    Map<String, Object> message = it.next();
                    if (ids.contains(String.valueOf(message.get("msgId")))) {
                        if ("DELETE".equalsIgnoreCase(p.get("operateType"))) {
                            it.remove();
                        } else {
                            message.put("readFlag", "READ");
                        }
                    }
                }
                return null;
            }
            case "message/deleteAllMsg":
                signedIn(p).messages.clear();
                return null;
            // ---- feedback
            case "feedback/createFeedback": {
                Account account = signedIn(p);
                JsonObject data = JsonParser.parseString(required(p, "feedbackCreateData")).getAsJsonObject();
                if (!data.has("content") || data.get("content").getAsString().trim().isEmpty()) {
                    throw new Refused(BAD_PARAMETER, "content");
                }
                String feedbackId = id("fb");
                Map<String, Object> feedback = map("feedbackId", feedbackId, "content", data.get("content").getAsString(),
                        "robotModel", data.has("robotModel") ? data.get("robotModel").getAsString() : "",
                        "createTime", now(), "replyStatus", "N", "replyContent", "", "replyTime", "",
                        "imgList", fileList(data));
                if (data.has("video") && data.get("video").isJsonObject()) {
                    feedback.put("video", file(data.getAsJsonObject("video").get("fileId").getAsString()));
                }
                account.feedbacks.add(0, feedback);
                return feedbackId;
            }
            case "feedback/getFeedbackList":
                return page(signedIn(p).feedbacks, p, "itemList", "Y", "N");
            case "feedback/getFeedbackDetail": {
                Map<String, Object> feedback = find(signedIn(p).feedbacks, "feedbackId", p.get("feedbackId"));
                if (feedback == null) {
                    throw new Refused(NOT_FOUND, "no such feedback");
                }
                return feedback;
            }
            case "feedback/deleteFeedback": {
                Account account = signedIn(p);
                if (!account.feedbacks.remove(find(account.feedbacks, "feedbackId", p.get("feedbackId")))) {
                    throw new Refused(NOT_FOUND, "no such feedback");
                }
                return null;
            }
            case "feedback/evaluateFeedback": {
                Map<String, Object> feedback = find(signedIn(p).feedbacks, "feedbackId", p.get("feedbackId"));
                if (feedback == null) {
                    throw new Refused(NOT_FOUND, "no such feedback");
                }
                feedback.put("score", required(p, "score"));
                return null;
            }
            case "feedback/syncFeedback":
                signedIn(p);
                return null;
            // ---- shop
            case "shop/getCnWapShopConfig":
                return map("shopIndexShowFlag", goods.isEmpty() ? "N" : "Y", "shopIndexUrl", base() + "mall/index",
                        "myShopUrl", base() + "mall/mine");
            case "mall/getIndexDetail": {
                List<Object> modules = new ArrayList<>();
                for (String module : new String[]{"HOT_COMMODITY", "STAR_GOODS", "PARTS"}) {
                    if (!goods(module).isEmpty()) {
                        modules.add(map("moduleType", module, "moduleId", module));
                    }
                }
                return map("indexId", "1", "indexNavigation", shopNavigation, "indexNotice", shopNotices, "moduleList", modules,
                        "defaultSearchKeyword", shopSearchKeyword, "searchUrl", base() + "mall/search", "cartUrl", base() + "mall/cart");
            }
            case "mall/getIndexHotCommodity":
                return map("goodsList", goods(p.get("moduleId") == null ? "HOT_COMMODITY" : p.get("moduleId")));
            case "mall/getStarGoods":
                return map("goodsList", goods("STAR_GOODS"));
            case "mall/getIndexPartsList":
                return map("goodsList", goods("PARTS"));
            case "user/getUserCardBagList": {
                List<Object> cards = new ArrayList<>();
                for (Map<String, Object> card : signedIn(p).cards) {
                    Map<String, Object> shown = new LinkedHashMap<>(card);
                    shown.remove("count");
                    cards.add(shown);
                }
                return cards;
            }
            case "user/getUserCardBagGroupCount": {
                List<Object> counts = new ArrayList<>();
                List<String> types = Arrays.asList(nonNull(p.get("cardTypes")).split(","));
                for (Map<String, Object> card : signedIn(p).cards) {
                    if (types.contains(String.valueOf(card.get("cardType")))) {
                        counts.add(map("cardBagType", card.get("cardType"), "count", card.get("count")));
                    }
                }
                return counts;
            }
            case "user/getOrderGroupCount": {
                List<Object> counts = new ArrayList<>();
                for (Map.Entry<String, Integer> e : signedIn(p).orders.entrySet()) {
                    counts.add(map("orderKey", e.getKey(), "count", e.getValue()));
                }
                return counts;
            }
            // ---- the open API
            case "auth/getAuthCode": {
                Account account = signedIn(p);
                String code = id("auth") + random.nextInt(100000);
                authCodes.put(code, account.uid);
                return map("authCode", code, "elnolorUid", account.uid);
            }
            default:
                throw new Refused(NOT_FOUND, "unknown endpoint " + endpoint);
        }
    }

    /** The auth codes given, each with the uid it was given to (the IoT cloud takes them, linked by StandIns). */
    public final Map<String, String> authCodes = new java.util.concurrent.ConcurrentHashMap<>();

    /** The IoT cloud's sessions (uid, token) that the open API takes too; none unless linked (StandIns). */
    public java.util.function.BiPredicate<String, String> iotSessions = (uid, token) -> false;

    // ---- accounts and codes

    private Account newAccount() {
        Account account = new Account(id("u"));
        account.nickname = "user" + account.uid;
        accounts.put(account.uid, account);
        addMessage(account.uid, "Welcome", "Your account is ready.");
        return account;
    }

    private Map<String, Object> login(Account account) {
        String token = token();
        sessions.put(token, account.uid);
        Map<String, Object> bean = userBean(account);
        bean.put("accessToken", token);
        return bean;
    }

    private Map<String, Object> userBean(Account account) {
        return map("uid", account.uid, "ucUid", account.uid, "email", account.email, "mobile", account.mobile,
                "userName", account.nickname, "loginName", loginName(account));
    }

    private static String loginName(Account account) {
        return !account.loginName.isEmpty() ? account.loginName : account.mobile.isEmpty() ? account.email : account.mobile;
    }

    private Map<String, Object> bindMobileOnLogin(Account account, Map<String, String> p, boolean force) {
        checkCode(p.get("verifyId"), p.get("verifyCode"), target(p));
        Account holder = byMobile(p.get("mobileAreaNo"), p.get("mobile"));
        if (holder != null && holder != account) {
            if (!force) {
                // the check passed: the confirmation may follow without a new code
                serials.put(p.get("verifyId"), target(p));
                return map("hasRegistered", "Y", "hasSameTypeAccount", holder.email.isEmpty() == account.email.isEmpty() ? "Y" : "N",
                        "alertMsg", "This number is bound to another account", "tipMsg", "Bind it to this account instead?");
            }
            holder.mobile = "";
            holder.mobileAreaNo = "";
        }
        account.mobileAreaNo = areaNo(p.get("mobileAreaNo"));
        account.mobile = p.get("mobile");
        Map<String, Object> bean = login(account);
        return force ? bean : map("hasRegistered", "N", "hasSameTypeAccount", "N", "bindResponse", bean);
    }

    private synchronized boolean signedInUser(Map<String, String> p) {
        try {
            return signedIn(p) != null;
        } catch (Refused refused) {
            return false;
        }
    }

    private Account signedIn(Map<String, String> p) {
        String uid = sessions.get(nonNull(p.get("accessToken")));
        if (uid == null && iotSessions.test(p.get("uid"), p.get("accessToken"))) {
            // the app-key sign-in's IoT user, the session the app keeps until an account signs in
            return accounts.computeIfAbsent(p.get("uid"), Account::new);
        }
        if (uid == null || (p.get("uid") != null && !p.get("uid").isEmpty() && !uid.equals(p.get("uid")))) {
            throw new Refused(NOT_SIGNED_IN, "please sign in");
        }
        return accounts.get(uid);
    }

    private Account withPassword(String name, String password) {
        Account account = byAccount(name);
        if (account == null || account.password.isEmpty() || !account.password.equals(password)) {
            throw new Refused(WRONG_PASSWORD, "wrong account or password");
        }
        return account;
    }

    /** By mobile number (with or without its calling code), e-mail or uid. */
    private Account byAccount(String name) {
        for (Account account : accounts.values()) {
            if (!nonNull(name).isEmpty() && (name.equals(account.mobile) || name.equalsIgnoreCase(account.email)
                    || name.equals(account.mobileAreaNo + account.mobile) || name.equals(account.loginName) || name.equals(account.uid))) {
                return account;
            }
        }
        return null;
    }

    private Account byMobile(String areaNo, String mobile) {
        for (Account account : accounts.values()) {
            if (!nonNull(mobile).isEmpty() && mobile.equals(account.mobile) && areaNo(areaNo).equals(account.mobileAreaNo)) {
                return account;
            }
        }
        return null;
    }

    /** The account a serial was made for: a uid, "areaNo mobile" or an e-mail. */
    private Account byTarget(String target) {
        if (accounts.containsKey(target)) {
            return accounts.get(target);
        }
        int space = target.indexOf(' ');
        return space < 0 ? byAccount(target) : byMobile(target.substring(0, space), target.substring(space + 1));
    }

    private Account byThirdLogin(String type, String openId) {
        for (Account account : accounts.values()) {
            if (openId != null && openId.equals(account.thirdLogins.get(type))) {
                return account;
            }
        }
        return null;
    }

    /** A calling code as kept: "86" for "+86". */
    private static String areaNo(String areaNo) {
        return nonNull(areaNo).startsWith("+") ? areaNo.substring(1) : nonNull(areaNo);
    }

    /** The mobile number of a request as codes and serials name it: "86 13800138000". */
    private static String target(Map<String, String> p) {
        return areaNo(p.get("mobileAreaNo")) + " " + p.get("mobile");
    }

    private String mobileOf(Account account) {
        if (account.mobile.isEmpty()) {
            throw new Refused(BAD_PARAMETER, "no mobile bound");
        }
        return account.mobileAreaNo + " " + account.mobile;
    }

    private String sendCode(String target, String verifyType) {
        if (target == null || target.trim().isEmpty() || target.startsWith("null")) {
            throw new Refused(BAD_PARAMETER, "mobile or email");
        }
        String verifyId = id("v");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(verifyId, new String[]{target, code, nonNull(verifyType)});
        System.out.println("[api stand-in] code " + code + " for " + target + " (" + verifyType + ")");
        return verifyId;
    }

    /** A code is good once, for the target it was sent to. */
    private void checkCode(String verifyId, String code, String target) {
        String[] sent = codes.get(nonNull(verifyId));
        if (sent == null && target.equals(serials.get(nonNull(verifyId)))) {
            serials.remove(verifyId);
            return;
        }
        if (sent == null || !sent[1].equals(code) || !sent[0].equals(target)) {
            throw new Refused(WRONG_CODE, "wrong verification code");
        }
        codes.remove(verifyId);
    }

    private String serial(String target) {
        String serialNo = id("s");
        serials.put(serialNo, target);
        return serialNo;
    }

    private static boolean relogin(Map<String, String> p) {
        // the mainland server and the others keep separate accounts
        return "CN".equalsIgnoreCase(p.get("fromArea")) != "CN".equalsIgnoreCase(p.get("toArea"));
    }

    // ---- answers

    private Map<String, Object> accountInfo(Account account) {
        List<Object> third = new ArrayList<>();
        for (Map.Entry<String, String> e : account.thirdLogins.entrySet()) {
            third.add(map("accountType", e.getKey(), "openId", e.getValue()));
        }
        String obfuscated = account.mobile.length() > 7
                ? account.mobile.substring(0, 3) + "****" + account.mobile.substring(account.mobile.length() - 4) : account.mobile;
        return map("nickname", account.nickname, "userName", account.nickname, "loginName", loginName(account),
                "mobileAreaNo", account.mobileAreaNo, "mobile", account.mobile, "obfuscatedMobile", obfuscated, "email", account.email,
                "headIco", account.headIco, "hasPassword", account.password.isEmpty() ? "N" : "Y", "thirdLoginInfoList", third);
    }

    private Map<String, Object> detailInfo(Account account) {
        Map<String, Object> detail = new LinkedHashMap<>(account.details);
        detail.put("genderDictionary", dictionary("MALE", "Male", "FEMALE", "Female"));
        detail.put("familyAreaDictionary", dictionary("1", "< 60 m2", "2", "60-120 m2", "3", "> 120 m2"));
        detail.put("houseTypeDictionary", dictionary("1", "Flat", "2", "House"));
        detail.put("familyMembersDictionary", dictionary("1", "1", "2", "2-3", "3", "4+"));
        detail.put("hobbiesDictionary", dictionary("1", "Reading", "2", "Sports", "3", "Cooking"));
        // the names of the chosen keys, as the screen shows them
        detail.put("genderName", named(detail.get("genderDictionary"), account.details.get("gender")));
        detail.put("familyAreaInfo", named(detail.get("familyAreaDictionary"), account.details.get("familyArea")));
        detail.put("houseTypeInfo", named(detail.get("houseTypeDictionary"), account.details.get("houseType")));
        detail.put("location", (areaName(account.details.get("provinceId")) + " " + areaName(account.details.get("cityId"))
                + " " + areaName(account.details.get("areaId"))).trim());
        int filled = 0;
        for (String key : new String[]{"name", "gender", "birthday", "provinceId", "familyArea", "houseType", "familyMembers", "hobbies"}) {
            if (account.details.get(key) != null && !account.details.get(key).isEmpty()) {
                filled++;
            }
        }
        detail.put("completeTips", filled * 100 / 8 + "%");
        return detail;
    }

    /** The value a dictionary gives the key, or "". */
    @SuppressWarnings("unchecked")
    private static String named(Object dictionary, String key) {
        Map<String, Object> entry = find((List<Map<String, Object>>) dictionary, "key", key);
        return entry == null ? "" : (String) entry.get("value");
    }

    private static List<Object> dictionary(String... keyValues) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            list.add(map("key", keyValues[i], "value", keyValues[i + 1]));
        }
        return list;
    }

    private Map<String, Object> customerService() {
        return map("phone", "400-000-0000", "phoneAvailableTime", serviceHoursText(),
                "phoneAvailable", inServiceHours() ? "Y" : "N", "url", base() + "files/service.html");
    }

    private boolean inServiceHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= serviceHours[0] && hour < serviceHours[1];
    }

    private String serviceHoursText() {
        return serviceHours[0] + ":00-" + serviceHours[1] + ":00";
    }

    /** How feedback starts in the account's area (else the app's, its appKey): the area's type, EMAIL elsewhere. */
    private Map<String, Object> feedbackStartInfo(Account account, Map<String, String> p) {
        String area = (account.area.isEmpty() ? nonNull(p.get("appKey")) : account.area).toUpperCase();
        return map("feedbackType", feedbackTypes.getOrDefault(area, "EMAIL"), "emailStartInfo", map("serviceEmail", "service@127.0.0.1"),
                "phoneStartInfo", map("url", base() + "files/service.html"),
                "zendeskStartInfo", map("zendeskUrl", base() + "zendesk/", "appId", "app_" + area, "clientId", "client_" + area,
                        "jwtIdentity", account.uid, "feedbackTags", Arrays.asList("app_feedback", "area_" + area)));
    }

    private Map<String, Object> liveChat(Account account) {
        return map("isSupport", "N", "accountKey", "", "email", account.email, "name", account.nickname);
    }

    private List<Object> goods(String module) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> item : goods) {
            if (module.equals(item.get("module"))) {
                list.add(item);
            }
        }
        return list;
    }

    private List<Object> fileList(JsonObject data) {
        List<Object> list = new ArrayList<>();
        if (data.has("imgList") && data.get("imgList").isJsonArray()) {
            data.get("imgList").getAsJsonArray().forEach(e -> list.add(file(e.getAsJsonObject().get("fileId").getAsString())));
        }
        return list;
    }

    /** An uploaded file as a feedback record gives it. */
    private Map<String, Object> file(String fileId) {
        return map("fileId", fileId, "fileNo", fileId, "fileStrategy", fileStrategies.get(fileId), "fileUrl", base() + "files/" + fileId);
    }

    /** One page of a list: pageIndex from 1. */
    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p, String key, Object more, Object last) {
        int size = Math.max(1, number(p.get("pageSize")) == 0 ? 20 : number(p.get("pageSize")));
        int from = Math.max(0, (Math.max(1, number(p.get("pageIndex"))) - 1) * size);
        List<Map<String, Object>> items = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        return map(key, items, "hasNextPage", from + size < all.size() ? more : last);
    }

    // ---- area data: provinces, cities, districts

    private static final String[][] AREAS = {
            {"11", "0", "Beijing"}, {"1101", "11", "Beijing City"}, {"110101", "1101", "Dongcheng"}, {"110105", "1101", "Chaoyang"},
            {"31", "0", "Shanghai"}, {"3101", "31", "Shanghai City"}, {"310104", "3101", "Xuhui"}, {"310115", "3101", "Pudong"},
            {"32", "0", "Jiangsu"}, {"3205", "32", "Suzhou"}, {"320506", "3205", "Wuzhong"}, {"320508", "3205", "Gusu"},
            {"3201", "32", "Nanjing"}, {"320102", "3201", "Xuanwu"}};

    private static String areaName(String areaId) {
        for (String[] area : AREAS) {
            if (area[0].equals(areaId)) {
                return area[2];
            }
        }
        return "";
    }

    private Map<String, Object> areaTree(String id, String name) {
        List<Object> children = new ArrayList<>();
        for (String[] area : AREAS) {
            if (area[1].equals(id)) {
                children.add(areaTree(area[0], area[2]));
            }
        }
        return map("areaId", id, "areaName", name, "childrenList", children);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] content;
        String type;
        synchronized (this) {
            content = files.get(name);
        }
        if (content != null) {
            type = "application/octet-stream";
        } else if (name.equals("area.json")) {
            type = "application/json";
            content = GSON.toJson(envelope(OK, "ok", map("version", areaVersion, "areaData", areaTree("0", "China"))))
                    .getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".png")) {
            type = "image/png";
            content = AppServicesStandIn.png(name);
        } else if (name.endsWith(".html")) {
            type = "text/html; charset=utf-8";
            content = ("<html><body><h1>" + name.replace(".html", "") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, type, content);
    }

    /** The file part of a multipart body (the whole body when it is not multipart). */
    private static byte[] multipartContent(String type, byte[] body) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return body;
        }
        byte[] end = ("\r\n--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        int stop = indexOf(body, end, start);
        return start < 4 || stop < 0 ? body : Arrays.copyOfRange(body, start, stop);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- small helpers

    static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Map<String, Object> envelope(String code, String msg, Object data) {
        Map<String, Object> answer = map("code", code, "msg", msg, "time", System.currentTimeMillis());
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> item : list) {
            if (value != null && value.equals(item.get(key))) {
                return item;
            }
        }
        return null;
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(BAD_PARAMETER, key);
        }
        return value;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String id(String prefix) {
        return prefix + (nextId++);
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                params.put(pair, "");
            }
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
