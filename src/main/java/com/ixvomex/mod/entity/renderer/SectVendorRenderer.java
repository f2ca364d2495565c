/*
 * Renders the sect vendor NPCs as humanoids and picks one of four textures from the vendor type
 * number the entity reports.
 */
package com.ixvomex.mod.entity.renderer;

import com.ixvomex.mod.entity.npc.SectVendorEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * 4只宗门商人 NPC 渲染器（宗门商行）。
 * 根据 vendorType 选择不同贴图，超出范围时使用最后一张。
 */
public class SectVendorRenderer extends HumanoidMobRenderer<SectVendorEntity, HumanoidModel<SectVendorEntity>> {

    /**
     * Position in this array is the vendor type value, and the last entry doubles as the catch-all
     * for larger values.
     */
    private static final ResourceLocation[] TEXTURES = {
        new ResourceLocation("ixvomex", "textures/entity/npc/sect_herb_merchant.png"),      // 0 药材商
        new ResourceLocation("ixvomex", "textures/entity/npc/sect_crystal_trader.png"),     // 1 晶石商
        new ResourceLocation("ixvomex", "textures/entity/npc/sect_equipment_vendor.png"),   // 2 装备商
        new ResourceLocation("ixvomex", "textures/entity/npc/sect_elder_alchemist.png"),    // 3 炼药长老
    };

    public SectVendorRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171223_)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(SectVendorEntity entity) {
        int type = entity.getVendorType();
        // Values above the last index are clamped down. Type 2 returns the third texture, while
        // type 9 becomes min(9, 3) = 3 and returns the last one.
        return TEXTURES[Math.min(type, TEXTURES.length - 1)];
    }
}
