/*
 * Renders the teacher NPCs as humanoids, picking one of four textures by the teacher index and
 * falling back to the first for anything out of range.
 */
package com.ixvomex.mod.entity.renderer;

import com.ixvomex.mod.entity.npc.ShrekTeacherEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * 史莱克学院老师 NPC 渲染器。
 * 根据 teacherIndex 选择不同贴图。
 */
public class ShrekTeacherRenderer extends HumanoidMobRenderer<ShrekTeacherEntity, HumanoidModel<ShrekTeacherEntity>> {

    /**
     * Array position is the teacher index, so index 2 returns the third path here.
     */
    private static final ResourceLocation[] TEXTURES = {
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_teacher_flender.png"),
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_teacher_liu_erlong.png"),
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_teacher_yu_xiaogang.png"),
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_teacher_zhao_wuji.png"),
    };

    public ShrekTeacherRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(ShrekTeacherEntity entity) {
        int idx = entity.getTeacherIndex();
        // Indexes below 0 or from 4 upward reset to 0 before the lookup, which keeps the array
        // access in bounds.
        if (idx < 0 || idx >= TEXTURES.length) idx = 0;
        return TEXTURES[idx];
    }
}
