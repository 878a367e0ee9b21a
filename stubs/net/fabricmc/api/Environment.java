package net.fabricmc.api;

/** Stand-in for Fabric Loader's annotation naming the side a class runs on, which the host provides. */
public @interface Environment {
    EnvType value();
}
