/*
 * Shows a list of BookLabel rows, each with its title, formatted add time and content. The adapter
 * keeps its own copy of the list. A tap on a row passes its position to an optional
 * OnItemClickListener. A tap on the row's delete icon posts a Message carrying the BookLabel on
 * the default EventBus, then drops that label from the local copy and redraws. setBookLabels
 * replaces the whole list, and getItemWithIndex reads one entry back by position.
 */
package com.dortetix.xiangread.newread.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.common.BusCode;
import com.dortetix.xiangread.newread.other.view.listener.OnItemClickListener;
import com.lib.basicframwork.db.bean.BookLabel;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewBookLabelAdapter extends RecyclerView.Adapter<NewBookLabelAdapter.BookLabelViewHolder> {

    /**
     * Holds copies of the elements handed in by the constructor and by setBookLabels. Later
     * changes to a caller's list do not reach the rows until setBookLabels is called again.
     */
    private final List<BookLabel> mLabels = new ArrayList<>();

    private Context mContext;

    private OnItemClickListener onItemClickListener;

    private Handler handler;

    public NewBookLabelAdapter(Handler handler, List<BookLabel> bookLabels, Context context) {
        this.mContext = context;
        synchronized (mLabels) {
            mLabels.addAll(bookLabels);
        }
        this.handler = handler;
    }

    /**
     * Swaps in the full new list and redraws every row. A null argument fails in addAll before
     * anything is redrawn.
     */
    public void setBookLabels(List<BookLabel> labels) {
        synchronized (mLabels) {
            mLabels.clear();
            mLabels.addAll(labels);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public NewBookLabelAdapter.BookLabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new BookLabelViewHolder(inflater.inflate(R.layout.read_item_booklabel, parent, false));
    }

    @Override
    public void onBindViewHolder(final BookLabelViewHolder holder, final int position) {
        final BookLabel bookLabel = mLabels.get(position);
        holder.title.setText(bookLabel.title);
        holder.time.setText(SystemUtils.timeStamp2Date(bookLabel.addtime, "yyy-MM-dd"));
        holder.content.setText(bookLabel.content);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deletion itself is left to whichever subscriber handles
                // BUS_READ_DELETE_BOOK_LABEL on the default EventBus; the label travels in obj.
                // The local removal uses the position captured at bind time. notifyDataSetChanged
                // rebinds every row, so the captured positions stay current. For example, deleting
                // row 2 of 5 leaves 4 rows, and the old row 3 is rebound as position 2.
                Message message = Message.obtain();
                message.what = BusCode.BUS_READ_DELETE_BOOK_LABEL;
                message.obj = bookLabel;
                EventBus.getDefault().post(message);
                mLabels.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are ignored until setOnItemClickListener has been called.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLabels.size();
    }

    /**
     * The four view fields are filled by ButterKnife.bind in the constructor, using the generated
     * binding that matches each one to a view id.
     */
    class BookLabelViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        TextView time;

        TextView content;

        ImageView delete;

        BookLabelViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns null only for an empty list. With a non-empty list, an index out of range still
     * throws; with 3 labels, index 3 throws IndexOutOfBoundsException.
     */
    public BookLabel getItemWithIndex(int mPosition){
        if (mLabels.size()>0) {
            return mLabels.get(mPosition);
        }
        return null;
    }
}
