/*
 * Shows the pictures at the given URLs in a full-screen dialog that holds a ViewPager starting at
 * position. The adapter creates one ImageView per page when the pager asks for it and has
 * ImageLoader fill it from the URL. It removes the view again once the page leaves the pager's
 * cache. Tapping any page dismisses the dialog.
 */
package com.project.duolian.util.image_utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen picture viewer: swipe between the pictures, tap one to close.
 */
public class ImagPagerUtil {
    private Activity activity;
    private ArrayList<String> urls;
    private int position;

    public ImagPagerUtil(Activity activity, ArrayList<String> urls, int position) {
        this.activity = activity;
        this.urls = urls;
        this.position = position;
    }

    public void show() {
        // The black, no-title, full-screen theme lets the pictures cover the whole screen.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the ImageView itself, so the check is identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Every page dismisses the same dialog, captured here as final.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // ImageLoader loads the picture into the view asynchronously.
                ImageLoader.getInstance().displayImage(urls.get(index), image);
                // Added at MATCH_PARENT size, so FIT_CENTER scales the picture to the screen and
                // keeps its aspect ratio.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // Removes the view that instantiateItem returned for this page.
                container.removeView((View) object);
            }
        });
        // Set after setAdapter, because ViewPager ignores setCurrentItem while it has no adapter;
        // an out-of-range position is clamped to the first or last page.
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
    }
}
