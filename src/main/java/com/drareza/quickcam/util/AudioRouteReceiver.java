/*
 * Broadcast receiver that turns headset and Bluetooth broadcasts into an output route on its
 * owning AudioUtil. Each handled broadcast first records an OutputSource on the owner, then
 * applies whatever source the owner now holds. Wired plug events switch between WIRED and
 * SPEAKER_PHONE. Bluetooth connection and SCO audio changes choose BLUETOOTH when connected and
 * SPEAKER_PHONE otherwise. owner must be assigned before any broadcast arrives, because every path
 * that does not return early dereferences it.
 */
package com.drareza.quickcam.util;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AudioRouteReceiver extends BroadcastReceiver {

    AudioUtil owner;
    /**
     * True from a plug event with state 1 until the next unplug event with state 0.
     */
    private boolean isWired;

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Returning early here and at the null-action check skips applying a route at all.
        if (intent == null)
            return;

        String action = intent.getAction();
        if (null == action) {
            return;
        }

        switch (action) {
            case Intent.ACTION_HEADSET_PLUG: {
                // State 0 means unplugged and 1 means plugged. A missing extra reads as -1,
                // reaches the default case and returns without changing or applying the route.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        if (isWired) {
                            isWired = false;
                            AudioUtil.setOutputSource(owner, AudioUtil.OutputSource.SPEAKER_PHONE);
                        } else {
                            // An unplug with no wired plug seen earlier leaves the current route
                            // as it is, for example a Bluetooth route.
                            return;
                        }
                        break;
                    case 1:
                        isWired = true;
                        AudioUtil.setOutputSource(owner, AudioUtil.OutputSource.WIRED);
                        break;
                    default:
                        return;
                }
                break;
            }

            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                // A missing state extra counts as disconnected, so the route falls back to the
                // speaker.
                if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_CONNECTED) {
                    AudioUtil.setOutputSource(this.owner, AudioUtil.OutputSource.BLUETOOTH);
                } else {
                    AudioUtil.setOutputSource(this.owner, AudioUtil.OutputSource.SPEAKER_PHONE);
                }
                break;
            }

            case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED: {
                if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED) == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    AudioUtil.setOutputSource(this.owner, AudioUtil.OutputSource.BLUETOOTH);
                } else {
                    AudioUtil.setOutputSource(this.owner, AudioUtil.OutputSource.SPEAKER_PHONE);
                }
                break;
            }

            default:
                // Any other action falls back to the speaker
                AudioUtil.setOutputSource(this.owner, AudioUtil.OutputSource.SPEAKER_PHONE);
                break;
        }

        // Only reached through a break, so it applies the source that the case above just stored.
        AudioUtil.applyOutputSource(this.owner, AudioUtil.getOutputSource(this.owner));
    }
}
