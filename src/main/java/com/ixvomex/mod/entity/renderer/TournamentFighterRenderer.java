/*
 * Gives every tournament fighter the same humanoid look: one model layer, a 0.5 shadow radius and
 * a single fixed texture.
 */
package com.ixvomex.mod.entity.renderer;

import com.ixvomex.mod.entity.npc.TournamentFighterEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * 宗门比赛的参赛选手（{@link TournamentFighterEntity}）的标准人形渲染器。
 */
public class TournamentFighterRenderer
        extends HumanoidMobRenderer<TournamentFighterEntity, HumanoidModel<TournamentFighterEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("ixvomex", "textures/entity/npc/tournament_fighter.png");

    public TournamentFighterRenderer(EntityRendererProvider.Context ctx) {
        // The model layer is obtained from the renderer context once, when this renderer is
        // constructed.
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171223_)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(TournamentFighterEntity entity) {
        // Returns the same texture regardless of which fighter is passed in.
        return TEXTURE;
    }
}
