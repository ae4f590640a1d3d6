/*
 * Orders employee records by their letters field, using the same rule as the contact comparator:
 * entries starting with A–Z come first in case-insensitive order, and all others follow. One
 * shared instance is created lazily.
 */
package com.galrorio.smartsteward.util;

import com.galrorio.smartsteward.data.EmpData;
import com.galrorio.smartsteward.util.pinyin.PinyinComparator;

import java.util.Comparator;

/**
 * 人员按 letters（拼音，首字母大写）排序，规则同 PinyinComparator
 */
public class EmpLetterComparator implements Comparator<EmpData> {

    private static EmpLetterComparator instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances. The comparator
     * holds no state, so one instance serves every caller.
     */
    public static synchronized EmpLetterComparator getInstance() {
        if (instance == null) {
            instance = new EmpLetterComparator();
        }
        return instance;
    }

    @Override
    public int compare(EmpData o1, EmpData o2) {
        return PinyinComparator.compareLetters(o1.getLetters(), o2.getLetters());
    }
}
