/*
 * Click listener that confirms the ListFragment's current selection when its view is tapped.
 */
package app.ui;

import android.view.View;

import app.base.BaseFragment;

public final class FragmentClickListener implements View.OnClickListener {
  public final ListFragment fragment;

  public FragmentClickListener(ListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    BaseFragment f = this.fragment;
    f.pictureConfig.getClass();
    f.confirmSelection();
  }
}
