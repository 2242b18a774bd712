package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Study documents (the "xl" tree of folders and documents) and system notes, kept in memory.
 * The server starts with a small set of its own (see load()); tests and callers may add more with
 * addFolder, addDoc and addNote on the instance DocEndpoints.of(server) returns.
 *
 * Lists are paged as the app asks: p_size items from p_no * p_size (p_no counts from 0); a page
 * shorter than p_size is the last one.
 */
public final class DocEndpoints {

    /** One entry of the xl tree: a folder (flag 1) or a document (flag 0). */
    public static final class Xl {
        public final int id;
        public final int parent;      // 0 = top list
        public final int flag;        // 1 folder, 0 document
        public final String title;
        public final String content;

        Xl(int id, int parent, int flag, String title, String content) {
            this.id = id;
            this.parent = parent;
            this.flag = flag;
            this.title = title;
            this.content = content;
        }
    }

    /** One system note. */
    public static final class Note {
        public final int id;
        public final String title;
        public final String content;
        public final long time;       // epoch ms

        Note(int id, String title, String content, long time) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.time = time;
        }
    }

    private static final Map<LocalServer, DocEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<LocalServer, DocEndpoints>());

    /** The xl tree in the order it was given; lists keep that order. */
    public final List<Xl> xls = Collections.synchronizedList(new ArrayList<Xl>());
    /** The notes in the order they were given; the list answers newest first. */
    public final List<Note> notes = Collections.synchronizedList(new ArrayList<Note>());
    private int nextXlId = 1;
    private int nextNoteId = 1;

    private DocEndpoints() {
    }

    public static void register(LocalServer s) {
        DocEndpoints d = new DocEndpoints();
        d.load();
        BY_SERVER.put(s, d);
        s.on("/xl/QueryXlList", r -> d.xlList(0, r));
        s.on("/xl/QuerySubList", r -> d.xlList(r.intParam("xl_title_p", -1), r));
        s.on("/xl/QuerySingleXl", r -> d.singleXl(r));
        s.on("/bzpp/user/QueryASysNote", r -> d.noteList(r));
        s.on("/bzpp/user/QuerySingleSysNote", r -> d.singleNote(r));
    }

    /** The documents and notes of the server started as s. */
    public static DocEndpoints of(LocalServer s) {
        return BY_SERVER.get(s);
    }

    /** The starting set: two folders (one nested), three documents, twelve notes. */
    private void load() {
        int basics = addFolder(0, "入门");
        addDoc(basics, "起卦方法", "本地服务器的示例文档：起卦方法。");
        int deeper = addFolder(basics, "进阶");
        addDoc(deeper, "用神取法", "本地服务器的示例文档：用神取法。");
        addDoc(0, "说明", "本地服务器的示例文档：说明。");
        long day = 24L * 3600 * 1000;
        long first = 1767268800000L; // 2026-01-01 12:00 UTC
        for (int i = 1; i <= 12; i++) {
            addNote("通知" + i, "本地服务器的示例通知，第" + i + "条。", first + (i - 1) * day);
        }
    }

    public synchronized int addFolder(int parent, String title) {
        int id = nextXlId++;
        xls.add(new Xl(id, parent, 1, title, ""));
        return id;
    }

    public synchronized int addDoc(int parent, String title, String content) {
        int id = nextXlId++;
        xls.add(new Xl(id, parent, 0, title, content));
        return id;
    }

    public synchronized int addNote(String title, String content, long time) {
        int id = nextNoteId++;
        notes.add(new Note(id, title, content, time));
        return id;
    }

    /** r_page of the entries under parent: id, xl_title_p, xl_f, xl_title. */
    LocalServer.Reply xlList(int parent, LocalServer.Req r) {
        List<Object> all = new ArrayList<>();
        synchronized (xls) {
            for (Xl x : xls) {
                if (x.parent != parent) continue;
                all.add(Json.obj().put("id", x.id).put("xl_title_p", x.parent)
                        .put("xl_f", x.flag).put("xl_title", x.title));
            }
        }
        return LocalServer.Reply.json(Json.code(0).put("r_page", page(all, r)));
    }

    /** xl_content of one document; r_code 3 when xl_id names no document. */
    LocalServer.Reply singleXl(LocalServer.Req r) {
        int id = r.intParam("xl_id", -1);
        synchronized (xls) {
            for (Xl x : xls) {
                if (x.id == id && x.flag == 0) {
                    return LocalServer.Reply.json(Json.code(0).put("xl_content", x.content));
                }
            }
        }
        return LocalServer.Reply.json(Json.code(3));
    }

    /** r_page of notes, newest first: id, title, t. */
    LocalServer.Reply noteList(LocalServer.Req r) {
        List<Note> sorted;
        synchronized (notes) {
            sorted = new ArrayList<>(notes);
        }
        sorted.sort((a, b) -> Long.compare(b.time, a.time));
        List<Object> all = new ArrayList<>();
        for (Note n : sorted) {
            all.add(Json.obj().put("id", n.id).put("title", n.title).put("t", n.time));
        }
        return LocalServer.Reply.json(Json.code(0).put("r_page", page(all, r)));
    }

    /** title, content and t of one note; r_code 3 when id names no note. */
    LocalServer.Reply singleNote(LocalServer.Req r) {
        int id = r.intParam("id", -1);
        synchronized (notes) {
            for (Note n : notes) {
                if (n.id == id) {
                    return LocalServer.Reply.json(Json.code(0).put("title", n.title)
                            .put("content", n.content).put("t", n.time));
                }
            }
        }
        return LocalServer.Reply.json(Json.code(3));
    }

    static List<Object> page(List<Object> all, LocalServer.Req r) {
        int size = r.intParam("p_size", 10);
        int no = r.intParam("p_no", 0);
        if (size <= 0 || no < 0) return new ArrayList<>();
        int from = Math.min(all.size(), no * size);
        int to = Math.min(all.size(), from + size);
        return new ArrayList<>(all.subList(from, to));
    }
}
