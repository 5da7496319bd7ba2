/*
 * Parcels a nullable Date as a 1 or 0 presence flag followed, only when present, by its epoch
 * milliseconds.
 */
package app.extensions

import android.os.Parcel
import kotlinx.parcelize.Parceler
import java.util.Date

object DateParcelHelper : Parceler<Date?> {
    override fun create(parcel: Parcel): Date? = readDate(parcel)

    override fun Date?.write(parcel: Parcel, flags: Int) = writeDate(this, parcel, flags)

    /**
     * Must mirror writeDate: the long is read only after a nonzero flag.
     */
    fun readDate(parcel: Parcel): Date? =
        if (parcel.readInt() != 0) Date(parcel.readLong()) else null

    fun writeDate(value: Date?, parcel: Parcel, flags: Int) {
        if (value != null) {
            parcel.writeInt(1)
            parcel.writeLong(value.time)
        } else {
            parcel.writeInt(0)
        }
    }
}
