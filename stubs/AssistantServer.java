/*
 * Stand-in for the assistant service (an LLM service, not rebuilt here). POST /api/ai with
 * AiClient's JSON body answers 200 {"reply": ...} that quotes the user's message, or 400 when
 * that message is missing or empty. org.json comes from the android-all jar (see README):
 *   java -cp <android-all jar> stubs/AssistantServer.java 8080
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class AssistantServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/ai", ex -> {
            String out = "{}";
            int code = 400;
            try {
                String content = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("messages").getJSONObject(0).optString("content", "");
                if (content.length() > 0) {
                    code = 200;
                    out = new JSONObject().put("reply", "وصلني سؤالك: «" + content + "» — ده رد الخدمة البديلة.").toString();
                }
            } catch (Exception e) { /* جسم مش مفهوم: 400 */ }
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.out.println("assistant stand-in on http://127.0.0.1:" + args[0] + "/api/ai");
    }
}
