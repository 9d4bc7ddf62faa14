package app.chat;

import android.widget.Toast;

import app.chat.protocol.MessageType;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.opus.Opus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Runnable for the chat activity, selected by {@code mode}:
 * <ul>
 *   <li>mode 0 — encode the recorded PCM file to opus and send it as an
 *       audio message, or show a toast if the recording is too short.</li>
 *   <li>otherwise — scroll the message list to the position passed as the value.</li>
 * </ul>
 */
public final class VoiceEncodeTask implements Runnable {

    /**
     * 0 encodes and sends the recording. Any other value scrolls the list to duration.
     */
    public final int mode;
    public final Activity_Chat mp;
    public final int duration;

    public VoiceEncodeTask(Activity_Chat mp, int durationArg, int mode) {
        this.mode = mode;
        this.mp = mp;
        this.duration = durationArg;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Activity_Chat act = this.mp;
                int u8 = duration;
                // With no recording file nothing happens, not even the toast.
                if (new File(act.voiceFilePath).exists()) {
                    // Durations below 1 show the too-short toast and send nothing.
                    if (u8 < 1) {
                        Toast.makeText(act.getApplicationContext(), act.getString(R.string.recoding_tooshort), Toast.LENGTH_SHORT).show();
                    } else {
                        String opus_file_path = act.voiceFilePath + ".opus";
                        String pcm_file_path = act.voiceFilePath;
                        try (FileInputStream pcm_in_stream = new FileInputStream(pcm_file_path);
                             FileOutputStream opus_out_stream = new FileOutputStream(opus_file_path)) {
                            // 1920 bytes is one frame of 960 16-bit samples. opus_buffer has the
                            // same size.
                            byte[] byte_buffer = new byte[1920];
                            byte[] opus_buffer = new byte[1920];
                            // The loop ends when read returns 0 or -1 at end of file.
                            int read_len;
                            while ((read_len = pcm_in_stream.read(byte_buffer, 0, 1920)) > 0) {
                                Arrays.fill(byte_buffer, read_len, 1920, (byte) 0);
                                // 960 little-endian 16-bit samples per frame
                                short[] samples = new short[960];
                                int short_array_index = 0;
                                for (int byte_array_index = 0; byte_array_index < 1920; byte_array_index += 2) {
                                    byte[] pair = {byte_buffer[byte_array_index], byte_buffer[byte_array_index + 1]};
                                    // Masking with 0xFF keeps each byte unsigned before combining.
                                    // Bytes 0x34 then 0x12 give the sample 0x1234.
                                    short short_val_1 = (short) (pair[0] & 0xFF);
                                    short short_val_2 = (short) (pair[1] & 0xFF);
                                    samples[short_array_index] = (short) ((short) (short_val_2 << 8) | short_val_1);
                                    short_array_index++;
                                }
                                AppMain app_g = AppMain.instance;
                                Opus opus = app_g.opus;
                                int opus_len = opus.encodeFrame(opus_buffer, samples);
                                // The length is cut to a short and written as two bytes, low byte
                                // first. 300 becomes 0x2C, 0x01.
                                short opus_len_short = (short) opus_len;
                                // each frame is written as a 2-byte little-endian length followed by the data
                                byte[] opus_len_bytes = new byte[]{(byte) (opus_len_short & 0xFF), (byte) (opus_len_short >> 8 & 0xFF)};
                                opus_out_stream.write(opus_len_bytes, 0, 2);
                                opus_out_stream.write(opus_buffer, 0, opus_len);
                            }
                        } catch (Exception e) {
                        }
                        // Runs after the try block, so it also runs when encoding threw. Whatever
                        // reached the opus file is sent, with u8 as the duration.
                        act.sendMediaFile(MessageType.EMT_AUDIO.code, u8, opus_file_path);
                    }
                }
                break;
            }
            default: {
                mp.messageList.scrollToPosition(duration);
                break;
            }
        }
    }
}
