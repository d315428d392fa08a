/*
 * Refreshes the user and the line profiles from the backend as an hourly JobScheduler job that
 * runs whenever any network is up. Each run sends either the saved Login or, if none exists, the
 * device id, encrypted as one form field. If the answer's code is 200, it feeds the body to
 * api.initUser and then api.createProfile. The job is asynchronous: onStartJob returns at once,
 * and the main-thread handler ends it.
 */
package com.github.shadowsocks.job;

import PEngine.Http.HttpUtil;
import PEngine.Http.PString;
import PEngine.Util.Util;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.entity.Login;
import com.github.shadowsocks.utils.AES;
import com.github.shadowsocks.utils.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/** Refreshes the lines from the backend now and then, as the home screen does at start. */
public class SSRSubUpdateJob extends JobService {
    /**
     * A fixed job id, so calling schedule again replaces the earlier job instead of adding a
     * second one.
     */
    private static final int JOB_ID = 1;

    public static void schedule() {
        ShadowsocksApplication app = ShadowsocksApplication.app;
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(app, SSRSubUpdateJob.class))
                .setPeriodic(TimeUnit.HOURS.toMillis(1))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Login login = Util.getObj(this, "account", Login.class);
        // With no Login saved under "account", it identifies the device by id; otherwise it sends
        // the account and password. Both forms carry the platform and the app's version code.
        String str = login == null
                ? "{imei:'" + api.getDeviceId(this) + "',platform:'android',version_number:" + AppUtils.getVersionCode(this) + "}"
                : "{account:'" + api.quoted(login.getAccount()) + "',password:'" + api.quoted(login.getPassword()) + "',platform:'android',version_number:" + AppUtils.getVersionCode(this) + "}";
        Map<String, String> form = new HashMap<String, String>();
        // The whole request text is passed through AES.encode and sent as the single form field
        // "value".
        form.put("value", AES.encode(str, "AES_KEY_PLACEHOLDER"));
        // The handler uses the main looper, so the answer is handled on the main thread whichever
        // thread called onStartJob.
        HttpUtil.Post_Async(api.Url + "/node/getInformation", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // A failed request becomes "{code:0}", so the code check below rejects it
                    // without a separate branch.
                    String body = msg.what == 1 ? ((PString) msg.obj).toString() : "{code:0}";
                    // The code is compared as text, so a numeric 200 and a string "200" both pass.
                    if (new JSONObject(body).get("code").toString().equals("200")) {
                        // The user is stored before the profiles are built from the same body.
                        api.initUser(SSRSubUpdateJob.this, body);
                        api.createProfile(SSRSubUpdateJob.this, body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on success, on a non-200 code and after an exception, so the job always
                // ends and asks for no retry.
                jobFinished(params, false);
            }
        }, form, this);
        // true tells the system the work goes on after this method returns, until jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks the system to run the job again if it is stopped before jobFinished.
        return true;
    }
}
