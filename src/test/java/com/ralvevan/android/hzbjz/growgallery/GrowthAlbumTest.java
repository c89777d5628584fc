/*
 * Seeds twelve image messages for one teacher's class over two days, then drives the photo album
 * through its whole path. The album lists photos grouped by day and pages back through the older
 * messages. Tapping a thumbnail opens the zoom viewer, which opens the original image, and a long
 * press there offers a save that writes a file to external storage.
 */
package com.ralvevan.android.hzbjz.growgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ralvevan.android.hzbjz.MediaFixtures;
import com.ralvevan.android.hzbjz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GrowthAlbumTest extends MediaFixtures {

    @Test
    public void albumListsPhotosByDatePagesBackAndSavesAnOriginal() throws Exception {
        // Signs in as a teacher (type 0); the class and its messages are created directly on the
        // backend.
        long teacher = signIn("张老师", 0);
        long klass = backend.createClass(teacher, "一班", "实验小学", "110101");
        long dayA = new GregorianCalendar(2024, 2, 1, 9, 0).getTimeInMillis();
        long dayB = new GregorianCalendar(2024, 2, 2, 9, 0).getTimeInMillis();
        String[] urls = new String[12];
        for (int i = 0; i < 12; i++) {
            urls[i] = serve("album-" + teacher + "-" + i + ".png", PNG);
            // Messages 0 to 5 fall on the first day and 6 to 11 on the second. The added i
            // milliseconds give each message its own time, in index order.
            seedMessage(teacher, klass, (i < 6 ? dayA : dayB) + i, urls[i]);
        }

        PhotoListActivity activity = start(PhotoListActivity.class, new Intent());
        UltimateRecyclerView list = (UltimateRecyclerView) activity.findViewById(R.id.rcv_images_list);
        // The first page holds the 10 newest messages; the list end asks for the rest (until =
        // minMessageId), and an exhausted page adds nothing.
        waitUntil(() -> activity.growItems.size() == 3);
        // Leaves time for any later page request to finish, so an extra group from an empty page
        // would show up in the check below.
        runFor(500);
        List<String> rows = new ArrayList<>();
        for (PhotoItem item : activity.growItems) {
            rows.add(item.getContent() + " " + item.getImages().split(";").length);
        }
        // The trace is as follows. The first page is messages 11 to 2, which gives 6 on the later
        // day and 4 (messages 5 to 2) on the earlier day. The second page holds messages 1 and 0,
        // which become a separate third group of 2 that is not merged into the one above.
        assertEquals(Arrays.asList("2024-03-02 6", "2024-03-01 4", "2024-03-01 2"), rows);
        // Images within a group are newest first.
        assertEquals(urls[1] + ";" + urls[0], activity.growItems.get(2).getImages());
        assertTrue(texts(list).contains("2024-03-02"));

        ViewGroup thumbs = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_item_images);
        // Child 1 of the first row is the second-newest image of the six-image day, which is
        // urls[10].
        thumbs.getChildAt(1).performClick();
        Intent zoomIntent = nextStarted(activity);
        assertEquals(ImageZoomActivity.class.getName(), zoomIntent.getComponent().getClassName());
        ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, zoomIntent).setup().get();
        // The second of six images, counting from 1.
        assertEquals("2/6", ((TextView) zoom.findViewById(R.id.tv_page)).getText().toString());

        zoom.findViewById(R.id.photo_bt_orgin).performClick();
        Intent originIntent = nextStarted(zoom);
        assertEquals(urls[10], originIntent.getStringExtra("IMAGESURL"));
        ImageOrginActivity origin = Robolectric.buildActivity(ImageOrginActivity.class, originIntent).setup().get();
        PhotoView photo = (PhotoView) origin.findViewById(R.id.orgin_image);
        // The long press only works after the image has loaded and the progress dialog is gone.
        waitUntil(() -> photo.getDrawable() != null && !origin.progressDialog.isShowing());

        // PhotoView takes the long press from its gesture detector: hold a touch down.
        long now = SystemClock.uptimeMillis();
        // The touch goes down and is never lifted. Running the looper for 800 ms passes the
        // long-press timeout, and the detector then opens the option dialog.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        runFor(800);
        // Item 0 of the dialog is the save choice, as the toast below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "photolistdemo").listFiles();
        assertTrue(saved.length > 0 && saved[0].length() > 0);
    }
}
