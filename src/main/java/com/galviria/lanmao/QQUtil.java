/*
 * Turns a picked image's Uri into a file path: a file: Uri gives its path directly, and any other
 * Uri is looked up in MediaStore's DATA column.
 */
package com.galviria.lanmao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class QQUtil {
	/**
	 * 选中图片的文件路径，没有时为 null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// No cursor, or a cursor with no row, leaves the result null.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
