package net.fabricmc.api;

/** Stand-in for Fabric Loader's side marker, which the host provides. */
public enum EnvType {
    /**
     * Only CLIENT here, while Fabric Loader's EnvType also has SERVER.
     */
    CLIENT
}
