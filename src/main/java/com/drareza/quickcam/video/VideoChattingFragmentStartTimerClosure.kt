/*
 * Counts call time once a second and shows it on the fragment's clock, along with the translate
 * hint and clock shake checks. When the fragment's remaining time is zero or less, it stops the
 * shake animation and finishes the activity. The loop has no exit of its own and runs until its
 * coroutine is cancelled.
 */
package com.drareza.quickcam.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 타이머 재기 시작
 */
internal class VideoChattingFragmentStartTimerClosure(
    private val videoFragment: VideoChattingFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(viewModelScope: CoroutineScope) {
        delay(1000L)
        while (true) {
            ++videoFragment.callTime
            if (videoFragment.ableTime <= 0) { // 시간이 끝났어요!
                viewModelScope.launch(Dispatchers.Main) {
                    videoFragment.stopShakeAnimation()
                }

                videoFragment.finishActivity()
            } else { // 아직 시간이 남았어요.
                // Hours appear only above 3600 seconds; e.g. 3725 gives 01:02:05, while exactly
                // 3600 still shows 60:00.
                val timeString = if (videoFragment.callTime > 3600) { // 1시간 넘길 시
                    String.format(
                        "%02d:%02d:%02d",
                        videoFragment.callTime / 60 / 60,
                        videoFragment.callTime / 60 % 60,
                        videoFragment.callTime % 60
                    )
                } else {
                    String.format(
                        "%02d:%02d",
                        videoFragment.callTime / 60,
                        videoFragment.callTime % 60
                    )
                }

                // UI work moves to the main thread, and the loop waits for it before the next
                // one-second delay.
                withContext(Dispatchers.Main) {
                    videoFragment.binding.tvTime.text = timeString
                    videoFragment.checkTranslateHint()
                    videoFragment.updateClockShake()
                }
            }
            delay(1000L)
        }
    }
}
