package com.bravano.vvportal.network;

import androidx.core.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.bravano.vvportal.config.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * One form-encoded POST to the server address in ServerConfig. The session token goes along as the
 * "token" header. Queued through BaseApplication.addRequest it answers on the main thread through
 * its PayCallback; {@link #execute()} sends it on the calling thread instead (the Rx paths).
 */
public class ApiRequest extends Request<String> {
    private static final String KEY_TOKEN = "token";
    private static volatile String token = "";

    private final Map<String, String> params;
    private final PayCallback callback;
    private Map<String, String> responseHeaders;

    public ApiRequest(String path, Map<String, String> params, String tag, PayCallback callback) {
        this(ServerConfig.url(path), Method.POST, params, tag, callback);
    }

    public ApiRequest(String url, int method, Map<String, String> params, String tag, PayCallback callback) {
        super(method, url, null);
        this.params = params == null ? new HashMap<>() : params;
        this.callback = callback;
        setShouldCache(false);
        if (tag != null) {
            setTag(tag);
        }
    }

    public static String getToken() {
        return token;
    }

    /**
     * The session of the current user; it is kept with the user (GuestInfo.token) across starts.
     */
    public static void setToken(String newToken) {
        token = newToken == null ? "" : newToken;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(KEY_TOKEN, getToken());
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
        try {
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")), null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (callback != null) {
            callback.onResponse(response, responseHeaders);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * Sends the request on the calling thread and returns the answer's text and headers.
     */
    public Pair<String, Map<String, String>> execute() throws VolleyError {
        Response<String> response = parseNetworkResponse(new BasicNetwork(new HurlStack()).performRequest(this));
        if (!response.isSuccess()) {
            throw response.error;
        }
        return new Pair<>(response.result, responseHeaders);
    }
}
