/*
 * Looks up the seven views of SendCommentActivity's layout and stores them in its fields,
 * including the FaceKeyBoard and the views the activity later hands to it. unbind nulls them again
 * and throws if called a second time.
 */
package com.dortetix.xiangread.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.FaceKeyBoard;

public class SendCommentActivity_ViewBinding implements Unbinder {
  private SendCommentActivity target;

  public SendCommentActivity_ViewBinding(SendCommentActivity target) {
    // Uses the window's decor view, so the content view has to be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public SendCommentActivity_ViewBinding(SendCommentActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field when the id is absent or the view is
    // of another class.
    target.mKeyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'mKeyboard'", FaceKeyBoard.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.content, "field 'mEditText'", EditText.class);
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountView'", TextView.class);
    target.mToggle = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'mToggle'", ImageView.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    SendCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyboard = null;
    target.mEditText = null;
    target.mCountView = null;
    target.mToggle = null;
    target.mSend = null;
    target.title = null;
    target.back = null;
  }
}
