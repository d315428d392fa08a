/*
 * Home screen of the proxy client. On creation it either reuses login data still held in api or
 * sends an encrypted request to the server's getInformation endpoint, using either the device id
 * or the saved account. handlerUI passes a "200" answer to the api parsers, fills the views and
 * starts a 30-second token poll. The two route buttons set and save api.judge, and switchJudge
 * then picks a saved or random profile from api.listchu or api.listhui, rewrites its route and
 * DNS, and switches to it. The wave button connects through a ServiceBoundContext built in
 * attachBaseContext: prepareStartService, then onActivityResult, then serviceLoad, with the load
 * flag blocking node and route changes until serviceStop.
 */
package com.github.shadowsocks.tube;

import PEngine.Http.HttpUtil;
import PEngine.Http.PString;
import PEngine.Util.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.github.shadowsocks.R;
import com.github.shadowsocks.ServiceBoundContext;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.entity.Login;
import com.github.shadowsocks.job.SSRSubUpdateJob;
import com.github.shadowsocks.utils.AES;
import com.github.shadowsocks.utils.Typefaces;
import com.github.shadowsocks.utils.VayLog;
import com.github.shadowsocks.utils.api;
import com.google.android.material.snackbar.Snackbar;
import com.superluo.textbannerlibrary.TextBannerView;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Homepage extends AppCompatActivity {
    /**
     * Request code given to startActivityForResult for the VPN consent screen; onActivityResult
     * does not check it, only the result code.
     */
    private static final int REQUEST_CONNECT = 1;
    /**
     * Static reference to the most recently created instance, set in onCreate; handlers and
     * switchJudge use it to read and save preferences.
     */
    public static Context context;
    private static final String TAG = Homepage.class.getSimpleName();
    WaveProgress wave_progress_bar;
    /**
     * Static so that the static initDiqiu and code outside this class can update them; they always
     * point at the views of the latest instance that ran onCreate.
     */
    public  static TextView userName,profileName;
    public static ImageView diqiu;
    TextView menuDate,imglocaltext,imgprivatetext;
    /**
     * Fallback destroyed flag used by isDestroyed below JELLY_BEAN_MR1, set in onDestroy.
     */
    private boolean isDestroyed;
    ConstraintLayout group281_constraint_layout,chuguo,huiguo;
    ConstraintLayout profilesGrid;
    public static Button updatePad;
    ImageView imglocalimg,imgprivateimg;
    private GridView gridView,gridView_card;
    Timer timer;
    TimerTask timerTask;
    Banner banner;
    /**
     * True from a successful serviceLoad until the wave button stops the connection; while it is
     * true, the route and node controls refuse changes.
     */
    private boolean load = false;
    /**
     * Main-thread handler used to post the synthetic consent result, cleared of pending callbacks
     * in onDestroy.
     */
    public Handler handler=new Handler();
    /**
     * Loading dialog created in onCreate and shown while a getInformation request is in flight.
     */
    private Loading_view progressDialog=null;
    //检测版本更新
    int versionCode;

    /**
     * Receives the getInformation answer from HttpUtil.Post_Async. A what of 1 carries the
     * response body as a PString; any other what is treated as a network failure.
     */
    Handler handlerUI = new Handler()
    {
        @Override
        public void handleMessage(Message msg) //更新UI的方法
        {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PString ppString = (PString) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(ppString.toString());
                    // On code "200" the body goes to each api parser in turn, filling the user,
                    // profiles, notices, version and menu. initGridView, init and showJudge read
                    // that state, so they must run after the parsers.
                    if (jsonObject.get("code").toString().equals("200")) {
                        api.initUser(Homepage.context,ppString.toString());
                        api.createProfile(Homepage.this,ppString.toString());
                        api.alertnotice(ppString.toString());
                        api.announcement(ppString.toString());
                        api.updateVersion(Homepage.this,ppString.toString());
                        api.ShortcutMenu(ppString.toString());
                        initGridView();
                        init();
                        showJudge();
                        // Token polling starts only after a successful answer, because the timer
                        // task reads the user id from api.getUser.
                        startTimer();
                        // Dismissing the dialog here means the check below finds it hidden, so a
                        // successful answer never triggers the retry dialog.
                        progressDialog.dismiss();
                    }else if (jsonObject.get("code").toString().equals("404")) {
                        Toast.makeText(getBaseContext(), "账号密码也在别处修改请重新登录", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        Util.saveObj(Homepage.this, "account",null);
                        api.loginBoolean=false;
                        api.login=null;
                        Intent intent = new Intent(Homepage.this,LoginActivity.class);
                        startActivity(intent);
                        Homepage.this.finish();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON lands here with the dialog still showing, so the
                    // retry check below fires.
                    e.printStackTrace();
                }
                // An empty, unreadable or unexpected answer leaves the loading dialog up: offer to ask again.
                if (ppString.toString().equals("")||progressDialog.isShowing()){
                    progressDialog.dismiss();
                    showRetryDialog();
                }
            }else {
                // Any message other than what 1, such as a failed request, dismisses the dialog
                // and offers a retry.
                progressDialog.dismiss();
                showRetryDialog();
            }
        }
    };

    /**
     * Receives the message 0 that serviceLoad sends after a 3-second delay; if the connection is
     * still up, the wave bar switches to its completed state.
     */
    Handler connectedHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // load is checked again because the user may have stopped the connection during the
            // 3-second delay.
            if(msg.what == 0 && load){
                wave_progress_bar.setDownloadComplete(true);
                wave_progress_bar.time();
            }

        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The ServiceBoundContext is built here, before onCreate runs, so it already exists when
        // onCreate calls attachService and when the lifecycle methods use it.
        super.attachBaseContext(newBase);
        mServiceBoundContext = new ServiceBoundContext(newBase) {
            @Override
            protected void onServiceConnected() {
                // Update the UI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ShadowsocksApplication.app.isNatEnabled()) {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.nat_deprecated, Snackbar.LENGTH_LONG);
                    snackbar.setAction(R.string.switch_to_vpn, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                        }
                    });
                    snackbar.show();
                }
            }

            @Override
            public void binderDied() {
                // When the service process dies, the binding is dropped, the application runs its
                // crash recovery, and the service is bound again, in that order.
                detachService();
                ShadowsocksApplication.app.crashRecovery();
                attachService();

            }

            @Override
            protected void onServiceDisconnected() {

            }
        };
    }
    /**
     * NAT mode skips VPN consent and loads directly. Otherwise VpnService.prepare returns an
     * intent only when consent is still missing, and the consent screen's answer reaches
     * onActivityResult. When consent already exists, an OK result is posted to the handler, so
     * both paths end in serviceLoad through onActivityResult.
     */
    private void prepareStartService(){
        if (ShadowsocksApplication.app.isNatEnabled()) {
            serviceLoad();
        } else {
            final Intent intent = VpnService.prepare(mServiceBoundContext);
            if (intent != null) {
               startActivityForResult(intent, REQUEST_CONNECT);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onActivityResult(REQUEST_CONNECT, Activity.RESULT_OK, null);
                    }

                });
            }
        }
    }
    /**
     * Builds the local time with year, month and day markers and unpadded fields, so 9:05:07
     * becomes "9:5:7". One is added to the month because Calendar.MONTH counts from 0. The result
     * is sent as parameter t with the first getInformation request.
     */
    public  String date(){
        Calendar now = Calendar.getInstance();
        StringBuilder builder = new StringBuilder()
                .append(now.get(Calendar.YEAR)).append("年")
                .append((now.get(Calendar.MONTH) + 1)).append("月")
                .append(now.get(Calendar.DAY_OF_MONTH)).append("日")
                .append(now.get(Calendar.HOUR_OF_DAY)).append(":") .append(now.get(Calendar.MINUTE))
                .append(":").append(now.get(Calendar.SECOND));
        return  builder.toString();
    }
    /**
     * Non-cancelable dialog. Confirming repeats the choice made in onCreate: reuse the in-memory
     * login, or else request by device id or by saved account. The negative button kills the
     * process. Unlike onCreate, the retried request carries no t parameter, and the in-memory path
     * does not start the token timer.
     */
    public  void showRetryDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("网络错误");
        builder.setMessage("是否重新连接?");
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Login login= Util.getObj(Homepage.this, "account", Login.class);
                        if (api.loginBoolean){
                            init();
                            initGridView();
                            showJudge();
                        }else {
                            if (login==null){
                                progressDialog.show();
                                // Without a saved account the request identifies the device by its
                                // id. The JSON-like text is AES-encoded and sent as the single
                                // form field value.
                                String str = "{imei:'"+api.getDeviceId(Homepage.this)+"',platform:'android',version_number:"+versionCode+"}";
                                String value = AES.encode(str, "AES_KEY_PLACEHOLDER");
                                Map<String,String> params = new HashMap<String,String>();
                                params.put ("value", value);
                                HttpUtil.Post_Async(api.Url+"/node/getInformation",handlerUI,params,Homepage.this);
                            }else {
                                progressDialog.show();
                                // With a saved account, the account and password pass through
                                // api.quoted before being placed inside single quotes.
                                String str = "{account:'"+api.quoted(login.getAccount())+"',password:'"+api.quoted(login.getPassword())+"',platform:'android',version_number:"+versionCode+"}";
                                String value = AES.encode(str, "AES_KEY_PLACEHOLDER");
                                Map<String,String> params = new HashMap<String,String>();
                                params.put ("value", value);
                                HttpUtil.Post_Async(api.Url+"/node/getInformation",handlerUI,params,Homepage.this);
                            }
                        }
                    }
                });
        builder.setNegativeButton("退出",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exiting kills the whole process rather than just finishing the activity.
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        })
                .setOnKeyListener(new DialogInterface.OnKeyListener(){
                    // Returns false for every key, so key handling is left unchanged; with
                    // setCancelable(false), Back does not close the dialog.
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP) {
                        }
                        return false;
                    }
                }).show();
    }
    /**
     * Formats a Date as yyyy-MM-dd HH:mm using the default locale and time zone.
     */
    public String getDate(Date date){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }
    /**
     * Does nothing until api holds a user. It then fills the notice banner, the email, the member
     * date and the account/password button label. It also shows either the current profile's name
     * and flag or the generic "优选节点" label, depending on api.nameBoo.
     */
    public  void init(){
        if(api.getUser(Homepage.this)!=null){
            inittvBanner();
            userName.setText(api.getUser(Homepage.this).getEmail());
            menuDate.setText(api.getUser(Homepage.this).getMemberData());
            // An accountModifyLength of exactly 1 labels the button for changing the account; the
            // click listener in onCreate uses the same test to choose between AccountActivity2 and
            // PasswordActivity2.
            if(api.getUser(Homepage.this).getAccountModifyLength()==1){
                updatePad.setText("修改账号");
            }else {
                updatePad.setText("修改密码");
            }
            ShadowsocksApplication.app.profileId();
            ShadowsocksApplication.app.profileManager.getAllProfiles();
            Profile profile = ShadowsocksApplication.app.profileManager.getProfile(ShadowsocksApplication.app.profileId());
            // The looked-up profile is read only when api.nameBoo is true; otherwise the generic
            // label and the default image are shown.
            if(api.nameBoo){
                profileName.setText(profile.name);
                initDiqiu(profile.country);
            }
            else {
                profileName.setText("优选节点");
                initDiqiu("优选节点");
            }
        }
    }
    /**
     * Maps a country string from a profile to a flag drawable on the shared diqiu view. Unmatched
     * values, including the "优选节点" label passed after a random pick, fall back to diqiu1, the same
     * image as CN. The argument must not be null, since equals is called on it.
     */
    public static void initDiqiu(String country){
        if(country.equals("CN")){
            diqiu.setImageResource(R.drawable.diqiu1);
        }else  if(country.equals("SUA")){
            diqiu.setImageResource(R.drawable.usa);
        }else  if(country.equals("JP")){
            diqiu.setImageResource(R.drawable.jp);
        }else  if(country.equals("KR")){
            diqiu.setImageResource(R.drawable.kr);
        }else  if(country.equals("DE")){
            diqiu.setImageResource(R.drawable.de);
        }else  if(country.equals("TW")){
            diqiu.setImageResource(R.drawable.tw);
        }else  if(country.equals("SG")){
            diqiu.setImageResource(R.drawable.sg);
        }else  if(country.equals("HK")){
            diqiu.setImageResource(R.drawable.hk);
        }else  if(country.equals("RU")){
            diqiu.setImageResource(R.drawable.ru);
        }else  if(country.equals("UK")){
            diqiu.setImageResource(R.drawable.uk);
        }else  if(country.equals("MO")){
            diqiu.setImageResource(R.drawable.mo);
        }else{
            diqiu.setImageResource(R.drawable.diqiu1);
        }
    }
    TextBannerView tvBanner;
    /**
     * Copies the text of every entry in api.dialogList, in list order, into the scrolling notice
     * banner; an empty list leaves the banner with no data.
     */
    private void inittvBanner() {
        List<String> data = new ArrayList<>();
        for (int i=0;i<api.dialogList.size();i++){
            data.add(api.dialogList.get(i).getContext());
        }
        tvBanner.setDatas(data);
    }
    /**
     * Handles the periodic getToken answers. A failed request shows a generic error toast, a "200"
     * answer shows its data field as a toast, and other codes and non-JSON bodies are ignored.
     */
    private Handler tokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what != 1){
                Toast.makeText(getBaseContext(),"错误", Toast.LENGTH_LONG).show();
            }else {
                PString ppString = (PString) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(ppString.toString());
                    if(jsonObject.get("code").toString().equals("200")){
                        Toast.makeText(getBaseContext(), jsonObject.get("data").toString(), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Creates the timer and task only when they are absent, then schedules the task to run first
     * after 30 seconds and every 30 seconds after that. The task runs on the timer's own thread
     * and posts the user id to /user/getToken, with results returning through tokenHandler.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Map<String,String> params = new HashMap<String,String>();
                    params.put ("id", api.getUser(Homepage.this).getId()+"");
                    HttpUtil.Post_Async(api.Url+"/user/getToken",tokenHandler,params,Homepage.this);
                }
            };
        }
        if(timer != null && timerTask != null )
            timer.schedule(timerTask, 30000, 30000);
    }

    /**
     * 停止定时器
     */
    private void stopTimer(){

        // A cancelled Timer cannot schedule again, so both fields are set to null and the next
        // startTimer builds fresh ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }
    /**
     * Swaps the backgrounds, icons and text colours of the two route buttons so the one matching
     * api.judge looks selected. Judge 1 highlights chuguo with white text; any other value
     * highlights huiguo.
     */
    public  void showJudge(){
        if(api.judge==1){
            Drawable drawable1 = ResourcesCompat.getDrawable(getResources(), R.drawable.accelerate_background, null);
            Drawable drawable2 = ResourcesCompat.getDrawable(getResources(), R.drawable.accelerate_background2, null);
            chuguo.setBackground(drawable1);
            huiguo.setBackground(drawable2);
            imglocalimg.setImageResource(R.drawable.imglocal);
            imgprivateimg.setImageResource(R.drawable.imgprivate2);
            imglocaltext.setTextColor(Color.parseColor("#FFFFFF"));
            imgprivatetext.setTextColor(Color.parseColor("#A7A8C2"));
        }else {
            Drawable drawable1 = ResourcesCompat.getDrawable(getResources(), R.drawable.accelerate_background11, null);
            Drawable drawable2 = ResourcesCompat.getDrawable(getResources(), R.drawable.accelerate_background22, null);
            huiguo.setBackground(drawable1);
            chuguo.setBackground(drawable2);
            imglocalimg.setImageResource(R.drawable.imglocal2);
            imgprivateimg.setImageResource(R.drawable.imgprivate);
            imglocaltext.setTextColor(Color.parseColor("#A7A8C2"));
            imgprivatetext.setTextColor(Color.parseColor("#FFFFFF"));
        }

    }
    /**
     * For judge 1 it looks in api.listchu for the entry whose name equals the saved "namechus"
     * preference. If found, that profile gets route bypass-lan-china plus the entry's DNS values,
     * is saved, and becomes current. Otherwise a random entry is applied the same way, the label
     * shows "优选节点", and the saved name is cleared. Any other judge does the same with listhui,
     * "namehuis" and route china-list. An empty list switches nothing.
     */
    public  void  switchJudge(){
        String namechus=Util.getString(context,"namechus");
        String namehuis=Util.getString(context,"namehuis");
        showJudge();
        if (api.judge==1){
            if (namechus!=null&&!namechus.equals("")){
                for (int i=0;i<api.listchu.size();i++){
                    if (namechus.equals(api.listchu.get(i).name)){
                        Profile profile =ShadowsocksApplication.app.profileManager.getProfile(api.listchu.get(i).id);
                        // The DNS values come from the list entry and are copied onto the stored
                        // profile before updateProfile, so switchProfile uses the updated row.
                        profile.route="bypass-lan-china";
                        profile.dns=api.listchu.get(i).dns;
                        profile.china_dns=api.listchu.get(i).china_dns;
                        profileName.setText(namechus);
                        ShadowsocksApplication.app.profileManager.updateProfile(profile);
                        ShadowsocksApplication.app.switchProfile(profile.id);
                        initDiqiu(profile.country);
                        return;
                    }
                }
            }
            if (api.listchu.size() != 0) {
                Random random = new Random();
                // For a list of 4 entries, nextInt(4) returns an index from 0 to 3, each equally
                // likely.
                int j=random.nextInt(api.listchu.size());
                Profile profile =ShadowsocksApplication.app.profileManager.getProfile(api.listchu.get(j).id);
                profile.route="bypass-lan-china";
                profile.dns=api.listchu.get(j).dns;
                profile.china_dns=api.listchu.get(j).china_dns;
                ShadowsocksApplication.app.profileManager.updateProfile(profile);
                ShadowsocksApplication.app.switchProfile(profile.id);
                profileName.setText("优选节点");
                initDiqiu("优选节点");
                // Clearing the saved name means later switches keep picking at random until a node
                // is chosen by name again.
                Util.saveString(Homepage.this,"namechus",null);
            }
        }else {
            if (namehuis!=null&&!namehuis.equals("")){
                for (int i=0;i<api.listhui.size();i++){
                    if (namehuis.equals(api.listhui.get(i).name)){
                        profileName.setText(namehuis);
                        Profile profile =ShadowsocksApplication.app.profileManager.getProfile(api.listhui.get(i).id);
                        profile.route="china-list";
                        profile.dns=api.listhui.get(i).dns;
                        profile.china_dns=api.listhui.get(i).china_dns;
                        ShadowsocksApplication.app.profileManager.updateProfile(profile);
                        ShadowsocksApplication.app.switchProfile(api.listhui.get(i).id);
                        initDiqiu(profile.country);
                        return;
                    }
                }
            }
            if (api.listhui.size() != 0) {
                Random random = new Random();
                int j=random.nextInt(api.listhui.size());
                Profile profile =ShadowsocksApplication.app.profileManager.getProfile(api.listhui.get(j).id);
                profile.route="china-list";
                profile.dns=api.listhui.get(j).dns;
                profile.china_dns=api.listhui.get(j).china_dns;
                ShadowsocksApplication.app.profileManager.updateProfile(profile);
                ShadowsocksApplication.app.switchProfile(profile.id);
                profileName.setText("优选节点");
                initDiqiu("优选节点");
                Util.saveString(Homepage.this,"namehuis",null);
            }
        }
    }
    /**
     * Binds the menu grid to api.menuList; it runs again after each successful load, so the grid
     * reflects the newest menu.
     */
    public void  initGridView(){   //菜单栏设置
        gridView= (GridView) findViewById(R.id.gradview);
        MenuGridAdapter menuGridAdapter = new MenuGridAdapter(this,api.menuList);
        gridView.setAdapter(menuGridAdapter);
    }
    /**
     * Binds the card grid to a fixed list of three identical strings, giving three cells whose
     * content is decided by CardGridAdapter.
     */
    public void  initGridViewCard(){
        gridView_card= (GridView) findViewById(R.id.card_Gridview);
        List<String> lst = new ArrayList<>();
        lst.add("sss");
        lst.add("sss");
        lst.add("sss");
        CardGridAdapter cardGridAdapter = new CardGridAdapter(this,lst);
        gridView_card.setAdapter(cardGridAdapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity2);
        // The static context and, below, the static views are rebound to this instance; views can
        // only be found after setContentView.
        context=this;
        progressDialog=new Loading_view(Homepage.this,R.style.CustomDialog);
        tvBanner = findViewById(R.id.tv_banner);
        initGridViewCard();
        userName = (TextView) findViewById(R.id.userName);
        profileName = (TextView) findViewById(R.id.profileName);
        menuDate = (TextView) findViewById(R.id.menuDate);
        diqiu=(ImageView) findViewById(R.id.imgchina_image_view);
        chuguo=(ConstraintLayout)findViewById(R.id.chuguo);
        huiguo=(ConstraintLayout)findViewById(R.id.huiguo);
        imglocalimg=(ImageView) findViewById(R.id.imglocal_image_view);
        imgprivateimg=(ImageView) findViewById(R.id.imgprivate_image_view);
        imglocaltext=(TextView) findViewById(R.id.chuguo_text_view);
        imgprivatetext=(TextView) findViewById(R.id.huiguo_text_view);
        chuguo.setOnClickListener(new View.OnClickListener() {//内部类
            @Override
            public void onClick(View v) {
                // While connected, the route change is refused. Otherwise judge 1 is set in memory
                // and saved as "1" before switchJudge applies it.
                if (load) {
                    Toast.makeText(Homepage.this, "请先关闭连接",Toast.LENGTH_SHORT).show();
                }else {
                            api.judge=1;
                            Util.saveString(Homepage.this,"judge","1");
                            switchJudge();

                }
            }
        });
        huiguo.setOnClickListener(new View.OnClickListener() {//内部类
            @Override
            public void onClick(View v) {
                if (load) {
                    Toast.makeText(Homepage.this, "请先关闭连接",Toast.LENGTH_SHORT).show();
                }else {
                    Util.saveString(Homepage.this,"judge","2");
                    api.judge=2;
                    switchJudge();
                }
            }
        });
        profilesGrid = (ConstraintLayout) findViewById(R.id.profilesGrid);
        //节点设置
        profilesGrid.setOnClickListener(new View.OnClickListener() {//内部类
            @Override
            public void onClick(View v) {
                if (load) {
                    Toast.makeText(Homepage.this, "请先关闭连接",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(Homepage.this,ProfilesGridActivity.class);
                    // The current route is passed as a string extra to the node list screen.
                    intent.putExtra("judge",""+api.judge);
                    startActivity(intent);
                }
            }
        });
        //客服设置
        ConstraintLayout service = (ConstraintLayout) findViewById(R.id.setvice);
        service.setOnClickListener(new View.OnClickListener() {//内部类
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Homepage.this,ContactActivity.class);
                startActivity(intent);
            }
        });
        //网站设置
        ConstraintLayout website = (ConstraintLayout) findViewById(R.id.website);
        website.setOnClickListener(new View.OnClickListener() {//内部类
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Homepage.this,websiteActivity.class);
                startActivity(intent);
            }
        });
        //分享设置
        ConstraintLayout share = (ConstraintLayout) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {//内部类
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Homepage.this,ShareActivityLand.class);
                startActivity(intent);
            }
        });
        //更新密码设置
        updatePad = (Button) findViewById(R.id.updatePad);
        updatePad.setOnClickListener(new View.OnClickListener() {//内部类
            @Override
            public void onClick(View v) {
                // Same accountModifyLength test as in init, so the editor that opens matches the
                // button label.
                if(api.getUser(Homepage.this).getAccountModifyLength()==1){
                    Intent intent = new Intent(Homepage.this,AccountActivity2.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(Homepage.this,PasswordActivity2.class);
                    startActivity(intent);
                }
            }
        });
        ConstraintLayout logout = (ConstraintLayout) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {//内部类
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Homepage.this);
                    alertDialog.setTitle("退出登录");
                    alertDialog.setMessage("是否确认退出?");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                // Logout clears the stored user, the saved account, the login
                                // flags, the saved node names and the saved route, resetting judge
                                // to 1. It then opens LoginActivity, finishes, and stops the token
                                // timer.
                                public void onClick(DialogInterface dialog, int which) {
                                    api.setUser(Homepage.context,null);
                                    Util.saveObj(Homepage.this, "account",null);
                                    api.loginBoolean=false;
                                    api.login=null;
                                    api.nameBoo=false;
                                    Util.saveString(Homepage.context,"namechus",null);
                                    Util.saveString(Homepage.context,"namehuis",null);
                                    Util.saveString(Homepage.context,"judge",null);
                                    api.judge=1;
                                    Intent intent = new Intent(Homepage.this,LoginActivity.class);
                                    startActivity(intent);
                                    Homepage.this.finish();
                                    stopTimer();
                                }
                            });
                    alertDialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
        });
        // Read before the requests below, which embed it.
        versionCode = AppUtils.getVersionCode(context);
        Login login= Util.getObj(this, "account", Login.class);
        // A set api.loginBoolean means data from an earlier load is still in memory, so the views
        // are filled without a request. Otherwise the device-id or account request runs and
        // handlerUI continues the setup.
        if (api.loginBoolean){
            init();
            initGridView();
            showJudge();
            startTimer();
        }else {
            if (login==null){
                progressDialog.show();
                String str = "{imei:'"+api.getDeviceId(this)+"',platform:'android',version_number:"+versionCode+"}";
                String value = AES.encode(str, "AES_KEY_PLACEHOLDER");
                Map<String,String> params = new HashMap<String,String>();
                params.put ("value", value);
                // t carries the local time from date(); the retry requests in showRetryDialog omit
                // it.
                params.put ("t",date());
                HttpUtil.Post_Async(api.Url+"/node/getInformation",handlerUI,params,this);
            }else {
                progressDialog.show();
                String str = "{account:'"+api.quoted(login.getAccount())+"',password:'"+api.quoted(login.getPassword())+"',platform:'android',version_number:"+versionCode+"}";
                String value = AES.encode(str, "AES_KEY_PLACEHOLDER");
                Map<String,String> params = new HashMap<String,String>();
                params.put ("value", value);
                params.put ("t",date());
                HttpUtil.Post_Async(api.Url+"/node/getInformation",handlerUI,params,this);
            }
        }
        wave_progress_bar=(WaveProgress)findViewById(R.id.wave_progress_bar);
        wave_progress_bar.setEnabled(true);
        // 为本Button添加点击监听器
        wave_progress_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.getVersionCode(Homepage.this);
                // When api.flag is 2 and api.version is set, a tap shows the update prompt again
                // using the stored server answer, instead of toggling the connection.
                if(api.flag ==2  && api.version)
                    api.updateVersion(Homepage.this,api.strs);
                else
                    if(load){
                        // Stopping clears load and resets the wave bar to empty without waiting
                        // for the service.
                        serviceStop();
                        load = false;
                        wave_progress_bar.setDownloadComplete(false);
                        wave_progress_bar.setValue(0f);
                    }else {
                        prepareStartService();
                    }
            }
        });
        // Schedules the subscription update job and binds the background service;
        // onServiceConnected runs once binding completes.
        SSRSubUpdateJob.schedule();
        attachService();

    }
    public void attachService() {
        // Binds through mServiceBoundContext with a null argument; results arrive through the
        // overrides set up in attachBaseContext.
        mServiceBoundContext.attachService(null);
    }
    public void detachService() {
        mServiceBoundContext.detachService();
    }
    /**
     * Sets the toolbar title, then reaches its private mTitleTextView field by reflection. It
     * makes the title clickable, full height and centred, gives it a borderless ripple, the
     * Iceland font when that font loads, and a drop-down arrow, and tapping it opens
     * ProfilesGridActivity. Any failure is printed, leaving the plain title.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("shadowsocks R");
        toolbar.setTitleTextAppearance(toolbar.getContext(), R.style.Toolbar_Logo);

        // find children by reflection
        try {
            Field field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            TextView title = (TextView) field.get(toolbar);
            title.setFocusable(true);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Homepage.this, ProfilesGridActivity.class));
                }
            });

            // The theme attribute is resolved into a TypedArray, which is recycled once its
            // resource id has been read.
            final TypedArray a = obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
            title.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();

            Typeface typeface = Typefaces.get(this, "fonts/Iceland.ttf");
            if (typeface != null) {
                title.setTypeface(typeface);
            }

            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShadowsocksApplication.app.refreshContainerHolder();
        // The notice banner animates only while the activity is in the foreground; onStart stops
        // it first and this restarts it.
        tvBanner.startViewAnimator();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers service callbacks each time the activity becomes visible, paired with
        // unregisterCallback in onStop.
        mServiceBoundContext.registerCallback();
        tvBanner.stopViewAnimator();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mServiceBoundContext.unregisterCallback();
    }

    @Override
    public boolean isDestroyed() {
        // API 17 and later have a framework isDestroyed; older versions use the field set in
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return super.isDestroyed();
        return isDestroyed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // Unbinds the service, notifies the backup manager that data may have changed, drops
        // pending posts on handler, and stops the token timer.
        mServiceBoundContext.detachService();
        new BackupManager(this).dataChanged();
        handler.removeCallbacksAndMessages(null);
        stopTimer();
    }

    /**
     * From Android M, if the app is not exempt, opens the system request to ignore battery
     * optimization for this package. If anything throws, including a null PowerManager, it tries
     * the system settings screen for high-power applications instead. It returns true only when
     * that fallback also throws, and false otherwise.
     */
    public boolean ignoreBatteryOptimization() {

        boolean should = false;
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if(powerManager == null)
                throw new Throwable("power manager get is null");
            String packageName = getPackageName();
            // Below M there is no battery optimization, so the app counts as exempt.
            boolean ignored = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || powerManager.isIgnoringBatteryOptimizations(packageName);
            if (!ignored) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        } catch(Throwable e ) {
            should = true;
        }
        if (should) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$HighPowerApplicationsActivity");
                intent.setComponent(cn);
                startActivity(intent);
            } catch (Throwable e) {
                return true;
            }
        }
        return false;
    }
    /**
     * Binding to the background service, created in attachBaseContext. bgService is null until the
     * service connects, which is why every caller checks it.
     */
    private ServiceBoundContext mServiceBoundContext;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result starts the connection, whether it came from the consent screen or from the
        // post in prepareStartService; a refused consent is only logged.
        if (resultCode == RESULT_OK) {
            serviceLoad();

        } else {
            VayLog.e(TAG, "Failed to start VpnService");
        }
    }
    /**
     * Passes -1 to bgService.use, as exitBy2Click also does, and does nothing while the service is
     * unbound.
     */
    private void serviceStop(){
        if(mServiceBoundContext.bgService != null) {
            try {
                mServiceBoundContext.bgService.use(-1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Returns silently while the service is unbound, leaving load false. Otherwise it fills the
     * wave bar, schedules connectedHandler's message 3 seconds later, and asks the service to use
     * the current profile id. load becomes true only if that remote call does not throw.
     */
    private void serviceLoad(){
        if (mServiceBoundContext.bgService == null) return;
        try {
            wave_progress_bar.setValue(100f);
            connectedHandler.sendEmptyMessageDelayed(0,3000);
            mServiceBoundContext.bgService.use(ShadowsocksApplication.app.profileId());
            load = true;
        }catch (RemoteException e){
            e.printStackTrace();
        }

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only non-up Back events are consumed, so each press counts once toward the double-press
        // exit.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            exitBy2Click();      //调用双击退出函数
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Static, so it outlives a single instance; it stays true for two seconds after the first Back
     * press.
     */
    private static Boolean isExit = false;

    /**
     * The first press shows a hint and sets isExit, and a background timer clears it after 2000
     * ms. A second press within that window passes -1 to the bound service, clears the in-memory
     * login so the next launch loads again, and finishes the activity.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000);
        } else {
            if(mServiceBoundContext.bgService != null) {
                try {
                    mServiceBoundContext.bgService.use(-1);
                }catch (RemoteException e){
                    e.printStackTrace();
                }
            }
            api.loginBoolean=false;
            finish();
        }
    }

}
