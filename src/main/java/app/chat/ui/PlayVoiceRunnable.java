/*
 * Delayed retry posted by VoicePlayer.retryPlayback. When run, it starts playback of the stored
 * file on the stored player, unless another playback has set isActivated in the meantime.
 */
package app.chat.ui;

import com.garmefen.garmefen.AppMain;

public final class PlayVoiceRunnable implements Runnable {

    public final String audioFilePath;
    public final VoicePlayer el;
    public final boolean enableSpeaker;

    public PlayVoiceRunnable(VoicePlayer player, String audioFilePath, boolean enableSpeaker) {
        el = player;
        this.audioFilePath = audioFilePath;
        this.enableSpeaker = enableSpeaker;
    }

    @Override
    public final void run() {
        if (!AppMain.instance.isActivated) {
            // isReady, set by retryPlayback when it stopped the previous clip, is cleared once the
            // retry actually starts.
            AppMain.instance.isReady = false;
            el.startPlayback(audioFilePath, enableSpeaker);
        }
    }
}
