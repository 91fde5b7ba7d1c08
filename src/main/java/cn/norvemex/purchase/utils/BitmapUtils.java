package cn.norvemex.purchase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/** Pictures are sampled down while their longer side stays at least this many px. */
	private static final int MIN_LONG_SIDE = 800;
	/** getCompressedImage compresses until the JPEG is at most this many KB. */
	private static final int MAX_KB = 100;

	/**
	 * Decodes a local image file, sampled down by powers of two as long as its longer side stays
	 * at least 800 px (a 4000x3000 photo is decoded as 1000x750). Returns null when the file can't
	 * be decoded.
	 */
	public static Bitmap getImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longSide / (sample * 2) >= MIN_LONG_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Like getImage, then compressed as JPEG with falling quality until it is at most 100 KB, and
	 * decoded again from that JPEG.
	 */
	public static Bitmap getCompressedImage(String path) {
		Bitmap bitmap = getImage(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Writes the bitmap as a JPEG into <external storage>/folderName under a new unique name and
	 * returns the file's path, which ends with ".jpg". Returns null when writing fails.
	 */
	public static String saveImageTolongbei(Bitmap bitmap, String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			File file = File.createTempFile("img_" + System.currentTimeMillis() + "_", ".jpg", folder);
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
