/*
 * Shows the sticker catalogue and handles its downloads through the DownloadCallback interface.
 * onCreate sets up the themed toolbar and list, then starts a DownloadTask for the catalogue XML,
 * tagged with downloadTaskId, if a sticker URL is configured. onComplete splits results by task
 * id. The catalogue task copies the file into the external temp folder and parses it into
 * stickers, and any other id is unzipped into the user's sticker folder. onProgress finds the row
 * whose contact type equals the task id and updates its progress bar in place.
 */
package com.garmefen.garmefen.setting;

import app.adapter.NodeListAdapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.net.DownloadTask;

import app.download.DownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.settings.ui.StickerCloseListener;
import app.settings.ui.StickerViewHolder;

import base.BaseActivity;

import app.chat.model.Contact;

import theme.ThemeManager;

import app.club.dialogs.AppUtils;
import app.club.dialogs.MediaFileUtils;

public class Activity_Sticker extends BaseActivity implements DownloadCallback {
    public ListView stickerList;
    /**
     * Raw list whose entries onProgress casts to Contact, so only Contact objects may be stored
     * here.
     */
    public ArrayList stickers;
    public NodeListAdapter stickerAdapter;
    /**
     * Id of the catalogue download; onComplete compares incoming task ids against it to tell the
     * catalogue apart from sticker archive downloads.
     */
    public long downloadTaskId = 0;
    public ConstraintLayout rootLayout;


    public static final int DEFAULT_CHOICE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        setPageId(R.id.id_activity_sticker);
        AppMain mainContext = AppMain.instance;

        ToolBarBase toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        initLayout();
        Drawable closeImg = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        closeImg.setColorFilter(ThemeManager.getInstance().theme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(closeImg);
        toolbar.setNavigationOnClickListener(new StickerCloseListener(this));

        setupContent();

        invalidateOptionsMenu();
        setActionBarTitle(getString(R.string.option_sticker));
        applyStyle();

        rootLayout = (ConstraintLayout) findViewById(R.id.root_sticker_layout);
        rootLayout.setBackgroundColor(ThemeManager.getInstance().theme.footerColor);

        stickerList = (ListView)findViewById(R.id.lv_emoji_list);
        stickerList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        stickerList.setDividerHeight(1);

        stickers = new ArrayList();
        stickerAdapter = new NodeListAdapter(this, this, 4);
        stickerList.setAdapter(stickerAdapter);

        // The catalogue always uses 10001, so sticker archive downloads must use other ids to
        // reach the unzip branch of onComplete.
        downloadTaskId = 10001;
        String tempFile = AppMain.instance.userPath("temp/stickerlist.xml.tmp");
        // The hash of whatever temp file is already present is passed to DownloadTask together
        // with the URL and the destination.
        String md5 = AppMain.instance.cppLib.calcFileHash(tempFile);

        String stickerUrl = mainContext.stickerConfig.fileName;
        // An empty configured file name means no download starts, and the list is left without a
        // parsed catalogue.
        if (!stickerUrl.isEmpty()) {
            AppMain.logDebug("Sticker URL: " + stickerUrl);
            new DownloadTask(stickerUrl, tempFile, md5, downloadTaskId, this).execute(new Double[] { 1000.0 });
        }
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

        // Skips the repaint when applyTheme runs before onCreate has assigned rootLayout.
        if (rootLayout != null) {
           rootLayout.setBackgroundColor(ThemeManager.getInstance().theme.footerColor);
        }
    }

    @Override
    public final void onComplete(long taskID, String fileName, boolean completed) {
        AppMain mainContext = AppMain.instance;

        if (completed) {
            // Any id other than the catalogue id is taken as a finished sticker archive: it is
            // extracted, then the list and orgStore are refreshed. Failures are only printed, and
            // a false completed flag skips both branches.
            if (taskID != downloadTaskId) {
                String tempFile = mainContext.userPath("sticker/");
                try {
                    AppUtils.unzipTo(fileName, tempFile);
                    stickerAdapter.notifyDataSetChanged();
                    mainContext.orgStore.refresh();

                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                String localTempDir = AppMain.instance.externalDir() + "/temp/";

                String targetXml = localTempDir + "stickerlist.xml";
                // The old copy is deleted first, so the new file replaces it instead of mixing
                // with stale contents.
                MediaFileUtils.deleteFileOnly(targetXml);

                File srcFile = new File(fileName);
                File dataFile = new File(targetXml);
                // Copies in 1024-byte chunks until read returns -1, and an IOException stops the
                // copy and is only printed.
                if (!srcFile.isDirectory() && !dataFile.isDirectory()) {
                    FileInputStream in;
                    try {
                        in = new FileInputStream(srcFile);
                        FileOutputStream out = new FileOutputStream(dataFile);
                        byte[] buf = new byte[1024];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        out.flush();
                        out.close();
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Parsing reads the downloaded file itself, not the copy, and the parsed list
                // replaces stickers as a whole before the adapter is told to redraw.
                File xmlFile = new File(fileName);
                if (xmlFile.exists()) {
                    try (InputStream is = new FileInputStream(fileName)) {
                        stickers = AppUtils.parseStickers(is);

                        stickerAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void onProgress(long taskID, final double progress) {
        // Linear search for the first entry whose contactType equals the task id, and with no
        // match nothing is updated.
        int numItems = stickers.size();
        int matchPos = -1;
        for(int i=0; i<numItems; i++)
        {
            Contact con = (Contact)stickers.get(i);
            if (con.contactType == taskID) {
                matchPos = i;
                break;
            }
        }
        if (matchPos >= 0) {
            ListView listView = stickerList;
            int firstPos = listView.getFirstVisiblePosition();
            // Visible rows run from firstPos to lastPos. For example, firstPos 3 with 5 children
            // gives lastPos 7, and matchPos 5 maps to child index 2.
            int lastPos = firstPos + listView.getChildCount() - 1;

            View view;
            if (matchPos >= firstPos && matchPos <= lastPos ) {
                view = listView.getChildAt(matchPos - firstPos);
            } else {
                // this is slow
                view = listView.getAdapter().getView(matchPos, null, listView);
            }

            if (view != null) {
                // Get the viewholder back...
                final StickerViewHolder holder = (StickerViewHolder) view.getTag();
                if (holder != null) {
                    holder.progress.setProgress(progress);
                    // Only at exactly 100 is the progress bar hidden and the row's button shown in
                    // white with its fixed label.
                    if (progress == 100) {
                        holder.progress.setVisibility(View.INVISIBLE);
                        holder.button.setVisibility(View.VISIBLE);
                        holder.button.setTextColor(Color.WHITE);
                        holder.button.setText("移除");
                    }
                }
            }
        }
    }

    public void back(View view) {
        finish();
    }

}
