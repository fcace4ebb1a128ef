// Stand-in for Minecraft's InteractionResult: the first three consume the action.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, SUCCESS_SERVER, CONSUME, FAIL, PASS;

    public boolean consumesAction() {
        return ordinal() < FAIL.ordinal();
    }
}
