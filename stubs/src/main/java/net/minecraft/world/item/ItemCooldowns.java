// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;
    public boolean m_41519_(Item item) {
        return m_41521_(item, 0f) > 0f;
    }
    // Fraction of the cooldown still left: 1 just after it started, 0 when over
    public float m_41521_(Item item, float partialTicks) {
        int[] cd = cooldowns.get(item);
        if (cd == null) return 0f;
        float left = cd[1] - (tickCount + partialTicks);
        return Math.max(0f, left / (cd[1] - cd[0]));
    }
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
    }
    // Called once per game tick by whoever ticks the player
    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(cd -> cd[1] <= tickCount);
    }
}
