// Stand-in for Minecraft's BlockPosArgument: three whole numbers.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

import java.util.Deque;

public class BlockPosArgument implements ArgumentType<Coordinates> {
    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public Coordinates parse(Deque<String> words) throws CommandSyntaxException {
        int[] xyz = new int[3];
        for (int axis = 0; axis < 3; axis++) {
            String word = words.poll();
            if (word == null) throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
            try {
                // Plain integers only; Minecraft also accepts relative ~ and local ^ coordinates.
                xyz[axis] = Integer.parseInt(word);
            } catch (NumberFormatException exception) {
                throw new CommandSyntaxException("Expected integer: " + word);
            }
        }
        BlockPos pos = new BlockPos(xyz[0], xyz[1], xyz[2]);
        return () -> pos;
    }

    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = context.getArgument(name, Coordinates.class).getBlockPos();
        if (!context.getSource().getLevel().isLoaded(pos)) throw new CommandSyntaxException("That position is not loaded");
        return pos;
    }
}
