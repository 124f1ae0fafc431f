/*
 * Builds per-app folders under the external storage root, creating them on demand, and saves or
 * reads whole files on AsyncTask background threads. saveFile and readFileInBytes park their
 * arguments in instance fields, and each task copies them when it is constructed, before execute.
 * A read ends by calling the ReadListener on the main thread with the bytes.
 */
package com.brivono.sdk.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.brivono.sdk.config.BrinotraLocationConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	private static String TAG = FileUtils.class.getSimpleName();

	public static String getExternalStorageRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * Each of these path getters returns <root>/<package>/<folder>/ with a trailing slash, calling
	 * mkdirs when the folder is absent; the path is returned whether or not mkdirs succeeds.
	 */
	public static String getBtConfPath() {
		String path = getExternalStorageRootPath() + getPackName() + "/bluetooth/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getAbsorbPath() {
		String path = getExternalStorageRootPath() + getPackName() + "/absorbpath/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getInertialPath() {
		String path = getExternalStorageRootPath() + getPackName() + "/inertial/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * Returns "" if the package lookup fails, so the folder name then follows the root after an
	 * extra slash.
	 */
	private static String getPackName() {
		String packName = "";
		try {
			PackageInfo pi = BrinotraLocationConfig.getContext().getApplicationContext().getPackageManager()
					.getPackageInfo(BrinotraLocationConfig.getContext().getPackageName(), 0);

			// 应用程序包名
			packName = pi.packageName + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packName;
	}
	
	/**
	 * Held in fields; each task takes them when it is made, so a second saveFile call on the same
	 * instance does not change the first request.
	 */
	private File saveFile;
	private String saveContent = "";
	/**
	 * @Title: saveFile
	 * @Description: 保存文件
	 * @param file
	 * @param content
	 * @return void
	 */
	public void saveFile(File file,String content) {
		saveFile = file;
		saveContent = content;
		new SaveAsyncTask().execute();
	}
	
	public class SaveAsyncTask extends AsyncTask<String, Integer, Boolean> {

		private File saveFile = FileUtils.this.saveFile;
		private String saveContent = FileUtils.this.saveContent;

		@Override
		protected Boolean doInBackground(String... params) {
			FileOutputStream os = null;
			try {
				// Opening without append truncates the file, so each save replaces it whole;
				// getBytes uses the platform default charset.
				os = new FileOutputStream(saveFile);
				os.write(saveContent.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {// 关闭流
				if (os!=null) {
					try {
						os.close();
						os = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Returns true even when writing failed; errors are only printed.
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}
	private String readFilepath = "";
	private ReadListener listener;
	/**
	 * @Title: readFileInBytes
	 * @Description: 读取文件
	 * @param filepath
	 * @param lis
	 * @return void
	 */
	public void readFileInBytes(String filepath,ReadListener lis) {
		// Parked in fields for the ReadAsyncTask created next, which copies them in its
		// constructor.
		readFilepath = filepath;
		listener = lis;
		new ReadAsyncTask().execute();
	}
	public class ReadAsyncTask extends AsyncTask<String, Integer, Boolean> {

		byte[] fileBytes = null;
		// Taken when the task is made, so a second readFileInBytes call does not change them.
		private String readFilepath = FileUtils.this.readFilepath;
		private ReadListener listener = FileUtils.this.listener;

		@Override
		protected Boolean doInBackground(String... params) {
			Common.println(TAG, "readFilepath:" + readFilepath + ":fileExists(readFilepath):" + fileExists(readFilepath));
			if (fileExists(readFilepath)) {
				FileInputStream fileInputStream;
				try {
					fileInputStream = new FileInputStream(readFilepath);
					// The buffer is sized from available() and filled by a single read call.
					fileBytes = new byte[fileInputStream.available()];
					fileInputStream.read(fileBytes);
					fileInputStream.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Common.println(TAG, "onPostExecute:");
			// Runs on the main thread; lis must be non-null, and fileBytes is null when the file
			// does not exist or cannot be opened.
			listener.onRead(fileBytes);
		}
	}

	public interface ReadListener {
		public void onRead(byte[] file);
	}
	public boolean fileExists(String filepath) {
		File file = new File(filepath);
		return file.exists();
	}
}
