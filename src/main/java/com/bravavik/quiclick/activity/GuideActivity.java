/*
 * Runs the first-start guide. The app flavour, taken from the package name, chooses the guide
 * layout and, for KPDZM, a shorter image list. A ViewPager shows one full-screen image per entry
 * of guideImages, and an indicator dot is made for each entry. The adapter builds each page when
 * needed and removes it again. Pressing back closes the guide and returns to the home screen.
 */
package com.bravavik.quiclick.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.quiclick.R;

import channel.AppChannel;
import channel.AppChannel.AppFlavor;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends AppBaseActivity {

	AppFlavor appFlavor;

	private GuidePagerAdapter pagerAdapter;

	ViewPager viewPager;

	int currentPage;

    /**
     * 设置导航图片
     */
    int[] guideImages = {R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3};

	private List<ImageView> dotViews;

	TextView startButton;

	int selectedIndex = -1;

	/**
	 * Makes a 10×10 px indicator with a 15 px right margin. The position argument does not change
	 * the result.
	 */
	private ImageView createDot(int position) {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
		lp.rightMargin = 15;
		imageView.setLayoutParams(lp);
		return imageView;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appFlavor = AppChannel.fromPackageName(getPackageName());
        // NETKEY, DKZM and MKLZM share the cloud guide layout. Any flavour not listed falls back
        // to the default guide.
        if (appFlavor == AppFlavor.NETKEY || appFlavor == AppFlavor.DKZM || appFlavor == AppFlavor.MKLZM) {
            setContentView(R.layout.guide_cloud);
        } else if (appFlavor == AppFlavor.ADPZM) {
            setContentView(R.layout.guide_adpzm);
        } else if (appFlavor == AppFlavor.ADPVIPZM) {
            setContentView(R.layout.guide_adpvipzm);
        }else if(appFlavor == AppFlavor.KPDZM){
            setContentView(R.layout.guide_kepadezm);
        } else {
            setContentView(R.layout.guide);
		}
		dotViews = new ArrayList<>();
		// The shorter list replaces the array before the dots and the adapter read its length, so
		// all three stay the same size.
		if (appFlavor == AppFlavor.KPDZM){
			guideImages = new int[]{R.drawable.guide_1, R.drawable.guide_2};
		}
		for (int i = 0; i < guideImages.length; i++) {
			dotViews.add(createDot(i));
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager_app);
		startButton = (TextView) findViewById(R.id.iv_start);
        startButton.setTextSize(24);
        startButton.setBackgroundResource(R.drawable.btn_start_selector);
		pagerAdapter = new GuidePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener
                (this));
		startButton.setOnClickListener(new GuideStartClickListener(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the guide and opens the launcher instead of returning to the previous
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    private class GuidePagerAdapter extends PagerAdapter {
		private Context context;

		public GuidePagerAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Each page is a single ImageView stretched with FIT_XY to fill the pager.
		 */
		public View createPageView(int position) {
			ImageView image = null;
			if (position >= 0 && position <= guideImages.length) {
				image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(guideImages[position]);
			}
			return image;
		}

		@Override
		public int getCount() {
			return guideImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself, so a view and its key match only if
			// they are the same object.
			return view == o;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return addPageView(container, position);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		public View addPageView(View container, int position) {
			View view = createPageView(position);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so a recreated guide starts from the first page.
			return null;
		}
	}

}
