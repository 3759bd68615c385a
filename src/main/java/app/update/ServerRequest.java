package app.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import f.m.b.d_2;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRequest {
    public Activity activity;
    public String baseUrl;
    public Function2<? super JSONObject, ? super Boolean, Unit> callback;
    public Map<String, String> params;
    public String subUrl;

    public ServerRequest(Activity activity) {
        d_2.d(activity, "context");
        this.activity = activity;
        this.baseUrl = "";
    }

    public final class ServerRequestTask extends AsyncTask<Void, String, String> {
        public ServerRequestTask() {
        }

        @Override
        public String doInBackground(Void[] voids) {
            d_2.d(voids, "p");
            String result = "";
            try {
                PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(ServerRequest.this.activity));
                OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                d_2.d(cookieJar, "cookieJar");
                clientBuilder.cookieJar(cookieJar);
                OkHttpClient client = clientBuilder.build();
                String query = "?";
                String body = null;
                Map<String, String> paramMap = ServerRequest.this.params;
                if (paramMap != null) {
                    for (String key : paramMap.keySet()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(query);
                        sb.append(key);
                        sb.append('=');
                        Map<String, String> currentParams = ServerRequest.this.params;
                        if (currentParams != null) {
                            Object value = currentParams.get(key);
                            d_2.b(value);
                            sb.append((String) value);
                            sb.append('&');
                            query = sb.toString();
                        } else {
                            d_2.k("params");
                            throw null;
                        }
                    }
                    // Drop the trailing '&' (or the lone '?' when there are no params)
                    int length = query.length() - 1;
                    String trimmedQuery = query.substring(0, length);
                    d_2.c(trimmedQuery, "(this as java.lang.Strin…ing(startIndex, endIndex)");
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
                        d_2.d(request, "request");
                        ResponseBody responseBody = client.newCall(request).execute().body();
                        if (responseBody != null) {
                            body = responseBody.string();
                        }
                        return String.valueOf(body);
                    }
                    d_2.k("subUrl");
                    throw null;
                }
                d_2.k("params");
                throw null;
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }

        @Override
        public void onPostExecute(String result) {
            d_2.d(result, "result");
            super.onPostExecute(result);
            ServerRequest serverRequest = ServerRequest.this;
            if (serverRequest != null) {
                d_2.d(result, "result");
                try {
                    Log.d("", result);
                    JSONObject json = new JSONObject(result);
                    Function2<? super JSONObject, ? super Boolean, Unit> resultCallback = serverRequest.callback;
                    if (resultCallback != null) {
                        resultCallback.invoke(json, true);
                    } else {
                        d_2.k("ce");
                        throw null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serverRequest.activity.runOnUiThread(NoOpRunnable.INSTANCE);
                }
            } else {
                throw null;
            }
        }
    }
}
