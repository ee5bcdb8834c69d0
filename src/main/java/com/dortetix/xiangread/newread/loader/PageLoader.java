/*
 * Turns a book's catalog into drawable reading pages. It fetches chapter text from a local cache
 * or the server, lays it out into pages sized to the view, and paints the current page, with
 * header, footer, battery and overlays, into a bitmap handed in by PageView. Three parsed chapters
 * (previous, current, next) are kept around the current chapter index. Crossing a chapter edge
 * shifts that window, loads the new chapter through doChangeReadingChapter, then preloads
 * neighbours and caches two more chapters ahead and one more behind. Network and cache work runs
 * on RxJava io threads and results arrive on the main thread, where callbacks check the returned
 * chapter against the one now current before installing it.
 */
package com.dortetix.xiangread.newread.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.common.EntityFactory;
import com.dortetix.xiangread.newread.content.CacheHelper;
import com.dortetix.xiangread.newread.content.ChapterBuyResult;
import com.dortetix.xiangread.newread.content.ChapterLoadResult;
import com.dortetix.xiangread.newread.content.ChapterParserResult;
import com.dortetix.xiangread.newread.content.DirInfo;
import com.dortetix.xiangread.newread.entity.AuthorSayInfo;
import com.dortetix.xiangread.newread.entity.Catalog;
import com.dortetix.xiangread.newread.entity.Chapter;
import com.dortetix.xiangread.newread.entity.ChapterReadError;
import com.dortetix.xiangread.newread.entity.Line;
import com.dortetix.xiangread.newread.entity.Page;
import com.dortetix.xiangread.newread.enums.Background;
import com.dortetix.xiangread.newread.enums.PageErrorStatus;
import com.dortetix.xiangread.newread.enums.PageStatus;
import com.dortetix.xiangread.newread.enums.PaintType;
import com.dortetix.xiangread.newread.exception.DirLoadFailedException;
import com.dortetix.xiangread.newread.other.db.AuthorSayDB;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.newread.view.PageView;
import com.dortetix.xiangread.newutil.JSONUtil;
import com.dortetix.xiangread.newutil.TimeUtil;
import com.dortetix.xiangread.newutil.UIUtil;
import com.dortetix.xiangread.util.newnet.NewRxUtil;
import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.db.bean.BookLabel;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the reading state for one book at a time. The constructor is package-private, so concrete
 * loaders come from subclasses in this package; closeWork resets the state so the same instance
 * can open another book.
 */
public abstract class PageLoader {

	/**
	 * Picks the page of a chapter to show once it is laid out. start is page 0, end is the last
	 * page, current reuses the page index shown before the switch, and save finds the page holding
	 * the character offset book.lastchapterpos (see getReadPage).
	 */
	enum PageStartIndex {
		start, end, current,save
	}

	/**
	 * Becomes true once a parsed chapter or a failure page has been installed; until then onDraw
	 * paints only the centred loading text. volatile makes a write visible to reads on other
	 * threads without taking a lock.
	 */
	private volatile boolean isBookOpen = false;

	private BookItem book;

	/**
	 * Chapter window around the reading position. moveToNextChapter and moveToPrevChapter shift
	 * these three references, and preloadNext and preloadPrev refill the outer two; each may hold
	 * a placeholder from createLoadingChapter until its load completes.
	 */
	private Chapter mPrevChapter;
	private Chapter mCurrentChapter;
	private Chapter mNextChapter;

	/**
	 * mCancelPage keeps the page shown before the last flip, so cancel() can put it back and
	 * getReadPage can reuse its index for PageStartIndex.current.
	 */
	private Page mCurrentPage;
	private Page mCancelPage;

	private PageView mPageView;

	/**
	 * View size in pixels from setDisplaySize. Layout reads these values, and chapters already
	 * parsed are checked against them through isSuccess(width, height) before they are reused.
	 */
	int width;
	int height;

	private OnDataLoadListener onDataLoadListener;

	// 当前阅读状态
	private final ReadState readState = new ReadState();
	/**
	 * Records the chapter and start position last asked for. Every navigation writes it, a
	 * finished load sets targetIndex to current, and loadForSizeChanged opens the chapter stored
	 * here.
	 */
	private final class ReadState {
		Catalog targetCatalog;
		PageStartIndex targetIndex;
	}

	/**
	 * The loaded catalog. It is read and written under this object's monitor (setCatalogs,
	 * getCatalog, fullDirLoaded, dirLoadFailed, closeWork). While null, getCatalog returns null
	 * for every sort number and dirLoadFailed reports true.
	 */
	private DirInfo dirInfo = null;
	/**
	 * Chapter index held before the last chapter switch, or -1 after closeWork. It goes to
	 * onFlipChapter as the old index, and cancel() compares it with the current index to tell
	 * which way the last flip crossed a chapter edge.
	 */
	private int lastChapterIndex = -1;
	/**
	 * Zero-based chapter index. Catalog sort numbers start at 1, so openBook stores sort - 1 and
	 * getReadingChapter looks up index + 1; for example sort 5 is kept as 4.
	 */
	private int currentChapterIndex = 0;

	/**
	 * When false, doReadChapterAutoBuy ignores unbought chapters and the next
	 * freashAutoBuyArrayList call empties the purchase queue.
	 */
	public boolean isAutoBuy = false;
	public boolean showAutoBuyFlag = true;
	/**
	 * With listen mode on and mListenLineIndex at 0 or above, drawListenLineBackground highlights
	 * that entry of mCurrentPage.contents; -1 turns the highlight off.
	 */
	public boolean isListenMode = false;
	public int mListenLineIndex = -1;

	/**
	 * chapterCommentCount picks the label drawn in the comment box: 0 shows the prompt text, any
	 * other value shows the count. commentRECT is recomputed on every draw so touch code can
	 * hit-test the box.
	 */
	public int chapterCommentCount = 0;
	public final RectF commentRECT = new RectF();
	public boolean showCommentFlag = NewReadSettings.isDanmuShow;

	/**
	 * FIFO queue of chapters waiting to be bought. mAutoBuyStatus stays true while one buy request
	 * is in flight, which keeps freashAutoBuyArrayList from starting a second request alongside
	 * it.
	 */
	private List<Catalog> mAutoBuyArrayList = new ArrayList<Catalog>();
	private boolean mAutoBuyStatus = false;

	private AuthorSayInfo mCurrentAuthorSay = null;

	/**
	 * Bounds of the author-note box on a chapter's last page, also stored in the chapter's
	 * mAuthorSayRect. mAuthorHead holds the avatar; while it is null the default head is drawn and
	 * the listener is asked to load the real one.
	 */
	private RectF mEndShowRect = new RectF();
	public Bitmap mAuthorHead = null;

	/**
	 * Bounds of the retry button. onDraw empties it first and only drawReload fills it, so an
	 * empty rectangle means no retry button is on screen.
	 */
	public final RectF RELOAD = new RectF();

	/**
	 * Set by closeWork() and cleared when a book is opened or a result is installed. The layout
	 * loops in createLoadingChapter and doCreateChapter check it so they can stop part way.
	 */
	private boolean closeWork = false;

	/**
	 * Every request started by downloadChapter, buyChapter and loadAndParserChapterForRead is
	 * added here, so closeWork can dispose all of them at once.
	 */
	private final CompositeDisposable mDisposables = new CompositeDisposable();

	public Page getmCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Stores only the view. The display size and the catalog still have to be supplied, through
	 * setDisplaySize and openBook, before pages can be laid out.
	 */
	PageLoader(PageView pageView) {
		mPageView = pageView;
	}

	/**
	 * Lays the current chapter out again for the present size when a book is open and the catalog
	 * is usable. Otherwise it only repaints, which shows the loading text or the failure page
	 * already installed. createLoadingChapter calls this when the width is still 0.
	 */
	public void reload() {
		if (isBookOpen && !dirLoadFailed())
			loadForSizeChanged();
		else
			mPageView.refreshCurrentPage();
	}

	public void setDisplaySize(int w, int h) {
		width = w;
		height = h;
	}

	/**
	 * Synchronized because getCatalog, fullDirLoaded, dirLoadFailed and closeWork read or clear
	 * dirInfo under the same monitor.
	 */
	public synchronized void setCatalogs(DirInfo dir) {
		dirInfo = dir;
	}

	/**
	 * 打开书籍
	 */
	public void openBook(Catalog targetCatalog, BookItem book, DirInfo info) {
		// Stores the zero-based index for the target. For example, a catalog entry with sort 12
		// becomes index 11, and getReadingChapter later finds it again by looking up sort 12.
		this.book = book;
		setCurrentChapterIndex(targetCatalog.sort - 1);
		setCatalogs(info);

		// all the case cancel load chapter canceling;
		mPageView.removeCallbacks(null);

		// Opening with save places the reader on the page holding book.lastchapterpos. closeWork
		// is cleared first so that layout is not cut short by a flag left over from a previous
		// close.
		readState.targetCatalog = targetCatalog;
		readState.targetIndex = PageStartIndex.save;
		closeWork = false;
		openChapter(targetCatalog, PageStartIndex.save);
	}

	private void setCurrentChapterIndex(int readingChapterIndex) {
		this.currentChapterIndex = readingChapterIndex;
	}

	/**
	 * Returns to the unopened state. It destroys and drops all three chapters and both pages,
	 * empties the purchase queue, disposes every pending request and drops the catalog. After
	 * this, onDraw shows only the loading text until a book is opened again.
	 */
	public void closeWork() {
		lastChapterIndex = -1;
		closeWork = true;
		isBookOpen = false;

		Chapter chapter = null;

		if ((chapter = mPrevChapter) != null) {
			chapter.destroy();
		}
		mPrevChapter = null;

		if ((chapter = mCurrentChapter) != null) {
			chapter.destroy();
		}
		mCurrentChapter = null;

		if ((chapter = mNextChapter) != null) {
			chapter.destroy();
		}
		mNextChapter = null;

		Page page = null;

		if ((page = mCurrentPage) != null) {
			page.destroy();
		}

		mCurrentPage = null;

		if ((page = mCancelPage) != null) {
			page.destroy();
		}

		mCancelPage = null;

		if (mAutoBuyArrayList != null) {
			mAutoBuyArrayList.clear();
		}

		mAutoBuyStatus = false;
		// CompositeDisposable.clear disposes the requests still running, so their callbacks do not
		// run against the emptied state; the container itself stays usable for the next book.
		mDisposables.clear();
		// dirInfo is cleared under the same lock its readers hold.
		synchronized (this) {
			dirInfo = null;
		}
	}

	/**
	 * 设置页面切换监听
	 */
	public void setOnDataLoadListener(OnDataLoadListener listener) {
		onDataLoadListener = listener;
	}

	/**
	 * 书籍是否已经处于打开的状态
	 */
	public boolean isBookOpen() {
		return isBookOpen;
	}

	/**
	 * 获取当前的章节的索引
	 */
	public int getReadingChapterPageIndex() {
		// Clamps a negative index to 0 and writes the clamped value back, so callers never see a
		// negative index; openBook with sort 0 stores -1, and this returns 0.
		if (currentChapterIndex < 0) {
			currentChapterIndex = 0;
		}
		return currentChapterIndex;
	}

	/**
	 * Index of the shown page within the current chapter, or 0 when no page is set.
	 */
	private int getPageIndex() {
		return mCurrentPage != null ? mCurrentPage.index : 0;
	}

	public int getPageStart() {
		return mCurrentPage != null ? mCurrentPage.getStart() : 0;
	}

	/**
	 * Catalog id of the chapter being read, or -1 while the catalog is missing or has no entry
	 * with the current sort number.
	 */
	public int getChapterId() {
		Catalog currentChapter = getReadingChapter();
		return currentChapter != null ? currentChapter.id : -1;
	}

	/**
	 * 切换章节
	 */
	private void doChangeReadingChapter(final Catalog chapter, final PageStartIndex index, final boolean showAd) {
		// Reuses mCurrentChapter only if it is already parsed for this size and belongs to the
		// same catalog entry. After moveToNextChapter a finished preload passes this test and no
		// request is sent. Otherwise a title-only placeholder is installed and a cache-first load
		// starts, whose result goes to doReadChapterLoaded and whose thrown error shows the
		// failure page.
		if (mCurrentChapter == null || !mCurrentChapter.isSuccess(width, height)
				|| mCurrentChapter.getCatalog() == null || !mCurrentChapter.getCatalog().equals(chapter)) {
			mCurrentChapter = createLoadingChapter(chapter);
			Disposable disposable = loadAndParserChapterForRead(book.id, chapter, book.id,  new Consumer<ChapterParserResult>() {

				@Override
				public void accept(ChapterParserResult result)
						throws Exception {
					doReadChapterLoaded(result, index, showAd);
				}
			}, new Consumer<Throwable>() {

				@Override
				public void accept(Throwable e) throws Exception {
					showChapterLoadFailed(chapter);
				}
			});
		}

		// The outgoing page is kept for cancel() and for PageStartIndex.current. The new page is
		// chosen at once; for a placeholder that is its title-only page 0.
		mCancelPage = null;
		mCancelPage = mCurrentPage;
		mCurrentPage = getReadPage(mCurrentChapter, index);

		mPageView.drawNextPage();

		// Listeners are told about the flip here only when the chapter was already parsed. For a
		// fresh load, doReadChapterLoaded sends the same three calls once the result arrives.
		if (mCurrentChapter.isSuccess(width, height) && onDataLoadListener != null) {
			onDataLoadListener.onFlipChapter(lastChapterIndex, getReadingChapterPageIndex());
			onDataLoadListener.onPageCountChanged(mCurrentChapter.getMaxPageIndex());
			onDataLoadListener.onFlipPage(getPageIndex(), new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * 加载下一页
	 */
	public boolean moveToNext() {
		// Tries in order: the next page of this chapter, then the first page of the next chapter,
		// then the end-of-book callback. It returns true when the view has a new page to show;
		// false means nothing moved.
		if (moveToNextPage()) {
			mPageView.drawNextPage();
			if (onDataLoadListener != null) onDataLoadListener.onFlipPage(getPageIndex(), null);
			return true;
		}

		final Catalog chapter = getNextChapter();
		if (chapter != null) {
			moveToNextChapter();
			readState.targetCatalog = chapter;
			readState.targetIndex = PageStartIndex.start;
			doChangeReadingChapter(chapter, PageStartIndex.start, true);
			// moveToNextChapter left mNextChapter empty, so preloadNext loads the new neighbour,
			// while mPrevChapter already holds the chapter just left and preloadPrev only reloads
			// it if it no longer fits.
			preloadNext();
			preloadPrev();
			return true;
		}

		if (fullDirLoaded()) {
			if (onDataLoadListener != null) {
				onDataLoadListener.onBookEnd();
				return false;
			}
		}
		ToastUtil.show("目录加载中,请稍后...");
		return false;
	}

	/**
	 * 加载上一页
	 */
	public boolean moveToPrev() {
		// Mirror of moveToNext. A previous chapter opens at its last page (end), so reading
		// backwards continues from the page just before the one left.
		if (moveToPrevPage()) {
			mPageView.drawNextPage();
			if (onDataLoadListener != null) onDataLoadListener.onFlipPage(getPageIndex(), null);
			return true;
		}

		final Catalog chapter = getPrevChapter();
		if (chapter != null) {
			moveToPrevChapter();
			readState.targetCatalog = chapter;
			readState.targetIndex = PageStartIndex.end;
			doChangeReadingChapter(chapter, PageStartIndex.end, true);
			preloadPrev();
			preloadNext();
			return true;
		} else if (fullDirLoaded() && onDataLoadListener != null) {
			ToastUtil.show("已经是第一章了");
			return false;
		} else
			ToastUtil.show("目录加载中,请稍后...");
		return false;
	}

	/**
	 * 跳转到下一章
	 */
	public void skipToNextChapter() {
		// Unlike moveToNext, it never turns pages inside the chapter and always opens the target
		// at its first page. With no next chapter and a fully loaded catalog it does nothing.
		final Catalog chapter = getNextChapter();
		if (chapter != null) {
			moveToNextChapter();
			readState.targetCatalog = chapter;
			readState.targetIndex = PageStartIndex.start;
			doChangeReadingChapter(chapter, PageStartIndex.start, false);
			preloadPrev();
			preloadNext();
		} else if (dirInfo == null || !dirInfo.isFullDirLoaded()) {
			ToastUtil.show("目录加载中..,请稍候");
		}
	}

	/**
	 * 跳转到上一章
	 */
	public void skipToPrevChapter() {
		// Opens the previous chapter at its first page, where moveToPrev opens it at its last
		// page.
		final Catalog chapter = getPrevChapter();
		if (chapter != null) {
			moveToPrevChapter();
			readState.targetCatalog = chapter;
			readState.targetIndex = PageStartIndex.start;
			doChangeReadingChapter(chapter, PageStartIndex.start, false);
			preloadPrev();
			preloadNext();
		} else if (dirInfo != null && dirInfo.isFullDirLoaded()) {
			ToastUtil.show("已经是第一章了");
		} else {
			ToastUtil.show("目录加载中..,请稍候");
		}
	}

	/**
	 * Shifts the window forward: current becomes previous, the preloaded next becomes current, and
	 * next is emptied for preloadNext. The old index is saved before it is raised; at index 4,
	 * lastChapterIndex becomes 4 and the index becomes 5.
	 */
	private void moveToNextChapter() {
		mPrevChapter = mCurrentChapter;
		mCurrentChapter = mNextChapter;
		mNextChapter = null;
		lastChapterIndex = getReadingChapterPageIndex();
		setCurrentChapterIndex(getReadingChapterPageIndex() + 1);
	}

	/**
	 * 跳转到指定章节
	 */
	public void skipToChapter(int chapterIndex) {
		// Drops the whole window, since a jump may land anywhere, and sets the zero-based index
		// under the lock. If the catalog has no entry with sort chapterIndex + 1, nothing is
		// opened and the cleared state stays; otherwise openChapter loads the chapter at its first
		// page and preloads its neighbours.
		synchronized (this) {
			mPrevChapter = null;
			mCurrentChapter = null;
			mNextChapter = null;
			mCurrentPage = null;
			Runtime.getRuntime().gc();
			lastChapterIndex = getReadingChapterPageIndex();
			setCurrentChapterIndex(chapterIndex);
			readState.targetCatalog = getReadingChapter();
			readState.targetIndex = PageStartIndex.start;
		}
		if (getReadingChapter() != null) {
			openChapter(getReadingChapter(), PageStartIndex.start);
		}
	}
	/**
	 * 跳转到具体的页
	 */
	public void skipToPage(int pageIndex) {
		// pageIndex is passed straight to Chapter.getPage without a range check here, and the
		// listener receives the requested index.
		if (mCurrentChapter != null) {
			mCurrentPage = mCurrentChapter.getPage(pageIndex);
			if (mPageView != null)
				mPageView.drawCurrentPage();
			if (onDataLoadListener != null) {
				onDataLoadListener.onFlipPage(pageIndex, null);
			}
		}
	}

	/**
	 * 重新打开当前章节，保持当前页
	 */
	public void reopenWork()
			throws DirLoadFailedException {
		// Keeps mCurrentPage so that PageStartIndex.current can reuse its index once the chapter
		// is parsed again. The neighbours are dropped before the catalog check, so they are gone
		// even when DirLoadFailedException is thrown.
		synchronized (this) {			
			mPrevChapter = null;
			mNextChapter = null;

			if (dirLoadFailed()) {
				throw new DirLoadFailedException();
			} else {
				mCurrentChapter = null;
				Runtime.getRuntime().gc();
				readState.targetCatalog = getReadingChapter();
				readState.targetIndex = PageStartIndex.current;
			}
		}
		if (getReadingChapter() != null) {
			openChapter(getReadingChapter(), PageStartIndex.current);
		} else {
			throw new DirLoadFailedException();
		}
	}

	/**
	 * 取消翻页，恢复到之前的页
	 */
	public void cancel() {
		// Undoes the last flip. Page 0 with an index above lastChapterIndex means the flip crossed
		// forward into a new chapter, so the window is shifted back. For example, flipping from
		// chapter 4's last page to chapter 5 page 0 gives 5 > 4, moveToPrevChapter returns to 4,
		// and mCancelPage shows chapter 4's last page again. The last-page case mirrors this.
		if (mCurrentChapter == null)
			return;
		if (getPageIndex() == 0 && getReadingChapterPageIndex() > lastChapterIndex)
			moveToPrevChapter();
		else if (getPageIndex() == mCurrentChapter.getPageSize() - 1
				&& getReadingChapterPageIndex() < lastChapterIndex)
			moveToNextChapter();
		mCurrentPage = mCancelPage;
	}

	/**
	 * 将当前页绘制到 bitmap 上
	 */
	public void onDraw(Bitmap bitmap) {
		// Paints the whole page from scratch on each call: the background first, then either the
		// centred loading text or the header, title and a body chosen by chapter status, then the
		// overlays and footer. Night mode forces the FOUR background colour, while text colours
		// still come from the chosen background.
		if (bitmap == null)
			return;

		// Cleared so that bounds left from an earlier failure page cannot catch taps on a page
		// without a retry button.
		RELOAD.set(0, 0, 0, 0);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Canvas c = new Canvas(bitmap);

		if (NewReadSettings.isNightMode()) {
			c.drawColor(Background.FOUR.getBackgroundColor());

		} else {
			c.drawColor(NewReadSettings.background.getBackgroundColor());
		}
		if (!isBookOpen()) {
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(UIUtil.sp2px(18));
			paint.setColor(NewReadSettings.background.getTextColor());
			RectF r = new RectF(0, 0, width, height);
			// Centres the text vertically: (top + bottom - fm.bottom - fm.top) / 2, where fm.top
			// is negative. With r from 0 to 1000, fm.top -20 and fm.bottom 5, the baseline is
			// (1000 - 5 + 20) / 2 = 507.
			int baseline = (int) (r.bottom + r.top - paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
			c.drawText("加载中...", r.centerX(), baseline, paint);
			return;
		}
		if (mCurrentChapter != null) {
			drawHeader(mCurrentChapter.title, c, paint);
			float baseY = drawTitle(mCurrentPage, c, paint);
			baseY += NewReadSettings.CONTENT_MARGIN_TITLE;
			// Checked in this order: loading placeholder, network failure, catalog failure, a
			// parsed chapter carrying a read error (drawn as partial text plus the error panel),
			// and finally normal content.
			if (mCurrentChapter.pageStatus == PageStatus.LOADING) {
				drawLoading(paint, c, baseY);
			} else if (mCurrentChapter.pageStatus == PageStatus.FAILURE) {
				drawReload(paint, c, baseY, "网络罢工啦，尝试重新加载吧！", "重新加载", "加载失败");
			} else if (mCurrentChapter.pageStatus == PageStatus.DIR_LOAD_FAIELD) {
				drawReload(paint, c, baseY, "网络罢工啦，尝试重新加载吧！", "重新加载", "加载失败");
			} else if (mCurrentChapter.getReadError() != null) {
				baseY = drawErrorContent(baseY, c, paint, mCurrentChapter.getReadError());
				mCurrentChapter.getReadError().drawErrorInfo(paint, c, width, baseY, showAutoBuyFlag);
			} else {
				drawListenLineBackground(c, paint);
				drawContent(mCurrentChapter.getPageSize(), c, paint);
			}
		}
		// The overlays are drawn for every open-book state, and each helper checks its own
		// condition.
		drawBookLabel(c, paint);
		drawChapterComment(c, paint, showCommentFlag);
		drawAuthorSayContent(c, paint);
		drawFooter(c, paint);
	}

	/**
	 * 更新电池的显示
	 */
	public void updateBattery() {
		// Repaints only when the view is ready, no page turn is animating and a book is open, so a
		// battery or clock tick never cuts into a page turn.
		if (mPageView.isPrepare() && !mPageView.isRunning() && isBookOpen) {
			mPageView.drawCurrentPage();
		}
	}

	/**
	 * 更新时间
	 */
	public void updateTime() {
		if (mPageView.isPrepare() && !mPageView.isRunning() && isBookOpen) {
			mPageView.drawCurrentPage();
		}
	}

	/**
	 * 移动下一页
	 */
	private boolean moveToNextPage() {
		// The outgoing page is saved to mCancelPage only when a move happens. In a chapter with
		// pages 0 to 3, a call on page 3 returns false and changes nothing.
		if (mCurrentChapter != null && getPageIndex() + 1 <= mCurrentChapter.getMaxPageIndex()) {
			mCancelPage = mCurrentPage;
			mCurrentPage = mCurrentChapter.getPage(getPageIndex() + 1);
			return true;
		}
		return false;
	}

	/**
	 * 移动上一页
	 */
	private boolean moveToPrevPage() {
		// Mirror of moveToNextPage; on page 0 it returns false and keeps mCancelPage as it was.
		if (getPageIndex() - 1 >= 0 && mCurrentChapter != null) {
			Page currentPage = mCurrentChapter.getPage(getPageIndex() - 1);
			mCancelPage = mCurrentPage;
			mCurrentPage = currentPage;
			return true;
		}
		return false;
	}

	/**
	 * 尺寸变化后重新加载当前章节
	 */
	private void loadForSizeChanged() {
		// Discards the chapter laid out for the old size and reopens it with save. save looks up
		// the character offset book.lastchapterpos, because page numbers change with the size
		// while an offset into the text does not.
		if (getReadingChapter() != null) {
			mCurrentChapter = null;
			readState.targetIndex = PageStartIndex.save;
			readState.targetCatalog = getReadingChapter();
			lastChapterIndex = getReadingChapterPageIndex();
			openChapter(readState.targetCatalog, readState.targetIndex);
		} else {
			mPageView.refreshCurrentPage();
		}
	}

	public Page getLastPage() {
		return mCurrentChapter != null ? mCurrentChapter.getLastPage() : null;
	}

	/**
	 * Returns null for a null or page-less chapter, and page 0 for a chapter not parsed for this
	 * size, such as a placeholder. With save it scans for the page whose [start, end) holds
	 * book.lastchapterpos: with pages spanning 0–420, 420–860 and 860–1200, offset 500 picks page
	 * 1. If no page matches, it falls back to page 0.
	 */
	private Page getReadPage(Chapter chapter, PageStartIndex index) {
		Page ret = null;
		if (chapter != null && chapter.getPageSize() > 0) {
			if (chapter.isSuccess(width, height)) {
				int pageIndex = 0;
				if (index == PageStartIndex.start) {
					pageIndex = 0;
				} else if (index == PageStartIndex.end) {
					pageIndex = chapter.getMaxPageIndex();
				} else if (index == PageStartIndex.current) {
					// current takes the index of the page shown before the switch, which
					// doChangeReadingChapter kept in mCancelPage.
					pageIndex = mCancelPage != null ? mCancelPage.index : getPageIndex();
				}
				else if(index == PageStartIndex.save){
					for (int i = 0; i < chapter.getPageSize(); i++) {
						Page pageitem = chapter.getPage(i);
						if(book.lastchapterpos>=pageitem.getStart()&&book.lastchapterpos<pageitem.getEnd()){
							return pageitem;
						}
					}
					return chapter.getPage(0);
				}
				// Clamps the index: a negative value becomes 0 and a value past the end becomes
				// the last page. For example, current index 7 in a new chapter of 5 pages gives
				// page 4.
				pageIndex = pageIndex >= 0 ? (pageIndex >= chapter.getPageSize() ? chapter.getMaxPageIndex()
						: pageIndex) : 0;
				ret = chapter.getPage(pageIndex);
			}
			else {
				ret = chapter.getPage(0);
			}
		}
		return ret;
	}

	/**
	 * Installs a result only when it equals the chapter now current, which is usually the
	 * placeholder set by doChangeReadingChapter; results for chapters the reader has already left
	 * are dropped. The first successful install marks the book open. Later installs set
	 * targetIndex to current so the position is kept.
	 */
	private void doReadChapterLoaded(ChapterParserResult result, final PageStartIndex index, final boolean showAd) {
		if (result != null && result.isSuccess()) {
			if (mCurrentChapter != null && mCurrentChapter.equals(result.getRetChapter())) {
				this.mCurrentChapter = result.getRetChapter();
				if (isBookOpen) {
					mCurrentPage = getReadPage(mCurrentChapter, index);
					readState.targetIndex = PageStartIndex.current;
				} else {
					isBookOpen = true;
					closeWork = false;
					mCurrentPage = getReadPage(mCurrentChapter, index);
					if (mCurrentPage == null) {
						MobclickAgent.reportError(
								BaseApplication.getApplication(),
								new NullPointerException("mCurrentPage==null"));
					}
				}
				mPageView.drawCurrentPage();
				if (onDataLoadListener != null) {
					onDataLoadListener.onFlipChapter(lastChapterIndex, getReadingChapterPageIndex());
					onDataLoadListener.onPageCountChanged(mCurrentChapter.getMaxPageIndex());
					onDataLoadListener.onFlipPage(getPageIndex(), new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		} else {
			// For a matching failed result, a toast names the cause (empty content or the server's
			// message, with a default text) and the failure page with the retry button replaces
			// the chapter.
			if (mCurrentChapter != null && mCurrentChapter
					.equals(result.getRetChapter())) {
				if(result.isEmpty()) {
					ToastUtil.show("没有章节内容:..."+mCurrentChapter.getCatalog().id);
				}else if (result.isFailed()) {
					String failert = result.getTipMsg();
					ToastUtil.show(TextUtils.isEmpty(failert) ? "获取章节内容失败..." : failert);
				}
				showChapterLoadFailed(mCurrentChapter.getCatalog());
			}
			// Unbought results are handed on even when they no longer match the current chapter.
			// doReadChapterNotBuy repeats the match check before drawing, and its queuing step
			// also runs for chapters that are no longer current.
			if (result.isNotBuy()){
				doReadChapterNotBuy(result);
			}
		}
	}

	/**
	 * A chapter that is not bought is shown from page 0, where its read error is drawn. The
	 * chapter is then queued for auto-purchase, unless its page already asks for a recharge: a
	 * refused purchase reopens the chapter, which would queue it again without end.
	 */
	private void doReadChapterNotBuy(ChapterParserResult result) {
		if (result == null){
			if (mCurrentChapter != null && mCurrentChapter.equals(result.getRetChapter())) {
				if(result.isEmpty()) {
					ToastUtil.show("没有章节内容:..." + mCurrentChapter.getCatalog().id);
				}else if (result.isFailed()) {
					String failert = result.getTipMsg();
					ToastUtil.show(TextUtils.isEmpty(failert) ? "获取章节内容失败..." : failert);
				}
				showChapterLoadFailed(mCurrentChapter.getCatalog());
			}
		} else if (result.isNotBuy()) {
			// Always page 0, which carries the partial text and the read error panel drawn by
			// onDraw.
			if (mCurrentChapter != null && mCurrentChapter.equals(result.getRetChapter())) {
				this.mCurrentChapter = result.getRetChapter();
				if (isBookOpen) {
					mCurrentPage = getReadPage(mCurrentChapter, PageStartIndex.start);
					readState.targetIndex = PageStartIndex.current;
				} else {
					isBookOpen = true;
					closeWork = false;
					mCurrentPage = getReadPage(mCurrentChapter, PageStartIndex.start);
					if (mCurrentPage == null) {
						MobclickAgent.reportError(
								BaseApplication.getApplication(),
								new NullPointerException("mCurrentPage==null"));
					}
				}
				mPageView.drawCurrentPage();
				if (onDataLoadListener != null) {
					onDataLoadListener.onFlipChapter(lastChapterIndex, getReadingChapterPageIndex());
					onDataLoadListener.onPageCountChanged(mCurrentChapter.getMaxPageIndex());
					onDataLoadListener.onFlipPage(getPageIndex(), new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
			if (result.getRetChapter() == null || result.getRetChapter().getReadError() == null
					|| result.getRetChapter().getReadError().errorStatus != PageErrorStatus.CHARGE_PAGE)
				doReadChapterAutoBuy(result.getCatalog());
		}
	}

	/**
	 * Adds each catalog at most once (List.contains), so repeated preloads of the same unbought
	 * chapter do not queue it twice, and then pokes the queue. Nothing happens for a null catalog
	 * or while auto-buy is off.
	 */
	private void doReadChapterAutoBuy(Catalog catalog) {
		if (catalog != null && isAutoBuy) {
			if (mAutoBuyArrayList != null && !mAutoBuyArrayList.contains(catalog)) {
				mAutoBuyArrayList.add(catalog);
				if (mAutoBuyArrayList.size() > 0) {
					freashAutoBuyArrayList();
				}
			}
		}
	}

	/**
	 * Buys one chapter at a time. It takes the head of the queue, sets mAutoBuyStatus and sends
	 * one buy request. Each completion path removes that head, clears the flag and calls this
	 * method again, so the next chapter is bought only after the previous one finishes. With
	 * isAutoBuy off, a call empties the queue instead.
	 */
	private void freashAutoBuyArrayList() {
		if (isAutoBuy) {
			if (mAutoBuyStatus) return;
			if (mAutoBuyArrayList != null && mAutoBuyArrayList.size() > 0) {
				Catalog currentAutoBuyCatalog = null;
				try {
					currentAutoBuyCatalog = mAutoBuyArrayList.get(0);
					if (currentAutoBuyCatalog != null) {
						mAutoBuyStatus = true;
						final Catalog firstCatalog = currentAutoBuyCatalog;
						Disposable disposable = buyChapter(book.id, firstCatalog, book.id, new Consumer<ChapterBuyResult>() {

							@Override
							public void accept(ChapterBuyResult result)
									throws Exception {
								mAutoBuyArrayList.remove(firstCatalog);
								if (result != null) {
									switch (result.getState()) {
										case has_buy:
										case success:
										case no_use_buy:
											// A bought chapter, one already owned, or one that
											// needs no purchase is reloaded and drawn from its
											// first page if it is on screen. Any other such
											// chapter is only downloaded into the cache, where a
											// later preload or open finds it.
											final Catalog targetChapter = result.getChapter();
											if(targetChapter.equals(mCurrentChapter.getCatalog())){
												loadAndParserChapterForRead(book.id, targetChapter, book.id, new Consumer<ChapterParserResult> () {

													@Override
													public void accept(ChapterParserResult result)
															throws Exception {
														// The flag is cleared only after the reload
														// finishes, so the next purchase does not overlap
														// this redraw.
														doReadChapterLoaded(result,PageStartIndex.start,false);
														mAutoBuyStatus = false;
														freashAutoBuyArrayList();
													}
												}, new Consumer<Throwable>() {

													@Override
													public void accept(Throwable e)
															throws Exception {
														showChapterLoadFailed(targetChapter);
														mAutoBuyStatus = false;
														freashAutoBuyArrayList();
													}
												});
											}else {
												downloadChapter(book.id, targetChapter, book.id, new Consumer<ChapterLoadResult>() {

													@Override
													public void accept(ChapterLoadResult result)
															throws Exception {
														mAutoBuyStatus = false;
														freashAutoBuyArrayList();
													}
												}, new Consumer<Throwable>() {

													@Override
													public void accept(Throwable e)
															throws Exception {
														mAutoBuyStatus = false;
														freashAutoBuyArrayList();
													}
												});
											}

											break;
										// Only the chapter on screen is reopened after a refused
										// purchase; a background chapter is simply dropped from
										// the queue.
										case no_money:
											if (mCurrentChapter != null && mCurrentChapter
													.getCatalog().equals(result.getChapter())) {
												openChapter(getReadingChapter(),PageStartIndex.start);
											}
											mAutoBuyStatus = false;
											freashAutoBuyArrayList();
											break;
										case failed:
											if (mCurrentChapter != null && mCurrentChapter
													.getCatalog().equals(result.getChapter())) {
												ToastUtil.show("购买失败");
											}
											mAutoBuyStatus = false;
											freashAutoBuyArrayList();
											break;
									}
								}

							}
						}, new Consumer<Throwable>() {

							@Override
							public void accept(Throwable e) throws Exception {
								// A failed request still removes the head and moves on, so one
								// failing chapter does not hold up the rest of the queue.
								mAutoBuyArrayList.remove(firstCatalog);
								mAutoBuyStatus = false;
								freashAutoBuyArrayList();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			mAutoBuyStatus = false;
			if (mAutoBuyArrayList != null) {
				mAutoBuyArrayList.clear();
			}
		}
	}

	/**
	 * 打开章节
	 */
	private void openChapter(Catalog chapter, PageStartIndex index) {
		// The preloads run even when chapter is null, since they work from the current index, not
		// from the argument.
		if (chapter != null)
			doChangeReadingChapter(chapter, index, false);
		preloadPrev();
		preloadNext();
	}

	/**
	 * Mirror of moveToNextChapter: at index 5, lastChapterIndex becomes 5 and the index becomes 4.
	 */
	private void moveToPrevChapter() {
		mNextChapter = mCurrentChapter;
		mCurrentChapter = mPrevChapter;
		mPrevChapter = null;
		lastChapterIndex = getReadingChapterPageIndex();
		setCurrentChapterIndex(getReadingChapterPageIndex() - 1);
	}

	/**
	 * next chapter cache and the next next
	 */
	private void preloadNext() {
		// Reloads mNextChapter unless it is already parsed for this size and belongs to the next
		// catalog entry. The result is kept only if it belongs to the catalog captured when the
		// request started. The two chapters after it are then downloaded into the cache, without
		// layout, if not cached yet. At index 4 (sort 5), sort 6 is parsed and sorts 7 and 8 are
		// cached.
		Disposable disposable;
		final Catalog catalog = getNextChapter();
		if (catalog != null) {
			if (mNextChapter == null || !mNextChapter.isSuccess(width, height)
					|| !mNextChapter.getCatalog().equals(catalog)) {
				// preload not fix catalog(with flag:previous chapter data not ok)--> preload this next catalog chapter;
				mNextChapter = createLoadingChapter(catalog);
				disposable = loadAndParserChapterForRead(book.id, catalog, book.id, new Consumer<ChapterParserResult>() {
					@Override
					public void accept(ChapterParserResult result) throws Exception {
						if (result != null && result.isSuccess())
							// when preload data over ,and there are not fix this catalog, cache for this catalog;
							if (catalog.equals(result.getCatalog())) {
								mNextChapter = result.getRetChapter();
							} else {
								mNextChapter = null;
							}
						else {
							mNextChapter = null;
						}
						// Unbought results from the parse or from either download are queued for
						// auto-buy, so purchases can finish before the reader gets there.
						if (result != null && result.isNotBuy()) doReadChapterAutoBuy(result.getCatalog());
					}
				}, null);
			}
		}
		final Catalog next1Catalog = getNext1Chapter();

		if (next1Catalog != null) {
			if (!CacheHelper.isChapterCached("" + book.id, "" + next1Catalog.id)) {
				disposable = downloadChapter(book.id, next1Catalog, book.id, new Consumer<ChapterLoadResult>() {

					@Override
					public void accept(ChapterLoadResult result) throws Exception {
						if (result != null && result.isNotBuy()) {
							doReadChapterAutoBuy(result.getChapter());
						}
					}
				}, null);
			}
		}
		final Catalog next2Catalog = getNext2Chapter();

		if (next2Catalog != null) {
			if (!CacheHelper.isChapterCached("" + book.id, "" + next2Catalog.id)) {
				disposable = downloadChapter(book.id, next2Catalog, book.id, new Consumer<ChapterLoadResult>() {

					@Override
					public void accept(ChapterLoadResult result) throws Exception {
						if (result != null && result.isNotBuy()) {
							doReadChapterAutoBuy(result.getChapter());
						}
					}
				}, null);
			}
		}
	}

	/**
	 * 按序号查找目录项
	 *
	 * @param sort 章节序号
	 */
	public Catalog getCatalog(int sort) {
		// Copies the catalog under the lock and searches the copy, so setCatalogs or closeWork
		// cannot swap the catalog in the middle of the lookup. Entries are matched with
		// Catalog.equals against a probe built by createWithOrder(sort). Each call copies and
		// scans the whole list. The result is null for an empty catalog or a missing sort, and
		// callers read null as "no such chapter".
		List<Catalog> all = new ArrayList();
		synchronized (this) {
			if (dirInfo != null && !dirInfo.isEmpty()) {
				all.addAll(dirInfo.getData());
			}
		}

		if (all.isEmpty()) {
			return null;
		}
		Catalog cond = Catalog.createWithOrder(sort);
		return all.contains(cond) ? all.get(all.indexOf(cond)) : null;
	}

	/**
	 * 获取当前章节
	 */
	public Catalog getReadingChapter() {
		// Sort numbers are the index plus 1. At index 4 the reading chapter is sort 5, the
		// previous one sort 4, the one before it sort 3, and the next ones sorts 6, 7 and 8.
		return getCatalog(getReadingChapterPageIndex() + 1);
	}

	/**
	 * 获取上一章节
	 */
	private Catalog getPrevChapter() {
		return getCatalog(getReadingChapterPageIndex() + 1 - 1);
	}

	/**
	 * 前前一章节
	 */
	private Catalog getPrev1Chapter() {
		return getCatalog(getReadingChapterPageIndex() + 1 - 2);
	}

	/**
	 * 大前前一章节
	 */
	private Catalog getPrev2Chapter() {
		return getCatalog(getReadingChapterPageIndex() + 1 - 3);
	}

	/**
	 * 获取下一章节
	 */
	private Catalog getNextChapter() {
		return getCatalog(getReadingChapterPageIndex() + 1 + 1);
	}

	private Catalog getNext1Chapter() {
		return getCatalog(getReadingChapterPageIndex() + 1 + 2);
	}

	private Catalog getNext2Chapter() {
		return getCatalog(getReadingChapterPageIndex() + 1 + 3);
	}

	/**
	 * 预加载上一章，并缓存上上一章
	 */
	private void preloadPrev() {
		// Like preloadNext, but only one more chapter behind (sort index - 1) is cached. A parsed
		// result is kept only if it still equals getPrevChapter() when it arrives, so a response
		// that lands after the reader has moved is dropped.
		final Catalog prevCatalog = getPrevChapter();
		Disposable disposable;
		if (prevCatalog != null) {
			if (mPrevChapter == null || !mPrevChapter.isSuccess(width, height)
					|| !mPrevChapter.getCatalog().equals(prevCatalog)) {
				mPrevChapter = createLoadingChapter(prevCatalog);
				disposable = loadAndParserChapterForRead(book.id, prevCatalog, book.id,
						new Consumer<ChapterParserResult>() {
					@Override
					public void accept(ChapterParserResult result) throws Exception {
						if (result != null && result.isSuccess()) {
							// when preload data over ,and there are not fix this catalog, destroy for this catalog;
							Catalog prevTargetCatalog = getPrevChapter();
							if (prevTargetCatalog != null && prevTargetCatalog.equals(result.getCatalog())) {
								mPrevChapter = result.getRetChapter();
							} else {
								mPrevChapter = null;
							}
						} else {
							mPrevChapter = null;
						}
						if (result != null && result.isNotBuy()) doReadChapterAutoBuy(result.getCatalog());
					}
				}, null);
			}
		}
		final Catalog prev1Chapter = getPrev1Chapter();
		if (prev1Chapter != null) {
			if (!CacheHelper.isChapterCached("" + book.id, "" + prev1Chapter.id)) {
				disposable = downloadChapter(book.id, prev1Chapter, book.id, new Consumer<ChapterLoadResult>() {

					@Override
					public void accept(ChapterLoadResult result)
							throws Exception {
						if (result != null && result.isNotBuy()) {
							doReadChapterAutoBuy(result.getChapter());
						}
					}
				}, null);
			}
		}
	}

	/**
	 * Builds a one-page LOADING placeholder that holds only the wrapped title, so onDraw can show
	 * the title above the loading text while content loads. Each title line's baseline moves down
	 * by the title text size, with lineSpace between lines. For a title split into two lines, y2 =
	 * y1 + lineSpace + textSize.
	 */
	private Chapter createLoadingChapter(Catalog catalog) {
		Chapter chapter = Chapter.createLoadingChapter(catalog);
		chapter.pageStatus = PageStatus.LOADING;
		Page page = new Page(0);
		float j = 0;
		Paint paintHeader = NewReadSettings.createPaint(PaintType.HEADER);
		Paint paintTitle = NewReadSettings.createPaint(PaintType.TITLE);
		j += NewReadSettings.TOP_MARGIN + paintHeader.getTextSize() + NewReadSettings.TITLE_MARGIN_HEADER;
		String wordsToRead = catalog.title;
		int start = 0;
		int maxLineWidth = width - NewReadSettings.HORIZONTAL_MARGIN * 2;
		int bottom = height - NewReadSettings.CONTENT_MARGIN_BOTTOM;

		while (wordsToRead.length() > 0) {
			// breakText returns how many leading characters fit in maxLineWidth. When width is 0
			// the limit is negative, nothing fits, a reload is requested and the loop stops.
			int w = paintTitle.breakText(wordsToRead, true, maxLineWidth, null);
			if (w > 0) {
				Line line = new Line(wordsToRead.substring(0, w), start);
				line.x = NewReadSettings.HORIZONTAL_MARGIN;
				j += paintTitle.getTextSize();
				line.y = j;
				page.titles.add(line);
				wordsToRead = wordsToRead.substring(w);
				if (wordsToRead.length() > 0) {
					j += NewReadSettings.lineSpace;
				}
				start += w;
				// If closeWork is set part way, the page is dropped and the chapter is returned
				// with no pages, which getReadPage turns into a null page.
				if (closeWork) {
					page.destroy();
					page = null;
					break;
				}
			} else {
				if (width == 0)
					reload();
				break;
			}
		}
		if (page != null)
			chapter.pages.add(page);
		return chapter;
	}

	/**
	 * Same title layout as createLoadingChapter, but with FAILURE status, so onDraw draws the
	 * retry button below the title.
	 */
	private Chapter createFailedChapter(Catalog catalog) {
		Chapter chapter = Chapter.createFailedChapter(catalog, null);
		chapter.pageStatus = PageStatus.FAILURE;

		Page page = new Page(0);
		float j = 0;
		int pageIndex = 0;

		Paint paintHeader = NewReadSettings.createPaint(PaintType.HEADER);
		Paint paintTitle = NewReadSettings.createPaint(PaintType.TITLE);

		j += NewReadSettings.TOP_MARGIN + paintHeader.getTextSize() + NewReadSettings.TITLE_MARGIN_HEADER;

		String title = catalog.title;
		int start = 0;
		int maxLineWidth = width - NewReadSettings.HORIZONTAL_MARGIN * 2;
		int bottom = height - NewReadSettings.CONTENT_MARGIN_BOTTOM;
		while (title.length() > 0) {
			int w = paintTitle.breakText(title, true, maxLineWidth, null);
			if (w <= 0)
				break;
			Line line = new Line(title.substring(0, w), start);
			line.x = NewReadSettings.HORIZONTAL_MARGIN;
			j += paintTitle.getTextSize();
			line.y = j;
			page.titles.add(line);
			title = title.substring(w);
			if (title.length() > 0) {
				j += NewReadSettings.lineSpace;
			}
			start += w;
		}
		chapter.pages.add(page);
		return chapter;
	}

	/**
	 * Lower edge of the free space at the foot of a page: height minus BOTTOM_MARGIN minus 50dp.
	 */
	public int getBlankAdEndY() {
		return height - NewReadSettings.BOTTOM_MARGIN - UIUtil.dp2px(50);
	}

	/**
	 * Upper edge of the free space: 30dp below the last line's baseline, or 0 when there is no
	 * page or line, which canShowBlankAd treats as no room. With height 1920, BOTTOM_MARGIN 40 and
	 * 50dp = 150px the end is 1730; a last line at 1500 with 30dp = 90 gives a start of 1590 and a
	 * gap of 140.
	 */
	private int getBlankAdStartY(Page page) {
		if (page != null) {
			Line line = page.getLastLine();
			if (line != null) {
				return (int) (line.y + UIUtil.dp2px(30));
			}
		}
		return 0;
	}

	public int getBlankAdStartY() {
		return getBlankAdStartY(mCurrentPage);
	}

	/**
	 * True only when the page on screen carries adFlag.
	 */
	public boolean canBeShowInsertPage() {
		boolean defaultResult = false;
		if (mCurrentPage != null && mCurrentPage.adFlag) return true;
		return defaultResult;
	}

	public void logCurrentReadState() {
		if (mCurrentPage != null)
			LogUtils.e("READ_LOG", "readIndex:" + mCurrentPage.index + " adFlag:" + mCurrentPage.adFlag + " isAtChapterEnd:" + isAtChapterEnd());
		else LogUtils.e("READ_LOG", "mCurrentPage == null");
	}

	public boolean canShowBlankAd() {
		return getBlankAdStartY() > 0 && getBlankAdEndY() - getBlankAdStartY() > 0;
	}

	public boolean canShowBlankAd(Page page) {
		return getBlankAdStartY(page) > 0 && getBlankAdEndY() - getBlankAdStartY(page) > 0;
	}

	/**
	 * Measured on the current chapter's last page, not on the page on screen; the result can be 0
	 * or negative when the page is full.
	 */
	public int getBlankAdVisibleHeight() {
		return getLastPage() != null ? getBlankAdEndY() - getBlankAdStartY(getLastPage()) : 0;
	}

	/**
	 * Draws the book name at the left and the chapter title right-aligned, both on the baseline
	 * TOP_MARGIN + 12sp. Each is ellipsized in the middle to half the width left after four
	 * margins; with width 1080 and margin 48 that leaves 888, so each gets at most 444px.
	 */
	private void drawHeader(String chapterTitle, Canvas canvas, Paint paint) {
		int availabelWidth = width - NewReadSettings.HORIZONTAL_MARGIN * 4;
		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());
		paint.setTextSize(UIUtil.sp2px(12));

		String bookName = String.format(Locale.getDefault(),
				"《%s》",
				book != null ? book.title : ""
		);
		TextPaint textpaint = new TextPaint(paint);
		CharSequence ellipsizeBookName = TextUtils.ellipsize(bookName, textpaint, availabelWidth/2, TextUtils.TruncateAt.MIDDLE);
		canvas.drawText(ellipsizeBookName.toString(), NewReadSettings.HORIZONTAL_MARGIN,
				NewReadSettings.TOP_MARGIN + paint.getTextSize(), paint);

		textpaint = new TextPaint(paint);
		CharSequence ellipsizeChapterTitle = TextUtils.ellipsize(chapterTitle, textpaint, availabelWidth/2, TextUtils.TruncateAt.MIDDLE);
		String shortDirTitle = ellipsizeChapterTitle.toString();
		canvas.drawText(
				shortDirTitle,
				width - NewReadSettings.HORIZONTAL_MARGIN - paint.measureText(shortDirTitle),
				NewReadSettings.TOP_MARGIN + paint.getTextSize(), paint);
	}

	/**
	 * Computed from the header paint on the first call (while the stored value is 0 or less) and
	 * reused after that. For example, BOTTOM_MARGIN 30 and a header text size of 36 give 30*2 + 36
	 * + 5 = 101.
	 */
	private int footerHeight;
	private int headerHeight;
	public int getFooterHeight() {
		if (footerHeight <= 0) {
			Paint paintHeader = NewReadSettings.createPaint(PaintType.HEADER);
			footerHeight = (int) (NewReadSettings.BOTTOM_MARGIN * 2 + paintHeader.getTextSize() + 5);
		}
		return footerHeight;
	}

	public int getHeaderHeight() {
		if (headerHeight <= 0) {
			Paint paintHeader = NewReadSettings.createPaint(PaintType.HEADER);
			headerHeight = (int) (NewReadSettings.TOP_MARGIN + paintHeader.getTextSize() + 5);
		}
		return headerHeight;
	}

	/**
	 * Draws the page's title lines with the TITLE paint from the settings at their laid-out
	 * positions. It returns the last title baseline, or 0 when the page has no titles; onDraw adds
	 * CONTENT_MARGIN_TITLE to it to place the status text.
	 */
	private float drawTitle(Page currentPage, Canvas canvas, Paint paint) {
		float lastLineBottom = 0;
		List<Line> pageTitleLines = currentPage != null ? currentPage.titles : null;

		if (pageTitleLines != null && pageTitleLines.size() > 0) {

			resetPaint(paint);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setColor(NewReadSettings.background.getTextColor());
			paint.setTextSize(UIUtil.sp2px(NewReadSettings.textSize + 4));
			Paint bodyPaint = NewReadSettings.createPaint(PaintType.TITLE);

			for (Line line : pageTitleLines) {
				canvas.drawText(line.content, line.x, line.y, bodyPaint);
				lastLineBottom = line.y;
			}
		}
		return lastLineBottom;
	}

	/**
	 * Centres the loading message one 14dp line below baseY and puts a short status word at the
	 * bottom right, where the page counter normally sits.
	 */
	private void drawLoading(Paint paint, Canvas canvas, float baseY) {
		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());
		paint.setTextSize(UIUtil.dp2px(14));
		baseY += paint.getTextSize();
		char[] pc = "内容加载中···".toCharArray();
		canvas.drawText(pc, 0, pc.length, (width - paint.measureText(pc, 0, pc.length)) / 2, baseY, paint);

		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());

		paint.setTextSize(UIUtil.sp2px(12));
		String loadingText = "加载中";
		canvas.drawText(loadingText,
							width - NewReadSettings.HORIZONTAL_MARGIN - paint.measureText(loadingText),
							height - NewReadSettings.BOTTOM_MARGIN, paint);
	}

	/**
	 * Draws the message centred, then a rounded button 40dp lower whose bounds go to RELOAD for
	 * tap handling, its label centred inside it, and a status word at the bottom right. The button
	 * is 60% of the screen width and 32dp tall; on a 1080px screen it is 648 wide with left at
	 * (1080 - 648) / 2 = 216.
	 */
	private void drawReload(Paint paint, Canvas canvas, float baseY, String msg, String retry,
			String loadFaield) {

		resetPaint(paint);
		paint.setTextSize(UIUtil.sp2px(14));
		paint.setColor(NewReadSettings.background.getTextColor());
		baseY += paint.getTextSize();
		canvas.drawText(msg, (width - paint.measureText(msg)) / 2, baseY, paint);

		baseY += UIUtil.dp2px(40);
		int widthRe = (int) (SystemUtils.getScreenWidth(BaseApplication.getApplication()) * 0.6f);
		int heightRe = UIUtil.dp2px(32);

		RELOAD.left = (width - widthRe) / 2;
		RELOAD.top = baseY;
		RELOAD.right = RELOAD.left + widthRe;
		RELOAD.bottom = baseY + heightRe;

		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(RELOAD, UIUtil.dp2px(5), UIUtil.dp2px(5), paint);

		resetPaint(paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(UIUtil.sp2px(14));
		int baseline = (int) (RELOAD.bottom + RELOAD.top - paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
		canvas.drawText(retry, RELOAD.centerX(), baseline, paint);

		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());
		paint.setTextSize(UIUtil.sp2px(12));
		canvas.drawText(loadFaield, width - NewReadSettings.HORIZONTAL_MARGIN - paint.measureText(loadFaield),
				height - NewReadSettings.BOTTOM_MARGIN, paint);

	}

	/**
	 * Draws the content lines at the positions fixed during layout, then "page/total" at the
	 * bottom right. pageOfChapter is the page count, so page index 2 of 10 pages shows "3/10".
	 */
	private void drawContent(int pageOfChapter, Canvas canvas, Paint paint) {
		List<Line> contents = mCurrentPage != null ? mCurrentPage.contents : new ArrayList<Line>();

		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());
		paint.setTextSize(UIUtil.sp2px(NewReadSettings.textSize));

		for (Line line : contents) {
			canvas.drawText(line.content, line.x, line.y, paint);
		}

		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());
		paint.setTextSize(UIUtil.sp2px(12));
		String percent = String.format(Locale.getDefault(),
				"%d/%d",
				getPageIndex() + 1, pageOfChapter);
		canvas.drawText(percent,
				width - NewReadSettings.HORIZONTAL_MARGIN - paint.measureText(percent),
				canvas.getHeight() - NewReadSettings.BOTTOM_MARGIN, paint);
	}

	/**
	 * Draws the clock at the bottom left and a battery icon to its right: an outline, a small
	 * terminal centred on its right edge, and a fill whose width is the inner width times
	 * BATTERY_BI, capped at 1. With an outline 60 wide and 2dp = 6px, a full fill is 54px and
	 * BATTERY_BI 0.5 draws 27.
	 */
	private void drawFooter(Canvas canvas, Paint paint) {
		int canvasHeight = canvas.getHeight();

		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());
		paint.setTextSize(UIUtil.sp2px(12));
		String time = TimeUtil.currentTimeFormat("HH:mm");
		canvas.drawText(time, NewReadSettings.HORIZONTAL_MARGIN, canvasHeight - NewReadSettings.BOTTOM_MARGIN, paint);

		Paint paintHeader = NewReadSettings.createPaint(PaintType.HEADER);


		float startX;
		float ty = canvasHeight - NewReadSettings.BOTTOM_MARGIN;
		int outFrameWidth = NewReadSettings.BATTERY_BORDER_WIDTH;
		int outFrameHeight = NewReadSettings.BATTERY_BORDER_HEIGHT;

		int border = UIUtil.dp2px(1);
		startX = NewReadSettings.HORIZONTAL_MARGIN + paintHeader.measureText(time) + UIUtil.dp2px(6);
		RectF outerRectF = new RectF();
		outerRectF.bottom = ty;
		outerRectF.top = ty - outFrameHeight;
		outerRectF.left = startX;
		outerRectF.right = startX + outFrameWidth;

		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(UIUtil.dp2px(1));
		canvas.drawRoundRect(outerRectF, border, border, paint);

		RectF polarRectF = new RectF();
		polarRectF.left = outerRectF.right + UIUtil.dp2px(1);
		polarRectF.right = polarRectF.left + NewReadSettings.BATTERY_HEADER_WIDTH;
		// Centres the terminal vertically on the outline: with an outline 30 high and a terminal
		// 12 high, its bottom sits (30 - 12) / 2 = 9 above the outline's bottom.
		polarRectF.bottom = ty - (outFrameHeight - NewReadSettings.BATTERY_HEADER_HEIGHT)/2;
		polarRectF.top = polarRectF.bottom - NewReadSettings.BATTERY_HEADER_HEIGHT;

		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(polarRectF, border, border, paint);

		RectF innerRectF = new RectF();
		int innerBorder = UIUtil.dp2px(1);
		innerRectF.bottom = outerRectF.bottom - innerBorder;
		innerRectF.top = outerRectF.top + innerBorder;
		innerRectF.left = outerRectF.left + innerBorder;
		float bi = NewReadSettings.BATTERY_BI > 1 ? 1 :
				NewReadSettings.BATTERY_BI;
		innerRectF.right = innerRectF.left + (outFrameWidth - UIUtil.dp2px(2))
				* bi;
		canvas.drawRoundRect(innerRectF, border, border, paint);
	}

	/**
	 * Draws the partial text of a chapter with a read error and returns the last line's baseline
	 * plus 12sp, where the error panel starts. The label at the bottom right follows errorStatus:
	 * not logged in, balance too low, the three purchase cases, or a general failure.
	 */
	private float drawErrorContent(float baseY, Canvas canvas, Paint paint, ChapterReadError readContentError) {
		List<Line> contents = mCurrentPage != null ? mCurrentPage.contents : new ArrayList<Line>();

		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());
		paint.setTextSize(UIUtil.sp2px(NewReadSettings.textSize));

		for (Line line : contents) {
			canvas.drawText(line.content, line.x, line.y, paint);
			baseY = line.y;
		}

		resetPaint(paint);
		paint.setColor(NewReadSettings.background.getTextColor());
		paint.setTextSize(UIUtil.sp2px(12));
		baseY += UIUtil.sp2px(12);
		String percent;
		if (readContentError != null) {
			switch (readContentError.errorStatus) {
			case LOGIN_PAGE:
				percent = "未登录";
				break;
			case CHARGE_PAGE:
				percent = "余额不足";
				break;
			case BUY_ONE_OR_MORE:
			case BUY_ONE_OR_SINGLE:
			case BUY_SINGLE_ONLY:
				percent = "未购买";
				break;
			default:
				percent = "加载失败";
				break;
			}
		} else {
			percent = "加载失败";
		}
		canvas.drawText(percent, width - NewReadSettings.HORIZONTAL_MARGIN - paint.measureText(percent),
				canvas.getHeight() - NewReadSettings.BOTTOM_MARGIN, paint);
		return baseY;
	}

	/**
	 * Draws a 60x20dp outlined box centred just above the bottom margin, with commentRECT
	 * recomputed on each draw so taps can be matched to it. The label is centred inside the box
	 * using the same baseline formula as onDraw.
	 */
	private void drawChapterComment(Canvas canvas, Paint paint, boolean show) {
		if (show) {
			int canvasHeight = canvas.getHeight();
			int canvasWidth = canvas.getWidth();

			resetPaint(paint);
			paint.setColor(NewReadSettings.background.getTextColor());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(UIUtil.dp2px(1));
			int rectWidth = SystemUtils.dp2px(BaseApplication.getApplication(), 60);
			int rectHeight = SystemUtils.dp2px(BaseApplication.getApplication(), 20);
			commentRECT.bottom = canvasHeight - NewReadSettings.BOTTOM_MARGIN;
			commentRECT.top = canvasHeight - NewReadSettings.BOTTOM_MARGIN - rectHeight;
			int left = (canvasWidth - rectWidth) / 2;
			commentRECT.left = left;
			commentRECT.right = left + rectWidth;
			canvas.drawRoundRect(commentRECT, 10, 10, paint);

			resetPaint(paint);
			paint.setColor(NewReadSettings.background.getTextColor());
			paint.setTextSize(UIUtil.sp2px(12));
			int baseline = (int) (commentRECT.bottom + commentRECT.top - paint.getFontMetrics().bottom
					- paint.getFontMetrics().top) / 2;
			if (chapterCommentCount == 0) {
				String commentText = "吐槽一下";
				canvas.drawText(commentText, commentRECT.centerX() - paint.measureText(commentText) / 2, baseline, paint);
			} else {
				String commentText = chapterCommentCount + "个吐槽";
				canvas.drawText(commentText, commentRECT.centerX() - paint.measureText(commentText) / 2, baseline, paint);
			}
		}
	}

	/**
	 * Draws the bookmark icon at a fixed spot (x CONTENT_MARGIN_HEADER, y 400dp) on pages flagged
	 * hasBookLabel; the resource is decoded and scaled on each draw.
	 */
	private void drawBookLabel(Canvas canvas, Paint paint) {
		if (mCurrentPage != null && mCurrentPage.hasBookLabel) {
			Bitmap labelBitmap = BitmapFactory.decodeResource(BaseApplication.getApplication().getResources(),
					R.drawable.islabel);
			int labelSize = SystemUtils.dp2px(BaseApplication.getApplication(), 45);
			canvas.drawBitmap(Bitmap.createScaledBitmap(labelBitmap, labelSize, labelSize, true),
					NewReadSettings.CONTENT_MARGIN_HEADER, SystemUtils.dp2px(BaseApplication.getApplication(), 400),
					null);
		}
	}

	// 听书模式下高亮正在朗读的行
	private void drawListenLineBackground(Canvas canvas, Paint paint) {
		// Fills a band from the line's top (baseline minus text size) to half a lineSpace below
		// the baseline, and from line.x to the margin plus the text width. mListenLineIndex must
		// be a valid index into the shown page's contents, since List.get throws otherwise.
		if (isListenMode && mListenLineIndex >= 0) {
			Line line = mCurrentPage.contents.get(mListenLineIndex);
			if (line != null) {
				resetPaint(paint);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setColor(0xFFEB7299);
				RectF lineRect = new RectF();
				Paint contentPaint = NewReadSettings.createPaint(PaintType.CONTENT);
				lineRect.set(line.x, line.y - contentPaint.getTextSize(),
						NewReadSettings.HORIZONTAL_MARGIN + contentPaint.measureText(line.content),
						line.y + NewReadSettings.lineSpace / 2);
				canvas.drawRect(lineRect, paint);
			}
		}
	}

	/**
	 * Needs both mCurrentPage and mCurrentChapter to be set; drawAuthorSayContent checks both
	 * before calling it.
	 */
	public boolean isEndPage() {
		return mCurrentPage.index == mCurrentChapter.getMaxPageIndex();
	}

	/**
	 * True when the current chapter carries a non-empty author note.
	 */
	public boolean hasEndShow() {
		if (getCurrentChapter() != null)
			if (getCurrentChapter() != null && getCurrentChapter().authorSayInfo != null) {
				if (!getCurrentChapter().authorSayInfo.isEmpty()) {
					return true;
				}
			}
		return false;
	}

	/**
	 * On a chapter's last page with an author note, draws a 150dp box 50dp below the last line,
	 * holding an avatar inset 20dp, the author's name and up to four wrapped lines of the note.
	 * Line n sits at box top + 56dp + n × text size + (n - 1) × 5dp. The avatar is requested from
	 * the listener only once the full catalog is loaded.
	 */
	private void drawAuthorSayContent(Canvas canvas, Paint paint) {
		if (mCurrentPage != null && mCurrentChapter != null && isEndPage() && hasEndShow()) {
			mCurrentAuthorSay = getCurrentChapter().authorSayInfo;
			int canvasHeight = canvas.getHeight();
			int canvasWidth = canvas.getWidth();
			Line lastLine = mCurrentPage.getLastLine();
			int lastLineBottom = lastLine != null ? (int) lastLine.y : 0;
			int top = lastLineBottom + SystemUtils.dp2px(BaseApplication.getApplication(), 50);
			mEndShowRect.set(NewReadSettings.HORIZONTAL_MARGIN, top, canvasWidth - NewReadSettings.HORIZONTAL_MARGIN,
					top + SystemUtils.dp2px(BaseApplication.getApplication(), 150));
			mCurrentChapter.mAuthorSayRect = mEndShowRect;
			resetPaint(paint);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (NewReadSettings.isNightMode()) {
				paint.setColor(0);
			} else {
				paint.setColor(0x33333333);
			}
			canvas.drawRoundRect(mEndShowRect, 10, 10, paint);

			// draw photo
			Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getApplication().getResources(),
					R.drawable.default_user_head);
			int bitmapWidth = SystemUtils.dp2px(BaseApplication.getApplication(), 26);

			bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapWidth, false);
			if (mAuthorHead == null) {
				if (fullDirLoaded() && onDataLoadListener != null) onDataLoadListener.loadAuthorSayAvatarUrl(mCurrentAuthorSay.logo, 26);
				canvas.drawBitmap(bitmap, mEndShowRect.left + SystemUtils.dp2px(BaseApplication.getApplication(), 20), mEndShowRect.top
						+ SystemUtils.dp2px(BaseApplication.getApplication(), 20), null);
			} else {

				canvas.drawBitmap(mAuthorHead, mEndShowRect.left + SystemUtils.dp2px(BaseApplication.getApplication(), 20), mEndShowRect.top
						+ SystemUtils.dp2px(BaseApplication.getApplication(), 20), null);
			}
			// draw author name
			String authorName = mCurrentAuthorSay.author;
			resetPaint(paint);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(SystemUtils.sp2px(BaseApplication.getApplication(), 13));
			paint.setColor(0xFFFB7299);
			canvas.drawText(authorName, mEndShowRect.left + SystemUtils.dp2px(BaseApplication.getApplication(), 54),
					mEndShowRect.top + SystemUtils.dp2px(BaseApplication.getApplication(), 38), paint);

			resetPaint(paint);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(SystemUtils.sp2px(BaseApplication.getApplication(), 15));
			paint.setColor(0xFF646464);
			String authorSay = mCurrentAuthorSay.say;
			float rectWidth = mEndShowRect.width() - SystemUtils.dp2px(BaseApplication.getApplication(), 20) * 2;
			int offset = 0;
			int currentLine = 1;
			// Stops after four lines or when the text runs out; any text left after four lines is
			// not drawn.
			while (authorSay.length() > 0 && (currentLine <= 4)) {
				offset = paint.breakText(authorSay, true, rectWidth, null);
				canvas.drawText(
						authorSay.substring(0, offset),
						mEndShowRect.left + SystemUtils.dp2px(BaseApplication.getApplication(), 20),
						mEndShowRect.top + SystemUtils.dp2px(BaseApplication.getApplication(), 56) + paint.getTextSize()
								* currentLine + SystemUtils.dp2px(BaseApplication.getApplication(), 5) * (currentLine - 1), paint);
				authorSay = authorSay.substring(offset);
				currentLine++;
			}
		}
	}

	/**
	 * One Paint is shared by all of onDraw's helpers, so each step resets it. Paint.reset also
	 * clears the flags, which is why anti-aliasing is set again.
	 */
	private void resetPaint(Paint paint) {
		paint.reset();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}


	/**
	 * True only for a parsed SUCCESS chapter with content whose last page is on screen;
	 * placeholders and failure pages give false.
	 */
	public boolean isAtChapterEnd() {
		Chapter chapter = mCurrentChapter;

		return chapter != null && chapter.pageStatus != null &&
				chapter.pageStatus == PageStatus.SUCCESS &&
				!chapter.isEmpty() &&
				chapter.getMaxPageIndex() == getPageIndex();
	}


	/**
	 * Fetches one chapter's content and writes it to the cache without laying it out; preloads and
	 * auto-buy use it. The request runs on io and the result arrives on the main thread. Non-empty
	 * content with SN000 gives a success result, empty content gives a content-empty result, SN031
	 * gives a no-buy result, and any other code gives a failed result carrying that code.
	 */
	private Disposable downloadChapter(final String bookId, final Catalog catalog, final String recId,
									  Consumer<ChapterLoadResult> observer,
									  Consumer<Throwable> error) {
		JSONObject params = JSONUtil.newJSONObject();
		JSONUtil.put(params, "articleid", bookId);
		JSONUtil.put(params, "chapterid", catalog.id);
		Map<String, String> map = NewRxUtil.getMap("2.2/article/chapter-content", NewRxUtil.base64(params));
		Observable<ChapterLoadResult> observable = NewRxUtil.getNetworkApi().POST("2.2/article/chapter-content", map)
		.subscribeOn(Schedulers.io())
		.flatMap(new Function<String, Observable<ChapterLoadResult>>() {
				 @Override
				 public Observable<ChapterLoadResult> apply(String response) throws Exception {
					 final String content;
					 JSONObject json = JSONUtil.newJSONObject(response);
					 String ServerNo = JSONUtil.getString(json, "ServerNo");
					 if ("SN000".equals(ServerNo)) {
						 JSONObject result = JSONUtil.getJSONObject(json, "ResultData");
						 int status = JSONUtil.getInt(result, "status");
						 content = JSONUtil.getString(result, "content");
						 if (TextUtils.isEmpty(content)) {
							 return Observable.create(new ObservableOnSubscribe<ChapterLoadResult>() {
								 @Override
								 public void subscribe(ObservableEmitter<ChapterLoadResult> emitter) throws Exception {
									 emitter.onNext(ChapterLoadResult.createContentEmpty(Integer.parseInt(bookId), catalog, recId));
								 }
							 });
						 }
						 // The cache write and the author-note insert run on the io thread inside
						 // flatMap before the result is emitted, so the observer only hears about
						 // content that is already cached.
						 CacheHelper.saveChapterCache("" + bookId, ""+catalog.id, content);
						 JSONObject sayword = JSONUtil.getJSONObject(result, "sayword");
						 if (sayword != null) {
							 try {
								 AuthorSayDB.build().insert("" + bookId, "" + catalog.id,
										 sayword.toString());
							 } catch (Exception e) {
								 e.printStackTrace();
							 }
						 }

						 return Observable.create(new ObservableOnSubscribe<ChapterLoadResult>() {
							 @Override
							 public void subscribe(ObservableEmitter<ChapterLoadResult> emitter) throws Exception {
								 emitter.onNext(ChapterLoadResult.createSuccess(Integer.parseInt(bookId), catalog, recId, content));
							 }
						 });
					 }
					 else if ("SN031".equals(ServerNo)) {
						 return Observable.create(new ObservableOnSubscribe<ChapterLoadResult>() {
							 @Override
							 public void subscribe(ObservableEmitter<ChapterLoadResult> emitter) throws Exception {
								 emitter.onNext(ChapterLoadResult.createNoBuy(Integer.parseInt(bookId), catalog, recId));
							 }
						 });
					 }
					 else {
						 return Observable.create(new ObservableOnSubscribe<ChapterLoadResult>() {
							 @Override
							 public void subscribe(ObservableEmitter<ChapterLoadResult> emitter) throws Exception {
								 emitter.onNext(ChapterLoadResult.createFailed(Integer.parseInt(bookId), catalog, recId, ServerNo));
							 }
						 });
					 }
				 }
			}).observeOn(AndroidSchedulers.mainThread());

		// A printing handler is used when no error consumer is given, because RxJava reports an
		// error with no handler as OnErrorNotImplementedException.
		Disposable disposable = observable.subscribe(observer, error == null ? new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) throws Exception {
				e.fillInStackTrace().printStackTrace();
			}
		} : error);
		// Tracked so that closeWork can dispose the request.
		mDisposables.add(disposable);
		return disposable;
	}

	/**
	 * Asks to buy one chapter (nums 1) starting at catalog.id. SN000 with ResultData builds the
	 * result from its status field through createChapterBuyResult. Missing ResultData or any other
	 * code gives a failed result.
	 */
	private Disposable buyChapter(String bookId, final Catalog catalog, String recId, Consumer<ChapterBuyResult> observer,
								 Consumer<Throwable> error) {
		JSONObject params = JSONUtil.newJSONObject();
		JSONUtil.put(params, "articleid", bookId);
		JSONUtil.put(params, "from", catalog.id);
		JSONUtil.put(params, "nums", 1);
		Map<String, String> map = NewRxUtil.getMap("1.3/article/buy-chapter", NewRxUtil.base64(params));
		Observable<ChapterBuyResult> observable = NewRxUtil.getNetworkApi().POST("1.3/article/buy-chapter", map)
				.subscribeOn(Schedulers.io())
		.flatMap(new Function<String, Observable<ChapterBuyResult>>() {
			 @Override
			 public Observable<ChapterBuyResult> apply(String response) throws Exception {
				 JSONObject json = JSONUtil.newJSONObject(response);
				 String ServerNo = JSONUtil.getString(json, "ServerNo");
				 if ("SN000".equals(ServerNo)) {
					 JSONObject result = JSONUtil.getJSONObject(json, "ResultData");
					 if (result != null) {
						 final int status = JSONUtil.getInt(result, "status");
						 return Observable.create(new ObservableOnSubscribe<ChapterBuyResult>() {
							 @Override
							 public void subscribe(ObservableEmitter<ChapterBuyResult> emitter) throws Exception {
								 emitter.onNext(ChapterBuyResult.createChapterBuyResult(Integer.parseInt(bookId), catalog, status, recId));
							 }
						 });
					 }
					 else {
						 return Observable.create(new ObservableOnSubscribe<ChapterBuyResult>() {
							 @Override
							 public void subscribe(ObservableEmitter<ChapterBuyResult> emitter) throws Exception {
								 emitter.onNext(ChapterBuyResult.createChapterBuyFail(Integer.parseInt(bookId), catalog, recId));
							 }
						 });
					 }
				 }

				 else {
					 return Observable.create(new ObservableOnSubscribe<ChapterBuyResult>() {
						 @Override
						 public void subscribe(ObservableEmitter<ChapterBuyResult> emitter) throws Exception {
							 emitter.onNext(ChapterBuyResult.createChapterBuyFail(Integer.parseInt(bookId), catalog, recId));
						 }
					 });
				 }
			 }
		}).observeOn(AndroidSchedulers.mainThread());

		Disposable disposable = observable.subscribe(observer, error == null ? new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) throws Exception {
				e.fillInStackTrace().printStackTrace();
			}
		} : error);
		mDisposables.add(disposable);
		return disposable;
	}

	/**
	 * 加载并且解析章节，优先使用缓存，缓存没有时请求服务器
	 */
	private Disposable loadAndParserChapterForRead(final String bookId, final Catalog catalog, final String recId,
												  Consumer<ChapterParserResult> observer,
												  Consumer<Throwable> error) {
		// Reads cached content on the io thread. When found, it lays the content out with
		// full=true, attaches the stored author note and emits a success result. When nothing is
		// cached it completes without emitting, which lets concat move on to the server.
		Observable<ChapterParserResult> cacheObservable = Observable.create(new ObservableOnSubscribe<ChapterParserResult>() {
			@Override
			public void subscribe(ObservableEmitter<ChapterParserResult> emitter) throws Exception {
				String content = CacheHelper.loadChapterContent("" + bookId, "" + catalog.id);
				if (!TextUtils.isEmpty(content)) {
					Chapter chapter = doCreateChapter(catalog, content, width, height, true);
					try {
						AuthorSayInfo infoDb = AuthorSayDB.build().getAuthorSay(bookId, "" + catalog.id);
						if(chapter != null) {
							chapter.authorSayInfo = infoDb;
							chapter.freashSayInfoPage();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					emitter.onNext(ChapterParserResult.createSuccess(Integer.parseInt(bookId), catalog, chapter, recId));
				}
				else {
					emitter.onComplete();
				}
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		JSONObject params = JSONUtil.newJSONObject();
		JSONUtil.put(params, "articleid", bookId);
		JSONUtil.put(params, "chapterid", catalog.id);
		Map<String, String> map = NewRxUtil.getMap("2.2/article/chapter-content", NewRxUtil.base64(params));
		Observable<ChapterParserResult> serverObservable = NewRxUtil.getNetworkApi().POST("2.2/article/chapter-content", map)
				.subscribeOn(Schedulers.io())
		.flatMap(new Function<String, Observable<ChapterParserResult>>() {
					 @Override
					 public Observable<ChapterParserResult> apply(String response) throws Exception {
						 final String content;
						 JSONObject json = JSONUtil.newJSONObject(response);
						 String ServerNo = JSONUtil.getString(json, "ServerNo");
						 // Server codes are handled as follows: SN000 caches the content and
						 // parses it in full; SN006 builds an empty chapter with a LOGIN_PAGE
						 // error; SN031 lays out the error's content as a preview and emits a
						 // no-buy result; any other code is passed to NewRxUtil.exception and
						 // yields a failed result.
						 if ("SN000".equals(ServerNo)) {
							 JSONObject result = JSONUtil.getJSONObject(json, "ResultData");
							 int status = JSONUtil.getInt(result, "status");
							 content = JSONUtil.getString(result, "content");
							 if (TextUtils.isEmpty(content)) {
								 return Observable.create(new ObservableOnSubscribe<ChapterParserResult>() {
									 @Override
									 public void subscribe(ObservableEmitter<ChapterParserResult> emitter) throws Exception {
										 emitter.onNext(ChapterParserResult.createContentEmpty(Integer.parseInt(bookId), catalog, recId));
									 }
								 });
							 }
							 // Cached and recorded before parsing, so a later open or
							 // cacheObservable finds this chapter without a request.
							 CacheHelper.saveChapterCache("" + bookId, ""+catalog.id, content);
							 JSONObject sayword = JSONUtil.getJSONObject(result, "sayword");
							 if (sayword != null) {
								 try {
									 AuthorSayDB.build().insert("" + bookId, "" + catalog.id,
											 sayword.toString());
								 } catch (Exception e) {
									 e.printStackTrace();
								 }
							 }

							 return Observable.create(new ObservableOnSubscribe<ChapterParserResult>() {
								 @Override
								 public void subscribe(ObservableEmitter<ChapterParserResult> emitter) throws Exception {
									 Chapter ret = doCreateChapter(catalog, content, width, height, true);
									 try {
										 ret.authorSayInfo = AuthorSayDB.build().getAuthorSay(bookId, "" + catalog.id);
										 ret.freashSayInfoPage();
									 } catch (Exception e) {
										 e.printStackTrace();
									 }
									 emitter.onNext(ChapterParserResult.createSuccess(Integer.parseInt(bookId), catalog, ret, recId));
								 }
							 });
						 }
						 else if ("SN006".equals(ServerNo)) {
							 return Observable.create(new ObservableOnSubscribe<ChapterParserResult>() {
								 @Override
								 public void subscribe(ObservableEmitter<ChapterParserResult> emitter) throws Exception {
									 // full=false, so the empty text is used as given and not
									 // decrypted.
									 Chapter chapter = doCreateChapter(catalog, "", width, height, false);
									 ChapterReadError readContentError = EntityFactory.getReadContentError(null, PageErrorStatus.LOGIN_PAGE);
									 readContentError.bookId = bookId;
									 readContentError.chapterId = catalog.id;
									 readContentError.content = "VIP章节需要登录";
									 if (chapter != null) chapter.setReadError(readContentError);
									 emitter.onNext(ChapterParserResult.createSuccess(Integer.parseInt(bookId), catalog, chapter, recId));
								 }
							 });
						 }
						 else if ("SN031".equals(ServerNo)) {
							 // The error is built on the io thread before the inner Observable is
							 // created, and its content becomes the half-page preview laid out
							 // below.
							 JSONObject json1 = JSONUtil.getJSONObject(json, "ResultData");
							 String errorTip = JSONUtil.getString(json1, "content");
							 ChapterReadError readContentError = EntityFactory.getReadContentError(json1, PageErrorStatus.FAILURE_PAGE);
							 readContentError.bookId = bookId;
							 readContentError.chapterId = catalog.id;
							 return Observable.create(new ObservableOnSubscribe<ChapterParserResult>() {
								 @Override
								 public void subscribe(ObservableEmitter<ChapterParserResult> emitter) throws Exception {
									 Chapter chapter = doCreateChapter(catalog, readContentError.content, width, height, false);

									 if (chapter != null) {
										 chapter.setReadError(readContentError);
									 }
									 emitter.onNext(ChapterParserResult.createNoBuy(Integer.parseInt(bookId), catalog, chapter, recId));
								 }
							 });
						 }
						 else {
							 NewRxUtil.exception(ServerNo);
							 return Observable.create(new ObservableOnSubscribe<ChapterParserResult>() {
								 @Override
								 public void subscribe(ObservableEmitter<ChapterParserResult> emitter) throws Exception {
									 Chapter chapter = doCreateChapter(catalog, "", width, height, false);
									 emitter.onNext(ChapterParserResult.createFailed(Integer.parseInt(bookId), catalog, chapter, recId, ServerNo));
								 }
							 });
						 }
					 }
		}).observeOn(AndroidSchedulers.mainThread());
		// Default handler, used when the caller passes null.
		error = error == null ? new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) throws Exception {
				e.printStackTrace();
			}
		} : error;
		// concat subscribes to the server only after the cache source completes without an item,
		// and firstElement keeps the first item. A cache hit therefore never touches the network,
		// while a miss falls through to one server request.
		Observable concat = Observable.concat(cacheObservable, serverObservable).firstElement().toObservable();
		Disposable disposable = concat.subscribe(observer, error);
		mDisposables.add(disposable);
		return disposable;
	}

	/**
	 * Lays out a chapter into pages for a viewWidth x viewHeight view. Title lines come first,
	 * then body lines. full=true runs the content through AES.decrypt before AES.replace.
	 * full=false uses the text as given and fills only about half a page. Returns null if
	 * closeWork is found set before or during title layout.
	 */
	final Chapter doCreateChapter(Catalog catalog, String content, int viewWidth, int viewHeight, boolean full) {
		Paint paintHeader = NewReadSettings.createPaint(PaintType.HEADER);
		Paint paintTitle = NewReadSettings.createPaint(PaintType.TITLE);
		Paint paintBody = NewReadSettings.createPaint(PaintType.CONTENT);

		Chapter chapterResult = Chapter.createSuccessChapter(catalog, viewWidth, viewHeight);
		chapterResult.pageStatus = PageStatus.SUCCESS;
		float j = 0;
		int pageIndex = 0;
		j += NewReadSettings.TOP_MARGIN + paintHeader.getTextSize() + NewReadSettings.TITLE_MARGIN_HEADER;

		if (closeWork) {
			return null;
		}

		String title = catalog.title;
		int start = 0;
		int maxLineWidth = viewWidth - NewReadSettings.HORIZONTAL_MARGIN * 2;

		// Usable bottom: the view height minus the larger of the battery height and the footer
		// height, minus the bottom margin. For example, 1920 - max(30, 101) - 30 = 1789.
		int h1 = viewHeight - Math.max(NewReadSettings.BATTERY_BORDER_HEIGHT, getFooterHeight());
		int bottom = h1 - NewReadSettings.BOTTOM_MARGIN;
		Page page = new Page(pageIndex);

		while (title.length() > 0) {
			int w = paintTitle.breakText(title, true, maxLineWidth, null);
			if (w > 0) {
				Line line = new Line(title.substring(0, w), start);
				line.x = NewReadSettings.HORIZONTAL_MARGIN;
				j += paintTitle.getTextSize();
				line.y = j;
				if (page != null)
					page.titles.add(line);
				title = title.substring(w);
				if (title.length() > 0) {
					j += NewReadSettings.lineSpace;
				}
				start += w;
				if (closeWork && page != null) {
					page.destroy();
					page = null;
					return null;
				}
			} else {
				break;
			}

		}

		// If the title leaves no room for even one body line, the title page is closed and the
		// body starts on a new page below the header.
		if (NewReadSettings.CONTENT_MARGIN_TITLE + j + paintBody.getTextSize() >= bottom) {
			chapterResult.pages.add(page);
			pageIndex += 1;
			page = new Page(pageIndex);
			j = NewReadSettings.TOP_MARGIN + paintHeader.getTextSize() + NewReadSettings.CONTENT_MARGIN_HEADER;
		} else
			j += NewReadSettings.CONTENT_MARGIN_TITLE;

		// Paragraphs are split on newlines after the AES step picked by full.
		String[] paras = full?AES.replace(AES.decrypt(content)).split(
				"\n"):AES.replace(content).split(
				"\n");
		LogUtils.i("parser content start... paragraphs count:" + paras.length);

		// 正文行的起始位置从 0 开始计算
		start = 0;
		paragraphs:
		for (int i = 0; i < paras.length; i++) {
			// Empty paragraphs are skipped, so blank lines in the text add no space.
			if (paras[i].length() == 0)
				continue;
			// Each paragraph is indented by two full-width spaces, and the indent counts toward
			// the line width.
			String c = "　　" + paras[i];
			while (c.length() > 0) {
				// If not even one character fits, layout of the whole chapter stops, keeping the
				// pages made so far.
				int w = paintBody.breakText(c, true, maxLineWidth, null);
				if (w <= 0)
					break paragraphs;
				Line line = new Line(c.substring(0, w), start);
				line.x = NewReadSettings.HORIZONTAL_MARGIN;
				// The baseline moves before the page check, so a line that would cross bottom
				// starts a new page. With bottom 1789, j at 1770 and text size 48, j becomes 1818,
				// so the line moves to the next page at TOP_MARGIN + header +
				// CONTENT_MARGIN_HEADER + 48.
				j += paintBody.getTextSize();
				// 非完整内容只排到半页
				if (!full && j > (NewReadSettings.TOP_MARGIN + bottom)/2) {
					break paragraphs;
				}
				if (j >= bottom) {
					chapterResult.pages.add(page);
					pageIndex += 1;
					page = new Page(pageIndex);
					j = NewReadSettings.TOP_MARGIN + paintHeader.getTextSize()
							+ NewReadSettings.CONTENT_MARGIN_HEADER + paintBody.getTextSize();
				}
				line.y = j;
				page.contents.add(line);
				c = c.substring(w);
				if (c.length() > 0) {
					j += NewReadSettings.lineSpace;
				}

				start += w;
			}

			if (i < paras.length - 1) {
				start += paras[i].length();
				// graphSpace goes between paragraphs; if the next line would not fit after it, the
				// page is closed early and the next paragraph starts on a fresh page.
				if (NewReadSettings.graphSpace + j + paintBody.getTextSize() >= bottom) {
					chapterResult.pages.add(page);
					pageIndex += 1;
					page = new Page(pageIndex);
					j = NewReadSettings.TOP_MARGIN + paintHeader.getTextSize()
							+ NewReadSettings.CONTENT_MARGIN_HEADER;
				} else {
					j += NewReadSettings.graphSpace;
				}
			}
		}
		LogUtils.i("parser content end...");

		// The page still being filled is always added, so even a chapter with no body text ends
		// with its title page.
		if (page != null)
			chapterResult.pages.add(page);
		// Passing bottom - 3 makes the stretched last line of each full page end 3px above the
		// layout bottom.
		fixedChapter(chapterResult, bottom - 3);
		return chapterResult;
	}

	// 将除最后一页外每页的行距拉伸，使最后一行贴近底部
	private static final void fixedChapter(Chapter chapter, int bottom) {
		if (chapter == null) return;
		for (int i = 0; i < chapter.pages.size() - 1; i++) {
			Page page = chapter.pages.get(i);
			if (page == null) return;
			Line lastLine = page.getLastLine();
			if (lastLine == null) return;
			float ly = lastLine.y;
			float y = bottom - ly;
			int size = page.contents.size();
			if (size > 1) {
				float size2 = y / (float) (size - 1);
				for (int j = 1; j < size; j++) {
					Line l = page.contents.get(j);
					l.y += (size2 * j);
				}
			}
		}
	}

	/**
	 * Replaces the current chapter with a failure page, or with the catalog-failure page when
	 * catalog is null. It also marks the book open, so onDraw shows the retry button instead of
	 * the loading text.
	 */
	public void showChapterLoadFailed(Catalog catalog) {
		mCurrentChapter = catalog == null ? createDirloadFailedChapter()
				: createFailedChapter(catalog);
		isBookOpen = true;
		closeWork = false;
		if (mPageView != null) {
			mPageView.refreshCurrentPage();
			mPageView.postInvalidate();
		}
	}

	/**
	 * Shows the catalog-failure page and sets its page 0 as the page on screen. The stored book's
	 * title, when there is one, becomes that page's title.
	 */
	public void showDirLoadFailed(BookItem b) {
		this.book = b;
		mCurrentChapter = b != null ? createDirloadFailedChapter()
				: createDirloadFailedChapter();
		mCurrentPage = mCurrentChapter.getPage(0);
		isBookOpen = true;
		closeWork = false;
		if (mPageView != null) {
			mPageView.refreshCurrentPage();
			mPageView.postInvalidate();
		}
	}

	/**
	 * True only when a catalog is set and reports itself fully loaded; moveToNext and moveToPrev
	 * use it to tell the book's edge from a catalog still loading.
	 */
	public synchronized boolean fullDirLoaded() {
		return (dirInfo != null && dirInfo.isFullDirLoaded());
	}

	/**
	 * True with no catalog or an empty one, with no current chapter, or when the current chapter
	 * is the catalog-failure page. reload and reopenWork check it before laying out again.
	 */
	public synchronized boolean dirLoadFailed() {
		return dirInfo == null
				|| dirInfo.isEmpty()
				|| mCurrentChapter == null
				|| (mCurrentChapter != null && mCurrentChapter.pageStatus == PageStatus.DIR_LOAD_FAIELD);
	}

	/**
	 * Builds a one-page chapter from createFailedChapterWithLoadDirFailed whose only content is
	 * the wrapped title: the book's title, or fixed text when no book is set. The title wraps the
	 * same way as in createFailedChapter.
	 */
	private Chapter createDirloadFailedChapter() {

		Paint paintHeader = NewReadSettings.createPaint(PaintType.HEADER);
		Paint paintTitle = NewReadSettings.createPaint(PaintType.TITLE);
		Chapter chapter = Chapter.createFailedChapterWithLoadDirFailed();
		Page page = new Page(0);
		float j = 0;

		j += NewReadSettings.TOP_MARGIN + paintHeader.getTextSize() + NewReadSettings.TITLE_MARGIN_HEADER;

		String title = book != null ? book.title : "获取目录失败";
		int start = 0;
		int maxLineWidth = width - NewReadSettings.HORIZONTAL_MARGIN * 2;
		int bottom = height - NewReadSettings.BOTTOM_MARGIN;
		while (title.length() > 0) {
			int w = paintTitle.breakText(title, true, maxLineWidth, null);
			if (w <= 0)
				break;
			Line line = new Line(title.substring(0, w), start);
			line.x = NewReadSettings.HORIZONTAL_MARGIN;
			j += paintTitle.getTextSize();
			line.y = j;
			page.titles.add(line);
			title = title.substring(w);
			if (title.length() > 0) {
				j += NewReadSettings.lineSpace;
			}
			start += w;
		}
		chapter.pages.add(page);
		return chapter;
	}

	/**
	 * Runs closeWork and then drops the view reference.
	 */
	public void destroy() {
		closeWork();
		mPageView = null;
	}

	public Chapter getCurrentChapter() {
		return mCurrentChapter;
	}

	/**
	 * Like skipToChapter, but it writes the bookmark's character offset into book.lastchapterpos
	 * and opens with save, so getReadPage lands on the page holding that offset. A book must
	 * already have been set by openBook.
	 */
	public void skipToBookLabel(BookLabel bookLabel) {
		synchronized (this) {
			mPrevChapter = null;
			mCurrentChapter = null;
			mNextChapter = null;
			mCurrentPage = null;
			Runtime.getRuntime().gc();
			setCurrentChapterIndex(bookLabel.chapterIndex);
			this.book.lastchapterpos = bookLabel.place;
			readState.targetCatalog = getReadingChapter();
			readState.targetIndex = PageStartIndex.save;
		}
		if (getReadingChapter() != null) {
			openChapter(getReadingChapter(), PageStartIndex.save);
		}
	}

	/**
	 * Callbacks from this loader: onFlipChapter gets the old and new chapter index, onFlipPage
	 * gets the page index and a Runnable that may be null, onBookEnd fires past the last chapter,
	 * and loadAuthorSayAvatarUrl asks for the author avatar at radius 26.
	 */
	public interface OnDataLoadListener {
		void loadAuthorSayAvatarUrl(String url, int radius);
		void onReadChapterContentLoadOk(int bookId, int chapterId);
		void onReadChapterContentLoadFailed(int bookId, int chapterId);
		/**
		 * This class passes the chapter's max page index, i.e. the last index rather than the
		 * count; a 10-page chapter reports 9.
		 */
		void onPageCountChanged(int loadedCount);
		void onChapterStart(String startTitle, boolean success, boolean noAd);
		void onFlipChapter(int oldChapterIndex, int currentChapterIndex);
		void onFlipPage(int pageIndex, final Runnable callback);
		void onBookEnd();
	}
}
