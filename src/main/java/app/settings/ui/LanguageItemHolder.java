package app.settings.ui;

import android.widget.TextView;

/**
 * View holder caching the {@code TextView} for a language row's display name.
 */
public final class LanguageItemHolder {
    /**
     * Set once when the row is inflated, then read back from the row view's tag.
     */
    public TextView nameView;
}
