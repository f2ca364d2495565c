/*
 * Renders the spirit hall elder boss with the stock humanoid model and one fixed texture for every
 * instance.
 */
package com.ixvomex.mod.entity.renderer;

import com.ixvomex.mod.entity.boss.SpiritHallElderBoss;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * 魂殿长老Boss实体渲染器。
 */
public class SpiritHallElderBossRenderer
        extends HumanoidMobRenderer<SpiritHallElderBoss, HumanoidModel<SpiritHallElderBoss>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("ixvomex", "textures/entity/npc/spirit_hall_elder_boss.png");

    public SpiritHallElderBossRenderer(EntityRendererProvider.Context ctx) {
        // A shadow radius of 0.6 is a little larger than the 0.5 used by the ordinary NPC
        // renderers here.
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171223_)), 0.6F);
    }

    @Override
    public ResourceLocation m_5478_(SpiritHallElderBoss entity) {
        // No per-entity state is read, so all elders look identical.
        return TEXTURE;
    }
}
