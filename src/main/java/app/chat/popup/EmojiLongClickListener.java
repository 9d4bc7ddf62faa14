/*
 * On long press, builds a popup listing an emoji's base form followed by its variants, each as an
 * image whose click goes to the shared VariantPopup. That popup state is reached through the
 * view's long-click callback; any earlier window is dismissed before the new one is stored and
 * shown centered above the view.
 */
package app.chat.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.prinelin.emoji.EmojiImageView;
import com.garmefen.garmefen.R;

import icons.IconDef;

import java.util.ArrayList;
import java.util.List;

import listeners.EmojiLongClickCallback;

import popups.VariantPopup;

import tasks.PopupPositionTask;

/**
 * Long-click listener for an {@link EmojiImageView}; shows a popup with the variants of its emoji
 * above the view.
 */
public final class EmojiLongClickListener implements View.OnLongClickListener {
  public final EmojiImageView view;

  public EmojiLongClickListener(EmojiImageView view) {
    this.view = view;
  }

  @Override
  public boolean onLongClick(View view_a) {
    EmojiLongClickCallback pressListener = view.longClickCallback;
    IconDef emoji = view.emoji;
    // The view's long-click callback must be an InputContentCommitter whose data is an
    // EmojiKeyboard, otherwise these casts throw.
    VariantPopup variantPopup = ((EmojiKeyboard) ((InputContentCommitter) pressListener).data).variantPopup;

    // Close a popup that is still open.
    variantPopup.anchorView = null;
    PopupWindow oldWindow = variantPopup.popupWindow;
    if (oldWindow != null) {
      oldWindow.dismiss();
      variantPopup.popupWindow = null;
    }
    // The anchor is set only after the old window is closed, because the final steps reach the
    // parent through it.
    variantPopup.anchorView = view;

    Context context = view.getContext();
    int width = view.getWidth();
    View content = View.inflate(context, R.layout.emoji_popup_window_skin, null);
    ViewGroup container = (LinearLayout) content.findViewById(R.id.emojiPopupWindowSkinPopupContainer);

    IconDef base = emoji;
    while (base.parent != null) {
      base = base.parent;
    }
    // Variants come from the root of the parent chain, so pressing the base or any of its variants
    // lists the same set.
    List variants = base.children;
    // Copied so that putting the root in front does not change the root's own children list.
    ArrayList list = new ArrayList(variants);
    while (emoji.parent != null) {
      emoji = emoji.parent;
    }
    list.add(0, emoji);

    LayoutInflater inflater = LayoutInflater.from(context);
    int size = list.size();
    for (int i = 0; i < size; i++) {
      IconDef variant = (IconDef) list.get(i);
      ImageView variantView = (ImageView) inflater.inflate(R.layout.emoji_adapter_item, container, false);
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) variantView.getLayoutParams();
      // Two dp converted to pixels, plus 0.5, then rounded: at density 3.0 that is 6.5, which
      // rounds to 7.
      int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F,
          context.getResources().getDisplayMetrics()) + 0.5F);
      layoutParams.width = width;
      layoutParams.setMargins(margin, margin, margin, margin);
      variantView.setImageDrawable(variant.createDrawable(context));
      variantView.setOnClickListener(new VariantClickListener(variantPopup, variant));
      container.addView(variantView);
    }

    PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    variantPopup.popupWindow = window;
    window.setFocusable(true);
    variantPopup.popupWindow.setOutsideTouchable(true);
    variantPopup.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    PopupWindow current = variantPopup.popupWindow;
    Resources resources = view.getContext().getResources();
    current.setBackgroundDrawable(new BitmapDrawable(resources, (Bitmap) null));

    // Measuring with no limits gives the content's natural size before it is shown, which the
    // position below depends on.
    content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    Point anchor = new Point(location[0], location[1]);
    // Center the popup horizontally over the view and place it just above.
    int x = view.getWidth() / 2 + (anchor.x - content.getMeasuredWidth() / 2);
    // For a view at x 100 and width 60 with content 200 wide, x = 30 + (100 - 100) = 30; y puts
    // the popup's bottom at the view's top.
    int y = anchor.y - content.getMeasuredHeight();
    Point position = new Point(x, y);
    variantPopup.popupWindow.showAtLocation(variantPopup.rootView, Gravity.NO_GRAVITY,
        position.x, position.y);
    // Stops the parent from taking over the ongoing touch, so a scrolling container does not
    // cancel the gesture while the popup is up.
    variantPopup.anchorView.getParent().requestDisallowInterceptTouchEvent(true);
    PopupWindow shown = variantPopup.popupWindow;
    shown.getContentView().post(new PopupPositionTask(shown, position, 22, false));
    // Returning true consumes the long press, so no click follows it.
    return true;
  }
}
