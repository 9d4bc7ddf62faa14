/*
 * Binder stub that receives an upload result and publishes it through a shared AtomicReference.
 * The reference also serves as the monitor a waiting thread can block on.
 */
package app.measurement;

import android.os.Parcel;

import com.google.android.gms.internal.measurement.zzbw;
import com.google.android.gms.internal.measurement.zzbx;

import java.util.concurrent.atomic.AtomicReference;

public final class UploadBatchesCallbackStub extends zzbx implements UploadBatchesCallback {
    public final AtomicReference result;

    public UploadBatchesCallbackStub(AtomicReference atomicReference) {
        super("com.google.android.gms.measurement.internal.IUploadBatchesCallback");
        this.result = atomicReference;
    }

    @Override
    public final void onBatchesUploaded(UploadResult uploadResult) {
        // The set and notifyAll happen under the reference's own lock, so a thread waiting on it
        // sees the result once woken.
        synchronized (this.result) {
            this.result.set(uploadResult);
            this.result.notifyAll();
        }
    }

    @Override
    public final boolean zza(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Only transaction code 2 is handled; any other code returns false.
        if (i != 2) {
            return false;
        }
        UploadResult uploadResult = zzbw.zza(parcel, UploadResult.CREATOR);
        zzbw.zzb(parcel);
        onBatchesUploaded(uploadResult);
        return true;
    }
}
