/*
 * Turns each backend call into a JSON POST and its answer into a callback on the main thread. send
 * adds the shared fields from the settings file to the caller's parameters and serializes them. It
 * then queues the exchange on one static background thread, where post does the HTTP work. The
 * answer's code decides the path: 0 parses data as the requested type, and any other code or any
 * exception becomes an ErrorObject. The executor and handler are static, so requests from every
 * subclass run one at a time in the order they were sent.
 */
package com.welrator.sdk.api.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrator.sdk.R;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The transport that every backend request shares. The request's fields and this game's settings
 * go as one JSON object to the backend's address (R.string.welrator_server_url) off the main
 * thread. The answer {"code", "message", "data"} comes back on the main thread: code 0 hands data,
 * parsed as the request's result type, to onSuccess; any other code, or no answer, to onFailure.
 */
public abstract class BaseRequest {
    /**
     * The SDK's settings, kept for the install: versions, language, Google client id, device id.
     */
    public static final String SETTINGS = "welrator_sdk";
    /**
     * One thread serves every request, so they run strictly one after another. A slow answer,
     * which can take up to the 10-second timeouts, delays everything queued behind it.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Posts each outcome back to the main thread, so callbacks can touch views.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    protected final Context context;
    private final String path;

    protected BaseRequest(Context context, String path) {
        // Keeps the application context, so a request started from an Activity does not hold that
        // Activity.
        this.context = context.getApplicationContext();
        this.path = path;
    }

    /**
     * The shared fields are added to params in place. addProperty replaces any entry with the same
     * name, so a subclass cannot set its own gameId, deviceId and so on. Settings not saved yet go
     * as "" or, for language, as 0.
     */
    protected void send(JsonObject params, final Type resultType, final ApiCallback apiCallback) {
        SharedPreferences settings = this.context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        String deviceId = settings.getString("deviceId", null);
        // The first request on an install makes a random UUID and stores it. apply writes in the
        // background, but the in-memory settings hold the value at once, so later requests reuse
        // it.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            settings.edit().putString("deviceId", deviceId).apply();
        }
        params.addProperty("gameId", this.context.getString(R.string.sevensense_id));
        params.addProperty("channel", this.context.getString(R.string.channel));
        params.addProperty("deviceId", deviceId);
        params.addProperty("gameVersion", settings.getString("gameVersion", ""));
        params.addProperty("clientVersion", settings.getString("clientVersion", ""));
        params.addProperty("language", settings.getInt("language", 0));
        params.addProperty("googleClientId", settings.getString("googleClientId", ""));
        // path is appended with no separator added, so any slash must already end the server URL
        // string.
        final String url = this.context.getString(R.string.welrator_server_url) + this.path;
        // Serialized on the caller's thread, so later changes to params do not reach the request.
        final String body = params.toString();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                ErrorObject error = null;
                try {
                    JsonObject answer = JsonParser.parseString(post(url, body)).getAsJsonObject();
                    // If code is missing, get returns null and getAsInt throws, which the catch
                    // turns into the 998 failure.
                    int code = answer.get("code").getAsInt();
                    if (code == 0) {
                        // A data field that is absent or null gives a null result, and that still
                        // goes to onSuccess.
                        result = new Gson().fromJson(answer.get("data"), resultType);
                    } else {
                        error = new ErrorObject(code, answer.get("message").getAsString());
                    }
                } catch (Exception e) {
                    LogUtil.error("BaseRequest", url + " : " + e);
                    // This covers network errors, timeouts, HTTP error statuses and bodies that
                    // are not the expected JSON. All of them reach the callback as code 998 with
                    // the system-error message.
                    error = new ErrorObject(998, context.getString(R.string.system_error_please_try_again_later));
                }
                final Object answerResult = result;
                final ErrorObject answerError = error;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // The branch tests error, not result, because a successful answer may
                        // carry a null result.
                        if (answerError == null) {
                            apiCallback.onSuccess(answerResult);
                        } else {
                            apiCallback.onFailure(answerError);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends body as UTF-8 JSON and returns the whole response body as text. Any I/O failure
     * propagates to send's catch.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Allows ten seconds to connect and ten to wait on each read, so a dead server fails
            // instead of holding the shared thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // For statuses of 400 and above, getInputStream throws, so error pages never reach the
            // JSON parser.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until -1 (end of stream) and copies only the n bytes each read filled.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs after success and after an exception, releasing the connection either way.
            connection.disconnect();
        }
    }
}
