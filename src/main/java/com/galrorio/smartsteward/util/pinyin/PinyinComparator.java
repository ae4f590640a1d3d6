/*
 * Orders contacts by their letters string. Values whose first character is an ASCII letter sort
 * ahead of all others, and within each group the uppercased strings compare by char value.
 * compareLetters is static so that the employee comparator reuses the same rule.
 */
package com.galrorio.smartsteward.util.pinyin;

import com.galrorio.smartsteward.data.UserData;

import java.util.Comparator;

/**
 * 联系人按 letters（拼音，首字母大写）排序，不以字母开头的（"#"）排在最后
 */
public class PinyinComparator implements Comparator<UserData> {

    private static PinyinComparator instance;

    public static synchronized PinyinComparator getInstance() {
        if (instance == null) {
            instance = new PinyinComparator();
        }
        return instance;
    }

    @Override
    public int compare(UserData o1, UserData o2) {
        return compareLetters(o1.getLetters(), o2.getLetters());
    }

    /**
     * 以 A-Z 开头的在前并按字母序；其余（如 "#"）在后
     */
    public static int compareLetters(String l1, String l2) {
        boolean letter1 = startsWithLetter(l1);
        boolean letter2 = startsWithLetter(l2);
        // When exactly one side starts with a letter, that side sorts first, so Zhang comes before
        // #1.
        if (letter1 != letter2) {
            return letter1 ? -1 : 1;
        }
        // Null is compared as an empty string. Null and empty therefore compare equal, and both
        // sort before non-letter values such as #.
        String s1 = l1 == null ? "" : l1.toUpperCase();
        String s2 = l2 == null ? "" : l2.toUpperCase();
        return s1.compareTo(s2);
    }

    private static boolean startsWithLetter(String letters) {
        if (letters == null || letters.length() == 0) {
            return false;
        }
        // Only A–Z count as letters. Digits, # and non-Latin characters such as Chinese characters
        // fall into the trailing group.
        char c = Character.toUpperCase(letters.charAt(0));
        return c >= 'A' && c <= 'Z';
    }
}
