/*
 * Describes one chapter entry in a book's directory.
 */
package com.dortetix.xiangread.newread.entity;

import java.io.Serializable;

public class Catalog implements Serializable{
	public int sort;
	public int id;
	public String title;
	public boolean isHot=false;
	public int isVip;

	public static Catalog createWithOrder(int sort){
		Catalog catalog = new Catalog();
		catalog.sort = sort;
		return catalog;
	}

	public  static Catalog createWithId(int id){
		Catalog catalog = new Catalog();
		catalog.id = id;
		return catalog;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof Catalog))
			return false;
		// Two entries are equal when either the ID or the sort position matches, so the
		// createWithOrder and createWithId probes can match an entry by one field alone.
		return this.id == ((Catalog) o).id || this.sort == ((Catalog) o).sort;
	}
}
