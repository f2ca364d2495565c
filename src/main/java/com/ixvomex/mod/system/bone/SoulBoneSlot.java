/*
 * Fixed set of seven bone slots, each with a display name, string id, numeric index, power
 * multiplier and description. SoulBoneGenerator resolves indices through fromIndex, puts the id
 * into bone ids, and scales stats and skill power by the multiplier.
 */
package com.ixvomex.mod.system.bone;

public enum SoulBoneSlot {
    /**
     * Indices 0–5 must keep the order of the weight array in SoulBoneGenerator.pickSlot, which
     * maps positions through fromIndex.
     */
    SKULL("Skull", "skull", 0, 1.0f, "Enhances perception, spiritual power, and mental abilities"),
    TORSO("Torso", "torso", 1, 1.2f, "The strongest bone — boosts vitality, defense, and spirit power capacity"),
    LEFT_ARM("Left Arm", "left_arm", 2, 0.9f, "Enhances attack power and grants offensive abilities"),
    RIGHT_ARM("Right Arm", "right_arm", 3, 0.85f, "Enhances control abilities and martial soul synergy"),
    LEFT_LEG("Left Leg", "left_leg", 4, 0.8f, "Grants mobility abilities — flight, speed, or evasion"),
    RIGHT_LEG("Right Leg", "right_leg", 5, 0.75f, "Enhances movement speed and grants traversal abilities"),
    EXTERNAL("External Bone", "external", 6, 1.3f, "Legendary 7th bone — requires God rank. Grants domain-level powers");

    private final String displayName;
    private final String id;
    private final int index;
    private final float powerMultiplier;
    private final String description;

    /**
     * STANDARD_SLOTS counts the six non-external constants, and TOTAL_SLOTS adds EXTERNAL.
     */
    public static final int STANDARD_SLOTS = 6;
    public static final int TOTAL_SLOTS = 7;

    SoulBoneSlot(String displayName, String id, int index, float powerMultiplier, String description) {
        this.displayName = displayName;
        this.id = id;
        this.index = index;
        this.powerMultiplier = powerMultiplier;
        this.description = description;
    }

    public String getDisplayName() { return displayName; }
    public String getId() { return id; }
    public int getIndex() { return index; }
    public float getPowerMultiplier() { return powerMultiplier; }
    public String getDescription() { return description; }

    public static SoulBoneSlot fromIndex(int index) {
        // Linear scan over values(), returning null for an index with no slot, such as 7.
        for (SoulBoneSlot slot : values()) {
            if (slot.index == index) return slot;
        }
        return null;
    }

    public static SoulBoneSlot fromId(String id) {
        for (SoulBoneSlot slot : values()) {
            // Returns null when no id matches, including a null argument, since
            // String.equals(null) is false.
            if (slot.id.equals(id)) return slot;
        }
        return null;
    }
}
