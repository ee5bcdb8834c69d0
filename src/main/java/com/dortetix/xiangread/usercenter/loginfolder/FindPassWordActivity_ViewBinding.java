/*
 * Looks up each view field of FindPassWordActivity by layout id and assigns it directly, so those
 * fields must not be private for these assignments to compile. The one-argument constructor
 * searches the activity's decor view, so it only works after the layout has been set; the
 * two-argument one takes any root view. Utils.findRequiredView and findRequiredViewAsType throw an
 * exception naming the field when an id is missing or the view has the wrong type. unbind clears
 * the target reference and every bound field, and a second call throws IllegalStateException
 * because target is already null.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

@SuppressWarnings("ALL")
public class FindPassWordActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as cleared.
     */
    private FindPassWordActivity target;

    public FindPassWordActivity_ViewBinding(FindPassWordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FindPassWordActivity_ViewBinding(FindPassWordActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
        target.mPhoneNumEt = Utils.findRequiredViewAsType(source, R.id.phone_number_et, "field 'mPhoneNumEt'", EditText.class);
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.phone_password_et, "field 'mPasswordEt'", EditText.class);
        target.phone_authcode_et = Utils.findRequiredViewAsType(source, R.id.phone_authcode_et, "field 'phone_authcode_et'", EditText.class);
        target.pAuthcodeBt = Utils.findRequiredViewAsType(source, R.id.phone_authcode_bt, "field 'pAuthcodeBt'", TextView.class);
        target.eye_ll = Utils.findRequiredViewAsType(source, R.id.eye_ll, "field 'eye_ll'", LinearLayout.class);
        target.eye_iv = Utils.findRequiredViewAsType(source, R.id.eye_iv, "field 'eye_iv'", ImageView.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit_bt, "field 'submit'", TextView.class);
    }

    @Override
    public void unbind() {
        FindPassWordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.titleText = null;
        target.titleBarBack = null;
        target.mPhoneNumEt = null;
        target.mPasswordEt = null;
        target.phone_authcode_et = null;
        target.pAuthcodeBt = null;
        target.eye_ll = null;
        target.eye_iv = null;
        target.submit = null;
    }
}
