/*
 * A talk that can travel in intent extras. writeToParcel writes id, name, subtitle, uri and the
 * favourite flag in that order, and CREATOR reads them back in the same order.
 */
package model

import android.os.Parcel
import android.os.Parcelable

/**
 * A talk handed to the player screen and the playback service.
 */
class Track(val id: Int, @JvmField val name: String, val subtitle: String, val uri: String, val isFavourite: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(subtitle)
        dest.writeString(uri)
        // The flag is written as 1 or 0 and read back as true only for 1.
        dest.writeInt(if (isFavourite) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Track> {
            override fun createFromParcel(source: Parcel) =
                Track(source.readInt(), source.readString()!!, source.readString()!!, source.readString()!!, source.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<Track>(size)
        }
    }
}
