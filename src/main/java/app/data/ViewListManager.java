package app.data;

import app.adapter.DispatchTask2;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import v1.widget.RecyclerView;

import app.callback.BackgroundJob;
import app.callback.DeptDb;
import app.chat.SyncManager;
import app.chat.model.DeptInfo;
import app.cities.PinyinTable;
import app.chat.model.ChatState;
import app.chat.model.Channel;
import app.chat.model.Conversation;
import app.chat.model.Entry;
import app.chat.model.ReadState;
import app.chat.model.SavedItem;
import app.compat.RunnableTask;
import app.loader.ObjectHolder;
import app.measurement.BucketHelper;
import app.measurement.NodeComparator;

import colors.ColorModeUtils;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import paths.PathUtils;

import contacts.ContactDatabase;

import v1.h0;
import v1.x0_2;
import v1.y_2;

// Holds the channel and conversation lists with their filters and checked states,
// or, in mode 2, keeps track of the hidden children of a RecyclerView.
public final class ViewListManager {
    /**
     * Depends on the role: one Channel in the channel role, or the ReadState list for modes other
     * than 0 in the conversation role.
     */
    public Object sectionList;

    // identifies which role this instance fulfils:
    // 2 == view-state manager for RecyclerView
    public final int mode;

    // filter used by shouldShow and isVisibleFor:
    // 0 == no filter, 1 == only flagged items, 2 == only unflagged items
    public int filterMode;

    /**
     * The section strings in the channel role, the Conversation list in the conversation role, or
     * an ObjectHolder wrapping the RecyclerView in mode 2.
     */
    public Object holder;
    /**
     * A HashMap from channelId to Channel, the ReadState list for mode 0, or a BucketHelper in
     * mode 2.
     */
    public Object cache;
    /**
     * Channels, ChatState rows, or hidden Views in mode 2, depending on the role.
     */
    public ArrayList pending;

    /**
     * All list fields stay null here, so the caller must set the ones its role needs before
     * calling any other method.
     */
    public ViewListManager(final int mode) {
        this.mode = mode;
    }

    public ViewListManager(final ObjectHolder callback) {
        mode = 2;
        filterMode = 0;
        holder = callback;
        cache = new BucketHelper(2);
        pending = new ArrayList<>();
    }

    // Builds the romanized search keys (full syllables and initials)
    // from the name and, if present, the remark.
    // A leading "-" or "_" is dropped from the first key.
    public static void buildSearchKeys(final Channel channel) {
        final String topic = channel.name.trim();
        channel.pinyin = toPinyin(topic, false) + " " + toPinyin(topic, true);
        if (!channel.remark.trim().isEmpty()) {
            final String name = channel.remark.trim();
            channel.remarkPinyin = toPinyin(name, false) + " " + toPinyin(name, true);
        }
        // pinyin always holds at least the " " separator, so substring(0, 1) cannot throw even
        // for a blank name. Example: name "-ab" gives "-ab -ab", which becomes "ab -ab". Only
        // the first character is dropped, and remarkPinyin is left as is.
        if (channel.pinyin.substring(0, 1).compareTo("-") != 0 && channel.pinyin.substring(0, 1).compareTo("_") != 0) {
            return;
        }
        final String key = channel.pinyin;
        channel.pinyin = key.substring(1, key.length());
    }

    // Replaces each CJK character by its syllable (or only its first letter),
    // keeps other characters and returns the result in lower case.
    public static String toPinyin(final String text, final boolean initialsOnly) {
        final char[] chars = text.toCharArray();
        final int length = chars.length;
        String result = "";
        for (int ix = 0; ix < length; ix++) {
            if (Character.toString(chars[ix]).matches("[\\u4E00-\\u9FA5]+")) {
                final char c = chars[ix];
                String syllable;
                // A character without a syllable in the table is kept as it is.
                if ('\u4e00' <= c && c <= '\u9fa5' && PinyinTable.syllableOf(c) != null || '\u3007' == c) {
                    if (c == '\u3007') {
                        syllable = "LING";
                    } else {
                        syllable = PinyinTable.syllableOf(c);
                    }
                } else {
                    syllable = String.valueOf(c);
                }
                // In initials mode only the first character of each syllable is used.
                if (initialsOnly) {
                    result = ColorModeUtils.newBuilder(result).append(syllable.substring(0, 1)).toString();
                } else {
                    result = PathUtils.concat(result, syllable);
                }
            } else {
                result = ColorModeUtils.newBuilder(result).append(Character.toString(chars[ix])).toString();
            }
        }
        // Characters that are not CJK pass through unchanged in both modes. Example: "Ab-1" gives
        // "ab-1".
        return result.toLowerCase();
    }

    // Links every conversation to its parent, sorts nodes and entries,
    // then counts the ancestors of each node into its level.
    public void rebuildTree() {
        final ArrayList<Conversation> conversations = (ArrayList<Conversation>) holder;

        // build child links
        for (int ix = 0; ix < conversations.size(); ix++) {
            final Conversation conversation = conversations.get(ix);

            // Children are linked only when their parent exists. The others list keeps each child
            // id once, so calling this again adds no duplicates.
            if (conversation.groupId > 0) {
                final Conversation parent = findNode(conversation.groupId);
                if (parent != null) {
                    final long childId = conversation.id;
                    boolean linked = false;
                    for (int ci = 0; ci < parent.others.size(); ci++) {
                        if (parent.others.get(ci) == childId) { linked = true; break; }
                    }
                    if (!linked) parent.others.add(childId);
                }
            }
        }

        Collections.sort(conversations, new NodeComparator(7));

        // sort the entries of each conversation and the conversations
        sortChildren();

        // Levels are reset first because countDescendants only ever increments them.
        for (int ix = 0; ix < conversations.size(); ix++) {
            conversations.get(ix).level = 0;
        }

        // count the ancestors of every node that has a parent
        int ix = conversations.size() - 1;
        // The parent links must not form a cycle, or the recursion in countDescendants never ends.
        while (ix >= 0) {
            final Conversation conversation = conversations.get(ix);
            if (conversation.groupId > 0) {
                countDescendants(conversation.groupId, conversation);
            }
            ix--;
        }
        // The "( online / all )" figures of the department rows.
        updateRootTotals();
        updateRootCounts();
    }

    // Runs runAfter directly when the list is already filled,
    // otherwise hands it to a background task.
    public void runWhenReady(final Runnable runAfter) {
        // With channels already loaded, runAfter runs at once on the calling thread.
        if (!pending.isEmpty()) {
            runAfter.run();
            return;
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DispatchTask2(this, runAfter, 17));
        // shutdown lets the task that was already submitted finish and then ends the thread.
        executor.shutdown();
    }

    // Starts a background task stamped with the current time.
    public void startTimedTask() {
        long currentTimeMillis = System.currentTimeMillis();
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(new ContactUpdateTask(this, currentTimeMillis));
        pool.shutdown();
    }

    // Updates the name of the channel identified by id.
    // Trims whitespace; ignores blank values.
    // Hands the changed channel to a background task.
    public void setTitle(final String title, final long id) {
        final Channel channel = ((HashMap<Long, Channel>) cache).get(id);
        // A blank title leaves the channel unchanged and starts no task.
        if (channel != null && title.trim().length() > 0) {
            channel.name = title.trim();
            ExecutorService pool = Executors.newSingleThreadExecutor();
            pool.execute(new RunnableTask(channel, 26));
            pool.shutdown();
        }
    }

    // Sets the display name for the channel identified by id.
    public void setDisplayName(final String name, final long id) {
        final Channel channel = ((HashMap<Long, Channel>) cache).get(id);
        if (channel != null) {
            // The name is stored as given, without the trimming or blank check used for the title
            // and description.
            channel.remark = name;
        }
    }

    // Sets the description for a channel identified by id.
    // Ignores blank descriptions.
    // Trims whitespace before assigning.
    public void setDescription(final String description, final long id) {
        final Channel channel = ((HashMap<Long, Channel>) cache).get(id);
        if (channel != null && !description.trim().isEmpty()) {
            channel.sign = description.trim();
        }
    }

    // Sets the state of a channel.
    // Returns the updated channel or null if not found.
    public Channel setStatus(final int status, final long id) {
        Channel channel = ((HashMap<Long, Channel>) cache).get(id);
        if (channel != null) {
            channel.state = status;
            return channel;
        }
        return null;
    }

    // Looks up a channel by id, rebuilding the index first if it is empty.
    // Falls back to the single channel kept in sectionList.
    public Channel findItem(final long id) {
        final HashMap<Long, Channel> index = (HashMap<Long, Channel>) cache;
        // The index is rebuilt on demand only when it is empty while channels exist.
        if (index.isEmpty() && !pending.isEmpty()) {
            rebuildIndexMap();
        }
        final Channel found = index.get(id);
        if (found != null) return found;
        // In this role sectionList holds one Channel. It must be non-null whenever the id is not
        // in the index.
        final Channel fallback = (Channel) sectionList;
        if (id == fallback.channelId) {
            return fallback;
        }
        return null;
    }

    // Sorts the channels, rebuilds the index and collects the
    // distinct first letters of their search keys as section headers.
    public void rebuildSections() {
        final ArrayList<Channel> source = (ArrayList<Channel>) pending;

        // the pinyin search keys of the current names, which the sort and sections read
        new ContactUpdateTask(this, 0L).run();
        Collections.sort(source, new NameComparator(this, 0));

        // rebuild cache
        rebuildIndexMap();

        // walk each entry to extract the first char of its search key into a section
        final ArrayList<String> sectionsDest = (ArrayList<String>) holder;
        // In this role holder is the section list, and it is rebuilt from scratch.
        sectionsDest.clear();
        for (Channel channel : source) {
            // Channels with an empty search key add no section.
            if (!channel.pinyin.isEmpty()) {
                String prevSection = "";
                if (!sectionsDest.isEmpty()) {
                    prevSection = sectionsDest.get(sectionsDest.size() - 1);
                }

                // Keys are lower-case while stored sections are upper-case. For letters, only the
                // comparison with the last added section prevents a repeat, so one letter appears
                // more than once if its channels are not adjacent after the first sort.
                final String section = "" + channel.pinyin.charAt(0);

                boolean already = false;
                for (int iy = 0; iy < sectionsDest.size(); iy++) {
                    if (sectionsDest.get(iy).equals(section)) {
                        already = true;
                        break;
                    }
                }
                if (!already) {
                    if (!section.toUpperCase().equals(prevSection)) {
                        sectionsDest.add(section.toUpperCase());
                    }
                }
            }
        }

        // Sections are sorted again after collecting, so their final order does not depend on the
        // channel order.
        Collections.sort(sectionsDest, new NameComparator(this, 1));

    }

    // ChatHandler has written the reply's rows to the tables, so the file is not read again: the
    // users that help_user holds and the user cache lacks join it, as the main screen's start
    // loads them, and are sorted into the sections.
    public void updateUserFile(final String fileName, final long uid) {
        new DispatchTask2(AppMain.instance.userCache, (Runnable) AppMain.instance.userCache::rebuildSections, 17).run();
    }

    // The departments (help_dept) that the group cache lacks join it, then their members.
    public void updateGroupFile(final String fileName, final long uid) {
        new DispatchTask2(AppMain.instance.groupCache, (Runnable) SyncManager::linkDepartmentMembers, 16).run();
    }

    // The caches take the rows that the tables now hold, then the main lists reload.
    public void refresh() {
        updateUserFile("", AppMain.instance.currentUid);
        updateGroupFile("", AppMain.instance.currentUid);
        if (AppMain.instance.mainActivity != null) {
            AppMain.instance.mainActivity.reload();
        }
    }

    // Rebuilds index map of channels from pending list.
    // Clears existing index and adds channels with positive IDs.
    // Keys are channelId values, values are Channel objects.
    public void rebuildIndexMap() {
        final HashMap<Long, Channel> index = (HashMap<Long, Channel>) this.cache;
        index.clear();
        for (Channel channel : (ArrayList<Channel>) pending) {
            // Null channels and ids of 0 or less are left out of the index. If a channelId
            // repeats, the later channel replaces the earlier one.
            if (channel != null && channel.channelId > 0) {
                index.put(channel.channelId, channel);
            }
        }
    }

    // Marks the group and its ancestors when the channel passes the filter,
    // or else when the group itself passes the group filter.
    public void markAncestors(final Channel seedItem, final long groupId) {
        final Conversation conversation = AppMain.instance.groupCache.findNode(groupId);
        if (conversation != null) {
            // When the channel fails this instance's filter, the group is marked only if it passes
            // the group filter. A failing group stops the climb.
            if (!shouldShow(seedItem)) {
                if (AppMain.instance.groupCache.isVisibleFor(groupId)) {
                    conversation.flagC = true;
                    // Recursion follows groupId upward and stops at a root (groupId 0) or at an id
                    // with no node.
                    if (conversation.groupId > 0) {
                        markAncestors(seedItem, conversation.groupId);
                    }
                }
            } else {
                conversation.flagC = true;
                if (conversation.groupId > 0) {
                    markAncestors(seedItem, conversation.groupId);
                }
            }

        }
    }

    // Toggles checked state of a node (by its id) and propagates to children.
    public void toggleSelection(final int mode, final long nodeId) {
        final ArrayList<Conversation> conversations = (ArrayList<Conversation>) holder;
        for (int ix = 0; ix < conversations.size(); ix++) {
            final Conversation conversation = conversations.get(ix);
            // Only the first node with this id is toggled.
            if (conversation.id == nodeId) {
                // we have a hit, stop looking
                final boolean wasChecked = isChecked(mode, conversation.id);
                setFlag(conversation.id, mode, !wasChecked);
                // Unchecking also clears every descendant. Checking leaves the descendants as they
                // are.
                if (wasChecked) {
                    // when un-checking a conversation, cascade this down to children
                    clearChildFlags(mode, conversation.others);
                }
                return;
            }
        }
    }

    // Sets or updates the checked state flag for a group (ownerId).
    public void setFlag(final long ownerId, final int mode, final boolean checked) {
        final ArrayList<ReadState> states = (ArrayList<ReadState>) sectionList;
        final ArrayList<ReadState> cached = (ArrayList<ReadState>) cache;
        // Mode 0 keeps its states in cache, and every other mode keeps them in sectionList. Each
        // list holds at most one ReadState per id, created on first use.
        if (mode == 0) {
            for (int i = 0; i < cached.size(); i++) {
                final ReadState cachedItem = cached.get(i);
                if (cachedItem.lastSeen == ownerId) {
                    cachedItem.flagged = checked;
                    return;
                }
            }
            final ReadState newItem = new ReadState();
            newItem.lastSeen = ownerId;
            newItem.flagged = checked;
            cached.add(newItem);
        } else {
            for (int i = 0; i < states.size(); i++) {
                final ReadState state = states.get(i);
                if (state.lastSeen == ownerId) {
                    state.flagged = checked;
                    return;
                }
            }
            final ReadState state = new ReadState();
            state.lastSeen = ownerId;
            state.flagged = checked;
            states.add(state);
        }
    }

    // Recursively removes checked flags from a list of child nodes.
    public void clearChildFlags(final int mode, final List<Long> children) {
        for (int ix = 0; ix < children.size(); ix++) {
            final Conversation child = findNode(children.get(ix));
            if (child != null) {
                // Each descendant ends up with an explicit false state, even if it had no entry
                // before.
                setFlag(child.id, mode, false);
                clearChildFlags(mode, child.others);
            }
        }
    }

    // Attaches a view to the RecyclerView and hides it if needed.
    // Adjusts the bucket offset, triggers attach events, notifies listeners.
    public void addView(final View view, int ix, boolean b) {
        final RecyclerView targetView = (RecyclerView) ((ObjectHolder) holder).value;

        // A negative index appends after the last child. Any other index is mapped past hidden
        // children first.
        if (ix < 0) {
            ix = targetView.getChildCount();
        } else {
            ix = getChildOffset(ix);
        }
        ((BucketHelper) cache).insert(ix, b);
        if (b) {
            hideView(view);
        }

        // The view is added at the same child index that was just inserted into the bucket, so
        // bucket positions stay aligned with RecyclerView children.
        targetView.addView(view, ix);
        x0_2 holder = RecyclerView.N(view);
        final y_2 adp = targetView.v;
        if (adp != null && holder != null) {
            adp.j(holder);
        }
        final ArrayList list = targetView.L;
        if (list != null) {
            // every attach listener requires pages that fill the whole pager
            for (int i = list.size() - 1; i >= 0; i--) {
                // While any listener is registered, a child whose width or height is not
                // match_parent (-1) makes this throw.
                final ViewGroup.MarginLayoutParams layoutParams = (h0) view.getLayoutParams();
                if (layoutParams.width != -1 || layoutParams.height != -1) {
                    throw new IllegalStateException("Pages must fill the whole ViewPager2 (use match_parent)");
                }
            }
        }
    }

    // Attaches a view to the RecyclerView at a specific (or end) position.
    // Adjusts the bucket offset, reattaches ViewHolder if needed.
    // Initiates view addition through the RecyclerView.
    public void attachView(final View child, int index, final ViewGroup.LayoutParams layoutParams, boolean b) {
        final RecyclerView targetView = (RecyclerView) ((ObjectHolder) holder).value;

        // A negative index appends after the last child. Any other index is mapped past hidden
        // children first.
        if (index < 0) {
            index = targetView.getChildCount();
        } else {
            index = getChildOffset(index);
        }
        ((BucketHelper) cache).insert(index, b);
        if (b) {
            hideView(child);
        }

        x0_2 vh = RecyclerView.N(child);
        if (vh != null) {
            if (!vh.k() && !vh.p()) {
                throw new IllegalArgumentException(PathUtils.buildMessage(targetView,
                        new StringBuilder("Called attach on a child which is not detached: ").append(vh)));
            }
            if (RecyclerView.K0) {
                Log.d("RecyclerView", "reAttach " + vh);
            }
            // -257 equals ~256, so this clears bit 256 of j and leaves every other bit as it was.
            vh.j &= -257;
        } else if (RecyclerView.J0) {
            throw new IllegalArgumentException(PathUtils.buildMessage(targetView,
                    new StringBuilder("No ViewHolder found for child: ").append(child).append(", index: ")
                    .append(index)));
        }
        RecyclerView.b(targetView, child, index, layoutParams);
    }

    // Detaches a view temporarily from the RecyclerView (preserving ViewHolder state).
    // Adjusts the bucket offset, marks child as TMP_DETACHED.
    public void detachViewAt(int offset) {
        // The bucket entry is removed at the mapped child index, which is the same index that is
        // detached below.
        offset = getChildOffset(offset);
        ((BucketHelper) cache).remove(offset);
        final RecyclerView targetView = (RecyclerView) ((ObjectHolder) holder).value;
        final View child = targetView.getChildAt(offset);
        if (child != null) {
            x0_2 holder = RecyclerView.N(child);
            if (holder != null) {
                if (holder.k() && !holder.p()) {
                    throw new IllegalArgumentException(PathUtils.buildMessage(targetView,
                            new StringBuilder("called detach on an already detached child ").append(holder)));
                }
                if (RecyclerView.K0) {
                    Log.d("RecyclerView", "tmpDetach " + holder);
                }
                holder.a(256);
            }
        } else if (RecyclerView.J0) {
            throw new IllegalArgumentException(PathUtils.buildMessage(targetView,
                    new StringBuilder("No view at offset ").append(offset)));
        }
        RecyclerView.c(targetView, offset);
    }

    // Hides a view by adding it to the pending list and hiding it from accessibility.
    public void hideView(final View view) {
        pending.add(view);
        final RecyclerView targetView = (RecyclerView) ((ObjectHolder) holder).value;
        final x0_2 holder = RecyclerView.N(view);
        if (holder != null) {
            final View child = holder.a;
            // When q is not -1, it holds a value stored by an earlier deferred change, and that
            // value is saved for restoring instead of the view's current setting.
            if (holder.q != -1) {
                holder.p = holder.q;
            } else {
                holder.p = child.getImportantForAccessibility();
            }
            if (targetView.Q()) {
                // 4 is View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS. While Q() returns
                // true, the value goes into q and the holder is queued in D0 rather than being
                // applied to the view now.
                holder.q = 4;
                targetView.D0.add(holder);
                return;
            }
            child.setImportantForAccessibility(4);
        }
    }

    // Cuts a flagged conversation loose from a parent that is not flagged,
    // then does the same for all its subgroups.
    public void detachStale(final Conversation conversation) {
        if (conversation.flagA) {
            final Conversation ancestor = findNode(conversation.groupId);
            // A parentless node is not detached, and the parent's others list still lists this
            // node, so the recursion keeps walking the original links.
            if (ancestor != null && !ancestor.flagA) {
                conversation.groupId = 0;
            }
        }

        for (Long childId : conversation.others) {
            final Conversation item = findNode(childId);
            if (item != null) {
                detachStale(item);
            }
        }
    }

    // Adds a Conversation node for ownerId unless one already exists.
    public void addNode(final long ownerId, final long groupId, final String groupName, final int level, final boolean open) {
        // An existing node is left unchanged, including its groupId and name.
        Conversation conversation = findNode(ownerId);
        if (conversation != null) {
            return;
        }
        if (conversation == null) {
            conversation = new Conversation();
            conversation.id = ownerId;
            ((ArrayList<Conversation>) holder).add(conversation);
        }
        conversation.groupId = groupId;
        conversation.name = groupName;
        conversation.kind = level;
        conversation.selectable = open;
    }

    // Recursively updates counts for root conversations (groupId == 0).
    public void updateRootCounts() {
        final ArrayList<Conversation> conversations = (ArrayList<Conversation>) holder;
        for (Conversation conversation : conversations) {
            if (conversation.groupId == 0) {
                // conversation entry without a parent is at root
                updateCounts(conversation.id);
            }
        }
    }

    // Recursively updates totals for root conversations (groupId == 0).
    public void updateRootTotals() {
        final ArrayList<Conversation> conversations = (ArrayList<Conversation>) holder;
        for (Conversation conversation : conversations) {
            if (conversation.groupId == 0) {
                updateTotals(conversation.id);
            }
        }
    }

    // Counts the entries whose channel state is neither 7 nor 6,
    // adding the counts of all subgroups.
    public void updateCounts(final long node) {
        final Conversation conversation = findNode(node);
        if (conversation != null) {
            // Example: entries with ranks 1, 6 and 2 plus a child whose role is 4 give 1 + 1 + 4 =
            // 6. Entries whose channel is not found do not count.
            conversation.role = 0;
            for (Entry entry : conversation.entries) {
                final Channel sub = AppMain.instance.userCache.findItem(entry.userId);
                if (sub != null) {
                    if (sub.state != 7 && sub.state != 6) {
                        conversation.role++;
                    }
                }
            }
            for (int pos = 0; pos < conversation.others.size(); pos++) {
                final Long childId = conversation.others.get(pos);
                // The child is counted first, so child.role is up to date before it is added.
                updateCounts(childId);
                final Conversation child = findNode(childId);
                if (child != null) {
                    conversation.role += child.role;
                }
            }
        }
    }

    // Recursively updates total contact counts for a node and its children.
    public void updateTotals(final long node) {
        final Conversation conversation = findNode(node);
        if (conversation != null) {
            // Example: 3 entries plus children with totals 2 and 5 give 10.
            conversation.count = conversation.entries.size();
            for (Long childId : conversation.others) {
                updateTotals(childId);
                final Conversation child = findNode(childId);
                if (child != null) {
                    conversation.count += child.count;
                }
            }
        }
    }

    // Copies each entry's channel state into the entry, sorts the entries
    // of every conversation, then sorts the conversations.
    public void sortChildren() {
        final ArrayList<Conversation> conversations = (ArrayList<Conversation>) holder;
        int ix = conversations.size() - 1;
        while (ix >= 0) {
            final Conversation dataObj = conversations.get(ix);

            final ArrayList<Entry> entries = dataObj.entries;
            for (int j = 0; j < entries.size(); j++) {
                final Entry entry = entries.get(j);
                final Channel item = AppMain.instance.userCache.findItem(entry.userId);
                if (item != null) {
                    // Entries whose channel is not found keep their earlier state.
                    entry.state = item.state;
                }
            }

            // sort entries by state
            Collections.sort(entries, new NodeComparator(11));

            ix--;
        }
        Collections.sort(conversations, new NodeComparator(8));
    }

    // Adds one to parent's level for the node with the given id and for
    // each of that node's ancestors.
    public void countDescendants(final long descendantId, final Conversation parent) {
        final ArrayList<Conversation> conversations = (ArrayList<Conversation>) holder;
        int ix = conversations.size() - 1;
        while (ix >= 0) {
            final Conversation node = conversations.get(ix);
            // Example: with A at the root, B under A and C under B, C gets level 2 and B gets
            // level 1. A parent id with no matching node stops the count there.
            if (node.id == descendantId) {
                parent.level++;
                if (node.groupId > 0) {
                    countDescendants(node.groupId, parent);
                }
            }
            ix--;
        }
    }

    // Returns the pending ArrayList of ChatState entries (channels and conversations).
    public ArrayList collectSelected(final int mode) {
        final ArrayList<ChatState> pending = (ArrayList<ChatState>) this.pending;
        rebuild(mode);
        for (int ix = 0; ix < pending.size(); ix++) {
            ChatState state = pending.get(ix);
            // Only conversation rows get a selected value. Channel rows keep theirs.
            if (state.active) {
                // set selected state for tree item
                state.selected = isChecked(mode, state.conversation.id);
            }
        }
        return pending;
    }

    // Builds the pending list of ChatState for selected conversation tree.
    public void rebuild(final int mode) {
        pending.clear();

        // sort groups and entries in conversation tree
        final NodeComparator cmp = new NodeComparator(7);
        final ArrayList<Conversation> conversations = (ArrayList<Conversation>) holder;
        Collections.sort(conversations, cmp);
        sortChildren();
        for (int i = 0; i < conversations.size(); i++) {
            final Conversation node = conversations.get(i);
            if (node != null) {
                final boolean checked = isChecked(mode, node.id);
                // Root nodes are always collected, while other nodes are collected directly only
                // when they are checked in this mode.
                if (node.groupId == 0 || checked) {
                    collectItems(node, mode);
                }
            }
        }
    }

    public View getChildAt2(int pos) {
        final RecyclerView targetView = (RecyclerView) ((ObjectHolder) holder).value;
        return targetView.getChildAt(pos);
    }

    // forwards to the wrapped RecyclerView's getChildCount()
    public int getChildCount2() {
        RecyclerView recyclerView = (RecyclerView) ((ObjectHolder) holder).value;
        return recyclerView.getChildCount();
    }

    public View getViewAt(int pos) {
        pos = getChildOffset(pos);
        final RecyclerView targetView = (RecyclerView) ((ObjectHolder) holder).value;
        return targetView.getChildAt(pos);
    }

    // child count of the RecyclerView minus the hidden views
    public int getHiddenCount() {
        final RecyclerView child = (RecyclerView) ((ObjectHolder) holder).value;
        // Example: 5 children with 2 of them hidden gives 3.
        return child.getChildCount() - pending.size();
    }

    public boolean isChecked(final int mode, final long ownerId) {
        final ArrayList<ReadState> section = (ArrayList<ReadState>) sectionList;
        final ArrayList<ReadState> list = (ArrayList<ReadState>) cache;
        // An id with no stored state counts as unchecked.
        if (mode == 0) {
            for (int i = 0; i < list.size(); i++) {
                final ReadState item = list.get(i);
                if (item.lastSeen == ownerId) {
                    return item.flagged;
                }
            }
        } else {
            for (int i = 0; i < section.size(); i++) {
                final ReadState two = section.get(i);
                if (two.lastSeen == ownerId) {
                    return two.flagged;
                }
            }
        }
        return false;
    }

    // Inserts items from a Conversation into pending list if it passes the filter.
    // Adds the conversation as active; when it is checked, adds its channels
    // (unless flagB is set and the filter rejects them) and recurses into subgroups.
    public void collectItems(final Conversation conv, final int mode) {
        final ArrayList<ChatState> pending = (ArrayList<ChatState>) this.pending;
        // The group filter here uses this instance's filterMode, while the entry and flagC checks
        // use the user cache's filterMode.
        final int notificationMode = AppMain.instance.userCache.filterMode;

        final boolean willShow = isVisibleFor(conv.id);

        if (willShow) {
            if (notificationMode == 0 || conv.flagC) {
                // Both duplicate checks keep a conversation or channel from being listed twice
                // when it is reached from more than one parent.
                if (!hasPendingEntry(conv.id, 0)) {
                    final ChatState state = new ChatState();
                    state.active = true;
                    state.conversation = conv;
                    pending.add(state);
                }
                // An unchecked conversation is shown, but its channels and subgroups are not.
                if (isChecked(mode, conv.id)) {
                    final ArrayList<Entry> entries = conv.entries;
                    final ArrayList<Long> subgroups = conv.others;
                    if (entries.size() > 0) {
                        final int entryFilterMode = AppMain.instance.userCache.filterMode;
                        for (int entryIdx = 0; entryIdx < entries.size(); entryIdx++) {
                            final Entry entry = entries.get(entryIdx);
                            final Channel channel = AppMain.instance.userCache.findItem(entry.userId);
                            if (channel != null) {
                                // The channel filter applies only to conversations with flagB set.
                                if (!conv.flagB || entryFilterMode == 0 || AppMain.instance.userCache.shouldShow(channel)) {
                                    if (!hasPendingEntry(0, channel.channelId)) {
                                        final ChatState chatState = new ChatState();
                                        chatState.active = false;
                                        chatState.channel = channel;
                                        pending.add(chatState);
                                    }
                                }
                            }
                        }
                    }
                    if (subgroups.size() > 0) {
                        for (int subIdx = 0; subIdx < subgroups.size(); subIdx++) {
                            final Long childId = subgroups.get(subIdx);
                            final Conversation child = findNode(childId);
                            if (child != null) {
                                collectItems(child, mode);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks whether pending list already contains a ChatState for
     * the given conversation id or member id.
     * When conversationId > 0 matches active entries by conversation,
     * otherwise matches inactive entries by channel id.
     * Returns true if a match is found.
     */
    public boolean hasPendingEntry(final long conversationId, final long memberId) {
        final ArrayList<ChatState> list = (ArrayList<ChatState>) pending;
        for (int pos = 0; pos < list.size(); pos++) {
            final ChatState state = list.get(pos);
            // A conversationId of 0 or less switches the check to channel rows matched by
            // memberId.
            if (conversationId > 0) {
                if (!state.active) continue;
                final Conversation conv = state.conversation;
                if (conv == null || conv.id != conversationId) {
                    continue;
                }
            } else {
                if (state.active) continue;
                final Channel channel = state.channel;
                if (channel == null || channel.channelId != memberId) {
                    continue;
                }
            }
            return true;
        }
        return false;
    }

    // Applies the filter mode to the conversation with the given id;
    // unknown ids pass.
    public boolean isVisibleFor(final long id) {
        final Conversation conversation = findNode(id);
        if (conversation != null) {
            final int mode = this.filterMode;
            // Filter 1 keeps only nodes with flagA set, and filter 2 keeps only nodes without it.
            if ((1 == mode && !conversation.flagA) || (2 == mode && conversation.flagA)) {
                return false;
            }
        }
        return true;
    }

    public boolean shouldShow(final Channel channel) {
        final int mode = this.filterMode;
        if ((1 == mode && !channel.isLocked) || (2 == mode && channel.isLocked)) {
            return false;
        }
        // In mode 2 a channel also needs the group of its first member to pass the group cache's
        // filter.
        if (2 == mode) {
            return AppMain.instance.groupCache.isVisibleFor(channel.getFirstMemberId());
        }
        return true;
    }

    // Searches pending Channel entries matching query string against
    // name, account, pinyin, or remarkPinyin fields.
    // Adds up to 10 matching entries to result list. Returns count added.
    public int search(final String query, final ArrayList result) {
        int found = 0;
        for (int ix = 0; ix < pending.size(); ix++) {
            final Channel t = (Channel) pending.get(ix);
            // Matching is a case-sensitive substring test. The search keys are lower-case, so
            // lower-case queries also match romanized text.
            if (t.name.indexOf(query) != -1) {
                result.add(t);
                found++;
            } else if (t.account.indexOf(query) != -1) {
                result.add(t);
                found++;
            } else if ("".indexOf(query) != -1) {
                result.add(t);
                found++;
            } else if ("".indexOf(query) != -1) {
                result.add(t);
                found++;
            } else if (!t.pinyin.isEmpty() && t.pinyin.indexOf(query) != -1) {
                result.add(t);
                found++;
            } else if (!t.remarkPinyin.isEmpty() && t.remarkPinyin.indexOf(query) != -1) {
                result.add(t);
                found++;
            }
            // The cap counts only items added by this call, and a channel is added at most once.
            if (found >= 10) {
                return found;
            }
        }
        return found;
    }

    // Creates or updates a channel entry by channelId from parameters.
    // Inserts into pending list and cache when creating.
    public void addItem(final long channelId, final String account, final String topic, final short avatarVersion) {
        final HashMap<Long, Channel> map = (HashMap<Long, Channel>) cache;
        Channel item = map.get(channelId);
        // An existing channel is updated in place and keeps its place in the list.
        if (item == null) {
            item = new Channel();
            pending.add(item);
            map.put(channelId, item);
        }

        item.channelId = channelId;
        item.account = account;
        item.name = topic;
        item.avatarVersion = avatarVersion;
    }

    // Copies every channel into a SavedItem on the user database,
    // then starts a background job on that database.
    public void saveItems() {
        final ArrayList<Channel> pending = (ArrayList<Channel>) this.pending;
        // Without a user database nothing is copied and no job is started.
        if (AppMain.instance.userDb != null) {
            for (int ix = 0; ix < pending.size(); ix++) {
                final Channel t = pending.get(ix);

                final SavedItem action = new SavedItem();

                action.uid = t.channelId;
                action.did = t.channelOwner;
                action.name = t.name;
                action.account = t.account;
                action.sign = t.sign;
                action.remark = "";
                action.aver = t.avatarVersion;
                ((ArrayList) AppMain.instance.userDb.savedItems).add(action);
            }

            ContactDatabase database = AppMain.instance.userDb;
            ExecutorService pool = Executors.newSingleThreadExecutor();
            pool.execute(new BackgroundJob(database, 6, System.currentTimeMillis()));
            pool.shutdown();
        }
    }

    // Removes a View from the pending hidden list and restores
    // its accessibility importance.
    public void unhideView(final View toShow) {
        // Only views that are in the hidden list are handled; other views are ignored. The bucket
        // is not changed here.
        if (pending.remove(toShow)) {
            final RecyclerView targetView = (RecyclerView) ((ObjectHolder) holder).value;
            final x0_2 holder = RecyclerView.N(toShow);
            if (holder != null) {
                final int state = holder.p;
                if (targetView.Q()) {
                    holder.q = state;
                    targetView.D0.add(holder);
                } else {
                    final View child = holder.a;
                    child.setImportantForAccessibility(state);
                }
                // After the saved value is restored or queued, p is reset to 0
                // (IMPORTANT_FOR_ACCESSIBILITY_AUTO).
                holder.p = 0;
            }
        }
    }

    // Writes the department tree to help_dept (AppMain.deptDb) on a background thread.
    public void save() {
        final DeptDb deptDb = AppMain.instance.deptDb;
        if (deptDb == null) {
            return;
        }
        final ArrayList<DeptInfo> rows = new ArrayList<>();
        for (final Conversation node : (ArrayList<Conversation>) holder) {
            final DeptInfo row = new DeptInfo();
            row.did = node.id;
            row.pdid = node.groupId;
            row.name = node.name;
            row.sort = node.kind;
            rows.add(row);
        }
        deptDb.items = rows;
        final ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(new BackgroundJob(deptDb, 4));
        pool.shutdown();
    }

    // Empties the department rows only; the next collectSelected builds them again from the tree.
    public void clear() {
        pending.clear();
    }

    // Empties the conversation list, the pending list and both state lists.
    public void clear2() {
        final ArrayList<Conversation> list1 = (ArrayList<Conversation>) holder;
        // The lists are cleared in place, so every other holder of the same list objects also sees
        // them empty.
        list1.clear();
        pending.clear();
        final ArrayList<ReadState> list0 = (ArrayList<ReadState>) cache;
        list0.clear();
        final ArrayList<ReadState> section = (ArrayList<ReadState>) sectionList;
        section.clear();
    }

    @Override
    public String toString() {
        switch (mode) {
            case 2:
                // Mode 2 reports the bucket state and the number of hidden views.
                return ((BucketHelper) cache).toString() + ", hidden list:" + pending.size();
            default:
                return super.toString();
        }
    }

    // Returns Conversation node by ownerId or null.
    public Conversation findNode(final long ownerId) {
        final ArrayList<Conversation> conversations = (ArrayList<Conversation>) holder;
        for (int ix = 0; ix < conversations.size(); ix++) {
            final Conversation conversation = conversations.get(ix);
            if (conversation.id == ownerId) {
                return conversation;
            }
        }
        return null;
    }

    // Maps an index that skips hidden children to the RecyclerView's child index.
    public int getChildOffset(int index) {
        final BucketHelper cache = (BucketHelper) this.cache;
        // A negative index has no mapping and gives -1 without reading the RecyclerView.
        if (index < 0) {
            return -1;
        }
        final RecyclerView child = (RecyclerView) ((ObjectHolder) holder).value;
        final int limit = child.getChildCount();
        // Moves ix by the gap between index and (ix - countBefore(ix)) until that gap is 0.
        // Example: index 2, countBefore(2) = 1 gives gap 1, so ix becomes 3; countBefore(3) = 1
        // gives gap 0, so the answer is 3 unless isSet(3) is true.
        for (int ix = index; ix < limit; ) {
            final int offset = cache.countBefore(ix);
            final int sign = index - (ix - offset);
            if (sign == 0) {
                // A position with isSet true is skipped, so the result is the first position at or
                // after ix for which isSet is false.
                while (cache.isSet(ix)) {
                    ix++;
                }
                return ix;
            } else {
                ix += sign;
            }
        }
        // -1 means no child index up to getChildCount() maps to the given index.
        return -1;
    }

    // Other names the callers use.
    public Channel findUser(final long id) { return findItem(id); }
    public Channel getChannel(final long id) { return findItem(id); }
    public void setRequestState(final int status, final int id) { setStatus(status, id); }
    public void clearAll() { clear2(); }
}
