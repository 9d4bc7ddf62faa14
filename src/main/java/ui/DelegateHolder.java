/*
 * Answers many unrelated callbacks from one class, with the constructor's type and the target
 * object deciding which role an instance plays. Each callback casts target to the type it needs: a
 * RecyclerView for the adapter-update and position methods, a SearchPanel for query text, an
 * ArrayDeque for pooled objects, or a ByteBuffer for digests. An instance therefore works only for
 * callbacks whose cast matches what it was built with, and a mismatched cast throws
 * ClassCastException. The RecyclerView methods update holder positions and flags for attached
 * children and cached views, then mark the view for layout.
 */
package ui;

import app.adapter.NodeListAdapter;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import v1.RecyclerView;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubInfo;
import com.garmefen.garmefen.setting.Activity_Profile;
import com.garmefen.garmefen.widget.Activity_Preview;

import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import com.google.gson.internal.ObjectConstructor;

import app.clubinfo.ui.NicknameClickListener;

import com.luck.picture.lib.photoview.OnViewTapListener;

import app.input.InputCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;

import com.google.gson.JsonIOException;

import app.loader.AssetFetcherFactory;
import app.loader.AssetLoader;
import app.loader.DataLoader;
import app.loader.LoadRequest;
import app.loader.LoaderFactory;
import app.loader.ModelDecoder;
import app.loader.ModelLoader;
import app.loader.LocalUriLoader;

import matrix.MatrixTransformer;

import pool.PooledObject;

import com.luck.picture.lib.entity.LocalMedia;

import app.chat.protocol.EditType;

import androidx.appcompat.widget.SearchView;

import app.media2.AppUtils;

import search.SearchPanel;

import util.CharBuffers;

import v1.AdapterUpdate;
import v1.PageLayoutParams;
import v1.RecyclerViewHolder;
import v1.ViewCacheRecycler;

import app.zoom.ViewCallback;

public final class DelegateHolder
  implements SearchView.OnQueryTextListener, OnResultCallbackListener, LoaderFactory, AssetFetcherFactory, ModelDecoder, OnViewTapListener, InputCallback, Continuation, ObjectConstructor, ViewCallback
{
  public Object target;
  /**
   * Selects the role: 10 in the one-argument constructor creates a pool deque, and 2 makes
   * createLoader build asset loaders.
   */
  public final int type;
  
  public DelegateHolder(int type)
  {
    this.type = type;
    switch (type)
    {
    case 10:
    {
      // initializes the shared utility class before the pool is created
      char[] chars = CharBuffers.CHARS;
      this.target = new ArrayDeque(0);
      return;
    }
    // Any other type gets an 8-byte buffer, exactly one long, which updateDigest reuses.
    default:
      this.target = ByteBuffer.allocate(8);
      return;
    }
  }
  
  /**
   * Leaves target null, so this form fits only callbacks that never read target.
   */
  public DelegateHolder(int type, boolean flag)
  {
    this.type = type;
  }
  
  public DelegateHolder(Object target, int type)
  {
    this.type = type;
    this.target = target;
  }
  
  public final void onViewTap(View view, float x, float y)
  {
    ((Activity_Preview)this.target).finish();
  }
  
  public final void updateDigest(byte[] id, Object data, MessageDigest messageDigest)
  {
    Long longData = (Long)data;
    messageDigest.update(id);
    // Locks the shared buffer so concurrent calls can't interleave. The position is reset to 0
    // because putLong advances it, and a second write into the 8-byte buffer would overflow. The
    // long goes in big-endian order, so 1L adds seven zero bytes followed by 1.
    synchronized ((ByteBuffer)this.target)
    {
      ((Buffer)(ByteBuffer)this.target).position(0);
      messageDigest.update(((ByteBuffer)this.target).putLong(longData.longValue()).array());
      return;
    }
  }
  
  public final DataFetcher createUriFetcher(Uri uri)
  {
    return new FileDescriptorLocalUriFetcher((ContentResolver)this.target, uri);
  }
  
  public final void dispatchUpdate(AdapterUpdate updateOp)
  {
    RecyclerView recyclerView = (RecyclerView)this.target;
    // Routes cmd 1, 2, 4 and 8 to four different methods on recyclerView.w with the same start and
    // count; any other cmd does nothing.
    switch (updateOp.cmd)
    {
    default: 
      return;
    case 1: 
      recyclerView.w.c0(updateOp.positionStart, updateOp.itemCount);
      return;
    case 4: 
      recyclerView.w.g0(updateOp.positionStart, updateOp.itemCount);
      return;
    case 2: 
      recyclerView.w.f0(updateOp.positionStart, updateOp.itemCount);
      return;
    case 8: 
      recyclerView.w.e0(updateOp.positionStart, updateOp.itemCount);
      return;
    }
  }
  
  public final RecyclerViewHolder findViewHolderForPosition(int position)
  {
    RecyclerView recyclerView = (RecyclerView)this.target;
    int childCount = recyclerView.f.getChildCount();
    RecyclerViewHolder found = null;
    // A match whose view is listed in recyclerView.f.pending is remembered, but the scan
    // continues. With two holders at position 3, where the first is pending and the second isn't,
    // the second is returned.
    for (int index = 0; index < childCount; index++)
    {
      RecyclerViewHolder holder = RecyclerView.N(recyclerView.f.getChildAt(index));
      if ((holder != null) && (!holder.isRemoved()) && (holder.position == position))
      {
        found = holder;
        // a holder that is not hidden ends the search
        if (!recyclerView.f.pending.contains(holder.itemView)) {
          break;
        }
      }
    }
    // A remaining match that is still in pending counts as not found, so the result is null rather
    // than that holder.
    if (found != null)
    {
      if (!recyclerView.f.pending.contains(found.itemView)) {
        return found;
      }
      if (RecyclerView.K0) {
        Log.d("RecyclerView", "assuming view holder cannot be find because it is hidden");
      }
    }
    return null;
  }
  
  public final boolean onQueryTextChange(String queryText)
  {
    SearchPanel prefsQueue = (SearchPanel)target;
    ArrayList next = prefsQueue.results;
    // An empty or null query resets the panel instead of searching.
    if (TextUtils.isEmpty(queryText))
    {
      prefsQueue.reset();
      return true;
    }
    // The same results list is cleared, filled by the lowercased search and handed to the adapter,
    // so panel.results and the adapter's itemList are one list.
    next.clear();
    ListView listView = (ListView)prefsQueue.listView;
    if (listView != null)
    {
      // 0 is View.VISIBLE; the list is also raised above its siblings.
      listView.setVisibility(0);
      ((ListView)prefsQueue.listView).bringToFront();
    }
    AppMain.instance.userCache.search(queryText.toLowerCase(), next);
    NodeListAdapter nodeListAdapter = (NodeListAdapter)prefsQueue.adapter;
    nodeListAdapter.itemList = next;
    nodeListAdapter.notifyDataSetChanged();
    return true;
  }
  
  public final boolean onQueryTextSubmit(String queryText)
  {
    // Returning false leaves submit handling to the SearchView itself.
    return false;
  }
  
  public final DataFetcher buildAssetFetcher(AssetManager assetManager, String path)
  {
    return new StreamAssetPathFetcher(assetManager, path);
  }
  
  public final void onCancel()
  {
  }

  @Override
  public final void onResult(ArrayList profileItems)
  {
    int count = profileItems.size();
    // Each picked item goes to handlePickedImage on the profile activity held in target; an empty
    // list does nothing.
    for (int i = 0; i < count; i++)
    {
      LocalMedia item = (LocalMedia)profileItems.get(i);
      Activity_Profile.handlePickedImage((Activity_Profile)target, item);
    }
  }
  
  public final DataLoader createLoader(LoadRequest request)
  {
    // Type 2 wraps target as an AssetManager with this as the fetcher factory; every other type
    // uses a local URI loader built on this.
    switch (type)
    {
    case 2: 
      return new AssetLoader((AssetManager)target, this, 0);
    default: 
      return new LocalUriLoader(this);
    }
  }
  
  public final void markRangeChanged(Object payload, int positionStart, int itemCount)
  {
    RecyclerView recyclerView = (RecyclerView)this.target;
    int childCount = recyclerView.f.getChildCount();
    // positionEnd is exclusive: start 5 and count 3 touch positions 5, 6 and 7.
    int positionEnd = itemCount + positionStart;
    int index = 0;
    while (index < childCount)
    {
      View child = recyclerView.f.getChildAt(index);
      RecyclerViewHolder holder = RecyclerView.N(child);
      if ((holder != null) && (!holder.shouldIgnore()))
      {
        int holderPosition = holder.position;
        if ((holderPosition >= positionStart) && (holderPosition < positionEnd))
        {
          // Every in-range holder gets flag 2. A null payload adds 1024 (0x400), and once that bit
          // is set no payloads are collected, so a full change outranks later partial ones.
          holder.addFlags(2);
          if (payload == null)
          {
            holder.addFlags(1024);
          }
          else if ((holder.flags & 0x400) == 0)
          {
            // The payload list and its unmodifiable view are created together on first use, so
            // both refer to the same backing list.
            if (holder.payloads == null)
            {
              holder.payloads = new ArrayList();
              holder.unmodifiedPayloads = Collections.unmodifiableList(holder.payloads);
            }
            holder.payloads.add(payload);
          }
          ((PageLayoutParams)child.getLayoutParams()).insetsDirty = true;
        }
      }
      index++;
    }
    ViewCacheRecycler recycler = recyclerView.c;
    ArrayList cachedViews = recycler.cachedViews;
    // Walks the cache from the end, so if recycleCachedViewAt removes the entry at cacheIndex, the
    // entries still to visit keep their indices.
    for (int cacheIndex = cachedViews.size() - 1; cacheIndex >= 0; cacheIndex--)
    {
      RecyclerViewHolder cachedHolder = (RecyclerViewHolder)cachedViews.get(cacheIndex);
      if (cachedHolder != null)
      {
        int cachedPosition = cachedHolder.position;
        if ((cachedPosition >= positionStart) && (cachedPosition < positionEnd))
        {
          cachedHolder.addFlags(2);
          recycler.recycleCachedViewAt(cacheIndex);
        }
      }
    }
    recyclerView.u0 = true;
  }
  
  public final void offsetPositionsForInsert(int positionStart, int itemCount)
  {
    RecyclerView recyclerView = (RecyclerView)this.target;
    int childCount = recyclerView.f.getChildCount();
    int index = 0;
    while (index < childCount)
    {
      RecyclerViewHolder holder = RecyclerView.N(recyclerView.f.getChildAt(index));
      // Holders at or after the insert point move down by itemCount: inserting 2 at 4 moves
      // position 4 to 6 and leaves 3 alone. Ignored attached holders are skipped, while cached
      // ones have no such check.
      if ((holder != null) && (!holder.shouldIgnore()) && (holder.position >= positionStart))
      {
        if (RecyclerView.K0) {
          Log.d("RecyclerView", "offsetPositionRecordsForInsert attached child " + index + " holder " + holder + " now at position " + (itemCount + holder.position));
        }
        holder.offsetPosition(itemCount, false);
        recyclerView.q0.f = true;
      }
      index++;
    }
    ArrayList cachedViews = recyclerView.c.cachedViews;
    int cacheSize = cachedViews.size();
    for (int cacheIndex = 0; cacheIndex < cacheSize; cacheIndex++)
    {
      RecyclerViewHolder cachedHolder = (RecyclerViewHolder)cachedViews.get(cacheIndex);
      if ((cachedHolder != null) && (cachedHolder.position >= positionStart))
      {
        if (RecyclerView.K0) {
          Log.d("RecyclerView", "offsetPositionRecordsForInsert cached " + cacheIndex + " holder " + cachedHolder + " now at position " + (itemCount + cachedHolder.position));
        }
        cachedHolder.offsetPosition(itemCount, false);
      }
    }
    recyclerView.requestLayout();
    recyclerView.t0 = true;
  }
  
  public final void offsetPositionsForMove(int from, int to)
  {
    RecyclerView recyclerView = (RecyclerView)this.target;
    int childCount = recyclerView.f.getChildCount();
    int start;
    int end;
    int inBetweenOffset;
    // For a move down, the range is [from, to] and the items between shift by -1; for a move up,
    // the range is [to, from] and they shift by +1. Moving 2 to 5 takes 2 to 5, 3 to 2, 4 to 3 and
    // 5 to 4.
    if (from < to)
    {
      start = from;
      end = to;
      inBetweenOffset = -1;
    }
    else
    {
      end = from;
      start = to;
      inBetweenOffset = 1;
    }
    for (int index = 0; index < childCount; index++)
    {
      RecyclerViewHolder holder = RecyclerView.N(recyclerView.f.getChildAt(index));
      if (holder != null)
      {
        int holderPosition = holder.position;
        if ((holderPosition >= start) && (holderPosition <= end))
        {
          if (RecyclerView.K0) {
            Log.d("RecyclerView", "offsetPositionRecordsForMove attached child " + index + " holder " + holder);
          }
          // The moved item itself takes the full distance to - from, for example +3 or -3.
          if (holder.position == from) {
            holder.offsetPosition(to - from, false);
          } else {
            holder.offsetPosition(inBetweenOffset, false);
          }
          recyclerView.q0.f = true;
        }
      }
    }
    ArrayList cachedViews = recyclerView.c.cachedViews;
    // The cache pass recomputes the same range and offset as the attached pass.
    int cacheStart;
    int cacheEnd;
    int cacheOffset;
    if (from < to)
    {
      cacheStart = from;
      cacheEnd = to;
      cacheOffset = -1;
    }
    else
    {
      cacheEnd = from;
      cacheStart = to;
      cacheOffset = 1;
    }
    int cacheSize = cachedViews.size();
    for (int cacheIndex = 0; cacheIndex < cacheSize; cacheIndex++)
    {
      RecyclerViewHolder cachedHolder = (RecyclerViewHolder)cachedViews.get(cacheIndex);
      if (cachedHolder != null)
      {
        int cachedPosition = cachedHolder.position;
        if ((cachedPosition >= cacheStart) && (cachedPosition <= cacheEnd))
        {
          if (cachedPosition == from) {
            cachedHolder.offsetPosition(to - from, false);
          } else {
            cachedHolder.offsetPosition(cacheOffset, false);
          }
          if (RecyclerView.K0) {
            Log.d("RecyclerView", "offsetPositionRecordsForMove cached child " + cacheIndex + " holder " + cachedHolder);
          }
        }
      }
    }
    recyclerView.requestLayout();
    recyclerView.t0 = true;
  }
  
  public final void onInput(String nickname, boolean changed)
  {
    Activity_ClubInfo clubInfoActivity = ((NicknameClickListener)this.target).activity;
    // Nothing happens unless the nickname changed; in that case the edit is queued as a delayed
    // group-nickname action for this club before the screen is updated.
    if (changed)
    {
      AppMain.instance.recentStore.postDelayedAction(1, EditType.EET_Group_My_Nickname.code, clubInfoActivity.clubId, nickname);
      // An empty nickname calls refreshMyName instead of showing blank text.
      if (nickname.isEmpty())
      {
        clubInfoActivity.refreshMyName();
        return;
      }
      clubInfoActivity.myNameText.setText(nickname);
      clubInfoActivity.showOwnerName(nickname);
    }
  }
  
  public final void applyZoomAndPan(float scaleFactor, float focusX, float focusY, float dx, float dy)
  {
    MatrixTransformer transformer = (MatrixTransformer)target;
    // Zooming in stops once the scale reaches maxScale, while factors below 1 always apply. At
    // maximum scale a factor of 1.1 drops the whole update, pan included, but 0.9 goes through.
    if ((transformer.getScale() < transformer.maxScale) || (scaleFactor < 1.0F))
    {
      transformer.matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
      transformer.matrix.postTranslate(dx, dy);
      transformer.applyMatrix();
    }
  }
  
  /**
   * Synchronized on this holder so pool returns don't race; value and tag are cleared so an idle
   * pooled object holds no references before it is offered to the deque in target.
   */
  public final synchronized void recycleObject(PooledObject pooledObject)
  {
    pooledObject.value = null;
    pooledObject.tag = null;
    ((ArrayDeque)target).offer(pooledObject);
  }
  
  public final Object then(Task task)
  {
    AppUtils appUtils = (AppUtils)target;
    // A failed token request doesn't fail the task chain: it logs and continues with the literal
    // token NO_RECAPTCHA, and checkNotNull throws if the task has no exception.
    if (!task.isSuccessful())
    {
      Exception exception = task.getException();
      Preconditions.checkNotNull(exception);
      Log.e("RecaptchaCallWrapper", "Failed to get Recaptcha token, error - " + exception.getMessage() + "\n\n Failing open with a fake token.");
      return appUtils.getRecaptchaTask("NO_RECAPTCHA");
    }
    return appUtils.getRecaptchaTask((String)task.getResult());
  }
  
  /**
   * target must be a ParameterizedType whose first argument is a Class. EnumMap<Color, String>
   * works, while a raw EnumMap or a wildcard key throws JsonIOException.
   */
  public final Object construct()
  {
    Type mapType = (Type)target;
    if (!(mapType instanceof ParameterizedType)) {
      throw new JsonIOException("Invalid EnumMap type: " + mapType.toString());
    }
    Type keyType = ((ParameterizedType)mapType).getActualTypeArguments()[0];
    if (!(keyType instanceof Class)) {
      throw new JsonIOException("Invalid EnumMap type: " + mapType.toString());
    }
    return new EnumMap((Class)keyType);
  }
}
