/*
 * Turns one user message into a Reply. It first asks Local for an on-device answer and returns
 * that without any network access. Otherwise it POSTs a JSON body holding the single message and
 * the app identity to ENDPOINT, adds a bearer token when one is given, and blocks until the
 * response arrives. Status codes are mapped to fixed Arabic messages, and any exception, including
 * timeouts, invalid JSON or the main-thread network exception Android throws, becomes the
 * no-connection message.
 */
package com.welvitix.ai;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * مسؤولية واحدة: تحويل سؤال المستخدم لردّ نهائي.
 * يجرّب الردود المحلية الأول (زي الرد على التحية والشكر) — لو مفيش رد محلي
 * يبعت الطلب لخدمة المساعد.
 */
public class AiClient {

    /** عنوان خدمة المساعد للنصوص (الإعداد welvitix.endpoint بيغيّره). */
    public static final String ENDPOINT = System.getProperty("welvitix.endpoint", "https://assistant.example/api/ai");
    private static final String UA = "WelvitixAI/2.0.3 (Android)";

    /**
     * نتيجة طلب واحد: إمّا نجاح (text فيه الرد) أو فشل (error فيها رسالة عربي).
     * مفيش رموز HTTP أو مفاتيح داخلية بتقدر توصل للمستخدم النهائي.
     */
    public static class Reply {
        /**
         * When ok is true, text holds the reply and error is null; when false, error holds the
         * user-facing message and text is null.
         */
        public boolean ok;
        public String text;   // نص الرد (لو نجح)
        public String error;  // رسالة الخطأ بالعربي (لو فشل)
        public Reply(boolean ok, String text, String error) {
            this.ok = ok; this.text = text; this.error = error;
        }
    }

    /**
     * يرجّع رد لسؤال المستخدم.
     * أولاً بيجرّب الرد المحلي (رد فوري من غير شبكة — زي التحية والشكر والوداع).
     * لو مفيش رد محلي، يبعت السؤال للسيرفر مع توكن المستخدم لو موجود،
     * ولو مفيش توكن يبعت من غيره.
     */
    public static Reply ask(String message, String token) {
        // أولاً: ردّ محلي بدون أي بيانات تخرج للشبكة.
        String local = Local.answer(message);
        // A local answer short-circuits the request, so the token is not used and nothing is sent.
        if (local != null) return new Reply(true, local, null);

        try {
            JSONObject body = new JSONObject();
            JSONArray msgs = new JSONArray();
            // Only the current message is sent, as {"messages":[{"role":"user","content":...}]},
            // with no earlier turns.
            msgs.put(new JSONObject().put("role", "user").put("content", message));
            body.put("messages", msgs);
            // هوية التطبيق ضمن الطلب.
            JSONObject app = new JSONObject();
            app.put("name", "أولامي ذكاء");
            app.put("id", "com.welvitix.ai");
            app.put("version", "2.0.3");
            body.put("app", app);

            HttpURLConnection conn = (HttpURLConnection) new URL(ENDPOINT).openConnection();
            conn.setRequestMethod("POST");
            // 20s to connect and 30s to read; expiry throws and lands in the catch below.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("User-Agent", UA);
            conn.setRequestProperty("Accept", "application/json");
            // لو فيه توكن بنبعته كـ Bearer؛ لو مفيش بنبعت الطلب من غيره.
            if (token != null && token.length() > 0) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            // Must be set before getOutputStream so the connection accepts a request body.
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body.toString().getBytes("UTF-8"));
            } finally {
                os.close();
            }

            int code = conn.getResponseCode();
            // Statuses of 400 and above expose their body through the error stream, which can be
            // null, hence the null check.
            InputStream is = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
            StringBuilder sb = new StringBuilder();
            if (is != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                try {
                    while ((line = br.readLine()) != null) sb.append(line);
                } finally {
                    br.close();
                }
            }
            String res = sb.toString();

            if (code == 200) {
                // Only a 200 body is parsed; malformed JSON throws and is reported as the
                // no-connection message.
                String reply = new JSONObject(res).optString("reply", "");
                // A missing or empty "reply" field counts as an unexpected response.
                if (reply.length() > 0) return new Reply(true, reply, null);
                return new Reply(false, null, "رد غير متوقع من الخدمة");
            }
            // رسائل خطأ بالعربي حسب الكود — بدون رموز داخلية تتعرض للمستخدم.
            if (code == 401) return new Reply(false, null, "محتاج تسجيل دخول لحساب أولامي عشان تكمّل.");
            if (code == 429) return new Reply(false, null, "وصلت للحد الأقصى من الرسائل. جرّب تاني بعد شوية.");
            if (code >= 500) return new Reply(false, null, "المساعد مش متاح دلوقتي. جرّب تاني بعد شوية.");
            if (code >= 400) return new Reply(false, null, "مش قادر أفهم الطلب. جرّب تصيغه بصيغة تانية.");
            // Any other status, such as 204 or a 3xx, ends here.
            return new Reply(false, null, "حصلت مشكلة مؤقتة. جرّب تاني.");
        } catch (Exception e) {
            return new Reply(false, null, "مفيش اتصال بالإنترنت. اتأكد من الشبكة وجرّب تاني.");
        }
    }
}
