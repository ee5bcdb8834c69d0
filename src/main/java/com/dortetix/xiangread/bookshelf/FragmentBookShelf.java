/*
 * Shows the user's bookshelf in a RecyclerView, loading rows from a content provider through
 * ShelfUtil and reloading them whenever ShelfContentObserver reports a change on that URI.
 * onFragmentFirstVisible must run before any data work. It sets mContentResolver and mContentUri,
 * builds the XAdapter in initData, and registers the sign broadcast receiver, the content observer
 * and the login observable; onDestroy unregisters the receiver and the content observer. mData is
 * the one list shared by the adapter, the edit-mode selection in selectDatas and the server sync
 * in SyncUtil; changes are written through ShelfUtil, and the observer refills mData from the
 * provider. Network callbacks fill the banner list, the trailing "more" entry and the recommended
 * books, while popups drive edit mode, layout switching and delete confirmation.
 */
package com.dortetix.xiangread.bookshelf;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.library.bannerview.BannerAdapter;
import com.dortetix.xiangread.library.bannerview.BannerView;
import com.dortetix.xiangread.library.xadapter.HeaderBind;
import com.dortetix.xiangread.library.xadapter.ItemBind;
import com.dortetix.xiangread.library.xadapter.ItemType;
import com.dortetix.xiangread.library.xadapter.ItemView;
import com.dortetix.xiangread.library.xadapter.XAdapter;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.content.CacheHelper;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.usercenter.view.UserSignPopWin;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.util.SyncUtil;
import com.dortetix.xiangread.widget.RadiusImageView;
import com.dortetix.xiangread.xiangguo.entity.ChooseBannerData;
import com.dortetix.xiangread.xiangguo.util.CountryJson;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.ClipboardUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.lib.basicframwork.volleynet.VolleyRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架
 */

public class FragmentBookShelf extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Log tag, used when a long stay in the background triggers a sync.
     */
    private final static String TAG = FragmentBookShelf.class.getSimpleName();

    /**
     * The adapter is built over this exact list object, and every refresh in this class uses
     * clear() and addAll() rather than assigning a new list. It is also the set that select-all
     * copies and that SyncUtil uploads.
     */
    private List<BookItem> mData = new ArrayList<>();
    /**
     * Filled by requestBanner, which appends without clearing. Read by the header binder, which
     * hides the BannerView while this list is empty, and by ShelfBannerAdapter.
     */
    private List<ChooseBannerData> banners = new ArrayList<>();

    // 书架是否是编辑状态
    private boolean isEdit;

    //是否确认删除的对话框处于显示状态
    private boolean isConfirmDel;

    //标识书架是否发生过改变(需要和服务器同步数据)
    private boolean isShelfChange;

    //编辑状态下从底部弹出的操作栏
    private PopupWindow editPop;
    /**
     * Inflated again each time intoEditMode runs, and holds the select-all and delete buttons.
     */
    private View editPopView;
    //选中的列表
    private List<BookItem> selectDatas = new ArrayList<>();
    /**
     * Assigned only in intoEditMode. exitEditMode and the select-all and delete handlers therefore
     * expect edit mode to have been entered at least once.
     */
    private Button btnSelectAll;
    /**
     * Its label carries the selection count, for example "删除(2)", and it is disabled whenever
     * nothing is selected.
     */
    private Button btnDelete;

    //设置pop初始化
    private PopupWindow mSettingPop;
    private LinearLayout llManager;
    private LinearLayout llSwitchMode;
    private ImageView ivModeIcon;//显示模式的ImageView
    private TextView tvMode;
    /**
     * Per-user preferences named "user_info_" plus the user id. They are reassigned whenever login
     * state is rechecked or a wap login arrives, and userSign writes the sign date into whichever
     * instance was set last.
     */
    private SharedPreferences userSp;

    //书架的显示模式  0--grid 1--list
    public static final int GRID = 0;
    /**
     * Paired with GRID; these two values are the only ones modeIndex takes, and they choose both
     * the layout manager and the item layout.
     */
    public static final int LIST = 1;
    /**
     * Loaded from preference key "modeIndex", defaulting to LIST, and saved again by switchMode.
     */
    private int modeIndex;

    private View rootView;
    private RelativeLayout rlTitle;
    private CheckBox shelfSet;
    private TextView tvComplete;
    private TextView tvTitleName;
    private ImageView title_bar_icon;

    /**
     * Both layout managers are created once in initView, and switchMode swaps between them instead
     * of building new ones.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Three columns per row in grid mode.
     */
    private GridLayoutManager gridLayoutManager;

    /**
     * Hosts the header (banner), one row per book and one trailing jump entry.
     */
    private RecyclerView mRecyclerView;

    //判读进入阅读的时间间隔
    private long last_stamp;
    /**
     * Reports one more item than mData holds. bindData and initItemClick treat a null book as that
     * trailing entry.
     */
    private XAdapter<BookItem> mXAdapter;
    /**
     * Shown unless the logged-in user's stored sign date equals today's "yyyy-MM-dd" string.
     */
    private ImageButton user_sign;
    /**
     * Delete confirmation popup, rebuilt on each call to showConfirmDel so that dismissConfirmPop
     * can close the current one.
     */
    private PopupWindow confirm;

    /**
     * Listens for the package name plus ".sign" broadcasts, which userSign also sends.
     */
    private SignReciver mSignReceiver;
    private ContentResolver mContentResolver;
    private Uri mContentUri;
    /**
     * Registered with a main-looper Handler, so onChange runs on the UI thread, where it can touch
     * mData and the adapter.
     */
    private ShelfContentObserver mContentObserver;

    /**
     * Keeps mData in step with the shelf provider. Any write through ShelfUtil to the watched URI,
     * or to a URI below it, leads here.
     */
    private class ShelfContentObserver extends ContentObserver {

        public ShelfContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * Replaces the whole list rather than applying the changed row, so the displayed order is
         * whatever queryAllBooks returns.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mData.clear();
            mData.addAll(ShelfUtil.queryAllBooks(mContentResolver, mContentUri));
            // Goes through the local wrapper so that an emptied shelf also closes the edit popup.
            notifyDataSetChanged();
        }
    }

    /**
     * Only inflates views here. Queries, receivers and network calls wait for
     * onFragmentFirstVisible from the lazy base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    /**
     * Called once when the fragment first becomes visible, after onCreateView has built the views
     * that themeSetting and initData use.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The resolver and URI must be set before initData, because initData queries the provider
        // with them right away.
        mContentResolver = mContext.getContentResolver();
        mContentUri = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");
        themeSetting();
        initData();
        mSignReceiver = new SignReciver();
        // The action string matches the one userSign broadcasts, so a successful sign-in here also
        // reaches this receiver.
        mContext.registerReceiver(mSignReceiver, new IntentFilter(mContext.getPackageName() + ".sign"));
        mContentObserver = new ShelfContentObserver(new Handler(Looper.getMainLooper()));
        // notifyForDescendants is true, so changes to URIs below the shelf path also trigger a
        // reload.
        mContentResolver.registerContentObserver(mContentUri, true, mContentObserver);
        // After this, login changes arrive in update(), which recomputes the sign button.
        X5Read.getApplication().getOLogin().addObserver(this);
    }

    /**
     * Builds the title bar and list. The back button and the "complete" label stay hidden until
     * edit mode, and the layout manager follows the saved mode.
     */
    public View initView() {
        rootView = View.inflate(mContext, R.layout.fragment_bookshelf, null);
        rlTitle = (RelativeLayout) rootView.findViewById(R.id.title_bar);
        rlTitle.findViewById(R.id.back).setVisibility(View.GONE);
        shelfSet = (CheckBox) rlTitle.findViewById(R.id.set);
        tvComplete = (TextView) rlTitle.findViewById(R.id.tv_complete);
        tvComplete.setVisibility(View.GONE);
        title_bar_icon = (ImageView) rlTitle.findViewById(R.id.app_icon);
        tvTitleName = (TextView) rlTitle.findViewById(R.id.title_name);
        tvTitleName.setText("我的书架");
        tvTitleName.setOnClickListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        user_sign = (ImageButton) rootView.findViewById(R.id.user_sign);
        user_sign.setOnClickListener(this);

        linearLayoutManager = new LinearLayoutManager(mContext);
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        // sp is the preference store inherited from the base class. With nothing saved, the shelf
        // opens in list mode.
        modeIndex = sp.getInt("modeIndex", LIST);
        mRecyclerView.setLayoutManager(modeIndex == GRID ? gridLayoutManager : linearLayoutManager);
        shelfSet.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        // Hands the title bar to the base class.
        setmTitleBar(rlTitle);
        return rootView;
    }

    /**
     * Theme id 0 gets grey text with the dark gear and icon; every other theme id gets white text
     * and white drawables. update() calls this again when the theme observable notifies.
     */
    private void themeSetting() {
        rlTitle.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            tvTitleName.setTextColor(Color.parseColor("#6e6e6e"));
            shelfSet.setBackgroundResource(R.drawable.shelf_set_bg);
            tvComplete.setTextColor(Color.parseColor("#6e6e6e"));
            title_bar_icon.setImageResource(R.drawable.app_icon);
        } else {
            tvTitleName.setTextColor(Color.WHITE);
            shelfSet.setBackgroundResource(R.drawable.wheel_white);
            tvComplete.setTextColor(Color.WHITE);
            title_bar_icon.setImageResource(R.drawable.app_icon_white);
        }
    }

    /**
     * Builds the adapter, sets the sign button, loads the shelf, starts the banner and
     * recommendation requests, then marks local books whose files are gone.
     */
    public void initData() {
        // The extra position is the jump entry after the last book. With an empty shelf the list
        // still shows the header and that entry.
        mXAdapter = new XAdapter<BookItem>(mData) {
            @Override
            public int getItemCount() {
                //末尾多出一项作为跳转入口,占位
                return super.getItemCount() + 1;
            }
        };
        mXAdapter
                .item(R.layout.item_list_bookshelf)
                .item(R.layout.item_grid_bookshelf)
                .type(new ItemType<BookItem>() {
                    @Override
                    public int getItemOrder(BookItem data, int position) {
                        // Returns 1 in list mode and 2 in grid mode, in the same order as the two
                        // item layouts registered above. Since it reads modeIndex at bind time,
                        // switchMode only needs the rows to rebind.
                        return modeIndex == LIST ? 1 : 2;
                    }
                })
                .bind(itemBind)
                .header(R.layout.layout_bookshelf_header)
                .bind(new HeaderBind() {
                    @Override
                    public void onBind(ItemView view, int position) {
                        // The banner adapter is set only once. Later rebinds, such as the
                        // notifyDataSetChanged after requestBanner fills banners, reuse it and
                        // just switch visibility and auto-roll.
                        BannerView bannerView = (BannerView) view.getView(R.id.BannerView);
                        if (banners.size() == 0) {
                            bannerView.setVisibility(View.GONE);
                        } else {
                            bannerView.setVisibility(View.VISIBLE);
                            if (bannerView.getAdapter() == null) {
                                bannerView.setAdapter(new ShelfBannerAdapter());
                            }
                            bannerView.setAutoRollEnable(true);
                        }
                    }
                })
                .into(mRecyclerView);
        // Same rule as SignReciver and update(): the button is hidden only for a logged-in user
        // whose stored "user_sign_date" equals today's date string. A logged-out user always sees
        // it, and tapping it leads to login.
        if (X5Read.getClientUser().isLogin()) {
            userSp = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
            if (userSp.getString("user_sign_date", "").equals(SystemUtils.getDate("yyyy-MM-dd"))) {
                user_sign.setVisibility(View.GONE);
            } else {
                user_sign.setVisibility(View.VISIBLE);
            }
        } else {
            user_sign.setVisibility(View.VISIBLE);
        }

        // First load of the shelf, shown before the network requests below return.
        mData.clear();
        mData.addAll(ShelfUtil.queryAllBooks(mContentResolver, mContentUri));
        notifyDataSetChanged();
        //从服务器获取数据
        requestBanner();
        //书架添加推荐
        requestRecommend();
        //遍历数据，本地书籍(booktype = 0)的文件不存在时，将它的deleteflag状态置为1
        List<BookItem> updateList = new ArrayList<>();
        // A local book (booktype 0) with an empty path, or a path whose file no longer exists, is
        // given deleteflag 1. Only those items are collected, so the provider write below touches
        // just the flag column of the missing files.
        for (int i = 0; i < mData.size(); i++) {
            BookItem item = mData.get(i);
            if (item.booktype == 0) {
                if (TextUtils.isEmpty(item.path) || !new File(item.path).exists()) {
                    item.deleteflag = 1;
                    updateList.add(item);
                }
            }
        }
        // Skips the provider write when every local file is present, so no change is sent to the
        // watched URI.
        if (updateList.size() > 0) {
            ShelfUtil.updateBooks(mContentResolver, mContentUri, updateList, "deleteflag");
        }
    }

    /**
     * Besides redrawing, it closes the edit popup once the shelf is empty. That dismiss runs the
     * popup's listener, which leaves edit mode and syncs if a deletion was confirmed.
     */
    private void notifyDataSetChanged() {
        mXAdapter.notifyDataSetChanged();
        if (mData.isEmpty() && editPop != null && editPop.isShowing()) {
            editPop.dismiss();
        }
    }

    /**
     * Fills one row for the current mode. The list branch also shows the author and an update
     * date, while the grid branch shows title, progress and badges only. A null book is the
     * trailing jump entry.
     */
    private void bindData(ItemView view, BookItem book) {
        if (modeIndex == LIST) {
            // The trailing entry only reveals the "skip" view and returns before any book field is
            // read.
            if (book == null) {
                view.getView(R.id.skip).setVisibility(View.VISIBLE);
                return;
            }
            view.getView(R.id.skip).setVisibility(View.GONE);
            final RadiusImageView cover = (RadiusImageView) view.getView(R.id.cover);
            final CheckBox select = (CheckBox) view.getView(R.id.select);
            ImageView updateIcon = (ImageView) view.getView(R.id.update_icon);
            view.setText(R.id.book_name, book.title);
            view.setText(R.id.author_name, book.author);
            if (book.booktype == 0) {
                // Clearing the tag matters on recycled rows: a Glide load started for an online
                // book bound earlier will find a non-matching tag and not overwrite this default
                // cover.
                cover.setTag(null);
                Glide.with(mContext).load(R.drawable.default_book_cover).into(cover);
                // A displayorder of -1 makes progress show as a percentage of lastchapterpos over
                // chaptercounts. For example, 37 of 120 gives 30.8333, which "#.#" prints as
                // "30.8%". A lastchapterpos of 0 shows "未读".
                if (book.displayorder == -1) {
                    if (book.lastchapterpos != 0) {
                        DecimalFormat df1 = new DecimalFormat("#.#");
                        String rate = df1.format(book.lastchapterpos * 1.0d / (double) book.chaptercounts * 100d) + "%";
                        view.setText(R.id.read_info, "已读：" + rate);
                    } else {
                        view.setText(R.id.read_info, "未读");
                    }
                } else {
                    // Otherwise displayorder is zero-based, so 4 with 20 chapters shows "已读 :
                    // 5章/20章".
                    view.setText(R.id.read_info, "已读 : " + (book.displayorder + 1) + "章/" + book.chaptercounts + "章");
                }
                view.setText(R.id.update_date, "");
            } else {
                // The row remembers which cover URL it last asked for. onResourceReady applies the
                // image only if the tag still matches, so a slow load for a book this view no
                // longer shows is discarded.
                cover.setTag(book.cover);
                Glide.with(mContext).load(book.cover).placeholder(R.drawable.default_book_cover).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (book.cover.equals(cover.getTag())) {
                            cover.setImageDrawable(resource);
                        }
                    }
                });
                // lastchapter must be numeric text, since Integer.parseInt throws on anything
                // else. Online books show displayorder as is, without the +1 used for local books.
                if (!TextUtils.isEmpty(book.lastchapter) && Integer.parseInt(book.lastchapter) > 0) {
                    view.setText(R.id.read_info, "已读 : " + book.displayorder + "章/" + book.chaptercounts + "章");
                } else {
                    view.setText(R.id.read_info, "未读");
                }
                // updatetime is in seconds. Multiplying by 1000L in long arithmetic gives
                // milliseconds without int overflow; 1,500,000,000 × 1000 would not fit in an int.
                SimpleDateFormat df = new SimpleDateFormat("yyyy年M月d日");
                view.setText(R.id.update_date, "更新时间 : " + df.format(new Date(book.updatetime * 1000L)));
            }
            // Checkboxes appear only in edit mode, and their state comes from selectDatas
            // membership, so rebinding redraws the selection.
            if (isEdit) {
                select.setVisibility(View.VISIBLE);
                select.setChecked(selectDatas.contains(book));
            } else {
                select.setVisibility(View.GONE);
            }
            // Flag 2 is what requestRecommend sets on recommended books, and flag 1 shows the
            // update badge. Any other value clears the image with resource 0. Opening a book
            // resets its flag to 0.
            if (book.updateflag == 2) {
                updateIcon.setImageResource(R.drawable.shelf_book_recommend);
            } else if (book.updateflag == 1) {
                updateIcon.setImageResource(R.drawable.shelf_book_update);
            } else {
                updateIcon.setImageResource(0);
            }
        } else {
            // The grid's jump entry also hides the checkbox and blanks the texts, because a
            // recycled grid cell may still show a book.
            if (book == null) {
                view.getView(R.id.skip).setVisibility(View.VISIBLE);
                view.getView(R.id.select).setVisibility(View.GONE);
                view.setText(R.id.book_name, "");
                view.setText(R.id.read_info, "");
                return;
            }
            view.getView(R.id.skip).setVisibility(View.GONE);
            final RadiusImageView cover = (RadiusImageView) view.getView(R.id.cover);
            CheckBox select = (CheckBox) view.getView(R.id.select);
            ImageView updateIcon = (ImageView) view.getView(R.id.update_icon);
            view.setText(R.id.book_name, book.title);
            if (book.booktype == 0) {
                // As in list mode, a null tag stops a late network cover from landing on a local
                // book's cell.
                cover.setTag(null);
                Glide.with(mContext).load(R.drawable.default_book_cover).into(cover);
                if (book.displayorder == -1) {
                    if (book.lastchapterpos != 0) {
                        // Grid mode formats with ".#": 37 of 120 gives "30.8%", and a value under
                        // one, such as 0.5, prints as ".5%".
                        DecimalFormat df1 = new DecimalFormat(".#");
                        String rate = df1.format(book.lastchapterpos * 1.0d / (double) book.chaptercounts * 100d) + "%";
                        view.setText(R.id.read_info, "已读：" + rate);
                    } else {
                        view.setText(R.id.read_info, "未读");
                    }
                } else {
                    view.setText(R.id.read_info, "已读 : " + (book.displayorder + 1) + "章/" + book.chaptercounts + "章");
                }
            } else {
                // Same tag check as the list branch, guarding against covers from earlier binds of
                // this recycled cell.
                cover.setTag(book.cover);
                Glide.with(mContext).load(book.cover).placeholder(R.drawable.default_book_cover).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (book.cover.equals(cover.getTag())) {
                            cover.setImageDrawable(resource);
                        }
                    }
                });
                if (!TextUtils.isEmpty(book.lastchapter) && Integer.parseInt(book.lastchapter) > 0) {
                    // Grid cells show only "章/章" progress, without the "已读" prefix used in list
                    // mode.
                    view.setText(R.id.read_info, book.displayorder + "章/" + book.chaptercounts + "章");
                } else {
                    view.setText(R.id.read_info, "未读");
                }
            }
            if (isEdit) {
                select.setVisibility(View.VISIBLE);
                select.setChecked(selectDatas.contains(book));
            } else {
                select.setVisibility(View.GONE);
            }
            if (book.updateflag == 2) {
                updateIcon.setImageResource(R.drawable.shelf_book_recommend);
            } else if (book.updateflag == 1) {
                updateIcon.setImageResource(R.drawable.shelf_book_update);
            } else {
                updateIcon.setImageResource(0);
            }
        }
    }

    /**
     * Each bind sets both content and listeners, because a recycled ItemView moves to a different
     * book and position.
     */
    private ItemBind<BookItem> itemBind = new ItemBind<BookItem>() {
        @Override
        public void onBind(ItemView itemView, BookItem data, int position) {
            bindData(itemView, data);
            initItemClick(itemView, data, position);
        }
    };

    /**
     * 每个Item的点击事件
     */
    private void initItemClick(final ItemView holder, final BookItem book, final int position) {
        // The listener keeps the book and position from this bind. A later rebind replaces it, so
        // the captured position stays in step with the row.
        holder.setOnItmeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode a tap toggles the book in selectDatas, and taps on the trailing
                // entry are ignored.
                if (isEdit) {
                    if (book == null) return;
                    if (selectDatas.contains(book)) {
                        selectDatas.remove(book);
                    } else {
                        selectDatas.add(book);
                    }
                    // Item positions skip the header, so the header count is added to get the
                    // adapter position.
                    mXAdapter.notifyItemChanged(position + mXAdapter.getHeaderNum());
                    // The select-all label flips once the selection covers the shelf. With 3
                    // books, selecting the third shows "取消全选".
                    if (selectDatas.size() == mData.size()) {
                        btnSelectAll.setText("取消全选");
                    } else {
                        btnSelectAll.setText("全选");
                    }
                    // Keeps the delete button's state and count in step with the selection, for
                    // example "删除(2)" after two taps.
                    if (selectDatas.isEmpty()) {
                        btnDelete.setEnabled(false);
                        btnDelete.setText("删除");
                    } else {
                        btnDelete.setEnabled(true);
                        btnDelete.setText("删除(" + selectDatas.size() + ")");
                    }
                } else {
                    // Outside edit mode the trailing entry opens the web page described by the
                    // banner response's "more" object. Until that object arrives, it posts a
                    // Message with what = Integer.MAX_VALUE on EventBus for another subscriber to
                    // handle.
                    if (book == null) {
                        if (mShelfSkipMore != null) {
                            Intent intent = new Intent(mContext, CommonWebActivity.class);
                            intent.putExtra("url", NetUtil.getWebUrl(mShelfSkipMore.index, mShelfSkipMore.path, NetUtil.getParamMap(mShelfSkipMore.path, "")));
                            // "ps" is true only when refreshable is 0, and "ref" is true only when
                            // sharerefresh is 1.
                            intent.putExtra("ps", mShelfSkipMore.refreshable == 0);
                            intent.putExtra("share", mShelfSkipMore.shareable);
                            intent.putExtra("shareUrl", mShelfSkipMore.shareurl);
                            intent.putExtra("type", mShelfSkipMore.sharetype);
                            intent.putExtra("ref", mShelfSkipMore.sharerefresh == 1);
                            startActivity(intent);
                        } else {
                            Message message = Message.obtain();
                            message.what = Integer.MAX_VALUE;
                            EventBus.getDefault().post(message);
                        }
                    } else {
                        // Records the open in seconds and clears the badge before goToRead. These
                        // fields, the provider write, the shelf_stamp and the sync below run even
                        // when goToRead ignores the tap.
                        book.readtime = (int) (System.currentTimeMillis() / 1000L);
                        book.updateflag = 0;
                        goToRead(book);
                        ShelfUtil.updateSingleBook(mContentResolver, mContentUri, book);
                        // shelf_stamp is stored in the preferences of the last user id, or of "0"
                        // when none is saved.
                        SPUtils.put(SPUtils.getSp(mContext, "user_info_" + sp.getString("last_userid", "0")), "shelf_stamp", book.readtime);
                        SyncUtil.syncToServer(mData, mContext);
                    }
                }
            }
        });
        // Long press on a book enters edit mode and consumes the event. On the trailing entry it
        // returns false, so the press is not consumed.
        holder.setOnItemLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (book == null) return false;
                if (!isEdit) {
                    intoEditMode();
                }
                return true;
            }
        });
    }

    /**
     * Resets isShelfChange, so the dismiss listener syncs only if a deletion is confirmed during
     * this edit session. A new popup and new button views are built each time.
     */
    private void intoEditMode() {
        //修改item的布局
        isEdit = true;
        isShelfChange = false;
        // Rebinds only the book rows after the header, so their checkboxes appear. The trailing
        // entry is outside this range.
        mXAdapter.notifyItemRangeChanged(mXAdapter.getHeaderNum(), mData.size());

        shelfSet.setVisibility(View.GONE);
        tvComplete.setVisibility(View.VISIBLE);
        tvTitleName.setText("书籍整理");

        editPopView = View.inflate(mContext, R.layout.bookshelf_edit_popup, null);

        btnSelectAll = (Button) editPopView.findViewById(R.id.btn_select_all);
        btnDelete = (Button) editPopView.findViewById(R.id.btn_delete);
        btnSelectAll.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // Full-width bar that slides up at the bottom of the window shelfSet belongs to.
        editPop = new PopupWindow(editPopView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editPop.setAnimationStyle(R.style.pop_anim_style);
        editPop.showAtLocation(shelfSet, Gravity.BOTTOM, 0, 0);
        // Every way out of edit mode passes through here: the "complete" label, an emptied shelf
        // and exitEditMode all dismiss this popup. exitEditAndClearSelect then calls exitEditMode
        // again, which finds the popup no longer showing, so dismiss does not repeat.
        editPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                exitEditAndClearSelect();
                if (isShelfChange) {
                    SyncUtil.syncToServer(mData, mContext);
                }
            }
        });
    }

    /**
     * Dispatches clicks from the title bar, the settings popup and the edit bar by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_all:
                // containsAll decides the toggle: if every book is already selected the selection
                // is cleared, otherwise all of mData is selected. On an empty shelf containsAll is
                // true, so the clear branch runs.
                if (selectDatas.containsAll(mData)) {
                    selectDatas.clear();
                    btnSelectAll.setText("全选");
                    btnSelectAll.setEnabled(true);
                    btnDelete.setEnabled(false);
                } else {
                    selectDatas.clear();
                    selectDatas.addAll(mData);
                    btnSelectAll.setText("取消全选");
                    btnSelectAll.setEnabled(true);
                    btnDelete.setEnabled(true);
                }
                // Rebinds all rows so the checkboxes match the new selection.
                notifyDataSetChanged();
                if (selectDatas.isEmpty()) {
                    btnDelete.setText("删除");
                } else {
                    btnDelete.setText("删除(" + selectDatas.size() + ")");
                }
                break;
            case R.id.btn_delete:
                // Delete is normally disabled when nothing is selected; the toast covers a click
                // that arrives anyway.
                if (selectDatas.isEmpty()) {
                    ToastUtil.showToast("请先选择书籍");
                } else {
                    showConfirmDel();
                }
                break;
            case R.id.set:
                // The gear toggles the settings popup open or closed.
                toggleMenu();
                break;
            case R.id.manage:
                // The settings popup is closed before edit mode opens its own bottom bar.
                hideSetPopupWindow();
                intoEditMode();
                break;
            case R.id.switch_mode:
                // Closing the settings popup first leaves ivModeIcon and tvMode pointing at its
                // detached views when switchMode updates them.
                hideSetPopupWindow();
                switchMode();
                break;
            case R.id.tv_complete:
                // Only dismisses; the edit popup's dismiss listener restores the title bar and
                // runs any needed sync.
                if (editPop != null && editPop.isShowing()) {
                    editPop.dismiss();
                }
                break;
            case R.id.title_name:
                // Tapping the title toggles LogUtils output on or off.
                if (LogUtils.isDebug()) {
                    LogUtils.on(false);
                } else {
                    LogUtils.on(true);
                }
                break;
            case R.id.user_sign:
                // userSign handles both cases: it sends the request for a logged-in user and opens
                // login otherwise.
                userSign();
                break;
            default:
                break;
        }
    }

    /**
     * 确认是否删除
     */
    private void showConfirmDel() {
        // Builds a new focusable confirmation popup on each request. Setting a background drawable
        // lets a focusable PopupWindow close on an outside touch or back press, and that also
        // clears isConfirmDel through the dismiss listener.
        View contentView = View.inflate(mContext, R.layout.layout_confirm_delete, null);
        confirm = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirm.setFocusable(true);
        confirm.setBackgroundDrawable(new ColorDrawable());
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming flags every selected book with deleteflag 1, clears its cached
                // content by id, stores the shelf timestamp in seconds and writes the flags in one
                // batch. The reload happens when the observer sees the write.
                confirm.dismiss();
                // Setting this makes the edit popup's dismiss listener sync the shelf with the
                // server when edit mode ends.
                isShelfChange = true;
                for (BookItem item : selectDatas) {
                    item.deleteflag = 1;
                    CacheHelper.clearBookCache(item.id);
                }
                SPUtils.put(SPUtils.getSp(mContext, "user_info_" + sp.getString("last_userid", "0")), "shelf_stamp", (int) (System.currentTimeMillis() / 1000L));
                ShelfUtil.updateBooks(mContentResolver, mContentUri, selectDatas, "deleteflag");
                // The selection is cleared only after the batch write, because updateBooks is
                // handed this same list. Edit mode stays open for further deletions.
                selectDatas.clear();
                btnDelete.setText("删除");
                btnSelectAll.setText("全选");
                btnDelete.setEnabled(false);
            }
        });
        contentView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
            }
        });
        // Stays true while the confirmation is showing and is exposed through isConfirmDel().
        isConfirmDel = true;
        confirm.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isConfirmDel = false;
            }
        });
        confirm.showAtLocation(shelfSet, Gravity.CENTER, 0, 0);
    }

    /**
     * Lets code outside the fragment close the confirmation popup.
     */
    public void dismissConfirmPop() {
        if (confirm != null && confirm.isShowing()) {
            confirm.dismiss();
        }
    }

    /**
     * Leaves edit mode, drops the selection and rebinds rows so the checkboxes disappear.
     */
    public void exitEditAndClearSelect() {
        exitEditMode();
        selectDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Reads btnDelete, so it requires intoEditMode to have run at least once.
     */
    private void exitEditMode() {
        isEdit = false;
        tvTitleName.setText("我的书架");
        btnDelete.setText("删除");
        shelfSet.setVisibility(View.VISIBLE);
        tvComplete.setVisibility(View.GONE);
        if (editPop != null && editPop.isShowing()) {
            editPop.dismiss();
        }
    }

    /**
     * Ignores opens within 2000 ms of the last accepted one: taps at t and t+1500 ms open once.
     * Local books (booktype 0) pass the time check and update last_stamp, but do not open the
     * reader here.
     */
    private void goToRead(BookItem mBookItem) {
        if (System.currentTimeMillis() - last_stamp > 2000) {
            last_stamp = System.currentTimeMillis();
            if (mBookItem.booktype != 0) {
                // The book goes both through instanceNewTask and as the "book" extra.
                Intent intent = NewReadActivityNew.instanceNewTask(mContext, mBookItem);
                intent.putExtra("book", mBookItem);
                startActivity(intent);
            }
        }
    }

    //控制弹出的popupwindow 关闭或者开启
    private void toggleMenu() {
        // Checks whether the settings popup is showing and closes it if so, otherwise opens it.
        if (mSettingPop != null && mSettingPop.isShowing()) {
            hideSetPopupWindow();
        } else {
            showSetPopupWindow();
        }
    }

    /**
     * Flips between GRID and LIST, swaps the layout manager, saves the choice and has the adapter
     * resize its header. Item layouts follow on rebind because getItemOrder reads modeIndex.
     */
    private void switchMode() {
        if (modeIndex != GRID) {
            modeIndex = GRID;
            ivModeIcon.setBackgroundColor(Color.RED);
            tvMode.setText("列表显示");
        } else {
            modeIndex = LIST;
            ivModeIcon.setBackgroundColor(Color.BLACK);
            tvMode.setText("网格显示");
        }
        mRecyclerView.setLayoutManager(modeIndex == GRID ? gridLayoutManager : linearLayoutManager);
        SPUtils.put(sp, "modeIndex", modeIndex);
        mXAdapter.resizeHeaderWidth();
    }

    /**
     * 选择器
     */
    public void showSetPopupWindow() {
        // Checks the gear, builds a new settings popup and places it near the top right of the
        // screen.
        shelfSet.setChecked(true);
        final View mPopView = View.inflate(mContext, R.layout.bookshelf_set_popup, null);
        initSetPopView(mPopView);
        mSettingPop = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSettingPop.setFocusable(true);
        mSettingPop.setBackgroundDrawable(new ColorDrawable());

        //获取View的宽高
        mPopView.measure(0, 0);
        // Measuring with 0, 0 (MeasureSpec UNSPECIFIED) gives the content's natural width before
        // the popup is shown, which the x offset needs.
        int mPopWidth = mPopView.getMeasuredWidth();
        //右边缘减去给定边距
        int randiusSpace = SystemUtils.dp2px(mContext, 7);
        // Right-aligns the popup with a 7 dp margin. On a 1080 px screen with a 300 px popup and 7
        // dp = 21 px, x = 1080 − 300 − 21 = 759.
        int min = SystemUtils.getScreenWidth(mContext) - mPopWidth - randiusSpace;
        int dx = min;
        // Places the top below the status bar and title bar, lifted by two thirds of shelfSet's
        // top (bottom minus height). A 144 px title, 72 px status bar and top of 30 give 144 + 72
        // − 20 = 196.
        int dy = rlTitle.getHeight() + SystemUtils.getStatusHeight(mContext) - (shelfSet.getBottom() - shelfSet.getHeight()) * 2 / 3;
        mSettingPop.showAtLocation(shelfSet, Gravity.NO_GRAVITY, dx, dy);
        // Dims the window to 0.8 while the popup shows; the dismiss listener sets it back to 1.0
        // and unchecks the gear.
        SystemUtils.setAlpha(mContext, 0.8f);
        mSettingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shelfSet.setChecked(false);
                SystemUtils.setAlpha(mContext, 1.0f);
            }
        });
    }

    /**
     * 隐藏 初始化好的弹出窗口
     */
    public void hideSetPopupWindow() {
        // Nulling the field makes toggleMenu build a new popup next time.
        if (mSettingPop != null && mSettingPop.isShowing()) {
            mSettingPop.dismiss();
            mSettingPop = null;
        }
    }

    /**
     * Wires the popup rows to this fragment's onClick. With an empty shelf, "manage" does not
     * respond to clicks and mode switching is hidden.
     */
    private void initSetPopView(View mPopView) {
        llManager = (LinearLayout) mPopView.findViewById(R.id.manage);
        llManager.setOnClickListener(this);
        llSwitchMode = (LinearLayout) mPopView.findViewById(R.id.switch_mode);
        llSwitchMode.setOnClickListener(this);
        ImageView ivManager = (ImageView) llManager.findViewById(R.id.iv_manager);
        ivModeIcon = (ImageView) llSwitchMode.findViewById(R.id.mode_icon);
        tvMode = (TextView) llSwitchMode.findViewById(R.id.tv_mode);
        if (mData.size() == 0) {
            llManager.setClickable(false);
            llSwitchMode.setClickable(false);
            llSwitchMode.setVisibility(View.GONE);
            ivModeIcon.setEnabled(false);
            ivManager.setEnabled(false);
        } else {
            llManager.setClickable(true);
            llSwitchMode.setClickable(true);
            llSwitchMode.setVisibility(View.VISIBLE);
            ivModeIcon.setEnabled(true);
            ivManager.setEnabled(true);
        }
        // The label and icon show the mode a tap would switch to: list mode offers "网格显示" and grid
        // mode offers "列表显示".
        switch (modeIndex) {
            case LIST:
                Glide.with(mContext).load(R.drawable.mode_grid_enable_bg).into(ivModeIcon);
                tvMode.setText("网格显示");
                break;
            case GRID:
                Glide.with(mContext).load(R.drawable.mode_list_enable_bg).into(ivModeIcon);
                tvMode.setText("列表显示");
                break;
        }
    }

    /**
     * Reports edit mode to callers outside this fragment.
     */
    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Reports whether the delete confirmation is showing.
     */
    public boolean isConfirmDel() {
        return isConfirmDel;
    }

    /**
     * Runs each time the fragment becomes visible: a possible sync, the weekly recommendation,
     * then a wap login handoff from the clipboard.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // resumeTime and stopTime come from the base class. A gap over 600,000 ms (10 minutes)
            // triggers a full sync, and both are zeroed so the same gap is not counted again.
            if (resumeTime - stopTime > 10 * 60 * 1000) {
                //进入后台又唤醒的时间超过10分钟，同步服务器
                SyncUtil.syncToServer(mData, mContext);
                LogUtils.i(TAG, "进入后台又唤醒的时间超过10分钟，登陆状态，同步服务器");
                resumeTime = 0;
                stopTime = 0;
            }
            //一周推荐
            int timestamp = sp.getInt("key_week_recommend_timestamp", 0);
            // The stored expiration is in seconds. With no stored value, or once now ≥ expiration,
            // a new fetch starts, and that fetch only caches. Otherwise a cached non-empty JSON
            // string opens the popup, so the popup only appears on a later visit after a
            // successful fetch.
            if (timestamp == 0 || System.currentTimeMillis() / 1000 >= timestamp) {
                requestWeekRecommend();
            } else {
                String json = sp.getString("key_week_recommend_json", "");
                if (json != null && json.length() > 0) {
                    WeekRecommendPopup popup = new WeekRecommendPopup(mContext);
                    popup.show(mRecyclerView);
                }
            }
            //wap页登录导流
            if (ClipboardUtil.startsWith(mContext, "Xiang5App://")) {
                String url = ClipboardUtil.getText(mContext);
                ClipboardUtil.clear(mContext);
                wapDrainage(url.substring(12));
            }
        }
    }

    /**
     * Unregisters only what onFragmentFirstVisible created; each null check covers a fragment that
     * was never shown.
     */
    @Override
    public void onDestroy() {
        if (mSignReceiver != null) {
            mContext.unregisterReceiver(mSignReceiver);
        }
        if (mContentResolver != null && mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
        }
        super.onDestroy();
    }

    /**
     * Rechecks the sign button whenever a ".sign" broadcast arrives, including the one userSign
     * sends after a success.
     */
    private class SignReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (X5Read.getClientUser().isLogin()) {
                userSp = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
                if (userSp.getString("user_sign_date", "").equals(SystemUtils.getDate("yyyy-MM-dd"))) {
                    user_sign.setVisibility(View.GONE);
                } else {
                    user_sign.setVisibility(View.VISIBLE);
                }
            } else {
                user_sign.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A logged-out user is sent to login with "backfrom" set. Otherwise the request runs behind a
     * progress dialog, which every response path hides.
     */
    public void userSign() {
        if (X5Read.getClientUser().isLogin()) {
            showProgress("请稍候...");
            RequestInterface.userSign(X5Read.getClientUser().getUserId(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        hideProgress();
                        String item = response.getString("ServerNo");
                        // Only "SN000" leads to reading ResultData. Status 0 shows a failure
                        // toast, 1 records the sign-in, and 2 just hides the button. "SN004" opens
                        // login, and any other code is passed to NetUtil for its message.
                        if (item.equals("SN000")) {
                            JSONObject obj = response.getJSONObject("ResultData");
                            int status = obj.getInt("status");
                            switch (status) {
                                case 0:
                                    ToastUtil.showToast("签到失败");
                                    break;
                                case 1:
                                    int cotinueDays = CommonJsonUtil.getInt(obj, "continue");
                                    int money = CommonJsonUtil.getInt(obj, "money");
                                    int userMoney = CommonJsonUtil.getInt(obj, "userMoney");
                                    int experience = CommonJsonUtil.getInt(obj, "experience");
                                    UserSignPopWin pop = new UserSignPopWin(mContext, user_sign, money, experience, cotinueDays, null);
                                    pop.show();
                                    // Saving today's date here is what keeps the button hidden on
                                    // later checks, until the date string changes.
                                    SPUtils.put(userSp, "user_sign_date", SystemUtils.getDate("yyyy-MM-dd"));
                                    user_sign.setVisibility(View.GONE);
                                    // The broadcast carries the reward values for other receivers,
                                    // and it also reaches this fragment's own SignReciver.
                                    Intent signIntent = new Intent(mContext.getPackageName() + ".sign");
                                    signIntent.putExtra("beans", money);
                                    signIntent.putExtra("money", userMoney);
                                    signIntent.putExtra("days", cotinueDays);
                                    mContext.sendBroadcast(signIntent);
                                    break;
                                case 2:
                                    user_sign.setVisibility(View.GONE);
                                    break;
                            }
                        } else if (item.equals("SN004")) {
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            startActivity(intent);
                        } else {
                            NetUtil.getErrorMassage(mContext, item);
                        }
                    } catch (JSONException e) {
                        hideProgress();
                        ToastUtil.showToast("签到失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    ToastUtil.showToast("签到失败，请检查网络状态");
                }
            });
        } else {
            Intent intent = new Intent(mContext, UserLoginActivity.class);
            intent.putExtra("backfrom", true);
            startActivity(intent);
        }
    }

    /**
     * Login notifications recompute the sign button with the same rule as initData, and theme
     * notifications reapply the title bar colors.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o.equals(X5Read.getApplication().getOLogin())) {
            if (X5Read.getClientUser().isLogin()) {
                userSp = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
                if (userSp.getString("user_sign_date", "").equals(SystemUtils.getDate("yyyy-MM-dd"))) {
                    user_sign.setVisibility(View.GONE);
                } else {
                    user_sign.setVisibility(View.VISIBLE);
                }
            } else {
                user_sign.setVisibility(View.VISIBLE);
            }
        } else if (o.equals(X5Read.getApplication().getOTheme())) {
            themeSetting();
        }
    }

    //一周推荐
    private void requestWeekRecommend() {
        // Saves the expiration and the "goodRecommend" array for onFragmentVisibleChange to use
        // later. An empty or missing array is stored as "" so the popup is skipped until the next
        // fetch.
        final String options = "0";
        NetRequest.shelfWeekRecommend(options, new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                if ("SN000".equals(CommonJsonUtil.getString(response, "ServerNo"))) {
                    org.json.JSONObject userInfoObject = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int timestamp = CommonJsonUtil.getInt(userInfoObject, "expiration_time");
                    org.json.JSONArray jsonArray = CommonJsonUtil.getJSONArray(userInfoObject, "goodRecommend");
                    SPUtils.put(sp, "key_week_recommend_timestamp", timestamp);
                    if (jsonArray != null && jsonArray.length() != 0) {
                        SPUtils.put(sp, "key_week_recommend_json", jsonArray.toString());
                    } else {
                        SPUtils.put(sp, "key_week_recommend_json", "");
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * wap页登陆导流
     */
    private void wapDrainage(String key) {
        // On success, a present "user_info" object makes the uid and token the current login,
        // saves them to preferences and notifies the login observable, which reaches update()
        // here. The reader then opens the book from "book_info" at chapter "cid" as an online
        // book.
        NetRequest.wapDrainage(key, new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                if ("SN000".equals(CommonJsonUtil.getString(response, "ServerNo"))) {
                    org.json.JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    org.json.JSONObject userObject = CommonJsonUtil.getJSONObject(resultData, "user_info");
                    if(userObject!=null){
                        String uid = CommonJsonUtil.getString(userObject, "uid");
                        String token = CommonJsonUtil.getString(userObject, "token");
                        int time = CommonJsonUtil.getInt(userObject, "tokentime");
                        userSp = SPUtils.getSp(mContext, "user_info_" + uid);
                        X5Read.getClientUser().setUserId(uid);
                        X5Read.getClientUser().setToken(token);
                        SPUtils.put(sp, "last_userid", uid);
                        SPUtils.put(userSp, "token", token);
                        SPUtils.put(userSp, "0", time);
                        X5Read.getApplication().getOLogin().update(null);
                    }
                    org.json.JSONObject bookObject = CommonJsonUtil.getJSONObject(resultData,"book_info");
                    String articleId = CommonJsonUtil.getString(bookObject,"wid");
                    String title = CommonJsonUtil.getString(bookObject,"title");
                    String wcid = CommonJsonUtil.getString(bookObject, "cid");
                    BookItem bookItem = new BookItem();
                    bookItem.id = articleId;
                    bookItem.title = title;
                    bookItem.lastchapter = wcid;
                    bookItem.booktype = 1;
                    Intent intent = NewReadActivityNew.instanceNewTask(mContext, bookItem);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    //顶部的轮播图Banner
    private void requestBanner() {
        // Appends each banner with the response's "type" as recId and redraws, so the header shows
        // the banner view. An optional "more" object then replaces mShelfSkipMore; without it the
        // earlier value stays.
        NetRequest.getShelfBanner(new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                String serverno = CommonJsonUtil.getString(object, "ServerNo");
                if (serverno.equals("SN000")) {
                    JSONObject mote = CommonJsonUtil.getJSONObject(object, "ResultData");
                    int recid = CommonJsonUtil.getInt(mote, "type");
                    JSONArray array = CommonJsonUtil.getJSONArray(mote, "data");
                    // The null check sits in the loop condition, so a missing "data" array simply
                    // adds no banners.
                    for (int index = 0; array != null && index < array.length(); index++) {
                        JSONObject jsonObject = CommonJsonUtil.getJSONObject(array, index);
                        ChooseBannerData bannerData = CountryJson.getChooseBannerData(jsonObject);
                        bannerData.recId = recid;
                        banners.add(bannerData);
                    }
                    mXAdapter.notifyDataSetChanged();
                    JSONObject more = CommonJsonUtil.getJSONObject(mote, "more");
                    if (more == null) return;
                    mShelfSkipMore = new ShelfMore();
                    mShelfSkipMore.index = CommonJsonUtil.getString(more, "ht");
                    mShelfSkipMore.path = CommonJsonUtil.getString(more, "path");
                    mShelfSkipMore.refreshable = CommonJsonUtil.getInt(more, "ps");
                    mShelfSkipMore.shareable = CommonJsonUtil.getInt(more, "is");
                    mShelfSkipMore.shareurl = CommonJsonUtil.getString(more, "su");
                    mShelfSkipMore.sharerefresh = CommonJsonUtil.getInt(more, "ifreash");
                    mShelfSkipMore.sharetype = CommonJsonUtil.getInt(more, "st");
                    mShelfSkipMore.recId = CommonJsonUtil.getInt(more, "type");
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }


    //书架添加推荐书籍
    private void requestRecommend() {
        // Applies a recommendation batch once per user. It skips when the stored expiration for
        // this user id is ≥ the new one: stored 1000 with new 1000 is skipped, while new 2000 is
        // applied and saved before any book is written.
        NetRequest.getShelfAddRecommend(new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                String serverno = CommonJsonUtil.getString(object, "ServerNo");
                if (serverno.equals("SN000")) {
                    JSONObject mote = CommonJsonUtil.getJSONObject(object, "ResultData");
                    int status = CommonJsonUtil.getInt(mote, "status");
                    if (status == 1) {
                        int expiration = CommonJsonUtil.getInt(mote, "expiration_time");
                        if (sp.getInt("key_shelf_add_recommend_time" + X5Read.getClientUser().getUserId(), 0) >= expiration)
                            return;
                        SPUtils.put(sp, "key_shelf_add_recommend_time" + X5Read.getClientUser().getUserId(), expiration);

                        // Builds online books (booktype 1) carrying the recommend badge
                        // (updateflag 2), with add and read times set to now in seconds.
                        List<BookItem> recommendlist = new ArrayList<>();
                        JSONArray goods = CommonJsonUtil.getJSONArray(mote, "goodRecommend");
                        for (int index = 0; goods != null && index < goods.length(); index++) {
                            JSONObject jsonObject = CommonJsonUtil.getJSONObject(goods, index);
                            if (jsonObject != null) {
                                BookItem bookItem = new BookItem();
                                bookItem.id = CommonJsonUtil.getString(jsonObject, "articleid");
                                bookItem.author = CommonJsonUtil.getString(jsonObject, "author");
                                bookItem.cover = CommonJsonUtil.getString(jsonObject, "image");
                                bookItem.title = CommonJsonUtil.getString(jsonObject, "title");
                                bookItem.updatetime = CommonJsonUtil.getInt(jsonObject, "updatetime");
                                bookItem.status = CommonJsonUtil.getInt(jsonObject, "status");
                                bookItem.description = CommonJsonUtil.getString(jsonObject, "descrption");
                                bookItem.chaptercounts = CommonJsonUtil.getInt(jsonObject, "counts");
                                bookItem.recommendtype = CommonJsonUtil.getInt(jsonObject, "type");
                                bookItem.addtime = (int) (System.currentTimeMillis() / 1000L);
                                bookItem.readtime = bookItem.addtime;
                                bookItem.updateflag = 2;
                                bookItem.booktype = 1;
                                recommendlist.add(bookItem);
                            }
                        }

                        // Each recommendation is written to the provider; the observer then
                        // reloads mData. A shelf row that is not deleted is left unchanged.
                        for (int index = 0; index < recommendlist.size(); index++) {
                            BookItem bookItem = recommendlist.get(index);
                            bookItem.readtime = (int) (System.currentTimeMillis() / 1000L);
                            // A book that exists but has deleteflag 1 is written back carrying its
                            // old reading progress and read time.
                            if (ShelfUtil.contains(bookItem.id)) {
                                //数据库中存储着这本数据,如果deleteflag = 1, 取出之前的进度进行更新，通过更新数据库的方式更新physical list
                                BookItem shelfItem = ShelfUtil.querySingleBook(bookItem.id);
                                if (shelfItem.deleteflag == 1) {
                                    bookItem.displayorder = shelfItem.displayorder;
                                    bookItem.lastchapterpos = shelfItem.lastchapterpos;
                                    bookItem.lastchapter = shelfItem.lastchapter;
                                    bookItem.readtime = shelfItem.readtime;
                                    ShelfUtil.updateSingleBook(bookItem);
                                }
                            } else {
                                //数据库中没有这本书，查询历史记录的基础上插入数据
                                if (X5Read.getReadHistoryHelper().contains(bookItem.id)) {
                                    BookItem hisItem = X5Read.getReadHistoryHelper().getSingleBookHis(bookItem.id);
                                    bookItem.displayorder = hisItem.displayorder;
                                    bookItem.lastchapterpos = hisItem.lastchapterpos;
                                    bookItem.lastchapter = hisItem.lastchapter;
                                    bookItem.readtime = hisItem.readtime;
                                }
                                ShelfUtil.insertSingleBook(bookItem);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Null until a banner response contains "more". While null, tapping the trailing entry posts
     * the EventBus message instead.
     */
    private ShelfMore mShelfSkipMore;

    /**
     * Holds the trailing entry's web target as parsed from the "more" object, using keys ht, path,
     * ps, is, su, ifreash, st and type.
     */
    public class ShelfMore {
        public String index;
        public int recId;
        public String path;
        public int refreshable;
        public int shareable;
        public int sharerefresh;
        public int sharetype;
        public String shareurl;
    }

    /**
     * Serves the banners list to the BannerView, building a new corner-rounded (5 dp),
     * center-cropped image for each position and routing clicks by advertise_type.
     */
    private class ShelfBannerAdapter extends BannerAdapter {

        @Override
        public int getSize() {
            return banners.size();
        }

        @Override
        public View instantiateItem(int position) {
            RadiusImageView bannerItem = new RadiusImageView(mContext);
            bannerItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerItem.setCornerRadius(SystemUtils.dp2px(mContext, 5));
            Glide.with(mContext).load(banners.get(position).cover).into(bannerItem);
            return bannerItem;
        }

        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent();
            ChooseBannerData data = banners.get(position);
            // Type 9 opens a circle with its group id, 8 opens a topic with sort 1, 5 opens a web
            // or pay page, and 4 opens book details with recId as "type". Any other type returns
            // without starting anything.
            if (data.advertise_type == 9) {
                intent.setClass(mContext, CircleDetailActivity.class);
                intent.putExtra("gid", data.groupid);
            } else if (data.advertise_type == 8) {
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("sort", 1);
                intent.putExtra("gid", data.groupid);
                intent.putExtra("tid", data.topicid);
            } else if (data.advertise_type == 5) {
                // The pay page opens only for a logged-in user on a banner with recharge == 1.
                // Otherwise a web page is built from the banner's url.
                if (X5Read.getClientUser().isLogin() && data.recharge == 1) {
                    intent.setClass(mContext, PayWebActivity.class);
                } else {
                    intent.setClass(mContext, CommonWebActivity.class);
                    intent.putExtra("url", NetUtil.getWebUrl("http://shop.example/", data.url, NetUtil.getWebParamMap(data.url, "")));
                }
            } else if (data.advertise_type == 4) {
                intent.setClass(mContext, BookDetailActivity.class);
                intent.putExtra("articleid", data.articleId);
                intent.putExtra("type", data.recId);
            } else {
                return;
            }
            startActivity(intent);

        }
    }
}
