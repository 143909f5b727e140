/*
 * Stand-in OA server handlers for the documents area (WPS/handwriting uploads, Dianju page
 * uploads and MD5 check, float-window attachment uploads). Not part of the app.
 *   POST /documents/upload      multipart, every "file" part is kept as root/uploads/<name>;
 *                               answers {"result":true,"message":...,"data":[names]}
 *   GET  /documents/md5?fileId=a,b  answers {"a":md5 of uploads/a,...} (only files that exist)
 *   POST /documents/delete?id=  removes uploads/<id> if present; {"result":true,...}, false without id
 *   GET  /documents/send        answers {"code":"200"} once files were uploaded, else code "404"
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentsHandlers {

    /** Names of the files received by /documents/upload, in arrival order. */
    public static final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    /** Paths (with query) of the /documents/delete and /documents/send requests. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static void register(HttpServer server) {
        server.createContext("/documents/upload", DocumentsHandlers::upload);
        server.createContext("/documents/md5", DocumentsHandlers::md5);
        server.createContext("/documents/delete", ex -> {
            requests.add(ex.getRequestURI().toString());
            OaServer.body(ex);
            String id = param(ex, "id");
            if (id.isEmpty()) {
                OaServer.send(ex, 200, "{\"result\":false,\"message\":\"缺少id\"}");
                return;
            }
            new File(uploadDir(), new File(id).getName()).delete();
            OaServer.send(ex, 200, "{\"result\":true,\"message\":\"删除成功\"}");
        });
        server.createContext("/documents/send", ex -> {
            requests.add(ex.getRequestURI().toString());
            OaServer.body(ex);
            OaServer.send(ex, 200, uploads.isEmpty() ? "{\"code\":\"404\",\"message\":\"没有已上传的文件\"}"
                    : "{\"code\":\"200\"}");
        });
    }

    public static File uploadDir() {
        File dir = new File(OaServer.root, "uploads");
        dir.mkdirs();
        return dir;
    }

    static void upload(HttpExchange ex) throws IOException {
        byte[] body = OaServer.body(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!"POST".equals(ex.getRequestMethod()) || bm == null || !bm.find()) {
            OaServer.send(ex, 400, "{\"result\":false,\"message\":\"multipart expected\"}");
            return;
        }
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<String> names = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("name=\"file\"") && fm.find()) {
                String name = new File(fm.group(1)).getName();
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2; // CRLF before the delimiter
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                Files.write(new File(uploadDir(), name).toPath(), data);
                names.add(name);
            }
            pos = next;
        }
        uploads.addAll(names);
        StringBuilder json = new StringBuilder("{\"result\":").append(!names.isEmpty())
                .append(",\"message\":\"").append(names.isEmpty() ? "没有文件" : "上传成功").append("\",\"data\":[");
        for (int i = 0; i < names.size(); i++) {
            json.append(i == 0 ? "" : ",").append('"').append(names.get(i).replace("\"", "")).append('"');
        }
        OaServer.send(ex, 200, json.append("]}").toString());
    }

    static void md5(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        StringBuilder json = new StringBuilder("{");
        if (query != null) {
            for (String kv : query.split("&")) {
                if (!kv.startsWith("fileId=")) continue;
                for (String id : URLDecoder.decode(kv.substring(7), "UTF-8").split(",")) {
                    File f = new File(uploadDir(), new File(id).getName());
                    if (id.isEmpty() || !f.isFile()) continue;
                    json.append(json.length() > 1 ? "," : "").append('"').append(id).append("\":\"")
                            .append(md5Hex(Files.readAllBytes(f.toPath()))).append('"');
                }
            }
        }
        OaServer.send(ex, 200, json.append("}").toString());
    }

    private static String param(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    public static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
