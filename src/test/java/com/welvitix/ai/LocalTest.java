/*
 * Calls Local.answer directly, without Robolectric, to check which short messages it answers
 * itself and which it leaves unanswered by returning null.
 */
package com.welvitix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LocalTest {
    @Test public void greetingThanksAndByeAfterNormalising() {
        // Surrounding spaces, diacritics and a trailing exclamation mark must not matter, so the
        // marked spelling matches like the plain greeting.
        assertTrue(Local.answer("  مَرْحَبًا  !").startsWith("أهلًا وسهلًا"));
        assertTrue(Local.answer("أهلا").startsWith("أهلًا وسهلًا"));
        assertEquals("العفو! لو محتاج أي حاجة تانية أنا موجود.", Local.answer("شكرًا"));
        assertEquals("سلام! لو احتجت أي حاجة بعدين أنا هنا.", Local.answer("مع السلامة"));
    }

    @Test public void imageRequestInsideLongerSentence() {
        assertTrue(Local.answer("لو سمحت ممكن ارسم لي صورة قطة على الشط وقت الغروب؟").startsWith("المساعد بيكتب ردود نصية بس"));
    }

    @Test public void nullForQuestionsLongOrEmptyMessages() {
        // A greeting followed by another word gets null, and so does one repeated seven times, as
        // do blank and null input.
        assertNull(Local.answer("مرحبا ازاي"));
        assertNull(Local.answer("مرحبا مرحبا مرحبا مرحبا مرحبا مرحبا مرحبا"));
        assertNull(Local.answer("   "));
        assertNull(Local.answer(null));
    }
}
