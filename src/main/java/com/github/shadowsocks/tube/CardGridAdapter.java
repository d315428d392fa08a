/*
 * Shows each string of the list as a centred white TextView in a grid. The list is kept by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package com.github.shadowsocks.tube;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A grid of cards, each showing its string. */
public class CardGridAdapter extends BaseAdapter {
    protected Context context;
    private List<String> cards;

    public CardGridAdapter(Context context, List<String> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as a TextView, which holds only because every view this
        // adapter returns is one.
        TextView card = view == null ? new TextView(context) : (TextView) view;
        // Gravity, colour and text are set again every time, because a recycled view may have held
        // another card.
        card.setGravity(Gravity.CENTER);
        card.setTextColor(Color.WHITE);
        card.setText(cards.get(position));
        return card;
    }
}
