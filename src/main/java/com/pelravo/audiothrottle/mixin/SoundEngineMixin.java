/*
 * Hooks the start of method_4854 on class_1140 to stop a sound early when SoundTracker reports it
 * crowded, and logs each sound it lets through. Throttled sounds are never logged, so only
 * admitted ones count toward the limit; ticks come from the client's current world or, without
 * one, from wall time.
 */
package com.pelravo.audiothrottle.mixin;

import com.pelravo.audiothrottle.SoundTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public abstract class SoundEngineMixin {
    // Two optional injections cover both the result-returning and the void variant of the play method.
    @Inject(method = "method_4854(Lnet/minecraft/class_1113;)Lnet/minecraft/class_1140$class_11518;", at = @At("HEAD"), cancellable = true, require = 0)
    private void audiothrottle$limitCrowdedSoundsWithResult(class_1113 sound,
            CallbackInfoReturnable<class_1140.class_11518> callback) {
        if (audiothrottle$shouldCancel(sound)) {
            // Setting a return value cancels the rest of method_4854 and hands field_60956 to its
            // caller.
            callback.setReturnValue(class_1140.class_11518.field_60956);
        }
    }

    /**
     * remap = false keeps this target string as written, and require = 0 lets a missing match be
     * skipped instead of failing.
     */
    @Inject(method = "method_4854(Lnet/minecraft/class_1113;)V", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void audiothrottle$limitCrowdedSoundsVoid(class_1113 sound, CallbackInfo callback) {
        if (audiothrottle$shouldCancel(sound)) {
            callback.cancel();
        }
    }

    private static boolean audiothrottle$shouldCancel(class_1113 sound) {
        // Null sounds and those where method_4787 returns true are neither throttled nor logged.
        if (sound == null || sound.method_4787()) {
            return false;
        }

        class_2960 id = sound.method_4775();
        double x = sound.method_4784();
        double y = sound.method_4779();
        double z = sound.method_4778();
        // One tick value is read and shared by the query and the log so both prune against the
        // same cutoff.
        long now = audiothrottle$now();

        if (SoundTracker.shouldThrottle(id, x, y, z, now)) {
            return true;
        }

        SoundTracker.log(id, x, y, z, now);
        return false;
    }

    private static long audiothrottle$now() {
        class_638 world = class_310.method_1551().field_1687;
        // Without a world, approximate ticks from wall time at 50 ms per tick.
        return world != null ? world.method_75260() : System.nanoTime() / 50_000_000L;
    }
}
