/*
 * Runs the live stream video full screen. Launch it through start. onCreate inflates the binding
 * layout, sets it as content, hides the system bars and keeps the screen on.
 */
package nl.teltetro.ui2.livestream

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.binding.ActivityLiveStreamVideoBinding
import viewbinding.viewBinding

class LiveStreamVideoActivity : AppCompatActivity() {
  companion object {
    fun start(context: Context) = context.startActivity(
      Intent(context, LiveStreamVideoActivity::class.java)
    )
  }

  val binding by viewBinding { ActivityLiveStreamVideoBinding.inflate(layoutInflater) }

  @Suppress("DEPRECATION")
  fun hideSystemBars() {
    // If no insets controller is found, the bars stay visible and the method returns early.
    val insetsController = ViewCompat.getWindowInsetsController(window.decorView) ?: return
    // A swipe from the edge shows the bars only for a short time, then they hide again.
    insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    insetsController.hide(WindowInsetsCompat.Type.systemBars())
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    hideSystemBars()
    // Keeps the display awake while this window is showing, so watching the stream without
    // touching the screen does not let it sleep.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }
}
