// A stand-in replacement of the merchant server, written from the app's calls: the web pages the
// app opens in its WebView, the browser or a share link, in their plainest form, with the calls
// the app's JavaScript bridges (android, androidInfo) expect.
package merchantserver;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

class Pages {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    private final Store store;
    private final Gson gson = new Gson();

    Pages(Store store) {
        this.store = store;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A JavaScript string literal, HTML-escaped for use inside an attribute. */
    private String js(String s) {
        return esc(gson.toJson(s == null ? "" : s));
    }

    private static String img(String url) {
        return url == null || url.isEmpty() ? "" : "<img src=\"" + esc(url) + "\" width=\"100\">";
    }

    private static String profile(Store.Merchant m) {
        return "<h1>" + esc(m.merchantName.isEmpty() ? "未命名店铺" : m.merchantName) + "</h1>" + img(m.logoImage)
                + "<p>地址：" + esc(m.address.replace("/", " ")) + "</p>"
                + "<p>简介：" + esc(m.merchantIntro) + "</p>"
                + "<p>电话：" + esc(m.phone) + "</p>"
                + "<p>网址：" + esc(m.website) + "</p>"
                + "<p>评分：" + m.averageScore + "</p>";
    }

    private static String photos(List<Store.Image> images) {
        StringBuilder sb = new StringBuilder("<div id=\"photos\">");
        for (Store.Image i : images) sb.append(img(i.imageUrlView));
        if (images.isEmpty()) sb.append("<p>暂无照片</p>");
        return sb.append("</div>").toString();
    }

    /** "我的主页": the shop's photos and products, with the android bridge calls to edit them. */
    String merchantDetails(Store.Merchant m) {
        StringBuilder sb = new StringBuilder(profile(m));
        sb.append("<h2>店铺照片</h2>").append(photos(m.merchantImages));
        sb.append("<button id=\"addImage\" onclick=\"android.addMerchantImage()\">管理店铺照片</button>");
        sb.append("<h2>商品展示</h2><ul id=\"products\">");
        for (Store.Product p : m.products) {
            sb.append("<li onclick=\"android.addCommodity(").append(js(p.merchantProductId)).append(",")
                    .append(js(p.imageUrlView)).append(",").append(js(p.introduce)).append(")\">")
                    .append(img(p.imageUrlView)).append("<span>").append(esc(p.introduce)).append("</span></li>");
        }
        sb.append("</ul>");
        if (m.products.isEmpty()) sb.append("<p>暂无商品</p>");
        sb.append("<button id=\"addCommodity\" onclick=\"android.addCommodity('','','')\">添加商品</button>");
        return page(m.merchantName.isEmpty() ? "我的主页" : m.merchantName, sb.toString());
    }

    /** 口碑: the shop's score and evaluation counts (nothing in the app writes comments). */
    String comments(Store.Merchant m) {
        String body = "<h1>口碑</h1><p>平均评分：" + m.averageScore + "</p><p>评价：" + m.evaluateCount
                + "，好评：" + m.goodPraiseCount + "，吐槽：" + m.complaintCount + "</p>"
                + (m.evaluateCount == 0 ? "<p>暂无评价</p>" : "");
        return page("口碑", body);
    }

    /** The message centre: selectMessage(n) for the header button, androidInfo calls back. */
    String messages(Store.Merchant m, String ticket) {
        StringBuilder sb = new StringBuilder("<h1>消息中心</h1><ul id=\"messages\">");
        int n = 0;
        for (int i = store.messages.size() - 1; i >= 0; i--) {
            Store.Message msg = store.messages.get(i);
            if (!msg.merchantCode.equals(m.merchantCode)) continue;
            n++;
            String url = store.baseUrl + "/message/detail?id=" + msg.id;
            sb.append("<li><input type=\"checkbox\" class=\"sel\" value=\"").append(esc(msg.id))
                    .append("\" style=\"display:none\" onchange=\"selectionChanged()\">")
                    .append("<a href=\"javascript:void(0)\" onclick=\"openItem(").append(js(url)).append(")\">")
                    .append(msg.read ? "" : "[未读] ")
                    .append("broadcast".equals(msg.kind) ? "[群发] " : "[私信] ")
                    .append(esc(msg.content)).append("</a> <small>").append(msg.time.format(TIME)).append("</small></li>");
        }
        sb.append("</ul>");
        if (n == 0) sb.append("<p>暂无消息</p>");
        sb.append("<div id=\"bar\" style=\"display:none\"><button onclick=\"del()\">删除</button>"
                + "<button onclick=\"leave()\">取消</button></div>");
        sb.append("<script>var mode=0;"
                + "function boxes(){return document.querySelectorAll('input.sel');}"
                + "function selectMessage(n){var b=boxes();"
                + "if(n==0){mode=1;for(var i=0;i<b.length;i++)b[i].style.display='inline';"
                + "document.getElementById('bar').style.display='block';}"
                + "else{for(var i=0;i<b.length;i++)b[i].checked=(n==1);}}"
                + "function selectionChanged(){var b=boxes(),all=b.length>0;for(var i=0;i<b.length;i++)all=all&&b[i].checked;"
                + "if(window.androidInfo)androidInfo.deleteState(all?'2':'1');}"
                + "function leave(){mode=0;var b=boxes();for(var i=0;i<b.length;i++){b[i].style.display='none';b[i].checked=false;}"
                + "document.getElementById('bar').style.display='none';if(window.androidInfo)androidInfo.deleteState('0');}"
                + "function del(){var b=boxes(),ids=[];for(var i=0;i<b.length;i++)if(b[i].checked)ids.push(b[i].value);"
                + "leave();location.href='/message/delete?ids='+ids.join(',')+'&ticket='+" + gson.toJson(ticket) + ";}"
                + "function openItem(url){if(mode==0&&window.androidInfo)androidInfo.clickItemInfo(url);}"
                + "</script>");
        return page("消息中心", sb.toString());
    }

    private Store.Message message(Store.Merchant m, String id) {
        for (Store.Message msg : store.messages) {
            if (msg.id.equals(id) && msg.merchantCode.equals(m.merchantCode)) return msg;
        }
        return null;
    }

    /** Opening a message marks it read. */
    String messageDetail(Store.Merchant m, String id) {
        Store.Message msg = message(m, id);
        if (msg == null) return page("消息详情", "<p>消息不存在</p>");
        msg.read = true;
        String to = "broadcast".equals(msg.kind) ? "全部粉丝" : msg.userCode;
        return page("消息详情", "<h1>消息详情</h1><p>发给：" + esc(to) + "</p><p>" + esc(msg.content)
                + "</p><p><small>" + msg.time.format(TIME) + "</small></p>");
    }

    void deleteMessages(Store.Merchant m, String ids) {
        List<String> list = Arrays.asList(ids.split(","));
        store.messages.removeIf(msg -> msg.merchantCode.equals(m.merchantCode) && list.contains(msg.id));
    }

    private Store.Fan fan(Store.Merchant m, String userCode) {
        for (Store.Fan f : store.currentFans(m.merchantCode)) if (f.userCode.equals(userCode)) return f;
        return null;
    }

    /** The private-message form for one fan. */
    String sendForm(Store.Merchant m, String userCode, String ticket) {
        Store.Fan f = fan(m, userCode);
        if (f == null) return page("发私信", "<p>未找到该粉丝</p>");
        return page("发私信", "<h1>发私信给 " + esc(f.nickName) + "</h1>"
                + "<form method=\"post\" action=\"/message/send\">"
                + "<input type=\"hidden\" name=\"userCode\" value=\"" + esc(userCode) + "\">"
                + "<input type=\"hidden\" name=\"ticket\" value=\"" + esc(ticket) + "\">"
                + "<textarea name=\"content\" rows=\"5\"></textarea><br><button type=\"submit\">发送</button></form>");
    }

    String send(Store.Merchant m, String userCode, String content) {
        if (fan(m, userCode) == null) return page("发私信", "<p>未找到该粉丝</p>");
        if (content.trim().isEmpty()) return page("发私信", "<p>请输入内容</p>");
        store.addMessage(m, "private", userCode, content);
        return page("发私信", "<p>已发送</p><p>" + esc(content) + "</p>");
    }

    /** A shared link: the shop's public page (counted as a visit) or one post (counted as a read). */
    String share(String merchantCode, String salesId) {
        if (!salesId.isEmpty()) {
            for (Store.Merchant m : store.merchants.values()) {
                for (Store.Post p : m.posts) {
                    if (!p.salesId.equals(salesId)) continue;
                    p.readCount++;
                    StringBuilder sb = new StringBuilder("<h1>" + esc(m.merchantName) + "</h1>");
                    sb.append("<p>").append(esc(p.content)).append("</p><p>有效期：")
                            .append(MerchantServer.shown(p.startDate)).append(" - ").append(MerchantServer.shown(p.endDate)).append("</p>");
                    sb.append(photos(p.images));
                    return page(m.merchantName.isEmpty() ? "营销信息" : m.merchantName, sb.toString());
                }
            }
            return page("营销信息", "<p>该营销信息不存在</p>");
        }
        Store.Merchant m = store.merchants.get(merchantCode);
        if (m == null) return page("商家主页", "<p>该商家不存在</p>");
        m.visitCount++;
        StringBuilder sb = new StringBuilder(profile(m));
        sb.append("<h2>店铺照片</h2>").append(photos(m.merchantImages)).append("<h2>商品展示</h2><ul>");
        for (Store.Product p : m.products) sb.append("<li>").append(img(p.imageUrlView)).append(esc(p.introduce)).append("</li>");
        sb.append("</ul><h2>优惠券</h2><ul>");
        for (Store.Coupon c : m.coupons) {
            LocalDate end = MerchantServer.day(c.endDate);
            if (end != null && end.isBefore(LocalDate.now())) continue;
            sb.append("<li>").append(c.couponContent).append("1".equals(c.couponType) ? "折" : "元").append(" ")
                    .append(esc(c.couponRange)).append(" ").append(esc(c.couponTerms)).append("</li>");
        }
        sb.append("</ul>");
        return page(m.merchantName.isEmpty() ? "商家主页" : m.merchantName, sb.toString());
    }

    String portal() {
        return page("商户服务", "<h1>商户服务</h1><p><a href=\"/download/toDownload\">下载商户客户端</a></p>");
    }

    String download() {
        return page("下载商户客户端", "<h1>下载商户客户端</h1><p><a href=\"/system/app/download?platform=1\">Android 版下载</a></p>");
    }

    /** There is no install package here; the page names the version the config announces. */
    String appDownload() {
        return page("下载", "<h1>下载</h1><p>最新版本：" + esc(store.config.androidAppVersion) + "</p><p>"
                + esc(store.config.androidAppUpdateDesc).replace("|", "<br>") + "</p><p>安装包暂未提供。</p>");
    }
}
