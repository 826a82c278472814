/*
 * Connects a PhotoViewActivity to its layout. The constructor looks up the pager and the two text
 * views by id, stores them in the activity's fields and routes clicks on the back icon to
 * onBackBtnClick. unbind reverses this exactly once, nulling the fields and the click listener.
 */
package com.alrebex.roomacceptance.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  private View backView;

  @UiThread
  public PhotoViewActivity_ViewBinding(PhotoViewActivity target) {
    // Binding against the window's decor view lets it find any view in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoViewActivity_ViewBinding(final PhotoViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackBtnClick'");
    backView = view;
    // The debouncing listener drops a click that arrives right after another, so onBackBtnClick is
    // not triggered in quick repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoViewActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tvDesc = null;
    target.tvPosition = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
