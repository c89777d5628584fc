/*
 * Swipeable gallery of one item's images. onCreate splits the serialized PhotoItem's images string
 * into imageUrls, starts the ViewPager at CURRENT_IMG_POSITION, and keeps an "n/total" indicator
 * and currentPosition in step through pageChangeListener. PhotoPagerAdapter builds one PhotoView
 * per URL up front and loads a page's image through Picasso when the pager instantiates it. The
 * button passes the current URL to ImageOrginActivity through OriginImageClickListener, which
 * reads imageUrls and currentPosition directly.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralvevan.android.hzbjz.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 显示大图的界面
 */
public class ImageZoomActivity extends Activity {
    List<String> imageUrls = new ArrayList<>();
    /**
     * Index of the page on screen: set from the intent, updated by onPageSelected, read by
     * OriginImageClickListener.
     */
    int currentPosition;

    TextView pageIndicator;
    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_zoom);
        currentPosition = getIntent().getExtras().getInt("CURRENT_IMG_POSITION",0);
        String images = ((PhotoItem)getIntent().getExtras().getSerializable("IMAGES")).getImages();
        // One page per entry: "a.jpg;b.jpg" yields two pages; split drops trailing empty entries,
        // but an empty middle entry stays as a page with nothing loaded.
        for(String image:images.split(";")){
            imageUrls.add(image);
        }
        pageIndicator = (TextView)findViewById(R.id.tv_page);
        Button originImageBtn = (Button)findViewById(R.id.photo_bt_orgin);
        ViewPager viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(new PhotoPagerAdapter(imageUrls));
        viewPager.setCurrentItem(currentPosition);
        // With start position 0 the pager reports no selection, so the listener is called by hand
        // to fill the indicator; getCurrentItem gives the pager's clamped index, e.g. position 7
        // with 5 images shows "5/5".
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        originImageBtn.setOnClickListener(new OriginImageClickListener(this));
    }

    class PhotoPagerAdapter extends PagerAdapter{
        private static final int MAX_WIDTH = 500;
        private static final int MAX_HEIGHT = 500;
        /**
         * sqrt(500*500) = 500, so thumbSize is 500, the square Picasso resizes into.
         */
        int thumbSize;
        private List<String> imageUrls = new ArrayList<>();
        /**
         * One view per URL, created up front and reused whenever the pager rebuilds a page.
         */
        private ArrayList<PhotoView> photoViews = new ArrayList<>();
        protected LoadingDialog loadingDialog;

        public PhotoPagerAdapter(List<String> imageUrls){
            thumbSize = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
            this.imageUrls = imageUrls;
            int size = imageUrls.size();

            for (int i = 0; i != size; i++) {
                PhotoView photoView = new PhotoView(ImageZoomActivity.this);
                ViewGroup.LayoutParams vLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                photoView.setLayoutParams(vLayoutParams);
                photoViews.add(photoView);
            }
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as stale on notifyDataSetChanged and
            // rebuild it.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (photoViews.size() >= position + 1)
                ((ViewPager) container).removeView(photoViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            PhotoView photoView = photoViews.get(position);
            photoView.setMaximumScale(2.5f);
            photoView.setMinimumScale(1.0f);
            photoView.setMediumScale(1.5f);
            photoView.setScale(1.0f, true);
            String imageUrl = imageUrls.get(position);
            if(!TextUtils.isEmpty(imageUrl)) {
                // Only the first instantiated page with a non-empty URL creates and shows the
                // dialog; later pages reuse the field, and PagerImageLoadCallback receives this
                // adapter.
                if(loadingDialog==null) {
                    loadingDialog = LoadingDialog.createDialog(ImageZoomActivity.this,"");
                    loadingDialog.show();
                }
                Log.e("imageUrl",imageUrl);
               // Picasso fits the decoded image inside 500x500 with centerInside, then
               // ResizeTransformation scales it so the longer side is exactly 500.
               Picasso.with(ImageZoomActivity.this).load(imageUrl).transform(new ResizeTransformation(MAX_WIDTH,MAX_HEIGHT)).resize(thumbSize, thumbSize).
		                centerInside().into(photoView, new PagerImageLoadCallback(this));

            }
            ((ViewPager) container).addView(photoView);
            return photoView;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Shows the page 1-based over the total: position 2 of 5 images reads "3/5".
            pageIndicator.setText(String.valueOf(position+1)+"/"+String.valueOf(imageUrls.size()));
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
