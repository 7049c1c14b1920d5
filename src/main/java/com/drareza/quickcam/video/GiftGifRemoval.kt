/*
 * Coroutine body that, four seconds after it starts, detaches the gift GIF view from the
 * fragment's root layout and clears the fragment's reference to it.
 */
package com.drareza.quickcam.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Gift 가젯 제거
 */
internal class GiftGifRemoval(
    private val videoFragment: VideoChattingFragment
) : suspend (CoroutineScope) -> Unit {

    // 4초 후 지움
    override suspend fun invoke(scope: CoroutineScope) {
        delay(4000L)
        videoFragment.binding.rootView.removeView(videoFragment.giftGifView)
        videoFragment.giftGifView = null
    }
}
