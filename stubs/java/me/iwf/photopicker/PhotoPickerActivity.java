// Replacement of PhotoPicker (me.iwf.photopicker) for this app: a grid of the MediaStore images
// (newest first, optionally a camera cell first) where the user ticks up to the given count; "Done"
// returns RESULT_OK with "SELECTED_PHOTOS" = ArrayList<String> of file paths.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one flat grid of every matching image with no album chooser, and a tap on a photo ticks or
 * unticks it at once; the PhotoPicker library groups photos into directories the user can switch
 * between.
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private static final int REQUEST_CAMERA = 1;

    private final List<String> photos = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private int maxCount;
    private boolean showCamera;
    private Uri cameraUri;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 9));
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        loadPhotos(getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected));
                finish();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size() + (showCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return showCamera ? (position == 0 ? null : photos.get(position - 1)) : photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int size = Math.max(1, parent.getWidth() / 3);
                String path = (String) getItem(position);
                if (path == null) {
                    TextView camera = new TextView(PhotoPickerActivity.this);
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    return camera;
                }
                FrameLayout cell = new FrameLayout(PhotoPickerActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(PhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox check = new CheckBox(PhotoPickerActivity.this);
                check.setClickable(false);
                check.setFocusable(false);
                check.setChecked(selected.contains(path));
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into(image);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String) adapter.getItem(position);
                if (path == null) {
                    openCamera();
                } else if (selected.remove(path)) {
                    updateSelection();
                } else if (maxCount == 1 || selected.size() < maxCount) {
                    if (maxCount == 1) selected.clear();
                    selected.add(path);
                    updateSelection();
                } else {
                    Toast.makeText(PhotoPickerActivity.this, "最多只能选择" + maxCount + "张照片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateSelection();
    }

    private void loadPhotos(boolean showGif) {
        String[] columns = {MediaStore.Images.Media.DATA};
        String where = showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] args = showGif ? null : new String[] {"image/gif"};
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c == null) return;
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) photos.add(path);
            }
        } finally {
            c.close();
        }
    }

    private void updateSelection() {
        done.setText("完成 (" + selected.size() + "/" + maxCount + ")");
        done.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        if (cameraUri == null) return;
        startActivityForResult(intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQUEST_CAMERA);
    }

    /**
     * A photo taken with the camera ends the picker at once and comes back as the only selection,
     * dropping any earlier ticks; the PhotoPicker library instead adds the new photo to the top of
     * the grid and lets the user keep choosing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraUri == null) return;
        String path = null;
        if (resultCode == RESULT_OK) {
            Cursor c = getContentResolver().query(cameraUri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) path = c.getString(0);
                c.close();
            }
        }
        if (path == null) {
            getContentResolver().delete(cameraUri, null, null);
            return;
        }
        selected.clear();
        selected.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected));
        finish();
    }
}
