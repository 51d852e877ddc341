/*
 * Runs AiClient.ask over real HTTP against FakeService on 127.0.0.1. The tests cover the request
 * it sends, how each status or body becomes a Reply, what happens when nothing is listening, and
 * that a message answered locally never reaches the network.
 */
package com.welvitix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiClientTest {
    /**
     * Primes FakeService with a status and an empty JSON object, asks, asserts that no text came
     * back, and returns the error so each status's message can be compared.
     */
    private static String error(int code) {
        FakeService.answer(code, "{}");
        AiClient.Reply r = AiClient.ask("سؤال", null);
        assertNull(r.text);
        return r.error;
    }

    @Test public void sendsMessageAndAppAndReadsReply() throws Exception {
        FakeService.answer(200, "{\"reply\":\"تمام\"}");
        AiClient.Reply r = AiClient.ask("سعر التطبيق كام؟", null);
        assertTrue(r.ok);
        assertEquals("تمام", r.text);
        assertEquals("POST", FakeService.method);
        // With a null token no Authorization header is sent at all; with "abc" the header becomes
        // "Bearer abc".
        assertNull(FakeService.auth);
        JSONObject body = new JSONObject(FakeService.request);
        // The user's message is the content of the first element of the messages array, and the
        // package name is sent as app.id.
        assertEquals("سعر التطبيق كام؟", body.getJSONArray("messages").getJSONObject(0).getString("content"));
        assertEquals("com.welvitix.ai", body.getJSONObject("app").getString("id"));

        AiClient.ask("سعر التطبيق كام؟", "abc");
        assertEquals("Bearer abc", FakeService.auth);
    }

    @Test public void errorsBecomeMessages() {
        // An empty reply fails even with status 200.
        FakeService.answer(200, "{\"reply\":\"\"}");
        AiClient.Reply r = AiClient.ask("سؤال", null);
        assertEquals(false, r.ok);
        assertEquals("رد غير متوقع من الخدمة", r.error);
        assertEquals("محتاج تسجيل دخول لحساب أولامي عشان تكمّل.", error(401));
        assertEquals("وصلت للحد الأقصى من الرسائل. جرّب تاني بعد شوية.", error(429));
        assertEquals("المساعد مش متاح دلوقتي. جرّب تاني بعد شوية.", error(503));
        assertEquals("مش قادر أفهم الطلب. جرّب تصيغه بصيغة تانية.", error(400));
        // FakeService sends no body for 204, and 204 gets the generic temporary-problem message.
        assertEquals("حصلت مشكلة مؤقتة. جرّب تاني.", error(204));
    }

    @Test public void noServerGivesNoConnectionMessage() {
        FakeService.answer(200, "{\"reply\":\"تمام\"}");
        // The port is read before stopping so that finally can restart on the same port, because
        // the endpoint property was set once to it and later tests rely on it.
        int port = FakeService.server.getAddress().getPort();
        FakeService.server.stop(0);
        try {
            assertEquals("مفيش اتصال بالإنترنت. اتأكد من الشبكة وجرّب تاني.", AiClient.ask("سؤال", null).error);
        } finally {
            FakeService.start(port);
        }
    }

    @Test public void localAnswerSendsNothing() {
        FakeService.answer(200, "{\"reply\":\"تمام\"}");
        assertEquals(Local.answer("شكرا"), AiClient.ask("شكرا", "abc").text);
        // answer() resets request to null, so null here shows ask made no HTTP call even though a
        // token was given.
        assertNull(FakeService.request);
    }
}
