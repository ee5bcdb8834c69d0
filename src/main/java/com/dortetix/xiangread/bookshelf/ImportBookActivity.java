package com.dortetix.xiangread.bookshelf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.bookshelf.adapter.MobileContentAdapter;
import com.dortetix.xiangread.bookshelf.adapter.SmartImportAdapter;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.bookshelf.util.TxtFileFilter;
import com.lib.basicframwork.Theme;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lets the user import files into the shelf either from a full storage scan or by browsing
 * folders. Both modes share one selection list and one set of bottom buttons.
 */
public class ImportBookActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "ImportBookActivity";
	private Context mContext;
	private ContentResolver mContentResolver;
	private Uri mContentUri;
	private Theme theme;

	// 重要数据
	private List<BookItem> shelfData; // 书架数据
	private List<File> mContentData; // 当前目录下的文件
	private List<File> mSmartData; // 全部扫描到的文件
	private List<File> selectData; // 已经选中的文件
	private List<File> currentContentFiles; // 当前存储卡路径下除了文件夹之外的内容文件列表

	private MobileContentAdapter contentAdapter;
	private SmartImportAdapter smartAdapter;

	private boolean isContent;
	private boolean isComplete;

	/**
	 * ROOT is the external storage path. "存储卡" in the displayed path stands for it.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getPath();

	private ExecutorService mThreadPool;
	private AsyncScanFileTask mScanFileTask = null;
	private AsyncGetContentTask mGetContentTask = null;

	// 所有控件
	private ImageView ivBack;

	private LinearLayout llIndicate;
	private LinearLayout llSmartImport;
	private LinearLayout llMobileContent;
	private TextView tvSmartImport;
	private TextView tvMobileContent;

	private LinearLayout layoutMode;

	private FrameLayout layoutSmart;
	private LinearLayout layoutSearching;
	private TextView tvSearchingPath;
	private ListView listSmart;

	private LinearLayout layoutContent;
	private TextView tvContentPath, tvPrevious;
	private ListView listContent;

	private LinearLayout llBottom;
	private Button btnSelectAll, btnCancle, btnAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_book);
		mContext = this;
		mContentResolver = getContentResolver();
		mContentUri = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");
		theme = X5Read.getApplication().getThemeStyle();
		// "shelfData" is the caller's shelf list; without it the books shown on the shelf are read.
		shelfData = (List<BookItem>) getIntent().getSerializableExtra("shelfData");
		if (shelfData == null) shelfData = ShelfUtil.queryAllBooks(getContentResolver(), mContentUri);
		LogUtils.i(TAG, shelfData.toString());
		initView();
		initData();
	}

	private void initView() {
		RelativeLayout titleview = (RelativeLayout) findViewById(R.id.title);
		ivBack = (ImageView) titleview.findViewById(R.id.back);
		TextView titlename = (TextView) titleview.findViewById(R.id.title_name);
		titleview.setBackgroundColor(theme.color);
		if (theme.themeid == 0) {
			ivBack.setImageResource(R.drawable.back_gray);
			titlename.setTextColor(Color.parseColor("#8a8a8a"));
		} else {
			ivBack.setImageResource(R.drawable.back_white);
			titlename.setTextColor(Color.WHITE);
		}
		titlename.setText("导入书籍");
		titleview.findViewById(R.id.set).setVisibility(View.GONE);
		titleview.findViewById(R.id.app_icon).setVisibility(View.GONE);
		titleview.findViewById(R.id.tv_complete).setVisibility(View.GONE);

		llIndicate = (LinearLayout) findViewById(R.id.indicate);
		llSmartImport = (LinearLayout) llIndicate.findViewById(R.id.ll_smart_import);
		llMobileContent = (LinearLayout) llIndicate.findViewById(R.id.ll_mobile_content);
		tvSmartImport = (TextView) llIndicate.findViewById(R.id.tv_smart_import);
		tvMobileContent = (TextView) llIndicate.findViewById(R.id.tv_mobile_content);

		layoutMode = (LinearLayout) findViewById(R.id.layout_mode);

		layoutSmart = (FrameLayout) layoutMode.findViewById(R.id.layout_smart);
		layoutSearching = (LinearLayout) layoutSmart.findViewById(R.id.searching);
		tvSearchingPath = (TextView) layoutSearching.findViewById(R.id.searching_path);
		listSmart = (ListView) layoutSmart.findViewById(R.id.list_smart);

		layoutContent = (LinearLayout) layoutMode.findViewById(R.id.layout_content);
		tvContentPath = (TextView) layoutContent.findViewById(R.id.tv_content_path);
		tvPrevious = (TextView) layoutContent.findViewById(R.id.previous);
		listContent = (ListView) layoutContent.findViewById(R.id.list_content);

		llBottom = (LinearLayout) findViewById(R.id.bottom);
		btnSelectAll = (Button) llBottom.findViewById(R.id.btn_select_all);
		btnCancle = (Button) llBottom.findViewById(R.id.btn_cancle);
		btnAdd = (Button) llBottom.findViewById(R.id.btn_add);
		// These buttons stay disabled until a scan or listing finishes and decides whether
		// anything can be selected.
		btnSelectAll.setEnabled(false);
		btnCancle.setEnabled(false);
		btnAdd.setEnabled(false);

		tvContentPath.setText("存储卡");

		ivBack.setOnClickListener(this);
		llSmartImport.setOnClickListener(this);
		llMobileContent.setOnClickListener(this);
		tvPrevious.setOnClickListener(this);
		btnSelectAll.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		btnAdd.setOnClickListener(this);

		listSmart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = (File) smartAdapter.getItem(position);
				// A file whose name equals a shelf title cannot be toggled. Books are matched to
				// the shelf by file name only.
				for (BookItem bookItem : shelfData) {
					if (bookItem.title.equals(file.getName())) {
						return;
					}
				}
				LogUtils.i(TAG, file.getName());
				if (selectData.contains(file)) {
					selectData.remove(file);
				} else {
					// New selections go to the front. Because btn_add also inserts each one at
					// index 0, selecting a, then b, ends with a first on the shelf.
					selectData.add(0, file);
				}
				if (selectData.isEmpty()) {
					btnAdd.setEnabled(false);
					btnAdd.setText("加入书架");
				} else {
					btnAdd.setEnabled(true);
					btnAdd.setText("加入书架(" + selectData.size() + ")");
				}
				// Select-all is offered only while fewer items are selected than the list holds.
				if (selectData.size() == smartAdapter.getCount()) {
					btnSelectAll.setEnabled(false);
					btnCancle.setEnabled(true);
				} else {
					btnSelectAll.setEnabled(true);
					btnCancle.setEnabled(false);
				}
				LogUtils.i(TAG, selectData.toString());
				smartAdapter.setSelectData(selectData);
				smartAdapter.notifyDataSetChanged();
			}
		});

		listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = (File) contentAdapter.getItem(position);
				if (file.isDirectory()) {
					// The display path drops everything up to and including the first "0". For
					// example, "/storage/emulated/0/Books" becomes "存储卡/Books".
					String path = file.getPath();
					// 显示路径：以"存储卡"替换第一个"0"之前的存储根路径
					path = "存储卡" + path.substring(path.indexOf("0") + 1);
					LogUtils.e(TAG, path);
					tvContentPath.setText(path);
					executeAsyncGetContentTask(file);
				} else if (file.isFile()) {
					for (BookItem bookItem : shelfData) {
						if (bookItem.title.equals(file.getName())) {
							return;
						}
					}
					if (selectData.contains(file)) {
						selectData.remove(file);
					} else {
						selectData.add(0, file);
					}
					if (selectData.isEmpty()) {
						btnAdd.setEnabled(false);
						btnAdd.setText("加入书架");
					} else {
						btnAdd.setEnabled(true);
						btnAdd.setText("加入书架(" + selectData.size() + ")");
					}
					if (selectData.containsAll(mContentData)) {
						btnSelectAll.setEnabled(false);
						btnCancle.setEnabled(true);
					} else {
						btnSelectAll.setEnabled(true);
						btnCancle.setEnabled(false);
					}
					LogUtils.i(TAG, selectData.toString());
					contentAdapter.setSelectData(selectData);
					contentAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	private void initData() {
		// Two threads let the full-storage scan and the directory listing run at the same time
		// instead of one waiting for the other.
		mThreadPool = Executors.newScheduledThreadPool(2);
		selectData = new ArrayList<>();
		mSmartData = new ArrayList<>();
		smartAdapter = new SmartImportAdapter(mSmartData, mContext, selectData, shelfData);
		listSmart.setAdapter(smartAdapter);
		mContentData = new ArrayList<>();
		currentContentFiles = new ArrayList<>();
		contentAdapter = new MobileContentAdapter(mContentData, mContext, selectData, shelfData);
		listContent.setAdapter(contentAdapter);
		executeAsyncScanFileTask();
		executeAsyncGetContentTask(Environment.getExternalStorageDirectory());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.ll_smart_import:
				isContent = false;
				llSmartImport.setBackgroundResource(R.drawable.import_red_bg_left);
				tvSmartImport.setTextColor(Color.WHITE);
				llMobileContent.setBackgroundResource(R.drawable.import_white_bg_right);
				tvMobileContent.setTextColor(Color.BLACK);
				layoutSmart.setVisibility(View.VISIBLE);
				layoutContent.setVisibility(View.GONE);
				// The smart list and bottom bar appear only after the scan has completed. Until
				// then the searching indicator is shown.
				if (isComplete) {
					layoutSearching.setVisibility(View.GONE);
					listSmart.setVisibility(View.VISIBLE);
					llBottom.setVisibility(View.VISIBLE);
				} else {
					layoutSearching.setVisibility(View.VISIBLE);
					listSmart.setVisibility(View.GONE);
					llBottom.setVisibility(View.GONE);
				}
				// selectData is shared by both adapters, so switching tabs clears it to keep one
				// tab's picks from leaking into the other.
				selectData.clear();
				smartAdapter.setSelectData(selectData);
				smartAdapter.notifyDataSetChanged();
				btnSelectAll.setEnabled(true);
				btnCancle.setEnabled(false);
				btnAdd.setEnabled(false);
				btnAdd.setText("加入书架");
				break;
			case R.id.ll_mobile_content:
				isContent = true;
				llMobileContent.setBackgroundResource(R.drawable.import_red_bg_right);
				tvMobileContent.setTextColor(Color.WHITE);
				llSmartImport.setBackgroundResource(R.drawable.import_white_bg_left);
				tvSmartImport.setTextColor(Color.BLACK);
				layoutContent.setVisibility(View.VISIBLE);
				layoutSmart.setVisibility(View.GONE);
				llBottom.setVisibility(View.VISIBLE);
				selectData.clear();
				contentAdapter.setSelectData(selectData);
				contentAdapter.notifyDataSetChanged();
				btnAdd.setEnabled(false);
				btnAdd.setText("加入书架");
				break;
			case R.id.previous:
				String path = tvContentPath.getText().toString();
				// The root is recognised by the displayed text, not by a file path.
				if (path.equals("存储卡")) {
					ToastUtil.showToast("当前目录已经是根目录啦呀");
					return;
				}
				// The display path is trimmed at its last slash and then mapped back to disk by
				// swapping the "存储卡" prefix for ROOT. For example, "存储卡/Books/Novels" becomes
				// "存储卡/Books", which lists ROOT + "/Books".
				path = path.substring(0, path.lastIndexOf("/"));
				LogUtils.e(TAG, path);
				tvContentPath.setText(path);
				if (path.equals("存储卡")) {
					executeAsyncGetContentTask(new File(ROOT));
				} else {
					executeAsyncGetContentTask(new File(ROOT + path.substring(path.indexOf("/"))));
				}
				break;
			case R.id.btn_select_all:
				selectData.clear();
				if (isContent) {
					for (File file : mContentData) {
						if (file.isFile()) {
							// Only plain files not already on the shelf are selected. Directories
							// in the listing are left out.
							if (!ShelfUtil.contains(file, shelfData)) {
								selectData.add(file);
							}
						}
					}
					contentAdapter.setSelectData(selectData);
					contentAdapter.notifyDataSetChanged();
				} else {
					for (File file : mSmartData) {
						if (!ShelfUtil.contains(file, shelfData)) {
							selectData.add(file);
						}
					}
					smartAdapter.setSelectData(selectData);
					smartAdapter.notifyDataSetChanged();
				}
				btnSelectAll.setEnabled(false);
				btnCancle.setEnabled(true);
				btnAdd.setEnabled(true);
				btnAdd.setText("加入书架(" + selectData.size() + ")");
				break;
			case R.id.btn_cancle:
				selectData.clear();
				if (isContent) {
					contentAdapter.setSelectData(selectData);
					contentAdapter.notifyDataSetChanged();
				} else {
					smartAdapter.setSelectData(selectData);
					smartAdapter.notifyDataSetChanged();
				}
				btnSelectAll.setEnabled(true);
				btnCancle.setEnabled(false);
				btnAdd.setEnabled(false);
				btnAdd.setText("加入书架");
				break;
			case R.id.btn_add:
				if (selectData != null && selectData.size() != 0) {
					for (File file : selectData) {
						// Each selected file becomes a book at the head of the shelf list.
						shelfData.add(0, ShelfUtil.file2Book(file));
					}
					if (isContent) {
						contentAdapter.setShelfData(shelfData);
						contentAdapter.notifyDataSetChanged();
					} else {
						smartAdapter.setShelfData(shelfData);
						smartAdapter.notifyDataSetChanged();
					}
					selectData.clear();
					// The whole shelf list, including the new books, is written back through the
					// shelf content provider.
					ShelfUtil.resetBooks(mContentResolver, mContentUri, shelfData);
					btnCancle.setEnabled(false);
					btnAdd.setEnabled(false);
					btnAdd.setText("加入书架");
					ToastUtil.showToast("加入书架成功");
				} else {
					ToastUtil.showToast("请先选择书籍");
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Running tasks are cancelled before the pool is shut down. shutdown alone would let
		// submitted work keep running.
		cancelAsyncScanFileTask();
		cancelAsyncScanContentTask();
		mThreadPool.shutdown();
		LogUtils.e(TAG, "异步任务已关闭");
	}

	private void executeAsyncScanFileTask() {
		String sdCardPath = Environment.getExternalStorageDirectory().getPath();
		if (mScanFileTask == null) {
			mScanFileTask = new AsyncScanFileTask();
		}
		if (mScanFileTask != null && mScanFileTask.getStatus() == AsyncTask.Status.RUNNING) {
			mScanFileTask.cancel(true);
		}
		mScanFileTask.executeOnExecutor(mThreadPool, sdCardPath);
	}

	private void executeAsyncGetContentTask(File file) {
		// An AsyncTask instance can run only once, so a task that has already started or finished
		// is cancelled and replaced before the new directory is listed.
		if (mGetContentTask != null && mGetContentTask.getStatus() != AsyncTask.Status.PENDING) {
			mGetContentTask.cancel(true);
			mGetContentTask = null;
		}
		if (mGetContentTask == null) {
			mGetContentTask = new AsyncGetContentTask();
		}
		mGetContentTask.executeOnExecutor(mThreadPool, file);
	}

	private void cancelAsyncScanFileTask() {
		if (mScanFileTask == null) {
			return;
		}
		mScanFileTask.cancel(true);
		mScanFileTask = null;
	}

	private void cancelAsyncScanContentTask() {
		if (mGetContentTask == null) {
			return;
		}
		mGetContentTask.cancel(true);
		mGetContentTask = null;
	}

	/**
	 * Walks the external storage tree in the background, collecting matching files into mSmartData
	 * and showing progress in the searching label.
	 */
	private class AsyncScanFileTask extends AsyncTask<String, String, List<File>> {
		@Override
		protected List<File> doInBackground(String... params) {
			scanFile(params[0]);
			// This returns the same mSmartData list the adapter was built with, filled in place by
			// scanFile.
			return mSmartData;
		}

		private void scanFile(String sdCardPath) {
			// Each directory visited is published so the searching label shows the path currently
			// being scanned.
			publishProgress(sdCardPath);
			File sdFile = new File(sdCardPath);
			File[] files = sdFile.listFiles(new TxtFileFilter());
			// listFiles gives null when the path is not a readable directory, so such entries are
			// simply skipped.
			if (files != null && files.length != 0) {
				for (File file : files) {
					if (file.isFile()) {
						mSmartData.add(file);
					} else {
						// Entries that are not plain files are scanned recursively, so the result
						// holds matching files from every level below the root.
						scanFile(file.getPath());
					}
				}
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			tvSearchingPath.setText(values[0]);
		}

		@Override
		protected void onPostExecute(List<File> files) {
			smartAdapter.setDatas(files);
			smartAdapter.notifyDataSetChanged();
			isComplete = true;
			listSmart.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.VISIBLE);
			layoutSearching.setVisibility(View.GONE);
			ToastUtil.showToast("扫描文件完成!");

			// Select-all is enabled only if at least one scanned file has a name not already on
			// the shelf.
			List<File> canSelect = new ArrayList<>();
			canSelect.addAll(files);
			for (File file : files) {
				for (BookItem bookItem : shelfData) {
					if (bookItem.title.equals(file.getName())) {
						canSelect.remove(file);
					}
				}
			}
			if (canSelect.isEmpty()) {
				btnSelectAll.setEnabled(false);
			} else {
				btnSelectAll.setEnabled(true);
			}
		}
	}

	/**
	 * Lists one directory with TxtFileFilter into mContentData, then refreshes the content list
	 * and the select-all button.
	 */
	private class AsyncGetContentTask extends AsyncTask<File, String, List<File>> {
		@Override
		protected List<File> doInBackground(File... params) {
			if (params[0] == null) {
				return null;
			}
			File[] files = params[0].listFiles(new TxtFileFilter());
			mContentData.clear();
			if (files != null) {
				for (File file : files) {
					mContentData.add(file);
				}
			}
			return mContentData;
		}

		@Override
		protected void onPostExecute(List<File> files) {
			contentAdapter.setDatas(files);
			contentAdapter.notifyDataSetChanged();

			// Only non-directory entries count when deciding whether select-all has anything to
			// pick.
			currentContentFiles.clear();
			for (File file : files) {
				if (!file.isDirectory()) {
					currentContentFiles.add(file);
				}
			}

			// When the folder holds only subdirectories or nothing at all, select-all is disabled.
			if (currentContentFiles.isEmpty()) {
				btnSelectAll.setEnabled(false);
			} else {
				List<File> canSelect = new ArrayList<>();
				canSelect.addAll(currentContentFiles);
				for (File file : currentContentFiles) {
					for (BookItem bookItem : shelfData) {
						if (bookItem.title.equals(file.getName())) {
							canSelect.remove(file);
						}
					}
				}
				if (canSelect.isEmpty()) {
					btnSelectAll.setEnabled(false);
				} else {
					btnSelectAll.setEnabled(true);
				}
			}

		}
	}
}
