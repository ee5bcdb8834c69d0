package com.dortetix.xiangread.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.circle.PictureParentListActivity;
import com.dortetix.xiangread.library.permission.OnRequestPermissionCallback;
import com.dortetix.xiangread.library.permission.PermissionRationale;
import com.dortetix.xiangread.library.permission.XPermission;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * RecyclerView adapter for choosing images to publish: it shows each selected image with a delete
 * button, then one trailing add tile. A delete changes the images list shared with the caller and
 * updates three outside views: the "n / 9" counter, a count badge, and an article button shown
 * only when no images remain. The add tile opens the picture picker directly on one device model
 * and shows a bottom popup elsewhere. The popup offers camera, gallery or cancel. The camera
 * starts a capture with request code 99 after the camera permission is granted, and the gallery
 * starts PictureParentListActivity with code 100 and the current selection. The context must be an
 * Activity, which receives those results.
 */
public class KeyboardPublishPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * View types: ADD for the trailing tile, PIC for a selected image.
   */
  private final static int ADD = 0;
  private final static int PIC = 1;
  private Context ctx;
  /**
   * The list is the caller's own, so removals made here are seen by the caller.
   */
  private ArrayList<SizeImage> images;
  private TextView pics_num;
  private TextView pic_num_s;
  private ImageView btn_article;
  /**
   * Built on first use in showPop and reused afterwards.
   */
  private PopupWindow pop;

  public KeyboardPublishPicAdapter(Context ctx, ArrayList<SizeImage> images, TextView pics_num, TextView pic_num_s, ImageView btn_article) {
    this.ctx = ctx;
    this.images = images;
    this.pics_num = pics_num;
    this.pic_num_s = pic_num_s;
    this.btn_article = btn_article;
  }

  @Override public int getItemCount() {
    // One extra item for the add tile; e.g. 3 images give 4 items, and position 3 is the add tile.
    return images.size() + 1;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof PicViewHolder) {
      PicViewHolder h = (PicViewHolder) holder;

      // The add tile is last, so a picture row's position is also its index in images.
      Glide.with(ctx).load(images.get(position).getUrl()).into(h.pic);
      h.del.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The position was captured at bind time; notifyDataSetChanged rebinds every row, so
          // each delete handler gets a fresh position after each removal.
          images.remove(position);
          notifyDataSetChanged();
          pics_num.setText(images.size() + " / 9");
          pic_num_s.setText(String.valueOf(images.size()));
          // The badge shows while images remain; the article button shows only when the list is
          // empty.
          if (images.size() > 0) {
            pic_num_s.setVisibility(View.VISIBLE);
            btn_article.setVisibility(View.GONE);
          } else {
            pic_num_s.setVisibility(View.GONE);
            btn_article.setVisibility(View.VISIBLE);
          }
        }
      });
    } else {
      AddViewHolder h = (AddViewHolder) holder;
      h.add.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // For one exact Build.MODEL value the popup is skipped and the picker opens directly
          // with code 100.
          if ("2014811".equals(Build.MODEL)) {
            Intent intent = new Intent(ctx, PictureParentListActivity.class);
            intent.putExtra("selected", images);
            ((Activity) ctx).startActivityForResult(intent, 100);
          } else {
            showPop();
          }
        }
      });
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with the parent but not attached, so the item layout parameters apply and
    // RecyclerView can attach the view itself.
    return viewType == PIC ? new PicViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_publish_pic, parent, false))
        : new AddViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_publish_pic_add, parent, false));
  }

  @Override public int getItemViewType(int position) {
    // Only the position just past the last image is the add tile.
    return position == images.size() ? ADD : PIC;
  }

  private void showPop() {
    if (pop == null) {
      View view = View.inflate(ctx, R.layout.photo_popup, null);
      pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      pop.setAnimationStyle(R.style.pop_anim_style);
      // The background drawable, together with the outside-touchable and focusable settings, lets
      // a touch outside or the back key dismiss the popup.
      pop.setBackgroundDrawable(new ColorDrawable());
      pop.setOutsideTouchable(true);
      pop.setFocusable(true);

      TextView cancle = (TextView) view.findViewById(R.id.cancle);
      TextView picture = (TextView) view.findViewById(R.id.picture);
      TextView photograph = (TextView) view.findViewById(R.id.photograph);
      photograph.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          pop.dismiss();
          // Asks for the camera permission with rationale texts for the ask-again and
          // never-ask-again cases; the capture starts only in onGranted.
          XPermission.with(ctx).setRationaleAskAgain(ctx.getString(R.string.app_name) + "需要相机权限，用于拍照。")
              .setRationaleNeverAskAgain(ctx.getString(R.string.app_name) + "需要相机权限，用于拍照。" + PermissionRationale.SET)
              .setOnRequestPermissionCallback(new OnRequestPermissionCallback() {

                @Override
                public void onGranted(int requestCode, String permissions) {
                  // The file name gets a millisecond timestamp, so each capture writes to a new
                  // file under the picture path.
                  File outputImage = new File(CommonUtil.getPicPath() + "/xiang5_" + System.currentTimeMillis() + ".jpg");
                  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri pics;
                    pics = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", outputImage);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, pics);
                  } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage));
                  }
                  intent.addCategory(Intent.CATEGORY_DEFAULT);
                  ((Activity) ctx).startActivityForResult(intent, 99);
                }

                @Override public void onDenied(int requestCode, String permissions) {
                  // A denial only shows the rationale; no capture starts.
                  XPermission.showRationale();
                }
              }).request(android.Manifest.permission.CAMERA);
        }
      });
      picture.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          pop.dismiss();
          Intent intent = new Intent(ctx, PictureParentListActivity.class);
          // The current selection goes to the picker so it can show what is already chosen.
          intent.putExtra("selected", images);
          ((Activity) ctx).startActivityForResult(intent, 100);
        }
      });
      cancle.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          pop.dismiss();
        }
      });
      // Restores full window alpha however the popup closes, undoing the dimming applied in
      // showPop.
      pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override public void onDismiss() {
          SystemUtils.setAlpha(ctx, 1.0f);
        }
      });
    }

    // pic_num_s only supplies the window to show in; the popup sits at the bottom and the screen
    // is dimmed to 0.8 while it is open.
    pop.showAtLocation(pic_num_s, Gravity.BOTTOM, 0, 0);
    SystemUtils.setAlpha(ctx, 0.8f);
  }

  private class PicViewHolder extends RecyclerView.ViewHolder {
    public ImageView pic;
    public ImageView del;

    public PicViewHolder(View view) {
      super(view);
      this.pic = (ImageView) view.findViewById(R.id.pic);
      this.del = (ImageView) view.findViewById(R.id.del);
    }
  }

  private class AddViewHolder extends RecyclerView.ViewHolder {
    public ImageView add;

    public AddViewHolder(View view) {
      super(view);
      this.add = (ImageView) view.findViewById(R.id.add);
    }
  }
}
