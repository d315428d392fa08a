package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the text banner library (not served by a registry): shows the first item, and
 * while running turns to the next one every few seconds.
 */
public class TextBannerView extends TextView {
    private static final long INTERVAL = 3000;
    private List<String> datas;
    private int position;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (datas != null && !datas.isEmpty()) {
                position = (position + 1) % datas.size();
                setText(datas.get(position));
            }
            postDelayed(this, INTERVAL);
        }
    };

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        position = 0;
        setText(datas.isEmpty() ? "" : datas.get(0));
    }

    public void startViewAnimator() {
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL);
    }

    public void stopViewAnimator() {
        removeCallbacks(turn);
    }
}
