package app.chat.popup;

import android.view.View;

import com.prinelin.emoji.EmojiImageView;

import listeners.EmojiClickCallback;

/**
 * Click listener for an {@link EmojiImageView}; forwards the click to the view's click callback.
 */
public final class EmojiClickListener implements View.OnClickListener {
  public final EmojiImageView view;

  public EmojiClickListener(EmojiImageView view) {
    this.view = view;
  }

  @Override
  public void onClick(View view_a) {
    // A view without a click callback ignores the click.
    EmojiClickCallback listener = view.clickCallback;
    if (listener != null) {
      listener.onEmojiClick(view, view.emoji, "");
    }
  }
}
