/*
 * A composite input bar that combines an EditText and send button with the system soft keyboard
 * and three panels: a picture strip, an emoji pager and an article card. The constructors build
 * nothing, so create() must run first (it calls init()), and show() may then hide toolbar buttons.
 * The flags isSoft, isPics, isEmoji and isArticle record what is open. Each show method sets its
 * flag, reveals its area and then closes the others; each hide method clears its flag and fires
 * the dismiss/hide callbacks once isShow() reports nothing open. Pictures and articles come back
 * from the host activity's results through the notify methods.
 */
package com.dortetix.xiangread.circle.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.circle.BookLinkSearchActivity;
import com.dortetix.xiangread.circle.PictureParentListActivity;
import com.dortetix.xiangread.circle.PublishArticleActivity;
import com.dortetix.xiangread.circle.PublishTopicActivity;
import com.dortetix.xiangread.circle.adapter.KeyboardPublishPicAdapter;
import com.dortetix.xiangread.circle.entity.ShortArticle;
import com.dortetix.xiangread.view.EmojiPage;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SoftKeyBoardListener;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;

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

public class AppCustomizedKeyboard extends LinearLayout implements View.OnClickListener{

	/**
	 * ctx and act hold the same object, because init() casts getContext() to Activity, so this
	 * view must be inflated inside an Activity or init() throws ClassCastException.
	 */
	private Context ctx;
	private Activity act;

	private TextView send;
	private TextView word_count;
	private TextView pics_num;   //当前照片张数：
	private TextView pic_num_s;  //选择张数：

	/**
	 * One tab icon per emoji set, in the same order as the ViewPager pages; getIndex() relies on
	 * that order to map an icon click to a page.
	 */
	private ImageView[] childs;



	private EditText edittext;

	//内部状态
	private boolean isSoft;
	/**
	 * isShow() counts isPics, isEmoji and isSoft but not isArticle, so an open article card alone
	 * never keeps the dismiss/hide callbacks from firing.
	 */
	private boolean isPics;
	private boolean isEmoji;
	private boolean isArticle;

	//发表图片
	private LinearLayout pics_area;
	private TextView gone_pic;
	private RecyclerView recycler;
	private KeyboardPublishPicAdapter adapter;
	private ArrayList<SizeImage> images;


	//发表表情区
	private LinearLayout emoji_area;
	private ViewPager viewpager;
	private LinearLayout indicate;
	private TextView gone_emoji;
	private List<EmojiPage> pages;
	private List<List<String>> strsList;
	private List<List<String>> urlsList;
	
	//发表文章区
	private ShortArticle article;
	private LinearLayout article_area;
	private TextView no_article;//无文章
	private FrameLayout has_article;
	private TextView article_title;
	private TextView article_date;
	private ImageView article_logo;
	private ImageView delete_article;
	private TextView gone_article;

	private OnDismissListener onDismissListener;
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
	private OnToggleListener onToggleListener;
	public void setOnToggleListener(OnToggleListener onToggleListener) {
		this.onToggleListener = onToggleListener;
	}
	private ImageView btn_face, btn_link, btn_article;
	private FrameLayout btn_pic;

	/**
	 * Set only by create(): show_count gates the word counter, show_pic_area decides whether kb_p
	 * toggles the in-place strip or launches the picture picker, and pic_num is the pick limit
	 * passed to that picker.
	 */
	private boolean show_count;
	private boolean show_pic_area;
	private int pic_num;

	public AppCustomizedKeyboard(Context context) {
		this(context,null);
	}

	public AppCustomizedKeyboard(Context context, AttributeSet attrs) {
		this(context,attrs ,0);
	}

	/**
	 * No inflation happens here; the view stays empty until create() is called.
	 */
	public AppCustomizedKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	private void init() {
		ctx = act = (Activity) getContext();
		// Inflated without a parent and attached with addView() at the end of init(), after every
		// listener is wired.
		View view = LayoutInflater.from(ctx).inflate(R.layout.layout_circle_keyboard, null);

		btn_pic = (FrameLayout) view.findViewById(R.id.kb_p);
		btn_pic.setOnClickListener(this);
		pic_num_s = (TextView) view.findViewById(R.id.pic_num_s);
		btn_face = (ImageView) view.findViewById(R.id.kb_f);
		btn_face.setOnClickListener(this);
		btn_link = (ImageView) view.findViewById(R.id.kb_link);
		btn_link.setOnClickListener(this);
		btn_article = (ImageView) view.findViewById(R.id.kb_art);
		btn_article.setOnClickListener(this);
		pics_area = (LinearLayout) view.findViewById(R.id.pics_area);
		emoji_area = (LinearLayout) view.findViewById(R.id.emoje_area);
		article_area = (LinearLayout) view.findViewById(R.id.article_area);
		article_area.setOnClickListener(this);
		
		// The layout's own EditText, send button and counter are used only when create() was given
		// null for them; otherwise the caller's views are kept and the layout copies stay as the
		// layout defines them.
		if(edittext == null){
			edittext = (EditText) view.findViewById(R.id.edittext);
			edittext.setVisibility(View.VISIBLE);
		}

		if(send == null){
			send = (TextView) view.findViewById(R.id.send);
			send.setVisibility(View.VISIBLE);
		}

		if(word_count == null){
			word_count = (TextView) view.findViewById(R.id.word_count);
		}

		// Order matters: the picture adapter receives pic_num_s and btn_article, and each
		// EmojiPage receives edittext, so those must already be resolved.
		initPicsArea();

		initEmojiArea();

		initArticleArea();
		//软键盘的显示隐藏监听
		SoftKeyBoardListener.setListener(act, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {
				if(!AppCustomizedKeyboard.this.isShow() && onToggleListener != null){
					onToggleListener.onShow();
				}
				isSoft = true;
				if(isEmoji){
					hideEmoji();
				}
				if(isPics){
					hidePics();
				}
				if(isArticle){
					hideArticle();
				}
			}
			@Override
			public void keyBoardHide(int height) {
				isSoft = false;
				if(!AppCustomizedKeyboard.this.isShow() && onDismissListener != null){
					onDismissListener.onDismiss();
				}
				if(!AppCustomizedKeyboard.this.isShow() && onToggleListener != null){
					onToggleListener.onHide();
				}
			}
		});
		//检测字数
		edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// For 15 characters the counter reads "15/2000"; it becomes visible only when
				// show_count is set, and empty text makes it INVISIBLE so its space is kept.
				if(s.length() > 0){
					if(show_count){
						word_count.setVisibility(View.VISIBLE);						
					}
					word_count.setText(s.length() + "/2000");
				}else{
					word_count.setVisibility(View.INVISIBLE);
				}
			}
		});
		addView(view);
	}

	private void initArticleArea() {
		no_article = (TextView) article_area.findViewById(R.id.no_article);
		has_article = (FrameLayout) article_area.findViewById(R.id.has_article);
		
		delete_article = (ImageView) article_area.findViewById(R.id.delete);
		delete_article.setOnClickListener(this);
		article_title = (TextView) article_area.findViewById(R.id.title);
		article_date = (TextView) article_area.findViewById(R.id.date);
		article_logo = (ImageView) article_area.findViewById(R.id.logo);

		gone_article = (TextView) article_area.findViewById(R.id.gone_article);
		gone_article.setOnClickListener(this);
	}

	//初始化照片区域
	private void initPicsArea() {
		gone_pic = (TextView) pics_area.findViewById(R.id.gone_pic);
		gone_pic.setOnClickListener(this);
		pics_num = (TextView) pics_area.findViewById(R.id.pics_num);
		
		recycler = (RecyclerView) pics_area.findViewById(R.id.reyclerview);
		// A single-span horizontal staggered grid lays the thumbnails out as one scrolling row.
		recycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		images = new ArrayList<>();
		// Without show_pic_area no adapter is created and adapter stays null.
		if(show_pic_area){
			adapter = new KeyboardPublishPicAdapter(act, images, pics_num, pic_num_s, btn_article);
			recycler.setAdapter(adapter);
		}
	}
 	//初始化表情区域
	private void initEmojiArea() {
		//top panel
		gone_emoji = (TextView) emoji_area.findViewById(R.id.gone_emoji);
		gone_emoji.setOnClickListener(this);
		//表情区域
		viewpager = (ViewPager) emoji_area.findViewById(R.id.viewpager);
		indicate = (LinearLayout) emoji_area.findViewById(R.id.indicate);
		// Selecting a page gives its tab icon the darker background and resets every other icon to
		// the lighter one.
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for(int i = 0; i < childs.length; i++){
					ImageView iv = childs[i];
					if(i == position){
						iv.setBackgroundColor(Color.parseColor("#e5e5e5"));
					}else{
						iv.setBackgroundColor(Color.parseColor("#f6f6f6"));
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		createFace();
	}

	private void createFace() {
		loadFile();
		// Sized from the loaded sets, so with no face directory this is an empty array and
		// getIndex() always returns -1.
		childs = new ImageView[strsList.size()];
		//创建图标
		for(int i = 0; i < strsList.size(); i++){
			ImageView img = new ImageView(ctx);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The fifth image of each set serves as its tab icon, so every set needs at least five
			// entries.
			Glide.with(ctx).load(urlsList.get(i).get(4)).into(img);

			indicate.addView(img);
			//设置参数
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
			params.width = SystemUtils.dp2px(ctx, 50);
			params.height = LayoutParams.MATCH_PARENT;
			img.setLayoutParams(params);
			//设置背景
			if(i == 0){
				img.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}else{
				img.setBackgroundColor(Color.parseColor("#f6f6f6"));
			}				
			img.setOnClickListener(this);
			//保存真实的图标
			childs[i] = img;
		}
		//创建EmojiPage
		pages = new ArrayList<EmojiPage>();
		for(int i = 0; i < strsList.size(); i++){
			EmojiPage page = new EmojiPage(ctx, strsList.get(i),urlsList.get(i), edittext);
			pages.add(page);
		}
		//创建Adapter
		EmojiPageAdapter adapter = new EmojiPageAdapter();
		viewpager.setAdapter(adapter);
	}

	/**
	 * Fills strsList and urlsList as parallel lists, one inner list per subfolder of the app's
	 * external "face" directory, skipping the folders named emoji, hface and qface. Folder X must
	 * contain X.json mapping emoji text to an image name; a name with no dot gets ".png", so key
	 * "[a]" with value "a" yields the path ".../face/X/a.png".
	 */
	private void loadFile() {
		strsList = new ArrayList<List<String>>();
		urlsList = new ArrayList<List<String>>();
		String path = ctx.getExternalFilesDir(null).getAbsolutePath() + "/face";
		File[] files = new File(path).listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				String name = f.getName();
				if(f.isDirectory() && !name.equals("emoji") && !name.equals("hface") && !name.equals("qface")){
					return true;
				}
				return false;
			}
		});
		// no face directory yet
		if (files == null) {
			return;
		}
		byte[] buffer = new byte[1024];

		// A missing or malformed JSON file stops the whole loop; sets read before it are kept and
		// later folders are skipped.
		try {
			for(File f : files){
				String json_name = f.getName() +".json";
				File configj = new File(f.getAbsolutePath()+"/" +json_name);

				FileInputStream fis = new FileInputStream(configj);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len = -1;
				while((len = fis.read(buffer)) != -1){
					baos.write(buffer, 0, len);
				}
				//解析配置文件
				String jsonStr = new String(baos.toByteArray(), StandardCharsets.UTF_8);
				baos.close();
				fis.close();
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Key order, and so the emoji order on a page, follows the JSONObject's own
				// iteration order.
				Iterator<String> it = jsonObj.keys();
				List<String> strs = new ArrayList<String>();
				List<String> urls = new ArrayList<String>();
				while(it.hasNext()){
					String key = it.next();
					String value = jsonObj.getString(key);
					if(!value.contains(".")){
						value += ".png";
					}							
					strs.add(key);
					urls.add(f.getAbsolutePath() + "/" + value);
				}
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
	public void onClick(View v) {
		// Tab icons are created in code without ids, so they are matched by identity before the id
		// switch.
		int index = getIndex(v);
		if(index != -1){//表情区索引，利用viewpager进行位置切换
			viewpager.setCurrentItem(index);

			return;
		}
		switch (v.getId()) {
		case R.id.delete:
			notifyArticleDataChanged(null);
			break;
		case R.id.gone_article:
			hideArticle();
			break;
		case R.id.gone_emoji://隐藏表情区
			hideEmoji();
			break;
		case R.id.gone_pic:
			hidePics();
			break;
		case R.id.kb_art:
			if(isArticle){
				hideArticle();
			}else{
				showArticle();
			}
			break;
		case R.id.article_area:
			// Opens the article editor with request code 106, passing any current article as a
			// JSON string and marking the caller when hosted in PublishTopicActivity.
			Intent intent = new Intent(ctx, PublishArticleActivity.class);
			try {
				if(article != null){
					JSONObject obj = new JSONObject();
					obj.put("cover", article.cover);
					obj.put("title", article.title);
					obj.put("content", article.content);
					obj.put("addtime", article.addtime);
					obj.put("picture", article.picture);
					intent.putExtra("article", obj.toString());
				}
				if(ctx instanceof PublishTopicActivity){
					intent.putExtra("clazz", PublishTopicActivity.class.getSimpleName());
				}
				act.startActivityForResult(intent, 106);
			} catch (JSONException e) {
				ToastUtil.showToast("文章数据异常");
				LogUtils.e(AppCustomizedKeyboard.class.getSimpleName(), e.getMessage());
			}
			break;
		case R.id.kb_f:
			if(isEmoji){
				hideEmoji();
			}else{
				showEmoji();//显示表情区
			}
			break;
		case R.id.kb_p:
			// With show_pic_area the button toggles the strip; otherwise it opens the picture
			// picker with request code 100 and the pic_num limit.
			if(show_pic_area){
				if(isPics){
					hidePics();
				}else{
					showPics();
				}
			}else{
				Intent intent2 = new Intent(ctx, PictureParentListActivity.class);
				intent2.putExtra("nums", pic_num);
				act.startActivityForResult(intent2, 100);
			}
			break;
		case R.id.kb_link:
			Intent intent3 = new Intent(ctx, BookLinkSearchActivity.class);
			act.startActivityForResult(intent3, 109);
			break;
		}
	}
	//表情区头部图标索引
	private int getIndex(View view) {
		for(int i = 0; i < childs.length; i++){
			if(view == childs[i]){
				return i;
			}
		}
		return -1;
	}
	//显示软键盘
	private void showSoft(){
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up even if focus moves.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	//隐藏软键盘
	private void hideSoft(){
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}
	//显示照片列表
	private void showPics(){
		// onShow is checked before isPics is set so it fires only on the move from nothing open to
		// something open; the flag and visibility are set before closing the other areas so their
		// hide methods see isShow() true and skip the dismiss callbacks.
		if(!isShow() && onToggleListener != null){
			onToggleListener.onShow();
		}
		isPics = true;
		this.pics_area.setVisibility(View.VISIBLE);
		if(isEmoji){
			hideEmoji();
		}
		if(isSoft){
			hideSoft();
		}
		if(isArticle){
			hideArticle();
		}
	}

	/**
	 * Fires onDismiss and onHide only when no other counted area is still open, e.g. closing the
	 * strip while the soft keyboard is up fires neither.
	 */
	private void hidePics(){
		isPics = false;
		this.pics_area.setVisibility(View.GONE);
		//此时处于收起键盘状态
		if(!isShow() && onDismissListener != null){
			onDismissListener.onDismiss();
		}
		if(!isShow() && onToggleListener != null){
			onToggleListener.onHide();
		}
	}

	//显示表情区
	private void showEmoji() {
		if(!isShow() && onToggleListener != null){
			onToggleListener.onShow();
		}
		isEmoji = true;
		//此时处于工具面板状态
		this.emoji_area.setVisibility(View.VISIBLE);
		if(isPics){
			hidePics();
		}
		if(isSoft){
			hideSoft();
		}
		if(isArticle){
			hideArticle();
		}
	}

	private void hideEmoji(){
		isEmoji = false;
		this.emoji_area.setVisibility(View.GONE);
		//此时处于收起键盘状态
		if(!isShow() && onDismissListener != null){
			onDismissListener.onDismiss();
		}
		if(!isShow() && onToggleListener != null){
			onToggleListener.onHide();
		}
	}
	/**
	 * Because isArticle is not part of isShow(), closing the soft keyboard here can still lead
	 * keyBoardHide to fire onDismiss and onHide while the card stays visible.
	 */
	private void showArticle() {
		if(!isShow() && onToggleListener != null){
			onToggleListener.onShow();
		}
		isArticle = true;
		//此时处于工具面板状态
		this.article_area.setVisibility(View.VISIBLE);
		if(isEmoji){
			hideEmoji();
		}
		if(isPics){
			hidePics();
		}
		if(isSoft){
			hideSoft();
		}
	}

	private void hideArticle(){
		isArticle = false;
		this.article_area.setVisibility(View.GONE);
		//此时处于收起键盘状态
		if(!isShow() && onDismissListener != null){
			onDismissListener.onDismiss();
		}
		if(!isShow() && onToggleListener != null){
			onToggleListener.onHide();
		}
	}
	/**
	 * @param show_count 字数提示
	 * @param show_pic_area 显示图片选择区
	 */
	public void create(EditText et, TextView send, TextView word_count, boolean show_count, boolean show_pic_area){
		this.edittext = et;
		this.send = send;
		this.word_count = word_count;
		this.show_count = show_count;
		this.show_pic_area = show_pic_area;

		init();
	}
	/**
	 * 根据不同界面，确定不同按钮显示
	 * @param face
	 * @param pic
	 * @param link
	 * @param article
	 */
	public void show(boolean face, boolean pic, boolean link, boolean article){
		if(!face){
			btn_face.setVisibility(View.GONE);
		}
		if(!pic){
			btn_pic.setVisibility(View.GONE);
		}
		if(!link){
			btn_link.setVisibility(View.GONE);
		}
		if(!article){
			btn_article.setVisibility(View.GONE);
		}
	}

	//键盘区域或软键盘区域是否显示
	public boolean isShow(){
		return isEmoji || isPics || isSoft;
	}
	//隐藏键盘区域或软键盘区域
	public void dismiss(){
		
		if(isEmoji){
			hideEmoji();
		}

		if(isSoft){
			hideSoft();
		}
		if(isPics){
			hidePics();
		}
		if(isArticle){
			hideArticle();
		}
	}
	//清空键盘中数据
	public void clear(){
		edittext.setText("");
		edittext.clearFocus();
		if(show_pic_area){
			images.clear();
			adapter.notifyDataSetChanged();
			pics_num.setText(images.size() + " / 9");
			pic_num_s.setText(images.size() + "");
			pic_num_s.setVisibility(View.GONE);
		}
		dismiss();
	}
	//添加图片
	public void notifyDataSetChanged(List<SizeImage> images) {
		this.images.clear();
		this.images.addAll(images);
		adapter.notifyDataSetChanged();
		recycler.smoothScrollToPosition(this.images.size());
		if(!isPics){
			showPics();
		}
		
		pics_num.setText(this.images.size() + " / 9");
		pic_num_s.setText(this.images.size() + "");
		//隐藏文章选择功能
		if(this.images.size() > 0){
			pic_num_s.setVisibility(View.VISIBLE);
			show(true, true, true, false);
		}else{
			pic_num_s.setVisibility(View.GONE);
			show(true, true, true, true);
		}
	}
	//添加单张图片
	public void notifyDataSetChanged(SizeImage image) {
		this.images.add(image);
		adapter.notifyDataSetChanged();
		recycler.smoothScrollToPosition(this.images.size());
		
		pics_num.setText(this.images.size() + " / 9");
		pic_num_s.setText(this.images.size() + "");
		//隐藏文章选择功能
		if(this.images.size() > 0){
			pic_num_s.setVisibility(View.VISIBLE);
			show(true, true, true, false);
		}else{
			pic_num_s.setVisibility(View.GONE);
			show(true, true, true, true);
		}
	}
	/**
	 * The live list backing the adapter, not a copy, so changes by the caller show up in the
	 * strip.
	 */
	public ArrayList<SizeImage> getPics() {
		return images;
	}

	public void setSendListener(OnClickListener l){
		// A null listener is ignored and the previous one stays.
		if(l != null){
			send.setOnClickListener(l);
		}
	}

	public void setSendEnable(boolean enable){
		send.setEnabled(enable);
	}
	public Editable getText(){
		return edittext.getText();
	}
	public void setText(String text){
		edittext.setText(text);
	}
	public void setHint(String hint){
		edittext.setHint(hint);
	}
	public void open() {
		edittext.requestFocus();
		showSoft();
	}
	/**
	 * 设置键盘上的图片可以选择的最大值
	 * @param pic_num
	 */
	public void setPicNum(int pic_num) {
		this.pic_num = pic_num;
	}



	/*************************文章部分************************************************/
	public ShortArticle getArticle() {
		return article;
	}
	/**
	 * Always opens the article area. A non-null article fills the card and hides the picture
	 * button; null, as sent by the card's delete button, shows the empty state and restores the
	 * picture button.
	 */
	public void notifyArticleDataChanged(ShortArticle article) {
		this.article = article;
		if(!isArticle){
			showArticle();
		}
		if(article != null){
			//隐藏图片选择功能
			btn_pic.setVisibility(View.GONE);
			this.no_article.setVisibility(View.GONE);
			this.has_article.setVisibility(View.VISIBLE);
			this.article_title.setText(article.title);
			// addtime is shown through SystemUtils.transferSeconds, and cover is treated as a
			// local file path for BitmapFactory.
			this.article_date.setText(SystemUtils.transferSeconds(article.addtime));
			this.article_logo.setImageBitmap(BitmapFactory.decodeFile(article.cover));
		}else{
			//显示图片选择功能
			btn_pic.setVisibility(View.VISIBLE);
			this.no_article.setVisibility(View.VISIBLE);
			this.has_article.setVisibility(View.GONE);
		}
	}
	/**
	 * Serves the EmojiPage views built once in createFace(); the same view for a position is
	 * re-added to the container each time that page is instantiated.
	 */
	private class EmojiPageAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			EmojiPage ep = pages.get(position);
			View view = ep.getContentView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

	/**
	 * 当软键盘隐藏并且键盘区域隐藏
	 * 调用回调方法onDismiss();
	 *
	 */
	public interface OnDismissListener{
		void onDismiss();
	}

	/**
	 * 当软键盘弹出或者键盘区域弹出，调用回调方法onShow
	 * 当软键盘隐藏并且键盘区域隐藏时，调用回调方法onHide()
	 *
	 */
	public interface OnToggleListener{
		void onShow();
		void onHide();
	}


}
