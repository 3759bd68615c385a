package app.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import f.i;
import f.m.a.c_2;
import f.m.b.d_2;

import g.a0;
import g.c0;
import g.h0;
import g.k0.g.e_2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRequest {
    public Activity activity;
    public String baseUrl;
    public c_2<? super JSONObject, ? super Boolean, i> callback;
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
                a0.a clientBuilder = new a0(new a0.a()).a();
                d_2.d(cookieJar, "cookieJar");
                clientBuilder.j = cookieJar;
                a0 client = new a0(clientBuilder);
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
                        c0.a requestBuilder = new c0.a();
                        requestBuilder.e(url);
                        requestBuilder.c("GET", null);
                        c0 request = requestBuilder.a();
                        d_2.d(request, "request");
                        h0 responseBody = new e_2(client, request, false).d().p;
                        if (responseBody != null) {
                            h.g_2 source = responseBody.s();
                            try {
                                body = source.I(g.k0.c_2.w(source, responseBody.g()));
                            } catch (Throwable t) {
                                d.b.a.b.c.m.e_2.o(source, t);
                                throw t;
                            }
                            d.b.a.b.c.m.e_2.o(source, null);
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
                    c_2<? super JSONObject, ? super Boolean, i> resultCallback = serverRequest.callback;
                    if (resultCallback != null) {
                        resultCallback.a(json, true);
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
