/*
 * Builds the surface rule tree for the mod's eight biomes. Block rules for the biomes built from
 * vanilla blocks are created once as static fields, while modBlock resolves mod blocks from
 * BlockRegistry each time makeRules runs. For each biome, makeRules wraps an inBiome condition
 * around a further condition and a group of two or three entries, with AT_SURFACE listed first and
 * NEAR_SURFACE second. The returned rule covers only these listed biomes, and no entry here
 * matches any other biome.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.registry.BlockRegistry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraftforge.registries.RegistryObject;

/**
 * 魂之地世界表面规则
 */
public final class IxvoMexSurfaceRules {

    /**
     * Holds only static members, and the private constructor keeps instances from being made.
     */
    private IxvoMexSurfaceRules() {}

    // ====== 原版方块规则 ======
    private static final SurfaceRules.RuleSource SUNSET_TOP =
        SurfaceRules.m_189390_(Blocks.f_50599_.m_49966_());
    /**
     * Each biome built from vanilla blocks gets a TOP rule, paired with AT_SURFACE, and a SUB
     * rule, paired with NEAR_SURFACE. These rules are built once when the class loads and shared
     * by every makeRules call.
     */
    private static final SurfaceRules.RuleSource SUNSET_SUB =
        SurfaceRules.m_189390_(Blocks.f_50493_.m_49966_());

    private static final SurfaceRules.RuleSource NORTH_TOP =
        SurfaceRules.m_189390_(Blocks.f_50127_.m_49966_());
    /**
     * The silver-scale tundra entry builds a separate rule from this same block for its
     * near-surface layer rather than reusing this field.
     */
    private static final SurfaceRules.RuleSource NORTH_SUB =
        SurfaceRules.m_189390_(Blocks.f_50354_.m_49966_());
    /**
     * This is the only rule used without its own condition. In the extreme-north list it comes
     * after the surface and near-surface checks and covers whatever those leave above the
     * preliminary surface.
     */
    private static final SurfaceRules.RuleSource NORTH_DEEP =
        SurfaceRules.m_189390_(Blocks.f_50568_.m_49966_());

    private static final SurfaceRules.RuleSource EVIL_TOP =
        SurfaceRules.m_189390_(Blocks.f_50699_.m_49966_());
    private static final SurfaceRules.RuleSource EVIL_SUB =
        SurfaceRules.m_189390_(Blocks.f_50134_.m_49966_());

    private static final SurfaceRules.RuleSource HUNTING_TOP =
        SurfaceRules.m_189390_(Blocks.f_50440_.m_49966_());
    private static final SurfaceRules.RuleSource HUNTING_SUB =
        SurfaceRules.m_189390_(Blocks.f_50546_.m_49966_());

    // ====== MOD 方块规则（调用时读取 RegistryObject）======
    private static SurfaceRules.RuleSource modBlock(RegistryObject<Block> block) {
        // block.get() runs here rather than in a static field, so makeRules must only be called
        // once the BlockRegistry entries are registered. Each call builds a fresh rule, so a mod
        // block used for both layers of a biome yields two separate rule objects.
        return SurfaceRules.m_189390_(block.get().m_49966_());
    }

    // ====== 常用条件 ======
    private static final SurfaceRules.ConditionSource AT_SURFACE =
        SurfaceRules.f_189375_;
    /**
     * Each biome group tests AT_SURFACE first, so NEAR_SURFACE only decides the blocks that the
     * surface check left.
     */
    private static final SurfaceRules.ConditionSource NEAR_SURFACE =
        SurfaceRules.f_189376_;

    /**
     * Wraps one biome key from IxvoMexBiomes into the condition that gates that biome's whole
     * entry in makeRules.
     */
    private static SurfaceRules.ConditionSource inBiome(ResourceKey<Biome> biome) {
        return SurfaceRules.m_189416_(biome);
    }

    /**
     * Builds a new tree on every call and reads each mod block through modBlock at that moment.
     */
    public static SurfaceRules.RuleSource makeRules() {
        // Each biome appears once, so at most one of these outer entries matches a given position.
        // Dragon roost, bloodmist jungle and celestial dragon peaks use one mod block for both
        // layers, while silver-scale tundra puts its mod block only on AT_SURFACE and the
        // NORTH_SUB block beneath it.
        return SurfaceRules.m_198272_(

            // ===== 落日森林 =====
            SurfaceRules.m_189394_(
                inBiome(IxvoMexBiomes.SUNSET_FOREST),
                SurfaceRules.m_189394_(SurfaceRules.m_189420_(), SurfaceRules.m_198272_(
                    SurfaceRules.m_189394_(AT_SURFACE, SUNSET_TOP),
                    SurfaceRules.m_189394_(NEAR_SURFACE, SUNSET_SUB)
                ))
            ),

            // ===== 极北之地 =====
            SurfaceRules.m_189394_(
                inBiome(IxvoMexBiomes.EXTREME_NORTH),
                SurfaceRules.m_189394_(SurfaceRules.m_189420_(), SurfaceRules.m_198272_(
                    SurfaceRules.m_189394_(AT_SURFACE, NORTH_TOP),
                    SurfaceRules.m_189394_(NEAR_SURFACE, NORTH_SUB),
                    NORTH_DEEP
                ))
            ),

            // ===== 邪魔森林 =====
            SurfaceRules.m_189394_(
                inBiome(IxvoMexBiomes.EVIL_DEMON_FOREST),
                SurfaceRules.m_189394_(SurfaceRules.m_189420_(), SurfaceRules.m_198272_(
                    SurfaceRules.m_189394_(AT_SURFACE, EVIL_TOP),
                    SurfaceRules.m_189394_(NEAR_SURFACE, EVIL_SUB)
                ))
            ),

            // ===== 捕魂森林 =====
            SurfaceRules.m_189394_(
                inBiome(IxvoMexBiomes.SOUL_HUNTING_FOREST),
                SurfaceRules.m_189394_(SurfaceRules.m_189420_(), SurfaceRules.m_198272_(
                    SurfaceRules.m_189394_(AT_SURFACE, HUNTING_TOP),
                    SurfaceRules.m_189394_(NEAR_SURFACE, HUNTING_SUB)
                ))
            ),

            // ===== 巨龙巢窟 =====
            SurfaceRules.m_189394_(
                inBiome(IxvoMexBiomes.DRAGON_ROOST),
                SurfaceRules.m_189394_(SurfaceRules.m_189420_(), SurfaceRules.m_198272_(
                    SurfaceRules.m_189394_(AT_SURFACE, modBlock(BlockRegistry.DRAGON_ROOST_STONE)),
                    SurfaceRules.m_189394_(NEAR_SURFACE, modBlock(BlockRegistry.DRAGON_ROOST_STONE))
                ))
            ),

            // ===== 银鳞苔原 — 表层银鳞块 =====
            SurfaceRules.m_189394_(
                inBiome(IxvoMexBiomes.SILVER_SCALE_TUNDRA),
                SurfaceRules.m_189394_(SurfaceRules.m_189420_(), SurfaceRules.m_198272_(
                    SurfaceRules.m_189394_(AT_SURFACE, modBlock(BlockRegistry.SILVER_SCALE_BLOCK)),
                    SurfaceRules.m_189394_(NEAR_SURFACE, SurfaceRules.m_189390_(Blocks.f_50354_.m_49966_()))
                ))
            ),

            // ===== 堕血丛林 — 血雾泥土 =====
            SurfaceRules.m_189394_(
                inBiome(IxvoMexBiomes.BLOODMIST_JUNGLE),
                SurfaceRules.m_189394_(SurfaceRules.m_189420_(), SurfaceRules.m_198272_(
                    SurfaceRules.m_189394_(AT_SURFACE, modBlock(BlockRegistry.BLOODMIST_SOIL)),
                    SurfaceRules.m_189394_(NEAR_SURFACE, modBlock(BlockRegistry.BLOODMIST_SOIL))
                ))
            ),

            // ===== 星穹巨龙巅峰 =====
            SurfaceRules.m_189394_(
                inBiome(IxvoMexBiomes.CELESTIAL_DRAGON_PEAKS),
                SurfaceRules.m_189394_(SurfaceRules.m_189420_(), SurfaceRules.m_198272_(
                    SurfaceRules.m_189394_(AT_SURFACE, modBlock(BlockRegistry.CELESTIAL_DRAGON_STONE)),
                    SurfaceRules.m_189394_(NEAR_SURFACE, modBlock(BlockRegistry.CELESTIAL_DRAGON_STONE))
                ))
            )

        );
    }
}
