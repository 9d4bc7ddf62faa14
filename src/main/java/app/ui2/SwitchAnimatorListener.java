/*
 * Advances a SwitchButton's integer state when one of its animations finishes; the start, repeat
 * and cancel callbacks do nothing. Each ending state code moves the button to a follow-up state
 * and requests a redraw through postInvalidate, which can be called from any thread. Codes 4 and 5
 * also report a checked change, and code 5 flips the checked flag first.
 */
package app.ui2;

import android.animation.Animator;

import com.garmefen.garmefen.widget.SwitchButton;

public final class SwitchAnimatorListener implements Animator.AnimatorListener {
   public final SwitchButton switchButton;

   public SwitchAnimatorListener(SwitchButton switchButton) {
      this.switchButton = switchButton;
   }

   public void onAnimationCancel(Animator animator) {
   }

   public void onAnimationEnd(Animator animator) {
      SwitchButton button = switchButton;
      // Codes 2 and any unlisted value leave the button untouched; code 1 hands off to code 2 and
      // resets the animation state to 0 with the button's current target position.
      switch(button.state) {
      case 1:
         button.state = 2;
         AnimationState animState = button.animationState;
         animState.state = 0;
         animState.targetPosition = button.targetPosition;
         button.postInvalidate();
         return;
      case 2:
      default:
         break;
      case 3:
         button.state = 0;
         button.postInvalidate();
         return;
      case 4:
         button.state = 0;
         button.postInvalidate();
         button.dispatchCheckedChange();
         return;
      case 5:
         // Flipping before dispatching means listeners see the new checked value.
         button.checked ^= true;
         button.state = 0;
         button.postInvalidate();
         button.dispatchCheckedChange();
      }

   }

   public void onAnimationRepeat(Animator animator) {
   }

   public void onAnimationStart(Animator animator) {
   }
}
