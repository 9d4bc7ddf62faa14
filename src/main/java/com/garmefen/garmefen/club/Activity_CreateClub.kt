/*
 * Lets the user pick members, either to start a new club or, when a positive "cid" extra arrives,
 * to add people to that existing club. Picks are read from the app-wide
 * AppMain.instance.selectedItems, the screen offers recent and contact tabs in a ViewPager, and a
 * search list laid over the pager is filled from the user cache. The menu button either sends the
 * added members to recentStore and broadcasts the change, or opens Activity_CreateClub_Info for a
 * new club. onGroupFetched takes a club id and, when it is positive, requests the group avatar,
 * records the club as recent and replaces this screen with the club's chat.
 */
package com.garmefen.garmefen.club

import app.adapter.ActionDispatcher
import app.adapter.ListItemClickListener
import app.adapter.NodeListAdapter
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import androidx.core.content.ContextCompat
import app.chat.MainPagerAdapter
import com.garmefen.garmefen.AppMain
import com.garmefen.garmefen.R
import com.garmefen.garmefen.baseclass.ToolBarBase
import app.clubinfo.ui.CreateClubFinishListener
import app.clubinfo.ui.DelayedPostTask
import app.measurement.DeferredTask
import app.measurement.DialogHelper
import java.io.IOException
import java.util.Locale
import java.util.Timer
import androidx.appcompat.widget.SearchView
import listener.ItemClickDispatcher
import app.chat.model.Member
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import theme.ThemeManager
import app.media2.AppUtils

class Activity_CreateClub : BaseActivity(), SearchView.OnQueryTextListener {
    lateinit var pagerAdapter: MainPagerAdapter
    var viewPager: ViewPager? = null
    lateinit var searchListView: ListView
    lateinit var searchAdapter:NodeListAdapter
    /**
     * Filled in place by the user cache search on each query change, then handed to searchAdapter
     * as its itemList.
     */
    val searchResults=ArrayList<Member>()

    @JvmField
    var infoActivity: Activity_CreateClub_Info? = null
    lateinit var recentButton: Button
    lateinit var contactButton: Button
    var selectedClubId: Long = 0
    @JvmField
    var timer: Timer? = null
    @JvmField
    var timerTask: DelayedPostTask? = null

    /**
     * 0 means a new club is being created; a positive value, read from the "cid" extra in
     * onCreate, means members are being added to that club.
     */
    var clubId: Long = 0

    override fun applyTheme() {
        setStatusBarColor(ThemeManager.getInstance().theme.headerColor)
        setHeaderColor(ThemeManager.getInstance().theme.headerColor)
        setToolbarColor(ThemeManager.getInstance().theme.headerColor)
        setNavigationBarColor(ThemeManager.getInstance().theme.headerColor)
        if (ThemeManager.getInstance().isNightMode())
        applyDarkBars()
        else
            applyLightBars()
    }

    /**
     * A positive cid leads to the avatar request, a DeferredTask, a recent entry and the switch to
     * the club's chat; zero or negative only shows a failure dialog. If the room is not in
     * chatStore, the avatar step is skipped but the rest still runs.
     */
    fun onGroupFetched(cid: Long) {
        if (cid > 0) {
            val app = AppMain.instance
            val store = app.chatStore
            val chatInfo = store.findRoom(cid)
            if (chatInfo != null) {
                // Ids are joined with a trailing plus, e.g. members 5 and 7 give "5+7+"; a room
                // with no members leaves it empty, so no request is made.
                var prefix = ""
                for (j in 0 until chatInfo.members.size) {
                    val memberInfo = chatInfo.members[j] as Member
                    prefix = StringBuilder(prefix).append(memberInfo.id).append("+")
                        .toString()
                    if (j >= 8)
                        break
                }
                if (prefix.isNotEmpty()) {
                    // Group avatar request carrying at most nine member ids
                    val url = app.serverConfig.dataUrl("/api/v12/group/avatar") + "?cid=$cid&club=$prefix"
                    val client = OkHttpClient()
                    // The !! throws if the built string can't be parsed as an HTTP URL, which
                    // would end this method before the recent entry is written.
                    val avatarUrl = url.toHttpUrlOrNull()!!.newBuilder().build().toString()
                    val builder = Request.Builder()
                    builder.url(avatarUrl)
                    val request = builder.build()
                    // Sent from a worker thread, never the main thread. The response is discarded
                    // and an IOException is only printed, so the steps below still run.
                    Thread { try {
                        client.newCall(request).execute().close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } }.start()
                    // DeferredTask runs 400 ms later on this thread's looper.
                    Handler().postDelayed(DeferredTask(cid, chatInfo), 400)
                }
            }
            selectedClubId = cid
            // selectedClubId was just set to cid, so this block runs for every positive cid.
            if (cid > 0 && cid == selectedClubId) {
                selectedClubId = cid
                val db = app.recentDb
                db.addRecent(1, cid, "", 0, "", 0, 0)
                if (infoActivity != null) {
                    infoActivity!!.finish()
                }

                // Timers are stopped before the screens close; app.createClubActivity is set to
                // this activity in onCreate, so the finish below closes this screen before the
                // chat opens.
                cancelTimers()
                val mainActivity = app.mainActivity!!
                val newClubId = selectedClubId
                app.createClubActivity.finish()
                app.openChat(mainActivity, 1, newClubId)
            }
        } else
            AppUtils.showConfirmDialog(this, "群创建失败！")
    }

    fun cancelTimers() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
    }

    /**
     * Maps a container id to tab 0 (recent) or 1 (contacts) and restyles both buttons. With
     * focusChanged true only the buttons change; otherwise the pager moves too, and the contacts
     * tab first shows its loading state. An unknown id keeps target 0, so the recent button is
     * highlighted without moving the pager.
     */
    fun updateTabs(targetID: Int, focusChanged: Boolean) {
        var target = 0
        when (targetID) {
            R.id.re_recent_list -> {
                target = 0
                if (!focusChanged)
                    viewPager?.setCurrentItem(0)
            }
            R.id.re_contact_list -> {
                target = 1
                if (!focusChanged) {
                    pagerAdapter.showLoading()
                    viewPager?.setCurrentItem(1)
                }
            }
        }
        // Both buttons are reset to header color, 14sp and secondary text, then the chosen one
        // gets footer color, 16sp and border color; e.g. target 1 leaves recent at 14sp and
        // contacts at 16sp.
        recentButton.textSize =14f
        contactButton.textSize = 14f
        recentButton.setBackgroundColor(ThemeManager.getInstance().theme.headerColor)
        contactButton.setBackgroundColor(ThemeManager.getInstance().theme.headerColor)
        recentButton.setTextColor(ThemeManager.getInstance().theme.secondaryTextColor)
        contactButton.setTextColor(ThemeManager.getInstance().theme.secondaryTextColor)
        if (target == 0) {
            recentButton.setBackgroundColor(ThemeManager.getInstance().theme.footerColor)
            recentButton.textSize = 16f
            recentButton.setTextColor(ThemeManager.getInstance().theme.borderColor)
        }
        if (target == 1) {
            contactButton.setBackgroundColor(ThemeManager.getInstance().theme.footerColor)
            contactButton.textSize = 16f
            contactButton.setTextColor(ThemeManager.getInstance().theme.borderColor)
        }
    }

    /**
     * Setting the adapter to null and back makes the ListView drop its rows and rebind. An empty
     * query hides the overlay; otherwise the text is lowercased with the default locale and
     * searched. Returning false leaves SearchView's own handling in place.
     */
    override fun onQueryTextChange(newText: String?): Boolean{
        if (TextUtils.isEmpty(newText)) {
            searchListView.visibility = View.INVISIBLE
            searchResults.clear()
            searchListView.adapter = null
            searchListView.adapter = searchAdapter
        } else {
            searchListView.visibility = View.VISIBLE
            searchListView.bringToFront()
            searchResults.clear()
            val app = AppMain.instance
            val cache = app.userCache
            // The returned count decides the branch: a positive count replaces itemList with
            // searchResults, while zero keeps the previous itemList but still rebinds.
            val count = cache.search(newText!!.lowercase(Locale.getDefault()), searchResults)
            if (count > 0) {
                searchListView.adapter = null
                searchAdapter.itemList=searchResults
                searchListView.adapter = searchAdapter
                searchListView.invalidate()
            } else {
                searchListView.adapter = null
                searchListView.adapter = searchAdapter
            }
        }
        return false
    }

        /**
         * Submitting does nothing extra, since results already follow every text change.
         */
        override fun onQueryTextSubmit(newText: String?): Boolean {
        return false
    }

    fun onCancelButtonClicked(view: View?) {
        finish()
    }

    /**
     * Buttons are looked up before the first tab styling, the mode and title come from the extras,
     * then the pager and search list are wired, and the starting tab is chosen last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_createclub)
        setRootLayoutId(R.id.id_activity_createclub)
        val toolbar = findViewById<View>(R.id.toolbar) as ToolBarBase
        setSupportActionBar(toolbar)
        initToolbar()
        val upArrow =
            ContextCompat.getDrawable(this, R.drawable.ic_action_back)
        upArrow!!.setColorFilter(
            ThemeManager.getInstance().theme.bubbleColor,
            PorterDuff.Mode.SRC_ATOP
        )
        toolbar.navigationIcon = upArrow
        toolbar.setNavigationOnClickListener(CreateClubFinishListener(this))
        recentButton = findViewById<View>(R.id.btn_recent_listview) as Button
        contactButton = findViewById<View>(R.id.btn_contact_listview) as Button
        // Must stay the recent tab: the contact branch calls pagerAdapter.showLoading(), and
        // pagerAdapter is not assigned until further down. viewPager is still null here, so no
        // page change happens.
        onTabClicked(recentButton)
        initViews()
        initData()
        val app = AppMain.instance
        app.isInitialized = true
        val extras = intent.extras
        if (extras != null)
            // A missing extra or key leaves clubId at 0, so the screen opens in create mode.
            clubId = extras.getLong("cid")
        var resourceId = 0
        resourceId = if (clubId > 0L)
            R.string.clubinfo_12
        else
            R.string.club_info_title
        this@Activity_CreateClub.setToolbarTitle(resourceId)
        pagerAdapter = MainPagerAdapter(supportFragmentManager)
        pagerAdapter.showLoading()
        pagerAdapter.listFragment.busy = true
        pagerAdapter.chatFragment.pickMode = true
        viewPager = findViewById<View>(R.id.main_select_pager) as ViewPager
        viewPager!!.setAdapter(pagerAdapter)
        viewPager!!.addOnPageChangeListener(ActionDispatcher(this, 3))
        // Only create mode clears the shared selection; when editing, existing picks are kept.
        if (clubId == 0L)
            app.selectedItems.clear()
        // Lets onGroupFetched finish this activity through the app object.
        app.createClubActivity= this
        searchListView = findViewById<View>(R.id.lv_searchresult) as ListView
        searchAdapter = NodeListAdapter(7)
        searchAdapter.userContext=this
        searchListView.adapter = searchAdapter
        searchListView.setOnItemClickListener(ItemClickDispatcher(this, 8))
        searchListView.setOnTouchListener(ListItemClickListener(9))
        var size = 0
        // The starting tab is recent when the main screen's recent list has items, contacts
        // otherwise. The !! throws if no main activity is set. pagerAdapter exists by now, so
        // either tab can be chosen.
        val pa = app.mainActivity!!.pagerAdapter
        if (pa != null) {
            val frag = pa.recentFragment
            if (frag != null)
                size = frag.items.size
        }
        if (size > 0)
            onTopTapButtonClicked(recentButton)
        else
            onTopTapButtonClicked(contactButton)
        pagerAdapter.chatFragment.reloadContacts()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_nextbutton, menu)
        val app = AppMain.instance
        // The button reads Done when editing and Next when creating; both are handled as
        // nextMenuItem.
        app.styleMenuTitle(if (clubId > 0) R.string.common_done else R.string.common_next, menu)
        return true
    }

    // Back sends the app to the home screen instead of closing this screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
            // Returning true consumes the key, so super never sees it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // In edit mode the club must exist with a positive roomId. Otherwise nothing is sent
            // and the screen stays open.
            R.id.nextMenuItem -> {
                    // Old member ids go into a set, and each selected user not in it becomes a new
                    // member; e.g. old {1, 2} and selected {2, 3, 4} give [3, 4].
                    if (clubId > 0) {
                        val chatInfo = AppMain.instance.chatStore.findRoom(clubId)
                        if (chatInfo != null && chatInfo.roomId > 0) {
                            val oldMembers = HashSet<Long>()
                            if (chatInfo.members != null)
                                for (user in chatInfo
                                    .members)
                                    oldMembers.add((user as Member).id)

                            val newMembers = ArrayList<Long>()
                            if (AppMain.instance.selectedItems != null)
                                for (user in AppMain.instance.selectedItems)
                                    if (!oldMembers.contains((user as Member).id))
                                        newMembers.add(user.id)

                            if (!newMembers.isEmpty()) {
                                val chatId = chatInfo.roomId
                                val title = chatInfo.title
                                AppMain.instance.recentStore.updateGroupMembers(
                                    chatId, title, true,
                                    newMembers
                                )
                            }
                            // The broadcast is sent even when nothing was added, then carrying
                            // count 0.
                            val intent = Intent("com.garmefen.GROUP_MEMBER_UPDATED")
                            intent.putExtra("add", true)
                            intent.putExtra("count", newMembers.size)
                            LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(intent)
                            finish()
                        }
                    } else {
                        AppMain.instance.updateChatList(AppMain.instance.currentUid,
                            true)
                        val totalSelected = AppMain.instance.selectedItems.size
                        // A new club needs at least two members, the creator counted, before the
                        // info screen opens.
                        if (totalSelected < 2) {
                            DialogHelper.showMessage(
                                this,
                                R.string.club_msgbox1
                            )
                        } else {
                            val intent = Intent()
                            intent.setClass(this, Activity_CreateClub_Info::class.java)
                            startActivity(intent)
                        }
                    }
                    // The item counts as handled in every branch, even when nothing else happens.
                    return true
                }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both buttons first get their normal icons, then the tapped one gets its pressed icon and its
     * tab is shown. A view with any other id leaves both icons normal and changes no tab.
     */
    fun onTabClicked(paramView: View) {
        val drawableN=ContextCompat.getDrawable(this,R.drawable.recent_list_top_normal)
        recentButton.setCompoundDrawablesWithIntrinsicBounds(drawableN, null, null, null)
        val drawableS=ContextCompat.getDrawable(this,R.drawable.contact_list_top_normal)
        contactButton.setCompoundDrawablesWithIntrinsicBounds(drawableS, null, null, null)
        val tab = paramView.id
        when (tab) {
            R.id.btn_contact_listview -> {
                val drawableT=ContextCompat.getDrawable(this,R.drawable.contact_list_top_pressed)
                contactButton.setCompoundDrawablesWithIntrinsicBounds(drawableT, null, null, null)
                updateTabs(R.id.re_contact_list, false)
            }
            R.id.btn_recent_listview -> {
                val drawableR=ContextCompat.getDrawable(this,R.drawable.recent_list_top_pressed)
                recentButton.setCompoundDrawablesWithIntrinsicBounds(drawableR, null, null, null)
                updateTabs(R.id.re_recent_list, false)
            }
        }
    }

    /**
     * Same as onTabClicked; onCreate calls it to choose the starting tab.
     */
    fun onTopTapButtonClicked(paramView: View) {
        onTabClicked(paramView)
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }
}
