/*
 * Renders each spirit hall enforcer with the humanoid model, a 0.5 shadow radius and a single
 * shared texture.
 */
package com.ixvomex.mod.entity.renderer;

import com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * 魂殿执法者实体渲染器。
 */
public class SpiritHallEnforcerRenderer
        extends HumanoidMobRenderer<SpiritHallEnforcerEntity, HumanoidModel<SpiritHallEnforcerEntity>> {

    /**
     * One static location is built once and returned for every enforcer, so changing the skin
     * means changing this path.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("ixvomex", "textures/entity/npc/spirit_hall_enforcer.png");

    public SpiritHallEnforcerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171223_)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(SpiritHallEnforcerEntity entity) {
        // The entity argument is not consulted, so appearance never varies per instance.
        return TEXTURE;
    }
}
