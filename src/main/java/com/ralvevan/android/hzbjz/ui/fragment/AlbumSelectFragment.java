/*
 * Shows the device's image albums in a list and reports the user's choice to the hosting activity,
 * which must implement AlbumSelectionListener. Each time the fragment resumes, an AlbumLoadTask
 * reads the albums off the UI thread, stores them in the albums field and pushes them into
 * AlbumAdapter. The list is kept across recreation through the saved-instance bundle, so a
 * restored fragment skips the loading dialog on its next load. Tapping a row sends that album to
 * the listener, and the title bar's left area cancels the selection.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.image.ImageAlbum;
import com.ralvevan.android.hzbjz.network.task.AsyncLoadTask;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

import java.io.Serializable;
import java.util.List;

public class AlbumSelectFragment extends BaseFragment implements TitleBar.OnTitleBarClickListener {
    /**
     * Callbacks the host activity must provide; onAttach enforces this, so listener is set once
     * the fragment is attached.
     */
    public static interface AlbumSelectionListener {
        void onAlbumSet(ImageAlbum album);
        void onCancelAlbumSelection();

        ImageAlbum getCurrentAlbum();
    }

    private TitleBar titleBar;
    private ListView albumList;

    private AlbumAdapter adapter;

    private List<ImageAlbum> albums;
    private AlbumSelectionListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time so that row taps and the cancel area have a host to report to.
        if (!(activity instanceof AlbumSelectionListener))
            throw new RuntimeException("Activity must implement callback: ImageAlbumCallbacks");

        this.listener = (AlbumSelectionListener)activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last loaded list, or null if no load has finished yet, under ALBUMS_KEY for
        // onViewStateRestored to read back.
        outState.putSerializable(ALBUMS_KEY, (Serializable) this.albums);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null){
            // This runs after onCreateView, so the adapter was already built; the restored list
            // means the next AlbumLoadTask sees a non-empty list and shows no loading dialog.
            this.albums = (List<ImageAlbum>)savedInstanceState.getSerializable(ALBUMS_KEY);
        }

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater themedLayoutInflater = getThemedInflater();
        View layout = themedLayoutInflater.inflate(R.layout.fragment_image_select_album, container, false);

        this.titleBar = (TitleBar) layout.findViewById(R.id.title_bar);
        this.titleBar.setTitleBarOnClickListener(this);

        this.albumList = (ListView) layout.findViewById(R.id.album_list);

        // The adapter takes whatever albums holds at this point, which is null on a fresh fragment
        // until the first load completes.
        this.adapter = new AlbumAdapter();
        this.albumList.setAdapter(this.adapter);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task runs on every resume, so albums added while the fragment was in the
        // background appear when it returns.
        final AlbumLoadTask loadTask = new AlbumLoadTask();
        loadTask.execute();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Enters by sliding up from the bottom and leaves by sliding back down, whatever the
        // transition type.
        if(enter)
            return AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_in_bottom);
        else
            return AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_out_bottom);
    }

    @Override
    public boolean onClick(TitleBar.TitleBarArea area) {
        // Only the left area is handled: it cancels the selection and consumes the click, while
        // other areas return false.
        if (area == TitleBar.TitleBarArea.LEFT) {
            if (this.listener != null)
                this.listener.onCancelAlbumSelection();
            return true;
        }

        return false;
    }

    private static final String ALBUMS_KEY = "key.all.albums";

    /**
     * Loads albums in doInBackground and applies them on the UI thread in onPostExecute; a
     * cancelled task only closes the progress dialog.
     */
    private class AlbumLoadTask extends AsyncLoadTask<Void, Void, List<ImageAlbum>> {
        @Override
        protected void onPreExecute() {
            // only show the loading dialog when there is nothing to display yet
            if (albums == null || albums.size() <= 0)
                showLoadingDialog(R.string.image_select_album_loading, this, false);
        }

        @Override
        protected List<ImageAlbum> doInBackground(Void... params) {
            return loadAlbums(params);
        }

        @Override
        protected void onPostExecute(List<ImageAlbum> o) {
            onAlbumsLoaded(o);
        }

        @Override
        protected void onCancelled() {
            // Closes the dialog opened in onPreExecute, because onPostExecute does not run after
            // cancellation.
            closeProgress();
        }

        protected void onAlbumsLoaded(List<ImageAlbum> albums) {
            // Replaces the fragment's list before handing it to the adapter, so a later save and
            // the next onPreExecute see the new data.
            AlbumSelectFragment.this.albums = albums;

            adapter.setItems(AlbumSelectFragment.this.albums);
            adapter.notifyDataSetChanged();

            closeProgress();
        }

        protected List<ImageAlbum> loadAlbums(Void... params) {
            return ImageAlbum.loadImageAlbums(getActivity());
        }
    }

    /**
     * Binds albums to rows built by AlbumViewHolder and turns a row tap into onAlbumSet.
     */
    private class AlbumAdapter extends ListItemAdapter<ImageAlbum>
    {
        public AlbumAdapter() {
            super(AlbumSelectFragment.this.getBaseActivity());
            setItems(AlbumSelectFragment.this.albums);
        }

        @Override
        protected boolean onItemClick(int position, ImageAlbum item, int id, View itemView) {
            if (AlbumSelectFragment.this.listener != null) {
                AlbumSelectFragment.this.listener.onAlbumSet(item);
            }
            return true;
        }

        @Override
        protected ItemHolder createHolder(int viewType) {
            return new AlbumViewHolder(viewType);
        }

        private class AlbumViewHolder extends ItemHolder {
            ImageView cover;
            TextView name;

            protected AlbumViewHolder(int itemViewType) {
                super(itemViewType);
            }

            @Override
            @NonNull
            public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
                View v = inflater.inflate(R.layout.fragment_image_select_album_item, parent, false);

                // The views are kept in the holder so onBindItem can fill them without looking
                // them up again.
                cover = (ImageView) v.findViewById(R.id.album_cover);
                name = (TextView) v.findViewById(R.id.album_name);

                return v;
            }

            @Override
            public void onBindItem(@NonNull ImageAlbum item) {
                getImageLoader().display(cover, item.imageId, displayOptions);
                // The label is the bucket name, then the count in parentheses and a trailing
                // space, e.g. bucketName Camera with imageCount 12 gives "Camera (12) ".
                name.setText(item.bucketName + " (" + item.imageCount + ") ");
            }
        }
    }
}
