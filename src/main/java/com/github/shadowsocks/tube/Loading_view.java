/*
 * A dialog with a spinner beside white "加载中..." text, laid out in code in a horizontal
 * LinearLayout. The theme passed in sets the dialog's look. Callers show and dismiss it.
 */
package com.github.shadowsocks.tube;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner and a short word while the backend answers. */
public class Loading_view extends Dialog {
    public Loading_view(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        // Centred vertically, so the spinner and the text line up in one row.
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        setContentView(layout);
    }
}
