/*
 * Registers the admin commands under two roots, duskpresents and presents, with the same
 * subcommands: create, reload, info and remove. Each subcommand passes the permission check from
 * PermissionManager. Each handler returns 1 on success and 0 on failure, and reports back through
 * the command source with text from Messages. The create and remove commands call into
 * PresentItemFactory and the shared PresentManager.
 */
package com.teldalor.duskpresents.command;

import com.teldalor.duskpresents.DuskPresents;
import com.teldalor.duskpresents.permission.PermissionManager;
import com.teldalor.duskpresents.present.PresentItemFactory;
import com.teldalor.duskpresents.present.PresentManager;
import com.teldalor.duskpresents.util.Messages;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class DuskPresentsCommand {
    private DuskPresentsCommand() {
    }

    public static void register() {
        // The callback runs whenever the server builds its command tree, and registers both
        // aliases each time.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(root("duskpresents"));
            dispatcher.register(root("presents"));
        });
    }

    /**
     * Builds one root literal. The permission requirement sits on each subcommand rather than on
     * the root.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> root(String literal) {
        return Commands.literal(literal)
                .then(Commands.literal("create")
                        .requires(PermissionManager.commandRequirement())
                        .executes(context -> create(context.getSource())))
                .then(Commands.literal("reload")
                        .requires(PermissionManager.commandRequirement())
                        .executes(context -> reload(context.getSource())))
                .then(Commands.literal("info")
                        .requires(PermissionManager.commandRequirement())
                        .executes(context -> info(context.getSource())))
                .then(Commands.literal("remove")
                        .requires(PermissionManager.commandRequirement())
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(context -> remove(context.getSource(), BlockPosArgument.getLoadedBlockPos(context, "pos")))));
    }

    private static int create(CommandSourceStack source) {
        // getPlayer is null for sources that are not players, such as the console, so create fails
        // there with a message.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Messages.playerOnly());
            return 0;
        }

        ItemStack present = PresentItemFactory.create(DuskPresents.config());
        // If the inventory cannot take the present, it is dropped at the player rather than lost.
        if (!player.getInventory().add(present)) {
            player.drop(present, false);
        }
        // The false flag keeps this feedback from being broadcast to other operators.
        source.sendSuccess(Messages::created, false);
        return 1;
    }

    private static int reload(CommandSourceStack source) {
        DuskPresents.reloadConfig();
        source.sendSuccess(Messages::configReloaded, false);
        return 1;
    }

    private static int info(CommandSourceStack source) {
        // Reports the total number of active presents, the count in the sender's dimension, the
        // loaded chunks in the sender's level that hold presents, and the current particle
        // settings.
        PresentManager manager = DuskPresents.presentManager();
        source.sendSuccess(() -> Messages.info(
                manager.activeCount(),
                manager.activeCount(source.getLevel().dimension()),
                manager.loadedPresentChunks(source.getLevel()),
                DuskPresents.config().particles.enabled,
                DuskPresents.config().particles.intervalTicks
        ), false);
        return 1;
    }

    private static int remove(CommandSourceStack source, BlockPos pos) {
        // The switch covers all four ClaimResult values. Only CLAIMED counts as success, and it is
        // the only case broadcast to other operators, because of the true flag.
        PresentManager.ClaimResult result = DuskPresents.presentManager().claimAndDeliver(source.getLevel(), pos);
        return switch (result) {
            case CLAIMED -> {
                source.sendSuccess(Messages::removed, true);
                yield 1;
            }
            case EDITING -> {
                source.sendFailure(Messages.protectedWhileEditing());
                yield 0;
            }
            case PERSISTENCE_FAILURE -> {
                source.sendFailure(Messages.persistenceFailure());
                yield 0;
            }
            case NOT_PRESENT -> {
                source.sendFailure(Messages.noPresent());
                yield 0;
            }
        };
    }
}
