/*
 * Lets the signed-in user edit their avatar, background image, nickname, sex and signature,
 * starting from values cached in a per-user SharedPreferences file. Each field is edited in a
 * bottom popup that only changes the on-screen text, and nothing is sent until the confirm button
 * is pressed. Images go through a gallery pick or camera capture, then a system crop activity. The
 * cropped bitmap is saved to a local file, and a non-null file reference marks that image as
 * changed. On confirm, changed images are uploaded one after another through OssUtil, then a
 * single profile update request is sent, and a successful reply rewrites both the cache and the
 * default_* fields.
 */
package com.dortetix.xiangread.usercenter;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.library.permission.OnRequestPermissionCallback;
import com.dortetix.xiangread.library.permission.PermissionRationale;
import com.dortetix.xiangread.library.permission.XPermission;
import com.dortetix.xiangread.view.PickerView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.OssUtil;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every clickable row itself through onClick. The popups and the image flow report back
 * only by writing into the views and fields below, which the confirm branch then reads.
 */
public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener{
    View titleBar;
    ImageView titleBarBack;
    TextView titleText;
    ImageView userLogo;
    ImageView userBg;
    LinearLayout changeLogo;
    LinearLayout changeBg;
    LinearLayout changeNickname;
    TextView nicknameTv;
    TextView signText;
    RelativeLayout userChangeParent;
    LinearLayout changeSignName;
    private PopupWindow signNamePop;
    private View photoPopView;
    private PopupWindow photoPopup;
    /**
     * Holds MODIFY_LOGO or MODIFY_BG from the last image row tapped. startPhotoZoom reads it for
     * the crop shape, and setPicToView reads it to pick which file and view to update. Before any
     * image row is tapped it is 0.
     */
    private int modify;
    /** 拍照 */
    private static final int REQUEST_TAKE_PHOTO = 2;
    /** 本地图像 */
    private static final int REQUEST_GALLERY = 1;
    /** 保存图像 */
    private static final int REQUEST_SAVE_PHOTO = 3;
    /** 修改logo */
    public static final int MODIFY_LOGO = 1;
    /** 修改背景 */
    public static final int MODIFY_BG = 2;
    /**
     * Camera output target. It is created from the configured temp path on the first granted
     * capture, then deleted and reset to null once a cropped result is decoded, so the next
     * capture builds a new File.
     */
    private File tempPhotoFile;
    /**
     * One empty drawable, shared as the background of all three popups.
     */
    private ColorDrawable colorDrawable = new ColorDrawable();
    LinearLayout changeSex;
    TextView sexTv;
    private PopupWindow sexPopupWindow;
    /**
     * Values last saved for this user. updateInfo compares the edited fields against them to
     * detect an unchanged form, and a successful update overwrites them with the server's reply;
     * default_sex holds a code string such as "0".
     */
    private String default_sex;
    private String default_desc;

    private SharedPreferences userSp;
    private String default_bg;
    private String default_logo;

    private EditText sign_name_pop;
    /**
     * Modes for showChangeDescPop: the same input popup edits either the signature or the
     * nickname.
     */
    private final int CHANGE_SIGNNAME = 0;
    private final int CHANGE_NICKNAME = 1;
    private TextView saveSignName;
    private TextView input_number;
    private String nickName;
    /**
     * A value of 1 hides the nickname row, and updateInfoAfterPost then sends an empty nickname.
     */
    private int isAuthor;
    TextView confirm;
    /**
     * Non-null only from a saved crop until a successful update; a non-null value is what makes
     * updateInfo or postBg upload that image.
     */
    private File logoFile;
    private File bgFile;
    /**
     * Remote keys from OssUtil.getOssPath, used for the upload. After upload, the folder prefix is
     * stripped to get the value sent to the server.
     */
    private String logoFileName;
    private String bgFileName;
    /**
     * Image values sent in the update: the stripped upload name when a new file was uploaded,
     * otherwise the cached default.
     */
    private String logo;
    private String background;
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_userinfo;
    }

    @Override
    public void initData() {
        userId = X5Read.getClientUser().getUserId();
        // The profile cache lives in a preferences file whose name includes the user id, so each
        // account keeps its own values.
        userSp = SPUtils.getSp(mContext,"user_info_"+userId);
        titleBar.setBackgroundColor(theme.color);
        // Theme 0 gets a gray back icon and title on the theme-colored bar; every other theme gets
        // white ones.
        if(theme.themeid==0){
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            titleBarBack.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }

        titleText.setText("修改信息");

        // Missing keys fall back to empty strings, sex "0" and the non-author value 0.
        isAuthor = userSp.getInt("isauthor",0);
        default_logo = userSp.getString("logo","");
        default_bg = userSp.getString("background","");
        default_sex = userSp.getString("sex","0");
        default_desc = userSp.getString("description","");
        nickName = userSp.getString("nickname","");
        nicknameTv.setText(nickName);
        if(isAuthor==1){
            changeNickname.setVisibility(View.GONE);
        }
        // An empty cached URL shows the bundled image directly; otherwise Glide loads the URL,
        // showing the same image as a placeholder.
        if(default_logo.isEmpty()){
            userLogo.setImageResource(R.drawable.default_user_head);
        }else{
            Glide.with(mContext).load(default_logo).placeholder(R.drawable.default_user_head).into(userLogo);
        }
        if(default_bg.isEmpty()){
            userBg.setImageResource(R.drawable.usercenter_icon);
        }else{
            Glide.with(mContext).load(default_bg).placeholder(R.drawable.usercenter_icon).into(userBg);
        }
        // Sex codes map as "1" to male and "2" to female; anything else, including "0", shows the
        // secret option. The confirm branch of onClick maps the text back the same way.
        if(default_sex.equals("1")){
            sexTv.setText("男");
        }else if(default_sex.equals("2")){
            sexTv.setText("女");
        }else{
            sexTv.setText("保密");
        }
        // A signature stored as empty, or as the text "null" or "<null>" in any letter case, shows
        // the placeholder sentence instead.
        if(TextUtils.isEmpty(default_desc)||default_desc.toLowerCase(Locale.getDefault()).equals("null")||default_desc.toLowerCase(Locale.getDefault()).equals("<null>")){
            signText.setText("这个人很懒，什么都没有留下");
        }else{
            signText.setText(default_desc);
        }
    }

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(this);
        changeLogo.setOnClickListener(this);
        changeBg.setOnClickListener(this);
        confirm.setOnClickListener(this);
        changeSex.setOnClickListener(this);
        changeSignName.setOnClickListener(this);
        changeNickname.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Hides any progress dialog before closing, so leaving during an update does not leave it
        // on screen.
        hideProgress();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                onBackPressed();
                break;
            case R.id.change_logo:
            {
                    modify = MODIFY_LOGO;
                    // On this one device model the choice popup is skipped and the gallery picker
                    // opens directly, so the camera path is not offered there.
                    if("2014811".equals(Build.MODEL)){
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, REQUEST_GALLERY);
                    }else{
                    showChangePicPop();
                    }
            }
                break;
            case R.id.change_icon:
            {
                    // Same flow as the avatar row, but MODIFY_BG makes the crop and save steps
                    // target the background.
                    modify = MODIFY_BG;
                    if("2014811".equals(Build.MODEL)){
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, REQUEST_GALLERY);
                    }else{
                    showChangePicPop();
                }
            }
                break;
            case R.id.change_nickname:
                showChangeDescPop(CHANGE_NICKNAME);
                break;
            case R.id.change_signName:
                showChangeDescPop(CHANGE_SIGNNAME);
                break;
            case R.id.change_sex:
                showChangeSexPop();
                break;
            case R.id.changeinfo_true:
                // Reads the form from the on-screen views, because the popups only ever write
                // their results into these views.
                String description = signText.getText().toString().trim();
                // The placeholder stands for the stored signature, so the stored value is sent.
                if("这个人很懒，什么都没有留下".equals(description)){
                    description = default_desc;
                }
                String newNickname = nicknameTv.getText().toString().trim();
                String newSex = sexTv.getText().toString().trim();
                String uid = X5Read.getClientUser().getUserId();
                // Display text is mapped back to a code; for example, "女" gives 2, and text
                // matching none of the three keeps 0.
                int sex = 0;
                if(newSex.equals("男")){
                    sex = 1;
                }else if(newSex.equals("女")){
                    sex = 2;
                }else if(newSex.equals("保密")){
                    sex = 0;
                }
                // updateInfo may stop early when nothing changed; otherwise it starts the upload
                // chain.
                updateInfo(description,newNickname,uid,sex);
                break;
        }
    }

    /**
     * Builds a new popup and view on every call, so the listeners here bind to that newest
     * instance. The type argument sets the hint and decides which field the save button writes.
     */
    private void showChangeDescPop(final int type) {

        photoPopView = View.inflate(mContext, R.layout.user_change_signname,null);
        signNamePop = new PopupWindow(photoPopView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        signNamePop.setBackgroundDrawable(colorDrawable);
        signNamePop.setOutsideTouchable(true);
        signNamePop.setFocusable(true);
        sign_name_pop = (EditText) photoPopView.findViewById(R.id.sign_name_pop);
        saveSignName = (TextView) photoPopView.findViewById(R.id.save_sign_name);
        sign_name_pop.requestFocus();
        //防止虚拟软键盘被弹出菜单遮住
        signNamePop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        signNamePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        signNamePop.showAtLocation(userChangeParent, Gravity.BOTTOM,0,0);
        // Dims the activity while the popup is open; the dismiss listener sets alpha back to 1.0
        // however the popup closes.
        SystemUtils.setAlpha(mContext,0.6f);
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only if it was hidden
        // at this point.
        openKeybord();
        switch (type) {
            case CHANGE_SIGNNAME:
                sign_name_pop.setHint("请输入您的签名");
                break;
            case CHANGE_NICKNAME:
                sign_name_pop.setHint("请输入您的昵称");
                break;
        }
        input_number = (TextView) photoPopView.findViewById(R.id.input_number);
        saveSignName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case CHANGE_NICKNAME:
                        String newNickName = sign_name_pop.getText().toString().trim();
                        // A blank nickname is ignored and the old one is kept, while a blank
                        // signature is accepted and clears the shown text.
                        if(!newNickName.isEmpty()){
                            nicknameTv.setText(newNickName);
                        }
                        break;
                    case CHANGE_SIGNNAME:
                        signText.setText(sign_name_pop.getText().toString().trim());
                        break;
                }
                // The dismiss listener below repeats this cleanup, so closing by an outside tap or
                // the back key also hides the keyboard and restores alpha.
                hideKeyboard(changeSignName);
                signNamePop.dismiss();
                SystemUtils.setAlpha(mContext,1.0f);
            }
        });
        sign_name_pop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live length; for example, five characters give "当前5字". The length is
                // not capped here.
                input_number.setText("当前"+s.length()+"字");
            }
        });

        signNamePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideKeyboard(changeSignName);
                SystemUtils.setAlpha(mContext,1.0f);
            }
        });
    }

    /**
     * Opens a three-value picker whose selection is written straight into sexTv; nothing else
     * changes until confirm.
     */
    private void showChangeSexPop() {
        photoPopView = View.inflate(mContext, R.layout.sex_select_popup,null);
        sexPopupWindow = new PopupWindow(photoPopView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        sexPopupWindow.setBackgroundDrawable(colorDrawable);
        sexPopupWindow.setFocusable(true);
        sexPopupWindow.setOutsideTouchable(true);
        sexPopupWindow.showAtLocation(userChangeParent,Gravity.BOTTOM,0,0);
        sexPopupWindow.setAnimationStyle(R.style.pop_anim_style);
        SystemUtils.setAlpha(mContext,0.6f);

        PickerView pickerView = (PickerView) photoPopView.findViewById(R.id.minute_pv);
        List<String> list = new ArrayList<>();
        list.add("保密");
        list.add("男");
        list.add("女");
        // Reorders the list so the stored value sits at index 1, the middle of three. "0" gives 男,
        // 保密, 女; "2" gives 保密, 女, 男; "1" leaves 保密, 男, 女 unchanged.
        if(Integer.parseInt(default_sex)==0){
            list.remove(0);
            list.add(1,"保密");
        }else if(Integer.parseInt(default_sex)==2){
            list.remove(2);
            list.add(1,"女");
        }
        pickerView.setData(list);
        pickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                sexTv.setText(text);
            }
        });
        sexPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SystemUtils.setAlpha(mContext,1.0f);
            }
        });

    }

    /**
     * Offers camera, gallery or cancel, and each choice dismisses the popup first. Both picture
     * paths end in onActivityResult, with modify already set by the row that was tapped.
     */
    private void showChangePicPop() {
        photoPopView = View.inflate(mContext,R.layout.photo_popup, null);
        photoPopup = new PopupWindow(photoPopView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        photoPopup.setAnimationStyle(R.style.pop_anim_style);
        photoPopup.setBackgroundDrawable(colorDrawable);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setFocusable(true);
        photoPopup.showAtLocation(userChangeParent, Gravity.BOTTOM, 0, 0);
        SystemUtils.setAlpha(mContext, 0.6f);

        TextView cancelTv = (TextView) photoPopView.findViewById(R.id.cancle);
        TextView selectImgTv = (TextView) photoPopView.findViewById(R.id.picture);
        TextView capturelTv = (TextView) photoPopView.findViewById(R.id.photograph);
        capturelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
                // The camera starts only after XPermission reports CAMERA as granted; a denial
                // shows the rationale text set here.
                XPermission.with(mContext).setRationaleAskAgain(mContext.getString(R.string.app_name) + "需要相机权限，用于拍照。")
                        .setRationaleNeverAskAgain(mContext.getString(R.string.app_name) + "需要相机权限，用于拍照。" + PermissionRationale.SET)
                        .setOnRequestPermissionCallback(new OnRequestPermissionCallback() {

                            @Override
                            public void onGranted(int requestCode, String permission) {
                                if (tempPhotoFile == null) {
                                    tempPhotoFile = new File(X5Read.getConfig().getTempPhotoPath());
                                }
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Above Android 6.0 the file is passed as a FileProvider content
                                // Uri with read permission granted; older versions get a plain
                                // file Uri.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", tempPhotoFile));
                                } else {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
                                }
                                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                            }

                            @Override
                            public void onDenied(int requestCode, String permission) {
                                XPermission.showRationale();
                            }
                        }).request(Manifest.permission.CAMERA);
            }
        });
        selectImgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
                // Picks any image type from external media; the result arrives as REQUEST_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SystemUtils.setAlpha(mContext,1.0f);
            }
        });
    }


    /**
     * Flips the soft keyboard through the input method service.
     */
    private void openKeybord(){
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Hides the keyboard for the window that holds the given view; callers pass changeSignName.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * First step of the save chain: updateInfo, then postBg, then updateInfoAfterPost, each
     * passing the same form values on. Uploads finish asynchronously, so each step starts the next
     * from its success callback. An upload failure stops the chain through handler.
     */
    private void updateInfo(final String description, final String newNickname, final String uid, final int sex) {
        //判断并上传图片
        if(default_desc.equals(description)&&default_sex.equals(sex+"")&&logoFile==null&&bgFile==null&&newNickname.equals(nickName)){
            ToastUtil.showToast("信息未做修改");
            return;
        }
        // From here the progress dialog stays up until the server reply, a request error or an
        // upload failure hides it.
        showProgress("修改信息中");
        if (logoFile!=null){//判断logo是否有变化
            OssUtil.with(mContext).post(logoFile.getAbsolutePath(), logoFileName, new OssUtil.OssCallback(){

                    @Override
                    public void success(String url) {
                        // Keeps only the name under the folder; for example, a key
                        // "upload/logo/a.jpg" is sent as "a.jpg".
                        logo = logoFileName.replace("upload/logo/", "");
                        postBg(description, newNickname, uid, sex);
                    }

                    @Override
                    public void fail() {
                        handler.sendEmptyMessage(0);
                    }
                });
        }else{
            // No new avatar, so the cached value is sent as is.
            logo = default_logo;
            postBg(description, newNickname, uid, sex);
        }
    }

    /**
     * Second step, following the same pattern as the avatar upload. It runs after logo is set, so
     * the final request carries both image values.
     */
    private void postBg(final String description, final String newNickname, final String uid, final int sex) {
        if (bgFile != null){//判断背景是否有变化
            OssUtil.with(mContext).post(bgFile.getAbsolutePath(), bgFileName, new OssUtil.OssCallback() {

                @Override
                public void success(String url) {
                    // Same prefix stripping, here for the background folder.
                    background = bgFileName.replace("upload/background/", "");
                    updateInfoAfterPost(description, newNickname, uid, sex);
                }

                @Override
                public void fail() {
                    handler.sendEmptyMessage(0);
                }
            });
        }else{
            background = default_bg;
            updateInfoAfterPost(description, newNickname, uid, sex);
        }
    }

    /**
     * 更新用户信息
     * @param description 签名
     * @param newNickname 昵称
     * @param uid 用户id
     * @param sex 性别
     */
    private void updateInfoAfterPost(String description, String newNickname, String uid, final int sex) {
        // Authors send an empty nickname, whatever the form shows.
        String nickname = isAuthor==1?"":newNickname;
            RequestInterface.updateLogo(uid, logo, sex, description, background, nickname, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    hideProgress();
                    String serverNo;
                    try {
                        // ServerNo selects the outcome. A reply without it, or a success reply
                        // missing a ResultData field, throws JSONException, which is only printed;
                        // progress is already hidden by then.
                        serverNo = jsonObject.getString("ServerNo");
                        switch (serverNo) {
                            case "SN000"://更新完成
                                ToastUtil.showToast("用户信息更改成功");
                                // On success the server's values become the new cache and
                                // defaults, and the image files are cleared, so a repeated confirm
                                // compares against what the server returned.
                                JSONObject userObject = jsonObject.getJSONObject("ResultData");
                                String logo1 = userObject.getString("logo");
                                SPUtils.put(userSp,"logo",logo1);
                                default_logo = logo1;
                                logoFile = null;
                                String background1 = userObject.getString("background");
                                SPUtils.put(userSp,"background",background1);
                                default_bg = background1;
                                bgFile = null;
                                String sex1 = userObject.getString("sex");
                                SPUtils.put(userSp,"sex",sex1);
                                default_sex = sex1;
                                String description1 = userObject.getString("description");
                                SPUtils.put(userSp,"description",description1);
                                default_desc = description1;
                                String nickname1 = userObject.getString("nickname");
                                SPUtils.put(userSp,"nickname",nickname1);
                                nickName = nickname1;
                                X5Read.getClientUser().setLogin(true);
                                // After caching, the user is flagged as logged in and update(null)
                                // is called on the application's login object.
                                X5Read.getApplication().getOLogin().update(null);
                                break;
                            case "SN024":// 没信息改变刷新
                                ToastUtil.showToast("当前并无更新信息");
                                break;
                            case "SN043":// 昵称违规
                                ToastUtil.showToast("昵称不符合要求 (⊙﹏⊙)");
                                break;
                            case "SN044":// 昵称只能改一次
                                // A rejected second nickname change resets the display to the
                                // cached nickname, so the refused text does not stay on screen.
                                nicknameTv.setText(nickName);
                                ToastUtil.showToast("昵称只能修改一次哦，已经不能修改啦 (⊙﹏⊙)");
                                break;
                            case "SN025":// 用户信息更改失败
                                ToastUtil.showToast("用户信息更改失败");
                                break;
                            default://其它，
                                // Other codes are passed to NetUtil's shared error message lookup.
                                NetUtil.getErrorMassage(mContext, serverNo);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A Volley error hides the progress and shows the same failure toast as an
                    // upload failure.
                    hideProgress();
                    ToastUtil.showToast("用户信息更改失败");
                }
            });
    }

    /**
     * Receives upload failures from the OssUtil callbacks. The message content is ignored: every
     * message shows the failure toast and hides progress. It is created with the activity, so it
     * handles messages on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.showToast("用户信息更改失败");
            hideProgress();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image flow in three steps: pick or capture, then crop into the zoom file, then decode
        // and save.
        switch (requestCode) {
            //本地图像
            case REQUEST_GALLERY:
                // The gallery result code is not checked; only a null intent ends the flow here.
                if (data != null){
                    //裁剪
                    startPhotoZoom(data.getData());
                }
                break;
            //拍照获取图像
            case REQUEST_TAKE_PHOTO:
                // A cancelled capture starts no crop.
                if (resultCode == RESULT_OK){
                    // The camera wrote to tempPhotoFile, which is turned into a content Uri for
                    // the crop activity.
                    Uri photoUri = CommonUtil.getImageContentUri(mContext,tempPhotoFile);
                    startPhotoZoom(photoUri);
                }
                break;
            case REQUEST_SAVE_PHOTO:
                // Runs for any crop result code; setPicToView returns early when no decodable
                // image is at the zoom path.
                setPicToView();
                break;
        }
    }
    /**
     * 裁剪图像方法实现
     * @param uri 待裁剪图像
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false); //true:不返回uri，false：返回uri
        intent.putExtra("scale", true);//去黑边
        Uri dataUri = Uri.parse("file://"+new File(X5Read.getConfig().getZoomPhotoPath()).getAbsolutePath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dataUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Avatar crops are square at 200 by 200. Background crops use a 15:11 ratio at 300 by 220,
        // the same ratio scaled by 20. With modify still 0, no shape extras are added.
        if (modify == MODIFY_LOGO) {

            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        } else if (modify == MODIFY_BG) {
            intent.putExtra("aspectX", 15);
            intent.putExtra("aspectY", 11);

            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 220);
        }
        startActivityForResult(intent, REQUEST_SAVE_PHOTO);
    }

    /**
     * set My Photo
     */
    private void setPicToView() {
        // 取得SDCard图片路径做显示
        Bitmap photo = BitmapFactory.decodeFile(X5Read.getConfig().getZoomPhotoPath());
        if (photo == null) {
            return;
        }
        // The bitmap is already decoded into memory, so the zoom file can go.
        new File(X5Read.getConfig().getZoomPhotoPath()).delete();
        if (tempPhotoFile!=null&&tempPhotoFile.exists()){
            tempPhotoFile.delete();
            tempPhotoFile = null;
            System.gc();
        }
        if (modify == MODIFY_LOGO) {
            // The remote key is taken at crop time and kept until upload; a second crop replaces
            // both the key and the file.
            logoFileName = OssUtil.getOssPath(modify);
            userLogo.setImageBitmap(photo);
            logoFile = new File(X5Read.getConfig().getUserLogoPath());
            CommonUtil.saveBitmap2File(photo,logoFile);
        } else {
            bgFileName = OssUtil.getOssPath(modify);
            userBg.setImageBitmap(photo);
            bgFile = new File(X5Read.getConfig().getUserBackGroundPath());
            CommonUtil.saveBitmap2File(photo,bgFile);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels queued Volley requests tagged "updateLogo" before teardown, so their listeners
        // do not run after the activity is gone.
        X5Read.getRequestQuene().cancelAll("updateLogo");
        super.onDestroy();
    }
}
