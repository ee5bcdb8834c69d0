/*
 * Runs the full-screen paged reader for a single book. It takes the BookItem passed in the
 * launching intent, merges it with any stored reading record, loads a ten-chapter window of the
 * catalog around the saved chapter, opens that chapter in the PageLoader taken from the PageView,
 * and then fetches the rest of the directory in the background. The loader and the view call back
 * into this activity for chapter and page flips, taps on the page centre, and actions on error
 * pages such as login, purchase or recharge. EventBus messages on the main thread feed chapter
 * comments, comment counts, login and auto-buy changes, bookmark deletion and directory reloads,
 * all sharing the fields book, readingDir and mPageLoader. A read-aloud mode drives
 * NewListenHelper through mHandler, speaking the current page line by line and turning pages when
 * the last line finishes. On pause the reading position is saved, and the day's reading seconds
 * are added up in a properties file and reported in whole minutes.
 */
package com.dortetix.xiangread.newread;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.VoiceKeyboardActivity;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.bookdetail.entity.NewChapter;
import com.dortetix.xiangread.bookshelf.util.ReadRecordUtil;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.comment.AllCommentActivity;
import com.dortetix.xiangread.common.NewBaseActivity;
import com.dortetix.xiangread.common.SimpleOnSeekBarChangeListener;
import com.dortetix.xiangread.common.report.ReportUtil;
import com.dortetix.xiangread.common.retrofit.OnNextObserver;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.newread.adapter.NewBookLabelAdapter;
import com.dortetix.xiangread.newread.adapter.NewCatalogAdapter;
import com.dortetix.xiangread.newread.content.BookContentHelper;
import com.dortetix.xiangread.newread.content.DirInfo;
import com.dortetix.xiangread.newread.content.DirectoryLoadResult;
import com.dortetix.xiangread.newread.entity.Catalog;
import com.dortetix.xiangread.newread.entity.ChapterReadError;
import com.dortetix.xiangread.newread.entity.Page;
import com.dortetix.xiangread.newread.enums.PageErrorStatus;
import com.dortetix.xiangread.newread.exception.DirLoadFailedException;
import com.dortetix.xiangread.newread.loader.PageLoader;
import com.dortetix.xiangread.newread.other.NewListenHelper;
import com.dortetix.xiangread.newread.other.NewReadBookLabelHelper;
import com.dortetix.xiangread.newread.other.NewReadCacheHelper;
import com.dortetix.xiangread.newread.other.PopView.NewChapterCommentPop;
import com.dortetix.xiangread.newread.other.PopView.NewReadDealPop;
import com.dortetix.xiangread.newread.other.activitiy.OnlineEndPageActivity;
import com.dortetix.xiangread.newread.other.db.AutoBuyDB;
import com.dortetix.xiangread.newread.other.listen.SpeechListener;
import com.dortetix.xiangread.newread.other.listen.entity.VoiceComment;
import com.dortetix.xiangread.newread.other.task.AsyncTaskCallback;
import com.dortetix.xiangread.newread.other.task.QueryBookLabelExistTask;
import com.dortetix.xiangread.newread.other.view.listener.OnItemClickListener;
import com.dortetix.xiangread.newread.view.AddShelfTipDialog;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.newread.view.PageView;
import com.dortetix.xiangread.newread.view.ad.OnNextListener;
import com.dortetix.xiangread.newutil.BrightnessUtil;
import com.dortetix.xiangread.newutil.JSONUtil;
import com.dortetix.xiangread.newutil.StatusBarUtil;
import com.dortetix.xiangread.newutil.TimeUtil;
import com.dortetix.xiangread.newutil.UIUtil;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.util.newnet.NewRxUtil;
import com.dortetix.xiangread.view.BottomMenu;
import com.dortetix.xiangread.view.RollMessageView;
import com.dortetix.xiangread.view.SendPresentPopupWindow;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.db.bean.BookLabel;
import com.lib.basicframwork.rom.Rom;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.PropertiesUtil;
import com.lib.basicframwork.utils.SDCardUtil;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.library.radiusview.RadiusRadioButton;
import com.library.radiusview.RadiusTextView;
import com.umeng.socialize.UMShareAPI;

import butterknife.BindView;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The activity is its loader's data listener, its page view's touch listener (centre taps,
 * error-page buttons, author-say links) and an OnNextListener whose onNext goes to readNext.
 */
public class NewReadActivityNew extends NewBaseActivity implements PageLoader.OnDataLoadListener
        , PageView.TouchListener, OnNextListener
{

    @BindView(R.id.rl_book_read_root)
    ViewGroup                  mTopNaviPanel;
    @BindView(R.id.draw_layout)
    DrawerLayout               mDrawLayout;
    @BindView(R.id.settings_panel)
    View                       mSettingsPanel;
    @BindView(R.id.read_category_root_cover_view)
    View                       readCategoryRootCoverView;
    @BindView(R.id.nav_panel)
    View                       mNavPanel;
    @BindView(R.id.listen_panel)
    View                       mListenPanel;
    @BindView(R.id.recyclerview)
    RecyclerView               mRecyclerView;
    @BindView(R.id.rollMessageView)
    RollMessageView            mRollMessageView;
    @BindView(R.id.report_recyclerview)
    RecyclerView               mLabelRecyclerView;
    @BindView(R.id.read)
    PageView                   mPageView;
    @BindView(R.id.nav_catalog_title)
    TextView                   mCatalogTitle;
    @BindView(R.id.nav_page_seek)
    SeekBar                    mNavPageSeek;
    @BindView(R.id.report_title)
    TextView                   mLabelTitle;
    @BindView(R.id.nav_bright_seek)
    SeekBar                    mNavBrightSeek;
    @BindView(R.id.nav_font_size)
    TextView                   mNavFontSize;
    @BindView(R.id.nav_flip_mode)
    RadiusTextView             mNavFlipMode;
    @BindView(R.id.nav_night_mode)
    TextView                   mNavNightMode;
    @BindView(R.id.nav_line_l)
    RadiusRadioButton          mNavLineL;
    @BindView(R.id.nav_line_m)
    RadiusRadioButton          mNavLineM;
    @BindView(R.id.nav_line_s)
    RadiusRadioButton          mNavLineS;
    @BindView(R.id.nav_bg_0)
    RadiusRadioButton          mNavBgColor0;
    @BindView(R.id.nav_bg_1)
    RadiusRadioButton          mNavBgColor1;
    @BindView(R.id.nav_bg_2)
    RadiusRadioButton          mNavBgColor2;
    @BindView(R.id.nav_bg_3)
    RadiusRadioButton          mNavBgColor3;
    @BindView(R.id.nav_bg_4)
    RadiusRadioButton          mNavBgColor4;
    @BindView(R.id.menu_nav)
    View                       mSettingsMenu;
    @BindView(R.id.btn_nav_catalog)
    TextView                   mNavSettings;
    @BindView(R.id.btn_nav_comment)
    View                       mNavComment;
    @BindView(R.id.btn_add_shelf)
    TextView                   mAddShelfBtn;
    @BindView(R.id.showCatalogbtn)
    RadioButton                mCatalogBtn;
    @BindView(R.id.showLabelbtn)
    RadioButton                mLabelBtn;
    @BindView(R.id.catalogLayout)
    LinearLayout               mCatalogLayout;
    @BindView(R.id.labelLayout)
    LinearLayout               mLabelLayout;
    @BindView(R.id.deal_more)
    ImageView                  mDealMore;
    @BindView(R.id.send_present)
    ImageView                  mSendPresent;
    @BindView(R.id.free_cache)
    TextView                   mFreeCache;
    @BindView(R.id.btn_exit)
    TextView                   mExitListen;
    @BindView(R.id.tv_book_label)
    TextView                   tvBookLabel;
    @BindView(R.id.speak_speed)
    SeekBar                    mSpeakSpeedSeekBar;
    @BindView(R.id.speaker_radiobutton)
    RadioGroup                 mSpeakerRadioGroup;
    @BindView(R.id.timer_radiobutton)
    RadioGroup                 mTimerRadioGroup;
    @BindView(R.id.comment_count)
    TextView                   mCommentCount;
    /**
     * Set to true here and never changed in this class; it decides whether newly arrived chapter
     * comments are pushed into mRollMessageView.
     */
    private boolean                         isDameShowFlag = true;
    /**
     * Owner of the inner bookmark tasks, which are created with the boolLabelHelper.new syntax. It
     * is built at the end of initData, after init has started the catalog load.
     */
    NewReadBookLabelHelper                  boolLabelHelper;
    /**
     * Set when an error page sends the user to recharge; onResume then reloads the chapter once
     * and clears the flag, so the purchase result shows on return.
     */
    private boolean                         isRecharge;
    /**
     * Chooses which drawer tab freashCatalogAndLabelBtn shows: true for the chapter list, false
     * for the bookmark list.
     */
    boolean showCatalogFlag = true;
    /**
     * True from the Message_Speech_Start message until exitListenMode. While set, the menus show
     * the listen panel, dismissMenu resumes speech and doFinish refuses to leave the screen.
     */
    boolean isListenMode    = false;
    /**
     * Taken from mPageView in initData. Every later use checks it for null except a few menu and
     * error-page handlers, which assume initData has run.
     */
    private   PageLoader           mPageLoader;
    /**
     * The book being read. init replaces it from the intent (or from the stored record),
     * onWorkDetailLoadSuccess updates its details, saveRecord writes the position into it, and
     * onDestroy clears it.
     */
    private BookItem               book;
    private   NewCatalogAdapter    catalogAdapter;
    private NewBookLabelAdapter    mBookLabelAdapter;
    private NewReadDealPop         mReadDealPop;
    private SendPresentPopupWindow mSendPresentPop;
    /**
     * Directory of the open book. It is assigned under synchronized(this) by both directory
     * callbacks, reset when init sees a different book, and the previous and next chapter buttons
     * do nothing while it is null.
     */
    DirInfo          readingDir;
    private BottomMenu       bottomMenu;
    /**
     * Number of ten-comment pages for the current chapter, rounded up from the count message. Zero
     * makes showChapterCommentPop open the comment composer instead of the list.
     */
    private int              chapterCommentTotalPage;
    private NewChapterCommentPop mChapterCommentPop;
    /**
     * One-based page of chapter comments last requested. It is reset to 1 on every chapter change
     * and advanced by the popup's load-more handler.
     */
    private int                  chapterCommentPageIndex = 1;
    /**
     * Comments collected for the current chapter across all loaded pages. The same list object is
     * handed to NewChapterCommentPop, so clearing or appending here changes what the popup shows.
     */
    private List<VoiceComment>   chapterComments         = new ArrayList<>();
    AddShelfTipDialog    addShelfTipDialog;
    /**
     * Epoch seconds at which the current reading session started. Zero means no session has been
     * timed, and reportNewReadTime then reports nothing.
     */
    private int newResumeTime;
    /**
     * The "app_config" preferences, read in doFinish for the add-to-shelf prompt setting.
     */
    private SharedPreferences sp;

    /**
     * The book travels as the "book" extra, which init reads back with getSerializable.
     */
    public static Intent instance(Context context, BookItem book)
    {
        Intent intent = new Intent(context, NewReadActivityNew.class);
        intent.putExtra("book", book);

        return intent;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the reader can be started from a non-Activity context.
     */
    public static Intent instanceNewTask(Context context, BookItem book)
    {
        return instance(context, book).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public int getViewResId()
    {
        return R.layout.activity_read;
    }

    @Override
    public void initView()
    {
        setLoadViewEnable(false, false);
        setTitleBarEnable(false);
        // On notched screens the page's top margin is set before the first layout. It is a fixed
        // 15 dp when the notch is forced hidden, or the status bar height when the notch area is
        // used for drawing.
        if (Rom.hasNotch(getWindow()))
        {
            if (Rom.forceHideNotch())
            {
                NewReadSettings.TOP_MARGIN = UIUtil.dp2px(15.0F);
            }
            else
            {
                NewReadSettings.TOP_MARGIN = StatusBarUtil.getHeight();
                Rom.useNotchArea(getWindow(), true);
            }
        }
        setmTitleBar(mTopNaviPanel);
        mPageView.setActivity(this);
        mPageView.setTouchListener(this);
        // The drawer starts locked closed, so it opens only through navCatalog. It is unlocked
        // while open so it can be swiped shut, and locked again once closed.
        mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//禁用侧滑
        mDrawLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                if (mPageLoader != null)
                {
                    // Clamps the reading chapter index into the catalog list before scrolling.
                    // With 50 catalog rows an index of 60 becomes 49, and an index of -1 becomes
                    // 0.
                    int chapterIndex = mPageLoader.getReadingChapterPageIndex();
                    if (catalogAdapter != null && chapterIndex > catalogAdapter.getItemCount())
                    {
                        chapterIndex = catalogAdapter.getItemCount() - 1;
                    }

                    if (chapterIndex < 0)
                        chapterIndex = 0;
                    mRecyclerView.scrollToPosition(chapterIndex);
                }

            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });

        mNavPageSeek.setOnSeekBarChangeListener(new SimpleOnSeekBarChangeListener()
        {
            // Jumps only when the finger is lifted, so the loader moves once per drag rather than
            // on every progress step. The seek bar's progress is a page index of the current
            // chapter.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (mPageLoader != null)
                    mPageLoader.skipToPage(seekBar.getProgress());
            }
        });

        mNavBrightSeek.setOnSeekBarChangeListener(new SimpleOnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Brightness is also applied only on release, and the seek bar starts at the
                // screen's current brightness.
                BrightnessUtil.setBrightness(NewReadActivityNew.this, seekBar.getProgress());
            }
        });
        mNavBrightSeek.setProgress(BrightnessUtil.getScreenBrightness(this));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mLabelRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    @Override
    public void initData()
    {
        EventBus.getDefault().register(this);
        sp = SPUtils.getSp(X5Read.getApplication(), "app_config");
        initSettings();
        // Battery level and the minute tick keep the page footer current. The receiver is
        // unregistered in onDestroy.
        IntentFilter commonIntentFilter = new IntentFilter();
        commonIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        commonIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mCommonReceiver, commonIntentFilter);
        mPageLoader = mPageView.getPageLoader();
        // The loader paginates against the full screen size, matching the immersive mode set in
        // onWindowFocusChanged.
        mPageLoader.setDisplaySize(SystemUtils.getScreenWidth(this), SystemUtils.getScreenHeight(this));
        mPageLoader.setOnDataLoadListener(this);
        catalogAdapter = new NewCatalogAdapter(context, new ArrayList<Catalog>());
        catalogAdapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                mDrawLayout.closeDrawers();
                if (mPageLoader != null)
                {
                    mPageLoader.skipToChapter(position);
                }
            }
        });

        mRecyclerView.setAdapter(catalogAdapter);
        // This Handler is bound to the looper of the thread running initData and is used by the
        // bookmark adapter.
        Handler handler = new Handler();
        mBookLabelAdapter = new NewBookLabelAdapter(handler, new ArrayList<BookLabel>(), context);
        mBookLabelAdapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                mDrawLayout.closeDrawers();
                if (mPageLoader != null)
                {
                    BookLabel bookLabel = mBookLabelAdapter.getItemWithIndex(position);
                    mPageLoader.skipToBookLabel(bookLabel);
                }
            }
        });
        mLabelRecyclerView.setAdapter(mBookLabelAdapter);

        init();

        boolLabelHelper = new NewReadBookLabelHelper();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            SystemUtils.setSystemUIVisible(getWindow(), false);
        }
    }

    private void init()
    {
        // Keeps the previous book so readingDir survives a new intent for an equal book and is
        // dropped for a different one, as decided by BookItem.equals.
        BookItem compareBook = book;
        book = (BookItem) getIntent().getExtras().getSerializable("book");
        if (book == null)
        {
            ToastUtil.show("参数错误");
            finish();
            return;
        }

        if (!book.equals(compareBook))
        {
            readingDir = null;
        }

        // A stored reading record wins only when the intent carries no chapter position
        // (displayorder of zero or less), so a caller asking for a specific chapter keeps it.
        BookItem bookRecord = ReadRecordUtil.query(book.id);
        if (bookRecord != null && book.displayorder <= 0)
        {
            book = bookRecord;
        }
        // From here on displayorder is one-based and at least 1.
        book.displayorder = Math.max(1, book.displayorder);
        catalogAdapter.setBook(book);
        X5Read.getInstance().getNewDBHelper().getBookInfo(book.id + "");

        // A book missing its details is fetched from the server. onWorkDetailLoadSuccess then
        // fills them in and may trigger a full directory load.
        if (book.isEmpty())
        {
            getWorkDetail();
        }

        // Without a known chapter count no catalog is requested here. The count arrives through
        // getWorkDetail, whose full directory load leads to onFullDirLoaded and, if the list was
        // empty, a reload.
        if (book.chaptercounts > 0)
        {
            // Clamps the position to the last chapter: with 120 chapters and displayorder 130,
            // reading starts at 120.
            if (book.displayorder >= book.chaptercounts)
            {
                book.displayorder = book.chaptercounts;
            }

            // Requests ten catalog entries starting three chapters before the reading position.
            // For displayorder 25 the window is chapters 22 to 31; for displayorder 2 it starts at
            // chapter 1.
            loadCatalogs(Math.max(1, book.displayorder - 3),
                    10,
                    book.chaptercounts,
                    new Consumer<DirectoryLoadResult>()
                    {
                        @Override
                        public void accept(DirectoryLoadResult directoryLoadResult) throws Exception
                        {
                            if (directoryLoadResult != null && directoryLoadResult.isSuccess())
                            {
                                List<Catalog> catalogs = directoryLoadResult.getContent();

                                Catalog readCatalog;
                                if (book.displayorder > 0)
                                {
                                    if (book.displayorder >= book.chaptercounts)
                                    {
                                        book.displayorder = book.chaptercounts;
                                    }

                                    // createWithOrder builds a probe used only for the contains
                                    // and indexOf lookups, which rely on Catalog equality. The
                                    // real entry from the loaded list is then used.
                                    readCatalog = Catalog.createWithOrder(book.displayorder);
                                }
                                else
                                {
                                    readCatalog = catalogs.get(0);
                                }

                                if (catalogs.contains(readCatalog))
                                {
                                    readCatalog = catalogs.get(catalogs.indexOf(readCatalog));
                                    onReadDirLoaded(readCatalog, directoryLoadResult.getDirInfo());
                                    // The matching entry and its DirInfo open the book. Syncing
                                    // the directory info follows, and it parses book.id as an
                                    // integer.
                                    BookContentHelper.syncDirInfo(Integer.parseInt(book.id), book.id);
                                }
                                else
                                {
                                    // If the window does not contain the reading chapter, the
                                    // directory-failed page is shown. reloadRead later retries the
                                    // same window while dirLoadFailed reports true.
                                    if (mPageLoader != null && book != null)
                                    {
                                        mPageLoader.showDirLoadFailed(book);
                                    }
                                }
                            }
                            else
                            {
                                if (mPageLoader != null && book != null)
                                {
                                    mPageLoader.showDirLoadFailed(book);
                                }
                            }
                        }
                    },
                    new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            if (mPageLoader != null && book != null)
                            {
                                mPageLoader.showDirLoadFailed(book);
                            }
                        }
                    });
        }
    }

    @Override
    public void reload()
    {
        setErrorViewEnable(false, false);
        mPageView.drawCurrentPage();
        reloadRead();
    }

    /**
     * Runs on the main thread and dispatches on msg.what. Most branches first check that the
     * loader, and where needed the book, are present, because messages can arrive before a book is
     * open or after onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message msg)
    {
        if (msg.what == BUS_READ_CHAPTER_HOT_COMMENT_LIST)
        {
            if (mPageLoader != null)
            {
                // Each message carries one page of comments, which is appended. The roll view is
                // fed only while comments exist, and an open popup is refreshed for the current
                // chapter.
                List<VoiceComment> tempChapterComments = (List<VoiceComment>) msg.obj;
                chapterComments.addAll(tempChapterComments);
                if (isDameShowFlag && chapterComments.size() > 0)
                {
                    mRollMessageView.setData(chapterComments);
                }
                if (mChapterCommentPop != null)
                {
                    mChapterCommentPop.notifyDataSetChanged(mPageLoader.getCurrentChapter().getCatalog().id +
                            "", "");
                }
            }
        }
        else if (msg.what == BUS_READ_CHAPTER_HOT_COMMENT_COUNT)
        {
            int chapterCommentCount = (int) msg.obj;
            // Rounds the comment count up to pages of ten: 25 comments give 3 pages, 20 give 2,
            // and 0 gives 0.
            chapterCommentTotalPage = chapterCommentCount % 10 > 0 ? (chapterCommentCount / 10 + 1) : chapterCommentCount / 10;
            // The count is drawn on the page only when arg1 is this book's id and arg2 the current
            // chapter's id, so a late answer for an earlier chapter is ignored.
            if (mPageView != null && mPageLoader != null && book.id.equals(msg.arg1 + "") && mPageLoader.getCurrentChapter().getCatalog().id == msg.arg2)
            {
                mPageLoader.chapterCommentCount = chapterCommentCount;
                mPageView.drawCurrentPage();
            }

        }
        else if (msg.what == BUS_READ_CHAPTER_HOT_COMMENT_SETTING)
        {
            if (mPageView != null && mPageLoader != null)
            {
                // Applies the comment display setting. It clears comments and the roll view, then
                // refetches page chapterCommentPageIndex only when comments are now switched on.
                mPageLoader.showCommentFlag = NewReadSettings.isDanmuShow;
                mPageView.drawCurrentPage();
                chapterComments.clear();
                if (mRollMessageView != null)
                {
                    mRollMessageView.reset();
                    mRollMessageView.setVisibility(View.GONE);
                }

                if (mPageLoader.showCommentFlag)
                {
                    NewReadCacheHelper.getChapterComment(book, mPageLoader
                            .getCurrentChapter().getCatalog().id + "", chapterCommentPageIndex);
                }
            }
        }
        else if (msg.what == BUS_READ_CHAPTER_RELOAD_HOT_COMMENT_LIST)
        {
            // Refetches the current chapter's comments from scratch, but only while comments are
            // shown.
            if (mPageView != null && mPageLoader != null && mPageLoader.showCommentFlag)
            {
                chapterComments.clear();
                if (mRollMessageView != null)
                {
                    mRollMessageView.reset();
                    mRollMessageView.setVisibility(View.GONE);
                }
                NewReadCacheHelper.getChapterComment(book, mPageLoader.getCurrentChapter().getCatalog().id + "", chapterCommentPageIndex);
            }
        }
        else if (msg.what == BUS_NOTIFY_NET_CONNECTED)
        {
        }
        else if (msg.what == BUS_DIR_CHANGED)
        {
            if (book != null)
            {
                // After a directory change the whole catalog, chapters 1 to chaptercounts, is
                // reloaded through the full-directory consumers.
                BookContentHelper.loadBookDir("" + book.id, 1, book.chaptercounts, book.chaptercounts,
                        fullDirLoadConsumer, fullDirLoadFailedConsumer);
            }
            return;
        }
        else if (msg.what == BUS_READ_FULL_DIR_LOAD_OK)
        {
            ToastUtil.show("完整目录加载完毕");
            return;
        }
        else if (msg.what == BUS_READ_FULL_DIR_LOAD_FAILED)
        {
            ToastUtil.show("完整目录加载失败");
            return;
        }
        else if (msg.what == BUS_NOTIFY_LOGIN)
        {
            // A login may unlock the current chapter, so it is reloaded.
            reLoadChapter();
            return;
        }
        else if (msg.what == 2147483617)
        {
            // When arg1 names this book and arg2 the current chapter, the toggled auto-buy choice
            // is stored and the chapter reloaded; messages for other chapters are ignored.
            int bookId = msg.arg1;
            int chapterId = msg.arg2;

            if (book != null && mPageLoader != null && Integer.parseInt(book.id) == bookId)
            {
                if (chapterId == mPageLoader.getCurrentChapter().getCatalog().id)
                {
                    storeAutoBuyStatus();
                    reLoadChapter();
                }
            }
            return;
        }
        else if (msg.what == 2147483616)
        {
            // Same as the branch above but without the book and chapter check.
            storeAutoBuyStatus();
            reLoadChapter();
            return;
        }
        else if (msg.what == 2147483608)
        {
            if (mPageLoader != null && mPageLoader.isBookOpen())
            {
                // Re-reads the stored auto-buy flag for this book, and reloads only when the
                // current chapter is showing an error page.
                mPageLoader.isAutoBuy = AutoBuyDB.build().isAuto(book.id);
                if (mPageLoader.getCurrentChapter().getReadError() != null)
                {
                    reLoadChapter();
                }
            }
            return;
        }
        else if (msg.what == BUS_READ_DELETE_BOOK_LABEL)
        {
            final BookLabel bookLabel = (BookLabel) msg.obj;
            if (bookLabel == null)
            {
                return;
            }

            // Deletes the bookmark carried in msg.obj. If the current page is marked as
            // bookmarked, it then asks whether any bookmark still covers the page's range, and
            // mBookLabelExistCallback redraws the marker if that changed.
            boolLabelHelper.new NewDeleteThisBookLabelTask(book, bookLabel).execute();

            if (mPageView != null && mPageLoader != null && mPageLoader.getCurrentChapter() != null)
            {
                Page cpage = mPageLoader.getmCurrentPage();
                Catalog catalog = mPageLoader.getCurrentChapter().getCatalog();
                if (cpage != null && catalog != null && cpage.hasBookLabel)
                {
                    new QueryBookLabelExistTask(book.id, catalog.id + "", cpage.getPageRange(), mBookLabelExistCallback)
                            .execute();
                }
            }
            return;
        }
        else if (msg.what == BUS_READ_CHAPTER_HOT_STATUS)
        {
            int bookId = msg.arg1;
            // The hot chapter ids only decorate the catalog list. arg1 is read but not compared
            // with the open book.
            List<String> hotChapterIds = (List<String>) msg.obj;
            if (book != null && mPageLoader != null && catalogAdapter != null)
            {
                catalogAdapter.setHotChapterids(hotChapterIds);
            }
        }
        else if (msg.what == BUS_READ_CHAPTER_COMMENT_NUM)
        {
            int bookId = msg.arg1;
            int hotCommentNum = msg.arg2;
            // The comment badge is hidden at 0, shows the number from 1 to 99, and shows the
            // more99 string from 100 upwards, only when arg1 matches this book.
            if (book != null && mPageLoader != null && Integer.parseInt(book.id) == bookId)
            {
                if (hotCommentNum > 0)
                {
                    mCommentCount.setVisibility(View.VISIBLE);
                    if (hotCommentNum > 99)
                    {
                        mCommentCount.setText(getResources().getString(R.string.more99));
                    }
                    else
                    {
                        mCommentCount.setText(String.valueOf(hotCommentNum));
                    }
                }
                else
                {
                    mCommentCount.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onWorkDetailLoadSuccess(BookItem newBook)
    {
        if (book == null)
        {
            book = newBook;
        }
        else
        {
            if (book.chaptercounts != newBook.chaptercounts)
            {
                book.chaptercounts = newBook.chaptercounts;
                BookContentHelper.loadBookDir("" + newBook.id, 1, book.chaptercounts, book.chaptercounts,
                        fullDirLoadConsumer, fullDirLoadFailedConsumer);
            }
            book.title = newBook.title;
            book.cover = newBook.cover;
            book.author = newBook.author;
            book.description = newBook.description;
            book.status = newBook.status;
        }
        mNavComment.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFlipChapter(int fromChapterIndex, int toChapterIndex)
    {
        //章节切换
        if (fromChapterIndex != toChapterIndex && mPageLoader != null)
        {
            chapterComments.clear();
            chapterCommentPageIndex = 1;
            if (mRollMessageView != null)
            {
                mRollMessageView.reset();
                mRollMessageView.setVisibility(View.GONE);
            }
            catalogAdapter.notifyDataChanged(mPageLoader.getReadingChapterPageIndex());
            if (mPageLoader.showCommentFlag)
            {
                NewReadCacheHelper.getChapterComment(book, mPageLoader
                        .getCurrentChapter().getCatalog().id + "", chapterCommentPageIndex);
            }
        }

        // A source index of -1 also starts the read-time clock, alongside onResume.
        if (fromChapterIndex == -1)
        {
            newResumeTime = TimeUtil.currentTimeSeconds();
        }
    }

    @Override
    public void onPageCountChanged(int count)
    {
        // The seek bar max is the chapter's last page index, so its progress is a page index, which
        // skipToPage takes back.
        mNavPageSeek.setMax(count);
    }

    @Override
    public void onFlipPage(final int readPageIndex, final Runnable animcationOverRunnable)
    {
        if (mPageLoader != null)
        {
            mPageLoader.logCurrentReadState();
        }

        mNavPageSeek.setProgress(readPageIndex);
        if (mPageView.isRunning())
        {
            mPageView.addAnimationOverRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    mPageView.clearAnimationOverRunnable();
                    doFlipPage(animcationOverRunnable);
                }
            });
        }
        else
        {
            mPageView.clearAnimationOverRunnable();
            doFlipPage(animcationOverRunnable);
        }
    }

    private void doFlipPage(Runnable animcationOverRunnable)
    {
        mPageView.clearAnimationOverRunnable();
        if (animcationOverRunnable != null)
        {
            animcationOverRunnable.run();
        }

        if (mPageView != null && mPageLoader != null && mPageLoader.getCurrentChapter() != null)
        {
            Page cpage = mPageLoader.getmCurrentPage();
            Catalog catalog = mPageLoader.getCurrentChapter().getCatalog();
            if (cpage != null && catalog != null)
            {
                new QueryBookLabelExistTask(book.id, catalog.id + "", cpage.getPageRange(), mBookLabelExistCallback)
                        .execute();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        this.setIntent(intent);
        mReadDealPop = null;
        mSendPresentPop = null;
        mChapterCommentPop = null;
        if (mPageLoader != null)
        {
            mPageLoader.closeWork();
        }
        catalogAdapter.notifyDataSetChanged();
        System.gc();

        init();
    }

    @Override
    public void onBookEnd()
    {
        Intent intent = new Intent(context, OnlineEndPageActivity.class);
        intent.putExtra("book", book);
        startActivity(intent);
        if (mPageView != null)
        {
            mPageView.abortAnimation();
        }
    }

    @Override
    public void center()
    {
        showReadSettingMenu();
    }

    @Override
    public void reLoadChapter()
    {
        if (book.isEmpty())
        {
            getWorkDetail();
        }
        else
        {
            reloadRead();
        }
    }

    @Override
    public void doContentErrorAction()
    {
        ChapterReadError error = mPageLoader.getCurrentChapter().getReadError();
        if (error != null && error.errorStatus == PageErrorStatus.LOGIN_PAGE)
        {
            error.gotoLogin(this);
        }
    }

    @Override
    public void doUserLogin()
    {
        ChapterReadError error = mPageLoader.getCurrentChapter().getReadError();
        if (error != null && error.errorStatus == PageErrorStatus.LOGIN_PAGE)
        {
            error.gotoLogin(this);
        }
    }

    @Override
    public void doUserBuyChapter()
    {
        ChapterReadError error = mPageLoader.getCurrentChapter().getReadError();
        if (error != null)
        {
            NewReadCacheHelper.gotoBuyChapter(Integer.parseInt(error.bookId), error.chapterId);
        }
    }

    @Override
    public void doUserRecharge()
    {
        if (mPageLoader.getCurrentChapter().getReadError() != null)
        {
            NewReadCacheHelper.gotoRecharge(this, book);
            isRecharge = true;
        }
    }

    @Override
    public void doUserBuyMoreChapter()
    {
        if (mPageLoader != null)
        {
            NewReadCacheHelper.goMoreBuyActivity(this, book, mPageLoader.getCurrentChapter().getCatalog().id);
        }
    }

    @Override
    public void doUserBuySingleBook()
    {
        if (mPageLoader != null)
        {
            NewReadCacheHelper.buySingleBook(book, mPageLoader.getCurrentChapter().getCatalog().id);
        }
    }

    @Override
    public void doUserAutoBuy()
    {
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            mPageLoader.showAutoBuyFlag = !mPageLoader.showAutoBuyFlag;
            mPageView.initFlipMode();
            mPageView.drawCurrentPage();
        }
    }

    @Override
    public void doBottomChapterComment()
    {
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            showChapterCommentPop();
        }
    }

    @Override
    public void doAuthorSayBookId(String bookId)
    {
        if (!TextUtils.isEmpty(bookId) && TextUtils.isDigitsOnly(bookId))
        {
            startActivity(new Intent(this, BookDetailActivity.class)
                    .putExtra("articleid", bookId));
        }
    }

    @Override
    public void loadAuthorSayAvatarUrl(String avatarUrl, int size)
    {
        if (avatarUrl != null)
        {
            NewReadCacheHelper.getBitmap(this, avatarUrl, size, new AsyncTaskCallback<Bitmap>()
            {
                @Override
                public void onResult(Bitmap bitmap)
                {
                    if (mPageLoader != null && mPageLoader.isBookOpen())
                    {
                        mPageLoader.mAuthorHead = bitmap;
                        mPageView.drawCurrentPage();
                    }
                }
            });
        }
    }

    private void storeAutoBuyStatus()
    {
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            mPageLoader.isAutoBuy = mPageLoader.showAutoBuyFlag;
            AutoBuyDB.build().insert(book.id, book.title, mPageLoader.isAutoBuy);
        }
    }

    /**
     * Receives the result of QueryBookLabelExistTask. It updates the page that is current when the
     * result arrives and redraws only when the flag actually changes.
     */
    private AsyncTaskCallback<Boolean> mBookLabelExistCallback = new AsyncTaskCallback<Boolean>()
    {
        @Override
        public void onResult(Boolean exist)
        {
            if (mPageView != null && mPageLoader != null && mPageLoader.getCurrentChapter() != null)
            {
                Page page = mPageLoader.getmCurrentPage();
                Catalog catalog = mPageLoader.getCurrentChapter().getCatalog();
                if (page != null && catalog != null && page.hasBookLabel != exist)
                {
                    page.hasBookLabel = exist;
                    mPageView.drawCurrentPage();
                }
            }
        }
    };

    private SpeechSynthesizerListener mSpeechSynthesizerListener = new SpeechListener()
    {

        @Override
        public void onSpeechFinish(String utteranceId)
        {
            if (mPageView != null)
            {
                if (mPageLoader != null)
                {
                    mPageLoader.getCurrentChapter();

                    // Finishing the last line signals the end of the page: with 12 lines the id
                    // "11" posts Message_Speech_Page_End. Any finished line clears the highlight.
                    if (utteranceId.equals(String.valueOf(mPageLoader.getmCurrentPage().contents.size() - 1)))
                    {
                        mHandler.sendEmptyMessage(Message_Speech_Page_End);
                    }
                }
                mPageView.setmListenLineIndex(-1);
                mPageView.drawCurrentPage();
            }
            LogUtils.i("onSpeechFinish arg0 ========" + utteranceId);
        }

        @Override
        public void onSpeechStart(String utteranceId)
        {
            if (mPageLoader != null && mPageView != null)
            {
                mPageView.setListenMode(true);
                // Highlights the line being spoken by parsing the utterance id as its index.
                mPageView.setmListenLineIndex(Integer.parseInt(utteranceId));
                mPageView.drawCurrentPage();
            }
        }
    };


    /**
     * Private message codes for mHandler; each value must differ from the others.
     * Message_Speech_Start and Message_Speech_Error are sent nowhere else in this class, and
     * mHandler is handed to NewListenHelper.register.
     */
    private static final int Message_Speech_Timer_End = Integer.MAX_VALUE - 34;
    private static final int Message_Speech_Start     = Integer.MAX_VALUE - 33;
    private static final int Message_Speech_Error     = Integer.MAX_VALUE - 36;
    private static final int Message_Speech_Page_End  = Integer.MAX_VALUE - 35;
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == Message_Speech_Timer_End)
            {
                exitListenMode();
            }
            else if (msg.what == Message_Speech_Start)
            {
                // Entering listen mode starts speaking the current page from its first line.
                isListenMode = true;
                if (mPageView != null)
                {
                    mPageView.setmListenLineIndex(-1);
                    setBatchSpeak();
                }
            }
            else if (msg.what == Message_Speech_Error)
            {
                NewListenHelper.release();
                ToastUtil.show("语音初始化失败");
            }
            else if (msg.what == Message_Speech_Page_End)
            {
                if (mPageLoader != null)
                {
                    // When a page finishes, the loader moves to the next page and speaking
                    // continues. If there is no next page, listen mode ends.
                    if (mPageLoader.moveToNext())
                    {
                        setBatchSpeak();
                    }
                    else
                    {
                        exitListenMode();
                    }
                }
            }
        }
    };

    public void navBack()
    {
        doFinish();
    }

    public void clickAddShelf()
    {
        book.deleteflag = 0;
        if (ShelfUtil.contains(book.id))
        {
            ShelfUtil.updateSingleBook(book);
        }
        else
        {
            ShelfUtil.insertSingleBook(book);
        }
        freashAddShelfBtn();
    }

    public void book_comment()
    {
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            Intent intent = new Intent(this, AllCommentActivity.class);
            intent.putExtra("articleid", book.id);
            startActivity(intent);
        }
    }

    public void pre_chapter()
    {
        if (readingDir != null && mPageLoader != null)
        {
            mPageLoader.skipToPrevChapter();
        }
    }

    public void next_chapter()
    {
        if (readingDir != null && mPageLoader != null)
        {
            mPageLoader.skipToNextChapter();
        }
    }

    public void navCatalog()
    {
        dismissMenu();
        mDrawLayout.openDrawer(GravityCompat.START);
        if (mPageLoader != null)
        {
            int chapterIndex = mPageLoader.getReadingChapterPageIndex();
            if (catalogAdapter != null && chapterIndex > catalogAdapter.getItemCount())
            {
                chapterIndex = catalogAdapter.getItemCount() - 1;
            }

            if (chapterIndex < 0) chapterIndex = 0;
            mRecyclerView.scrollToPosition(chapterIndex);
        }

        freashCatalogAndLabelBtn();
    }

    public void clickCatalogBtn()
    {
        showCatalogFlag = true;
        freashCatalogAndLabelBtn();
    }

    public void clickLabelBtn()
    {
        showCatalogFlag = false;
        freashCatalogAndLabelBtn();
    }

    private void freashCatalogAndLabelBtn()
    {
        if (showCatalogFlag)
        {
            mCatalogBtn.setChecked(true);
            mLabelBtn.setChecked(false);
            mCatalogLayout.setVisibility(View.VISIBLE);
            mLabelLayout.setVisibility(View.GONE);
        }
        else
        {
            mCatalogBtn.setChecked(false);
            mLabelBtn.setChecked(true);
            mCatalogLayout.setVisibility(View.GONE);
            mLabelLayout.setVisibility(View.VISIBLE);
        }

        if (mLabelLayout.getVisibility() == View.VISIBLE)
        {
            List<BookLabel> bookLabels = new ArrayList<>();
            boolLabelHelper.new NewQueryBookLabelTask(book, bookLabels, new AsyncTaskCallback<List<BookLabel>>()
            {
                @Override
                public void onResult(List<BookLabel> result)
                {
                    if (result != null && mBookLabelAdapter != null)
                    {
                        // On notched screens that use the notch area, the bookmark title is pushed
                        // below the status bar.
                        if (Rom.hasNotch(getWindow()) && !Rom.forceHideNotch())
                        {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLabelTitle.getLayoutParams();
                            params.topMargin = StatusBarUtil.getHeight();
                            mLabelTitle.setLayoutParams(params);
                            Rom.useNotchArea(getWindow(), true);
                        }

                        String labelRecordText = "共 " + result.size() + " 个书签";
                        mLabelTitle.setText(labelRecordText);

                        mBookLabelAdapter.setBookLabels(result);
                        mBookLabelAdapter.notifyDataSetChanged();
                    }
                }
            }).execute();
        }
    }

    public void navNightMode()
    {
        if (NewReadSettings.isNightMode())
        {
            NewReadSettings.setNightMode(false);
            normalModeUI();
            if (mPageLoader != null && mPageLoader.isBookOpen())
            {
                mPageView.drawCurrentPage();
            }
        }
        else
        {
            NewReadSettings.setNightMode(true);
            nightModeUI();
            if (mPageLoader != null && mPageLoader.isBookOpen())
            {
                mPageView.drawCurrentPage();
            }
        }

        initSettings();
    }

    public void showSettingsPanel()
    {
        if (isListenMode)
        {
            NewListenHelper.pause();
            mNavPanel.setVisibility(View.GONE);
            mSettingsPanel.setVisibility(View.GONE);
            mListenPanel.setVisibility(View.VISIBLE);
        }
        else
        {
            mListenPanel.setVisibility(View.GONE);
            mNavPanel.setVisibility(View.GONE);
            mSettingsPanel.setVisibility(View.VISIBLE);
        }

    }

    public void dismissMenu()
    {
        mSettingsMenu.setVisibility(View.GONE);
        mNavPanel.setVisibility(View.VISIBLE);
        mSettingsPanel.setVisibility(View.GONE);
        mListenPanel.setVisibility(View.GONE);
        if (isListenMode)
        {
            NewListenHelper.resume();
        }
    }

    public void navSmaller()
    {
        if (NewReadSettings.smallerFont())
        {
            mNavFontSize.setText(String.valueOf(NewReadSettings.textSize));
            if (mPageLoader == null)
            {
                return;
            }
            //章节重新载入处理
            reloadRead();
        }
    }

    public void navLarger()
    {
        if (NewReadSettings.largerFont())
        {
            mNavFontSize.setText(String.valueOf(NewReadSettings.textSize));
            if (mPageLoader != null && mPageLoader.isBookOpen())
            {
                reloadRead();
            }
        }
    }

    public void navFlipMode()
    {
        NewReadSettings.setFlipMode(NewReadSettings.flipMode.getIndex() + 1);
        initFlipMode();
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            mPageView.initFlipMode();
            mPageView.drawCurrentPage();
        }
    }

    private void initFlipMode()
    {
        // Indexes 0 to 3 map to the four labels; any other index shows the label of index 0.
        switch (NewReadSettings.flipMode.getIndex())
        {
            case 0:
            default:
                mNavFlipMode.setText("覆盖翻页");
                break;
            case 1:
                mNavFlipMode.setText("平滑翻页");
                break;
            case 2:
                mNavFlipMode.setText("仿真翻页");
                break;
            case 3:
                mNavFlipMode.setText("无动画");
                break;
        }
    }

    public void navLineL(boolean checked)
    {
        if (checked)
        {
            NewReadSettings.setLineOffset(0);
            if (mPageLoader != null && mPageLoader.isBookOpen())
            {
                reloadRead();
            }
        }
    }

    public void navLineM(boolean checked)
    {
        if (checked)
        {
            NewReadSettings.setLineOffset(1);
            if (mPageLoader != null && mPageLoader.isBookOpen())
            {
                reloadRead();
            }
        }
    }

    public void navLineS(boolean checked)
    {
        if (checked)
        {
            NewReadSettings.setLineOffset(2);
            if (mPageLoader != null && mPageLoader.isBookOpen())
            {
                reloadRead();
            }
        }
    }

    public void navBgColor0(boolean checked)
    {
        if (!checked)
        {
            return;
        }

        NewReadSettings.setNightMode(false);
        NewReadSettings.setBackground(0);
        normalModeUI();
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            mPageView.drawCurrentPage();
        }

    }

    public void navBgColor1(boolean checked)
    {
        if (!checked)
        {
            return;
        }

        NewReadSettings.setNightMode(false);
        NewReadSettings.setBackground(1);
        normalModeUI();

        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            mPageView.drawCurrentPage();
        }
    }

    public void navBgColor2(boolean checked)
    {
        if (!checked)
        {
            return;
        }

        NewReadSettings.setNightMode(false);
        NewReadSettings.setBackground(2);
        normalModeUI();

        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            mPageView.drawCurrentPage();
        }
    }

    public void navBgColor3(boolean checked)
    {
        if (!checked)
        {
            return;
        }

        NewReadSettings.setNightMode(false);
        NewReadSettings.setBackground(3);
        normalModeUI();
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            mPageView.drawCurrentPage();
        }
    }

    public void navBgColor4(boolean checked)
    {
        if (!checked)
        {
            return;
        }

        NewReadSettings.setNightMode(true);
        NewReadSettings.setBackground(4);
        nightModeUI();

        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            mPageView.drawCurrentPage();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            if (mDrawLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawLayout.closeDrawers();
            }
            else
            {
                doFinish();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mPageView.onKey(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, final KeyEvent event)
    {
        return mPageView.onKey(keyCode, event);
    }

    @Override
    public void doPreAction()
    {
    }

    public boolean isShowCenterMenu()
    {
        return mSettingsMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onNext()
    {
        readNext();
    }

    public void readNext()
    {
    }

    private void refreshCatalog()
    {
        if (readingDir != null && !readingDir.isEmpty())
        {
            List<Catalog> catalogList = readingDir.getData();

            catalogAdapter.setCatalogs(catalogList);
            // Same notch adjustment as the bookmark title, applied to the catalog title.
            if (Rom.hasNotch(getWindow()) && !Rom.forceHideNotch())
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCatalogTitle.getLayoutParams();
                params.topMargin = StatusBarUtil.getHeight();
                mCatalogTitle.setLayoutParams(params);
                Rom.useNotchArea(getWindow(), true);
            }

            if (readingDir.isFullDirLoaded())
            {
                mCatalogTitle.setText("更新至:" + catalogList.size() + "章");
            }
            else
            {
                String info = "目录加载中..";
                if (readingDir.chapterCounts > 0)
                {
                    info = "更新至:" + readingDir.chapterCounts + "章," + "加载中..";
                }
                mCatalogTitle.setText(info);
            }
        }
        else
        {
            mCatalogTitle.setText("目录加载中...");
        }

        catalogAdapter.notifyDataSetChanged();
    }

    private void startRead(Catalog readingChapter)
    {
        setLoadViewEnable(false, true);
        DirInfo dirInfo = readingDir;

        if (mPageLoader != null && dirInfo != null)
        {
            if (AutoBuyDB.build().exist(book.id))
            {
                mPageLoader.isAutoBuy = AutoBuyDB.build().isAuto(book.id);
            }

            mPageLoader.openBook(readingChapter, book, dirInfo);
        }
    }


    private void initSettings()
    {
        mNightMask.setVisibility(NewReadSettings.isNightMode() ? View.VISIBLE : View.GONE);
        mNavNightMode.setText(NewReadSettings.isNightMode() ? "日间模式" : "夜间模式");
        mNavFontSize.setText(String.valueOf(NewReadSettings.textSize));

        switch (NewReadSettings.lineOffset.getIndex())
        {
            case 0:
            default:
                mNavLineL.setChecked(true);
                break;
            case 1:
                mNavLineM.setChecked(true);
                break;
            case 2:
                mNavLineS.setChecked(true);
                break;
        }
        switch (NewReadSettings.background.getIndex())
        {
            case 0:
            default:
                mNavBgColor0.setChecked(true);
                break;
            case 1:
                mNavBgColor1.setChecked(true);
                break;
            case 2:
                mNavBgColor2.setChecked(true);
                break;
            case 3:
                mNavBgColor3.setChecked(true);
                break;
            case 4:
                mNavBgColor4.setChecked(true);
                break;
        }

        initFlipMode();
    }

    private void saveRecord()
    {
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            if (mPageLoader.dirLoadFailed())
            {
                return;
            }
            // displayorder is one-based: reading chapter index 4 is saved as 5, which init later
            // clamps and uses to pick the catalog window.
            book.displayorder = mPageLoader.getReadingChapterPageIndex() + 1;
            book.lastchapter = mPageLoader.getChapterId() + "";

            book.lastchapterpos = mPageLoader.getPageStart();
            book.readtime = TimeUtil.currentTimeSeconds();

            if (ShelfUtil.contains(book.id))
            {
                ShelfUtil.updateSingleBook(book);
            }

            ReadRecordUtil.insert(book);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (isRecharge)
        {
            reLoadChapter();
            isRecharge = false;
        }
        mNightMask.setVisibility(View.GONE);
        if (mPageView != null)
        {
            mPageView.abortAnimation();
        }

        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            newResumeTime = TimeUtil.currentTimeSeconds();
        }

        //检测是否日期改变了
        {
            String currentDate = SystemUtils.getDate("yyyyMMdd");
            Properties properties = PropertiesUtil.getReadTimeProperties();

            String timeStr = properties.getProperty("time", "");
            String date = properties.getProperty("date", "");
            if (!TextUtils.isEmpty(timeStr) && !TextUtils.isEmpty(date) && !currentDate.equals(date))
            {
                int readTime = Integer.parseInt(timeStr);
                if (readTime >= 60)
                {
                    ReportUtil.reportExtTime(date, readTime / 60);
                }
                properties.clear();
                PropertiesUtil.store(properties, SDCardUtil.getReadTimePropertiesFile());
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        saveRecord();
        reportNewReadTime();
    }

    private void reportReadTimeOnDateChanged()
    {

    }

    private void reportNewReadTime()
    {
        if (mPageLoader == null || !mPageLoader.isBookOpen())
        {
            return;
        }
        ReportUtil.reportReadRecord(book);

        if (newResumeTime == 0)
        {
            LogUtils.i("<\n\n" + this.getClass().getSimpleName() + "#reportReadTime#"
                    + "resumeTime=0" + "\n\n" + ">");
            return;
        }

        long period = TimeUtil.currentTimeSeconds() - newResumeTime;

        if (period <= 0)
        {
            LogUtils.i("<\n\n" + this.getClass().getSimpleName() + "#reportReadTime#"
                    + "period<=0" + "\n\n" + ">");
            return;
        }
        int readTime = TimeUtil.currentTimeSeconds() - newResumeTime;
        String currentDate = SystemUtils.getDate("yyyyMMdd");

        if (readTime <= 0)
        {
            return;
        }

        Properties properties = PropertiesUtil.getReadTimeProperties();
        String timeStr = properties.getProperty("time", "");
        String date = properties.getProperty("date", "");

        // Example: a session of 300 seconds with 500 already stored for today gives 800, which is
        // stored and reported as 13 minutes. If the stored total belongs to another date, only the
        // 300 is used.
        int totalTime = readTime;
        if (currentDate.equals(date) && !TextUtils.isEmpty(timeStr))
        {
            totalTime = Integer.parseInt(timeStr) + readTime;
        }

        // more than a day in total: drop the stored record and keep only this session
        if (totalTime > 24 * 60 * 60)
        {
            properties.clear();
        }
        else
        {
            readTime = totalTime;
        }
        properties.setProperty("date", currentDate);
        properties.setProperty("time", String.valueOf(readTime));
        PropertiesUtil.store(properties, SDCardUtil.getReadTimePropertiesFile());
        if (readTime >= 60)
        {
            ReportUtil.reportExtTime(currentDate, readTime / 60);
        }
    }

    private boolean isOnShelf()
    {
        BookItem bookItem = ShelfUtil.querySingleBook(book.id);
        return bookItem != null && bookItem.deleteflag == 0;
    }

    private boolean isBookEmpty()
    {
        return TextUtils.isEmpty(book.title) || TextUtils.isEmpty(book.author) || TextUtils.isEmpty(book.cover) ||
                book.chaptercounts == 0 || TextUtils.isEmpty(book.lastchapter) || "0".equals(book.lastchapter);
    }

    private void doFinish()
    {
        if (isListenMode)
        {
            ToastUtil.show("请退出听书模式！");
            return;
        }
        saveRecord();
        if (sp.getBoolean("add_bookshell_set", true) && !isOnShelf() && !book.isEmpty() && !isBookEmpty())
        {
            addShelfTipDialog = new AddShelfTipDialog(context, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Calls the superclass's onBackPressed directly, because this class's override
                    // would route back into doFinish and show the dialog again.
                    NewReadActivityNew.super.onBackPressed();
                }
            }, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Adding from the dialog stores the book the same way clickAddShelf does, then
                    // leaves.
                    book.deleteflag = 0;
                    if (ShelfUtil.contains(book.id))
                    {
                        ShelfUtil.updateSingleBook(book);
                    }
                    else
                    {
                        ShelfUtil.insertSingleBook(book);
                    }
                    NewReadActivityNew.super.onBackPressed();
                }
            });
            addShelfTipDialog.show();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(mCommonReceiver);
        EventBus.getDefault().unregister(this);
        NewListenHelper.unregister();
        mHandler.removeCallbacksAndMessages(null);

        if (book != null && mPageLoader != null && mPageLoader.isBookOpen())
        {
            mPageLoader.getReadingChapter();
            mPageLoader.closeWork();
        }
        mPageView.recycle();

        readingDir = null;
        book = null;
        mPageView = null;

        System.gc();
        if (addShelfTipDialog != null && addShelfTipDialog.isShowing())
        {
            addShelfTipDialog.dismiss();
            addShelfTipDialog = null;
        }
        super.onDestroy();
    }

    private boolean hasPageEndBlankArea()
    {
        boolean canShowBlankAd = false;
        if (mPageLoader == null)
        {
            return canShowBlankAd;
        }

        canShowBlankAd = mPageLoader.isAtChapterEnd() && mPageLoader.canShowBlankAd();

        return canShowBlankAd;
    }

    private boolean canBeShowInsertPage()
    {
        if (mPageLoader == null)
        {
            return false;
        }
        return mPageLoader.canBeShowInsertPage();
    }

    private void nightModeUI()
    {
        readCategoryRootCoverView.setVisibility(View.VISIBLE);
    }

    private void normalModeUI()
    {
        readCategoryRootCoverView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 13 are not forwarded to UMShareAPI; all others are.
        if (requestCode != 13)
        {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showReadSettingMenu()
    {
        mSettingsMenu.setVisibility(View.VISIBLE);
        if (isListenMode)
        {
            mNavPanel.setVisibility(View.GONE);
            mSettingsPanel.setVisibility(View.GONE);
            mListenPanel.setVisibility(View.VISIBLE);
            mTopNaviPanel.setVisibility(View.GONE);
        }
        else
        {
            Page cpage = mPageLoader.getmCurrentPage();
            if (cpage != null && cpage.hasBookLabel)
            {
                tvBookLabel.setText("删书签");
            }
            else
            {
                tvBookLabel.setText("加书签");
            }

            mNavPanel.setVisibility(View.VISIBLE);
            mSettingsPanel.setVisibility(View.GONE);
            mListenPanel.setVisibility(View.GONE);
            mTopNaviPanel.setVisibility(View.VISIBLE);
        }

        if (NewReadSettings.isNightMode())
        {
            nightModeUI();
        }
        else
        {
            normalModeUI();
        }
        freashAddShelfBtn();
    }

    private void freashAddShelfBtn()
    {
        if (isOnShelf())
        {
            mAddShelfBtn.setVisibility(View.GONE);
        }
        else
        {
            mAddShelfBtn.setVisibility(View.VISIBLE);
        }
    }

    public void getWorkDetail()
    {
        JSONObject object = JSONUtil.newJSONObject();
        JSONUtil.put(object, "book_id", book.id);
        JSONUtil.put(object, "type", 0);
        JSONUtil.put(object, "simple", 0);
        NewRxUtil.post("2.2/bookinfo", NewRxUtil.getMap("2.2/bookinfo", NewRxUtil.base64(object)))
                .subscribe(new OnNextObserver<String>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                storeDisposable(d);
            }

            @Override
            public void onNext(String s)
            {
                JSONObject jsonObject = JSONUtil.newJSONObject(s);
                if ("SN000".equals(JSONUtil.getString(jsonObject, "ServerNo")))
                {
                    jsonObject = JSONUtil.getJSONObject(jsonObject, "ResultData");
                    BookEntity newDBHelper = CommonJsonUtil.getDetailBook(CommonJsonUtil.getJSONObject(jsonObject,
                            "bookInfo"));
                    jsonObject = CommonJsonUtil.getJSONObject(jsonObject, "lastChapter");
                    NewChapter chapter = CommonJsonUtil.getNewChapter(jsonObject);

                    if (newDBHelper != null)
                    {
                        BookItem newBook = new BookItem();
                        newBook.id = newDBHelper.articleid;
                        newBook.cover = newDBHelper.image;
                        newBook.title = newDBHelper.title;
                        newBook.author = newDBHelper.author;
                        newBook.status = newDBHelper.isfinish;
                        if (chapter != null)
                        {
                            // The update time comes from the last chapter entry when the answer
                            // includes one.
                            newBook.updatetime = chapter.createtime;
                        }
                        newBook.chaptercounts = newDBHelper.totalchapter;
                        newBook.booktype = 1;
                        onWorkDetailLoadSuccess(newBook);
                    }
                }
            }
        });
    }

    Consumer<Throwable> fullDirLoadFailedConsumer = new Consumer<Throwable>()
    {
        @Override
        public void accept(Throwable throwable) throws Exception
        {
            onFullDirLoadFailed();
        }
    };

    private Consumer<DirectoryLoadResult> fullDirLoadConsumer = new Consumer<DirectoryLoadResult>()
    {
        @Override
        public void accept(DirectoryLoadResult directoryLoadResult) throws Exception
        {
            if (directoryLoadResult != null)
            {
                if (directoryLoadResult.isSuccess())
                {
                    onFullDirLoaded(directoryLoadResult.getDirInfo());
                }
            }
        }
    };

    private void loadCatalogs(int start, int pageSize, int changyanChapterCounts,
                              Consumer<DirectoryLoadResult> consumer, Consumer<Throwable> errorConsumer)
    {
        Disposable disposable = BookContentHelper.loadBookDir(book.id + "", start, pageSize, changyanChapterCounts,
                consumer, errorConsumer);
        storeDisposable(disposable);
    }

    private void reloadRead()
    {
        if (mPageLoader == null)
        {
            return;
        }

        if (mPageLoader.dirLoadFailed())
        {
            loadCatalogs(Math.max(1, book.displayorder - 3),
                    10,
                    book.chaptercounts,
                    new Consumer<DirectoryLoadResult>()
                    {
                        @Override
                        public void accept(DirectoryLoadResult directoryLoadResult) throws Exception
                        {
                            if (directoryLoadResult != null && directoryLoadResult.isSuccess())
                            {
                                List<Catalog> catalogs = directoryLoadResult.getContent();
                                if (book.displayorder >= book.chaptercounts)
                                {
                                    book.displayorder = book.chaptercounts;
                                }

                                // Unlike init, this path always looks for the chapter at
                                // displayorder.
                                Catalog readCatalog = Catalog.createWithOrder(book.displayorder);

                                if (catalogs.contains(readCatalog))
                                {
                                    readCatalog = catalogs.get(catalogs.indexOf(readCatalog));
                                    onReadDirLoaded(readCatalog, directoryLoadResult.getDirInfo());
                                }
                                else
                                {
                                    if (mPageLoader != null && book != null)
                                    {
                                        mPageLoader.showDirLoadFailed(book);
                                    }
                                }
                            }
                            else
                            {
                                if (mPageLoader != null && book != null)
                                {
                                    mPageLoader.showDirLoadFailed(book);
                                }
                            }
                        }
                    },
                    new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable)
                        {
                            if (mPageLoader != null && book != null)
                            {
                                mPageLoader.showDirLoadFailed(book);
                            }
                        }
                    });
        }
        else
        {
            try
            {
                if (mPageLoader == null)
                {
                    return;
                }
                mPageLoader.reopenWork();
            }
            catch (DirLoadFailedException e)
            {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver mCommonReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
            {
                int level = intent.getIntExtra("level", 0);

                NewReadSettings.BATTERY_BI = (level / 100.0f);
                if (mPageLoader != null)
                {
                    mPageLoader.updateBattery();
                }
            }
            else if (Intent.ACTION_TIME_TICK.equals(intent.getAction()))
            {
                if (mPageLoader != null)
                {
                    mPageLoader.updateTime();
                }
            }
        }
    };

    private int getChapterIndex()
    {
        if (mPageLoader != null)
        {
            return mPageLoader.getReadingChapterPageIndex();
        }

        return 0;
    }

    private void onFullDirLoaded(DirInfo dirInfo)
    {
        boolean autoRetry = false;

        synchronized (this)
        {
            readingDir = dirInfo;
        }

        if (dirInfo != null)
        {
            if (catalogAdapter.getItemCount() == 0 && dirInfo.getData().size() > 0)
            {
                autoRetry = true;
            }

            mPageLoader.setCatalogs(dirInfo);

            catalogAdapter.setCatalogs(dirInfo.getData());
        }

        //目录更新成功
        refreshCatalog();

        if (autoRetry)
        {
            reloadRead();
        }
    }

    private void onReadDirLoadFailed()
    {
        if (mPageLoader != null)
        {
            mPageLoader.showDirLoadFailed(book);
        }
    }

    private void onReadDirLoaded(Catalog readingChapter, DirInfo dirInfo)
    {
        synchronized (this)
        {
            readingDir = dirInfo;
        }

        if (dirInfo != null)
        {
            catalogAdapter.setCatalogs(dirInfo.getData());
        }

        startRead(readingChapter);

        //目录更新成功
        refreshCatalog();
        if (dirInfo != null && !dirInfo.isFullDirLoaded() && book != null)
        {
            int start = 0;
            int pageSize = -1;
            if (dirInfo.getData().size() < book.chaptercounts)
            {
                start = 1;
                pageSize = book.chaptercounts;
            }

            BookContentHelper.loadBookDir(dirInfo.getBookId(), start, pageSize, book.chaptercounts,
                    fullDirLoadConsumer, fullDirLoadFailedConsumer);
        }

        NewReadCacheHelper.register(this, book.id);
        NewReadCacheHelper.getBookCommentNum(book);
        NewReadCacheHelper.getBookChapterHotStatus(book);
        //查询书签信息
        {
            List<BookLabel> bookLabels = new ArrayList<>();
            boolLabelHelper.new NewQueryBookLabelTask(book, bookLabels, new AsyncTaskCallback<List<BookLabel>>()
            {
                @Override
                public void onResult(List<BookLabel> result)
                {
                    if (result != null && mBookLabelAdapter != null)
                    {
                        mBookLabelAdapter.setBookLabels(result);
                        mBookLabelAdapter.notifyDataSetChanged();
                    }
                }
            }).execute();
        }
    }

    private void onFullDirLoadFailed()
    {
        if (mPageLoader != null)
        {
            mPageLoader.showDirLoadFailed(book);
        }
    }

    public void newToggleBookLabel()
    {
        if (mPageView != null && mPageLoader != null && mPageLoader.getCurrentChapter() != null
                && mPageLoader.getCurrentChapter().getReadError() == null && mPageLoader.isBookOpen())
        {
            Page cpage = mPageLoader.getmCurrentPage();
            Catalog catalog = mPageLoader.getCurrentChapter().getCatalog();

            if (cpage != null && catalog != null)
            {
                //判断当前的页面有没有书签，有的话 就是删除书签 ，没有的话，就插入书签。
                BookLabel bookLabel = new BookLabel();
                bookLabel.chapterId = catalog.id + "";
                bookLabel.title = catalog.title;

                // Catalog sort is one-based, so chapter sort 7 is stored as chapter index 6. The
                // bookmark's place is the page's start offset.
                bookLabel.chapterIndex = catalog.sort - 1;
                if (cpage.getFirstLine() != null)
                {
                    bookLabel.content = cpage.getFirstLine().content;
                }

                bookLabel.addtime = TimeUtil.currentTimeSeconds();
                bookLabel.place = cpage.getStart();
                if (cpage.hasBookLabel)
                {
                    cpage.hasBookLabel = false;
                    // Deleting matches by the page's range within this chapter, while inserting
                    // stores the newly built bookmark.
                    boolLabelHelper.new NewDeleteBookLabelTask(book, cpage.getPageRange(), catalog).execute();
                    ToastUtil.show("删除书签成功");
                    tvBookLabel.setText("加书签");
                }
                else
                {
                    boolLabelHelper.new NewInsertBookLabelTask(book, bookLabel).execute();
                    cpage.hasBookLabel = true;
                    ToastUtil.show("添加书签成功");
                    tvBookLabel.setText("删书签");
                }

                mPageView.drawCurrentPage();
            }
        }
    }

    public void disBottomMenu()
    {
        bottomMenu.dismiss();
    }

    public void showFreeCacheMenu()
    {
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            dismissMenu();
            final Activity readActivity = this;
            if (bottomMenu == null)
            {
                bottomMenu = new BottomMenu(this).setDefaultItem("下载免费/已购章节")
                        .addMenuItem("批量购买");
            }
            bottomMenu.setOnItemClickListener(new BottomMenu.OnItemClickListener()
            {
                @Override
                public void onItemClick(int position)
                {
                    if (position == 0)
                    {
                        if (bottomMenu.getDefaultItem().equals("下载免费/已购章节"))
                        {
                            freeCache();
                        }
                        else
                        {
                            ToastUtil.show("下载中，请稍候");
                        }
                    }
                    else
                    {
                        bottomMenu.dismiss();
                        if (mPageLoader != null)
                        {
                            NewReadCacheHelper.goMoreBuyActivity(readActivity, book, mPageLoader.getCurrentChapter
                                    ().getCatalog().id);
                        }
                    }
                }
            })
                    .show(mFreeCache);
        }
    }

    public void setCacheProgress(String progress)
    {
        if (bottomMenu != null)
        {
            bottomMenu.setItemProgress(progress);
        }

        if (progress.equals("下载免费/已购章节"))
        {
            if (catalogAdapter != null)
            {
                catalogAdapter.notifyDataSetChanged();
            }
        }
    }

    private void freeCache()
    {
        NewReadCacheHelper.cacheFreeChapters();
    }

    public void showDealMenu()
    {
        if (mReadDealPop == null)
        {
            mReadDealPop = new NewReadDealPop(this, book.id, book.title, mDealMore)
                    .buildShareContent(book.cover);
        }

        if (mPageLoader != null)
        {
            mReadDealPop.freashCheckStatus(mPageLoader.isAutoBuy, mPageLoader.showCommentFlag);
            mReadDealPop.show(mPageLoader.getCurrentChapter().getCatalog().id + "");
        }
    }

    public void showSendPresent()
    {
        if (mSendPresentPop == null)
        {
            mSendPresentPop = new SendPresentPopupWindow(this, book.id, book.title, mSendPresent);
        }

        mSendPresentPop.show();
    }

    public void clickListenBtn()
    {
        if (mPageLoader != null && mPageLoader.isBookOpen())
        {
            dismissMenu();
            creatListenMode();
            startListen();
        }
    }

    public void creatListenMode()
    {
        NewListenHelper.register(this, mSpeechSynthesizerListener, mHandler);

        mSpeakSpeedSeekBar.setOnSeekBarChangeListener(new SimpleOnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                NewListenHelper.setSpeakSpeed(String.valueOf(seekBar.getProgress()));
                setBatchSpeak();
                if (mPageView != null)
                {
                    mPageView.setmListenLineIndex(-1);
                    mPageView.drawCurrentPage();
                }
            }
        });

        mSpeakerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.female)
                {
                    NewListenHelper.setSpeakerModel("F");
                    setBatchSpeak();
                }
                else
                {
                    NewListenHelper.setSpeakerModel("M");
                    setBatchSpeak();
                }
                if (mPageView != null)
                {
                    mPageView.setmListenLineIndex(-1);
                    mPageView.drawCurrentPage();
                }
            }
        });

        mTimerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Any earlier timer is cancelled first, so only the latest choice counts. 15
                // minutes is 60 × 15 × 1000 = 900000 ms, and an unlisted choice leaves no timer.
                mHandler.removeMessages(Message_Speech_Timer_End);
                if (checkedId == R.id.min15)
                {
                    mHandler.sendEmptyMessageDelayed(Message_Speech_Timer_End, 60 * 15 * 1000);
                }
                else if (checkedId == R.id.min30)
                {
                    mHandler.sendEmptyMessageDelayed(Message_Speech_Timer_End, 60 * 30 * 1000);
                }
                else if (checkedId == R.id.min60)
                {
                    mHandler.sendEmptyMessageDelayed(Message_Speech_Timer_End, 60 * 60 * 1000);
                }
                else if (checkedId == R.id.min90)
                {
                    mHandler.sendEmptyMessageDelayed(Message_Speech_Timer_End, 60 * 90 * 1000);
                }
            }
        });
    }

    public void exitListenMode()
    {
        if (isListenMode && mPageView != null)
        {
            mSpeakSpeedSeekBar.setProgress(5);
            mPageView.setListenMode(false);
            mPageView.setmListenLineIndex(-1);
            isListenMode = false;
            dismissMenu();
            NewListenHelper.release();
            mPageView.drawCurrentPage();
        }
    }


    private void setBatchSpeak()
    {
        List<Pair<String, Integer>> lineItems = new ArrayList<>();
        Page cpage = mPageLoader.getmCurrentPage();
        if (mPageView != null)
        {
            for (int i = 0; i < cpage.contents.size(); i++)
            {
                if (mPageView.getmListenLineIndex() > 0 && i == 0)
                {
                    i = mPageView.getmListenLineIndex();
                }
                if (cpage.contents.get(i).start != -1)
                {
                    lineItems.add(new Pair<>(cpage.contents.get(i).content, i));
                }
            }
            NewListenHelper.batchSpeak(lineItems);
        }
    }

    private void startListen()
    {
        ToastUtil.show("语音初始化中");
        NewListenHelper.create();
    }

    private void showChapterCommentPop()
    {
        if (mPageLoader != null)
        {
            final String chapterId = mPageLoader.getCurrentChapter().getCatalog().id + "";
            if (chapterCommentTotalPage == 0)
            {
                Intent intent = new Intent();
                if (X5Read.getClientUser().isLogin())
                {
                    intent.setClass(this, VoiceKeyboardActivity.class);
                    intent.putExtra("articleid", book.id);
                    intent.putExtra("chapterid", chapterId);
                }
                else
                {
                    intent.setClass(this, UserLoginActivity.class);
                    intent.putExtra("backfrom", true);
                }

                startActivity(intent);
            }
            else
            {
                if (mChapterCommentPop == null)
                {
                    mChapterCommentPop = new NewChapterCommentPop(this, mPageView).init(book.id, chapterId, chapterComments);
                    mChapterCommentPop.setOnLoadMoreListener(new NewChapterCommentPop.OnLoadMoreListener()
                    {
                        @Override
                        public void onLoadMore()
                        {
                            // Requests the next page of comments. Past the last page the index is
                            // stepped back and the popup reports that there is no more data, so
                            // with 3 pages the index never stays at 4.
                            chapterCommentPageIndex++;
                            String currentChapterId = mPageLoader.getCurrentChapter().getCatalog().id + "";
                            if (chapterCommentPageIndex > chapterCommentTotalPage)
                            {
                                chapterCommentPageIndex--;
                                mChapterCommentPop.notifyDataSetChanged(currentChapterId, "没有更多数据了");
                            }
                            else
                            {
                                NewReadCacheHelper.getChapterComment(book, currentChapterId, chapterCommentPageIndex);
                            }
                        }
                    });
                }
                else
                {
                    mChapterCommentPop.notifyDataSetChanged(chapterId, "");
                }
                mChapterCommentPop.show();
            }
        }
    }

    @Override
    public void onReadChapterContentLoadFailed(int chapterIndex, int errCode)
    {

    }

    @Override
    public void onReadChapterContentLoadOk(int chapterIndex, int readPageIndex)
    {

    }

    @Override
    public void onChapterStart(String next, boolean isAnim, boolean isFirstPage)
    {

    }


}
