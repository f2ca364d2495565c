// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.levelgen;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

// Surface rules as plain data; the host asks them for a column's top (depth 0) and the blocks under it
public class SurfaceRules {
    public static final ConditionSource f_189375_ = new Floor(false);
    public static final ConditionSource f_189376_ = new Floor(true);
    // host plumbing: the block this rule gives at a depth below the floor in a biome, or null
    public interface RuleSource {
        BlockState apply(ResourceKey<Biome> biome, int depth);
    }
    public interface ConditionSource {
        boolean test(ResourceKey<Biome> biome, int depth);
    }
    // ON_FLOOR holds on the top block; UNDER_FLOOR on it and the blocks under it
    public record Floor(boolean under) implements ConditionSource {
        public boolean test(ResourceKey<Biome> biome, int depth) {
            return depth == 0 || under;
        }
    }
    // the stand-in paints no caves, so every block it paints lies at or above the preliminary surface
    public record AbovePreliminarySurface() implements ConditionSource {
        public boolean test(ResourceKey<Biome> biome, int depth) {
            return true;
        }
    }
    public record BiomeCondition(List<ResourceKey<Biome>> biomes) implements ConditionSource {
        public boolean test(ResourceKey<Biome> biome, int depth) {
            return biomes.contains(biome);
        }
    }
    public record StateRule(BlockState state) implements RuleSource {
        public BlockState apply(ResourceKey<Biome> biome, int depth) {
            return state;
        }
    }
    // the first rule that gives a block
    public record Sequence(List<RuleSource> rules) implements RuleSource {
        public BlockState apply(ResourceKey<Biome> biome, int depth) {
            for (RuleSource r : rules) {
                BlockState s = r.apply(biome, depth);
                if (s != null) return s;
            }
            return null;
        }
    }
    public record TestRule(ConditionSource condition, RuleSource rule) implements RuleSource {
        public BlockState apply(ResourceKey<Biome> biome, int depth) {
            return condition.test(biome, depth) ? rule.apply(biome, depth) : null;
        }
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
    // abovePreliminarySurface
    public static ConditionSource m_189420_() {
        return new AbovePreliminarySurface();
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
