/*
 * Base for a video chat fragment built on AgoraFragment. onAttach registers a local broadcast
 * receiver that hands message, gift and ruby-info payloads to abstract hooks. setupViews reads the
 * RoomInfo argument and requests permissions, and only once all are granted does it start
 * listening for phone calls and join the Agora channel with the user's key and the room's
 * agoraToken and chatKey. A phone call going off-hook triggers finishActivity, and onDestroyView
 * leaves the channel and unregisters the receiver and the phone listener.
 */
package com.drareza.quickcam.video

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.databinding.ViewDataBinding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.drareza.quickcam.BaseApplication
import com.drareza.quickcam.R
import com.drareza.quickcam.activity.MultiClickListener
import com.drareza.quickcam.info.RoomInfo
import com.drareza.quickcam.network.data.LiveChatRubyData
import com.drareza.quickcam.video.agora.AgoraFragment
import com.drareza.quickcam.view.PopupDialog

abstract class VideoChattingBaseFragment<T : ViewDataBinding> : AgoraFragment<T>(),
    GestureDetector.OnGestureListener {

    /**
     * Built on first touch; needs the fragment attached because it uses requireContext.
     */
    private val gestureDetector: GestureDetectorCompat by lazy {
        GestureDetectorCompat(requireContext(), this)
    }

    /**
     * Returning true on down lets the detector keep receiving the rest of the gesture.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onScroll(event: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(event: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    inner class PhoneStateCallback : TelephonyCallback(), TelephonyCallback.CallStateListener {
        // What to do depends on the state of the phone.
        override fun onCallStateChanged(state: Int) {
            // Only the off-hook state acts; ringing and idle are ignored.
            when (state) {
                TelephonyManager.CALL_STATE_OFFHOOK -> // A phone call is in progress.
                    finishActivity()
            }
        }
    }

    /**
     * Null until setupViews reads the argument, and it stays null if the argument is absent, in
     * which case joinChannel does nothing.
     */
    private var roomData: RoomInfo? = null
    @get:JvmName("getRoomData")
    val getRoomData get() = roomData

    private var eventReceiver: BroadcastReceiver? = null

    private var telephonyCallback: TelephonyCallback? = null

    @Suppress("DEPRECATION")
    private var phoneStateListener: PhoneStateListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Keeps a second attach from registering a second receiver; onDestroyView sets this back
        // to null.
        if (eventReceiver != null) {
            return
        }
        eventReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The payload is always read from the "msg" extra and may be null.
                when (intent?.action) {
                    "msg.live_chat_msg_send" -> {
                        onMessageSent(intent.getStringExtra("msg"))
                    }

                    "msg.live_chat_gift_send" -> {
                        onGiftSent(intent.getStringExtra("msg"))
                    }

                    "msg.live_chat_ruby_info" -> {
                        onRubyInfoReceived(intent.getStringExtra("msg"))
                    }

                    "msg.live_chat_room_close",
                    "ACTION.OEM.CALL.OFFHOOK" -> {
                    }
                }
            }
        }
        val filter = IntentFilter().apply {
            addAction("msg.live_chat_room_close")
            addAction("msg.live_chat_ruby_info")
            addAction("msg.live_chat_msg_send")
            addAction("msg.live_chat_gift_send")
        }
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(eventReceiver!!, filter)
    }

    abstract fun onMessageSent(str: String?)
    abstract fun onGiftSent(str: String?)
    abstract fun onRubyInfoReceived(str: String?)
    private var imm: InputMethodManager? = null
    fun getInputMethodManager(): InputMethodManager {
        // Looked up once and then cached for later calls.
        if (imm == null) {
            imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
        }
        return imm!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaves the channel before the receiver and phone listener are removed; the listener
        // fields keep their values afterwards.
        leaveAgoraChannel()
        eventReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(it)
            eventReceiver = null
        }

        val telephonyManager =
            ContextCompat.getSystemService(requireContext(), TelephonyManager::class.java) ?: return
        // Same SDK split as registerTelephonyCallback, so the listener is removed the same way it
        // was added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            @Suppress("DEPRECATION")
            phoneStateListener?.let {
                @Suppress("DEPRECATION")
                telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE)
            }
        } else {
            telephonyCallback?.let {
                telephonyManager.unregisterTelephonyCallback(it)
            }
        }
    }

    override fun setupViews() {
        // From API 33 on, the class-typed getParcelable is used; older versions use the deprecated
        // untyped call.
        roomData = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            arguments?.getParcelable("EXTRA.DATA", RoomInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("EXTRA.DATA")
        }

        checkPermission()
        binding.root.setOnTouchListener(VideoChattingTouchListener(this))
    }

    /**
     * Registered as a property initializer, so it exists before the fragment starts, which the
     * result API needs. Every requested permission must be granted; a single denial shows the
     * dialog and neither joins the channel nor listens for calls.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.all { it }) {
            registerTelephonyCallback(this@VideoChattingBaseFragment)
            joinChannel(this@VideoChattingBaseFragment)
        } else {
            PopupDialog(requireContext()).run {
                setTitleRes(R.string.notification)
                setMessageRes(R.string.request_required_permission_grant)
                setPositiveButton(R.string.ok, MultiClickListener(this@VideoChattingBaseFragment, 3))
                setNegativeButton(R.string.cancel, MultiClickListener(this@VideoChattingBaseFragment, 3))
                this
            }.show()
        }
    }

    /** Asks for the microphone, camera and phone-state permissions, then joins the channel. */
    fun checkPermission() {
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
            )
        )
    }

    companion object {
        @Suppress("DEPRECATION")
        fun joinChannel(fragment: VideoChattingBaseFragment<*>) {
            // The room data is read once more here before joining.
            fragment.roomData.toString()
            val application = fragment.requireActivity().application as BaseApplication
            // The user's own key goes first, then the room's agoraToken and chatKey.
            val token = application.myUserInfo.userKey
            fragment.roomData?.run {
                fragment.joinAgoraChannel(
                    token,
                    agoraToken,
                    chatKey
                )
            }
        }

        @Suppress("DEPRECATION")
        fun registerTelephonyCallback(fragment: VideoChattingBaseFragment<*>) {
            val telephonyManager =
                ContextCompat.getSystemService(fragment.requireContext(), TelephonyManager::class.java)
            telephonyManager?.run {
                // Below Android 12 the deprecated PhoneStateListener is used; from 12 on,
                // PhoneStateCallback is registered on the activity's main executor.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    object : PhoneStateListener() {
                        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                                // A phone call is in progress.
                                fragment.finishActivity()
                            }
                            super.onCallStateChanged(state, phoneNumber)
                        }
                    }.run run2@ {
                        // Stored so onDestroyView can stop it with LISTEN_NONE.
                        fragment.phoneStateListener = this

                        listen(this, PhoneStateListener.LISTEN_CALL_STATE)
                    }
                } else {
                    fragment.PhoneStateCallback().run state@ {
                        // Stored so onDestroyView can unregister it.
                        fragment.telephonyCallback = this

                        registerTelephonyCallback(
                            fragment.requireActivity().mainExecutor,
                            this,
                        )
                    }
                }
            }
        }

        @JvmStatic
        fun handleTouch(fragment: VideoChattingBaseFragment<*>, event: MotionEvent): Boolean {
            // Feeds the event to this fragment's gesture detector and returns whether the detector
            // consumed it.
            return fragment.gestureDetector.onTouchEvent(event)
        }

        @JvmStatic
        fun fromJson(cls: Class<*>, data: String): Any? {
            var output: Any? = null
            try {
                output = Gson().fromJson(data, cls)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return output
        }

        /**
         * Same value as TelephonyManager.CALL_STATE_IDLE.
         */
        const val CALL_STATE_IDLE = 0
    }

    /**
     * Does nothing by default; subclasses override it to react to new ruby data.
     */
    open fun onRubyInfoChanged(result: LiveChatRubyData) {
    }

    /**
     * The rect gives where the giver's name preview sits, for the animation to use.
     */
    abstract fun showGiftAnimation(gift: GiftItemData, giverNamePreviewRect: Rect)
}
