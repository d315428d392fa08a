/*
 * Lists the entries from api.getlistchu or api.getlisthui, chosen by api.judge; tapping an entry
 * switches to it and closes the screen, while the xuan control or the id_select button switches to
 * a random entry instead. Random picks depend on the user's node type: type 1 draws only from the
 * pu lists, and any other type prefers the gao list and falls back to pu. When a type 1 user taps
 * an entry with nodeTypeId 2, PaymentActivity opens instead of a profile switch. The static
 * context field is set in onCreate and read by initDatas and xuan.
 */
package com.github.shadowsocks.tube;

import PEngine.Util.Util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.shadowsocks.R;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.utils.api;

import java.util.List;
import java.util.Random;

public class ProfilesListActivity extends AppCompatActivity {

    ConstraintLayout xuan;
    private ListView mListView;
    RadioButton id_select;
    /**
     * Static reference to the most recently created instance, assigned first thing in onCreate;
     * the api calls here pass it as their Context.
     */
    public static Activity context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_server_mobile_activity);

        context=this;
        // initView must run before initDatas, which sets the adapter on mListView. context must
        // also be set already, because initDatas passes it to api.
        initView();
        initDatas();
        id_select=findViewById(R.id.id_select);
        ImageView exit=findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xuan=findViewById(R.id.xuan);
        xuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               xuan();
            }
        });
        id_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xuan();
            }
        });
    }

    /**
     * The caller must pass a non-empty list, since Random.nextInt(0) throws
     * IllegalArgumentException; every call site in xuan checks the size first. The profile is
     * reloaded by id, given the route for the current api.judge and the entry's DNS settings,
     * saved, and then switched to. Homepage's label and globe are set to the fixed random-pick
     * text.
     */
    private void pickRandom(List<Profile> list){
        Random random =new Random();
        int index=random.nextInt(list.size());
        Profile profile=ShadowsocksApplication.app.profileManager.getProfile(list.get(index).id);
        if(api.judge==1){
            profile.route ="bypass-lan-china";
        }else{
            profile.route ="china-list";
        }
        profile.dns=list.get(index).dns;
        profile.china_dns=list.get(index).china_dns;
        ShadowsocksApplication.app.profileManager.updateProfile(profile);

        ShadowsocksApplication.app.switchProfile(profile.id);
        Homepage.initDiqiu("优选节点");
        Homepage.profileName.setText("优选节点");
    }
    private void xuan(){
        api.nameBoo=false;

        if(api.judge==1){
            // Node type 1 users only ever draw from the pu list of the current mode.
            if(api.getUser(context).getNodeTypeId()==1){
                if(api.listchupu.size()==0){
                    Toast.makeText(this, "暂无可用线路", Toast.LENGTH_SHORT).show();
                    return;
                }
                pickRandom(api.listchupu);
                // The saved name for this mode is cleared only after a pick succeeds; the
                // empty-list returns leave it unchanged.
                Util.saveString(this, "namechus", null);
            }else{
                if(api.listchugao.size()==0){
                    if(api.listchupu.size()==0){
                        Toast.makeText(this, "暂无可用线路", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    pickRandom(api.listchupu);
                }else{
                    pickRandom(api.listchugao);
                }
                Util.saveString(this, "namechus", null);
            }
        }else{
            if(api.getUser(context).getNodeTypeId()==1){
                if(api.listhuipu.size()==0){
                    Toast.makeText(this, "暂无可用线路", Toast.LENGTH_SHORT).show();
                    return;
                }
                pickRandom(api.listhuipu);
                Util.saveString(this, "namehuis", null);
            }else{
                // Example: with judge 2, node type 2, an empty listhuigao and three entries in
                // listhuipu, this falls back to listhuipu, picks one of the three, clears namehuis
                // and finishes.
                if(api.listhuigao.size()==0){
                    if(api.listhuipu.size()==0){
                        Toast.makeText(this, "暂无可用线路", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    pickRandom(api.listhuipu);
                }else{
                    pickRandom(api.listhuigao);
                }
                Util.saveString(this, "namehuis", null);
            }
        }
        // Reached only after a pick; every empty case returns earlier with a toast and leaves the
        // screen open.
        finish();
    }
    private void initView() {
        mListView = findViewById(R.id.id_myList);
    }

    private void initDatas() {
       List<Profile> list1 = api.getlistchu(context);
        List<Profile> list2 = api.getlisthui(context);

        ProfilesGridAdapter myAdapter;
        if(api.judge==1){
            myAdapter= new ProfilesGridAdapter(ProfilesListActivity.this,list1);
        }else{
            myAdapter= new ProfilesGridAdapter(ProfilesListActivity.this,list2);
        }

        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(api.judge==1){
                    // Entries whose status is not 1 only show a toast and keep the screen open.
                    if(list1.get(i).status==1){
                        // A type 1 user who taps an entry with nodeTypeId 2 is sent to
                        // PaymentActivity, and this screen closes without switching profile.
                        if(api.getUser(context).getNodeTypeId()==1&&list1.get(i).nodeTypeId==2){
                            Toast.makeText(ProfilesListActivity.this, "该线路为付费线路", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ProfilesListActivity.this, PaymentActivity.class); //创建Intent，使用显示意图
                            startActivity(intent);
                            finish();
                            return;
                        }
                        ShadowsocksApplication.app.switchProfile(list1.get(i).id);
                        Homepage.profileName.setText(list1.get(i).name);
                        Homepage.initDiqiu(list1.get(i).country);
                        myAdapter.notifyDataSetChanged();
                       // Rewrites api.judge with the current mode and saves it as text under
                       // judge, along with the entry's name under namechus.
                       api.judge=1;
                        Util.saveString(ProfilesListActivity.this, "namechus", list1.get(i).name);
                        Util.saveString(ProfilesListActivity.this, "judge", api.judge+"");
                        finish();
                    }else{
                        Toast.makeText(ProfilesListActivity.this, "该线路暂不可用", Toast.LENGTH_SHORT).show();
                        myAdapter.notifyDataSetChanged();
                    }
                }else{
                    // Same steps for mode 2: the name is saved under namehuis and judge is stored
                    // as 2.
                    if(list2.get(i).status==1){
                        if(api.getUser(context).getNodeTypeId()==1&&list2.get(i).nodeTypeId==2){
                            Toast.makeText(ProfilesListActivity.this, "该线路为付费线路", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ProfilesListActivity.this, PaymentActivity.class); //创建Intent，使用显示意图
                            startActivity(intent);
                            finish();
                            return;
                        }
                        ShadowsocksApplication.app.switchProfile(list2.get(i).id);
                        Homepage.profileName.setText(list2.get(i).name);
                        Homepage.initDiqiu(list2.get(i).country);
                        myAdapter.notifyDataSetChanged();
                     api.judge=2;
                        Util.saveString(ProfilesListActivity.this, "namehuis", list2.get(i).name);
                        Util.saveString(ProfilesListActivity.this, "judge", api.judge+"");
                        finish();
                    }else{
                        Toast.makeText(ProfilesListActivity.this, "该线路暂不可用", Toast.LENGTH_SHORT).show();
                        myAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

}
