package stubs.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The accounts, kept in memory, and the login-token check every signed endpoint makes
 * (shared/notes/E1-accounts.md 5.3): u_dc_s must be hash(stored password hash + u_dc_l), and
 * u_dc_l must be above the last value seen for that user. Gaps are fine: the app counts up for
 * queries it builds and never sends.
 */
public final class Users {

    /** One account. Empty texts are answered as "nil", as the app expects. */
    public static final class User {
        public final String phone;
        public String pwdHash;
        public long lastSeen = 0;
        public int pNum;
        public String name = "";
        public int sex = 1;                 // 1 = 男, 0 = 女
        public int age = 18;
        public String city = "";
        public String commMobile = "";
        public int writeState = 0;          // u_state: 2 = may not post
        public boolean disabled = false;    // answered with r_code 7
        public int keyCount = 0;
        public int jf = 0;
        public long regTime = System.currentTimeMillis();
        public long lyMemberEnd = 0;        // 0 never, < 0 permanent, else expiry (ms)
        public long bzMemberEnd = 0;

        User(String phone, String pwdHash, int pNum) {
            this.phone = phone;
            this.pwdHash = pwdHash;
            this.pNum = pNum;
        }

        /** The d_code handed out at register, reset and login: never 0, which the app refuses. */
        public synchronized long dCode() {
            return Math.max(lastSeen, 1);
        }
    }

    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private int nextNumber = 10001;

    /** Adds a user whose password is the given plain text (stored as its hash). */
    public synchronized User add(String phone, String password) {
        User u = new User(phone, LocalServer.hash(password), nextNumber++);
        byPhone.put(phone, u);
        return u;
    }

    public User get(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    /** Removes an account (cancelled by its user); the phone may register again. */
    public User remove(String phone) {
        return phone == null ? null : byPhone.remove(phone);
    }

    public User byCommMobile(String mobile) {
        for (User u : byPhone.values()) {
            if (u.commMobile.length() > 0 && u.commMobile.equals(mobile)) return u;
        }
        return null;
    }

    /**
     * The token check: the user named by u_id when u_dc_s = hash(pwdHash + u_dc_l) and u_dc_l is
     * above the last one seen (which then moves up to it); null otherwise (answer r_code 5).
     */
    public User checkToken(Map<String, String> params) {
        User u = get(params.get("u_id"));
        if (u == null) return null;
        long l;
        try {
            l = Long.parseLong(params.get("u_dc_l"));
        } catch (Exception e) {
            return null;
        }
        synchronized (u) {
            if (l <= u.lastSeen) return null;
            if (!LocalServer.hash(u.pwdHash + l).equals(params.get("u_dc_s"))) return null;
            u.lastSeen = l;
        }
        return u;
    }
}
