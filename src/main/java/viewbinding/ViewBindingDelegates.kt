package viewbinding

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A Fragment's view binding: made by [create] on the first read while the view exists, kept until
 * the view is destroyed, then handed to [release] and dropped, so the next view gets a new one.
 */
fun <T : ViewBinding> Fragment.viewBinding(
    release: (T?) -> Unit = {},
    create: () -> T
): ReadOnlyProperty<Fragment, T> = object : ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        binding ?: create().also { created ->
            binding = created
            thisRef.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    release(binding)
                    binding = null
                }
            })
        }
}

/**
 * An Activity's view binding, made by [create] on the first read and kept for the activity's life.
 */
fun <T : ViewBinding> Activity.viewBinding(create: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, create)
