// Part of the stand-in for the app's server (see AppServer): the version check the update module
// calls (GET /v1/version/last, UpdateManager/VersionApi) and the package files it names
// (GET /v1/version/files/<name>, fetched by UpdateManager's download client).
//
// The server holds H5 packages (zips holding htmls/index.html) and app packages (APKs). It starts
// with one H5 package, version DEFAULT_H5_VERSION, newer than the app's bundled 1.0.0; publishH5 /
// publishApk add more (tests, testers). The answer always describes the newest package held (the
// app reads h5_package unconditionally); updateType says what the client should do with it:
// 2 = a newer APK than the app version in the User-Agent ("<package>/<version> (..."),
// 1 = a newer H5 package than the h5_version asked with, 0 = nothing newer.
package localserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateEndpoints {

    public static final String DEFAULT_H5_VERSION = "1.0.1";

    /** One package the server holds. */
    static final class Release {
        final boolean apk;
        final String version;
        final String desc;
        final boolean force;
        final String updateTime;
        final String fileName;
        final byte[] bytes;

        Release(boolean apk, String version, String desc, boolean force, byte[] bytes) {
            this.apk = apk;
            this.version = version;
            this.desc = desc;
            this.force = force;
            this.updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
            this.fileName = (apk ? "app-" : "h5-") + version + (apk ? ".apk" : ".zip");
            this.bytes = bytes;
        }
    }

    public static void register(AppServer server) {
        server.get("/v1/version/last", call -> {
            String h5Version = call.param("h5_version");
            String appVersion = appVersion(call.header("User-Agent"));
            Release h5 = newest(server, false);
            Release apk = newest(server, true);

            JSONObject answer = new JSONObject(true);
            JSONObject h5Package = new JSONObject(true);
            h5Package.put("name", h5 == null ? "" : h5.fileName);
            h5Package.put("url", h5 == null ? "" : fileUrl(server, h5));
            int updateType = 0;
            Release offered = h5;
            if (apk != null && appVersion != null && compare(apk.version, appVersion) > 0) {
                updateType = 2;
                offered = apk;
            } else if (h5 != null && compare(h5.version, h5Version) > 0) {
                updateType = 1;
            }
            answer.put("curVersion", offered == null ? h5Version : offered.version);
            answer.put("desc", offered == null ? "" : offered.desc);
            answer.put("isForce", offered != null && offered.force);
            answer.put("app_download_url", apk == null ? "" : fileUrl(server, apk));
            answer.put("h5_package", h5Package);
            answer.put("tips", updateType == 0 ? "已是最新版本" : "发现新版本");
            answer.put("updateTime", offered == null ? "" : offered.updateTime);
            answer.put("updateType", updateType);
            server.log("version check h5=" + h5Version + " app=" + appVersion + " -> type " + updateType
                    + " " + answer.get("curVersion"));
            return answer;
        });

        server.get("/v1/version/files/*", call -> {
            for (Release release : releases(server)) {
                if (release.fileName.equals(call.rest())) {
                    server.log("download " + release.fileName);
                    return new AppServer.Raw(release.apk ? "application/vnd.android.package-archive" : "application/zip",
                            release.bytes);
                }
            }
            throw new ApiException(404, "文件不存在");
        });
    }

    /** Adds an H5 package (a zip holding htmls/index.html and the pages it loads). */
    public static void publishH5(AppServer server, String version, String desc, byte[] zip) {
        releases(server).add(new Release(false, version, desc, true, zip));
    }

    /** Adds an app package. */
    public static void publishApk(AppServer server, String version, String desc, boolean force, byte[] apk) {
        releases(server).add(new Release(true, version, desc, force, apk));
    }

    /** A zip holding htmls/index.html that names its version (what the default package holds). */
    public static byte[] h5Zip(String version) {
        String html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n"
                + "<meta name=\"h5-version\" content=\"" + version + "\">\n<title>H5</title>\n</head>\n<body>\n"
                + "<div id=\"app\"></div>\n<script>\nfunction show() {\n"
                + "    document.getElementById('app').textContent = location.hash.slice(1) || '/';\n}\n"
                + "window.onhashchange = show;\nshow();\n</script>\n</body>\n</html>\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("htmls/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("htmls/index.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static List<Release> releases(AppServer server) {
        return server.state("update.releases", () -> {
            List<Release> list = new ArrayList<>();
            list.add(new Release(false, DEFAULT_H5_VERSION, "页面更新", true, h5Zip(DEFAULT_H5_VERSION)));
            return list;
        });
    }

    private static Release newest(AppServer server, boolean apk) {
        Release best = null;
        for (Release release : releases(server)) {
            if (release.apk == apk && (best == null || compare(release.version, best.version) > 0)) {
                best = release;
            }
        }
        return best;
    }

    private static String fileUrl(AppServer server, Release release) {
        return server.url() + "v1/version/files/" + release.fileName;
    }

    /** The version after the first "/" of the User-Agent, null when there is none. */
    private static String appVersion(String userAgent) {
        if (userAgent == null) {
            return null;
        }
        int slash = userAgent.indexOf('/');
        if (slash < 0) {
            return null;
        }
        int end = userAgent.indexOf(' ', slash);
        String version = (end < 0 ? userAgent.substring(slash + 1) : userAgent.substring(slash + 1, end)).trim();
        return version.isEmpty() || !Character.isDigit(version.charAt(0)) ? null : version;
    }

    /** Numeric comparison by dot-separated parts; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parse(pa[i]) : 0;
            int y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private UpdateEndpoints() {
    }
}
