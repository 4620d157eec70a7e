/*
 * Holds app-wide defaults as public, non-final static fields: corner sizes, touch highlight
 * colors, list page size and a set of UI messages. Each message is a map from a language key,
 * "en", "hk" or "zh", to its text, filled by the static initializer when the class is first used.
 * Callers pick a text by language key, and a key not in the map gives null from get.
 */
package com.garrirel.pia_framework.Static;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class PIA_Config
{
    /**
     * Every field here can be reassigned at startup, App_Name included.
     */
    public static String App_Name = "PIA";
    public static int button_corner = 5;
    public static int textinput_corner = 5;
    /**
     * Stored as a hex string, while List_touch_color is already an ARGB int.
     */
    public static String Button_touch_color = "#ff9900";
    /**
     * A half-transparent mid gray: alpha, red, green and blue are all 125 out of 255.
     */
    public static int List_touch_color = Color.argb(125, 125, 125, 125);
    public static int List_page_size = 20;
    
    /**
     * Only this map is created at its declaration. The others stay null until the static block
     * assigns them, which the language guarantees happens before any access from outside the
     * class.
     */
    public static Map<String, String> loading = new HashMap<String, String>();
    public static Map<String, String> no_data;
    public static Map<String, String> refresh_title;
    public static Map<String, String> error_title;

    public static Map<String, String> update;
    public static Map<String, String> apps_update;
    public static Map<String, String> ok_string;
    public static Map<String, String> cancel_string;
    public static Map<String, String> close_string;
    public static Map<String, String> error_nocamera_message;
    public static Map<String, String> apps_pull_refresh_stringupdate;

    /**
     * Messages for form checks, such as an empty field, a bad email address or a short password;
     * the maps hold only the texts, not the checks.
     */
    public static Map<String, String> error_empty;
    public static Map<String, String> error_email;
    public static Map<String, String> error_password;
    public static Map<String, String> error_confirmpassword;
    public static Map<String, String> error_nomemory;
    
    
    /**
     * Every map gets the same three keys. The maps are shared, so changing a text at runtime with
     * put changes it for every later reader.
     */
    static
    {
        loading.put("en", "Loading...");
        loading.put("hk", "載入中...");
        loading.put("zh", "载入中...");

        no_data = new HashMap<String, String>();
        no_data.put("en", "No Data!");
        no_data.put("hk", "沒有資料!");
        no_data.put("zh", "沒有資料!");

        refresh_title = new HashMap<String, String>();
        refresh_title.put("en", "Refresh Done!");
        refresh_title.put("hk", "已經重新載入!");
        refresh_title.put("zh", "已经重新载入!");

        error_title = new HashMap<String, String>();
        error_title.put("en", "Error");
        error_title.put("hk", "錯 誤");
        error_title.put("zh", "错 误");

        update = new HashMap<String, String>();
        update.put("en", "Update Now");
        update.put("hk", "立即更新");
        update.put("zh", "立即更新");

        apps_update = new HashMap<String, String>();
        apps_update.put("en", "New Version Update");
        apps_update.put("hk", "新版本更新");
        apps_update.put("zh", "新版本更新");

        ok_string = new HashMap<String, String>();
        ok_string.put("en", "OK");
        ok_string.put("hk", "確 定");
        ok_string.put("zh", "确 定");

        cancel_string = new HashMap<String, String>();
        cancel_string.put("en", "Cancel");
        cancel_string.put("hk", "取 消");
        cancel_string.put("zh", "取 消");

        close_string = new HashMap<String, String>();
        close_string.put("en", "Close");
        close_string.put("hk", "關 閉");
        close_string.put("zh", "关 闭");
        error_nocamera_message = new HashMap<String, String>();
        error_nocamera_message.put("en", "No Camera !");
        error_nocamera_message.put("hk", "沒有相機裝置 ！");
        error_nocamera_message.put("zh", "没有相机装置！");

        apps_pull_refresh_stringupdate = new HashMap<String, String>();
        apps_pull_refresh_stringupdate.put("en", "Pull to refresh");
        apps_pull_refresh_stringupdate.put("hk", "拉下以更新");
        apps_pull_refresh_stringupdate.put("zh", "拉下以更新");

        error_empty = new HashMap<String, String>();
        error_empty.put("en", "Please input the field");
        error_empty.put("hk", "請填寫資料");
        error_empty.put("zh", "确请填写资料");

        error_email = new HashMap<String, String>();
        error_email.put("en", "Email invalid");
        error_email.put("hk", "電郵地址不正確");
        error_email.put("zh", "电邮地址不正确");
        
        error_password = new HashMap<String, String>();
        error_password.put("en", "Password must have at least six letters");
        error_password.put("hk", "密碼最少要有六個數字或字母");
        error_password.put("zh", "密码最少要有六个数字或字母");
                
        error_confirmpassword = new HashMap<String, String>();
        error_confirmpassword.put("en", "Confirm password and password not match");
        error_confirmpassword.put("hk", "確定密碼與密碼不相符");
        error_confirmpassword.put("zh", "确定密码与密码不相符");
        
        error_nomemory = new HashMap<String, String>();
        error_nomemory.put("en", "Not Enough Memory");
        error_nomemory.put("hk", "記憶體不足");
        error_nomemory.put("zh", "記憶體不足");
    }
}
