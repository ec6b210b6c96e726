package com.mellatec.tittlex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the log and exchange files under external storage.
 */
public class ResourceHelper {

	/** Returns the directory, created if it is missing. */
	public static File makeDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) dir.mkdirs();
		return dir;
	}

	/** Returns the file at fullPath (inside dir), created empty if it is missing. */
	public static File makeFile(File dir, String fullPath) {
		File file = new File(fullPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/** Appends the bytes to the file on a worker thread. */
	public static void appendFileAsync(final File file, final byte[] data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (ResourceHelper.class) {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file, true);
						fos.write(data);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
}
