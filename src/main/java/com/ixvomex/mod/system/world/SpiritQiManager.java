package com.ixvomex.mod.system.world;

import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Spirit Qi Density Manager
 *
 * Manages Spirit Qi density across different areas, with per-chunk
 * overrides, Douluo region values and biome defaults.
 *
 * Higher Qi density = more powerful spirit beasts + better cultivation speed.
 */
public class SpiritQiManager extends SavedData {
    
    /**
     * The level's saved data is stored under this key. Renaming it starts every world with an
     * empty override map.
     */
    private static final String DATA_NAME = "ixvomex_spirit_qi";
    
    /** Qi density map: ChunkPos as long → qi density override */
    private final Map<Long, Integer> chunkQiOverrides = new ConcurrentHashMap<>();
    
    /**
     * There is one instance per ServerLevel. It is rebuilt through load when data exists under
     * DATA_NAME, otherwise the constructor makes an empty one.
     */
    public static SpiritQiManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            SpiritQiManager::load, SpiritQiManager::new, DATA_NAME
        );
    }
    
    /**
     * Get effective Qi density at a position.
     * Checks: 1) manual chunk override 2) owning DouluoRegion official Qi 3) biome default.
     */
    public int getQiDensity(Level level, BlockPos pos) {
        // The shift floors: block x = -1 is chunk -1, and x = -17 is chunk -2. The key must be
        // built the same way as in setQiOverride, or stored overrides are never found.
        long chunkKey = ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        Integer override = chunkQiOverrides.get(chunkKey);
        // An override wins over region and biome, even an override of 0.
        if (override != null) return override;

        // Ask DouluoRegion if this block is in an official Douluo zone.
        if (level instanceof ServerLevel) {
            DouluoRegion.Region region = DouluoRegion.fromBiome(level.m_204166_(pos));
            if (region != DouluoRegion.Region.NON_SOUL) {
                DouluoRegion.Zone zone = DouluoRegion.zoneAt(region, pos.m_123341_(), pos.m_123343_());
                return DouluoRegion.qiFor(region, zone);
            }
        }

        // Non-Douluo biomes → coarse defaults
        return getBiomeQiDefault(level, pos);
    }
    
    /**
     * Set Qi density for a chunk, clamped to 0..5
     */
    public void setQiOverride(ChunkPos chunk, int qiLevel) {
        // Out-of-range input is clamped rather than rejected: 7 is stored as 5 and -2 as 0.
        chunkQiOverrides.put(chunk.m_45588_(), Math.max(0, Math.min(5, qiLevel)));
        m_77762_();
    }
    
    /**
     * Set Qi density for a radius of chunks
     */
    public void setQiRadius(BlockPos center, int radiusChunks, int coreQi, int outerQi) {
        int cx = center.m_123341_() >> 4;
        int cz = center.m_123343_() >> 4;
        
        // This covers a (2r + 1)² square of chunks, banded by distance. With r = 6, chunks within
        // 2 get coreQi and chunks within 4 get max(outerQi, coreQi - 1). The rest, including the
        // corners at about 8.5, get outerQi. r = 0 sets only the centre chunk, and a negative
        // radius touches nothing.
        for (int dx = -radiusChunks; dx <= radiusChunks; dx++) {
            for (int dz = -radiusChunks; dz <= radiusChunks; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                int qi;
                // Floating-point division keeps the bands for small radii: r = 4 gives 1.33 and
                // 2.67.
                if (dist <= radiusChunks / 3.0) qi = coreQi;
                else if (dist <= radiusChunks * 2.0 / 3.0) qi = Math.max(outerQi, coreQi - 1);
                else qi = outerQi;
                
                setQiOverride(new ChunkPos(cx + dx, cz + dz), qi);
            }
        }
    }
    
    /**
     * Default Qi density based on biome
     */
    private static int getBiomeQiDefault(Level level, BlockPos pos) {
        // The first match wins, so a biome that fits both a tag and a later entry takes the
        // earlier value. Anything unmatched gets 1.
        Holder<Biome> biomeHolder = level.m_204166_(pos);
        
        // Custom biomes have their own Qi values
        if (biomeHolder.m_203565_(IxvoMexBiomes.SPIRIT_BEAST_FOREST)) return 5;
        if (biomeHolder.m_203565_(IxvoMexBiomes.CELESTIAL_DRAGON_PEAKS)) return 5;
        if (biomeHolder.m_203565_(IxvoMexBiomes.SILVER_SCALE_TUNDRA)) return 5;
        if (biomeHolder.m_203565_(IxvoMexBiomes.DRAGON_ROOST)) return 4;
        if (biomeHolder.m_203565_(IxvoMexBiomes.BLOODMIST_JUNGLE)) return 4;
        
        // Vanilla biome defaults
        if (biomeHolder.m_203656_(BiomeTags.f_207610_)) return 3;
        if (biomeHolder.m_203565_(Biomes.f_48151_)) return 3;
        if (biomeHolder.m_203565_(Biomes.f_271432_)) return 3;
        if (biomeHolder.m_203565_(Biomes.f_186764_)) return 3;
        if (biomeHolder.m_203565_(Biomes.f_186762_)) return 3;
        if (biomeHolder.m_203565_(Biomes.f_48197_)) return 3;
        if (biomeHolder.m_203565_(Biomes.f_151785_)) return 3;
        if (biomeHolder.m_203565_(Biomes.f_48215_)) return 3;
        
        if (biomeHolder.m_203656_(BiomeTags.f_207611_)) return 2;
        if (biomeHolder.m_203656_(BiomeTags.f_207606_)) return 2;
        if (biomeHolder.m_203565_(Biomes.f_48207_)) return 2;
        if (biomeHolder.m_203565_(Biomes.f_220595_)) return 2;
        if (biomeHolder.m_203565_(Biomes.f_48179_)) return 2;
        if (biomeHolder.m_203656_(BiomeTags.f_207609_)) return 2;
        if (biomeHolder.m_203565_(Biomes.f_220594_)) return 2;
        if (biomeHolder.m_203565_(Biomes.f_186754_)) return 2;
        
        if (biomeHolder.m_203656_(BiomeTags.f_207603_)) return 1;
        if (biomeHolder.m_203565_(Biomes.f_48202_)) return 1;
        if (biomeHolder.m_203565_(Biomes.f_48157_)) return 1;
        if (biomeHolder.m_203565_(Biomes.f_48208_)) return 1;
        
        if (biomeHolder.m_203656_(BiomeTags.f_207607_)) return 0;
        if (biomeHolder.m_203565_(Biomes.f_48203_)) return 0;
        if (biomeHolder.m_203656_(BiomeTags.f_207612_)) return 0;
        if (biomeHolder.m_203656_(BiomeTags.f_215818_)) return 0;
        
        return 1; // General fallback
    }
    
    // ==================== HELPER METHODS ====================
    
    /**
     * Get beast age multiplier based on Qi density.
     * Higher Qi = beasts that have absorbed more Spirit Qi.
     */
    public static float getBeastAgeMultiplier(int qiDensity) {
        // Densities outside 0..5 get 1.0, which falls between the values for 1 and 2.
        return switch (qiDensity) {
            case 0 -> 0.2f;    // Weak beasts
            case 1 -> 0.5f;    // Below average
            case 2 -> 1.2f;    // Normal
            case 3 -> 3.0f;
            case 4 -> 6.0f;
            case 5 -> 12.0f;
            default -> 1.0f;
        };
    }
    
    /**
     * Get spawn rate multiplier based on Qi density
     */
    public static float getSpawnRateMultiplier(int qiDensity) {
        return switch (qiDensity) {
            case 0 -> 0.15f;   // Very few beasts
            case 1 -> 0.6f;    // Low beast activity
            case 2 -> 1.2f;    // Normal
            case 3 -> 2.2f;    // High activity
            case 4 -> 3.5f;    // Very high activity
            case 5 -> 5.0f;    // Highest activity
            default -> 1.0f;
        };
    }
    
    /**
     * Get meditation efficiency based on Qi density.
     * Higher Qi = faster cultivation.
     */
    public static float getMeditationMultiplier(int qiDensity) {
        return switch (qiDensity) {
            case 0 -> 0.25f;   // Very slow
            case 1 -> 0.5f;    // Slow
            case 2 -> 1.0f;    // Normal baseline
            case 3 -> 1.5f;    // Above normal
            case 4 -> 2.5f;
            case 5 -> 5.0f;
            default -> 1.0f;
        };
    }
    
    // ==================== NBT SERIALIZATION ====================
    
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Keys are written as the decimal text of the chunk long, so load can parse them back.
        CompoundTag qi = new CompoundTag();
        for (var entry : chunkQiOverrides.entrySet()) {
            qi.m_128405_(String.valueOf(entry.getKey()), entry.getValue());
        }
        tag.m_128365_("QiOverrides", qi);
        return tag;
    }
    
    /**
     * A missing "QiOverrides" yields an empty manager. Keys that don't parse are skipped, and
     * values are taken as stored, without the 0..5 clamp.
     */
    public static SpiritQiManager load(CompoundTag tag) {
        SpiritQiManager mgr = new SpiritQiManager();
        if (tag.m_128441_("QiOverrides")) {
            CompoundTag qi = tag.m_128469_("QiOverrides");
            for (String key : qi.m_128431_()) {
                try {
                    mgr.chunkQiOverrides.put(Long.parseLong(key), qi.m_128451_(key));
                } catch (NumberFormatException ignored) {}
            }
        }
        return mgr;
    }
    
    /**
     * Human-readable Qi label.
     * Dragon Realm uses its own Draconic Qi naming; other dims use standard Spirit Qi.
     */
    public static String qiLabel(Level level) {
        if (DragonRealmManager.isInDragonRealm(level)) {
            return "Draconic Qi";
        }
        return "Spirit Qi";
    }

    public static String qiTierName(Level level, int qiDensity) {
        // Names carry a section-sign formatting prefix. Densities outside 0..5 come back as the
        // bare number without one.
        if (DragonRealmManager.isInDragonRealm(level)) {
            return switch (qiDensity) {
                case 0 -> "\u00a78Dormant";
                case 1 -> "\u00a77Stirring";
                case 2 -> "\u00a7aFlowing";
                case 3 -> "\u00a7bSurging";
                case 4 -> "\u00a7dDragon's Heart";
                case 5 -> "\u00a76Primordial Dragon";
                default -> "" + qiDensity;
            };
        }
        return switch (qiDensity) {
            case 0 -> "\u00a78Barren";
            case 1 -> "\u00a77Low";
            case 2 -> "\u00a7aModerate";
            case 3 -> "\u00a7bHigh";
            case 4 -> "\u00a7dSacred";
            case 5 -> "\u00a76Divine";
            default -> "" + qiDensity;
        };
    }
}
