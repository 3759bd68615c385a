/*
 * Sends one GET to baseUrl plus subUrl with params as a query string, then hands the parsed JSON
 * to callback. A caller fills the public fields params, subUrl, baseUrl and callback, then runs a
 * ServerRequestTask. doInBackground makes the network call off the main thread, and onPostExecute
 * parses the body on the main thread and invokes callback. Cookies are kept in SharedPreferences
 * through PersistentCookieJar, so a session set by one request is sent with later ones and
 * survives restarts.
 */
package app.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRequest {
    public Activity activity;
    /**
     * Starts empty, so a caller that leaves it unset sends subUrl alone as the URL.
     */
    public String baseUrl;
    /**
     * Called with the parsed object and true on success, and never called when the request or the
     * parsing fails.
     */
    public Function2<? super JSONObject, ? super Boolean, Unit> callback;
    public Map<String, String> params;
    public String subUrl;

    public ServerRequest(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        this.activity = activity;
        this.baseUrl = "";
    }

    public final class ServerRequestTask extends AsyncTask<Void, String, String> {
        public ServerRequestTask() {
        }

        @Override
        public String doInBackground(Void[] voids) {
            Intrinsics.checkNotNullParameter(voids, "p");
            String result = "";
            try {
                // A new client is built per request, but the cookie jar reads the same
                // SharedPreferences store each time, so cookies carry over between requests.
                PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(ServerRequest.this.activity));
                OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                Intrinsics.checkNotNullParameter(cookieJar, "cookieJar");
                clientBuilder.cookieJar(cookieJar);
                OkHttpClient client = clientBuilder.build();
                String query = "?";
                String body = null;
                Map<String, String> paramMap = ServerRequest.this.params;
                if (paramMap != null) {
                    // Keys and values are appended without URL encoding, in the map's iteration
                    // order, each pair followed by '&'; a null value fails checkNotNull and the
                    // request ends with an empty result.
                    for (String key : paramMap.keySet()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(query);
                        sb.append(key);
                        sb.append('=');
                        Map<String, String> currentParams = ServerRequest.this.params;
                        if (currentParams != null) {
                            Object value = currentParams.get(key);
                            Intrinsics.checkNotNull(value);
                            sb.append((String) value);
                            sb.append('&');
                            query = sb.toString();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("params");
                            throw null;
                        }
                    }
                    // Drop the trailing '&' (or the lone '?' when there are no params)
                    int length = query.length() - 1;
                    // For {id=7, os=android} the loop gives "?id=7&os=android&" and this leaves
                    // "?id=7&os=android"; an empty map gives "?", which becomes "", so the URL has
                    // no query.
                    String trimmedQuery = query.substring(0, length);
                    Intrinsics.checkNotNullExpressionValue(trimmedQuery, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(ServerRequest.this.baseUrl);
                    String path = ServerRequest.this.subUrl;
                    if (path != null) {
                        urlBuilder.append(path);
                        urlBuilder.append(trimmedQuery);
                        String url = urlBuilder.toString();
                        Log.d("", url);
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(url);
                        requestBuilder.method("GET", null);
                        Request request = requestBuilder.build();
                        Intrinsics.checkNotNullParameter(request, "request");
                        // execute() blocks, which is why this runs in doInBackground; a non-2xx
                        // response is not rejected, and its body is returned like any other.
                        ResponseBody responseBody = client.newCall(request).execute().body();
                        if (responseBody != null) {
                            body = responseBody.string();
                        }
                        // A response without a body becomes the text "null", which onPostExecute
                        // cannot parse as an object.
                        return String.valueOf(body);
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("subUrl");
                    throw null;
                }
                // params must be set before the task runs; the exception thrown here is caught
                // below, so a missing map only yields an empty result.
                Intrinsics.throwUninitializedPropertyAccessException("params");
                throw null;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a network error or an unset field, returns the empty
                // string, which then fails JSON parsing in onPostExecute.
                return result;
            }
        }

        @Override
        public void onPostExecute(String result) {
            Intrinsics.checkNotNullParameter(result, "result");
            super.onPostExecute(result);
            ServerRequest serverRequest = ServerRequest.this;
            if (serverRequest != null) {
                try {
                    Log.d("", result);
                    // An empty string or "null" throws JSONException here, so failed requests end
                    // in the catch and callback is not called.
                    JSONObject json = new JSONObject(result);
                    Function2<? super JSONObject, ? super Boolean, Unit> resultCallback = serverRequest.callback;
                    if (resultCallback != null) {
                        resultCallback.invoke(json, true);
                    } else {
                        // callback must be set before the task runs; this exception is not a
                        // JSONException, so the catch below does not handle it.
                        Intrinsics.throwUninitializedPropertyAccessException("callback");
                        throw null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The failure path only posts a no-op Runnable to the UI thread, so nothing
                    // further happens after the stack trace.
                    serverRequest.activity.runOnUiThread(NoOpRunnable.INSTANCE);
                }
            } else {
                throw null;
            }
        }
    }
}
