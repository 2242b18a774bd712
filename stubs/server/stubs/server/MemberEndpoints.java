package stubs.server;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Membership and donation endpoints: the plan prices, the order for a plan (Alipay or
 * WeChat), its confirmation, and the donation order.
 *
 * Stand-in: the payment provider. The server makes order strings for the Alipay and WeChat SDKs
 * but has no provider to ask whether an order was paid: an order counts as paid only when a test
 * says so (markPaid, or setPaidForTest for the orders made from then on). Until then
 * ConformLyMemberAdd refuses it, so no one becomes a member without a payment the provider
 * stand-in has seen.
 */
public final class MemberEndpoints {

    /** One order: a membership plan (type 1, 3, 5) or a donation (type 0). */
    public static final class Order {
        public final String no;
        public final String user;   // "" for a donation
        public final int type;
        public final double amount;
        public boolean confirmed = false;

        Order(String no, String user, int type, double amount) {
            this.no = no;
            this.user = user;
            this.type = type;
            this.amount = amount;
        }
    }

    /** Plan prices: ly_m_1 one month, ly_m_3 three months, ly_m_5 permanent. */
    public final Map<String, Double> prices = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The payment provider stand-in: numbers of the orders it has seen paid. */
    public final Set<String> paid = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final AtomicInteger counter = new AtomicInteger(1);
    private volatile boolean paidForTest = false;

    private static final Map<LocalServer, MemberEndpoints> BY_SERVER =
            Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private MemberEndpoints() {
        prices.put("ly_m_1", 9.9);
        prices.put("ly_m_3", 19.9);
        prices.put("ly_m_5", 29.9);
    }

    /** The instance registered on a server, for tests. */
    public static MemberEndpoints of(LocalServer s) {
        return BY_SERVER.get(s);
    }

    public static void register(LocalServer s) {
        MemberEndpoints m = new MemberEndpoints();
        BY_SERVER.put(s, m);
        s.on("/member/QueryMemberFyEntire", r -> m.fees(s, r));
        s.on("/member/AddToLyMember", r -> m.addOrder(s, r));
        s.on("/member/ConformLyMemberAdd", r -> m.confirm(s, r));
        s.on("/member/Donator", r -> m.donate(r));
    }

    /** The provider stand-in sees the order paid (a test's own call). */
    public void markPaid(String orderNo) {
        paid.add(orderNo);
    }

    /** For tests only: the provider stand-in sees each order made from now on paid (or none). */
    public void setPaidForTest(boolean seesPaid) {
        paidForTest = seesPaid;
    }

    static LocalServer.Reply json(Json j) {
        return LocalServer.Reply.json(j);
    }

    /** ly_m_state as the app reads it: 1 member, -1 permanent, 2 expired, 0 never. */
    static int memberState(Users.User u) {
        if (u.lyMemberEnd < 0) return -1;
        if (u.lyMemberEnd == 0) return 0;
        return u.lyMemberEnd > System.currentTimeMillis() ? 1 : 2;
    }

    /** QueryMemberFyEntire u_id: ly_m_state and m_fy_list[]{fy_name, fy_v}. */
    LocalServer.Reply fees(LocalServer s, LocalServer.Req r) {
        Users.User u = s.users.get(r.param("u_id"));
        if (u == null) return json(Json.code(3));
        if (u.disabled) return json(Json.code(7));
        java.util.List<Json> list = new java.util.ArrayList<>();
        for (String name : new String[]{"ly_m_1", "ly_m_3", "ly_m_5"}) {
            list.add(Json.obj().put("fy_name", name).put("fy_v", prices.get(name)));
        }
        return json(Json.code(0).put("ly_m_state", memberState(u)).put("m_fy_list", list));
    }

    /**
     * AddToLyMember: token + m_type 1/3/5 (Alipay: s_m_no, the order string for payV2) or
     * 11/13/15 (WeChat: trade_no and the PayReq fields).
     */
    LocalServer.Reply addOrder(LocalServer s, LocalServer.Req r) {
        Users.User u = s.signedUser(r);
        if (u == null) return LocalServer.refused();
        if (u.disabled) return json(Json.code(7));
        int mType = r.intParam("m_type", -1);
        boolean wechat = mType > 10;
        int type = wechat ? mType - 10 : mType;
        if (type != 1 && type != 3 && type != 5) return json(Json.code(1));
        double amount = prices.get("ly_m_" + type);
        Order o = newOrder(u.phone, type, amount);
        if (!wechat) {
            return json(Json.code(0).put("s_m_no", orderString(o, "会员" + type)));
        }
        long ts = System.currentTimeMillis() / 1000;
        String nonce = AccountEndpoints.digits(16);
        // WeChat signs a PayReq over all its fields, sorted by name, with the merchant key, and a
        // PayReq also carries package. Here package is absent and sign is only the MD5 of order
        // number, nonce and timestamp.
        return json(Json.code(0).put("trade_no", o.no).put("appid", "local").put("partnerid", "local")
                .put("prepayid", "wx" + o.no).put("noncestr", nonce).put("timestamp", "" + ts)
                .put("sign", LocalServer.hash(o.no + nonce + ts)));
    }

    /**
     * ConformLyMemberAdd u_id, m_no, m_lx, zfd: the order must be the user's, of type m_lx, and
     * paid at the provider; then the membership starts (or is extended). Confirming twice does
     * not extend it twice. 1 = not paid or not this user's order.
     */
    LocalServer.Reply confirm(LocalServer s, LocalServer.Req r) {
        Users.User u = s.users.get(r.param("u_id"));
        if (u == null) return json(Json.code(3));
        Order o = orders.get(r.param("m_no", ""));
        if (o == null || !o.user.equals(u.phone) || o.type != r.intParam("m_lx", -1)) {
            return json(Json.code(1));
        }
        synchronized (o) {
            if (!paid.contains(o.no)) return json(Json.code(1));
            if (!o.confirmed) {
                o.confirmed = true;
                extend(u, o.type);
            }
        }
        return json(Json.code(0));
    }

    /** 1 and 3: months added to the later of now and the current end; 5: permanent (-1). */
    static void extend(Users.User u, int type) {
        if (u.lyMemberEnd < 0) return;
        if (type == 5) {
            u.lyMemberEnd = -1;
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.max(System.currentTimeMillis(), u.lyMemberEnd));
        c.add(Calendar.MONTH, type);
        u.lyMemberEnd = c.getTimeInMillis();
    }

    /** Donator a_lx=bz, d_v: an amount of at least 1 and under 100; s_m_no for payV2. */
    LocalServer.Reply donate(LocalServer.Req r) {
        double v;
        try {
            v = Double.parseDouble(r.param("d_v", ""));
        } catch (Exception e) {
            return json(Json.code(1));
        }
        if (!"bz".equals(r.param("a_lx")) || v < 1 || v >= 100) return json(Json.code(1));
        Order o = newOrder("", 0, v);
        return json(Json.code(0).put("s_m_no", orderString(o, "打赏")));
    }

    private Order newOrder(String user, int type, double amount) {
        String no = "LY" + System.currentTimeMillis() + counter.getAndIncrement();
        Order o = new Order(no, user, type, amount);
        orders.put(no, o);
        if (paidForTest) {
            paid.add(no);
        }
        return o;
    }

    /** The Alipay order string handed to payV2 (its fields as Alipay names them). */
    static String orderString(Order o, String subject) {
        // Alipay's own order strings are signed (sign, sign_type) and carry out_trade_no and
        // total_amount inside biz_content. This one has no signature and lists them at the top
        // level.
        return "app_id=local&out_trade_no=" + o.no + "&total_amount=" + o.amount + "&subject=" + subject;
    }
}
