/*
 * Sends a message, first uploading any draft images not yet uploaded. publishMessage resumes from
 * the count of images already on the message and uploads each remaining draft image synchronously,
 * compressed when possible. It then posts the text and image list as JSON through
 * SendMessageRequest. If anything fails after at least one new upload, the images uploaded so far
 * are saved to the draft through MessageDao before the exception is rethrown, so a later retry
 * skips them.
 */
package com.ralvevan.android.hzbjz.util;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.image.ImageUtils;
import com.ralvevan.android.hzbjz.request.FileUploadRequest;
import com.ralvevan.android.hzbjz.request.SendMessageRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MessagePublisher {

	public static void publishMessage(Message message, ProgressListener listener) throws Throwable {
		/* Type of Message */
		int type = message.type;
		boolean topped = message.isTopped();
		boolean sendsms = message.isSendsms();
		long classId = message.classId;
		String content = message.text;

		boolean fail = false;
		List<Image> newImages = null;
		if (message.draftImages != null) {
			newImages = new ArrayList<Image>();
			if (message.images != null) {
				// if failed on uploading the next image, we should keep success-uploaded images
				newImages.addAll(message.images);
			}
			// Starts past images already uploaded: with 2 uploaded of 5 drafts, i runs from 2 to 4
			// and progress reports 3/5, 4/5, 5/5.
			for (int i = newImages.size(); i < message.draftImages.size(); i++) {
				String fp = message.draftImages.get(i).imagePath;
				if (!NetworkUtil.isConnected()) {
					if (fail) {
						MessageDao.updateImagesOfDraft(message, newImages);
					}
					throw new ApiException(3603, null);
				}
				String compressed = ImageUtils.compressImageFile(fp);
				if (compressed == null) {
					compressed = fp;
				}
				FileUploadRequest.ImageFileUpload file = new FileUploadRequest.ImageFileUpload(compressed, null);
				try {
					file.executeSync();
					newImages.add(file.getResult());
					// fail becomes true once this call has uploaded at least one image; only then
					// are later failures saved to the draft.
					fail = true;
				} catch (ApiException e) {
					e.printStackTrace();
					if (fail) {
						MessageDao.updateImagesOfDraft(message, newImages);
					}
					throw e;
				}
				if (listener != null) {
					listener.onProgress(message.draftImages.size(), i + 1);
				}
			}
		}

		String imagesValue = null;
		if (newImages != null) {
			JSONArray json = new JSONArray();
			for (Image image : newImages) {
				json.put(image.toJSONObject());
			}
			imagesValue = json.toString();
		}
		// -1 marks an unset date; imagesValue stays null when the message has no draft images.
		long messageDate = message.messageDate != null ? message.messageDate.getTimeInMillis() : -1L;
		SendMessageRequest req = new SendMessageRequest(message.draftId,
				type, topped, sendsms, classId, content, imagesValue, messageDate, null);
		req.setFullBackground(true);
		try {
			req.executeSync();
		} catch (ApiException e) {
			if (fail) {
				// update the uploaded image when message sent with exception
				MessageDao.updateImagesOfDraft(message, newImages);
			}
			throw e;
		}
		return;
	}

	public static interface ProgressListener {
        void onProgress(long total, long current);
	}
}
