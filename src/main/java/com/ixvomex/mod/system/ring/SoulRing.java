/*
 * Describes one soul ring taken from a beast: the beast, its age, a granted skill with cost and
 * cooldown, and five stat bonuses. All fields are final; the color tier is derived from the age in
 * the constructor rather than passed in or stored. mutate builds a new, stronger copy instead of
 * changing this one. Rings convert to and from an NBT compound for saving and to and from a
 * FriendlyByteBuf for network transfer, and each pair must list the same fields in the same order.
 */
package com.ixvomex.mod.system.ring;

import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public class SoulRing {
    private final String beastId;
    private final String beastName;
    private final int beastAge;
    /**
     * Never written by serializeNBT or toBytes; both readers rebuild it from beastAge through the
     * constructor.
     */
    private final RingColor color;
    private final String skillId;
    private final String skillName;
    private final String skillDescription;
    private final float skillCost;
    private final int cooldownTicks;
    private final boolean mutated;
    private final float powerBonus;
    private final float attackBonus;
    private final float defenseBonus;
    private final float speedBonus;
    private final float spiritBonus;

    // Mutation prefixes for generating unique names
    private static final String[] MUTATION_PREFIXES = {
        "Evolved", "Ascended", "Celestial", "Abyssal", "Primordial",
        "Transcendent", "Divine", "Awakened", "Sovereign", "Eternal"
    };

    /**
     * Skill-name prefixes, drawn independently of the beast-name prefixes above, giving 10 × 10
     * name pairings.
     */
    private static final String[] MUTATION_SKILL_PREFIXES = {
        "Heavenly", "Void", "Chaos", "Annihilation", "Genesis",
        "Phantom", "Draconic", "Infernal", "Astral", "Cataclysm"
    };

    /**
     * Defaults mutated to false for a freshly made ring.
     */
    public SoulRing(String beastId, String beastName, int beastAge, String skillId,
                    String skillName, String skillDescription, float skillCost,
                    int cooldownTicks, float powerBonus, float attackBonus,
                    float defenseBonus, float speedBonus, float spiritBonus) {
        this(beastId, beastName, beastAge, skillId, skillName, skillDescription,
             skillCost, cooldownTicks, powerBonus, attackBonus, defenseBonus,
             speedBonus, spiritBonus, false);
    }

    public SoulRing(String beastId, String beastName, int beastAge, String skillId,
                    String skillName, String skillDescription, float skillCost,
                    int cooldownTicks, float powerBonus, float attackBonus,
                    float defenseBonus, float speedBonus, float spiritBonus, boolean mutated) {
        this.beastId = beastId;
        this.beastName = beastName;
        this.beastAge = beastAge;
        // Derived here, so a ring's tier always follows its age.
        this.color = RingColor.fromAge(beastAge);
        this.skillId = skillId;
        this.skillName = skillName;
        this.skillDescription = skillDescription;
        this.skillCost = skillCost;
        this.cooldownTicks = cooldownTicks;
        this.powerBonus = powerBonus;
        this.attackBonus = attackBonus;
        this.defenseBonus = defenseBonus;
        this.speedBonus = speedBonus;
        this.spiritBonus = spiritBonus;
        this.mutated = mutated;
    }

    /**
     * Creates a mutated version of this ring with boosted stats and a new name.
     */
    public SoulRing mutate(Random rand) {
        String prefix = MUTATION_PREFIXES[rand.nextInt(MUTATION_PREFIXES.length)];
        String skillPrefix = MUTATION_SKILL_PREFIXES[rand.nextInt(MUTATION_SKILL_PREFIXES.length)];

        // The mutated ring keeps beastId and beastAge, so its color tier does not change. Mutating
        // an already mutated ring stacks: the prefixes and the "_mutated" suffix are added again,
        // and each bonus ends up multiplied by 2.25.
        String mutName = prefix + " " + beastName;
        String mutSkillName = skillPrefix + " " + skillName;
        String mutSkillDesc = skillDescription + " [MUTATED — 1.5x power, unique evolution]";

        // Worked numbers: cost 10 becomes 8, a 100-tick cooldown becomes 70, and a 15-tick
        // cooldown becomes (int)10.5 = 10, because the cast truncates. A bonus of 4 becomes 6.
        return new SoulRing(
            beastId, mutName, beastAge,
            skillId + "_mutated", mutSkillName, mutSkillDesc,
            skillCost * 0.8f,      // Mutations cost less to use
            (int)(cooldownTicks * 0.7f),  // Mutations cooldown faster
            powerBonus * 1.5f,
            attackBonus * 1.5f,
            defenseBonus * 1.5f,
            speedBonus * 1.5f,
            spiritBonus * 1.5f,
            true
        );
    }

    public String getBeastId() { return beastId; }
    public String getBeastName() { return beastName; }
    public int getBeastAge() { return beastAge; }
    public RingColor getColor() { return color; }
    public String getSkillId() { return skillId; }
    public String getSkillName() { return skillName; }
    public String getSkillDescription() { return skillDescription; }
    public float getSkillCost() { return skillCost; }
    public int getCooldownTicks() { return cooldownTicks; }
    /**
     * Returns the same value as getCooldownTicks.
     */
    public int getSkillCooldown() { return cooldownTicks; }
    public float getPowerBonus() { return powerBonus; }
    public float getAttackBonus() { return attackBonus; }
    public float getDefenseBonus() { return defenseBonus; }
    public float getSpeedBonus() { return speedBonus; }
    public float getSpiritBonus() { return spiritBonus; }
    public boolean isMutated() { return mutated; }

    /**
     * Each key must match the one fromNBT reads. The color is left out because it is recomputed
     * from BeastAge.
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("BeastId", beastId);
        tag.m_128359_("BeastName", beastName);
        tag.m_128405_("BeastAge", beastAge);
        tag.m_128359_("SkillId", skillId);
        tag.m_128359_("SkillName", skillName);
        tag.m_128359_("SkillDescription", skillDescription);
        tag.m_128350_("SkillCost", skillCost);
        tag.m_128405_("CooldownTicks", cooldownTicks);
        tag.m_128350_("PowerBonus", powerBonus);
        tag.m_128350_("AttackBonus", attackBonus);
        tag.m_128350_("DefenseBonus", defenseBonus);
        tag.m_128350_("SpeedBonus", speedBonus);
        tag.m_128350_("SpiritBonus", spiritBonus);
        tag.m_128379_("Mutated", mutated);
        return tag;
    }

    public static SoulRing fromNBT(CompoundTag tag) {
        return new SoulRing(
            tag.m_128461_("BeastId"),
            tag.m_128461_("BeastName"),
            tag.m_128451_("BeastAge"),
            tag.m_128461_("SkillId"),
            tag.m_128461_("SkillName"),
            tag.m_128461_("SkillDescription"),
            tag.m_128457_("SkillCost"),
            tag.m_128451_("CooldownTicks"),
            tag.m_128457_("PowerBonus"),
            tag.m_128457_("AttackBonus"),
            tag.m_128457_("DefenseBonus"),
            tag.m_128457_("SpeedBonus"),
            tag.m_128457_("SpiritBonus"),
            tag.m_128471_("Mutated")
        );
    }

    /**
     * The buffer carries no field names, so this write order must match the read order in
     * fromBytes exactly. Moving one field on one side shifts every later read.
     */
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(beastId);
        buf.m_130070_(beastName);
        buf.writeInt(beastAge);
        buf.m_130070_(skillId);
        buf.m_130070_(skillName);
        buf.m_130070_(skillDescription);
        buf.writeFloat(skillCost);
        buf.writeInt(cooldownTicks);
        buf.writeFloat(powerBonus);
        buf.writeFloat(attackBonus);
        buf.writeFloat(defenseBonus);
        buf.writeFloat(speedBonus);
        buf.writeFloat(spiritBonus);
        buf.writeBoolean(mutated);
    }

    /**
     * Java evaluates constructor arguments left to right, so the reads run in the order written,
     * which mirrors toBytes field for field.
     */
    public static SoulRing fromBytes(FriendlyByteBuf buf) {
        return new SoulRing(
            buf.m_130277_(),
            buf.m_130277_(),
            buf.readInt(),
            buf.m_130277_(),
            buf.m_130277_(),
            buf.m_130277_(),
            buf.readFloat(),
            buf.readInt(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readBoolean()
        );
    }
}
