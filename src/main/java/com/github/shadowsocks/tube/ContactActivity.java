/*
 * Sends a support message. It reuses FormActivity with the second field hidden, posts the stored
 * user's id and the text to /user/feedback, and shows whatever data the backend answers.
 */
package com.github.shadowsocks.tube;

import android.os.Bundle;
import android.view.View;

import com.github.shadowsocks.utils.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends a message to the provider's support (客服). */
public class ContactActivity extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp("请输入留言", "", "发送");
        // Hidden because only one text is needed. This is also why onSubmit checks the first field
        // alone instead of calling empty().
        second.setVisibility(View.GONE);
    }

    @Override
    protected void onSubmit() {
        if (first.getText().length() == 0) {
            toast("请输入留言");
            return;
        }
        Map<String,String> params = new HashMap<String,String>();
        params.put("id", api.getUser(this).getId()+"");
        params.put("content", first.getText().toString());
        post("/user/feedback", params);
    }

    @Override
    protected void onAnswer(String body, JSONObject answer) throws JSONException {
        // The data field is shown whatever the code is, since it carries both the success and the
        // error text.
        toast(answer.get("data").toString());
    }
}
