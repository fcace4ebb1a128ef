// Stand-in for Minecraft's ServerPlayer: messages, menus, operator level and the game-mode actions of using and breaking.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.permission.v1.PermissionContextOwner;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

public class ServerPlayer extends Player implements PermissionContextOwner {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final List<Component> messages = new ArrayList<>();
    public final List<Component> overlays = new ArrayList<>();
    public final List<ServerLevel.Particle> particles = new ArrayList<>();
    public AbstractContainerMenu containerMenu;
    public Component menuTitle;
    private final MinecraftServer server;
    private int operatorLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, int operatorLevel) {
        super(level, id);
        this.server = server;
        this.operatorLevel = operatorLevel;
    }

    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public int permissionLevel() {
        return operatorLevel;
    }

    public void setOperatorLevel(int operatorLevel) {
        this.operatorLevel = operatorLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), this, operatorLevel, this::sendSystemMessage);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public void sendOverlayMessage(Component message) {
        overlays.add(message);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        closeContainer();
        // The id keeps counting up without the wrap at 100 that Minecraft applies, and no
        // open-screen packet is sent.
        AbstractContainerMenu menu = provider.createMenu(++containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        menuTitle = provider.getDisplayName();
        return OptionalInt.of(menu.containerId);
    }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        // Leaves containerMenu null, whereas Minecraft falls back to the player's own inventory
        // menu.
        containerMenu = null;
        if (menu != null) menu.removed(this);
    }

    public InteractionResult useItemOn(BlockPos pos) {
        // Fires the Fabric use callbacks itself, then places above any non-air block rather than
        // against the clicked face.
        for (UseBlockCallback callback : UseBlockCallback.EVENT.handlers()) {
            InteractionResult result = callback.interact(this, level(), InteractionHand.MAIN_HAND, new BlockHitResult(pos));
            if (result != InteractionResult.PASS) return result;
        }
        if (!(getMainHandItem().getItem() instanceof BlockItem item)) return InteractionResult.PASS;
        BlockPos target = level().getBlockState(pos).getBlock() == Blocks.AIR ? pos : pos.above();
        return item.place(new BlockPlaceContext(level(), getMainHandItem(), target));
    }

    public boolean breakBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        for (PlayerBlockBreakEvents.Before handler : PlayerBlockBreakEvents.BEFORE.handlers()) {
            // Passes a null block entity and fires no Fabric after or canceled break events.
            if (!handler.beforeBlockBreak(level(), this, pos, state, null)) return false;
        }
        return level().destroyBlock(pos, true, this, 512);
    }
}
