/*
 * Plays a chat voice message when its bubble is clicked. onClick either stops the clip that is
 * playing, registers a VoiceDownloadCallback with TransferManager for a missing file, or calls
 * retryPlayback on the local file. startPlayback converts the file once to a cached .opus.wav
 * through OpusFileCodec and plays it with the MediaPlayer kept in the shared
 * AppMain.instance.session. The flags isActivated and isReady on AppMain and the static current
 * track the active player. stopPlayback clears them and resets the animation.
 */
package app.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.measurement.Session;
import app.club.dialogs.TransferManager;
import app.chat.model.ChatMessage;
import app.chat.protocol.MessageType;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import media.PlaybackCompletionListener;

/**
 * Play the audio file from message
 */
public final class VoicePlayer implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Message this player is bound to. Its localId is compared with chatActivity.playingMessageId
     * to detect a second click on the same bubble.
     */
    public ChatMessage message;
    public Activity_Chat chatActivity;
    public AudioManager audioManager;
    /**
     * Speaker-icon animation. startPlayback calls start() on it without a null check, so it must
     * be set before playback, while stopPlayback tolerates null.
     */
    public AnimationDrawable animation;
    public ImageView animIcon;
    /**
     * Last player that started a clip. onClick stops it through this field before going on.
     */
    public static VoicePlayer current;

    /**
     * Returns false when the file is missing or the shared session is already playing, which is
     * what makes retryPlayback schedule a retry. Returns true after starting a clip or after a
     * conversion failure.
     */
    public final boolean startPlayback(String audioFilePath, boolean wasPlaying) {
        if (!new File(audioFilePath).exists()) {
            Toast.makeText(chatActivity, R.string.msgbox22, 0).show();
            return false;
        }
        // The audio manager is stored in the field because setSpeakerMode reads it from there. The
        // microphone is unmuted before routing is chosen.
        Activity ctx = chatActivity;
        AppMain.instance.getApplicationContext();
        AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        audioManager = am;
        am.setMicrophoneMute(false);
        // wasPlaying true routes output to the loudspeaker, and false routes it to the earpiece.
        if (wasPlaying)
            setSpeakerMode(true);
        else
            setSpeakerMode(false);



        // The first call creates the shared session with no file and isPlaying false, owned by
        // this player.
        if (AppMain.instance.session == null) {
            Session session = new Session();
            session.filePath = null;
            session.isPlaying = false;
            session.owner = this;


            AppMain.instance.session = session;
        }


        boolean session = false;
        Session sessionObj = AppMain.instance.session;
        // Only an idle session is taken over. A playing session leaves session false, so nothing
        // below runs and false is returned.
        if (!sessionObj.isPlaying) {
            sessionObj.filePath = audioFilePath;
            try {
                // Convert the opus file to PCM and then to WAV once
                String wavPath = audioFilePath + ".opus.pcm";
                // The PCM and WAV names are appended to the source path. For example, voice.opus
                // gives voice.opus.opus.pcm and voice.opus.opus.wav. An existing WAV skips both
                // conversions, so each file is decoded only once.
                String outputPath = audioFilePath + ".opus.wav";
                boolean exists = AppMain.fileExists(outputPath);
                if (!exists) {
                    OpusFileCodec.decodeToPcm(audioFilePath, wavPath);
                    OpusFileCodec.pcmToWav(wavPath, outputPath);
                }
            } catch (Exception e) {
                // A conversion failure is logged and nothing is started; true keeps retryPlayback
                // from retrying.
                e.printStackTrace();
                Toast.makeText(chatActivity, R.string.msgbox22, 0).show();
                return true;
            }
            session = true;
        }
        if (session) {
                // Marks this message as playing: starts the animation, stores its localId in the
                // chat activity, sets isActivated and makes this the current player.
                animation.start();
                Activity_Chat chat = chatActivity;
                chat.playingMessageId = message.localId;
                AppMain.instance.isActivated = true;
                current = this;
            // isPlaying is set before the new player is built, so a second call in between sees
            // the session as busy.
            sessionObj = AppMain.instance.session;
                if (!sessionObj.isPlaying) {
                    sessionObj.isPlaying = true;
                    // Any previous MediaPlayer is released before it is replaced, which frees its
                    // native resources.
                    if (sessionObj.player != null) {
                        ((MediaPlayer) sessionObj.player).release();
                    }
                    // Plays the cached WAV derived from session.filePath. MediaPlayer.create
                    // returns a prepared player, so start() can follow directly, and the
                    // completion listener receives the session.
                    sessionObj.player = MediaPlayer.create(AppMain.instance.getApplicationContext(), Uri.parse((String) sessionObj.filePath + ".opus.wav"));
                    ((MediaPlayer)sessionObj.player).start();
                    ((MediaPlayer)sessionObj.player).setOnCompletionListener(new PlaybackCompletionListener(sessionObj,1));
                }


        }
        return session;
    }
    public final void retryPlayback(String filePath, boolean force) {
        // On refusal, stops the running session, clears isActivated so PlayVoiceRunnable does not
        // skip, and retries after 800 ms. new Handler needs a Looper on this thread.
        if (!startPlayback(filePath, force)) {
            Session session = AppMain.instance.session;
            if (session != null) {
                // isReady true records that the running clip was stopped for a retry.
                // PlayVoiceRunnable clears it when the retry starts.
                AppMain.instance.isReady = true;
                ((MediaPlayer) session.player).stop();
                session.isPlaying = false;
                AppMain.instance.isActivated = false;
                new Handler().postDelayed(new PlayVoiceRunnable(this, filePath, force), 800L);
            }
        }
    }
    /**
     * Needs audioManager, which startPlayback sets first. true turns the speakerphone on in
     * MODE_NORMAL (0). false turns it off, routes to the earpiece, binds the volume keys to the
     * voice-call stream (0) and selects MODE_IN_COMMUNICATION (3).
     */
    public final void setSpeakerMode(boolean useExternalSpeaker) {
        AudioManager mgr = audioManager;
        if (useExternalSpeaker) {
            mgr.setSpeakerphoneOn(true);
            mgr.setMode(0);
        } else {
            mgr.setSpeakerphoneOn(false);
            mgr.setRouting(0, AudioManager.ROUTE_EARPIECE, -1);
            AppMain.instance.chatActivity.setVolumeControlStream(0);
            mgr.setMode(3);
        }
    }

    /**
     * Stops the animation if it is running and shows its first frame. Unless keepSessionAlive is
     * set, it also stops the shared MediaPlayer and marks the session idle. Either way it clears
     * playingMessageId and isActivated, so the next onClick sees nothing playing.
     */
    public final void stopPlayback(boolean keepSessionAlive) {


        AnimationDrawable anim = this.animation;
        if(anim != null &&  anim != null  && anim.isRunning()) {
            anim.stop();
            this.animation.selectDrawable(0);
        }


        if (!keepSessionAlive) {
            Session session = AppMain.instance.session;
            if (session != null) {
                ((MediaPlayer)session.player).stop();
                session.isPlaying = false;
            }

        }
        Activity_Chat chat = chatActivity;
        chat.playingMessageId=0L;
        AppMain.instance.isActivated=false;

    }

    @Override
    public void onClick(View view) {
        // While a clip is active, a click on the same message only stops it. A click on a
        // different message falls through, and retryPlayback then stops the running clip and
        // retries after 800 ms.
        if (AppMain.instance.isActivated) {
            // Stop current playback if this message is already playing
            if (chatActivity.playingMessageId != 0 && chatActivity.playingMessageId == message.localId) {

                AppMain.instance.isReady = true;
                current.stopPlayback(false);

                return;
            }
        } else if(AppMain.instance.isReady){

            AppMain.instance.isReady = true;
            current.stopPlayback(false);
        }

        // Build local cached file path
        String audioFileName = message.thumbnailName;
        // The local path is built from the thumbnail name, the audio message type code and the
        // file name.
        String localFilePath = AppMain.instance.fileLocalPath(audioFileName, MessageType.EMT_AUDIO.code,message.fileName);
        File audioFile = new File(localFilePath);

        // File not found locally
        if (!audioFile.exists()) {
            String thumbnail = message.thumbnailName;

            // No thumbnail stored, cannot download
            if (thumbnail == null || thumbnail.isEmpty()) {
                Toast.makeText(chatActivity, R.string.msgbox22, 0).show();
            }
            else {
                // Thumbnail available - start background download
                Toast.makeText(chatActivity, R.string.voice_downloading, 0).show();
                Activity_Chat activity = chatActivity;
                TransferManager backupService = AppMain.instance.backupDb;
                // The callback is stored under the message key before any download starts. A
                // download starts only when no lock is held for that key, so repeated clicks
                // replace the callback without starting a second download.
                VoiceDownloadCallback callback = new VoiceDownloadCallback(this, activity, localFilePath);
                ((ConcurrentHashMap) backupService.callbacks)
                        .put(TransferManager.keyOf(message), callback);
                if (!((ConcurrentHashMap) backupService.locks)
                        .containsKey(TransferManager.keyOf(message))) {
                    backupService.startDownload(message,false);
                }
            }
        } else {
            // File exists locally, start playback immediately
            boolean autoPlay = AppMain.instance.prefs.speakerEnabled;
            // If the file already exists, it plays at once with the speaker preference, the
            // message flag is updated in the database and animIcon is hidden.
            retryPlayback(localFilePath, autoPlay);
            AppMain.instance.dataDb.updateMessageFlag(message.getFlag(), message.localId, 32);
            if (animIcon != null) {
                animIcon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // A long press only selects the message. Returning false leaves the event unconsumed, so
        // other long-click handling still runs.
        AppMain.instance.chatActivity.setSelectedMessage(message);
        return false;
    }

}
