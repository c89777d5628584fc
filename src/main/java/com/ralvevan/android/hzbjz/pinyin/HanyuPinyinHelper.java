/*
 * Wraps pinyin4j with one shared output format set for no tones, lowercase and v for ü, so callers
 * get plain ASCII pinyin for each character.
 */
package com.ralvevan.android.hzbjz.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Toneless lowercase pinyin of one Han character, looked up in pinyin4j's table.
 */
class HanyuPinyinHelper {
    /**
     * Created eagerly at class load; the format is configured once here and only read afterwards.
     */
    private static final HanyuPinyinHelper INSTANCE = new HanyuPinyinHelper();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanyuPinyinHelper() {
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // WITH_V writes ü as v, so lü becomes lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    static HanyuPinyinHelper getInstance() {
        return INSTANCE;
    }

    /**
     * First reading of a polyphone; null when the character has no reading.
     */
    String getHanyuPinyinString(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // A character with no reading gives null or an empty array, and both map to null.
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error also yields null instead of propagating.
            return null;
        }
    }
}
