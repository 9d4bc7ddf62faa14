/*
 * Copies a compound button's checked value into the bottom bar's fields and then notifies the
 * bar's callback, if one is set.
 */
package app.video;

import android.widget.CompoundButton;

import com.luck.picture.lib.widget.BottomNavBar;

public final class NavCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final BottomNavBar bar;

  public NavCheckListener(BottomNavBar bar) {
	  this.bar = bar;
  }

   public void onCheckedChanged(CompoundButton diw, boolean isChecked) {
	   BottomNavBar barx = bar;
	   // Both copies happen before the callback runs, so the callback sees the new value already
	   // applied to bar.d.F and bar.c.
	   barx.d.F = isChecked;
	   barx.c.setChecked(isChecked);
       
       BottomNavCallback callback = barx.e;
       
       // With no callback the state is still copied, but neither onAction nor onEmpty is called.
       if (callback != null) {
           callback.onAction();
           // onEmpty follows onAction only when the box was just checked and bar.d.i0 is empty.
           if (isChecked && barx.d.i0.size() == 0) {
               barx.e.onEmpty();
           }
       }
   }
}
