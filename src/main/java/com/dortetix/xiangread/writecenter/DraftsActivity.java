/*
 * Drafts screen that themes its title bar and offers two entries, drafts and timed chapters. Each
 * entry opens ChapterListActivity with the book from the "book" extra and a type of 2 or 4. The
 * back icon finishes the activity.
 */
package com.dortetix.xiangread.writecenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.writecenter.entity.BookInfo;

public class DraftsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_text)
    TextView title;
    @BindView(R.id.common_title)
    View titleBar;
    @BindView(R.id.title_left_iv)
    ImageView back;

    /**
     * Reused for whichever entry is clicked. A new Intent is built on each click.
     */
    private Intent intent;
    private BookInfo book;

    @Override
    public int getLayoutId() {
        return R.layout.write_drafts;
    }

    @Override
    public void initData() {
        title.setText("草稿箱");
        titleBar.setBackgroundColor(theme.color);
        // Theme id 0 gets gray back icon and title. Other themes get white.
        if (theme.themeid == 0){
            back.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            back.setImageResource(R.drawable.back_white);
            title.setTextColor(Color.WHITE);
        }
        // The book is read once here and forwarded unchanged in every Intent started from this
        // screen.
        book = (BookInfo) getIntent().getSerializableExtra("book");
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        findViewById(R.id.draft).setOnClickListener(this);
        findViewById(R.id.timing).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.draft:
                // The draft entry opens ChapterListActivity with type 2.
                intent = new Intent(this, ChapterListActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("book", book);
                startActivity(intent);
                break;
            case R.id.timing:
                // The timing entry uses type 4. Extras are keyed by name, so their order does not
                // matter.
                intent = new Intent(this, ChapterListActivity.class);
                intent.putExtra("book", book);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.title_left_iv:
                finish();
                break;
        }
    }
}
