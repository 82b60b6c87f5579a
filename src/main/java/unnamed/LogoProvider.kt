/*
 * Gives the app's channel logo drawable, never null despite the nullable type.
 */
package unnamed

import android.content.Context

object LogoProvider {
    /** The app's channel logo drawable. */
    fun getLogoResId(context: Context): Int? = R.drawable.channel_logo
}
