/*
 * Robolectric tests of how images are picked from the gallery, cropped, taken with the camera,
 * viewed, saved and removed across the profile editor, message composer, image selector and image
 * viewer. Gallery contents and PNG bytes come from the MediaFixtures base class. Each screen
 * started for a result is read from the starting activity's shadow. The test launches it by hand,
 * acts on it, and hands its result intent back with `receiveResult`, standing in for the system's
 * hand-off between screens. `choose` taps a row of the image chooser dialog fragment; the tests
 * use row 0 for the camera and row 1 for the gallery.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.MediaFixtures;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.ui.adapter.ImageGridAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.SquareImageHolder;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ImagesTest extends MediaFixtures {

    /** Taps a row of the image chooser that the activity shows. */
    private static void choose(BaseActivity activity, int row) throws Exception {
        // The chooser fragment is added asynchronously after the click, so the test waits for its
        // tag before reading it.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("hzb.dialog.image-chooser") != null);
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("hzb.dialog.image-chooser");
        ListView rows = ((AlertDialog) chooser.getDialog()).getListView();
        // The row view the dialog's adapter builds carries its own click listener, so clicking it
        // stands for tapping that row.
        rows.getAdapter().getView(row, null, rows).performClick();
    }

    /** Starts the activity that the given one started for a result, as the system would. */
    private static <T extends Activity> T launch(Class<T> type, ShadowActivity.IntentForResult started) {
        // The started intent must target the expected class before it is built. `setup` takes the
        // new activity through create, start and resume.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    @Test
    public void iconIsPickedFromTheGalleryCroppedAndUploaded() throws Exception {
        setUpMediaStore();
        addGalleryImage("Camera", "face.png");
        signIn("赵老师", 0);
        ProfileEditActivity profile = start(ProfileEditActivity.class, new Intent());
        profile.findViewById(R.id.user_icon_cell).performClick();
        // Row 1 starts the gallery selector for a result.
        choose(profile, 1);
        ShadowActivity.IntentForResult select = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(103, select.requestCode);
        ImageSelectActivity selector = launch(ImageSelectActivity.class, select);
        GridView grid = (GridView) selector.findViewById(R.id.image_select_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).performClick();
        // When the selector is opened from the profile, one tap on an image finishes it at once,
        // with no confirm step.
        assertTrue(selector.isFinishing());

        // Handing the selector's result back makes the profile start the crop screen on the picked
        // file.
        shadowOf(profile).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(104, crop.requestCode);
        assertTrue(crop.intent.getData().getPath().endsWith("Camera/face.png"));
        // The crop screen writes its square into the output file it was given.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The bytes are cloned so the upload check below compares against an array of its own.
        byte[] cropped = PNG.clone();
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(cropped);
        }
        // The crop result carries an empty intent; the profile reads the cropped image from the
        // output file written above.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        runFor(200);
        // The upload runs in the background; `newIcon` is set once it returns the stored image.
        waitUntil(() -> profile.newIcon != null);
        String url = profile.newIcon.getUrl(0);
        synchronized (backend.store()) {
            // The backend keys files by the URL part after "/files/", seven characters long. For
            // example, ".../files/a.png" gives "a.png". The store is read under its lock.
            assertArrayEquals(cropped, backend.store().files.get(url.substring(url.indexOf("/files/") + 7)));
        }
    }

    @Test
    public void galleryStopsAtTheMaxCountAndReturnsTheSelection() throws Exception {
        setUpMediaStore();
        // Ten images, one more than the selector allows.
        for (int i = 0; i < 10; i++) {
            addGalleryImage("Kids", "kid" + i + ".png");
        }
        signIn("钱老师", 0);
        Intent compose = new Intent().putExtra("classId", 1).putExtra("hzbjz.activity.extra.type", 2);
        NewMessageActivity composer = start(NewMessageActivity.class, compose);
        RecyclerView staged = (RecyclerView) composer.findViewById(R.id.msg_images);
        ((SquareImageHolder) staged.findViewHolderForAdapterPosition(0)).getRootView().performClick();
        choose(composer, 1);
        ShadowActivity.IntentForResult select = shadowOf(composer).getNextStartedActivityForResult();
        // The composer's gallery request uses a different request code from the profile's icon
        // request.
        assertEquals(102, select.requestCode);
        // The controller is kept so the selector can be recreated later in the test.
        ActivityController<ImageSelectActivity> controller = Robolectric.buildActivity(ImageSelectActivity.class, select.intent).setup();
        ImageSelectActivity selector = controller.get();
        GridView grid = (GridView) selector.findViewById(R.id.image_select_grid);
        TextView confirm = (TextView) selector.findViewById(R.id.image_select_button);
        waitUntil(() -> grid.getAdapter().getCount() == 10);
        // With nothing selected the confirm button starts disabled.
        assertFalse(confirm.isEnabled());
        for (int i = 0; i < 10; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        // The tenth tap is refused with a toast, and the button shows the full count of 9 out of
        // 9.
        assertEquals(selector.getString(R.string.image_select_more_than_nine), ShadowToast.getTextOfLatestToast());
        assertEquals("9/9\n" + selector.getString(R.string.common_ok), confirm.getText().toString());
        // Tapping a selected cell again unselects it, so 9 becomes 8.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(8, selector.getSelected().size());

        // After recreation the strip and the selection are one list again.
        controller.recreate();
        ImageSelectActivity again = controller.get();
        GridView grid2 = (GridView) again.findViewById(R.id.image_select_grid);
        waitUntil(() -> grid2.getAdapter().getCount() == 10);
        // Re-tapping the same cell after recreation selects it again. The selection and the strip
        // adapter both reach 9, which shows they were restored together.
        grid2.getAdapter().getView(0, null, grid2).performClick();
        assertEquals(9, again.getSelected().size());
        assertEquals(9, again.selectedAdapter.getItemCount());
        again.findViewById(R.id.image_select_button).performClick();

        Intent result = shadowOf(again).getResultIntent();
        List<ImageItem> picked = ImageItem.parseImageStrings(result.getStringArrayListExtra("hzbjz.activity.extra.image-list"));
        assertEquals(9, picked.size());
        // kid8 first and kid9 last: the cell re-tapped after recreation comes last, so the
        // returned list keeps tap order.
        assertTrue(picked.get(0).imagePath.endsWith("kid8.png") && picked.get(8).imagePath.endsWith("kid9.png"));
        shadowOf(composer).receiveResult(select.intent, Activity.RESULT_OK, result);
        // The composer stages all nine returned images.
        assertEquals(9, ((com.ralvevan.android.hzbjz.ui.adapter.ImageGridAdapter) staged.getAdapter()).getImageCount());
    }

    @Test
    public void albumListSwitchesTheGridToOneAlbum() throws Exception {
        setUpMediaStore();
        addGalleryImage("Camera", "c1.png");
        addGalleryImage("Camera", "c2.png");
        addGalleryImage("Screenshots", "s1.png");
        signIn("冯老师", 0);
        // With the flag set to false the selector is opened outside the single-pick mode used by
        // the profile.
        ImageSelectActivity selector = start(ImageSelectActivity.class, new Intent().putExtra("hzbjz.activity.extra.flag", false));
        GridView grid = (GridView) selector.findViewById(R.id.image_select_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 3);

        // The title bar's right action opens the album list, which is built asynchronously.
        tapTitleRight(selector);
        waitUntil(() -> selector.findViewById(R.id.album_list) != null
                && ((ListView) selector.findViewById(R.id.album_list)).getAdapter().getCount() == 2);
        ListView albums = (ListView) selector.findViewById(R.id.album_list);
        // Albums are listed Screenshots then Camera. The label is the name, the count in brackets
        // and a trailing space.
        assertEquals("Screenshots (1) ", texts(albums.getAdapter().getView(0, null, albums)).get(0));
        albums.getAdapter().getView(1, null, albums).performClick();
        // Picking the Camera album narrows the grid to its two images and puts the album name in
        // the title.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        TitleBar bar = (TitleBar) selector.findViewById(R.id.title_bar);
        assertEquals("Camera", ((TextView) bar.findViewById(R.id.title_bar_center_text)).getText().toString());
    }

    /** Taps the composer's add cell, takes the camera row and answers as the camera would. */
    private static String takePhoto(NewMessageActivity composer, boolean keep) throws Exception {
        RecyclerView staged = (RecyclerView) composer.findViewById(R.id.msg_images);
        // Gives the recycler view time to lay out, so the view holder for the last position
        // exists.
        runFor(100);
        ((SquareImageHolder) staged.findViewHolderForAdapterPosition(staged.getAdapter().getItemCount() - 1)).getRootView().performClick();
        choose(composer, 0);
        ShadowActivity.IntentForResult camera = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(101, camera.requestCode);
        // The camera is told where to write through EXTRA_OUTPUT, and the test writes there in its
        // place.
        String path = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        if (keep) {
            Files.write(new File(path).toPath(), PNG);
        }
        // A cancelled photo comes back with no data intent, as a camera app would send.
        shadowOf(composer).receiveResult(camera.intent, keep ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return path;
    }

    @Test
    public void cameraPhotoIsAddedAfterEarlierPicksCancelDropsItsFileAndNoCameraIsReported() throws Exception {
        signIn("郑老师", 0);
        NewMessageActivity composer = start(NewMessageActivity.class,
                new Intent().putExtra("classId", 1).putExtra("hzbjz.activity.extra.type", 2));
        ImageGridAdapter staged = (ImageGridAdapter) ((RecyclerView) composer.findViewById(R.id.msg_images)).getAdapter();
        ((SquareImageHolder) ((RecyclerView) composer.findViewById(R.id.msg_images)).findViewHolderForAdapterPosition(0))
                .getRootView().performClick();
        choose(composer, 0);
        // With no app answering the capture intent, the composer shows a toast and starts nothing.
        assertEquals(composer.getString(R.string.error_no_camera_app_found), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(composer).getNextStartedActivityForResult());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.camera";
        app.activityInfo.name = "com.example.camera.Capture";
        // Registers an app for ACTION_IMAGE_CAPTURE so the camera row can start it.
        shadowOf(composer.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
        String first = takePhoto(composer, true);
        assertEquals(1, staged.getImageCount());
        runFor(1100); // photo files are named by the second
        String dropped = takePhoto(composer, false);
        // Cancelling deletes the file prepared for the photo and leaves the staged count at 1.
        assertFalse(new File(dropped).exists());
        assertEquals(1, staged.getImageCount());
        String second = takePhoto(composer, true);
        assertEquals(2, staged.getImageCount());
        assertEquals(first, staged.getItem(0).imagePath);
        // Kept photos are staged in the order taken, each with the path the camera was given.
        assertEquals(second, staged.getItem(1).imagePath);
    }

    @Test
    public void viewerPagesAndSavesARemoteImageToTheGallery() throws Exception {
        signIn("孙老师", 0);
        ArrayList<String> images = new ArrayList<>();
        // This URL points to a file the backend never received, so loading or saving it fails.
        String gone = "http://" + backend.hostPort() + "/files/never-uploaded.png";
        String kept = serve("viewer-" + System.nanoTime() + ".png", PNG);
        for (String url : new String[]{gone, kept}) {
            // Each image is passed as a JSON string giving all three sizes the same URL.
            images.add("{\"url\":\"" + url + "\",\"midUrl\":\"" + url + "\",\"thumbUrl\":\"" + url + "\",\"width\":4,\"height\":4}");
        }
        Intent intent = new Intent().putStringArrayListExtra("hzbjz.activity.extra.image-list", images)
                .putExtra("hzbjz.activity.extra.position", 1).putExtra("hzbjz.activity.extra.flag", false);
        ImageViewerActivity viewer = start(ImageViewerActivity.class, intent);
        TitleBar bar = (TitleBar) viewer.findViewById(R.id.title_bar);
        TextView title = (TextView) bar.findViewById(R.id.title_bar_center_text);
        assertEquals("2/2", title.getText().toString());
        assertEquals(viewer.getString(R.string.common_save), ((TextView) bar.findViewById(R.id.title_bar_right_text)).getText().toString());

        // The paths scanned before saving are recorded, so only the new scan is compared.
        List<String> before = new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths());
        tapTitleRight(bar);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        List<String> scanned = new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths());
        scanned.removeAll(before);
        assertEquals(1, scanned.size());
        assertEquals(viewer.getString(R.string.image_viewer_saved_format, scanned.get(0)), ShadowToast.getTextOfLatestToast());
        // Exactly one new path is scanned. The toast names that path, and the file holds the
        // served PNG bytes.
        assertArrayEquals(PNG, Files.readAllBytes(new File(scanned.get(0)).toPath()));

        // A picture the server no longer has: the failure is shown, nothing reaches the gallery.
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.image_view_pager)).setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());
        tapTitleRight(bar);
        String notFound = viewer.getString(R.string.error_network_not_found);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && notFound.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The failed save adds no scanned path, so the count stays at one above the starting
        // snapshot.
        assertEquals(before.size() + 1, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    @Test
    public void pickedImageIsRemovedInTheViewerAfterConfirm() throws Exception {
        signIn("周老师", 0);
        List<ImageItem> items = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            File file = new File(viewerDir(), name + ".png");
            Files.write(file.toPath(), PNG);
            items.add(ImageItem.newNonStoredInstance(file.getPath()));
        }
        NewMessageActivity composer = start(NewMessageActivity.class,
                new Intent().putExtra("classId", 1).putExtra("hzbjz.activity.extra.type", 2));
        RecyclerView grid = (RecyclerView) composer.findViewById(R.id.msg_images);
        // Stages the three files directly, skipping the chooser.
        composer.onImageChosen(items);
        runFor(100);
        ((SquareImageHolder) grid.findViewHolderForAdapterPosition(1)).getRootView().performClick();
        ShadowActivity.IntentForResult open = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(1001, open.requestCode);
        ImageViewerActivity viewer = launch(ImageViewerActivity.class, open);
        TitleBar bar = (TitleBar) viewer.findViewById(R.id.title_bar);

        tapTitleRight(bar);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The right action asks for confirmation first, and the negative button keeps the image,
        // so the title stays "2/3".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
        assertEquals("2/3", ((TextView) bar.findViewById(R.id.title_bar_center_text)).getText().toString());

        tapTitleRight(bar);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The positive button removes the image, leaving two images with the viewer on the first,
        // "1/2".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertEquals("1/2", ((TextView) bar.findViewById(R.id.title_bar_center_text)).getText().toString());

        viewer.onBackPressed();
        // Going back returns RESULT_OK with the remaining list, and the composer keeps a and c in
        // their old order.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        shadowOf(composer).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        ImageGridAdapter staged = (ImageGridAdapter) grid.getAdapter();
        assertEquals(2, staged.getImageCount());
        assertTrue(staged.getItem(0).imagePath.endsWith("a.png") && staged.getItem(1).imagePath.endsWith("c.png"));
    }

    private static File viewerDir() {
        // The directory is under the app's cache and is created if absent, so the writes above
        // have a place to go.
        File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "viewer");
        dir.mkdirs();
        return dir;
    }
}
