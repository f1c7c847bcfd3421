/*
 * Connects the fragment to its layout: the constructor looks up R.id.recyclerview in the inflated
 * view and stores it in the fragment's field. unbind then clears that field and the fragment
 * reference, so the binding can be cleared only once.
 */
package com.quateno.ttldx.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.dzldx.R;

public class LeaderBoardItemFragment_ViewBinding implements Unbinder {
  private LeaderBoardItemFragment target;

  @UiThread
  public LeaderBoardItemFragment_ViewBinding(LeaderBoardItemFragment target, View source) {
    this.target = target;

    // Fails at once if the layout lacks this id or the view is not an IRecyclerView, rather than
    // leaving the field null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", IRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderBoardItemFragment target = this.target;
    // Because the reference is nulled just below, a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
