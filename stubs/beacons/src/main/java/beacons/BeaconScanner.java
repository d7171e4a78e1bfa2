/*
 * Stand-in for the device's Bluetooth LE beacon scanning: there is no radio here. Beacons are handed
 * to it (by a test) with beaconSeen/beaconGone, which keep the set of beacons in
 * range; while scanning it reports each beacon that comes into range (and those already in range when
 * scanning starts) and each that leaves, to its listener on the caller's thread.
 */
package beacons;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BeaconScanner {

    public interface Listener {
        void onBeaconDiscovered(UUID uuid, int major, int minor);

        void onBeaconLost(UUID uuid, int major, int minor);
    }

    private static final class Beacon {
        final UUID uuid;
        final int major;
        final int minor;

        Beacon(UUID uuid, int major, int minor) {
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Beacon)) return false;
            Beacon b = (Beacon) o;
            return uuid.equals(b.uuid) && major == b.major && minor == b.minor;
        }

        @Override
        public int hashCode() {
            return uuid.hashCode() * 31 * 31 + major * 31 + minor;
        }
    }

    private final Set<Beacon> inRange = new LinkedHashSet<>();
    private Listener listener;

    public void startScanning(Listener listener) {
        List<Beacon> present;
        synchronized (this) {
            this.listener = listener;
            present = new ArrayList<>(inRange);
        }
        for (Beacon b : present) listener.onBeaconDiscovered(b.uuid, b.major, b.minor);
    }

    public synchronized void stopScanning() {
        listener = null;
    }

    public synchronized boolean isScanning() {
        return listener != null;
    }

    /** A beacon comes into range; reported once until it is gone again. */
    public void beaconSeen(UUID uuid, int major, int minor) {
        Listener l;
        synchronized (this) {
            if (!inRange.add(new Beacon(uuid, major, minor))) return;
            l = listener;
        }
        if (l != null) l.onBeaconDiscovered(uuid, major, minor);
    }

    /** A beacon leaves range. */
    public void beaconGone(UUID uuid, int major, int minor) {
        Listener l;
        synchronized (this) {
            if (!inRange.remove(new Beacon(uuid, major, minor))) return;
            l = listener;
        }
        if (l != null) l.onBeaconLost(uuid, major, minor);
    }
}
