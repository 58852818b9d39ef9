/*
 * Base OkGo callback that adds shared headers, shows an optional progress dialog and turns each
 * JSON response into a typed object. onStart attaches the headers, shows the dialog and records
 * the URL and parameters. convertResponse reads the body, keeps the raw text, business code and
 * data in fields, and parses with Gson; onFinish dismisses the dialog. Subclasses read the saved
 * fields through the getters after conversion, so one instance serves one request at a time.
 */
package com.milemex.http;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.talvidor.mylibrary.utils.MD5;
import com.talvidor.mylibrary.utils.Preference;
import com.talvidor.mylibrary.view.my_dialog.MyDialog;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.simsaleapp.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口数据解析
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    public static Gson gson = new Gson();
    /**
     * 延时显示diallog
     */
    private static long DELAYED_TIME = 200;

    /**
     * No activity is given, so no dialog is ever built or shown.
     */
    public JsonCallback() {
        this(null, false);
    }

    public JsonCallback(Activity activity) {
        this(activity, true);
    }

    public JsonCallback(Activity activity, boolean showProgress) {
        this(activity, showProgress, R.string.network_load_wait);
    }

    /**
     * Progress is always requested, with the given string resource as its text.
     */
    public JsonCallback(Activity activity, int progressText) {
        this(activity, true, progressText);
    }

    /**
     * A progress dialog is built only when showProgress is true and activity is non-null;
     * otherwise progressDialog stays null and onStart shows nothing.
     */
    public JsonCallback(Activity activity, boolean showProgress, int progressText) {
        this.activity = activity;
        if (showProgress && activity != null) {
            progressDialog = MyDialog.buildProgress(activity, progressText);
        }
    }

    /**
     * The given dialog is kept only when both arguments are non-null; unlike progressDialog, it
     * may stay up after this request, as onFinish shows.
     */
    public JsonCallback(Activity activity, MyDialog dialog) {
        this.activity = activity;
        if (activity != null && dialog != null) {
            this.publicDialog = dialog;
        }
    }

    private String listString;
    private String responseStr;//网络请求回的String，onSuccess取

    private boolean showLogicErr = true;//逻辑错误，是否弹出对话框
    private boolean showErr = true;//网络错误，是否弹出对话框

    private MyDialog progressDialog;
    private MyDialog publicDialog;
    private Activity activity;
    private String requestUrl;//请求URL
    private String requestParams;//请求参数
    private String businessCode;//返回的code
    private String businessData;//返回的data
    private int responseHttpCode;//网络请求回的code，convertResponse取

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // Headers are attached before the request is sent, so each request carries the token
        // stored at that moment.
        request.headers(getHttpHeaders());
        try {
            // When both dialogs exist, only progressDialog is shown; a dialog that is already
            // showing is not shown again.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setDelayTimeShow(DELAYED_TIME).show();
            } else if (publicDialog != null && !publicDialog.isShowing()) {
                publicDialog.setDelayTimeShow(DELAYED_TIME).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestUrl = request.getUrl();
        requestParams = request.getParams().toString();
        Log.e(requestUrl, requestParams);
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Exception {
        responseHttpCode = response.code();
        // The body can be read only once, so the text is kept in responseStr for the getters and
        // for the parsing below.
        responseStr = response.body().string();
        LogUtils.e(responseStr+"---------");
        response.close();
        JSONObject jsonObject = new JSONObject(responseStr);
        // optString yields an empty string for a missing key and the JSON text for an object or
        // array, so a data value of {} arrives here as "{}".
        businessCode = jsonObject.optString("code");
        businessData = jsonObject.optString("data");
        T t;
        // Only code "0" with a non-empty payload is parsed as T; an error code, a missing data
        // value, or an empty object or array is parsed as a plain BaseResult.
        if ("0".equals(businessCode)) {
            if (TextUtils.isEmpty(businessData) || "{}".equals(businessData) || "[]".equals(businessData)) {
                Class<T> clazz = (Class<T>) BaseResult.class;
                t = gson.fromJson(responseStr, clazz);
            } else {
                Type genType = getClass().getGenericSuperclass();
                // T is read from the subclass's generic superclass, so the subclass must name a
                // concrete type argument, as an anonymous new JsonCallback<Foo>() {} does; a
                // subclass that extends JsonCallback without type arguments fails the cast to
                // ParameterizedType.
                Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
                t = gson.fromJson(responseStr, type);
            }
        } else {
            Class<T> clazz = (Class<T>) BaseResult.class;
            t = gson.fromJson(responseStr, clazz);
        }
        return t;
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Throwable throwable = response.getException();
        if (throwable != null) {
            LogUtils.e("",throwable);
            if (showErr) {
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (publicDialog != null) {
            // publicDialog is dismissed and released only when checkOver() returns true; otherwise
            // it stays shown and referenced, whereas progressDialog is always dismissed above.
            if (publicDialog.checkOver()) {
                publicDialog.dismiss();
                publicDialog = null;
            }
        }
    }

    /**
     * 是否显示逻辑错误
     */
    public JsonCallback<T> showLogicErr(boolean showLogicErr) {
        this.showLogicErr = showLogicErr;
        return this;
    }

    /**
     * 是否显示网络错误
     */
    public JsonCallback<T> showErr(boolean showErr) {
        this.showErr = showErr;
        return this;
    }

    /**
     * 客户端使用
     */
    public boolean isCode0() {
        // True only after convertResponse has stored code "0"; before any response arrives,
        // businessCode is null and this returns false.
        return "0".equals(businessCode);
    }

    public String getResponseStr() {
        return responseStr;
    }

    /**
     * 业务code返回码
     */
    public String getResponseData() {
        return businessData;
    }

    /**
     * 业务code返回码
     */
    public String getBusinessCode() {
        return businessCode;
    }

    /**
     * 获取List
     */
    public String getResponseDataList(String responseData) {
        // Text that is not a JSON object reads like one without the key: "".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(responseData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.listString = jsonObject.optString("list");
    }

    /**
     * 获取uri
     */
    public String getResponseDataUri(String responseData) {
        // Text that is not a JSON object reads like one without the key: "".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(responseData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.listString = jsonObject.optString("uri");
    }
    /**
     * Builds fresh headers on every call. The user token header is added only when a token is
     * stored; the rest are fixed values, with key set to an MD5 digest of a constant.
     */
    public static HttpHeaders getHttpHeaders() {
        HttpHeaders headers = new HttpHeaders();
        String token = Preference.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("ext-yoai-ut", token);
        }
        headers.put("key", MD5.encrypt("SIM_SALE_APP_VERSION"));
        headers.put("version", "2.6.0");
        headers.put("appType", "2");
        headers.put("client", "android");
        headers.put("channel", "");
        return headers;
    }
}
