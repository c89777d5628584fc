/*
 * Wraps a failure as an unchecked exception that carries an integer error code and a message for
 * the user. The code is either given by the caller or derived from the cause by classifyException,
 * which maps out-of-memory errors, xUtils HTTP failures and I/O failures onto ErrorCode constants.
 * When no message is passed in, resolveMessage picks a localized string resource for the code.
 * getCustomMessage then falls back from that message to the cause's text, and finally to "Error: "
 * followed by the code.
 */
package com.ralvevan.android.hzbjz.error;

import android.content.res.Resources;
import android.text.TextUtils;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;

public class ApiException extends RuntimeException implements ErrorCode {
    /**
     * Looked up once, when the class is initialised, and shared by every instance, so
     * resolveMessage needs no context of its own.
     */
    private static Resources resources = Hzb.getContext().getResources();
    private int code;
    private String customMessage;

    public int getCode() {
        return code;
    }

    /**
     * Returns the first non-empty of three: the custom message, Throwable's own message, and
     * "Error: " plus the code. With these constructors Throwable's message is the cause's
     * toString, or null when there is no cause. For example, new ApiException(42, null, null)
     * yields "Error: 42".
     */
    public String getCustomMessage() {
        String message = TextUtils.isEmpty(customMessage) ? getMessage() : customMessage;
        if (TextUtils.isEmpty(message)) {
            message = "Error: " + getCode();
        }
        return message;
    }

    public ApiException(int code, Throwable throwable, String message) {
        super(throwable);
        this.code = code;
        this.customMessage = message;
    }

    /**
     * Derives the code from the cause but keeps the caller's message, so resolveMessage is never
     * consulted here.
     */
    public ApiException(Throwable throwable, String message) {
        super(throwable);
        this.code = classifyException(throwable);
        this.customMessage = message;
    }

    public ApiException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
        // The code must be set before this call, because resolveMessage switches on it.
        resolveMessage();
    }

    /**
     * Maps the code to a string resource and writes it into customMessage. The named ErrorCode
     * cases are matched first, and any other code falls through to the range check in default.
     */
    private void resolveMessage() {
        switch (code) {
            case SERVER_ERROR:
                customMessage = resources.getString(R.string.error_network_server_error);
                break;

            case INVALID_PARAMETER:
                customMessage = resources.getString(R.string.error_invalid_parameter);
                break;
            case MOBILE_ALREADY_BOUND:
                customMessage = resources.getString(R.string.error_mobile_already_bound);
                break;
            case BAD_SMS_VCODE:
                customMessage = resources.getString(R.string.error_bad_sms_vcode);
                break;
            case OBJECT_NOT_FOUND:
                customMessage = resources.getString(R.string.error_object_not_found);
                break;
            case BAD_USER_TYPE:
                customMessage = resources.getString(R.string.error_bad_user_type);
                break;
            case NO_CLASS:
                customMessage = resources.getString(R.string.error_have_no_class);
                break;
            case NOT_MY_CLASS:
                customMessage = resources.getString(R.string.error_not_my_class);
                break;
            case DUPLICATED_NAME:
                customMessage = resources.getString(R.string.error_duplicated_name);
                break;
            case BAD_CHAT_TYPE:
                customMessage = resources.getString(R.string.error_bad_chat_type);
                break;
            case NOT_CHAT_MEMBER:
                customMessage = resources.getString(R.string.error_not_chat_member);
                break;
            case NOT_CHAT_OWNER:
                customMessage = resources.getString(R.string.error_not_chat_owner);
                break;
            case IN_BLACKLIST:
                customMessage = resources.getString(R.string.error_in_blacklist);
                break;
            case COIN_NOT_ENOUGH:
                customMessage = resources.getString(R.string.error_coin_not_enough);
                break;
            case NOT_QUESTION_ANSWERER:
                customMessage = resources.getString(R.string.error_not_question_answerer);
                break;
            case NOT_QUESTION_ASKER:
                customMessage = resources.getString(R.string.error_not_question_asker);
                break;
            case STRANGER_CHAT_LIMIT:
                customMessage = resources.getString(R.string.error_stranger_chat_limit);
                break;

            case BAD_PARAM:
                customMessage = resources.getString(R.string.error_network_bad_param);
                break;
            case UNAUTHORIZED:
                customMessage = resources.getString(R.string.error_network_unauthorized);
                break;
            case FORBIDDEN:
                customMessage = resources.getString(R.string.error_network_forbidden);
                break;
            case NOT_FOUND:
                customMessage = resources.getString(R.string.error_network_not_found);
                break;
            default:
                // Unlisted codes from 3500 through 7999 share the server-error text. For example,
                // 3500 and 7999 both get it, while 8000 or 100 get the generic format string with
                // the code filled in.
                if (code >= 3500 && code < 8000) {
                    customMessage = resources.getString(R.string.error_network_server_error);
                } else {
                    customMessage = resources.getString(R.string.error_network_generic_format, code);
                }
        }
    }

    /**
     * Both values are derived here: the cause picks the code, and the code picks the string.
     */
    public ApiException(Throwable throwable) {
        super(throwable);
        this.code = classifyException(throwable);
        resolveMessage();
    }

    /**
     * OutOfMemoryError is tested first, then HttpException before the IOException branch.
     * Everything else, including a null cause, becomes UNKNOWN_ERROR, since instanceof is false
     * for null.
     */
    public static int classifyException(Throwable throwable) {
        int errorCode;
        if (throwable instanceof OutOfMemoryError) {
            errorCode = OUT_OF_MEMORY;
        } else if (throwable instanceof HttpException) {
            errorCode = ((HttpException) throwable).getExceptionCode();
            // An HTTP code of zero becomes UNKNOWN_CLIENT_CODE. A code outside the custom range is
            // shifted by SERVER_ERROR_BASE: if 404 lies outside that range, the result is
            // SERVER_ERROR_BASE + 404. Codes inside the range pass through unchanged.
            if (errorCode == 0) {
                errorCode = UNKNOWN_CLIENT_CODE;
            } else if (errorCode < ErrorCode.CUSTOM_RANGE_START || errorCode > ErrorCode.CUSTOM_RANGE_END) {
                errorCode += SERVER_ERROR_BASE;
            }
        } else if (throwable instanceof IOException) {
            errorCode = IO_ERROR;
        } else {
            errorCode = UNKNOWN_ERROR;
        }
        return errorCode;
    }
}
