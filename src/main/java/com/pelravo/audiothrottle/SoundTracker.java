/*
 * Keeps a short, tick-stamped history of sounds by id and position, and reports when a new sound
 * already has five same-id entries within 8 units in that history. Both shouldThrottle and log
 * prune stale entries first, and every access to the shared static deque goes through synchronized
 * methods.
 */
package com.pelravo.audiothrottle;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public final class SoundTracker {
    private static final Deque<Entry> recent = new ArrayDeque<>();
    /**
     * Squared radius, so matches lie within 8 units; comparing squares avoids a square root.
     */
    private static final double maxDistanceSquared = 64.0D;
    private static long lastTick = Long.MIN_VALUE;

    private SoundTracker() {
    }

    public static synchronized boolean shouldThrottle(class_2960 soundId, double x, double y, double z, long tick) {
        forgetOldSounds(tick);

        int nearbyMatches = 0;
        for (Entry entry : recent) {
            // Counting stops at the fifth match: four nearby entries return false, a fifth returns
            // true.
            if (entry.isSameSoundNear(soundId, x, y, z) && ++nearbyMatches >= 5) {
                return true;
            }
        }

        return false;
    }

    public static synchronized void log(class_2960 soundId, double x, double y, double z, long tick) {
        forgetOldSounds(tick);
        recent.addLast(new Entry(soundId, x, y, z, tick));
    }

    public static synchronized void clear() {
        recent.clear();
        lastTick = Long.MIN_VALUE;
    }

    private static void forgetOldSounds(long tick) {
        // A tick going backwards means the time source changed, so the history is stale.
        if (tick < lastTick) {
            clear();
        }

        lastTick = tick;
        long oldestAllowedTick = tick - 20L;

        // Only the head is checked because log appends ticks that never decrease, a backwards tick
        // having cleared the deque; at tick 100 the cutoff is 80, so an entry at 79 is dropped and
        // one at 80 kept.
        while (!recent.isEmpty() && recent.peekFirst().tick() < oldestAllowedTick) {
            recent.removeFirst();
        }
    }

    private record Entry(class_2960 id, double x, double y, double z, long tick) {
        private boolean isSameSoundNear(class_2960 otherId, double otherX, double otherY, double otherZ) {
            return id.equals(otherId) && distanceSquared(otherX, otherY, otherZ) <= maxDistanceSquared;
        }

        private double distanceSquared(double otherX, double otherY, double otherZ) {
            double dx = x - otherX;
            double dy = y - otherY;
            double dz = z - otherZ;
            return dx * dx + dy * dy + dz * dz;
        }
    }
}
