package app.ptt.core.mdm;

/**
 * State shared by MdmController and WakeLockWorker. `enabled` tells the heartbeat worker whether
 * to write its WatchLog row; each worker run holds `lock` while it works.
 */
public final class MdmState {

    public static final Object lock = new Object();

    public static volatile boolean enabled;

    private MdmState() {
    }
}
