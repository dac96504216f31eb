// A stand-in replacement of the merchant server, written from the app's calls: the state it keeps
// in memory (accounts, tickets, captcha codes, shop data, fans, uploads) and the seed data.
package merchantserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Everything the server holds. Guard reads and writes with synchronized (store). */
public class Store {

    /** One merchant account. Non-transient fields are the profile /merchant/getMerchantInfo returns. */
    public static class Merchant {
        public String merchantCode;
        public String loginName;
        public String merchantName = "";
        public String logoImage;
        public String categoryName = "";
        public String categoryID = "";
        public String bussAreaId = "";
        public String businessZone = "";
        public String contactWay = "";
        public String telephone = "";
        public String subordinateUnit = "";
        public String cityCode = "";
        public String address = "";
        public String qrCode = "";
        public String integral = "0";
        public String ticket;
        public String phone = "";
        public String isIdentity = "0";
        public String identityDate = "";
        public String certificateNumber = "";
        public String merchantIntro = "";
        public String majorBusiness = "";
        public String website = "";
        public String latitude = "0.0";
        public String longitude = "0.0";
        public int averageScore;
        public int goodPraiseCount;
        public int evaluateCount;
        public int complaintCount;
        public int fansCount;
        public int salesCount;
        public int status = 1;
        /** The shop photos (at most 6), newest first. */
        public List<Image> merchantImages = new ArrayList<Image>();

        /** The credential exactly as the app sent it. */
        public transient String password;
        public transient String licenceUrl;
        public transient int visitCount;
        public transient List<Product> products = new ArrayList<Product>();
        public transient List<Coupon> coupons = new ArrayList<Coupon>();
        public transient List<Post> posts = new ArrayList<Post>();
    }

    public static class Image {
        public String imageId;
        public String imageUrl;
        public String imageUrlView;
        public String thumbnailView;

        Image(String id, String url) {
            imageId = id;
            imageUrl = url;
            imageUrlView = url;
            thumbnailView = url;
        }
    }

    public static class Product {
        public String merchantProductId;
        public String imageUrlView;
        public String introduce;
    }

    public static class Coupon {
        public String couponId;
        public String couponType;
        public float couponContent;
        public String couponTerms;
        public String couponRange;
        public String remark;
        public int totalCount;
        public int collectCount;
        public int type;
        /** yyyyMMdd as received. */
        public String startDate;
        public String endDate;
    }

    /** A sales post (bizinfo). */
    public static class Post {
        public String salesId;
        public String content;
        /** yyyyMMdd as received. */
        public String startDate;
        public String endDate;
        public String isEnabled = "0";
        public int praiseCount;
        public int readCount;
        public int shareCount;
        public LocalDateTime createdAt;
        public List<Image> images = new ArrayList<Image>();
    }

    /** A fan of a shop. merchantCode null: a fan of every shop. sex is "0" male, "1" female. */
    public static class Fan {
        public String merchantCode;
        public String userCode;
        public String nickName;
        public String headImgUrlView;
        public String sex;
        public int age;
        public int integral;
        public int integralFromMer;
        public String telephone;
        public String email;
        public String address;
        public LocalDate followDate;
        public LocalDate unfollowDate;
        public LocalDate lastActiveDate;

        public boolean follows(String code) {
            return merchantCode == null || merchantCode.equals(code);
        }
    }

    /** A message of a shop: kind "broadcast" (to all fans) or "private" (to userCode). */
    public static class Message {
        public String id;
        public String merchantCode;
        public String kind;
        public String userCode;
        public String content;
        public LocalDateTime time;
        public boolean read;
    }

    public static class Feedback {
        public String merchantCode;
        public String content;
        public String contactWay;
        public LocalDateTime time;
    }

    public static class Session {
        public String ticket;
        public String merchantCode;
        /** Set by updateLoginName type "0": the old phone was verified until then. */
        public LocalDateTime oldPhoneVerifiedUntil;
    }

    public static class Captcha {
        public String code;
        public LocalDateTime expires;
    }

    public static class Config {
        public String androidAppVersion;
        public String androidAppUpdateDesc;
    }

    /** Merchants by merchantCode. */
    public final Map<String, Merchant> merchants = new LinkedHashMap<String, Merchant>();
    /** Sessions by ticket. */
    public final Map<String, Session> sessions = new HashMap<String, Session>();
    /** Captcha codes by phone + "/" + busyType. */
    public final Map<String, Captcha> captchas = new HashMap<String, Captcha>();
    /** Image bytes by file name (e.g. "7.jpg"), served at /img/<name>. */
    public final Map<String, byte[]> images = new HashMap<String, byte[]>();
    public final List<Fan> fans = new ArrayList<Fan>();
    public final List<Message> messages = new ArrayList<Message>();
    public final List<Feedback> feedback = new ArrayList<Feedback>();
    /** Raw bodies of /log/androidLog and /log/androidCrashLog. */
    public final List<String> logs = new ArrayList<String>();
    public final List<String> crashLogs = new ArrayList<String>();
    public final Config config = new Config();

    // Reference data from the seed, kept as the JSON the app reads.
    public JsonArray cities = new JsonArray();
    public final Map<String, JsonArray> categories = new HashMap<String, JsonArray>();
    public final Map<String, JsonArray> bussAreas = new HashMap<String, JsonArray>();
    public final List<String> bannerUrls = new ArrayList<String>();
    /** Geocoder stand-in: address (without spaces and "/") to {lat, lng}. */
    public final Map<String, double[]> places = new HashMap<String, double[]>();

    final String baseUrl;
    private int nextId = 1;
    private final SecureRandom random = new SecureRandom();

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public synchronized Merchant account(String phone) {
        for (Merchant m : merchants.values()) {
            if (m.loginName != null && m.loginName.equals(phone)) return m;
        }
        return null;
    }

    /** The last captcha code made for (phone, busyType) and not yet used, or null. */
    public synchronized String lastCaptcha(String phone, int busyType) {
        Captcha c = captchas.get(phone + "/" + busyType);
        return c == null ? null : c.code;
    }

    public synchronized List<Message> broadcasts() {
        List<Message> out = new ArrayList<Message>();
        for (Message m : messages) if ("broadcast".equals(m.kind)) out.add(m);
        return out;
    }

    /** Keeps a message the shop sent: kind "broadcast" (userCode null) or "private". */
    public synchronized Message addMessage(Merchant m, String kind, String userCode, String content) {
        Message msg = new Message();
        msg.id = newId();
        msg.merchantCode = m.merchantCode;
        msg.kind = kind;
        msg.userCode = userCode;
        msg.content = content;
        msg.time = LocalDateTime.now();
        msg.read = true; // the shop wrote it, so it has nothing unread in it
        messages.add(msg);
        return msg;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    synchronized String newTicket() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    synchronized String newCaptcha(String phone, int busyType) {
        Captcha c = new Captcha();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = LocalDateTime.now().plusMinutes(10);
        captchas.put(phone + "/" + busyType, c);
        return c.code;
    }

    /** Checks the code for (phone, busyType) and uses it up when it matches. */
    synchronized boolean useCaptcha(String phone, int busyType, String code) {
        String key = phone + "/" + busyType;
        Captcha c = captchas.get(key);
        if (c == null || code == null || !c.code.equals(code.trim()) || c.expires.isBefore(LocalDateTime.now())) {
            return false;
        }
        captchas.remove(key);
        return true;
    }

    /** Stores image bytes and returns the absolute URL they are served at. */
    synchronized String putImage(byte[] data) {
        return putImage(newId(), data);
    }

    /** Stores image bytes as an image record whose id also names its file. */
    synchronized Image newImage(byte[] data) {
        String id = newId();
        return new Image(id, putImage(id, data));
    }

    private String putImage(String id, byte[] data) {
        boolean png = data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P';
        String name = id + (png ? ".png" : ".jpg");
        images.put(name, data);
        return baseUrl + "/img/" + name;
    }

    /** Decodes a Base64 image field (newlines allowed); null if it is not Base64 or empty. */
    static byte[] decodeBase64(String s) {
        if (s == null) return null;
        try {
            byte[] b = Base64.getMimeDecoder().decode(s.replaceAll("\\s", ""));
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    synchronized void invalidateTickets(String merchantCode) {
        sessions.values().removeIf(s -> s.merchantCode.equals(merchantCode));
        Merchant m = merchants.get(merchantCode);
        if (m != null) m.ticket = null;
    }

    /** Fans that follow the shop now (followed and not unfollowed). */
    synchronized List<Fan> currentFans(String merchantCode) {
        List<Fan> out = new ArrayList<Fan>();
        for (Fan f : fans) if (f.follows(merchantCode) && f.unfollowDate == null) out.add(f);
        return out;
    }

    synchronized String categoryName(String categoryID) {
        for (JsonArray list : categories.values()) {
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("categoryID") && o.get("categoryID").getAsString().equals(categoryID)) {
                    return o.get("categoryName").getAsString();
                }
            }
        }
        return "";
    }

    /** Looks a region up, and falls back to the city it belongs to (its parentCode). */
    synchronized JsonArray byRegion(Map<String, JsonArray> map, String regionCode) {
        if (regionCode == null) return new JsonArray();
        if (map.containsKey(regionCode)) return map.get(regionCode);
        for (JsonElement c : cities) {
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("childrenList")) {
                JsonObject area = a.getAsJsonObject();
                if (area.has("regionCode") && regionCode.equals(area.get("regionCode").getAsString())) {
                    String parent = c.getAsJsonObject().has("regionCode") ? c.getAsJsonObject().get("regionCode").getAsString() : "";
                    if (map.containsKey(parent)) return map.get(parent);
                }
            }
        }
        return new JsonArray();
    }

    /** Loads the seed file: config, cities, categories, business areas, banners, places and fans. */
    synchronized void loadSeed(String path) throws IOException {
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            // The lenient parser skips the comment at the top of the file.
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        JsonObject cfg = seed.getAsJsonObject("config");
        config.androidAppVersion = cfg.get("androidAppVersion").getAsString();
        config.androidAppUpdateDesc = cfg.get("androidAppUpdateDesc").getAsString();

        cities = seed.getAsJsonArray("cities");
        for (JsonElement c : cities) {
            if (!c.getAsJsonObject().has("childrenList")) c.getAsJsonObject().add("childrenList", new JsonArray());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("categories").entrySet()) {
            categories.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("bussAreas").entrySet()) {
            bussAreas.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        for (JsonElement b : seed.getAsJsonArray("banners")) {
            bannerUrls.add(putImage(decodeBase64(b.getAsJsonObject().get("image").getAsString())));
        }
        for (JsonElement p : seed.getAsJsonArray("places")) {
            JsonObject o = p.getAsJsonObject();
            places.put(o.get("address").getAsString().replace("/", "").replace(" ", ""),
                    new double[] {o.get("lat").getAsDouble(), o.get("lng").getAsDouble()});
        }
        for (JsonElement e : seed.getAsJsonArray("fans")) {
            JsonObject o = e.getAsJsonObject();
            Fan f = new Fan();
            f.merchantCode = str(o, "merchantCode");
            f.userCode = str(o, "userCode");
            f.nickName = str(o, "nickName");
            f.sex = str(o, "sex");
            f.age = o.has("age") ? o.get("age").getAsInt() : 0;
            f.integral = o.has("integral") ? o.get("integral").getAsInt() : 0;
            f.integralFromMer = o.has("integralFromMer") ? o.get("integralFromMer").getAsInt() : 0;
            f.telephone = str(o, "telephone");
            f.email = str(o, "email");
            f.address = str(o, "address");
            f.followDate = date(str(o, "followDate"));
            f.unfollowDate = date(str(o, "unfollowDate"));
            f.lastActiveDate = date(str(o, "lastActiveDate"));
            fans.add(f);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** "yyyy-MM-dd", or "today" / "today-N" for N days before the day the server started. */
    static LocalDate date(String s) {
        if (s == null || s.isEmpty()) return null;
        if (s.startsWith("today")) {
            return LocalDate.now().minusDays(s.length() > 6 ? Integer.parseInt(s.substring(6)) : 0);
        }
        return LocalDate.parse(s);
    }

    static <T> List<T> page(List<T> all, int offset, int size) {
        if (offset >= all.size() || offset < 0) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(offset, Math.min(all.size(), offset + size)));
    }
}
