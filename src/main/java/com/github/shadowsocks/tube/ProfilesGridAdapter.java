/*
 * Binds each Profile in lists to a node_profiles_land row: its name, a radio button checked only
 * for the app's active profile id, a status background and a country flag. Tapping a row's button
 * on a profile with status 1 switches the app to it, updates Homepage's static line name and
 * globe, and saves the name under a key chosen by api.judge. Any other status only toasts. Both
 * paths call notifyDataSetChanged, so every row redraws its checked state from the current active
 * id.
 */
package com.github.shadowsocks.tube;

import PEngine.Util.Util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.github.shadowsocks.R;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.utils.api;

import java.util.List;

/**
 * The lines of one mode, each with its name, flag and status colour; the active one is checked.
 */
public class ProfilesGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is kept by reference, not copied, so getCount and getView read it live and changes
     * show after notifyDataSetChanged.
     */
    private List<Profile> lists;

    public ProfilesGridAdapter(Context context,List<Profile> lists) {
        mContext = context;
        this.lists=lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; click handling reads the lists directly.
        return null;
    }

    /**
     * Row ids are just positions, so they do not stay with a profile if the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. Its holder caches the four
        // child views in the row's tag, so later binds skip findViewById.
        if (view == null) {
            view = View.inflate(mContext, R.layout.node_profiles_land, null);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.id_name);
            holder.select = view.findViewById(R.id.id_select);
            holder.status = view.findViewById(R.id.status);
            holder.img=view.findViewById(R.id.imgchina_image_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(lists.get(position).name);
        // The listener is set on every bind, so a recycled row's button acts on its current
        // position, not the one the row was first built for.
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lists.get(position).status==1){
                    ShadowsocksApplication.app.switchProfile(lists.get(position).id);
                    Homepage.profileName.setText(lists.get(position).name);
                    Homepage.initDiqiu(lists.get(position).country);
                    // api.judge picks the key: 1 saves the line name as namechus, any other value
                    // as namehuis. judge itself is saved in both cases as its decimal text, so 1
                    // becomes "1".
                    if(api.judge==1){
                        Util.saveString(mContext, "namechus", lists.get(position).name);
                        Util.saveString(mContext, "judge", api.judge+"");
                    }else{
                        Util.saveString(mContext, "namehuis", lists.get(position).name);
                        Util.saveString(mContext, "judge", api.judge+"");
                    }
                    ProfilesGridAdapter.this.notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext, "该线路暂不可用", Toast.LENGTH_SHORT).show();
                    // Tapping a RadioButton checks it, so this refresh puts the unavailable row's
                    // button back to unchecked unless it is the active profile.
                    ProfilesGridAdapter.this.notifyDataSetChanged();
                }
            }
        });

        // Checked state is recomputed from the active profile id on every bind. Both branches
        // set it because recycled rows keep their last state.
        if(lists.get(position).id==ShadowsocksApplication.app.profileId()){
            holder.select.setChecked(true);
        }else{
            holder.select.setChecked(false);
        }
        // Status 1 gets the node_profiles_status drawable; any other status gets
        // node_profiles_status2.
        if(lists.get(position).status==1){
            holder.status.setBackgroundColor(Color.parseColor("#3EFA8E"));
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.node_profiles_status,null);
            holder.status.setBackground(drawable);
        }else{
            holder.status.setBackgroundColor(Color.parseColor("#CC4C4E"));
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.node_profiles_status2,null);
            holder.status.setBackground(drawable);
        }


        // country must be non-null or equals throws. "CN" and any code not listed show diqiu1.
        if(lists.get(position).country.equals("CN")){
            holder.img.setImageResource(R.drawable.diqiu1);
        }else if(lists.get(position).country.equals("SUA")){
            holder.img.setImageResource(R.drawable.usa);
        }else if(lists.get(position).country.equals("JP")){
            holder.img.setImageResource(R.drawable.jp);
        }
        else if(lists.get(position).country.equals("KR")){
            holder.img.setImageResource(R.drawable.kr);
        }else if(lists.get(position).country.equals("DE")){
            holder.img.setImageResource(R.drawable.de);
        }else if(lists.get(position).country.equals("TW")){
            holder.img.setImageResource(R.drawable.tw);
        }else if(lists.get(position).country.equals("SG")){
            holder.img.setImageResource(R.drawable.sg);
        }else if(lists.get(position).country.equals("HK")){
            holder.img.setImageResource(R.drawable.hk);
        }else if(lists.get(position).country.equals("RU")){
            holder.img.setImageResource(R.drawable.ru);
        }else if(lists.get(position).country.equals("UK")){
            holder.img.setImageResource(R.drawable.uk);
        }else if(lists.get(position).country.equals("MO")){
            holder.img.setImageResource(R.drawable.mo);
        }else {
            holder.img.setImageResource(R.drawable.diqiu1);
        }
        return view;
    }

    /**
     * Holds the row's four views, found once at inflation and reused on every bind.
     */
    class ViewHolder {
        TextView name;
        RadioButton select;
        View status;
        ImageView img;

    }
}
