package stubs.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Bazi reading endpoints (/cesuan/...): prices, orders, their confirmation, the free and the
 * bought readings, the user's list of readings and the four sample files /mds_cs_s/*.txt (read
 * from stubs/server/mds_cs_s).
 *
 * STAND-INS: the reading texts are the maker's service. Here they are plain placeholder sentences
 * built from the order (name, sex, birth time, luck name), so that every field the screens read is
 * there. The payment check is a stand-in too: an order counts as paid only when a test has called
 * setPaidForTest(server, true); by default every order stays unpaid and its confirm answers 1.
 */
public final class CesuanEndpoints {

    /** One reading order. */
    public static final class Order {
        public int id;
        public String no;
        public String phone;
        public String type;
        public boolean wxpay;
        public boolean paid;
        public int year, month, day, hour, minute, sex, zws;
        public String luck = "";
        public String name = "";
        public long time = System.currentTimeMillis();
    }

    /** The state of one server. */
    public static final class Store {
        public final List<Order> orders = new ArrayList<>();
        /** Free readings given, by phone. */
        public final Map<String, Integer> freeUsed = new ConcurrentHashMap<>();
        public volatile boolean paid = false;
        int nextId = 1001;
    }

    /** Free readings a user gets before the answer is 18. */
    public static final int FREE_LIMIT = 1;
    /** Bought basic readings a user may hold before AddToBasicCs answers 19. */
    public static final int BASIC_LIMIT = 3;

    static final Map<LocalServer, Store> STORES = new ConcurrentHashMap<>();

    public static Store store(LocalServer s) {
        return STORES.computeIfAbsent(s, k -> new Store());
    }

    /** For tests only: the payment stand-in answers paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(LocalServer s, boolean paid) {
        store(s).paid = paid;
    }

    public static void register(LocalServer s) {
        s.on("/cesuan/QueryCsFy", r -> prices());
        s.on("/cesuan/AddToBasicCs", r -> addOrder(s, r, true));
        s.on("/cesuan/AddToCs", r -> addOrder(s, r, false));
        s.on("/cesuan/ConfirmBasicCs", r -> confirm(s, r));
        s.on("/cesuan/ConfirmCs", r -> confirm(s, r));
        s.on("/cesuan/BasicAndOneLiuyearFree", r -> free(s, r));
        s.on("/cesuan/BasicAndOneLiuYear", r -> boughtBasic(s, r));
        s.on("/cesuan/TwoLiuYear", r -> bought(s, r, "twoyear"));
        s.on("/cesuan/OneLuck", r -> bought(s, r, "oneluck"));
        s.on("/cesuan/RecentMarriage", r -> bought(s, r, "mrecent"));
        s.on("/cesuan/QuerySingleCsRes", r -> single(s, r));
        s.on("/cesuan/QueryCsList", r -> list(s, r));
        for (String f : new String[] {"basic", "two_year", "one_luck", "mrecent"}) {
            s.on("/mds_cs_s/" + f + ".txt", r -> sample(f));
        }
    }

    static LocalServer.Reply json(Json j) {
        return LocalServer.Reply.json(j);
    }

    static LocalServer.Reply prices() {
        List<Json> list = new ArrayList<>();
        list.add(Json.obj().put("fy_name", "basic").put("fy_v", 9.9));
        list.add(Json.obj().put("fy_name", "twoyear").put("fy_v", 19.9));
        list.add(Json.obj().put("fy_name", "oneluck").put("fy_v", 29.9));
        list.add(Json.obj().put("fy_name", "mrecent").put("fy_v", 19.9));
        return json(Json.code(0).put("cs_fy_list", list));
    }

    static String type(String csLx) {
        return csLx.endsWith("_wxpay_ly") ? csLx.substring(0, csLx.length() - "_wxpay_ly".length()) : csLx;
    }

    /** AddToBasicCs / AddToCs: a new unpaid order; the Alipay order string or the WeChat fields. */
    static LocalServer.Reply addOrder(LocalServer s, LocalServer.Req r, boolean basic) {
        Users.User u = s.signedUser(r);
        if (u == null) return LocalServer.refused();
        if (u.disabled) return json(Json.code(7));
        String csLx = r.param("cs_lx", "");
        String type = type(csLx);
        if (basic != type.equals("basic")) return json(Json.code(1));
        if (!type.matches("basic|twoyear|oneluck|mrecent")) return json(Json.code(1));
        Store st = store(s);
        Order o = new Order();
        synchronized (st) {
            if (basic) {
                int held = 0;
                for (Order x : st.orders) if (x.phone.equals(u.phone) && x.type.equals("basic") && x.paid) held++;
                if (held >= BASIC_LIMIT) return json(Json.code(19));
            }
            o.id = st.nextId++;
            o.no = "CS" + System.currentTimeMillis() + o.id;
            st.orders.add(o);
        }
        o.phone = u.phone;
        o.type = type;
        o.wxpay = csLx.endsWith("_wxpay_ly");
        o.year = r.intParam("yal_both_year", 0);
        o.month = r.intParam("yal_both_month", 0);
        o.day = r.intParam("yal_both_day", 0);
        o.hour = r.intParam("yal_both_hour", 0);
        o.minute = r.intParam("yal_both_munite", 0);
        o.sex = r.intParam("sex", 1);
        o.zws = r.intParam("zws", 0);
        o.luck = r.param("cs_luck", "");
        o.name = r.param("u_name", "");
        Json j = Json.code(0);
        if (o.wxpay) {
            j.put("trade_no", o.no).put("appid", "WECHAT_APP_ID_PLACEHOLDER").put("partnerid", "local")
                    .put("prepayid", "wx" + o.no).put("noncestr", Long.toHexString(o.time))
                    .put("timestamp", "" + o.time / 1000).put("sign", LocalServer.hash(o.no));
        } else {
            j.put("s_m_no", "app_id=local&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\""
                    + o.no + "\",\"subject\":\"" + type + "\"}");
        }
        return json(j);
    }

    static Order order(LocalServer s, String phone, String no) {
        Store st = store(s);
        synchronized (st) {
            for (Order o : st.orders) if (o.no.equals(no) && o.phone.equals(phone)) return o;
        }
        return null;
    }

    /** ConfirmBasicCs / ConfirmCs u_id, cs_no: 0 when the payment stand-in says paid, else 1. */
    static LocalServer.Reply confirm(LocalServer s, LocalServer.Req r) {
        Order o = order(s, r.param("u_id", ""), r.param("cs_no", ""));
        if (o == null || !store(s).paid) return json(Json.code(1));
        o.paid = true;
        return json(Json.code(0));
    }

    /** BasicAndOneLiuyearFree: the basic reading of the birth sent, while free uses are left. */
    static LocalServer.Reply free(LocalServer s, LocalServer.Req r) {
        Users.User u = s.signedUser(r);
        if (u == null) return LocalServer.refused();
        if (u.disabled) return json(Json.code(7));
        Store st = store(s);
        int used = st.freeUsed.getOrDefault(u.phone, 0);
        if (used >= FREE_LIMIT) return json(Json.code(18));
        st.freeUsed.put(u.phone, used + 1);
        Order o = new Order();
        o.phone = u.phone;
        o.type = "basic";
        o.year = r.intParam("yal_both_year", 0);
        o.month = r.intParam("yal_both_month", 0);
        o.day = r.intParam("yal_both_day", 0);
        o.hour = r.intParam("yal_both_hour", 0);
        o.minute = r.intParam("yal_both_munite", 0);
        o.sex = r.intParam("sex", 1);
        o.name = "";
        return json(basic(o));
    }

    /** BasicAndOneLiuYear u_id, cs_no, cs_type (1: new_hour/new_minite replace the birth hour). */
    static LocalServer.Reply boughtBasic(LocalServer s, LocalServer.Req r) {
        Order o = order(s, r.param("u_id", ""), r.param("cs_no", ""));
        if (o == null || !o.paid || !o.type.equals("basic")) return json(Json.code(1));
        if ("1".equals(r.param("cs_type"))) {
            o.hour = r.intParam("new_hour", o.hour);
            o.minute = r.intParam("new_minite", o.minute);
        }
        return json(basic(o));
    }

    /** TwoLiuYear / OneLuck / RecentMarriage u_id, cs_no: the reading of a paid order of that kind. */
    static LocalServer.Reply bought(LocalServer s, LocalServer.Req r, String type) {
        Order o = order(s, r.param("u_id", ""), r.param("cs_no", ""));
        if (o == null || !o.paid || !o.type.equals(type)) return json(Json.code(1));
        return json(reading(o));
    }

    /** QuerySingleCsRes u_id, token, cs_id: a reading of the user's list. */
    static LocalServer.Reply single(LocalServer s, LocalServer.Req r) {
        Users.User u = s.signedUser(r);
        if (u == null) return LocalServer.refused();
        int id = r.intParam("cs_id", 0);
        Store st = store(s);
        synchronized (st) {
            for (Order o : st.orders) {
                if (o.id == id && o.paid && o.phone.equals(u.phone)) return json(reading(o));
            }
        }
        return json(Json.code(1));
    }

    /** QueryCsList u_id, token: the user's paid readings, newest first. */
    static LocalServer.Reply list(LocalServer s, LocalServer.Req r) {
        Users.User u = s.signedUser(r);
        if (u == null) return LocalServer.refused();
        if (u.disabled) return json(Json.code(7));
        List<Json> list = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Store st = store(s);
        synchronized (st) {
            for (int i = st.orders.size() - 1; i >= 0; i--) {
                Order o = st.orders.get(i);
                if (!o.paid || !o.phone.equals(u.phone)) continue;
                list.add(Json.obj().put("cs_id", o.id).put("cs_lx", o.type).put("u_name", o.name)
                        .put("cs_time", f.format(new Date(o.time))));
            }
        }
        return json(Json.code(0).put("cs_list", list));
    }

    static LocalServer.Reply sample(String file) throws IOException {
        Path p = Paths.get(System.getProperty("user.dir"), "stubs", "server", "mds_cs_s", file + ".txt");
        return LocalServer.Reply.text(new String(Files.readAllBytes(p), "UTF-8"));
    }

    // ---- the reading stand-in

    static Json reading(Order o) {
        if (o.type.equals("twoyear")) return twoYear(o);
        if (o.type.equals("oneluck")) return oneLuck(o);
        if (o.type.equals("mrecent")) return marriage(o);
        return basic(o);
    }

    static String who(Order o) {
        return (o.name.length() > 0 ? o.name + "，" : "") + (o.sex == 1 ? "男" : "女") + "，公历" + o.year + "年"
                + o.month + "月" + o.day + "日" + o.hour + "时" + o.minute + "分";
    }

    static int thisYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The start year of the ten-year luck running now, counted from the tenth year of life. */
    static int luckStart(Order o) {
        int first = o.year + 9;
        int now = thisYear();
        return now < first ? first : first + (now - first) / 10 * 10;
    }

    static void texts(Json j, String prefix, String about) {
        String stand = "（本地替身文字）";
        j.put(prefix + "summary", stand + about + "概述");
        j.put(prefix + "xi", stand + about + "有利方面");
        j.put(prefix + "xiong", stand + about + "不利方面");
        j.put(prefix + "health", stand + about + "健康");
        j.put(prefix + "liuqin", stand + about + "六亲");
        j.put(prefix + "marriage", stand + about + "婚恋");
        j.put(prefix + "action", stand + about + "人事");
    }

    static Json year(Json j, int year) {
        j.put("liuyear_name_info", "农历" + year + "年").put("liuyear_count", 1).put("liuyear_switch", 0);
        j.put("ly1_xj", 1);
        texts(j, "ly1_", year + "年");
        j.put("ly2_xj", 0);
        for (String k : new String[] {"summary", "xi", "xiong", "health", "liuqin", "marriage", "action"}) {
            j.put("ly2_" + k, "");
        }
        return j;
    }

    static Json basic(Order o) {
        Json j = Json.code(0).put("bz_info", who(o));
        j.put("whole_character", "（本地替身文字）个性概述").put("whole_liuqin", "（本地替身文字）六亲概述")
                .put("whole_health", "（本地替身文字）健康概述").put("whole_marrage", "（本地替身文字）婚姻概述")
                .put("yin_health", "").put("cai_health", "");
        j.put("cs_luck_startyear", luckStart(o)).put("cs_luck_name", o.luck);
        return year(j, thisYear() - 1);
    }

    static Json twoYear(Order o) {
        return Json.code(0).put("bz_info", who(o))
                .put("first_ly", year(Json.obj(), thisYear()))
                .put("second_ly", year(Json.obj(), thisYear() + 1));
    }

    static Json oneLuck(Order o) {
        Json j = Json.code(0).put("bz_info", who(o));
        int start = luckStart(o);
        j.put("luck_name_info", o.luck + "大运(" + start + "年-" + (start + 10) + "年)").put("luck_xj", 1);
        texts(j, "luck_", "此阶段");
        return j;
    }

    static Json marriage(Order o) {
        int now = thisYear();
        Json j = Json.code(0).put("bz_info", who(o)).put("liu_year", now).put("current_m", 0)
                .put("marriage_most", now + 1 + "年");
        for (int i = 1; i <= 5; i++) {
            j.put("ly_name" + i, (now + i - 1) + "年");
            j.put("ly_marriage" + i, "（本地替身文字）" + (now + i - 1) + "年感情运势");
        }
        return j;
    }
}
