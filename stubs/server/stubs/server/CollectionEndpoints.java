package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collection endpoints: the network collection (SubmitCollection, QueryACollection,
 * DeleteCollection), moving a collection database out and in (UpCollection, /collection_db/sq_<user>,
 * DeleteDbFile) and the database backup (UploadFileSingle, QueryFileList, DownloadFile).
 *
 * Each user keeps at most `limit` network collections (r_code 15 past it), one moved-out database
 * and one backup (the latest upload). Backup requests are signed with ss and
 * scode = hash(password hash + u_id + ss), the others with the login token.
 */
public final class CollectionEndpoints {

    /** One network collection. */
    public static final class Item {
        public long id;
        public String name;
        public String content;
        public long time;
    }

    /** One stored backup. */
    public static final class Backup {
        public String name;
        public byte[] bytes;
        public long time;
    }

    private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public int limit = 100;
    public final Map<String, List<Item>> collections = new ConcurrentHashMap<>();
    public final Map<String, byte[]> moved = new ConcurrentHashMap<>();
    public final Map<String, Backup> backups = new ConcurrentHashMap<>();
    private long nextId = 1;

    private static final Map<LocalServer, CollectionEndpoints> BY_SERVER =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The instance registered on a server, for tests. */
    public static CollectionEndpoints of(LocalServer s) {
        return BY_SERVER.get(s);
    }

    public static CollectionEndpoints register(LocalServer s) {
        CollectionEndpoints c = new CollectionEndpoints();
        BY_SERVER.put(s, c);
        s.on("/mdss/collection/SubmitCollection", r -> c.submit(s, r));
        s.on("/mdss/collection/QueryACollection", r -> c.query(r));
        s.on("/mdss/collection/DeleteCollection", r -> c.delete(s, r));
        s.on("/bzpp/user/UpCollection", r -> c.upCollection(s, r));
        s.on("/bzpp/user/DeleteDbFile", r -> c.deleteDbFile(s, r));
        s.on("/collection/UploadFileSingle", r -> c.uploadBackup(s, r));
        s.on("/collection/QueryFileList", r -> c.queryBackup(s, r));
        s.on("/collection/DownloadFile", r -> c.downloadBackup(s, r));
        return c;
    }

    static LocalServer.Reply json(Json j) {
        return LocalServer.Reply.json(j);
    }

    static LocalServer.Reply notFound() {
        LocalServer.Reply r = LocalServer.Reply.text("not found");
        r.status = 404;
        return r;
    }

    /** The user of a login-token request, or null (answer r_code 5); a disabled one is refused too. */
    private static Users.User user(LocalServer s, LocalServer.Req r) {
        return s.signedUser(r);
    }

    public List<Item> of(String phone) {
        return collections.computeIfAbsent(phone, k -> new ArrayList<>());
    }

    LocalServer.Reply submit(LocalServer s, LocalServer.Req r) {
        Users.User u = user(s, r);
        if (u == null) return LocalServer.refused();
        if (u.disabled) return json(Json.code(7));
        String content = r.param("c_content", "");
        if (content.isEmpty()) return json(Json.code(1));
        List<Item> list = of(u.phone);
        synchronized (list) {
            if (list.size() >= limit) return json(Json.code(15));
            Item item = new Item();
            synchronized (this) {
                item.id = nextId++;
            }
            item.name = r.param("c_name", "");
            item.content = content;
            item.time = System.currentTimeMillis();
            list.add(item);
        }
        return json(Json.code(0));
    }

    /** A page of the user's collections, newest first, by question name and collect time. */
    LocalServer.Reply query(LocalServer.Req r) {
        String phone = r.param("u_id", "");
        String name = r.param("name", "");
        long begin = r.longParam("begin_t", 0);
        long end = r.longParam("end_t", 0);
        int size = Math.max(1, r.intParam("p_size", 10));
        int no = Math.max(0, r.intParam("p_no", 0));
        List<Item> hits = new ArrayList<>();
        List<Item> list = of(phone);
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Item it = list.get(i);
                if (!name.isEmpty() && !questionOf(it.content).contains(name)) continue;
                if (begin > 0 && it.time < begin) continue;
                if (end > 0 && it.time > end) continue;
                hits.add(it);
            }
        }
        List<Json> page = new ArrayList<>();
        for (int i = no * size; i < hits.size() && i < (no + 1) * size; i++) {
            Item it = hits.get(i);
            page.add(Json.obj().put("c_id", it.id).put("c_name", it.name)
                    .put("c_content", it.content).put("c_time", it.time));
        }
        return json(Json.code(0).put("r_page", page));
    }

    static String questionOf(String content) {
        Matcher m = NAME.matcher(content);
        return m.find() ? m.group(1) : "";
    }

    LocalServer.Reply delete(LocalServer s, LocalServer.Req r) {
        Users.User u = user(s, r);
        if (u == null) return LocalServer.refused();
        if (u.disabled) return json(Json.code(7));
        long id = r.longParam("c_id", -1);
        List<Item> list = of(u.phone);
        synchronized (list) {
            return json(Json.code(list.removeIf(it -> it.id == id) ? 0 : 1));
        }
    }

    /** The raw file body of the request (the app sends the bytes as they are, chunked). */
    LocalServer.Reply upCollection(LocalServer s, LocalServer.Req r) {
        Users.User u = user(s, r);
        if (u == null) return LocalServer.refused();
        if (u.disabled) return json(Json.code(7));
        if (r.body.length == 0) return json(Json.code(1));
        moved.put(u.phone, r.body);
        String path = "/collection_db/sq_" + u.phone;
        s.on(path, q -> {
            byte[] bytes = moved.get(u.phone);
            return bytes == null ? notFound() : LocalServer.Reply.bytes(bytes, "application/octet-stream");
        });
        return json(Json.code(0));
    }

    LocalServer.Reply deleteDbFile(LocalServer s, LocalServer.Req r) {
        Users.User u = user(s, r);
        if (u == null) return LocalServer.refused();
        moved.remove(u.phone);
        return json(Json.code(0));
    }

    /** The user of a backup request: u_id known and scode = hash(password hash + u_id + ss). */
    private static Users.User backupUser(LocalServer s, LocalServer.Req r) {
        Users.User u = s.users.get(r.param("u_id"));
        if (u == null) return null;
        String ss = r.param("ss", "");
        if (ss.isEmpty() || !LocalServer.hash(u.pwdHash + u.phone + ss).equals(r.param("scode"))) return null;
        return u;
    }

    LocalServer.Reply uploadBackup(LocalServer s, LocalServer.Req r) {
        Users.User u = backupUser(s, r);
        if (u == null) return LocalServer.refused();
        if (u.disabled) return json(Json.code(7));
        String name = r.param("cn", "");
        if (name.isEmpty() || name.contains("/") || r.body.length == 0) return json(Json.code(1));
        Backup b = new Backup();
        b.name = name;
        b.bytes = r.body;
        b.time = System.currentTimeMillis();
        backups.put(u.phone, b);
        return json(Json.code(0));
    }

    /** Not signed: the name of the user's backup, "" when there is none. */
    LocalServer.Reply queryBackup(LocalServer s, LocalServer.Req r) {
        if (s.users.get(r.param("u_id")) == null) return json(Json.code(3).put("cname", ""));
        Backup b = backups.get(r.param("u_id"));
        return json(Json.code(0).put("cname", b == null ? "" : b.name));
    }

    LocalServer.Reply downloadBackup(LocalServer s, LocalServer.Req r) {
        Users.User u = backupUser(s, r);
        Backup b = u == null ? null : backups.get(u.phone);
        if (b == null || !b.name.equals(r.param("cn"))) return notFound();
        return LocalServer.Reply.bytes(b.bytes, "application/octet-stream");
    }
}
