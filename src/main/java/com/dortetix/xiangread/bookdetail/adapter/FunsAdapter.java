/*
 * Renders user rows for fan rankings, follow lists and the main ranking board, choosing what to
 * show by the type of the hosting context. Under FunsActivity a row shows rank medals and fan
 * values; under FocusAndFunsActivity it shows follow buttons; under MainActivity it shows wealth
 * values. In the signed-in user's own follow lists the button calls toggleFocus, which sends a
 * follow or unfollow request chosen by the row's focusType and, on success, flips focusType and
 * records the row in toggled. getView then draws toggled rows through showFocusState instead of
 * deriving the button from mutual. Each holder's boundData lets a late response skip a row that
 * was recycled for another user.
 */
package com.dortetix.xiangread.bookdetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.bookdetail.FunsActivity;
import com.dortetix.xiangread.bookdetail.entity.FunsData;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.usercenter.FocusAndFunsActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FunsAdapter extends AppBaseAdapter<FunsData> {
    private RequestManager mGlide;
    public static final int NOT_FRAGMENT = 0;//不是关注列表或粉丝列表fragment
    public static final int MY_FOCUS = 1;//我的关注
    public static final int MY_FUNS = 2;//我的粉丝
    public static final int TUHAO = 3;//本书土豪

    /**
     * Compared with the literals 1 and 2 in the follow logic, matching MY_FOCUS and MY_FUNS.
     */
    private int fragmentIndex;//fragment下标
    /**
     * Id of the user whose list is shown; only when it equals the signed-in user's id do the
     * follow buttons get a click action.
     */
    private String whose;//用户ID
    /**
     * Rows whose follow state changed through a successful request in this adapter; their
     * focusType then reflects the latest action rather than the server's mutual flag. Membership
     * follows FunsData's equals and hashCode.
     */
    private final Set<FunsData> toggled = new HashSet<FunsData>();

    public FunsAdapter(Context context, List<FunsData> list, String whose, int fragmentIndex) {
        super(context, list);
        this.fragmentIndex = fragmentIndex;
        this.whose = whose;
        mGlide = Glide.with(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder and item are final so the click listener below can reach them.
        final ViewHolder viewHolder;
        final FunsData itemData;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_funs, null);

            viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
            viewHolder.authorTag = (ImageView) convertView.findViewById(R.id.author_tag);
            viewHolder.funsSort = (ImageView) convertView.findViewById(R.id.funs_sort);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sex = (ImageView) convertView.findViewById(R.id.sex);
            viewHolder.userLevel = (ULevelView) convertView.findViewById(R.id.user_level);
            viewHolder.funsLevel = (ImageView) convertView.findViewById(R.id.funs_level);
            viewHolder.funsNum = (TextView) convertView.findViewById(R.id.funs_num);
            viewHolder.signture = (TextView) convertView.findViewById(R.id.signture);
            viewHolder.addCare = (TextView) convertView.findViewById(R.id.add_care);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        itemData = mData.get(position);
        // Recorded so toggleFocus can tell, when its response arrives, whether this holder still
        // shows the same item.
        viewHolder.boundData = itemData;
        //粉丝列表
        if (mContext instanceof FunsActivity) {
            // Only the first three positions get a medal image; every other row hides the view so
            // a recycled row drops its old medal.
            if (position == 0) {
                mGlide.load(R.drawable.funs_1).into(viewHolder.funsSort);
                viewHolder.funsSort.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                mGlide.load(R.drawable.funs_2).into(viewHolder.funsSort);
                viewHolder.funsSort.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                mGlide.load(R.drawable.funs_3).into(viewHolder.funsSort);
                viewHolder.funsSort.setVisibility(View.VISIBLE);
            } else {
                viewHolder.funsSort.setVisibility(View.GONE);
            }

            viewHolder.funsLevel.setVisibility(View.VISIBLE);
            viewHolder.funsNum.setVisibility(View.VISIBLE);
            viewHolder.funsNum.setText("粉丝值：" + SystemUtils.transferNum(itemData.honorValue));
            // The level icon is looked up in the shared level map by honorLevel.
            mGlide.load(X5Read.getFunsLevelMap().get(itemData.honorLevel)).into(viewHolder.funsLevel);
            // In the fan ranking the button only reads as a view label; no listener is attached in
            // this branch.
            viewHolder.addCare.setText("查看");
            //关注列表
        } else if (mContext instanceof FocusAndFunsActivity) {
            viewHolder.funsSort.setVisibility(View.GONE);
            viewHolder.funsNum.setVisibility(View.GONE);
            //是否自己的关注列表
            if (whose.equals(X5Read.getClientUser().getUserId())) {
                //是否已互关
                if (toggled.contains(itemData)) {
                    // A row changed locally keeps the state from its last successful request
                    // instead of being reset from mutual.
                    showFocusState(viewHolder, itemData);
                } else if (itemData.mutual == 1) {
                    // focusType records the request the next tap sends: 2 unfollows, 1 follows.
                    // Mutual rows, and followed rows in MY_FOCUS, start at 2.
                    viewHolder.addCare.setText("互关");
                    viewHolder.addCare.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.addCare.setBackgroundResource(R.drawable.shape_pink_corner_20dp);
                    itemData.focusType = 2;
                } else if (itemData.mutual == 0) {
                    if (fragmentIndex == 1) {
                        viewHolder.addCare.setText("已关注");
                        viewHolder.addCare.setTextColor(Color.parseColor("#c3c3c3"));
                        viewHolder.addCare.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_gray_border);
                        itemData.focusType = 2;
                    } else if (fragmentIndex == 2) {
                        // Example: in MY_FUNS a fan with mutual 0 starts at focusType 1. After a
                        // successful tap it becomes 2 and joins toggled, so later binds draw it
                        // through showFocusState as mutual.
                        viewHolder.addCare.setText("+关注");
                        viewHolder.addCare.setTextColor(Color.parseColor("#fb7296"));
                        viewHolder.addCare.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_pink_border);
                        itemData.focusType = 1;
                    }
                }
                viewHolder.addCare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked at tap time, not bind time, so signing in later lets
                        // the same button work without a rebind; otherwise the login screen opens.
                        if (X5Read.getClientUser().isLogin()) {
                            toggleFocus(viewHolder, itemData);
                        } else {
                            //未登录跳转登陆界面
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
                //不是自己的关注列表
            } else {
                // For someone else's list the button is only relabelled; this branch sets no click
                // listener.
                viewHolder.addCare.setText("查看");
                viewHolder.addCare.setTextColor(Color.parseColor("#fb7296"));
                viewHolder.addCare.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_pink_border);
            }
            //主界面排行榜
        } else if (mContext instanceof MainActivity) {
            viewHolder.funsSort.setVisibility(View.GONE);
            // The ranking board hides the button entirely and shows the wealth value in place of
            // the fan value.
            viewHolder.addCare.setVisibility(View.GONE);
            viewHolder.funsNum.setVisibility(View.VISIBLE);
            viewHolder.funsNum.setText("土豪值：" + SystemUtils.transferNum(itemData.honorValue));
        }
        // Circle-cropped avatar, with a default head shown until the logo loads; this and every
        // field below apply under all hosts.
        mGlide.load(itemData.logo).placeholder(R.drawable.default_user_head)
                .bitmapTransform(new CropCircleTransformation(mContext)).into(viewHolder.head);//头像

        if (itemData.isAuthor == 1) {
            viewHolder.authorTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.authorTag.setVisibility(View.GONE);
        }
        viewHolder.name.setText(itemData.userName);
        // Sex values 1 and 2 pick the male and female icons; any other value hides the icon.
        if (itemData.sex == 1) {
            mGlide.load(R.drawable.male).into(viewHolder.sex);
            viewHolder.sex.setVisibility(View.VISIBLE);
        } else if (itemData.sex == 2) {
            mGlide.load(R.drawable.female).into(viewHolder.sex);
            viewHolder.sex.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sex.setVisibility(View.GONE);
        }
        viewHolder.userLevel.setLevel(itemData.userLevel);
        // Empty text and the literal string "null" both count as no signature and get the fallback
        // line.
        if (!TextUtils.isEmpty(itemData.description) && !"null".equals(itemData.description)) {
            viewHolder.signture.setText(itemData.description);
        } else {
            viewHolder.signture.setText("这个人很懒，什么也没留下");
        }
        return convertView;
    }

    /**
     * 关注取消关注
     */
    private void toggleFocus(final ViewHolder holder, final FunsData itemData) {
        // Sends the action chosen by focusType (1 follow, 2 unfollow) for the row's user; the
        // listeners run later, possibly after the row has been recycled.
        RequestInterface.toggleFocus(itemData.userId, itemData.focusType, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String serverNo = response.getString("ServerNo");
                    // SN000 marks success, SN004 sends the user to login, and any other code goes
                    // to the shared error message handler.
                    if (serverNo.equals("SN000")) {
                        JSONObject re = response.getJSONObject("ResultData");
                        // For a follow request, a follow result of 1 or 2 counts as success and 0
                        // as failure; any other value changes nothing and shows no message.
                        if (itemData.focusType == 1) {
                            //加关注成功
                            if (re.getInt("follow") == 1 || re.getInt("follow") == 2) {
                                itemData.focusType = 2;
                                toggled.add(itemData);
                                ToastUtil.showToast("关注成功");
                                // The button is redrawn only if the holder still shows this item;
                                // otherwise the next getView draws it from toggled.
                                if (fragmentIndex == 1 && holder.boundData == itemData) {
                                    if (itemData.mutual == 0) {
                                        holder.addCare.setText("已关注");
                                        holder.addCare.setTextColor(Color.parseColor("#c3c3c3"));
                                        holder.addCare.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_gray_border);
                                    } else if (itemData.mutual == 1) {
                                        holder.addCare.setText("互关");
                                        holder.addCare.setTextColor(Color.parseColor("#ffffff"));
                                        holder.addCare.setBackgroundResource(R.drawable.shape_pink_corner_20dp);
                                    }
                                } else if (fragmentIndex == 2 && holder.boundData == itemData) {
                                    holder.addCare.setText("互关");
                                    holder.addCare.setTextColor(Color.parseColor("#ffffff"));
                                    holder.addCare.setBackgroundResource(R.drawable.shape_pink_corner_20dp);
                                }
                            } else if (re.getInt("follow") == 0) {
                                ToastUtil.showToast("关注失败");
                            }
                            //取消关注成功
                        } else if (itemData.focusType == 2) {
                            // Same scheme for unfollow: cancel 1 or 2 succeeds and 0 fails.
                            // Success switches focusType back to 1, so the next tap follows again,
                            // and re-adds the row to toggled so rebinding uses the new value.
                            if (re.getInt("cancel") == 1 || re.getInt("cancel") == 2) {
                                itemData.focusType = 1;
                                toggled.add(itemData);
                                if (holder.boundData == itemData) {
                                    holder.addCare.setText("+关注");
                                    holder.addCare.setTextColor(Color.parseColor("#fb7296"));
                                    holder.addCare.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_pink_border);
                                }
                                ToastUtil.showToast("取消关注");
                            } else if (re.getInt("cancel") == 0) {
                                ToastUtil.showToast("取消失败");
                            }
                        }
                    } else if (serverNo.equals("SN004")) {
                        // NEW_TASK plus finish closes the current screen behind the login screen;
                        // the cast requires mContext to be an Activity.
                        Intent intent = new Intent(mContext, UserLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("backfrom", false);
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    } else {
                        NetUtil.getErrorMassage(mContext, serverNo);
                    }
                } catch (JSONException e) {
                    // Malformed or missing fields are only logged; the row keeps its current
                    // state.
                    LogUtils.i("dhj", "加关注json异常" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; focusType and toggled stay unchanged, so a
                // retry sends the same action.
                LogUtils.i("dhj", "加关注失败" + error.getMessage());
            }
        });
    }

    /**
     * Draws a toggled row from focusType. A value of 1 shows the pink follow button. Otherwise the
     * row shows followed in MY_FOCUS when not mutual, and shows mutual when the pair is mutual or
     * the list is MY_FUNS.
     */
    private void showFocusState(ViewHolder holder, FunsData itemData) {
        if (itemData.focusType == 1) {
            holder.addCare.setText("+关注");
            holder.addCare.setTextColor(Color.parseColor("#fb7296"));
            holder.addCare.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_pink_border);
        } else if (fragmentIndex == 1 && itemData.mutual == 0) {
            holder.addCare.setText("已关注");
            holder.addCare.setTextColor(Color.parseColor("#c3c3c3"));
            holder.addCare.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_gray_border);
        } else if (itemData.mutual == 1 || fragmentIndex == 2) {
            holder.addCare.setText("互关");
            holder.addCare.setTextColor(Color.parseColor("#ffffff"));
            holder.addCare.setBackgroundResource(R.drawable.shape_pink_corner_20dp);
        }
    }

    class ViewHolder {
        /**
         * The item this holder currently displays, compared by reference in toggleFocus.
         */
        public FunsData boundData;
        public ImageView head;
        public ImageView authorTag;
        public ImageView funsSort;
        public TextView name;
        public ImageView sex;
        public ULevelView userLevel;
        public ImageView funsLevel;
        public TextView funsNum;
        public TextView signture;
        public TextView addCare;
    }
}
