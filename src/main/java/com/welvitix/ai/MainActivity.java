/*
 * The app's chat screen, its views built in code: the conversation's messages, a message field
 * with a send button, and About's footer at the bottom. Send shows the user's message, clears the
 * field and asks AiClient on a background thread, since it blocks on the network; the reply, or
 * its error message, is added on the main thread.
 */
package com.welvitix.ai;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * مسؤولية واحدة: شاشة المحادثة مع المساعد.
 */
public class MainActivity extends Activity {
    LinearLayout list;
    EditText input;
    Button send;
    TextView footer;
    private ScrollView scroll;

    @Override protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(this);
        scroll.addView(list);

        input = new EditText(this);
        input.setHint("اكتب رسالتك");
        send = new Button(this);
        send.setText("إرسال");
        send.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { send(); }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        footer = About.footer(this, 0xFF888888);
        root.addView(footer);
        setContentView(root);
    }

    private void send() {
        final String message = input.getText().toString();
        add("أنت: " + message);
        input.setText("");
        // AiClient بيستنى الشبكة، فبيشتغل بعيد عن الخيط الرئيسي.
        new Thread(new Runnable() {
            @Override public void run() {
                final AiClient.Reply r = AiClient.ask(message, null);
                runOnUiThread(new Runnable() {
                    @Override public void run() { add("المساعد: " + (r.ok ? r.text : r.error)); }
                });
            }
        }).start();
    }

    private void add(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        list.addView(tv);
        scroll.post(new Runnable() {
            @Override public void run() { scroll.fullScroll(View.FOCUS_DOWN); }
        });
    }
}
