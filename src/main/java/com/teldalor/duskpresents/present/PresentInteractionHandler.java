/*
 * Connects Fabric server events to PresentManager. Right-clicks and player breaks on presents are
 * redirected, chunk loads trigger validation, disconnects end a player's editing, and a periodic
 * tick drives particles. Each block hook first checks for a server level, a server player and a
 * present at the position, and passes otherwise so ordinary blocks behave normally.
 */
package com.teldalor.duskpresents.present;

import com.teldalor.duskpresents.DuskPresents;
import com.teldalor.duskpresents.permission.PermissionManager;
import com.teldalor.duskpresents.util.Messages;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class PresentInteractionHandler {
    private PresentInteractionHandler() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register(PresentInteractionHandler::useBlock);
        PlayerBlockBreakEvents.BEFORE.register(PresentInteractionHandler::beforeBreak);
        // Every loaded chunk, including newly generated ones, is passed to the manager for
        // validation.
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, generated) ->
                DuskPresents.presentManager().validateChunk(level, chunk));

        // Editing sessions are ended by the leaving player's UUID.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                DuskPresents.presentManager().finishEditingForPlayer(handler.player.getUUID()));

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            int interval = DuskPresents.config().particles.intervalTicks;
            // Emits only on ticks divisible by intervalTicks, e.g. with 20 on ticks 0, 20, 40.
            // Each cycle is begun once before particles are emitted for every online player.
            if (!DuskPresents.config().particles.enabled || server.getTickCount() % interval != 0) return;
            DuskPresents.presentManager().beginPassiveEffectsCycle();
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                DuskPresents.presentManager().emitParticlesFor(player);
            }
        });
    }

    private static InteractionResult useBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        // Ignoring the off hand keeps one click from being handled twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;
        if (!DuskPresents.presentManager().containsPresent(serverLevel, hit.getBlockPos())) return InteractionResult.PASS;

        // Sneaking players with the permission open the editor. The outcome is reported by
        // message, and any other OpenResult gets no message.
        if (player.isSecondaryUseActive() && PermissionManager.canManage(serverPlayer)) {
            PresentManager.OpenResult result = DuskPresents.presentManager().openEditor(serverPlayer, serverLevel, hit.getBlockPos());
            if (result == PresentManager.OpenResult.ALREADY_EDITING) {
                serverPlayer.sendSystemMessage(Messages.alreadyEditing());
            } else if (result == PresentManager.OpenResult.OPENED) {
                serverPlayer.sendSystemMessage(Messages.editing());
            }
            // Both branches return SUCCESS_SERVER, consuming the click so vanilla block use does
            // not follow.
            return InteractionResult.SUCCESS_SERVER;
        }

        if (DuskPresents.config().normalClickMessage) {
            serverPlayer.sendOverlayMessage(Messages.breakToOpen());
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Returning true lets the vanilla break continue. For a present the break is always cancelled,
     * and the manager's claim decides what happens instead.
     */
    private static boolean beforeBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) return true;
        if (!DuskPresents.presentManager().containsPresent(serverLevel, pos)) return true;

        PresentManager.ClaimResult result = DuskPresents.presentManager().claimAndDeliver(serverLevel, pos);
        // Only EDITING and PERSISTENCE_FAILURE produce feedback to the breaking player.
        if (result == PresentManager.ClaimResult.EDITING) {
            serverPlayer.sendSystemMessage(Messages.protectedWhileEditing());
        } else if (result == PresentManager.ClaimResult.PERSISTENCE_FAILURE) {
            serverPlayer.sendSystemMessage(Messages.persistenceFailure());
        }
        return false;
    }
}
