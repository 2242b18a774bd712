package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The start part's endpoints: the version the server holds (query_version.php for the main
 * screen, query_version_query.php for the personal centre, /bzpp/user/query_version_bz as the main
 * screen's fallback), each naming a download URL on this server, and the two APK files: the app's
 * update and the maker's other app that About downloads (ServerApi.apkPath).
 *
 * STAND-IN: the APK files are small zip archives holding one text entry, not installable apps.
 * The version held is 1 (the installed one, so no update) until a test calls setVersion.
 */
public final class StartEndpoints {

    public static final String UPDATE_APK = "/mds_liuyao_paipan/apk/mds_liuyao_paipan.apk";
    public static final String BZ_APK = "/mds_paipan/apk/mds_paipan.apk";

    /** The version one server holds. */
    public static final class Version {
        public volatile int code = 1;
        public volatile String name = "1.0";
        public volatile String features = "";
    }

    static final Map<LocalServer, Version> VERSIONS = new ConcurrentHashMap<>();

    private StartEndpoints() {
    }

    public static Version version(LocalServer s) {
        return VERSIONS.computeIfAbsent(s, k -> new Version());
    }

    /** Makes the server hold another version (what the version endpoints answer). */
    public static void setVersion(LocalServer s, int code, String name, String features) {
        Version v = version(s);
        v.code = code;
        v.name = name;
        v.features = features;
    }

    public static void register(LocalServer s) {
        s.on("/mds_liuyao_paipan/api/query_version.php", r -> versionReply(s));
        s.on("/mds_liuyao_paipan/api/query_version_query.php", r -> versionReply(s));
        s.on("/bzpp/user/query_version_bz", r -> versionReply(s));
        s.on(UPDATE_APK, r -> LocalServer.Reply.bytes(apk("mds_liuyao_paipan " + version(s).name),
                "application/vnd.android.package-archive"));
        s.on(BZ_APK, r -> LocalServer.Reply.bytes(apk("mds_bz_paipan"),
                "application/vnd.android.package-archive"));
    }

    static LocalServer.Reply versionReply(LocalServer s) {
        Version v = version(s);
        return LocalServer.Reply.json(Json.obj()
                .put("version_code", v.code)
                .put("version_name", v.name)
                .put("version_url", s.base() + UPDATE_APK)
                .put("version_features", v.features));
    }

    /** A zip archive with one text entry naming the app. */
    public static byte[] apk(String label) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("stand-in.txt");
            entry.setTime(0L);  // the same bytes on every call
            zip.putNextEntry(entry);
            zip.write(("stand-in apk: " + label + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
