/*
 * Inflates a page holding a grid of gifts, built once in the constructor, and exposes its root
 * view and grid so a caller can place the page and handle taps. setGiftIndex passes a chosen
 * position to the adapter and redraws the grid.
 */
package com.dortetix.xiangread.bookdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.bookdetail.adapter.GiftAdapter;
import com.dortetix.xiangread.bookdetail.entity.Gift;

import java.util.List;

public class RewardGiftPage {

    private Context ctx;
    public View root;
    private GridView gridview;
    private GiftAdapter adapter;

    private List<Gift> gifts;

    public RewardGiftPage(Context ctx, List<Gift> gifts) {
        this.ctx = ctx;
        this.gifts = gifts;
        initView();
    }

    private void initView() {
        root = LayoutInflater.from(ctx).inflate(R.layout.detail_dashang_page, null);
        gridview = (GridView) root.findViewById(R.id.gridview);
        // Starts with index -1, the value the adapter holds until setGiftIndex is called.
        adapter = new GiftAdapter(ctx, gifts, -1);
        gridview.setAdapter(adapter);
    }

    public GridView getGridView() {
        return gridview;
    }

    public void setGiftIndex(int index) {
        adapter.setGiftIndex(index);
        adapter.notifyDataSetChanged();
    }
}
