/*
 * Builds the request addresses the client sends to a remote service's member, payment and common
 * endpoints. init must run first: it stores the merchant, app and server ids, the app key, the
 * package channel and a device key in static fields that every builder reads. Each builder joins
 * the base address, an endpoint path, an action and query fields. Where a token is involved it
 * adds a signature made from the token and the app key, then appends the shared trailing fields
 * from getParameters and parses the text. The payment builders also stamp the current time and
 * sign the order number, amount and time together.
 */
package com.dorrevik.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.util.KeyUtil;
import com.dorrevik.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds only static state, so one init call configures every later builder call in the process,
 * and a second init replaces the values for all callers.
 */
public class UriHelper {

    /**
     * Read by nearly every builder as app_id or appId and by getOrderNo; it stays null until init
     * assigns it.
     */
    public static String appId;
    public static String merchantId;
    private static String key;
    private static String appKey;
    /**
     * The value "dj" applies only until init replaces it with the channel that
     * Util.getPackageChannel reads from the context.
     */
    private static String channel = "dj";
    private static String platform = "android";
    /**
     * Ends with a slash so the endpoint paths below can be appended directly; init may replace it
     * with the dorrevik.api system property.
     */
    private static String api = "https://connect.sdk.example/";
    /**
     * getParameters returns this text whenever it is non-null; init resets it to null so that a
     * cached value cannot carry over ids from an earlier configuration.
     */
    private static String parameters;
    private static String serverId;

    /**
     * Each path ends with a slash; most builders follow it with "?act=" and an action name, while
     * the info and logout builders append their name as a path segment instead.
     */
    private final static String OPEN_MEMBER = "open/member/";
    private final static String OPEN_COMMON = "open/common/";
    private final static String OPEN_PAY = "open/pay-async/";

    private final static String REGISTER = "register";
    private final static String LOGIN = "loginv20";
    public final static String LOGOUT = "logout";
    private final static String SENDVERIFYCODE = "sendVerifyCode";
    private final static String VERIFYPWDPROTECT = "verifypwdprotect";
    private final static String BINDNUMBER = "bindNumber";
    private final static String QUESFINDPSW_1 = "quesFindPsw_1";
    private final static String QUESFINDPSW_2 = "quesFindPsw_2";
    private final static String CHANGEPWDPROTECT = "changepwdprotect";
    private final static String ADDFEEDBACK = "addfeedback";
    private final static String ACCOUNTINFO = "accountinfo";
    private final static String INFO = "info";
    private final static String LISTGOODGAMES = "listgoodgames";
    private final static String PAYACCOUNTINFO = "payaccountinfo";
    private final static String NEWCONSUMEHISTORY = "newconsumehistory";
    private final static String CONSUME = "consume";
    private final static String NEWCHARGEHISTORY = "newchargehistory";
    private final static String MODIFYPASSWORD = "modifyPassword";
    private final static String QUESFINDPSW_3 = "quesFindPsw_3";
    private final static String LISTMSG = "listmsg";
    private final static String SET_PSW = "set_psw";
    private final static String SENDFINDPWDSMS = "sendfindpwdsms";
    private final static String CHECKOLDPAYPSW = "checkoldpaypsw";
    /**
     * Sent as redirect_uri by getChargeUri; it is public so callers can recognise this address
     * when the charge page navigates to it after payment.
     */
    public final static String PAYMENT_REDIRECT_URI = "djconnect://payment_finish";

            

    /**
     * Must run before any builder, because every builder reads the fields set here. The cached
     * parameters are cleared before the new ids are stored, and the closing getParameters call
     * builds from those new values.
     */
    public static void init(Context context, String merchantId, String appId,
			String serverId, String appKey) {
    	parameters = null;
        // The current api value is the default, so the built-in base address stays unless the
        // system property is set.
        api = System.getProperty("dorrevik.api", api);
        UriHelper.merchantId = merchantId;
        UriHelper.appId = appId;
        UriHelper.serverId = serverId;
        UriHelper.appKey = appKey;
        // The channel and key come from the context and feed only the shared trailing fields built
        // by getParameters.
        channel = Util.getPackageChannel(context);
        key = KeyUtil.getKey(context);
        getParameters();
	}

    /**
     * Builds the login request. The name and password are percent-encoded so that characters such
     * as & or = cannot split query fields: "a&b" becomes "a%26b". UTF-8 is a charset every Java
     * platform must support, so the empty catch does not run in practice; if it did, the raw
     * values would be sent.
     */
    public static Uri getLoginUri(String userName, String pwd) {
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
            pwd = URLEncoder.encode(pwd, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(LOGIN);
        buffer.append("&").append("appId=").append(appId);
        buffer.append("&").append("userId=").append(userName);
        buffer.append("&").append("password=").append(pwd);
        // The shared fields go last on every builder that includes them, after the action-specific
        // fields.
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Registration sends the encoded password twice, as password and repass, and adds the phone
     * number only when one is supplied.
     */
    public static Uri getRegisterUri(String userName, String pwd, String phoneNumber) {
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
            pwd = URLEncoder.encode(pwd, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(REGISTER);
        buffer.append("&").append("appId=").append(appId);
        buffer.append("&").append("userId=").append(userName);
        buffer.append("&").append("password=").append(pwd);
        buffer.append("&").append("repass=").append(pwd);
        buffer.append("&").append(getParameters());
        // TextUtils.isEmpty is true for both null and "", so either value leaves out the mobile
        // field entirely.
        if (!TextUtils.isEmpty(phoneNumber)) {
            buffer.append("&").append("mobile=").append(phoneNumber);
        }
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * First step of question-based recovery. It identifies the account by user name and uses the
     * field names app_id and username, unlike the appId and userId names used by login.
     */
    public static Uri getProvingUserUri(String userName) {
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(QUESFINDPSW_1);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("username=").append(userName);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Asks the service to send a recovery code by SMS. The account is identified by the numeric
     * member id as mid, and no token or signature is included.
     */
    public static Uri getGetbackPhoneCodeUri(long userId, String number) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(SENDFINDPWDSMS);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("number=").append(number);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Second recovery step, proving ownership either by the security answer or by the SMS code.
     * Only the answer is percent-encoded before it is appended.
     */
    public static Uri getGetbackProvingCodeUri(long userId, String answer, String phoneCode) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(QUESFINDPSW_2);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append(getParameters());
        // The answer takes precedence: with answer "x" and code "123", only answer=x is sent. When
        // both are null or empty, neither field is added.
        if (!TextUtils.isEmpty(answer)) {
            try {
                answer = URLEncoder.encode(answer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            buffer.append("&").append("answer=").append(answer);
        } else if (!TextUtils.isEmpty(phoneCode)) {
            buffer.append("&").append("verifycode=").append(phoneCode);
        }
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Requests a verification code for a logged-in member. sig is the MD5 of the token, a "|" and
     * the app key; for token "t1" the hashed text is "t1|" followed by the key. Every
     * token-bearing builder uses this same formula, so changing appKey changes every signature.
     */
    public static Uri getPhoneCodeUri(long userId, String number, String token) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(SENDVERIFYCODE);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("number=").append(number);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Binds a phone number by sending the received code as code, together with the token and its
     * signature.
     */
    public static Uri getBindPhoneUri(long userId, String token, String phoneCode) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(BINDNUMBER);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("code=").append(phoneCode);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Requests a code for the account-protection check on an already bound number. It sends no
     * token or signature, only mid, app_id and the number.
     */
    public static Uri getBindedPhoneCodeUri(long userId, String number) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append("getverfifyaccountprotectcode");
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("number=").append(number);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Follows the same answer-or-code rule as the recovery step above, with the answer first and
     * the code used only when the answer is empty, but under a different action.
     */
    public static Uri getChangePhoneProvingUri(long userId, String answer, String phoneCode) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append("verifyaccoountprotect");
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append(getParameters());
        if (!TextUtils.isEmpty(answer)) {
            try {
                answer = URLEncoder.encode(answer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            buffer.append("&").append("answer=").append(answer);
        } else if (!TextUtils.isEmpty(phoneCode)) {
            buffer.append("&").append("verifycode=").append(phoneCode);
        }
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Final recovery step. It needs no token, since the account is named only by mid, and sends
     * the encoded new password twice, as password and rePass.
     */
    public static Uri getResetPasswordUri(long userId, String password) {
        try {
            password = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(QUESFINDPSW_3);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("password=").append(password);
        buffer.append("&").append("rePass=").append(password);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Fetches account details through the act query form on the member path.
     */
    public static Uri getUserInfoUri(long userId, String token) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(ACCOUNTINFO);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Path form: INFO becomes part of the path, so the query starts with "?" and app_id is its
     * first field in place of act.
     */
    public static Uri getInfoUri(long userId, String token) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER).append(INFO);
        buffer.append("?").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Uses the same path form as getInfoUri, with the public LOGOUT segment.
     */
    public static Uri getLoginOutUrl(long userId, String token) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER).append(LOGOUT);
        buffer.append("?").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Sends user feedback. The content is percent-encoded so spaces, line breaks and & in free
     * text survive as a single field value.
     */
    public static Uri getFeedbackUri(long userId, String token, String feedback) {
        try {
            feedback = URLEncoder.encode(feedback, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(ADDFEEDBACK);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("content=").append(feedback);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Lists games page by page. pageNo and pageSize are passed through exactly as given, and no
     * member id is sent.
     */
    public static Uri getIndexUri(String token, int pn, int ps) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(LISTGOODGAMES);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("pageNo=").append(pn);
        buffer.append("&").append("pageSize=").append(ps);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Converts a 1-based page number into an offset. For example pn 3 with ps 20 gives startpos 40
     * and limit 20, while pn 1 gives 0. The product is int arithmetic, so pn 0 yields a negative
     * offset.
     */
    public static Uri getConsumeHistoryUri(long userId, String token, int pn,
            int ps) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_PAY);
        buffer.append("?act=").append(NEWCONSUMEHISTORY);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("startpos=").append((pn - 1) * ps);
        buffer.append("&").append("limit=").append(ps);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Applies the same page-to-offset conversion as the consume history: startpos is (pn - 1) * ps
     * and limit is ps.
     */
    public static Uri getChargeHistoryUri(long userId, String token, int pn,
            int ps) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_PAY);
        buffer.append("?act=").append(NEWCHARGEHISTORY);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("startpos=").append((pn - 1) * ps);
        buffer.append("&").append("limit=").append(ps);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Overload used by a logged-in member. Unlike the recovery form it carries a token and
     * signature, and it sends the old password once and the new password twice, all
     * percent-encoded.
     */
    public static Uri getResetPasswordUri(long userId, String token, String oldPassword, String newPassword) {
        try {
            oldPassword = URLEncoder.encode(oldPassword, "UTF-8");
            newPassword = URLEncoder.encode(newPassword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(MODIFYPASSWORD);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("oldPassword=").append(oldPassword);
        buffer.append("&").append("password=").append(newPassword);
        buffer.append("&").append("rePass=").append(newPassword);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Checks the security answer of a logged-in member. The answer is encoded first because it is
     * free text.
     */
    public static Uri getVerifyQuestionUri(long userId, String token, String answer) {
        try {
            answer = URLEncoder.encode(answer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(VERIFYPWDPROTECT);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("answer=").append(answer);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Sets a new security question and answer, both percent-encoded because either may contain
     * spaces or symbols.
     */
    public static Uri getBindQuestionUri(long userId, String token, String question,
            String answer) {
        try {
            question = URLEncoder.encode(question, "UTF-8");
            answer = URLEncoder.encode(answer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(CHANGEPWDPROTECT);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("question=").append(question);
        buffer.append("&").append("answer=").append(answer);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Sets the payment password on the pay path, sending the encoded value twice, as password and
     * rePass.
     */
    public static Uri getSetPayPasswordUri(long userId, String token, String payPassword) {
        try {
            payPassword = URLEncoder.encode(payPassword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_PAY);
        buffer.append("?act=").append(SET_PSW);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("password=").append(payPassword);
        buffer.append("&").append("rePass=").append(payPassword);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Checks the current payment password. The question argument is sent under pwdprotectanswer,
     * and the encoded payment password is sent as paypassword.
     */
    public static Uri getVerifyPayPasswordUri(long userId, String token, String question, String payPassword) {
        try {
            payPassword = URLEncoder.encode(payPassword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_PAY);
        buffer.append("?act=").append(CHECKOLDPAYPSW);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("pwdprotectanswer=").append(question);
        buffer.append("&").append("paypassword=").append(payPassword);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Messages are paged by pageNo and pageSize as given, unlike the history builders, which
     * convert the page to an offset.
     */
    public static Uri getMsgUri(long userId, String token, int pn, int ps) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_MEMBER);
        buffer.append("?act=").append(LISTMSG);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("pageNo=").append(pn);
        buffer.append("&").append("pageSize=").append(ps);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Requests the member's wallet account details on the pay path.
     */
    public static Uri getWalletMoneyUri(long userId, String token) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_PAY);
        buffer.append("?act=").append(PAYACCOUNTINFO);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Returns the address as a String rather than a Uri. It targets the charge page on the payment
     * path, which includes a redirect_uri so completion can be detected.
     */
    public static String getChargeUri(long userId, String token, float amount, String payToPlayer, String description,
            String password, String orderNo) {
        try {
            description = URLEncoder.encode(description, "UTF-8");
            payToPlayer = URLEncoder.encode(payToPlayer, "UTF-8");
            // The payment password is optional: it is encoded and later sent as pay_pwd only when
            // it is neither null nor empty.
            if (!TextUtils.isEmpty(password)) {
                password = URLEncoder.encode(password, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe. The pattern yields 14 digits in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(new Date());
        // pay_sig hashes order_no, money, time and key joined in this fixed order. The amount uses
        // float-to-string formatting, so 6f appears as "6.0" both here and in the money field, and
        // the same time string is sent as time, letting the server rebuild the text.
        String md5 = Util.md5("order_no=" + orderNo + "&money=" + amount + "&time=" + time + "&key=" + appKey);
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append("open/payment/go_charge.html");
        buffer.append("?").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("money=").append(amount);
        buffer.append("&").append("time=").append(time);
        buffer.append("&").append("order_no=").append(orderNo);
        buffer.append("&").append("eif=").append(payToPlayer);
        buffer.append("&").append("product_name=").append(description);
        if (!TextUtils.isEmpty(password)) {
            buffer.append("&").append("pay_pwd=").append(password);
        }
        // The pay signature is appended after the optional pay_pwd field, and the shared fields
        // come last.
        buffer.append("&").append("pay_sig=").append(md5);
        buffer.append("&").append("redirect_uri=").append(PAYMENT_REDIRECT_URI);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return uriString;
    }

    /**
     * In-app purchase request on the pay path. It is signed exactly like getChargeUri, with one
     * time value shared by the pay_sig hash and the time field, but it adds no redirect address.
     */
    public static Uri getPayUri(long userId, String token, float amount, String payToPlayer, String description,
            String password, String orderNo) {
        try {
            description = URLEncoder.encode(description, "UTF-8");
            payToPlayer = URLEncoder.encode(payToPlayer, "UTF-8");
            if (!TextUtils.isEmpty(password)) {
                password = URLEncoder.encode(password, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        // A new formatter on each call, as in getChargeUri, so concurrent callers never share one
        // instance.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(new Date());
        String md5 = Util.md5("order_no=" + orderNo + "&money=" + amount + "&time=" + time + "&key=" + appKey);
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_PAY);
        buffer.append("?act=").append(CONSUME);
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("mid=").append(userId);
        buffer.append("&").append("token=").append(token);
        buffer.append("&").append("money=").append(amount);
        buffer.append("&").append("eif=").append(payToPlayer);
        buffer.append("&").append("product_name=").append(description);
        buffer.append("&").append("time=").append(time);
        buffer.append("&").append("sig=").append(Util.md5(new StringBuilder().append(token).append("|").append(appKey).toString()));
        buffer.append("&").append("order_no=").append(orderNo);
        if (!TextUtils.isEmpty(password)) {
            buffer.append("&").append("pay_pwd=").append(password);
        }
        buffer.append("&").append("pay_sig=").append(md5);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Reports entry into the game on the common path. It sends the member id under the field name
     * userId rather than mid, with no token or signature.
     */
    public static Uri getIngameUri(long userId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(api).append(OPEN_COMMON);
        buffer.append("?act=").append("ingame");
        buffer.append("&").append("app_id=").append(appId);
        buffer.append("&").append("userId=").append(userId);
        buffer.append("&").append(getParameters());
        String uriString = buffer.toString();
        return Uri.parse(uriString);
    }

    /**
     * Returns the cached text when it is non-null; otherwise it builds serverId, platform, a fixed
     * version v20, channel and key, beginning with an ampersand. Before init has run, any null
     * field is appended as the literal text "null" by StringBuffer.
     */
    private static String getParameters() {
        if (parameters != null) {
            return parameters;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("&").append("serverId=").append(serverId).append("&");
        buffer.append("platform=").append(platform).append("&");
        buffer.append("version=").append("v20").append("&");
        buffer.append("channel=").append(channel).append("&");
        buffer.append("key=").append(key);
        return buffer.toString();
    }

    /**
     * Builds an order id by joining merchantId, appId, serverId, userId and the time with
     * underscores. With merchant "m", app "a", server "s" and user 42, the result is "m_a_s_42_"
     * followed by the 14-digit time, so two calls for the same user within one second return the
     * same id.
     */
    public static String getOrderNo(long userId) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(new Date());
        return new StringBuilder().append(merchantId).append("_")
                .append(appId).append("_")
                .append(serverId).append("_")
                .append(userId).append("_")
                .append(time).toString();
    }
}
