/*
 * Holds up to two beast companions per player and runs the chat-driven flow of talking to,
 * contracting, summoning and sacrificing them. Each player's instance is reached through
 * CultivationCapability.resolve, and the static handlers edit it and call markDirty after the list
 * changes. A Contract keeps fixed stats that are saved to NBT, plus an entity id and summoned flag
 * that are only valid while the server runs and are reset on load. handleDialogue lists chat
 * commands, attemptContract turns a weakened beast into a Contract, summonCompanion spawns or
 * removes an entity for the active slot, and sacrificeCompanion swaps a Contract for a soul ring
 * and a spirit bone.
 */
package com.ixvomex.mod.system.beast;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.item.SoulBoneItem;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneGenerator;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.ring.RingColor;
import com.ixvomex.mod.system.skill.SoulSkillType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Beast Contract data — player's beast companion contracts.
 * Players can have up to 2 contracted beasts.
 *
 * - Talk to beasts → challenge (must weaken to 20%) → contract
 * - Maximum 2 beasts
 */
public class BeastContractData {

    /**
     * canContract and formContract both compare the list size against this cap.
     */
    public static final int MAX_COMPANIONS = 2;

    /** A single contracted beast companion */
    public static class Contract {
        /**
         * Used as the key for BeastRegistry when summoning, and written into the ring given on
         * sacrifice.
         */
        public final String speciesId;
        public final String speciesName;
        public final int beastAge;
        public final String element;
        public final float maxHealth;
        public final float attackDamage;
        public final float moveSpeed;

        // Runtime state (not serialized)
        public transient int entityId = -1;
        /**
         * Pairs with entityId: entityId is the level's numeric id for the spawned companion and is
         * only looked up while this flag is true.
         */
        public transient boolean isSummoned = false;

        public Contract(String speciesId, String speciesName, int beastAge,
                         String element, float maxHealth, float attackDamage, float moveSpeed) {
            this.speciesId = speciesId;
            this.speciesName = speciesName;
            this.beastAge = beastAge;
            this.element = element;
            this.maxHealth = maxHealth;
            this.attackDamage = attackDamage;
            this.moveSpeed = moveSpeed;
        }

        /**
         * Only the seven final fields are written, so entityId and isSummoned are not carried
         * across a save.
         */
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("SpeciesId", speciesId);
            tag.m_128359_("SpeciesName", speciesName);
            tag.m_128405_("BeastAge", beastAge);
            tag.m_128359_("Element", element);
            tag.m_128350_("MaxHP", maxHealth);
            tag.m_128350_("ATK", attackDamage);
            tag.m_128350_("SPD", moveSpeed);
            return tag;
        }

        public static Contract fromNBT(CompoundTag tag) {
            return new Contract(
                    tag.m_128461_("SpeciesId"), tag.m_128461_("SpeciesName"),
                    tag.m_128451_("BeastAge"), tag.m_128461_("Element"),
                    tag.m_128457_("MaxHP"), tag.m_128457_("ATK"), tag.m_128457_("SPD")
            );
        }

        /**
         * Picks a colour and unit by age: 1,500,000 gives "1M yr" in gold, 250,000 gives "250K yr"
         * in red, and 50,000 gives "50K yr" in dark red.
         */
        public String getAgeDisplay() {
            if (beastAge >= 1_000_000) {
                return "§6" + (beastAge / 1_000_000) + "M yr";
            }
            if (beastAge >= 100_000) {
                return "§c" + (beastAge / 1_000) + "K yr";
            }
            return "§4" + (beastAge / 1_000) + "K yr";
        }
    }

    /**
     * Order matters, because slots are list indices used by activeCompanionSlot, cycling and
     * sacrifice.
     */
    private final List<Contract> companions = new ArrayList<>();
    /**
     * Index into companions; it can point past the end, for example after loading, so
     * getActiveCompanion checks the bounds before using it.
     */
    private int activeCompanionSlot = 0; // For cycling between companions

    // ========== Companion Management ==========

    public List<Contract> getCompanions() { return companions; }
    public int getCompanionCount() { return companions.size(); }
    public int getActiveCompanionSlot() { return activeCompanionSlot; }

    /** Get the currently active companion */
    public Contract getActiveCompanion() {
        // Returns null when there are no companions or the stored slot is out of range.
        if (companions.isEmpty() || activeCompanionSlot >= companions.size()) return null;
        return companions.get(activeCompanionSlot);
    }

    /** Can form a new contract? */
    public boolean canContract() {
        return companions.size() < MAX_COMPANIONS;
    }

    /** Form a new contract with a beast */
    public boolean formContract(Contract contract) {
        // Checks the same cap as canContract, so callers may skip canContract and rely on the
        // false result.
        if (companions.size() >= MAX_COMPANIONS) return false;
        companions.add(contract);
        return true;
    }

    /**
     * Remove the companion in the given slot and return it, or null if the slot is empty.
     */
    public Contract sacrificeCompanion(int slot) {
        // Negative or out-of-range slots return null without changing anything.
        if (slot < 0 || slot >= companions.size()) return null;
        Contract removed = companions.remove(slot);
        // Keeps the active slot in range after the list shrinks: with two companions and slot 1
        // active, removing slot 0 leaves one companion and moves the active slot to 0. If slot 0
        // is removed while slot 0 is active, the index stays at 0 and now points to the other
        // companion.
        if (activeCompanionSlot >= companions.size() && !companions.isEmpty()) {
            activeCompanionSlot = companions.size() - 1;
        }
        return removed;
    }

    /** Cycle to next companion */
    public void cycleCompanion() {
        if (companions.size() <= 1) return;
        // Wraps around, so with two companions the active slot alternates 0, 1, 0.
        activeCompanionSlot = (activeCompanionSlot + 1) % companions.size();
    }

    // ========== Contract Interaction ==========

    /**
     * Check if a spirit beast can be talked to (intelligent beasts only).
     * Only beasts aged 100,000+ years can communicate with humans.
     */
    public static boolean isIntelligent(SpiritBeastEntity beast) {
        return beast.getBeastAge() >= 100_000;
    }

    /**
     * Check if a beast can transform into a human form.
     * Beasts aged 200,000+ years can shapeshift.
     */
    public static boolean canTransformToHuman(SpiritBeastEntity beast) {
        // Only changes the dialogue text; the same 200,000 threshold also gates the sacrifice
        // option in printDialogueOptions.
        return beast.getBeastAge() >= 200_000;
    }

    /**
     * Handle dialogue with an intelligent beast (right-click interaction).
     * Returns false if the beast is not intelligent, true otherwise.
     *
     * Beast reaction is based on player's cultivation level vs beast age:
     * - Much weaker player: Beast threatens and debuffs the player
     * - Weaker player: Beast hesitates and lists options
     * - Close or stronger player: Beast is open to an arrangement and lists options
     */
    public static boolean handleDialogue(ServerPlayer player, SpiritBeastEntity beast) {
        // Returns false for beasts under 100,000 years without sending any message, leaving the
        // caller to handle that case.
        if (!isIntelligent(beast)) return false;

        int age = beast.getBeastAge();
        String name = beast.getSpeciesName();
        CultivationData data = CultivationCapability.resolve(player);
        BeastContractData contracts = data.getContractData();

        // Dialogue header
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_(
                "§e§l" + name + " §7(§c" + formatAge(age) + " years§7)"));

        if (canTransformToHuman(beast)) {
            player.m_213846_(Component.m_237113_(
                    "§7The ancient spirit shimmers and takes on a humanoid form..."));
        }

        // Calculate beast's reaction based on power difference
        int playerLevel = data.getSoulPower(); // Soul Power level
        // Divides Soul Power by the beast's age in thousands; intelligent beasts are at least
        // 100,000 years old, so the divisor is at least 100. For example, 50 Soul Power against a
        // 100,000-year beast gives 0.5 and the hesitant branch.
        float strengthRatio = playerLevel / (age / 1000.0f); // SP vs beast age in thousands

        // Below 0.3 the beast only threatens and no options are shown; for example, 20 Soul Power
        // against a 100,000-year beast gives 0.2.
        if (strengthRatio < 0.3f) {
            // Player is MUCH weaker → Beast threatens
            player.m_213846_(Component.m_237113_(
                    "§f\"You dare approach me, weakling? Leave before I change my mind.\""));
            player.m_213846_(Component.m_237113_(
                    "§7The " + name + " radiates overwhelming pressure."));
            // Apply debuffs from the beast's pressure
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 1));
            // Both effects are fixed: 200 ticks at amplifier 1 and 100 ticks at amplifier 0,
            // whatever the beast's age.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0));

        } else if (strengthRatio < 0.7f) {
            // Player is weaker → Beast hesitates
            player.m_213846_(Component.m_237113_(
                    "§f\"Hmm... you have some strength, young cultivator. What do you want?\""));
            // The hesitant flag only changes the contract wording, which warns that the beast must
            // first be weakened to 20% HP.
            printDialogueOptions(player, beast, contracts, true);

        } else {
            // Player is close or stronger → Beast is open to an arrangement
            player.m_213846_(Component.m_237113_(
                    "§f\"I sense great power in you. Perhaps we could reach an... arrangement.\""));
            // From a ratio of 0.7 upward the friendlier wording is used, though attemptContract
            // still applies the same HP requirement.
            printDialogueOptions(player, beast, contracts, false);
        }

        player.m_213846_(Component.m_237113_(""));
        return true;
    }

    /** Print dialogue options for the player */
    private static void printDialogueOptions(ServerPlayer player, SpiritBeastEntity beast, BeastContractData contracts, boolean hesitant) {
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§7§l═══ Dialogue Options ═══"));

        // Option 1: Challenge (always available)
        player.m_213846_(Component.m_237113_(
                "§c  [1] Challenge §7— \"I will take your soul ring by force.\""));
        player.m_213846_(Component.m_237113_(
                "§7       /ixvomex beast challenge"));

        // Option 2: Contract (if slots available)
        if (contracts.canContract()) {
            // The contract option is only offered while a slot is free; otherwise the greyed-out
            // line states that the limit has been reached.
            String contractText = hesitant
                    ? "§7— \"Prove yourself worthy and I may follow you.\" §8(Requires defeating it to 20% HP first)"
                    : "§7— \"Walk with me as my companion.\"";
            player.m_213846_(Component.m_237113_("§a  [2] Contract " + contractText));
            player.m_213846_(Component.m_237113_(
                    "§7       /ixvomex beast contract"));
        } else {
            player.m_213846_(Component.m_237113_(
                    "§8  [2] Contract §8— §8(Maximum 2 companions reached)"));
        }

        // Option 3: Sacrifice (only if the beast is very old)
        if (beast.getBeastAge() >= 200_000) {
            // Offered only to beasts aged 200,000 years or more, the same threshold as
            // canTransformToHuman.
            player.m_213846_(Component.m_237113_(
                    "§d  [3] Request Sacrifice §7— \"Would you give your power willingly?\""));
            player.m_213846_(Component.m_237113_(
                    "§7       /ixvomex beast sacrifice §8(Guaranteed mutated ring + spirit bone)"));
        }

        // Option 4: Leave
        player.m_213846_(Component.m_237113_(
                "§7  [4] Retreat §7— \"I mean no harm. Farewell.\""));
        player.m_213846_(Component.m_237113_("\u00a77\u00a7l\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"));
    }

    /**
     * Attempt to contract with a beast.
     * Requirements: beast's remaining HP ≤ 20%, companion slot available.
     */
    public static boolean attemptContract(ServerPlayer player, SpiritBeastEntity beast) {
        // Checks run in order from cheapest to most specific: intelligence, then a free slot, then
        // the beast's HP, and each failure sends its own message and returns false.
        if (!isIntelligent(beast)) {
            player.m_213846_(Component.m_237113_("§cThis beast is not intelligent enough for a contract."));
            return false;
        }

        CultivationData data = CultivationCapability.resolve(player);
        BeastContractData contracts = data.getContractData();

        // A full companion list is rejected before the beast's HP is checked, so a weakened beast
        // is not used up.
        if (!contracts.canContract()) {
            player.m_213846_(Component.m_237113_("§cYou already have 2 contracted companions!"));
            return false;
        }

        // Check beast HP ≤ 20%
        float hpRatio = beast.m_21223_() / beast.m_21233_();
        // Current HP over max HP must be at most 0.20: 30 of 200 (0.15) passes, while 50 of 200
        // shows "Current HP: 25%" and fails.
        if (hpRatio > 0.20f) {
            player.m_213846_(Component.m_237113_(
                    "§c\"You haven't proven your strength yet!\" §7(Weaken the beast to 20% HP first)"));
            player.m_213846_(Component.m_237113_(
                    "§7Current HP: §c" + (int)(hpRatio * 100) + "%"));
            return false;
        }

        // Form contract
        Contract contract = new Contract(
                beast.getSpeciesId(), beast.getSpeciesName(), beast.getBeastAge(),
                "beast", beast.m_21233_(), 8.0f, 0.3f
        );
        // The result can be ignored because canContract has just passed on the same data, and the
        // stored stats are the beast's max health plus a fixed 8.0 attack and 0.3 speed.
        contracts.formContract(contract);
        // Marks the cultivation data as changed after the companion list grows; sacrifice does the
        // same once its list has shrunk.
        data.markDirty();

        // Remove the beast entity
        beast.m_146870_();

        // The beast has already been removed from the world above, so the contract now stands in
        // for it.
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§a§l✦ BEAST CONTRACT FORMED! ✦"));
        player.m_213846_(Component.m_237113_(
                "§e" + contract.speciesName + " §7(" + contract.getAgeDisplay()
                + "§7) has become your companion!"));
        player.m_213846_(Component.m_237113_(
                "§7Summon/dismiss with §f/ixvomex companion summon"));
        player.m_213846_(Component.m_237113_(
                "§7Sacrifice for guaranteed mutated ring + bone with §f/ixvomex companion sacrifice"));
        player.m_213846_(Component.m_237113_(""));

        return true;
    }

    /**
     * Sacrifice a companion for guaranteed mutated ring + spirit bone.
     */
    public static boolean sacrificeCompanion(ServerPlayer player, int slot) {
        CultivationData data = CultivationCapability.resolve(player);
        BeastContractData contracts = data.getContractData();

        // The Contract leaves the list first, and only then is its spawned entity removed if it
        // was summoned.
        Contract companion = contracts.sacrificeCompanion(slot);
        if (companion == null) {
            player.m_213846_(Component.m_237113_("§cNo companion in that slot."));
            return false;
        }
        // A summoned companion is looked up by its stored numeric id so the entity doesn't outlive
        // its Contract.
        if (companion.isSummoned && companion.entityId != -1) {
            Entity summoned = player.m_284548_().m_6815_(companion.entityId);
            if (summoned != null) {
                summoned.m_146870_();
            }
        }

        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§d§l✦ ✦ ✦ COMPANION SACRIFICE ✦ ✦ ✦"));
        player.m_213846_(Component.m_237113_(
                "§d" + companion.speciesName + " §7willingly gives its life for you..."));
        player.m_213846_(Component.m_237113_(
                "§7\"§oMay my power serve you well, young one.§7\""));
        player.m_213846_(Component.m_237113_(""));

        // Give guaranteed mutated ring matching the companion's age
        RingColor finalColor = RingColor.fromAge(companion.beastAge);
        // The ring item follows the colour that RingColor.fromAge gives for the companion's age;
        // the switch covers the six listed colours.
        Item ringItem = switch (finalColor) {
            case WHITE -> ItemRegistry.WHITE_SOUL_RING.get();
            case YELLOW -> ItemRegistry.YELLOW_SOUL_RING.get();
            case PURPLE -> ItemRegistry.PURPLE_SOUL_RING.get();
            case BLACK -> ItemRegistry.BLACK_SOUL_RING.get();
            case RED -> ItemRegistry.RED_SOUL_RING.get();
            case GOLD -> ItemRegistry.GOLD_SOUL_RING.get();
        };

        // getOrCreateTag gives the ring its own NBT, into which the beast's identity, age and a
        // Mutated flag are written.
        ItemStack ringStack = new ItemStack(ringItem);
        CompoundTag ringNbt = ringStack.m_41784_();
        ringNbt.m_128359_("BeastId", companion.speciesId);
        ringNbt.m_128359_("BeastName", companion.speciesName);
        ringNbt.m_128405_("BeastAge", companion.beastAge);
        ringNbt.m_128379_("Mutated", true);

        // If the ring can't be added to the inventory, it is dropped at the player's feet instead.
        if (!player.m_150109_().m_36054_(ringStack)) {
            player.m_36176_(ringStack, false);
        }

        // Give spirit bone
        SoulBone bone = SoulBoneGenerator.generate(
                companion.speciesName, companion.speciesId, companion.beastAge,
                SoulSkillType.SPIRIT);
        // The bone is generated from the companion's species and age with the SPIRIT skill type,
        // then handed out the same way as the ring.
        ItemStack boneStack = SoulBoneItem.createStack(bone);
        if (!player.m_150109_().m_36054_(boneStack)) {
            player.m_36176_(boneStack, false);
        }

        player.m_213846_(Component.m_237113_(
                "§d  ✦ Received: §fGuaranteed Mutated " +
                RingColor.fromAge(companion.beastAge).getDisplayName() + " Soul Ring"));
        player.m_213846_(Component.m_237113_(
                "§d  ✦ Received: §fSpirit Bone from " + companion.speciesName));
        player.m_213846_(Component.m_237113_("§d§l✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦"));
        player.m_213846_(Component.m_237113_(""));

        // Called only after both rewards are handed out, and never on the empty-slot path, which
        // changes nothing.
        data.markDirty();
        return true;
    }

    /**
     * Summon or dismiss the active companion.
     * If already summoned — dismiss and cleanup the entity.
     */
    public static boolean summonCompanion(ServerPlayer player) {
        // Works only on the active slot; cycleCompanion chooses which Contract this toggles.
        CultivationData data = CultivationCapability.resolve(player);
        BeastContractData contracts = data.getContractData();
        Contract companion = contracts.getActiveCompanion();

        if (companion == null) {
            player.m_213846_(Component.m_237113_("§cNo companion to summon."));
            return false;
        }

        // Toggle: if already summoned, dismiss
        if (companion.isSummoned) {
            // Dismissal removes the entity found by its stored id, then sweeps tagged orphans in
            // case the id is stale, and finally clears both runtime fields.
            if (companion.entityId != -1) {
                Entity entity = player.m_284548_().m_6815_(companion.entityId);
                if (entity != null) {
                    entity.m_146870_();
                }
            }
            // Also cleanup any orphaned companions
            cleanupOrphanedCompanions(player);

            // Clearing both fields puts the Contract back in the state that deserializeNBT also
            // leaves it in.
            companion.isSummoned = false;
            companion.entityId = -1;
            player.m_213846_(Component.m_237113_(
                    "§7" + companion.speciesName + " dismissed."));
            return true;
        }

        // Cleanup any existing orphaned companions before summoning
        cleanupOrphanedCompanions(player);
        // After the sweep has removed this player's tagged entities, every Contract is marked
        // unsummoned, so at most one companion is tracked as summoned at a time.
        for (Contract other : contracts.getCompanions()) {
            other.isSummoned = false;
            other.entityId = -1;
        }

        // Create companion entity
        var beast = EntityRegistry.SPIRIT_BEAST.get().m_20615_(player.m_284548_());
        // When no entity is created, nothing is spawned and the Contract stays unsummoned.
        if (beast != null) {
            GenericSpiritBeast companionBeast = (GenericSpiritBeast) beast;
            // If the species is no longer registered, the beast keeps its default data but still
            // gets the stored age.
            BeastData beastData = BeastRegistry.get(companion.speciesId);
            if (beastData != null) {
                companionBeast.setBeastData(beastData);
            }
            companionBeast.setBeastAge(companion.beastAge);
            // Spawns 2 blocks away on both the x and z axes from the player, at the player's
            // height.
            companionBeast.m_7678_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_() + 2, 0, 0);

            // Show the companion's name
            companionBeast.m_6593_(Component.m_237113_("§a" + companion.speciesName + " §7[Companion]"));
            companionBeast.m_20340_(true);

            // Owner is set and the target cleared, so the newly spawned companion doesn't begin by
            // attacking.
            companionBeast.setOwnerUUID(player.m_20148_());
            companionBeast.m_6710_(null);

            // Tag it for orphan cleanup
            companionBeast.m_20049_("ixvomex_companion_" + player.m_20149_());

            // The tag added just before spawning includes the player's UUID, which lets
            // cleanupOrphanedCompanions find this entity later.
            player.m_284548_().m_7967_(companionBeast);
            // This numeric id is the value that dismissal and sacrifice later look up in the
            // level.
            companion.entityId = companionBeast.m_19879_();
            companion.isSummoned = true;

            player.m_213846_(Component.m_237113_(
                    "§a✦ " + companion.speciesName + " §asummoned!"));
        }
        return true;
    }

    /** Remove every companion entity tagged for this player within 128 blocks */
    private static void cleanupOrphanedCompanions(ServerPlayer player) {
        // Must build the same string that summonCompanion attaches; because the player's UUID is
        // part of it, other players' companions never match.
        String tag = "ixvomex_companion_" + player.m_20149_();
        // Note: with per-player unique UUID tags, we only cleanup OUR player's orphans
        // Other players' companions are untouched
        List<Entity> nearby = player.m_284548_().m_6443_(Entity.class,
                player.m_20191_().m_82400_(128), e -> e.m_19880_().contains(tag));
        // Matches are searched within the player's bounding box grown by 128 blocks, so tagged
        // companions farther away are not removed.
        for (Entity e : nearby) {
            e.m_146870_();
        }
    }

    // ========== Utility ==========

    private static String formatAge(int age) {
        // Keeps the leading digits and writes the rest as zeros: 1,500,000 prints as "1,000,000",
        // 123,456 as "123,000", and ages below 100,000 print in full.
        if (age >= 1_000_000) return (age / 1_000_000) + ",000,000";
        if (age >= 100_000) return (age / 1_000) + ",000";
        return String.valueOf(age);
    }

    // ========== NBT ==========

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        ListTag companionsTag = new ListTag();
        for (Contract c : companions) {
            companionsTag.add(c.serializeNBT());
        }
        tag.m_128365_("Companions", companionsTag);
        // The active slot is saved as a raw index, with no check against the list length.
        tag.m_128405_("ActiveSlot", activeCompanionSlot);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        // Clearing first means loading replaces the current companions rather than adding to them.
        companions.clear();
        if (tag.m_128441_("Companions")) {
            // 10 = compound tag type
            ListTag companionsTag = tag.m_128437_("Companions", 10);
            for (int i = 0; i < companionsTag.size(); i++) {
                Contract c = Contract.fromNBT(companionsTag.m_128728_(i));
                // Entity ids from an earlier session mean nothing now, so every loaded Contract
                // starts unsummoned.
                c.isSummoned = false;
                c.entityId = -1;
                companions.add(c);
            }
        }
        // The index is restored unchecked; getActiveCompanion returns null if it is past the end.
        activeCompanionSlot = tag.m_128451_("ActiveSlot");
    }
}
