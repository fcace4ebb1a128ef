/*
 * Wraps block placement from an item so each call to BlockItem.place first opens a capture with
 * PresentPlacementCapture.begin, then at each return passes the same context and the placement's
 * result to complete.
 */
package com.teldalor.duskpresents.mixin;

import com.teldalor.duskpresents.present.PresentPlacementCapture;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
abstract class BlockItemMixin {
    @Inject(method = "place", at = @At("HEAD"))
    private void duskpresents$capturePlacement(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> callback) {
        // Runs before any placement logic, so the capture is opened for this context before the
        // block exists.
        PresentPlacementCapture.begin(context);
    }

    @Inject(method = "place", at = @At("RETURN"))
    private void duskpresents$registerPlacement(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> callback) {
        PresentPlacementCapture.complete(context, callback.getReturnValue());
    }
}
