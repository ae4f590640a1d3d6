/*
 * Static helpers for record ids, current-time strings, hour differences, the app's version,
 * network state, plate number checks and opening URLs. generateUniqueId joins the two random-digit
 * helpers and getCompactTimestamp with the static idSequence counter, which every call advances,
 * so that counter is state shared by all callers. isWithinLast24Hours formats the current time as
 * yyyy-MM-dd HH:mm:ss and passes it to hoursBetween with the given date. The Context methods query
 * PackageManager or ConnectivityManager on each call and keep nothing.
 */
package com.galrorio.smartsteward.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class SystemUtils {

    public static String idPrefix="";

    /**
     * Reset to 0 at the start of a call once it has passed 99, so the id suffix runs from 00 to 99
     * and then starts over.
     */
    public static int idSequence = 0;

    /**
     * An id is 99, then four random digits, a yyyyMMddHHmmssSSS timestamp, five random digits and
     * the zero-padded sequence. With idSequence at 7 the id ends in 07 and the next call uses 8.
     */
    public static String generateUniqueId(){
        if(idSequence > 99) idSequence = 0;
        String seq = StringUtils.toStr(idSequence);
        if(StringUtils.isNumeric(seq)){
            if(seq.length()==1){
                seq = "0" + seq;
            }
        }
        String strRandom = randomFourDigits() + getCompactTimestamp() + randomFiveDigits();
        String id = "99" + strRandom + seq;
        idSequence ++;
        return id;
    }

    /**
     * Returns whole hours from compareDate to currentDate, truncated toward zero: 90 minutes gives
     * 1, and a compareDate later than currentDate gives a negative count. If either string misses
     * the pattern, only compareDate is retried with the Date(String) parser.
     */
    public static int hoursBetween(String currentDate, String compareDate) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currd = null;
        Date comd = null;
        try {
            currd = df.parse(currentDate);
            comd = df.parse(compareDate);
        }catch (Exception e){
            try {
                comd = new Date(compareDate);
            } catch (IllegalArgumentException ignored) {
            }
            e.printStackTrace();
        }
        // A date that cannot be read at all counts as too far apart to compare.
        if (currd == null || comd == null) {
            return Integer.MAX_VALUE;
        }
        return (int)((currd.getTime() - comd.getTime())/(1000*60*60));
    }

    /**
     * Because hoursBetween truncates, a date up to 24 hours 59 minutes ago counts. Dates later
     * than now give negative hours and also count. Unreadable ones give Integer.MAX_VALUE and do
     * not.
     */
    public static boolean isWithinLast24Hours(String date){
        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int hours = hoursBetween(currentDate, date);
        return hours <= 24;
    }

    public static String getCurrentDateTime(){
        Date date = new Date();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(date);
    }

    public static String getCurrentDate(){
        Date date = new Date();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(date);
    }

    public static String getCompactTimestamp(){
        Date date = new Date();
        // Supplies the millisecond timestamp part of generateUniqueId.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINESE).format(date);
    }

    /**
     * 获取程序的版本名
     *
     * @param context
     *            上下文context
     * @return 程序的版本名
     */
    public static String getVersionName(Context context) {
        // Stays empty when context is null or the package lookup throws NameNotFoundException.
        String versionName = "";

        if (context != null) {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 以当前应用的包名查询，flags 为 0
            PackageInfo packInfo;

            try {
                packInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                versionName = packInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
            }

        }
        return versionName;
    }

    /**
     * 获取程序的版本号（如：1）
     *
     * @param context
     *            上下文context
     * @return 程序的版本号（如：1）
     */
    public static int getVersionCode(Context context) {
        // Stays 0 for a null context or a failed lookup.
        int versionCode = 0;

        if (context != null) {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 以当前应用的包名查询，flags 为 0
            PackageInfo packInfo;
            try {
                packInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                versionCode = packInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return versionCode;
    }

    public static String randomFourDigits(){
        Random rand = new Random();
        // nextInt(9000) gives 0 to 8999, so the sum runs from 1000 to 9999 and never starts with a
        // zero.
        int n =  rand.nextInt(9000) + 1000;  // 4位
        return  n + "";
    }

    public static String randomFiveDigits(){
        Random rand = new Random();
        // Runs from 10000 to 99999, so the text always has five digits.
        int n =  rand.nextInt(90000) + 10000;  // 5位
        return  n + "";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network counts as not connected.
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                .getActiveNetworkInfo();
        if (mWiFiNetworkInfo != null) {
            // Only the active network's type is checked, not whether it is connected.
            return mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * 车牌号格式：省份简称 + 发牌机关字母 + 5 位（新能源 6 位）字母数字（末位可为 挂/学/警/港/澳），
     * 字母不含 I 和 O
     */
    public static boolean checkPlateNumberFormat(String plateNumber) {
        if (plateNumber == null) {
            return false;
        }
        String regex = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z]"
                + "[A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$";
        return plateNumber.matches(regex);
    }

    /**
     * 用浏览器（或其它能打开该地址的应用）打开一个网址
     */
    public static void openBrowser(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

}
