/*
 * Shows a full-screen, swipeable preview of the images in one friend or group chat around an
 * opened image message. onCreate reads the message's identifiers from the intent extras and asks
 * the message store for nearby rows, by send time or, when no send time is found, by a narrow
 * client_mid range. collectPhotos decrypts and parses each row, keeping only image messages. Each
 * kept item gets a GIF view or a zoomable PhotoView, the one matching the requested file hash is
 * loaded at once through loadPhoto, and a pager adapter and indicator dots are built. The activity
 * registers itself on AppMain.instance.previewActivity while alive and clears that slot in
 * onDestroy.
 */
package com.garmefen.garmefen.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.widget.photoview.ViewPagerEx;

import app.adapter.PreviewPagerAdapter;
import storage.DataDb;
import ui.DelegateHolder;
import app.data.FileEntry;
import app.chat.model.ChatMessage;
import app.chat.model.ImageItem;
import androidx.viewpager.widget.ViewPager;
import app.chat.protocol.MessageType;
import theme.ThemeManager;
import app.ui2.CloseClickListener;
import com.luck.picture.lib.photoview.PhotoView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Full-screen pager over the images of one chat around the opened message. It receives page
 * changes as a ViewPager.OnPageChangeListener to keep the indicator dots in step.
 */
public class Activity_Preview extends Activity implements ViewPager.OnPageChangeListener
{

    // Up to this many images are kept on each side of the opened one
    private static final int NEIGHBOR_LOAD = 5;
    // client_mid range searched when the message has no send time
    private static final long CLIENT_MID_DELTA = 8;
    // ±30 days around the send time of the opened message
    private static final long TIME_WINDOW_SECS = 30 * 24 * 3600;

    /**
     * Pager found in onCreate; it reports page changes back to onPageSelected through
     * addIndexCallback.
     */
    public ViewPagerEx pager = null;
    public ChatMessage message = null;
    public LinearLayout indicatorLayout = null;
    /**
     * Items in pager order, filled once in onCreate; positions here match the indicator dots one
     * to one.
     */
    public final ArrayList<ImageItem> photos = new ArrayList<>();
    /**
     * Page to show first; stays 0 when no item matches the requested file hash, then follows the
     * selected page.
     */
    public int currentIndex = 0;

    /**
     * Records the new page and repaints the indicator so that only the dot at the selected
     * position is opaque white and the others are 0x66-alpha white.
     */
    @Override
    public void onPageSelected (int position)
    {
        currentIndex = position;
        ImageItem imageItem = photos.get (position);
        if (indicatorLayout != null)
        {
            int count = indicatorLayout.getChildCount ();
            for (int ii = 0; ii < count; ii++)
            {
                // The cast holds because onCreate gives every dot a GradientDrawable background;
                // any other child added to this layout would fail here.
                GradientDrawable bg = (GradientDrawable) indicatorLayout.getChildAt (ii).getBackground ();
                bg.setColor (ii == position ? 0xFFFFFFFF : 0x66FFFFFF);
            }
        }
    }

    @Override
    public void onPageScrolled (int position, float offset, int offsetPixels) {}

    @Override
    public void onPageScrollStateChanged (int arg0) {}

    @Override
    public void onBackPressed ()
    {
        finish ();
    }

    @Override
    protected void onDestroy ()
    {
        // Clears the shared slot only if it still points here, so a newer preview that registered
        // itself later is not unset when an older one finishes.
        if (AppMain.instance.previewActivity == this) AppMain.instance.previewActivity = null;
        super.onDestroy ();
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature (Window.FEATURE_NO_TITLE);

        Window win = getWindow ();
        // Hides the status bar, lets content draw past the window limits and into display cutouts,
        // and uses sticky immersive mode so swiped-in system bars hide again.
        win.setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.clearFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags (WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        WindowManager.LayoutParams p = win.getAttributes ();
        p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        win.getDecorView ().setSystemUiVisibility
            (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE          |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN      |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );

        setContentView (R.layout.activity_preview);

        ConstraintLayout pl = findViewById (R.id.layout_parent);
        if (pl != null) pl.setBackgroundColor (ThemeManager.getInstance ().theme.headerColor);

        AppMain.instance.previewActivity = this;
        pager = findViewById (R.id.viewPager);
        pager.addIndexCallback (this);
        pager.setBackgroundColor (ThemeManager.getInstance ().theme.headerColor);

        Intent intent = getIntent ();
        android.os.Bundle bundle = intent.getExtras ();
        // file_hash picks the starting page, client_mid with msgtype locates the opened message,
        // and flagid is used as the group id for group queries.
        String hashFile = bundle.getString ("file_hash");
        long clientMid = bundle.getLong ("client_mid");
        int mt = bundle.getInt ("msgtype");
        long flagId = bundle.getLong ("flagid");

        // Build the neighbour list, up to NEIGHBOR_LOAD images on each side
        ArrayList<ImageItem> orderedItems = new ArrayList<> ();
        // With no message found, no query runs and the pager opens with no pages and no dots.
        if (AppMain.instance.dataDb != null)
            message = AppMain.instance.dataDb.getMessage (mt, clientMid);
        if (message != null)
        {
            if (message.getFlag () == 0)
            {
                // Friend chat: query adjacent rows in both directions
                orderedItems = loadUserPhotos (AppMain.instance.dataDb, clientMid, message.senderId, message.recvUid);
            }
            else
            {
                orderedItems = loadGroupPhotos (AppMain.instance.dataDb, clientMid, flagId);
            }
            // Fallback: use the opened message alone if the query found nothing
            if (orderedItems.isEmpty () && message.thumbnailName != null && !message.thumbnailName.isEmpty ())
            {
                ImageItem it = new ImageItem ();
                it.itemId = message.localId;
                it.url = message.thumbnailName;
                orderedItems.add (it);
            }
        }

        int tmpCount = orderedItems.size ();
        if (tmpCount > 0)
        {
            for (int ii = 0; ii < tmpCount; ii++)
            {
                ImageItem item = orderedItems.get (ii);
                // caption is reused to hold the local file path of the image; loadPhoto later
                // reads it from here.
                item.caption = AppMain.instance.fileLocalPath (item.url, MessageType.EMT_IMAGE.code, "");

                // inJustDecodeBounds reads only the file header without allocating a bitmap;
                // outMimeType stays null when the file is missing or not decodable, which leads to
                // the PhotoView branch.
                BitmapFactory.Options options = new BitmapFactory.Options ();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile (item.caption, options);
                String mimeType = options.outMimeType;
                // loaded marks the item as a GIF; loadPhoto uses it to pick the view cast and the
                // tap listener.
                if (mimeType != null && mimeType.equals ("image/gif")) item.loaded = true;

                if (item.loaded) item.view = new GifImageView (this);
                else
                {
                    PhotoView v = new PhotoView (this);
                    v.setBackgroundColor (ThemeManager.getInstance ().theme.headerColor);
                    v.setMaximumScale (6.0f);
                    item.view = v;
                }

                // Only the item whose hash equals the requested one is loaded here and becomes the
                // current index; if several match, the last one wins.
                if (item.url.compareTo (hashFile) == 0)
                {
                    currentIndex = ii;
                    loadPhoto (item);
                }

                photos.add (item);
            }
        }

        // The adapter is created after photos is filled and before setCurrentItem, so the pager
        // has pages to move to.
        PreviewPagerAdapter adapter = new PreviewPagerAdapter (this);
        pager.setAdapter (adapter);

        indicatorLayout = findViewById (R.id.viewGroup);
        int count = photos.size();
        int idx = currentIndex;
        if (indicatorLayout != null)
        {
            indicatorLayout.removeAllViews ();
            // Dots are drawn only for two or more photos; a single image shows no indicator.
            if (count > 1)
            {
                // Converts dp to pixels; at density 2.0 each dot is 16 px wide with 12 px side
                // margins.
                int dp8 = (int) (8 * getResources ().getDisplayMetrics ().density);
                int dp6 = (int) (6 * getResources ().getDisplayMetrics ().density);
                for (int ii = 0; ii < count; ii++)
                {
                    View dot = new View (this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (dp8, dp8);
                    lp.setMargins (dp6, 0, dp6, 0);
                    dot.setLayoutParams (lp);
                    GradientDrawable drawable = new GradientDrawable ();
                    drawable.setShape (GradientDrawable.OVAL);
                    drawable.setColor (ii == idx ? 0xFFFFFFFF : 0x66FFFFFF);
                    dot.setBackground (drawable);
                    indicatorLayout.addView (dot);
                }
            }
        }

        // Jumps to the opened image after the adapter is attached.
        pager.setCurrentItem (currentIndex);
    }

    /**
     * Binds a tap handler to the item's view, records the preferred file path in its tag and
     * starts an asynchronous Glide load into it, then marks the item selected.
     */
    public void loadPhoto (ImageItem item)
    {
        String filePath = item.caption;
        // indexOf returns -1 when the suffix is absent, so "/a/b" becomes "/a/b.original"; if that
        // file does not exist, the plain path is used instead.
        if (filePath.indexOf (".original") <= 0)
        {
            filePath += ".original";
        }
        File file = new File (filePath);
        if (!file.exists ()) filePath = item.caption;
        item.view.setTag (filePath);

        // A tap on a GIF closes through CloseClickListener; a PhotoView tap goes to
        // DelegateHolder.
        if (item.loaded) ((GifImageView) item.view).setOnClickListener (new CloseClickListener (this));
        else
        {
            ((PhotoView) item.view).setOnViewTapListener (new DelegateHolder (this, 14));
        }

        ImageView view = item.view;
        String hash = item.url;
        int type = MessageType.EMT_IMAGE.code;
        // Clears any earlier image before the asynchronous Glide load starts.
        view.setImageDrawable (null);
        view.setClipToOutline (true);
        view.setScaleType (ImageView.ScaleType.FIT_CENTER);
        view.setBackgroundColor (0xFF888888);
        String localPath = AppMain.instance.fileLocalPath (hash, type, "");
        // A file already on disk is loaded without Glide's disk cache; otherwise the remote URL
        // for the hash is used.
        if (AppMain.fileExists (localPath))
            ((RequestBuilder) Glide.with (AppMain.instance).load (localPath).diskCacheStrategy (DiskCacheStrategy.NONE)).into (view);
        else
        {
            // Not on disk yet: load it from its remote location at original size
            String url = FileEntry.fileUrl (hash, type, true, false);
            ((RequestBuilder) Glide.with (AppMain.instance).load (url).override (Integer.MIN_VALUE, Integer.MIN_VALUE)).into (view);
        }

        item.view.setBackgroundColor (ThemeManager.getInstance ().theme.headerColor);
        // selected flags that this item's view has had its load started.
        item.selected = true;
    }

    /**
     * Gathers image items from the one-to-one chat between two users, matching rows sent in either
     * direction. Any exception is logged and an empty list is returned, which lets onCreate fall
     * back to the opened message alone.
     */
    private static ArrayList<ImageItem> loadUserPhotos (DataDb dataDb, long clientMid, long senderId, long receiverId)
    {
        ArrayList<ImageItem> result = new ArrayList<> ();
        Cursor cursor = null;
        try
        {
            long sendTime = readSendTime (dataDb, "SELECT send_time FROM udata WHERE client_mid = ? LIMIT 1", clientMid);
            String sql;
            String[] args;
            if (sendTime > 0)
            {
                // Example: with send_time 10,000,000 this matches rows from 7,408,000 to
                // 12,592,000, oldest first.
                sql = "SELECT client_mid, content FROM udata WHERE ((send_uid = ? AND recv_uid = ?) OR (send_uid = ? AND recv_uid = ?)) AND send_time >= ? AND send_time <= ? ORDER BY send_time ASC";
                args = new String[]
                    {
                        String.valueOf (senderId), String.valueOf (receiverId),
                        String.valueOf (receiverId), String.valueOf (senderId),
                        String.valueOf (sendTime - TIME_WINDOW_SECS), String.valueOf (sendTime + TIME_WINDOW_SECS)
                    };
            }
            else
            {
                // Bounds are exclusive: client_mid 100 gives 93 to 107, and 5 gives 1 to 12. This
                // query has no ORDER BY, so rows come in SQLite's order.
                sql = "SELECT client_mid, content FROM udata WHERE ((send_uid = ? AND recv_uid = ?) OR (send_uid = ? AND recv_uid = ?)) AND client_mid > ? AND client_mid < ?";
                args = new String[]
                    {
                        String.valueOf (senderId), String.valueOf (receiverId),
                        String.valueOf (receiverId), String.valueOf (senderId),
                        String.valueOf (Math.max (0L, clientMid - CLIENT_MID_DELTA)), String.valueOf (clientMid + CLIENT_MID_DELTA)
                    };
            }
            cursor = dataDb.database.rawQuery (sql, args);
            collectPhotos (cursor, clientMid, result);
        }
        catch (Exception e)
        {
            Log.e ("sqlite_data", "Failed to get user photos for preview", e);
        }
        finally
        {
            if (cursor != null) cursor.close ();
        }
        return result;
    }

    /**
     * Same as loadUserPhotos but for one group, selecting rows by group_gid.
     */
    private static ArrayList<ImageItem> loadGroupPhotos (DataDb dataDb, long clientMid, long groupId)
    {
        ArrayList<ImageItem> result = new ArrayList<> ();
        Cursor cursor = null;
        try
        {
            long sendTime = readSendTime (dataDb, "SELECT send_time FROM gdata WHERE client_mid = ? LIMIT 1", clientMid);
            String sql;
            String[] args;
            if (sendTime > 0)
            {
                sql = "SELECT client_mid, content FROM gdata WHERE group_gid = ? AND send_time >= ? AND send_time <= ? ORDER BY send_time ASC";
                args = new String[]
                    {
                        String.valueOf (groupId),
                        String.valueOf (sendTime - TIME_WINDOW_SECS), String.valueOf (sendTime + TIME_WINDOW_SECS)
                    };
            }
            else
            {
                sql = "SELECT client_mid, content FROM gdata WHERE group_gid = ? AND client_mid > ? AND client_mid < ?";
                args = new String[]
                    {
                        String.valueOf (groupId),
                        String.valueOf (Math.max (0L, clientMid - CLIENT_MID_DELTA)), String.valueOf (clientMid + CLIENT_MID_DELTA)
                    };
            }
            cursor = dataDb.database.rawQuery (sql, args);
            collectPhotos (cursor, clientMid, result);
        }
        catch (Exception e)
        {
            Log.e ("sqlite_data", "Failed to get group photos for preview", e);
        }
        finally
        {
            if (cursor != null) cursor.close ();
        }
        return result;
    }

    // Send time of the given message, or 0 when it is not found
    private static long readSendTime (DataDb dataDb, String sql, long clientMid)
    {
        Cursor cursor = null;
        try
        {
            cursor = dataDb.database.rawQuery (sql, new String[] { String.valueOf (clientMid) });
            if (cursor.moveToFirst ()) return cursor.getLong (cursor.getColumnIndexOrThrow ("send_time"));
            return 0;
        }
        finally
        {
            if (cursor != null) cursor.close ();
        }
    }

    /**
     * Keeps image and GIF rows that carry a non-empty thumbnail name, in cursor order, then copies
     * into result a window of at most NEIGHBOR_LOAD items on each side of the opened message.
     */
    private static void collectPhotos (Cursor cursor, long clientMid, ArrayList<ImageItem> result)
    {
        ArrayList<ImageItem> found = new ArrayList<> ();
        int selected = 0;
        while (cursor.moveToNext ())
        {
            long mid = cursor.getLong (cursor.getColumnIndexOrThrow ("client_mid"));
            String content = cursor.getString (cursor.getColumnIndexOrThrow ("content"));
            // Row content is stored encrypted; it is decrypted and parsed into a ChatMessage to
            // learn its kind and thumbnail name.
            String text = AppMain.instance.cppLib.textDecrypt (content);
            ChatMessage msg = new ChatMessage ();
            msg.body.parse (text);
            msg.parseAttachment ();
            MessageType type = msg.body.kind;
            if (type != MessageType.EMT_IMAGE && type != MessageType.EMT_IMAGE_GIF) continue;
            String hash = msg.thumbnailName;
            if (hash != null && !hash.isEmpty ())
            {
                ImageItem item = new ImageItem ();
                item.itemId = mid;
                item.url = hash;
                found.add (item);
                // Index of the opened message among the kept items; it stays 0 if that message is
                // not among them.
                if (mid == clientMid) selected = found.size () - 1;
            }
        }
        // Example: 20 items with selected 12 give indices 7 to 17; with no items, to is -1 and
        // nothing is added.
        int from = Math.max (0, selected - NEIGHBOR_LOAD);
        int to = Math.min (found.size () - 1, selected + NEIGHBOR_LOAD);
        for (int ii = from; ii <= to; ii++) result.add (found.get (ii));
    }

}
