/*
 * Holds one chapter's paginated content along with its load status, the size it was laid out for,
 * its directory entry, a read error and an optional author's note. The factories create chapters
 * in the loading, failed, directory-failed or success state. Only the success factory records the
 * layout size that isSuccess compares against. Touches go to clickErrorFlag, which delegates to
 * the read error, or to clickAuthorFlag, which tests the note's area.
 */
package com.dortetix.xiangread.newread.entity;

import android.graphics.RectF;

import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.newread.enums.PageStatus;
import com.dortetix.xiangread.newread.view.PageView;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节解析后的分页内容及加载状态
 */
public class Chapter {

	/**
	 * Null until a factory sets it; getLastPage and isSuccess accept only SUCCESS.
	 */
	public PageStatus pageStatus = null;

	public int dstWidth;
	public int dstHeight;

	public String title;

	public List<Page> pages = new ArrayList<Page>();

	// 对应的目录项
	private Catalog catalog;

	// 读取错误标志
	private ChapterReadError readError = null;
	
	public AuthorSayInfo authorSayInfo = null;
	public RectF mAuthorSayRect =  new RectF();//作者说区域

	public Catalog getCatalog(){

		return catalog;
	}

	public Chapter setCatalog(Catalog catalog){
		this.catalog = catalog;
		return this;
	}

	public boolean isEmpty(){
		return pages.isEmpty();
	}

	public int getPageSize(){ return pages.size();}

	public int getMaxPageIndex(){
		return pages.size() - 1;
	}

	public Page getPage(int pageIndex){
		if(pageIndex >= 0 && pageIndex < pages.size())
			return pages.get(pageIndex);
		return null;
	}

	/**
	 * 无对应目录项的章节
	 */
	private Chapter(String title) {
		this.title = title;
		this.catalog = null;
	}

	/**
	 * The directory entry must be non-null here because its title is read.
	 */
	private Chapter(Catalog cata) {
		this.title = cata.title;
		this.catalog = cata;
	}

	/**
	 * 是否对应同一目录项
	 */
	@Override
	public boolean equals(Object o) {
		// Equality follows Catalog.equals, so chapters match by ID or sort position; a chapter
		// built without a catalog is never equal to another.
		if (o instanceof Chapter) {
			if( this.catalog != null && this.catalog.equals(((Chapter) o).catalog))
				return true;
			return false;
		}
		return false;
	}


	/**
	 * 章节是否已按指定尺寸加载完成
	 */
	public boolean isSuccess(int iWidth, int iHeight) {
		return pageStatus == PageStatus.SUCCESS && dstWidth == iWidth
				&& dstHeight == iHeight;
	}

	private void setDstSize(int dstWidth, int dstHeight) {
		this.dstWidth = dstWidth;
		this.dstHeight = dstHeight;
	}


	/**
	 * With no entry, the title-only constructor is used; a non-null title always replaces the
	 * entry's own title.
	 */
	static public Chapter createFailedChapter(Catalog cata, String title) {
		Chapter chapter = cata != null ? new Chapter(cata) : new Chapter(title);
		if (title != null)
			chapter.title = title;
		chapter.pageStatus = PageStatus.FAILURE;
		return chapter;
	}

	static public Chapter createLoadingChapter(Catalog cata) {
		Chapter chapter = new Chapter(cata);
		chapter.pageStatus = PageStatus.LOADING;
		return chapter;
	}

	public static Chapter createFailedChapterWithLoadDirFailed() {
		Chapter chapter = new Chapter("目录加载失败");
		chapter.pageStatus = PageStatus.DIR_LOAD_FAIELD;
		return chapter;
	}

	public static Chapter createSuccessChapter(Catalog cata, int iWidth, int iHeight) {
		Chapter chapter = new Chapter(cata);
		chapter.pageStatus = PageStatus.SUCCESS;
		chapter.setDstSize(iWidth, iHeight);
		return chapter;
	}

	public Page getLastPage(){
		if(isEmpty() || pageStatus != PageStatus.SUCCESS)
			return null;
		return pages.get(pages.size() - 1);
	}

	public void destroy(){
		if(pages != null)
			pages.clear();
	}

	public ChapterReadError getReadError() {
		return readError;
	}

	public void setReadError(ChapterReadError readError) {
		this.readError = readError;
	}

	public boolean clickErrorFlag(int x, int y, PageView.TouchListener touchListener){
		if(readError != null)
			return readError.clickErrorRect(x, y, touchListener);
		return false;
	}
	
	/**加载到作者说就刷新**/

	public void freashSayInfoPage(){
		 if(authorSayInfo == null || authorSayInfo.isEmpty()){
			 return;
		 }

		 Page page = getLastPage();
		 if(page != null){
			 Line line = page.getLastLine();
			 // lineY stays 0 when the last page has no lines. Example: take dstHeight 1920, the
			 // last line at y 1800, and a screen where 200dp is 600px. The gap of 120 is below
			 // 600, so a new page built with pages.size() is appended.
			 float lineY = 0;
			 if(line != null){
				 lineY = line.y;
			 }
			 // 最后一页剩余空间不足时，为作者说追加一页
			 if(dstHeight - lineY < SystemUtils.dp2px(X5Read.getApplication(), 200.0F)){
				 pages.add(new Page(pages.size()));
			 }
		 }
	 }

	 
	/**
	 * Returns whether the point hit mAuthorSayRect even when no listener is given; the listener
	 * receives the note's book ID only on a hit.
	 */
	public boolean clickAuthorFlag(int x, int y, PageView.TouchListener touchListener){
		 boolean flag =  false;
		 if(authorSayInfo != null && !authorSayInfo.isEmpty()){
			 flag = mAuthorSayRect.contains(x, y);
			 if(flag && touchListener != null){
				 touchListener.doAuthorSayBookId( authorSayInfo.bookId);
			 }
		 }
		return flag;
	}
}
