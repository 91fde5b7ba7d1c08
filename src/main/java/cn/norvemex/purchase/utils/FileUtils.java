package cn.norvemex.purchase.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/** Folder of the app on the external storage. */
	public static final String APP_FOLDER = "jxhl";

	/**
	 * The folder for re-encoded images, <external storage>/jxhl/images. It is created when
	 * missing, so callers can open files in it directly.
	 */
	public static String getImageFolder() {
		File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER + "/images");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}
}
