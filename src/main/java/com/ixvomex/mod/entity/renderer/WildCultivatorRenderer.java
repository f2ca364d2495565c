/*
 * Renders wild cultivators as plain humanoids with a 0.5 shadow radius and one texture shared by
 * all of them.
 */
package com.ixvomex.mod.entity.renderer;

import com.ixvomex.mod.entity.npc.WildCultivatorEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * 野外修炼者（{@link WildCultivatorEntity}）的标准人形渲染器。
 */
public class WildCultivatorRenderer
        extends HumanoidMobRenderer<WildCultivatorEntity, HumanoidModel<WildCultivatorEntity>> {

    /**
     * The single texture lives in the same npc texture folder as the other NPC skins in this
     * package.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("ixvomex", "textures/entity/npc/wild_cultivator.png");

    public WildCultivatorRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171223_)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(WildCultivatorEntity entity) {
        // Every cultivator gets this texture, and no entity data affects it.
        return TEXTURE;
    }
}
