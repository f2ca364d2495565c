// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// One player's progress on one advancement: the criteria granted so far
public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> granted = new LinkedHashSet<>();
    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }
    // True if the criterion was newly granted
    public boolean grant(String criterion) {
        return advancement.criteria.contains(criterion) && granted.add(criterion);
    }
    public boolean m_8193_() {
        return granted.containsAll(advancement.criteria);
    }
    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>(advancement.criteria);
        remaining.removeAll(granted);
        return remaining;
    }
}
