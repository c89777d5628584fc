/*
 * Result listener for a class rename sent through KlassManagerAdapter. On success it copies the
 * returned name into every entry of adapter.klasses that equals the returned class, refreshes the
 * list and shows a success toast. On failure it shows a network-error toast. All three outcomes
 * clear updateTask.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.widget.Toast;

import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class KlassRenameCallback extends ValueListener<Klass> {
    final KlassManagerAdapter adapter;
    KlassRenameCallback(KlassManagerAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onSuccess(Klass klass) {
        for (Klass thisKlass : adapter.klasses) {
            if (thisKlass.equals(klass)) {
                thisKlass.name = klass.name;
            }
        }
        adapter.notifyDataSetChanged();
        Toast.makeText(adapter.context, "修改成功", Toast.LENGTH_SHORT).show();
        adapter.updateTask = null;
    }

    @Override
    public void onFailure(int code, ApiException exp, String description) {
        Toast.makeText(adapter.context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
        adapter.updateTask = null;
    }

    @Override
    public void onCancelled() {
        adapter.updateTask = null;
    }
}
