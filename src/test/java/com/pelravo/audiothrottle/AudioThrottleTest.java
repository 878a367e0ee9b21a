/*
 * Checks the sound throttle two ways: by reflectively running the play handlers of the mixin named
 * in the mod's config on made-up sounds and client world ticks, and by calling SoundTracker
 * directly. SoundTracker's state is static, so each test starts from a cleared tracker.
 */
package com.pelravo.audiothrottle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import com.pelravo.audiothrottle.mixin.SoundEngineMixin;

import host.PlaySounds;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class AudioThrottleTest {
    private static final class_2960 id = new class_2960("minecraft:stone");
    private static final SoundEngineMixin engine = new SoundEngineMixin() {
    };

    @BeforeEach
    void clearTracker() {
        SoundTracker.clear();
    }

    /**
     * Passes a fresh cancellable callback. A cancelled play must carry the not-started result, and
     * true means the sound was let through.
     */
    private static boolean played(Method handler, class_1113 sound) throws Exception {
        CallbackInfoReturnable<class_1140.class_11518> callback = new CallbackInfoReturnable<>("method_4854", true);
        handler.invoke(engine, sound, callback);
        if (callback.isCancelled()) {
            assertEquals(class_1140.class_11518.field_60956, callback.getReturnValue());
        }
        return !callback.isCancelled();
    }

    @Test
    void registeredMixinCancelsTheSixthNearbySound() throws Exception {
        Method handler = PlaySounds.handler(CallbackInfoReturnable.class);
        assertEquals(SoundEngineMixin.class, handler.getDeclaringClass());
        // Every sound here is on tick 100. Four sounds at x 0 to 3, then the relative one, then
        // one at the origin all play, and only the sixth is cancelled, so the relative sound is
        // expected to leave the count unchanged.
        class_310.method_1551().field_1687 = new class_638(100);
        for (int i = 0; i < 4; i++) {
            assertTrue(played(handler, new class_1113(id, false, i, 0, 0)));
        }
        assertTrue(played(handler, new class_1113(id, true, 0, 0, 0)));
        assertTrue(played(handler, new class_1113(id, false, 0, 0, 0)));
        assertFalse(played(handler, new class_1113(id, false, 0, 0, 0)));

        CallbackInfo callback = new CallbackInfo("method_4854", true);
        // The handler that takes a plain CallbackInfo must cancel as well once the limit is
        // reached.
        PlaySounds.handler(CallbackInfo.class).invoke(engine, new class_1113(id, false, 0, 0, 0), callback);
        assertTrue(callback.isCancelled());
    }

    @Test
    void trackerCountsTheSameIdWithinTwentyTicksAndEightBlocks() {
        // With five entries at the origin on tick 0, both bounds are inclusive: 8 blocks and 20
        // ticks still throttle, while 8.01 blocks, 21 ticks or another id do not.
        for (int i = 0; i < 5; i++) {
            SoundTracker.log(id, 0, 0, 0, 0);
        }
        assertTrue(SoundTracker.shouldThrottle(id, 8, 0, 0, 20L));
        assertFalse(SoundTracker.shouldThrottle(id, 8.01D, 0, 0, 20L));
        assertFalse(SoundTracker.shouldThrottle(new class_2960("minecraft:wood"), 0, 0, 0, 20L));
        assertFalse(SoundTracker.shouldThrottle(id, 0, 0, 0, 21L));

        // Entries from tick 50 must not count for a query at tick 49, and the tick 0 entries are
        // already outside the window.
        for (int i = 0; i < 5; i++) {
            SoundTracker.log(id, 0, 0, 0, 50L);
        }
        assertFalse(SoundTracker.shouldThrottle(id, 0, 0, 0, 49L));
    }
}
