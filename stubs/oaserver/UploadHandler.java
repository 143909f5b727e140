/*
 * Stand-in for the OA server's file upload endpoint (not part of the app): POST /http/upload takes
 * a multipart/form-data body (com.ue.oa.http.HttpClient.postFile / EzwebClient.upload), keeps
 * each file part as OaServer.root/uploads/NAME and answers {"result":true,"message":"NAME,..."}.
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadHandler {

    static void register(HttpServer server) {
        server.createContext("/http/upload", UploadHandler::upload);
    }

    static void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!m.find()) {
            OaServer.send(ex, 400, SyncHandler.result(false, "not multipart"));
            return;
        }
        byte[] body = OaServer.body(ex);
        byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        File dir = new File(OaServer.root, "uploads");
        dir.mkdirs();
        List<String> names = new ArrayList<>();
        int start = indexOf(body, sep, 0);
        while (start >= 0) {
            int next = indexOf(body, sep, start + sep.length);
            if (next < 0) break;
            byte[] part = Arrays.copyOfRange(body, start + sep.length + 2, next - 2);
            int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            String head = new String(part, 0, Math.max(headEnd, 0), StandardCharsets.UTF_8);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (headEnd >= 0 && f.find()) {
                String name = new File(f.group(1)).getName();
                Files.write(new File(dir, name).toPath(), Arrays.copyOfRange(part, headEnd + 4, part.length));
                names.add(name);
            }
            start = next;
        }
        OaServer.send(ex, 200, SyncHandler.result(!names.isEmpty(), String.join(",", names)));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
