package net.minecraft;

/** Stand-in for the game's resource id: two ids with the same text are equal. */
public record class_2960(String text) {
    /**
     * The text is kept as given, with no splitting into namespace and path and no checks, unlike
     * the game's id.
     */
    @Override
    public String toString() {
        return text;
    }
}
