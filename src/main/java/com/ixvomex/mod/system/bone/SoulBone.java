/*
 * Holds one spirit bone's identity, passive stat bonuses, a primary skill, an optional second
 * skill and two ability flags, and converts all of it to a CompoundTag and back. A bone is
 * normally built with the six-argument constructor and then the chained setters, each of which
 * returns the same object. Skill power is scaled by multiplying four factors: base power, a
 * per-level factor, an age tier and the slot's multiplier. For example, power 10 at level 5 on a
 * 60,000-year bone gives 10 × 1.2 × 1.6 × the slot multiplier. fromNBT reads back the keys that
 * serializeNBT writes, and uses fixed defaults when a stored name cannot be resolved.
 */
package com.ixvomex.mod.system.bone;

import com.ixvomex.mod.system.skill.SoulSkillType;

import net.minecraft.nbt.CompoundTag;

/**
 * SoulBone - Represents a Spirit Bone in the IxvoMex system.
 *
 * A SoulBone has:
 * - A slot determining the equip location
 * - A "bone age" (beast's age in years) determining power scale
 * - An element
 * - Passive stat bonuses
 * - An active skill definition and an optional second skill
 *
 * Bones from beasts 100K+ years old are flagged as Hundred Thousand Year bones.
 */
public class SoulBone {

    // ─── Bone Properties ─────────────────────────────────────────────────────

    private String boneId;
    private String displayName;
    private SoulBoneSlot slot;
    private String beastOrigin;
    /**
     * Drives the age multiplier, the color code and the hundred-thousand-year flag here, and the
     * evolution thresholds in BoneEvolution.
     */
    private int beastAge;      // Years - higher = more powerful
    private SoulSkillType element;

    // ─── Stat Bonuses (passive) ───────────────────────────────────────────────

    private float attackBonus;
    private float defenseBonus;
    private float speedBonus;
    private float spiritPowerBonus;
    private float cultivationBonus;
    private float healthBonus;

    // ─── Active Skill ─────────────────────────────────────────────────────────

    private String skillName;
    private String skillDescription;
    private SkillMechanic mechanic;
    private float skillPower;        // Base power (scaled by player level and bone age)
    private int skillCooldown;
    private float skillCost;

    // ─── Secondary Bone Skill ─────────────────────────────────────────────────

    private String secondSkillName;
    private String secondSkillDesc;
    private SkillMechanic secondMechanic;
    private float secondSkillPower;

    // ─── Special Flags ────────────────────────────────────────────────────────

    private boolean grantsFlightFlag;
    private boolean grantsDomainFlag;
    /**
     * Derived from beastAge only in the six-argument constructor. fromNBT restores it from the
     * stored flag instead of recomputing it.
     */
    private boolean isHundredThousandYear;

    /**
     * Mechanics that can be implemented in skills.
     */
    public enum SkillMechanic {
        /**
         * Constants are saved by name() and read back with valueOf. Renaming or removing one makes
         * previously saved bones load with ELEMENTAL_BURST instead.
         */
        GRAVITY_CONTROL,
        SPIRIT_SHOCK,
        BODY_ENHANCEMENT,
        ELEMENTAL_BURST,
        HEALING_AURA,
        FLIGHT,
        BLINK,
        SHIELD_BARRIER,
        BEAST_PROJECTION,
        DOMAIN_AURA,
        SPEED_BURST,
        LIFE_DRAIN,
        REFLECT_DAMAGE,
        SPIRIT_DETECTION,
        BERSERKER_RAGE
    }

    // ─── Constructor ──────────────────────────────────────────────────────────

    public SoulBone() {}

    /**
     * Only the hundred-thousand-year flag is computed here. Bonuses, skills and flags stay at
     * zero, null or false until the setters are called.
     */
    public SoulBone(String boneId, String displayName, SoulBoneSlot slot,
                    String beastOrigin, int beastAge, SoulSkillType element) {
        this.boneId         = boneId;
        this.displayName    = displayName;
        this.slot           = slot;
        this.beastOrigin    = beastOrigin;
        this.beastAge       = beastAge;
        this.element        = element;
        // The bound is inclusive: 99,999 years gives false and 100,000 gives true. This is the
        // same boundary where getAgeMultiplier reaches 2.0.
        this.isHundredThousandYear = beastAge >= 100000;
    }

    // ─── Getters/Setters ──────────────────────────────────────────────────────

    public String getBoneId() { return boneId; }
    public String getDisplayName() { return displayName; }
    public SoulBoneSlot getSlot() { return slot; }
    public String getBeastOrigin() { return beastOrigin; }
    public int getBeastAge() { return beastAge; }
    public SoulSkillType getElement() { return element; }

    public float getAttackBonus() { return attackBonus; }
    public float getDefenseBonus() { return defenseBonus; }
    public float getSpeedBonus() { return speedBonus; }
    public float getSpiritPowerBonus() { return spiritPowerBonus; }
    public float getCultivationBonus() { return cultivationBonus; }
    public float getHealthBonus() { return healthBonus; }

    public String getSkillName() { return skillName; }
    public String getSkillDescription() { return skillDescription; }
    public SkillMechanic getMechanic() { return mechanic; }
    public float getSkillPower() { return skillPower; }
    public int getSkillCooldown() { return skillCooldown; }
    public float getSkillCost() { return skillCost; }

    public String getSecondSkillName() { return secondSkillName; }
    public String getSecondSkillDesc() { return secondSkillDesc; }
    public SkillMechanic getSecondMechanic() { return secondMechanic; }
    public float getSecondSkillPower() { return secondSkillPower; }

    public boolean grantsFlight() { return grantsFlightFlag; }
    public boolean grantsDomain() { return grantsDomainFlag; }
    public boolean isHundredThousandYear() { return isHundredThousandYear; }

    /**
     * Replaces all six bonuses at once, so a bonus left out of a call is reset rather than kept.
     */
    public SoulBone setPassives(float atk, float def, float spd, float sp, float cult, float hp) {
        this.attackBonus = atk; this.defenseBonus = def; this.speedBonus = spd;
        this.spiritPowerBonus = sp; this.cultivationBonus = cult; this.healthBonus = hp;
        return this;
    }

    public SoulBone setSkill(String name, String desc, SkillMechanic mech, float power, int cd, float cost) {
        this.skillName = name; this.skillDescription = desc;
        this.mechanic = mech; this.skillPower = power;
        this.skillCooldown = cd; this.skillCost = cost;
        return this;
    }

    /**
     * The second skill exists for saving purposes only when its name is non-null. Passing a null
     * name here means serializeNBT writes none of the second-skill keys, and the skill is lost on
     * reload.
     */
    public SoulBone setSecondSkill(String name, String desc, SkillMechanic mech, float power) {
        this.secondSkillName = name; this.secondSkillDesc = desc;
        this.secondMechanic = mech; this.secondSkillPower = power;
        return this;
    }

    public SoulBone setFlight(boolean f) { this.grantsFlightFlag = f; return this; }
    public SoulBone setDomain(boolean d) { this.grantsDomainFlag = d; return this; }

    // ─── Scaling ──────────────────────────────────────────────────────────────

    /**
     * Get the effective skill power scaled by the player's level and the bone's age.
     * Higher level = more powerful use of the skill.
     */
    public float getScaledSkillPower(int playerSoulPowerLevel) {
        // Level scaling: +5% per level above 1
        float levelScale = 1.0f + (playerSoulPowerLevel - 1) * 0.05f;
        // Age scaling: older bones are much more powerful
        float ageScale = getAgeMultiplier();
        // Slot modifier
        return skillPower * levelScale * ageScale * slot.getPowerMultiplier();
    }

    /**
     * Get scaled attack bonus based on player level.
     */
    public float getScaledAttackBonus(int playerSoulPowerLevel) {
        // This scale starts from level 0, so even level 1 adds 2%. At level 10 the factor is 1.2,
        // turning an attack bonus of 5 into 6.
        return attackBonus * (1.0f + playerSoulPowerLevel * 0.02f);
    }

    /**
     * Get scaled defense bonus based on player level.
     */
    public float getScaledDefenseBonus(int playerSoulPowerLevel) {
        // The factor grows by 1.5% per level. At level 10 it is 1.15, so a defense bonus of 4
        // becomes 4.6.
        return defenseBonus * (1.0f + playerSoulPowerLevel * 0.015f);
    }

    /**
     * Get the power multiplier from bone age.
     * Older beasts have more powerful bones.
     */
    private float getAgeMultiplier() {
        // Tiers are checked from the highest age down and the first match wins. A 75,000-year bone
        // therefore skips the upper two tiers and gets 1.6, and anything under 5,000 gets 1.0.
        if (beastAge >= 500000)  return 3.0f;
        if (beastAge >= 100000)  return 2.0f;
        if (beastAge >= 50000)   return 1.6f;
        if (beastAge >= 10000)   return 1.3f;
        if (beastAge >= 5000)    return 1.1f;
        return 1.0f;
    }

    /**
     * Get age-based color for the bone item display.
     */
    public String getAgeColorCode() {
        // These tiers do not line up with the multiplier tiers. For example, a 60,000-year bone
        // shows §8 but scales at 1.6, and ages from 1,000 to 9,999 show §5 while scaling at 1.0 or
        // 1.1.
        if (beastAge >= 500000) return "§6"; // Gold
        if (beastAge >= 100000) return "§c"; // Red
        if (beastAge >= 10000)  return "§8"; // Dark gray
        if (beastAge >= 1000)   return "§5"; // Purple
        if (beastAge >= 100)    return "§e"; // Yellow
        return "§f"; // White
    }

    // ─── NBT Serialization ────────────────────────────────────────────────────

    public CompoundTag serializeNBT() {
        // Every scalar key is always written. Null strings become "", a null slot is written as
        // the "skull" id, a null element as "PHYSICAL" and a null mechanic as "ELEMENTAL_BURST".
        // This lets fromNBT read a full set of keys for any bone.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("BoneId", boneId != null ? boneId : "");
        tag.m_128359_("DisplayName", displayName != null ? displayName : "");
        tag.m_128359_("Slot", slot != null ? slot.getId() : "skull");
        tag.m_128359_("BeastOrigin", beastOrigin != null ? beastOrigin : "");
        tag.m_128405_("BeastAge", beastAge);
        tag.m_128359_("Element", element != null ? element.name() : "PHYSICAL");

        tag.m_128350_("AtkBonus", attackBonus);
        tag.m_128350_("DefBonus", defenseBonus);
        tag.m_128350_("SpdBonus", speedBonus);
        tag.m_128350_("SPBonus", spiritPowerBonus);
        tag.m_128350_("CultBonus", cultivationBonus);
        tag.m_128350_("HPBonus", healthBonus);

        tag.m_128359_("SkillName", skillName != null ? skillName : "");
        tag.m_128359_("SkillDesc", skillDescription != null ? skillDescription : "");
        tag.m_128359_("Mechanic", mechanic != null ? mechanic.name() : "ELEMENTAL_BURST");
        tag.m_128350_("SkillPower", skillPower);
        tag.m_128405_("SkillCD", skillCooldown);
        tag.m_128350_("SkillCost", skillCost);

        // The second-skill keys are written only when a second skill name is set. fromNBT tests
        // for the presence of Skill2Name to decide whether to read the other three keys.
        if (secondSkillName != null) {
            tag.m_128359_("Skill2Name", secondSkillName);
            tag.m_128359_("Skill2Desc", secondSkillDesc != null ? secondSkillDesc : "");
            tag.m_128359_("Skill2Mech", secondMechanic != null ? secondMechanic.name() : "ELEMENTAL_BURST");
            tag.m_128350_("Skill2Power", secondSkillPower);
        }

        tag.m_128379_("Flight", grantsFlightFlag);
        tag.m_128379_("Domain", grantsDomainFlag);
        // The flag is stored rather than recomputed on load, so a bone keeps whatever flag it had
        // even if beastAge and the flag disagree.
        tag.m_128379_("Is100K", isHundredThousandYear);
        return tag;
    }

    /**
     * Bypasses the six-argument constructor and assigns fields directly, so nothing is derived
     * during loading. Every value comes from the tag or from a fallback.
     */
    public static SoulBone fromNBT(CompoundTag tag) {
        SoulBone bone = new SoulBone();
        bone.boneId = tag.m_128461_("BoneId");
        bone.displayName = tag.m_128461_("DisplayName");
        bone.slot = SoulBoneSlot.fromId(tag.m_128461_("Slot"));
        // A slot id that fromId cannot resolve falls back to SKULL. This matches the default
        // written for a null slot.
        if (bone.slot == null) bone.slot = SoulBoneSlot.SKULL;
        bone.beastOrigin = tag.m_128461_("BeastOrigin");
        bone.beastAge = tag.m_128451_("BeastAge");

        // valueOf throws for a name that matches no constant, including an empty one. The catch
        // turns any failure into PHYSICAL.
        try { bone.element = SoulSkillType.valueOf(tag.m_128461_("Element")); }
        catch (Exception e) { bone.element = SoulSkillType.PHYSICAL; }

        bone.attackBonus = tag.m_128457_("AtkBonus");
        bone.defenseBonus = tag.m_128457_("DefBonus");
        bone.speedBonus = tag.m_128457_("SpdBonus");
        bone.spiritPowerBonus = tag.m_128457_("SPBonus");
        bone.cultivationBonus = tag.m_128457_("CultBonus");
        bone.healthBonus = tag.m_128457_("HPBonus");

        bone.skillName = tag.m_128461_("SkillName");
        bone.skillDescription = tag.m_128461_("SkillDesc");
        // Uses the same fallback pattern as the element. An unknown mechanic name loads as
        // ELEMENTAL_BURST.
        try { bone.mechanic = SkillMechanic.valueOf(tag.m_128461_("Mechanic")); }
        catch (Exception e) { bone.mechanic = SkillMechanic.ELEMENTAL_BURST; }
        bone.skillPower = tag.m_128457_("SkillPower");
        bone.skillCooldown = tag.m_128451_("SkillCD");
        bone.skillCost = tag.m_128457_("SkillCost");

        // If this key is absent, the second skill's fields stay null or zero, which matches a bone
        // that was saved without a second skill.
        if (tag.m_128441_("Skill2Name")) {
            bone.secondSkillName = tag.m_128461_("Skill2Name");
            bone.secondSkillDesc = tag.m_128461_("Skill2Desc");
            try { bone.secondMechanic = SkillMechanic.valueOf(tag.m_128461_("Skill2Mech")); }
            catch (Exception e) { bone.secondMechanic = SkillMechanic.ELEMENTAL_BURST; }
            bone.secondSkillPower = tag.m_128457_("Skill2Power");
        }

        // The three flags are read back directly, mirroring the last three writes in serializeNBT.
        bone.grantsFlightFlag = tag.m_128471_("Flight");
        bone.grantsDomainFlag = tag.m_128471_("Domain");
        bone.isHundredThousandYear = tag.m_128471_("Is100K");
        return bone;
    }
}
