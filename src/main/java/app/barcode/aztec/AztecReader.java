/*
 * Decodes an Aztec symbol from an image by running the detector and decoder, retrying once with
 * the detector's other setting. It then reports corner points to an optional callback and wraps
 * the decoded text, raw bytes and metadata into a result.
 */
package app.barcode.aztec;

import f8.b_2;
import f8.e_2;
import f8.i_2;
import f8.k_2;
import f8.m_2;
import f8.n_2;
import f8.o_2;
import f8.p_2;

import java.util.List;
import java.util.Map;

import l8.d_2;

public final class AztecReader implements k_2 {
    @Override
    public m_2 a(b_2 image, Map map)
            throws i_2, e_2 {
        i8.a_2 detector = new i8.a_2(image.a());

        i_2 firstError = null;
        e_2 firstChecksum = null;
        AztecDetectorResult detection_a = null;
        d_2 decode_a = null;

        // The first pass calls the detector with false; only these two exception types are caught,
        // so anything else propagates at once.
        try {
            detection_a = detector.a(false);
            decode_a = (new h8.a_2()).a(detection_a);
        } catch(i_2 format) {
            firstError = format;
        } catch(e_2 checksum) {
            firstChecksum = checksum;
        }
        if(decode_a == null) {
            try {
                detection_a = detector.a(true);
                decode_a = (new h8.a_2()).a(detection_a);
            } catch(i_2 | e_2 format_or_checksum) {
                // When both passes fail, whatever the first pass threw is rethrown; the second
                // pass's exception surfaces only if the first pass recorded none.
                if(firstError != null) throw firstError;
                else if(firstChecksum != null) throw firstChecksum;
                else throw format_or_checksum;
            }
        }
        if(map != null) {
            p_2 callback = (p_2) map.get(f8.d_2.NEED_RESULT_POINT_CALLBACK);
            if(callback != null) {
                // Each corner from the detection that was decoded is passed to the callback stored
                // under NEED_RESULT_POINT_CALLBACK.
                for (o_2 corner : detection_a.b) {
                    callback.a(corner);
                }
            }
        }
        System.currentTimeMillis();
        m_2 result = new m_2(decode_a.a, (byte[]) decode_a.d,
                detection_a.b, f8.a_2.AZTEC, 0);
        List<byte[]> byteSegments = (List<byte[]>) decode_a.f;
        // Byte segments and the error-correction level are attached only when the decoder supplied
        // them.
        if(byteSegments != null) {
            result.b(n_2.BYTE_SEGMENTS, byteSegments);
        }
        String s = (String) decode_a.e;
        if(s != null) {
            result.b(n_2.ERROR_CORRECTION_LEVEL, s);
        }
        return result;
    }

    @Override
    public void reset() {
    }
}
