/*
 * Hands the menus' names to CardGridAdapter for display and keeps the list itself, so a tap on
 * cell n opens menus.get(n)'s url with an ACTION_VIEW intent. The names are copied once in the
 * constructor, so later changes to menus do not change the labels shown.
 */
package com.github.shadowsocks.tube;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.github.shadowsocks.entity.ShortcutMenu;

import java.util.ArrayList;
import java.util.List;

/** The home screen's menus: each cell shows its name and opens its url. */
public class MenuGridAdapter extends CardGridAdapter {
    private List<ShortcutMenu> menus;

    public MenuGridAdapter(Context context, List<ShortcutMenu> menus) {
        super(context, names(menus));
        this.menus = menus;
    }

    private static List<String> names(List<ShortcutMenu> menus) {
        List<String> names = new ArrayList<>();
        for (ShortcutMenu menu : menus) names.add(menu.getName());
        return names;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View cell = super.getView(position, view, parent);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh listener is set on each bind, so a recycled cell opens the url of the
                // position it shows now.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menus.get(position).getUrl())));
            }
        });
        return cell;
    }
}
