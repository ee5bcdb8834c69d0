/*
 * Holds a short article that can be serialized even though its picture field is a JSONObject,
 * which does not implement Serializable.
 */
package com.dortetix.xiangread.circle.entity;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONException;

import org.json.JSONObject;

public class ShortArticle implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final int WORD_TYPE = 0;
	public static final int PHOTO_TYPE = 1;
	
	public int id;
	
	public int type;
	
	public String link_uid;
	public String title;
	public String content;
	public String cover;
	
	public int date;
	public int islong;
	public int link_id;
	public int uvcount;
	public int likecount;
	public int commentcount;
	public int addtime;
	public int isfine;	
	public int istop;
	public int iswap;
	public int toptime;
	public int lastreplytime;
	public int status;
	
	public int islike;
	
	/**
	 * It is transient so default serialization skips it; writeObject and readObject carry it as a
	 * JSON string instead.
	 */
	public transient JSONObject picture;
	
	public String userid;
	public String logo;
	public String nickname;
	public int level;

	/**
	 * Writes its JSON text, or null, right after the default fields; readObject must read it back
	 * in the same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(picture == null ? null : picture.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String json;
		try {
			json = (String) in.readObject();
		} catch (OptionalDataException e) {
			json = null;
		}
		try {
			picture = json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			// Malformed JSON becomes InvalidObjectException, so callers only see the usual
			// deserialization error.
			throw new InvalidObjectException(e.getMessage());
		}
	}
}
