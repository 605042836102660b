/*
 * Builds Universal Image Loader display settings: one placeholder for loading, empty URI and
 * failure, caching in memory and on disk, EXIF-aware decoding to ARGB_8888, and a 100 ms fade-in.
 */
package com.project.duolian.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.project.duolian.R;

public class ImageLoadOptions {

    /**
     * Each call builds a new options object, with the default avatar as every placeholder.
     */
    public static DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default_avatar) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_default_avatar)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_default_avatar) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型//
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
                .build();
    }
    /**
     * This has the same settings as getOptions, but the given drawable id serves as all three
     * placeholders. ARGB_8888 costs 4 bytes per pixel, so a 100x100 bitmap takes 40,000 bytes in
     * the memory cache.
     */
    public static DisplayImageOptions getOptions2(int  id) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(id) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(id)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(id) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型//
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
                .build();
    }

}
