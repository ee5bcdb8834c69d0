/*
 * Shows the detail screen for one book, loading its data through a chain of four server requests
 * and then filling every section in one pass. The chain runs book info, then author, then
 * comments, then recommendations. Each request is started from the branch that accepts the
 * previous response, and fillView runs only after the recommendation request succeeds, so it can
 * read every field the earlier responses set. Server error codes or network failures along the
 * chain show a message and call finishDelayed, except four comment-list codes, which redirect to
 * login instead. After display, onClick routes taps by view id, and a Handler ticks a
 * once-per-second countdown for an active discount. onResume and onActivityResult keep the shelf
 * button, read button and comment list in step when the user returns from other screens.
 */
package com.dortetix.xiangread.bookdetail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.bookdetail.adapter.DetailAuthorBookAdapter;
import com.dortetix.xiangread.bookdetail.adapter.DetailFansAdapter;
import com.dortetix.xiangread.bookdetail.adapter.DetailHotBookAdapter;
import com.dortetix.xiangread.bookdetail.entity.Discount;
import com.dortetix.xiangread.bookdetail.entity.FunsData;
import com.dortetix.xiangread.bookdetail.entity.NewChapter;
import com.dortetix.xiangread.bookdetail.entity.PkData;
import com.dortetix.xiangread.bookshelf.util.ReadRecordUtil;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.comment.AllCommentActivity;
import com.dortetix.xiangread.comment.CommentDetailActivity;
import com.dortetix.xiangread.comment.SendCommentActivity;
import com.dortetix.xiangread.comment.adapter.CommentAdapter;
import com.dortetix.xiangread.comment.entity.Comment;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.search.entity.AuthorEntity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.SendPresentPopupWindow;
import com.dortetix.xiangread.view.ShareBoard;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.db.FixedPriceInfo;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.lib.basicframwork.volleynet.VolleyRequest;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * setListener registers this activity as the click listener for every tappable view, so onClick
 * dispatches by view id and ignores any id without a case.
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {

    final String TAG = BookDetailActivity.class.getSimpleName();

    TextView mTitleBarTitle,mDoShelf,tvDoRead;
    ImageView mTitleBarBack,mTitleBarShare,mLoading,mTitleBarHome;
    View mCommentExist,mCommentNo,mAuthorInfo,mCircleInfo,mPkInfo, mOtherBooks,mContentView;
    View mTitleBar;
    ListView mCommentList;
    TextView mBookPrice, mBookName, mBookAuthor, mBookPlatform, mBookWordCount, mBookDiscount, mBookSort,
            mBookClickCount, mBookViewCount, mBookDiscountTime, mBookFansCount, mBookShareCount,
            mBookLastChapterName, mBookDescription,mAuthorName,mAuthorDescription,mBookUpdatetime;
    ImageView mBookCover,mBookDescriptionFlex,mAuthorLogo;
    ViewPager mOtherBookList;
    LinearLayout mOtherBookIndicator;
    RecyclerView mFansList, mHotBookList;
    TextView mCommentCount;
    SendPresentPopupWindow mSendPresentPopupWindow;
    TextView mCircleName, mCircleDescription,mCircleFocusCount, mCircleTopicCount;
    ImageView mCircleLogo;
    TextView mLeftBookName, mLeftBookMoney, mLeftBookOrder;
    TextView mRightBookName, mRightBookMoney, mRightBookOrder;
    ImageView mLeftBookCover,mRightBookCover;

    /**
     * Message code for the countdown Handler. onDestroy removes messages by the literal 0, which
     * matches this value.
     */
    final int WHAT_DISCOUNT_TIME = 0;
    /**
     * onActivityResult uses this code to tell a returned comment apart from share results, which
     * it forwards to UMShareAPI.
     */
    final int REQUEST_CODE_SEND_COMMENT = 1;

    /**
     * Book id from the launching intent. Every request and most of the screens launched from here
     * are keyed by it.
     */
    String articleid;
    /**
     * Read from the extras with a default of 0 and passed through to the book-info request.
     */
    int type;
    /**
     * descriptionFlex records whether the description is expanded. It starts false, so the first
     * tap expands it.
     */
    boolean splash,jpush,descriptionFlex;
    /**
     * Set from the book-info response and read by fillView, onClick and onResume. It stays null
     * until that request succeeds, which is why onResume checks it.
     */
    BookEntity book;
    Discount discount;
    NewChapter lastChapter;
    FixedPriceInfo fixedPriceInfo;
    AuthorEntity author;
    Circle circle;
    /**
     * Filled only when the response carries pkData. fillView hides the PK section unless both
     * sides are non-null.
     */
    PkData leftPk, rightPk;
    /**
     * Total reported by the server, which can be larger than the number of entries held in
     * comments. It is incremented locally when a new comment comes back.
     */
    int commentCount;

    /**
     * These lists are appended to by the request callbacks during one load and then handed to the
     * adapters in fillView.
     */
    List<FunsData> funs = new ArrayList<>();
    List<BookEntity> otherBooks = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<BookEntity> recommends = new ArrayList<>();

    /**
     * Shelf and reader record built from book inside fillView. The shelf, catalog and read actions
     * pass it on, so it is null until fillView has run.
     */
    BookItem bookItem;

    /**
     * One Intent shared by several onClick branches and by the login redirect. Each use points it
     * at its target with setClass before starting it.
     */
    Intent intent = new Intent();

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    @Override
    public void initData() {

        mTitleBar.setBackgroundColor(theme.color);
        // A non-zero themeid gets white icons and white title text on the colored bar. Theme 0
        // gets gray ones.
        if(theme.themeid!=0){
            mTitleBarBack.setImageResource(R.drawable.back_white);
            mTitleBarShare.setImageResource(R.drawable.book_detail_icon_b_white);
            mTitleBarHome.setImageResource(R.drawable.home_white);
            mTitleBarTitle.setTextColor(0xffffffff);
        } else {
            mTitleBarBack.setImageResource(R.drawable.back_gray);
            mTitleBarShare.setImageResource(R.drawable.book_detail_icon_b);
            mTitleBarHome.setImageResource(R.drawable.home_gray);
            mTitleBarTitle.setTextColor(0xff6f6f6f);
        }

        // Both the fans row and the hot-book row scroll horizontally.
        mFansList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mHotBookList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        Bundle data = getIntent().getExtras();
        articleid = data.getString("articleid");
        type = data.getInt("type",0);
        splash = data.getBoolean("splash",false);
        jpush = data.getBoolean("jpush",false);

        // The animation keeps running until fillView stops it at the end of a fully successful
        // chain.
        SystemUtils.startLoadAnim(mLoading);
        getBookInfo();

    }

    @Override
    public void setListener() {

        mTitleBarBack.setOnClickListener(this);
        mTitleBarShare.setOnClickListener(this);
        mTitleBarHome.setOnClickListener(this);
        mBookDescription.setOnClickListener(this);
        mBookDescriptionFlex.setOnClickListener(this);
        mCircleInfo.setOnClickListener(this);
        mLeftBookCover.setOnClickListener(this);
        mRightBookCover.setOnClickListener(this);
        mDoShelf.setOnClickListener(this);
        mAuthorInfo.setOnClickListener(this);
        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.book_last_chapter).setOnClickListener(this);
        findViewById(R.id.layout_fans).setOnClickListener(this);
        findViewById(R.id.write_comment).setOnClickListener(this);
        findViewById(R.id.more_comment).setOnClickListener(this);
        findViewById(R.id.more_pk).setOnClickListener(this);
        findViewById(R.id.do_award).setOnClickListener(this);
        tvDoRead.setOnClickListener(this);

        // Keeps the dot indicator under the author's other books in step with the pager. On each
        // page change, the dot whose index equals the page position gets the highlighted image and
        // every other dot gets the plain one.
        mOtherBookList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                int childCount = mOtherBookIndicator.getChildCount();
                // The dots are added only in fillView. Before that, or when the author has no
                // other books, there is nothing to update.
                if(childCount<=0)
                    return;
                for(int i=0;i<childCount;i++){
                    ImageView checkbox = (ImageView) mOtherBookIndicator.getChildAt(i);
                    if(position==i){
                        checkbox.setImageResource(R.drawable.pink_seekbar_image);
                    } else {
                        checkbox.setImageResource(R.drawable.no_select);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens the detail screen for the tapped comment. The position indexes comments, the list
        // the CommentAdapter is built on, and onActivityResult inserts new comments into that same
        // list at index 0.
        mCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CommentDetailActivity.class);
                intent.putExtra("data", (CommentEntity) comments.get(position));
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

    }

    /**
     * First link of the load chain. On SN000 it starts the author request before parsing, then
     * converts each sub-object of ResultData into the activity's fields. Sections missing from the
     * response leave their field null or their list empty.
     */
    private void getBookInfo(){

        NetRequest.getBookInfo(NetTag, articleid, type, 0, new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                String serverno = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(serverno)) {
                    getAuthorInfo();
                    JSONObject resultdata = CommonJsonUtil.getJSONObject(response, "ResultData");
                    JSONObject bookInfo = CommonJsonUtil.getJSONObject(resultdata, "bookInfo");
                    JSONObject discount = CommonJsonUtil.getJSONObject(resultdata, "discount");
                    JSONObject lastChapter = CommonJsonUtil.getJSONObject(resultdata, "lastChapter");
                    JSONObject fixedPriceInfo = CommonJsonUtil.getJSONObject(resultdata, "fixedPriceInfo");
                    JSONObject pkData = CommonJsonUtil.getJSONObject(resultdata, "pkData");
                    JSONArray fensiList = CommonJsonUtil.getJSONArray(resultdata, "fensiList");
                    JSONObject groupInfo = CommonJsonUtil.getJSONObject(resultdata, "groupInfo");
                    book = CommonJsonUtil.getDetailBook(bookInfo);
                    BookDetailActivity.this.discount = CommonJsonUtil.getDiscount(discount);
                    BookDetailActivity.this.lastChapter = CommonJsonUtil.getNewChapter(lastChapter);
                    BookDetailActivity.this.fixedPriceInfo = CommonJsonUtil.getFixedPriceInfo(fixedPriceInfo);
                    // The read button says start or continue depending on whether a local read
                    // record exists for the book. onResume repeats this check when the user comes
                    // back from the reader.
                    String string = ReadRecordUtil.query(book.articleid) == null ? "开始阅读" : "继续阅读";
                    tvDoRead.setText(string);
                    // Both PK sides come from the now and pk objects of pkData. Without pkData,
                    // leftPk and rightPk keep their earlier values, which are null on a fresh
                    // activity.
                    if (pkData != null) {
                        JSONObject now = CommonJsonUtil.getJSONObject(pkData, "now");
                        JSONObject pk = CommonJsonUtil.getJSONObject(pkData, "pk");
                        leftPk = CommonJsonUtil.getPkData(now);
                        rightPk = CommonJsonUtil.getPkData(pk);
                    }
                    // Entries that fail to convert come back null and are skipped, so funs can end
                    // up shorter than the array.
                    if (fensiList != null && fensiList.length() > 0) {
                        for (int i = 0; i < fensiList.length(); i++) {
                            JSONObject fensiJson = CommonJsonUtil.getJSONObject(fensiList, i);
                            FunsData fensi = CommonJsonUtil.getFunsData(fensiJson);
                            if (fensi != null) {
                                funs.add(fensi);
                            }
                        }
                    }
                    // The circle is created only when groupInfo exists. Otherwise circle stays
                    // null and fillView hides that section.
                    if (groupInfo != null) {
                        circle = new Circle();
                        CircleUtil.fillCircle(groupInfo,circle);
                    }

                } else if (serverno.equals("SN017")) {
                    ToastUtil.showImageAndText(2,"该书不存在或已下架",1, Gravity.CENTER);
                    finishDelayed();
                } else {
                    NetUtil.getErrorMassage(mContext, serverno);
                    finishDelayed();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A network failure at this first step closes the screen before any later request
                // runs.
                ToastUtil.showImageAndText(2,"请检查网络连接后重试",1, Gravity.CENTER);
                finishDelayed();
            }
        });

    }

    /**
     * Second link. It fills author and otherBooks from ResultData and continues to getComment.
     * SN012 also continues but leaves author null, so fillView hides the author section. Any other
     * code, or a network error, ends the chain.
     */
    private void getAuthorInfo(){

        RequestInterface.detailAuthorBooks(articleid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String serverno = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(serverno)) {
                    // As in getBookInfo, the next request is started before this response is
                    // parsed.
                    getComment();
                    JSONObject resultdata = CommonJsonUtil.getJSONObject(response, "ResultData");
                    author = new AuthorEntity();
                    author.setUid(CommonJsonUtil.getString(resultdata, "authorid"));
                    author.setName(CommonJsonUtil.getString(resultdata, "penname"));
                    author.setImageUrl(CommonJsonUtil.getString(resultdata, "logo"));
                    author.setDescription(CommonJsonUtil.getString(resultdata, "description"));
                    JSONArray authorBooks = CommonJsonUtil.getJSONArray(resultdata, "booklist");
                    if (authorBooks != null && authorBooks.length() > 0) {
                        for (int j = 0; j < authorBooks.length(); j++) {
                            JSONObject authorBookJson = CommonJsonUtil.getJSONObject(authorBooks, j);
                            // The author's books go through the same converter as the main book
                            // record, and null results are dropped.
                            BookEntity authorBook = CommonJsonUtil.getDetailBook(authorBookJson);
                            if (authorBook != null) {
                                otherBooks.add(authorBook);
                            }
                        }
                    }
                } else if ("SN012".equals(serverno)) {
                    getComment();
                } else {
                    NetUtil.getErrorMassage(mContext, serverno);
                    finishDelayed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showTip(3,"请检查网络连接后重试");
                finishDelayed();
            }
        });

    }

    /**
     * Third link. It stores the server's total comment count and the parsed entries of
     * commentList, then continues to getRecommend.
     */
    private void getComment(){

        RequestInterface.getCommentList(X5Read.getConfig().getUrl("url_comment_list"), articleid, 0, 1, 3, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String serverno = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(serverno)) {
                    getRecommend();
                    JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");
                    commentCount = CommonJsonUtil.getInt(data, "total");
                    JSONArray array = CommonJsonUtil.getJSONArray(data, "commentList");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject commentJson = CommonJsonUtil.getJSONObject(array, i);
                            CommentEntity commentEntity = CommonJsonUtil.getCommentEntity(commentJson);
                            if (commentEntity != null) {
                                comments.add(commentEntity);
                            }
                        }
                    }
                } else if ("SN004".equals(serverno) || "SN008".equals(serverno) || "SN009".equals(serverno) || "SN010".equals(serverno)) {
                    intent.setClass(mContext, UserLoginActivity.class);
                    intent.putExtra("backfrom", true);
                    startActivity(intent);
                    finish();
                } else {
                    NetUtil.getErrorMassage(mContext, serverno);
                    finishDelayed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showTip(3,"请检查网络连接后重试");
                finishDelayed();
            }
        });
    }

    /**
     * Last link. Each sortRecommend entry becomes a minimal BookEntity holding only id, image and
     * title, and that is all the hot-book row receives.
     */
    private void getRecommend(){

        NetRequest.detailRecommend(NetTag, articleid, new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                String serverno = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(serverno)) {
                    JSONObject resultdata = CommonJsonUtil.getJSONObject(response, "ResultData");
                    JSONArray sortRecommendArr = CommonJsonUtil.getJSONArray(resultdata, "sortRecommend");
                    if (sortRecommendArr != null && sortRecommendArr.length() > 0) {
                        for (int i = 0; i < sortRecommendArr.length(); i++) {
                            JSONObject bookJson = CommonJsonUtil.getJSONObject(sortRecommendArr, i);
                            if (bookJson != null) {
                                BookEntity recommend = new BookEntity();
                                recommend.articleid = CommonJsonUtil.getString(bookJson, "articleid");
                                recommend.image = CommonJsonUtil.getString(bookJson, "image");
                                recommend.title = CommonJsonUtil.getString(bookJson, "title");
                                recommends.add(recommend);
                            }
                        }
                    }
                    // The screen may already be closing when this last response arrives, so views
                    // are filled only while it is still active.
                    if(!isFinishing()){
                        fillView();
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverno);
                    finishDelayed();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                showTip(3,"请检查网络连接后重试");
                finishDelayed();
            }
        });

    }

    /**
     * Writes every loaded field into its views in one pass, then stops the loading animation and
     * reveals the content and the share button. It dereferences book and lastChapter directly and
     * is called only at the end of the request chain.
     */
    private void fillView(){

        // isDestroyed exists only from API 17. On older devices this check is skipped and only the
        // isFinishing check around the cover load remains, which keeps Glide from loading into a
        // destroyed activity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed())
                return;
        }

        // The shelf record copies the book's id, cover, title, author, finish status and chapter
        // count, plus the last chapter's update time. booktype is fixed at 1.
        bookItem = new BookItem();
        bookItem.id = book.articleid;
        bookItem.cover = book.image;
        bookItem.title = book.title;
        bookItem.author = book.author;
        bookItem.status = book.isfinish;
        bookItem.updatetime = lastChapter.updatetime;
        bookItem.chaptercounts = book.totalchapter;
        bookItem.booktype = 1;

        mTitleBarTitle.setText(book.title);
        if(!isFinishing()) {
            Glide.with(this).load(book.image)
                    .placeholder(R.drawable.default_circle_logo)
                    .into(mBookCover);
        }
        mBookName.setText(book.title);
        mBookAuthor.setText(book.author);
        // A cp of 0 shows a fixed platform label. Any other value shows the book's username.
        if (book.cp == 0) {
            mBookPlatform.setText("香网");
        }else {
            mBookPlatform.setText(book.username);
        }
        mBookWordCount.setText(SystemUtils.transferNum(book.wordtotal) + "字");
        // Price text works as follows. Type 2 shows a per-book price and other types a
        // per-thousand-characters price. With no fixedPriceInfo the stored chapterPrices
        // preference is used, defaulting to 4, which gives "4香币／千字". An ismonth of 1 also shows
        // the monthly label.
        if (fixedPriceInfo != null) {
            if (fixedPriceInfo.ismonth == 1) {
                mBookDiscount.setText("包月");
                mBookDiscount.setVisibility(View.VISIBLE);
            }
            if (fixedPriceInfo.type == 2) {
                mBookPrice.setText(String.format("%d香币／本", fixedPriceInfo.price));
            } else {
                mBookPrice.setText(String.format("%d香币／千字", fixedPriceInfo.chr_price));
            }
        } else {
            mBookPrice.setText(String.format("%d香币／千字", sp.getInt("chapterPrices", 4)));
        }
        mBookSort.setText(book.parentSortName);
        mBookClickCount.setText(SystemUtils.transferNum(book.totalviews) + "点击");
        // Runs after the price block. With no active discount it hides mBookDiscount unless the
        // monthly label was set above. With an active one it replaces that text.
        if (isDiscountVisible()) {
            mBookDiscount.setVisibility(View.VISIBLE);
            mBookDiscountTime.setVisibility(View.VISIBLE);
            if(discount.status == 1){
                mBookDiscount.setText("限免");
            } else {
                mBookDiscount.setText(String.format("%d折", discount.zhekou));
            }
            handleDiscountTime();
        } else {
            if (fixedPriceInfo == null || fixedPriceInfo.ismonth != 1) {
                mBookDiscount.setVisibility(View.GONE);
            }
            mBookDiscountTime.setVisibility(View.GONE);
        }
        mBookViewCount.setText(SystemUtils.transferNum(book.bookuv));
        mBookFansCount.setText(SystemUtils.transferNum(book.fansCount));
        mBookShareCount.setText(SystemUtils.transferNum(book.totalshare));
        mBookDescription.setText(book.description);
        mBookLastChapterName.setText(lastChapter.title);
        mBookUpdatetime.setText(SystemUtils.transferSeconds(lastChapter.updatetime)+" >");

        mFansList.setAdapter(new DetailFansAdapter(mContext, funs));

        mCommentCount.setText(String.valueOf(commentCount));
        // The empty state is shown when either the server total is 0 or no entry parsed, so a
        // non-zero total with an empty list still shows no comments. In that case no adapter is
        // set, which onActivityResult checks for.
        if (commentCount == 0 || comments.isEmpty()) {
            mCommentNo.setVisibility(View.VISIBLE);
            mCommentExist.setVisibility(View.GONE);
        } else {
            mCommentNo.setVisibility(View.GONE);
            mCommentExist.setVisibility(View.VISIBLE);
            mCommentList.setAdapter(new CommentAdapter(mContext, comments));
        }

        if (author == null) {
            mAuthorInfo.setVisibility(View.GONE);
        } else {
            mAuthorInfo.setVisibility(View.VISIBLE);
            Glide.with(this).load(author.getImageUrl())
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(mAuthorLogo);
            mAuthorName.setText(author.getName());
            mAuthorDescription.setText(author.getDescription());
            if (otherBooks.isEmpty()) {
                mOtherBooks.setVisibility(View.GONE);
            } else {
                mOtherBooks.setVisibility(View.VISIBLE);
                mOtherBookList.setAdapter(new DetailAuthorBookAdapter(mContext,otherBooks));
                // One dot per other book, 6dp square, and every dot after the first gets a 6dp
                // left margin. For example, three books give dot, gap, dot, gap, dot = 5 × 6 =
                // 30dp wide, with the first dot highlighted.
                int greyCircle = SystemUtils.dp2px(mContext, 6);
                for(int i=0;i<otherBooks.size();i++){
                    ImageView checkBox = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(greyCircle, greyCircle);
                    if(i==0){
                        checkBox.setImageResource(R.drawable.pink_seekbar_image);
                    } else {
                        checkBox.setImageResource(R.drawable.no_select);
                        params.leftMargin = greyCircle;
                    }
                    // Adding at index i keeps the dots in the same order as the pager positions
                    // that onPageSelected compares against.
                    mOtherBookIndicator.addView(checkBox, i, params);
                }
            }
        }

        if (circle != null) {
            mCircleInfo.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(circle.logo).into(mCircleLogo);
            mCircleName.setText(circle.name);
            mCircleFocusCount.setText(String.valueOf(circle.totalfollow));
            mCircleTopicCount.setText(String.valueOf(circle.totaltopic));
            mCircleDescription.setText(circle.description);
        } else {
            mCircleInfo.setVisibility(View.GONE);
        }

        mHotBookList.setAdapter(new DetailHotBookAdapter(mContext, recommends));

        // The PK section needs both sides. With only one present it stays hidden.
        if (leftPk == null || rightPk == null) {
            mPkInfo.setVisibility(View.GONE);
        } else {
            mPkInfo.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(leftPk.cover).placeholder(R.drawable.default_book_cover).into(mLeftBookCover);
            mLeftBookName.setText(leftPk.title);
            mLeftBookMoney.setText(String.valueOf(leftPk.total));
            mLeftBookOrder.setText(String.valueOf(leftPk.order));

            Glide.with(mContext).load(rightPk.cover).placeholder(R.drawable.default_book_cover).into(mRightBookCover);
            mRightBookName.setText(rightPk.title);
            mRightBookMoney.setText(String.valueOf(rightPk.total));
            mRightBookOrder.setText(String.valueOf(rightPk.order));
        }

        // Content is revealed only here, so sections never appear half-filled while requests are
        // still pending.
        SystemUtils.stopLoadAnim(mLoading);
        mTitleBarShare.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);

    }

    //判断是否显示打折时间
    private boolean isDiscountVisible(){

        // All times are Unix seconds. A discount counts only when it exists, has a positive span,
        // has already started, has not yet ended, and has status 1 or 2. For example, starttime
        // 1000, endtime 2000 and a current time of 1500 with status 2 passes, while a current time
        // of 2000 fails because the end is exclusive.
        if(discount==null)
            return false;
        if(discount.endtime <= discount.starttime)
            return false;
        if(discount.starttime > System.currentTimeMillis()/1000)
            return false;
        if(discount.endtime <= System.currentTimeMillis()/1000)
            return false;
        return discount.status == 1 ||
                discount.status == 2;

    }

    /**
     * Drives the countdown. Each WHAT_DISCOUNT_TIME message reruns handleDiscountTime, which posts
     * the next message one second later. The loop continues until the discount has ended or
     * onDestroy removes the pending message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_DISCOUNT_TIME) {
                handleDiscountTime();
            }
        }
    };

    /**
     * Recomputes the remaining time from the server's end time and the device clock on every tick,
     * rather than decrementing a stored counter, so a late tick still shows the correct value.
     */
    private void handleDiscountTime() {
        int endtime = discount.endtime;
        //endtime是服务器给的时间点，剩余时间由本地计算
        int time = endtime - (int) (System.currentTimeMillis() / 1000);
        // Once the end has passed, both discount views are hidden and no further tick is
        // scheduled, which ends the loop.
        if(time < 0){
            mBookDiscount.setVisibility(View.GONE);
            mBookDiscountTime.setVisibility(View.GONE);
            return;
        }
        // Splits the remaining seconds into days and zero-padded hours, minutes and seconds. For
        // example, 93784 seconds gives 4 s, 1563 minutes mod 60 = 3 min, 26 hours mod 24 = 2 h and
        // 1 day, shown as 1天 02:03:04.
        int endtimeSecond = (int) (time % 60);
        int endtimeMinute = (int) ((time / 60) % 60);
        int endtimeHour = (int) ((time / 60 / 60) % 24);
        int endtimeDay = (int) (time / 60 / 60 / 24);
        // Status 1 gets the limited-time-free label and any other status the limited-time
        // special-price label, matching the badge text chosen in fillView.
        if (discount.status == 1) {
            mBookDiscountTime.setText(String.format("限时免费：剩余%d天 %02d:%02d:%02d", endtimeDay, endtimeHour, endtimeMinute, endtimeSecond));
        } else {
            mBookDiscountTime.setText(String.format("限时特价：剩余%d天 %02d:%02d:%02d", endtimeDay, endtimeHour, endtimeMinute, endtimeSecond));
        }
        mHandler.sendEmptyMessageDelayed(WHAT_DISCOUNT_TIME, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_back:
                onBackPressed();
                break;
            // Both share entries build the same bundle, and the link is the url_detail_share
            // string formatted with articleid. A successful share raises totalshare locally and
            // refreshes its counter without a reload.
            case R.id.title_bar_share:
            case R.id.layout_share:
                Bundle data = new Bundle();
                data.putString("title", book.title);
                data.putString("text", book.description);
                data.putString("url", String.format(Locale.getDefault(), getString(R.string.url_detail_share), articleid));
                data.putString("image", book.image);
                data.putString("id",book.articleid);
                final ShareBoard shareBoard = new ShareBoard(mContext, 1, data, mTitleBar);
                shareBoard.setShareSuccessCallBack(new ShareBoard.ShareSuccessCallBack() {
                    @Override
                    public void onSuccess() {
                        book.totalshare+=1;
                        mBookShareCount.setText(SystemUtils.transferNum(book.totalshare));
                    }
                });
                shareBoard.show();
                break;
            case R.id.book_last_chapter:
                // The catalog screen receives the shelf record built in fillView.
                intent.setClass(mContext,DetailCatalogActivity.class);
                intent.putExtra("book",bookItem);
                startActivity(intent);
                break;
            case R.id.layout_fans:
                intent.setClass(mContext, FunsActivity.class);
                intent.putExtra("articleid",articleid);
                startActivity(intent);
                break;
            case R.id.write_comment:
                intent.setClass(mContext,SendCommentActivity.class);
                intent.putExtra("articleid",articleid);
                // Started for a result so that onActivityResult can insert the new comment without
                // reloading the list.
                startActivityForResult(intent,REQUEST_CODE_SEND_COMMENT);
                break;
            case R.id.more_comment:
                intent.setClass(mContext, AllCommentActivity.class);
                intent.putExtra("articleid",articleid);
                startActivity(intent);
                break;
            case R.id.do_award:
                // The gift popup is created on the first tap and reused for later ones.
                if (mSendPresentPopupWindow == null) {
                    mSendPresentPopupWindow = new SendPresentPopupWindow(mContext, articleid,book.title,mTitleBar);
                }
                mSendPresentPopupWindow.show();
                break;
            case R.id.do_shelf:
                // Online books on the shelf are capped at 100. At 100 or more the add is refused.
                // From 90 to 99 a warning is shown but the add still goes ahead; for example, with
                // 95 books the user is warned and the book is added.
                int shelfCounts = ShelfUtil.queryShelfOnlineBooksCount();
                if(shelfCounts>=100){
                    ToastUtil.showToast("书架已经满了噢，注意清理书架呢～");
                    return;
                } else if(shelfCounts>=90){
                    ToastUtil.showToast("书架快满啦，注意清理噢～");
                }
                // The read time is stamped on bookItem, which is the record inserted when the book
                // is not yet stored.
                bookItem.readtime = (int) (System.currentTimeMillis() / 1000);
                // A stored row, even one marked deleted, is revived by clearing deleteflag and
                // refreshed with the current title, author, cover, chapter count and update time,
                // rather than inserting a second row.
                if (ShelfUtil.contains(articleid)) {
                    BookItem oldBookItem = ShelfUtil.querySingleBook(articleid);
                    oldBookItem.deleteflag = 0;
                    oldBookItem.chaptercounts = bookItem.chaptercounts;
                    oldBookItem.title = bookItem.title;
                    oldBookItem.author = bookItem.author;
                    oldBookItem.cover = bookItem.cover;
                    oldBookItem.updatetime = bookItem.updatetime;
                    ShelfUtil.updateSingleBook(oldBookItem);
                } else {
                    ShelfUtil.insertSingleBook(bookItem);
                }

                // The button stays disabled until onResume finds the book off the shelf again.
                mDoShelf.setEnabled(false);
                mDoShelf.setText("已加入书架");
                ToastUtil.showImageAndText(1,"加入书架成功!",1, Gravity.CENTER);
                break;
            case R.id.do_read:
                if(mContext != null){
                    startActivity(NewReadActivityNew.instanceNewTask(mContext,bookItem));
                }
                break;
            case R.id.circle_info:
                intent.setClass(mContext, CircleDetailActivity.class);
                intent.putExtra("from",1);
                intent.putExtra("articleid", articleid);
                startActivity(intent);
                break;
            case R.id.more_pk:
                intent.setClass(mContext, PkActivity.class);
                startActivity(intent);
                break;
            case R.id.left_book_cover:
                // Tapping the PK side that is the book already on screen only shows a toast.
                // Otherwise another detail screen opens for that book.
                if(leftPk.articleid.equals(articleid)){
                    ToastUtil.showImageAndText(3,"您正在浏览这本书呢",1, Gravity.CENTER);
                    return;
                }
                intent.setClass(mContext, BookDetailActivity.class);
                intent.putExtra("articleid", leftPk.articleid);
                startActivity(intent);
                break;
            case R.id.right_book_cover:
                if(rightPk.articleid.equals(articleid)){
                    ToastUtil.showImageAndText(3,"您正在浏览这本书呢",1, Gravity.CENTER);
                    return;
                }
                intent.setClass(mContext, BookDetailActivity.class);
                intent.putExtra("articleid", rightPk.articleid);
                startActivity(intent);
                break;
            case R.id.author_info:
                intent.setClass(mContext, UserDetailActivity.class);
                intent.putExtra("userid",author.getUid());
                startActivity(intent);
                break;
            case R.id.book_description_flex:
            case R.id.book_description:
                // Toggles between a three-line collapsed description and unlimited lines, swapping
                // the arrow icon to match. Taps on the text and on the arrow both land here.
                if(descriptionFlex){
                    descriptionFlex = false;
                    mBookDescription.setMaxLines(3);
                    mBookDescriptionFlex.setImageResource(R.drawable.arrow_down_gray);
                }else {
                    descriptionFlex = true;
                    mBookDescription.setMaxLines(Integer.MAX_VALUE);
                    mBookDescriptionFlex.setImageResource(R.drawable.arrow_up_gray);
                }
                break;
            case R.id.title_bar_home:
                // Stores 1 under last_visit_page before opening the main screen and closing this
                // one.
                SPUtils.put(sp,"last_visit_page",1);
                startActivity(new Intent(mContext,MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次回到页面时刷新书架状态
        if(ShelfUtil.contains(articleid) && ShelfUtil.querySingleBook(articleid).deleteflag==0){
            mDoShelf.setEnabled(false);
            mDoShelf.setText("已加入书架");
        } else {
            mDoShelf.setEnabled(true);
            mDoShelf.setText("加入书架");
        }
        // book is null until the first request succeeds, so the read label is refreshed only once
        // it has loaded.
        if(book!=null){
            String string = ReadRecordUtil.query(book.articleid) == null ? "开始阅读" : "继续阅读";
            tvDoRead.setText(string);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages with code 0 (WHAT_DISCOUNT_TIME) stops the countdown from
        // touching views after destruction. The share API is released afterwards.
        mHandler.removeMessages(0);
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE_SEND_COMMENT){
            if(resultCode==RESULT_OK && data!=null){
                // The returned comment goes to the front of the list and the displayed count rises
                // by one, for example from 5 to 6.
                CommentEntity commentEntity = (CommentEntity) data.getSerializableExtra("comment");
                comments.add(0,commentEntity);
                mCommentCount.setText(String.valueOf(++commentCount));
                CommentAdapter adapter = (CommentAdapter) mCommentList.getAdapter();
                // A missing adapter means fillView took the empty branch, so the list adapter is
                // created now and the empty view is swapped out. Otherwise the existing adapter is
                // notified to redraw.
                if(adapter==null){
                    CommentAdapter commentAdapter = new CommentAdapter(mContext,comments);
                    mCommentList.setAdapter(commentAdapter);
                    mCommentExist.setVisibility(View.VISIBLE);
                    mCommentNo.setVisibility(View.GONE);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Results for any other request code are passed to UMShareAPI.
            UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        }
    }
}
