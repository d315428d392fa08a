/*
 * Base of the account screens. setUp builds a two-field form whose button calls the subclass's
 * onSubmit. post sends the form through HttpUtil to the backend. The handler turns the answer into
 * a JSONObject for onAnswer, or shows a toast if the network fails. saveLogin stores the fields
 * under "account", the key SSRSubUpdateJob reads.
 */
package com.github.shadowsocks.tube;

import PEngine.Http.HttpUtil;
import PEngine.Util.Util;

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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The account screens: two fields and a button that posts to the backend, then reads its answer. */
public abstract class FormActivity extends AppCompatActivity {
    EditText first, second;

    /**
     * Created with the activity on the main thread and bound to its looper, so onAnswer can touch
     * views safely.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what=1 is HttpUtil's success code; anything else means the request failed.
            if (msg.what != 1) {
                toast("网络错误");
                return;
            }
            try {
                // Both the raw body and its parsed form are passed on. A JSONException from
                // parsing or from onAnswer is only printed, with no toast.
                onAnswer(msg.obj.toString(), new JSONObject(msg.obj.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Must be called in onCreate before first or second is used, since it sets the layout and
     * finds both fields.
     */
    protected void setUp(String firstHint, String secondHint, String button) {
        setContentView(R.layout.form_activity);
        first = findViewById(R.id.first);
        first.setHint(firstHint);
        second = findViewById(R.id.second);
        second.setHint(secondHint);
        Button submit = findViewById(R.id.submit);
        submit.setText(button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
    }

    protected abstract void onSubmit();

    protected abstract void onAnswer(String body, JSONObject answer) throws JSONException;

    protected void post(String path, Map<String,String> params) {
        // The path is appended to api.Url, for example "/user/feedback".
        HttpUtil.Post_Async(api.Url+path,handler,params,this);
    }

    protected void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected boolean empty() {
        return first.getText().length() == 0 || second.getText().length() == 0;
    }

    /** Saves the two fields as the Login the app starts with. */
    protected Login saveLogin() {
        Login login = new Login();
        login.setAccount(first.getText().toString());
        login.setPassword(second.getText().toString());
        Util.saveObj(this, "account", login);
        return login;
    }
}
