/*
 * Coroutine body that shows a short toast with the earn-cash notice, centered on screen.
 * requireContext throws if the fragment is not attached when this runs.
 */
package com.drareza.quickcam.video

import android.view.Gravity
import android.widget.Toast
import com.drareza.quickcam.R
import kotlinx.coroutines.CoroutineScope

internal class VideoChattingFragmentJoinChannelSuccessClosure(
    private val fragment: VideoChattingFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(fragment.requireContext(), R.string.notice_earn_cash, Toast.LENGTH_SHORT)
            .apply {
                setGravity(Gravity.CENTER, 0, 0)
            }.show()
    }
}
