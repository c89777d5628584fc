/*
 * Full-screen pager for browsing a list of images, opened at a given position, where the images
 * arrive as strings and are either local items or remote images. The activity reads the launch
 * extras, creates the fragment once, and reuses the restored fragment after recreation. The
 * fragment owns the parsed image list, the pager with its adapter, and the title bar. Deleting a
 * page removes it from that shared list through the adapter, and a viewer opened on local images
 * returns the remaining list as its result on back. Remote images can be saved to the device
 * through a download request.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.BaseImage;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.image.ImageLoader;
import com.ralvevan.android.hzbjz.request.OriginalFileDownloadRequest;
import com.ralvevan.android.hzbjz.request.base.ProtocolListener;
import com.ralvevan.android.hzbjz.ui.fragment.BaseFragment;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;
import com.ralvevan.android.hzbjz.ui.widget.ViewerImageView;
import com.ralvevan.android.hzbjz.util.GalleryUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity extends BaseActivity {

    /**
     * Either created fresh or found in the container after recreation; onBackPressed reads its
     * local flag and image list.
     */
    private ImageViewerFragment viewerFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_viewer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The flag extra is mandatory because it selects local or remote parsing in the fragment
        // and whether a result is returned on back; canDelete and position fall back to false and
        // 0 when absent.
        if (!extras.containsKey("hzbjz.activity.extra.flag")) {
            throw new IllegalArgumentException(
                    "EXTRA_FLAG must be set when launching ImageViewerActivity to indicate");
        }
        final boolean isLocal = extras.getBoolean("hzbjz.activity.extra.flag");
        final boolean canDelete = extras.getBoolean("hzbjz.activity.extra.can.delete");
        // Only a fresh start adds the fragment, because after recreation the fragment manager has
        // already restored it into the container and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // canDelete is stored in the fragment arguments by newInstance.
            viewerFragment = ImageViewerFragment.newInstance(
                    extras.getStringArrayList("hzbjz.activity.extra.image-list"),
                    extras.getInt("hzbjz.activity.extra.position", 0),
                    isLocal,
                    canDelete
            );
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.image_viewer_container, viewerFragment)
                    .commit();
        } else {
            viewerFragment = (ImageViewerFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.image_viewer_container);
        }
    }

    @Override
    public void onBackPressed() {
        // Local viewers report the list left after any deletions, encoded back to strings;
        // setResult runs before super.onBackPressed finishes the activity so the caller receives
        // it.
        if (viewerFragment.isLocal) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("hzbjz.activity.extra.image-list",
                    BaseImage.buildStrings(viewerFragment.images));
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    public static class ImageViewerFragment extends BaseFragment implements View.OnClickListener {


        /**
         * Argument keys read in onCreateView; ARG_IS_LOCAL must be present, while the others fall
         * back to defaults.
         */
        public static final String ARG_IMAGES = "image-viewer-images";
        public static final String ARG_POSITION = "image-viewer-position";
        public static final String ARG_IS_LOCAL = "image-viewer-is-local";
        public static final String ARG_CAN_DELETE = "image-viewer-can-delete";


        private ViewPager viewPager;
        TitleBar titleBar;
        ImagePagerAdapter pagerAdapter;
        /**
         * Parsed from ARG_IMAGES in onCreateView; the adapter's count and pages come straight from
         * this list, and deletions change it in place.
         */
        private List<? extends BaseImage> images;
        boolean isLocal;
        boolean canDelete;
        private ImageLoader placeHolder;

        /**
         * Starts true in the constructor; onClick decides between show and hide from it.
         */
        boolean titleBarVisible;
        private Animation showAnimation;
        private Animation hideAnimation;
        /**
         * Kept as a field so the callbacks can read the downloading path and hand the task to the
         * progress dialog.
         */
        private OriginalFileDownloadRequest saveTask;
        /**
         * True only when the host activity is an ImageViewerActivity; set on attach.
         */
        boolean attachedToViewer;

        /**
         * The URLs, position, local flag and canDelete all go into the arguments.
         */
        public static ImageViewerFragment newInstance(ArrayList<String> urls, int position, boolean isLocal, boolean canDelete) {
            Bundle args = new Bundle();
            args.putStringArrayList(ARG_IMAGES, urls);
            args.putInt(ARG_POSITION, position);
            args.putBoolean(ARG_IS_LOCAL, isLocal);
            args.putBoolean(ARG_CAN_DELETE, canDelete);
            ImageViewerFragment fragment = new ImageViewerFragment();
            // canDelete is also set directly, but onCreateView re-reads it from the arguments,
            // which survive recreation.
            fragment.canDelete = canDelete;
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Fields start with the title bar shown and a placeholder loader that each page uses while
         * its image loads.
         */
        public ImageViewerFragment() {
            titleBarVisible = true;
            placeHolder = new ImageLoader(R.drawable.image_view_place_holder);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            attachedToViewer = activity instanceof ImageViewerActivity;
        }

        public void onBack() {
            getActivity().onBackPressed();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Bundle args = getArguments();
            // A missing bundle and a missing local flag are both rejected; position falls back to
            // 0 and canDelete to false.
            if (args == null) {
                throw new IllegalArgumentException(
                        "ARG_IS_LOCAL must be set when initializing ImageViewerFragment to indicate");
            }
            if (!args.containsKey(ARG_IS_LOCAL)) {
                throw new IllegalArgumentException(
                        "ARG_IS_LOCAL must be set when initializing ImageViewerFragment to indicate");
            }
            int position = args.getInt(ARG_POSITION, 0);
            isLocal = args.getBoolean(ARG_IS_LOCAL);
            canDelete = args.getBoolean(ARG_CAN_DELETE);
            ArrayList<String> imagesUrls = args.getStringArrayList(ARG_IMAGES);
            // Local strings become ImageItem objects and remote ones become Image objects; the
            // same flag also decides the title bar action below.
            images = isLocal ?
                    ImageItem.parseImageStrings(imagesUrls) :
                    Image.parseImageStrings(imagesUrls);

            View root = getThemedInflater().inflate(R.layout.fragment_image_viewer, container, false);
            titleBar = (TitleBar) root.findViewById(R.id.title_bar);
            titleBar.setTitleBarOnClickListener(new ImageViewerTitleBarListener(this));


            // Delete takes priority over save: a deletable viewer shows Delete, a remote read-only
            // viewer shows Save, and a local read-only viewer shows no right text.
            if (canDelete) {
                titleBar.setRightText(R.string.common_delete);
            } else if (!isLocal) {
                titleBar.setRightText(R.string.common_save);
            }

            viewPager = (ViewPager) root.findViewById(R.id.image_view_pager);
            pagerAdapter = new ImagePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new ImageViewerPageChangeListener(this));
            // The adapter is set before jumping to the start position, and the title for that
            // starting page is written here directly.
            viewPager.setCurrentItem(position);
            updateTitle(position);


            // Slide-in and slide-out animations for the title bar; both listeners receive this
            // fragment.
            showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.title_bar_top_in);
            hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.title_bar_top_out);
            showAnimation.setAnimationListener(new ImageViewerShowAnimationListener(this));
            hideAnimation.setAnimationListener(new ImageViewerHideAnimationListener(this));

            return root;
        }

        /**
         * Each page is a plain view that serves as its own key, tagged with its BaseImage so
         * getItemPosition can find where the page moved after a removal.
         */
        class ImagePagerAdapter extends PagerAdapter {

            private BaseImage removedItem;
            private int lastRemovedPosition = -1;

            /**
             * removedItem is non-null only during notifyDataSetChanged, which is when the pager
             * asks getItemPosition about each live page; clearing it afterward makes later
             * refreshes report every page unchanged.
             */
            public void removeItemAt(int position) {
                lastRemovedPosition = position;
                removedItem = images.remove(position);
                notifyDataSetChanged();
                removedItem = null;
            }

            {
                removedItem = null;
            }

            @Override
            public int getItemPosition(Object object) {
                // Example: with images A, B, C and index 1 removed, B's view gets POSITION_NONE
                // and is destroyed, C's view is now found at index 1 (at least 1) and reports 1,
                // and A at index 0 stays unchanged. An item no longer in the list yields -1 and
                // also falls through to unchanged.
                if (object instanceof View) {
                    View view = (View) object;
                    BaseImage item = (BaseImage) view.getTag();
                    if (item != null) {
                        if (item == removedItem) {
                            return POSITION_NONE;
                        }
                        int pos = images.indexOf(item);
                        if (removedItem != null && pos >= lastRemovedPosition) {
                            return pos;
                        }
                    }
                }
                return POSITION_UNCHANGED;
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public View instantiateItem(ViewGroup container, int position) {
                ViewerImageView image = new ViewerImageView(container.getContext());
                BaseImage original = images.get(position);
                // Passing -1 for width and height means MATCH_PARENT, so each page fills the
                // pager.
                container.addView(image, -1, -1);
                original.displayNormal(placeHolder, image);
                // Tapping any page toggles the title bar through the fragment's onClick, and the
                // tag is what getItemPosition reads.
                image.setOnClickListener(ImageViewerFragment.this);
                image.setTag(original);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Clearing the bitmap before removing the view drops the page's image reference as
                // the pager discards it.
                if (object instanceof ViewerImageView) {
                    ((ViewerImageView) object).setImageBitmap(null);
                }
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // the match.
                return view == object;
            }
        }

        final void showDeleteDialog() {
            // Confirmation with OK and Cancel buttons; the chosen action goes to
            // ImageViewerDialogListener.
            getBaseActivity().showInfoDialog(
                    getString(R.string.image_viewer_delete_title),
                    getString(R.string.image_viewer_delete_message),
                    getString(R.string.common_ok),
                    getString(R.string.common_cancel),
                    null,
                    new ImageViewerDialogListener(this)
            );
        }

        private void updateTitle(int position) {
            // Shows a one-based index over the current count; for example, position 2 of 5 pages
            // shows 3/5.
            titleBar.setCenterText((position + 1) + "/" + pagerAdapter.getCount());
        }

        /**
         * Removal goes through the adapter so the pager and the shared list change together.
         * Example: deleting index 2 of 4 leaves 3 images, moves to index 1 and shows 2/3, while
         * deleting index 0 stays at 0. Removing the last image leaves the screen through the host
         * activity's back handling.
         */
        final void deleteCurrentImage() {
            int position = viewPager.getCurrentItem();
            pagerAdapter.removeItemAt(position);

            if (images.size() <= 0) {
                onBack();
            } else {
                int newPosition = position > 0 ? position - 1 : 0;
                updateTitle(newPosition);
                viewPager.setCurrentItem(newPosition, true);
            }
        }

        final void saveCurrentImage() {
            int position = viewPager.getCurrentItem();
            BaseImage image = images.get(position);

            // Only remote Image entries can be saved, so local items do nothing; the original file
            // is fetched from the image's first URL.
            if (image != null && image instanceof Image) {

                // saveTask is assigned before execute so the callbacks can read it; onStart passes
                // it to the progress dialog, and the success, failure and cancel callbacks each
                // close that dialog.
                saveTask = new OriginalFileDownloadRequest(((Image) image).getUrl(0), new ProtocolListener<Void>() {
                    @Override
                    public void onStart() {
                        showProgressDialog(R.string.image_viewer_saving_message, saveTask, true);
                    }

                    @Override
                    public void onSuccess(Void value) {
                        closeProgress();
                        String path = saveTask.getDownloadingPath();
                        // The downloaded path is shown to the user and then registered with the
                        // gallery.
                        showToast(getString(R.string.image_viewer_saved_format, path), Toast.LENGTH_LONG);
                        GalleryUtil.addPhotoToGallery(getContext(), path);
                    }

                    @Override
                    public void onFailure(int code, ApiException exception, String remark) {
                        closeProgress();
                        handleException(code, exception);
                    }

                    @Override
                    public void onCancelled() {
                        closeProgress();
                    }

                    @Override
                    public void onLoading(long progress, long total, boolean incremental) {
                        updateProgress(progress, total);
                    }
                });
                saveTask.execute();
            }
        }

        @Override
        public void onClick(View v) {
            // Show and hide only start the animations; titleBarVisible is not changed in these
            // methods.
            if (!titleBarVisible) {
                showTitleBar();
            } else {
                hideTitleBar();
            }
        }

        private void showTitleBar() {
            // The bar is made visible before the slide-in starts so the animation is drawn.
            if (!titleBarVisible) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar.startAnimation(showAnimation);
            }
        }

        private void hideTitleBar() {
            if (titleBarVisible) {
                titleBar.startAnimation(hideAnimation);
            }
        }
    }

}
