package cn.norvemex.purchase.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options for Universal Image Loader. Small and middle images (list rows, thumbnails)
 * are decoded as RGB_565 with power-of-two sampling; big images (banners, detail pictures) keep
 * ARGB_8888 and are sampled to the view's size. All are cached in memory and on disk and show a
 * light grey placeholder while loading, for an empty URL and on failure.
 */
public class ImageUtils {

	private static final int PLACEHOLDER_COLOR = 0xFFE5E5E5;

	public static DisplayImageOptions imgOptionsSmall = builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();

	public static DisplayImageOptions imgOptionsMiddle = builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();

	public static DisplayImageOptions imgOptionsBig = builder()
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

	/**
	 * Options that show defaultDrawableRes while loading, for an empty URL and on failure (used
	 * for avatars).
	 */
	public static DisplayImageOptions getImageOptions(int defaultDrawableRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultDrawableRes)
				.showImageForEmptyUri(defaultDrawableRes)
				.showImageOnFail(defaultDrawableRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(PLACEHOLDER_COLOR))
				.showImageForEmptyUri(new ColorDrawable(PLACEHOLDER_COLOR))
				.showImageOnFail(new ColorDrawable(PLACEHOLDER_COLOR))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true);
	}
}
