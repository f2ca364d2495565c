/*
 * Draws every novel boss with the humanoid model and chooses its texture from the boss type's
 * numeric id. The id indexes a six-entry table, and ids outside the table fall back to the first
 * entry.
 */
package com.ixvomex.mod.entity.renderer;

import com.ixvomex.mod.entity.boss.NovelBoss;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * 全部6只小说Boss的渲染器。
 * 根据 BossType 选择不同贴图，未知类型回退到第一张。
 */
public class NovelBossRenderer extends HumanoidMobRenderer<NovelBoss, HumanoidModel<NovelBoss>> {
    // 每只Boss独立贴图，共6张
    private static final ResourceLocation[] TEXTURES = {
        new ResourceLocation("ixvomex", "textures/entity/boss/titan_giant_ape.png"),      // 0 泰坦巨猿
        new ResourceLocation("ixvomex", "textures/entity/boss/sky_azure_bull_python.png"),// 1 天青牛蟒
        new ResourceLocation("ixvomex", "textures/entity/boss/man_faced_demon_spider.png"),// 2 人面魔蛛
        new ResourceLocation("ixvomex", "textures/entity/boss/deep_sea_demon_whale.png"),   // 3 深海魔鲸
        new ResourceLocation("ixvomex", "textures/entity/boss/supreme_pontiff.png"),      // 4 至高人皇
        new ResourceLocation("ixvomex", "textures/entity/boss/dark_gold_dread_claw_bear.png"),// 5 暗金凶爪熊
    };

    public NovelBossRenderer(EntityRendererProvider.Context ctx) {
        // The last argument is the shadow radius. At 1.0 it is twice the 0.5 used by the vendor,
        // student and teacher renderers.
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171223_)), 1.0f);
    }

    @Override
    public ResourceLocation m_5478_(NovelBoss entity) {
        int id = entity.getBossType().id;
        // Ids are checked against the array bounds, so id 3 yields the fourth texture while -1 or
        // 6 both drop to the fallback below.
        if (id >= 0 && id < TEXTURES.length) return TEXTURES[id];
        return TEXTURES[0];
    }
}
