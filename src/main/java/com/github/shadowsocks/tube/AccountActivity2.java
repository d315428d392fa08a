package com.github.shadowsocks.tube;

import PEngine.Http.HttpUtil;
import PEngine.Util.Util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.shadowsocks.R;
import com.github.shadowsocks.entity.Login;
import com.github.shadowsocks.entity.Users;
import com.github.shadowsocks.utils.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Gives a device account an account name and password of its own. */
public class AccountActivity2 extends AppCompatActivity {
    EditText account, password;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                Toast.makeText(AccountActivity2.this, "网络错误", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                if (json.get("code").toString().equals("200")) {
                    Login login = new Login();
                    login.setAccount(account.getText().toString());
                    login.setPassword(password.getText().toString());
                    Util.saveObj(AccountActivity2.this, "account", login);
                    Users user = api.getUser(AccountActivity2.this);
                    user.setAccountModifyLength(0);
                    api.setUser(AccountActivity2.this, user);
                    Homepage.updatePad.setText("修改密码");
                    Toast.makeText(AccountActivity2.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AccountActivity2.this, json.get("data").toString(), Toast.LENGTH_SHORT).show();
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
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account.getText().length() == 0 || password.getText().length() == 0) {
                    Toast.makeText(AccountActivity2.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String,String> params = new HashMap<String,String>();
                params.put("id", api.getUser(AccountActivity2.this).getId()+"");
                params.put("account", account.getText().toString());
                params.put("password", password.getText().toString());
                HttpUtil.Post_Async(api.Url+"/user/updateAccount",handler,params,AccountActivity2.this);
            }
        });
    }
}
