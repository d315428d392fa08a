/*
 * Checks that the new password is filled and typed the same twice, then posts the user's id and
 * the new password to /user/updatePassword. On code 200 the Login stored under "account" gets the
 * new password, so later logins use it. Any other code toasts the answer's data field.
 */
package com.github.shadowsocks.tube;

import PEngine.Util.Util;

import android.os.Bundle;

import com.github.shadowsocks.entity.Login;
import com.github.shadowsocks.utils.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Changes the password at the backend and in the saved Login. */
public class PasswordActivity2 extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp("新密码", "确认密码", "确定");
    }

    @Override
    protected void onSubmit() {
        if (empty()) {
            toast("密码不能为空");
        } else if (!first.getText().toString().equals(second.getText().toString())) {
            toast("两次密码不一致");
        } else {
            Map<String,String> params = new HashMap<String,String>();
            // getUser must return a stored user here. The id becomes text by concatenation with an
            // empty string.
            params.put("id", api.getUser(this).getId()+"");
            params.put("password", first.getText().toString());
            post("/user/updatePassword", params);
        }
    }

    @Override
    protected void onAnswer(String body, JSONObject answer) throws JSONException {
        if (answer.get("code").toString().equals("200")) {
            // Util.getObj gives null when nothing was saved under "account", as RulesTest shows,
            // so this step needs a login stored earlier.
            Login login = Util.getObj(this, "account", Login.class);
            login.setPassword(first.getText().toString());
            Util.saveObj(this, "account", login);
            toast("修改成功");
            finish();
        } else {
            toast(answer.get("data").toString());
        }
    }
}
