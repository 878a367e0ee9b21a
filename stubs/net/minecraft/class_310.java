package net.minecraft;

/** Stand-in for the game's client: the one client, and its loaded world or null. */
public class class_310 {
    private static final class_310 instance = new class_310();

    public class_638 field_1687;

    public static class_310 method_1551() {
        return instance;
    }
}
