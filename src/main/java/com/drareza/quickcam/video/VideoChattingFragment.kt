/*
 * Runs the in-call screen of a one-to-one video chat on top of VideoChattingBaseFragment, binding
 * the local and remote SurfaceViews, a chat list, a gift picker and call controls. UI state lives
 * in plain flags and the uiMode LiveData. The data-binding layout reads that state through the
 * get...Visibility and icon getters. Each toggle flips a flag and then calls updateUi, which
 * invalidates the binding so every getter is evaluated again. State the peer must see is sent as
 * "command::" chat messages through sendLiveMessage, and onMessageSent applies received commands
 * to the same flags. Ruby and reward totals arrive through onRubyInfoChanged, and coroutines run
 * in the fragment's MainScope, which onDestroyView cancels.
 */
package com.drareza.quickcam.video

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.Spanned
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.drareza.quickcam.BaseApplication
import com.drareza.quickcam.R
import com.drareza.quickcam.activity.GiftResponseListener
import com.drareza.quickcam.activity.PaymentA
import com.drareza.quickcam.activity.WindowLayoutApi30
import com.drareza.quickcam.ad.DispatchResponseListener
import com.drareza.quickcam.databinding.FragmentVideoChattingBinding
import com.drareza.quickcam.databinding.ViewGiftEffect2Binding
import com.drareza.quickcam.info.UserInfo
import com.drareza.quickcam.network.ApiManager
import com.drareza.quickcam.network.data.LiveChatRubyData
import com.drareza.quickcam.network.data.LiveMessageData
import com.drareza.quickcam.util.DefaultItemDecoration
import com.drareza.quickcam.util.Utils
import com.drareza.quickcam.view.PopupDialog
import input.ToggleInputRunnable
import windowattrs.WindowAttributesApi28
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

class VideoChattingFragment : VideoChattingBaseFragment<FragmentVideoChattingBinding>(), CoroutineScope by MainScope() {
	
	/**
	 * Built on first access, when setupViews assigns it to the chat list, from the stored user's
	 * key and language plus the room user's language, which may be null.
	 */
	private val liveMessageAdapter: LiveMessageAdapter by lazy {
		val myUserInf = (requireActivity().application as BaseApplication).myUserInfo
		LiveMessageAdapter(
			myUserInf.userKey,
			myUserInf.lang,
			getRoomData?.userInfo?.lang,
		)
	}
	
	/**
	 * Holds one of UI_MODE_DEFAULT, UI_MODE_MESSAGE or UI_MODE_GIFT; back presses, single taps and
	 * the keyboard layout listener all branch on it.
	 */
	val uiMode = MutableLiveData(UI_MODE_DEFAULT)
	var isBlind = false
		private set
	var isMute = false
		private set
	var isCameraSwitch = false
		private set
	var isVideoSwitch = false
		private set
	var isRadioMode = false
		private set
	/**
	 * True only while radio mode was turned on by the room's other user; in that state
	 * toggleRadioMode refuses to turn it off locally.
	 */
	var isUserRadioMode = false
		private set
	var isHost = false
		private set
	private var isMyRemoteVideoVisible = true
	var isMyCameraOff = false
		private set
	private var isUserCameraOff = false
	private var isUserRemoteVideoVisible = true
	/**
	 * Overwritten with response.ableTime on each ruby update; updateClockShake starts the warning
	 * animation once it is 30 or less.
	 */
	internal var ableTime = 60
	/**
	 * Cash taken from my own user-info response; onRubyInfoChanged adds the reward total to it for
	 * a host.
	 */
	private var mileage = 0
	var earnedCash = 0
		private set
	/**
	 * Set only by the "move to store" command in onMessageSent and cleared by "comback from
	 * store"; while set, the camera-off placeholder shows the store icon and text.
	 */
	private var isMoveToStore = false
	private var shakeDrawable: Drawable? = null
	private var colorAnimator: ValueAnimator? = null
	private var isShakeAnimationStarted = false
	internal var giftGifView: View? = null
	private var giftJob: Job? = null
	val isGuest get() = !isHost
	/**
	 * Registered as a property initializer because the Activity Result API requires registration
	 * before the fragment is started. On return it restarts the timer and rebinds the canvases. If
	 * the store command was recorded, it clears the flag and tells the peer the user came back.
	 */
	private val storeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
		startTimer()
		swapVideoViews(isVideoSwitch)
		if (isMoveToStore) {
			isMoveToStore = false
			sendLiveMessage("command::user comback from store")
		}
		updateUi()
	}
	private lateinit var backPressedCallback: OnBackPressedCallback
	internal var callTime = 0
	private var clearSecureFlag = false
	
	override fun getLayoutId() = R.layout.fragment_video_chatting
	
	override fun setupViews() {
		super.setupViews()
		
		// True only when the stored user's gender field equals 2. It decides whether the timer
		// starts on channel join, whether received gifts are animated and which balance the point
		// label shows.
		isHost = (requireActivity().application as BaseApplication).myUserInfo?.gender == 2
		binding.apply {
			lifecycleOwner = this@VideoChattingFragment
			fragment = this@VideoChattingFragment
			myUserData = (requireActivity().application as BaseApplication).myUserInfo
			userData = getRoomData?.userInfo
			
			val giftAdapter = GiftItemListAdapter { giftItemData, fromRect ->
				giftItemData.toString()
				fromRect.toString()
				// Each gift tap sends the gift's price to the API; the listener also gets the
				// tapped item's rect for the fly-in animation.
				ApiManager.getInstance().sendLiveChatGift(giftItemData.price, GiftResponseListener(this@VideoChattingFragment, giftItemData, fromRect, 2))
			}
			giftRecyclerView.apply {
				setHasFixedSize(true)
				layoutManager = GiftLayoutManager(requireContext())
				adapter = giftAdapter
			}
			val scaledTouchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
			// The touch-down position is held in a reference so the touch listener can compare it
			// on release.
			val dragging = AtomicReference<Float?>(null)
			chattingRecyclerView.addItemDecoration(DefaultItemDecoration(Utils.dpToPx(requireContext(), 5), 7))
			chattingRecyclerView.adapter = liveMessageAdapter
			chattingRecyclerView.addOnItemTouchListener(ChatTapListener(dragging, scaledTouchSlop, this@VideoChattingFragment))
			// The inner layer of view1's layered background is kept so updateShakeColor can tint
			// only that layer.
			shakeDrawable = (view1.background as LayerDrawable).findDrawableByLayerId(R.id.drawable_inner)

			// A back press consumed by the edit text returns to the default mode without going
			// through onBackPressedAction.
			et.setBackPressCallback {
				uiMode.value = UI_MODE_DEFAULT
			}
		}
		// Window setup failures are printed and skipped so the rest of setupViews still runs.
		try {
			requireActivity().apply {
				actionBar?.hide()
				window.let { window ->
					window.statusBarColor = Color.TRANSPARENT
					// Keeps the screen on during the call and marks the window secure, which
					// blocks screenshots and screen recording of the video.
					window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_SECURE)
					// Above O_MR1 means API 28 and up; above Q means API 30 and up, where the
					// legacy systemUiVisibility flag is not used.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
						WindowAttributesApi28.applyAttributes(window.attributes)
					}
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
						WindowLayoutApi30.layoutFullscreen(window)
					} else {
						@Suppress("DEPRECATION")
						window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					}
					window.decorView.let {
						// WindowCompat picks the insets controller for the API level; it is given the
						// behavior value and the system bars are shown.
						val controller = WindowCompat.getInsetsController(window, it) ?: return@let
						controller.systemBarsBehavior = 2
						controller.show(WindowInsetsCompat.Type.systemBars())
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		
		// 키보드 올라왔을 경우
		val rect = Rect()
		val decorView = requireActivity().window.decorView
		// The listener fires on every layout pass, and the shared rect is reused on each call
		// instead of allocating a new one.
		decorView.viewTreeObserver.addOnGlobalLayoutListener {
			adjustInputLayoutForKeyboard(this, decorView, rect)
		}
		
		// api 호출
		(requireActivity().application as BaseApplication).myUserInfo?.let { info1 ->
			ApiManager.getInstance().getUserInfo(info1.userKey, UserInfoResponseListener(info1, true, this))
		}
	}
	
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Enabled from the start, so every back press goes to onBackPressedAction. It is tied to
		// this fragment as lifecycle owner and is also removed explicitly in onDestroyView.
		backPressedCallback = object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() = onBackPressedAction()
		}
		requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
	}
	
	override fun getPreviewView(): SurfaceView {
		return binding.localVideoView
	}
	
	override fun getRemoteView(): SurfaceView {
		return binding.myRemoteVideoView
	}
	
	override fun getLocalView(): SurfaceView {
		return binding.userRemoteVideoView
	}
	
	/**
	 * Radio mode always gives VISIBLE. With isVideoSwitch false, the user's camera being off or
	 * the store flag gives VISIBLE. With isVideoSwitch true, my camera being off gives VISIBLE.
	 */
	fun getControlsVisibility(): Int {
		return if (!isRadioMode && (!isMyCameraOff || !isVideoSwitch) && (!isUserCameraOff || isVideoSwitch) && (!isMoveToStore || isVideoSwitch)) {
			View.GONE
		} else {
			View.VISIBLE
		}
	}
	
	fun getLocalViewVisibility(): Int {
		return if (isRadioMode || isVideoSwitch) View.GONE else View.VISIBLE
	}
	
	fun getMyRemoteOverlayVisibility(): Int {
		return if (!isRadioMode && !isVideoSwitch && isMyRemoteVideoVisible) View.VISIBLE else View.GONE
	}
	
	fun getMyRemoteVisibility(): Int {
		return if (isRadioMode || isVideoSwitch || !isMyRemoteVideoVisible) View.GONE else View.VISIBLE
	}
	
	fun getMyVideoIconRes(): Int {
		return if (isMyRemoteVideoVisible) R.drawable.icon_close else R.drawable.icon_open
	}
	
	fun getUserRemoteViewVisibility(): Int {
		return if (isRadioMode || !isVideoSwitch || !isUserRemoteVideoVisible) View.GONE else View.VISIBLE
	}
	
	fun getUserRemoteVisibility(): Int {
		return if (isRadioMode || !isVideoSwitch || !isUserRemoteVideoVisible) View.GONE else View.VISIBLE
	}
	
	/**
	 * Radio mode takes precedence over the store flag; getCameraOffTextRes checks in the same
	 * order.
	 */
	fun getCameraOffIconRes(): Int {
		return when {
			isRadioMode -> R.drawable.ic_radio
			isMoveToStore -> R.drawable.ic_store
			else -> R.drawable.ic_camera_off
		}
	}
	
	fun getCameraOffTextRes(): Int {
		return when {
			isRadioMode -> R.string.radio_broadcast
			isMoveToStore -> R.string.user_charge
			else -> R.string.camera_off
		}
	}
	
	fun getBlindViewVisibility(): Int {
		return if (isBlind && !isVideoSwitch) View.VISIBLE else View.GONE
	}
	
	fun getUserBlindViewVisibility(): Int {
		return if (!isRadioMode && isBlind && isVideoSwitch) View.VISIBLE else View.GONE
	}
	
	fun getUserCameraOffVisibility(): Int {
		return if (!isRadioMode && (isUserCameraOff || isMoveToStore) && isVideoSwitch && isUserRemoteVideoVisible) View.VISIBLE else View.GONE
	}
	
	fun getVideoSwitchVisibility(): Int {
		return if (!isRadioMode && isVideoSwitch) View.VISIBLE else View.GONE
	}
	
	fun getMyCameraOffVisibility(): Int {
		return if (isRadioMode || !isMyCameraOff || isVideoSwitch || !isMyRemoteVideoVisible) View.GONE else View.VISIBLE
	}
	
	/**
	 * In message or gift mode a back press only closes that panel; from the default mode it asks
	 * before ending the call.
	 */
	fun onBackPressedAction() {
		when (uiMode.value) {
			UI_MODE_MESSAGE -> toggleMessageInput()
			UI_MODE_GIFT -> toggleGiftMode()
			else -> showEndCallDialog()
		}
	}
	
	fun setUserCameraOff(off: Boolean) {
		isUserCameraOff = off
	}
	
	/**
	 * Only a guest can open the store. The peer is told before the launch, and storeLauncher
	 * handles the return.
	 */
	fun moveUserToStore() {
		if (!isHost) {
			sendLiveMessage("command::user move to store")
			storeLauncher.launch(Intent(requireContext(), PaymentA::class.java))
		}
	}
	
	fun toggleMessageInput() {
		// uiMode is set first so the check below sees the new mode. Opening the input is posted
		// 300 ms later, while closing hides the keyboard at once.
		uiMode.value = if (uiMode.value != UI_MODE_MESSAGE) UI_MODE_MESSAGE else UI_MODE_DEFAULT
		if (uiMode.value == UI_MODE_MESSAGE) {
			binding.et.postDelayed(ToggleInputRunnable(binding.et, this), 300)
		} else {
			getInputMethodManager().hideSoftInputFromWindow(binding.et.windowToken, 0)
		}
	}
	
	fun toggleGiftMode() {
		uiMode.value = if (uiMode.value != UI_MODE_GIFT) UI_MODE_GIFT else UI_MODE_DEFAULT
	}
	
	fun toggleMute() {
		isMute = !isMute
		muteLocalAudio(isMute)
		updateUi()
	}
	
	fun toggleBlind() {
		isBlind = !isBlind
		updateUi()
	}
	
	fun toggleMyCamera() {
		isMyCameraOff = !isMyCameraOff
		setLocalVideoEnabled(!isMyCameraOff)
		updateUi()
	}
	
	fun toggleCameraSwitch() {
		isCameraSwitch = !isCameraSwitch
		switchCamera()
		updateUi()
	}
	
	fun toggleRadioMode() {
		// The block applies only when radio mode is on and was set by the other user. Otherwise
		// the flag flips and the peer is sent the matching camera command. No updateUi runs here;
		// the onMessageSent handler for those commands sets the flags and redraws.
		if (isRadioMode && isUserRadioMode) {
			Toast.makeText(requireContext(), "상대방에게 요청하세요.", Toast.LENGTH_SHORT).show()
			return
		}
		isRadioMode = !isRadioMode
		val msg = if (isRadioMode) {
			"command::user camera off"
		} else {
			"command::user camera on"
		}
		sendLiveMessage(msg)
	}
	
	fun toggleVideoSwitch() {
		isVideoSwitch = !isVideoSwitch
		swapVideoViews(isVideoSwitch)
		updateUi()
	}
	
	fun sendLiveMessage(message: String) {
		ApiManager.getInstance().sendLiveChatMessage(message, DispatchResponseListener(this, 4))
	}
	
	fun toggleMyRemoteVideo() {
		isMyRemoteVideoVisible = !isMyRemoteVideoVisible
		updateUi()
	}
	
	fun toggleUserRemoteVideo() {
		isUserRemoteVideoVisible = !isUserRemoteVideoVisible
		updateUi()
	}
	
	/**
	 * Because the layout reads state through this fragment's getters, invalidating the binding
	 * re-evaluates every visibility and icon expression.
	 */
	fun updateUi() {
		binding.invalidateAll()
	}
	
	fun showEndCallDialog() {
		PopupDialog(requireContext(), 0).apply {
			setTitleRes(R.string.end_call_title)
			setMessageRes(R.string.end_call)
			setPositiveButton(R.string.ok, FinishClickListener(this@VideoChattingFragment))
			setNegativeButton(R.string.cancel, null)
			show()
		}
	}
	
	/**
	 * The call screen closes as soon as the other user goes offline.
	 */
	override fun onRemoteUserOffline() {
		finishActivity()
	}
	
	/**
	 * The canvases are bound again so the joined uid's video goes to its view.
	 */
	override fun onRemoteUserJoined() {
		swapVideoViews(isVideoSwitch)
	}
	
	override fun onMessageSent(message: String?) {
		// A null message, or one that doesn't parse as LiveMessageData, is dropped.
		val response = fromJson(LiveMessageData::class.java, message ?: return) as? LiveMessageData ?: return
		var isCommand = false
		
		if (response.msg.startsWith("command::")) {
			// Command messages never reach the chat list; an unknown command is still treated as a
			// command and ignored.
			when (response.msg) {
				"command::user camera on" -> {
					isRadioMode = false
					isUserRadioMode = false
					updateUi()
				}
				
				"command::user camera off" -> {
					isRadioMode = true
					// Becomes true only when the sender's key matches the room user's key, so a
					// camera-off sent by me leaves it false.
					isUserRadioMode = response.user.user_key == getRoomData?.userInfo?.userKey
					updateUi()
				}
				
				"command::user move to store" -> {
					isMoveToStore = true
					updateUi()
				}
				
				"command::user comback from store" -> {
					isMoveToStore = false
					updateUi()
				}
			}
			isCommand = true
		}
		
		if (!isCommand) {
			// FLAG_SECURE, added in init, is cleared only when clearSecureFlag is set, which
			// this class never does.
			if (clearSecureFlag) {
				requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
			}
			liveMessageAdapter.addMessage(response)
			// itemCount - 1 is a valid position here because an item was just added.
			binding.chattingRecyclerView.scrollToPosition(liveMessageAdapter.itemCount - 1)
		}
	}
	
	override fun onRemoteVideoMuted(muted: Boolean) {
		// The flag update and redraw run on Dispatchers.Main because they touch the binding.
		launch(Dispatchers.Main) {
			setUserCameraOff(muted)
			updateUi()
		}
	}
	
	override fun onRubyInfoReceived(message: String?) {
		val response = fromJson(LiveChatRubyData::class.java, message ?: return) as? LiveChatRubyData ?: return
		onRubyInfoChanged(response)
	}
	
	/**
	 * Rebinds the canvases on the calling thread, then runs the timer closure on Dispatchers.IO in
	 * the fragment scope, so onDestroyView cancels it.
	 */
	fun startTimer() {
		swapVideoViews(isVideoSwitch)
		launch(Dispatchers.IO, block = VideoChattingFragmentStartTimerClosure(this))
	}
	
	override fun onRubyInfoChanged(response: LiveChatRubyData) {
		ableTime = response.ableTime
		(requireActivity().application as BaseApplication).myUserInfo.apply {
			// Host example: with mileage 1000 and rewardMTotal 250, earnedCash becomes 250 and
			// cash becomes 1250. A guest's point is replaced by chargeUserRuby instead.
			if (isHost) {
				earnedCash = response.rewardMTotal
				cash = mileage + response.rewardMTotal
			} else {
				point = response.chargeUserRuby
			}
		}
		// The point label shows the reward total for a host and the charged ruby for a guest.
		binding.tvPoint.text = Utils.formatNumber(if (isHost) response.rewardMTotal else response.chargeUserRuby)
	}
	
	override fun showGiftAnimation(data: GiftItemData, giftRect: Rect) {
		val giftView = AppCompatImageView(requireContext()).apply {
			// The image is measured exactly to the tapped rect and placed at the rect's top-left
			// through translation.
			measure(View.MeasureSpec.makeMeasureSpec(giftRect.right - giftRect.left, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(giftRect.bottom - giftRect.top, View.MeasureSpec.EXACTLY))
			translationX = giftRect.left.toFloat()
			translationY = giftRect.top.toFloat()
			setImageResource(data.imageResId)
		}
		val rootView = binding.rootView
		rootView.addView(giftView)
		giftView.animate().run {
			duration = 500
			interpolator = AnticipateInterpolator()
			// Centres the view: with a 1080 px wide root and a 200 px wide rect, translationX ends
			// at 540 - 100 = 440.
			translationX(rootView.width / 2f - (giftRect.right - giftRect.left) / 2f)
			translationY(rootView.height / 2f - (giftRect.bottom - giftRect.top) / 2f)
			withEndAction(RunnableTask(this@VideoChattingFragment, data, rootView, giftView, 1))
			start()
		}
	}
	
	override fun onGiftSent(message: String?) {
		// Only a host animates gifts here. The gift is found by matching response.ruby against the
		// adapter's prices, and nothing is shown if no item matches.
		if (isHost) {
			val response = fromJson(LiveChatRubyData::class.java, message ?: return) as? LiveChatRubyData ?: return
			onRubyInfoChanged(response)
			(binding.giftRecyclerView.adapter as? GiftItemListAdapter)?.findItemByPrice(response.ruby)?.let { giftItemData ->
				val giftView = AppCompatImageView(requireContext()).apply {
					// Starts at the bottom edge, horizontally centred, then overshoots into the
					// middle.
					translationX = binding.rootView.width / 2f
					translationY = binding.rootView.height.toFloat()
					setImageResource(giftItemData.imageResId)
				}
				val rootView = binding.rootView
				rootView.addView(giftView)
				giftView.animate().run {
					duration = 500
					interpolator = OvershootInterpolator()
					translationX(rootView.width / 2f - giftView.width / 2f)
					translationY(rootView.height / 2f - giftView.height / 2f)
					withEndAction(RunnableTask(this@VideoChattingFragment, giftItemData, rootView, giftView, 0))
					start()
				}
			}
		}
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		// Removes the back callback and cancels the MainScope, so the timer, gift removal and
		// main-thread updates launched from this fragment stop with the view.
		backPressedCallback.remove()
		cancel()
	}
	
	fun setGiftGif(text: Spanned, imageResId: Int) {
		// Cancelling the previous job and removing its view keeps only one gift overlay on screen.
		// A new gift restarts the removal window.
		giftJob?.cancel()
		if (giftGifView != null) {
			binding.rootView.removeView(giftGifView)
		}
		val inflate = ViewGiftEffect2Binding.inflate(layoutInflater)
		giftGifView = inflate.root.apply {
			layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
		}
		binding.rootView.addView(giftGifView)
		// Glide loads the resource into the overlay's image view; GiftCaptionListener receives the
		// overlay binding and the caption text.
		Glide.with(requireContext()).load(imageResId).listener(GiftCaptionListener(inflate, text)).into(inflate.iv)
		giftJob = launch {
			// The two delays add up to 5000 ms before the overlay is removed and its reference
			// cleared.
			delay(3000)
			delay(2000)
			binding.rootView.removeView(giftGifView)
			giftGifView = null
		}
	}
	
	override fun onEngineError(code: Int) {
		// Any engine error shows its code in a toast and closes the activity.
		Toast.makeText(requireContext(), resources.getString(R.string.error_with_code, code), Toast.LENGTH_SHORT).show()
		finishActivity()
	}
	
	override fun onJoinedChannel() {
		// Only the host starts the timer here. It runs on the main dispatcher because startTimer
		// rebinds the views first.
		if (isHost) {
			launch(Dispatchers.Main) {
				startTimer()
			}
		}
	}
	
	/**
	 * Every branch returns true, so the tap is always reported as handled; in message mode the
	 * keyboard is hidden as well.
	 */
	override fun onSingleTapUp(e: MotionEvent) = when (uiMode.value) {
		UI_MODE_MESSAGE -> {
			uiMode.value = UI_MODE_DEFAULT
			getInputMethodManager().hideSoftInputFromWindow(binding.et.windowToken, 0)
			true
		}
		
		UI_MODE_GIFT -> {
			uiMode.value = UI_MODE_DEFAULT
			true
		}
		
		else -> true
	}
	
	/**
	 * Works even when nothing is running: the null check and the view's own cancel make a repeated
	 * call only clear already-cleared state.
	 */
	fun stopShakeAnimation() {
		colorAnimator?.let {
			it.cancel()
			colorAnimator = null
		}
		binding.ivClock.apply {
			animation?.cancel()
			clearAnimation()
		}
		isShakeAnimationStarted = false
	}
	
	internal fun checkTranslateHint() {
		// Fires only when callTime is exactly 30 and the two users' languages differ. The icon
		// animation runs 500 ms per pass with repeatCount 7 in reverse mode: 8 passes, 4000 ms in
		// total.
		if (callTime == 30 && ((binding.myUserData?.lang != binding.userData?.lang))) {
			val toast = Toast.makeText(requireContext(), R.string.video_chat_translate, Toast.LENGTH_LONG).apply {
				setGravity(Gravity.CENTER, 0, 0)
			}
			toast.show()
			val iconChat = binding.layoutBtn.ivChat
			ValueAnimator.ofFloat(0f, 1f).apply {
				duration = 500
				repeatCount = 7
				repeatMode = ValueAnimator.REVERSE
				addUpdateListener(AlphaUpdateListener(iconChat))
				addListener(MessageIconAnimatorListener(iconChat))
				start()
			}
		}
	}
	
	internal fun updateClockShake() {
		// The flag makes the animators start once, when ableTime first drops to 30 or less; once
		// ableTime is above 30 again they are stopped.
		if (ableTime <= 30) {
			if (!isShakeAnimationStarted) {
				isShakeAnimationStarted = true
				val startHSV = FloatArray(3) { 0f }
				// The start and end colours are converted to HSV once, and currentHSV is reused on
				// every animation frame.
				Color.colorToHSV(Color.parseColor("#7F000000"), startHSV)
				val endHSV = FloatArray(3) { 0f }
				Color.colorToHSV(Color.parseColor("#FFEE0100"), endHSV)
				val currentHSV = FloatArray(3) { 0f }
				
				colorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
					duration = 500
					repeatCount = ValueAnimator.INFINITE
					repeatMode = ValueAnimator.REVERSE
					addUpdateListener { animator -> this@VideoChattingFragment.updateShakeColor(currentHSV, startHSV, endHSV, animator) }
				}
				colorAnimator?.start()
				binding.ivClock.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.shake))
			}
		} else if (isShakeAnimationStarted) {
			stopShakeAnimation()
		}
	}
	
	private fun updateShakeColor(currentHSV: FloatArray, startHSV: FloatArray, endHSV: FloatArray, animation: ValueAnimator) {
		// Each HSV component is interpolated linearly by the animated fraction; at fraction 0.5
		// each one is halfway between start and end. The result tints the drawable with SRC_ATOP,
		// so only its painted pixels change.
		for (i in currentHSV.indices) {
			val startValue = startHSV[i]
			val endValue = endHSV[i]
			currentHSV[i] = startValue + animation.animatedFraction * (endValue - startValue)
		}
		shakeDrawable?.colorFilter = PorterDuffColorFilter(Color.HSVToColor(currentHSV), PorterDuff.Mode.SRC_ATOP)
	}
	
	companion object {
		const val UI_MODE_DEFAULT = 0
		const val UI_MODE_MESSAGE = 1
		const val UI_MODE_GIFT = 2
		
		/**
		 * 유저 정보 API 응답 처리
		 */
		@JvmStatic
		fun handleUserInfoResult(userInfo: UserInfo, isMine: Boolean, videoChattingFragment: VideoChattingFragment, response: JSONObject) {
			// Only result 1 updates the data. The room user's fetch is issued whether or not my
			// own fetch succeeded, and only from the isMine call, so the chain stops after two
			// requests.
			if (response.getInt("result") == 1) {
				userInfo.parseUserJson(response.getJSONObject("user"))
				if (isMine) {
					videoChattingFragment.binding.myUserData = userInfo
					// mileage keeps my cash so onRubyInfoChanged can add the reward total to it.
					videoChattingFragment.mileage = userInfo.cash
				} else {
					videoChattingFragment.binding.userData = userInfo
				}
			}
			videoChattingFragment.getRoomData?.userInfo?.takeIf { isMine }?.let {
				ApiManager.getInstance().getUserInfo(it.userKey, UserInfoResponseListener(it, false, videoChattingFragment))
			}
		}
		
		/**
		 * 메시지 입력 레이아웃: 키보드 표시 시 레이아웃 위치 조정
		 */
		fun adjustInputLayoutForKeyboard(videoChattingFragment: VideoChattingFragment, decorView: View, r: Rect) {
			// Acts only in message mode. Example: a visible frame bottom of 1200 and an input
			// layout bottom of 1800 move the layout up by 600 px. When the keyboard closes, the
			// frame bottom grows and the layout moves back down.
			if (videoChattingFragment.uiMode.value == UI_MODE_MESSAGE) {
				decorView.getWindowVisibleDisplayFrame(r)
				val inputLayout = videoChattingFragment.binding.layoutInput
				if (inputLayout.bottom != r.bottom) {
					inputLayout.offsetTopAndBottom(r.bottom - inputLayout.bottom)
				}
			}
		}
	}
}
