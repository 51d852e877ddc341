/*
 * The host's part of a start by hand, with Robolectric as the phone (not a test; surefire skips
 * it): opens MainActivity, types each line of standard input into the message field, taps send,
 * waits for the answer and prints the screen's messages; when the input ends it taps the footer
 * and prints the About dialog's title and message. The README runs it through exec:java.
 */
package com.welvitix.ai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /** يكتب الرسالة ويضغط إرسال، ويستنى لحد ما الرد يظهر في القائمة. */
    static void send(MainActivity a, String message) throws InterruptedException {
        int n = a.list.getChildCount() + 2;
        a.input.setText(message);
        a.send.performClick();
        while (a.list.getChildCount() < n) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test public void run() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            send(a, line);
            for (int i = a.list.getChildCount() - 2; i < a.list.getChildCount(); i++) {
                System.out.println(((TextView) a.list.getChildAt(i)).getText());
            }
        }
        a.footer.performClick();
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        System.out.println(d.getTitle() + "\n" + d.getMessage());
    }
}
