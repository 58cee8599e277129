/*
 * Reads and writes string values about the signed-in user in one private SharedPreferences file,
 * with the public constants serving as the keys that callers pass to getUserParam and
 * saveUserParam. Every read goes through getSharedPreferences, and every write goes through
 * getEditor followed by a synchronous commit, so a saved value is visible to the next read once
 * the call returns.
 */
package com.obsanix.shopnc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obsanix.shopnc.entity.UserModel;

public class UserInfoUtils {

    /**
     * Name of the preferences file; changing it leaves values saved under the old name
     * unreachable.
     */
    private static final String CONFIG_NAME = "config";
    public static final String USER_FEES = "user_fees";
    public static final String HEAD_IMG = "head_img";
    public static final String NICK_NAME = "nick_name";
    public static final String CITY_NAME = "city_name";
    public static final String CITY_ID = "city_id";
    public static final String MEMBER_ID = "member_id";
    /**
     * Key whose non-empty value isLogin treats as signed in.
     */
    public static final String KEY = "key";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String DEVICE_TOKEN = "device_token";




    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh Editor on each call, so changes persist only when commit is called on that
     * same editor.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }


    /**
     * 判断用户是否登录
     *
     * @param context
     */
    public static boolean isLogin(Context context) {
        // A missing key yields the empty default, so an absent value and a blank value both count
        // as logged out.
        String memberKey = getSharedPreferences(context).getString(KEY, "");
        if (!TextUtils.isEmpty(memberKey)) {
            return true;
        }
        return false;
    }

    /**
     * 清空用户的信息
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        // Writes empty strings rather than removing the keys, so getUserParam returns "" for these
        // keys either way.
        editor.putString(USER_FEES, "");
        editor.putString(HEAD_IMG, "");
        editor.putString(NICK_NAME, "");
        editor.putString(MEMBER_ID, "");
        // commit writes to disk on the calling thread and returns only after the write finishes.
        editor.commit();
    }

    /**
     * 如果获取不到，返回的是空字符串
     *
     * @param context
     * @param paramName
     * @return
     */
    public static String getUserParam(Context context, String paramName) {
        // If a key was stored with a non-String type, getString throws ClassCastException.
        return getSharedPreferences(context).getString(paramName, "");
    }


    /**
     * 保存一个用户参数
     *
     * @param context
     * @param paramName
     * @param paramValue
     */
    public static void saveUserParam(Context context, String paramName, String paramValue) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(paramName, paramValue);
        editor.commit();
    }

    /**
     * 保存用户信息
     *
     */
    public static void saveUserInfo(Context context,UserModel model) {
        if (model != null) {
            SharedPreferences.Editor editor = getEditor(context);
            editor.commit();
        }
    }

}
