/*
 * Shows a full-screen, four-page swipeable intro with one image per page, a dot indicator, and a
 * caption button whose text and opacity follow the swipe. onPageScrolled drives the indicator, the
 * background color blend and the caption crossfade, all from the same position and offset pair.
 * Pages are ImageViews cached in imageViews; the inner adapter builds them lazily and fills them
 * through Glide. Tapping the caption on the last page stores the guide marker that StartActivity
 * checks, then opens MainActivity.
 */
package com.sellavel.workscoming.activity.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.view.LPagePointView;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Stored under "first_Guide" in the "first" preferences once the guide is finished.
     * StartActivity compares the stored string to this exact value, so changing it sends every
     * install through the guide again.
     */
    public static final String First_Guide="2.0";
    /**
     * These tables are indexed by page position. onPageScrolled reads alertText at position and
     * position+1, and onPageColorChange reads bgColors, so each needs at least as many entries as
     * bgImgs.
     */
    private static final int[] bgColors=new int[]{0,0,0,0};
    private static final int[] bgImgs=new int[]{R.drawable.yd_one,R.drawable.yd_two,R.drawable.yd_three,R.drawable.yd_four};
    private static final String[] alertText=new String[]{"福利一览无遗","我的简历我做主","实名认证更可靠","立即体验 >>>"};

    private ViewPager viewPager;
    private LPagePointView pagePointView;
    private View bgView;
    private TextView enterBtn;

    private RequestManager requestManager;
    /**
     * Holds one cached view per page, indexed like bgImgs. The adapter fills a slot the first time
     * its page is built and reuses it after that.
     */
    private ImageView[] imageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        viewPager=(ViewPager)findViewById(R.id.activity_guide_viewpager);
        pagePointView=(LPagePointView)findViewById(R.id.activity_guide_pointview);
        bgView=findViewById(R.id.activity_guide);
        enterBtn=(TextView)findViewById(R.id.activity_guide_enter);
        // Shows the first page's caption before any scroll callback has run.
        enterBtn.setVisibility(View.VISIBLE);
        enterBtn.setText(alertText[0]);
        pagePointView.setPointColor(0xFFFFFFFF);

        requestManager=Glide.with(this);

        final ImgPageAdapter adapter=new ImgPageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        pagePointView.setPointSize(bgImgs.length);

        // Sized to bgImgs before the pager builds its pages, because instantiateItem and
        // onPageScrolled both index into this array.
        if (imageViews==null||imageViews.length!=bgImgs.length)
            imageViews=new ImageView[bgImgs.length];

        adapter.notifyDataSetChanged();
        deleteLog();
    }
    private void deleteLog(){
        CrashHandler.removeLog();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_guide_enter:
                // Only a tap on the last page's caption acts, and earlier pages ignore it. Page
                // images also route here, but they carry no id that matches a case, so they fall
                // to default.
                if (viewPager.getCurrentItem()==bgImgs.length-1){
                    SharedPreferences sd=getSharedPreferences("first",MODE_PRIVATE);
                    SharedPreferences.Editor editor=sd.edit();
                    editor.putString("first_Guide",First_Guide);
                    // commit writes synchronously, so the marker is stored before MainActivity
                    // starts.
                    editor.commit();
                    startActivity(new Intent(GuideActivity.this,MainActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pagePointView.onChange(position,positionOffset);

        onPageColorChange(position,positionOffset);

        // On the last page the caption stays fully opaque. Elsewhere the current caption fades out
        // over the first half of a swipe and the next one fades in over the second half. At offset
        // 0.25 the current text gets (0.5-0.25)*2 = 0.5 alpha, and at offset 0.75 the next text
        // gets (0.75-0.5)*2 = 0.5.
        if (position==imageViews.length-1){
            enterBtn.setAlpha(1f);
            enterBtn.setText(alertText[position]);

        }else if(positionOffset<0.5){
            enterBtn.setText(alertText[position]);
            enterBtn.setAlpha((0.5f-positionOffset)*2);

        }else {
            enterBtn.setText(alertText[position+1]);
            enterBtn.setAlpha((positionOffset-0.5f)*2);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void onPageColorChange(int position, float positionOffset){
        // From the last page on, the last color is used as is. This also keeps position+1 inside
        // the array.
        if (position>=bgColors.length-1){
            bgView.setBackgroundColor(bgColors[bgColors.length-1]);
        }else {
            int rB=Color.red(bgColors[position]);
            int gB=Color.green(bgColors[position]);
            int bB=Color.blue(bgColors[position]);

            int r=Color.red(bgColors[position+1])-rB;
            int g=Color.green(bgColors[position+1])-gB;
            int b=Color.blue(bgColors[position+1])-bB;

            // The compound assignment casts back to int and truncates. A red difference of 100
            // adds 25 at offset 0.25 and 99 at offset 0.999, so the blend reaches the next color
            // only when position advances.
            r*=positionOffset;
            g*=positionOffset;
            b*=positionOffset;

            bgView.setBackgroundColor(Color.rgb(rB+r,gB+g,bB+b));
        }
    }
    private class ImgPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bgImgs==null?0:bgImgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the ImageView stays cached in imageViews for reuse.
            container.removeView(imageViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (imageViews[position]==null){
                ImageView imageView=new ImageView(GuideActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new ViewPager.LayoutParams());
                imageView.setOnClickListener(GuideActivity.this);
                imageViews[position]=imageView;
            }
            container.addView(imageViews[position],0);
            // The Glide load runs on every instantiation, including when a cached view is reused.
            requestManager.load(bgImgs[position]).into(imageViews[position]);
            return imageViews[position];
        }
    }
}
