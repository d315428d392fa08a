package com.github.shadowsocks.tube;

import PEngine.Http.HttpUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.shadowsocks.R;
import com.github.shadowsocks.utils.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends a message to the provider's support (客服). */
public class ContactActivity extends AppCompatActivity {
    EditText content;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String text = msg.what == 1 ? new JSONObject(msg.obj.toString()).get("data").toString() : "网络错误";
                Toast.makeText(ContactActivity.this, text, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity);
        content = findViewById(R.id.first);
        content.setHint("请输入留言");
        findViewById(R.id.second).setVisibility(View.GONE);
        Button submit = findViewById(R.id.submit);
        submit.setText("发送");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content.getText().length() == 0) {
                    Toast.makeText(ContactActivity.this, "请输入留言", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String,String> params = new HashMap<String,String>();
                params.put("id", api.getUser(ContactActivity.this).getId()+"");
                params.put("content", content.getText().toString());
                HttpUtil.Post_Async(api.Url+"/user/feedback",handler,params,ContactActivity.this);
            }
        });
    }
}
