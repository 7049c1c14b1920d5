package com.drareza.quickcam.activity

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.drareza.quickcam.BaseApplication
import com.drareza.quickcam.R
import com.drareza.quickcam.info.RoomInfo
import com.drareza.quickcam.network.ApiManager
import com.drareza.quickcam.video.VideoChattingFragment

/**
 * Passed to closeLiveChat in finish(); nothing here installs this as a thread's handler, so
 * uncaughtException only runs if another part registers it.
 */
class VideoChattingActivity : AppCompatActivity(), Thread.UncaughtExceptionHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initWindow()
        setContentView(R.layout.activity_video_chatting)
        // fragment container
        if (savedInstanceState == null) setupView()
    }

    override fun finish() {
        // The activity only closes once the server has closed the live chat.
        ApiManager.getInstance().closeLiveChat(InquiryResponseListener(this, 2))
    }

    private fun finishAfterLiveChatClosed() {
        super.finish()
    }

    /** The call screen keeps the display on while it is shown. */
    private fun initWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun setupView() {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val fragment = VideoChattingFragment()
        fragment.arguments = Bundle().apply {
            putParcelable(
                "EXTRA.DATA",
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    intent?.getParcelableExtra("EXTRA.DATA", RoomInfo::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent?.getParcelableExtra<RoomInfo>("EXTRA.DATA")
                },
            )
        }
        // The fragment is added on first creation only; after recreation the restored one is kept.
        transaction.add(R.id.fragment_container, fragment)
        transaction.commit()
    }

    override fun onResume() {
        super.onResume()
        (application as BaseApplication).topActivity = this
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // The returned trace string is discarded; only finish() has an effect.
        Log.getStackTraceString(e)
        finish()
    }

    companion object {
        /** The reply to closeLiveChat, whatever its result, closes the screen. */
        @JvmStatic
        fun handleResponse(activity: VideoChattingActivity) {
            activity.finishAfterLiveChatClosed()
        }
    }
}
