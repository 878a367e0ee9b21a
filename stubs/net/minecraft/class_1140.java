package net.minecraft;

/** Stand-in for the game's sound engine, which the mod's mixin hooks. */
public class class_1140 {
    /** What the engine's play method returns; a throttled play returns the "not started" result. */
    public enum class_11518 {
        field_60956
    }
}
