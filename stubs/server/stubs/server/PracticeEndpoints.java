package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Practice endpoints (休闲练习): the public list, one case, setting a case, answering and changing
 * the answers, the answer and set histories, the statistics, deleting, the refusal reason and the
 * comments on a case. Cases, answers, scores and comments are kept in memory.
 *
 * A case's state (p_flag): 0 under review, 1 answering, 2 closed, 3 refused. A case in state 1
 * whose deadline (p_e_time) has passed is answered as 2. The review is a stand-in: with
 * autoReview (the default) a new case opens for answers at once; otherwise it waits for
 * review(id) or refuse(id, note), which a test or a tool calls. The deadline is answerTime after
 * the case was set.
 *
 * Answers (r_code): 0 done; 5 refused token; 7 account disabled; 1 a field out of its rules (no
 * title, no chart, not five questions, an empty comment); 3 no such case or comment; 4 not the
 * owner; 9 answering closed (deadline passed, or the case is not open).
 */
public final class PracticeEndpoints {

    /** One case: a chart with five multiple-choice questions. */
    public static final class Practice {
        public int id;
        public String userId;
        public String title;
        public String ly;
        public String lyParam;
        /** The questions as sent: [{n,q,o1,o2,o3,o4,an}, ...]. */
        public String content;
        /** The right answers (1..4), read from content. */
        public int[] rightAnswers;
        public long inputTime;
        public long endTime;
        public int flag;
        public String refuseNote = "";
    }

    /** One user's answers to one case. */
    public static final class Answer {
        public int practiceId;
        public String userId;
        public int[] answers = new int[5];
        public int score;
        public long time;
    }

    /** One comment on a case. */
    public static final class Comment {
        public int id;
        public int practiceId;
        public String userId;
        public String content;
        public long time;
    }

    private static final Map<LocalServer, PracticeEndpoints> BY_SERVER = new ConcurrentHashMap<>();
    private static final Pattern ANSWER = Pattern.compile("\"an\"\\s*:\\s*(\\d+)");

    public final List<Practice> practices = new ArrayList<>();
    public final List<Answer> answers = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public volatile boolean autoReview = true;
    public volatile long answerTime = 7L * 24 * 3600 * 1000;
    private final LocalServer s;
    private int nextPractice = 1;
    private int nextComment = 1;

    private PracticeEndpoints(LocalServer s) {
        this.s = s;
    }

    public static void register(LocalServer s) {
        PracticeEndpoints p = new PracticeEndpoints(s);
        BY_SERVER.put(s, p);
        s.on("/bzpp/user/ly/QueryAPracticeLy", p::list);
        s.on("/bzpp/user/ly/QueryPracticeHistoryLy", p::answerHistory);
        s.on("/bzpp/user/ly/QueryPracticeCtHistoryLy", p::setHistory);
        s.on("/bzpp/user/ly/QuerySinglePracticeLy", p::single);
        s.on("/bzpp/user/ly/SubmitPracticeLy", p::submit);
        s.on("/bzpp/user/ly/SubmitPracticeAnswerLy", p::answer);
        s.on("/bzpp/user/ly/UpdatePracticeAnswerLy", p::answer);
        s.on("/bzpp/user/ly/DeleteSinglePracticeLy", p::delete);
        s.on("/bzpp/user/ly/QueryRefuseNoteLy", p::refuseNote);
        s.on("/bzpp/user/ly/QueryPracticeStaticLy", p::statistics);
        s.on("/bzpp/user/ly/QueryPracticePlLy", p::commentList);
        s.on("/bzpp/user/SubmitPracticePl", p::addComment);
        s.on("/bzpp/user/UpdatePracticePl", p::updateComment);
    }

    /** The practice state of a started server, for tests and tools. */
    public static PracticeEndpoints of(LocalServer s) {
        return BY_SERVER.get(s);
    }

    static LocalServer.Reply json(Json j) {
        return LocalServer.Reply.json(j);
    }

    public synchronized Practice practice(int id) {
        for (Practice p : practices) {
            if (p.id == id) return p;
        }
        return null;
    }

    /** The review stand-in: opens a case for answers. */
    public synchronized void review(int id) {
        practice(id).flag = 1;
    }

    /** The review stand-in: refuses a case with a reason. */
    public synchronized void refuse(int id, String note) {
        Practice p = practice(id);
        p.flag = 3;
        p.refuseNote = note;
    }

    /** Moves a case's deadline to now, closing it. */
    public synchronized void close(int id) {
        practice(id).endTime = System.currentTimeMillis() - 1;
    }

    /** The state as answered: an open case past its deadline is closed. */
    public synchronized int flag(Practice p) {
        if (p.flag == 1 && System.currentTimeMillis() > p.endTime) return 2;
        return p.flag;
    }

    public synchronized Answer answerOf(int practiceId, String userId) {
        for (Answer a : answers) {
            if (a.practiceId == practiceId && a.userId.equals(userId)) return a;
        }
        return null;
    }

    public synchronized int commentCount(int practiceId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.practiceId == practiceId) n++;
        }
        return n;
    }

    private String name(Users.User u) {
        return u == null || u.name.isEmpty() ? "nil" : u.name;
    }

    /** The signed user, or the r_code that refuses the request. */
    private Object writer(LocalServer.Req r) {
        Users.User u = s.signedUser(r);
        if (u == null) return 5;
        if (u.disabled) return 7;
        return u;
    }

    private static <T> List<T> page(List<T> all, LocalServer.Req r) {
        int size = Math.max(1, r.intParam("p_size", 10));
        int no = Math.max(0, r.intParam("p_no", 0));
        List<T> rows = new ArrayList<>();
        for (int i = no * size; i < all.size() && i < (no + 1) * size; i++) rows.add(all.get(i));
        return rows;
    }

    /** QueryAPracticeLy: p_size, p_no; the reviewed cases (answering or closed), newest first. */
    synchronized LocalServer.Reply list(LocalServer.Req r) {
        List<Practice> all = new ArrayList<>();
        for (int i = practices.size() - 1; i >= 0; i--) {
            Practice p = practices.get(i);
            int f = flag(p);
            if (f == 1 || f == 2) all.add(p);
        }
        List<Json> rows = new ArrayList<>();
        for (Practice p : page(all, r)) {
            rows.add(Json.obj().put("p_id", p.id).put("u_id", p.userId).put("p_title", p.title)
                    .put("p_ly", p.ly).put("p_i_time", p.inputTime).put("p_e_time", p.endTime)
                    .put("p_flag", flag(p)).put("p_pl", commentCount(p.id)));
        }
        return json(Json.code(0).put("r_page", rows));
    }

    /** QueryPracticeHistoryLy: u_id, p_size, p_no; the cases the user answered, last answered first. */
    synchronized LocalServer.Reply answerHistory(LocalServer.Req r) {
        String userId = r.param("u_id", "");
        List<Answer> mine = new ArrayList<>();
        for (Answer a : answers) {
            if (a.userId.equals(userId) && practice(a.practiceId) != null) mine.add(a);
        }
        mine.sort((a, b) -> Long.compare(b.time, a.time));
        List<Json> rows = new ArrayList<>();
        for (Answer a : page(mine, r)) {
            Practice p = practice(a.practiceId);
            rows.add(Json.obj().put("p_id", p.id).put("p_title", p.title).put("p_ly", p.ly)
                    .put("u_a_t", a.time));
        }
        return json(Json.code(0).put("r_page", rows));
    }

    /** QueryPracticeCtHistoryLy: u_id, p_size, p_no; the cases the user set, in any state, newest first. */
    synchronized LocalServer.Reply setHistory(LocalServer.Req r) {
        String userId = r.param("u_id", "");
        List<Practice> mine = new ArrayList<>();
        for (int i = practices.size() - 1; i >= 0; i--) {
            if (practices.get(i).userId.equals(userId)) mine.add(practices.get(i));
        }
        List<Json> rows = new ArrayList<>();
        for (Practice p : page(mine, r)) {
            rows.add(Json.obj().put("p_id", p.id).put("p_title", p.title).put("p_ly", p.ly)
                    .put("p_i_time", p.inputTime).put("p_flag", flag(p)).put("p_pl", commentCount(p.id)));
        }
        return json(Json.code(0).put("r_page", rows));
    }

    /** QuerySinglePracticeLy: u_id (the viewer), p_id; p_ans holds the viewer's answers or "". */
    synchronized LocalServer.Reply single(LocalServer.Req r) {
        Practice p = practice(r.intParam("p_id", -1));
        if (p == null) return json(Json.code(3));
        Answer a = answerOf(p.id, r.param("u_id", ""));
        String ans = "";
        if (a != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                if (i > 0) sb.append('#');
                sb.append(a.answers[i]);
            }
            ans = sb.toString();
        }
        return json(Json.code(0).put("p_id", p.id).put("u_id", p.userId).put("p_title", p.title)
                .put("p_ly", p.ly).put("p_ly_param", p.lyParam).put("p_content", p.content)
                .put("p_ans", ans).put("p_e_time", p.endTime).put("p_flag", flag(p))
                .put("p_pl", commentCount(p.id)));
    }

    /** SubmitPracticeLy: token, p_title, p_ly, p_ly_param, p_content (five questions, answers 1..4). */
    synchronized LocalServer.Reply submit(LocalServer.Req r) {
        Object w = writer(r);
        if (!(w instanceof Users.User)) return json(Json.code((Integer) w));
        String title = r.param("p_title", "").trim();
        String ly = r.param("p_ly", "").trim();
        String content = r.param("p_content", "");
        List<Integer> right = new ArrayList<>();
        Matcher m = ANSWER.matcher(content);
        while (m.find()) right.add(Integer.parseInt(m.group(1)));
        if (title.isEmpty() || ly.isEmpty() || right.size() != 5) return json(Json.code(1));
        for (int an : right) {
            if (an < 1 || an > 4) return json(Json.code(1));
        }
        Practice p = new Practice();
        p.id = nextPractice++;
        p.userId = ((Users.User) w).phone;
        p.title = title;
        p.ly = ly;
        p.lyParam = r.param("p_ly_param", "");
        p.content = content;
        p.rightAnswers = new int[5];
        for (int i = 0; i < 5; i++) p.rightAnswers[i] = right.get(i);
        p.inputTime = System.currentTimeMillis();
        p.endTime = p.inputTime + answerTime;
        p.flag = autoReview ? 1 : 0;
        practices.add(p);
        return json(Json.code(0).put("p_id", p.id));
    }

    /**
     * SubmitPracticeAnswerLy and UpdatePracticeAnswerLy: token, p_id, u_a1..u_a5 (0 or less =
     * unanswered); the first answers or a change of them, while the case is open. The score is
     * counted here from the right answers.
     */
    synchronized LocalServer.Reply answer(LocalServer.Req r) {
        Object w = writer(r);
        if (!(w instanceof Users.User)) return json(Json.code((Integer) w));
        Practice p = practice(r.intParam("p_id", -1));
        if (p == null) return json(Json.code(3));
        if (flag(p) != 1) return json(Json.code(9));
        String userId = ((Users.User) w).phone;
        Answer a = answerOf(p.id, userId);
        if (a == null) {
            a = new Answer();
            a.practiceId = p.id;
            a.userId = userId;
            answers.add(a);
        }
        a.score = 0;
        for (int i = 0; i < 5; i++) {
            a.answers[i] = Math.max(0, r.intParam("u_a" + (i + 1), 0));
            if (a.answers[i] == p.rightAnswers[i]) a.score++;
        }
        a.time = System.currentTimeMillis();
        return json(Json.code(0));
    }

    /** DeleteSinglePracticeLy: token, p_id; the setter only. Its answers and comments go with it. */
    synchronized LocalServer.Reply delete(LocalServer.Req r) {
        Object w = writer(r);
        if (!(w instanceof Users.User)) return json(Json.code((Integer) w));
        Practice p = practice(r.intParam("p_id", -1));
        if (p == null) return json(Json.code(3));
        if (!p.userId.equals(((Users.User) w).phone)) return json(Json.code(4));
        practices.remove(p);
        answers.removeIf(a -> a.practiceId == p.id);
        comments.removeIf(c -> c.practiceId == p.id);
        return json(Json.code(0));
    }

    /** QueryRefuseNoteLy: p_id. */
    synchronized LocalServer.Reply refuseNote(LocalServer.Req r) {
        Practice p = practice(r.intParam("p_id", -1));
        if (p == null) return json(Json.code(3));
        return json(Json.code(0).put("p_note", p.refuseNote));
    }

    /**
     * QueryPracticeStaticLy: p_id; once the case is closed: t_as answerers, s_k how many got k
     * right, r_k how many got question k right.
     */
    synchronized LocalServer.Reply statistics(LocalServer.Req r) {
        Practice p = practice(r.intParam("p_id", -1));
        if (p == null) return json(Json.code(3));
        if (flag(p) != 2) return json(Json.code(9));
        int total = 0;
        int[] scores = new int[6];
        int[] rights = new int[5];
        for (Answer a : answers) {
            if (a.practiceId != p.id) continue;
            total++;
            scores[a.score]++;
            for (int i = 0; i < 5; i++) {
                if (a.answers[i] == p.rightAnswers[i]) rights[i]++;
            }
        }
        Json j = Json.code(0).put("t_as", total);
        for (int k = 0; k <= 5; k++) j.put("s_" + k, scores[k]);
        for (int k = 1; k <= 5; k++) j.put("r_" + k, rights[k - 1]);
        return json(j);
    }

    /** QueryPracticePlLy: p_id, p_size, p_no; newest first. */
    synchronized LocalServer.Reply commentList(LocalServer.Req r) {
        int practiceId = r.intParam("p_id", -1);
        List<Comment> all = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).practiceId == practiceId) all.add(comments.get(i));
        }
        List<Json> rows = new ArrayList<>();
        for (Comment c : page(all, r)) {
            rows.add(Json.obj().put("pl_id", c.id).put("u_id", c.userId)
                    .put("u_name", name(s.users.get(c.userId))).put("pl_content", c.content)
                    .put("pl_time", c.time));
        }
        return json(Json.code(0).put("r_page", rows));
    }

    /** SubmitPracticePl: token, p_id, pl_content (1..800). Answers the new comment's id as p_id. */
    synchronized LocalServer.Reply addComment(LocalServer.Req r) {
        Object w = writer(r);
        if (!(w instanceof Users.User)) return json(Json.code((Integer) w));
        Practice p = practice(r.intParam("p_id", -1));
        if (p == null) return json(Json.code(3));
        String text = r.param("pl_content", "").trim();
        if (text.isEmpty() || text.length() > 800) return json(Json.code(1));
        Comment c = new Comment();
        c.id = nextComment++;
        c.practiceId = p.id;
        c.userId = ((Users.User) w).phone;
        c.content = text;
        c.time = System.currentTimeMillis();
        comments.add(c);
        return json(Json.code(0).put("p_id", c.id));
    }

    /** UpdatePracticePl: token, a_id (the case), p_id (the comment), o_otype up/del, pl_content; own comments only. */
    synchronized LocalServer.Reply updateComment(LocalServer.Req r) {
        Object w = writer(r);
        if (!(w instanceof Users.User)) return json(Json.code((Integer) w));
        int practiceId = r.intParam("a_id", -1);
        int id = r.intParam("p_id", -1);
        Comment c = null;
        for (Comment x : comments) {
            if (x.id == id && x.practiceId == practiceId) c = x;
        }
        if (c == null) return json(Json.code(3));
        if (!c.userId.equals(((Users.User) w).phone)) return json(Json.code(4));
        String op = r.param("o_otype", "");
        if ("del".equals(op)) {
            comments.remove(c);
        } else if ("up".equals(op)) {
            String text = r.param("pl_content", "").trim();
            if (text.isEmpty() || text.length() > 800) return json(Json.code(1));
            c.content = text;
        } else {
            return json(Json.code(1));
        }
        return json(Json.code(0));
    }
}
