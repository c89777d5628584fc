/*
 * Lets the user get images from the camera or from the app's own image selector, chosen by bit
 * flags in the arguments. buildDialog decodes the flags: with the camera plus another source it
 * shows a two-row list whose row listeners launch the chosen source; otherwise it launches the
 * only source at once and dismisses. Results reach the host activity through
 * startActivityForResult, and the camera's output path is first announced through
 * OnPhotoPathSetListener, which onAttach requires the activity to implement.
 */
package com.ralvevan.android.hzbjz.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.activity.ImageSelectActivity;
import com.ralvevan.android.hzbjz.util.AudioFiles;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片选择对话框
 */
public class ImageChooserDialog extends BaseDialogFragment {
    private static final String FLAGS_KEY = "key.image-chooser.flags";
    private static final String OLD_IMAGES_KEY = "key.image-chooser.old-images";
    private static final String JPEG_EXTENSION = ".jpeg";

    /**
     * Images already picked; read from the arguments in buildDialog and passed on only for
     * multiple selection.
     */
    private ArrayList<String> oldImages;
    private OnPhotoPathSetListener photoPathListener;

    public interface OnPhotoPathSetListener {
        void onPhotoPathSet(String path);
    }

    /**
     * Keeps the string resource id, which the click listener switches on to pick the action,
     * together with its text; building one needs the fragment attached to an activity.
     */
    private class ChooserItem {
        int resId;
        String text;

        public ChooserItem(@StringRes int resId) {
            this.resId = resId;
            this.text = getActivity().getString(resId);
        }
    }

    private class ChooserAdapter extends BaseAdapter {
        private final List<ChooserItem> chooserItems;

        public ChooserAdapter(List<ChooserItem> chooserItems) {
            this.chooserItems = chooserItems;
        }

        @Override
        public int getCount() {
            return chooserItems.size();
        }

        @Override
        public ChooserItem getItem(int i) {
            return chooserItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when one is supplied; each bind replaces the click listener so
            // it matches the row's current item.
            TextView tv = (TextView) view;
            if (tv == null) {
                tv = (TextView) getActivity().getLayoutInflater().inflate(
                        android.R.layout.select_dialog_item, viewGroup, false);
            }
            ChooserItem chooserItem = getItem(i);
            tv.setText(chooserItem.text);
            // Clicks are handled per row here because buildDialog passes a null listener to
            // setAdapter.
            tv.setOnClickListener(new ChooserItemClickListener(chooserItem.resId));
            return tv;
        }

        private class ChooserItemClickListener implements View.OnClickListener {
            private int resId;

            ChooserItemClickListener(int resId) {
                this.resId = resId;
            }

            @Override
            public void onClick(View view) {
                switch (resId) {
                    case R.string.image_chooser_item_camera:
                        launchCamera();
                        break;
                    case R.string.image_chooser_item_gallery_single:
                        launchImageSelector(true, null);
                        break;
                    case R.string.image_chooser_item_gallery_multiple:
                        launchImageSelector(false, oldImages);
                        break;
                }
                // Closes the chooser after any row click, including an id that matches no case.
                dismiss();
            }
        }
    }

    /**
     * The old image list is stored only when non-null, so buildDialog then reads null for it.
     */
    public static ImageChooserDialog newInstance(int flags, @Nullable ArrayList<String> oldImages) {
        Bundle args = new Bundle();
        args.putInt(FLAGS_KEY, flags);
        if (oldImages != null) {
            args.putStringArrayList(OLD_IMAGES_KEY, oldImages);
        }
        ImageChooserDialog chooser = new ImageChooserDialog();
        chooser.setArguments(args);
        return chooser;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing here means photoPathListener is set before any dialog is built.
        if (!(activity instanceof OnPhotoPathSetListener)) {
            throw new IllegalArgumentException("Should implement OnPhotoPathSetListener.");
        }
        this.photoPathListener = (OnPhotoPathSetListener) activity;
    }

    @Override
    protected void buildDialog(AlertDialog.Builder builder) {
        // 5 sets bits 1 and 4, camera plus gallery, and is used only when there are no arguments.
        int flags = 5;
        Bundle args = getArguments();
        if (args != null) {
            flags = args.getInt(FLAGS_KEY);
            oldImages = args.getStringArrayList(OLD_IMAGES_KEY);
        }
        // 标志位：1 相机，2 单选，4 图库
        boolean useCamera = (flags & 1) != 0;
        boolean single = (flags & 2) != 0;
        boolean useGallery = (flags & 4) != 0;
        // Flags 3 or 5 give the two-row list; flags 1 launches the camera directly; flags 2 or 6
        // open the selector for single selection; flags 4 or 0 open it for multiple selection.
        if (useCamera && (useGallery || single)) {
            List<ChooserItem> items = new ArrayList<>(2);
            items.add(new ChooserItem(R.string.image_chooser_item_camera));
            if (single) {
                items.add(new ChooserItem(R.string.image_chooser_item_gallery_single));
            } else {
                items.add(new ChooserItem(R.string.image_chooser_item_gallery_multiple));
            }
            // Set up the AlertDialog's adapter
            ListAdapter adapter = new ChooserAdapter(items);
            builder.setAdapter(adapter, null);
        } else {
            if (useCamera) {
                launchCamera();
            } else {
                launchImageSelector(single, oldImages);
            }
            // Runs right after the launch, while the dialog is still being built.
            dismiss();
        }
    }

    /**
     * Create an image file
     *
     * @return Image file, or null if it could not be created
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The name is "Hzb_" plus the local time to the second and ".jpeg", inside the directory
        // from AudioFiles.getPhotoDir.
        File file = new File(AudioFiles.getPhotoDir(), "Hzb_" + timeStamp + JPEG_EXTENSION);
        try {
            // createNewFile returns false when the file already exists, for example two photos
            // within the same second, and that case returns null just like an IO error.
            if (file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 调用系统图库
    private void launchGalleryPicker() {
        // Create an intent to pick an image.
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Launch intent.
        getActivity().startActivityForResult(choosePictureIntent, 100);
    }

    // 使用自己的图库
    private void launchImageSelector(boolean single, @Nullable ArrayList<String> oldImages) {
        // The boolean extra is true for single selection, and the request code is 103 for single
        // and 102 for multiple, so the host can tell the modes apart when the result comes back.
        Intent intent = new Intent(getActivity(), ImageSelectActivity.class);
        intent.putExtra("hzbjz.activity.extra.flag", single);
        if (oldImages != null) {
            intent.putExtra("hzbjz.activity.extra.image-list", oldImages);
        }
        getActivity().startActivityForResult(intent,
                single ? 103 : 102);
    }

    // 启动相机
    private void launchCamera() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // start the image capture Intent
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // 指定输出路径
            File photoFile = createImageFile();
            // The empty file exists before the camera runs, and its absolute path goes to the
            // listener before the launch, so the host knows where the photo will be written.
            if (photoFile != null) {
                // Create a File Uri to save image record
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                if (photoPathListener != null) {
                    photoPathListener.onPhotoPathSet(photoFile.getAbsolutePath());
                }
                getActivity().startActivityForResult(intent, 101);
            } else {
                Toast.makeText(getActivity(), R.string.error_failed_to_create_file, Toast.LENGTH_LONG).show();
            }
        } else {
            // Reached when no installed app handles the capture intent.
            Toast.makeText(getActivity(), R.string.error_no_camera_app_found, Toast.LENGTH_LONG).show();
        }
    }
}
