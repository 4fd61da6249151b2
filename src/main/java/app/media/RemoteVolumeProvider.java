/*
 * Turns volume adjustments on the controller's remote-playback session into floor requests.
 * keyMode fixes the direction that counts: 1 allows +1 and 2 allows -1. A matching nonzero
 * direction sets playing and requests the floor, and a zero direction clears it and releases the
 * floor. The service is called only when playing changes, so repeated adjustments while held
 * request the floor once.
 */
package app.media;

import androidx.media.VolumeProviderCompat;

public final class RemoteVolumeProvider extends VolumeProviderCompat {

    public final MediaButtonController controller;

    public RemoteVolumeProvider(MediaButtonController controller, int volumeControl, int maxVolume, int currentVolume) {
        super(volumeControl, maxVolume, currentVolume);
        this.controller = controller;
    }

    @Override
    public void onAdjustVolume(int direction) {
        // Only the direction matching the configured volume key counts as a press
        if (direction != 0 && (this.controller.keyMode == 1 ? 1 : this.controller.keyMode == 2 ? -1 : 0) != direction) {
            return;
        }

        boolean old = controller.playing;
        boolean playing = direction != 0;
        this.controller.playing = playing;
        if (old != playing) {
            if (playing) {
                controller.service.requestFloor();
            } else {
                controller.service.releaseFloor();
            }
        }
    }
}
