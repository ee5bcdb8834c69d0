/*
 * Shows one circle's profile screen: initData reads the circle id from the intent, styles the
 * title bar and starts the load animation, then requestData fetches the circle, the caller's role
 * and the admin list, and fillData and refreshUI put them on screen. The fields circle, role and
 * managers are filled by that response and read by every later action. Clicks branch on role to
 * follow or unfollow (followCircle), edit the description (editCircle) or open other screens.
 * deleteManager revokes an admin after a confirmation dialog. Each network result is checked for
 * ServerNo "SN000" and a status of 1 before local state changes.
 */
package com.dortetix.xiangread.circle;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.circle.adapter.CircleManagerAdapter;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.circle.entity.CircleManager;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.NoScrollListView;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs its view fields bound before initData and setListener run, because both dereference them
 * straight away.
 */
public class CircleInfoActivity extends BaseActivity implements View.OnClickListener {

    View titleBar;
    ImageView titleBarBack;
    TextView titleText;
    LinearLayout topLayout;
    ImageView load;
    LinearLayout net_error;
    ScrollView content_area;
    RoundAngleImageView circle_logo;
    TextView circle_name;
    TextView focus_num;
    TextView posts_num;
    FrameLayout focusOrApplyMsg;
    TextView focus_str;
    EditText circle_desc;
    TextView circle_desc_edit;
    ImageView circle_host_head;
    TextView circle_host_name;
    TextView apply_manager;
    TextView no_manager;
    NoScrollListView manager_list;
    LinearLayout circleHostInfo;

    /**
     * Caller's role in this circle, taken from the first response; it stays 0 until then, so an
     * early click on the focus button goes down the follow path.
     */
    private int role;
    /**
     * Circle id from the intent extra "gid"; it is sent with the info, edit and admin requests.
     */
    private int gid;
    /**
     * Null until requestData succeeds, which is why followCircle and the host and apply clicks
     * return early on null.
     */
    private Circle circle;
    /**
     * The same list instance is given to the adapter, so it is changed in place and then the
     * adapter is notified; it is only appended to, never cleared.
     */
    private List<CircleManager> managers;
    private CircleManagerAdapter adapter;
    /**
     * Description text captured when edit mode starts; editCircle compares against it to skip
     * unchanged edits and restores it if the server rejects the change.
     */
    private String temp;

    /**
     * Runs once from initData. The content area is made visible as soon as any response arrives,
     * even before the result code or JSON has been checked.
     */
    private void requestData(){
        RequestInterface.circleInfo(gid, 2, 2, "0", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SystemUtils.stopLoadAnim(load);
                content_area.setVisibility(View.VISIBLE);
                try {
                    String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                    if(serverNo.equals("SN000")){
                        JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");

                        JSONObject groupInfo = CommonJsonUtil.getJSONObject(resultData, "groupInfo");
                        circle = CircleUtil.createCircle(groupInfo);
                        role = CommonJsonUtil.getInt(resultData, "role");

                        // Each admin entry is appended to managers in server order, so a list
                        // position maps straight to an index here.
                        JSONArray admin = CommonJsonUtil.getJSONArray(resultData,"admin");
                        for (int i = 0; i < admin.length(); i++) {
                            managers.add(CircleUtil.createManager(admin.getJSONObject(i)));
                        }
                        // Only called when ServerNo is SN000, so circle is non-null whenever
                        // fillData runs.
                        fillData();
                    }else{
                        NetUtil.getErrorMassage(mContext, serverNo);
                    }
                } catch (JSONException e) {
                    LogUtils.toast(mContext, "JSON异常 ： " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(load);
                net_error.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * An empty description shows a fixed placeholder instead of a blank field. The admin section
     * switches to the no_manager label when the list is empty, otherwise it refreshes the adapter
     * with role. It finishes with refreshUI.
     */
    private void fillData(){

        Glide.with(mContext).load(circle.logo).placeholder(R.drawable.default_circle_logo).into(circle_logo);

        circle_name.setText(circle.name);

        focus_num.setText("关注：" + SystemUtils.transferNum(circle.totalfollow));
        posts_num.setText("主题：" + SystemUtils.transferNum(circle.totaltopic));

        if(TextUtils.isEmpty(circle.description)){
            circle_desc.setText("圈主很懒，没有留下任何信息~  囧");
        }else{
            circle_desc.setText(circle.description);
        }

        Glide.with(mContext)
                .load(circle.image)
                .placeholder(R.drawable.default_user_head)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(circle_host_head);

        circle_host_name.setText(circle.nickname);

        if(managers.size() == 0){
            no_manager.setVisibility(View.VISIBLE);
            manager_list.setVisibility(View.GONE);
        }else{
            no_manager.setVisibility(View.GONE);
            manager_list.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged(role);
        }
        refreshUI();
    }

    /**
     * Maps role to the focus label and to whether the edit and apply-for-manager controls appear.
     * Roles 0 and 1 hide the edit control, 2 to 4 show it, and apply-for-manager shows only for
     * role 1. Any other value only shows a toast and leaves the views unchanged.
     */
    private void refreshUI(){
        switch (role){
            case 0:
                focus_str.setText("+关注");
                circle_desc_edit.setVisibility(View.GONE);
                apply_manager.setVisibility(View.GONE);
                break;
            case 1:
                focus_str.setText("已关注");
                circle_desc_edit.setVisibility(View.GONE);
                apply_manager.setVisibility(View.VISIBLE);
                break;
            case 2:
                focus_str.setText("已关注");
                circle_desc_edit.setVisibility(View.VISIBLE);
                apply_manager.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                focus_str.setText("申请消息");
                circle_desc_edit.setVisibility(View.VISIBLE);
                apply_manager.setVisibility(View.GONE);
                break;
            default:
                ToastUtil.showToast("未知角色信息");
                break;
        }
    }

    /**
     * The action sent depends on circle.isfollow: 0 sends 1, anything else sends 2. For example,
     * isfollow 0 sends 1, and on status 1 the flag becomes 1, the label reads "已关注" and the
     * apply-manager button appears. The follower count then comes from the server's totalfollow
     * rather than being counted locally. role itself is not changed.
     */
    private void followCircle(){
        if(circle == null) return;
        showProgress("");
        RequestInterface.followCircle(circle.id, circle.isfollow == 0 ? 1 : 2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();

                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if(serverNo.equals("SN000")){
                    JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(resultData, "status");
                    if(status == 1){
                        if(circle.isfollow == 0){
                            circle.isfollow = 1;
                            focus_str.setText("已关注");
                            apply_manager.setVisibility(View.VISIBLE);
                        }else{
                            circle.isfollow = 0;
                            focus_str.setText("+关注");
                            apply_manager.setVisibility(View.GONE);
                        }
                        circle.totalfollow = CommonJsonUtil.getInt(resultData, "totalfollow");
                        focus_num.setText("关注：" + SystemUtils.transferNum(circle.totalfollow));
                    }else{
                        String info = CommonJsonUtil.getString(resultData, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                    }
                } else if(serverNo.equals("SN004")){
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    intent.putExtra("backfrom",true);
                    startActivity(intent);
                }  else{
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                ToastUtil.showToast("网络异常");
            }
        });
    }

    /**
     * Called when leaving edit mode. If the text matches temp, nothing is sent. The edit button is
     * disabled until the request returns, so a second click cannot send overlapping edits. The
     * title argument is sent as an empty string.
     */
    private void editCircle(){
        String newC = circle_desc.getText().toString();
        if(newC.equals(temp)){
            return;
        }
        showProgress("修改中...");
        circle_desc_edit.setEnabled(false);
        RequestInterface.editCircle(gid, "", newC, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                circle_desc_edit.setEnabled(true);

                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if(serverNo.equals("SN000")){
                    JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(resultData, "status");
                    if(status == 1){
                        ToastUtil.showToast("修改成功");
                        // An emptied description is saved as empty, but the field then shows the
                        // placeholder text, as fillData does.
                        if(TextUtils.isEmpty(newC)){
                            circle_desc.setText("圈主很懒，没有留下任何信息~  囧");
                        }
                    }else{
                        // Rejection puts back the text captured when editing began.
                        circle_desc.setText(temp);
                        ToastUtil.showToast("修改失败");
                        LogUtils.i("editCircle", "status : " + status);
                    }
                }else{
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                circle_desc_edit.setEnabled(true);
                ToastUtil.showToast("网络异常");
            }
        });
    }

    //删除管理员
    public void deleteManager(final int position){

        // The inflated confirm layout is added to the dialog window after show(). The title and
        // buttons are then looked up through that window rather than through the activity.
        final AlertDialog confirmDialog = new AlertDialog.Builder(mContext).create();
        confirmDialog.show();

        Window window = confirmDialog.getWindow();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_confirm_delete,null);
        window.addContentView(view,lp);

        TextView titleTv = (TextView) window.findViewById(R.id.title);
        titleTv.setText("是否要撤销 " + managers.get(position).nickname + " 管理员权限?");

        window.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

                showProgress("正在撤销管理员...");
                // position is the index at the moment the dialog opened. The uid read here is the
                // one sent, and the entry at that index is removed only on status 1. Sort 2 removes
                // the admin (1 would hand the circle over).
                RequestInterface.adminManage(gid, managers.get(position).uid, 2, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();

                        String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                        if(serverNo.equals("SN000")){
                            JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                            int status = CommonJsonUtil.getInt(resultData, "status");
                            if(status == 1){
                                // Removes by the captured index. If the list changed while the
                                // request was in flight, a different entry could be removed.
                                managers.remove(position);
                                adapter.notifyDataSetChanged();

                                // Same empty and non-empty switch as fillData, so the no_manager
                                // label reappears when the last admin is revoked.
                                if(managers.size() == 0){
                                    no_manager.setVisibility(View.VISIBLE);
                                    manager_list.setVisibility(View.GONE);
                                }else{
                                    no_manager.setVisibility(View.GONE);
                                    manager_list.setVisibility(View.VISIBLE);
                                }
                            }else {
                                String info = CommonJsonUtil.getString(resultData, "info");
                                ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                            }
                        }else {
                            NetUtil.getErrorMassage(mContext, serverNo);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        ToastUtil.showToast("网络异常");
                    }
                });

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_info;
    }

    @Override
    public void initData() {

        // Falls back to circle id 1 when the caller passes no "gid" extra.
        gid = getIntent().getIntExtra("gid", 1);
        String title = getIntent().getStringExtra("name");

        titleBar.setBackgroundColor(theme.color);
        // Theme 0 gets a gray back arrow and gray title text. Every other theme gets white ones on
        // the theme colour.
        if(theme.themeid == 0){
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            titleBarBack.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        titleText.setText(title);

        // Giving focus to the top layout keeps it off the description field at start. onClick uses
        // circle_desc.hasFocus() as its edit-mode flag, so the first edit click must find it
        // unfocused.
        topLayout.setFocusable(true);
        topLayout.setFocusableInTouchMode(true);
        topLayout.requestFocus();

        // The list and adapter must exist before requestData, whose response appends to managers
        // and notifies this adapter.
        managers = new ArrayList<>();
        adapter = new CircleManagerAdapter(mContext, managers);
        manager_list.setAdapter(adapter);

        SystemUtils.startLoadAnim(load);
        requestData();
    }

    @Override
    public void setListener() {

        titleBarBack.setOnClickListener(this);
        focusOrApplyMsg.setOnClickListener(this);
        circle_desc_edit.setOnClickListener(this);
        circleHostInfo.setOnClickListener(this);
        apply_manager.setOnClickListener(this);

        // Position indexes managers directly, and the manager's uid is passed on as a string under
        // "userid".
        manager_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                intent.putExtra("userid",String.valueOf(managers.get(position).uid));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.focus_or_apply_msg:
                // Roles 3 and 4 open the apply-message screen for this circle. Role 2 only gets a
                // toast. Every other role, including 0 before data arrives, toggles following.
                if(role == 3 || role == 4){
                    intent.setClass(mContext,ApplyMessageActivity.class);
                    intent.putExtra("gid", gid);
                    startActivity(intent);
                }else if(role == 2){
                    ToastUtil.showToast("管理员不能取消关注哟~~");
                }else{
                    followCircle();
                }
                break;
            case R.id.circle_desc_edit:
                // Focus decides the mode. A focused field means editing is in progress, so this
                // click locks the field, hides the keyboard and submits. Otherwise it unlocks the
                // field, moves the cursor to the end, shows the keyboard and snapshots temp.
                if(circle_desc.hasFocus()){
                    circle_desc_edit.setText("编辑");
                    circle_desc.setFocusableInTouchMode(false);
                    circle_desc.setFocusable(false);
                    circle_desc.clearFocus();
                    CommonUtil.hideSoft(mContext, circle_desc);
                    editCircle();
                }else{
                    circle_desc_edit.setText("完成");
                    circle_desc.setFocusableInTouchMode(true);
                    circle_desc.setFocusable(true);
                    circle_desc.requestFocus();
                    circle_desc.setSelection(circle_desc.getText().length());
                    CommonUtil.showSoft(mContext);
                    temp = circle_desc.getText().toString();
                }
                break;
            case R.id.circle_host_info:
                if(circle == null) break;
                intent.setClass(mContext, UserDetailActivity.class);
                intent.putExtra("userid",String.valueOf(circle.creator));
                startActivity(intent);
                break;
            case R.id.apply_manager:
                if(circle == null) break;
                intent.setClass(mContext, CircleManagerApplyActivity.class);
                intent.putExtra("gid",circle.id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Cancels pending requests under the tags of the four calls this screen makes, before
     * super.onDestroy, so their listeners do not update views of a finished activity.
     */
    @Override
    protected void onDestroy() {
        X5Read.getRequestQuene().cancelAll("circleInfo");
        X5Read.getRequestQuene().cancelAll("followCircle");
        X5Read.getRequestQuene().cancelAll("editCircle");
        X5Read.getRequestQuene().cancelAll("adminManage");
        super.onDestroy();
    }
}
