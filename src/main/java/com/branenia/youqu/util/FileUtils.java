/*
 * Static helpers for storage: they check whether external storage is mounted, test for names in a
 * directory, save bitmaps as JPEG, copy streams to files, and delete files. Most of the helpers do
 * nothing, or return false, when storage is not mounted. Paths are plain strings that callers
 * supply.
 */
package com.branenia.youqu.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.branenia.youqu.CustomGallery.CustomGalleryItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * file utils
 * */
public final class FileUtils {
	public static boolean isSdCardMounted() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = true;
		}
		return mExternalStorageAvailable;
	}

	/**
	 * Compares only the part before the first dot, so "photo.v2.jpg" matches "photo". Any number
	 * of matches gives true.
	 */
	public static boolean hasFileNamed(String pathName, String fileName) {
		boolean flag = false;
		if (isSdCardMounted() && new File(pathName).exists()) {
			File[] files = new File(pathName).listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().split("\\.")[0].equals(fileName)) {
					flag = true;
				}
			}
			return flag;
		} else {
			return flag;
		}
	}

	/**
	 * Writes fileName plus ".jpg" at quality 100 and creates missing directories first. A null
	 * bitmap still leaves an empty file behind, because the stream is opened before the null
	 * check.
	 */
	public static void saveBitmap(Bitmap bitmap, String path, String fileName) {
		if (isSdCardMounted()) {
			File tempFile = new File(path);
			if (tempFile.exists() == false) {
				tempFile.mkdirs();
			}
			FileOutputStream fos = null;
			File file = new File(path, fileName + ".jpg");
			try {
				fos = new FileOutputStream(file);
				if (bitmap != null) {
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
						fos.flush();
					}
				}
			} catch (FileNotFoundException e) {
				// A failed write removes the file so no partial JPEG remains.
				file.delete();
				e.printStackTrace();
			} catch (IOException e) {
				file.delete();
				e.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * mkdirs also creates any missing parent directories; its boolean result is ignored.
	 */
	public static void ensureDirectory(String pathName) {
		File directory = new File(pathName);
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

	/**
	 * The input stream is always closed here, so the caller gives up ownership of it. An existing
	 * file is overwritten; a failed copy deletes the file rather than leave it partly written.
	 */
	public static void copyStreamToFile(InputStream inputstream, String path) {
		File file = new File(path);
		if (file.exists() == false) {
			try {
				// getParentFile returns null when path has no parent directory.
				System.out.println(file.getParentFile().getPath() + "");
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream foutputstream = null;
		try {
			foutputstream = new FileOutputStream(file);
			int i = -1;
			// Copies in 1024-byte chunks, writing only the i bytes that each read filled.
			byte[] buffer = new byte[1024];
			while ((i = inputstream.read(buffer)) != -1) {
				foutputstream.write(buffer, 0, i);
			}
			foutputstream.flush();
		} catch (FileNotFoundException e) {
			file.delete();
			e.printStackTrace();
		} catch (IOException e) {
			file.delete();
			e.printStackTrace();
		} finally {
			try {
				if (inputstream != null)
					inputstream.close();
				if (foutputstream != null)
					foutputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void deleteFileNamed(String pathName, String fileName) {
		if (isSdCardMounted() == true) {
			// Needs an exact name, extension included, unlike hasFileNamed. listFiles can return
			// null for a missing directory, and then nothing is deleted.
			File[] files = new File(pathName).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				System.out.println(files[i].getName());
				if (files[i].getName().equals(fileName)) {
					files[i].delete();
				}
			}

		}
	}

	/**
	 * Returns true once every delete has been attempted, even if some of them fail. It returns
	 * false when storage is not mounted or when any exception occurs, for example a null list.
	 */
	public static boolean deleteGalleryItems(List<CustomGalleryItem> list) {
		try {
			if (isSdCardMounted() == true) {
				for (CustomGalleryItem item : list) {
					new File(item.getImagePath()).delete();
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
}
