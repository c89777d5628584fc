/*
 * Manages message drafts in the local table. It lists the current account's drafts, finds one by
 * draftId, changes a draft's status or images, and replaces a draft with the message that
 * superseded it. The replace step also sends a broadcast so other components can react. Every
 * write goes through EntityDao, so failures are only logged.
 */
package com.ralvevan.android.hzbjz.dao;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.image.Image;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

import org.json.JSONArray;

public class MessageDao extends EntityDao {

    /**
     * Drafts are rows with publishStatus 1 owned by the current account, ordered by latest
     * createAt first.
     */
    public static List<Message> getAllDrafts() {
        long accountId = AccountManager.getCurrentAccountId();
        return getAll(
                Selector.from(Message.class)
                        .where("publishStatus", "=", 1)
                        .and("userId", "=", accountId)
                        .orderBy("createAt", true)
        );
    }

    public static void removeById(long messageId) {
        Message item = new Message();
        item._id = messageId;
        delete(item);
    }

    /**
     * A draftId of 0 stands for no draft, so no query runs and null is returned.
     */
    public static Message getDraftByDraftId(long draftId) {
        if (draftId != 0) {
            return getEntityBySelector(
                    Selector.from(Message.class)
                            .where("draftId", "=", draftId)
            );
        } else {
            return null;
        }
    }

    /**
     * Returns false with no query when the status is already newStatus. Otherwise it returns true
     * only if a draft with that draftId is stored, in which case the passed object, not the stored
     * one, is saved with the new status.
     */
    public static boolean updateDraftStatus(Message draftMessage, int newStatus) {
        if (draftMessage.status == newStatus) return false;

        Message originalMessage = getDraftByDraftId(draftMessage.draftId);
        if (originalMessage != null) {
            draftMessage.status = newStatus;
            insertOrUpdate(draftMessage);
            return true;
        } else {
            return false;
        }
    }

    public static void updateImagesOfDraft(Message message, List<Image> images) {
        // A null or empty list leaves both the message and the database unchanged. Otherwise the
        // whole image string is replaced, not appended to.
        if (images!= null && images.size() != 0) {
            JSONArray imagesArray = new JSONArray();
            for (Image image : images) {
                imagesArray.put(image.toJSONObject());
            }
            message.setImageString(imagesArray.toString());

            insertOrUpdate(message);
        }
    }

    /**
     * With draftId 0 the method just saves newMessage and broadcasts. If draftId is non-zero but
     * its draft is gone, it returns false and saves nothing. Otherwise the old draft row is
     * deleted before the new message is saved.
     */
    public static boolean updateDraftWithNewMessage(long draftId, Message newMessage) {
        if (draftId != 0) {
            Message originalMessage = getDraftByDraftId(draftId);
            if (originalMessage != null) {
                delete(originalMessage);
            } else {
                return false;
            }
        }

        insertOrUpdate(newMessage);

        // The broadcast carries the new message id, the old draftId and flag 2 under the
        // message-changed action.
        Intent i = new Intent();
        i.setAction("hzbjz.message.action.changed");
        i.putExtra("hzbjz.activity.extra.message-id", newMessage._id);
        i.putExtra("hzbjz.activity.extra.draft-id", draftId);
        i.putExtra("hzbjz.activity.extra.flag", 2);

        Context context = Hzb.getContext();
        context.sendBroadcast(i);
        
        return true;
    }
}
