/*
 * Wraps a ListFragment so that ListRefreshCallback's kind 0 branch can reach it through owner.
 */
package app.ui;

public final class FragmentHolder {
  public final ListFragment fragment;

  public FragmentHolder(final ListFragment fragment) {
    this.fragment = fragment;
  }
}
