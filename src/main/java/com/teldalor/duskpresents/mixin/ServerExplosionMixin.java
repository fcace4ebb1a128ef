/*
 * Before an explosion acts on blocks, hands its level and full list of affected positions to
 * PresentManager so presents among them are handled first.
 */
package com.teldalor.duskpresents.mixin;

import com.teldalor.duskpresents.DuskPresents;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerExplosion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerExplosion.class)
abstract class ServerExplosionMixin {
    @Inject(method = "interactWithBlocks", at = @At("HEAD"))
    private void duskpresents$claimExplodedPresents(List<BlockPos> positions, CallbackInfo callback) {
        // Skips the hook while no manager is available, leaving the explosion untouched.
        if (DuskPresents.presentManagerOrNull() == null) return;
        ServerExplosion explosion = (ServerExplosion) (Object) this;
        DuskPresents.presentManager().claimExplodedPresents(explosion.level(), positions);
    }
}
