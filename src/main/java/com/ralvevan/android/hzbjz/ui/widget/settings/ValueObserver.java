/*
 * Callback receiving a row and the value given to its setValue.
 */
package com.ralvevan.android.hzbjz.ui.widget.settings;

public interface ValueObserver {
    void onValueChanged(SettingItemView itemView, Object value);
}
