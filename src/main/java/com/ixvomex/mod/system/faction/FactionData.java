/*
 * Holds one player's Spirit Hall reputation and derives a bounty level and a display tier from it.
 * Every reputation change goes through modifyReputation or setReputation, which clamp the value to
 * -100..100 and then rebuild the bounty, so the bounty always follows the reputation.
 * tickAssassination runs a countdown that reports when a squad is due. getAssassinSquadParams
 * turns the bounty into squad size and level range, which spawnAssassinSquad uses to build the
 * squad. The static event handlers change reputation first and then message the player with the
 * updated state. The serialize and deserialize methods persist reputation, cooldown, donations and
 * the completed quests.
 */
package com.ixvomex.mod.system.faction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The player's reputation with Spirit Hall.
 *
 * <h2>Standing System</h2>
 * Reputation ranges across {@code -100 .. +100} and maps onto a
 * {@link Standing} tier.
 *
 * <h2>Bounty</h2>
 * Any negative reputation places a bounty: level 1 just below zero, rising
 * to level 5 at {@code -60} or lower.  The bounty drives periodic
 * assassination squads whose size and strength grow with the level.
 *
 * <p>Reputation changes come from quests, kills and donations.
 * Killing a Spirit Hall enforcer costs 15 reputation.
 * See {@link #onEnforcerKilled}.
 */
public class FactionData {

    /* ═══════════════════════════════════════════════════════
     * Standing tiers
     * ═══════════════════════════════════════════════════════ */

    public enum Standing {
        /**
         * The tiers cover -100..100 with no gaps or overlaps, and their order matters because
         * fromReputation returns the first match.
         */
        MORTAL_ENEMY("§4§lMortal Enemy",  -100, -60, 0xFF880000),
        HOSTILE     ("§cHostile",           -59, -30, 0xFFCC3333),
        UNFRIENDLY  ("§6Unfriendly",        -29,  -1, 0xFFCC8800),
        NEUTRAL     ("§7Neutral",             0,  29, 0xFF999999),
        FRIENDLY    ("§aFriendly",           30,  59, 0xFF55AA55),
        HONORED     ("§bHonored",            60,  89, 0xFF5599DD),
        EXALTED     ("§d§lExalted",          90, 100, 0xFFDD55DD);

        public final String displayName;
        public final int minRep, maxRep;
        public final int color;

        Standing(String name, int min, int max, int color) {
            this.displayName = name;
            this.minRep = min;
            this.maxRep = max;
            this.color = color;
        }

        /**
         * Scans the tiers in declaration order and returns the one whose inclusive range holds
         * rep, so -30 gives HOSTILE and -29 gives UNFRIENDLY.
         */
        public static Standing fromReputation(int rep) {
            for (Standing s : values()) {
                if (rep >= s.minRep && rep <= s.maxRep) return s;
            }
            // Only reached for values outside -100..100, such as a raw value loaded by
            // deserializeNBT. Anything below -100 counts as MORTAL_ENEMY and anything above 100 as
            // EXALTED.
            return rep < -100 ? MORTAL_ENEMY : EXALTED;
        }
    }

    /* ═══════════════════════════════════════════════════════
     * Runtime state
     * ═══════════════════════════════════════════════════════ */

    /** Spirit Hall reputation: -100 (mortal enemy) to +100 (exalted). */
    private int spiritHallReputation = 0;

    /** Bounty level: 0 = none, 1-5 = escalating. */
    private int bountyLevel = 0;

    /** Assassination cooldown — when bounty level > 0, this ticks
     *  down, then resets to a value derived from bounty strength. */
    private int assassinCooldownTicks = 0;

    /** Quest IDs the player has completed. */
    private final List<String> completedQuests = new ArrayList<>();

    /** Total Soul Crystals the player has donated to Spirit Hall. */
    private int totalCrystalsDonated = 0;

    /** Active bounty targets. */
    private final List<String> activeBountyTargets = new ArrayList<>();

    /* ═══════════════════════════════════════════════════════
     * Reputation queries
     * ═══════════════════════════════════════════════════════ */

    public int getReputation() { return spiritHallReputation; }
    /**
     * Recomputed on every call rather than stored, so it can never drift from the reputation.
     */
    public Standing getStanding() { return Standing.fromReputation(spiritHallReputation); }

    public void modifyReputation(int amount) {
        // Clamps after adding, so -95 with -15 gives -110, which is stored as -100. The bounty is
        // then rebuilt from the clamped value.
        spiritHallReputation = Math.max(-100, Math.min(100, spiritHallReputation + amount));
        recalculateBounty();
    }

    public void setReputation(int rep) {
        // Same clamp as modifyReputation, applied to an absolute value instead of a delta.
        spiritHallReputation = Math.max(-100, Math.min(100, rep));
        recalculateBounty();
    }

    private void recalculateBounty() {
        // Checks thresholds from most negative upward, so the first match wins. For example, -20
        // fails the -60, -45 and -30 checks and passes -15, giving level 2. Zero and above clear
        // the bounty.
        if (spiritHallReputation <= -60) bountyLevel = 5;
        else if (spiritHallReputation <= -45) bountyLevel = 4;
        else if (spiritHallReputation <= -30) bountyLevel = 3;
        else if (spiritHallReputation <= -15) bountyLevel = 2;
        else if (spiritHallReputation < 0) bountyLevel = 1;
        else bountyLevel = 0;
    }

    public int getBountyLevel() { return bountyLevel; }
    /**
     * Equivalent to reputation of -30 or lower, which covers the HOSTILE and MORTAL_ENEMY tiers.
     */
    public boolean isHostile() { return spiritHallReputation < -29; }
    /**
     * Uses the same -60 bound as bounty level 5 and the MORTAL_ENEMY tier.
     */
    public boolean isMortalEnemy() { return spiritHallReputation <= -60; }
    /**
     * Covers the FRIENDLY, HONORED and EXALTED tiers.
     */
    public boolean isFriendly() { return spiritHallReputation >= 30; }
    public boolean isExalted() { return spiritHallReputation >= 90; }

    /* ═══════════════════════════════════════════════════════
     * Quest chain interface
     * ═══════════════════════════════════════════════════════ */

    public boolean hasCompletedQuest(String questId) {
        return completedQuests.contains(questId);
    }

    public void completeQuest(String questId) {
        // Adding an id is idempotent, so a repeated completion leaves one entry in the list.
        if (!completedQuests.contains(questId)) completedQuests.add(questId);
    }

    /**
     * Returns the live list, so a caller that changes it changes the saved quest state.
     */
    public List<String> getCompletedQuests() { return completedQuests; }

    public int getTotalCrystalsDonated() { return totalCrystalsDonated; }

    public void addCrystalsDonated(int amount) {
        totalCrystalsDonated += amount;
    }

    /* ═══════════════════════════════════════════════════════
     * Assassination & bounty hunt
     * ═══════════════════════════════════════════════════════ */

    public int getAssassinCooldown() { return assassinCooldownTicks; }

    public void setAssassinCooldown(int ticks) {
        // Overwrites the countdown directly, without checking the bounty.
        this.assassinCooldownTicks = ticks;
    }

    /**
     * Counts the cooldown down by one.  When it has elapsed AND a bounty
     * exists, the cooldown is reset to {@code (16 - 2 * bountyLevel) * 1200}
     * ticks, so it shrinks as the bounty level rises.
     *
     * @return true when an assassin should spawn this tick
     */
    public boolean tickAssassination() {
        // With no bounty the countdown is left frozen at its current value, and no squad is
        // signalled.
        if (bountyLevel <= 0) return false;
        // The cooldown drops by one per call, so one call per game tick makes it count ticks.
        if (assassinCooldownTicks > 0) {
            assassinCooldownTicks--;
            return false;
        }
        // Reset cooldown based on bounty level
        int intervalTicks = (16 - bountyLevel * 2) * 60 * 20;
        assassinCooldownTicks = intervalTicks;
        // A countdown that is already zero fires on the very first call, so the first squad can
        // come as soon as a bounty appears.
        return true;
    }

    /**
     * Compute the parameters for an assassination squad spawn.
     * @return int[] {count, levelMin, levelMax}
     */
    public int[] getAssassinSquadParams() {
        // The squad size equals the bounty level, and the level ranges rise and overlap from tier
        // to tier. Any level outside 1..5 yields a zero-sized squad.
        switch (bountyLevel) {
            case 1: return new int[] {1, 20, 30};
            case 2: return new int[] {2, 30, 45};
            case 3: return new int[] {3, 40, 60};
            case 4: return new int[] {4, 55, 75};
            case 5: return new int[] {5, 70, 90};
            default: return new int[] {0, 0, 0};
        }
    }

    /* ═══════════════════════════════════════════════════════
     * Faction event handlers
     * ═══════════════════════════════════════════════════════ */

    /** Called when the player kills a Spirit Hall enforcer — drops
     *  reputation by 15 and announces any resulting bounty. */
    public static void onEnforcerKilled(ServerPlayer player, FactionData faction) {
        // Changes reputation before reading the standing, so the message shows the clamped
        // post-kill value.
        faction.modifyReputation(-15);
        Standing standing = faction.getStanding();
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            "§c⚔ Spirit Hall reputation decreased! §7("
            + faction.getReputation() + ") — " + standing.displayName));

        // Reads the field directly, which modifyReputation has just recalculated.
        if (faction.bountyLevel > 0) {
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "§4§l⚠ BOUNTY LEVEL " + faction.bountyLevel
                + " §c— Spirit Hall assassins will hunt you!"));
        }
    }

    /** Called when the player kills the elder boss —
     *  catastrophic reputation hit. */
    public static void onElderBossKilled(ServerPlayer player, FactionData faction) {
        // From 0 this drops to -40, giving bounty 3 and the first branch. From 50 it drops to 10,
        // which leaves no bounty and takes the else branch.
        faction.modifyReputation(-40);
        if (faction.bountyLevel > 0) {
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "§4§l☠ SPIRIT HALL DECLARES YOU A MORTAL ENEMY! §c("
                + faction.getReputation() + ")"));
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "§c§l⚠ Bounty Level " + faction.bountyLevel
                + " — Assassination squads dispatched!"));
        } else {
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "§c⚔ Spirit Hall reputation decreased! §7("
                + faction.getReputation() + ") — " + faction.getStanding().displayName));
        }
    }

    /** Called when the player donates Soul Crystals to Spirit Hall. */
    public static void onCrystalDonation(ServerPlayer player, FactionData faction, int amount) {
        // Integer division rounds down to whole tens, so 25 crystals give 2 * 5 = 10 reputation.
        int repGain = (amount / 10) * 5;  // 10 crystals = 5 rep
        // Fewer than 10 crystals, or a negative amount, give no gain. The method then returns
        // before anything is recorded, so the donation total stays unchanged.
        if (repGain <= 0) return;
        faction.addCrystalsDonated(amount);
        faction.modifyReputation(repGain);
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            "§b✦ Donated " + amount + " Soul Crystals to Spirit Hall §7(+"
            + repGain + " reputation) — " + faction.getStanding().displayName));
    }

    /** Called when the player completes a Spirit Hall quest. */
    public static void onQuestCompleted(ServerPlayer player, FactionData faction,
                                         String questId, int repReward) {
        // completeQuest ignores a duplicate id, but repReward is still added on every call.
        faction.completeQuest(questId);
        faction.modifyReputation(repReward);
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            "§a✦ Spirit Hall Quest Complete! §7(+" + repReward + " reputation) — "
            + faction.getStanding().displayName));
    }

    /** Spawns an assassination squad near the player of the appropriate
     *  bounty level. */
    public static void spawnAssassinSquad(ServerPlayer player, FactionData faction) {
        // Read before any message is sent, so the count and levels shown match the squad that
        // spawns. With no bounty the count is 0: the messages still go out, but the loop spawns
        // nothing.
        int[] params = faction.getAssassinSquadParams();
        int count = params[0];
        int minLvl = params[1];
        int maxLvl = params[2];
        
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(""));
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            "§4§l⚠ SPIRIT HALL ASSASSINATION SQUAD INCOMING! ⚠"));
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            "§c" + count + " Spirit Hall Assassin" + (count > 1 ? "s" : "")
            + " (Lv." + minLvl + "-" + maxLvl + ") are hunting you!"));
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(""));
        
        ServerLevel level = player.m_284548_();
        BlockPos pos = player.m_20183_();
        
        // Spaces the squad evenly on a 12-block circle around the player. A count of 4 gives
        // angles of 0, 90, 180 and 270 degrees. The offsets are truncated to whole blocks.
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            int spawnX = pos.m_123341_() + (int)(12 * Math.cos(angle));
            int spawnZ = pos.m_123343_() + (int)(12 * Math.sin(angle));
            // Takes the height from the world's surface heightmap at that column, so the assassin
            // stands on top of terrain rather than inside it.
            int spawnY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                spawnX, spawnZ);
            
            com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity enforcer =
                com.ixvomex.mod.registry.EntityRegistry.SPIRIT_HALL_ENFORCER.get().m_20615_(level);
            if (enforcer != null) {
                enforcer.m_7678_(spawnX + 0.5, spawnY, spawnZ + 0.5,
                    level.f_46441_.m_188501_() * 360f, 0f);
                
                // Assassin stats scale with the rolled level
                int assassinLevel = minLvl + level.f_46441_.m_188503_(maxLvl - minLvl + 1);
                // Level 20 is the baseline with multiplier 1.0. At level 90, hpMult is 1 + 70 *
                // 0.05 = 4.5, giving 180 health, and dmgMult is 1 + 70 * 0.04 = 3.8, giving 22.8
                // damage.
                float hpMult = 1.0f + (assassinLevel - 20) * 0.05f;
                float dmgMult = 1.0f + (assassinLevel - 20) * 0.04f;
                enforcer.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_)
                    .m_22100_(40.0f * hpMult);
                // Current health is set to the same value as the new base, so the assassin spawns
                // at full health.
                enforcer.m_21153_((float)(40.0 * hpMult));
                enforcer.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)
                    .m_22100_(6.0f * dmgMult);
                
                // Equipment tier by level
                if (assassinLevel >= 50) {
                    enforcer.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42393_));
                    enforcer.m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42481_));
                } else if (assassinLevel >= 30) {
                    enforcer.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42388_));
                    enforcer.m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42473_));
                } else {
                    enforcer.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42383_));
                    enforcer.m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42469_));
                }
                
                // Assassins glow for 30 seconds
                enforcer.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19619_, 600, 0));
                
                enforcer.m_6593_(net.minecraft.network.chat.Component.m_237113_(
                    "§4Spirit Hall Assassin §7(Lv." + assassinLevel + ")"));
                enforcer.m_20340_(true);
                enforcer.m_21530_();
                level.m_7967_(enforcer);
            }
        }
        
        // At bounty level 5, 20% chance the Supreme Pontiff comes as well
        if (faction.bountyLevel >= 5 && level.f_46441_.m_188501_() < 0.2f) {
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "§5§l✦ THE SUPREME PONTIFF HERSELF HAS COME FOR YOU! ✦"));
            com.ixvomex.mod.entity.boss.NovelBoss boss =
                com.ixvomex.mod.registry.EntityRegistry.NOVEL_BOSS.get().m_20615_(level);
            if (boss != null) {
                boss.setBossType(com.ixvomex.mod.entity.boss.NovelBoss.BossType.SUPREME_PONTIFF);
                // Uses a fixed offset of 16 blocks on both axes rather than the ring, placed on
                // the surface the same way.
                int spawnX = pos.m_123341_() + 16;
                int spawnZ = pos.m_123343_() + 16;
                int spawnY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    spawnX, spawnZ);
                boss.m_7678_(spawnX + 0.5, spawnY, spawnZ + 0.5, 0f, 0f);
                boss.m_21530_();
                level.m_7967_(boss);
            }
        }
    }

    /* ═══════════════════════════════════════════════════════
     * NBT persistence
     * ═══════════════════════════════════════════════════════ */

    public net.minecraft.nbt.CompoundTag serializeNBT() {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        // Bounty level is written too, but deserializeNBT recomputes it from reputation anyway.
        tag.m_128405_("SpiritHallRep", spiritHallReputation);
        tag.m_128405_("BountyLevel", bountyLevel);
        tag.m_128405_("AssassinCD", assassinCooldownTicks);
        tag.m_128405_("CrystalsDonated", totalCrystalsDonated);

        // Each quest id is wrapped in its own compound under "Id", and deserializeNBT reads them
        // back in that same shape.
        net.minecraft.nbt.ListTag questsTag = new net.minecraft.nbt.ListTag();
        for (String q : completedQuests) {
            net.minecraft.nbt.CompoundTag qTag = new net.minecraft.nbt.CompoundTag();
            qTag.m_128359_("Id", q);
            questsTag.add(qTag);
        }
        tag.m_128365_("CompletedQuests", questsTag);

        return tag;
    }

    public void deserializeNBT(net.minecraft.nbt.CompoundTag tag) {
        // Read without clamping, so an out-of-range saved value reaches fromReputation's fallback.
        spiritHallReputation = tag.m_128451_("SpiritHallRep");
        bountyLevel = tag.m_128451_("BountyLevel");
        assassinCooldownTicks = tag.m_128451_("AssassinCD");
        totalCrystalsDonated = tag.m_128451_("CrystalsDonated");

        // Clearing first keeps a repeated load from piling onto earlier entries.
        completedQuests.clear();
        if (tag.m_128441_("CompletedQuests")) {
            // Requests the list as compound entries, the type that serializeNBT writes, so each
            // element can be read as a compound.
            net.minecraft.nbt.ListTag questsTag = tag.m_128437_("CompletedQuests", 10);
            for (int i = 0; i < questsTag.size(); i++) {
                net.minecraft.nbt.CompoundTag qTag = questsTag.m_128728_(i);
                completedQuests.add(qTag.m_128461_("Id"));
            }
        }
        // Overrides the stored bounty level so that it matches the loaded reputation.
        recalculateBounty();
    }
}
