package net.minecraft;

/**
 * Stand-in for the game's sound being played; its parts are named for the game's accessors: the id,
 * whether it is relative to the listener, and its x, y and z.
 */
public record class_1113(class_2960 method_4775, boolean method_4787, double method_4784, double method_4779,
        double method_4778) {
}
