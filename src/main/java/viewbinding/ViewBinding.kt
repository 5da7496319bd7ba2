package viewbinding

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/**
 * An activity's binding is made on first use and kept for the activity's life.
 */
fun <T : ViewBinding> ComponentActivity.viewBinding(factory: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, factory)

/**
 * A fragment's binding is made on first use after its view exists, and made again for a new view
 * once the old one has been destroyed.
 */
fun <T : ViewBinding> Fragment.viewBinding(factory: () -> T): ReadOnlyProperty<Fragment, T> {
    var view: Any? = null
    var binding: T? = null
    return ReadOnlyProperty { fragment, _ ->
        binding?.takeIf { view === fragment.view }
            ?: factory().also { view = fragment.view; binding = it }
    }
}
