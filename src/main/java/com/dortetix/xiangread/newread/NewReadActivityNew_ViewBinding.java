/*
 * Connects the reading screen's views to fields of NewReadActivityNew and sends their clicks and
 * checked-state changes to its handler methods, using Butter Knife helpers. The constructor looks
 * up each id under a root view, casts it to the field's type, and assigns it to the activity.
 * Where a view has a handler, it also attaches a listener that calls exactly one target method,
 * and it keeps that view in a private field here. unbind() undoes this: it nulls the activity's
 * fields, detaches each kept listener and clears the kept views, then hands off to the base
 * binding. unbind works only after construction and only once per instance.
 */
package com.dortetix.xiangread.newread;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.common.NewBaseActivity_ViewBinding;
import com.dortetix.xiangread.newread.view.PageView;
import com.dortetix.xiangread.view.RollMessageView;
import com.library.radiusview.RadiusRadioButton;
import com.library.radiusview.RadiusTextView;

/**
 * Extends the base activity binding, so the base class binds its own views first and is unbound
 * last; this class covers only the reading screen's views.
 */
public class NewReadActivityNew_ViewBinding extends NewBaseActivity_ViewBinding {
  /**
   * Activity being bound. It is non-null from construction until unbind, which uses null as its
   * marker that the bindings are already cleared.
   */
  private NewReadActivityNew target;

  /**
   * Each view field below holds a view that got a listener, so that unbind can detach it. Views
   * that are only assigned to activity fields, such as the seek bars and radio groups, have no
   * entry here.
   */
  private View view2131165283;

  private View view2131165548;

  private View view2131165227;

  private View view2131165344;

  private View view2131165689;

  private View view2131165455;

  private View view2131166104;

  private View view2131165453;

  private View view2131165814;

  private View view2131165815;

  private View view2131165816;

  private View view2131165811;

  private View view2131165805;

  private View view2131165806;

  private View view2131165807;

  private View view2131165808;

  private View view2131165809;

  private View view2131165293;

  private View view2131165873;

  private View view2131165508;

  private View view2131165268;

  private View view2131165924;

  private View view2131165824;

  private View view2131165343;

  private View view2131165401;

  private View view2131165817;

  private View view2131165813;

  private View view2131165738;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * window. The window and its content must therefore already exist, which means after
   * setContentView.
   */
  public NewReadActivityNew_ViewBinding(NewReadActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up and casts each view and attaches its handler in one pass. A missing id or a view of
   * the wrong class aborts the binding with an exception, because every lookup here is a required
   * one.
   */
  public NewReadActivityNew_ViewBinding(final NewReadActivityNew target, View source) {
    // Runs first so the base class's fields are bound before this class adds its own.
    super(target, source);

    // Stored only for unbind, which both reads it and uses it as the once-only guard.
    this.target = target;

    // Reused for each view that gets a listener; each value is copied into its own view field
    // before the variable is overwritten.
    View view;
    // findRequiredViewAsType fails when the id is absent or the view is not of the given class.
    // The quoted description only names the field in that error message.
    target.mDrawLayout = Utils.findRequiredViewAsType(source, R.id.DrawLayout, "field 'mDrawLayout'", DrawerLayout.class);
    target.readCategoryRootCoverView = Utils.findRequiredView(source, R.id.read_category_view_night_coverview, "field 'readCategoryRootCoverView'");
    target.mPageView = Utils.findRequiredViewAsType(source, R.id.PageView, "field 'mPageView'", PageView.class);
    target.mSettingsMenu = Utils.findRequiredView(source, R.id.SettingsMenu, "field 'mSettingsMenu'");
    // mNavComment is a plain View, so no cast follows, and the same object is kept both on the
    // activity and in the view field.
    view = Utils.findRequiredView(source, R.id.book_comment, "field 'mNavComment' and method 'book_comment'");
    target.mNavComment = view;
    view2131165283 = view;
    // Butter Knife's debouncing listener drops further clicks that arrive before its re-enable
    // runs on the main thread, so a fast double tap calls book_comment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.book_comment();
      }
    });
    view = Utils.findRequiredView(source, R.id.free_cache, "field 'mFreeCache' and method 'showFreeCacheMenu'");
    // Split into find and then cast, unlike the one-call lookups, because the uncast view is also
    // needed for the listener and the view field.
    target.mFreeCache = Utils.castView(view, R.id.free_cache, "field 'mFreeCache'", TextView.class);
    view2131165548 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFreeCacheMenu();
      }
    });
    // Bound as a ViewGroup, so the top panel is exposed to the activity as a container rather than
    // as a specific layout class.
    target.mTopNaviPanel = Utils.findRequiredViewAsType(source, R.id.read_setting_0, "field 'mTopNaviPanel'", ViewGroup.class);
    target.mNavPanel = Utils.findRequiredView(source, R.id.read_setting_1, "field 'mNavPanel'");
    target.mSettingsPanel = Utils.findRequiredView(source, R.id.SettingsPanel, "field 'mSettingsPanel'");
    target.mListenPanel = Utils.findRequiredView(source, R.id.ListenPanel, "field 'mListenPanel'");
    view = Utils.findRequiredView(source, R.id.add_shelf, "field 'mAddShelfBtn' and method 'clickAddShelf'");
    target.mAddShelfBtn = Utils.castView(view, R.id.add_shelf, "field 'mAddShelfBtn'", TextView.class);
    view2131165227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddShelf();
      }
    });
    target.mNavPageSeek = Utils.findRequiredViewAsType(source, R.id.chapter_seekBar, "field 'mNavPageSeek'", SeekBar.class);
    target.mRollMessageView = Utils.findRequiredViewAsType(source, R.id.roll_view, "field 'mRollMessageView'", RollMessageView.class);
    // The catalog and label buttons are RadioButtons but take click listeners, so clickCatalogBtn
    // and clickLabelBtn run on each tap, including a tap on a button that is already checked.
    view = Utils.findRequiredView(source, R.id.catalog_btn, "field 'mCatalogBtn' and method 'clickCatalogBtn'");
    target.mCatalogBtn = Utils.castView(view, R.id.catalog_btn, "field 'mCatalogBtn'", RadioButton.class);
    view2131165344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCatalogBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_btn, "field 'mLabelBtn' and method 'clickLabelBtn'");
    target.mLabelBtn = Utils.castView(view, R.id.label_btn, "field 'mLabelBtn'", RadioButton.class);
    view2131165689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLabelBtn();
      }
    });
    target.mCatalogLayout = Utils.findRequiredViewAsType(source, R.id.chapter_layout, "field 'mCatalogLayout'", LinearLayout.class);
    target.mLabelLayout = Utils.findRequiredViewAsType(source, R.id.label_layout, "field 'mLabelLayout'", LinearLayout.class);
    target.mCommentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'mCommentCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deal_more, "field 'mDealMore' and method 'showDealMenu'");
    target.mDealMore = Utils.castView(view, R.id.deal_more, "field 'mDealMore'", ImageView.class);
    view2131165455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDealMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_present, "field 'mSendPresent' and method 'showSendPresent'");
    target.mSendPresent = Utils.castView(view, R.id.send_present, "field 'mSendPresent'", ImageView.class);
    view2131166104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSendPresent();
      }
    });
    // The night-mode toggle is a TextView with a click handler; navNightMode gets no state from
    // this binding and must track the mode itself.
    view = Utils.findRequiredView(source, R.id.day_night_mode, "field 'mNavNightMode' and method 'navNightMode'");
    target.mNavNightMode = Utils.castView(view, R.id.day_night_mode, "field 'mNavNightMode'", TextView.class);
    view2131165453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navNightMode();
      }
    });
    // Brightness seek bar and font-size label are assigned with no listener in this class, so this
    // binding sends none of their changes to the activity.
    target.mNavBrightSeek = Utils.findRequiredViewAsType(source, R.id.navBrightSeek, "field 'mNavBrightSeek'", SeekBar.class);
    target.mNavFontSize = Utils.findRequiredViewAsType(source, R.id.navFontSize, "field 'mNavFontSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navLineL, "field 'mNavLineL' and method 'navLineL'");
    target.mNavLineL = Utils.castView(view, R.id.navLineL, "field 'mNavLineL'", RadiusRadioButton.class);
    view2131165814 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Unlike clicks, checked changes are not debounced, and they fire on both transitions. If a
      // setChecked(false) call unchecks this button, navLineL is called with false, so the handler
      // must test isChecked before acting.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navLineL(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navLineM, "field 'mNavLineM' and method 'navLineM'");
    target.mNavLineM = Utils.castView(view, R.id.navLineM, "field 'mNavLineM'", RadiusRadioButton.class);
    view2131165815 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navLineM(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navLineS, "field 'mNavLineS' and method 'navLineS'");
    target.mNavLineS = Utils.castView(view, R.id.navLineS, "field 'mNavLineS'", RadiusRadioButton.class);
    view2131165816 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navLineS(isChecked);
      }
    });
    // navFlipMode is a RadiusTextView, not a compound button, so it gets a debounced click
    // listener between the checked-change buttons.
    view = Utils.findRequiredView(source, R.id.navFlipMode, "field 'mNavFlipMode' and method 'navFlipMode'");
    target.mNavFlipMode = Utils.castView(view, R.id.navFlipMode, "field 'mNavFlipMode'", RadiusTextView.class);
    view2131165811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navFlipMode();
      }
    });
    // Each of the five background buttons follows the same pattern: a RadiusRadioButton whose
    // checked changes go to its own navBgColor handler with the new state.
    view = Utils.findRequiredView(source, R.id.navBgColor0, "field 'mNavBgColor0' and method 'navBgColor0'");
    target.mNavBgColor0 = Utils.castView(view, R.id.navBgColor0, "field 'mNavBgColor0'", RadiusRadioButton.class);
    view2131165805 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navBgColor0(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navBgColor1, "field 'mNavBgColor1' and method 'navBgColor1'");
    target.mNavBgColor1 = Utils.castView(view, R.id.navBgColor1, "field 'mNavBgColor1'", RadiusRadioButton.class);
    view2131165806 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navBgColor1(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navBgColor2, "field 'mNavBgColor2' and method 'navBgColor2'");
    target.mNavBgColor2 = Utils.castView(view, R.id.navBgColor2, "field 'mNavBgColor2'", RadiusRadioButton.class);
    view2131165807 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navBgColor2(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navBgColor3, "field 'mNavBgColor3' and method 'navBgColor3'");
    target.mNavBgColor3 = Utils.castView(view, R.id.navBgColor3, "field 'mNavBgColor3'", RadiusRadioButton.class);
    view2131165808 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navBgColor3(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navBgColor4, "field 'mNavBgColor4' and method 'navBgColor4'");
    target.mNavBgColor4 = Utils.castView(view, R.id.navBgColor4, "field 'mNavBgColor4'", RadiusRadioButton.class);
    view2131165809 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navBgColor4(isChecked);
      }
    });
    // The catalog and label titles and their two RecyclerViews are only assigned; their adapters
    // and item clicks are not set up by this binding.
    target.mCatalogTitle = Utils.findRequiredViewAsType(source, R.id.catelog_title, "field 'mCatalogTitle'", TextView.class);
    target.mLabelTitle = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'mLabelTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLabelRecyclerView = Utils.findRequiredViewAsType(source, R.id.LabelRecyclerView, "field 'mLabelRecyclerView'", RecyclerView.class);
    // This field uses a tv prefix where the others use m. Its handler is newToggleBookLabel, which
    // does not match the field name.
    view = Utils.findRequiredView(source, R.id.book_label, "field 'tvBookLabel' and method 'newToggleBookLabel'");
    target.tvBookLabel = Utils.castView(view, R.id.book_label, "field 'tvBookLabel'", TextView.class);
    view2131165293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.newToggleBookLabel();
      }
    });
    // The view with this id is exposed as mNavSettings, and its click calls showSettingsPanel.
    view = Utils.findRequiredView(source, R.id.open_read_setting_2, "field 'mNavSettings' and method 'showSettingsPanel'");
    target.mNavSettings = Utils.castView(view, R.id.open_read_setting_2, "field 'mNavSettings'", TextView.class);
    view2131165873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSettingsPanel();
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_listen, "field 'mExitListen' and method 'exitListenMode'");
    target.mExitListen = Utils.castView(view, R.id.exit_listen, "field 'mExitListen'", TextView.class);
    view2131165508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exitListenMode();
      }
    });
    // The listen panel's speed bar and speaker and timer radio groups get no listeners here,
    // unlike exitListenMode's button.
    target.mSpeakSpeedSeekBar = Utils.findRequiredViewAsType(source, R.id.speak_speed_seekBar, "field 'mSpeakSpeedSeekBar'", SeekBar.class);
    target.mSpeakerRadioGroup = Utils.findRequiredViewAsType(source, R.id.speaker, "field 'mSpeakerRadioGroup'", RadioGroup.class);
    target.mTimerRadioGroup = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mTimerRadioGroup'", RadioGroup.class);
    // This lookup and the next several bind handler-only views: the description names only a
    // method, no activity field is set, and the view is kept solely so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'navBack'");
    view2131165268 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.pre_chapter, "method 'pre_chapter'");
    view2131165924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pre_chapter();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_chapter, "method 'next_chapter'");
    view2131165824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next_chapter();
      }
    });
    view = Utils.findRequiredView(source, R.id.catalog, "method 'navCatalog'");
    view2131165343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navCatalog();
      }
    });
    // The dismiss view's click calls dismissMenu. The handler takes no argument, so it cannot tell
    // which view was tapped.
    view = Utils.findRequiredView(source, R.id.clickToDismiss, "method 'dismissMenu'");
    view2131165401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissMenu();
      }
    });
    // navSmaller and navLarger are separate debounced buttons, so rapid taps on either change the
    // font size at most once per debounce window.
    view = Utils.findRequiredView(source, R.id.navSmaller, "method 'navSmaller'");
    view2131165817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navSmaller();
      }
    });
    view = Utils.findRequiredView(source, R.id.navLarger, "method 'navLarger'");
    view2131165813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navLarger();
      }
    });
    view = Utils.findRequiredView(source, R.id.listen, "method 'clickListenBtn'");
    view2131165738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickListenBtn();
      }
    });
  }

  /**
   * Releases everything the constructor set, in a fixed order: the guard, then the activity's
   * fields, then the listeners, then the base binding. A second call throws instead of acting
   * twice.
   */
  @Override
  public void unbind() {
    NewReadActivityNew target = this.target;
    // Fails fast on a repeated unbind. Past this point the view fields are dereferenced, and after
    // an earlier unbind they would be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so any later call hits the check above even if a step
    // below throws.
    this.target = null;

    // Nulling the activity's fields lets the activity drop its view references once its views are
    // gone, and leaves them null for any code that runs after unbind.
    target.mDrawLayout = null;
    target.readCategoryRootCoverView = null;
    target.mPageView = null;
    target.mSettingsMenu = null;
    target.mNavComment = null;
    target.mFreeCache = null;
    target.mTopNaviPanel = null;
    target.mNavPanel = null;
    target.mSettingsPanel = null;
    target.mListenPanel = null;
    target.mAddShelfBtn = null;
    target.mNavPageSeek = null;
    target.mRollMessageView = null;
    target.mCatalogBtn = null;
    target.mLabelBtn = null;
    target.mCatalogLayout = null;
    target.mLabelLayout = null;
    target.mCommentCount = null;
    target.mDealMore = null;
    target.mSendPresent = null;
    target.mNavNightMode = null;
    target.mNavBrightSeek = null;
    target.mNavFontSize = null;
    target.mNavLineL = null;
    target.mNavLineM = null;
    target.mNavLineS = null;
    target.mNavFlipMode = null;
    target.mNavBgColor0 = null;
    target.mNavBgColor1 = null;
    target.mNavBgColor2 = null;
    target.mNavBgColor3 = null;
    target.mNavBgColor4 = null;
    target.mCatalogTitle = null;
    target.mLabelTitle = null;
    target.mRecyclerView = null;
    target.mLabelRecyclerView = null;
    target.tvBookLabel = null;
    target.mNavSettings = null;
    target.mExitListen = null;
    target.mSpeakSpeedSeekBar = null;
    target.mSpeakerRadioGroup = null;
    target.mTimerRadioGroup = null;

    // Each anonymous listener captures the activity, so an attached listener would keep the
    // activity reachable through its view. Compound buttons below are cast and cleared through
    // setOnCheckedChangeListener, because clearing a click listener would leave their checked
    // listener in place.
    view2131165283.setOnClickListener(null);
    view2131165283 = null;
    view2131165548.setOnClickListener(null);
    view2131165548 = null;
    view2131165227.setOnClickListener(null);
    view2131165227 = null;
    view2131165344.setOnClickListener(null);
    view2131165344 = null;
    view2131165689.setOnClickListener(null);
    view2131165689 = null;
    view2131165455.setOnClickListener(null);
    view2131165455 = null;
    view2131166104.setOnClickListener(null);
    view2131166104 = null;
    view2131165453.setOnClickListener(null);
    view2131165453 = null;
    ((CompoundButton) view2131165814).setOnCheckedChangeListener(null);
    view2131165814 = null;
    ((CompoundButton) view2131165815).setOnCheckedChangeListener(null);
    view2131165815 = null;
    ((CompoundButton) view2131165816).setOnCheckedChangeListener(null);
    view2131165816 = null;
    // navFlipMode had a click listener, not a checked one, so it is cleared with
    // setOnClickListener between the compound buttons.
    view2131165811.setOnClickListener(null);
    view2131165811 = null;
    ((CompoundButton) view2131165805).setOnCheckedChangeListener(null);
    view2131165805 = null;
    ((CompoundButton) view2131165806).setOnCheckedChangeListener(null);
    view2131165806 = null;
    ((CompoundButton) view2131165807).setOnCheckedChangeListener(null);
    view2131165807 = null;
    ((CompoundButton) view2131165808).setOnCheckedChangeListener(null);
    view2131165808 = null;
    ((CompoundButton) view2131165809).setOnCheckedChangeListener(null);
    view2131165809 = null;
    view2131165293.setOnClickListener(null);
    view2131165293 = null;
    view2131165873.setOnClickListener(null);
    view2131165873 = null;
    view2131165508.setOnClickListener(null);
    view2131165508 = null;
    // The handler-only views are cleared the same way, even though the activity never held fields
    // for them.
    view2131165268.setOnClickListener(null);
    view2131165268 = null;
    view2131165924.setOnClickListener(null);
    view2131165924 = null;
    view2131165824.setOnClickListener(null);
    view2131165824 = null;
    view2131165343.setOnClickListener(null);
    view2131165343 = null;
    view2131165401.setOnClickListener(null);
    view2131165401 = null;
    view2131165817.setOnClickListener(null);
    view2131165817 = null;
    view2131165813.setOnClickListener(null);
    view2131165813 = null;
    view2131165738.setOnClickListener(null);
    view2131165738 = null;

    // Runs last so the base binding clears its own fields after this class's. It repeats the same
    // already-cleared check for its own target.
    super.unbind();
  }
}
