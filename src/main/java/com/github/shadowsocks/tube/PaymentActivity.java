package com.github.shadowsocks.tube;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.shadowsocks.utils.api;

/** The payment channels the backend sent; a tap highlights one. Paying is a billing service that is not part of this build. */
public class PaymentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        final PaymentModeListAdapter adapter = new PaymentModeListAdapter(this, api.getpaymentChannelList2(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
            }
        });
    }
}
