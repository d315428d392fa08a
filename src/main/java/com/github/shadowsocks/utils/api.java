/*
 * Holds process-wide state and persisted settings for a proxy client that is configured from one
 * backend JSON response. createProfile takes that response and deletes the stored Profile entries.
 * It rebuilds them from "goserverlist" and "homegoserverlist", sorts them into lists by status and
 * node type, and switches to a profile. It also saves the lists, payment channels, plans and flags
 * through Util's string and object storage. Static fields such as flag, strs, version,
 * remainingtime, judge, nameBoo, isSignIn and the banner and menu lists are written by the parsing
 * methods and read by other code. The down* helpers each reparse the response for one update
 * field, and updateVersion passes those fields to updateApk.
 */
package com.github.shadowsocks.utils;

import PEngine.Util.GetDeviceId;
import PEngine.Util.SharedPreferencesUtils;
import PEngine.Util.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.entity.Banner;
import com.github.shadowsocks.entity.Login;
import com.github.shadowsocks.entity.PaymentChannel;
import com.github.shadowsocks.entity.PaymentChannel2;
import com.github.shadowsocks.entity.SetMeal;
import com.github.shadowsocks.entity.SetMeal2;
import com.github.shadowsocks.entity.ShortcutMenu;
import com.github.shadowsocks.entity.Users;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member except sta is static, so callers use the class through its name and share one copy
 * of each field across the process.
 */
public class api {
    public static long lianTime;
    public static boolean  loginBoolean;
    /**
     * Parsed from the response's "remainingtime" value in createProfile.
     */
    public static long remainingtime;
    public  static long currenttime;
    public  static String Url ="https://backend.example";
    /**
     * Rebuilt by createProfile from "homegoserverlist": listhui gets every entry, listhuipu the
     * status 1 entries with nodeTypeId 1, and listhuigao the status 1 entries with any other
     * nodeTypeId.
     */
    public    static List<Profile> listhui;
    public    static List<Profile> listhuipu;
    public    static List<Profile> listhuigao;
    /**
     * Rebuilt by createProfile from "goserverlist" and split like the hui lists: listchu holds
     * every entry whatever its status, and listchupu and listchugao hold only status 1 entries.
     */
    public    static List<Profile> listchu;
    public    static List<Profile> listchupu;
    public    static List<Profile> listchugao;
    public static boolean notLogin = true;
    /**
     * Set to 1 when createProfile switches to a profile from "goserverlist" and to 2 when the
     * profile comes from "homegoserverlist".
     */
    public static int judge = 1;
    /**
     * The last raw response passed to createProfile, kept so other code can reparse it later.
     */
    public static String strs = null;
    /**
     * 2 when the response's "force" value is 1, otherwise 0; updateVersion derives the same
     * mapping on its own.
     */
    public  static int flag;
    /**
     * True only when the backend's "version_number" is greater than the installed version code.
     * For example, installed 12 and backend 13 gives true.
     */
    public static boolean  version = true;
    boolean sta = true;
    public static String name;
    /**
     * Becomes true when a saved profile name matched a server in createProfile. While it is true,
     * the random profile selections in createProfile are skipped.
     */
    public static boolean nameBoo;
    /**
     * Parsed from "isSignIn" at the very end of createProfile, so an earlier parse failure leaves
     * the previous value.
     */
    public static int isSignIn;
    /**
     * bannerList is filled by alertnotice, dialogList by announcement, menuList by ShortcutMenu
     * and paymentChannelList by createProfile; none of these four is persisted.
     */
    public static List<Banner>  bannerList;
    public static List<Banner>  dialogList;
    public static List<ShortcutMenu>  menuList;
    public static List<PaymentChannel>  paymentChannelList;
    public static Login login;
    /**
     * The stored Integer is unboxed to int, so a value must already have been saved, as
     * createProfile does, before this is read.
     */
    public static int getisNative(Context con) {
        return Util.getObj(con,"isNative", Integer.class);
    }
    public static void setisNative(Context con, int value) {
        Util.saveObj(con, "isNative", value);
    }
    public static String getnativeKey(Context con) {
        return Util.getString(con, "nativeKey");
    }
    public static void setnativeKey(Context con, String value) {
        Util.saveString(con, "nativeKey", value);
    }
    public static String getnavurl(Context con) {
        return Util.getString(con, "navurl");
    }
    public static void setnavurl(Context con, String value) {
        Util.saveString(con, "navurl", value);
    }
    /**
     * Stored through Util's object storage as a Long under "lianTime"; this is separate from the
     * static lianTime field.
     */
    public static Long getlianTime(Context con) {
        return Util.getObj(con,"lianTime", Long.class);
    }
    public static void setlianTime(Context con, Long value) {
        Util.saveObj(con, "lianTime", value);
    }
    /**
     * Returns the Users object written by initUser. createProfile reads its nodeTypeId to choose
     * which list to pick a profile from.
     */
    public static Users getUser(Context con) {
        return Util.getObj(con,"apiUser", Users.class);
    }
    public static void setUser(Context con, Users user) {
        Util.saveObj(con, "apiUser", user);
    }
    /**
     * Reads the JSON text saved by setlisthui and decodes it with a TypeToken, because the generic
     * list type would be lost otherwise. If the stored text is null or empty, Gson returns null
     * rather than an empty list.
     */
    public static List<Profile> getlisthui(Context con) {
        String ss = Util.getString(con,"apilisthui");
        List<Profile> persons =new Gson().fromJson(ss, new TypeToken<List<Profile>>(){}.getType());
        return persons;
    }
    /**
     * Serialises the list to JSON with Gson; the other list setters below follow the same
     * key-per-list pattern.
     */
    public static void setlisthui(Context con, List<Profile> list) {
        Util.saveString(con, "apilisthui", getJsonStringByEntity(list));
    }
    public static List<Profile> getlistchu(Context con) {
        String ss = Util.getString(con,"apilistchu");
        List<Profile> persons =new Gson().fromJson(ss, new TypeToken<List<Profile>>(){}.getType());
        return persons;
    }
    public static void setlistchu(Context con, List<Profile> list) {
        Util.saveString(con, "apilistchu", getJsonStringByEntity(list));
    }
    public static List<Profile> getlisthuipu(Context con) {
        String ss = Util.getString(con,"apilisthuipu");
        List<Profile> persons =new Gson().fromJson(ss, new TypeToken<List<Profile>>(){}.getType());
        return persons;
    }
    public static void setlisthuipu(Context con, List<Profile> list) {
        Util.saveString(con, "apilisthuipu", getJsonStringByEntity(list));
    }
    public static List<Profile> getlisthuigao(Context con) {
        String ss = Util.getString(con,"apilisthuigao");
        List<Profile> persons =new Gson().fromJson(ss, new TypeToken<List<Profile>>(){}.getType());
        return persons;
    }
    public static void setlisthuigao(Context con, List<Profile> list) {
        Util.saveString(con, "apilisthuigao", getJsonStringByEntity(list));
    }
    public static List<Profile> getlistchupu(Context con) {
        String ss = Util.getString(con,"apilistchupu");
        List<Profile> persons =new Gson().fromJson(ss, new TypeToken<List<Profile>>(){}.getType());
        return persons;
    }
    public static void setlistchupu(Context con, List<Profile> list) {
        Util.saveString(con, "apilistchupu", getJsonStringByEntity(list));
    }
    public static List<Profile> getlistchugao(Context con) {
        String ss = Util.getString(con,"apilistchugao");
        List<Profile> persons =new Gson().fromJson(ss, new TypeToken<List<Profile>>(){}.getType());
        return persons;
    }
    public static void setlistchugao(Context con, List<Profile> list) {
        Util.saveString(con, "apilistchugao", getJsonStringByEntity(list));
    }
    /**
     * Unlike the other list keys, this one has no "api" prefix, so it must match
     * setPaymentChannel2 exactly.
     */
    public static List<PaymentChannel2> getpaymentChannelList2(Context con) {
        String ss = Util.getString(con,"PaymentChannel2");
        List<PaymentChannel2> persons =new Gson().fromJson(ss, new TypeToken<List<PaymentChannel2>>(){}.getType());
        return persons;
    }
    public static void setPaymentChannel2(Context con, List<PaymentChannel2> list) {
        Util.saveString(con, "PaymentChannel2", getJsonStringByEntity(list));
    }
    public static List<SetMeal> getsetMealList(Context con) {
        String ss = Util.getString(con,"apisetMealList");
        List<SetMeal> persons =new Gson().fromJson(ss, new TypeToken<List<SetMeal>>(){}.getType());
        return persons;
    }
    public static void setsetMealList(Context con, List<SetMeal> list) {
        Util.saveString(con, "apisetMealList", getJsonStringByEntity(list));
    }
    public static List<SetMeal2> getsetMealList2(Context con) {
        String ss = Util.getString(con,"apisetMealList2");
        List<SetMeal2> persons =new Gson().fromJson(ss, new TypeToken<List<SetMeal2>>(){}.getType());
        return persons;
    }
    public static void setsetMealList2(Context con, List<SetMeal2> list) {
        Util.saveString(con, "apisetMealList2", getJsonStringByEntity(list));
    }
    /**
     * Parses second-precision local time such as "2020-01-02 03:04:05". Any failure, including
     * null input, is caught and returns null.
     */
    public static Date getDate(String time) {
        try
        {   SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return  simpledateformat.parse(time);
        }
        catch(Exception e)
        {
            return null;
        }
    }
    /**
     * Takes epoch milliseconds as decimal text and formats them to second precision, then reparses
     * them, so milliseconds are dropped: "1500" becomes the Date at 1000 ms. Non-numeric text
     * makes Long.parseLong throw, and that exception is not caught here.
     */
    public static Date getDate1(String time) {
        Date time1 = new Date();
        time1.setTime(Long.parseLong(time));
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdformat.format(time1);
        return  getDate(dateString);
    }
    /**
     * Builds a Users object from the response's "rUser" object and stores it. If any listed field
     * is missing or has the wrong type, JSONException skips setUser, so the previously stored user
     * stays.
     */
    public static void initUser(Context con, String RepString) {

        try {
            Users user =new Users();
            JSONObject jsonObject = new JSONObject(RepString);
            // Converting "rUser" to text and reparsing it accepts the value either as a nested
            // object or as a JSON string.
            JSONObject _jsonObject = new JSONObject(jsonObject.get("rUser").toString());
            user.setId(_jsonObject.getInt("id"));
            user.setUsername(_jsonObject.getString("userName"));
            user.setEmail(_jsonObject.getString("email"));
            user.setMemberData(_jsonObject.getString("expireIn"));
            user.setrPassword(_jsonObject.getString("rPassword"));
            user.setNodeTypeId(_jsonObject.getInt("nodeTypeId"));
            user.setNodeTypename(_jsonObject.getString("nodeTypename"));
            user.setPasswordModifyLength(_jsonObject.getInt("passwordModifyLength"));
            user.setAccountModifyLength(_jsonObject.getInt("accountModifyLength"));
            user.setToken(_jsonObject.getString("token"));
            user.setGive_login_time(_jsonObject.getInt("give_login_time"));
            setUser(con,user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps "force" 1 to update flag 2 and any other value to 0. Each helper call reparses the
     * whole response.
     */
    public static void updateVersion( Context con, String RepString) {
        int forceFlag = downFlag(RepString) ==1?2:0;
        updateApk(con,
                downurl(RepString),
                downVersion(RepString),
                downVersionName(RepString),
                forceFlag,
                downLog(RepString));

    }

    /**
     * Replaces bannerList with entries from "alertnotice". If that key is missing, the exception
     * comes before the new list is assigned, so the old list remains. If an item fails midway, the
     * items parsed up to that point are kept.
     */
    public static void alertnotice( String RepString) {
        try {
            JSONObject jsonObject = new JSONObject(RepString);
            JSONArray _jsonArray = new JSONArray(jsonObject.get("alertnotice").toString());
            bannerList =new ArrayList<Banner>();
            for (int i=0;i<_jsonArray.length();i++)
            {
                String string = _jsonArray.get(i).toString();
                JSONObject _jsonObject = new JSONObject(string);
                Banner item = new Banner();
                item.setId(_jsonObject.getInt("id"));
                item.setTitle(_jsonObject.getString("title"));
                item.setContext(_jsonObject.getString("context"));
                item.setType(_jsonObject.getInt("type"));
                item.setImage(_jsonObject.getString("image"));
                item.setIsenable(_jsonObject.getInt("isenable"));
                item.setOtype(_jsonObject.getInt("otype"));
                bannerList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same pattern as alertnotice, filling menuList from "shortcutMenuList"; each item needs all
     * seven fields or parsing stops there.
     */
    public static void ShortcutMenu( String RepString) {
        try {
            JSONObject jsonObject = new JSONObject(RepString);
            JSONArray _jsonArray = new JSONArray(jsonObject.get("shortcutMenuList").toString());
            menuList =new ArrayList<ShortcutMenu>();
            for (int i=0;i<_jsonArray.length();i++)
            {
                String string = _jsonArray.get(i).toString();
                JSONObject _jsonObject = new JSONObject(string);
                ShortcutMenu item = new ShortcutMenu();
                item.setId(_jsonObject.getInt("id"));
                item.setIcon(_jsonObject.getString("icon"));
                item.setName(_jsonObject.getString("name"));
                item.setUrlText(_jsonObject.getString("urlText"));
                item.setUrl(_jsonObject.getString("url"));
                item.setIsenable(_jsonObject.getInt("isenable"));
                item.setRemarks(_jsonObject.getString("remarks"));
                menuList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills dialogList from "noticeList". Unlike alertnotice, it reads no "image" or "otype", so
     * those Banner fields are left unset.
     */
    public static void announcement( String RepString) {
        try {
            JSONObject jsonObject = new JSONObject(RepString);
            JSONArray _jsonArray = new JSONArray(jsonObject.get("noticeList").toString());
            dialogList =new ArrayList<Banner>();
            for (int i=0;i<_jsonArray.length();i++)
            {
                String string = _jsonArray.get(i).toString();
                JSONObject _jsonObject = new JSONObject(string);
                Banner item = new Banner();
                item.setId(_jsonObject.getInt("id"));
                item.setTitle(_jsonObject.getString("title"));
                item.setContext(_jsonObject.getString("context"));
                item.setType(_jsonObject.getInt("type"));
                item.setIsenable(_jsonObject.getInt("isenable"));
                dialogList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies the full backend response in this order: update flags, then both server lists with a
     * profile switch, then payment channels, plans and the remaining flags. A JSONException stops
     * the method at that point, and everything already done stays done, including deleted profiles
     * and any profile switch.
     */
    public static void createProfile (Context con, String RepString)
    {
        int forceFlag = downFlag(RepString);
        flag =forceFlag ==1?2:0;
        strs =RepString;
        int versionnumber = AppUtils.getVersionCode(con);
        int backendVersion = downVersion(RepString);
        // Example: installed 12 against backend 12 gives false. A missing "version_number" makes
        // downVersion return 0, which also gives false.
        if (versionnumber>= backendVersion)
        {
            version =false;
        }else
        { version =true;}
        try {
            // Every existing profile is deleted before the response is parsed, so a response that
            // then fails to parse leaves the profile store empty.
            List<Profile> listcunzai =ShadowsocksApplication.app.profileManager.getAllProfiles();
            if (listcunzai!=null)
            {
                for (int i=0;i<listcunzai.size();i++)
                {
                    ShadowsocksApplication.app.profileManager.delProfile(listcunzai.get(i).id);
                }
            }
            JSONObject jsonObject = new JSONObject(RepString);
            remainingtime =Long.parseLong(jsonObject.get("remainingtime").toString());
            JSONArray serverArray = new JSONArray(jsonObject.get("goserverlist").toString());
            // The saved names and judge pick the list in which a previous choice is restored; an
            // empty judge falls back to "1" just below.
            String nameChu = Util.getString(con,"namechus");
            String judgeString = Util.getString(con,"judge");
            String nameHui  = Util.getString(con,"namehuis");
            String  savedJudge = "1";
            if (judgeString.equals(""))
            {
                savedJudge = "1";
            }
            else
            {
                savedJudge = judgeString;
            }
             // The lists are replaced rather than cleared, so references other code kept to the
             // old lists still see the old entries.
             listchu = new ArrayList<Profile>();
             listchupu = new ArrayList<Profile>();
             listchugao = new ArrayList<Profile>();
            for (int i=0;i<serverArray.length();i++)
            {
                String string = serverArray.get(i).toString();
                JSONObject _jsonObject = new JSONObject(string);
                Profile item = new Profile();
                item.name =_jsonObject.getString("name");
                item.localPort =_jsonObject.getInt("localPort");
                item.host = _jsonObject.getString("host");
                item.remotePort =_jsonObject.getInt("remotePort");
                item.password = _jsonObject.getString("password");
                item.protocol = _jsonObject.getString("protocol");
                item.protocol_param = _jsonObject.getString("protocol_param");
                item.obfs = _jsonObject.getString("obfs");
                item.obfs_param = _jsonObject.getString("obfs_param");
                item.method =_jsonObject.getString("method");
                item.url_group = _jsonObject.getString("url_group");
                // goserverlist entries always get route "bypass-lan-china" and judge 1, whatever
                // the server sends; the home list below uses "china-list" and 2.
                item.route = "bypass-lan-china";
                item.dns = _jsonObject.getString("dns");
                item.china_dns = _jsonObject.getString("china_dns");
                item.status = _jsonObject.getInt("status");
                item.judge = 1;
                item.country =_jsonObject.getString("country");
                item.nodeTypeId =_jsonObject.getInt("node_type_id");
                // The profile returned by createProfileDr, not the local item, is kept, and its id
                // is what switchProfile later receives.
                Profile profile = ShadowsocksApplication.app.profileManager.createProfileDr(item);
                listchu.add(profile);

                // Only status 1 profiles enter the sub-lists. nodeTypeId 1 goes to listchupu and
                // any other value to listchugao, so status 0 with type 1 lands only in listchu.
                if (profile.status == 1) {
                    if (profile.nodeTypeId == 1) {
                        listchupu.add(profile);
                    } else {
                        listchugao.add(profile);
                    }
                }
                if (savedJudge.equals("1")) {
                    // The saved name is restored only for a status 1 server. If several servers
                    // share that name, each match switches, and the last one wins.
                    if (!nameChu.equals("") && profile.name.equals(nameChu) && profile.status == 1) {
                        ShadowsocksApplication.app.switchProfile(profile.id);
                        nameBoo = true;
                        judge =1;
                    }
                }
            }
            // Persisting here lets the getlist* methods return these lists later without a new
            // response.
            setlistchu(con,listchu);
            setlistchupu(con,listchupu);
            setlistchugao(con,listchugao);



            // Picks a random server when no saved name matched. For a user of type 1 it tries
            // listchupu first, then listchu. For type 2 it tries listchugao, then listchupu, then
            // listchu. For any other type nothing is switched. Each random pick also clears the
            // saved "namechus".
            if (savedJudge.equals("1")) {

                api.getUser(con);
                // Example: with three entries in listchupu, nextInt(3) yields an index from 0 to
                // 2; each size check before nextInt avoids a zero bound.
                if (api.getUser(con).getNodeTypeId() == 1 && listchupu.size() != 0 && !nameBoo) {
                    Random random = new Random();
                    int index = random.nextInt(listchupu.size());
                    ShadowsocksApplication.app.switchProfile(listchupu.get(index).id);
                    judge = 1;
                    Util.saveString(con, "namechus", null);
                } else if (api.getUser(con).getNodeTypeId() == 1 && listchupu.size() == 0 && listchu.size() != 0 && !nameBoo) {
                    Random random = new Random();
                    int index = random.nextInt(listchu.size());
                    ShadowsocksApplication.app.switchProfile(listchu.get(index).id);
                    judge = 1;
                    Util.saveString(con, "namechus", null);
                }

                if (api.getUser(con).getNodeTypeId() == 2 && listchugao.size() != 0 && !nameBoo) {
                    Random random = new Random();
                    int index = random.nextInt(listchugao.size());
                    ShadowsocksApplication.app.switchProfile(listchugao.get(index).id);
                    judge = 1;
                    Util.saveString(con, "namechus", null);
                } else if (api.getUser(con).getNodeTypeId() == 2 && listchugao.size() == 0 && !nameBoo) {
                    if (api.getUser(con).getNodeTypeId() == 2 && listchupu.size() != 0 && !nameBoo) {

                        Random random = new Random();
                        int index = random.nextInt(listchupu.size());
                        ShadowsocksApplication.app.switchProfile(listchupu.get(index).id);
                        judge = 1;
                        Util.saveString(con, "namechus", null);
                    } else if (api.getUser(con).getNodeTypeId() == 2 && listchupu.size() == 0 && listchu.size() != 0 && !nameBoo) {
                        Random random = new Random();
                        int index = random.nextInt(listchu.size());
                        ShadowsocksApplication.app.switchProfile(listchu.get(index).id);
                        judge = 1;
                        Util.saveString(con, "namechus", null);
                    }
                }
            }
            // The home list is handled like goserverlist but with route "china-list" and judge 2.
            JSONArray homeServerArray = new JSONArray(jsonObject.get("homegoserverlist").toString());
             listhui = new ArrayList<Profile>();
             listhuipu = new ArrayList<Profile>();
             listhuigao = new ArrayList<Profile>();
            for (int i=0;i<homeServerArray.length();i++)
            {
                String string = homeServerArray.get(i).toString();
                JSONObject _jsonObject = new JSONObject(string);
                Profile item = new Profile();
                item.name =_jsonObject.getString("name");
                item.localPort =_jsonObject.getInt("localPort");
                item.host = _jsonObject.getString("host");
                item.remotePort =_jsonObject.getInt("remotePort");
                item.password = _jsonObject.getString("password");
                item.protocol = _jsonObject.getString("protocol");
                item.protocol_param = _jsonObject.getString("protocol_param");
                item.obfs = _jsonObject.getString("obfs");
                item.route = "china-list";
                item.obfs_param = _jsonObject.getString("obfs_param");
                item.method =_jsonObject.getString("method");
                item.url_group = _jsonObject.getString("url_group");
                item.dns = _jsonObject.getString("dns");
                item.china_dns = _jsonObject.getString("china_dns");
                item.status = _jsonObject.getInt("status");
                item.judge = 2;
                item.country =_jsonObject.getString("country");
                item.nodeTypeId =_jsonObject.getInt("node_type_id");
                Profile profile = ShadowsocksApplication.app.profileManager.createProfileDr(item);
                listhui.add(profile);
                if (profile.status == 1){
                    if (profile.nodeTypeId == 1 ) {listhuipu.add(profile);}
                    else {listhuigao.add(profile);}
                }
                if (savedJudge.equals("2")) {
                    // Unlike the goserverlist match, this name match has no status check, so a
                    // disabled home server can be restored.
                    if (!nameHui.equals("")&&profile.name.equals(nameHui)) {
                        ShadowsocksApplication.app.switchProfile(profile.id);
                        nameBoo = true;
                        judge =2;
                    }
                }
            }
            setlisthui(con,listhui);
            setlisthuipu(con,listhuipu);
            setlisthuigao(con,listhuigao);
            // Same fallback chain as for judge "1", but over the hui lists. After a random pick,
            // nameBoo is set back to false and "namehuis" is cleared.
            if (savedJudge.equals("2")) {

                if (getUser(con).getNodeTypeId() == 1 && listhuipu.size() != 0 && !nameBoo) {
                    Random random = new Random();
                    int index = random.nextInt(listhuipu.size());
                    ShadowsocksApplication.app.switchProfile(listhuipu.get(index).id);
                    judge = 2;
                    nameBoo = false;
                    Util.saveString(con,"namehuis",null);
                } else if (getUser(con).getNodeTypeId() == 1 && listhuipu.size() == 0 && listhui.size() != 0 && !nameBoo) {
                    Random random = new Random();
                    int index = random.nextInt(listhui.size());
                    ShadowsocksApplication.app.switchProfile(listhui.get(index).id);
                    judge = 2;
                    nameBoo = false;
                    Util.saveString(con,"namehuis",null);
                }


                if (getUser(con).getNodeTypeId() == 2 && listhuigao.size() != 0 && !nameBoo) {
                    Random random = new Random();
                    int index = random.nextInt(listhuigao.size());
                    ShadowsocksApplication.app.switchProfile(listhuigao.get(index).id);
                    judge = 2;
                    nameBoo = false;
                    Util.saveString(con,"namehuis",null);
                } else if (getUser(con).getNodeTypeId() == 2 && listhuigao.size() == 0 && !nameBoo) {
                    if (getUser(con).getNodeTypeId() == 2 && listhuipu.size() != 0 && !nameBoo) {

                        Random random = new Random();
                        int index = random.nextInt(listhuipu.size());
                        ShadowsocksApplication.app.switchProfile(listhuipu.get(index).id);
                        judge = 2;
                        nameBoo = false;
                        Util.saveString(con,"namehuis",null);
                    } else if (listhui.size() != 0) {
                        Random random = new Random();
                        int index = random.nextInt(api.getlisthui(con).size());
                        ShadowsocksApplication.app.switchProfile(api.getlisthui(con).get(index).id);
                        judge = 2;
                        nameBoo = false;
                        Util.saveString(con,"namehuis",null);
                    }
                }
            }

            // The first channel list is kept only in the static field, while the second one is
            // persisted through setPaymentChannel2.
            JSONArray paymentChannelArray = new JSONArray(jsonObject.get("paymentChannelList").toString());
            paymentChannelList =new ArrayList<PaymentChannel>();
            for (int i=0;i<paymentChannelArray.length();i++)
            {
                String string = paymentChannelArray.get(i).toString();
                JSONObject _jsonObject = new JSONObject(string);
                PaymentChannel item = new PaymentChannel();
                item.setId(_jsonObject.getInt("id"));
                item.setName(_jsonObject.getString("name"));
                paymentChannelList.add(item);
            }

            JSONArray paymentChannelArray2 = new JSONArray(jsonObject.get("paymentChannelList2").toString());
            List<PaymentChannel2>  paymentChannelList2 =new ArrayList<PaymentChannel2>();
            for (int i=0;i<paymentChannelArray2.length();i++)
            {
                String string = paymentChannelArray2.get(i).toString();
                JSONObject _jsonObject = new JSONObject(string);
                PaymentChannel2 item = new PaymentChannel2();
                item.setId(_jsonObject.getInt("id"));
                item.setName(_jsonObject.getString("name"));
                item.setType(_jsonObject.getString("type"));
                item.setOpen(_jsonObject.getString("open"));
                item.setChoose(_jsonObject.getString("choose"));
                paymentChannelList2.add(item);
            }
            setPaymentChannel2(con, paymentChannelList2);
            // SetMeal amounts are read as doubles, so a non-numeric "amount" throws JSONException
            // and stops the method. SetMeal2 reads its amounts as strings.
            JSONArray setMealArray = new JSONArray(jsonObject.get("setMealList").toString());
            List<SetMeal> list  =new ArrayList<SetMeal>();
            for (int i=0;i<setMealArray.length();i++)
            {
                String string = setMealArray.get(i).toString();
                JSONObject _jsonObject = new JSONObject(string);
                SetMeal item = new SetMeal();
                item.setId(_jsonObject.getInt("id"));
                item.setOnlyOne(_jsonObject.getInt("onlyOne"));
                item.setName(_jsonObject.getString("name"));
                item.setOneday(_jsonObject.getString("oneday"));
                item.setAmount(_jsonObject.getDouble("amount"));
                item.setAmountY(_jsonObject.getDouble("amountY"));
                item.setAmountDollar(_jsonObject.getDouble("amountDollar"));
                item.setAmountYDollar(_jsonObject.getDouble("amountYDollar"));
                item.setAmountUnit(_jsonObject.getString("amountUnit"));
                item.setContent(_jsonObject.getString("content"));
                list.add(item);
            }
            setsetMealList(con, list);

            JSONArray setMealArray2 = new JSONArray(jsonObject.get("setMealList2").toString());
            List<SetMeal2> list2  =new ArrayList<SetMeal2>();
            for (int i=0;i<setMealArray2.length();i++)
            {
                String string = setMealArray2.get(i).toString();
                JSONObject _jsonObject = new JSONObject(string);
                SetMeal2 item = new SetMeal2();
                item.setId(_jsonObject.getInt("id"));
                item.setName(_jsonObject.getString("name"));
                item.setOneday(_jsonObject.getString("oneday"));
                item.setAmount(_jsonObject.getString("amount"));
                item.setContent(_jsonObject.getString("content"));
                item.setOff(_jsonObject.getString("off"));
                item.setChoose(_jsonObject.getString("choose"));
                list2.add(item);
            }
            setsetMealList2(con, list2);
            // These values come last, so any earlier failure leaves the stored isNative, nativeKey
            // and navurl unchanged. Non-integer text throws NumberFormatException, which this
            // catch does not handle.
            setisNative(con, Integer.parseInt(jsonObject.get("isNative").toString()));
            setnativeKey(con, jsonObject.get("nativeKey").toString());
            setnavurl(con, jsonObject.get("navurl").toString());
            isSignIn= Integer.parseInt(jsonObject.get("isSignIn").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the response cannot be parsed or lacks "downurl"; downVersionName and
     * downLog behave the same for their keys.
     */
    public static String downurl(String RepString)
    {
        String string = "";
        try {
            JSONObject jsonObject = new JSONObject(RepString);
            string = jsonObject.get("downurl").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }
    /**
     * Returns 0 when "force" is missing or the JSON is invalid. Present but non-integer text
     * throws NumberFormatException to the caller.
     */
    public static int downFlag(String RepString)
    {
        int force = 0;
        try {
            JSONObject jsonObject = new JSONObject(RepString);
            force = Integer.parseInt(jsonObject.get("force").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return force;
    }
    /**
     * Returns 0 on a missing key or invalid JSON. createProfile compares this value against the
     * installed version code.
     */
    public static int downVersion(String RepString)
    {
        int versionNumber = 0;
        try {
            JSONObject jsonObject = new JSONObject(RepString);
            versionNumber = Integer.parseInt(jsonObject.get("version_number").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionNumber;
    }
    public static String downVersionName(String RepString)
    {
        String string = "";
        try {
            JSONObject jsonObject = new JSONObject(RepString);
            string = jsonObject.get("version").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }
    public static String downLog(String RepString)
    {
        String string = "";
        try {
            JSONObject jsonObject = new JSONObject(RepString);
            string = jsonObject.get("log").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }
    /**
     * Prefers the id stored under "SP_DEVICES_ID" in the "setting" preferences and passes it on to
     * GetDeviceId.saveDeviceID. Only when that is null is GetDeviceId asked. The result is then
     * written back, so the first id obtained keeps being returned.
     */
    public static  String getDeviceId(Context cc) {
        String devicesId = null;
        SharedPreferencesUtils spUtils = new SharedPreferencesUtils(cc,"setting");
        String SP_DEVICES_ID = spUtils.getString("SP_DEVICES_ID");
        if (SP_DEVICES_ID != null){
            devicesId = SP_DEVICES_ID;
            GetDeviceId.saveDeviceID(SP_DEVICES_ID,cc);
        }
        if (devicesId==null){
            devicesId= GetDeviceId.getDeviceId(cc);
        }
        spUtils.putValues(new SharedPreferencesUtils.ContentValue("SP_DEVICES_ID", devicesId));
        return  devicesId;
    }
    /**
     * Clears the updater's previous data first, then sets the download details and UI options,
     * registers listeners and starts checkUpdate. forceFlag arrives as 2 or 0 from updateVersion.
     */
    public static void updateApk(Context cc, String url, int version_number, String version, int forceFlag, String log) {
        AppUpdateUtils.getInstance().clearAllData();
        DownloadInfo downloadInfo = new DownloadInfo()
                .setApkUrl(url)
                .setFileSize(31338250L)
                .setProdVersionCode(version_number)
                .setProdVersionName(version)
                .setForceUpdateFlag(forceFlag)
                .setUpdateLog(log);
        AppUpdateUtils.getInstance()
                .getUpdateConfig().setUiThemeType(301).setNeedFileMD5Check(false).setDataSourceType(1).setAutoDownloadBackground(false).setShowNotification(true);
        AppUpdateUtils.getInstance()
                .addAppUpdateInfoListener(new AppUpdateInfoListener() {
                    @Override
                    public void isLatestVersion(boolean isLatest) {
                    }
                })
                .addAppDownloadListener(new AppDownloadListener() {
                    @Override
                    public void downloading(int progress) {
                    }

                    @Override
                    public void downloadFail(String msg) {
                    }

                    @Override
                    public void downloadComplete(String path) {
                    }

                    @Override
                    public void reDownload() {
                    }

                    @Override
                    public void pause() {
                    }

                    @Override
                    public void downloadStart() {
                    }
                })
                .checkUpdate(downloadInfo);
    }
    /** Escapes a value for the single-quoted strings of a request's value. */
    public static String quoted(String value) {
        // Backslashes are doubled before quotes are escaped. Reversing the order would double the
        // backslash just added for each quote. Example: it's becomes it\'s, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    /**
     * Used by every list setter, so each stored value is Gson JSON that the matching getter
     * decodes with a TypeToken.
     */
    public static String getJsonStringByEntity(Object object) {
        return new Gson().toJson(object);
    }


    /**
     * 获取当前手机系统版本号
     *
     * @return  系统版本号
     */
    public static String getSystemVersion() {
        // Returns the API level as decimal text, for example "30".
        return android.os.Build.VERSION.SDK_INT+"";
    }
    /**
     * 获取手机型号
     *
     * @return  手机型号
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }
    /**
     * Scans the installed packages with GET_SIGNATURES for this app's own package and returns its
     * first signature as hex characters. If the package is not listed, the result is null.
     */
    public static String getSign(Context con) {
        String tag = null;
        List<PackageInfo> packages = con.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packages) {
            if (!packageInfo.packageName.equals(con.getPackageName())) continue;
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is used; the loop stops at the first package whose name
            // matches.
            tag = signatures[0].toCharsString();
            break;
        }
        return tag;
    }
}
