/*
 * Builds the absolute URLs of the backend endpoints once, when the class loads. The static block
 * first calls setServer to choose BASE_HOST from a stored server type, then appends each fixed
 * path to it, so every constant shares one host. Because the constants are final, a later
 * setServer call or a changed stored value takes effect only after the process restarts and the
 * class loads again.
 */
package com.milemex.http;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.talvidor.mylibrary.utils.LogUtils;

public class HttpUrls {
    /**
     * 快捷回复
     */
    public static final String ADD_QUICK_REPLY;
    public static final String GET_QUICK_REPLY;
    /**
     * 入组信息
     */
    public static final String GET_ENQUIRY_INFO;
    /**
     * 病情诊断信息
     */
    public static final String GET_DIAGNOSE_INFO;
    /**
     * 处方
     */
    public static final String GET_PRESCRIPTION_LIST;
    /**
     * 开始接诊
     */

    public static final String START_CONSULT;
    /**
     * 结束
     */
    public static final String END_CONSULT;
    /**
     * 上传文件
     */

    public static final String UPLOAD_FILE;
    /**
     * 添加诊断信息
     */
    public static final String ADD_DIAGNOSIS;
    /**
     * 按药品添加诊断
     */
    public static final String ADD_DIAGNOSIS_BY_DRUGS;
    /**
     * 根据ID请求处方
     */
    public static final String GET_RECIPE_BY_ID;
    /**
     * 获取IM对象的信息
     */
    public static final String GET_IM_USER_INFO;
    /**
     * 消息列表
     */
    public static final String GET_MESSAGE_LIST;
    /**
     * 药品列表
     */
    public static final String GET_MEDICINE_LIST;

    //药品单位，类型等下拉框
    public static final String GET_DROPDOWN_LIST;
    /**
     * 获取服务端存放的广告
     */
    public static final String GET_ADS;

    /**
     * Set only by setServer; it must be set before the URL constants are built, or each would
     * begin with the text null.
     */
    private static String BASE_HOST;

    public static final int SERVER_DEBUG = 0;
    public static final int SERVER_PRE = 1;
    public static final int SERVER_RELEASE = 2;

    /**
     * Holds the stored int; values other than SERVER_DEBUG and SERVER_PRE fall through to the
     * release host.
     */
    private static int serverType;

    static {
        // Runs before any concatenation below, since every URL reads BASE_HOST.
        setServer();
        ADD_QUICK_REPLY = BASE_HOST + "/consultation/add_quick_reply";
        GET_QUICK_REPLY = BASE_HOST + "/consultation/get_quick_reply";

        GET_ENQUIRY_INFO = BASE_HOST + "/consultation/get_enquiry_by_consultation_bill";
        GET_DIAGNOSE_INFO = BASE_HOST + "/consultation/get_diagnosis_type";

        GET_PRESCRIPTION_LIST = BASE_HOST + "/prescription/his_prescription/get_prescription_list";

        START_CONSULT = BASE_HOST + "/consultation/click_communicate";
        END_CONSULT = BASE_HOST + "/consultation/end_consultation";

        UPLOAD_FILE = BASE_HOST + "/order/file/upload_file";
        ADD_DIAGNOSIS = BASE_HOST + "/consultation/add_diagnosis";
        ADD_DIAGNOSIS_BY_DRUGS = BASE_HOST + "/consultation/add_diagnosis_by_drugs";

        GET_RECIPE_BY_ID = BASE_HOST + "/prescription/get_prescription_by_id";
        GET_IM_USER_INFO = BASE_HOST + "/member/get_med_im_user_list";
        GET_MESSAGE_LIST = BASE_HOST + "/enquiry/im/get_im_message_list";

        GET_MEDICINE_LIST = BASE_HOST + "/prescription/get_drugs_list";

        /**
         * 药品单位，类型等下拉框
         */
        GET_DROPDOWN_LIST = BASE_HOST + "/prescription/get_drop_down_list";
        /**
         * 获取服务端存放的广告
         */
        GET_ADS = BASE_HOST + "/cms/get_cms_config_by_ids";
    }

    /**
     * Reads the int stored under serverType; with nothing stored, a debug build gets SERVER_DEBUG
     * and a release build gets SERVER_RELEASE. For example, a stored 1 picks the pre host in
     * either build, and a stored 7 picks the HTTPS release host.
     */
    public static void setServer() {
        if (AppUtils.isAppDebug()) {
            serverType = SPUtils.getInstance().getInt("serverType", SERVER_DEBUG);
        } else {
            serverType = SPUtils.getInstance().getInt("serverType", SERVER_RELEASE);
        }
        LogUtils.e("---------------" + serverType);
        if (serverType == SERVER_DEBUG) {
            BASE_HOST = "http://test.api.service.example";
        } else if (serverType == SERVER_PRE) {
            BASE_HOST = "http://prev.api.service.example";
        } else {
            BASE_HOST = "https://api.service.example";
        }
    }
}
