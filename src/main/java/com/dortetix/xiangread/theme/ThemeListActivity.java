/*
 * Shows three themes in a grid and applies the one the user taps. initData fills the parallel
 * icons and names lists, where the same index means the same theme, before it creates the adapter.
 * A tap stores the position under "theme_id", passes it to the application's setThemeStyle and
 * redraws the grid. getView highlights the cell whose position equals theme.themeid, so grid
 * positions double as theme ids. The title bar is styled by themeSetting, both at start and again
 * whenever the application's theme object notifies this observer.
 */
package com.dortetix.xiangread.theme;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.lib.basicframwork.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ThemeListActivity extends BaseActivity {

    GridView gridView;
    View titleBar;
    ImageView titleBarBack;
    TextView titleBarTitle;

    private ThemeAdapter adapter;
    /**
     * Parallel to names: index 0 is the default theme, 1 and 2 the alternatives, and the index is
     * also the theme id.
     */
    private List<Integer> icons = new ArrayList<Integer>();
    private List<String> names = new ArrayList<String>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_list;
    }

    @Override
    public void initData() {
        titleBarTitle.setText("个性主题");
        themeSetting();
        icons.add(R.drawable.theme_icon_0);
        icons.add(R.drawable.theme_icon_1);
        icons.add(R.drawable.theme_icon_2);
        names.add("默认");
        names.add("夏天的风");
        names.add("萌萌少女");
        adapter = new ThemeAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is saved as the theme id, so the list order must match the ids
                // the application expects.
                SPUtils.put(sp, "theme_id", position);
                X5Read.getApplication().setThemeStyle(position);
                // Redrawing makes each cell compare its position with theme.themeid again, which
                // moves the highlight.
                adapter.notifyDataSetChanged();
                // Each position sends its own analytics event; any position other than 1 or 2 is
                // reported as the default theme.
                if (position == 1) {
                    MobclickAgent.onEvent(mContext, "wo_theme_blue");
                } else if (position == 2) {
                    MobclickAgent.onEvent(mContext, "wo_theme_pink");
                } else {
                    MobclickAgent.onEvent(mContext, "wo_theme_default");
                }
            }
        });
    }

    private void themeSetting() {
        titleBar.setBackgroundColor(theme.color);
        // Theme 0 gets a gray back icon and gray title text; every other theme uses white on the
        // theme colour.
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleBarTitle.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleBarTitle.setTextColor(0xffffffff);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only notifications from the application's theme object restyle the title bar; other
        // observables are ignored.
        if (observable.equals(X5Read.getApplication().getOTheme())) {
            themeSetting();
        }
    }

    private class ThemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, without a parent, so convertView is never
            // reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_theme_list, null);

            FrameLayout icon_Border = (FrameLayout) view.findViewById(R.id.icon_border);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView name = (TextView) view.findViewById(R.id.name);

            // The selected theme gets a bordered icon and pink name; the other cells get a
            // transparent border, dark text and no name background.
            if (theme.themeid == position) {
                icon_Border.setBackgroundResource(R.drawable.theme_select_icon_boder);
                name.setTextColor(Color.parseColor("#fc84a6"));
                name.setBackgroundResource(R.drawable.theme_select_name_border);
            } else {
                icon_Border.setBackgroundColor(Color.parseColor("#00000000"));
                name.setTextColor(Color.parseColor("#2f2f2f"));
                name.setBackgroundResource(0);
            }

            icon.setImageResource(icons.get(position));
            name.setText(names.get(position));

            return view;
        }
    }
}
