/*
 * Adapts the room list AppMain.instance.chatStore.items to a ListView, drawing each room as a row
 * with its title and group avatar. Count, item and row contents are all read live from that shared
 * list, so the view shows whatever the store holds when it next asks. The kind passed to the
 * constructor picks which holder class the row views use. Both kinds read the same list and bind
 * the same fields.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import app.chat.model.ChatRoom;
import theme.ThemeManager;

public final class ContactAdapter extends BaseAdapter {
    /**
     * Must be assigned before the first getView, which inflates rows from it.
     */
    public Context context;
    /**
     * Fixed for the adapter's lifetime, so every row view it recycles carries the holder type that
     * its own getView branch casts the tag to.
     */
    public final int kind;

    public ContactAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0: {
                return AppMain.instance.chatStore.items.size();
            }
            default: {
                return AppMain.instance.chatStore.items.size();
            }
        }
    }

    @Override
    public final Object getItem(int i) {
        switch (this.kind) {
            case 0: {
                return AppMain.instance.chatStore.items.get(i);
            }
            default: {
                return AppMain.instance.chatStore.items.get(i);
            }
        }
    }

    @Override
    public final long getItemId(int i) {
        // The id is just the position, so an id names a different room once the store's list
        // changes order.
        switch (this.kind) {
            case 0: {
                return (long)i;
            }
            default: {
                return (long)i;
            }
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        switch (this.kind) {
            case 0: {
                NodeViewHolder holder;
                // A null view means there is no row to recycle. The row is inflated once and its
                // child views are cached in the tag, so later binds skip findViewById.
                if (view == null) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.sub_contact_node, (ViewGroup)null);
                    holder = new NodeViewHolder();
                    holder.icon = (ImageView)view.findViewById(R.id.node_icon);
                    holder.name = (EmojiTextView)view.findViewById(R.id.node_name);
                    view.setTag(holder);
                } else {
                    holder = (NodeViewHolder)view.getTag();
                }

                // The color is set on every bind because a recycled row may still carry the color
                // from an earlier theme.
                holder.name.setTextColor(ThemeManager.getInstance().current.textColor);
                ChatRoom g = AppMain.instance.chatStore.items.get(i);
                // For a null entry, the row keeps the title and avatar left from its previous use.
                if (g != null) {
                    holder.name.setText(g.title);
                    AppMain.instance.loadGroupAvatar(holder.icon, g.roomId, g.sortOrder);
                }

                return view;
            }
            default: {
                EmojiItemHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.sub_contact_node, (ViewGroup)null);
                    holder = new EmojiItemHolder();
                    holder.icon = (ImageView)view.findViewById(R.id.node_icon);
                    holder.text = (EmojiTextView)view.findViewById(R.id.node_name);
                    view.setTag(holder);
                } else {
                    holder = (EmojiItemHolder)view.getTag();
                }

                holder.text.setTextColor(ThemeManager.getInstance().current.textColor);
                ChatRoom g = AppMain.instance.chatStore.items.get(i);
                if (g != null) {
                    holder.text.setText(g.title);
                    AppMain.instance.loadGroupAvatar(holder.icon, g.roomId, g.sortOrder);
                }

                return view;
            }
        }
    }
}
