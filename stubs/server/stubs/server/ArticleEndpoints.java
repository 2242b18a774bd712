package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Article endpoints (案例交流): the public list, one article, posting, deleting, editing and
 * deleting a comment, and liking. Articles, comments and likes are kept per user in memory, and
 * the counts answered are the ones held here.
 *
 * Answers (r_code): 0 done; 5 refused token; 7 account disabled; 14 the user may not post
 * (Users.User.writeState 2, the right QueryWrite reports); 1 a text out of its limits; 3 no such
 * article or comment; 4 not the owner; 12 already liked.
 *
 * The comment list, a new comment, the like list and "my articles" are sent to paths the app
 * leaves blank; those requests reach the server's root and get its "not found".
 */
public final class ArticleEndpoints {

    /** One article. */
    public static final class Article {
        public int id;
        public String userId;
        public String title;
        public String content;
        public String lyStr;
        public String lyParam;
        public int type;
        public long time;
    }

    /** One comment on an article (p_ptype "artic"). */
    public static final class Comment {
        public int id;
        public int articId;
        public String userId;
        public String content;
        public long time;
    }

    /** One like: an article and the user who liked it, once per user. */
    public static final class Like {
        public int articId;
        public String userId;
        public long time;
    }

    private static final Map<LocalServer, ArticleEndpoints> BY_SERVER = new ConcurrentHashMap<>();

    public final List<Article> articles = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Like> likes = new ArrayList<>();
    private final LocalServer s;
    private int nextArticle = 1;

    private ArticleEndpoints(LocalServer s) {
        this.s = s;
    }

    public static void register(LocalServer s) {
        ArticleEndpoints a = new ArticleEndpoints(s);
        BY_SERVER.put(s, a);
        s.on("/bzpp/user/ly/QueryAArticLy", a::list);
        s.on("/bzpp/user/ly/QuerySingleArticLy", a::single);
        s.on("/bzpp/user/ly/SubmitArticLy", a::submit);
        s.on("/bzpp/user/ly/DeleteArticLy", a::delete);
        s.on("/bzpp/user/UpdateArticPl", a::updateComment);
        s.on("/bzpp/user/ly/ZanArticLy", a::like);
    }

    /** The article state of a started server, for tests and tools. */
    public static ArticleEndpoints of(LocalServer s) {
        return BY_SERVER.get(s);
    }

    static LocalServer.Reply json(Json j) {
        return LocalServer.Reply.json(j);
    }

    /** Adds an article as SubmitArticLy does (for tests that need one to be there). */
    public synchronized Article add(String userId, String title, String content, String lyStr, String lyParam) {
        Article a = new Article();
        a.id = nextArticle++;
        a.userId = userId;
        a.title = title;
        a.content = content;
        a.lyStr = lyStr;
        a.lyParam = lyParam;
        a.time = System.currentTimeMillis();
        articles.add(a);
        return a;
    }

    public synchronized Article article(int id) {
        for (Article a : articles) {
            if (a.id == id) return a;
        }
        return null;
    }

    public synchronized int likeCount(int articId) {
        int n = 0;
        for (Like l : likes) {
            if (l.articId == articId) n++;
        }
        return n;
    }

    public synchronized int commentCount(int articId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.articId == articId) n++;
        }
        return n;
    }

    /** A user's name as lists show it; empty texts are answered as "nil", as elsewhere. */
    private String name(Users.User u) {
        return u == null || u.name.isEmpty() ? "nil" : u.name;
    }

    /** The signed user, or the r_code that refuses the request. */
    private Object writer(LocalServer.Req r, boolean posting) {
        Users.User u = s.signedUser(r);
        if (u == null) return 5;
        if (u.disabled) return 7;
        if (posting && u.writeState == 2) return 14;
        return u;
    }

    /** QueryAArticLy: a_type (-1 = all), p_size, p_no; newest first. */
    synchronized LocalServer.Reply list(LocalServer.Req r) {
        int type = r.intParam("a_type", -1);
        int size = Math.max(1, r.intParam("p_size", 10));
        int page = Math.max(0, r.intParam("p_no", 0));
        List<Article> all = new ArrayList<>();
        for (int i = articles.size() - 1; i >= 0; i--) {
            Article a = articles.get(i);
            if (type < 0 || a.type == type) all.add(a);
        }
        List<Json> rows = new ArrayList<>();
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
            Article a = all.get(i);
            Users.User u = s.users.get(a.userId);
            rows.add(Json.obj().put("a_id", a.id).put("u_id", a.userId).put("a_title", a.title)
                    .put("a_u_t", a.time).put("a_zan", likeCount(a.id)).put("a_pl", commentCount(a.id))
                    .put("ly_str", a.lyStr).put("u_name", name(u))
                    .put("u_p_id", u == null ? "" : String.valueOf(u.pNum))
                    .put("u_sex", u == null ? 1 : u.sex));
        }
        return json(Json.code(0).put("r_page", rows));
    }

    /** QuerySingleArticLy: a_id. */
    synchronized LocalServer.Reply single(LocalServer.Req r) {
        Article a = article(r.intParam("a_id", -1));
        if (a == null) return json(Json.code(3));
        return json(Json.code(0).put("a_id", a.id).put("a_title", a.title).put("a_content", a.content)
                .put("ly_str", a.lyStr).put("ly_param", a.lyParam).put("a_type", a.type)
                .put("a_time", a.time).put("a_zan", likeCount(a.id)).put("a_pl", commentCount(a.id)));
    }

    /** SubmitArticLy: token, style, title (1..20), content (10..2000), ly_str, ly_param. */
    synchronized LocalServer.Reply submit(LocalServer.Req r) {
        Object w = writer(r, true);
        if (!(w instanceof Users.User)) return json(Json.code((Integer) w));
        String title = r.param("title", "").trim();
        String content = r.param("content", "").trim();
        String lyStr = r.param("ly_str", "");
        if (title.isEmpty() || title.length() > 20 || content.length() < 10 || content.length() > 2000
                || lyStr.isEmpty()) {
            return json(Json.code(1));
        }
        Article a = add(((Users.User) w).phone, title, content, lyStr, r.param("ly_param", ""));
        a.type = r.intParam("style", 0);
        return json(Json.code(0).put("a_id", a.id));
    }

    /** DeleteArticLy: token, a_id; the author only. Its comments and likes go with it. */
    synchronized LocalServer.Reply delete(LocalServer.Req r) {
        Object w = writer(r, false);
        if (!(w instanceof Users.User)) return json(Json.code((Integer) w));
        Article a = article(r.intParam("a_id", -1));
        if (a == null) return json(Json.code(3));
        if (!a.userId.equals(((Users.User) w).phone)) return json(Json.code(4));
        articles.remove(a);
        comments.removeIf(c -> c.articId == a.id);
        likes.removeIf(l -> l.articId == a.id);
        return json(Json.code(0));
    }

    /** UpdateArticPl: token, a_id, p_id, o_otype up/del, p_ptype artic, pl_content; own comments only. */
    synchronized LocalServer.Reply updateComment(LocalServer.Req r) {
        Object w = writer(r, false);
        if (!(w instanceof Users.User)) return json(Json.code((Integer) w));
        if (!"artic".equals(r.param("p_ptype"))) return json(Json.code(1));
        int articId = r.intParam("a_id", -1);
        int id = r.intParam("p_id", -1);
        Comment c = null;
        for (Comment x : comments) {
            if (x.id == id && x.articId == articId) c = x;
        }
        if (c == null) return json(Json.code(3));
        if (!c.userId.equals(((Users.User) w).phone)) return json(Json.code(4));
        String op = r.param("o_otype", "");
        if ("del".equals(op)) {
            comments.remove(c);
        } else if ("up".equals(op)) {
            String text = r.param("pl_content", "").trim();
            if (text.isEmpty() || text.length() > 801) return json(Json.code(1));
            c.content = text;
        } else {
            return json(Json.code(1));
        }
        return json(Json.code(0));
    }

    /** ZanArticLy: token, a_id; once per user. Answers the article's like count as a_zan. */
    synchronized LocalServer.Reply like(LocalServer.Req r) {
        Object w = writer(r, false);
        if (!(w instanceof Users.User)) return json(Json.code((Integer) w));
        Article a = article(r.intParam("a_id", -1));
        if (a == null) return json(Json.code(3));
        String userId = ((Users.User) w).phone;
        for (Like l : likes) {
            if (l.articId == a.id && l.userId.equals(userId)) return json(Json.code(12));
        }
        Like l = new Like();
        l.articId = a.id;
        l.userId = userId;
        l.time = System.currentTimeMillis();
        likes.add(l);
        return json(Json.code(0).put("a_zan", likeCount(a.id)));
    }
}
