/*
 * Checks both fields, builds one text of account, password, platform and the app's version code,
 * AES-encodes it into a single "value" parameter and posts it to /node/getInformation through
 * FormActivity's post. The answer comes back to onAnswer with the raw body and the parsed object.
 * Code 200 hands the body to the api helpers, saves the login and opens Homepage. 404 toasts, and
 * any other code changes nothing on screen.
 */
package com.github.shadowsocks.tube;

import android.content.Intent;
import android.os.Bundle;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.github.shadowsocks.utils.AES;
import com.github.shadowsocks.utils.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs in by account and password, then opens the home screen with what the backend sent. */
public class LoginActivity extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp("账号", "密码", "登录");
    }

    @Override
    protected void onSubmit() {
        if (empty()) {
            toast("账号或密码不能为空");
            return;
        }
        // Values sit inside single quotes after going through api.quoted, while version_number is
        // left bare, so a version code of 12 gives version_number:12.
        String str = "{account:'"+api.quoted(first.getText().toString())+"',password:'"+api.quoted(second.getText().toString())+"',platform:'android',version_number:"+AppUtils.getVersionCode(this)+"}";
        Map<String,String> params = new HashMap<String,String>();
        params.put("value", AES.encode(str, "AES_KEY_PLACEHOLDER"));
        post("/node/getInformation", params);
    }

    @Override
    protected void onAnswer(String body, JSONObject answer) throws JSONException {
        // The code is compared as text, so a numeric 200 and a string "200" both match once
        // toString has run.
        String code = answer.get("code").toString();
        if (code.equals("200")) {
            api.initUser(this, body);
            api.createProfile(this, body);
            api.alertnotice(body);
            api.announcement(body);
            api.ShortcutMenu(body);
            api.login = saveLogin();
            api.loginBoolean = true;
            startActivity(new Intent(this, Homepage.class));
            // finish removes the login screen, so Back from Homepage does not return to it.
            finish();
        } else if (code.equals("404")) {
            toast("账号或密码错误");
        }
    }
}
