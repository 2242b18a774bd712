package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Own-profile and account endpoints: the profile edits SelfView sends (sex, name, age,
 * city), the contact phone, cancelling the account, feedback, the FAQ list and another user's
 * public profile. The signed ones check the login token (r_code 5) and a disabled account (7).
 * Nothing here is a stand-in; the feedback is only kept (in feedback), not sent on.
 */
public final class ProfileEndpoints {

    /** Feedback received, as "u_id: text", for tests to read. */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    /** The FAQ, question and answer each. */
    public final List<String[]> faq = Collections.synchronizedList(new ArrayList<>());

    private static final java.util.Map<LocalServer, ProfileEndpoints> BY_SERVER =
            Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private ProfileEndpoints() {
        faq.add(new String[]{"如何注册账号？", "在“我的”页面点击“登录/注册”，按提示输入手机号和验证码即可。"});
        faq.add(new String[]{"忘记密码怎么办？", "在登录页点击“忘记密码”，用注册手机号重置。"});
        faq.add(new String[]{"会员有哪些功能？", "网络收藏、休闲练习、案例交流等，详见“会员专属功能”。"});
    }

    /** The instance registered on a server, for tests. */
    public static ProfileEndpoints of(LocalServer s) {
        return BY_SERVER.get(s);
    }

    public static void register(LocalServer s) {
        ProfileEndpoints p = new ProfileEndpoints();
        BY_SERVER.put(s, p);
        s.on("/bzpp/user/AlertUserSex", r -> p.alert(s, r, "u_sex_new"));
        s.on("/bzpp/user/AlertUserName", r -> p.alert(s, r, "u_name_new"));
        s.on("/bzpp/user/AlertUserAge", r -> p.alert(s, r, "u_age_new"));
        s.on("/bzpp/user/AlertUserCity", r -> p.alert(s, r, "u_city_new"));
        s.on("/bzpp/user/UpdateCommMobile", r -> p.commMobile(s, r));
        s.on("/bzpp/user/ZhuXiaoUser", r -> p.cancel(s, r));
        s.on("/bzpp/user/SubmitFk", r -> p.submitFk(s, r));
        s.on("/bzpp/user/QueryFaqList", r -> p.faqList(r));
        s.on("/bzpp/user/QueryUserInfo", r -> p.userInfo(s, r));
    }

    static LocalServer.Reply json(Json j) {
        return LocalServer.Reply.json(j);
    }

    /** The signed user, or the answer to give instead (5 refused token, 7 disabled). */
    private static Object signed(LocalServer s, LocalServer.Req r) {
        Users.User u = s.signedUser(r);
        if (u == null) return LocalServer.refused();
        if (u.disabled) return json(Json.code(7));
        return u;
    }

    /** AlertUserSex/Name/Age/City: token + one new value. 1 = value not accepted. */
    LocalServer.Reply alert(LocalServer s, LocalServer.Req r, String field) {
        Object o = signed(s, r);
        if (o instanceof LocalServer.Reply) return (LocalServer.Reply) o;
        Users.User u = (Users.User) o;
        String v = r.param(field, "").trim();
        switch (field) {
            case "u_sex_new": {
                int sex = r.intParam(field, -1);
                if (sex != 0 && sex != 1) return json(Json.code(1));
                u.sex = sex;
                break;
            }
            case "u_age_new": {
                int age = r.intParam(field, -1);
                if (age < 18 || age > 99) return json(Json.code(1));
                u.age = age;
                break;
            }
            case "u_name_new":
                if (v.isEmpty() || v.length() > 20) return json(Json.code(1));
                u.name = v;
                break;
            default:
                if (v.length() > 20) return json(Json.code(1));
                u.city = v;
        }
        return json(Json.code(0));
    }

    /** UpdateCommMobile: token + comm_mobile (11 digits, starting 1). 6 = another user's. */
    LocalServer.Reply commMobile(LocalServer s, LocalServer.Req r) {
        Object o = signed(s, r);
        if (o instanceof LocalServer.Reply) return (LocalServer.Reply) o;
        Users.User u = (Users.User) o;
        String m = r.param("comm_mobile", "").trim();
        if (!m.matches("1[0-9]{10}")) return json(Json.code(1));
        Users.User other = s.users.byCommMobile(m);
        if (other != null && other != u) return json(Json.code(6));
        u.commMobile = m;
        return json(Json.code(0));
    }

    /** ZhuXiaoUser: token; the account is removed, so it can no longer log in. */
    LocalServer.Reply cancel(LocalServer s, LocalServer.Req r) {
        Object o = signed(s, r);
        if (o instanceof LocalServer.Reply) return (LocalServer.Reply) o;
        s.users.remove(((Users.User) o).phone);
        return json(Json.code(0));
    }

    /** SubmitFk: token + fk_content (not empty). */
    LocalServer.Reply submitFk(LocalServer s, LocalServer.Req r) {
        Object o = signed(s, r);
        if (o instanceof LocalServer.Reply) return (LocalServer.Reply) o;
        String text = r.param("fk_content", "").trim();
        if (text.isEmpty()) return json(Json.code(1));
        feedback.add(((Users.User) o).phone + ": " + text);
        return json(Json.code(0));
    }

    /** QueryFaqList: p_size, p_no; r_page[]{f_id, f_q, f_a}. */
    LocalServer.Reply faqList(LocalServer.Req r) {
        int size = Math.max(1, r.intParam("p_size", 10));
        int no = Math.max(0, r.intParam("p_no", 0));
        List<Json> page = new ArrayList<>();
        synchronized (faq) {
            for (int i = no * size; i < Math.min(faq.size(), (no + 1) * size); i++) {
                page.add(Json.obj().put("f_id", i + 1).put("f_q", faq.get(i)[0]).put("f_a", faq.get(i)[1]));
            }
        }
        return json(Json.code(0).put("r_page", page));
    }

    /** QueryUserInfo?u_id: another user's public profile (no phone numbers, no token). */
    LocalServer.Reply userInfo(LocalServer s, LocalServer.Req r) {
        Users.User u = s.users.get(r.param("u_id"));
        if (u == null) return json(Json.code(3));
        return json(Json.code(0).put("u_pnumber", "" + u.pNum).put("u_name", AccountEndpoints.nil(u.name))
                .put("u_sex", u.sex).put("u_age", u.age).put("u_city", AccountEndpoints.nil(u.city))
                .put("u_jf", u.jf));
    }
}
