/*
 * Intercepts two server-side ways a block can be removed or overwritten and routes them through
 * PresentManager when the position holds a present. Both hooks do nothing on client levels, when
 * no manager exists yet, or when the position is not a present. Otherwise the manager's
 * ClaimResult decides whether the vanilla call runs or is cancelled with a fixed return value.
 */
package com.teldalor.duskpresents.mixin;

import com.teldalor.duskpresents.DuskPresents;
import com.teldalor.duskpresents.present.PresentManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
abstract class LevelMixin {
    @Inject(method = "destroyBlock", at = @At("HEAD"), cancellable = true)
    private void duskpresents$destroyPresent(
            BlockPos pos,
            boolean dropResources,
            Entity breaker,
            int recursionLeft,
            CallbackInfoReturnable<Boolean> callback
    ) {
        if ((Object) this instanceof ServerLevel level) {
            PresentManager manager = DuskPresents.presentManagerOrNull();
            if (manager == null || !manager.containsPresent(level, pos)) return;
            var result = manager.claimAndDeliver(level, pos);
            // CLAIMED cancels destroyBlock and reports success. Any other result except
            // NOT_PRESENT, such as EDITING, cancels it and reports failure. NOT_PRESENT falls
            // through to the vanilla removal.
            if (result == PresentManager.ClaimResult.CLAIMED) {
                callback.setReturnValue(true);
            } else if (result != PresentManager.ClaimResult.NOT_PRESENT) {
                callback.setReturnValue(false);
            }
        }
    }

    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"), cancellable = true)
    private void duskpresents$replacePresent(
            BlockPos pos,
            BlockState state,
            int flags,
            int recursionLeft,
            CallbackInfoReturnable<Boolean> callback
    ) {
        if ((Object) this instanceof ServerLevel level) {
            PresentManager manager = DuskPresents.presentManagerOrNull();
            if (manager == null || !manager.containsPresent(level, pos)) return;
            var result = manager.onExternalBlockReplacement(level, pos, state);
            // Only EDITING and PERSISTENCE_FAILURE block the write; every other result lets
            // vanilla setBlock replace the block as requested.
            if (result == PresentManager.ClaimResult.EDITING || result == PresentManager.ClaimResult.PERSISTENCE_FAILURE) {
                callback.setReturnValue(false);
            }
        }
    }
}
