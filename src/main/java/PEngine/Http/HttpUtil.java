/*
 * Sends a form POST to a URL on a new thread and reports back through an Android Handler, so the
 * caller's handleMessage runs on that handler's thread. The params are encoded as key=value pairs,
 * the body is written, and the whole response is read into memory. Exactly one Message reaches the
 * handler per call: what=1 with a PString of the body, or what=0 if anything in between throws.
 */
package PEngine.Http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
    /**
     * POSTs the params form-encoded on a background thread. The handler gets what=1 with the body
     * as a PString, or what=0 on any failure.
     */
    public static void Post_Async(final String url, final Handler handler, final Map<String, String> params, Context context) {
        // Network I/O runs off the caller's thread because Android rejects network calls on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as the failure message, so any exception before the success line leaves
                // what=0 to be sent.
                Message msg = handler.obtainMessage(0);
                try {
                    StringBuilder form = new StringBuilder();
                    // Pairs are joined in the map's iteration order and encoded as UTF-8. For
                    // example, {q: "a b", n: "1"} can give "q=a+b&n=1". A null key or value makes
                    // URLEncoder throw, which ends as what=0.
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each timeout is 10 seconds: one for connecting and one for every read, not
                    // for the whole request.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Enabling output turns the request into a POST.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The output stream is closed before the response is read, which completes the
                    // request body.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // getInputStream throws for an HTTP error status (400 and up), so such answers
                    // also end as what=0.
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                    }
                    // The body is decoded as UTF-8 only after all of it has arrived.
                    msg = handler.obtainMessage(1, new PString(body.toString("UTF-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }).start();
    }
}
