/*
 * Lets a device-identified user set an account name and password on the form. It posts them with
 * the stored user's id to /user/updateAccount. On code 200 it saves them as the Login that later
 * startups and SSRSubUpdateJob send. Otherwise it shows the backend's message.
 */
package com.github.shadowsocks.tube;

import android.os.Bundle;

import com.github.shadowsocks.entity.Users;
import com.github.shadowsocks.utils.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Gives a device account an account name and password of its own. */
public class AccountActivity2 extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp("账号", "密码", "确定");
    }

    @Override
    protected void onSubmit() {
        // Both fields are required; empty() checks each one.
        if (empty()) {
            toast("账号或密码不能为空");
            return;
        }
        Map<String,String> params = new HashMap<String,String>();
        params.put("id", api.getUser(this).getId()+"");
        params.put("account", first.getText().toString());
        params.put("password", second.getText().toString());
        post("/user/updateAccount", params);
    }

    @Override
    protected void onAnswer(String body, JSONObject answer) throws JSONException {
        if (answer.get("code").toString().equals("200")) {
            // Saved while the fields still hold what was sent, so the stored Login matches the new
            // account.
            saveLogin();
            Users user = api.getUser(this);
            // The change is written back with setUser, so the copy that api.getUser later reads
            // has the new value.
            user.setAccountModifyLength(0);
            api.setUser(this, user);
            // Updates a view Homepage keeps statically, so the home screen changes without a
            // reload.
            Homepage.updatePad.setText("修改密码");
            toast("修改成功");
            finish();
        } else {
            // On any other code, the backend's data field is shown as the message.
            toast(answer.get("data").toString());
        }
    }
}
