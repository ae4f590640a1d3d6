/*
 * Converts Chinese text to pinyin with pinyin4j, for sorting and search. Each Chinese character
 * maps to its first listed reading, in lowercase without tones and with v for ü, and other
 * characters are kept in lowercase. One lazily created instance holds the output format. Both full
 * pinyin and initials are built character by character from charPinyin.
 */
package com.galrorio.smartsteward.util.pinyin;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（交给 pinyin4j）：用于联系人按字母排序和拼音搜索。
 * 汉字取第一个读音，小写、不带声调；其他字符原样保留（字母转小写）。
 */
public class PinyinHelper {

    private static PinyinHelper instance;

    private final HanyuPinyinOutputFormat format;

    /**
     * The format is configured once here and reused for every character.
     */
    private PinyinHelper() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /**
     * 某个字符的拼音；不是汉字时返回 null
     */
    private String charPinyin(char c) {
        try {
            // pinyin4j returns null for characters without a reading. An exception from the
            // library is logged and treated the same as having no reading.
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (readings != null && readings.length > 0) {
                // A character with several readings keeps only the first, so the result may not
                // match the pronunciation meant in context.
                return readings[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 全拼，例如 "张三" 得到 "zhangsan"
     */
    public String getPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String py = charPinyin(c);
            // Characters without a reading pass through lowercased, so 张A1 gives zhanga1.
            sb.append(py != null ? py : String.valueOf(Character.toLowerCase(c)));
        }
        return sb.toString();
    }

    /**
     * convert, getSearchPinyin and convertForSearch all return the same full pinyin as getPinyin.
     */
    public String convert(String text) {
        return getPinyin(text);
    }

    /**
     * 搜索时比对的拼音（全拼）
     */
    public String getSearchPinyin(String text) {
        return getPinyin(text);
    }

    public String convertForSearch(String text) {
        return getPinyin(text);
    }

    /**
     * 各字拼音首字母，例如 "张三" 得到 "zs"
     */
    public String getInitials(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String py = charPinyin(c);
            // Each char adds exactly one char, either the first letter of its reading or the char
            // itself lowercased, so 张三A gives zsa and the output has the same length as the input.
            sb.append(py != null && py.length() > 0 ? py.charAt(0) : Character.toLowerCase(c));
        }
        return sb.toString();
    }
}
