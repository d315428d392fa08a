/*
 * Shows the stored profiles in a grid, filtered by the global api.judge mode; tapping an available
 * entry makes it the active profile and closes the screen. initDatas splits every profile by its
 * own judge field, gives the matching half to a ProfilesGridAdapter and wires up the click
 * handler. The xuan control and the id_select button both run xuan, which instead switches to a
 * random entry from api.listchu or api.listhui. Both paths write to Homepage's static profileName
 * label and call Homepage.initDiqiu before finishing.
 */
package com.github.shadowsocks.tube;

import PEngine.Util.Util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.github.shadowsocks.R;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.utils.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProfilesGridActivity extends AppCompatActivity {

    private GridView gridView;
    ConstraintLayout xuan;
    RadioButton id_select;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_mobile_activity_land);
        // gridView must be assigned before initDatas runs, because initDatas sets its adapter and
        // click listener.
        gridView=findViewById(R.id.gradview);
        initDatas();
        xuan=findViewById(R.id.xuan);
        xuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xuan();
            }
        });
        id_select=findViewById(R.id.id_select);
        id_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xuan();
            }
        });
    }
    /**
     * Random pick from api.listchu when judge is 1, otherwise from api.listhui. An empty list
     * shows a toast and the screen stays open, since Random.nextInt(0) throws
     * IllegalArgumentException. api.nameBoo is cleared first.
     */
    private void xuan(){
        api.nameBoo=false;
        Random random=new Random();
        int index;
        if((api.judge==1?api.listchu:api.listhui).size()==0){
            Toast.makeText(this, "暂无可用线路", Toast.LENGTH_SHORT).show();
            return;
        }

        if(api.judge==1){
            // Clears the stored chosen-entry name for this mode, so no hand-picked name stays
            // saved once a random pick is made.
            Util.saveString(this, "namechus", null);
            index=random.nextInt(api.listchu.size());
            // Reloads the profile from profileManager by the list entry's id, gives it this mode's
            // route and the entry's DNS settings, and saves it with updateProfile before switching
            // to it.
            Profile profile=ShadowsocksApplication.app.profileManager.getProfile(api.listchu.get(index).id);
            profile.route ="bypass-lan-china";

            profile.dns=api.listchu.get(index).dns;
            profile.china_dns=api.listchu.get(index).china_dns;

            ShadowsocksApplication.app.profileManager.updateProfile(profile);
            ShadowsocksApplication.app.switchProfile(profile.id);
            Homepage.initDiqiu("优选节点");
            Homepage.profileName.setText("优选节点");
        }else{
            Util.saveString(this, "namehuis", null);
            index=random.nextInt(api.listhui.size());
            Profile profile=ShadowsocksApplication.app.profileManager.getProfile(api.listhui.get(index).id);
            profile.route ="china-list";
            profile.dns=api.listhui.get(index).dns;
            profile.china_dns=api.listhui.get(index).china_dns;
            ShadowsocksApplication.app.profileManager.updateProfile(profile);

            ShadowsocksApplication.app.switchProfile(profile.id);
            Homepage.initDiqiu("优选节点");
            Homepage.profileName.setText("优选节点");

        }
        // Reached only after a pick; the empty-list return above is the one path that keeps the
        // screen open.
        finish();
    }
    private void initDatas() {
        List<Profile> list1 = new ArrayList<>();
        List<Profile> list2 = new ArrayList<>();
        List<Profile> profiles =ShadowsocksApplication.app.profileManager.getAllProfiles();
        // Profiles with judge 1 go to list1 and any other value goes to list2. For example, judges
        // 1, 2, 1 give list1 two entries and list2 one.
        for(int i=0;i<profiles.size();i++){
            if(profiles.get(i).judge==1){
                list1.add(profiles.get(i));
            }else{
                list2.add(profiles.get(i));
            }
        }
        ProfilesGridAdapter myAdapter;
        // The adapter gets the list that matches api.judge at this moment. The click handler below
        // picks its list by the same test, so a tapped index lines up with the shown rows as long
        // as api.judge is unchanged.
        if(api.judge==1){
            myAdapter = new ProfilesGridAdapter(ProfilesGridActivity.this,list1);
        }else{
            myAdapter = new ProfilesGridAdapter(ProfilesGridActivity.this,list2);
        }

        gridView.setAdapter(myAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if(api.judge==1){
                        // Only entries with status 1 are switched to. Any other status shows a
                        // toast and leaves the screen open.
                        if(list1.get(i).status==1){
                            ShadowsocksApplication.app.switchProfile(list1.get(i).id);
                            Homepage.profileName.setText(list1.get(i).name);
                            Homepage.initDiqiu(list1.get(i).country);
                            myAdapter.notifyDataSetChanged();
                            // Sets api.judge to the mode already in force and saves it as text
                            // under judge, together with the entry's name under namechus.
                            api.judge=1;
                            Util.saveString(ProfilesGridActivity.this, "namechus", list1.get(i).name);
                            Util.saveString(ProfilesGridActivity.this, "judge", api.judge+"");
                            finish();
                        }else{
                            Toast.makeText(ProfilesGridActivity.this, "该线路暂不可用", Toast.LENGTH_SHORT).show();
                            myAdapter.notifyDataSetChanged();
                        }
                    }else{
                        if(list2.get(i).status==1){
                            ShadowsocksApplication.app.switchProfile(list2.get(i).id);
                            Homepage.profileName.setText(list2.get(i).name);
                            Homepage.initDiqiu(list2.get(i).country);
                            myAdapter.notifyDataSetChanged();
                            // Same steps for the other mode: judge is stored as 2 and the name
                            // goes under namehuis.
                            api.judge=2;
                            Util.saveString(ProfilesGridActivity.this, "namehuis", list2.get(i).name);
                            Util.saveString(ProfilesGridActivity.this, "judge", api.judge+"");
                            finish();
                        }else{
                            Toast.makeText(ProfilesGridActivity.this, "该线路暂不可用", Toast.LENGTH_SHORT).show();
                            myAdapter.notifyDataSetChanged();
                        }
                    }

            }
        });
    }
}
