/*
 * Adapts one pair of a target object and an integer tag to many callback interfaces: most
 * callbacks cast target to the type they need, and those shared by several callers switch on tag
 * to pick both the branch and the target type. Whoever builds an adapter must pair tag and target
 * to match, since a mismatch fails at the cast. The no-argument constructor makes the registry
 * form, which LibraryVersionSet locks and copies when building its user agent.
 */
package libversion;

import app.adapter.ContactFragment;
import app.adapter.DispatchTask2;
import app.adapter.RefreshRunnable;
import app.chat.model.ChatMessage;
import app.chat.model.Channel;
import app.chat.net.BanTask;
import app.chat.net.ChatClient;
import app.chat.net.ResponseCallback;
import app.chat.protocol.ActionType;
import app.club.dialogs.AppLocks;
import app.club.dialogs.AppUtils;
import app.compat.RunnableTask;
import app.dispatch.CallbackDispatcher;
import app.image.ImageUtils;
import app.measurement.AppHelper;
import app.measurement.ComponentHost;
import app.measurement.EventTask;
import app.measurement.ImageCache;
import app.measurement.MeasurementService;
import app.measurement.PrivacyHolder;
import app.measurement.ServiceBridge;
import androidx.activity.result.ActivityResult;
import app.sender.ResultListener;
import app.startup.AttrArray;
import app.startup.SpanCallback;
import app.startup.SpanMetadata;
import pickerui.FragmentHost;
import app.ui.ImageListFragment;
import app.ui2.UiCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;



import com.google.android.gms.common.internal.e_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_InputRegister;
import com.garmefen.garmefen.activate.Activity_TestServer;
import com.garmefen.garmefen.friend.Activity_Friend_ShowRequest;
import com.garmefen.garmefen.push.FirebasePushService;
import com.garmefen.garmefen.setting.Activity_Profile;

import events.EventCallback;

import fragments.BaseDialog;
import fragments.LaunchRequest;
import fragments.Page;
import fragments.PageManager;

import galois.GaloisException;
import galois.GaloisField;
import galois.GaloisPoly;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import com.luck.picture.lib.entity.LocalMedia;

import androidx.appcompat.view.menu.MenuBuilder;
import bar.ActionMenuState;
import bar.ItemClickListener;
import bar.ItemSelectListener;
import bar.ToolbarState;
import appbar.BarController;
import fragments.MenuEntry;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.activity.result.ActivityResultCallback;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import progress.ProgressListener;

import provider.ContextHolder;

import javax.inject.Provider;

import util.ColorModeUtils;

/**
 * Implements many callback interfaces and dispatches on its tag to the target object. The instance
 * made without arguments holds the dynamically registered library versions.
 */
public final class CallbackAdapter implements UiCallback, SpanCallback, ResponseCallback, e_2, ActivityResultCallback, ResultListener,
    Observer, ProgressListener, OnCompleteListener, EventCallback, MenuBuilder.Callback, OnResultCallbackListener, Provider, app.chat.net.ResultCallback, app.ui2.LetterChangeListener, app.accessibility.ViewCommand {

  public static volatile CallbackAdapter instance;

  /**
   * Registry form: tag 0 and a fresh empty HashSet as target; getUserAgent synchronizes on this
   * set object while copying it.
   */
  public CallbackAdapter() {
    this.tag = 0;
    this.target = new HashSet<>();
  }

  @Override
  public Object getSelf() {
    return this;
  }

  /**
   * Compares the text between start and end with target read as a String. On a match it keeps the
   * low two bits of parser.flags, sets the 4 bit, drops higher bits and returns false, e.g. 0b1011
   * becomes 0b0111; otherwise flags are untouched and true is returned.
   */
  @Override
  public boolean acceptSpan(CharSequence source, int start, int end, SpanMetadata parser) {
    String match = source.subSequence(start, end).toString();
    String targetStr = (String) target;
    if (TextUtils.equals(match, targetStr)) {
      parser.flags = (parser.flags & 3) | 4;
      return false;
    }
    return true;
  }

  /**
   * Target is an Activity_InputRegister. ColorModeUtils.ordinal 0 turns SSL on, 1 off, any other
   * value leaves it; the URL is built only after this, so it uses the chosen scheme.
   */
  @Override
  public void onResult(int result) {
    switch (ColorModeUtils.ordinal(result)) {
      case 0:
        AppMain.instance.serverConfig.setUseSsl(true);
        break;
      case 1:
        AppMain.instance.serverConfig.setUseSsl(false);
        break;
    }
    String url = AppMain.instance.serverConfig.buildUrl("/api/v12/register/init");
    try {
      // The domain id is the FNV-1a hash of the login server, sent as a decimal string, so a
      // negative long keeps its minus sign.
      long codeHash = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
      // gen data to send
      JSONObject data = new JSONObject();
      // The action is the enum ordinal as a string, so reordering ActionType changes what the
      // server receives.
      data.put("action", String.valueOf(ActionType.EAW_Register_Init.ordinal()));
      data.put("domain_id", String.valueOf(codeHash));

      Activity_InputRegister main = (Activity_InputRegister) target;
      main.getLoader().send(1, url, data, false);
    } catch (JSONException e) {
    }
  }

  /**
   * Target is a BaseDialog. Only with a non-null owner and showsDialog set is the content view
   * moved into the shown dialog; with no dialog created yet nothing is set.
   */
  @Override
  public void onChanged(Object owner) {
    androidx.lifecycle.LifecycleOwner dialogOwner = (androidx.lifecycle.LifecycleOwner) owner;
    BaseDialog dialog = (BaseDialog) target;
    if (dialogOwner != null && dialog.showsDialog) {
      View view = dialog.requireContentView();
      // A view can have only one parent, so a content view already placed in a container is
      // rejected.
      if (view.getParent() != null) {
        throw new IllegalStateException("DialogFragment can not be attached to a container view");
      }
      if (dialog.shownDialog != null) {
        if (PageManager.isLoggingEnabled(3)) {
          Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + dialog.shownDialog);
        }
        dialog.shownDialog.setContentView(view);
      }
    }
  }

  /**
   * Tags 6 and 24 ignore the error. Tag 16 posts a RunnableTask with the error to the ChatClient's
   * handler, so it is handled on that handler's thread. Other tags mark the Activity_TestServer
   * data test failed: spinner hidden, red text, error icon.
   */
  @Override
  public void onError(String error) {
    switch (tag) {
      case 6: {
        break;
      }
      case 16: {
        ChatClient reg = (ChatClient) target;
        ((Handler) reg.handler).post(new RunnableTask(error, 17, reg));
        break;
      }
      // Default has no break and falls into case 24, whose break ends the switch.
      default: {
        Activity_TestServer main = ((Activity_TestServer) target);
        main.progressData.setVisibility(View.GONE);
        main.tvItemData.setTextColor(Color.RED);
        main.statusData.setImageResource(R.drawable.check_er);
      }
      case 24: {
        break;
      }
    }
  }

  /**
   * Corrects received in place as a Reed-Solomon codeword over the GaloisField target with
   * numECCodewords check symbols, highest degree first: syndromes, extended Euclid for locator and
   * evaluator, root search, Forney magnitudes, then XOR into each position. All-zero syndromes
   * change nothing. Locator failures throw before any symbol changes; a bad position in the last
   * loop can leave earlier corrections applied.
   */
  public void decodeErrors(int[] received, int numECCodewords)
      throws GaloisException {
    int[] coefficients = received;
    GaloisField field = (GaloisField) target;
    if (received.length == 0) {
      throw new IllegalArgumentException();
    }
    int length = received.length;
    // Strip leading zero coefficients
    if (length > 1 && received[0] == 0) {
      int firstNonZero;
      for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; ++firstNonZero) {
      }

      // All zeros collapse to {0}; otherwise leading zeros go, e.g. {0,0,5,7} becomes {5,7}. Final
      // positions are still counted from received.
      if (firstNonZero == length) {
        coefficients = new int[]{0};
      } else {
        int remaining = length - firstNonZero;
        coefficients = new int[remaining];
        System.arraycopy(received, firstNonZero, coefficients, 0, remaining);
      }
    }

    // Evaluate the received polynomial at successive powers of the generator
    int[] syndromes = new int[numECCodewords];
    boolean noError = true;

    for (int i = 0; i < numECCodewords; ++i) {
      // The point is alpha to the power generatorBase + i, read from the exponent table.
      int point = field.expTable[field.generatorBase + i];
      int evaluation;
      // At point 0 only the constant, last coefficient survives; at point 1 every power is 1, so
      // the value is the XOR of all coefficients; otherwise Horner's rule runs from index 0.
      if (point == 0) {
        evaluation = coefficients[coefficients.length - 1];
      } else if (point == 1) {
        evaluation = 0;
        for (int j = 0; j < coefficients.length; ++j) {
          evaluation ^= coefficients[j];
        }
      } else {
        evaluation = coefficients[0];
        for (int j = 1; j < coefficients.length; ++j) {
          evaluation = field.multiply(point, evaluation) ^ coefficients[j];
        }
      }

      // Stored in reverse: with 4 check symbols, the evaluation for i = 0 lands in index 3.
      syndromes[numECCodewords - 1 - i] = evaluation;
      if (evaluation != 0) {
        noError = false;
      }
    }

    if (!noError) {
      GaloisPoly remainder = new GaloisPoly(field, syndromes);
      GaloisPoly divisor = field.buildMonomial(numECCodewords, 1);
      GaloisPoly zero = field.zero;
      if (divisor.getDegree() >= remainder.getDegree()) {
        GaloisPoly swap = divisor;
        divisor = remainder;
        remainder = swap;
      }

      // t and tLast hold the running Bezout coefficients; the loop ends once divisor falls below
      // degree numECCodewords / 2, e.g. below 2 for 5 check symbols.
      GaloisPoly t = field.one;
      GaloisPoly tLast = zero;

      // Extended Euclidean algorithm
      while (divisor.getDegree() >= numECCodewords / 2) {
        if (divisor.isZero()) {
          throw new GaloisException("r_{i-1} was zero");
        }
        int leadingInverse = field.inverse(divisor.getCoefficient(divisor.getDegree()));
        GaloisPoly quotient = zero;

        while (remainder.getDegree() >= divisor.getDegree() && !remainder.isZero()) {
          int degreeDiff = remainder.getDegree() - divisor.getDegree();
          int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), leadingInverse);
          quotient = quotient.addOrSubtract(field.buildMonomial(degreeDiff, scale));
          remainder = remainder.addOrSubtract(divisor.multiplyByMonomial(degreeDiff, scale));
        }

        GaloisPoly next = quotient.multiply(t).addOrSubtract(tLast);
        if (remainder.getDegree() >= divisor.getDegree()) {
          throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
        }
        GaloisPoly swap = remainder;
        remainder = divisor;
        divisor = swap;
        tLast = t;
        t = next;
      }

      // Dividing both results by sigmaTilde(0) gives the locator constant term 1; a zero there
      // cannot be inverted.
      int sigmaTildeAtZero = t.getCoefficient(0);
      if (sigmaTildeAtZero == 0) {
        throw new GaloisException("sigmaTilde(0) was zero");
      }
      GaloisPoly[] sigmaOmega = new GaloisPoly[2];
      int inverse = field.inverse(sigmaTildeAtZero);
      sigmaOmega[0] = t.scale(inverse);
      sigmaOmega[1] = divisor.scale(inverse);
      GaloisPoly errorLocator = sigmaOmega[0];
      GaloisPoly errorEvaluator = sigmaOmega[1];
      int numErrors = errorLocator.getDegree();
      int[] errorLocations;
      // A degree-1 locator 1 + X·x holds the error location X as its x coefficient, so no search
      // is needed.
      if (numErrors == 1) {
        errorLocations = new int[]{errorLocator.getCoefficient(1)};
      } else {
        errorLocations = new int[numErrors];
        int found = 0;

        // Tries every nonzero field element; each root i gives location inverse(i), stopping once
        // numErrors roots are found.
        for (int i = 1; i < field.size && found < numErrors; ++i) {
          if (errorLocator.evaluateAt(i) == 0) {
            errorLocations[found] = field.inverse(i);
            ++found;
          }
        }

        // Fewer roots than the degree means the errors cannot be placed.
        if (found != numErrors) {
          throw new GaloisException("Error locator degree does not match number of roots");
        }
      }

      int errorCount = errorLocations.length;
      int[] magnitudes = new int[errorCount];

      for (int i = 0; i < errorCount; ++i) {
        int xiInverse = field.inverse(errorLocations[i]);
        int denominator = 1;

        // Forney denominator: the product over j other than i of 1 + X_j / X_i.
        for (int j = 0; j < errorCount; ++j) {
          if (i != j) {
            int term = field.multiply(errorLocations[j], xiInverse);
            // Adding 1 flips the low bit: 6 becomes 7 and 7 becomes 6.
            int termPlusOne = (term & 1) == 0 ? term | 1 : term & -2;
            denominator = field.multiply(denominator, termPlusOne);
          }
        }

        int magnitude = magnitudes[i] = field.multiply(errorEvaluator.evaluateAt(xiInverse), field.inverse(denominator));
        // With a nonzero generator base the magnitude is multiplied once more by the inverse of
        // X_i.
        if (field.generatorBase != 0) {
          magnitudes[i] = field.multiply(magnitude, xiInverse);
        }
      }

      for (int i = 0; i < errorLocations.length; ++i) {
        int last = received.length - 1;
        int location = errorLocations[i];
        if (location == 0) {
          throw new IllegalArgumentException();
        }
        // Location alpha^k marks the k-th symbol from the end: with 10 symbols and logarithm 3,
        // position is 9 - 3 = 6.
        int position = last - field.logTable[location];
        if (position < 0) {
          throw new GaloisException("Bad error location");
        }

        received[position] ^= magnitudes[i];
      }
    }
  }

  /**
   * Moves the given ViewPager2 one page forward with smooth scrolling, only while user input is
   * enabled; returns true either way and ignores target.
   */
  @Override
  public boolean perform(View i) {
    ViewPager2 pager = (ViewPager2) i;
    int current = pager.getCurrentItem()+1;

    ViewPager2 vpt = pager;
    if (vpt.isUserInputEnabled()) vpt.setCurrentItem(current, true);

    return true;
  }

  /**
   * Builds a new AttrArray from the ContextHolder target's context on every call; nothing is
   * cached.
   */
  @Override
  public Object get() {
    Context context = (Context) ((ContextHolder) target).context;
    return new AttrArray(context, new AppHelper(19), new ImageCache(19), 22);
  }

  /**
   * Target is a ContactFragment. Shows the letter in the tip view on a rounded dark grey
   * background, restarts the one-second RefreshRunnable timer, then selects the first contact
   * whose pinyin starts with the letter.
   */
  public void showLetterIndex(String index) {
    ContactFragment fragment = (ContactFragment) target;
    fragment.tipView.setVisibility(View.VISIBLE);
    fragment.tipView.setText(index.toUpperCase());

    // Rounded rectangle background
    GradientDrawable background = new GradientDrawable();
    background.setShape(GradientDrawable.RECTANGLE);
    // GradientDrawable takes the radius in pixels, so 16 is not scaled for density.
    background.setCornerRadius(16);
    background.setColor(Color.DKGRAY);
    fragment.tipView.setBackground(background);
    fragment.tipView.setClipToOutline(true); // Apply rounded corners

    Handler handler = fragment.handler;
    // Clearing every pending callback leaves only the newest timer when letters change quickly; it
    // also drops anything else queued on this shared handler.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(new RefreshRunnable(fragment, 0), 1000);

    // Scan to target letter index
    int i = 0;
    final ArrayList items = (ArrayList) fragment.contactAdapter.items;
    final int SIZE = items.size();
    for (i = 0; i < SIZE; i++) {
      Channel chan = (Channel) items.get(i);
      // Contacts with an empty pinyin are skipped. The first character is upper-cased but index
      // is not, so only an upper-case index can match. With no match the selection is unchanged.
      if (chan.pinyin.length()>0 &&
          TextUtils.equals(index, (chan.pinyin.charAt(0)+"").toUpperCase())) {
        // Rows start with the event items, so the index is offset by their count: with 3 event
        // items, contact 0 is row 3.
        fragment.contactListView.setSelection(((ArrayList) fragment.contactAdapter.eventItems).size() + i);
        return;
      }
    }
  }

  /**
   * Tag 11 treats target as a FragmentHost and result as a picked Uri; other tags treat target as
   * a PageManager and result as an ActivityResult.
   */
  @Override
  public void onActivityResult(Object result) {
    int _type = tag;
    Object _target = target;
    switch (_type) {
      case 11: {
        Uri fUri = (Uri) result;
        FragmentHost fh = (FragmentHost) _target;
        if (fUri == null) {
          fh.onSelectFailed();
        } else {
          LocalMedia item = fh.buildMedia(fUri.toString());
          item.setPath(ImageUtils.isAndroidQOrLater() ? item.getPath() : item.getRealPath());
          // A null Uri or a nonzero addMedia result reports failure; only 0 leads to
          // dispatchResult.
          if (fh.addMedia(item, false) == 0) {
            fh.dispatchResult();
          } else {
            fh.onSelectFailed();
          }
        }
        break;
      }
      default: {
        ActivityResult activityResult = (ActivityResult) result;
        PageManager fm = (PageManager) _target;
        // pollFirst takes the front request, so results pair with launches in order; an empty
        // queue gives null and only a warning.
        LaunchRequest requestState = (LaunchRequest) fm.launchedRequests.pollFirst();
        if (requestState == null) {
          Log.w("FragmentManager", "No Activities were started for result for " + this);
        } else {
          String who = requestState.who;
          int requestCode = requestState.requestCode;
          Page fragment = fm.store.findByWho(who);
          if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
          } else {
            fragment.deliverActivityResult(
                requestCode, activityResult.getResultCode(), activityResult.getData());
          }
        }
        break;
      }
    }
  }

  @Override
  public void onCancel() {
  }

  /**
   * Tag 23 passes each picked LocalMedia to Activity_Chat, other tags to Activity_Profile, in list
   * order; an empty list does nothing.
   */
  @Override
  public void onResult(ArrayList list) {
    switch (tag) {
      case 23: {
        final int SIZE = list.size();
        for (int i = 0; i < SIZE; i++) {
          LocalMedia item = (LocalMedia) list.get(i);
          Activity_Chat.handlePickedImage((Activity_Chat)target, item);
        }
        break;
      }
      default: {
        final int SIZE = list.size();
        for (int i = 0; i < SIZE; i++) {
          LocalMedia item = (LocalMedia) list.get(i);
          Activity_Profile.handlePickedImage((Activity_Profile)target, item);
        }
      }
    }
  }

  @Override
  public void onMenuModeChange(MenuBuilder menu) {
    MenuBuilder.Callback presenter = ((ActionMenuState) target).E;
    if (presenter != null) {
      presenter.onMenuModeChange(menu);
    }
  }

  /**
   * With a click presenter set, the selection is offered to each MenuEntry host of its toolbar,
   * stopping at the first that handles it, then to the bar controller's window callback with
   * feature id 0; otherwise false.
   */
  @Override
  public boolean onMenuItemSelected(MenuBuilder subMenu, MenuItem item) {
    ItemClickListener presenter = ((ActionMenuState) target).J;
    if (presenter != null) {
      ToolbarState toolbar = ((ToolbarState) ((CallbackDispatcher)presenter).target);
      boolean result = false;
      // A CopyOnWriteArrayList iterator walks a snapshot, so entries added or removed during
      // dispatch do not disturb the loop.
      Iterator iterator = ((CopyOnWriteArrayList) toolbar.P.c).iterator();
      while (iterator.hasNext()) {
        if (((MenuEntry) iterator.next()).host.dispatchItemSelected()) {
          result = true; break;
        }
      }
      if (!result) {
        ItemSelectListener itemListener = toolbar.R;
        result = itemListener != null ? ((BarController)((CallbackDispatcher)itemListener).target).windowCallback.onMenuItemSelected(0,item) : false;
      }
      return result;
    }
    return false;
  }

  /**
   * Target is an ImageListFragment; Glide requests for its host context are paused only when its
   * list has an adapter and the context passes assertValidRequest.
   */
  public void trimImageCache() {
    ImageListFragment profile = (ImageListFragment) target;
    if (profile.listView.adapter!=null) {
      Context ctx = (Context) profile.getHostContext();
      if (com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(ctx))
        com.bumptech.glide.Glide.with(ctx).pauseRequests();
    }
  }

  /**
   * Tag 17 counts down the CountDownLatch target whatever the task's outcome. Other tags treat the
   * task as a Firebase Messaging token request: failure is logged, success hands the token to the
   * FirebasePushService target.
   */
  @Override
  public void onComplete(Task task) {
    switch (tag) {
      case 17: {
        ((CountDownLatch) target).countDown();
        break;
      }
      default: {
        if (!task.isSuccessful()) {
          Log.e("FCM", "getToken failed", task.getException());
        } else {
          // FCM registration token
          String token = (String) task.getResult();
          Log.d("FCM", "FCM token received");
          // Store the token
          FirebasePushService owner = ((FirebasePushService) target);
          owner.storeDeviceToken(token);
        }
      }
    }
  }

  /**
   * Tag 4: a non-empty package throws, otherwise params go to the PrivacyHolder as an _err event
   * stamped now. Other tags: an empty package is reported to the service's error log if a service
   * exists; a named one is posted as an EventTask carrying this adapter.
   */
  public void logEvent(String targetPackage, String eventName,
                       Bundle params) {
    switch (tag) {
      case 4: {
        PrivacyHolder holder = (PrivacyHolder) target;
        if (!TextUtils.isEmpty(targetPackage)) {
          throw new IllegalStateException("Unexpected call on client side");
        }
        holder.recordEvent("auto", "_err", params, true, true, System.currentTimeMillis());
        break;
      }
      default: {
        ServiceBridge owner = (ServiceBridge) target;
        if (TextUtils.isEmpty(targetPackage)) {
          MeasurementService measurer = owner.service;
          if (measurer !=null) {
            ComponentHost logger = measurer.logger;
            MeasurementService.checkInitialized(logger);
            logger.errorLog.report("AppId not known when logging event", eventName);
          }
        } else {
          owner.getScheduler().post(new EventTask(this, targetPackage, eventName, params, 7));
        }
      }
    }
  }

  /**
   * Switches on tag like onError; fields are read with opt methods, so a missing field reads as 0
   * or empty instead of throwing.
   */
  @Override
  public void onSuccess(JSONObject jsonObject) {
    switch (tag) {
      case 6: {
        Activity_Friend_ShowRequest main = ((Activity_Friend_ShowRequest) target);
        AppLocks.getInstance().dismiss();
        // Read JSON objects
        int action = jsonObject.optInt("action", 0);
        int code = jsonObject.optInt("code", 0);
        if (code == 200) {
          // Only a market-responding reply updates the cached request state; any 200 reply still
          // returns to the main screen.
          if (action == ActionType.EAW_Market_Responding.ordinal()) {
            int ruid = jsonObject.optInt("ruid", 0);
            int rstate = jsonObject.optInt("rstate", 0);
            AppMain.instance.userCache.setRequestState(rstate, ruid);
            AppMain.instance.mainActivity.refreshRecentList();
          }
          Intent it = new Intent(main, Activity_Main.class);
          // CLEAR_TOP finishes the activities above an existing main activity in the task.
          it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          main.startActivity(it);
        }
        break;

      }
      case 16: {
        ChatClient reg = (ChatClient) target;
        ((Handler) reg.handler).post(new DispatchTask2(reg, jsonObject, 10));
        break;
      }
      case 24: {
        int action = jsonObject.optInt("action", 0);
        if (action == ActionType.EAW_Send_Data.ordinal()) {
          int code = jsonObject.optInt("code", 0);
          // Replies go to the main looper. A 403 is told apart by its reason: ban_friend posts
          // BanTask kind 1 with the receiver uid, ban_speak kind 2 with the group gid, both with
          // the client message id; other codes are ignored.
          if (code == 200) {
            new Handler(Looper.getMainLooper()).post(new DispatchTask2(jsonObject, (ChatMessage)target, 15));
          } else if (code == 403?"ban_friend".equals(jsonObject.optString("reason", "")):false) {
            long clientMid = jsonObject.optLong("client_mid", 0);
            long friendUid = jsonObject.optLong("recv_uid", 0);
            new Handler(Looper.getMainLooper()).post(new BanTask(1, friendUid, clientMid));
          } else if (code == 403?"ban_speak".equals(jsonObject.optString("reason", "")):false) {
            long clientMid = jsonObject.optLong("client_mid", 0);
            long groGid = jsonObject.optLong("group_gid", 0);
            new Handler(Looper.getMainLooper()).post(new BanTask(2, groGid, clientMid));
          }
        }
        break;
      }
      default: {
        // Default: only a data-server test reply ends the spinner, showing 200 as success and
        // anything else as failure.
        Activity_TestServer main = ((Activity_TestServer) target);
        int action = jsonObject.optInt("action", 0);
        if (action == ActionType.EAW_Test_Datasvr.ordinal()) {
          main.progressData.setVisibility(View.GONE);
          int code = jsonObject.optInt("code", 0);
          if (code == 200) {
            main.statusData.setImageResource(R.drawable.check_ok);
            main.tvItemData.setTextColor(main.getColor(R.color.dark_green));
          } else {
            main.statusData.setImageResource(R.drawable.check_er);
            main.tvItemData.setTextColor(Color.RED);
          }
        }
      }
    }
  }

  public final int tag;
  public final Object target;
  public CallbackAdapter(Object target, int tag) {
    this.tag = tag;
    this.target = target;
  }
  /**
   * Tag 20 holds the activity through a SoftReference, so this adapter alone does not keep it from
   * being collected under memory pressure.
   */
  public CallbackAdapter(Activity _caller) {
    this.tag = 20;
    this.target = new SoftReference<Activity>(_caller);
    new SoftReference<Object>(null);
  }
}
