/*
 * Turns an image Uri into a file path: file Uris directly, content Uris through a MediaStore
 * query.
 */
package com.caldatia.assistant.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public class UriConvert {

	/**
	 * The path of a file Uri, or the media store's data column of a content Uri; null otherwise.
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Only the DATA column is requested. The query may return null, which leaves path
			// null.
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection,
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// A content Uri that matches no row skips this and returns null.
					// getColumnIndexOrThrow throws if the provider has no DATA column.
					path = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
		}
		return path;
	}
}
