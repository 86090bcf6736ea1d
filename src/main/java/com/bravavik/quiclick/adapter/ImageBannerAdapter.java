/*
 * Presents a fixed list of ImageViews as an almost endless pager: it reports Integer.MAX_VALUE
 * pages and maps each page onto the list by remainder.
 */
package com.bravavik.quiclick.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限循环的图片轮播: 第 position 页显示 images 的第 position % size 张。
 */
public class ImageBannerAdapter extends PagerAdapter {

	private final List<ImageView> images;

	public ImageBannerAdapter(Context context, List<ImageView> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 images, page 7 shows images.get(1); an empty list makes the remainder throw
		// ArithmeticException.
		ImageView image = images.get(position % images.size());
		// When the list is short, neighbouring pages can map to the same ImageView, and a view may
		// have only one parent, so the image is detached first.
		if (image.getParent() != null) {
			((ViewGroup) image.getParent()).removeView(image);
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
