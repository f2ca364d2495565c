/*
 * Grades soul rings into six tiers by beast age, each with a display name, an inclusive age range,
 * a packed RGB color and a stat multiplier. fromAge picks the tier for an age. The channel getters
 * split the packed color into floats from 0 to 1.
 */
package com.ixvomex.mod.system.ring;

public enum RingColor {
    WHITE("White", 10, 100, 0xFFFFFF, 1.0f),
    YELLOW("Yellow", 100, 1000, 0xFFD700, 1.5f),
    PURPLE("Purple", 1000, 10000, 0x9B30FF, 2.5f),
    BLACK("Black", 10000, 100000, 0x1A1A1A, 4.0f),
    RED("Red", 100000, 999999, 0xFF0000, 7.0f),
    GOLD("Gold", 1000000, Integer.MAX_VALUE, 0xFFD700, 10.0f);

    private final String displayName;
    private final int minAge;
    private final int maxAge;
    private final int hexColor;
    private final float statMultiplier;

    RingColor(String displayName, int minAge, int maxAge, int hexColor, float statMultiplier) {
        this.displayName = displayName;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.hexColor = hexColor;
        this.statMultiplier = statMultiplier;
    }

    public String getDisplayName() { return displayName; }
    public int getMinAge() { return minAge; }
    public int getMaxAge() { return maxAge; }
    public int getHexColor() { return hexColor; }
    public float getStatMultiplier() { return statMultiplier; }

    /**
     * Shifts and masks one byte out of the packed color. For YELLOW (0xFFD700) red is 255/255 =
     * 1.0, green is 0xD7 = 215/255 ≈ 0.843 and blue is 0.
     */
    public float getRed() { return ((hexColor >> 16) & 0xFF) / 255.0f; }
    public float getGreen() { return ((hexColor >> 8) & 0xFF) / 255.0f; }
    public float getBlue() { return (hexColor & 0xFF) / 255.0f; }

    /**
     * Returns the first tier, in declaration order, whose inclusive range holds the age. Because
     * neighbouring ranges share bounds, an age of 100 matches WHITE before YELLOW. Ages under 10,
     * including negatives, fall through to the final line and get WHITE.
     */
    public static RingColor fromAge(int age) {
        for (RingColor color : values()) {
            if (age >= color.minAge && age <= color.maxAge) {
                return color;
            }
        }
        return age > 1000000 ? GOLD : WHITE;
    }
}
