package net.minecraft;

/** Stand-in for the game's client world; its part is named for the game's accessor of the current tick. */
public record class_638(long method_75260) {
}
