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
import com.github.shadowsocks.utils.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Changes the password at the backend and in the saved Login. */
public class PasswordActivity2 extends AppCompatActivity {
    EditText password, again;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                Toast.makeText(PasswordActivity2.this, "网络错误", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                if (json.get("code").toString().equals("200")) {
                    Login login = Util.getObj(PasswordActivity2.this, "account", Login.class);
                    login.setPassword(password.getText().toString());
                    Util.saveObj(PasswordActivity2.this, "account", login);
                    Toast.makeText(PasswordActivity2.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PasswordActivity2.this, json.get("data").toString(), Toast.LENGTH_SHORT).show();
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
        password = findViewById(R.id.first);
        password.setHint("新密码");
        again = findViewById(R.id.second);
        again.setHint("确认密码");
        Button submit = findViewById(R.id.submit);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.getText().length() == 0 || again.getText().length() == 0) {
                    Toast.makeText(PasswordActivity2.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!password.getText().toString().equals(again.getText().toString())) {
                    Toast.makeText(PasswordActivity2.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("id", api.getUser(PasswordActivity2.this).getId()+"");
                    params.put("password", password.getText().toString());
                    HttpUtil.Post_Async(api.Url+"/user/updatePassword",handler,params,PasswordActivity2.this);
                }
            }
        });
    }
}
