/*
 * Emoji keyboard panel that sits under a text input and switches between the system soft keyboard
 * and a paged emoji area. The host passes in the edit text, send button, word counter and toggle
 * through the setters, then calls init, which inflates the emoji area, registers a soft-keyboard
 * listener and builds one page per emoji folder found under the app's external files directory.
 * The flags isEmojeShow and isSoftShow track which board is open. A toggle click hides one board
 * before showing the other, and toShowEmoje defers opening the emoji area until the keyboard
 * reports it has hidden. A back press closes whichever board is open.
 */
package com.dortetix.xiangread.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.IKeyBoard;
import com.dortetix.xiangread.R;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.SoftKeyBoardListener;
import com.lib.basicframwork.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own text changes, clicks and page changes, and implements IKeyBoard so hosts can
 * get the edit text and send button and ask whether a board is open.
 */
public class FaceKeyBoard extends LinearLayout implements TextWatcher,
		View.OnClickListener, ViewPager.OnPageChangeListener, IKeyBoard {
	private Context mContext;
	// 表情、表情分页
	private List<EmojiPage> pages;
	// 表情面板按钮
	private ImageView[] childs;
	// 表情面板
	private ViewPager mViewPager;
	// 表情面板按钮的容器
	private LinearLayout mIndicate;
	// view下方的隐藏区域
	private LinearLayout mEmojeLayout;
	// 表情选择按钮
	private ImageView mToggle;
	// 输入框
	private EditText mEditText;
	// 发送按钮
	private TextView mSend;
	private TextView gone_emoji;
	// 文字计数
	private TextView mWordCount;

	// 控制键盘的显示与隐藏
	private boolean isEmojeShow, isSoftShow;
	/**
	 * Set when the toggle asks for emojis while the soft keyboard is up; keyBoardHide reads it,
	 * opens the emoji area and clears it.
	 */
	private boolean toShowEmoje;
	// 表情资源文件.json-->Strings, 对应的表情Url-->Urls
	private List<List<String>> strsList;
	/**
	 * The two lists run in parallel: index i is one emoji folder and page, and within it
	 * strsList.get(i).get(j) is the JSON key and urlsList.get(i).get(j) is the full image path of
	 * the same emoji.
	 */
	private List<List<String>> urlsList;

	public FaceKeyBoard(Context context) {
		super(context);
	}

	public FaceKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void reset()
	{
		// Needs init and setEditText to have run, since it uses mEditText and, through hideEmoje,
		// mToggle and mEmojeLayout.
		mEditText.setText("");
		closeBoards();
		
	}
	
	public void closeBoards()
	{
		hideEmoje();
		hideKeyboard();
	}

	/**
	 * 设置Editext
	 * 
	 * @param mEditText
	 */
	public void setEditText(EditText mEditText) {
		this.mEditText = mEditText;
	}

	/**
	 * 设置发送按钮
	 * 
	 * @param mSend
	 */
	public void setSendButton(TextView mSend) {
		this.mSend = mSend;
	}

	/**
	 * 设置文字计数
	 * 
	 * @param mWordCount
	 */
	public void setCountView(TextView mWordCount) {
		this.mWordCount = mWordCount;
	}

	/**
	 * 设置表情选择按钮
	 * 
	 * @param mToggle
	 */
	public void setToggleView(ImageView mToggle) {
		this.mToggle = mToggle;
	}

	/**
	 * 初始化键盘
	 */
	public void init() {
		// Must run after setEditText and setToggleView, because createFace hands mEditText to
		// every page and the keyboard callbacks call hideEmoje, which sets the toggle image; the
		// context must be an Activity for the cast below.
		mContext = getContext();
		strsList = new ArrayList<List<String>>();
		urlsList = new ArrayList<List<String>>();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_keyboard_emoje_area, null);
		mEmojeLayout = (LinearLayout) view.findViewById(R.id.emoje_area);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mIndicate = (LinearLayout) view.findViewById(R.id.indicate);
		gone_emoji = (TextView) view.findViewById(R.id.gone_emoji);
		gone_emoji.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(this);
		// This listener keeps isSoftShow up to date, and each time the keyboard shows it hides the
		// emoji area so the two never overlap.
		SoftKeyBoardListener.setListener((Activity) mContext , new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			//键盘显示时，隐藏表情区域
			@Override
			public void keyBoardShow(int height) {
				isSoftShow = true;
				hideEmoje();
			}
			//键盘隐藏时，如要要显示表情区，则显示表情区域
			@Override
			public void keyBoardHide(int height) {
				isSoftShow = false;
				if(toShowEmoje) {
					openEmoje();
					toShowEmoje = false;
				}
			}
		});
		createFace();
		addView(view);
	}

	/**
	 * 生成表情区域
	 */
	private void createFace() {
		// Fills strsList and urlsList first; the number of folders read sets the number of
		// indicator buttons and pages, so with no folders both stay empty.
		loadFile();
		childs = new ImageView[strsList.size()];
		for (int i = 0; i < strsList.size(); i++) {
			ImageView mImageView = new ImageView(mContext);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			//加载表情面板按钮图片
			Glide.with(mContext).load(urlsList.get(i).get(4)).into(mImageView);
			mIndicate.addView(mImageView);
			// The layout params exist only after addView, so they are read and changed after the
			// button joins mIndicate; each button is 50dp wide and fills the strip height.
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mImageView.getLayoutParams();
			params.width = SystemUtils.dp2px(mContext, 50);
			params.height = LayoutParams.MATCH_PARENT;
			//设置点击某个表情后，表情面板按钮的背景色
			mImageView.setLayoutParams(params);
			// Page 0 starts selected, so its button gets the same selected colour that
			// onPageSelected applies later.
			if(i==0) {
				mImageView.setBackgroundColor(Color.parseColor("#e5e5e5"));
			} else {
				mImageView.setBackgroundColor(Color.parseColor("#f6f6f6"));
			}
			mImageView.setOnClickListener(this);
			childs[i] = mImageView;
		}
		pages = new ArrayList<EmojiPage>();
		//为每个表情面板按钮添加表情内容
		for(int i=0;i<strsList.size();i++) {
			// Every page writes picked emojis into the same mEditText, so it must already be set
			// here.
			EmojiPage page = new EmojiPage(mContext , strsList.get(i) , urlsList.get(i) , mEditText);
			pages.add(page);
		}
		mViewPager.setAdapter(new EmojiPageAdapter());
	}

	/**
	 * 读取表情资源文件
	 */
	private void loadFile() {
		String uri = mContext.getExternalFilesDir(null).getAbsolutePath()+"/face";
		File dir = new File(uri);
		// Only subdirectories pass the filter, and the three named emoji, hface and qface are
		// skipped.
		File[] files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				String fileName = pathname.getName();
				if(pathname.isDirectory() && !fileName.equals("emoji") && !fileName.equals("hface") && !fileName.equals("qface"))
				{
		            return true;  
				}
		        return false;  
			}  
		});  
		// no face directory yet
		if (files == null) {
			return;
		}
        int len = 0;  
        byte[] buffer = new byte[1024]; 
        try {
        	for(File file:files)
        	{
        		//以该文件夹名命名json文件
        		String jsonName = file.getName()+".json";
        		// Each folder must hold a JSON file named after it; for example, a folder called
        		// pack needs pack/pack.json.
        		File jsonFile = new File(file.getAbsolutePath()+"/"+jsonName);
                FileInputStream fis = new FileInputStream(jsonFile);  
                ByteArrayOutputStream baos = new ByteArrayOutputStream();  
                // Reads the whole file into memory through a 1 KB buffer before decoding it as
                // UTF-8.
                while ((len = fis.read(buffer)) != -1) {  
                    baos.write(buffer, 0, len);  
                }
                String jsonString = new String(baos.toByteArray(), "UTF-8");  
                baos.close();  
                fis.close();  
                //json文件转换成json对象
                JSONObject json = new JSONObject(jsonString);  
                Iterator<String> all = json.keys();
                List<String> strings = new ArrayList<String>();
                List<String> urls = new ArrayList<String>();
				while (all.hasNext()){
					String key = all.next();
					String value = json.getString(key);
					// Values with no dot get a .png extension: a1 becomes <folder>/a1.png, while
					// a1.gif stays as it is.
					if(!value.contains("."))
					{
						value += ".png";
					}
				    strings.add(key);
				    urls.add(file.getAbsolutePath()+"/"+value);
				}
				// A folder's lists are added only after its JSON has been read in full. Any
				// exception ends the whole loop, so folders read earlier are kept and the rest are
				// skipped.
				strsList.add(strings);
				urlsList.add(urls);
        	}   
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves the prebuilt page views by position. A view is added to the pager on instantiate and
	 * removed on destroy, and the view itself serves as the key object.
	 */
	private class EmojiPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			EmojiPage page = pages.get(position);
			View view = page.getContentView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Shows the length against 2000 once there is text; for example, 15 characters shows
		// 15/2000. An empty field hides the counter with INVISIBLE, which keeps its space.
		if(editable.length()>0) {
			mWordCount.setText(editable.length()+"/2000");
			mWordCount.setVisibility(View.VISIBLE);
		} else {
			mWordCount.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		// Indicator buttons are matched first, by reference; only other views fall through to the
		// id switch.
		int position = getIndex(v);
		if(position!=-1) {
			mViewPager.setCurrentItem(position);
		} else {
			switch (v.getId()) {
			case R.id.toggle:
				// With the emoji area open, the toggle opens the soft keyboard, and the keyboard's
				// show callback then hides the emoji area.
				if(isEmojeShow) {
					openKeyboard();
				} else {
					if(isSoftShow) {
						// The emoji area is not opened yet; keyBoardHide opens it once the
						// keyboard is gone, so both are never shown at once.
						hideKeyboard();
						toShowEmoje = true;
					} else {
						openEmoje();
					}
				}
				break;
			case R.id.edittext:
				this.hideEmoje();
				break;
			case R.id.gone_emoji:
				hideEmoje();
				break;
			}
		}
	}

	@Override
	public File getRecordFile()
	{
		return null;
	}
	
	private void openEmoje() {
		// openEmoje and hideEmoje keep isEmojeShow, the toggle icon and the area's visibility in
		// step; GONE on hide also frees the area's space.
		isEmojeShow = true;
		mToggle.setImageResource(R.drawable.kb_k);
		mEmojeLayout.setVisibility(View.VISIBLE);
	}

	private void hideEmoje() {
		isEmojeShow = false;
		mToggle.setImageResource(R.drawable.kb_f);
		mEmojeLayout.setVisibility(View.GONE);
	}

	public void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state, and it is called here while the
		// emoji area is open, when the keyboard is down.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //隐藏键盘
	}

	private int getIndex(View v) {
		// Returns the position of an indicator button, or -1 for any other view.
		for(int i=0;i<childs.length;i++) {
			if(v==childs[i]) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Marks the selected page's button and resets all the others, so the strip follows swipes
		// as well as button clicks.
		for(int i=0;i<childs.length;i++) {
			ImageView view = childs[i];
			if(i==position) {
				view.setBackgroundColor(Color.parseColor("#e5e5e5"));
			} else {
				view.setBackgroundColor(Color.parseColor("#f6f6f6"));
			}
		}
	}

	@Override
	public EditText getEditText() {
		return mEditText;
	}
	
	@Override
	public TextView getSendButton() {
		return mSend;
	}

	@Override
	public boolean isBoardShow() {
		// True when either board is open; the back key handling below relies on it.
		return isEmojeShow || isSoftShow;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // This runs before the input method sees the key, so one back press closes both boards and
        // is consumed instead of being passed on.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && isBoardShow()) {
        	closeBoards();
    		return true;
        }
        return super.dispatchKeyEventPreIme(event);
	}
}
