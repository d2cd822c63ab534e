/*
 * Lets the user pick several images from external storage and hands back compressed copies. Two
 * FileLoadTasks fill the folder list from the storage root and from its DCIM directory. Tapping a
 * folder runs showFolder, which fills mImageFiles and loads MediaStore ids and angles into
 * mMediaImages. Grid taps then toggle paths in mChoosePaths, up to mMaxCount. Confirming runs
 * DealPicTask off the main thread; it writes the scaled files and returns their paths as the
 * postPath result. The folder list and the grid share one screen and are swapped by visibility,
 * which onBackPressed relies on.
 */
package com.elrimex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrimex.reader.R;
import com.elrimex.reader.common.BitmapTool;
import com.elrimex.reader.common.FileItem;
import com.elrimex.reader.common.FileListAdapter;
import com.elrimex.reader.common.FileLoadTask;
import com.elrimex.reader.common.ImageFilter;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.common.ImageLoaderTaskLocalFile;
import com.elrimex.reader.common.ImageUtil;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.util.CommonBitmapTool;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从手机相册多选图片：先列出存储卡上（根下和 DCIM 下）有图片的文件夹，再以网格列出文件夹里的图片，
 * 点选（连同已选的 picPathList 张最多 9 张）后确定。选中的图片压缩存到回帖（flag 2）或发帖的临时目录，
 * 缩略图存到 SMALL_PICTURE_TEMP，文件名按拍照（CommonBitmapTool.dealPic）的规则，路径列表以 postPath 交回（requestCode 2）。
 */
public class ImageListView extends BaseFragmentActivity {

	// 一条回复最多带的图片数
	private static final int MAX_PICTURE = 9;

	private TitleBar mTitleBar;
	private ListView mFolderList;
	private GridView mImageGrid;
	private FileListAdapter mFileListAdapter;
	private FileLoadTask mFileLoadTask, mDcimLoadTask;
	private ImageAdapter mImageAdapter;
	// 打开的文件夹里的图片
	private List<File> mImageFiles = new ArrayList<File>();
	// 打开过的文件夹里图片的路径 -> {MediaStore 中的 id, 旋转角度}，没有入库的图片不在其中
	private Map<String, long[]> mMediaImages = new HashMap<String, long[]>();
	private ArrayList<String> mChoosePaths = new ArrayList<String>();
	// 这次还能选的张数
	private int mMaxCount;
	private String mBigImageTemp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelistview_layout);
		// Room left for this pick: with picPathList = 4 already attached, 9 - 4 = 5 more can be
		// chosen; a missing extra counts as 0, which allows 9.
		mMaxCount = MAX_PICTURE - getIntent().getIntExtra("picPathList", 0);
		// Flag 2 sends the full-size copies to the reply temp directory; any other flag, or no
		// flag, sends them to the post temp directory.
		mBigImageTemp = getIntent().getIntExtra("flag", 0) == 2 ? Setting.REPLY_PICTURE_TEMP
				: Setting.POST_PICTURE_TEMP;
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mFolderList = (ListView) findViewById(R.id.imagelist_folder_list);
		mImageGrid = (GridView) findViewById(R.id.imagelist_grid);
		mTitleBar.setTitleText("相册");
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				onBackPressed();
			}
		}, "返回");
		mTitleBar.setOnRightTextClickListener("确定(0)", new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// With nothing chosen the activity finishes without calling setResult, so the
				// caller receives no postPath list.
				if (mChoosePaths.size() == 0) {
					finish();
				} else {
					new DealPicTask().execute();
				}
			}
		});

		mFileListAdapter = new FileListAdapter(this);
		mFolderList.setAdapter(mFileListAdapter);
		mFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileItem item = mFileListAdapter.getItem(position);
				showFolder(item.getPath());
				mTitleBar.setTitleText(item.getName());
			}
		});
		mImageAdapter = new ImageAdapter(this);
		mImageGrid.setAdapter(mImageAdapter);
		mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mImageFiles.get(position).getPath();
				// Tapping a chosen cell always unselects it, even at the limit; only adding is
				// refused once mMaxCount paths are held, and in that case neither the label nor
				// the grid is refreshed.
				if (mChoosePaths.contains(path)) {
					mChoosePaths.remove(path);
				} else if (mChoosePaths.size() < mMaxCount) {
					mChoosePaths.add(path);
				} else {
					ToastShow.Show(ImageListView.this, "最多只能选" + MAX_PICTURE + "张图片");
					return;
				}
				mTitleBar.setRightText("确定(" + mChoosePaths.size() + ")");
				mImageAdapter.notifyDataSetChanged();
			}
		});

		// 相机的照片在 DCIM 下的文件夹里（如 DCIM/Camera），存储卡根下的一层列不到
		String root = Environment.getExternalStorageDirectory().getPath();
		// Both tasks feed the same adapter, so folders from the root and from DCIM appear in one
		// list; onDestroy cancels both.
		mFileLoadTask = new FileLoadTask(this, mFileListAdapter);
		mFileLoadTask.execute(root);
		mDcimLoadTask = new FileLoadTask(this, mFileListAdapter);
		mDcimLoadTask.execute(root + "/" + Environment.DIRECTORY_DCIM);
	}

	/**
	 * 网格列出文件夹里的图片（新的在前），并从 MediaStore 查出它们的缩略图 id 和角度
	 */
	private void showFolder(String path) {
		File[] files = new File(path).listFiles(new ImageFilter());
		// Sorts newest first by comparing rhs against lhs; Long comparison avoids the overflow
		// that subtracting two millisecond timestamps into an int could cause.
		Arrays.sort(files, new Comparator<File>() {

			@Override
			public int compare(File lhs, File rhs) {
				return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
			}
		});
		// Only the grid list is replaced per folder; mMediaImages keeps growing, so paths chosen
		// in an earlier folder still find their id and angle in DealPicTask.
		mImageFiles.clear();
		mImageFiles.addAll(Arrays.asList(files));
		// The LIKE pattern matches every row whose DATA starts with the folder path, subfolders
		// included; files MediaStore has not indexed get no map entry, so they show no thumbnail
		// and are processed with angle 0.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.ORIENTATION },
				MediaStore.Images.Media.DATA + " like ?", new String[] { path + "/%" }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Stores {id, orientation}: the id feeds the thumbnail loader in getView and the
				// orientation, widened to long, feeds the rotation in DealPicTask.
				mMediaImages.put(cursor.getString(1), new long[] { cursor.getLong(0), cursor.getInt(2) });
			}
			cursor.close();
		}
		mImageAdapter.notifyDataSetChanged();
		// Jumps to the top, because the grid could still be scrolled down from the previous
		// folder.
		mImageGrid.setSelection(0);
		mFolderList.setVisibility(View.GONE);
		mImageGrid.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// 在图片网格时回到文件夹列表，已选的图片保留
		if (mImageGrid.getVisibility() == View.VISIBLE) {
			mImageGrid.setVisibility(View.GONE);
			mFolderList.setVisibility(View.VISIBLE);
			mTitleBar.setTitleText("相册");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both folder scans so they stop feeding an adapter that belongs to a destroyed
		// activity.
		mFileLoadTask.cancel(true);
		mDcimLoadTask.cancel(true);
		super.onDestroy();
	}

	private class ImageAdapter extends BaseAdapter {

		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return mImageFiles.size();
		}

		public Object getItem(int position) {
			return mImageFiles.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each cell is rebuilt from shared state every time: the check mark comes from
		 * mChoosePaths and a new thumbnail load starts on every call, so the notifyDataSetChanged
		 * after a tap reloads the visible thumbnails.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.imagelistview_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.imagelist_item_image);
			ImageView check = (ImageView) convertView.findViewById(R.id.imagelist_item_check);
			String path = mImageFiles.get(position).getPath();
			check.setVisibility(mChoosePaths.contains(path) ? View.VISIBLE : View.GONE);
			// 复用的格子先清掉上一张，缩略图载入后按 tag 对位置
			image.setImageBitmap(null);
			image.setTag(position);
			long[] media = mMediaImages.get(path);
			if (media != null) {
				ImageLoaderHolder holder = new ImageLoaderHolder();
				holder.setIconId(media[0]);
				holder.setAngle((int) media[1]);
				holder.setImageView(image);
				holder.setPosition(position);
				// The two listeners only pass the loaded bitmap to holder.getImageView(); nothing
				// else is done with it here.
				new ImageLoaderTaskLocalFile(context, new ImageLoader.OnLoadListener() {

					@Override
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				}, new ImageLoaderTaskLocalFile.RequestDataListener() {

					@Override
					public void requestData(ImageLoader.OnLoadListener onLoadListener,
							ImageLoaderHolder holder, Bitmap bitmap) {
						onLoadListener.onLoad(holder.getImageView(), bitmap);
					}
				}).execute(holder);
			}
			return convertView;
		}
	}

	/**
	 * 按拍照的规则处理选中的图片：缩到 780x640 以内，按拍照的文件名规则存放，缩略图存为
	 * SMALL_PICTURE_TEMP/<毫秒>.jpg
	 */
	private class DealPicTask extends AsyncTask<Void, Void, ArrayList<String>> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ImageListView.this, getText(R.string.app_name), "正在处理图片...");
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> postPath = new ArrayList<String>();
			// One base timestamp plus the loop index gives each output its own name within a
			// batch: with base 1000, the files at i = 0 and i = 1 get suffixes 1000 and 1001, and
			// a skipped file leaves a gap.
			long longtime = new Date().getTime();
			for (int i = 0; i < mChoosePaths.size(); i++) {
				String path = mChoosePaths.get(i);
				// Decodes the chosen file through BitmapTool with a 640 by 640 bound; a null
				// result means the file could not be decoded.
				Bitmap bm = BitmapTool.scaleBitmapPixels(path, 640, 640);
				// 解不开的文件跳过
				if (bm == null) {
					continue;
				}
				long[] media = mMediaImages.get(path);
				// Passes the MediaStore orientation to handleHeight, or 0 for files MediaStore did
				// not list.
				bm = CommonBitmapTool.handleHeight(bm, media != null ? (int) media[1] : 0);
				File bigImage = new File(mBigImageTemp, "fromAlbum_19louSmall_" + (longtime + i) + ".jpg");
				ImageUtil.saveBitmapToFile(bm, bigImage);
				// The thumbnail is built from the full-size file just saved, so that save must
				// come first; both files share the numeric suffix, which lets them be paired by
				// name.
				ImageUtil.saveBitmapToFile(BitmapTool.relizeBitmap(bigImage.getPath()),
						new File(Setting.SMALL_PICTURE_TEMP, (longtime + i) + ".jpg"));
				// Only full-size paths are returned, and skipped files are missing from it, so the
				// list can be shorter than mChoosePaths.
				postPath.add(bigImage.getPath());
			}
			return postPath;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// The dialog is closed before finishing; result can be empty if none of the chosen
			// files decoded.
			progressDialog.dismiss();
			Intent intent = new Intent();
			intent.putStringArrayListExtra("postPath", result);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
