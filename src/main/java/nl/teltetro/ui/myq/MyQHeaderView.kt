/*
 * Shows a 16:9 header that holds either a login button or the signed-in user's avatar and name.
 * Assigning userInfo redraws every child through updateUi, with null meaning signed out. Taps on
 * the login button and avatar go to the optional listener lambdas that the host sets. Any avatar
 * load still running is disposed when the view leaves the window.
 */
package nl.teltetro.ui.myq

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import be.joefm.app.R
import coil.util.CoilUtils
import app.ui.binding.MyQHeaderBinding
import app.extensions.layoutInflater
import coil.load
import nl.teltetro.data.user.UserInfo

class MyQHeaderView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var loginListener: (() -> Unit)? = null
    var changeAvatarListener: (() -> Unit)? = null

    /**
     * Every assignment re-runs updateUi, even when the value is unchanged. Nothing calls updateUi
     * from init, so the layout's defaults show until the first assignment.
     */
    var userInfo: UserInfo? = null
        set(value) {
            field = value
            updateUi()
        }

    private val binding: MyQHeaderBinding = MyQHeaderBinding.inflate(layoutInflater(), this)

    init {
        binding.loginButton.setOnClickListener { _ ->
            loginListener?.invoke()
        }
        binding.avatarImage.setOnClickListener { _ ->
            changeAvatarListener?.invoke()
        }
    }

    private fun updateUi() {
        val hasUserInfo = userInfo != null
        // The change-avatar badge shows only for a signed-in user who has no photo.
        binding.changeAvatarImage.isVisible = hasUserInfo && userInfo?.photoUrl == null
        binding.nameText.isVisible = hasUserInfo
        binding.loginButton.isVisible = !hasUserInfo
        // A disabled avatar does not deliver clicks, so changeAvatarListener can fire only while
        // signed in.
        binding.avatarImage.isEnabled = hasUserInfo
        // A null photoUrl makes Coil show the fallback drawable, so a signed-out header still
        // shows the placeholder avatar.
        binding.avatarImage.load(userInfo?.photoUrl) {
            val placeholderId = R.drawable.icon_avatar_white
            placeholder(placeholderId)
            fallback(placeholderId)
            error(placeholderId)
        }
        // Blank parts are dropped. For example, "Ann" and null give "Ann", and two blanks give "",
        // which the next line then hides.
        binding.nameText.text = listOf(userInfo?.firstName, userInfo?.lastName).filterNot { it.isNullOrBlank() }.joinToString(separator = " ")
        binding.nameText.isGone = binding.nameText.text.isBlank()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CoilUtils.dispose(binding.avatarImage)
    }

    // The height always follows the measured width at a 16:9 ratio.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, a width of 1600 px gives an exact height of 1600 / 1.777… = 900 px.
        val newWidthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(newWidthMeasureSpec, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((newWidthMeasureSpec / (16F / 9F)).toInt(), MeasureSpec.EXACTLY)
        )
    }
}
