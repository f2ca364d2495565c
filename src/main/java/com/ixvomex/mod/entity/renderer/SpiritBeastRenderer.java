/*
 * Renders every spirit beast through a GeckoLib geo model and stacks four render layers on the
 * base pass. Before drawing, the pose is scaled by the beast's own scale and the shadow radius
 * follows it. After drawing, boss beasts get an extra aura step. The glow, emissive and enrage
 * layers each re-render the same model with their own texture, tint and alpha. Their animation
 * comes from the entity's tick field plus the partial tick.
 */
package com.ixvomex.mod.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.model.SpiritBeastModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * 通用魂兽渲染器 — 为所有魂兽实体统一提供渲染。
 *
 * 特效：
 * - 按年限给实体贴图加发光染色（年限越高光越亮）
 * - 存在 _emissive 贴图时叠加自发光
 * - 狂暴状态红色Overlay
 */
public class SpiritBeastRenderer extends GeoEntityRenderer<GenericSpiritBeast> {

    /**
     * Texture for the age glow pass. The model is re-rendered with it rather than drawing separate
     * geometry.
     */
    private static final ResourceLocation GLOW_TEXTURE =
        new ResourceLocation("ixvomex", "textures/entity/beasts/overlay_glow.png");
    private static final ResourceLocation ENRAGE_TEXTURE =
        new ResourceLocation("ixvomex", "textures/entity/beasts/overlay_enrage.png");

    public SpiritBeastRenderer(EntityRendererProvider.Context context) {
        super(context, new SpiritBeastModel());
        // Starting shadow radius, matching the 0.5 multiplier that preRender applies each frame.
        this.f_114477_ = 0.5f;

        // 添加渲染层
        this.addRenderLayer(new GlowLayer(this));
        // Layers are registered here in one order, so the glow pass is set up before the emissive,
        // enrage and absorption passes.
        this.addRenderLayer(new EmissiveLayer(this));
        this.addRenderLayer(new EnrageLayer(this));
        this.addRenderLayer(new SoulRingAbsorptionLayer(this));
    }

    @Override
    public void preRender(PoseStack poseStack, GenericSpiritBeast beast, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, float red, float green, float blue, float alpha) {
        // 根据魂兽体型缩放，阴影随之缩放
        float scale = beast.m_6134_();
        // Scaling is skipped on re-renders because the layers call reRender with the pose stack
        // already scaled by this pass. Applying it again would compound, turning scale 2 into 4.
        if (!isReRender) poseStack.m_85841_(scale, scale, scale);
        // The radius is rewritten on every frame. For example, a beast of scale 1.5 gets 0.75.
        this.f_114477_ = 0.5f * scale;
        super.preRender(poseStack, beast, model, bufferSource, buffer, isReRender,
            partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    @Override
    public void postRender(PoseStack poseStack, GenericSpiritBeast beast, BakedGeoModel model,
                           MultiBufferSource bufferSource, VertexConsumer buffer,
                           boolean isReRender, float partialTick, int packedLight,
                           int packedOverlay, float red, float green, float blue, float alpha) {
        // The parent call completes the base draw first, so the aura step below comes after the
        // model.
        super.postRender(poseStack, beast, model, bufferSource, buffer, isReRender,
            partialTick, packedLight, packedOverlay, red, green, blue, alpha);

        // Boss魂兽渲染环绕光环
        if (beast.getBeastData() != null && beast.getBeastData().isBoss()) {
            renderBossAura(poseStack, beast, bufferSource, partialTick);
        }
    }

    /**
     * 渲染Boss环绕魂力光环
     */
    private void renderBossAura(PoseStack poseStack, GenericSpiritBeast beast,
                                  MultiBufferSource bufferSource, float partialTick) {
        float time = beast.f_19797_ + partialTick;
        float pulse = (Mth.m_14031_(time * 0.1f) + 1.0f) * 0.5f;
        // Rotation grows by 2 degrees per tick, e.g. 90 degrees after 45 ticks.
        float rotation = time * 2.0f;

        // Push and pop bracket the transforms so they do not carry into later drawing of this
        // entity.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, beast.m_20206_() * 0.5, 0.0); // 移到实体中心
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        poseStack.m_85849_();
    }

    /**
     * 年限发光层
     */
    private static class GlowLayer extends GeoRenderLayer<GenericSpiritBeast> {

        public GlowLayer(GeoEntityRenderer<GenericSpiritBeast> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, GenericSpiritBeast beast, BakedGeoModel model,
                           RenderType renderType, MultiBufferSource bufferSource,
                           VertexConsumer buffer, float partialTick, int packedLight,
                           int packedOverlay) {
            int age = beast.getBeastAge();
            int glowColor = getAgeGlowColor(age);

            // Unpacks 0xRRGGBB into channels from 0 to 1. For 0xFF2222 this gives r = 1.0 and g =
            // b ≈ 0.133.
            float r = ((glowColor >> 16) & 0xFF) / 255f;
            float g = ((glowColor >> 8) & 0xFF) / 255f;
            float b = (glowColor & 0xFF) / 255f;
            float time = beast.f_19797_ + partialTick;
            float baseBright = getAgeBrightness(age);
            // The sine swings the factor between 0.1 and 0.5 of the tier brightness. That is 0.1
            // to 0.5 at the top tier, and 0.025 to 0.125 for age under 100.
            float intensity = baseBright * (0.3f + 0.2f * Mth.m_14031_(time * 0.08f));

            poseStack.m_85836_();
            // The glow shell is drawn slightly larger than the model so it sits outside the base
            // skin. At intensity 0.5 the factor is 1.04 + 0.015 = 1.055.
            float s = 1.04f + intensity * 0.03f;
            poseStack.m_85841_(s, s, s);

            RenderType glowType = RenderType.m_110488_(GLOW_TEXTURE);
            VertexConsumer glowBuffer = bufferSource.m_6299_(glowType);
            // Colour is scaled by intensity and alpha is 0.35 of it, so even the brightest glow
            // peaks at 0.175 alpha.
            this.getRenderer().reRender(model, poseStack, bufferSource, beast, glowType,
                glowBuffer, partialTick, 15728880,
                OverlayTexture.f_118083_, r * intensity, g * intensity, b * intensity, intensity * 0.35f);
            poseStack.m_85849_();
        }

        /**
         * Thresholds are tested from highest down and the first match wins, so age 25000 lands in
         * the 10000 tier.
         */
        private static int getAgeGlowColor(int age) {
            if (age >= 500000) return 0xFFD700;
            if (age >= 100000) return 0xFF2222;
            if (age >= 10000)  return 0x6622AA;
            if (age >= 1000)   return 0xAA00FF;
            if (age >= 100)    return 0xFFFF00;
            return 0xCCCCFF;
        }

        /**
         * Uses the same thresholds as the colour tiers, so brightness and colour always change
         * together.
         */
        private static float getAgeBrightness(int age) {
            if (age >= 500000) return 1.0f;
            if (age >= 100000) return 0.85f;
            if (age >= 10000)  return 0.7f;
            if (age >= 1000)   return 0.55f;
            if (age >= 100)    return 0.4f;
            return 0.25f;
        }
    }

    /**
     * 狂暴红色叠加层
     */
    private static class EnrageLayer extends GeoRenderLayer<GenericSpiritBeast> {

        public EnrageLayer(GeoEntityRenderer<GenericSpiritBeast> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, GenericSpiritBeast beast, BakedGeoModel model,
                           RenderType renderType, MultiBufferSource bufferSource,
                           VertexConsumer buffer, float partialTick, int packedLight,
                           int packedOverlay) {
            // The early return means beasts that are not enraged get no extra pass.
            if (!beast.isEnraged()) return;

            float time = beast.f_19797_ + partialTick;
            // Pulse runs from 0 to 1 with a period of about 12.6 ticks, giving the red tint an
            // alpha from 0 up to 0.6.
            float pulse = (Mth.m_14031_(time * 0.5f) + 1.0f) * 0.5f;
            RenderType glowType = RenderType.m_110488_(ENRAGE_TEXTURE);
            VertexConsumer glowBuffer = bufferSource.m_6299_(glowType);
            this.getRenderer().reRender(model, poseStack, bufferSource, beast, glowType,
                glowBuffer, partialTick, 15728880,
                OverlayTexture.f_118083_, 1.0f, 0.1f, 0.1f, pulse * 0.6f);
        }
    }

    /**
     * 通用自发光贴图层：查找 {texture}_emissive.png，
     * 若存在则用 eyes 渲染类型以全亮度渲染。
     * 缺失时跳过，不报错。
     */
    private static class EmissiveLayer extends GeoRenderLayer<GenericSpiritBeast> {

        public EmissiveLayer(GeoEntityRenderer<GenericSpiritBeast> renderer) {
            super(renderer);
        }

        private static boolean exists(ResourceLocation rl) {
            // An absent file yields an empty Optional here rather than an exception.
            return Minecraft.m_91087_().m_91098_().m_213713_(rl).isPresent();
        }

        @Override
        public void render(PoseStack poseStack, GenericSpiritBeast beast, BakedGeoModel model,
                           RenderType renderType, MultiBufferSource bufferSource,
                           VertexConsumer buffer, float partialTick, int packedLight,
                           int packedOverlay) {
            ResourceLocation base = this.getGeoModel().getTextureResource(beast);
            // Without a base texture or a .png path there is no emissive name to derive, so the
            // layer draws nothing.
            if (base == null) return;
            String path = base.m_135815_();
            if (!path.endsWith(".png")) return;
            // Strips the four-character .png suffix and appends _emissive.png in the same
            // namespace, e.g. a/b.png becomes a/b_emissive.png.
            ResourceLocation em = new ResourceLocation(base.m_135827_(),
                path.substring(0, path.length() - 4) + "_emissive.png");
            if (!exists(em)) return;

            int age = beast.getBeastAge();
            // Age 2 or more gives 1.0 and age 1 gives 0.78. Any other value, including 0 and
            // negatives, gives 0.6.
            float base_i = age >= 2 ? 1.0f : (age == 1 ? 0.78f : 0.6f);
            // Pulse ranges from 0.76 to 1.0, so a full-strength beast's colour varies over that
            // range while alpha stays fixed at 1.
            float pulse = 0.88f + 0.12f * Mth.m_14031_((beast.f_19797_ + partialTick) * 0.07f);
            float i = base_i * pulse;
            RenderType type = RenderType.m_110488_(em);
            VertexConsumer vc = bufferSource.m_6299_(type);
            this.getRenderer().reRender(model, poseStack, bufferSource, beast, type, vc,
                partialTick, 15728880, OverlayTexture.f_118083_, i, i, i, 1.0f);
        }
    }

    /**
     * 魂环吸收层
     */
    private static class SoulRingAbsorptionLayer extends GeoRenderLayer<GenericSpiritBeast> {

        public SoulRingAbsorptionLayer(GeoEntityRenderer<GenericSpiritBeast> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, GenericSpiritBeast beast, BakedGeoModel model,
                           RenderType renderType, MultiBufferSource bufferSource,
                           VertexConsumer buffer, float partialTick, int packedLight,
                           int packedOverlay) {
            // Nothing is done unless the beast is currently absorbing.
            if (!beast.isAbsorbing()) return;

            float time = beast.f_19797_ + partialTick;
            // Radius moves between 0.7 and 1.3, and height moves between minus and plus the
            // entity's height.
            float ringRadius = 1.0f + Mth.m_14031_(time * 0.2f) * 0.3f;
            float ringHeight = Mth.m_14031_(time * 0.1f) * beast.m_20206_();

            poseStack.m_85836_();
            poseStack.m_252880_(0, ringHeight, 0);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 5.0f));
            poseStack.m_85849_();
        }
    }
}
