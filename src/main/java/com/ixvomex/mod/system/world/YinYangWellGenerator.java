/*
 * Carves a bowl-shaped well of radius 55 and depth 15 around a center column and furnishes it in
 * one pass. generate reads the surface height once. Every later step recomputes the bowl floor
 * with the same formula, surfaceY minus (int)(depth * (1 - dist / radius)), so decorations land on
 * the ground laid in step one; floorOffset gives the same height relative to base. Steps run in
 * order, and later placements overwrite earlier ones at shared positions. The sign of dz splits
 * the bowl into an ice half (dz < 0) and a fire half, and random draws choose materials and
 * scatter features.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.registry.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * 太极井结构生成器
 * 生成太极图案水井：冰雪一半火焰一半
 * 井中灵气极其浓郁，中央有炼丹台
 */
public class YinYangWellGenerator {

    public static void generate(ServerLevel level, BlockPos center, RandomSource random) {
        int radius = 55;
        int depth = 15;

        // surfaceY is read once from the MOTION_BLOCKING_NO_LEAVES heightmap at the center's x and
        // z; base sits depth blocks below it, which is the bowl floor at the center.
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_123341_(), center.m_123343_());
        BlockPos base = new BlockPos(center.m_123341_(), surfaceY - depth, center.m_123343_());

        // 设置灵气 - 井中灵气极其浓郁
        SpiritQiManager qi = SpiritQiManager.get(level);
        // Integer division makes the radius argument 55 / 16 + 3 = 3 + 3 = 6.
        qi.setQiRadius(center, radius / 16 + 3, 5, 5);  // 极浓郁灵气

        // === 完整地表生成系统 ===
        // 第一步：清除并生成地面
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                
                // Only columns inside the circle are touched; the corners of the square scan are
                // skipped.
                if (dist <= radius) {
                    // 计算这格的地形高度（从平坦到井）
                    int terrainY = surfaceY - (int)(depth * (1.0 - dist / radius));
                    int topY = surfaceY;
                    
                    // 清除地形高度以上的方块
                    for (int y = terrainY; y <= topY + 2; y++) {
                        // Clearing runs from the new ground height up to two above the original
                        // surface, inclusive; e.g. at dist 27.5, terrainY = surfaceY - (int)7.5 =
                        // surfaceY - 7, so ten blocks are cleared in that column.
                        level.m_7731_(new BlockPos(center.m_123341_() + dx, y, center.m_123343_() + dz), 
                            Blocks.f_50016_.m_49966_(), 2);
                    }
                    
                    // 生成地面（冰火二分）
                    BlockState groundMat;
                    // The test is strict, so the row dz = 0 belongs to the fire side.
                    boolean isIce = dz < 0;
                    
                    // 井中心区域特殊处理
                    if (dist < 8.0) {
                        // Inside dist 8 the ground is f_50080_ on both halves, the same material
                        // as the wall ring placed later.
                        groundMat = Blocks.f_50080_.m_49966_();
                    } else if (isIce) {
                        // 冰侧 - 三种冰雪方块随机
                        float rand = random.m_188501_();
                        if (rand < 0.3) groundMat = Blocks.f_50568_.m_49966_();
                        else if (rand < 0.6) groundMat = Blocks.f_50354_.m_49966_();
                        else groundMat = Blocks.f_50127_.m_49966_();
                    } else {
                        // 火侧 - 离中心较远处可能出现岩浆，其余为三种火系方块随机
                        float rand = random.m_188501_();
                        // Beyond dist 12 a draw below 0.15 gives f_49991_; within 12 such a draw
                        // falls through to the next test, so there f_50450_ takes 40% of draws
                        // instead of 25%.
                        if (rand < 0.15 && dist > 12.0) {
                            groundMat = Blocks.f_49991_.m_49966_();
                        } else if (rand < 0.4) groundMat = Blocks.f_50450_.m_49966_();
                        else if (rand < 0.7) groundMat = Blocks.f_50137_.m_49966_();
                        else groundMat = Blocks.f_50730_.m_49966_();
                    }
                    
                    // 放置地面
                    level.m_7731_(new BlockPos(center.m_123341_() + dx, terrainY, center.m_123343_() + dz), groundMat, 2);
                    
                    // 边缘塌陷不规则填充
                    if (dist > radius * 0.7) {
                        // Past 70% of the radius (38.5) the column is raised: collapse goes from 0
                        // to 1 across the outer 16.5 blocks; e.g. dist 47 gives 8.5 / 16.5 ≈ 0.515
                        // and fillHeight (int)7.7 = 7.
                        double collapse = (dist - radius * 0.7) / (radius * 0.3);
                        int fillHeight = (int)(depth * collapse);
                        
                        // Fill starts at terrainY itself, so the ground block just placed is
                        // replaced whenever fillHeight is at least 1 (dist about 39.6 or more); at
                        // the rim the fill reaches surfaceY + 14, above the cleared range.
                        for (int y = 0; y < fillHeight; y++) {
                            BlockState fillMat;
                            if (isIce) {
                                fillMat = random.m_188501_() < 0.5 ? 
                                    Blocks.f_50354_.m_49966_() : 
                                    Blocks.f_50069_.m_49966_();
                            } else {
                                fillMat = random.m_188501_() < 0.5 ? 
                                    Blocks.f_50137_.m_49966_() : 
                                    Blocks.f_152550_.m_49966_();
                            }
                            level.m_7731_(new BlockPos(center.m_123341_() + dx, terrainY + y, center.m_123343_() + dz), fillMat, 2);
                        }
                    }
                }
            }
        }
        
        // === 第二步：生成太極圖案地面（在井底）===
        int wellBottomY = surfaceY - depth;
        int taijiRadius = 7;
        
        // 外圈环形围墙
        for (int dx = -taijiRadius; dx <= taijiRadius; dx++) {
            for (int dz = -taijiRadius; dz <= taijiRadius; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                // The ring keeps cells with 6 <= dist <= 7 and stacks two f_50080_ blocks on the
                // bowl floor at each.
                if (dist >= taijiRadius - 1 && dist <= taijiRadius) {
                    // base.y + floorOffset equals the step-one terrainY for this column, so the
                    // wall stands on the carved ground.
                    int wallFloor = floorOffset(dx, dz, radius, depth);
                    level.m_7731_(base.m_7918_(dx, wallFloor, dz), Blocks.f_50080_.m_49966_(), 2);
                    level.m_7731_(base.m_7918_(dx, wallFloor + 1, dz), Blocks.f_50080_.m_49966_(), 2);
                }
            }
        }

        // S形分割地面
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                // A disc of radius 5, boundary included.
                if (dx*dx + dz*dz <= 25) {
                    // 用正弦曲线划分阴阳
                    double sCurve = 2.0 * Math.sin((double)dx * Math.PI / 5.0);
                    boolean isYin = dz < sCurve;
                    int floorY = floorOffset(dx, dz, radius, depth);
                    
                    if (isYin) {
                        level.m_7731_(base.m_7918_(dx, floorY, dz), Blocks.f_49990_.m_49966_(), 2);
                        // 阴侧中心鱼眼 - 水中的阳
                        if (dx >= -1 && dx <= 1 && dz >= -3 && dz <= -2) {
                            // Eye cells are written twice: the side block first, then this
                            // overwrite.
                            level.m_7731_(base.m_7918_(dx, floorY, dz), Blocks.f_49991_.m_49966_(), 2);
                        }
                    } else {
                        level.m_7731_(base.m_7918_(dx, floorY, dz), Blocks.f_49991_.m_49966_(), 2);
                        // 阳侧中心鱼眼 - 岩浆中的阴
                        if (dx >= -1 && dx <= 1 && dz >= 2 && dz <= 3) {
                            level.m_7731_(base.m_7918_(dx, floorY, dz), Blocks.f_49990_.m_49966_(), 2);
                        }
                    }
                }
            }
        }

        // 中央炼丹台
        level.m_7731_(base.m_7918_(0, 1, 0), Blocks.f_50386_.m_49966_(), 2);
        
        // 装饰灵草
        for (int i = 0; i < 12; i++) {
            double angle = Math.toRadians(i * 30);
            // The cast truncates toward zero; i = 0 gives (12, 0) and i = 6 gives (-12, 0).
            int bx = (int)(12.0 * Math.cos(angle));
            int bz = (int)(12.0 * Math.sin(angle));
            BlockPos flowerPos = base.m_7918_(bx, floorOffset(bx, bz, radius, depth), bz);
            
            // 底座
            level.m_7731_(flowerPos, Blocks.f_50225_.m_49966_(), 2);
            // Two f_50225_ base blocks are stacked; the flower goes at +2 and the side block
            // beside the upper base at x + 1.
            level.m_7731_(flowerPos.m_7494_(), Blocks.f_50225_.m_49966_(), 2);
            
            // 放置灵花
            level.m_7731_(flowerPos.m_6630_(2), BlockRegistry.SPIRIT_FLOWER.get().m_49966_(), 2);
            
            // 灵草点缀（冰火各半）
            boolean iceHerb = bz < 0;
            // bz is 0 at i = 0 and i = 6, so those two positions take the f_50141_ branch.
            if (iceHerb) {
                level.m_7731_(flowerPos.m_7918_(1, 1, 0), Blocks.f_50568_.m_49966_(), 2);
            } else {
                level.m_7731_(flowerPos.m_7918_(1, 1, 0), Blocks.f_50141_.m_49966_(), 2);
            }
        }

        // === 第三步：生成环境元素 ===
        
        // 生成冰锥
        for (int i = 0; i < 15; i++) {
            int offsetX = random.m_188503_(radius) - radius/2;
            // Negative offsetZ keeps the spikes on the ice half, at least 10 from the center row.
            int offsetZ = -(10 + random.m_188503_(radius - 15));
            
            // 检查位置是否在地形上
            double horiz = Math.sqrt(offsetX * offsetX + offsetZ * offsetZ);
            // Candidates beyond 50 are skipped, not redrawn, so fewer than 15 spikes may appear.
            if (horiz > radius - 5 || horiz < 10) continue;
            
            int terrainY = surfaceY - (int)(depth * (1.0 - horiz / radius));
            // tip starts one above the bowl ground, using the step-one formula.
            BlockPos tip = new BlockPos(center.m_123341_() + offsetX, terrainY + 1, center.m_123343_() + offsetZ);
            
            int height = 2 + random.m_188503_(5);
            for (int i2 = 0; i2 < height; i2++) {
                level.m_7731_(tip.m_6630_(i2), Blocks.f_50568_.m_49966_(), 2);
            }
        }
        
        // 冰侧地表点缀
        for (int dx = -radius; dx <= radius; dx++) {
            // dz stops at -5, so only the ice half away from the center row is scanned.
            for (int dz = -radius; dz <= -5; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > radius - 3 || dist < 10) continue;
                
                if (random.m_188501_() < 0.3) {
                    int terrainY = surfaceY - (int)(depth * (1.0 - dist / radius));
                    BlockPos rockPos = new BlockPos(center.m_123341_() + dx, terrainY + 1, center.m_123343_() + dz);
                    // A block is written only where the state already at rockPos passes m_60795_,
                    // so earlier spikes and raised edge fill are checked first.
                    if (level.m_8055_(rockPos).m_60795_()) {
                        level.m_7731_(rockPos, Blocks.f_50125_.m_49966_(), 2);
                    }
                }
            }
        }
        
        // 岩浆池点缀（火侧）
        for (int i = 0; i < 8; i++) {
            int offsetX = random.m_188503_(30) - 15;
            // Positive offsetZ puts the pools on the fire half.
            int offsetZ = 15 + random.m_188503_(25);
            
            double horiz = Math.sqrt(offsetX * offsetX + offsetZ * offsetZ);
            if (horiz > radius - 8 || horiz < 10) continue;
            
            // All 13 cells of a pool (dx² + dz² <= 4) use the pool center's height, so they
            // replace ground at that one level instead of following the slope.
            int terrainY = surfaceY - (int)(depth * (1.0 - horiz / radius));
            
            // 半径2的圆形岩浆池
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (dx*dx + dz*dz <= 4) {
                        level.m_7731_(new BlockPos(center.m_123341_() + offsetX + dx, 
                            terrainY, center.m_123343_() + offsetZ + dz), 
                            Blocks.f_49991_.m_49966_(), 2);
                    }
                }
            }
        }

        // === 第四步：石柱支撑系统 ===
        for (int i = 0; i < 10; i++) {
            int offsetX = random.m_188503_(radius) - radius/2;
            // Pillars are drawn like the ice spikes but mirrored to positive offsetZ, with the
            // same skip rule for candidates beyond 50.
            int offsetZ = 10 + random.m_188503_(radius - 15);
            
            // 检查位置是否在地形上
            double horiz = Math.sqrt(offsetX * offsetX + offsetZ * offsetZ);
            if (horiz > radius - 5 || horiz < 10) continue;
            
            int terrainY = surfaceY - (int)(depth * (1.0 - horiz / radius));
            int height = 2 + random.m_188503_(4);
            
            // 生成支撑石柱
            for (int i2 = 0; i2 < height; i2++) {
                level.m_7731_(new BlockPos(center.m_123341_() + offsetX, 
                    terrainY + 1 + i2, center.m_123343_() + offsetZ), 
                    Blocks.f_50137_.m_49966_(), 2);
            }
        }
        
        // === 第五步：天然通路 ===
        // 沿X轴横穿井的狭窄通道
        for (int dx = -radius + 5; dx <= radius - 5; dx++) {
            double horiz = Math.sqrt(dx * dx);
            if (horiz > radius - 5) continue;
            
            // Height uses |dx| alone, so all three lanes of a cross-section share the height of
            // the dz = 0 column; e.g. dx = 25 gives surfaceY - (int)(15 * 30 / 55) = surfaceY - 8.
            int terrainY = surfaceY - (int)(depth * (1.0 - (double)Math.abs(dx) / radius));
            // 宽度3的通道
            for (int dz = -1; dz <= 1; dz++) {
                // Path blocks sit one above the bowl ground.
                level.m_7731_(new BlockPos(center.m_123341_() + dx, 
                    terrainY + 1, center.m_123343_() + dz), 
                    Blocks.f_50222_.m_49966_(), 2);
            }
            
            // 扶手
            if (dx % 4 == 0) {
                // Java's % keeps the sign and -4 % 4 is 0, so posts appear at every fourth dx on
                // both sides of the center, at dz = ±2, one block above the path.
                level.m_7731_(new BlockPos(center.m_123341_() + dx, terrainY + 2, center.m_123343_() + 2), 
                    Blocks.f_50609_.m_49966_(), 2);
                level.m_7731_(new BlockPos(center.m_123341_() + dx, terrainY + 2, center.m_123343_() - 2), 
                    Blocks.f_50609_.m_49966_(), 2);
            }
        }
    }

    /**
     * Returns the step-one ground height relative to base, which lies depth below surfaceY; e.g.
     * dist 7 gives 15 - (int)13.09 = 2.
     */
    private static int floorOffset(int dx, int dz, int radius, int depth) {
        double dist = Math.sqrt(dx * dx + dz * dz);
        return depth - (int)(depth * (1.0 - dist / radius));
    }
}
