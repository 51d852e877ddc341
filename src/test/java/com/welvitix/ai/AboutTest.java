/*
 * Checks About against a live MainActivity that Robolectric builds: the version string, the
 * self-check report, and the dialog that About.show opens.
 */
package com.welvitix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Each test gets a fresh activity, built through setup(), so it has been created and resumed
     * before About reads from it.
     */
    private final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test public void versionAndSelfCheck() {
        assertEquals("2.0.3 (203)", About.version(a));
        // The expected report has four checks, and only the signature check is flagged, so the
        // summary line counts 1 check needing review.
        assertEquals("الفحص الذاتي:\n✔ التخزين المحلي\n✔ ملفات التطبيق\n⚠ التوقيع — مفيش توقيع\n✔ الشاشة\n\n"
            + "في 1 فحص محتاج مراجعة.", About.checkText(a));
    }

    @Test public void dialogHoldsLabelPackageAndVersion() {
        About.show(a, 0);
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("عن التطبيق", d.getTitle().toString());
        // startsWith pins only the first three lines (label, package, version), so anything About
        // appends after them is not checked.
        assertTrue(d.getMessage().toString().startsWith("التطبيق: أولامي ذكاء\nالحزمة: com.welvitix.ai\nالإصدار: 2.0.3 (203)\n"));
    }
}
