/*
 * Builds a comment input bar: an EditText with a character counter and a send button, plus an
 * emoji panel that takes turns with the system soft keyboard. During construction, init inflates
 * the layout and wires the listeners. createFace then uses loadFile to read emoji sets from
 * folders under the app's external files directory, and makes one tab icon and one EmojiPage per
 * set. Index i means the same set in strsList, urlsList, childs and pages. The flags isEmojeShow
 * and isSoftShow are read and changed by the toggle button, the soft-keyboard listener and the
 * back key, so the panel closes when the keyboard appears and opens only after it has gone.
 */
package com.dortetix.xiangread.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentKeyBoard extends LinearLayout implements TextWatcher, View.OnClickListener, ViewPager.OnPageChangeListener, IKeyBoard{
	private Context mContext;
	private EditText mEditText;
	private TextView mSend, mWordCount;
	private LinearLayout mEmojeLayout;
	/**
	 * isEmojeShow and isSoftShow record which board is visible; toShowEmoje asks for the emoji
	 * panel to open once the soft keyboard reports it has hidden.
	 */
	private boolean isEmojeShow, isSoftShow, toShowEmoje;
	private ImageView mToggle;
	
	private ViewPager mViewPager;
	private LinearLayout mIndicate;
	
	private TextView gone_emoji;
	
	/**
	 * Parallel lists filled by loadFile: entry i of each holds the keys and the image file paths
	 * of one emoji folder.
	 */
	private List<List<String>> strsList;
	private List<List<String>> urlsList;
	
	/**
	 * Tab icons, one per emoji set; the index in this array equals the outer ViewPager page index.
	 */
	private ImageView[] childs;
	
	private List<EmojiPage> pages;
	
	public CommentKeyBoard(Context context) {
		super(context);
		init();
	}
	
	public CommentKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CommentKeyBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Clearing the text also hides the counter through afterTextChanged.
	 */
	public void reset() {
		mEditText.setText("");
		closeBoards();
	}
	
	public void closeBoards() {
		hideEmoje();
		hideKeyboard();
	}
	
	
	private void init() {
		mContext = getContext();
		strsList = new ArrayList<>();
		urlsList = new ArrayList<>();
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_keyboard, null);
		mToggle = (ImageView)view.findViewById(R.id.toggle);
		mEditText = (EditText)view.findViewById(R.id.edittext);
		mSend = (TextView)view.findViewById(R.id.send);
		mWordCount = (TextView)view.findViewById(R.id.word_count);
		mEmojeLayout = (LinearLayout)view.findViewById(R.id.emoje_area);
		mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
		mIndicate = (LinearLayout)view.findViewById(R.id.indicate);
		gone_emoji = (TextView)view.findViewById(R.id.gone_emoji);
		
		
		gone_emoji.setOnClickListener(this);
		
		mEditText.addTextChangedListener(this);
		mEditText.setOnClickListener(this);
		mToggle.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(this);
		
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		SoftKeyBoardListener.setListener((Activity)mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			
			@Override
			public void keyBoardShow(int height) {
				isSoftShow = true;
				hideEmoje();
			}
			
			@Override
			public void keyBoardHide(int height) {
				isSoftShow = false;
				// The toggle sets this flag when pressed while the soft keyboard is up, so the
				// panel opens only once the keyboard is gone.
				if(toShowEmoje) {
					openEmoje();
					toShowEmoje = false;
				}
			}
		});
		
		createFace();
		
		addView(view);
	}

	private void createFace() {
		loadFile();
		// With no emoji folders strsList is empty, so no tabs or pages are made and the pager
		// shows zero pages.
		childs = new ImageView[strsList.size()];
		for(int i = 0; i < strsList.size(); i++) {
			ImageView view = new ImageView(mContext);
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The fifth image path of each set is its tab icon, so every set needs at least five
			// entries or get(4) throws IndexOutOfBoundsException.
			Glide.with(mContext).load(urlsList.get(i).get(4)).into(view);
			mIndicate.addView(view);
			// Since mIndicate is a LinearLayout, addView gives the icon LinearLayout params, which
			// makes this cast hold; each tab is 50dp wide and fills the strip's height.
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.width = SystemUtils.dp2px(mContext, 50);
			params.height = LayoutParams.MATCH_PARENT;
			view.setLayoutParams(params);
			// The first tab starts highlighted to match the pager's first page; onPageSelected
			// uses the same two colors afterwards.
			if(i == 0) {
				view.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}else {
				view.setBackgroundColor(Color.parseColor("#f6f6f6"));
			}
			view.setOnClickListener(this);
			childs[i] = view;
		}
		
		pages = new ArrayList<>();
		for(int i = 0; i < strsList.size(); i++) {
			EmojiPage page = new EmojiPage(mContext, strsList.get(i), urlsList.get(i), mEditText);
			pages.add(page);
		}
		
		mViewPager.setAdapter(new EmojiPageAdapter());
	}
	
	
	private void loadFile() {

		String filePath = mContext.getExternalFilesDir(null).getAbsolutePath() + "/face";// 存放表情的文件夹
		File file = new File(filePath);
		// Keeps only subfolders and skips three named ones; each kept folder is one emoji set.
		File[] files=file.listFiles(new FileFilter() {//过滤出文件夹
			
			@Override
			public boolean accept(File file) {
				String name = file.getName();
				if(!file.isDirectory() || name.equals("emoji") || name.equals("hface") || name.equals("qface")) {
					return false;
				}
				return true;
			}
		});
		// no face directory yet
		if (files == null) {
			return;
		}
	
		byte[] buf = new byte[1024];
		int len;
		// An IOException or JSONException ends the whole loop: folders after the failing one are
		// not loaded, while those already added stay.
		try {
			for(File facef : files) {//遍历文件夹
				List<String> strs = new ArrayList<>();
				List<String> urls = new ArrayList<>();
				
				String name = facef.getName() + ".json";//表情数据的json文件名称
				// Each folder must hold a JSON file named after it, e.g. folder x needs x/x.json.
				File bgface =new File(facef.getAbsolutePath()+ "/" + name);//文件夹名称就是json名称
				FileInputStream fis = new FileInputStream(bgface);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while ((len = fis.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				String json;
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//处理不同Android版本的相同代码
	                 json = new String(baos.toByteArray(), StandardCharsets.UTF_8);
	             } else {
	                json = new String(baos.toByteArray());
	             }
	             
				baos.close();
				fis.close();
				
				JSONObject ob = new JSONObject(json);
				
				Iterator<String> it = ob.keys();
				while(it.hasNext()) {
					String key = it.next();
					String value = ob.getString(key);
					// A value with no dot gets .png appended, so the value a resolves to
					// folder/a.png, while b.gif is used as given.
					if(!value.contains(".")) {
						value = value + ".png";
					}
					strs.add(key);
					urls.add(facef.getAbsolutePath() + "/" + value);//得到每一个表情的对应标识符和图片的路径
				}
				// Both lists are appended only after the whole JSON has parsed, so a failing
				// folder adds to neither and they stay the same length.
				strsList.add(strs);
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

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the length against 2000, e.g. 15 characters shows 15/2000; an emoji counts as the
		// length of its key text. INVISIBLE keeps the counter's space in the layout.
		if(s.length() > 0) {
			mWordCount.setText(s.length() + "/" + "2000");
			mWordCount.setVisibility(VISIBLE);
		}else {
			mWordCount.setVisibility(View.INVISIBLE);
		}
	}
	
	

	@Override
	public void onClick(View v) {
		// Tab icons are matched by identity before the id switch and move the outer pager.
		int index = getIndex(v);
		if(index != -1) {
			mViewPager.setCurrentItem(index);
			return;
		}
		
		switch (v.getId()) {
		case R.id.toggle:
			// Emoji panel up: open the keyboard, and keyBoardShow then hides the panel. Keyboard
			// up: hide it and defer the panel to keyBoardHide. Neither up: open the panel at once.
			if(isEmojeShow) {
				openKeyboard();
			}else if(isSoftShow) {
				hideKeyboard();
				toShowEmoje = true;
			}else {
				openEmoje();
			}
			
			break;

		case R.id.edittext:
			hideEmoje();
			break;
			
		case R.id.gone_emoji:
			hideEmoje();
			break;
		}
	}
	

	private void openEmoje() {
		isEmojeShow = true;
		mToggle.setImageResource(R.drawable.kb_k);
		mEmojeLayout.setVisibility(VISIBLE);
	}

	private void hideEmoje() {
		isEmojeShow = false;
		mToggle.setImageResource(R.drawable.kb_f);
		mEmojeLayout.setVisibility(GONE);
	}
	
	public void openKeyboard() {
		InputMethodManager inputManager =
		        (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state rather than only showing it.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private void hideKeyboard() {
		InputMethodManager inputManager =  (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); 
	}
	
	private int getIndex(View v) {
		for(int i = 0; i < childs.length; i++) {
			if(v == childs[i]) {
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
		// Highlights the tab of the selected set and resets all the others.
		for(int i = 0; i < childs.length; i++) {
			ImageView view = childs[i];
			if(i == position) {
				view.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}else {
				view.setBackgroundColor(Color.parseColor("#f6f6f6"));
			}
		}
	}
	
	private class EmojiPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getContentView builds a new view tree on every call, so a page that was destroyed
			// and comes back is rebuilt from its lists.
			EmojiPage page = pages.get(position);
			View view = page.getContentView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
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
	public File getRecordFile() {
		return null;
	}

	@Override
	public boolean isBoardShow() {
		// isSoftShow follows the soft-keyboard listener callbacks.
		return isEmojeShow || isSoftShow;
	}
	
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // This runs before the input method sees the key, so a back press with a board open closes
        // the boards and is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isBoardShow()) {
            closeBoards();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

}
