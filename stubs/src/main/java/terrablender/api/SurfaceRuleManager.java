// Stand-in for TerraBlender (not the real library): only what IxvoMex calls.
package terrablender.api;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.levelgen.SurfaceRules;

public class SurfaceRuleManager {
    /**
     * Only OVERWORLD exists in this stub, unlike TerraBlender, which also has NETHER.
     */
    public enum RuleCategory { OVERWORLD }
    private static final Map<RuleCategory, Map<String, SurfaceRules.RuleSource>> RULES = new EnumMap<>(RuleCategory.class);
    public static void addSurfaceRules(RuleCategory category, String namespace, SurfaceRules.RuleSource rules) {
        RULES.computeIfAbsent(category, c -> new LinkedHashMap<>()).put(namespace, rules);
    }
    public static Map<String, SurfaceRules.RuleSource> getSurfaceRules(RuleCategory category) {
        return RULES.getOrDefault(category, Map.of());
    }
}
