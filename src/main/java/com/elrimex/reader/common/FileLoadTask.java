/*
 * Lists, in the background, the visible subdirectories of one directory. For each one that
 * directly holds at least one file accepted by ImageFilter, it feeds the adapter a FileItem.
 * onPreExecute empties the adapter, doInBackground scans and publishes items one by one, and
 * onProgressUpdate attaches an icon and adds each item, so the list fills in while the scan runs.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.elrimex.reader.R;

import java.io.File;
import java.util.Arrays;

public class FileLoadTask extends AsyncTask<String, FileItem, Void> {

	private static final String TAG = "TAg";
	private Context context;
	private FileListAdapter adapter;
	private Bitmap folderIcon;
	private Bitmap fileIcon;
	private final static FolderFilter folderFilter = new FolderFilter();
	private final static ImageFilter imageFilter = new ImageFilter();

	/**
	 * @param context
	 *            the context.
	 * @param adapter
	 *            the adapter that receives the loaded items.
	 */
	public FileLoadTask(Context context, FileListAdapter adapter) {
		Log.i(TAG, "FileLoadTask()");
		this.context = context;
		this.adapter = adapter;
		// Both icons are decoded once here and shared by every item.
		folderIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.folder);
		fileIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.file);
	}

	@Override
	protected void onPreExecute() {
		Log.i(TAG, "onPreExecute()");
		adapter.clear();
	}

	@Override
	protected Void doInBackground(String... path) {
		Log.i(TAG, "doInBackground()");
		// Only path[0] is used. A path that is not a directory, or whose listing returns null,
		// ends the task with no items.
		File parentFile = new File(path[0]);
		File[] files;

		// the file list in the path.
		if (parentFile.isDirectory()) {
			files = parentFile.listFiles(folderFilter);
		} else {
			return null;
		}
		if (files == null) {
			return null;
		}
		// File.compareTo orders by pathname, so folders appear in lexicographic name order.
		Arrays.sort(files);
		for (int i = 0; (i < files.length) && !isCancelled(); i++) {
			File f = files[i];
			File[] imgFiles = f.listFiles(imageFilter);
			File[] floderFiles = f.listFiles(folderFilter);
			// A folder whose contents cannot be listed is skipped rather than shown with zero
			// counts.
			if (imgFiles == null || floderFiles == null) {
				continue;
			}
			int number = imgFiles.length;
			// A folder without direct images is left out even if it has subfolders.
			if (number > 0) {

				FileItem file = new FileItem();
				file.setFileNumbs(floderFiles.length);
				file.setName(f.getName());
				file.setPath(f.getAbsolutePath());
				file.setImageNumbs(number);
				file.setParentPath(path[0]);
				Log.e("setParentPath", "" + path[0]);
				Log.e("setFileNumbs", "" + floderFiles.length);
				Log.e("setImageNumbs", "" + number);
				Log.e("setName", f.getName());
				Log.e("setPath", f.getAbsolutePath());

				// Type 1 selects the folder icon in onProgressUpdate.
				file.setFileType(1);
				file.setDeleteFlag(false);
				publishProgress(file);
			}
		}
		return null;
	};

	@Override
	public void onProgressUpdate(FileItem... file) {
		Log.i(TAG, "onProgressUpdate()");
		// Items that arrive after cancellation are dropped. The adapter is notified once per item.
		if (!isCancelled()) {
			FileItem f = file[0];
			if (f.getFileType() == 0) {
				f.setImage(fileIcon);
			} else {
				f.setImage(folderIcon);
			}
			adapter.add(f);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onPostExecute(Void result) {
	};
}
