// Stand-in for Kalle's Response (bundled in Net 2.x, not served): the OkHttp response a Net request received.
package com.yanzhenjie.kalle;

import android.util.Log;

import okhttp3.ResponseBody;

public class Response {
    private final okhttp3.Response raw;

    public Response(okhttp3.Response raw) {
        this.raw = raw;
    }

    public int code() {
        return raw.code();
    }

    public ResponseBody body() {
        return raw.body();
    }

    /** Logs the body a converter has read, which can be read only once. */
    public void setLog(String log) {
        Log.d("Net", raw.request().url() + " " + log);
    }
}
