/*
 * Builds the chat text the mod sends to players. Most helpers pass a coloured sentence through
 * message(), which puts a prefix in the PREFIX_STYLE colour and a dark-gray separator in front of
 * it. breakToOpen returns its sentence without that prefix. EDITOR_TITLE reuses the prefix colour
 * as a plain title.
 */
package com.teldalor.duskpresents.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public final class Messages {
    /**
     * Shared colour for the prefix, the info heading and the editor title, so all three match.
     */
    private static final Style PREFIX_STYLE = Style.EMPTY.withColor(TextColor.fromRgb(0x9863E7));
    public static final Component EDITOR_TITLE = Component.literal("Loot").withStyle(PREFIX_STYLE);

    private Messages() {
    }

    public static Component noPermission() {
        return message(Component.literal("You do not have permission to do that.").withStyle(ChatFormatting.RED));
    }

    public static Component created() {
        return message(Component.literal("You received a present to place.").withStyle(ChatFormatting.GREEN));
    }

    public static Component editing() {
        return message(Component.literal("Editing present contents.").withStyle(ChatFormatting.WHITE));
    }

    public static Component alreadyEditing() {
        return message(Component.literal("This present is already being edited.").withStyle(ChatFormatting.RED));
    }

    public static Component protectedWhileEditing() {
        return message(Component.literal("This present cannot be broken while it is being edited.")
                .withStyle(ChatFormatting.RED));
    }

    /**
     * Unlike the other messages it skips message(), so the caller gets the bare gold sentence with
     * no prefix.
     */
    public static Component breakToOpen() {
        return Component.literal("Break this present to open it.").withStyle(ChatFormatting.GOLD);
    }

    public static Component configReloaded() {
        return message(Component.literal("Configuration reloaded successfully.").withStyle(ChatFormatting.GREEN));
    }

    public static Component playerOnly() {
        return message(Component.literal("This command can only be executed by a player.")
                .withStyle(ChatFormatting.RED));
    }

    public static Component noPresent() {
        return message(Component.literal("No present is registered at that position.").withStyle(ChatFormatting.RED));
    }

    public static Component persistenceFailure() {
        return message(Component.literal("The claim could not be saved; the present was not opened.")
                .withStyle(ChatFormatting.RED));
    }

    public static Component removed() {
        return message(Component.literal("Present claimed and loot delivered.").withStyle(ChatFormatting.GREEN));
    }

    /**
     * Builds a multi-line report. Every line except the last ends in a newline, so the heading and
     * each value sit on their own line with no blank line after the last one. For example, info(3,
     * 2, 1, true, 20) gives lines for 3 active presents, 2 in the current dimension and 1 loaded
     * chunk, then a green "Particles: enabled" and "Particle interval: 20 ticks".
     */
    public static Component info(int active, int dimensionCount, int loadedChunks,
            boolean particles, int particleInterval) {
        MutableComponent result = message(Component.literal("Information\n").withStyle(PREFIX_STYLE));
        result.append(Component.literal("Active presents: " + active + "\n").withStyle(ChatFormatting.WHITE));
        result.append(Component.literal("Current dimension: " + dimensionCount + "\n").withStyle(ChatFormatting.WHITE));
        result.append(Component.literal("Loaded present chunks: " + loadedChunks + "\n").withStyle(ChatFormatting.WHITE));
        // The colour follows the flag: green when enabled, red when disabled.
        result.append(Component.literal("Particles: " + (particles ? "enabled" : "disabled") + "\n")
                .withStyle(particles ? ChatFormatting.GREEN : ChatFormatting.RED));
        result.append(Component.literal("Particle interval: " + particleInterval + " ticks")
                .withStyle(ChatFormatting.WHITE));
        return result;
    }

    /**
     * Returns a MutableComponent so info can append more lines after the body. The body keeps its
     * own style, while the prefix and separator carry theirs.
     */
    private static MutableComponent message(Component body) {
        return Component.literal("⏵ DuskPresents ").withStyle(PREFIX_STYLE)
                .append(Component.literal("| ").withStyle(ChatFormatting.DARK_GRAY))
                .append(body);
    }
}
