/*
 * Builds a round tournament arena out of blocks in a server level, centred on the column of
 * centerPos, in one static call that keeps no state between calls. It reads the heightmap at the
 * centre to fix basePos and levels a disk of radius 36 around it. It then lays, in this order, the
 * floor, throne, three stepped stand rings, pillars, four entrance arches with corridors, corner
 * flagpoles, a lantern ring and a north gate frame. Every block is written with m_7731_ at an
 * offset from basePos, so a later stage replaces whatever an earlier one put at the same position.
 */
package com.ixvomex.mod.system.tournament;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class TournamentArenaGenerator {

    /**
     * 生成角斗场建筑
     * 
     * 布局：
     * - 中央战斗区域（直径约48格）
     * - 三层看台，依次升高
     * - 入口通道在四个方向
     * - 中央有王座平台，四角有旗杆
     */
    public static void generate(ServerLevel level, BlockPos centerPos, RandomSource random) {
        // The arena floor reaches radius 24. standRadius 32 sits just outside the outermost stand
        // ring (29 to 31) and sets the pillar ring, the flag corners at ±34 and, plus 4, the
        // levelled radius of 36.
        int arenaRadius = 24;
        int standRadius = arenaRadius + 8;
        
        // 先平整地形
        int groundY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            centerPos.m_123341_(), centerPos.m_123343_());
        // basePos keeps centerPos's x and z but takes its y from the heightmap at the centre, so
        // every later offset is measured from that height whatever y the caller passed; the floor
        // is written at offset 0.
        BlockPos basePos = new BlockPos(centerPos.m_123341_(), groundY, centerPos.m_123343_());
        
        // 平整区域
        BlockState airState = Blocks.f_50016_.m_49966_();
        BlockState groundState = Blocks.f_50069_.m_49966_();
        
        // Scans the square from -36 to 36 and skips corners outside the radius-36 disk, e.g. (30,
        // 20) gives 900 + 400 = 1300 > 1296 and is left as it is.
        for (int x = -standRadius - 4; x <= standRadius + 4; x++) {
            for (int z = -standRadius - 4; z <= standRadius + 4; z++) {
                if (x * x + z * z > (standRadius + 4) * (standRadius + 4)) continue;
                
                int surfaceY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    basePos.m_123341_() + x, basePos.m_123343_() + z);
                
                // Columns at groundY or groundY + 1 are left alone. Taller ones, leaves counted, are
                // cleared from groundY + 1 up to their height inclusive, and lower ones are filled
                // from surfaceY up to groundY - 1.
                int top = Math.max(surfaceY, level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                    basePos.m_123341_() + x, basePos.m_123343_() + z));
                if (top > groundY + 1) {
                    for (int y = groundY + 1; y <= top; y++) {
                        level.m_7731_(new BlockPos(basePos.m_123341_() + x, y, basePos.m_123343_() + z),
                            airState, 2);
                    }
                }
                if (surfaceY < groundY) {
                    for (int y = surfaceY; y < groundY; y++) {
                        level.m_7731_(new BlockPos(basePos.m_123341_() + x, y, basePos.m_123343_() + z),
                            groundState, 2);
                    }
                }
            }
        }
        
        // ===== 中央战斗场 =====
        BlockState floorBlock = Blocks.f_50387_.m_49966_(); // 地面
        // wallBlock is used only by the entrance arches, decorBlock only by the pillars, and
        // goldBlock only on pillar tops and arch centres.
        BlockState wallBlock = Blocks.f_152589_.m_49966_(); // 墙壁
        BlockState decorBlock = Blocks.f_152593_.m_49966_(); // 柱子
        BlockState goldBlock = Blocks.f_50074_.m_49966_(); // 金块点缀
        
        // 地面
        for (int x = -arenaRadius; x <= arenaRadius; x++) {
            for (int z = -arenaRadius; z <= arenaRadius; z++) {
                // The disk test is inclusive: (24, 0) with 576 is kept, while (20, 14) with 596 is
                // skipped.
                if (x * x + z * z > arenaRadius * arenaRadius) continue;
                
                // 地面
                level.m_7731_(basePos.m_7918_(x, 0, z), floorBlock, 2);
                
                // 中心圆环装饰
                double dist = Math.sqrt(x * x + z * z);
                // Marks two rings with dist strictly between 9.2 and 10.8 or between 17.2 and
                // 18.8; (10, 0) and (6, 8) both have dist 10 and get f_50734_ in place of the
                // floor block.
                if (Math.abs(dist - 10) < 0.8 || Math.abs(dist - 18) < 0.8) {
                    level.m_7731_(basePos.m_7918_(x, 0, z), Blocks.f_50734_.m_49966_(), 2);
                }
                
                // 边界装饰
                if (Math.abs(dist - arenaRadius) < 1) {
                    // Because the disk test already caps dist at 24, this border covers dist in
                    // (23, 24], replacing only the outermost floor cells such as (24, 0) or (20,
                    // 13) at about 23.85.
                    level.m_7731_(basePos.m_7918_(x, 0, z), Blocks.f_50706_.m_49966_(), 2);
                }
            }
        }
        
        // ===== 中央王座平台 =====
        int throneRadius = 5;
        for (int x = -throneRadius; x <= throneRadius; x++) {
            for (int z = -throneRadius; z <= throneRadius; z++) {
                // Cells with x² + z² ≤ 25 get f_50735_ at heights 0 and 1, replacing the floor
                // there with a two-high platform.
                if (x * x + z * z <= throneRadius * throneRadius) {
                    // 抬高的祭坛平台
                    level.m_7731_(basePos.m_7918_(x, 0, z), Blocks.f_50735_.m_49966_(), 2);
                    level.m_7731_(basePos.m_7918_(x, 1, z), Blocks.f_50735_.m_49966_(), 2);
                }
                
                // 边框
                if (Math.abs(x * x + z * z - throneRadius * throneRadius) < 6) {
                    // The rim test accepts squared distances 20 through 30, so it also reaches
                    // cells just off the platform, such as (5, 2) with 29, where the block sits at
                    // height 1 on the arena floor rather than on the platform.
                    level.m_7731_(basePos.m_7918_(x, 1, z), Blocks.f_50706_.m_49966_(), 2);
                }
            }
        }
        
        // ===== 三层看台 =====
        for (int layer = 0; layer < 3; layer++) {
            // Layer 0 spans dist 25 to 27 with solid columns up to y 1 and a top at y 2; layer 1
            // spans 27 to 29 up to y 2, top at 3; layer 2 spans 29 to 31 up to y 3, top at 4.
            int innerRadius = arenaRadius + 1 + layer * 2;
            int outerRadius = innerRadius + 2;
            int layerHeight = 1 + layer;
            
            for (int x = -outerRadius; x <= outerRadius; x++) {
                for (int z = -outerRadius; z <= outerRadius; z++) {
                    double dist = Math.sqrt(x * x + z * z);
                    
                    // 只在环形区域生成座位
                    if (dist >= innerRadius && dist <= outerRadius) {
                        // 避开通道
                        if (Math.abs(x) < 4 && z > innerRadius - 3) continue;
                        // On each axis, cells within ±3 of it and more than innerRadius - 3 out
                        // are skipped; for layer 0 that is any z > 22 with |x| < 4, a seven-wide
                        // gap that the entrance corridors use.
                        if (Math.abs(x) < 4 && z < -innerRadius + 3) continue;
                        if (Math.abs(z) < 4 && x > innerRadius - 3) continue;
                        if (Math.abs(z) < 4 && x < -innerRadius + 3) continue;
                        
                        // Neighbouring rings share an edge radius, so a cell such as (20, 21) at
                        // dist exactly 29 is written by layers 1 and 2 and ends with the later,
                        // taller column and top.
                        for (int h = 0; h <= layerHeight; h++) {
                            level.m_7731_(basePos.m_7918_(x, h, z), 
                                Blocks.f_152555_.m_49966_(), 2);
                        }
                        
                        // 顶部台阶
                        level.m_7731_(basePos.m_7918_(x, layerHeight + 1, z), 
                            Blocks.f_152591_.m_49966_(), 2);
                    }
                }
            }
        }
        
        // ===== 环形柱子 =====
        for (int i = 0; i < 12; i++) {
            // Twelve positions every 30° at radius 32, truncated toward zero by the int cast; the
            // four on the axes, such as (32, 0) at 0°, meet the skip tests below, leaving eight
            // pillars.
            double angle = Math.toRadians(i * 30);
            int px = (int) (standRadius * Math.cos(angle));
            int pz = (int) (standRadius * Math.sin(angle));
            
            // 跳过通道位置
            if (Math.abs(px) < 5 && Math.abs(pz) > standRadius - 5) continue;
            if (Math.abs(pz) < 5 && Math.abs(px) > standRadius - 5) continue;
            
            // 柱子
            for (int y = 0; y <= 10; y++) {
                // Each pillar runs from y 0 to 10, takes goldBlock at 11 and gets a lantern at y 7
                // on its +z side whatever its angle.
                level.m_7731_(basePos.m_7918_(px, y, pz), decorBlock, 2);
            }
            // 顶部金块
            level.m_7731_(basePos.m_7918_(px, 11, pz), goldBlock, 2);
            // 灯笼
            level.m_7731_(basePos.m_7918_(px, 7, pz + 1), 
                Blocks.f_50681_.m_49966_().m_61124_(
                    net.minecraft.world.level.block.LanternBlock.f_153459_, false), 2);
        }
        
        // ===== 四个方向入口 =====
        int[][] entrances = {{0, arenaRadius + 2}, {0, -arenaRadius - 2}, 
                             {arenaRadius + 2, 0}, {-arenaRadius - 2, 0}};
        
        // Entrances sit 26 out on each axis, inside the first stand ring's gap; the first two have
        // |ez| > |ex|, so isNS is true and their posts and lintel span x while their corridor runs
        // along z.
        for (int[] ent : entrances) {
            int ex = ent[0];
            int ez = ent[1];
            
            // 入口拱门
            boolean isNS = Math.abs(ez) > Math.abs(ex);
            
            // 拱门柱子
            for (int y = 0; y <= 6; y++) {
                if (isNS) {
                    // The posts stand three cells either side of the axis, just outside the
                    // five-wide corridor, from y 0 to 6.
                    level.m_7731_(basePos.m_7918_(ex - 3, y, ez), wallBlock, 2);
                    level.m_7731_(basePos.m_7918_(ex + 3, y, ez), wallBlock, 2);
                } else {
                    level.m_7731_(basePos.m_7918_(ex, y, ez - 3), wallBlock, 2);
                    level.m_7731_(basePos.m_7918_(ex, y, ez + 3), wallBlock, 2);
                }
            }
            // 拱门顶
            for (int w = -3; w <= 3; w++) {
                if (isNS) {
                    // The lintel at y 7 spans the seven cells from post to post, with a row of
                    // f_152591_ at y 8 whose middle cell goldBlock then replaces.
                    level.m_7731_(basePos.m_7918_(ex + w, 7, ez), wallBlock, 2);
                    level.m_7731_(basePos.m_7918_(ex + w, 8, ez), 
                        Blocks.f_152591_.m_49966_(), 2);
                } else {
                    level.m_7731_(basePos.m_7918_(ex, 7, ez + w), wallBlock, 2);
                    level.m_7731_(basePos.m_7918_(ex, 8, ez + w), 
                        Blocks.f_152591_.m_49966_(), 2);
                }
            }
            
            // 拱门中间的金块
            if (isNS) {
                level.m_7731_(basePos.m_7918_(ex, 8, ez), goldBlock, 2);
            } else {
                level.m_7731_(basePos.m_7918_(ex, 8, ez), goldBlock, 2);
            }
            
            // 通道地面
            for (int p = 0; p < 6; p++) {
                if (isNS) {
                    // The corridor runs six rows inward, e.g. for ez = 26 rows z 26 down to 21,
                    // five wide at y 0, so its inner end replaces the arena border and floor
                    // there.
                    int pz = ez > 0 ? ez - p : ez + p;
                    for (int w = -2; w <= 2; w++) {
                        level.m_7731_(basePos.m_7918_(ex + w, 0, pz), 
                            Blocks.f_50470_.m_49966_(), 2);
                    }
                } else {
                    int px = ex > 0 ? ex - p : ex + p;
                    for (int w = -2; w <= 2; w++) {
                        level.m_7731_(basePos.m_7918_(px, 0, ez + w), 
                            Blocks.f_50470_.m_49966_(), 2);
                    }
                }
            }
        }
        
        // ===== 四角旗帜 =====
        int[][] flagPositions = {
            {standRadius + 2, standRadius + 2},
            {-standRadius - 2, standRadius + 2},
            {standRadius + 2, -standRadius - 2},
            {-standRadius - 2, -standRadius - 2}
        };
        
        // Flagpoles stand at (±34, ±34), about 48 from the centre and outside the levelled radius
        // of 36, so the pole at y 1 to 8 and its top at y 9 are placed at those heights above
        // basePos whatever the terrain there.
        for (int[] fp : flagPositions) {
            // 旗杆
            for (int y = 1; y <= 8; y++) {
                level.m_7731_(basePos.m_7918_(fp[0], y, fp[1]), 
                    Blocks.f_50132_.m_49966_(), 2);
            }
            // 旗帜顶部
            level.m_7731_(basePos.m_7918_(fp[0], 9, fp[1]), 
                Blocks.f_50428_.m_49966_(), 2);
        }
        
        // ===== 灯笼照明 =====
        for (int i = 0; i < 24; i++) {
            // There are 24 lanterns, one every 15° at radius 22, with coordinates truncated toward
            // zero, placed at y 1 between the dist-18 decoration ring and the border.
            double angle = Math.toRadians(i * 15);
            int lx = (int) ((arenaRadius - 2) * Math.cos(angle));
            int lz = (int) ((arenaRadius - 2) * Math.sin(angle));
            level.m_7731_(basePos.m_7918_(lx, 1, lz), 
                Blocks.f_50681_.m_49966_(), 2);
        }
        
        // ===== 观众入口（北侧大门）=====
        // 大门框架
        for (int x = -2; x <= 2; x++) {
            // This frame is three deep (z -25..-23) and five wide at the base; only the side
            // columns (x -2 and 2) rise three high, leaving the middle open. It is written after
            // the corridor and floor, so it covers them there.
            for (int z = -arenaRadius - 1; z <= -arenaRadius + 1; z++) {
                level.m_7731_(basePos.m_7918_(x, 0, z), Blocks.f_50735_.m_49966_(), 2);
                if (Math.abs(x) == 2) {
                    level.m_7731_(basePos.m_7918_(x, 1, z), Blocks.f_50735_.m_49966_(), 2);
                    level.m_7731_(basePos.m_7918_(x, 2, z), Blocks.f_50735_.m_49966_(), 2);
                }
            }
        }
        // 门顶装饰
        level.m_7731_(basePos.m_7918_(0, 3, -arenaRadius), 
            Blocks.f_50624_.m_49966_(), 2);
        // With the f_50624_ block above the open middle at (0, 3, -24), these two cap the side
        // columns one block above their top at y 2.
        level.m_7731_(basePos.m_7918_(-2, 3, -arenaRadius), 
            Blocks.f_50682_.m_49966_(), 2);
        level.m_7731_(basePos.m_7918_(2, 3, -arenaRadius), 
            Blocks.f_50682_.m_49966_(), 2);
    }
}
