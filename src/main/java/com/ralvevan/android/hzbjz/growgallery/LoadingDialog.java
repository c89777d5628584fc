/*
 * Dialog with an animated loading image and optional message. createDialog builds the styled
 * dialog and records it in the static customProgressDialog; onStart adopts the showing instance
 * when none is recorded, and onStop clears the record only when it points at the stopping
 * instance. Focus changes start the frame animation on the recorded dialog's loadingImageView.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

/**
 * 带进度圈的对话框
 */
public class LoadingDialog extends Dialog {

    /**
     * Holds the latest dialog while it is shown. Each createDialog replaces it, and any instance's
     * focus change animates that latest one.
     */
    private static LoadingDialog customProgressDialog = null;
    /**
     * Set only by the single-argument constructor; dialogs from createDialog leave it null.
     */
    private Context context = null;

    public LoadingDialog(Context context){
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     *  生成一个带动画的dialog，动画资源文件设置为控件的background。
     */
    public static LoadingDialog createDialog(Context context, String strMessage){

        //创建LoadingDialog
        customProgressDialog = new LoadingDialog(context,R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.custom_progress_dialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Back cancels the dialog, but touches outside it do not.
        customProgressDialog.setCancelable(true);
        customProgressDialog.setCanceledOnTouchOutside(false);

        TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.id_tv_loadingmsg);

        if (tvMsg != null){
            tvMsg.setText(strMessage);
        }

        return customProgressDialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (customProgressDialog == null) {
            customProgressDialog = this;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Compared by identity, so stopping an older dialog does not clear a newer one created
        // since.
        if (customProgressDialog == this) {
            customProgressDialog = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){

        if (customProgressDialog == null){
            return;
        }

        ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.loadingImageView);
        // The loadingImageView background must be an AnimationDrawable or this cast fails; the
        // animation is started on focus, once the window is attached, rather than in createDialog.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

}
