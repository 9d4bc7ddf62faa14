/*
 * Shows the chain of departments leading to one department, from the top of the hierarchy down.
 * onCreate sets up the toolbar and list and reads the department id from the launching intent. It
 * then rebuilds deptChain by walking parent links in the group cache and only after that calls
 * setupContent. deptChain holds ChatState wrappers marked selected and active. onResume tells the
 * adapter to redraw each time the screen returns.
 */
package com.garmefen.garmefen.setting.profile;

import app.adapter.NodeListAdapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import java.util.ArrayList;

import app.activate.tasks.BackClickListener;

import base.BaseActivity;

import app.chat.model.ChatState;
import app.chat.model.Conversation;

import theme.ThemeManager;

public class Activity_Dept extends BaseActivity {
    public ListView deptList;
    public NodeListAdapter deptAdapter;

    /**
     * Final, so the list object stays the same and only its contents change; onCreate clears it
     * before each rebuild so entries are not duplicated.
     */
    public final ArrayList deptChain = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept);

        setPageId(R.id.id_activity_dept);

        ToolBarBase toolbar1 = findViewById(R.id.toolbar);
        setupToolbar(toolbar1);

        initLayout();
        Drawable closeImg = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        closeImg.setColorFilter(ThemeManager.getInstance().theme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar1.setNavigationIcon(closeImg);
        toolbar1.setNavigationOnClickListener(new BackClickListener(this));

        invalidateOptionsMenu();
        setActionBarTitle("所在部门");
        applyStyle();

        deptList = (ListView)findViewById(R.id.lv_dept_list);
        deptList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        deptList.setDividerHeight(1);
        deptAdapter = new NodeListAdapter(this, this, 6);
        deptList.setAdapter(deptAdapter);

        Bundle bundle = getIntent().getExtras();
        // getLong yields 0 when the key is missing from the extras.
        long did = bundle.getLong("did");

        deptChain.clear();
        buildDeptChain(did);
        // setupContent is called only after the chain is complete.
        setupContent();
    }


    // Walks up the department hierarchy, putting each parent before its child.
    public final void buildDeptChain(long did)
    {
        // Recursion ends when the id is not in the cache or the node's groupId is 0 or less. For
        // example, 30 with parent 20, 20 with parent 10 and 10 with parent 0 give a chain of 10,
        // 20, 30.
        Conversation grp = AppMain.instance.groupCache.findNode(did);
        if (grp != null)
        {
            ChatState cstt = new ChatState();
            cstt.selected = true;
            cstt.active = true;
            cstt.conversation = grp;
            deptChain.add(0, cstt);

            if (grp.groupId > 0) {
                buildDeptChain(grp.groupId);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        deptAdapter.notifyDataSetChanged();
    }

    @Override
    public final void applyTheme() {
        applyHeaderColor(ThemeManager.getInstance().theme.headerColor);
        applyToolbarColor(ThemeManager.getInstance().theme.headerColor);
        applyWindowColor(ThemeManager.getInstance().theme.headerColor);
        applyListColor(ThemeManager.getInstance().theme.headerColor);

        if (ThemeManager.getInstance().isNightMode()) {
            showThemedView();
        } else {
            showDefaultView();
        }
    }

    public void back(View view) {
        finish();
    }
}
