/*
 * Provides an editable text field that renders emoji as spans, accepts images committed by the
 * keyboard, and reports back-key and size changes to the chat screen. Each text change reapplies
 * emoji spans at emojiSize through EmojiManager, and the size setters re-set the current text to
 * trigger that pass. The back-key and size listeners are cast to Activity_Chat when they fire, so
 * they must be given that activity.
 */
package com.prinelin.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.R;

import app.chat.popup.EmojiManager;
import popup.ImageInsertionListener;
import app.chat.popup.InputContentCommitter;
import popup.KeyboardBackKeyListener;
import keyboard.HeightListener;
import popup.SizeChangeListener;

import util.ViewUtils;

/**
 * Extended {@link EditText} that displays Emoji icons.
 */
public class EmojiEditText extends AppCompatEditText {
	public static final int FLAG_NONE = 0;

	/**
	 * The emoji span size in pixels; it defaults to the font's height from ascent to descent.
	 */
	public float emojiSize;
	public ImageInsertionListener imageInsertionEvent;
	public KeyboardBackKeyListener keyboardBackKeyEvent;
	public SizeChangeListener sizeChangeEvent;

	/**
	 * These MIME types are offered to the keyboard as insertable content in
	 * onCreateInputConnection; replacing the array affects only connections created afterwards.
	 */
	public String[] imgTypeString = new String[] { "image/png", "image/gif", "image/jpg", "image/jpeg", "image/webp" };

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		// isInEditMode is true in the layout editor preview, where the emoji set is not installed.
		if (!isInEditMode()) {
			EmojiManager.getInstance().ensureInstalled();
		}

		Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
		// Ascent is negative, so this is the full glyph height; for example, an ascent of -30 and
		// a descent of 8 give 38.
		float defEmojiSize = fontMetrics.descent - fontMetrics.ascent;

		if (attrs == null) {
			emojiSize = defEmojiSize;
		} else {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiEditText);
			try {
				// Index 0 is the first attribute of the EmojiEditText styleable, and the
				// TypedArray is recycled even if reading fails.
				emojiSize = typedArray.getDimension(0, defEmojiSize);
			} finally {
				typedArray.recycle();
			}
		}
		// The superclass constructor can set text before emojiSize is assigned, so the text is set
		// again to reapply spans at the final size.
		setText(getText());
	}

	public void setKeyBoardInputCallbackListener(HeightListener keyboardInputCallbackListener) {
	}

	/**
	 * Accepts the configured image MIME types and wraps the connection so that
	 * content committed by the keyboard is received.
	 */
	@Override
	public final InputConnection onCreateInputConnection(EditorInfo editorInfo) {
		InputConnection ic = super.onCreateInputConnection(editorInfo);
		editorInfo.contentMimeTypes = imgTypeString;

		// InputContentCommitter is given this view and receives the content the keyboard commits.
		final InputContentCommitter callback = new InputContentCommitter(this);

		// A null connection from the superclass is rejected with an exception rather than wrapped.
		if (ic == null) {
			throw new NullPointerException("inputConnection must be non-null");
		}
		return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
	}

	@Override
	public final boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Every back event, down and up, is consumed here before the input method can receive it,
		// and the action runs only once, on key up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// Close the open panel first; otherwise leave the chat.
				if (keyboardBackKeyEvent != null) {
					// The listener must be an Activity_Chat; any other implementation fails this
					// cast.
					Activity_Chat chat = (Activity_Chat) keyboardBackKeyEvent;
					if (chat.inputMode != 1) {
						chat.resetInputPanels();
						return true;
					}
					chat.onBackPressed();
				}
				return true;
			}
			return true;
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Sets size of emoji.
	 * 
	 * @param pixels
	 *            Pixels size of emoji
	 */
	public final void setEmojiSize(int pixels) {
		// Re-setting the text fires onTextChanged, which reapplies spans at the new size.
		emojiSize = pixels;
		setText(getText());
	}

	/**
	 * Sets size of emoji.
	 * 
	 * @param resource
	 *            Resource id of emoji size
	 */
	public final void setEmojiSizeRes(int resource) {
		emojiSize = getResources().getDimensionPixelSize(resource);
		setText(getText());
	}

	/**
	 * Returns size of emoji.
	 * 
	 * @return Size of emoji
	 */
	public final float getEmojiSize() {
		return emojiSize;
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		float originalHeight = getPaint().getFontMetrics().descent;
		// Spans are applied in place on the editable text, over the whole content on every change,
		// whatever start and the lengths are.
		EmojiManager.getInstance().applyEmojiSpans(getContext(), getText(), emojiSize);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Without a size listener, the size change is ignored.
		if (sizeChangeEvent != null) {
			Activity_Chat chat = (Activity_Chat) sizeChangeEvent;
			// Example: a field 120 px high, where 17 dp equals 34 px, gives an offset of 154. The
			// current input mode is then reapplied so the panels follow the new height.
			chat.inputAreaOffset = ViewUtils.dpToPx(17) + h;
			chat.setInputMode(chat.inputMode, 50);
		}
	}

	public void setSizeChangeEvent(SizeChangeListener event) {
		sizeChangeEvent = event;
	}

	public void setKeyboardBackKeyEvent(KeyboardBackKeyListener event) {
		keyboardBackKeyEvent = event;
	}

	public void setImageInsertionEvent(ImageInsertionListener imageInsertionEvent) {
		this.imageInsertionEvent = imageInsertionEvent;
	}

	public String[] getImgTypeString() {
		return imgTypeString;
	}

	public void setImgTypeString(String[] imgTypeString) {
		this.imgTypeString = imgTypeString;
	}
}
