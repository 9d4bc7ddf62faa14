/*
 * Carries an IntentSender, an Intent, a flags value and a request code through a Parcel.
 * writeToParcel writes them in that order and CREATOR reads them back in the same order, so a
 * change on one side must be matched on the other. Either object may be null.
 */
package app.sender

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

class SenderIntent(val sender:IntentSender?,val intent: Intent?,val flags:Int,val requestCode:Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sender,flags)
        dest.writeParcelable(intent,flags)
        // this.flags is the stored field; the bare flags parameter only controls how the two
        // nested parcelables are written.
        dest.writeInt(this.flags)
        dest.writeInt(requestCode)
    }

    companion object CREATOR : Parcelable.Creator<SenderIntent> {
        override fun createFromParcel(parcel: Parcel): SenderIntent {
            val sender=parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)
            val intent=parcel.readParcelable<Intent>(Intent::class.java.classLoader)
            val flags=parcel.readInt()
            val requestCode=parcel.readInt()
            return SenderIntent(sender,intent,flags,requestCode)
        }

        override fun newArray(size: Int): Array<SenderIntent?> {
            return arrayOfNulls(size)
        }
    }
}
