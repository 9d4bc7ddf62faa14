/*
 * Runs a friend search from a SearchView. The view is expanded and focused when the screen opens,
 * and typing alone triggers nothing. Only a submitted query is dispatched, through a DispatchTask
 * posted to the main looper 100 ms later. A RequestSender created in onCreate carries a
 * CallbackAdapter bound to this activity as its callback. back reports RESULT_OK to the caller
 * before finishing.
 */
package com.garmefen.garmefen.friend;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import app.core.CallbackAdapter;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.adapter.DispatchTask;

import app.activate.tasks.BackClickListener;
import listeners.SearchFocusListener;


import app.chat.net.RequestSender;

import theme.ThemeManager;

public class Activity_Friend_Search extends BaseActivity implements SearchView.OnQueryTextListener
{
	public static final int	FLAG_NONE			= 0;

	public SearchView	searchView;

	public RequestSender	searchCallback;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_search);
		setRootViewId(R.id.id_activity_friend_search);

		ToolBarBase toolBar = (ToolBarBase) this.findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		setupActionBar();
		Drawable dwb = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
		dwb.setColorFilter(ThemeManager.getInstance().currentTheme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
		toolBar.setNavigationIcon(dwb);
		toolBar.setNavigationOnClickListener(new BackClickListener(this));

		initTheme();
		setToolbarTitleRes(R.string.search_friend_title);
		initSystemBars();

		searchView = (SearchView) findViewById(R.id.svw_searchview);

		// Not iconified by default, so the text field shows at once instead of a search icon. With
		// the submit button disabled, a query is submitted from the keyboard's search action.
		searchView.setIconifiedByDefault(false);
		searchView.setBackgroundColor(ThemeManager.getInstance().currentTheme.textColor);
		searchView.setOnQueryTextListener(this);
		searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this, 0));
		searchView.setSubmitButtonEnabled(false);
		searchView.requestFocus();

		if (searchCallback == null) {
			searchCallback = new RequestSender();
		}
		searchCallback.callback = new CallbackAdapter(this, 2);
	}

	public void back(View v)
	{
		this.setResult(RESULT_OK);
		this.finish();
	}

	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		// The passed query is replaced with the view's current text before it is dispatched.
		query = searchView.getQuery().toString();
		new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(this, query, 15), 100L);
		// Returning true tells SearchView that the submit was handled, so it takes no default
		// action.
		return true;
	}

	@Override
	public final boolean onQueryTextChange(String newText)
	{
		// Returning true without doing anything means no search runs while the user types.
		return true;
	}
}
