/*
 * Keeps one lazily created shared instance that holds a PushBridge and the remote and local push
 * click and touch listeners. It answers duplicate and availability checks by delegating to that
 * bridge. Call setController before hasPushEvent or isPushEnabled; until then the delegated call
 * throws inside the try, the exception is logged, and false comes back.
 */
package io.selvedex.sdk.push;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.controller.PushBridge;

/**
 * Push manager
 */
public final class NotificationCenter {
    public static NotificationCenter instance = null;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public PushBridge controller;
    public AdBrixRm.onRemotePushClickListener remoteClickListener;
    public AdBrixRm.onLocalPushClickListener localClickListener;
    public RemoteTouchListener remoteTouchListener;
    public LocalTouchListener localTouchListener;

    public void setController(PushBridge controller) {
        this.controller = controller;
        AbxLog.d("PushController are initialized!", true);
    }

    public interface RemoteTouchListener {
        void onTouchRemotePush(String extra);
    }

    public interface LocalTouchListener {
        void onTouchLocalPush(String extra);
    }

    /**
     * push 중복 여부 확인
     *
     * @param notificationId 이벤트 아이디
     * @return 중복된 푸시 여부
     */
    public boolean hasPushEvent(int notificationId) {
        boolean res = false;
        try {
            // Any exception from the bridge, a null controller included, is only logged and leaves
            // res false, so a failure reads as "not a duplicate".
            res = controller.checkDuplicateNotification(notificationId);
        } catch (Exception e) {
            AbxLog.e(e, false);
        }
        return res;
    }

    public boolean isPushEnabled() {
        boolean res = false;
        try {
            res = controller.checkPushAvailable();
        } catch (Exception e) {
            AbxLog.e(e, false);
        }
        return res;
    }
}
