package unnamed

import android.content.Context

class LogoProvider {
    companion object {
        /** The app's channel logo drawable. */
        fun getLogoResId(context: Context): Int? = R.drawable.channel_logo
    }
}
