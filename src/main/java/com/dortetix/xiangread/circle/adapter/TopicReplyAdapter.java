/*
 * Renders the replies under a topic as a ListView adapter, one TextView per reply, or a single
 * placeholder row when there are none. Each row's text is built from three pieces joined in order:
 * a tappable nickname, the tappable reply body, and the time. The body is HTML, after emotion
 * handling, and is parsed with an image getter. Tapping the nickname opens the author's profile.
 * Tapping the body either opens the comment detail screen or asks the hosting detail activity to
 * reply, depending on which activity hosts the adapter.
 */
package com.dortetix.xiangread.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.circle.TopicCommentDetailActivity;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.circle.entity.TComment;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.EmotionUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.UrlImageParser;

import java.util.List;

public class TopicReplyAdapter extends AppBaseAdapter<TComment> {
	/**
	 * View type codes returned by getItemViewType; they must stay between 0 and getViewTypeCount()
	 * - 1, which is what ListView requires.
	 */
	public static final int EMPTY_DATA = 0;
	public static final int NOMAL = 1;
		
	/**
	 * Passed along as extras when a reply body is tapped inside TopicDetailActivity; sort also
	 * decides which id extras are added.
	 */
	private int cid;
	private int sort;
	
	public TopicReplyAdapter(Context context, List<TComment> data,int cid, int sort) {
		super(context, data);
		
		this.cid = cid;
		this.sort = sort;
	}
	
	/**
	 * An empty list still reports one row, so the placeholder is drawn: with 0 comments the count
	 * is 1, and position 0 maps to EMPTY_DATA.
	 */
	public int getCount() {
		if(mData.size()==0)
			return 1;
		
		return super.getCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		if(mData.size()==0)
			return EMPTY_DATA;
		else
			return NOMAL;
	}

	/**
	 * Two types keep the placeholder and reply layouts in separate recycle pools, so a non-null
	 * convertView in the reply branch always carries a ViewHolder tag.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		int type = getItemViewType(position);
		
		if (type==EMPTY_DATA){
			view = LayoutInflater.from(mContext).inflate(R.layout.item_xianguo_topic_with_no_data, null);
			TextView info = (TextView)view.findViewById(R.id.info);
			info.setText("围观啦，抢个前排坐 o(*≧▽≦)ツ");
		}else{
			if(view==null){
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_reply, null);
				holder.content = (TextView)view.findViewById(R.id.topic_reply_text);
				// Without LinkMovementMethod the ClickableSpans set below would never receive
				// taps.
				holder.content.setMovementMethod(LinkMovementMethod.getInstance());
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			
			final TComment comment = mData.get(position);
			SpannableStringBuilder namespannable =getClickableNameSpan(comment.nickname,comment);
			
			String content = "";
			// When relateid equals pid, the body is shown as ": content". Otherwise it carries a
			// reply-to prefix with toname, which is HTML-encoded before being inserted into the
			// markup.
			if(comment.relateid==comment.pid){
				content = "<font size='"+SystemUtils.sp2px(mContext, 12)+"'color='#707070'>"+"&nbsp;:&nbsp;" +EmotionUtils.with(mContext).handleContent(comment.content)+"</font>&nbsp;";
			} else
				content = "<font size='"+SystemUtils.sp2px(mContext, 12)+"'color='#707070'>"+"回复了"
						+TextUtils.htmlEncode(comment.toname == null ? "null" : comment.toname)+"&nbsp;:&nbsp;" +EmotionUtils.with(mContext).handleContent(comment.content)+"</font>&nbsp;";
		    // The image getter is given this row's TextView so that images referenced in the HTML
		    // are resolved against it.
		    Html.ImageGetter urlimageParser = new UrlImageParser(mContext, holder.content);
		    SpannableStringBuilder contentspannable = getClickableContentSpan(Html.fromHtml(content,urlimageParser, null), position,comment);
		    String time = SystemUtils.transferSeconds(comment.addtime);
		    Spanned timetext = Html.fromHtml("<font size='"+SystemUtils.sp2px(mContext, 12)+"' color='#c3c3c3'>"+time+"</font>");	
		    SpannableStringBuilder sendspannable = new SpannableStringBuilder();
		    // The order of the appends fixes the visible order: name, body, then time.
		    sendspannable.append(namespannable).append(contentspannable).append(timetext);
		    holder.content.setText(sendspannable);
		}	
	
		return view;
	}
	
	/**
	 * Wraps the whole nickname in one span; a tap opens UserDetailActivity with the comment's
	 * userid, converted to a string.
	 */
	private SpannableStringBuilder getClickableNameSpan(String word,final TComment comment) {
        View.OnClickListener l = new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(mContext, UserDetailActivity.class).putExtra("userid", String.valueOf(comment.userid));
            	mContext.startActivity(intent);
            }
        };
        
        SpannableStringBuilder sb = new SpannableStringBuilder(word);
        sb.setSpan(new NameClickable(l), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      return sb;
	}
	
	/**
	 * Wraps the whole parsed body, with its images, in one click span; position is captured so the
	 * reply goes to the right row.
	 */
	private SpannableStringBuilder getClickableContentSpan(CharSequence word, final int position,final TComment comment) {
       View.OnClickListener l = new View.OnClickListener() {
            public void onClick(View v) {
            	if (mContext instanceof TopicDetailActivity){
            		Intent intent = new Intent(mContext, TopicCommentDetailActivity.class);
            		intent.putExtra("sort", sort);
            		intent.putExtra("cid", cid);
            		// sort 1 sends gid and tid, sort 3 sends did as uid plus aid, and any other
            		// value sends did as uid plus tid.
            		if(sort==1){
            			intent.putExtra("gid", comment.gid);
            			intent.putExtra("tid", comment.tid);
            		}else if(sort==3){
                        intent.putExtra("uid", String.valueOf(comment.did));
                        intent.putExtra("aid", comment.aid);
            		}else{
                        intent.putExtra("uid", String.valueOf(comment.did));
                        intent.putExtra("tid", comment.tid);
            		}
            		mContext.startActivity(intent);
            		
            	}else
            		((TopicCommentDetailActivity)mContext).toReply(position);
            }
        };
        
        SpannableStringBuilder sb = new SpannableStringBuilder(word);
        sb.setSpan(new ContentClickable(l), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return sb;
	}
	
	/**
	 * Draws the nickname pink at 12sp with no underline and forwards taps to the supplied
	 * listener.
	 */
	private class NameClickable extends ClickableSpan implements View.OnClickListener {
	    private final View.OnClickListener mListener;
	    	    
	    public NameClickable(View.OnClickListener l) {
	        mListener = l;
	    }

		public void onClick(View v) {
        	mListener.onClick(v);
		}
		    
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#fb7299"));
			ds.setTextSize(SystemUtils.sp2px(mContext, 12));
			ds.setUnderlineText(false);
		}
    }
	
	/**
	 * Same as NameClickable but in grey, so the body reads as plain text while staying tappable.
	 */
	private class ContentClickable extends ClickableSpan implements View.OnClickListener {
	    private final View.OnClickListener mListener;
	    
	    public ContentClickable(View.OnClickListener l) {
	        mListener = l;
	    }

		public void onClick(View v) {
        	mListener.onClick(v);
		}
		    
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#707070"));
			ds.setTextSize(SystemUtils.sp2px(mContext, 12));
			ds.setUnderlineText(false);
		}
    }

	private class ViewHolder {
		public TextView content;
	}
}
