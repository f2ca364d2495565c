/*
 * Draws a translucent overlay of stretched, coloured boxes around a player after that player has
 * been rendered, based on the player's CultivationData. renderMartialSoulBody is the entry point.
 * It reads the capability, works out one alpha and one size factor from soul power and the
 * true-soul flag, and then switches on the MartialSoulType to one or more part helpers. Each
 * helper takes a VertexConsumer from the event's buffer source, positions its boxes with
 * translate, scale and rotate calls on the shared PoseStack, and hands each box to renderGlowBox.
 * renderGlowBox writes the 24 vertices of a unit cube through vertex. The animation comes from the
 * single time value, which is passed down unchanged to every helper.
 */
package com.ixvomex.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.Optional;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderLivingEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * 武魂虚影渲染器
 * 在玩家身体上渲染半透明发光的武魂虚影
 * - 魂力越高，虚影越明显、越大
 * - 真武魂激活时虚影更强烈
 * - 兽灵：身体部位虚影
 * - 武器灵：悬浮的武器虚影
 */
public class MartialSoulBodyRenderer {

    /**
     * Takes a RenderLivingEvent.Post. It returns early for non-players, for a missing capability,
     * for NONE or null souls, and for soul power below 1. Otherwise it draws one soul-specific
     * overlay using the event's pose stack, buffer source and packed light. The method keeps no
     * state between calls, so every value is derived again on each call.
     */
    public static void renderMartialSoulBody(RenderLivingEvent.Post<?, ?> event) {
        // The event fires for any living entity, so anything that is not a Player stops here
        // before the capability lookup.
        if (!(event.getEntity() instanceof Player player)) return;

        // resolve() turns the capability into an Optional, so a player without CultivationData
        // gets an empty Optional and draws nothing, rather than failing.
        Optional<CultivationData> capOpt = player.getCapability(CultivationCapability.CULTIVATION).resolve();
        if (capOpt.isEmpty()) return;

        CultivationData data = capOpt.get();
        MartialSoulType soul = data.getMartialSoul();
        if (soul == null || soul == MartialSoulType.NONE) return;

        int level = data.getSoulPower();
        // A soul power of 0 or below shows no overlay. From 1 upward, baseAlpha is bounded below
        // by 0.05, so even low levels draw a faint shape.
        if (level < 1) return;

        // alpha/auraScale 基值
        float baseAlpha = Mth.m_14036_(level / 100.0f, 0.05f, 1.0f);
        // Both values are linear in baseAlpha. For example, baseAlpha 0.5 (level 50) gives alpha
        // 0.15 + 0.325 = 0.475 and auraScale 0.8 + 0.35 = 1.15. At baseAlpha 1.0 they reach 0.8
        // and 1.5.
        float alpha = 0.15f + baseAlpha * 0.65f;
        float auraScale = 0.8f + baseAlpha * 0.7f;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = event.getMultiBufferSource();
        // The packed light is passed unchanged to every vertex, so the overlay takes the player's
        // lighting rather than a fixed full brightness.
        int light = event.getPackedLight();
        float partialTick = event.getPartialTick();

        // The f_19797_ count plus partialTick is scaled by 0.05. A change of 20 in that sum moves
        // time by 1.0, and each helper multiplies time again to set its own speed.
        float time = (player.f_19797_ + partialTick) * 0.05f;

        // The true-soul boost is applied after the level-based values. Continuing the example,
        // alpha 0.475 becomes 0.7125, which is under the 0.9 cap, and auraScale 1.15 becomes
        // 1.495. At level 100 the alpha of 0.8 × 1.5 = 1.2 is cut back to 0.9.
        boolean hasTrue = data.isTrueMartialSoulActive();
        if (hasTrue) {
            // 真武魂：更强烈的虚影
            alpha = Math.min(alpha * 1.5f, 0.9f);
            auraScale *= 1.3f;
        }

        // Paired with the m_85849_ after the switch. Every helper also opens and closes its own
        // matching pairs, so the stack depth after the switch equals the depth here.
        poseStack.m_85836_();

        // Several cases call two helpers in a row on the same pose stack. Others scale down the
        // shared alpha and auraScale before the call, so the weaker souls appear fainter and
        // smaller at the same level.
        switch (soul) {
            // === 兽灵 ===
            case HELL_WHITE_TIGER -> {
                renderTigerManifest(poseStack, bufferSource, light, time,
                        alpha, auraScale, 1.0f, 1.0f, 1.0f, false);
            }
            // The tiger bodies here are drawn at 70% alpha and 80% size. The third eye is then
            // drawn at full alpha and scale, so it stands out against the body.
            case EVIL_EYE_WHITE_TIGER -> {
                // 虎形虚影 + 第三只眼
                renderTigerManifest(poseStack, bufferSource, light, time,
                        alpha * 0.7f, auraScale * 0.8f, 0.9f, 0.9f, 0.95f, false);
                renderThirdEye(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.8f, 0.2f, 0.2f);
            }
            // This is the only case that passes hasMane as true, so it is the only tiger overlay
            // that draws the extra head box.
            case DARK_DEVILGOD_TIGER -> {
                // 放大的暗紫虎形虚影 + 鬃毛 + 角
                renderTigerManifest(poseStack, bufferSource, light, time,
                        alpha, auraScale * 1.2f, 0.2f, 0.05f, 0.3f, true);
                renderHornAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.3f, 0f, 0.5f);
            }
            case PHOENIX -> {
                renderFeatherAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 1.0f, 0.5f, 0.1f);
            }
            case FIRE_DRAGON -> {
                renderScalePattern(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.8f, 0.2f, 0.05f);
                // renderEyeGlow takes no scale argument, so the eye size stays the same at every
                // soul power and only the alpha follows the level.
                renderEyeGlow(poseStack, bufferSource, light, time,
                        alpha, 1.0f, 0.6f, 0f);
            }
            // Both dragon souls share the same scales and the same blue horns. The horns use 0.7
            // of alpha and 0.8 of scale.
            case SILVER_DRAGON, BLUE_ELECTRIC_TYRANT_DRAGON -> {
                renderScalePattern(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.3f, 0.5f, 1.0f);
                renderHornAura(poseStack, bufferSource, light, time,
                        alpha * 0.7f, auraScale * 0.8f, 0.4f, 0.6f, 1.0f);
            }
            // The same crystal helper serves FROST_WOLF below, only with lower alpha and scale and
            // a paler colour.
            case ICE_JADE_SCORPION -> {
                renderCrystalHands(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.5f, 0.9f, 1.0f);
            }
            case TITAN_GIANT_APE -> {
                renderBulkAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.9f, 0.8f, 0.3f);
            }
            case SKY_BLUE_BULL_PYTHON -> {
                renderScalePattern(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.3f, 0.6f, 0.9f);
            }
            case SOFT_BONED_RABBIT -> {
                // 淡雅的兔耳虚影
                renderEarAura(poseStack, bufferSource, light, time,
                        alpha * 0.8f, auraScale * 0.7f, 0.9f, 0.7f, 0.8f);
            }
            // === 特殊兽灵 ===
            case GHOST_LEOPARD, SHADOW_PANTHER -> {
                // 暗色、较淡的轮廓
                renderTigerManifest(poseStack, bufferSource, light, time,
                        alpha * 0.6f, auraScale * 0.8f, 0.2f, 0.15f, 0.3f, false);
            }
            case BLOOD_WOLF -> {
                // 深红色
                renderTigerManifest(poseStack, bufferSource, light, time,
                        alpha * 0.7f, auraScale * 0.85f, 0.7f, 0.05f, 0.05f, false);
            }
            case FROST_WOLF -> {
                // 冰蓝色 + 冰晶标记
                renderCrystalHands(poseStack, bufferSource, light, time,
                        alpha * 0.7f, auraScale * 0.8f, 0.6f, 0.85f, 1.0f);
            }
            case WIND_HAWK, THUNDER_EAGLE -> {
                // 羽翼虚影
                renderFeatherAura(poseStack, bufferSource, light, time,
                        alpha * 0.7f, auraScale, 0.8f, 0.8f, 0.9f);
            }
            case EARTH_BEAR -> {
                // 土熊棕色 + 力量形态
                renderBulkAura(poseStack, bufferSource, light, time,
                        alpha * 0.7f, auraScale, 0.5f, 0.35f, 0.15f);
            }
            case JADE_SERPENT -> {
                renderScalePattern(poseStack, bufferSource, light, time,
                        alpha * 0.6f, auraScale * 0.8f, 0.2f, 0.7f, 0.4f);
            }
            case HELL_CIVET, NETHER_CIVET -> {
                renderTigerManifest(poseStack, bufferSource, light, time,
                        alpha * 0.5f, auraScale * 0.7f, 0.4f, 0.1f, 0.4f, false);
            }

            // === 器武魂 ===
            case CLEAR_SKY_HAMMER -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.9f, 0.8f, 0.2f, WeaponShape.HAMMER);
            }
            case SEVEN_KILL_SWORD -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.8f, 0.1f, 0.1f, WeaponShape.SWORD);
            }
            case DEATH_SCYTHE -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.4f, 0f, 0.5f, WeaponShape.SCYTHE);
            }
            case BREAKING_CLAN_HALBERD -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.6f, 0.6f, 0.7f, WeaponShape.HALBERD);
            }
            case THUNDER_STAFF -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.9f, 0.9f, 0.3f, WeaponShape.STAFF);
            }
            case FROST_BLADE -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.5f, 0.8f, 1.0f, WeaponShape.SWORD);
            }
            case HOLY_SHIELD -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 1.0f, 0.85f, 0.3f, WeaponShape.SHIELD);
            }
            case SHADOW_DAGGER -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha * 0.6f, auraScale * 0.7f, 0.15f, 0.1f, 0.2f, WeaponShape.DAGGER);
            }
            case FIRE_STAFF -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 1.0f, 0.4f, 0.05f, WeaponShape.STAFF);
            }
            case NINE_HEART_BEGONIA -> {
                // 花瓣形态 + 淡紫红色
                renderFeatherAura(poseStack, bufferSource, light, time,
                        alpha * 0.6f, auraScale * 0.7f, 0.9f, 0.4f, 0.5f);
            }
            case IRON_FIST -> {
                // 灰铁厚实
                renderBulkAura(poseStack, bufferSource, light, time,
                        alpha * 0.6f, auraScale * 0.7f, 0.6f, 0.6f, 0.65f);
            }
            case WOODEN_BOW -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha * 0.5f, auraScale * 0.7f, 0.5f, 0.3f, 0.1f, WeaponShape.BOW);
            }
            case STONE_SHIELD -> {
                renderWeaponAura(poseStack, bufferSource, light, time,
                        alpha * 0.5f, auraScale * 0.7f, 0.5f, 0.45f, 0.4f, WeaponShape.SHIELD);
            }
            // Only the eye glow is drawn here, so for this soul the size boost from the true-soul
            // flag has no visible effect.
            case SPIRIT_EYES -> {
                // 眼睛发光标记
                renderEyeGlow(poseStack, bufferSource, light, time,
                        alpha, 1.0f, 0.85f, 0.2f);
            }
            // The full-body glow covers the whole torso, so its alpha is cut to 0.4 of the shared
            // value. For example, alpha 0.475 becomes 0.19.
            case DIVINE_BODY -> {
                renderFullBodyGlow(poseStack, bufferSource, light, time,
                        alpha * 0.4f, auraScale, 1.0f, 0.9f, 0.5f);
            }
            case STEEL_BODY -> {
                // 金属冷感幽光全身
                renderFullBodyGlow(poseStack, bufferSource, light, time,
                        alpha * 0.3f, auraScale * 0.9f, 0.7f, 0.7f, 0.75f);
            }
            case BLOOD_BERSERKER -> {
                // 血色管纹
                renderVeinPattern(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.8f, 0.05f, 0.05f);
            }
            case WIND_BODY -> {
                // 环绕身体的风痕
                renderWindSpirals(poseStack, bufferSource, light, time,
                        alpha * 0.5f, auraScale, 0.7f, 0.9f, 0.7f);
            }

            // === 天赋武魂 ===
            case SERAPH -> {
                // 翅膀虚影
                renderWingAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 1.0f, 0.95f, 0.8f, 6);
            }
            case RAKSHASA -> {
                // 角 + 血管纹路
                renderHornAura(poseStack, bufferSource, light, time,
                        alpha, auraScale, 0.5f, 0f, 0.2f);
                renderVeinPattern(poseStack, bufferSource, light, time,
                        alpha * 0.5f, auraScale * 0.8f, 0.5f, 0f, 0.3f);
            }

            // Soul types without their own case draw a faint, generic body glow only when
            // isBeastSpirit() returns true. Every other unlisted type draws nothing.
            default -> {
                if (soul.isBeastSpirit()) {
                    renderFullBodyGlow(poseStack, bufferSource, light, time,
                            alpha * 0.2f, auraScale * 0.6f, 0.6f, 0.6f, 0.8f);
                }
            }
        }

        // Closes the pair opened before the switch. It runs whichever case was taken, including a
        // default that drew nothing.
        poseStack.m_85849_();
    }

    // ============ 兽灵渲染方法 ============

    /** 老虎虚影：左右两列分段虚影 + 可选鬃毛 */
    private static void renderTigerManifest(PoseStack ps, MultiBufferSource buf, int light,
                                             float time, float alpha, float scale,
                                             float r, float g, float b, boolean hasMane) {
        // Each helper asks the buffer source for its own consumer, using a RenderType built from
        // the enchanted glint texture. Every box drawn by that helper goes into this consumer.
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        // 右侧（三段，带闪烁）
        ps.m_85836_();
        // Only the sideways offset and the width follow scale. The height of 0.4 and the depth of
        // 0.08 stay fixed, so a larger soul widens the columns without making them taller.
        ps.m_85837_(0.35 * scale, 0.7, 0.0);
        ps.m_85841_(0.15f * scale, 0.4f, 0.08f);
        // The step at the end of each pass builds up inside this block. The three boxes differ
        // only by one, two or three steps, and all of them are dropped at the matching m_85849_.
        for (int i = 0; i < 3; i++) {
            float yOff = i * 0.35f;
            // Adding i to the phase puts the three right-hand segments out of step with each
            // other. The left column below draws its plain colour with no flicker.
            float flicker = 0.9f + 0.1f * Mth.m_14031_(time * 3 + i);
            renderGlowBox(ps, vc, light, r * flicker, g * flicker, b * flicker, alpha * 0.7f);
            ps.m_85837_(0, 0.35, 0);
        }
        ps.m_85849_();
        // 左侧
        ps.m_85836_();
        ps.m_85837_(-0.35 * scale, 0.7, 0.0);
        ps.m_85841_(0.15f * scale, 0.4f, 0.08f);
        for (int i = 0; i < 3; i++) {
            renderGlowBox(ps, vc, light, r, g, b, alpha * 0.7f);
            ps.m_85837_(0, 0.35, 0);
        }
        ps.m_85849_();
        // 鬃毛（头顶后方）
        if (hasMane) {
            ps.m_85836_();
            ps.m_85837_(0, 1.7 * scale, -0.15);
            ps.m_85841_(0.5f * scale, 0.35f * scale, 0.4f * scale);
            float maneFlicker = 0.8f + 0.2f * Mth.m_14031_(time * 2);
            // Only red and blue get maneFlicker while green stays constant, so a near-zero green
            // like DARK_DEVILGOD_TIGER's 0.05 stays dark as the box pulses.
            renderGlowBox(ps, vc, light, r * maneFlicker, g,
                    b * maneFlicker, alpha * 0.5f);
            ps.m_85849_();
        }
    }

    /** 第三只眼（邪眸白虎） */
    private static void renderThirdEye(PoseStack ps, MultiBufferSource buf, int light,
                                        float time, float alpha, float scale,
                                        float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        ps.m_85836_();
        ps.m_85837_(0, 1.85 * scale, 0.25);
        // One pulse value is used for both the eye and its halo, so the two brighten and dim
        // together.
        float pulse = 0.7f + 0.3f * Mth.m_14031_(time * 4);
        // 额头竖眼
        ps.m_85841_(0.12f * scale, 0.08f * scale, 0.05f);
        renderGlowBox(ps, vc, light, r * pulse, g * pulse * 0.3f, b * 0.2f, alpha * 0.9f);
        // 外层光晕
        ps.m_85841_(1.8f, 1.8f, 1.0f);
        renderGlowBox(ps, vc, light, r * pulse * 0.6f, g * 0.1f, b * 0.1f, alpha * 0.3f);
        ps.m_85849_();
    }

    /** 羽翼虚影（凤凰/风隼/雷鹰） */
    private static void renderFeatherAura(PoseStack ps, MultiBufferSource buf, int light,
                                           float time, float alpha, float scale,
                                           float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        // side takes only the values -1 and 1. The side multiplier flips both the x offset and the
        // rotation sign, so the two wings mirror each other.
        for (int side = -1; side <= 1; side += 2) {
            // 4 层羽毛，由内向外变长变淡
            for (int i = 0; i < 4; i++) {
                ps.m_85836_();
                // The phase step of i × 0.8 makes the four feathers of a side bob out of step,
                // while the matching feathers on both sides move together.
                float angle = time * 2 + i * 0.8f;
                float yOff = 1.4f + Mth.m_14031_(angle) * 0.1f;
                float xOff = side * (0.35f + i * 0.08f) * scale;
                float zOff = -0.1f + Mth.m_14089_(angle + i) * 0.05f;

                ps.m_252880_(xOff, yOff, zOff);
                // The angle argument side × (20 + i × 10) gives 20, 30, 40 and 50 for i = 0 to 3,
                // with the sign of side, so each outer feather fans further out.
                ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(side * (20 + i * 10)));
                // Feather length grows from 0.15 to 0.30 times scale across the four layers, while
                // its thickness stays fixed at 0.03 by 0.05.
                float len = (0.15f + i * 0.05f) * scale;
                ps.m_85841_(len, 0.03f, 0.05f);

                float flicker = 0.7f + 0.3f * Mth.m_14031_(time * 5 + i * 1.5f);
                // The alpha factor falls from 0.6 through 0.5 and 0.4 to 0.3, so the longest,
                // outermost feather is the faintest.
                renderGlowBox(ps, vc, light, r * flicker, g * flicker, b, alpha * (0.6f - i * 0.1f));
                ps.m_85849_();
            }
        }
    }

    /** 鳞片纹路（龙/蟒） */
    private static void renderScalePattern(PoseStack ps, MultiBufferSource buf, int light,
                                            float time, float alpha, float scale,
                                            float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        // 手臂鳞片（左右各一组小方块）
        for (int side = -1; side <= 1; side += 2) {
            ps.m_85836_();
            // Each arm gets a grid of 4 rows by 2 columns, which makes 8 scales per side and 16 in
            // total. Rows step 0.15 upward.
            ps.m_85837_(side * 0.32 * scale, 0.6, 0.0);
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 2; col++) {
                    ps.m_85836_();
                    // Multiplying the column offset by side sends the second column outward on
                    // both arms, rather than both columns going the same way.
                    ps.m_85837_(col * 0.06 * side, row * 0.15, 0.0);
                    ps.m_85841_(0.04f * scale, 0.06f * scale, 0.04f);
                    // The phase row + col × 2 gives each of the eight scales on an arm its own
                    // shimmer offset. The two arms use the same phases, so they shimmer in mirror.
                    float shimmer = 0.6f + 0.4f * Mth.m_14031_(time * 3 + row + col * 2);
                    renderGlowBox(ps, vc, light, r * shimmer, g * shimmer, b * shimmer, alpha * 0.5f);
                    ps.m_85849_();
                }
            }
            ps.m_85849_();
        }
    }

    /** 冰晶手部（冰碧蝎/霜狼） */
    private static void renderCrystalHands(PoseStack ps, MultiBufferSource buf, int light,
                                            float time, float alpha, float scale,
                                            float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        for (int side = -1; side <= 1; side += 2) {
            ps.m_85836_();
            // This offset sits at 0.38 × scale, slightly wider than the scale pattern's 0.32, and
            // lower, at y 0.45.
            ps.m_85837_(side * 0.38 * scale, 0.45, 0.0);
            // 3 块旋转冰晶
            for (int i = 0; i < 3; i++) {
                ps.m_85836_();
                // A phase spacing of 2.1 spreads the three crystals around a small circle of
                // radius 0.05, while the y step of 0.08 stacks them.
                float angle = time * 2 + i * 2.1f;
                ps.m_252880_(Mth.m_14031_(angle) * 0.05f, i * 0.08f, Mth.m_14089_(angle) * 0.05f);
                // The rotation i × 40 + time × 30 spins every crystal continuously, and each one
                // starts 40 apart.
                ps.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(i * 40 + time * 30));
                ps.m_85841_(0.06f * scale, 0.12f * scale, 0.03f * scale);
                // The sparkle changes only red, so pale blue crystals shift toward cyan and back
                // rather than dimming overall.
                float sparkle = 0.5f + 0.5f * Mth.m_14031_(time * 6 + i * 3);
                renderGlowBox(ps, vc, light, r * sparkle, g, b, alpha * 0.6f);
                ps.m_85849_();
            }
            ps.m_85849_();
        }
    }

    /** 壮实虚影（泰坦巨猿/土熊/铁拳） */
    private static void renderBulkAura(PoseStack ps, MultiBufferSource buf, int light,
                                        float time, float alpha, float scale,
                                        float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        // 大块臂
        for (int side = -1; side <= 1; side += 2) {
            ps.m_85836_();
            ps.m_85837_(side * 0.35 * scale, 1.3, 0.0);
            // The pulse widens the arm boxes only in x. Their height and depth follow scale alone.
            float pulse = 0.85f + 0.15f * Mth.m_14031_(time * 2);
            ps.m_85841_(0.25f * scale * pulse, 0.2f * scale, 0.18f * scale);
            renderGlowBox(ps, vc, light, r, g, b, alpha * 0.35f);
            ps.m_85849_();
        }
        // 胸膛
        ps.m_85836_();
        // The chest sits slightly forward, at z 0.15, and uses 0.2 of alpha, below the arms' 0.35,
        // so the arms read as the main shape.
        ps.m_85837_(0, 1.1, 0.15);
        ps.m_85841_(0.3f * scale, 0.25f * scale, 0.1f * scale);
        renderGlowBox(ps, vc, light, r, g, b, alpha * 0.2f);
        ps.m_85849_();
    }

    /** 耳朵虚影（柔骨兔） */
    private static void renderEarAura(PoseStack ps, MultiBufferSource buf, int light,
                                       float time, float alpha, float scale,
                                       float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        for (int side = -1; side <= 1; side += 2) {
            ps.m_85836_();
            ps.m_85837_(side * 0.15 * scale, 1.95, 0.0);
            // Adding side to the phase makes the two ears sway out of step. The sway of up to 5 is
            // added to a base tilt of 15 with the sign of side.
            float sway = Mth.m_14031_(time * 1.5f + side) * 5.0f;
            ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(side * 15 + sway));
            ps.m_85841_(0.06f * scale, 0.25f * scale, 0.04f * scale);
            renderGlowBox(ps, vc, light, r, g, b, alpha * 0.5f);
            ps.m_85849_();
        }
    }

    /** 眼睛发光（火龙/灵眼） */
    private static void renderEyeGlow(PoseStack ps, MultiBufferSource buf, int light,
                                       float time, float alpha, float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        // The pulse is computed once outside the loop, so both eyes pulse together. Their size is
        // fixed because no scale is applied.
        float pulse = 0.7f + 0.3f * Mth.m_14031_(time * 3);
        for (int side = -1; side <= 1; side += 2) {
            ps.m_85836_();
            ps.m_85837_(side * 0.1, 1.72, 0.25);
            ps.m_85841_(0.04f, 0.025f, 0.02f);
            renderGlowBox(ps, vc, light, r * pulse, g * pulse, b * pulse, alpha * 0.8f);
            ps.m_85849_();
        }
    }

    /** 角虚影（龙/魔系） */
    private static void renderHornAura(PoseStack ps, MultiBufferSource buf, int light,
                                        float time, float alpha, float scale,
                                        float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        for (int side = -1; side <= 1; side += 2) {
            ps.m_85836_();
            // Two rotations are applied in sequence: a tilt of 25 with the sign of side, then a
            // fixed -20 about a second axis. This is done before the box is stretched to a tall,
            // thin shape.
            ps.m_85837_(side * 0.18 * scale, 1.9, -0.05);
            ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(side * 25));
            ps.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(-20));
            ps.m_85841_(0.04f * scale, 0.2f * scale, 0.04f * scale);
            float flicker = 0.7f + 0.3f * Mth.m_14031_(time * 4 + side * 2);
            renderGlowBox(ps, vc, light, r * flicker, g, b * flicker, alpha * 0.6f);
            ps.m_85849_();
        }
    }

    // ============ 器武魂渲染方法 ============

    enum WeaponShape { HAMMER, SWORD, SCYTHE, HALBERD, STAFF, SHIELD, DAGGER, BOW }

    /** 武器虚影（悬浮在身后/侧面） */
    private static void renderWeaponAura(PoseStack ps, MultiBufferSource buf, int light,
                                          float time, float alpha, float scale,
                                          float r, float g, float b, WeaponShape shape) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        // The outer pair around the switch keeps each weapon's placement and sway local to this
        // call. Each case applies one translate and one rotation, then draws its parts in nested
        // pairs built on that pose.
        ps.m_85836_();
        // 上下悬浮
        float hover = Mth.m_14031_(time * 1.5f) * 0.05f;
        float rotation = Mth.m_14031_(time * 0.8f) * 3.0f; // 微微旋转

        switch (shape) {
            case HAMMER -> {
                // The hammer's placement is fixed in x and z, so scale changes its size but not
                // where it floats. The head is shifted up by 0.4 × scale so it stays at the tip as
                // the handle grows.
                ps.m_85837_(0.3, 1.0 + hover, -0.4);
                ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(-30 + rotation));
                // 锤柄
                ps.m_85836_();
                ps.m_85841_(0.05f * scale, 0.5f * scale, 0.05f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.4f);
                ps.m_85849_();
                // 锤头
                ps.m_85836_();
                ps.m_85837_(0, 0.4 * scale, 0);
                ps.m_85841_(0.2f * scale, 0.12f * scale, 0.12f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.5f);
                ps.m_85849_();
            }
            case SWORD -> {
                ps.m_85837_(0.4, 0.5 + hover, -0.1);
                ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(-10 + rotation));
                // 剑身
                ps.m_85836_();
                ps.m_85841_(0.03f * scale, 0.55f * scale, 0.01f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.45f);
                ps.m_85849_();
                // 剑格
                ps.m_85836_();
                ps.m_85837_(0, 0.05, 0);
                ps.m_85841_(0.08f * scale, 0.02f * scale, 0.03f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.5f);
                ps.m_85849_();
            }
            case SCYTHE -> {
                ps.m_85837_(-0.3, 0.8 + hover, -0.3);
                ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(15 + rotation));
                // 柄
                ps.m_85836_();
                ps.m_85841_(0.04f * scale, 0.6f * scale, 0.04f * scale);
                renderGlowBox(ps, vc, light, r * 0.7f, g, b * 0.7f, alpha * 0.35f);
                ps.m_85849_();
                // 弯刃
                ps.m_85836_();
                // The blade is moved sideways and up relative to the handle, then turned a further
                // -45 on top of the case's rotation before it is flattened into a thin bar.
                ps.m_85837_(-0.15 * scale, 0.5 * scale, 0);
                ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(-45));
                ps.m_85841_(0.25f * scale, 0.03f * scale, 0.01f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.5f);
                ps.m_85849_();
            }
            case HALBERD -> {
                ps.m_85837_(0.35, 0.6 + hover, -0.35);
                ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(-15 + rotation));
                // 长杆
                ps.m_85836_();
                ps.m_85841_(0.04f * scale, 0.65f * scale, 0.04f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.4f);
                ps.m_85849_();
                // 戟头
                ps.m_85836_();
                ps.m_85837_(0, 0.55 * scale, 0);
                ps.m_85841_(0.12f * scale, 0.15f * scale, 0.02f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.5f);
                ps.m_85849_();
            }
            case STAFF -> {
                ps.m_85837_(-0.35, 0.4 + hover, -0.15);
                ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(5 + rotation));
                // 法杖杆
                ps.m_85836_();
                ps.m_85841_(0.04f * scale, 0.6f * scale, 0.04f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.4f);
                ps.m_85849_();
                // 法球
                ps.m_85836_();
                ps.m_85837_(0, 0.55 * scale, 0);
                ps.m_85841_(0.08f * scale, 0.08f * scale, 0.08f * scale);
                // The sparkle changes the orb's red and green but not its blue. FIRE_STAFF and
                // THUNDER_STAFF both come through here and differ only in colour.
                float sparkle = 0.5f + 0.5f * Mth.m_14031_(time * 5);
                renderGlowBox(ps, vc, light, r * sparkle, g * sparkle, b, alpha * 0.6f);
                ps.m_85849_();
            }
            case SHIELD -> {
                ps.m_85837_(-0.4, 0.7 + hover, 0.1);
                // Only the shield and the bow rotate about f_252436_, while the other weapons use
                // f_252403_, so these two face a different way from the blades.
                ps.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(20 + rotation));
                // 盾牌（矩形薄板）
                ps.m_85836_();
                ps.m_85841_(0.2f * scale, 0.3f * scale, 0.03f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.35f);
                ps.m_85849_();
                // 中央纹章
                ps.m_85836_();
                // The emblem is pushed 0.02 forward and drawn at a lower alpha, 0.2, so it sits
                // just in front of the shield plate.
                ps.m_85837_(0, 0, 0.02);
                ps.m_85841_(0.12f * scale, 0.18f * scale, 0.01f * scale);
                renderGlowBox(ps, vc, light, r * 0.8f, g * 0.8f, b, alpha * 0.2f);
                ps.m_85849_();
            }
            case DAGGER -> {
                ps.m_85837_(0.35, 0.4 + hover, 0.05);
                ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(-20 + rotation));
                // 匕首身
                ps.m_85836_();
                ps.m_85841_(0.02f * scale, 0.25f * scale, 0.01f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.45f);
                ps.m_85849_();
            }
            case BOW -> {
                ps.m_85837_(-0.4, 0.7 + hover, -0.2);
                ps.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(30));
                // 弓身
                ps.m_85836_();
                ps.m_85841_(0.02f * scale, 0.35f * scale, 0.02f * scale);
                renderGlowBox(ps, vc, light, r, g, b, alpha * 0.4f);
                ps.m_85849_();
            }
        }
        ps.m_85849_();
    }

    // ============ 体武魂渲染方法 ============

    /** 全身发光（身体 + 头部） */
    private static void renderFullBodyGlow(PoseStack ps, MultiBufferSource buf, int light,
                                            float time, float alpha, float scale,
                                            float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        // One pulse drives both boxes but widens them only in x, so the body and head breathe
        // sideways in step.
        float pulse = 0.85f + 0.15f * Mth.m_14031_(time * 2);
        // 身体包覆
        ps.m_85836_();
        ps.m_85837_(0, 0.9, 0);
        ps.m_85841_(0.35f * scale * pulse, 0.5f * scale, 0.2f * scale);
        renderGlowBox(ps, vc, light, r, g, b, alpha);
        ps.m_85849_();
        // 头
        ps.m_85836_();
        ps.m_85837_(0, 1.7, 0);
        ps.m_85841_(0.2f * scale * pulse, 0.2f * scale, 0.2f * scale);
        renderGlowBox(ps, vc, light, r, g, b, alpha * 0.7f);
        ps.m_85849_();
    }

    /** 血管纹路（血狂战神/罗刹） */
    private static void renderVeinPattern(PoseStack ps, MultiBufferSource buf, int light,
                                           float time, float alpha, float scale,
                                           float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        // 环绕身体旋转的血管线条
        for (int i = 0; i < 6; i++) {
            ps.m_85836_();
            // The angle is in degrees: i × 60 spaces the six veins evenly around the body, and
            // time × 20 turns them together. Math.toRadians converts the value before it goes to
            // m_14031_ and m_14089_.
            float angle = i * 60 + time * 20;
            float rad = (float) Math.toRadians(angle);
            float x = Mth.m_14031_(rad) * 0.25f * scale;
            float z = Mth.m_14089_(rad) * 0.15f * scale;
            // The height depends only on i, from 0.5 up to 1.5, so each vein keeps its level while
            // it circles.
            float y = 0.5f + i * 0.2f;
            ps.m_252880_(x, y, z);
            // This pulse scales both red and alpha. When it is low, renderGlowBox may skip the
            // vein entirely once the alpha falls under its cutoff.
            float pulse = 0.4f + 0.6f * Mth.m_14031_(time * 4 + i * 1.2f);
            ps.m_85841_(0.02f * scale, 0.15f * scale, 0.01f * scale);
            renderGlowBox(ps, vc, light, r * pulse, g, b, alpha * pulse);
            ps.m_85849_();
        }
    }

    /** 风螺旋（风体） */
    private static void renderWindSpirals(PoseStack ps, MultiBufferSource buf, int light,
                                           float time, float alpha, float scale,
                                           float r, float g, float b) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        // 螺旋风痕
        for (int i = 0; i < 8; i++) {
            ps.m_85836_();
            // The eight marks sit 45 apart, which covers one full turn of 360. time × 80 turns
            // them four times faster than the veins.
            float angle = time * 80 + i * 45;
            float rad = (float) Math.toRadians(angle);
            float radius = 0.35f * scale;
            float x = Mth.m_14031_(rad) * radius;
            float z = Mth.m_14089_(rad) * radius;
            float y = i * 0.22f + Mth.m_14031_(time * 3 + i) * 0.05f;
            ps.m_252880_(x, y, z);
            // The mark size ignores scale, so a stronger soul widens the circle through radius but
            // keeps the marks small.
            ps.m_85841_(0.03f, 0.03f, 0.06f);
            renderGlowBox(ps, vc, light, r, g, b, alpha * 0.4f);
            ps.m_85849_();
        }
    }

    // ============ 天赋武魂渲染方法 ============

    /** 翅膀虚影（六翼天使） */
    private static void renderWingAura(PoseStack ps, MultiBufferSource buf, int light,
                                        float time, float alpha, float scale,
                                        float r, float g, float b, int featherCount) {
        var vc = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png")));
        // One flap value is shared by every feather on both sides, and side sets its direction, so
        // the wings open and close symmetrically.
        float flap = Mth.m_14031_(time * 2) * 10.0f; // 翅膀扇动
        for (int side = -1; side <= 1; side += 2) {
            for (int i = 0; i < featherCount; i++) {
                ps.m_85836_();
                // For SERAPH's count of 6, spread runs from 15 to 75, len from 0.3 to 0.15 times
                // scale, and fade from 1.0 down to 0.4.
                float spread = 15 + i * 12;
                ps.m_85837_(0, 1.2, -0.25);
                ps.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(side * (spread + flap)));
                ps.m_85837_(side * 0.15 * scale, 0.15 * i * scale, 0);
                float len = (0.3f - i * 0.03f) * scale;
                ps.m_85841_(len, 0.02f * scale, 0.06f * scale);
                float fade = 1.0f - i * 0.12f; // 外侧更淡
                // fade is applied to the colour and again inside the alpha. For example, the fifth
                // feather (fade 0.52) with alpha 0.8 draws at 0.8 × 0.52 × 0.5 = 0.208.
                renderGlowBox(ps, vc, light, r * fade, g * fade, b * fade, alpha * fade * 0.5f);
                ps.m_85849_();
            }
        }
    }

    /** 发光盒子（所有武魂虚影的基础单位立方体） */
    private static void renderGlowBox(PoseStack ps, VertexConsumer vc, int light,
                                       float r, float g, float b, float a) {
        // The Matrix4f and Matrix3f are read from the current pose, so the box's position, size
        // and turn come entirely from the transforms the caller has applied.
        org.joml.Matrix4f mat = ps.m_85850_().m_252922_();
        org.joml.Matrix3f norm = ps.m_85850_().m_252943_();
        // The colour parts are truncated toward zero when cast, so 0.5 gives 127. Only alpha goes
        // through m_14036_ before its cast.
        int ir = (int) (r * 255), ig = (int) (g * 255), ib = (int) (b * 255);
        int ia = (int) (Mth.m_14036_(a, 0, 1) * 255);
        // 几乎不可见时跳过
        if (ia < 3) return;
        // The half-size of 0.5 makes a unit cube centred on the current origin, which is why
        // callers set each box's size with m_85841_.
        float h = 0.5f;
        // The first face, with normal +z: four corners, each with its u/v corner from 0 to 1.
        vertex(vc, mat, norm, -h, -h,  h,  0, 0,  0,  0,  1, ir, ig, ib, ia, light);
        vertex(vc, mat, norm,  h, -h,  h,  1, 0,  0,  0,  1, ir, ig, ib, ia, light);
        vertex(vc, mat, norm,  h,  h,  h,  1, 1,  0,  0,  1, ir, ig, ib, ia, light);
        vertex(vc, mat, norm, -h,  h,  h,  0, 1,  0,  0,  1, ir, ig, ib, ia, light);
        // The face with normal -z. Its corners run in the opposite x order from the +z face, so it
        // is wound to face the other way.
        vertex(vc, mat, norm,  h, -h, -h,  0, 0,  0,  0, -1, ir, ig, ib, ia, light);
        vertex(vc, mat, norm, -h, -h, -h,  1, 0,  0,  0, -1, ir, ig, ib, ia, light);
        vertex(vc, mat, norm, -h,  h, -h,  1, 1,  0,  0, -1, ir, ig, ib, ia, light);
        vertex(vc, mat, norm,  h,  h, -h,  0, 1,  0,  0, -1, ir, ig, ib, ia, light);
        // The face with normal +y, at y = +h.
        vertex(vc, mat, norm, -h,  h, -h,  0, 0,  0,  1, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm, -h,  h,  h,  0, 1,  0,  1, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm,  h,  h,  h,  1, 1,  0,  1, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm,  h,  h, -h,  1, 0,  0,  1, 0, ir, ig, ib, ia, light);
        // The face with normal -y, at y = -h.
        vertex(vc, mat, norm, -h, -h,  h,  0, 0,  0, -1, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm, -h, -h, -h,  0, 1,  0, -1, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm,  h, -h, -h,  1, 1,  0, -1, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm,  h, -h,  h,  1, 0,  0, -1, 0, ir, ig, ib, ia, light);
        // The face with normal +x, at x = +h.
        vertex(vc, mat, norm,  h, -h,  h,  0, 0,  1,  0, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm,  h, -h, -h,  1, 0,  1,  0, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm,  h,  h, -h,  1, 1,  1,  0, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm,  h,  h,  h,  0, 1,  1,  0, 0, ir, ig, ib, ia, light);
        // The face with normal -x, at x = -h. This is the last of the six faces of four vertices
        // each.
        vertex(vc, mat, norm, -h, -h, -h,  0, 0, -1,  0, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm, -h, -h,  h,  1, 0, -1,  0, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm, -h,  h,  h,  1, 1, -1,  0, 0, ir, ig, ib, ia, light);
        vertex(vc, mat, norm, -h,  h, -h,  0, 1, -1,  0, 0, ir, ig, ib, ia, light);
    }

    /**
     * Writes one vertex. The arguments go in the same order as its parameters: the matrix and
     * position, then the colour, the u/v, the overlay constant and the light, then the normal
     * matrix and normal.
     */
    private static void vertex(VertexConsumer vc, org.joml.Matrix4f m, org.joml.Matrix3f n,
                                float x, float y, float z, float u, float v,
                                float nx, float ny, float nz, int r, int g, int b, int a, int light) {
        // The calls are chained in a fixed order and end with m_5752_. Every vertex uses the same
        // OverlayTexture.f_118083_ constant and the light passed in from the event.
        vc.m_252986_(m, x, y, z).m_6122_(r, g, b, a).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(n, nx, ny, nz).m_5752_();
    }
}
