package app.utils

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property kept in the fragment's arguments under its own name, so it survives the
 * fragment being recreated.
 */
class FragmentArgument<T : Parcelable> : ReadWriteProperty<Fragment, T> {

    @Suppress("DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        requireNotNull(thisRef.requireArguments().getParcelable(property.name)) { "No argument ${property.name}" }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        (thisRef.arguments ?: Bundle().also { thisRef.arguments = it }).putParcelable(property.name, value)
    }
}
