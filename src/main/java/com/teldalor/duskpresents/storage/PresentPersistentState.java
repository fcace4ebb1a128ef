/*
 * Keeps the list of registered presents as world saved data, encoded by a codec into a data
 * version and a presents list. The get method fetches or creates the instance held in the
 * overworld's data storage. Callers then add or remove entries, and each change flags the data
 * dirty so the next save writes it. Code that edits the list from presents() directly must call
 * markChanged itself.
 */
package com.teldalor.duskpresents.storage;

import com.teldalor.duskpresents.present.PresentData;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class PresentPersistentState extends SavedData {
    public static final int DATA_VERSION = 1;

    /**
     * Both fields are optional on decode: a save without data_version reads as DATA_VERSION, and
     * one without presents yields an empty list.
     */
    private static final Codec<PresentPersistentState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", DATA_VERSION)
                .forGetter(PresentPersistentState::dataVersion),
            PresentData.CODEC.listOf().optionalFieldOf("presents", List.of())
                .forGetter(PresentPersistentState::presents)
    ).apply(instance, PresentPersistentState::new));

    private static final SavedDataType<PresentPersistentState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("duskpresents", "presents"),
            PresentPersistentState::new,
            CODEC,
            null
    );

    private final int dataVersion;
    private final List<PresentData> presents;

    public PresentPersistentState() {
        this(DATA_VERSION, List.of());
    }

    private PresentPersistentState(int dataVersion, List<PresentData> presents) {
        this.dataVersion = dataVersion;
        // Copies into an ArrayList because the decoded or default List.of() list may be immutable,
        // while add and remove must mutate it.
        this.presents = new ArrayList<>(presents);
    }

    public static PresentPersistentState get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public int dataVersion() {
        return dataVersion;
    }

    public List<PresentData> presents() {
        return presents;
    }

    public void add(PresentData present) {
        presents.add(present);
        setDirty();
    }

    public void remove(PresentData present) {
        presents.remove(present);
        setDirty();
    }

    public void markChanged() {
        setDirty();
    }
}
