// A stand-in replacement of the merchant server, written from the app's calls: the HTTP server,
// the JSON endpoints, the log uploads, the hand-written multipart /bizinfo/add, the images and the
// map geocoder stand-in. Run it alone with main(), or from a test with MerchantServer.start().
package merchantserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MerchantServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    /** Codes of the envelope: 200 success, 100 session gone (the app logs out), 300 refused. */
    static final int OK = 200, SESSION_GONE = 100, REFUSED = 300;

    private static MerchantServer instance;

    public final Store store;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Pages pages;

    /** Starts the server once per JVM and returns it; later calls return the same one. */
    public static synchronized MerchantServer start() {
        if (instance == null) {
            try {
                instance = new MerchantServer(System.getProperty("merchantserver.seed", "stubs/seed.json"));
            } catch (IOException e) {
                throw new IllegalStateException("merchant server did not start", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        start();
    }

    private MerchantServer(String seedPath) throws IOException {
        store = new Store("http://" + HOST + ":" + PORT);
        store.loadSeed(seedPath);
        pages = new Pages(store);
        http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "merchantserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.out.println("[merchantserver] listening on " + store.baseUrl + " (seed " + seedPath + ")");
    }

    // ------------------------------------------------------------------ transport

    /** One request: its path, the query and form (or multipart text) params, the raw body. */
    static class Req {
        String path;
        final Map<String, String> params = new HashMap<String, String>();
        final List<byte[]> files = new ArrayList<byte[]>();
        byte[] body;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int intParam(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** What a handler answers: a JSON envelope, a page or bytes. */
    static class Answer {
        String contentType;
        byte[] bytes;
        int status = 200;
        String location;
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Req req = read(ex);
            synchronized (store) {
                a = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            a = json(REFUSED, "服务器错误: " + e, null);
        }
        if (a == null) {
            a = new Answer();
            a.status = 404;
            a.contentType = "text/html;charset=UTF-8";
            a.bytes = Pages.page("404", "<p>404</p>").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", a.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        if (a.location != null) ex.getResponseHeaders().set("Location", a.location);
        ex.sendResponseHeaders(a.status, a.bytes.length == 0 ? -1 : a.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(a.bytes);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        req.body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(req, type.substring(type.indexOf("boundary=") + 9).trim());
        } else if ("POST".equals(ex.getRequestMethod()) && !req.path.startsWith("/log/")) {
            // The log uploads claim form-urlencoded too; their bodies stay raw.
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");

    /** Text parts go to params; every part with a filename is an uploaded image. */
    static void parseMultipart(Req req, String boundary) {
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;
            pos += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headEnd < 0) break;
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            int start = headEnd + 4;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0) break;
            byte[] content = java.util.Arrays.copyOfRange(body, start, next);
            if (head.contains("filename=")) {
                req.files.add(content);
            } else {
                Matcher m = NAME.matcher(head);
                if (m.find()) req.params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The envelope {code, msg, data} on one line, non-ASCII as \\uXXXX, ending with a newline. */
    Answer json(int code, String msg, Object data) {
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        env.put("code", code);
        env.put("msg", msg);
        if (data != null) env.put("data", data);
        return raw(gson.toJson(env));
    }

    Answer raw(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('\n');
        Answer a = new Answer();
        a.contentType = "application/json;charset=UTF-8";
        a.bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        return a;
    }

    static Answer html(String page) {
        Answer a = new Answer();
        a.contentType = "text/html;charset=UTF-8";
        a.bytes = page.getBytes(StandardCharsets.UTF_8);
        return a;
    }

    static Answer redirect(String url) {
        Answer a = html(Pages.page("跳转", ""));
        a.status = 303;
        a.location = url;
        return a;
    }

    // ------------------------------------------------------------------ routing

    private Answer route(Req r) throws IOException {
        String path = r.path;
        if (path.startsWith("/img/")) return image(path.substring(5));
        switch (path) {
            // reference data and config: no ticket needed
            case "/system/queryConfig": return config();
            case "/city/queryAll": return json(OK, "ok", obj("citys", store.cities));
            case "/category/queryAll": return json(OK, "ok", obj("categorys", store.byRegion(store.categories, r.p("regionCode"))));
            case "/bussarea/queryAll": return json(OK, "ok", obj("bussAreas", store.byRegion(store.bussAreas, r.p("regionCode"))));
            case "/advertise/queryAdvertise": return banners();
            case "/ws/geocoder/v1": return geocode(r);
            // account
            case "/common/getCaptcha": return getCaptcha(r);
            case "/merchant/register": return register(r);
            case "/merchant/login": return login(r);
            case "/merchant/recoverPassword": return recoverPassword(r);
            // uploads and feedback that need no account
            case "/log/androidLog": store.logs.add(new String(r.body, StandardCharsets.UTF_8)); return json(OK, "ok", null);
            case "/log/androidCrashLog": store.crashLogs.add(new String(r.body, StandardCharsets.UTF_8)); return json(OK, "ok", null);
            case "/suggestion/suggestion": return suggestion(r);
            // public pages
            case "/": return html(pages.portal());
            case "/download/toDownload": return html(pages.download());
            case "/system/app/download": return html(pages.appDownload());
            case "/shareLinkDetails": return html(pages.share(r.p("merchantCode"), r.p("salesId")));
            default: break;
        }
        Store.Session s = store.sessions.get(r.p("ticket"));
        Store.Merchant m = s == null ? null : store.merchants.get(s.merchantCode);
        boolean page = path.equals("/merchant/merchantDetails") || path.equals("/comment/findCommentList")
                || path.startsWith("/message/") && !path.equals("/message/sendToAll");
        if (m == null) {
            if (page) return html(Pages.page("登录已失效", "<p>登录已失效，请重新登录。</p>"));
            return path.equals("/bizinfo/add") || known(path) ? json(SESSION_GONE, "登录已失效，请重新登录", null) : null;
        }
        switch (path) {
            case "/merchant/logout": store.sessions.remove(s.ticket); if (s.ticket.equals(m.ticket)) m.ticket = null; return json(OK, "已退出", null);
            case "/merchant/changePassword": return changePassword(r, m);
            case "/merchant/updateLoginName": return updateLoginName(r, s, m);
            case "/merchant/getMerchantInfo": return merchantInfo(m);
            case "/merchant/updateMerchantInfo": return updateMerchantInfo(r, m);
            case "/merchant/setLogo": return setLogo(r, m);
            case "/merchant/identify": return identify(r, m);
            case "/merchant/index": return index(m);
            case "/merchant/getMerchantImg": return json(OK, "ok", obj("imageList", m.merchantImages));
            case "/merchant/addMerchantImg": return addMerchantImg(r, m);
            case "/merchant/deleteMerchantImg": return deleteMerchantImg(r, m);
            case "/merchant/addProduct": return addProduct(r, m);
            case "/merchant/deleteProduct": return deleteProduct(r, m);
            case "/coupon/queryAll": return coupons(r, m);
            case "/coupon/addCoupon": return addCoupon(r, m);
            case "/coupon/deleteCoupon": return deleteCoupon(r, m);
            case "/bizinfo/queryMySales": return posts(r, m);
            case "/bizinfo/add": return addPost(r, m);
            case "/bizinfo/updateStatus": return updatePostStatus(r, m);
            case "/bizinfo/deleteSales": return deletePost(r, m);
            case "/fans/queryAll": return fans(r, m);
            case "/fans/queryFansInfo": return fanInfo(r, m);
            case "/fans/fansReport": return fansReport(m);
            case "/fans/fansActual": return fansActual(m);
            case "/message/sendToAll": return broadcast(r, m);
            // pages of a logged-in shop
            case "/merchant/merchantDetails": return html(pages.merchantDetails(m));
            case "/comment/findCommentList": return html(pages.comments(m));
            case "/message/findMessage": return html(pages.messages(m, r.p("ticket")));
            case "/message/detail": return html(pages.messageDetail(m, r.p("id")));
            case "/message/delete": pages.deleteMessages(m, r.p("ids")); return redirect(store.baseUrl + "/message/findMessage?ticket=" + r.p("ticket"));
            case "/message/toSendMessage": return html(pages.sendForm(m, r.p("userCode"), r.p("ticket")));
            case "/message/send": return html(pages.send(m, r.p("userCode"), r.p("content")));
            default: return null;
        }
    }

    private static boolean known(String path) {
        return path.startsWith("/merchant/") || path.startsWith("/coupon/") || path.startsWith("/bizinfo/")
                || path.startsWith("/fans/") || path.startsWith("/message/");
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, new Gson().toJsonTree(value));
        return o;
    }

    // ------------------------------------------------------------------ reference data, images, geocoder

    private Answer config() {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("androidAppVersion", store.config.androidAppVersion);
        d.put("androidAppUpdateDesc", store.config.androidAppUpdateDesc);
        return json(OK, "ok", d);
    }

    private Answer banners() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String url : store.bannerUrls) {
            Map<String, String> b = new LinkedHashMap<String, String>();
            b.put("imageUrl", url);
            list.add(b);
        }
        return json(OK, "ok", obj("bannerList", list));
    }

    /** Serves a stored image; a resize suffix "@<h>h_<w>w_0e" is dropped. */
    private Answer image(String name) {
        int at = name.indexOf('@');
        if (at >= 0) name = name.substring(0, at);
        // The stored bytes come back at their stored size whatever the suffix asked for, where a
        // resizing image host would scale them.
        byte[] data = store.images.get(name);
        if (data == null) return null;
        Answer a = new Answer();
        a.contentType = name.endsWith(".png") ? "image/png" : "image/jpeg";
        a.bytes = data;
        return a;
    }

    private Answer geocode(Req r) {
        // Only addresses already in store.places get a location, matched exactly after slashes and
        // spaces are removed, and every other query parameter is ignored; a real geocoding service
        // resolves free-form addresses.
        double[] p = store.places.get(r.p("address").replace("/", "").replace(" ", ""));
        if (p == null) return raw("{\"status\":347,\"message\":\"address not found\"}");
        JsonObject loc = new JsonObject();
        loc.addProperty("lng", p[1]);
        loc.addProperty("lat", p[0]);
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", "query ok");
        o.add("result", obj("location", loc));
        return raw(o.toString());
    }

    // ------------------------------------------------------------------ account

    private Answer getCaptcha(Req r) {
        String tel = r.p("tel");
        int type = r.intParam("busyType", -1);
        Store.Merchant owner = store.account(tel);
        if (tel.isEmpty()) return json(REFUSED, "请输入手机号", null);
        if (type == 0 && owner != null) return json(REFUSED, "该手机号已注册", null);
        if ((type == 1 || type == 3) && owner == null) return json(REFUSED, "该手机号未注册", null);
        if (type == 4 && owner != null) return json(REFUSED, "该手机号已被使用", null);
        if (type != 0 && type != 1 && type != 3 && type != 4) return json(REFUSED, "业务类型错误", null);
        String code = store.newCaptcha(tel, type);
        // The SMS gateway is not here: the code goes to the console instead.
        System.out.println("[merchantserver] captcha for " + tel + " (busyType " + type + "): " + code);
        return json(OK, "验证码已发送", null);
    }

    private Map<String, String> loginData(Store.Merchant m) {
        Store.Session s = new Store.Session();
        s.ticket = store.newTicket();
        s.merchantCode = m.merchantCode;
        store.sessions.put(s.ticket, s);
        m.ticket = s.ticket;
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("merchantCode", m.merchantCode);
        d.put("ticket", s.ticket);
        return d;
    }

    private Answer register(Req r) {
        String tel = r.p("telephone");
        if (tel.isEmpty() || r.p("password").isEmpty()) return json(REFUSED, "手机号和密码不能为空", null);
        if (store.account(tel) != null) return json(REFUSED, "该手机号已注册", null);
        if (!store.useCaptcha(tel, 0, r.p("captcha"))) return json(REFUSED, "验证码错误或已过期", null);
        Store.Merchant m = new Store.Merchant();
        m.merchantCode = String.format("B%07d", store.merchants.size() + 1);
        m.loginName = tel;
        m.password = r.p("password");
        store.merchants.put(m.merchantCode, m);
        return json(OK, "注册成功", loginData(m));
    }

    private Answer login(Req r) {
        Store.Merchant m = store.account(r.p("loginName"));
        if (m == null) return json(REFUSED, "账号不存在", null);
        if (!m.password.equals(r.p("password"))) return json(REFUSED, "密码错误", null);
        return json(OK, "登录成功", loginData(m));
    }

    private Answer recoverPassword(Req r) {
        Store.Merchant m = store.account(r.p("telephone"));
        if (m == null) return json(REFUSED, "该手机号未注册", null);
        if (!store.useCaptcha(m.loginName, 1, r.p("captcha"))) return json(REFUSED, "验证码错误或已过期", null);
        if (r.p("password").isEmpty()) return json(REFUSED, "密码不能为空", null);
        m.password = r.p("password");
        store.invalidateTickets(m.merchantCode);
        return json(OK, "密码已重置", null);
    }

    private Answer changePassword(Req r, Store.Merchant m) {
        if (!m.password.equals(r.p("oldPwd"))) return json(REFUSED, "原密码错误", null);
        if (r.p("newPwd").isEmpty()) return json(REFUSED, "新密码不能为空", null);
        m.password = r.p("newPwd");
        store.invalidateTickets(m.merchantCode);
        return json(OK, "密码已修改", null);
    }

    private Answer updateLoginName(Req r, Store.Session s, Store.Merchant m) {
        String tel = r.p("tel");
        if ("0".equals(r.p("type"))) {
            if (!tel.equals(m.loginName)) return json(REFUSED, "手机号与账号不符", null);
            if (!store.useCaptcha(tel, 3, r.p("captcha"))) return json(REFUSED, "验证码错误或已过期", null);
            s.oldPhoneVerifiedUntil = LocalDateTime.now().plusMinutes(30);
            return json(OK, "验证成功", null);
        }
        if (s.oldPhoneVerifiedUntil == null || s.oldPhoneVerifiedUntil.isBefore(LocalDateTime.now())) {
            return json(REFUSED, "请先验证原手机号", null);
        }
        Store.Merchant other = store.account(tel);
        if (other != null && other != m) return json(REFUSED, "该手机号已被使用", null);
        if (!store.useCaptcha(tel, 4, r.p("captcha"))) return json(REFUSED, "验证码错误或已过期", null);
        m.loginName = tel;
        store.invalidateTickets(m.merchantCode);
        return json(OK, "更改成功", null);
    }

    // ------------------------------------------------------------------ shop profile and images

    private Answer merchantInfo(Store.Merchant m) {
        m.fansCount = store.currentFans(m.merchantCode).size();
        m.salesCount = m.posts.size();
        return json(OK, "ok", m);
    }

    private Answer updateMerchantInfo(Req r, Store.Merchant m) {
        m.merchantName = r.p("merchantName");
        m.majorBusiness = r.p("majorBusiness");
        m.categoryID = r.p("categoryID");
        m.categoryName = store.categoryName(m.categoryID);
        m.cityCode = r.p("cityCode");
        m.address = r.p("address");
        m.bussAreaId = r.p("bussAreaId");
        m.businessZone = r.p("businessZone");
        m.phone = r.p("phone");
        m.telephone = r.p("telephone");
        m.website = r.p("website");
        m.merchantIntro = r.p("merchantIntro");
        m.subordinateUnit = r.p("subordinateUnit");
        m.contactWay = r.p("contactWay");
        m.latitude = r.p("latitude");
        m.longitude = r.p("longitude");
        return json(OK, "保存成功", null);
    }

    private Answer setLogo(Req r, Store.Merchant m) {
        byte[] img = Store.decodeBase64(r.p("base64Img"));
        if (img == null) return json(REFUSED, "图片无效", null);
        m.logoImage = store.putImage(img);
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("logoUrl", m.logoImage);
        return json(OK, "上传成功", d);
    }

    private Answer identify(Req r, Store.Merchant m) {
        byte[] img = Store.decodeBase64(r.p("base64Img"));
        if (img == null) return json(REFUSED, "图片无效", null);
        m.licenceUrl = store.putImage(img);
        m.isIdentity = "2";
        m.identityDate = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        return json(OK, "已提交审核", null);
    }

    private Answer index(Store.Merchant m) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("fansCount", store.currentFans(m.merchantCode).size());
        d.put("salesCount", m.posts.size());
        d.put("visitCount", m.visitCount);
        d.put("praisePercent", m.evaluateCount == 0 ? 0 : m.goodPraiseCount * 100 / m.evaluateCount);
        boolean unread = false;
        for (Store.Message msg : store.messages) unread |= msg.merchantCode.equals(m.merchantCode) && !msg.read;
        d.put("hasMessage", unread);
        return json(OK, "ok", d);
    }

    private Answer addMerchantImg(Req r, Store.Merchant m) {
        if (m.merchantImages.size() >= 6) return json(REFUSED, "最多上传6张店铺照片", null);
        byte[] img = Store.decodeBase64(r.p("base64Img"));
        if (img == null) return json(REFUSED, "图片无效", null);
        Store.Image image = store.newImage(img);
        m.merchantImages.add(0, image);
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("imageUrlView", image.imageUrlView);
        d.put("imageId", image.imageId);
        return json(OK, "上传成功", d);
    }

    private Answer deleteMerchantImg(Req r, Store.Merchant m) {
        if (!m.merchantImages.removeIf(i -> i.imageId.equals(r.p("imageId")))) return json(REFUSED, "图片不存在", null);
        return json(OK, "删除成功", null);
    }

    private Answer addProduct(Req r, Store.Merchant m) {
        String id = r.p("merchantProductId");
        Store.Product p = null;
        for (Store.Product x : m.products) if (x.merchantProductId.equals(id)) p = x;
        if (!id.isEmpty() && p == null) return json(REFUSED, "商品不存在", null);
        String img = r.p("base64Img");
        String url;
        if (img.startsWith("http")) {
            url = img; // the product keeps its picture
        } else {
            byte[] data = Store.decodeBase64(img);
            if (data == null) return json(REFUSED, "请选择商品图片", null);
            url = store.putImage(data);
        }
        if (p == null) {
            p = new Store.Product();
            p.merchantProductId = store.newId();
            m.products.add(p);
        }
        p.imageUrlView = url;
        p.introduce = r.p("introduce");
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("imageUrlView", p.imageUrlView);
        d.put("merchantProductId", p.merchantProductId);
        return json(OK, "保存成功", d);
    }

    private Answer deleteProduct(Req r, Store.Merchant m) {
        if (!m.products.removeIf(p -> p.merchantProductId.equals(r.p("merchantProductId")))) return json(REFUSED, "商品不存在", null);
        return json(OK, "删除成功", null);
    }

    // ------------------------------------------------------------------ coupons

    static final DateTimeFormatter KEY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    /** yyyyMMdd to yyyy/MM/dd, the form the app's Date.parse reads. */
    static String shown(String key) {
        try {
            return LocalDate.parse(key, KEY).format(SHOWN);
        } catch (Exception e) {
            return key;
        }
    }

    static LocalDate day(String key) {
        try {
            return LocalDate.parse(key, KEY);
        } catch (Exception e) {
            return null;
        }
    }

    /** The paging block the list beans read; pageIndex is a row offset. */
    static Map<String, Object> paged(List<?> all, int offset, int size) {
        size = size <= 0 ? 10 : size;
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        int number = offset / size;
        int pageCount = (all.size() + size - 1) / size;
        d.put("contents", Store.page(all, offset, size));
        d.put("count", all.size());
        d.put("first", offset <= 0);
        d.put("last", offset + size >= all.size());
        d.put("number", number);
        d.put("size", size);
        d.put("pageCount", pageCount);
        d.put("next", offset + size >= all.size() ? number : number + 1);
        d.put("previous", Math.max(0, number - 1));
        return d;
    }

    private Answer coupons(Req r, Store.Merchant m) {
        int status = r.intParam("status", 0);
        int type = r.intParam("type", -1);
        LocalDate today = LocalDate.now();
        List<Store.Coupon> list = new ArrayList<Store.Coupon>(m.coupons);
        java.util.Collections.reverse(list); // newest first
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Store.Coupon c : list) {
            boolean expired = day(c.endDate) != null && day(c.endDate).isBefore(today);
            if ((status == 1) != expired || (type >= 0 && c.type != type)) continue;
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            o.put("couponId", c.couponId);
            o.put("couponType", c.couponType);
            o.put("couponContent", c.couponContent);
            o.put("couponTerms", c.couponTerms);
            o.put("couponRange", c.couponRange);
            o.put("remark", c.remark);
            o.put("totalCount", c.totalCount);
            o.put("collectCount", c.collectCount);
            o.put("type", c.type);
            o.put("startDate", shown(c.startDate));
            o.put("endDate", shown(c.endDate));
            o.put("merChantAdress", m.address);
            o.put("merchantPhone", m.phone);
            rows.add(o);
        }
        return json(OK, "ok", paged(rows, r.intParam("pageIndex", 0), r.intParam("pageSize", 10)));
    }

    private Answer addCoupon(Req r, Store.Merchant m) {
        Store.Coupon c = new Store.Coupon();
        c.couponType = r.p("couponType");
        if (!c.couponType.equals("0") && !c.couponType.equals("1")) return json(REFUSED, "优惠券类型错误", null);
        LocalDate start = day(r.p("startDate")), end = day(r.p("endDate"));
        if (start == null || end == null || end.isBefore(start)) return json(REFUSED, "有效期错误", null);
        try {
            c.couponContent = Float.parseFloat(r.p("couponContent"));
            c.totalCount = r.p("totalCount").isEmpty() ? 0 : Integer.parseInt(r.p("totalCount"));
        } catch (NumberFormatException e) {
            return json(REFUSED, "额度或数量错误", null);
        }
        c.couponId = store.newId();
        c.type = Integer.parseInt(c.couponType);
        c.startDate = r.p("startDate");
        c.endDate = r.p("endDate");
        c.couponTerms = r.p("couponTerms");
        c.couponRange = r.p("couponRange");
        c.remark = r.p("remark");
        m.coupons.add(c);
        return json(OK, "发布成功", null);
    }

    private Answer deleteCoupon(Req r, Store.Merchant m) {
        if (!m.coupons.removeIf(c -> c.couponId.equals(r.p("couponId")))) return json(REFUSED, "优惠券不存在", null);
        return json(OK, "删除成功", null);
    }

    // ------------------------------------------------------------------ sales posts

    private Answer posts(Req r, Store.Merchant m) {
        String status = r.intParam("status", 0) == 1 ? "1" : "0";
        LocalDate from = day(r.p("startDate")), to = day(r.p("endDate"));
        int orderBy = r.intParam("orderBy", 1);
        Comparator<Store.Post> cmp;
        switch (orderBy) {
            case 4: cmp = Comparator.comparingInt(p -> p.praiseCount); break;
            case 5: cmp = Comparator.comparingInt(p -> p.readCount); break;
            case 6: cmp = Comparator.comparingInt(p -> p.shareCount); break;
            default: cmp = Comparator.comparing(p -> p.createdAt); break;
        }
        cmp = cmp.thenComparingInt(p -> Integer.parseInt(p.salesId));
        if (r.intParam("sort", 0) == 0) cmp = cmp.reversed();
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : m.posts) {
            LocalDate created = p.createdAt.toLocalDate();
            if (!p.isEnabled.equals(status)) continue;
            if (from != null && created.isBefore(from) || to != null && created.isAfter(to)) continue;
            list.add(p);
        }
        list.sort(cmp);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Store.Post p : list) rows.add(postRow(p, m));
        Map<String, Object> d = paged(rows, r.intParam("pageIndex", 0), r.intParam("pageSize", 10));
        return json(OK, "ok", d);
    }

    Map<String, Object> postRow(Store.Post p, Store.Merchant m) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("salesId", p.salesId);
        o.put("title", m.merchantName);
        o.put("content", p.content);
        o.put("createdDate", p.createdAt.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")));
        o.put("startDate", shown(p.startDate));
        o.put("endDate", shown(p.endDate));
        o.put("isEnabled", p.isEnabled);
        LocalDate end = day(p.endDate);
        // The app's isExpire() is true for "0".
        o.put("isExpire", end != null && end.isBefore(LocalDate.now()) ? "0" : "1");
        o.put("praiseCount", p.praiseCount);
        o.put("readCount", p.readCount);
        o.put("shareCount", p.shareCount);
        o.put("distance", 0);
        o.put("cityCode", m.cityCode);
        o.put("merchantName", m.merchantName);
        o.put("merChantAdress", m.address);
        o.put("icon", m.logoImage == null ? "" : m.logoImage);
        o.put("salesImageList", p.images);
        return o;
    }

    /** Multipart: new post when salesId is empty, otherwise an edit (or re-publish) of it. */
    private Answer addPost(Req r, Store.Merchant m) {
        if (r.p("content").trim().isEmpty()) return json(REFUSED, "请输入内容", null);
        if (day(r.p("startDate")) == null || day(r.p("endDate")) == null) return json(REFUSED, "有效期错误", null);
        String id = r.p("salesId");
        Store.Post p = post(m, id);
        if (!id.isEmpty() && p == null) return json(REFUSED, "营销信息不存在", null);
        if (p == null) {
            p = new Store.Post();
            p.salesId = store.newId();
            p.createdAt = LocalDateTime.now();
            m.posts.add(p);
        } else {
            List<String> keep = java.util.Arrays.asList(r.p("imageList").split("\\|"));
            p.images.removeIf(i -> !keep.contains(i.imageId));
            if (!"0".equals(r.p("type"))) p.isEnabled = "0";
        }
        p.content = r.p("content");
        p.startDate = r.p("startDate");
        p.endDate = r.p("endDate");
        for (byte[] f : r.files) p.images.add(store.newImage(f));
        return json(OK, "发布成功", null);
    }

    private Store.Post post(Store.Merchant m, String salesId) {
        for (Store.Post p : m.posts) if (p.salesId.equals(salesId)) return p;
        return null;
    }

    private Answer updatePostStatus(Req r, Store.Merchant m) {
        Store.Post p = post(m, r.p("salesID"));
        if (p == null) return json(REFUSED, "营销信息不存在", null);
        p.isEnabled = r.p("status").isEmpty() ? "1" : r.p("status");
        return json(OK, "已下架", null);
    }

    private Answer deletePost(Req r, Store.Merchant m) {
        Store.Post p = post(m, r.p("salesID"));
        if (p == null) return json(REFUSED, "营销信息不存在", null);
        m.posts.remove(p);
        return json(OK, "删除成功", null);
    }

    // ------------------------------------------------------------------ fans

    /** A fan as the app's FansInfoBean; sexAsText gives 男/女 (the list) instead of the code (the detail). */
    Map<String, Object> fanRow(Store.Fan f, boolean sexAsText) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("userCode", f.userCode);
        o.put("nickName", f.nickName);
        o.put("headImgUrlView", f.headImgUrlView);
        o.put("sex", sexAsText && f.sex != null ? ("0".equals(f.sex) ? "男" : "女") : f.sex);
        o.put("age", f.age);
        o.put("fansAge", f.followDate == null ? 0 : ChronoUnit.DAYS.between(f.followDate, LocalDate.now()));
        o.put("integral", f.integral);
        o.put("integralFromMer", f.integralFromMer);
        o.put("telephone", f.telephone);
        o.put("email", f.email);
        o.put("address", f.address);
        return o;
    }

    private Answer fans(Req r, Store.Merchant m) {
        List<Store.Fan> list = store.currentFans(m.merchantCode);
        list.sort(Comparator.comparing((Store.Fan f) -> f.followDate, Comparator.nullsLast(Comparator.reverseOrder())));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Store.Fan f : list) rows.add(fanRow(f, true));
        return json(OK, "ok", paged(rows, r.intParam("pageIndex", 0), r.intParam("pageSize", 10)));
    }

    private Answer fanInfo(Req r, Store.Merchant m) {
        for (Store.Fan f : store.currentFans(m.merchantCode)) {
            if (!r.p("userCode").isEmpty() && r.p("userCode").equals(f.userCode)
                    || !r.p("telephone").isEmpty() && r.p("telephone").equals(f.telephone)) {
                return json(OK, "ok", fanRow(f, false));
            }
        }
        return json(REFUSED, "未找到该粉丝", null);
    }

    /** Windows: today, and the last 7, 30 and 365 days (today included). */
    private Answer fansReport(Store.Merchant m) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        LocalDate today = LocalDate.now();
        List<Store.Fan> current = store.currentFans(m.merchantCode);
        String[] names = {"day", "week", "month", "year"};
        int[] days = {1, 7, 30, 365};
        for (int i = 0; i < names.length; i++) {
            LocalDate from = today.minusDays(days[i] - 1);
            int add = 0, loss = 0, active = 0;
            for (Store.Fan f : store.fans) {
                if (!f.follows(m.merchantCode)) continue;
                if (f.followDate != null && !f.followDate.isBefore(from)) add++;
                if (f.unfollowDate != null && !f.unfollowDate.isBefore(from)) loss++;
                if (f.unfollowDate == null && f.lastActiveDate != null && !f.lastActiveDate.isBefore(from)) active++;
            }
            d.put(names[i] + "Add", add);
            d.put(names[i] + "Loss", loss);
            d.put(names[i] + "Active", current.isEmpty() ? 0 : active * 100 / current.size());
        }
        long ageDays = 0;
        for (Store.Fan f : current) ageDays += f.followDate == null ? 0 : ChronoUnit.DAYS.between(f.followDate, today);
        d.put("fansAgeAvg", current.isEmpty() ? 0 : (int) (ageDays / current.size()));
        return json(OK, "ok", d);
    }

    private Answer fansActual(Store.Merchant m) {
        LocalDate today = LocalDate.now();
        int add = 0, loss = 0;
        for (Store.Fan f : store.fans) {
            if (!f.follows(m.merchantCode)) continue;
            if (today.equals(f.followDate)) add++;
            if (today.equals(f.unfollowDate)) loss++;
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("add", add);
        d.put("loss", loss);
        d.put("total", store.currentFans(m.merchantCode).size());
        return json(OK, "ok", d);
    }

    // ------------------------------------------------------------------ messages and feedback

    private Answer broadcast(Req r, Store.Merchant m) {
        if (r.p("content").trim().isEmpty()) return json(REFUSED, "请输入内容", null);
        store.addMessage(m, "broadcast", null, r.p("content"));
        return json(OK, "发送成功", null);
    }

    private Answer suggestion(Req r) {
        if (r.p("content").trim().isEmpty()) return json(REFUSED, "请输入反馈内容", null);
        Store.Session s = store.sessions.get(r.p("ticket"));
        Store.Feedback f = new Store.Feedback();
        f.merchantCode = s == null ? null : s.merchantCode;
        f.content = r.p("content");
        f.contactWay = r.p("contactWay");
        f.time = LocalDateTime.now();
        store.feedback.add(f);
        return json(OK, "提交成功", null);
    }
}
