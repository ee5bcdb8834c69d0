/*
 * Carries the data for downloading a book: its id, name, chapter catalog, start chapter, count,
 * display order and free flag. equals and hashCode both use all seven fields, and the catalog is
 * compared through the list's own equals and hashCode.
 */
package com.dortetix.xiangread.newread.entity;

import com.lib.basicframwork.db.OnlineChapterInfo;

import java.util.List;

public class DownBook {
	
	public String articleid;
	public String bookName;
	public List<OnlineChapterInfo> catalogList;
	public int displayOrder;
	public boolean isFree;
	public int nums;
	public int startChapterId;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((articleid == null) ? 0 : articleid.hashCode());
		result = prime * result
				+ ((bookName == null) ? 0 : bookName.hashCode());
		result = prime * result
				+ ((catalogList == null) ? 0 : catalogList.hashCode());
		result = prime * result + displayOrder;
		// 1231 and 1237 are the values Boolean.hashCode uses, which keeps true and false distinct
		// in the hash.
		result = prime * result + (isFree ? 1231 : 1237);
		result = prime * result + nums;
		result = prime * result + startChapterId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes rather than using instanceof means a subclass instance never equals a
		// DownBook, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		DownBook other = (DownBook) obj;
		// A null field matches only another null.
		if (articleid == null) {
			if (other.articleid != null)
				return false;
		} else if (!articleid.equals(other.articleid))
			return false;
		if (bookName == null) {
			if (other.bookName != null)
				return false;
		} else if (!bookName.equals(other.bookName))
			return false;
		if (catalogList == null) {
			if (other.catalogList != null)
				return false;
		} else if (!catalogList.equals(other.catalogList))
			return false;
		if (displayOrder != other.displayOrder)
			return false;
		if (isFree != other.isFree)
			return false;
		if (nums != other.nums)
			return false;
		if (startChapterId != other.startChapterId)
			return false;
		return true;
	}
	
	
	

}
