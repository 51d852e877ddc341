/*
 * Decides whether a message can be answered on the device. The text is normalized first, and all
 * patterns are written to match that normalized form. Image-generation requests anywhere in the
 * text get a fixed reply. Messages of six words or fewer that wholly match a greeting, or that hold
 * no question word and wholly match a thanks or farewell pattern, get a canned reply. Everything
 * else returns null, so AiClient sends it to the service.
 */
package com.welvitix.ai;

import java.util.regex.Pattern;

/**
 * ردود محلية سريعة على الجهاز (تحية، شكر، وداع، وطلبات الصور) من غير
 * ما الرسالة تروح للشبكة. لو مفيش رد محلي بيرجع null.
 */
public final class Local {
    /**
     * matches() needs the whole normalized string to be one phrase, optionally followed by spaces
     * or !.؟? punctuation.
     */
    private static final Pattern GREET = Pattern.compile("^(اهلا|هلا|مرحبا|مرحبتين|السلام عليكم|سلام عليكم|سلام|الو|هاي|هلو|hi|hello|hey|صباح الخير|مساء الخير|صباح النور|مساء النور|ازيك|عامل ايه|اخبارك|ايه الاخبار)[!.؟? ]*$");
    private static final Pattern THANKS = Pattern.compile("^(شكرا|شكرًا|متشكر|تسلم|تسلمي|thanks|thank you|thx)[!.؟? ]*$");
    private static final Pattern BYE = Pattern.compile("^(باي|مع السلامه|مع السلامة|bye|goodbye)[!.؟? ]*$");
    /**
     * Used with find(), so a match anywhere counts; e.g. "ارسم لي صوره قطه" matches through ارسم,
     * لي and صوره.
     */
    private static final Pattern IMAGE = Pattern.compile("(اصنع|اعمل|ارسم|صمم|ولد|انشئ|أنشئ|generate|draw|create|make)\\s*(لي|لى)?\\s*(صوره|صورة|صور|image|picture|img)");
    // كلمات بتدل إن الرسالة سؤال حقيقي، فمتترحش برد تحية محلي.
    private static final Pattern ASKISH = Pattern.compile("(سعر|بكام|بكم|كام|تحميل|تنزيل|رابط|لينك|ازاي|كيف|ايه|مين|فين|امتي|تفعيل|كود|استرجاع|استرداد|شرح|price|link|how)");

    private Local() {}

    /** توحيد النص: حروف صغيرة، حذف التشكيل، توحيد الألف والياء والتاء المربوطة، ومسافات مفردة. */
    private static String norm(String s) {
        // Null becomes empty; diacritics are deleted, alef and ya variants and ta marbuta are
        // unified, and whitespace runs collapse to single spaces.
        return (s == null ? "" : s.trim().toLowerCase())
            .replaceAll("[\u064b-\u0652]", "")
            .replace('\u0623', '\u0627').replace('\u0625', '\u0627').replace('\u0622', '\u0627')
            .replace('\u0649', '\u064a').replace('\u0629', '\u0647')
            .trim()
            .replaceAll("\\s+", " ");
    }

    /** يرجّع رد محلي للرسالة، أو null لو لازم تروح للخدمة. */
    public static String answer(String message) {
        String m = norm(message);
        // An empty message gets no local reply and falls through to the service.
        if (m.length() == 0) return null;
        // The image check runs first, regardless of length or question words.
        if (IMAGE.matcher(m).find()) {
            return "المساعد بيكتب ردود نصية بس، ومش بيعمل صور. لو محتاج صورة استخدم أدوات الصور في أولامي: https://assistant.example/ai-app/";
        }
        // Splitting on single spaces is an exact word count because norm collapsed whitespace,
        // e.g. "صباح الخير" counts as 2. A whole listed greeting such as "عامل ايه" is answered even
        // with its question word.
        boolean greet = GREET.matcher(m).matches();
        if ((greet || !ASKISH.matcher(m).find()) && m.split(" ").length <= 6) {
            if (greet) {
                return "أهلًا وسهلًا! أنا مساعد أولامي. أقدر أساعدك في التطبيقات، الأسعار، التحميل، التفعيل، أو أي قسم في الموقع — تحب نبدأ بإيه؟";
            }
            if (THANKS.matcher(m).matches()) {
                return "العفو! لو محتاج أي حاجة تانية أنا موجود.";
            }
            if (BYE.matcher(m).matches()) {
                return "سلام! لو احتجت أي حاجة بعدين أنا هنا.";
            }
        }
        return null;
    }
}
