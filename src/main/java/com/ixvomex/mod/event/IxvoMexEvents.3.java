package com.ixvomex.mod.event;
import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.network.TwinSoulCinematicPacket;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.arena.ArenaChallenge;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.cultivation.HeavenlyTribulationManager;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;
import com.ixvomex.mod.system.faction.SpiritHallBountyHunt;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.skill.CoopFusionEffect;
import com.ixvomex.mod.system.skill.InnateComboSystem;
import com.ixvomex.mod.system.skill.SkillBuffSystem;
import com.ixvomex.mod.system.world.BiomeFloraDresser;
import com.ixvomex.mod.system.world.DouluoRegion;
import com.ixvomex.mod.system.world.StructureRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {

    /**
     * Set of player UUIDs currently undergoing martial soul awakening.
     * Guards against a re-entrant awakening for the same player.
     */
    private static final Set<UUID> awakeningInProgress = new HashSet<>();

    // ===================================================================
    // PLAYER TICK
    // ===================================================================

    /**
     * === TICK HANDLER ===
     * Server-side, end of the player tick. Handles periodic and per-tick mechanics:
     * - Star Dou core zones grant the Lake of Life advancement every 60 ticks
     * - Dragon Realm silver egg awakening check every 40 ticks and native herb spawn every 2400 ticks
     * - SkillBuffSystem, ArenaChallenge, CoopFusionEffect, InnateComboSystem,
     *   SpiritHallBountyHunt and HeavenlyTribulationManager ticks
     * - BiomeFloraDresser sprinkle occasionally
     * - Cultivation update every 200 ticks
     * - Lake of Life structure check every 60 ticks outside the Dragon Realm
     * - Per-tick cultivation handling
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The handler is called in both phases of each tick, so without this check everything
        // would run twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;

        // Only a ServerPlayer continues, and the pattern binds it for the rest of the handler.
        if (!(event.player instanceof ServerPlayer player)) return;

        // Star Dou core zones grant the Lake of Life advancement: check every 60 ticks
        if (player.f_19797_ % 60 == 0) {
            if (player.m_9236_() instanceof ServerLevel level) {
                // A failure in the region lookup is swallowed so the remaining tick work still
                // runs.
                try {
                    DouluoRegion.Region r = DouluoRegion.regionAt(
                            level, player.m_146903_(), player.m_146907_());
                    if (r == DouluoRegion.Region.STAR_DOU) {
                        DouluoRegion.Zone z = DouluoRegion.zoneAt(
                                r, player.m_146903_(), player.m_146907_());
                        if (z == DouluoRegion.Zone.CORE
                                || z == DouluoRegion.Zone.LAND_OF_GREAT_PERIL) {
                            AdvancementHelper.grant(player, "cultivation/lake_of_life");
                        }
                    }
                } catch (Throwable ignored) { }
            }
        }

        // Dragon Realm silver egg awakening check: every 40 ticks
        if (player.f_19797_ % 40 == 0
                && player.m_9236_() instanceof ServerLevel dragonLevel
                && DragonRealmManager.isInDragonRealm(dragonLevel)) {
            try {
                checkSilverEggAwaken(player, dragonLevel);
            } catch (Throwable ignored) { }
        }

        // Dragon Realm native realm herb spawn: every 2400 ticks (2 minutes)
        if (player.f_19797_ % 2400 == 1200
                && player.m_9236_() instanceof ServerLevel herbLevel
                && DragonRealmManager.isInDragonRealm(herbLevel)) {
            try {
                spawnNativeRealmHerbNear(player, herbLevel);
            } catch (Throwable ignored) { }
        }

        // SkillBuffSystem tick
        SkillBuffSystem.tick(player);

        // Arena challenge tick
        try { ArenaChallenge.tick(player); } catch (Exception ignored) { }

        // CoopFusionEffect tick
        try { CoopFusionEffect.tick(player); } catch (Exception ignored) { }

        // InnateComboSystem tick
        try { InnateComboSystem.tick(player); } catch (Exception ignored) { }

        // Occasionally sprinkle biome flora around the player (1 in 1800 chance per tick)
        try {
            // At 20 ticks per second, a 1-in-1800 chance averages one sprinkle every 90 seconds.
            if (player.m_9236_() instanceof ServerLevel sl && sl.f_46441_.m_188503_(1800) == 0) {
                BiomeFloraDresser.sprinkle(sl, player);
            }
        } catch (Exception ignored) { }

        // SpiritHallBountyHunt tick
        try { SpiritHallBountyHunt.tick(player); } catch (Exception ignored) { }

        // HeavenlyTribulation tick
        try { HeavenlyTribulationManager.tick(player); } catch (Exception ignored) { }

        // Periodic cultivation update every 200 ticks (10 seconds)
        if (player.f_19797_ % 200 == 100) {
            player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(data -> _lambda$onPlayerTick$12(player, data));
        }

        // ── Lake of Life structure check (outside the Dragon Realm) ────────
        // A player inside a placed LAKE_OF_LIFE structure gets a brief
        // regeneration effect + advancement trigger. Pure data check, no block writes.
        if (player.f_19797_ % 60 == 30
                && player.m_9236_() instanceof ServerLevel slStruct
                && !DragonRealmManager.isInDragonRealm(slStruct)) {
            try {
                StructureRegistry reg = StructureRegistry.get(slStruct);
                if (reg != null) {
                    // Masking with ~0xF rounds each block coordinate down to a multiple of 16,
                    // giving the chunk's minimum corner as the lookup key: x = 37 becomes 32, and
                    // x = -5 becomes -16. Only structures registered for that chunk are tested.
                    for (StructureRegistry.PlacedStructure s : reg.getStructuresForChunk(player.m_146903_() & ~0xF, player.m_146907_() & ~0xF)) {
                        if (!"LAKE_OF_LIFE".equals(s.type())) continue;
                        double dx = player.m_20185_() - s.centerX();
                        double dz = player.m_20189_() - s.centerZ();
                        // The distance is compared squared, so no square root is needed. The
                        // radius is widened to double before multiplying. Example: radius 8 gives
                        // 64, and dx = 5, dz = 6 gives 61, so the player is inside.
                        if (dx * dx + dz * dz <= (double) s.radius() * s.radius()) {
                            // The effect lasts 80 ticks, longer than the 60-tick interval of this
                            // check, so it does not lapse between checks while the player stays
                            // inside.
                            player.m_7292_(new MobEffectInstance(
                                    MobEffects.f_19605_,
                                    80, 0, true, false));
                            grantAdvancement(player, "lake_of_life");
                            // Stop at the first matching lake, so overlapping lakes apply the
                            // effect and the grant only once per check.
                            break;
                        }
                    }
                }
            } catch (Throwable ignored) { }
        }

        // Per-tick cultivation handling
        player.getCapability(CultivationCapability.CULTIVATION)
                .ifPresent(data -> _lambda$onPlayerTick$14(player, data));
    }

    // ===================================================================
    // SPIRIT AWAKENING
    // ===================================================================

    /**
     * Triggers a Martial Soul awakening for a player.
     *
     * Picks a random martial soul weighted by rarity and the player's innate soul power,
     * stores it, announces it in chat, applies attributes and syncs to the client.
     *
     * @param player The player awakening their martial soul
     * @param data   The player's cultivation data (martial soul field is set)
     */
    private static void triggerMartialSoulAwakening(ServerPlayer player, CultivationData data) {
        // Guard against a re-entrant awakening for the same player
        UUID pid = player.m_20148_();
        if (awakeningInProgress.contains(pid)) return;
        awakeningInProgress.add(pid);
        try {
            // Generate a random martial soul type weighted by rarity
            MartialSoulType chosenSoul = pickRandomMartialSoul(data.getInnateSoulPower(),
                    player.m_217043_());

            // Store the martial soul on the player's cultivation data
            data.setMartialSoul(chosenSoul);
            data.setMartialSoulChosen(true);
            data.setSpiritAwakened(true);

            // Stats are recalculated after the soul and flags are stored and before attributes are
            // applied and the client is synced, so both see the new soul.
            data.recalculateStats();

            // Send awakening messages
            player.m_213846_(Component.m_237113_(""));
            player.m_213846_(Component.m_237113_(
                    "\u00a76\u00a7l\u2726\u2726\u2726 MARTIAL SOUL AWAKENING \u2726\u2726\u2726"));
            player.m_213846_(Component.m_237113_(
                    "\u00a7eYour martial soul has manifested: \u00a7f\u00a7l"
                    + chosenSoul.getDisplayName()));
            player.m_213846_(Component.m_237113_(
                    "\u00a77Rarity: \u00a7f" + chosenSoul.getRarity().name()
                    + " \u00a77| Category: \u00a7f" + chosenSoul.getCategory().name().replace("_", " ")));
            player.m_213846_(Component.m_237113_(
                    "\u00a77Hunt spirit beasts, collect their soul rings, and grow stronger!"));
            player.m_213846_(Component.m_237113_(
                    "\u00a77Right-click a dropped Soul Ring item to absorb it."));
            player.m_213846_(Component.m_237113_(""));

            // Apply cultivation attributes to reflect the new Martial Soul
            applyCultivationAttributes(player, data);

            // Sync cultivation data to client for HUD update
            syncCultivationToClient(player);

            AdvancementHelper.onSpiritAwakening(player);
        } finally {
            // Removal in finally means a throw above cannot leave the player blocked. It also
            // means the guard only stops nested calls made while this one is running, not later
            // awakenings.
            awakeningInProgress.remove(pid);
        }
    }

    /**
     * TWIN SOUL SYSTEM: Awakens a second Martial Soul for the player.
     *
     * Mechanics:
     * - The second soul is always different from the first soul.
     * - Souls from a different category than the first get triple weight.
     * - Sends a cinematic packet, spawns particles, plays sounds and broadcasts server-wide.
     *
     * @param player The player being awarded twin Martial Souls.
     * @param data   The player's current CultivationData.
     */
    private static void triggerTwinSoulAwakening(ServerPlayer player, CultivationData data) {
        // A first soul must already be set, because its category is read for every candidate
        // below.
        MartialSoulType firstSoul = data.getMartialSoul();

        // Build a pool of all valid soul types (exclude NONE)
        MartialSoulType[] all = MartialSoulType.values();
        List<MartialSoulType> pool = new ArrayList<>();
        for (MartialSoulType t : all) {
            if (t == MartialSoulType.NONE) continue;
            if (t == firstSoul) continue; // Must differ from first soul
            // Cross-category souls get triple weight to encourage diverse combinations
            if (t.getCategory() != firstSoul.getCategory()) {
                pool.add(t);
                pool.add(t);
            }
            pool.add(t);
        }
        // The pool is empty only when no type exists besides NONE and the first soul. The method
        // then returns with no data change, messages or sync.
        if (pool.isEmpty()) return; // safety: no valid second soul found

        MartialSoulType secondSoul = pool.get(player.m_217043_().m_188503_(pool.size()));

        // Apply to data
        data.setTwinMartialSoul(secondSoul);
        // Recalculate before the sync at the end, so the client receives stats that include the
        // second soul.
        data.recalculateStats();

        // === TWIN SOUL CINEMATIC EFFECT ===
        // Send the twin soul cinematic to the client
        IxvoMexNetwork.sendToPlayer(
                new TwinSoulCinematicPacket(
                        firstSoul.getDisplayName(), firstSoul.getCategory().name(),
                        secondSoul.getDisplayName(), secondSoul.getCategory().name()),
                player);

        // Particle burst around the player
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123810_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    200, 1.5, 3.0, 1.5, 0.4);
            sl.m_8767_(ParticleTypes.f_123760_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    150, 2.0, 3.0, 2.0, 0.6);
            sl.m_8767_(ParticleTypes.f_123745_,
                    player.m_20185_(), player.m_20186_() + 2.0, player.m_20189_(),
                    60, 1.0, 1.0, 1.0, 0.1);
        }
        // Sound
        player.m_6330_(SoundEvents.f_11736_,
                SoundSource.PLAYERS, 1.0f, 1.5f);
        player.m_6330_(SoundEvents.f_12513_,
                SoundSource.PLAYERS, 0.7f, 1.0f);

        // Global broadcast
        MinecraftServer server = player.m_20194_();
        // The broadcast is skipped when no server is returned; the chat lines and sync below still
        // happen.
        if (server != null) {
            server.m_6846_().m_240416_(Component.m_237113_(
                    "\u00a76\u2726\u2726\u2726 \u00a7e" + player.m_7755_().getString()
                    + "\u00a77 has awakened \u00a7d\u00a7lTwin Martial Souls\u00a7r"
                    + "\u00a77 \u2014 a rare and legendary heritage. \u00a76\u2726\u2726\u2726")
                    .m_130940_(ChatFormatting.GOLD), false);
        }

        // Chat narrative
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_(
                "\u00a76\u00a7l\u2726\u2726\u2726 TWIN MARTIAL SOUL AWAKENING \u2726\u2726\u2726"));
        player.m_213846_(Component.m_237113_(
                "\u00a77First Soul: \u00a7e" + firstSoul.getDisplayName()));
        player.m_213846_(Component.m_237113_(
                "\u00a77Second Soul: \u00a7d" + secondSoul.getDisplayName()));
        player.m_213846_(Component.m_237113_(
                "\u00a77Like the legendary Tang San, you now possess \u00a76Twin Spirits\u00a77!"));
        player.m_213846_(Component.m_237113_(""));

        // Sync to client
        syncCultivationToClient(player);
        AdvancementHelper.onTwinSpirits(player);
    }

    /**
     * Randomly picks a MartialSoulType weighted by rarity and innate talent.
     *
     * Rarity weights:
     *   COMMON     — 10
     *   UNCOMMON   — 7, or 10 with talent above 5
     *   RARE       — 3, or 7 with talent above 8
     *   EPIC       — 1, or 3 with talent above 10
     *   LEGENDARY  — 0, 1 with talent above 10, 2 with talent above 14
     *   MYTHIC     — 0, or 1 with talent of 18 or more
     *
     * Falls back to BLUE_SILVER_GRASS if the pool is empty.
     *
     * @param innateTalent Player's innate soul power.
     * @param rand         Random source.
     * @return Randomly selected MartialSoulType.
     */
    private static MartialSoulType pickRandomMartialSoul(int innateTalent,
            RandomSource rand) {
        // Build weighted pool
        MartialSoulType[] all = MartialSoulType.values();
        List<MartialSoulType> pool = new ArrayList<>();

        for (MartialSoulType t : all) {
            if (t == MartialSoulType.NONE) continue;

            // The talent bounds are strict except for MYTHIC. With talent 9 the weights are COMMON
            // 10, UNCOMMON 10, RARE 7, EPIC 1, LEGENDARY 0 and MYTHIC 0. Talent 15 lifts LEGENDARY
            // to 2, and talent 18 lifts MYTHIC to 1.
            int weight;
            switch (t.getRarity()) {
                case COMMON:    weight = 10; break;
                case UNCOMMON:  weight = 7  + (innateTalent > 5  ? 3 : 0); break;
                case RARE:      weight = 3  + (innateTalent > 8  ? 4 : 0); break;
                case EPIC:      weight = innateTalent > 10 ? 3 : 1; break;
                case LEGENDARY: weight = innateTalent > 14 ? 2 : (innateTalent > 10 ? 1 : 0); break;
                case MYTHIC:    weight = innateTalent >= 18 ? 1 : 0; break; // very rare even with talent
                // Any other rarity gets weight 1.
                default:        weight = 1; break;
            }

            // A weight of 0 adds nothing, so that type cannot be picked.
            for (int i = 0; i < weight; i++) {
                pool.add(t);
            }
        }

        // COMMON, UNCOMMON, RARE and EPIC always weigh at least 1. The pool is therefore empty
        // only when every non-NONE type is LEGENDARY or MYTHIC with too little talent.
        if (pool.isEmpty()) return MartialSoulType.BLUE_SILVER_GRASS;
        // Each type's chance is its weight divided by the pool size.
        return pool.get(rand.m_188503_(pool.size()));
    }

    // ===================================================================
    // LOOT TABLES
    // ===================================================================

    /**
     * === LOOT TABLE INJECTION ===
     * Adds a pool with a chance of one Recipe Scroll to dungeon-style chest loot tables.
     * The chance depends on the tier of the structure:
     *   tier 2 (end city, ancient city, woodland mansion) — 45%
     *   tier 1 (stronghold, bastion, buried treasure)     — 35%
     *   tier 0 (other matched tables)                      — 25%
     */
    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        String path = event.getName().m_135815_();
        // Matching is by substring of the path, so any table whose path contains one of these
        // fragments qualifies.
        boolean isDungeon = path.contains("simple_dungeon") || path.contains("abandoned_mineshaft")
                || path.contains("stronghold") || path.contains("jungle_temple") || path.contains("desert_pyramid")
                || path.contains("woodland_mansion") || path.contains("end_city_treasure")
                || path.contains("buried_treasure") || path.contains("bastion") || path.contains("ancient_city");
        if (!isDungeon) return;

        int tier;
        // Tier 2 is tested before tier 1. Only tables that passed the check above reach here, so
        // "end_city" matches just end_city_treasure paths. Tier 0 covers simple_dungeon,
        // abandoned_mineshaft, jungle_temple and desert_pyramid.
        if (path.contains("end_city") || path.contains("ancient_city") || path.contains("woodland_mansion")) {
            tier = 2;
        } else if (path.contains("stronghold") || path.contains("bastion") || path.contains("buried_treasure")) {
            tier = 1;
        } else {
            tier = 0;
        }

        // One roll of one scroll. The chance condition gates the whole pool, so a chest gets
        // either one scroll or none, at 45%, 35% or 25% by tier.
        LootPool pool = LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(ItemRegistry.RECIPE_SCROLL.get()).m_79707_(1))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(tier >= 2 ? 0.45F : tier >= 1 ? 0.35F : 0.25F))
                .m_79082_();
        // The scroll is added as a separate pool, alongside the table's own pools.
        event.getTable().addPool(pool);
    }

}
