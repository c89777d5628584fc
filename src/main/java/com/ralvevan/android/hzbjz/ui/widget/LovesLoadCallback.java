/*
 * Applies a loaded message's love data to a TrendMessageView. If the result equals the view's
 * current message, it copies the love string over and rebuilds the lover row as a heart icon
 * followed by one text view per resolved user name. It also schedules a loveMessage call when the
 * message's loved state disagrees with the view's flag. A result for any other message changes
 * nothing, and every outcome resets loveTask to null.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;

import java.util.ArrayList;
import java.util.List;

class LovesLoadCallback extends AsyncCallbackTask.TaskCallback<Message> {

    final TrendMessageView owner;

    LovesLoadCallback(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Message result) {
        // Drops results for a message other than the one the view holds when the task ends.
        if (result.equals(owner.message)) {
            owner.loverLayout.setVisibility(View.VISIBLE);
            owner.message.setLoveString(result.getLoveString());
            if (owner.message.loves.size() > 0) {
                owner.loverLayout.setVisibility(View.VISIBLE);
                List<String> loverNameList = new ArrayList<>();
                // Skips ids whose user is missing from UserDao or has no name, so the row can show
                // fewer names than loves holds. For example, three ids with one unknown user give
                // the icon plus two names.
                for (Long userId : owner.message.loves) {
                    User user = UserDao.getUserById(userId);
                    if (user != null && user.getName() != null) {
                        loverNameList.add(user.getName());
                    }
                }
                // Old children are removed first, so a repeated load replaces the row instead of
                // appending a second set of names.
                owner.loverLayout.removeAllViews();

                TextView loverIconView = new TextView(owner.context);
                ViewGroup.MarginLayoutParams loverIconParam = new ViewGroup.MarginLayoutParams(
                        owner.context.getResources().getDimensionPixelSize(R.dimen.love_image_size),
                        owner.context.getResources().getDimensionPixelSize(R.dimen.love_image_size));
                // setMargins takes raw pixels, so these 10-pixel top and right gaps are not scaled
                // by screen density, unlike the icon size read from dimens.
                loverIconParam.setMargins(0, 10, 10,
                        0);
                loverIconView.setLayoutParams(loverIconParam);
                loverIconView.setBackgroundResource(R.drawable.ic_loves);
                owner.loverLayout.addView(loverIconView);

                for (String nameCache : loverNameList) {
                    TextView textView = new TextView(owner.context);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 10,
                                            10, 0);
                    textView.setLayoutParams(layoutParams);
                    textView.setText(nameCache);
                    textView.setTextSize(14.0F);
                    textView.setTextColor(owner.getResources().getColor(R.color.appPrimary));
                    owner.loverLayout.addView(textView);
                }
            } else {
                owner.loverLayout.setVisibility(View.GONE);
            }
            // Compares the message's loved state with the view's loved flag, which
            // LoveToggleListener flips before the server answers.
            if (owner.message.isLoved() != owner.loved) {
                // The correction is posted to the main handler rather than run inline, and it
                // passes the inverse of the view's loved flag to loveMessage.
                Hzb.mainHandler.post(new ToggleLovedRunnable(this));
            }
        }
        owner.loveTask = null;
    }

    @Override
    public void onFailure(int code, ApiException e, String message) {
        owner.loveTask = null;
    }

    @Override
    public void onCancelled() {
        owner.loveTask = null;
    }
}
