/*
 * Builds the placeable present item and recognizes it later. The item is a named player head with
 * lore, a custom texture and custom data holding a marker flag plus a fresh random template UUID.
 * isPresentItem and templateId read that custom data back, so an item counts as a present only
 * when it is a player head whose marker is set and whose id parses.
 */
package com.teldalor.duskpresents.present;

import com.teldalor.duskpresents.config.DuskPresentsConfig;
import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.ResolvableProfile;

public final class PresentItemFactory {
    private static final String MARKER_KEY = "duskpresents";
    private static final String TEMPLATE_ID_KEY = "present_uuid";

    private PresentItemFactory() {
    }

    public static ItemStack create(DuskPresentsConfig config) {
        // A new id per call, so two created items differ in their custom data and do not stack.
        UUID templateId = UUID.randomUUID();
        ItemStack stack = new ItemStack(Items.PLAYER_HEAD);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("✦ Present ✦").withStyle(ChatFormatting.GOLD));
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("Place it to create a present.").withStyle(ChatFormatting.GRAY)
        )));
        stack.set(DataComponents.PROFILE, profile(config.presentTexture));
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(MARKER_KEY, true);
            tag.putString(TEMPLATE_ID_KEY, templateId.toString());
        });
        return stack;
    }

    public static boolean isPresentItem(ItemStack stack) {
        return stack.is(Items.PLAYER_HEAD) && templateId(stack) != null;
    }

    public static UUID templateId(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        // Without the marker the stored id is never read.
        if (!tag.getBooleanOr(MARKER_KEY, false)) return null;
        try {
            // A missing or malformed id fails to parse and yields null rather than throwing.
            return UUID.fromString(tag.getStringOr(TEMPLATE_ID_KEY, ""));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static ResolvableProfile profile(String textureValue) {
        PropertyMap properties = new PropertyMap(ImmutableMultimap.of(
                "textures", new Property("textures", textureValue)
        ));
        // The profile is built already resolved, with a random UUID and the configured textures
        // value, so the head shows that skin without looking up a real player.
        GameProfile profile = new GameProfile(UUID.randomUUID(), "DuskPresents", properties);
        return ResolvableProfile.createResolved(profile);
    }
}
