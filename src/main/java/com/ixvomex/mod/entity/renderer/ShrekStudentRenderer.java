/*
 * Renders the student NPCs with the humanoid model and a 0.5 shadow radius. It chooses among seven
 * textures by the student index the entity reports.
 */
package com.ixvomex.mod.entity.renderer;

import com.ixvomex.mod.entity.npc.ShrekStudentEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * 7只史莱克部员 NPC 渲染器。
 * 根据 studentIndex 选择不同贴图。
 */
public class ShrekStudentRenderer extends HumanoidMobRenderer<ShrekStudentEntity, HumanoidModel<ShrekStudentEntity>> {

    /**
     * Each student index selects the entry at that position, so the order here is the mapping from
     * index to appearance.
     */
    private static final ResourceLocation[] TEXTURES = {
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_student_tang_san.png"),
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_student_xiao_wu.png"),
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_student_dai_mubai.png"),
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_student_zhu_zhuqing.png"),
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_student_oscar.png"),
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_student_ma_hongjun.png"),
        new ResourceLocation("ixvomex", "textures/entity/npc/shrek_student_ning_rongrong.png"),
    };

    public ShrekStudentRenderer(EntityRendererProvider.Context ctx) {
        // Passes a different model layer constant than the boss, vendor, elder, enforcer, fighter
        // and cultivator renderers, which all pass the same other one.
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(ShrekStudentEntity entity) {
        int idx = entity.getStudentIndex();
        // Any index below 0, or 7 and above, is replaced by 0. A bad index therefore shows the
        // first texture instead of failing the array access.
        if (idx < 0 || idx >= TEXTURES.length) idx = 0;
        return TEXTURES[idx];
    }
}
