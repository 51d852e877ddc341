/*
 * Runs the chat screen end to end under Robolectric: a greeting answered locally, a question
 * answered by FakeService, and the About footer opening its dialog.
 */
package com.welvitix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reads the i-th message row; each send adds a user row and then an assistant row.
     */
    private static String shown(MainActivity a, int i) {
        return ((TextView) a.list.getChildAt(i)).getText().toString();
    }

    @Test public void chatShowsLocalAndServiceRepliesAndFooterOpensAbout() throws Exception {
        // FakeService is touched here, before the activity is built, so its endpoint property is
        // already set when the first send runs.
        FakeService.answer(200, "{\"reply\":\"رد الخدمة\"}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        Start.send(a, "مرحبا");
        assertEquals("أنت: مرحبا", shown(a, 0));
        assertEquals("المساعد: " + Local.answer("مرحبا"), shown(a, 1));
        assertEquals("", a.input.getText().toString());

        Start.send(a, "ازاي أفعّل التطبيق؟");
        // Index 3 is the second assistant row: rows 0 and 1 came from the greeting, and row 2 is
        // the user's question.
        assertEquals("المساعد: رد الخدمة", shown(a, 3));
        assertTrue(FakeService.request.contains("ازاي أفعّل التطبيق؟"));

        assertEquals("عن التطبيق · الإصدار 2.0.3 (203)", a.footer.getText().toString());
        a.footer.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
