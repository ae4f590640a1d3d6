/*
 * Reads and writes app state in four private SharedPreferences files: user for the logged-in
 * account, setting for app settings, history for saved picker positions, and data for general
 * strings. Login fills the user file, clearUserData blanks it and resets the history positions,
 * and loadCurrentUser builds a UserInfo from three of its keys. Every method reaches the files
 * through App.getInstance(), so the application object must exist before any call. Writes use
 * apply, so new values are readable at once while the disk write happens in the background.
 */
package com.galrorio.smartsteward.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.TextUtils;

import com.galrorio.smartsteward.App;
import com.galrorio.smartsteward.data.LoginData;
import com.galrorio.smartsteward.data.UserInfo;

public class UserPrefs {

    public static UserInfo loadCurrentUser() {
        String userId = getUserString("userAutoId");
        String name = getUserString("userCnName");
        String headUri = getUserString("empImageHead");
        // A blank stored head image yields a null Uri rather than an empty one.
        Uri uri = TextUtils.isEmpty(headUri) ? null : Uri.parse(headUri);

        return new UserInfo(userId, name, uri);
    }

    /**
     * Gives the same result as loadCurrentUser; getString likewise just forwards to getUserString.
     */
    public static UserInfo getUserInfo() {
        return loadCurrentUser();
    }

    public static String getString(String key) {
        return getUserString(key);
    }

    /**
     * 清除用户缓存数据
     */
    public static void clearUserData() {
        // Keys are overwritten with empty strings, not removed; since getUserString defaults to an
        // empty string, readers see the same value either way.
        UserPrefs.saveUserString("userCnName", ""); // 姓名
        UserPrefs.saveUserString("userEnName", ""); // 英文名称
        UserPrefs.saveUserString("userCode", ""); // 编号
        UserPrefs.saveUserString("userAutoId", ""); // 用户ID
        UserPrefs.saveUserString("userToken", "");
        UserPrefs.saveUserString("userIsValid", "");
        UserPrefs.saveUserString("userState", "");
        UserPrefs.saveUserString("userDepGuid", ""); // 部门GUID
        UserPrefs.saveUserString("userDepName", ""); // 部门名称
        UserPrefs.saveUserString("userMobile", ""); // 手机号码
        UserPrefs.saveUserString("userPtyGuid", "");
        UserPrefs.saveUserString("userGuid", ""); // 自身GUID
        UserPrefs.saveUserString("userSex", ""); // 性别
        UserPrefs.saveUserString("userEmail", ""); // 电子邮箱
        UserPrefs.saveUserString("userPosition", "");
        UserPrefs.saveUserString("empImageHead", ""); // 用户头像
        UserPrefs.saveUserString("empCommunicationToken", "");
        UserPrefs.saveUserString("userH5Token", "");
        UserPrefs.saveUserString("isShowImage", "");
        UserPrefs.saveUserString("userRepairRole", ""); // 报修角色
        UserPrefs.saveUserString("userPositionData", "");
        UserPrefs.saveUserString("repairUpdateTime", "");
        UserPrefs.saveUserString("messageDate", "");
        UserPrefs.saveUserString("userProjectData", ""); // 用户所属项目

        UserPrefs.saveUserString("deviceInfoDownload", "");
        UserPrefs.saveUserString("maintenanceUpdateTime", "");
        UserPrefs.saveUserString("maintenanceBaseInfo", "");

        // 报修缓存信息
        UserPrefs.saveHistoryInt("repairTypeChecked", -1); // 报修类型选中下标
        // History positions go to -1, the same value getHistoryInt returns for a missing key, so
        // each picker reads as having no selection.
        UserPrefs.saveHistoryInt("repairSourceChecked", -1); // 报修来源选中下标
        UserPrefs.saveHistoryInt("repairCategoryChecked", -1); // 维修类别选中下标
        UserPrefs.saveHistoryInt("repairAreaChecked", -1); // 公共区域选中下标
        UserPrefs.saveHistoryInt("repairProjectChecked", -1); // 项目选中下标
        UserPrefs.saveHistoryInt("repairBuildingChecked", -1); // 楼栋选中下标
    }

    public static void saveLoginData(LoginData data) {
        // Each login field is stored under its own user key; loadCurrentUser later reads back
        // userAutoId, userCnName and empImageHead.
        saveUserString("userCnName", data.getEmpCnName());
        saveUserString("userEnName", data.getEmpEnName());
        saveUserString("userCode", data.getEmpCode());
        saveUserString("userAutoId", data.getEmpAutoId());
        saveUserString("userToken", data.getToken());
        saveUserString("userIsValid", data.getEmpIsValid());
        saveUserString("userState", data.getEmpState());
        saveUserString("userDepGuid", data.getEmpDepGuid());
        saveUserString("userDepName", data.getEmpDepCnName());
        saveUserString("userMobile", data.getEmpMobile());
        saveUserString("userLoginName", data.getEmpLoginName());
        saveUserString("userPtyGuid", data.getEmpPtyGuid());
        saveUserString("userGuid", data.getEmpGuid());
        saveUserString("userSex", data.getEmpSex());
        saveUserString("userEmail", data.getEmpEmail());
        saveUserString("empImageHead", data.getEmpImageHead());
        saveUserString("empCommunicationToken", data.getEmpCommunicationToken());

        // 添加默认功能入口
        if (TextUtils.isEmpty(getSettingString("addEntrance"))) {
            // Default entrances are written only when addEntrance is empty, so an existing list
            // survives later logins. The value is the five ToolEntranceHelper entries joined end
            // to end.
            saveSettingString("addEntrance", ToolEntranceHelper.toolAnalysis+ToolEntranceHelper.toolRecord+ToolEntranceHelper.toolContacts+ToolEntranceHelper.toolDepRecord+ToolEntranceHelper.toolDevice);
        }
    }

    public static void saveUserString(String key, String value) {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);

        boolean shouldSave = true;
        String prev = settings.getString(key, null);
        // The write is skipped when the stored value equals the new one; an absent key or a null
        // new value always leads to a write.
        if (prev != null && prev.equals(value)) {
            shouldSave = false;
        }

        if (shouldSave) {
            Editor editor = settings.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static String getUserString(String key) {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Missing keys read as an empty string, never null.
        return settings.getString(key, "");
    }

    /**
     * Unlike saveUserString, this always writes, even when the value is unchanged.
     */
    public static void saveSettingString(String key, String value) {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getSettingString(String key) {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void saveSettingInt(String key, int value) {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getSettingInt(String key) {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Missing setting ints read as 0.
        return settings.getInt(key, 0);
    }

    public static void saveHistoryInt(String key, int value) {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("history", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getHistoryInt(String key) {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("history", Context.MODE_PRIVATE);
        // Missing history ints read as -1.
        return settings.getInt(key, -1);
    }

    public static void saveDataString(String key, String value) {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getDataString(String key) {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        // Missing data keys read as an empty string.
        return settings.getString(key, "");
    }
}
