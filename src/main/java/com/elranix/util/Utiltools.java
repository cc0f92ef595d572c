/*
 * Small static helpers with no shared state. They check connectivity, build a timestamped image
 * name, and delete one file or the plain files of a folder.
 */
package com.elranix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utiltools {

	//检测当前是否有可用网络：任一网络处于连接状态
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			// When there is no ConnectivityManager, the helper reports no network instead of
			// failing.
			return false;
		}
		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				// Any single network in the CONNECTED state is enough. A null array or a list with
				// none connected gives false.
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	//签收单的图片文件名（不含.jpg）：签收单ID_拍照时间
	public static String getFilename(String signforid) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// The name is the id, an underscore and the local time to the second. For example,
		// SF20261130 taken at 16:42:10 on 2026-11-30 gives SF20261130_20261130164210.
		return signforid + "_" + formatter.format(new Date());
	}

	public static void delFile(String path) {
		File file = new File(path);
		// Only regular files are removed. Directories and missing paths are left alone, and the
		// result of delete is ignored.
		if (file.isFile()) {
			file.delete();
		}
	}

	//删除文件夹下的所有文件
	public static void delAllFile(String folder) {
		// listFiles returns null when the folder is missing or not a directory, and then nothing
		// happens. Only direct child files go; subfolders stay.
		File[] files = new File(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}
}
