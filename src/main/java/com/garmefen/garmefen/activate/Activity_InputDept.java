/*
 * Shows a single-choice list of departments taken from the app-wide group cache and lets the user
 * confirm one. refreshDepts gathers the selected top entries and expands each into indented rows
 * through the recursive flattenDepts. It then sorts the rows, swaps them into deptList and
 * notifies the adapter. onCreate must build the adapter before it calls refreshDepts. The confirm
 * menu item then reads the adapter's selectedPosition as an index into deptList.
 */
package com.garmefen.garmefen.activate;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import app.activate.tasks.DeptAdapter;
import app.activate.tasks.BackClickListener;
import app.chat.model.ChatState;
import app.chat.model.Conversation;
import app.chat.model.Theme;
import app.measurement.DialogHelper;
import app.measurement.NodeComparator;
import app.media2.AppUtils;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.adapter.ListItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import base.BaseActivity;

import theme.ThemeManager;

public class Activity_InputDept extends BaseActivity {
    /**
     * Rows of ChatState built by refreshDepts. The whole list is replaced on each refresh rather
     * than edited, and the confirm handler indexes it with the adapter's selectedPosition.
     */
    public ArrayList deptList = new ArrayList();
    public DeptAdapter adapter;
    public ListView listView;

    /* Builds the list rows for a department and its sub-departments. A selectable
       department gets its own row and its children are indented one level deeper;
       otherwise only its children are listed, starting again at level 0. */
    public static ArrayList flattenDepts(Conversation conversation, int level) {
        ArrayList result = new ArrayList();
        // Example: an unselectable root R with selectable children A (which has child A1) and B
        // yields rows A at 0, A1 at 1 and B at 0, and R gets no row. Child ids missing from the
        // cache are skipped together with their subtree.
        if (!conversation.selectable) {
            Iterator it = conversation.others.iterator();
            while (it.hasNext()) {
                Long id = (Long) it.next();
                Conversation child = AppMain.instance.groupCache.findNode(id);
                if (child != null) {
                    result.addAll(flattenDepts(child, 0));
                }
            }
        } else {
            ChatState node = new ChatState();
            node.active = true;
            node.conversation = conversation;
            // The depth is written onto the shared Conversation object, so whichever flattening
            // reaches a node last decides its stored level.
            conversation.level = level;
            result.add(node);
            Iterator it = conversation.others.iterator();
            while (it.hasNext()) {
                Long id = (Long) it.next();
                Conversation child = AppMain.instance.groupCache.findNode(id);
                if (child != null) {
                    result.addAll(flattenDepts(child, level + 1));
                }
            }
        }
        return result;
    }

    public final void refreshDepts() {
        // Each entry is used at most once per conversation id, and inactive entries or entries
        // without a conversation are dropped.
        ArrayList<ChatState> topList = AppMain.instance.groupCache.collectSelected(1);
        ArrayList treelist = new ArrayList();
        HashSet idList = new HashSet();
        for (ChatState node : topList) {
            if (node.active && node.conversation != null && !idList.contains(node.conversation.id)) {
                idList.add(node.conversation.id);
                // A groupId of 0 is treated as a root, which is expanded from level 0 with all its
                // descendants.
                if (node.conversation.groupId == 0) {
                    treelist.addAll(flattenDepts(node.conversation, 0));
                } else {
                    // A child whose parent is selectable is not expanded here. It is expanded on
                    // its own only when the parent is unselectable and its id hasn't been seen
                    // yet, or when the parent id is absent from the cache.
                    Conversation dept = AppMain.instance.groupCache.findNode(node.conversation.groupId);
                    if (dept != null) {
                        if (!dept.selectable && !idList.contains(dept.id)) {
                            treelist.addAll(flattenDepts(node.conversation, 0));
                        }
                    } else {
                        treelist.addAll(flattenDepts(node.conversation, 0));
                    }
                }
            }
        }
        // The sort runs over the flat rows after flattening, so NodeComparator decides the final
        // order rather than the traversal. The stored level values are left as they were set.
        Collections.sort(treelist, new NodeComparator(6));
        this.deptList = treelist;
        // The adapter is null only if this runs before onCreate builds it. deptList is still
        // replaced in that case.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputdept);
        setRootLayout(R.id.id_activity_inputdept);
        ToolBarBase mToolbar = (ToolBarBase) findViewById(R.id.toolbar);
        setToolbar(mToolbar);
        setupActionBar();
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        Theme theme = ThemeManager.getInstance().theme;
        // The back icon is tinted with the theme's bubble color before it becomes the toolbar's
        // navigation icon.
        backIcon.setColorFilter(theme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        mToolbar.setNavigationIcon(backIcon);
        mToolbar.setNavigationOnClickListener(new BackClickListener(this));
        setTitleText("选择部门");
        initToolbarStyle();
        this.listView = (ListView) findViewById(R.id.listview_deptlist);
        // The adapter is created before refreshDepts runs at the end of onCreate, so the first
        // refresh reaches notifyDataSetChanged.
        this.adapter = new DeptAdapter(this, this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ListItemClickListener(this, 4));
        applyBaseTheme();
        refreshDepts();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nextbutton, menu);
        AppMain.instance.styleMenuTitle(R.string.common_confirm, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nextMenuItem) {
            // A selectedPosition outside 0..size-1, such as a negative value or a stale index
            // after the list shrank, falls through to the msgbox29 message.
            if (this.adapter.selectedPosition >= 0 && this.adapter.selectedPosition < this.deptList.size()) {
                Conversation dept = ((ChatState) this.deptList.get(this.adapter.selectedPosition)).conversation;
                // An unselectable department can't be confirmed: a dialog is shown and the screen
                // stays open. A selectable one simply closes the screen, and this method sets no
                // result.
                if (!dept.selectable) {
                    AppMain.instance.dialogHelper.getClass();
                    AppUtils.showConfirmDialog(this, getString(R.string.msgbox10));
                    return false;
                }
                finish();
                return true;
            }
            AppMain.instance.dialogHelper.getClass();
            DialogHelper.showMessage(this, R.string.msgbox29);
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
