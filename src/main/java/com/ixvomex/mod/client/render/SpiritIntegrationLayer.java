package com.ixvomex.mod.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.Optional;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the Spirit Integration visual effect as a player overlay.
 *
 *  1. While the true martial soul is active and soul power is at least 30,
 *     a per-slot overlay is drawn for each equipped soul bone slot.
 *
 *  2. Once soul power reaches 90 and at least four bone slots are equipped,
 *     the full-body overlay is drawn on top.
 *
 *  Full-body   : assets/ixvomex/textures/spirit_integration/<type_key>_t<N>.png
 *  Per-slot    : assets/ixvomex/textures/spirit_integration/<type_key>_slot_<S>.png
 *                — S is the SoulBoneSlot id
 *  See SpiritIntegrationTextures for the texture lookup.
 */
public class SpiritIntegrationLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Second model passed in by the constructor; every overlay texture, per-slot and full-body, is
     * drawn with it.
     */
    private final PlayerModel<AbstractClientPlayer> overlayModel;

    // Ordered slots — skull first, legs last.
    private static final SoulBoneSlot[] STANDARD_SLOTS = {
            SoulBoneSlot.SKULL,
            SoulBoneSlot.TORSO,
            SoulBoneSlot.LEFT_ARM,
            SoulBoneSlot.RIGHT_ARM,
            SoulBoneSlot.LEFT_LEG,
            SoulBoneSlot.RIGHT_LEG
    };

    public SpiritIntegrationLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
            PlayerModel<AbstractClientPlayer> overlayModel) {
        super(parent);
        this.overlayModel = overlayModel;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffer, int packedLight,
                        AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTicks,
                        float ageInTicks, float netHeadYaw, float headPitch) {

        // Skip overlays for invisible players
        if (player.m_20145_()) return;

        // Capability must exist and spirit integration must be active
        Optional<CultivationData> capOpt = player
                .getCapability(CultivationCapability.CULTIVATION).resolve();
        // Players without the cultivation capability get no overlay at all.
        if (capOpt.isEmpty()) return;
        CultivationData data = capOpt.get();

        if (!data.isTrueMartialSoulActive()) return;
        // 30 is the same floor as tier 1 in SpiritIntegrationTextures.get, so nothing is drawn
        // below it.
        if (data.getSoulPower() < 30) return;

        MartialSoulType soul = data.getMartialSoul();
        if (soul == null) return;

        // ── Count equipped slots (used for full-body gate) ────────────────
        int equippedCount = 0;
        // Only slots in STANDARD_SLOTS count toward the four-slot gate for the full-body pass.
        for (SoulBoneSlot slot : STANDARD_SLOTS) {
            if (data.hasSoulBone(slot)) equippedCount++;
        }

        // ── Render per-slot overlays for equipped soul bones ──────────────
        for (SoulBoneSlot slot : STANDARD_SLOTS) {
            if (!data.hasSoulBone(slot)) continue;
            ResourceLocation slotTex = SpiritIntegrationTextures.getForSlot(soul, slot);
            // A null here means the soul has no key in SpiritIntegrationTextures. Then every slot
            // is skipped and the full-body lookup also returns null.
            if (slotTex == null) continue;

            // Slot overlays are drawn in STANDARD_SLOTS order, skull first.
            m_117359_(m_117386_(), overlayModel, slotTex,
                    pose, buffer, packedLight, player,
                    limbSwing, limbSwingAmount, ageInTicks,
                    netHeadYaw, headPitch, partialTicks,
                    1f, 1f, 1f);
        }

        // ── Render full-body overlay ──────────────────────────────────────
        // Gate: require 90+ soul power AND at least 4 bone slots.
        if (data.getSoulPower() < 90 || equippedCount < 4) return;

        // Soul power is at least 90 here, so get() always resolves tier 3 ("_t3"). Tiers 1 and 2
        // are never requested by this layer.
        ResourceLocation fullTex = SpiritIntegrationTextures.get(soul, data.getSoulPower());
        if (fullTex == null) return;

        // Drawn after every slot overlay so it lands on top of them.
        m_117359_(m_117386_(), overlayModel, fullTex,
                pose, buffer, packedLight, player,
                limbSwing, limbSwingAmount, ageInTicks,
                netHeadYaw, headPitch, partialTicks,
                1f, 1f, 1f);
    }
}
