package com.ralvevan.android.hzbjz.pinyin;

import android.support.annotation.NonNull;

/**
 * The interface for items that can be sorted and indexed by pinyin.
 */
public interface Pinyinizable {
    /**
     * @return The text to be converted to pinyin.
     */
    @NonNull
    String getPinyinizableText();
}
