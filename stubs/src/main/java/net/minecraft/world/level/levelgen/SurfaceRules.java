// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.levelgen;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

// Surface rules as plain data; no terrain is generated from them here
public class SurfaceRules {
    public static final ConditionSource f_189375_ = new Floor(false);
    public static final ConditionSource f_189376_ = new Floor(true);
    public interface RuleSource {
    }
    public interface ConditionSource {
    }
    public record Floor(boolean under) implements ConditionSource {
    }
    public record BiomeCondition(List<ResourceKey<Biome>> biomes) implements ConditionSource {
    }
    public record StateRule(BlockState state) implements RuleSource {
    }
    public record Sequence(List<RuleSource> rules) implements RuleSource {
    }
    public record TestRule(ConditionSource condition, RuleSource rule) implements RuleSource {
    }
    // state
    public static RuleSource m_189390_(BlockState state) {
        return new StateRule(state);
    }
    // isBiome
    @SafeVarargs
    public static ConditionSource m_189416_(ResourceKey<Biome>... biomes) {
        return new BiomeCondition(List.of(biomes));
    }
    // sequence
    public static RuleSource m_198272_(RuleSource... rules) {
        return new Sequence(List.of(rules));
    }
    // ifTrue
    public static RuleSource m_189394_(ConditionSource condition, RuleSource rule) {
        return new TestRule(condition, rule);
    }
}
