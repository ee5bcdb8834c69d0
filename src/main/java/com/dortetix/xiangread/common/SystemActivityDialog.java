/*
 * Shows a non-cancelable, screen-wide dialog with an advertisement's cover image, and tapping that
 * image routes the user according to the ad's adtype. The static show method builds the dialog and
 * shows it at once. The constructor inflates the layout and wires the close button and the image
 * tap, while show() installs that inflated view as the window content. Handled adtype values are 4
 * (book reader or detail page), 5 (payment or web page), 6 and 10 (external viewer for the url)
 * and 7 (main screen); any other value only dismisses the dialog.
 */
package com.dortetix.xiangread.common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.entity.Advertise;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;

/**
 * 系统活动公告对话框
 */
public class SystemActivityDialog extends AlertDialog {
    /**
     * Inflated once in the constructor and set as the window content in show(), so show() must not
     * run before construction has finished.
     */
    private View root;

    public static void show(final Context context, final Advertise advertise) {
        new SystemActivityDialog(context, advertise).show();
    }

    private SystemActivityDialog(final Context context, final Advertise advertise) {
        super(context);
        // The back key cannot close the dialog, so only the close button or a tap on the image
        // dismisses it.
        this.setCancelable(false);

        this.root = LayoutInflater.from(context).inflate(R.layout.layout_system_activity_dialog, null);

        this.root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        final ImageView imageView = (ImageView) this.root.findViewById(R.id.image);
        try {
            // The placeholder shows until the cover arrives; any exception while starting the load
            // is printed and the dialog still opens without the cover.
            Glide.with(context).load(advertise.cover).placeholder(R.drawable.default_book_cover).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imageView.setImageDrawable(drawable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Intent intent = new Intent();
                // The activity is started from the dialog's context, which need not be an
                // Activity, so a new task is requested.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // For a book ad, readflag 1 opens the reader directly with a BookItem filled from
                // the ad's fields; any other readflag opens the book detail page.
                if (advertise.adtype == 4) {
                    if (advertise.readflag == 1) {
                        BookItem selectedBook = new BookItem();
                        selectedBook.id = advertise.articleId;
                        selectedBook.cover = advertise.bp;
                        selectedBook.title = advertise.bn;
                        selectedBook.updatetime = advertise.ud;
                        selectedBook.chaptercounts = advertise.cic;
                        selectedBook.author = advertise.an;
                        selectedBook.displayorder = advertise.cid;
                        selectedBook.status = advertise.is;
                        selectedBook.recommendtype = advertise.type;
                        selectedBook.booktype = 1;
                        // The intent is replaced here, so the flag added above does not carry over
                        // and only what instanceNewTask sets applies.
                        intent = NewReadActivityNew.instanceNewTask(context, selectedBook);
                    } else {
                        intent.setClass(context, BookDetailActivity.class);
                        intent.putExtra("articleid", advertise.articleId);
                        intent.putExtra("type", advertise.type);
                    }
                    getContext().startActivity(intent);
                } else if (advertise.adtype == 5) {
                    // The payment page opens only for a logged-in user on an ad with recharge 1;
                    // otherwise the web url is rebuilt from ht and path and written back onto the
                    // ad before it is sent.
                    if (X5Read.getClientUser().isLogin() && advertise.recharge == 1) {
                        intent.setClass(context, PayWebActivity.class);
                    } else {
                        advertise.url = NetUtil.getWebUrl(advertise.ht, advertise.path, NetUtil.getWebParamMap(advertise.path, ""));
                        intent.setClass(context, CommonWebActivity.class);
                        intent.putExtra("url", advertise.url);
                        intent.putExtra("share", advertise.is);
                        intent.putExtra("shareUrl", advertise.su);
                        // ref is true only when ifreash is 1, while ps is true only when the ad's
                        // ps is 0.
                        intent.putExtra("ref", advertise.ifreash == 1);
                        intent.putExtra("ps", advertise.ps == 0);
                        intent.putExtra("type", advertise.type);
                    }
                    getContext().startActivity(intent);
                } else if (advertise.adtype == 6) {
                    // adtype 6 hands the url to whatever app can view it. If no installed app
                    // handles it, the exception is only printed.
                    intent.setAction(Intent.ACTION_VIEW);
                    // A null or malformed url reaches Uri.parse unchecked; only
                    // ActivityNotFoundException from the start is caught and printed.
                    intent.setData(Uri.parse(advertise.url));
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (advertise.adtype == 7) {
                    // The home tab index is always saved, and the sub-page index only when that
                    // tab is 3, both before MainActivity starts.
                    SPUtils.put(X5Read.getGlobleSp(), "last_visit_page", advertise.homeindex);
                    if (advertise.homeindex == 3) {
                        SPUtils.put(X5Read.getGlobleSp(), "xianguo_last_child_page", advertise.pageindex);
                    }
                    intent.setClass(context, MainActivity.class);
                    getContext().startActivity(intent);
                } else if (advertise.adtype == 10) {
                    // adtype 10 follows the same path as adtype 6.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(advertise.url));
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs first so the dialog's own content exists before it is replaced by root
        // and restyled.
        super.show();
        Window window = getWindow();
        window.setContentView(root);
        // A transparent background, so only the layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is forced to the full screen width, which the inflated root's layout params alone
        // would not give.
        p.width = SystemUtils.getScreenWidth(getContext());
        window.setAttributes(p);
    }
}
