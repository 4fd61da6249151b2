package app.ptt.core.mdm;

import android.location.Location;

/**
 * Stores a location fix taken while the client is not connected in the Location table, from
 * where MdmController sends it on the next connection.
 */
public final class OfflineLocationTask implements Runnable {

    private final MdmController controller;
    private final Location location;

    public OfflineLocationTask(final MdmController controller, final Location location) {
        this.controller = controller;
        this.location = location;
    }

    @Override
    public final void run() {
        final app.ptt.core.mdm.db.entity.Location stored = new app.ptt.core.mdm.db.entity.Location(0,
                location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
        controller.database.locationDao().insert(stored);
    }
}
