/*
 * Builds the app's "about" footer line and dialog, which show the app label, package name,
 * installed version and the result of a self-check. The self-check runs four probes: preferences
 * read/write, an internal file round trip, a signing-certificate digest compared against CERT, and
 * a minimum screen size. Each probe returns null on success or a short Arabic reason on failure,
 * and catches every Throwable so one failing probe cannot stop the others. checkText pairs the
 * probe results with their display names, and show runs it synchronously each time the dialog
 * opens. All members are static and take the calling Activity for resources and package manager
 * access.
 */
package com.welvitix.ai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * مسؤولية واحدة: شاشة "عن التطبيق" + فحص صحي ذاتي بسيط.
 */
public final class About {
    /**
     * Private constructor so the class is never instantiated; every member is static.
     */
    private About() {}

    // بصمة SHA-256 المتوقعة لشهادة توقيع التطبيق.
    private static final String CERT = "b6ae5c98290230922dc2e36b5838436ab9db48d1156d42761430a78e1950ce09";

    private static int dp(Activity a, float v) {
        // Scales dp by display density and adds 0.5 so the int cast rounds to nearest, e.g. 14dp
        // at density 2.75 gives 38.5 + 0.5 = 39 pixels.
        return (int) (v * a.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** يرجع اسم إصدار التطبيق المُثبَّت ورقمه. */
    public static String version(Activity a) {
        try {
            PackageInfo info = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
            // Yields "name (code)"; any failure in the lookup returns the Arabic "unknown" text
            // instead of throwing.
            return info.versionName + " (" + info.versionCode + ")";
        } catch (Throwable t) { return "غير معروف"; }
    }

    /** يبني سطر "عن التطبيق · الإصدار X" يفتح لوح "عن التطبيق" عند الضغط. */
    public static TextView footer(final Activity a, final int ink) {
        TextView tv = new TextView(a);
        tv.setText("عن التطبيق · الإصدار " + version(a));
        tv.setTextSize(11);
        tv.setTextColor(ink);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(a, 14), 0, dp(a, 8));
        tv.setOnClickListener(new View.OnClickListener() {
            // The click opens the full dialog, so the self-check runs on every tap.
            @Override public void onClick(View v) { show(a, ink); }
        });
        return tv;
    }

    // ---------- الفحص الصحي ----------

    private static String appName(Activity a) {
        try {
            // Falls back to the raw package name if the label lookup throws.
            return String.valueOf(a.getPackageManager().getApplicationLabel(
                a.getPackageManager().getApplicationInfo(a.getPackageName(), 0)));
        } catch (Throwable t) { return a.getPackageName(); }
    }

    /** فحص 1: التخزين المحلي (SharedPreferences) شغال ويقرا/يكتب. */
    private static String storage(Activity a) {
        try {
            // Uses a preferences file dedicated to this check so the test key lives apart from any
            // other stored values.
            SharedPreferences sp = a.getSharedPreferences("about-check", Context.MODE_PRIVATE);
            // A timestamped value differs on each run, so a value left over from an earlier run
            // cannot satisfy the equality check.
            String val = "t" + System.currentTimeMillis();
            // commit writes synchronously and returns whether it succeeded, which is what lets a
            // failed write be reported here.
            if (!sp.edit().putString("k", val).commit()) return "الكتابة رجعت فشل";
            String got = sp.getString("k", "");
            // The test key is removed before the comparison, so it is cleaned up whether or not
            // the read matched.
            sp.edit().remove("k").commit();
            if (!val.equals(got)) return "القراءة رجّعت قيمة مختلفة";
            return null;
        } catch (Throwable t) { return "خطأ: " + t.getClass().getSimpleName(); }
    }

    /** فحص 2: ملفات التطبيق الداخلية (getFilesDir) متاحة وتتقرا/تتكتب. */
    private static String files(Activity a) {
        File f = new File(a.getFilesDir(), "about-check.txt");
        try {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write("ok".getBytes("UTF-8"));
            fos.close();
            FileInputStream fis = new FileInputStream(f);
            // The buffer is larger than the two bytes written; a single read must return exactly
            // 2, and an empty file gives -1, which is also reported.
            byte[] b = new byte[8];
            int n = fis.read(b);
            fis.close();
            // The file is deleted before the result is judged and again in the catch, so no check
            // file is left behind on either path.
            f.delete();
            if (n != 2) return "القراءة رجّعت " + n + " بايت";
            return null;
        } catch (Throwable t) {
            f.delete();
            return "خطأ: " + t.getClass().getSimpleName();
        }
    }

    /** فحص 3: توقيع التطبيق (بصمة SHA-256) مطابق للبصمة المتوقعة. */
    private static String sign(Activity a) {
        try {
            PackageInfo info = a.getPackageManager().getPackageInfo(a.getPackageName(),
                PackageManager.GET_SIGNATURES);
            Signature[] sigs = info.signatures;
            if (sigs == null || sigs.length == 0) return "مفيش توقيع";
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Only the first signature is hashed, even if the package reports several.
            byte[] digest = md.digest(sigs[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            // %02x renders each byte, negative ones included, as two lowercase hex digits, giving
            // 64 characters for the 32-byte digest.
            for (byte x : digest) sb.append(String.format("%02x", x));
            String actual = sb.toString();
            // Only the first 16 hex characters of the mismatching digest are shown.
            if (!CERT.equals(actual)) return "بصمة مختلفة: " + actual.substring(0, 16);
            return null;
        } catch (Throwable t) { return "خطأ: " + t.getClass().getSimpleName(); }
    }

    /** فحص 4: مقاس الشاشة بالـ dp مش أصغر من المتوقع. */
    private static String screen(Activity a) {
        try {
            DisplayMetrics m = a.getResources().getDisplayMetrics();
            // Converts pixels to dp, e.g. 1080×2400 at density 3 gives 360×800, which passes the
            // 200 wide by 300 high minimum.
            float wd = m.widthPixels  / m.density;
            float hd = m.heightPixels / m.density;
            if (wd < 200 || hd < 300) return "مقاس غير متوقع " + (int) wd + "×" + (int) hd;
            return null;
        } catch (Throwable t) { return "خطأ: " + t.getClass().getSimpleName(); }
    }

    private static String line(String name, String err) {
        // A null error marks a passed check with a tick; otherwise a warning sign, the name and
        // the reason.
        return (err == null ? "✔ " + name : "⚠ " + name + " — " + err);
    }

    /** يرجّع نص الفحص الصحي كامل (مستخدم في اللوح اللي تحت). */
    public static String checkText(Activity a) {
        String[] names    = { "التخزين المحلي", "ملفات التطبيق", "التوقيع", "الشاشة" };
        // All four probes run, in this order, before any text is built; the arrays are
        // index-aligned with names.
        String[] results  = { storage(a), files(a), sign(a), screen(a) };

        StringBuilder s = new StringBuilder();
        s.append("الفحص الذاتي:\n");
        int bad = 0;
        for (int i = 0; i < names.length; i++) {
            if (results[i] != null) bad++;
            s.append(line(names[i], results[i])).append("\n");
        }
        // The summary reports either that all checks passed or the count of checks needing review.
        s.append("\n").append(bad == 0
            ? "كل الفحوص نجحت." : "في " + bad + " فحص محتاج مراجعة.");
        return s.toString();
    }

    /** يعرض لوح "عن التطبيق" بالفحص الكامل وكل المعلومات. */
    public static void show(final Activity a, final int ink) {
        StringBuilder msg = new StringBuilder();
        msg.append("التطبيق: ").append(appName(a)).append("\n");
        msg.append("الحزمة: ").append(a.getPackageName()).append("\n");
        msg.append("الإصدار: ").append(version(a)).append("\n\n");
        msg.append(checkText(a));

        new AlertDialog.Builder(a)
            .setTitle("عن التطبيق")
            .setMessage(msg.toString())
            .setPositiveButton("تم", null)
            .show();
    }
}
