/*
 * Holds the mod's settings as public mutable fields. Gson fills them from JSON, and any key
 * missing from the file keeps the default set here. ConfigManager then repairs and clamps the
 * values after loading.
 */
package com.teldalor.duskpresents.config;

public final class DuskPresentsConfig {
    public static final String DEFAULT_PRESENT_TEXTURE =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZmEyYTAyMTI2OGI0YTA0N2JiODg5NGIxN2IxODA2YjhlOTdlNjA0MmMwMDEzMzZkYmI0MDY3NGNmNmM5MDZjNCJ9fX0=";

    public String presentTexture = DEFAULT_PRESENT_TEXTURE;
    /**
     * Clamped to 1–6 on load, which is the row range PresentMenu accepts.
     */
    public int inventoryRows = 3;
    public boolean normalClickMessage = true;
    public boolean syncClaimSave = true;
    public String claimSound = "minecraft:entity.player.levelup";
    public float claimSoundVolume = 0.75F;
    public float claimSoundPitch = 1.15F;
    public Particles particles = new Particles();

    public static final class Particles {
        public boolean enabled = true;
        public int intervalTicks = 20;
        public int count = 1;
        public int viewDistance = 24;
        public double offset = 0.22D;
    }
}
