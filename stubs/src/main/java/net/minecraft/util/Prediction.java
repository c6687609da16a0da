// Stand-in for Minecraft's Prediction: whether the client predicts a change the server makes to a player's inventory.
package net.minecraft.util;

public enum Prediction {
    /** The server alone makes the change; the client learns it from the server. */
    SERVER_ONLY
}
