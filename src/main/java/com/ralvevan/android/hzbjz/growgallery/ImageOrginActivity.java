/*
 * Full-screen viewer for one image whose URL arrives in the IMAGESURL extra. onCreate sets zoom
 * limits, shows a LoadingDialog and loads the URL through Picasso; ImageLoadCallback dismisses the
 * dialog, ViewTapListener closes the screen on tap, and ImageLongClickListener offers saving
 * through saveBitmap and createFileName.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.ralvevan.android.hzbjz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoView;

/**
 * 显示原图界面
 */
public class ImageOrginActivity extends Activity {
    /**
     * Shared with ImageLoadCallback, which dismisses it; stays null unless onCreate loads a
     * non-empty URL.
     */
    protected LoadingDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_orgin_image);
        PhotoView photoView = (PhotoView)findViewById(R.id.orgin_image);
        String imageUrl = getIntent().getExtras().getString("IMAGESURL");
        // With a missing or empty URL, no zoom setup, loading, dialog or listeners happen, leaving
        // an empty view.
        if(!TextUtils.isEmpty(imageUrl)) {
            photoView.setMaximumScale(2.5f);
            photoView.setMinimumScale(1.0f);
            photoView.setMediumScale(1.5f);
            photoView.setScale(1.0f,true);
            if(progressDialog==null) {
                progressDialog = LoadingDialog.createDialog(this,"");
                progressDialog.show();
            }
            Log.e("imageUrl",imageUrl);
           Picasso.with(this).load(imageUrl).into(photoView,new ImageLoadCallback(this));
            photoView.setOnViewTapListener(new ViewTapListener(this));
            photoView.setOnLongClickListener(new ImageLongClickListener(this, photoView));
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the photolistdemo folder on external storage,
     * then asks the media scanner to index the file. Any exception is printed and swallowed, and
     * the folder path, not the file path, is returned either way.
     */
    final String saveBitmap(Bitmap bm, String picName) {
        File f = new File(Environment.getExternalStorageDirectory(), "photolistdemo");
        if (!f.exists()) {
            f.mkdir();
        }
        File localFile = new File(f, picName);
        try {
            FileOutputStream fos = new FileOutputStream(localFile);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            MediaScannerConnection.scanFile(this, new String[]{localFile.toString()}, null,
                    new ScanCompletedListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return f.toString();
    }

    final String createFileName() {
        Date nowTime = new Date();
        // Names have one-second resolution: two saves within the same second get the same name,
        // and the second write replaces the first file.
        SimpleDateFormat sFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String newFileName = sFmt.format(nowTime);
        return newFileName;
    }

}
