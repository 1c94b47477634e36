// Stand-in for the Aliyun OSS service (its server can't be had here): a small object store on a JDK
// HttpServer bound to the loopback address. It keeps put objects and multipart (resumable) uploads
// on disk under its folder and answers the OSS REST calls the served OSS SDK makes: PutObject,
// InitiateMultipartUpload, UploadPart, ListParts, CompleteMultipartUpload, AbortMultipartUpload,
// GetObject and HeadObject, with the XML bodies and ETag headers OSS uses. Both "bucket.host" and
// "/bucket/key" addressing work. It checks no signature.
// Start: OssServer.start(dir) and OssServer.pointAppAt(server) (OSSUtils' endpoint setting).
package localserver;

import com.nortatec.lib.oss.OSSUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OssServer {

    public static final String BUCKET = "local-bucket";

    private final HttpServer server;
    private final File root;

    private OssServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Starts on a free loopback port, storing under dir. */
    public static OssServer start(File dir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        OssServer oss = new OssServer(http, dir);
        http.createContext("/", oss::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return oss;
    }

    /** Points the app's OSS setting at this server. */
    public static void pointAppAt(OssServer server) {
        OSSUtils.setConfig(server.url(), BUCKET, "local-key-id", "local-key-secret");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored object, or null. */
    public File object(String key) {
        File file = new File(new File(root, "objects"), key);
        return file.isFile() ? file : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/", "");
            if (host == null || host.startsWith("127.0.0.1") || host.startsWith("localhost")) {
                path = path.contains("/") ? path.substring(path.indexOf('/') + 1) : "";  // drop the bucket
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            if ("PUT".equals(method) && query.containsKey("uploadId")) {
                File part = new File(uploadDir(query.get("uploadId")), query.get("partNumber"));
                Files.write(part.toPath(), body);
                sendEtag(exchange, body);
            } else if ("PUT".equals(method)) {
                // PUT without uploadId is always stored as a plain object: a Content-MD5 header is
                // not checked, which OSS verifies, and a copy request (x-oss-copy-source) stores
                // its empty body instead of copying.
                store(path, body);
                sendEtag(exchange, body);
            } else if ("POST".equals(method) && query.containsKey("uploads")) {
                String uploadId = UUID.randomUUID().toString().replace("-", "");
                uploadDir(uploadId).mkdirs();
                send(exchange, 200, xml("InitiateMultipartUploadResult",
                        "<Bucket>" + BUCKET + "</Bucket><Key>" + path + "</Key><UploadId>" + uploadId + "</UploadId>"));
            } else if ("POST".equals(method) && query.containsKey("uploadId")) {
                File dir = uploadDir(query.get("uploadId"));
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                // Parts are joined in the order the body lists them and their ETags are not
                // compared, where OSS answers InvalidPart; a listed part never uploaded makes the
                // read throw, giving 500 InternalError.
                Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(body, StandardCharsets.UTF_8));
                while (m.find()) {
                    whole.write(Files.readAllBytes(new File(dir, m.group(1)).toPath()));
                }
                store(path, whole.toByteArray());
                deleteDir(dir);
                // The merged object's ETag is the MD5 of its content, unlike OSS, whose multipart
                // ETags are not a content MD5.
                send(exchange, 200, xml("CompleteMultipartUploadResult", "<Location>" + url() + "/" + path
                        + "</Location><Bucket>" + BUCKET + "</Bucket><Key>" + path + "</Key><ETag>\"" + md5(whole.toByteArray()) + "\"</ETag>"));
            } else if ("GET".equals(method) && query.containsKey("uploadId")) {
                // All parts go in one page with IsTruncated false; OSS pages this list by
                // max-parts and part-number-marker, which are ignored here.
                StringBuilder parts = new StringBuilder("<Bucket>" + BUCKET + "</Bucket><Key>" + path + "</Key><UploadId>"
                        + query.get("uploadId") + "</UploadId><IsTruncated>false</IsTruncated>");
                File[] files = uploadDir(query.get("uploadId")).listFiles();
                Map<Integer, File> sorted = new TreeMap<>();
                for (File f : files == null ? new File[0] : files) {
                    sorted.put(Integer.parseInt(f.getName()), f);
                }
                for (Map.Entry<Integer, File> e : sorted.entrySet()) {
                    byte[] bytes = Files.readAllBytes(e.getValue().toPath());
                    parts.append("<Part><PartNumber>").append(e.getKey()).append("</PartNumber><ETag>\"").append(md5(bytes))
                            .append("\"</ETag><Size>").append(bytes.length).append("</Size></Part>");
                }
                send(exchange, files == null ? 404 : 200, files == null ? error("NoSuchUpload") : xml("ListPartsResult", parts.toString()));
            } else if ("DELETE".equals(method) && query.containsKey("uploadId")) {
                deleteDir(uploadDir(query.get("uploadId")));
                send(exchange, 204, new byte[0]);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                File file = object(path);
                // Range headers are ignored, so the whole object always comes with 200 where OSS
                // answers 206, and no Content-Type or Last-Modified header is sent.
                if (file == null) {
                    send(exchange, 404, error("NoSuchKey"));
                } else {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().add("ETag", "\"" + md5(bytes) + "\"");
                    send(exchange, 200, "HEAD".equals(method) ? null : bytes);
                }
            } else {
                // DeleteObject lands here as 400 InvalidRequest, though OSS supports it.
                send(exchange, 400, error("InvalidRequest"));
            }
        } catch (Exception e) {
            send(exchange, 500, error("InternalError"));
        }
    }

    private void store(String key, byte[] bytes) throws IOException {
        File file = new File(new File(root, "objects"), key);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    private File uploadDir(String uploadId) {
        return new File(new File(root, "uploads"), uploadId.replaceAll("[^0-9a-zA-Z]", ""));
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
        dir.delete();
    }

    private static void sendEtag(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
        send(exchange, 200, new byte[0]);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        if (body != null && body.length > 0 && body[0] == '<') {
            // OSS names it "Content-Type" and the SDK's CompleteMultipartUpload parser looks for that exact name;
            // Headers would write "Content-type", so the line goes out after the request id's value as it is
            exchange.getResponseHeaders().get("x-oss-request-id").replaceAll(id -> id + "\r\nContent-Type: application/xml");
        }
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] xml(String root, String content) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">" + content + "</" + root + ">").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(String code) {
        // The message repeats the code and no RequestId or HostId element is added, unlike OSS
        // error bodies.
        return xml("Error", "<Code>" + code + "</Code><Message>" + code + "</Message>");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
