/*
 * Singleton that turns emoji text in an Editable into EventHolder spans. applyEmojiSpans first
 * records where EventHolder spans already start, then finds each match of emojiPattern, looks the
 * matched text up in emojiCache, and spans those found that do not start at a recorded index. It
 * throws IllegalStateException until providers is set.
 */
package app.chat.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import app.measurement.NodeComparator;

import icons.IconDef;
import icons.IconProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Emoji Manager orchestrates Emoji parsing and span creation. It should be installed before
 * it is used.
 */
public final class EmojiManager {

  public SortComparator emojiProvider;

  public Pattern emojiPattern;

  /**
   * Maps exact emoji text to its IconDef; 3000 is only an initial capacity, not a limit.
   */
  public final LinkedHashMap emojiCache;

  public final static NodeComparator spanPool = new NodeComparator(4);
  public final static SortComparator emojiSpanFactory = new SortComparator();

  public static final EmojiManager INSTANCE = new EmojiManager();

  public IconProvider[] providers;

  public EmojiManager() {
    this.emojiCache = new LinkedHashMap(3000);
  }

  /**
   * Access to the Emoji Manager instance.
   */
  public static EmojiManager getInstance() {
    synchronized (EmojiManager.class) {
      return INSTANCE;
    }
  }

  public final void applyEmojiSpans(Context context, Editable body, float emojiRatio) {
    ensureInstalled();

    // Works on the shared instance's pattern and cache rather than this object's fields.
    EmojiManager emojiManager = getInstance();

    Editable spannable = body;
    List<Integer> emojiStartIndices = new ArrayList();
    EventHolder[] spans = spannable.getSpans(0, spannable.length(), EventHolder.class);
    int i = 0;

    while(true) {
      // The loop first collects span starts; once all are recorded, the matching runs and the
      // method returns.
      if(i >= spans.length) {
        emojiManager.ensureInstalled();
        List<EmojiRange> results = new ArrayList();
        if(!TextUtils.isEmpty(body)) {
          Matcher matcher = emojiManager.emojiPattern.matcher(body);

          while(matcher.find()) {
            CharSequence candidate = body.subSequence(matcher.start(), matcher.end());
            emojiManager.ensureInstalled();
            // Pattern matches with no cache entry are dropped.
            IconDef match = (IconDef) emojiManager.emojiCache.get(candidate.toString());
            if(match != null) {
              results.add(new EmojiRange(matcher.start(), matcher.end(), match));
            }
          }
        }

        // Add spans only where no emoji span starts yet.
        for(int j = 0; j < results.size(); j++) {
          EmojiRange candidate = results.get(j);
          // Only an equal start index blocks a new span: an existing span starting at 5 blocks a
          // match at 5..7 but not one at 6..8.
          if(!emojiStartIndices.contains(candidate.start)) {
            Editable emojified = body;
            Object span = new EventHolder(context, candidate.emoji, emojiRatio);
            int start = candidate.start;
            int end = candidate.end;
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge stays
            // outside the span.
            emojified.setSpan(span, start, end, 33);
          }
        }
        return;
      }

      emojiStartIndices.add(spannable.getSpanStart(spans[i]));
      ++i;
    }
  }

  public final void ensureInstalled() {
    if (providers == null)
      throw new IllegalStateException(
        "Please install an EmojiProvider through the EmojiManager.install() method first.");
  }
}
