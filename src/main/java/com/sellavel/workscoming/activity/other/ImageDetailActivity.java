/*
 * A full-screen image gallery that pages through the image paths given by intent, starting at a
 * requested index and optionally showing a custom toolbar title. PageAdapter builds one
 * ImageDetailedFragment per path on demand and caches it in the fragments array, which initView
 * sizes to the path count. Position is shown either as dots, for up to MAX_POINT_SIZE images, or
 * as "n/total" text for more, and onPageScrolled keeps both indicators updated while swiping.
 * ImageAdapter is a view-based pager adapter that creates one zoomable PhotoView per position,
 * loads it through a Glide RequestManager, and reuses it from imageViews.
 */
package com.sellavel.workscoming.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.other.ImageDetailedFragment;
import com.sellavel.workscoming.view.LPagePointView;
import com.sellavel.workscoming.view.NoScrollViewPager;
import com.sellavel.workscoming.view.ZoomPageTransformer;

import uk.co.senab.photoview.PhotoView;

/**
 * 功能：相册activity
 */
public class ImageDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ImageDetailedFragment.ImageDetailedFragmentListener {

    public static final String ARG_IMAGE_PATHES         = "ARG_IMAGE_PATHES";
    public static final String ARG_IMAGE_INDEX          = "ARG_IMAGE_INDEX";
    public static final String ARG_TITLE                = "ARG_TITLE";
    /**
     * Largest image count that still uses the dot indicator; above it the text counter replaces
     * the dots.
     */
    private static final int   MAX_POINT_SIZE           = 15;
    private LPagePointView     pagePointView;
    private ImageDetailedFragment[] fragments;
    private PhotoView[] imageViews;
    private String[]    imagePathes;
    /**
     * Start page taken from the intent and clamped into range in initView.
     */
    private int         index = 0;
    private TextView    indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_image_detail_toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        imagePathes = intent.getStringArrayExtra(ARG_IMAGE_PATHES);
        index = intent.getIntExtra(ARG_IMAGE_INDEX, 0);


        String title = intent.getStringExtra(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }

        initView();

    }

    /**
     * Wires the pager, transformer and scroll listener, then, only when paths exist, allocates the
     * fragment cache, clamps the start page and chooses the indicator style.
     */
    private void initView() {
        NoScrollViewPager pager = (NoScrollViewPager) findViewById(R.id.content_image_detail_page);
        pagePointView = (LPagePointView) findViewById(R.id.content_image_detail_point);


        indexView = (TextView) findViewById(R.id.content_image_detail_index);

        pager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        pager.setPageTransformer(true, new ZoomPageTransformer());
        pager.addOnPageChangeListener(this);


        pager.setNoScroll(false);
        if (imagePathes != null && imagePathes.length > 0) {
            fragments = new ImageDetailedFragment[imagePathes.length];

            // The start index is clamped into the valid range: with 5 images, 7 becomes 4 and -2
            // becomes 0.
            if (index >= imagePathes.length) {
                index = imagePathes.length - 1;
            }
            index = (index < 0) ? 0 : index;


            pager.setCurrentItem(index);
            // With 16 images the dots are hidden and the text starts at, for example, "1/16"; with
            // 15 or fewer one dot is drawn per image.
            if (MAX_POINT_SIZE < imagePathes.length) {
                pagePointView.setVisibility(View.GONE);
                indexView.setVisibility(View.VISIBLE);
                indexView.setText((index + 1) + "/" + imagePathes.length);
            } else {
                pagePointView.setVisibility(View.VISIBLE);
                indexView.setVisibility(View.GONE);
                pagePointView.setPointSize(imagePathes.length);
            }

        }
        // The dot color is set even when no paths were given, in which case the dot view keeps
        // whatever point count it already had.
        pagePointView.setPointColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onClick(View v) {
        // Any click routed here closes the gallery.
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Fires repeatedly during a swipe; position is the page on the left and positionOffset is
        // the fraction scrolled toward the next, so the dots can move smoothly. The text is
        // refreshed even while hidden, so it is correct if it is ever shown.
        pagePointView.onChange(position, positionOffset);
        indexView.setText((position + 1) + "/" + imagePathes.length);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Fragment callbacks are accepted here but change nothing on this screen.
     */
    @Override
    public void onPaletteColorChange(int color) {


    }

    @Override
    public void onLoadImgae(boolean isLoaded) {

    }

    /**
     * Returns a cached fragment when one exists, so a position revisited after the pager destroys
     * its page gets the same instance back.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments[position] == null) {
                fragments[position] = ImageDetailedFragment.newInstance(imagePathes[position]);
            }

            return fragments[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Zero pages when no paths were passed, which keeps the pager empty instead of
            // indexing a null array.
            return imagePathes == null ? 0 : imagePathes.length;
        }
    }

    /**
     * View-based adapter in which each position's PhotoView is created once, stored in imageViews
     * and reused when that position is instantiated again.
     */
    private class ImageAdapter extends PagerAdapter {

        private RequestManager requestManager;

        public ImageAdapter(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        @Override
        public int getCount() {
            return imagePathes == null ? 0 : imagePathes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view itself is returned as the page key in instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = null;


            if (imageViews[position] == null) {
                view = new PhotoView(ImageDetailActivity.this);
                ViewPager.LayoutParams params = new ViewPager.LayoutParams();

                view.setLayoutParams(params);

                imageViews[position] = view;

                // The placeholder shows until Glide replaces it with the loaded image. MATRIX
                // scaling leaves the image matrix to PhotoView so that pinch zoom works.
                view.setImageResource(R.drawable.ic_null);
                view.setScaleType(ImageView.ScaleType.MATRIX);
                requestManager.load(imagePathes[position]).into(view);
            } else {
                view = imageViews[position];
            }
            container.addView(container);
            return view;
        }
    }
}
