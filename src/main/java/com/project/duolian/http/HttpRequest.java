/*
 * Sends JSON POST requests through one shared Volley queue, wrapping each request body in an
 * encrypted envelope and unwrapping each reply before handing it to a subclass. A caller
 * subclasses HttpRequest, implements the two callbacks, and calls one of the post variants. Each
 * variant stamps agentId, versionId and appType onto the caller's object, URL-encodes it, encrypts
 * it with keys, and sends it as the single field flypayContent. The reply's flypayContent is
 * decrypted with the same keys and URL-decoded. Its respCode and respDesc decide whether to show a
 * toast or force a return to login, and the text then goes to onResponse as a string.
 */
package com.project.duolian.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseApplication;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers results on the main thread, so both abstract callbacks run there and may touch
 * views directly.
 */
public abstract class HttpRequest {
    private Context context;
    private SharedPreferences sp;
    /**
     * This queue is shared by every instance and is built from the first context passed to the
     * constructor. Later contexts never replace it.
     */
    private static RequestQueue requestQueue;
    /**
     * The same key encrypts every request body and decrypts every reply, so both directions depend
     * on this one value.
     */
    private String keys = "CHANGEME";
    private String packageName;
    private String versionName;
    /**
     * This value is stamped into every request body under agentId, overwriting any value the
     * caller set.
     */
    private String agentId= "YOUR_AGENT_ID";

    /**
     * If the package lookup fails, versionName stays null. org.json's put then removes versionId
     * instead of storing a value.
     */
    public HttpRequest(Context context) {
        this.context = context;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        sp = context.getSharedPreferences("self", Context.MODE_PRIVATE);
        packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName,0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the decrypted, URL-decoded reply text, or null when Volley hands over a null
     * object. It still runs after an error toast or a forced logout.
     */
    public abstract void onResponse(String response);

    /**
     * Called for any Volley failure, including a timeout after all retries. The VolleyError itself
     * is discarded.
     */
    public abstract void onErrorResponse();

    /**
     * This overload sends no token header, and the encoding exception from the inner call is only
     * printed.
     */
    public void post(String url, JSONObject jsonObject) {
        try {
            post(url, jsonObject, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Routes to the token-header overload, whose reply handling stays silent for code 007 and for
     * one specific 005 description.
     */
    public void postToken(String url, JSONObject jsonObject, final String token) {
        try {
            post(url, jsonObject, null,token);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Routes to postWithoutMsg, which shows a toast for every failing code but never forces a
     * logout.
     */
    public void postTokenWithoutMsg(String url, JSONObject jsonObject, final String token) {
        try {
            postWithoutMsg(url, jsonObject, null,token);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * The caller's jsonObject is mutated in place: agentId, versionId and appType are overwritten
     * before encryption.
     */
    public void post(final String url, JSONObject jsonObject, File file) throws UnsupportedEncodingException {
        Utils.logRequest(url);
        Log.i("url是多少***", ""+url);
        try {
            jsonObject.put("agentId", agentId);
            jsonObject.put("versionId", versionName);
            jsonObject.put("appType", "android");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Log.i("jsonObject是多少***", ""+jsonObject.names());
        // The body is URL-encoded before encryption. Replies are undone in the reverse order:
        // decrypt first, then URL-decode with getUtf.
        String encrypt = DESutil.EncryptAsDoNet(URLEncoder.encode(jsonObject.toString(), "utf-8"), keys);
        final JSONObject localAjaxParams = new JSONObject();
        try {
            localAjaxParams.put("flypayContent", encrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The envelope becomes the request body, so flypayContent is the only field sent as plain
        // JSON.
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, localAjaxParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    String json = response.toString();
                    print(json);
                    try {
                        // If the reply has no flypayContent, get returns null and toString throws.
                        // The catch below then returns without calling either callback.
                        String encryptedReply = parseJsonMap(setUtf(json)).get("flypayContent").toString();
                        String DESresult = DESutil.DecryptDoNet(encryptedReply, keys);
                        Map<String, Object> jsonMap = parseJsonMap(getUtf(DESresult));
                        // Any respCode other than 000 counts as a failure. A reply without
                        // respCode skips every toast and is delivered unchanged.
                        if(jsonMap.get("respCode")!=null&&!jsonMap.get("respCode").toString().equals("000")){
                            // Code 008 ends the session in this order: toast respDesc, finish all
                            // activities through BaseApplication, clear preferences, then open
                            // LoginActivity. NEW_TASK is required because context need not be an
                            // Activity.
                            if(jsonMap.get("respCode").toString().equals("008")){
                                if(jsonMap.get("respDesc")!=null) {
                                    Toast.makeText(context, jsonMap.get("respDesc").toString(), Toast.LENGTH_SHORT).show();
                                }
                                BaseApplication.getInstance().exitAll();
                                PreferencesUtils.clear(context);
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }else if(jsonMap.get("respCode").toString().equals("005")){
                                if(jsonMap.get("respDesc")!=null) {
                                    Toast.makeText(context, jsonMap.get("respDesc").toString(), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                if(jsonMap.get("respDesc")!=null) {
                                    Toast.makeText(context, jsonMap.get("respDesc").toString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        Utils.logResponse(url);
                        Log.i(url+"        response是多少***", jsonMap.keySet().toString());
                        // The URL-decoded plaintext is delivered, not the parsed map. For example,
                        // decrypted text %7B%22respCode%22%3A%22000%22%7D becomes
                        // {"respCode":"000"}; it passes the checks silently and reaches onResponse
                        // as that string.
                        HttpRequest.this.onResponse(getUtf(DESresult));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // This line is reached only when Volley delivered a null JSONObject.
                HttpRequest.this.onResponse(null);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpRequest.this.onErrorResponse();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/string; charset=UTF-8");
                return headers;
            }
        };
        // The first attempt times out after 5000 ms. Volley's default retry count and backoff
        // multiplier then lengthen each later attempt.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the static queue, so every instance shares its worker threads.
        requestQueue.add(jsonRequest);

    }

    /**
     * This variant uses the same envelope and decryption path as the three-argument post, plus a
     * token header. Its reply handling differs only in which failing codes stay silent.
     */
    public void post(final String url, JSONObject jsonObject, File file,final String token) throws UnsupportedEncodingException {
        Utils.logRequest(url);
        Log.i("url是多少***", ""+url);
        try {
            jsonObject.put("agentId", agentId);
            jsonObject.put("versionId", versionName);
            jsonObject.put("appType", "android");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.i("jsonObject是多少***", ""+jsonObject.names());
        String encrypt = DESutil.EncryptAsDoNet(URLEncoder.encode(jsonObject.toString(), "utf-8"), keys);
        final JSONObject localAjaxParams = new JSONObject();
        try {
            localAjaxParams.put("flypayContent", encrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, localAjaxParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    String json = response.toString();
                    print(json);
                    try {
                        String encryptedReply = parseJsonMap(setUtf(json)).get("flypayContent").toString();
                        String DESresult = DESutil.DecryptDoNet(encryptedReply, keys);

                        // The parsed map serves only the respCode checks and logging; subclasses
                        // receive the string form.
                        Map<String, Object> jsonMap = parseJsonMap(getUtf(DESresult));
                        if(jsonMap.get("respCode")!=null&&!jsonMap.get("respCode").toString().equals("000")){
                            if(jsonMap.get("respCode").toString().equals("008")){
                                if(jsonMap.get("respDesc")!=null) {
                                    Toast.makeText(context, jsonMap.get("respDesc").toString(), Toast.LENGTH_SHORT).show();
                                }
                                BaseApplication.getInstance().exitAll();
                                PreferencesUtils.clear(context);
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }else if(jsonMap.get("respCode").toString().equals("005")){
                                // For 005, the toast is skipped when respDesc equals the one
                                // literal description compared here. Any other 005 description
                                // still shows.
                                if(jsonMap.get("respDesc")!=null&&!jsonMap.get("respDesc").toString().equals("未开通商户")){
                                    Toast.makeText(context, jsonMap.get("respDesc").toString(), Toast.LENGTH_SHORT).show();
                                }
                            }else if(!jsonMap.get("respCode").toString().equals("007")) {
                                if (jsonMap.get("respDesc") != null) {
                                    Toast.makeText(context, jsonMap.get("respDesc").toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        Utils.logResponse(url);
                        Log.i(url+"        response是多少***", jsonMap.keySet().toString());
                        HttpRequest.this.onResponse(getUtf(DESresult));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                HttpRequest.this.onResponse(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpRequest.this.onErrorResponse();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/string; charset=UTF-8");
                // The token is sent verbatim under the header name token.
                headers.put("token",token);
                return headers;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }
    /**
     * This variant suits callers that handle session expiry themselves. Every failing respCode,
     * including 008, only produces a toast.
     */
    public void postWithoutMsg(final String url, JSONObject jsonObject, File file,final String token) throws UnsupportedEncodingException {
        Utils.logRequest(url);
        Log.i("url是多少***", ""+url);
        try {
            jsonObject.put("agentId", agentId);
            jsonObject.put("versionId", versionName);
            jsonObject.put("appType", "android");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.i("jsonObject是多少***", ""+jsonObject.names());
        String encrypt = DESutil.EncryptAsDoNet(URLEncoder.encode(jsonObject.toString(), "utf-8"), keys);
        final JSONObject localAjaxParams = new JSONObject();
        try {
            localAjaxParams.put("flypayContent", encrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, localAjaxParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    String json = response.toString();
                    print(json);
                    try {
                        String encryptedReply = parseJsonMap(setUtf(json)).get("flypayContent").toString();
                        String DESresult = DESutil.DecryptDoNet(encryptedReply, keys);
                        Map<String, Object> jsonMap = parseJsonMap(getUtf(DESresult));
                        // There is no per-code branching here, so 005, 007 and 008 are all treated
                        // like any other failure.
                        if(jsonMap.get("respCode")!=null&&!jsonMap.get("respCode").toString().equals("000")){
                               if(jsonMap.get("respDesc")!=null) {
                                   Toast.makeText(context, jsonMap.get("respDesc").toString(), Toast.LENGTH_SHORT).show();
                               }
                        }

                        Utils.logResponse(url);
                        Log.i(url+"        response是多少***", jsonMap.keySet().toString());
                        // Unlike the other variants, the decoded text goes through setUtf once
                        // more before delivery.
                        HttpRequest.this.onResponse(setUtf(getUtf(DESresult)));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                HttpRequest.this.onResponse(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpRequest.this.onErrorResponse();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/string; charset=UTF-8");
                headers.put("token",token);
                return headers;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }


    /**
     * Formats the raw envelope JSON for logging. Non-JSON text is left unchanged, and parse
     * failures are ignored.
     */
    private void print(String result) {
        String message = "" + result;
        try {
            if (result.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(result);
                // An indent of 4 makes the output multi-line, so a long reply can exceed the
                // 4000-character chunk size.
                message = jsonObject.toString(4);
            } else if (result.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(result);
                message = jsonArray.toString(4);
            }
        } catch (Exception e) {
        }

        int max_str_length = 4000;
        // walks the text in chunks of max_str_length without emitting anything
        int parts = message.length() / max_str_length;
        int start = 0;
        for (int i = 0; i < parts; i++) {
            int end = start + max_str_length;
            start = end;
        }
    }

    /**
     * Parses with fastjson into a generic map. Malformed text yields an empty map instead of an
     * exception, so callers see every key as null.
     */
    public Map<String, Object> parseJsonMap(String jsonString) {
        Map map;
        try {
            map = JSON.parseObject(jsonString, new TypeReference<Map<String, Object>>() {});
        } catch (Exception e) {
        	map = new HashMap<>();
        }
        return map;
    }

    /**
     * 设置utf-8
     */
    public String setUtf(String str) {
        String result = "";
        try {
            // This re-reads the string's default-charset bytes as UTF-8. Android's default charset
            // is UTF-8, so the text normally comes back unchanged. A null str throws
            // NullPointerException, which is not caught here.
            result = new String(str.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取utf-8
     */
    public String getUtf(String str) {
        String result = "";
        try {
            // This reverses URLEncoder.encode: %7B becomes { and + becomes a space. A null str
            // throws, and the response listener's catch absorbs the exception.
            result = URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
