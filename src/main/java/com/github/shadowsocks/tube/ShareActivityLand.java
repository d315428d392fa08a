/*
 * Builds its layout in code: a vertical LinearLayout with the download link as text, followed by a
 * button. The button sends the same link as plain text through the system chooser, so the user
 * picks the receiving app.
 */
package com.github.shadowsocks.tube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.shadowsocks.utils.api;

/** Shows the app's download link (分享) and shares it. */
public class ShareActivityLand extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The link is read once in onCreate and made final, so the click listener shares the value
        // shown. A later change in api.strs is not picked up until the screen is created again.
        final String link = api.downurl(api.strs);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(link);
        layout.addView(text);
        Button share = new Button(this);
        share.setText("分享");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(intent, "分享"));
            }
        });
        layout.addView(share);
        setContentView(layout);
    }
}
