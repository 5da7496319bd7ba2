package app.ui.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity(@LayoutRes contentLayoutId: Int = 0) : AppCompatActivity(contentLayoutId), yx.a_2 {

    val scope: Lazy<qy.a_2> = activityScope()

    override fun a(): qy.a_2 = scope.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading a() forces the lazy scope to be created here, after super.onCreate.
        checkNotNull(a())
    }

}
