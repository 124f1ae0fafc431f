package com.brinotra.map.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	/** The file's text (UTF-8), or null when it cannot be read. */
	public static String readFile(String path) {
		File f = new File(path);
		// A missing path or a directory gives null.
		if (!f.isFile())
			return null;
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			// Decoded once at the end, so multi-byte characters split across reads stay whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean writeFile(String path, String content) {
		File f = new File(path);
		// Creates missing parent directories first.
		f.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			// Replaces any existing content.
			out = new FileOutputStream(f);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception e) {
		}
	}
}
