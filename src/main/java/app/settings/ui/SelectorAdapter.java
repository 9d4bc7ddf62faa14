/*
 * Serves two kinds of picker rows from one adapter, with the fixed mode choosing the branch in
 * every method. In mode 0, rows come live from the app-wide member-group list and show each
 * entry's message text. In other modes, rows are the six state labels from getItem, each paired
 * with an icon in the same order. Each row caches its views in a holder stored as the view tag, so
 * recycled rows skip the lookups. The host field must be set to the matching activity before the
 * list first asks for a view.
 */
package app.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.setting.Activity_Language;
import com.garmefen.garmefen.setting.Activity_State;

import base.BaseActivity;
import app.chat.model.Tag;
import theme.ThemeManager;

/**
 * BaseAdapter for the list-selection pickers in the settings screens: the
 * language picker uses it with mode {0} (entries drawn from
 * {@code AppMain.memberGroups}), and the user-state picker with any other mode
 * (the six localized state labels). In the state picker the row of the
 * current state is highlighted using the active theme colors.
 */
public final class SelectorAdapter extends BaseAdapter {

    /** Owning settings activity; cast to the page-specific subclass per mode. */
    public BaseActivity host;

    /**
     * Fixed at construction, unlike host, which is a public field the caller assigns afterwards.
     */
    public final int mode;

    /**
     * @param mode 0 = language items, any other value = user-state items
     */
    public SelectorAdapter(final int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        switch (mode) {
        // The count is read on every call, so the adapter must be notified whenever
        // memberGroups.items changes.
        case 0: {
            // Read live from memberGroups.items, so the adapter must be notified whenever that
            // list changes.
            return appMain().memberGroups.items.size();
        }
        default: {
            // Matches the six labelled branches in getItem and the six icon branches in getView.
            return 6;
        }
        }

    }

    @Override
    public Object getItem(final int index) {
        switch (mode) {
        case 0: {
            return appMain().memberGroups.items.get(index);
        }
        default: {
            if (index == 0) return appMain().getString(R.string.common_online);
            else if (index == 1) return appMain().getString(R.string.common_busy);
            else if (index == 2) return appMain().getString(R.string.common_busyex);
            else if (index == 3) return appMain().getString(R.string.common_away);
            else if (index == 4) return appMain().getString(R.string.common_awayex);
            else if (index == 5) return appMain().getString(R.string.common_hide);
            // Only reached for an index outside 0..5, which getCount never yields.
            return "";
        }
        }

    }

    @Override
    public long getItemId(final int index) {
        switch (mode) {
        case 0: {
            // In both modes the id is just the row position, so ids follow the list order rather
            // than the entries.
            return index;
        }
        default: {
            return index;
        }
        }

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        switch (mode) {
        case 0: {
            final LanguageItemHolder holder;
            if (convertView == null) {
                // host is used only as an inflation context; it must be an Activity_Language here,
                // or the cast throws.
                convertView = LayoutInflater.from((Activity_Language) host).inflate(R.layout.sub_language_node, null);
                holder = new LanguageItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.node_name);
                final ImageView selectedIcon = (ImageView) convertView.findViewById(R.id.node_selected);
                convertView.setTag(holder);
            } else {
                // A recycled row reuses its cached holder, so the name is reset on every call
                // below.
                holder = (LanguageItemHolder) convertView.getTag();
            }

            // The entry is read by position from the same live list that getCount sizes.
            final Tag entry = appMain().memberGroups.items.get(position);

            holder.nameView.setText(entry.message);
            holder.nameView.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);

            return convertView;
        }
        default: {
            // The label comes from getItem, so the text and icon order stay tied to the position.
            final String cur = (String) getItem(position);

            final StateViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from((Activity_State) host).inflate(R.layout.sub_state_node, null);
                holder = new StateViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.node_icon);
                holder.label = (TextView) convertView.findViewById(R.id.node_name);
                convertView.setTag(holder);
            } else {
                holder = (StateViewHolder) convertView.getTag();
            }
            holder.label.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);
            // The app state is one-based against the zero-based rows. For example, state 3
            // highlights row 2 (BusyEx), while every other row gets the header color. The else
            // branch is needed because recycled rows may still carry the highlight.
            if (position == appMain().state - 1) convertView.setBackgroundColor(ThemeManager.getInstance().currentTheme.dividerColor);
            else convertView.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);

            holder.label.setText(cur);

            // Icons follow the same position order as the labels in getItem.
            if (position == 0) holder.icon.setImageResource(R.drawable.state_online);
            else if (position == 1) holder.icon.setImageResource(R.drawable.state_busy);
            else if (position == 2) holder.icon.setImageResource(R.drawable.state_busyex);
            else if (position == 3) holder.icon.setImageResource(R.drawable.state_away);
            else if (position == 4) holder.icon.setImageResource(R.drawable.state_awayex);
            else if (position == 5) holder.icon.setImageResource(R.drawable.state_hide);

            return convertView;
        }
        }

    }

    /** @return the singleton application state. */
    private AppMain appMain() {
        return AppMain.instance;
    }
}
