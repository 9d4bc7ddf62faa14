/*
 * Multipurpose holder whose methods each expect a particular class in target and share flag as
 * state. Type 2 keeps an application context for playBeepSound, and type 3 holds a k0.f_2 for
 * isRtlText. Type 6 holds a TypedHandler, and the one-argument constructor stores a main-looper
 * Handler for every type except 7, which runGuarded uses. n and b forward panel open and close
 * events for feature 108 to session.d. A method called on a holder with a different target class
 * fails with ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import k.ActionMenuView;
import androidx.lifecycle.z_2;

import app.dispatch.Dispatcher;
import app.media.TypedHandler;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.garmefen.garmefen.R;
import com.journeyapps.barcodescanner.CaptureActivity;

import f.l0_2;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holder whose behaviour depends on {@link #type}.
 */
public final class MultiTypeHolder implements j.w_2, z_2 {
  /**
   * Only toString (6 and 8) and the one-argument constructor read this; the other methods rely on
   * target's actual class.
   */
  public int type;
  public Object target;
  /**
   * Its meaning depends on the caller: a re-entry guard in b and runGuarded, the default result in
   * isRtlText, the allowance switch in hasPermission, and a done marker in d.
   */
  public boolean flag;

  public MultiTypeHolder(int type) {
    this.type = type;
    switch (type) {
      case 7: {
        break;
      }
      default: {
        target = new Handler(Looper.getMainLooper(), new e6.a_2(1));
        break;
      }
    }
  }

  public MultiTypeHolder(Object target, int type) {
    this.type = type;
    this.target = target;
  }

  public MultiTypeHolder(Object target, boolean flag, int type) {
    this.type = type;
    this.target = target;
    this.flag = flag;
  }

  public boolean isFlagSet() {
    return flag;
  }

  @Override
  public boolean n(j.l_2 menu) {
    l0_2 session = (l0_2) target;
    session.d.onMenuOpened(108 /* FEATURE_SUPPORT_ACTION_BAR */, menu);
    return true;
  }

  @Override
  public String toString() {
    switch (type) {
      case 6: {
        return ((TypedHandler) target).toString();
      }
      case 8: {
        String str = (String) target;
        boolean flag = this.flag;
        // Type 8 renders as {target}flag, so target "id" with flag true gives {id}true, and a null
        // target prints as null. The extra 7 of capacity covers the braces and "false".
        return new StringBuilder(String.valueOf(str).length() + 7)
               .append("{")
               .append(str)
               .append("}")
               .append(flag)
               .toString();
      }
    }
    return super.toString();
  }

  @Override
  public void b(j.l_2 menu, boolean allMenusAreClosing) {
    l0_2 session = (l0_2) target;

    // A call arriving while a close is already in progress returns immediately; flag is set back
    // to false at the end.
    if (flag) {
      return;
    }

    flag = true;

    ActionMenuView ams = session.c.a.a;
    if (ams != null) {
      k.m_2 m = ams.C;
      if (m != null) {
        m.c();
        j.v_2 v = m.D;
        if (v != null && v.b()) {
          v.i.dismiss();
        }
      }
    }

    Window.Callback callback = session.d;
    callback.onPanelClosed(108 /* FEATURE_SUPPORT_ACTION_BAR */, menu);

    flag = false;
  }

  public boolean hasPermission(int position) {
    // Get param by position (1-based)
    ArrayList<Short> selectionData = (ArrayList<Short>) target;
    // A position counts as allowed when flag is off, when its index is past the end of the list,
    // or when the stored value is 1.
    return !flag ||
            selectionData.size() <= position - 1 ||
            selectionData.get(position - 1) == 1;
  }

  @Override
  public void d(Object o) {
    TypedHandler holder = (TypedHandler) target;
    SignInHubActivity hubActivity = (SignInHubActivity) holder.target;
    // Passes the activity's J and K fields to setResult, then finishes it; flag records that this
    // ran.
    hubActivity.setResult(hubActivity.J, hubActivity.K);
    hubActivity.finish();
    flag = true;
  }

  public boolean isRtlText(final CharSequence str, final int length) {
    // Requires 0 <= length <= str.length(); only the first length characters are scanned.
    if (str == null || length < 0 || str.length() - length < 0) {
      throw new IllegalArgumentException();
    }
    k0.f_2 algorithm = (k0.f_2) target;
    // Without an algorithm object, the answer is the default kept in flag.
    if (algorithm == null) {
      return isFlagSet();
    }
    // state: 0 = right-to-left, 1 = left-to-right, 2 = not decided yet
    int state = 2;
    for (int i = 0; i < length && state == 2; i++) {
      byte directionality = Character.getDirectionality(str.charAt(i));
      // Character.getDirectionality codes: 0 (L) and 14/15 (LRE/LRO) mean left-to-right, while 1
      // (R), 2 (AL) and 16/17 (RLE/RLO) mean right-to-left. Anything else keeps scanning. Example:
      // "12a" stays undecided through the digits and ends left-to-right at 'a', returning false.
      if (directionality == 0) state = 1;
        else
      if (directionality == 1 || directionality == 2) state = 0;
        else
      switch (directionality) {
        case 14:
        case 15: state = 1; break;
        case 16:
        case 17: state = 0; break;
        default: state = 2; break;
      }
    }
    switch (state) {
      case 0: return true;
      case 1: return false;
      // No deciding character in range, including length 0, falls back to flag.
      default: return isFlagSet();
    }
  }

  public void playBeepSound() {
    // target must be a Context, as set by the CaptureActivity constructor. The beep resource plays
    // once at 10% volume through a new MediaPlayer.
    Context context = (Context) target;
    MediaPlayer mp = new MediaPlayer();
    mp.setAudioAttributes(new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build());
    mp.setOnCompletionListener(new j8.b_2());
    mp.setOnErrorListener(new j8.c_2());
    try {
      AssetFileDescriptor file = context.getResources()
              .openRawResourceFd(R.raw.zxing_beep);
      try {
        mp.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
      } finally {
        // The descriptor is closed right after setDataSource, whether or not that call throws.
        file.close();
      }
      mp.setVolume(0.10f, 0.10f);
      mp.prepare();
      mp.start();
    } catch (IOException ioe) {
      Log.w("b", ioe);
      mp.reset();
      // On an I/O error the player is reset and released here.
      mp.release();
    }
  }

  public synchronized void runGuarded(l2.z_2 resource, boolean z) {
    // If a call is already running (flag set) or z is true, the resource is posted as message 1 to
    // the Handler in target. Otherwise resource.e() runs inline with flag set, so nested calls
    // made during it are posted rather than run.
    if (flag || z) {
      Handler handler = (Handler) target;
      Message message = handler.obtainMessage(1, resource);
      message.sendToTarget();
      return;
    }
    flag = true;
    resource.e();
    flag = false;
  }

  public MultiTypeHolder(k0.f_2 target, boolean flag) {
    // Delegates with type 3, then stores flag as the default answer for isRtlText.
    this(target, 3);

    this.type = 3;
    this.flag = flag;
  }

  public MultiTypeHolder(Dispatcher target, TypedHandler data) {
    this.type = 6;
    this.flag = false;
    this.target = data;
  }

  public MultiTypeHolder(CaptureActivity target) {
    this.type = 2;
    this.flag = true;
    // Routes the activity's volume keys to the music stream and keeps only the application context
    // as target.
    target.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    this.target = target.getApplicationContext();
  }
}
