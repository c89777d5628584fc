/*
 * Lists praises already sent and lets the user send a picked photo to a selected class.
 * onCreateView builds the class choices from the current account's kids, and each onResume loads
 * praises, either from the server through requestPraises when connected or from the local database
 * when offline. Paging and refresh go through PraiseRefreshListener and PraiseListCallback. Adding
 * a picture runs a chain: a token request, then a one-photo picker, then an upload started in
 * onActivityResult, and finally a post that UploadProgressListener sends at full progress, whose
 * success reloads the list. The helper listener classes read and write the package-private fields
 * here directly.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.QueryDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Kid;
import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.ralvevan.android.hzbjz.request.PostEmojiRequest;
import com.ralvevan.android.hzbjz.request.QiniuTokenRequest;
import com.ralvevan.android.hzbjz.request.SentEmojiRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.activity.ContainerActivity;
import com.ralvevan.android.hzbjz.ui.adapter.KidSpinnerAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.TeacherPraiseAdapter;
import com.ralvevan.android.hzbjz.util.DateFormatUtil;
import com.ralvevan.android.hzbjz.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PraiseTeacherFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the photo picker. UploadTokenCallback starts the picker with the literal 0,
     * so the two values must stay equal.
     */
    private static final int REQUEST_PICK_PHOTO = 0;
    /**
     * Id the next server request pages from. It is set to 0 for a fresh load and to the last
     * item's id when loading more.
     */
    Long lastId = 0L;
    /**
     * When true, PraiseListCallback appends the result to praises; when false, it replaces them.
     */
    boolean loadingMore;
    /**
     * Size of the picked photo, filled by readImageSize and sent with the post by
     * UploadProgressListener.
     */
    int imageWidth;
    int imageHeight;
    List<PraiseInfo> praises = new ArrayList<PraiseInfo>();
    TeacherPraiseAdapter praiseAdapter;
    /**
     * References to the requests in flight, which the callbacks clear on failure or cancel.
     */
    SentEmojiRequest praiseTask;
    PostEmojiRequest submitTask;
    QiniuTokenRequest uploadTokenTask;
    private LinearLayout praiseLibLayout;
    private LinearLayout addPicLayout;
    /**
     * Filled by UploadTokenCallback. They must be set before onActivityResult builds the upload
     * key and before UploadProgressListener forms the final URL.
     */
    String uploadToken;
    String uploadDir;
    String uploadHost;
    TextView klassSelector;
    PopupWindow klassPopup;
    PullToRefreshListView praiseListView;
    /**
     * Class used for posting and for the library screen. It defaults to the first kid's class and
     * changes through the popup.
     */
    long selectedClassId;
    List<Kid> kids;
    /**
     * Created once per fragment and reused for every request of its kind.
     */
    ValueListener<List<PraiseInfo>> praiseListCallback = new PraiseListCallback(this);
    ValueListener<JSONObject> uploadTokenCallback = new UploadTokenCallback(this);
    ValueListener<PraiseInfo> submitCallback = new PraiseSubmitCallback(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_praise_teacher, container, false);
        praiseListView = (PullToRefreshListView) view.findViewById(R.id.plv_praise);
        praiseListView.setMode(PullToRefreshBase.Mode.BOTH);
        praiseLibLayout = (LinearLayout) view.findViewById(R.id.ll_praise_lib);
        addPicLayout = (LinearLayout) view.findViewById(R.id.ll_add_pic);
        klassSelector = (TextView) view.findViewById(R.id.tv_select_klass);
        // A copy of the current account's kids. The popup adapter and KlassItemClickListener2 both
        // index into this list.
        kids = new ArrayList<>();
        for (Kid kid : UserDao.getUserById(AccountManager.getCurrentAccountId()).kids) {
            kids.add(kid);
        }
        // With no kids, selectedClassId stays 0 and setupKlassPopup creates no popup.
        if (kids.size() > 0) {
            selectedClassId = kids.get(0).classId;
        }
        setupKlassPopup();
        klassSelector.setOnClickListener(new KlassPopupToggleListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPraises();
    }

    // Loads from the server when online, otherwise shows the locally stored praises.
    private void loadPraises() {
        // Runs on every resume, so these listeners and the refresh listener below are set again
        // each time, each one replacing the last.
        praiseLibLayout.setOnClickListener(this);
        addPicLayout.setOnClickListener(this);
        loadingMore = false;
        if (NetworkUtil.isConnected()) {
            lastId = 0L;
            requestPraises();
        } else {
            // When offline, the stored PraiseInfo rows replace praises. Pulling still calls
            // requestPraises through the refresh listener.
            praises = QueryDao.getAll(com.lidroid.xutils.db.sqlite.Selector.from(PraiseInfo.class));
            praiseAdapter = new TeacherPraiseAdapter(praises, getActivity());
            praiseListView.setAdapter(praiseAdapter);
        }
        praiseListView.setOnRefreshListener(new PraiseRefreshListener(this));
    }

    final void requestPraises() {
        // Makes a new request on each call and replaces the earlier reference. lastId and
        // loadingMore must be set before the call.
        praiseTask = new SentEmojiRequest(praiseListCallback, lastId);
        praiseTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_praise_lib:
                Intent intent = new Intent(getActivity(),ContainerActivity.class);
                intent.putExtra("FragmentInContainer", 2);
                // The selected class id goes along as an extra and is 0 when the account has no
                // kids.
                intent.putExtra("classId", selectedClassId);
                startActivity(intent);
                break;
            case R.id.ll_add_pic:
                // The photo picker opens only after the token arrives, in
                // UploadTokenCallback.onSuccess.
                requestUploadToken();
                break;
        }
    }

    private void requestUploadToken() {
        uploadTokenTask = new QiniuTokenRequest(uploadTokenCallback);
        uploadTokenTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Only the first path is used, which matches the picker's one-photo limit.
            String uploadFile = photos.get(0);
            readImageSize(uploadFile);
            if (!TextUtils.isEmpty(uploadFile)) {
                File file = new File(uploadFile);
                String fileName = file.getName();
                // The key joins uploadDir, the formatted current date and the file name with no
                // separators. For dir D, date string S and file a.jpg it is D + S + a.jpg, so any
                // separator has to come from dir.
                String key = uploadDir + DateFormatUtil.getDataString2(new Date()) + fileName;
                com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager();
                // The options pass no extra params, no mime type and no CRC check, along with the
                // progress listener that posts at completion and a signal that never cancels.
                uploadManager.put(uploadFile, key, uploadToken,
                        new UploadCompleteListener(this, key),
                        new com.qiniu.android.storage.UploadOptions(null, null, false,
                                new UploadProgressListener(this), new UploadCancellationChecker(this)));
            }
        }
    }

    private void setupKlassPopup() {
        // The popup is built only once and only when there are kids. Later calls just refresh an
        // existing popup.
        if (klassPopup == null && kids.size() > 0) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_klass, null);
            ListView klassList = (ListView) popView.findViewById(R.id.lv_klasses);
            klassList.setAdapter(new KidSpinnerAdapter(kids, getActivity()));
            klassPopup = new PopupWindow(popView, 200, ViewGroup.LayoutParams.WRAP_CONTENT);
            klassList.setOnItemClickListener(new KlassItemClickListener2(this));
        }
        if (klassPopup != null) {
            klassPopup.update();
        }
    }

    // Reads the picked image's dimensions without decoding the bitmap.
    private void readImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath,options);
        // If the file cannot be decoded, BitmapFactory sets both values to -1, and those values
        // are what later gets posted.
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        com.lidroid.xutils.util.LogUtils.d("width:"+ imageWidth);
        com.lidroid.xutils.util.LogUtils.d("height:"+ imageHeight);
    }
}
