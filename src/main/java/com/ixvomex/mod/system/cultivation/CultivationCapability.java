/*
 * Attaches a CultivationData to each player through Forge capabilities and carries it over when
 * the player entity is replaced. Registration registers the data type on the mod bus so that the
 * token-based CULTIVATION handle resolves. onAttachCapabilities adds a Provider under ID,
 * onPlayerClone copies the old entity's data into the new one, and onPlayerRespawn then
 * recalculates stats. get and resolve are the lookups for other code.
 */
package com.ixvomex.mod.system.cultivation;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CultivationCapability — registers Forge Capability for CultivationData.
 */
@Mod.EventBusSubscriber(modid = "ixvomex")
public class CultivationCapability {

    // The generics {} anonymous subclass provides the token type at runtime.
    public static final Capability<CultivationData> CULTIVATION =
            CapabilityManager.get(new CapabilityToken<CultivationData>() {});

    /**
     * Key the Provider is attached under; Forge also saves the provider's NBT under this key.
     */
    public static final ResourceLocation ID = new ResourceLocation("ixvomex", "cultivation");

    // ── Accessors ─────────────────────────────────────────────────────────

    public static LazyOptional<CultivationData> get(Player player) {
        return player.getCapability(CULTIVATION);
    }

    public static CultivationData resolve(Player player) {
        // Throws IllegalStateException when the capability is absent, so callers such as
        // onPlayerRespawn rely on the attach handler having run.
        return get(player).orElseThrow(
                () -> new IllegalStateException("Player missing cultivation capability!"));
    }

    // ── Event handlers ────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onAttachCapabilities(
            AttachCapabilitiesEvent<Entity> event) {
        // The presence check skips players that already expose this capability, so it is never
        // attached twice.
        if (event.getObject() instanceof Player &&
                !event.getObject().getCapability(CULTIVATION).isPresent()) {
            event.addCapability(ID, new Provider());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The original entity's capabilities are invalidated by this point, so without reviving
        // them the lookup below would find nothing to copy. They are invalidated again once the
        // copy is done.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(CULTIVATION).ifPresent(old ->
                event.getEntity().getCapability(CULTIVATION).ifPresent(nw ->
                        nw.copyFrom(old)));
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        CultivationData data = resolve(event.getEntity());
        data.recalculateStats();
    }

    // ── Provider ──────────────────────────────────────────────────────────

    public static class Provider implements ICapabilityProvider, INBTSerializable<CompoundTag> {

        /**
         * Created on first access; serializeNBT and deserializeNBT also create it, so loading
         * saved data works before any lookup.
         */
        private CultivationData data = null;
        private final LazyOptional<CultivationData> lazy =
                LazyOptional.of(this::getOrCreate);

        private CultivationData getOrCreate() {
            if (data == null) data = new CultivationData();
            return data;
        }

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // A single LazyOptional is cast for CULTIVATION; every other capability gets an empty
            // one.
            return cap == CULTIVATION ? lazy.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            return getOrCreate().serializeNBT();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            getOrCreate().deserializeNBT(nbt);
        }
    }

    // ── Registration ──────────────────────────────────────────────────────

    @Mod.EventBusSubscriber(modid = "ixvomex",
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void registerCaps(RegisterCapabilitiesEvent event) {
            // Registers the type so the CULTIVATION token resolves to a usable capability.
            event.register(CultivationData.class);
        }
    }
}
