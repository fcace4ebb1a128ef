// Stand-in for the Fabric Loader: the side the game runs on.
package net.fabricmc.api;

public enum EnvType { CLIENT, SERVER }
