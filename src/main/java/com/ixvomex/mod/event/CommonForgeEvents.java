/*
 * Adjusts game rules on the Forge event bus in three places: it sets furnace burn times for the
 * Spirit Forest wood items, decides whether a companion's death stands or is cancelled from the
 * owner's distance and bond data, and periodically grants affection to players standing near their
 * companion. The death and tick handlers both read the owner's CultivationData through
 * CultivationCapability.CULTIVATION. Both match the live entity against the companion UUID stored
 * there and call markDirty after any change.
 */
package com.ixvomex.mod.event;

import com.ixvomex.mod.entity.companion.SpiritBeastCompanionEntity;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixvomex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CommonForgeEvents {

        // ── Spirit Forest fuel values ────────────────────────────────────────────
        // Spirit Forest Log — 300 ticks (15 s), same as regular logs
        // Spirit Wood Planks — 300 ticks
        // Spirit Wood Stick — 100 ticks

        @SubscribeEvent
        public static void onFuelBurnTime(FurnaceFuelBurnTimeEvent event) {
                // Items are compared by reference against the registered instances, so only those
                // exact items match; anything else falls through and the event keeps whatever burn
                // time it already had.
                Item item = event.getItemStack().m_41720_();

                // The two block entries are compared through m_5456_ on the block, while the stick
                // is compared directly because it is registered as an item.
                if (item == BlockRegistry.SPIRIT_FOREST_LOG.get().m_5456_()) {
                        event.setBurnTime(300);
                } else if (item == BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_5456_()) {
                        event.setBurnTime(300);
                } else if (item == ItemRegistry.SPIRIT_WOOD_STICK.get()) {
                        // The stick gets a third of a log's time: 100 ticks against 300.
                        event.setBurnTime(100);
                }
        }

        // ── Spirit Beast Companion: within 16 blocks of the owner the death goes
        // through; farther away (or without an owner) it is prevented ────
        @SubscribeEvent
        public static void onCompanionDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
                // Only companions are handled; every other living entity's death is left
                // untouched.
                if (!(event.getEntity() instanceof SpiritBeastCompanionEntity companion))
                        return;
                // Returns when the level flag f_46443_ is set, so the owner lookup, capability
                // edits and packets below only run when it is false.
                if (companion.m_9236_().f_46443_)
                        return;

                net.minecraft.server.level.ServerPlayer owner = companion.getOwnerAsServerPlayer();

                // Owner within 16 blocks (256 blocks²): the death is handled here
                if (owner != null && companion.m_20280_(owner) <= 256.0) {
                        // Any early return inside this branch leaves the event uncancelled, so the
                        // death goes through when the capability is absent, no companion is
                        // recorded, or the stored UUID belongs to another entity.
                        java.util.Optional<com.ixvomex.mod.system.cultivation.CultivationData> capOpt = owner
                                        .getCapability(CultivationCapability.CULTIVATION).resolve();
                        if (capOpt.isEmpty())
                                return;
                        com.ixvomex.mod.system.cultivation.CultivationData data = capOpt.get();

                        if (!data.getCompanion().hasCompanion())
                                return;
                        java.util.UUID storedUUID = data.getCompanion().getCompanionUUID();
                        // The UUID match keeps a different companion entity from clearing or
                        // killing the bond recorded for the current one.
                        if (storedUUID == null || !storedUUID.equals(companion.m_20148_()))
                                return;

                        // Bond below the sacrifice threshold: the companion is simply lost
                        if (!data.getCompanion().meetsSacrificeThreshold()) {
                                // Below the threshold the record is wiped rather than marked dead,
                                // so no ritual follows, and the client is resynced with the
                                // cleared state.
                                data.getCompanion().clearCompanion();
                                data.markDirty();
                                com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(
                                                new com.ixvomex.mod.network.SyncCultivationPacket(data), owner);
                                owner.m_213846_(net.minecraft.network.chat.Component
                                                .m_237113_("§7Your companion has fallen. The bond was still too new to transcend death."));
                                return;
                        }

                        // Player past threshold → true death triggers sacrifice ritual
                        data.getCompanion().markDead(owner.m_9236_().m_46467_());
                        data.markDirty();

                        // The ritual packet is built from the just-updated data, so it carries the
                        // name, id, age and grief penalty as they stand after markDead.
                        com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(
                                        new com.ixvomex.mod.network.OpenSacrificeRitualPacket(
                                                        data.getCompanion().getBeastDisplayName(),
                                                        data.getCompanion().getBondedBeastId(),
                                                        data.getCompanion().getBeastAge(),
                                                        data.getGriefStatPenalty()),
                                        owner);
                        return;
                }

                // Player is too far away (> 16 blocks or null) — companion saves itself
                if (owner != null) {
                        // The rescue calls m_21153_ with 1.0F and moves the companion to the
                        // owner's coordinates through m_7678_, passing its own m_146908_ and
                        // m_146909_ values through unchanged.
                        companion.m_21153_(1.0F);
                        companion.m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), companion.m_146908_(),
                                        companion.m_146909_());
                        owner.m_213846_(net.minecraft.network.chat.Component
                                        .m_237113_("§6✦ Your companion narrowly escaped death, drawn back to your side."));
                } else {
                        // With no owner found the companion is not moved and is set to 0.3 times
                        // its m_21233_ value, e.g. 20 becomes 6.
                        companion.m_21153_(companion.m_21233_() * 0.3f);
                }
                // Cancelling here covers both far-away branches, so the companion survives whether
                // or not an owner was found.
                event.setCanceled(true);
        }

        // ── Proximity affection: companion gains affection just by being near the
        // player ────
        // Fires every 1200 ticks (60s). Uses a SQUARED distance check to avoid sqrt().
        // Beyond 32 blocks (32² = 1 024 blocks²) no affection is granted.
        @SubscribeEvent
        public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
                // PlayerTickEvent fires in both START and END phases; filtering to END runs the
                // body once per tick.
                if (event.phase != net.minecraftforge.event.TickEvent.Phase.END)
                        return;
                // Only server players pass, so client-side player ticks do nothing here.
                if (!(event.player instanceof net.minecraft.server.level.ServerPlayer sp))
                        return;
                // The body runs only when f_19797_ is a multiple of 1200, e.g. at counts 0, 1200
                // and 2400.
                if (sp.f_19797_ % 1200 != 0)
                        return; // every 60s

                // A player without the cultivation capability gets nothing, since ifPresent then
                // runs no code.
                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                        if (!data.getCompanion().hasCompanion())
                                return;
                        // A companion marked dead earns nothing, even if an entity with its UUID
                        // is still found.
                        if (data.getCompanion().isDead())
                                return;

                        java.util.UUID uuid = data.getCompanion().getCompanionUUID();
                        if (uuid == null)
                                return;

                        ServerLevel level = sp.m_284548_();
                        // The lookup runs on the player's own level; a null result or an entity of
                        // another type fails the instanceof check and ends this pass.
                        net.minecraft.world.entity.Entity entity = level.m_8791_(uuid);
                        if (!(entity instanceof SpiritBeastCompanionEntity comp))
                                return;

                        double distSq = sp.m_20280_(comp);

                        // Beyond 32 blocks — companion no longer in any "near" range
                        if (distSq > 1024.0)
                                return;

                        // Each grant passes the level's current m_46467_ value to
                        // addProximityAffection.
                        data.getCompanion().addProximityAffection(level.m_46467_());
                        data.markDirty();
                });
        }
}
