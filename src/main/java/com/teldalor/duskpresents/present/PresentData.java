/*
 * Holds one present's identity, location, capacity and loot, and serializes it through CODEC. The
 * constructor normalizes slots to a multiple of nine and copies loot into a list of exactly that
 * size. replaceLoot reuses the same copy, so loot always has slots entries.
 */
package com.teldalor.duskpresents.present;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class PresentData {
    public static final Codec<PresentData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(PresentData::id),
            Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(PresentData::dimension),
            BlockPos.CODEC.fieldOf("pos").forGetter(PresentData::pos),
            Codec.intRange(9, 54).optionalFieldOf("slots", 27).forGetter(PresentData::slots),
            ItemStack.OPTIONAL_CODEC.listOf().fieldOf("loot").forGetter(PresentData::loot)
    ).apply(instance, PresentData::new));

    private final UUID id;
    private final ResourceKey<Level> dimension;
    private final BlockPos pos;
    private final int slots;
    private List<ItemStack> loot;

    public PresentData(UUID id, ResourceKey<Level> dimension, BlockPos pos, int slots, List<ItemStack> loot) {
        this.id = id;
        this.dimension = dimension;
        this.pos = pos.immutable();
        this.slots = normalizeSlots(slots);
        this.loot = copyLoot(loot, this.slots);
    }

    public UUID id() { return id; }
    public ResourceKey<Level> dimension() { return dimension; }
    public BlockPos pos() { return pos; }
    public int slots() { return slots; }
    public List<ItemStack> loot() { return loot; }

    public void replaceLoot(List<ItemStack> items) {
        this.loot = copyLoot(items, slots);
    }

    private static int normalizeSlots(int value) {
        // Rounds down to whole rows of nine and clamps: 30 gives 27, 5 gives 0 then 9, 60 gives
        // 54.
        return Math.max(9, Math.min(54, (value / 9) * 9));
    }

    private static List<ItemStack> copyLoot(List<ItemStack> source, int slots) {
        List<ItemStack> copy = new ArrayList<>(slots);
        for (int index = 0; index < slots; index++) {
            // Short sources are padded with empty stacks and long ones truncated. Each stack is
            // copied, so later edits to the source list's stacks do not reach this present.
            ItemStack stack = index < source.size() ? source.get(index) : ItemStack.EMPTY;
            copy.add(stack.copy());
        }
        return copy;
    }
}
