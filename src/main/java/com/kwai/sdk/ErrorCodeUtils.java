/*
 * Maps channel error codes to the codes used by the aggregating SDK: login errors map by integer
 * and pay errors map by gateway code string. Values that are not listed pass through unchanged for
 * login, and fall back to 3002 for pay.
 */
package com.kwai.sdk;

public class ErrorCodeUtils {

    /**
     * 错误码转换。将渠道错误码转为 allin 错误码
     */
    public static int toAllInErrorCode(int kwaiErrorCode) {
        // For example, 1001 becomes 1005, 1002 becomes 2004, and any other value, such as 1003, is
        // returned as is.
        if (kwaiErrorCode == 1001) {
            kwaiErrorCode = 1005;
        }
        else if (kwaiErrorCode == 1002) {
            kwaiErrorCode = 2004;
        }
        return kwaiErrorCode;
    }

    /**
     * 将渠道支付错误码转为 allin 支付错误码
     */
    public static int toAllInPayErrorCode(String payErrorCode) {
        // Default for any unmatched string, which is the same value that "FAILURE" maps to.
        int allinSDKErrorCode = 3002;
        // payErrorCode must be non-null, since equals is called on it; matching is exact and
        // case-sensitive.
        if (payErrorCode.equals("NOT LOGIN")) { //Error:用户未登陆
            allinSDKErrorCode = 3016;
        } else if (payErrorCode.equals("CANCEL")) { // Error:支付撤销
            allinSDKErrorCode = 3003;
        } else if (payErrorCode.equals("FAILURE")) { // Error:支付失败
            allinSDKErrorCode = 3002;
        } else if (payErrorCode.equals("SYSTEM_ERROR_RETRY_LATER")) { // Error:系统繁忙，稍后重试
            allinSDKErrorCode = 3009;
        } else if (payErrorCode.equals("MERCHANT_PERMISSIONS_DENIED")) { // Error:商户无权限（接口权限、支付方式权限等）
            allinSDKErrorCode = 3018;
        } else if (payErrorCode.equals("INVALID_PARAM")) {
            allinSDKErrorCode = 3004;
        } else if (payErrorCode.equals("SIGN_INVALID_TIMESTAMP")) {
            allinSDKErrorCode = 3011;
        } else if (payErrorCode.equals("SIGN_INVALID_SIGN")) {
            allinSDKErrorCode = 3015;
        } else if (payErrorCode.equals("INVALID_MERCHANT_ID")) {
            // INVALID_MERCHANT_ID and MERCHANT_STATUS_ILLEGAL both map to 3019.
            allinSDKErrorCode = 3019;
        } else if (payErrorCode.equals("MERCHANT_STATUS_ILLEGAL")) {
            allinSDKErrorCode = 3019;
        } else if (payErrorCode.equals("SIGN_INVALID_VERSION")) {
            allinSDKErrorCode = 3004;
        } else if (payErrorCode.equals("SIGN_INVALID_VERSION")) {
            allinSDKErrorCode = 3004;
        } else if (payErrorCode.equals("SIGN_INVALID_BIZ_CONTENT")) {
            allinSDKErrorCode = 3004;
        } else if (payErrorCode.equals("RETURN_URL_INVALID")) {
            allinSDKErrorCode = 3004;
        }
        return allinSDKErrorCode;
    }
}
