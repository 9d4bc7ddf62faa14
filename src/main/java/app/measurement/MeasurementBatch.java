/*
 * Immutable description of one upload: target URL, status code, headers and optional payload. The
 * two-argument constructor supplies an empty header map and a null payload.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.zzgf;

import java.util.Collections;
import java.util.Map;

public final class MeasurementBatch {
    public final String url;
    public final int statusCode;
    public final Map headers;
    public final zzgf.zzo payload;

    public MeasurementBatch(String url, int i) {
        this(url, Collections.emptyMap(), i, null);
    }

    public MeasurementBatch(String url, Map map, int i, zzgf.zzo payload) {
        this.url = url;
        this.headers = map;
        this.statusCode = i;
        this.payload = payload;
    }
}
