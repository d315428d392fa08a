package com.github.shadowsocks.tube;

import PEngine.Http.HttpUtil;
import PEngine.Util.Util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.github.shadowsocks.R;
import com.github.shadowsocks.entity.Login;
import com.github.shadowsocks.utils.AES;
import com.github.shadowsocks.utils.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs in by account and password, then opens the home screen with what the backend sent. */
public class LoginActivity extends AppCompatActivity {
    EditText account, password;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                return;
            }
            String body = msg.obj.toString();
            try {
                String code = new JSONObject(body).get("code").toString();
                if (code.equals("200")) {
                    api.initUser(LoginActivity.this, body);
                    api.createProfile(LoginActivity.this, body);
                    api.alertnotice(body);
                    api.announcement(body);
                    api.ShortcutMenu(body);
                    Login login = new Login();
                    login.setAccount(account.getText().toString());
                    login.setPassword(password.getText().toString());
                    Util.saveObj(LoginActivity.this, "account", login);
                    api.login = login;
                    api.loginBoolean = true;
                    startActivity(new Intent(LoginActivity.this, Homepage.class));
                    finish();
                } else if (code.equals("404")) {
                    Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity);
        account = findViewById(R.id.first);
        account.setHint("账号");
        password = findViewById(R.id.second);
        password.setHint("密码");
        Button submit = findViewById(R.id.submit);
        submit.setText("登录");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account.getText().length() == 0 || password.getText().length() == 0) {
                    Toast.makeText(LoginActivity.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String str = "{account:'"+account.getText()+"',password:'"+password.getText()+"',platform:'android',version_number:"+AppUtils.getVersionCode(LoginActivity.this)+"}";
                Map<String,String> params = new HashMap<String,String>();
                params.put("value", AES.encode(str, "AES_KEY_PLACEHOLDER"));
                HttpUtil.Post_Async(api.Url+"/node/getInformation",handler,params,LoginActivity.this);
            }
        });
    }
}
