/*
 * Sets up a list of Topic items bound to XianguoListAdapter, reusing the featured-comment layout.
 * On first becoming visible, it shows the loading animation, hides the list and requests a page
 * through getChooseList. index, PAGE_SIZE and max hold the paging state, and onRefresh resets them
 * to the first page before requesting again.
 */
package com.dortetix.xiangread.xiangguo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.xiangguo.adapter.XianguoListAdapter;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoosePhotoFragment extends BaseLazyFragment {
    private ListView listview;
    private LinearLayout net_error;
    private ImageView load;
    private List<Topic> datas;
    private XianguoListAdapter adapter;
    private boolean isRefresh;
    private boolean isLoad;
    /**
     * 1-based page number sent with each request; onRefresh resets it to 1.
     */
    private int index = 1;
    private final int PAGE_SIZE = 20;
    private int max;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initData();
    }

    public View initView(){
        // Uses the same layout as ChooseCommentFragment, so the listview, net_error and load ids
        // are found in it.
        View root = LayoutInflater.from(mContext).inflate(R.layout.fragment_choose_comment,null);
        listview = root.findViewById(R.id.listview);
        net_error = root.findViewById(R.id.net_error);
        load = root.findViewById(R.id.load);
        return root;
    }

    public void initData(){
        datas = new ArrayList<>();
        adapter = new XianguoListAdapter(mContext,datas);
        listview.setAdapter(adapter);
        SystemUtils.startLoadAnim(load);
        // The list starts hidden behind the loading animation.
        listview.setVisibility(View.GONE);
        requestPhoto();
    }

    private void requestPhoto(){
        RequestInterface.getChooseList(0, index, PAGE_SIZE, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Public refresh entry point: setting index to 1 and max to 0 restarts paging from the first
     * page before requestPhoto runs.
     */
    public void onRefresh(){
        isRefresh = true;
        index = 1;
        max = 0;
        requestPhoto();
    }

}
