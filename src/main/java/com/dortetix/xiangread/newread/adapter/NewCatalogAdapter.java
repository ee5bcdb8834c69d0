/*
 * Lists Catalog entries as chapter rows. Each row shows a title, a VIP icon when isVip is
 * positive, and a hot icon when the chapter's id is in the hot-id list. The title colour marks the
 * highlighted row, or else whether CacheHelper reports the chapter as cached for the current
 * bookId. setBook should run before rows are bound, or the cache lookup receives a null book id.
 * setCatalogs, setHotChapterids and notifyDataChanged each redraw every row. A tap passes the row
 * position to an optional OnItemClickListener.
 */
package com.dortetix.xiangread.newread.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.newread.content.CacheHelper;
import com.dortetix.xiangread.newread.entity.Catalog;
import com.dortetix.xiangread.newread.other.view.listener.OnItemClickListener;
import com.lib.basicframwork.db.bean.BookItem;

import java.util.ArrayList;
import java.util.List;

public class NewCatalogAdapter extends RecyclerView.Adapter<NewCatalogAdapter.CatalogViewHolder> {
    private final List<Catalog> catalogs = new ArrayList<>();

    /**
     * Chapter ids are kept as strings; each catalog id is turned into a string with "" + id before
     * it is compared here.
     */
    private List<String> hotChapterids = new ArrayList<>();
    private Context context;

    private OnItemClickListener onItemClickListener;

    /**
     * Position of the row drawn in orange. It starts at 0, so the first row is highlighted until
     * notifyDataChanged moves it.
     */
    private int currentIndex;

    /**
     * Stays null until setBook runs; every bind passes it to CacheHelper.isChapterCached.
     */
    private String bookId;

    public NewCatalogAdapter(Context context, List<Catalog> items) {
        this.context = context;
        synchronized (catalogs) {
            catalogs.addAll(items);
        }

    }

    public void setCatalogs(List<Catalog> catalogs) {
        synchronized (this.catalogs) {
            this.catalogs.clear();
            this.catalogs.addAll(catalogs);
        }

        notifyDataSetChanged();
    }

    public void setBook(BookItem bookItem) {
        // String concatenation turns the numeric id into text, for example 42 becomes "42", to
        // match the key form used for the cache lookup.
        this.bookId = "" + bookItem.id;
    }

    /**
     * Redraws every row, because both the old and the new highlighted row need their colour
     * changed.
     */
    public void notifyDataChanged(int index) {
        this.currentIndex = index;
        notifyDataSetChanged();

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new CatalogViewHolder(inflater.inflate(R.layout.item_catalog, parent, false));
    }

    @Override
    public void onBindViewHolder(final CatalogViewHolder holder, final int position) {
        final Catalog catalog = catalogs.get(position);
        holder.title.setText(catalog.title);
        // Only a positive isVip shows the icon. INVISIBLE rather than GONE keeps the icon's space,
        // so titles line up across rows.
        if (catalog.isVip > 0) {
            holder.isVipChapter.setVisibility(View.VISIBLE);
        } else {
            holder.isVipChapter.setVisibility(View.INVISIBLE);
        }

        // The hot flag is recomputed on every bind and written back into the shared Catalog
        // object. A chapter dropped from the hot list loses its flag the next time it is drawn.
        catalog.isHot = false;
        if (hotChapterids.contains("" + catalog.id)) {
            catalog.isHot = true;
        }

        if (catalog.isHot) {
            holder.isHotChapter.setVisibility(View.VISIBLE);
        } else {
            holder.isHotChapter.setVisibility(View.INVISIBLE);
        }

        boolean isCache = CacheHelper.isChapterCached(bookId, "" + catalog.id);

        // The highlighted row wins over cache state. Colours are opaque ARGB: orange 0xffff7e00
        // for the current row, dark 0xff222222 for cached chapters, light 0xffBBBBBB for the rest.
        if (position == currentIndex) {
            holder.title.setTextColor(0xffff7e00);
        } else {
            holder.title.setTextColor(isCache ? 0xff222222 : 0xffBBBBBB);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }

    class CatalogViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ImageView isVipChapter;

        ImageView isHotChapter;

        CatalogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setHotChapterids(List<String> chapterids) {
        // A null list keeps the previous hot ids, but every row is still redrawn.
        if (chapterids != null) {
            hotChapterids.clear();
            hotChapterids.addAll(chapterids);
        }
        notifyDataSetChanged();
    }

}
