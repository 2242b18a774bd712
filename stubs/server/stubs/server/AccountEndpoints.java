package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Account endpoints: captcha, SMS check for register and reset, login, own profile, the write
 * permission, password change, and the privacy and terms texts.
 *
 * Stand-ins: the captcha is four digits drawn as plain bars in a PNG, and the SMS service sends
 * nothing: both codes are printed and kept (LocalServer.lastCaptcha, LocalServer.smsSent).
 */
public final class AccountEndpoints {

    public static final String PRIVACY_TEXT = "隐私政策\n本地服务器提供的隐私政策文本。\n";
    public static final String TERMS_TEXT = "用户条款\n本地服务器提供的用户条款文本。\n";

    private static final Random RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    public static void register(LocalServer s) {
        s.on("/bzpp/user/ValidateCodeImg", r -> captcha(s, r));
        s.on("/bzpp/user/ly/ValidateCodeDoLy", r -> sendSms(s, r));
        s.on("/bzpp/user/ValidateMbb", r -> checkSms(s, r));
        s.on("/bzpp/user/UserLogin", r -> login(s, r));
        s.on("/bzpp/user/QueryUserSelf", r -> userSelf(s, r));
        s.on("/bzpp/user/QueryWrite", r -> queryWrite(s, r));
        s.on("/bzpp/user/UpdatePwd", r -> updatePwd(s, r));
        s.on("/app/privacy/privacy_ly.txt", r -> LocalServer.Reply.text(PRIVACY_TEXT));
        s.on("/app/privacy/tk_ly.txt", r -> LocalServer.Reply.text(TERMS_TEXT));
    }

    static LocalServer.Reply json(Json j) {
        return LocalServer.Reply.json(j);
    }

    /** A new captcha for the request's session (a new session when its cookie is unknown). */
    static LocalServer.Reply captcha(LocalServer s, LocalServer.Req r) throws IOException {
        String id = r.cookie.trim();
        LocalServer.Session session = s.sessions.get(id);
        if (session == null) {
            id = "JSESSIONID=" + Long.toHexString(RANDOM.nextLong());
            session = new LocalServer.Session();
            s.sessions.put(id, session);
        }
        String code = digits(4);
        session.captcha = code;
        s.lastCaptcha = code;
        System.out.println("[captcha] " + code);
        return LocalServer.Reply.bytes(png(code), "image/png").header("Set-Cookie", id + "; Path=/");
    }

    /** ValidateCodeDoLy: checks the captcha (once), then "sends" an SMS code for reg/upd/comm. */
    static LocalServer.Reply sendSms(LocalServer s, LocalServer.Req r) {
        LocalServer.Session session = s.session(r);
        String mobile = r.param("mobile", "");
        String ru = r.param("ru", "");
        boolean captchaOk = session != null && session.captcha != null
                && session.captcha.equalsIgnoreCase(r.param("v_code", "").trim());
        if (session != null) session.captcha = null;
        if (!captchaOk) return json(Json.code(4));
        Users.User user = "comm".equals(ru) ? s.users.byCommMobile(mobile) : s.users.get(mobile);
        if ("reg".equals(ru)) {
            if (user != null) return json(Json.code(6));
        } else if ("upd".equals(ru) || "comm".equals(ru)) {
            if (user == null) return json(Json.code(3));
            if (user.disabled) return json(Json.code(7));
        } else {
            return json(Json.code(1));
        }
        String code = digits(6);
        session.smsCode = code;
        session.smsMobile = mobile;
        session.smsRu = ru;
        s.smsSent.put(mobile, code);
        System.out.println("[sms] to " + mobile + ": " + code);
        return json(Json.code(0));
    }

    /**
     * ValidateMbb: the SMS code becomes the password (of a new user for reg; of the user for
     * upd/comm). A wrong code answers 5 for reg (RegOpPwd's "验证码错误") and 4 for reset, where
     * 5 would mean a refused token.
     */
    static LocalServer.Reply checkSms(LocalServer s, LocalServer.Req r) {
        LocalServer.Session session = s.session(r);
        String mobile = r.param("mobile", "");
        String ru = r.param("ru", "");
        boolean ok = session != null && session.smsCode != null
                && session.smsCode.equals(r.param("v_code", "").trim())
                && mobile.equals(session.smsMobile) && ru.equals(session.smsRu);
        if (!ok) return json(Json.code("reg".equals(ru) ? 5 : 4));
        String code = session.smsCode;
        session.smsCode = null;
        Users.User user;
        if ("reg".equals(ru)) {
            if (s.users.get(mobile) != null) return json(Json.code(6));
            user = s.users.add(mobile, code);
        } else {
            user = "comm".equals(ru) ? s.users.byCommMobile(mobile) : s.users.get(mobile);
            if (user == null) return json(Json.code(3));
            user.pwdHash = LocalServer.hash(code);
        }
        return json(Json.code(0).put("d_code", user.dCode()).put("p_num", user.pNum));
    }

    /**
     * UserLogin (no original in the app): u_id, u_dc_l, u_dc_s = hash(hash(password) + u_dc_l),
     * checked as any token. 3 no such user, 7 disabled, 2 wrong password.
     */
    static LocalServer.Reply login(LocalServer s, LocalServer.Req r) {
        Users.User user = s.users.get(r.param("u_id"));
        if (user == null) return json(Json.code(3));
        if (user.disabled) return json(Json.code(7));
        if (s.signedUser(r) == null) return json(Json.code(2));
        return json(Json.code(0).put("d_code", user.dCode()).put("p_num", user.pNum)
                .put("u_name", nil(user.name)).put("u_sex", user.sex).put("u_age", user.age)
                .put("u_city", nil(user.city)));
    }

    /** QueryUserSelf?u_id: the profile (no token). */
    static LocalServer.Reply userSelf(LocalServer s, LocalServer.Req r) {
        Users.User u = s.users.get(r.param("u_id"));
        if (u == null) return json(Json.code(3));
        return json(Json.code(0).put("u_pnumber", "" + u.pNum).put("u_name", nil(u.name))
                .put("u_sex", u.sex).put("u_age", u.age).put("u_city", nil(u.city))
                .put("u_key_count", u.keyCount).put("u_jf", u.jf).put("u_reg_time", u.regTime)
                .put("u_state", u.writeState).put("comm_mobile", u.commMobile)
                .put("ly_m_endtime", u.lyMemberEnd).put("bz_m_endtime", u.bzMemberEnd)
                .put("c_time", System.currentTimeMillis()));
    }

    /** QueryWrite u_id: u_state (2 = may not post). */
    static LocalServer.Reply queryWrite(LocalServer s, LocalServer.Req r) {
        Users.User u = s.users.get(r.param("u_id"));
        if (u == null) return json(Json.code(3));
        if (u.disabled) return json(Json.code(7));
        return json(Json.code(0).put("u_state", u.writeState));
    }

    /** UpdatePwd (no original in the app): token + u_pwd_old, u_pwd_new (hashes). 2 = old wrong. */
    static LocalServer.Reply updatePwd(LocalServer s, LocalServer.Req r) {
        Users.User u = s.signedUser(r);
        if (u == null) return LocalServer.refused();
        if (u.disabled) return json(Json.code(7));
        if (!u.pwdHash.equals(r.param("u_pwd_old"))) return json(Json.code(2));
        String next = r.param("u_pwd_new", "");
        if (next.length() < 1) return json(Json.code(1));
        u.pwdHash = next;
        return json(Json.code(0));
    }

    static String nil(String s) {
        return s == null || s.isEmpty() ? "nil" : s;
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append((char) ('0' + RANDOM.nextInt(10)));
        return sb.toString();
    }

    // segments a (top), b, c (right, top to bottom), d (bottom), e, f (left, bottom to top), g
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg",
            "acdefg", "abc", "abcdefg", "abcdfg"};

    /** The digits drawn as seven-segment bars, dark on light grey, as an 8-bit grey PNG. */
    static byte[] png(String code) throws IOException {
        int w = 16 * code.length() + 8, h = 32;
        byte[][] px = new byte[h][w];
        for (byte[] row : px) java.util.Arrays.fill(row, (byte) 0xdd);
        for (int i = 0; i < code.length(); i++) {
            String seg = SEGMENTS[code.charAt(i) - '0'];
            int x = 6 + 16 * i, y = 5, dw = 10, dh = 22, t = 2;
            if (seg.indexOf('a') >= 0) fill(px, x, y, dw, t);
            if (seg.indexOf('g') >= 0) fill(px, x, y + dh / 2 - 1, dw, t);
            if (seg.indexOf('d') >= 0) fill(px, x, y + dh - t, dw, t);
            if (seg.indexOf('f') >= 0) fill(px, x, y, t, dh / 2);
            if (seg.indexOf('e') >= 0) fill(px, x, y + dh / 2, t, dh / 2);
            if (seg.indexOf('b') >= 0) fill(px, x + dw - t, y, t, dh / 2);
            if (seg.indexOf('c') >= 0) fill(px, x + dw - t, y + dh / 2, t, dh / 2);
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (byte[] row : px) {
                z.write(0);
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 0, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void fill(byte[][] px, int x, int y, int w, int h) {
        for (int j = y; j < y + h; j++)
            for (int i = x; i < x + w; i++) px[j][i] = 0x33;
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
