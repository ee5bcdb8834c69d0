/*
 * Feeds a list of authors, each row showing a round avatar, a name and a selection mark. Rows come
 * from two parallel lists: imagelist gives the count and the avatar URLs, and authorList at the
 * same index gives the name and the nums key. Tapping an avatar toggles that author's nums in
 * selsectlist and redraws the whole list, and getView shows the mark for any row whose nums is in
 * that list. Callers read the choice through getAuthorSelsectlist.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.usercenter.entity.AuthorInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AuthorAdapter extends BaseAdapter {

    private Context context;
    private ViewHolder holder;
    /**
     * authorList is indexed with the same positions as imagelist, so it must hold at least as many
     * entries or getView throws.
     */
    private List<String> imagelist;
    private List<AuthorInfo> authorList;

    /**
     * Holds the nums values of the selected authors, starting empty for each adapter instance.
     */
    private List<Integer> selsectlist;


    public AuthorAdapter(Context context, List<String> imagelist, List<AuthorInfo> stringList) {
        this.imagelist = imagelist;
        this.authorList = stringList;
        this.context = context;
        selsectlist = new ArrayList<>();
    }


    @Override
    public int getCount() {
        // The row count follows the avatar list, not the author list.
        return imagelist.size();
    }

    @Override
    public Object getItem(int position) {
        return imagelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // holder is a shared field that is reset on every call, so it is only valid within a
        // single getView pass.
        holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.user_person_hobby_item, null);

            holder.imageview = (ImageView) convertView.findViewById(R.id.person_img);
            holder.textView = (TextView) convertView.findViewById(R.id.person_name);
            holder.person_select_bg = (ImageView) convertView.findViewById(R.id.person_select_bg);
            holder.imageSelect = (ImageView) convertView.findViewById(R.id.person_select);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.textView.setText(authorList.get(position).authorName);

        // Glide loads the avatar with a default head as placeholder and crops it to a circle.
        Glide.with(context).load(imagelist.get(position)).placeholder(R.drawable.default_user_head).bitmapTransform(new CropCircleTransformation(context)).into(holder.imageview);


        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap adds the author's nums if it is absent, or removes the matching entries if
                // present. For example, tapping an author with nums 7 twice leaves 7 out of the
                // list again.
                if (!selsectlist.contains(authorList.get(position).nums)) {
                    selsectlist.add(authorList.get(position).nums);
                } else {
                    for (int i = 0; i < selsectlist.size(); i++) {
                        if (selsectlist.get(i) == authorList.get(position).nums) {
                            selsectlist.remove(i);
                        }
                    }
                }
                // Redrawing all rows is what moves the selection mark, because the mark is only
                // set below from selsectlist.
                notifyDataSetChanged();
            }
        });

        // Selected rows show the check icon and a circle-cropped highlight. Others use INVISIBLE
        // rather than GONE, so the row keeps its size.
        if (selsectlist.contains(authorList.get(position).nums)) {
            holder.imageSelect.setVisibility(View.VISIBLE);
            holder.person_select_bg.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.hobby_select_bg).bitmapTransform(new CropCircleTransformation(context)).into(holder.person_select_bg);
        } else {
            holder.person_select_bg.setVisibility(View.INVISIBLE);
            holder.imageSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {

        ImageView imageview;

        TextView textView;

        ImageView imageSelect, person_select_bg;


    }

    /**
     * Returns the adapter's own list, not a copy, so changes by the caller also change which rows
     * show as selected.
     */
    public List<Integer> getAuthorSelsectlist() {
        if (selsectlist == null) {
            selsectlist = new ArrayList<>();
        }
        return selsectlist;
    }
}
