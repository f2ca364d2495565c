/*
 * Draws a short client-side effect around a player each time that player casts a soul skill.
 * markCast stores one ActiveCast per player UUID in a shared static map, evicting the oldest cast
 * when the configured limit is reached. renderCastCinematic runs for each rendered Player from a
 * living-entity post-render event. It looks up that player's cast, applies the config, visibility,
 * distance and health gates, derives a progress value t, a fade alpha and a size factor, then
 * draws layers. The base layer is a 3D beast phantom or a procedural quad shape picked by
 * BeastArchetype; element trail, tier layers, mutation rings and keyword signatures follow.
 * Phantoms live in a pool keyed by lower-cased beast id that tickCleanup trims, and clearAll
 * resets every static map at once.
 */
package com.ixvomex.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.skill.SoulSkillType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderLivingEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * 出招电影化渲染器
 *
 * <p>设计原则:
 * <ol>
 *   <li><b>身体朝向锚定</b>: 特效跟随玩家身体朝向</li>
 *   <li><b>多战魂形态</b>: 可创建 3D 幻影时渲染战魂模型, 否则按 BeastArchetype 切换程序化渲染方案</li>
 *   <li><b>元素粒子</b>: 根据 SoulSkillType 叠加元素粒子</li>
 *   <li><b>终极分层</b>: 残影/地面冲击波/天空光柱 按 colorTier 激活</li>
 *   <li><b>签名特效</b>: 变异战魂穿插特效, 专属战魂按 beastId 渲染签名特效</li>
 * </ol>
 *
 * <p>纯客户端渲染, 可通过配置关闭。
 */
public class SkillCastCinematicRenderer {

    // ---------- 运行时状态 ----------
    public static class ActiveCast {
        /**
         * Values are fixed at construction and copied in by markCast after the ordinals have been
         * bounded; the renderer reads these fields directly and never writes them.
         */
        public final String beastId;
        public final SoulSkillType skillType;
        public final MartialSoulType.Category category;
        /**
         * colorTier feeds the size factor at +0.1 per level and gates the extra layers: 3 and up
         * adds the afterimage, 4 and up the ground impact, 5 and up the sky beam and the camera
         * shake.
         */
        public final int colorTier;
        public final boolean mutated;
        /**
         * Progress, expiry, eviction order and the per-cast random seed are all derived from
         * startTick, so it must share units with the tick the renderer reads as "now".
         */
        public final long startTick;
        public final int durationTicks;

        /**
         * Every cast gets the same 30-tick base length; the duration-scale config is applied only
         * at render time and is never stored in the cast.
         */
        public ActiveCast(String beastId, SoulSkillType skillType,
                          MartialSoulType.Category category, int colorTier,
                          boolean mutated, long startTick) {
            this.beastId = beastId;
            this.skillType = skillType;
            this.category = category;
            this.colorTier = colorTier;
            this.mutated = mutated;
            this.startTick = startTick;
            this.durationTicks = 30; // 1.5 秒
        }

        public float progress(long currentTick, float partialTick) {
            // partialTick is added to the whole-tick difference so progress moves smoothly between
            // ticks; for example start 100, current 110, partial 0.5 gives 10.5 / 30 = 0.35.
            float elapsed = (currentTick - startTick) + partialTick;
            return Mth.m_14036_(elapsed / durationTicks, 0f, 1f);
        }

        public boolean isExpired(long currentTick) {
            // The comparison is strict: with 30 ticks, an elapsed count of 30 is still live and 31
            // is expired. This check removes nothing by itself; the renderer pairs it with the
            // scaled limit before dropping a cast.
            return (currentTick - startTick) > durationTicks;
        }
    }

    /**
     * Holds at most one cast per player, because a second markCast for the same UUID replaces the
     * entry and restarts its animation. Entries leave through render-time expiry, the player-state
     * check, eviction here or clearAll.
     */
    private static final Map<UUID, ActiveCast> ACTIVE_CASTS = new HashMap<>();

    public static void markCast(UUID playerUuid, String beastId, int skillTypeOrdinal,
                                 int categoryOrdinal, int colorTier, boolean mutated,
                                 long currentTick) {
        // Out-of-range ordinals are pulled to the nearest valid index instead of throwing; for
        // example -1 maps to the first constant and any value past the end maps to the last one.
        SoulSkillType type = SoulSkillType.values()[Math.max(0, Math.min(skillTypeOrdinal, SoulSkillType.values().length - 1))];
        MartialSoulType.Category category = MartialSoulType.Category.values()[
                Math.max(0, Math.min(categoryOrdinal, MartialSoulType.Category.values().length - 1))];

        // 容量保护 (超过上限时淘汰最旧项，不影响实际战斗逻辑)
        int queueMax = readQueueMax();
        // Eviction runs only for a player not already in the map, because replacing an existing
        // key does not grow it.
        if (ACTIVE_CASTS.size() >= queueMax && !ACTIVE_CASTS.containsKey(playerUuid)) {
            // A linear scan finds the cast with the smallest startTick. With the strict
            // comparison, the first entry the HashMap iteration yields wins among equal ticks, and
            // that iteration order is not defined.
            UUID oldest = null;
            long oldestTick = Long.MAX_VALUE;
            for (Map.Entry<UUID, ActiveCast> e : ACTIVE_CASTS.entrySet()) {
                if (e.getValue().startTick < oldestTick) {
                    oldestTick = e.getValue().startTick;
                    oldest = e.getKey();
                }
            }
            // oldest stays null only when the map is empty, which can only happen here with a
            // limit of zero or less; then nothing is removed and the put below still adds one
            // cast. Exactly one entry is removed per insert, so a map already larger than a
            // lowered limit keeps its size and does not shrink.
            if (oldest != null) ACTIVE_CASTS.remove(oldest);
        }

        // The put comes after eviction, so the cast being added can never be the one evicted.
        ACTIVE_CASTS.put(playerUuid, new ActiveCast(beastId, type, category, colorTier, mutated, currentTick));
    }

    /** 队列容量 (config 暴露) */
    private static int readQueueMax() {
        // Any Throwable from the config read falls back to 8.
        try { return com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_QUEUE_MAX.get(); }
        catch (Throwable ignored) { return 8; }
    }

    /** 清空所有出招记录与幻影缓存 */
    public static void clearAll() {
        // Both phantom maps are cleared together with the casts so the pool and its last-used
        // bookkeeping stay matched; lastCleanupTick is left as it is.
        ACTIVE_CASTS.clear();
        PHANTOM_BEASTS.clear();
        PHANTOM_LAST_USED.clear();
    }

    // ---------- 实体模型幻影池 ----------
    /** 每个 beastId 一个仅供渲染的 GenericSpiritBeast 实例; 按 beastId 记录最后使用 tick, 定时清理避免无限增长 */
    private static final Map<String, GenericSpiritBeast> PHANTOM_BEASTS = new HashMap<>();
    /**
     * Keyed by the same lower-cased id as PHANTOM_BEASTS. It can also hold ids whose phantom could
     * not be created, because getOrCreatePhantom records the tick before trying to create one.
     */
    private static final Map<String, Long> PHANTOM_LAST_USED = new HashMap<>();
    /**
     * Starting at 0 means the first cleanup pass runs once currentTick reaches 600.
     */
    private static long lastCleanupTick = 0L;
    /** 清理间隔 (tick) — 30s */
    private static final long CLEANUP_INTERVAL_TICKS = 600L;
    /** 幻影闲置 6000 tick (5 分钟) 未使用即驱逐 */
    private static final long IDLE_EVICT_TICKS = 6000L;

    /**
     * 幻影池清理 — 每隔 {@link #CLEANUP_INTERVAL_TICKS} 检查一次,
     * 驱逐闲置超过 {@link #IDLE_EVICT_TICKS} 的条目。
     */
    public static void tickCleanup(long currentTick) {
        // If currentTick is below the stored lastCleanupTick, the difference is negative and
        // cleanup keeps waiting until the counter climbs 600 past the old value.
        if (currentTick - lastCleanupTick < CLEANUP_INTERVAL_TICKS) return;
        lastCleanupTick = currentTick;
        // lastCleanupTick is updated before the empty check, so an empty pool still restarts the
        // 600-tick wait.
        if (PHANTOM_LAST_USED.isEmpty()) return;

        // Example: at tick 10,000 the cut-off is 4,000, so an id last used at tick 3,999 is
        // evicted and one used at 4,000 is kept.
        long evictBefore = currentTick - IDLE_EVICT_TICKS;
        java.util.Iterator<Map.Entry<String, Long>> it = PHANTOM_LAST_USED.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> e = it.next();
            if (e.getValue() < evictBefore) {
                PHANTOM_BEASTS.remove(e.getKey());
                // Entries are removed through the iterator so the loop does not break its own
                // iteration; the phantom is dropped under the same key because both maps share
                // lower-cased ids.
                it.remove();
            }
        }
    }

    /**
     * Intensity levels as used below: zero or less turns the effect off, 1 draws only the base
     * phantom or archetype shape, and 2 or more adds every extra layer. Any read failure gives 2.
     */
    private static int readIntensity() {
        try { return com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_INTENSITY.get(); }
        catch (Throwable ignored) { return 2; }
    }

    /** 安全读 Boolean 配置 */
    private static boolean readBool(net.minecraftforge.common.ForgeConfigSpec.BooleanValue v, boolean def) {
        // readBool and readDouble wrap a config get and return the supplied default on any
        // Throwable, so every gate in the renderer still works when the config value cannot be
        // read.
        try { return v.get(); } catch (Throwable ignored) { return def; }
    }
    /** 安全读 Double 配置 */
    private static double readDouble(net.minecraftforge.common.ForgeConfigSpec.DoubleValue v, double def) {
        try { return v.get(); } catch (Throwable ignored) { return def; }
    }

    /** 主渲染入口 —— 查询玩家最新出招数据并绘制程序化模型 */
    public static void renderCastCinematic(RenderLivingEvent.Post<?, ?> event) {
        // Called for each rendered living entity; anything that is not a Player, or a player with
        // no recorded cast, returns at once.
        if (!(event.getEntity() instanceof Player player)) return;
        ActiveCast cast = ACTIVE_CASTS.get(player.m_20148_());
        if (cast == null) return;

        // now is compared with cast.startTick for expiry and progress, so the currentTick given to
        // markCast has to come from the same counter.
        long now = player.f_19797_;
        // A cast is removed only when both tests pass, and here the duration scale is floored at
        // 1. Scale 2 removes the cast once more than 60 ticks have passed; scale 0.5 still waits
        // for more than 30. This floor is separate from the 0.25 floor used for t below.
        if (cast.isExpired(now) && (now - cast.startTick) > cast.durationTicks
                * Math.max(1.0, readDouble(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_DURATION_SCALE, 1.0))) {
            ACTIVE_CASTS.remove(player.m_20148_());
            return;
        }

        int intensity = readIntensity();
        // The intensity check comes after the expiry check, so expired casts are still pruned
        // while the effect is switched off.
        if (intensity <= 0) return; // 0=off

        // ---------- 全局 Config 闸 ----------
        // 完全禁用
        if (readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_SERVER_DISABLE, false)) return;
        // 按 Archetype 静音
        SkillCastCinematicRenderer.BeastArchetype earlyArch = classifyArchetype(cast.beastId, cast.category);
        // The archetype is computed before the remaining gates so that muted archetypes return
        // before any further config reads. It is computed again later from the same inputs and
        // gives the same value.
        if (isArchetypeMuted(earlyArch)) return;

        Minecraft mc = Minecraft.m_91087_();
        // isSelf is true only when a local player exists and has the same UUID as the rendered
        // player; the self and others switches below are independent of each other.
        boolean isSelf = mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_());

        // 视角/距离闸
        if (isSelf && !readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_SHOW_SELF, true)) return;
        if (!isSelf && !readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_SHOW_OTHERS, true)) return;
        // Unlike the other gates, this one removes the cast, so effects do not reappear later in
        // the same window once that player state clears.
        if (player.m_21224_() || player.m_5833_() || player.m_5803_()) {
            ACTIVE_CASTS.remove(player.m_20148_());
            return;
        }
        // 距离剔除 (其他玩家过远时不渲染)
        if (!isSelf && mc.f_91074_ != null) {
            // Only other players are culled by distance. Squared values are compared to avoid a
            // square root: the default 32 gives a limit of 1024, so a player 30 away (900) is
            // still drawn.
            double maxDist = readDouble(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_MAX_DISTANCE, 32.0);
            double distSq = mc.f_91074_.m_20280_(player);
            if (distSq > maxDist * maxDist) return;
        }
        // 自身专属: 第一人称过场隐藏
        if (isSelf
                && readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_HIDE_IN_FIRST_PERSON, true)
                && mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON) {
            // Only the local player's own effect is hidden, and only while the option is on and
            // the camera is in first person; a third-person camera still shows it.
            return;
        }
        // 自身专属: 低血量避免视觉干扰
        if (isSelf && readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_HIDE_AT_LOW_HEALTH, true)) {
            // The ratio is current over maximum; for example 5 of 20 gives 0.25, which is below
            // the default 0.3, so this frame is skipped. The cast itself stays, and effects resume
            // if health rises before expiry.
            double hpThreshold = readDouble(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_LOW_HEALTH_THRESHOLD, 0.3);
            double hpRatio = player.m_21223_() / player.m_21233_();
            if (hpRatio < hpThreshold) return;
        }

        // When that client flag is true, partialTick is forced to 0, so t and time hold at
        // whole-tick values instead of interpolating.
        float partialTick = mc.m_91104_() ? 0f : event.getPartialTick();
        float durScaleCfg = (float) readDouble(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_DURATION_SCALE, 1.0);
        // The duration scale divides progress and is floored at 0.25. A scale of 0.5 runs the
        // whole curve in 15 ticks, then holds t at 1 (alpha 0) until expiry. A scale of 2
        // stretches the curve over 60 ticks, and the cast is kept alive that long. The floor caps
        // speed-up at 4×, so 0.1 acts as 0.25.
        float t = Mth.m_14036_(((now - cast.startTick) + partialTick)
                / (cast.durationTicks * Math.max(0.25f, durScaleCfg)), 0f, 1f);
        // time is an absolute tick clock used for spins and pulses, so a rate such as time * 4
        // turns 4 degrees per tick. Because it does not start at startTick, the starting spin
        // angle depends on the current tick rather than on when the cast began.
        float time = now + partialTick;

        // Every draw call below writes through this pose and buffer source, so all layers share
        // one coordinate frame.
        PoseStack pose = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();

        // ---------- 身体朝向锚点 ----------
        float bodyYaw = Mth.m_14179_(partialTick, player.f_20884_, player.f_20883_);
        // colorTier 越高 quad 越大 (每级 +10%)；外加全局 size 缩放
        float sizeScale = (float) readDouble(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_SIZE_SCALE, 1.0);
        // Examples with sizeScale 1: colorTier 3 gives 1.3; colorTier 5 gives 1.5, or 1.725 when
        // mutated. The draw methods compare tierScale with 1.3, 1.4, 1.5 and 1.6 to switch on
        // extra parts, so these products decide which parts appear.
        float tierScale = (1f + cast.colorTier * 0.1f) * sizeScale;
        // 变异战魂放大 15%
        if (cast.mutated) tierScale *= 1.15f;

        // alpha 曲线: 0-0.15 边缘淡入 → 0.15-0.65 全显 → 0.65-1.0 渐隐 (peak hold)
        float alpha;
        // Worked values: t 0.075 gives 0.5 while fading in, t 0.4 gives 1, t 0.825 gives 1 - 0.175
        // / 0.35 = 0.5, and t 1 gives 0.
        if (t < 0.15f) alpha = t / 0.15f;
        else if (t < 0.65f) alpha = 1f;
        else alpha = 1f - (t - 0.65f) / 0.35f;
        alpha = Mth.m_14036_(alpha, 0f, 1f);

        // 元素色盘
        float[] elemColor = elementColor(cast.skillType);

        pose.m_85836_();

        // 按身体朝向旋转, 特效出现在角色面前
        pose.m_252781_(Axis.f_252436_.m_252977_(bodyYaw + 180F));

        // ---------- 战魂形态映射 ----------
        BeastArchetype arch = classifyArchetype(cast.beastId, cast.category);
        // The seed mixes startTick with the high bits of the player UUID. A fresh Random is built
        // each frame with that seed, so the random choices (spin direction, swing pattern,
        // offsets) repeat every frame of a cast instead of flickering, and two players casting on
        // the same tick get different seeds. All layers draw from this one instance in order, so
        // adding or removing a random call in one method changes the values every later layer
        // receives.
        long seed = cast.startTick ^ player.m_20148_().getMostSignificantBits();
        java.util.Random rng = new java.util.Random(seed);

        // 若能为该 beast 创建 3D 幻影, 直接渲染模型;
        // 否则 fallback 到程序化 Quad 动画 (8 种 BeastArchetype).
        GenericSpiritBeast phantomBeast = getOrCreatePhantom(cast.beastId);
        // A phantom exists only when the id has BeastData and creation succeeded; in that case the
        // procedural archetype shape is not drawn. The afterimage layer further down still redraws
        // procedural shapes either way.
        if (phantomBeast != null) {
            renderBeastModelPhantom(pose, buffers, time, t, tierScale, alpha, elemColor, cast.beastId, arch, partialTick);
        } else {
            // All eight archetypes have a case; a new BeastArchetype constant also needs a case
            // here, in renderAfterimage, in isArchetypeMuted and in the phantom placement switch.
            switch (arch) {
                case PREDATOR  -> renderPredatorRoar(pose, buffers, time, t, tierScale, alpha, elemColor, rng);
                case AVIAN     -> renderAvianWings(pose, buffers, time, t, tierScale, alpha, elemColor, rng);
                case SERPENT   -> renderSerpentCoil(pose, buffers, time, t, tierScale, alpha, elemColor, rng);
                case AQUATIC   -> renderAquaticTendrils(pose, buffers, time, t, tierScale, alpha, elemColor, rng);
                case TOOL      -> renderToolStrike(pose, buffers, time, t, tierScale, alpha, elemColor, cast.beastId, rng);
                case BODY      -> renderBodyAura(pose, buffers, time, t, tierScale, alpha, elemColor, rng);
                case DIVINE    -> renderDivineComposite(pose, buffers, time, t, tierScale, alpha, elemColor, rng);
                case OTHER     -> renderGenericFlare(pose, buffers, time, t, tierScale, alpha, elemColor, rng);
            }
        }

        // ---------- 元素粒子层 (intensity ≥ 2) ----------
        if (intensity >= 2) {
            // The trail takes its colour and shape from the skill type, not from the beast.
            renderElementTrail(pose, buffers, time, t, tierScale, alpha, cast.skillType, rng);
        }

        // ---------- 终极分层 (intensity ≥ 2) ----------
        if (intensity >= 2) {
            // The tier checks are cumulative, so colorTier 5 or more draws the afterimage, the
            // ground impact and the sky beam together.
            if (cast.colorTier >= 3) {
                renderAfterimage(pose, buffers, time, t, tierScale, alpha, elemColor, arch, cast.beastId, rng);
            }
            if (cast.colorTier >= 4) {
                renderGroundImpact(pose, buffers, time, t, tierScale, alpha, elemColor);
            }
            if (cast.colorTier >= 5) {
                renderSkyBeam(pose, buffers, time, t, tierScale, alpha, elemColor);
            }
        }

        // ---------- 变异战魂穿插特效 (intensity ≥ 2) ----------
        if (intensity >= 2 && cast.mutated) {
            renderMutationFlair(pose, buffers, time, t, tierScale, alpha, elemColor, rng);
        }

        // ---------- 专武签名 (intensity ≥ 2) ----------
        if (intensity >= 3) {
            // Both branches make the same call, so signature effects appear at every intensity of
            // 2 or more.
            renderSignatureBeast(pose, buffers, time, t, tierScale, alpha, elemColor, cast.beastId, rng);
        } else if (intensity == 2) {
            // intensity 为 2 时与 3 相同
            renderSignatureBeast(pose, buffers, time, t, tierScale, alpha, elemColor, cast.beastId, rng);
        }

        pose.m_85849_();

        // 相机震动 (仅自身, T5 或变异): 触发受击晃动动画
        if (isSelf
                && readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_CAMERA_SHAKE, true)
                && (cast.colorTier >= 5 || cast.mutated)
                && t > 0.1f && t < 0.3f
                && mc.f_91074_ != null && mc.f_91074_.f_20916_ <= 0) {
            // At duration scale 1 the window t between 0.1 and 0.3 covers roughly ticks 3 to 9
            // after the cast. The call is made on every frame the conditions hold, each time with
            // a new random angle, and only while that field of the local player is zero or less.
            mc.f_91074_.m_6053_((float) (Math.random() * 360.0));
        }
    }

    // =========================================================
    // 第一层：战魂形态映射
    // =========================================================

    /**
     * 战魂形态枚举 — 8 种
     * <p>按 beastId 关键词 + category 聚类；未匹配的 fallback 到 OTHER。
     */
    public enum BeastArchetype {
        /**
         * The render path classifies ids into these eight shapes; OTHER is the fallback and has no
         * mute option.
         */
        PREDATOR,     // 猛兽扑击 (虎/狼/狮/猞猁/豹)
        AVIAN,        // 飞禽展翼 (凤凰/鹰/乌/隼)
        SERPENT,      // 灵蛇盘旋 (龙/蟒/蛇)
        AQUATIC,      // 水生 (海兽/章鱼/贝壳/鱼)
        TOOL,         // 武器劈斩 (category=TOOL_SPIRIT)
        BODY,         // 身体附魂 (category=BODY_SPIRIT)
        DIVINE,       // 神级复合形态 (真神/category=SPECIAL, 多层叠加视觉密度)
        OTHER         // 兜底 - 通用魂力爆发视觉
    }

    /** 按配置判断该形态是否被静音 */
    public static boolean isArchetypeMuted(BeastArchetype arch) {
        // A null archetype is never muted, and OTHER falls through to default, so it can only be
        // hidden by the general gates.
        if (arch == null) return false;
        return switch (arch) {
            case PREDATOR -> readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_MUTE_PREDATOR, false);
            case AVIAN    -> readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_MUTE_AVIAN, false);
            case SERPENT  -> readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_MUTE_SERPENT, false);
            case AQUATIC  -> readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_MUTE_AQUATIC, false);
            case TOOL     -> readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_MUTE_TOOL, false);
            case BODY     -> readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_MUTE_BODY, false);
            case DIVINE   -> readBool(com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_MUTE_DIVINE, false);
            default       -> false;
        };
    }

    /**
     * 按 beastId 关键词 + category 分类形态。
     * 匹配顺序: category → 飞禽 → 蛇属 → 水生 → 猛兽 → 神级 → 默认兜底。
     * <p>category 映射:
     *   TOOL_SPIRIT → TOOL
     *   BODY_SPIRIT → BODY
     *   SPECIAL     → DIVINE (真神专属复合特效)
     *   其餘按关键词匹配
     */
    public static BeastArchetype classifyArchetype(String beastId, MartialSoulType.Category category) {
        // 器武魂
        if (category == MartialSoulType.Category.TOOL_SPIRIT) {
            // Category is tested before any keyword, so a TOOL_SPIRIT id that contains an animal
            // word is still TOOL.
            return BeastArchetype.TOOL;
        }
        // 附魂体 (身体强化)
        if (category == MartialSoulType.Category.BODY_SPIRIT) {
            return BeastArchetype.BODY;
        }
        // 特殊 (真神/异魂兽)
        if (category == MartialSoulType.Category.SPECIAL) {
            return BeastArchetype.DIVINE;
        }

        // Categories other than the three above fall through to keywords; a null id then gives
        // OTHER.
        if (beastId == null) return BeastArchetype.OTHER;
        // Matching uses plain substrings on the lower-cased id, so case does not matter, but a
        // short keyword matches inside longer words: any id containing "roc", such as "crocodile",
        // is classified AVIAN.
        String n = beastId.toLowerCase();

        // 飞禽必须第一 (鹰/凰/鹤等都属于 AVIAN, 避免被 predator 关键词误吸)
        if (containsAny(n, "phoenix", "eagle", "hawk", "raven", "owl", "crane",
                                "falcon", "swallow", "crow", "roc", "griffon", "pteranodon",
                                "bird"))
            return BeastArchetype.AVIAN;

        // 蛇属 (龙也加入蛇盘旋)
        if (containsAny(n, "dragon", "wyrm", "python", "serpent", "jade_serpent", "naga"))
            return BeastArchetype.SERPENT;

        // 水生 / 海洋
        if (containsAny(n, "whale", "kraken", "octopus", "squid", "jellyfish", "clam",
                "crab", "fish", "eel", "manta", "shark"))
            return BeastArchetype.AQUATIC;

        // 猛兽
        if (containsAny(n, "tiger", "wolf", "lion", "panther", "leopard", "jackal",
                                "hyena", "fox", "bear", "ape", "gorilla", "civet",
                                "cheetah", "lynx"))
            return BeastArchetype.PREDATOR;

        // 神级 (名称含 god / divine / 特殊异兽)
        if (containsAny(n, "god", "divine", "celestial", "sacred", "seraph", "angel",
                "azure_dragon", "vermilion_bird", "white_tiger_god", "black_tortoise"))
            return BeastArchetype.DIVINE;

        // The first keyword group that matches wins. That is why "azure_dragon" and "dragon_god"
        // become SERPENT through "dragon", "vermilion_bird" becomes AVIAN through "bird", and
        // "white_tiger_god" becomes PREDATOR through "tiger". DIVINE by keyword is reached only by
        // ids such as "black_tortoise" that hit no earlier group.
        return BeastArchetype.OTHER;
    }

    private static boolean containsAny(String s, String... parts) {
        // Returns on the first part found; an empty parts list gives false.
        for (String p : parts) if (s.contains(p)) return true;
        return false;
    }

    // =========================================================
    // 元素粒子色谱
    // =========================================================

    private static float[] elementColor(SoulSkillType type) {
        // There is one RGB triple for every constant, and a new array is built on each call. A
        // switch expression with no default must cover every enum constant to compile, so a new
        // SoulSkillType also needs a colour here; a null type throws.
        return switch (type) {
            case FIRE    -> new float[]{1.0f, 0.45f, 0.15f};
            case ICE     -> new float[]{0.70f, 0.92f, 1.00f};
            case THUNDER -> new float[]{1.0f, 0.95f, 0.30f};
            case POISON  -> new float[]{0.55f, 0.95f, 0.25f};
            case SHADOW  -> new float[]{0.45f, 0.20f, 0.65f};
            case BEAST   -> new float[]{0.85f, 0.55f, 0.30f};
            case DEFENSE -> new float[]{0.85f, 0.85f, 0.95f};
            case WIND    -> new float[]{0.85f, 0.95f, 0.85f};
            case HEAL    -> new float[]{0.40f, 1.00f, 0.50f};
            case WATER   -> new float[]{0.25f, 0.70f, 0.95f};
            case DRAGON  -> new float[]{0.85f, 0.25f, 0.25f};
            case SPIRIT  -> new float[]{0.85f, 0.70f, 1.00f};
            case PHYSICAL-> new float[]{0.95f, 0.90f, 0.80f};
            case GENERIC -> new float[]{0.90f, 0.90f, 0.90f};
        };
    }

    // =========================================================
    // 各形态渲染实现 (简化用 Quad 绘制 multi-layer 多面体效果)
    // =========================================================

    /** 猛兽扑击: 主扑击体 + 拖尾 + 高阶两侧夹击 */
    private static void renderPredatorRoar(PoseStack pose, MultiBufferSource buffers,
                                            float time, float t, float tierScale, float alpha,
                                            float[] color, java.util.Random rng) {
        // lateralShake lies between -0.075 and 0.075 and rotDir chooses the spin direction; both
        // come from the seeded rng, so they stay fixed for the whole cast.
        float lateralShake = (rng.nextFloat() - 0.5f) * 0.15f;
        int rotDir = rng.nextBoolean() ? 1 : -1;

        // 主扑击体 (低频呼吸)
        float lungeProgress = Mth.m_14036_(t * 1.5f, 0f, 1f);
        // lungeProgress reaches 1 at t of about 0.667, moving z from -2.0 to 1.5; for example t
        // 0.4 gives lunge 0.6 and z = 0.1.
        float z = -2.0f + lungeProgress * 3.5f; // 扑面距离
        // Height drops from 2.0 at the start to 1.5 at the end.
        float y = 1.5f + (1f - t) * 0.5f;
        // The bounce peaks at t 0.5 with 0.6 × tierScale, for example +0.9 at tierScale 1.5, and
        // returns to 0 by the end.
        if (tierScale > 1.3f) y += (float) Math.sin(t * Math.PI) * 0.6f * tierScale; // T 高时弹跳

        // The quad grows from 70% to 100% of 1.5 × tierScale over the cast.
        float size = 1.5f * tierScale * (0.7f + t * 0.3f);
        pose.m_85836_();
        pose.m_252880_(lateralShake, y, z);
        pose.m_252781_(Axis.f_252436_.m_252977_(time * 4.0f * rotDir));
        drawQuad(pose, buffers, TEX_PREDATOR, size, color[0], color[1], color[2], alpha);
        pose.m_85849_();

        // 体后拖尾 3 个时延叠加
        for (int i = 1; i <= 3; i++) {
            // Each trail copy sits 0.4 further back, shrinks 10% per step and lags 30 degrees in
            // the spin direction; alpha falls to 0.75, 0.5 and 0.25 of the main alpha, so the skip
            // below fires only when alpha itself is 0.
            float trailZ = z - i * 0.4f;
            float trailA = alpha * (1f - i * 0.25f);
            if (trailA <= 0f) continue;
            pose.m_85836_();
            pose.m_252880_(lateralShake * (1f - i * 0.2f), y + i * 0.05f, trailZ);
            pose.m_252781_(Axis.f_252436_.m_252977_(time * 4.0f * rotDir - i * 30 * rotDir));
            drawQuad(pose, buffers, TEX_PREDATOR, size * (1f - i * 0.1f), color[0], color[1], color[2], trailA);
            pose.m_85849_();
        }

        // 两侧冲势 (双向放大 -> 像两只同时夹击)
        if (tierScale > 1.6f) {
            // The flanking pair needs tierScale above 1.6: a mutated colorTier 5 (1.725) shows it,
            // a plain colorTier 5 (1.5) does not.
            for (int side : new int[]{-1, 1}) {
                float packZ = z + 0.3f;
                float packX = side * 0.7f;
                float packA = alpha * 0.55f;
                pose.m_85836_();
                pose.m_252880_(packX, y - 0.15f, packZ);
                pose.m_252781_(Axis.f_252436_.m_252977_(time * 5.0f * rotDir + side * 60));
                drawQuad(pose, buffers, TEX_PREDATOR, size * 0.85f, color[0], color[1], color[2], packA);
                pose.m_85849_();
            }
        }
    }

    /** 飞禽展翼: 一对翅膀 (高阶再加一对上翼) + 环绕飞羽 */
    private static void renderAvianWings(PoseStack pose, MultiBufferSource buffers,
                                          float time, float t, float tierScale, float alpha,
                                          float[] color, java.util.Random rng) {
        // 双翼扇动 (随机相位 + 振幅)
        float beatPhase = rng.nextFloat() * 0.15f;
        // beatPhase moves the wing curve up to 0.15 ahead in t, and beatDepthVar scales the flap
        // depth between 0.8 and 1.2.
        float beatDepthVar = 0.8f + rng.nextFloat() * 0.4f;
        float adjT = Mth.m_14036_(t + beatPhase, 0f, 1f);
        float beat;
        // beat climbs to 1 by adjusted t 0.3, then falls back to 0.5 at 1.0. With depth 1 the
        // spread therefore goes from 30 to 90 degrees and ends at 60.
        if (adjT < 0.3f) beat = adjT / 0.3f;
        else beat = 1f - ((adjT - 0.3f) / 0.7f) * 0.5f;
        float spread = 30f + beat * 60f * beatDepthVar;

        float wingSize = 1.2f * tierScale;
        for (int side : new int[]{-1, 1}) {
            pose.m_85836_();
            pose.m_252880_(side * 0.25f, 1.4f, -0.1f);
            // The side sign mirrors every offset and angle, so the left wing is the right wing
            // reflected.
            pose.m_252781_(Axis.f_252403_.m_252977_(side * spread));
            pose.m_252781_(Axis.f_252436_.m_252977_(side * -20f));
            pose.m_252880_(side * wingSize * 0.5f, 0f, 0f);
            drawQuad(pose, buffers, TEX_WING, wingSize, color[0], color[1], color[2], alpha);
            pose.m_85849_();
        }

        // 上方小翼 (高阶)
        if (tierScale > 1.6f) {
            float upperSize = wingSize * 0.65f;
            for (int side : new int[]{-1, 1}) {
                pose.m_85836_();
                pose.m_252880_(side * 0.18f, 1.85f, -0.05f);
                pose.m_252781_(Axis.f_252403_.m_252977_(side * (spread + 15f)));
                pose.m_252781_(Axis.f_252436_.m_252977_(side * -25f));
                pose.m_252880_(side * upperSize * 0.5f, 0f, 0f);
                drawQuad(pose, buffers, TEX_WING, upperSize, color[0] * 1.1f, color[1] * 1.1f, color[2] * 1.1f, alpha * 0.85f);
                pose.m_85849_();
            }
        }

        // 翎羽分散四溅 (羽毛飞羽 5-8 枚, 环形+随机偏移)
        int featherCount = 5 + (tierScale > 1.4f ? 3 : 0);
        // The count is 5, or 8 when tierScale is above 1.4. Each feather takes one extra random
        // value for its jitter of up to 10 degrees, so the count also shifts the values later
        // layers draw.
        for (int i = 0; i < featherCount; i++) {
            float fAng = i * (360f / featherCount) + time * 8f + rng.nextFloat() * 10f;
            float fAngRad = (float) Math.toRadians(fAng);
            float fy = 1.5f + (float) Math.sin(time * 0.3f + i) * 0.2f;
            // Feathers spread outward from radius 0.6 to 1.1 as t goes from 0 to 1.
            float radius = 0.6f + t * 0.5f;
            float fx = (float) Math.cos(fAngRad) * radius;
            float fz = (float) Math.sin(fAngRad) * radius;
            pose.m_85836_();
            pose.m_252880_(fx, fy, fz);
            pose.m_252781_(Axis.f_252436_.m_252977_(fAng));
            drawQuad(pose, buffers, TEX_AVIAN, 0.15f * tierScale, color[0], color[1], color[2], alpha * 0.7f);
            pose.m_85849_();
        }
    }

    /** 灵蛇盘旋: 螺旋盘绕的多节蛇身, 顶节为蛇头 */
    private static void renderSerpentCoil(PoseStack pose, MultiBufferSource buffers,
                                           float time, float t, float tierScale, float alpha,
                                           float[] color, java.util.Random rng) {
        // coilDir sets the spin direction; turnCount spreads the segments over two to two and a
        // half turns.
        int coilDir = rng.nextBoolean() ? 1 : -1;
        float turnCount = 720f + rng.nextFloat() * 180f; // 720-900度
        // tierScale above 1.4 adds four segments; segments - 1 is at least 11, so the division
        // below never divides by zero.
        int segments = 12 + (tierScale > 1.4f ? 4 : 0); // 12-16节
        float coilRadius = 0.7f * tierScale;
        float helixHeight = 2.4f;
        float spinSpeed = time * 3.0f * coilDir;

        // 螺旋: 从底部盘卷到头部高度
        for (int i = 0; i < segments; i++) {
            float segT = (float) i / (segments - 1);
            // Each segment's angle is its share of turnCount plus the shared spin, so the whole
            // helix rotates as one piece.
            float ang = segT * turnCount + spinSpeed;
            float angRad = (float) Math.toRadians(ang);
            float y = segT * helixHeight;
            float x = (float) Math.cos(angRad) * coilRadius;
            float z = (float) Math.sin(angRad) * coilRadius;

            // 节段间生长延迟 (底部先出现, 蛇头最后)
            float emergeT = Mth.m_14036_((t - segT * 0.5f) * 4f, 0f, 1f);
            // The base segment (segT 0) is fully visible by t 0.25; the head (segT 1) starts only
            // after t 0.5 and is full at 0.75. Segments whose emergeT is still 0 are not drawn at
            // all.
            if (emergeT <= 0f) continue;

            pose.m_85836_();
            pose.m_252880_(x, y, z);
            pose.m_252781_(Axis.f_252436_.m_252977_(ang));
            float segSize = (0.35f - segT * 0.1f) * tierScale;
            // The last segment is drawn larger as the head, 0.5 × tierScale, while body segments
            // taper from 0.35 to 0.25 × tierScale.
            if (i == segments - 1) segSize = 0.5f * tierScale; // 蛇头大鳞片
            drawQuad(pose, buffers, TEX_SERPENT, segSize, color[0], color[1], color[2], alpha * emergeT);
            pose.m_85849_();
        }
    }

    /** 水生触手: 环形展开的触手, 每根 5 节逐段升起 */
    private static void renderAquaticTendrils(PoseStack pose, MultiBufferSource buffers,
                                               float time, float t, float tierScale, float alpha,
                                               float[] color, java.util.Random rng) {
        // 章鱼式环形展开 (6-9 根触手)
        int tendrils = 6 + (tierScale > 1.5f ? 3 : 0);
        // baseRotation turns the whole ring by up to 60 degrees, and curlDir sets the spin
        // direction of each segment; both are fixed per cast by the seed.
        float baseRotation = rng.nextFloat() * 60f;
        int curlDir = rng.nextBoolean() ? 1 : -1;

        for (int i = 0; i < tendrils; i++) {
            // Tendrils are spaced evenly: 60 degrees apart for 6, 40 degrees for 9 (tierScale
            // above 1.5).
            float ang = baseRotation + i * (360f / tendrils);
            float angRad = (float) Math.toRadians(ang);
            float baseRadius = 0.5f * tierScale;
            float baseX = (float) Math.cos(angRad) * baseRadius;
            float baseZ = (float) Math.sin(angRad) * baseRadius;

            // 主触手 5节曲卷 (由根到尖从大到小)
            float rise = t * 1.8f;
            int qCount = 5;
            for (int q = 0; q < qCount; q++) {
                float qT = (float) q / (qCount - 1);
                // The root segment is full by t of about 0.333; the tip (qT 1) appears after t 0.3
                // and is full at about 0.633.
                float emergeT = Mth.m_14036_((t - qT * 0.3f) * 3f, 0f, 1f);
                if (emergeT <= 0f) continue;

                // curl pushes later segments outward along the tendril's own angle, up to 0.3 ×
                // tierScale at the tip, while the height qT × 1.8t makes the tendril lengthen over
                // the cast.
                float curl = qT * 0.3f * tierScale;
                float xOff = (float) Math.cos(angRad) * curl;
                float zOff = (float) Math.sin(angRad) * curl;
                float yPos = qT * rise;

                pose.m_85836_();
                pose.m_252880_(baseX + xOff, yPos, baseZ + zOff);
                pose.m_252781_(Axis.f_252436_.m_252977_(ang + time * 2.0f * curlDir));
                // Segment size tapers from 0.18 to 0.14 × tierScale from root to tip.
                drawQuad(pose, buffers, TEX_AQUATIC, (0.18f - qT * 0.04f) * tierScale,
                        color[0], color[1], color[2], alpha * emergeT);
                pose.m_85849_();
            }
        }
    }

    /** 武器劈斩 — 三种挥动法随机 + 残影轨迹 + 高阶双持 */
    private static void renderToolStrike(PoseStack pose, MultiBufferSource buffers,
                                          float time, float t, float tierScale, float alpha,
                                          float[] color, String beastId, java.util.Random rng) {
        // 斩击主方向 (多种挥动法+随机组合)
        int swingPattern = rng.nextInt(3);
        // swingPattern is the first random value this method takes. The angle sweeps from -45 to
        // 90 degrees over the first half of t and then holds; for example t 0.25 gives 22.5.
        float swingAng;
        if (t < 0.5f) {
            swingAng = -45f + (t / 0.5f) * 135f;
        } else {
            swingAng = 90f;
        }

        // 贴图选择: 含 hammer 用锤贴图, 否则用剑
        ResourceLocation toolTex = (beastId != null && beastId.toLowerCase().contains("hammer"))
                ? TEX_HAMMER : TEX_SWORD;

        // 主武器 quad (竖向拉长, 模拟武器形态)
        float weaponLength = 1.4f * tierScale;
        // Sword proportions are length 1.4 and width 0.18; hammer ids get 1.0 and 0.4. Both are
        // passed as half extents, so the drawn blade is twice these sizes.
        float weaponWidth = 0.18f * tierScale;
        if (beastId != null && beastId.contains("hammer")) {
            weaponLength = 1.0f * tierScale;
            weaponWidth = 0.4f * tierScale;
        }

        pose.m_85836_();
        // Every copy of the weapon starts from this same pivot, then rotates by the swing pattern.
        pose.m_252880_(0.4f, 1.3f, 0.1f);
        // 三种挥动法旋转轴
        switch (swingPattern) {
            case 0 -> pose.m_252781_(Axis.f_252403_.m_252977_(swingAng)); // 竖劈
            case 1 -> pose.m_252781_(Axis.f_252436_.m_252977_(swingAng - 45f)); // 横劈
            default -> pose.m_252781_(Axis.f_252529_.m_252977_(-swingAng)); // 斜劈
        }
        // The shift moves the quad centre half a length along the rotated axis; since the quad
        // reaches halfLength either side of that centre, the blade runs from half a length below
        // the pivot to one and a half above it.
        pose.m_252880_(0f, weaponLength * 0.5f, 0f);
        drawElongatedQuad(pose, buffers, toolTex, weaponWidth, weaponLength, color[0], color[1], color[2], alpha);
        pose.m_85849_();

        // 武器残影轨迹 (叠向3条淡影跟随, 速度模糊)
        for (int trail = 1; trail <= 3; trail++) {
            // Trail copies sit 18, 36 and 54 degrees behind the main angle with alpha 0.7, 0.4 and
            // 0.1 of the main alpha. After t 0.5 the main angle holds at 90, so the trails stay
            // fixed at 72, 54 and 36.
            float trailAng = swingAng - trail * 18f;
            float trailA = alpha * (1f - trail * 0.3f);
            if (trailA <= 0f) continue;
            pose.m_85836_();
            pose.m_252880_(0.4f, 1.3f, 0.1f);
            // Trails use the same rotation axis as the main weapon so they stay in its swing
            // plane.
            switch (swingPattern) {
                case 0 -> pose.m_252781_(Axis.f_252403_.m_252977_(trailAng));
                case 1 -> pose.m_252781_(Axis.f_252436_.m_252977_(trailAng - 45f));
                default -> pose.m_252781_(Axis.f_252529_.m_252977_(-trailAng));
            }
            pose.m_252880_(0f, weaponLength * 0.5f, 0f);
            drawElongatedQuad(pose, buffers, toolTex, weaponWidth * 0.9f, weaponLength, color[0], color[1], color[2], trailA);
            pose.m_85849_();
        }

        // 第二武器 (T高 + 中后拍 → 双武器, 像飞镰 / 双剑)
        if (tierScale > 1.6f && t > 0.25f) {
            // secondaryT remaps t 0.25..1 onto 0..1, so the second weapon sweeps from -45 to 90
            // between t 0.25 and 0.625 and then holds. It sits at the mirrored x position and uses
            // one rotation axis with the angle negated, whatever swingPattern was chosen.
            float secondaryT = (t - 0.25f) / 0.75f;
            float secAng;
            if (secondaryT < 0.5f) secAng = -45f + (secondaryT / 0.5f) * 135f;
            else secAng = 90f;

            pose.m_85836_();
            pose.m_252880_(-0.4f, 1.3f, 0.1f);
            pose.m_252781_(Axis.f_252403_.m_252977_(-secAng));
            pose.m_252880_(0f, weaponLength * 0.5f, 0f);
            drawElongatedQuad(pose, buffers, toolTex, weaponWidth, weaponLength, color[0], color[1], color[2], alpha * 0.85f);
            pose.m_85849_();
        }
    }

    /** 身体附魂光环: 扩散的环形能量波 + 体内竖向能量柱 */
    private static void renderBodyAura(PoseStack pose, MultiBufferSource buffers,
                                        float time, float t, float tierScale, float alpha,
                                        float[] color, java.util.Random rng) {
        // 环形能量波扩散
        int spinDir = rng.nextBoolean() ? 1 : -1;
        // The ring widens with t; for example tierScale 1 at t 0.5 gives a radius of 1.25. Its
        // alpha falls from the full value to half by the end.
        float ringRadius = 0.5f + t * 1.5f * tierScale;
        int ringQuads = 16;

        for (int i = 0; i < ringQuads; i++) {
            // The 16 quads sit 22.5 degrees apart and turn together with the shared spin
            // direction.
            float ang = i * (360f / ringQuads) + time * 5.0f * spinDir;
            float angRad = (float) Math.toRadians(ang);
            float qx = (float) Math.cos(angRad) * ringRadius;
            float qz = (float) Math.sin(angRad) * ringRadius;

            pose.m_85836_();
            pose.m_252880_(qx, 1.0f, qz);
            pose.m_252781_(Axis.f_252436_.m_252977_(ang));
            drawQuad(pose, buffers, TEX_AURA, 0.15f * tierScale, color[0], color[1], color[2], alpha * (1f - t * 0.5f));
            pose.m_85849_();
        }

        // 躯体内竖向能量柱 (8个竖向上下浮动点)
        for (int i = 0; i < 8; i++) {
            // The column points stack from height 0 to 1.75. pulse swings between 0.2 and 0.8 and
            // scales each point's size, with a phase offset per index so the points pulse at
            // different moments.
            float py = i * 0.25f;
            float pulse = (float) (0.5 + 0.3 * Math.sin(time * 0.3f + i));
            pose.m_85836_();
            pose.m_252880_(0f, py, 0f);
            pose.m_252781_(Axis.f_252436_.m_252977_(time * 8f * spinDir + i * 30));
            drawQuad(pose, buffers, TEX_AURA, 0.4f * tierScale * pulse, color[0], color[1], color[2], alpha * 0.4f);
            pose.m_85849_();
        }
    }

    /** 神级复合形态 — 双翼 + 头顶光环 + 中心光球 三层叠加 */
    private static void renderDivineComposite(PoseStack pose, MultiBufferSource buffers,
                                               float time, float t, float tierScale, float alpha,
                                               float[] color, java.util.Random rng) {
        // 层 1: 展翼 (神级必有双翼, 60度开展)
        float wingSize = 1.0f * tierScale;
        // Unlike the avian wings, these wings have a fixed 60-degree spread with no flapping and
        // take no random values.
        float spread = 60f;
        for (int side : new int[]{-1, 1}) {
            pose.m_85836_();
            pose.m_252880_(side * 0.25f, 1.4f, -0.1f);
            pose.m_252781_(Axis.f_252403_.m_252977_(side * spread));
            pose.m_252781_(Axis.f_252436_.m_252977_(side * -15f));
            pose.m_252880_(side * wingSize * 0.5f, 0f, 0f);
            drawQuad(pose, buffers, TEX_WING, wingSize, color[0], color[1], color[2], alpha);
            pose.m_85849_();
        }

        // 层 2: 头顶光环 (12-16 个节点)
        int haloPoints = 12 + (tierScale > 1.4f ? 4 : 0);
        // haloPhase is the only random value this method takes, so a DIVINE cast moves the shared
        // rng forward by exactly one call here.
        float haloPhase = rng.nextFloat() * 30f;
        for (int i = 0; i < haloPoints; i++) {
            float ang = i * (360f / haloPoints) + time * 3.0f + haloPhase;
            float angRad = (float) Math.toRadians(ang);
            // The halo uses a fixed warm colour rather than the element colour, sits at height 2.1
            // and is turned 90 degrees about a second axis.
            float r = 0.45f * tierScale;
            pose.m_85836_();
            pose.m_252880_((float) Math.cos(angRad) * r, 2.1f, (float) Math.sin(angRad) * r);
            pose.m_252781_(Axis.f_252529_.m_252977_(90f));
            drawQuad(pose, buffers, TEX_AURA, 0.1f * tierScale, 1.0f, 0.95f, 0.7f, alpha);
            pose.m_85849_();
        }

        // 层 3: 神级光球在正中 (低频脉动, 像太阳核心)
        pose.m_85836_();
        pose.m_252880_(0f, 1.2f, 0f);
        pose.m_252781_(Axis.f_252436_.m_252977_(time * 6f));
        // The core pulses between 0.6 and 1.0 of 0.3 × tierScale as the sine swings between -1 and
        // 1.
        drawQuad(pose, buffers, TEX_AURA, 0.3f * tierScale * (0.8f + 0.2f * (float) Math.sin(time * 0.4f)),
                color[0], color[1], color[2], alpha);
        pose.m_85849_();
    }

    /** 兜底通用魂力爆发: 环绕玩家的光球 */
    private static void renderGenericFlare(PoseStack pose, MultiBufferSource buffers,
                                            float time, float t, float tierScale, float alpha,
                                            float[] color, java.util.Random rng) {
        // The count is 6, or 8 when tierScale is above 1.4; the random phase turns the whole ring
        // once per cast.
        int orbs = 6 + (tierScale > 1.4f ? 2 : 0); // 6-8 个球
        float phase = rng.nextFloat() * 60f;
        for (int i = 0; i < orbs; i++) {
            float ang = i * (360f / orbs) + time * 4f + phase;
            float angRad = (float) Math.toRadians(ang);
            // The orbit radius grows from half to the full 0.6 × tierScale while the orbs rise
            // from height 1.0 to 1.3.
            float r = 0.6f * tierScale * (0.5f + 0.5f * t);
            pose.m_85836_();
            pose.m_252880_((float) Math.cos(angRad) * r, 1.0f + 0.3f * t, (float) Math.sin(angRad) * r);
            pose.m_252781_(Axis.f_252436_.m_252977_(ang));
            drawQuad(pose, buffers, TEX_AURA, 0.2f * tierScale, color[0], color[1], color[2], alpha);
            pose.m_85849_();
        }
    }

    // =========================================================
    // Quad 绘制辅助
    // =========================================================

    /** 绘制拉长方形 (武器形态): halfWidth × halfLength */
    private static void drawElongatedQuad(PoseStack pose, MultiBufferSource buffers,
                                           ResourceLocation tex,
                                           float halfWidth, float halfLength,
                                           float r, float g, float b, float a) {
        // The render type is looked up from the texture on each call, so every draw names its own
        // texture.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(tex));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        // This packs 15 into two fields, 0xF000F0, the same value given to the entity dispatcher
        // for the phantom, so quads and model share one lighting value.
        int fb = 15 << 20 | 15 << 4;
        float w = halfWidth;
        float l = halfLength;

        // The four corners map the full texture with v = 0 on the top edge; this front face has a
        // +Z normal.
        vc.m_252986_(matrix, -w, -l, 0f).m_85950_(r, g, b, a).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, 1f).m_5752_();
        vc.m_252986_(matrix,  w, -l, 0f).m_85950_(r, g, b, a).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, 1f).m_5752_();
        vc.m_252986_(matrix,  w,  l, 0f).m_85950_(r, g, b, a).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, 1f).m_5752_();
        vc.m_252986_(matrix, -w,  l, 0f).m_85950_(r, g, b, a).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, 1f).m_5752_();

        // The same corners listed in reverse order with a -Z normal give a second face pointing
        // the other way, so each quad has one face for each side.
        vc.m_252986_(matrix, -w,  l, 0f).m_85950_(r, g, b, a).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, -1f).m_5752_();
        vc.m_252986_(matrix,  w,  l, 0f).m_85950_(r, g, b, a).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, -1f).m_5752_();
        vc.m_252986_(matrix,  w, -l, 0f).m_85950_(r, g, b, a).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, -1f).m_5752_();
        vc.m_252986_(matrix, -w, -l, 0f).m_85950_(r, g, b, a).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, -1f).m_5752_();
    }

    /** 双面正方形四边形绘制 */
    private static void drawQuad(PoseStack pose, MultiBufferSource buffers,
                                  ResourceLocation tex, float halfSize,
                                  float r, float g, float b, float a) {
        // Works like drawElongatedQuad with equal half extents: halfSize is half the edge, so a
        // halfSize of 1.5 gives a square 3 units across.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(tex));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        // This is the same packed value used in drawElongatedQuad.
        int fb = 15 << 20 | 15 << 4; // light 全亮

        // 两面都画 (双面发光)
        float h = halfSize;
        vc.m_252986_(matrix, -h, -h, 0f).m_85950_(r, g, b, a).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, 1f).m_5752_();
        vc.m_252986_(matrix,  h, -h, 0f).m_85950_(r, g, b, a).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, 1f).m_5752_();
        vc.m_252986_(matrix,  h,  h, 0f).m_85950_(r, g, b, a).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, 1f).m_5752_();
        vc.m_252986_(matrix, -h,  h, 0f).m_85950_(r, g, b, a).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, 1f).m_5752_();

        // 反面
        vc.m_252986_(matrix, -h,  h, 0f).m_85950_(r, g, b, a).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, -1f).m_5752_();
        vc.m_252986_(matrix,  h,  h, 0f).m_85950_(r, g, b, a).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, -1f).m_5752_();
        vc.m_252986_(matrix,  h, -h, 0f).m_85950_(r, g, b, a).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, -1f).m_5752_();
        vc.m_252986_(matrix, -h, -h, 0f).m_85950_(r, g, b, a).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fb).m_252939_(normal, 0f, 0f, -1f).m_5752_();
    }

    // =========================================================
    // 第二层：元素粒子拖尾 (全部基于 BLANK 纹理 + 元素色)
    // =========================================================

    /**
     * 按元素类型在玩家身周绘制动态粒子效果 (BLANK 纹理着元素色)。
     */
    private static void renderElementTrail(PoseStack pose, MultiBufferSource buffers,
                                            float time, float t, float tierScale, float alpha,
                                            SoulSkillType type, java.util.Random rng) {
        // A null type draws nothing. BEAST, DEFENSE and GENERIC reach the default branch and also
        // draw nothing, although elementColor still returns a colour for them.
        if (type == null) return;
        // rotPhase is taken before the switch, so every element type moves the shared rng forward
        // at least once, and POISON and THUNDER take more inside their loops.
        float rotPhase = rng.nextFloat() * 360f;
        float trailA = alpha * 0.55f;
        float[] c = elementColor(type);

        switch (type) {
            case FIRE -> {
                // 6 个橙红小球绕身火环, 逐渐升起
                for (int i = 0; i < 6; i++) {
                    float ang = i * 60f + rotPhase;
                    float angRad = (float) Math.toRadians(ang);
                    // The fire ring widens from radius 0.7 to 1.1 and rises by 1.6 over the cast,
                    // each quad slightly higher than the one before.
                    float r = 0.7f + t * 0.4f;
                    float yOff = t * 1.6f + i * 0.05f;
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(angRad) * r, yOff, (float) Math.sin(angRad) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_(time * 6f + i * 30));
                    drawQuad(pose, buffers, BLANK, 0.13f * tierScale, c[0], c[1], c[2], trailA);
                    pose.m_85849_();
                }
            }
            case ICE -> {
                // 8 片细长冰晶绕圈
                for (int i = 0; i < 8; i++) {
                    float ang = i * 45f + rotPhase + time * 2f;
                    float angRad = (float) Math.toRadians(ang);
                    // The ice ring radius depends only on tierScale, and the shards turn together
                    // with time.
                    float r = 0.9f * tierScale;
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(angRad) * r, 1.2f, (float) Math.sin(angRad) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_(ang));
                    drawElongatedQuad(pose, buffers, BLANK, 0.05f, 0.22f * tierScale, c[0], c[1], c[2], trailA);
                    pose.m_85849_();
                }
            }
            case THUNDER -> {
                // 4 条竖向电弧
                for (int i = 0; i < 4; i++) {
                    float ang = i * 90f + rotPhase;
                    float angRad = (float) Math.toRadians(ang);
                    // Each arc takes its own random radius between 1.3 and 1.7; its four blocks
                    // stand at heights 0.4, 0.9, 1.4 and 1.9.
                    float r = 1.3f + rng.nextFloat() * 0.4f;
                    float bx = (float) Math.cos(angRad) * r;
                    float bz = (float) Math.sin(angRad) * r;
                    // 每条电弧 4 段垂直小块
                    for (int v = 0; v < 4; v++) {
                        pose.m_85836_();
                        pose.m_252880_(bx, 0.4f + v * 0.5f, bz);
                        pose.m_252781_(Axis.f_252436_.m_252977_(time * 12f + v * 90));
                        drawQuad(pose, buffers, BLANK, 0.08f * tierScale, c[0], c[1], c[2], trailA);
                        pose.m_85849_();
                    }
                }
            }
            case POISON -> {
                // 5 朵绿雾卷 (随机, 缓慢漂流)
                for (int i = 0; i < 5; i++) {
                    // Positions are random within radius 1.3, but because the seed repeats each
                    // frame the puffs keep their places and only sink from height 0.7 to 0.4 over
                    // the cast.
                    float a = rng.nextFloat() * 360f;
                    float r = rng.nextFloat() * 1.3f;
                    float aRad = (float) Math.toRadians(a);
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(aRad) * r, 0.4f + (1f - t) * 0.3f, (float) Math.sin(aRad) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_(time * 3f));
                    drawQuad(pose, buffers, BLANK, 0.16f * tierScale, c[0], c[1], c[2], trailA);
                    pose.m_85849_();
                }
            }
            case SHADOW -> {
                // 6 个紫黑旋涡 (内缩, 像黑洞压缩)
                for (int i = 0; i < 6; i++) {
                    float ang = i * 60f + rotPhase;
                    float angRad = (float) Math.toRadians(ang);
                    // The radius shrinks from 1.5 to 0.45 as t goes from 0 to 1, pulling the ring
                    // inward.
                    float r = 1.5f * (1f - t * 0.7f); // 向内收缩
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(angRad) * r, 1.0f, (float) Math.sin(angRad) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_(time * 5f));
                    drawQuad(pose, buffers, BLANK, 0.18f * tierScale, c[0], c[1], c[2], trailA);
                    pose.m_85849_();
                }
            }
            case WIND -> {
                // 12 枚螺旋叶片 (从底部螺旋上升)
                for (int i = 0; i < 12; i++) {
                    // spiralT runs from 0 to 1 across the 12 leaves, giving two full turns that
                    // widen from radius 0.4 to 1.4 and climb to height 1.8.
                    float spiralT = i / 11f;
                    float ang = spiralT * 720f + rotPhase + time * 4f;
                    float angRad = (float) Math.toRadians(ang);
                    float r = 0.4f + spiralT * 1.0f;
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(angRad) * r, spiralT * 1.8f, (float) Math.sin(angRad) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_(ang));
                    drawQuad(pose, buffers, BLANK, 0.08f * tierScale, c[0], c[1], c[2], trailA);
                    pose.m_85849_();
                }
            }
            case HEAL -> {
                // 5 个绿金光点向上飘
                for (int i = 0; i < 5; i++) {
                    float a = i * 72f + rotPhase;
                    float aRad = (float) Math.toRadians(a);
                    float r = 0.5f;
                    // Height grows with both index and t: leaf 0 goes from 0.3 to 1.1, and leaf 4
                    // ends at 1.9.
                    float yOff = 0.3f + (i + t * 4f) * 0.2f;
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(aRad) * r, yOff, (float) Math.sin(aRad) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_(time * 4f));
                    drawQuad(pose, buffers, BLANK, 0.13f * tierScale, c[0], c[1], c[2], trailA);
                    pose.m_85849_();
                }
            }
            case WATER -> {
                // 12 颗水滴贴地向外扩散
                for (int i = 0; i < 12; i++) {
                    float ang = i * 30f + rotPhase + time * 6f;
                    float angRad = (float) Math.toRadians(ang);
                    // Drops stay near the ground at height 0.1 and spread from radius 0.5 to 1.5.
                    float r = 0.5f + t * 1.0f;
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(angRad) * r, 0.1f, (float) Math.sin(angRad) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_(ang));
                    drawQuad(pose, buffers, BLANK, 0.10f * tierScale, c[0], c[1], c[2], trailA);
                    pose.m_85849_();
                }
            }
            case DRAGON -> {
                // 4 片龙鳞环绕
                for (int i = 0; i < 4; i++) {
                    float ang = i * 90f + rotPhase + time * 3f;
                    float angRad = (float) Math.toRadians(ang);
                    // Four long scales circle at height 1.4 with a radius set only by tierScale.
                    float r = 1.0f * tierScale;
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(angRad) * r, 1.4f, (float) Math.sin(angRad) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_(ang));
                    drawElongatedQuad(pose, buffers, BLANK, 0.16f, 0.28f * tierScale, c[0], c[1], c[2], trailA);
                    pose.m_85849_();
                }
            }
            case SPIRIT -> {
                // 8 片元素色灵魂片绕圈 (反向旋转, 轻悬浮动)
                for (int i = 0; i < 8; i++) {
                    // The minus sign turns this ring against time, opposite to the other rings;
                    // the modulo places the pieces on four height levels.
                    float ang = i * 45f + rotPhase - time * 5f;
                    float angRad = (float) Math.toRadians(ang);
                    float r = 0.7f + (float) Math.sin(time * 0.3f + i) * 0.2f;
                    float yOff = 0.5f + (i % 4) * 0.3f;
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(angRad) * r, yOff, (float) Math.sin(angRad) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_(ang));
                    drawQuad(pose, buffers, BLANK, 0.10f * tierScale, c[0], c[1], c[2], trailA);
                    pose.m_85849_();
                }
            }
            case PHYSICAL -> {
                // 16 个碎片从中心贴地向外散开并渐隐
                for (int i = 0; i < 16; i++) {
                    float ang = i * 22.5f + rotPhase;
                    float angRad = (float) Math.toRadians(ang);
                    // Shards start together at the centre and spread to 1.8 × tierScale while
                    // their alpha falls to 0 at t 1.
                    float r = t * 1.8f * tierScale; // 初始零点散开
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(angRad) * r, 0.15f, (float) Math.sin(angRad) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_(ang));
                    drawQuad(pose, buffers, BLANK, 0.06f * tierScale, c[0], c[1], c[2], trailA * (1f - t));
                    pose.m_85849_();
                }
            }
            default -> { /* 不显示 */ }
        }
    }

    // =========================================================
    // 第三层：终极分层特效
    // =========================================================

    /** T3+ 残影: 同形态动画的延迟、淡化副本 (略微偏移 + 半透明) */
    private static void renderAfterimage(PoseStack pose, MultiBufferSource buffers,
                                          float time, float t, float tierScale, float alpha,
                                          float[] color, BeastArchetype arch, String beastId,
                                          java.util.Random rng) {
        // 残影: 稍延迟
        float echoT = Mth.m_14036_(t - 0.15f, 0f, 1f);
        // t is shifted back by 0.15, so nothing is drawn until t passes 0.15; the echo then lags
        // the main shape by that amount.
        if (echoT <= 0f) return;
        // The echo keeps the main alpha curve at 40% instead of recomputing alpha from echoT.
        float echoAlpha = alpha * 0.4f;
        // 残影颜色: 向白色混合 30%
        float[] echoColor = new float[]{
                color[0] * 0.7f + 0.3f, color[1] * 0.7f + 0.3f, color[2] * 0.7f + 0.3f};

        // The colour mix moves each channel 30% toward white; for example fire (1.0, 0.45, 0.15)
        // becomes (1.0, 0.615, 0.405).
        pose.m_85836_();
        pose.m_252880_(0.05f, 0.1f, 0.05f);
        // 重新画一遍形态 (同 archetype, 尺寸 ×0.9)
        switch (arch) {
            // The echo continues drawing from the shared rng, so its random choices, such as the
            // swing pattern or spin direction, are new values and can differ from the main
            // shape's.
            case PREDATOR -> renderPredatorRoar(pose, buffers, time, echoT, tierScale * 0.9f, echoAlpha, echoColor, rng);
            case AVIAN    -> renderAvianWings(pose, buffers, time, echoT, tierScale * 0.9f, echoAlpha, echoColor, rng);
            case SERPENT  -> renderSerpentCoil(pose, buffers, time, echoT, tierScale * 0.9f, echoAlpha, echoColor, rng);
            case AQUATIC  -> renderAquaticTendrils(pose, buffers, time, echoT, tierScale * 0.9f, echoAlpha, echoColor, rng);
            case TOOL     -> renderToolStrike(pose, buffers, time, echoT, tierScale * 0.9f, echoAlpha, echoColor, beastId, rng);
            case BODY     -> renderBodyAura(pose, buffers, time, echoT, tierScale * 0.9f, echoAlpha, echoColor, rng);
            case DIVINE   -> renderDivineComposite(pose, buffers, time, echoT, tierScale * 0.9f, echoAlpha, echoColor, rng);
            case OTHER    -> renderGenericFlare(pose, buffers, time, echoT, tierScale * 0.9f, echoAlpha, echoColor, rng);
        }
        pose.m_85849_();
    }

    /** T4+ 地面冲击波: 贴地扩散圆 + 向外扩张的粒子环 */
    private static void renderGroundImpact(PoseStack pose, MultiBufferSource buffers,
                                            float time, float t, float tierScale, float alpha,
                                            float[] color) {
        // 冲击波从 0 扩展到 ~2.5 米
        float impactT = Mth.m_14036_(t * 1.5f, 0f, 1f);
        // 在地面放一个扁平扩散圆 (半径扩散到 ~1 米)
        pose.m_85836_();
        // The disc sits just above the ground and is turned 90 degrees to lie flat.
        pose.m_252880_(0f, 0.05f, 0f);
        pose.m_252781_(Axis.f_252529_.m_252977_(90f));
        // 贴地扁圆
        drawQuad(pose, buffers, BLANK, 1.0f * tierScale * impactT, color[0], color[1], color[2],
                 alpha * (1f - impactT) * 0.8f);
        pose.m_85849_();
        // 24 个粒子组成的冲击波环
        int shockQuads = 24;
        // impactT reaches 1 at t of about 0.667; the ring then reaches 2.5 × tierScale while both
        // disc and ring fade with 1 - impactT, so they are invisible for the rest of the cast.
        float shockR = impactT * 2.5f * tierScale;
        for (int i = 0; i < shockQuads; i++) {
            float ang = i * (360f / shockQuads);
            float angRad = (float) Math.toRadians(ang);
            pose.m_85836_();
            pose.m_252880_((float) Math.cos(angRad) * shockR, 0.1f, (float) Math.sin(angRad) * shockR);
            pose.m_252781_(Axis.f_252436_.m_252977_(ang));
            drawQuad(pose, buffers, BLANK, 0.12f * tierScale, color[0], color[1], color[2], alpha * (1f - impactT));
            pose.m_85849_();
        }
    }

    /** T5 天空光柱: 头顶上方逐段点亮的光柱 */
    private static void renderSkyBeam(PoseStack pose, MultiBufferSource buffers,
                                       float time, float t, float tierScale, float alpha,
                                       float[] color) {
        // beamY runs ahead of t, so the beam is fully lit by t of about 0.667.
        float beamY = Mth.m_14036_(t * 1.5f, 0f, 1f);
        int segs = 8; // 8 段竖向叠放
        for (int i = 0; i < segs; i++) {
            float segT = (float) i / (segs - 1);
            float yPos = 2.0f + segT * 6.0f; // 从 2m 到 8m 高
            pose.m_85836_();
            pose.m_252880_(0f, yPos, 0f);
            pose.m_252781_(Axis.f_252436_.m_252977_(time * 30f + i * 45));
            float beamSize = 0.2f * tierScale;
            // A segment shows only while its position is below beamY; for example t 0.4 gives
            // beamY 0.6, so the first five segments (up to 4/7) are lit and the top three are not.
            float segAlpha = alpha * (segT < beamY ? 1f : 0f) * 0.85f;
            drawQuad(pose, buffers, BLANK, beamSize, 1.0f, 0.95f, 0.7f, segAlpha);
            pose.m_85849_();
        }
    }

    /** 变异战魂穿插: 红/绿/蓝三色错位旋转环 (色散效果) */
    private static void renderMutationFlair(PoseStack pose, MultiBufferSource buffers,
                                             float time, float t, float tierScale, float alpha,
                                             float[] color, java.util.Random rng) {
        // 三色色散环, 每环角度与高度略微错开
        float[][] chroma = {{1f, 0.4f, 0.4f}, {0.4f, 1f, 0.4f}, {0.4f, 0.4f, 1f}};
        // The three colour rings are offset by 12 degrees and 0.05 height each, so they show side
        // by side instead of exactly overlapping.
        for (int c = 0; c < 3; c++) {
            float[] chromaCol = chroma[c];
            // 每环 12 个 quad
            int ringQuads = 12;
            for (int i = 0; i < ringQuads; i++) {
                // Each ring has 12 quads 30 degrees apart at radius 1.4 × tierScale, all at 40%
                // alpha.
                float ang = i * (360f / ringQuads) + time * 4f + c * 12f;
                float angRad = (float) Math.toRadians(ang);
                float r = 1.4f * tierScale;
                pose.m_85836_();
                pose.m_252880_((float) Math.cos(angRad) * r, 1.2f + c * 0.05f, (float) Math.sin(angRad) * r);
                pose.m_252781_(Axis.f_252436_.m_252977_(ang));
                drawQuad(pose, buffers, BLANK, 0.10f * tierScale, chromaCol[0], chromaCol[1], chromaCol[2], alpha * 0.4f);
                pose.m_85849_();
            }
        }
    }

    // =========================================================
    // 第四层：专武签名系统 (按 beastId 关键词命中, 并含真神象征)
    // =========================================================

    /**
     * 专武/真神签名系统 —— 按 beastId 关键词渲染专属特效。
     * <p>
     * 各签名独立匹配, 同一 beastId 可叠加多个签名。
     */
    private static void renderSignatureBeast(PoseStack pose, MultiBufferSource buffers,
                                              float time, float t, float tierScale, float alpha,
                                              float[] color, String beastId, java.util.Random rng) {
        // Every keyword block below is a separate check, so one id can draw several signatures,
        // for example an id with both "phoenix" and "_god" at the end.
        if (beastId == null) return;
        String n = beastId.toLowerCase();

        // ---------- 凤凰/朱雀 ----------
        if (n.contains("phoenix") || n.contains("vermilion_bird")) {
            // 螺旋升腾的橙色火团
            for (int i = 0; i < 10; i++) {
                // Each flame takes a random jitter of up to 20 degrees; the flames rise with t and
                // spiral outward as their index grows.
                float ang = i * 36f + rng.nextFloat() * 20f;
                float angRad = (float) Math.toRadians(ang);
                float r = 0.4f + i * 0.05f;
                float yOff = (i + t * 5f) * 0.18f;
                pose.m_85836_();
                pose.m_252880_((float) Math.cos(angRad) * r, yOff, (float) Math.sin(angRad) * r);
                pose.m_252781_(Axis.f_252436_.m_252977_(time * 10f + ang));
                drawQuad(pose, buffers, BLANK, 0.16f * tierScale, 1.0f, 0.5f, 0.2f, alpha * 0.7f);
                pose.m_85849_();
            }
        }

        // ---------- 蓝银草 ----------
        if (n.contains("blue_silver") || n.contains("god_king_blue_silver")) {
            // 银蓝草藤缠绕: 从地面螺旋向上环身
            int vines = 6;
            // Six vines of six segments each; segments appear from the ground up, with the top one
            // starting after t 0.4.
            for (int v = 0; v < vines; v++) {
                float ang = v * (360f / vines) + time * 1.5f;
                float angRad = (float) Math.toRadians(ang);
                for (int seg = 0; seg < 6; seg++) {
                    float segT = seg / 5f;
                    float emerge = Mth.m_14036_((t - segT * 0.4f) * 3f, 0f, 1f);
                    if (emerge <= 0f) continue;
                    float r = 0.4f + segT * 0.5f;
                    float curlAng = angRad + segT * 0.6f;
                    pose.m_85836_();
                    pose.m_252880_((float) Math.cos(curlAng) * r, segT * 1.4f, (float) Math.sin(curlAng) * r);
                    pose.m_252781_(Axis.f_252436_.m_252977_((float) Math.toDegrees(curlAng)));
                    drawQuad(pose, buffers, BLANK, 0.12f * tierScale * (1f - segT * 0.4f),
                            0.3f, 0.4f, 0.95f, alpha * emerge * 0.85f);
                    pose.m_85849_();
                }
            }
        }

        // ---------- 柔骨兔 ----------
        if (n.contains("soft_boned_rabbit") || n.contains("rabbit")) {
            // 3 个向后排列、逐渐淡化的粉色残影
            for (int echo = 1; echo <= 3; echo++) {
                // The three echoes sit 0.5, 1.0 and 1.5 along z with alpha 0.75, 0.5 and 0.25 of
                // the main value.
                float echoZ = echo * 0.5f;
                float echoA = alpha * (1f - echo * 0.25f);
                pose.m_85836_();
                pose.m_252880_(0f, 1.0f, echoZ);
                pose.m_252781_(Axis.f_252436_.m_252977_(time * 6f));
                drawQuad(pose, buffers, BLANK, 0.35f * tierScale, 1.0f, 0.7f, 0.85f, echoA);
                pose.m_85849_();
            }
        }

        // ---------- 昊天锤 ----------
        if (n.contains("clear_sky_hammer")) {
            // 从上方逐段下落的光柱
            float pillarT = Mth.m_14036_(t * 1.3f, 0f, 1f);
            // pillarT runs 1.3 times as fast as t, and segByT staggers each segment's drop by
            // 0.15.
            for (int seg = 0; seg < 5; seg++) {
                // Worked at pillarT 0.5: segments 0 and 1 have fallen to height 0, segment 2 is at
                // 0.5, segment 3 at 2.0, and segment 4 has not started and stays at 2.5.
                float yPos = 2.5f - segByT(seg, pillarT) * 2.5f;
                pose.m_85836_();
                pose.m_252880_(0f, yPos, 0f);
                pose.m_252781_(Axis.f_252436_.m_252977_(time * 15f));
                drawQuad(pose, buffers, BLANK, 0.5f * tierScale, color[0], color[1], color[2], alpha);
                pose.m_85849_();
            }
        }

        // ---------- 七杀剑 ----------
        if (n.contains("seven_kill_sword") || (n.contains("seven") && n.contains("sword"))) {
            // 7 道剑光环绕旋转
            for (int i = 0; i < 7; i++) {
                // The seven blades sit 360/7 degrees apart at radius 1.3 × tierScale and turn with
                // time; converting angRad back to degrees gives the same angle as ang.
                float ang = i * (360f / 7) + time * 4f;
                float angRad = (float) Math.toRadians(ang);
                float r = 1.3f * tierScale;
                pose.m_85836_();
                pose.m_252880_((float) Math.cos(angRad) * r, 1.5f, (float) Math.sin(angRad) * r);
                pose.m_252781_(Axis.f_252436_.m_252977_((float) Math.toDegrees(angRad)));
                drawElongatedQuad(pose, buffers, BLANK, 0.06f, 0.4f * tierScale, color[0], color[1], color[2], alpha * 0.85f);
                pose.m_85849_();
            }
        }

        // ---------- 邪眸白虎 ----------
        if (n.contains("hell_white_tiger") || n.contains("white_tiger_god")) {
            // 两道白色爪痕向前冲出
            for (int side : new int[]{-1, 1}) {
                pose.m_85836_();
                // The two claw marks start 1.0 out along z and move to 2.5 by the end, each tilted
                // 8 degrees outward.
                pose.m_252880_(side * 0.3f, 1.5f, 1.0f + t * 1.5f);
                pose.m_252781_(Axis.f_252436_.m_252977_(side * 8f));
                drawElongatedQuad(pose, buffers, BLANK, 0.08f, 0.5f * tierScale, 1.0f, 1.0f, 1.0f, alpha * 0.9f);
                pose.m_85849_();
            }
        }

        // ---------- 青龙/神兽神 ----------
        if (n.endsWith("_god") || n.equals("dragon_god") || n.contains("azure_dragon")) {
            // 16 片金色鳞片分层环绕
            int scales = 16;
            // Any id ending in "_god" matches, so "dragon_god" is already covered by that test.
            for (int i = 0; i < scales; i++) {
                float ang = i * (360f / scales) + time * 2f;
                float angRad = (float) Math.toRadians(ang);
                float r = 0.85f * tierScale;
                // The modulo places the 16 scales on four height levels from 0.2 to 1.7, so each
                // level holds four scales.
                float yPos = 0.2f + (i % 4) * 0.5f;
                pose.m_85836_();
                pose.m_252880_((float) Math.cos(angRad) * r, yPos, (float) Math.sin(angRad) * r);
                pose.m_252781_(Axis.f_252436_.m_252977_(ang));
                drawElongatedQuad(pose, buffers, BLANK, 0.12f, 0.18f * tierScale, 1.0f, 0.85f, 0.3f, alpha);
                pose.m_85849_();
            }
        }
    }

    /** 按段索引计算光柱下落进度 (逐段延迟) */
    private static float segByT(int seg, float pillarT) {
        // Each later segment starts 0.15 of pillarT later and completes its drop within a further
        // 0.25; for example segment 2 begins at pillarT 0.3 and finishes at 0.55.
        return Mth.m_14036_((pillarT - seg * 0.15f) * 4f, 0f, 1f);
    }

    // ---------- 贴图 ----------
    private static final ResourceLocation BLANK = new ResourceLocation("ixvomex", "textures/entity/spirit_rings/cinematic_silhouette.png");
    /**
     * Every texture lives in the mod's "ixvomex" namespace; BLANK is the one used for the element,
     * tier, mutation and signature layers.
     */
    private static final ResourceLocation TEX_PREDATOR = new ResourceLocation("ixvomex", "textures/entity/spirit_rings/cinematic_predator.png");
    private static final ResourceLocation TEX_AVIAN    = new ResourceLocation("ixvomex", "textures/entity/spirit_rings/cinematic_avian.png");
    private static final ResourceLocation TEX_SERPENT  = new ResourceLocation("ixvomex", "textures/entity/spirit_rings/cinematic_serpent.png");
    private static final ResourceLocation TEX_AQUATIC  = new ResourceLocation("ixvomex", "textures/entity/spirit_rings/cinematic_aquatic.png");
    private static final ResourceLocation TEX_SWORD    = new ResourceLocation("ixvomex", "textures/entity/spirit_rings/cinematic_sword.png");
    private static final ResourceLocation TEX_HAMMER   = new ResourceLocation("ixvomex", "textures/entity/spirit_rings/cinematic_hammer.png");
    private static final ResourceLocation TEX_WING     = new ResourceLocation("ixvomex", "textures/entity/spirit_rings/cinematic_wing.png");
    private static final ResourceLocation TEX_AURA     = new ResourceLocation("ixvomex", "textures/entity/spirit_rings/cinematic_aura.png");

    // =========================================================
    // 战魂 3D 模型幻影
    // =========================================================

    /**
     * 获取或懒创建一个绑定客户端 level 的 GenericSpiritBeast 实例, 仅供实体渲染使用。
     * 同时记录该 beastId 的最后使用 tick。
     *
     * <p>BeastData 不存在或创建失败时返回 null (null 结果不会被缓存)。
     */
    private static GenericSpiritBeast getOrCreatePhantom(String beastId) {
        // A null or empty id never creates a phantom and records no use.
        if (beastId == null || beastId.isEmpty()) return null;
        // Lower-casing makes ids that differ only in case share one phantom and one last-used
        // entry.
        String key = beastId.toLowerCase();

        Minecraft mc = Minecraft.m_91087_();

        // 记录最后使用 tick (供 tickCleanup 驱逐闲置条目)
        if (mc.f_91073_ != null) {
            // The use is recorded before creation is tried, so an id whose creation fails still
            // gets a last-used entry, which tickCleanup later evicts like any other.
            PHANTOM_LAST_USED.put(key, mc.f_91073_.m_46467_());
        }

        // When the function returns null, computeIfAbsent stores nothing, so an id that fails is
        // looked up again on every call rather than being remembered as missing.
        return PHANTOM_BEASTS.computeIfAbsent(key, id -> {
            try {
                BeastData beastData = BeastRegistry.get(id);
                // Ids with no BeastData registered get no phantom; the caller then falls back to
                // the procedural archetype shape.
                if (beastData == null) return null;

                // 使用客户端 level; level 为 null 时静默跳过 (防御性处理)
                if (mc.f_91073_ == null) return null;
                GenericSpiritBeast phantom = new GenericSpiritBeast(
                        (EntityType<GenericSpiritBeast>) EntityRegistry.SPIRIT_BEAST.get(),
                        mc.f_91073_
                );
                // The phantom is set up with the species data, the synced species id and a fixed
                // age of 1000; it is built against the client level that exists at creation and is
                // kept until eviction or clearAll.
                phantom.setBeastData(beastData);
                phantom.setSyncedSpeciesId(id);
                // beastAge 给一个成年值
                phantom.setBeastAge(1000);
                return phantom;
            } catch (Throwable t) {
                // 创建失败时静默跳过（渲染失败不应崩溃）
                return null;
            }
        });
    }

    /**
     * 把战魂 3D 模型幻影渲染到 pose 坐标系中。
     * <p>
     *   - archetype 决定位置、朝向与缩放
     *   - 模型同位叠加一层元素色光晕
     */
    private static void renderBeastModelPhantom(PoseStack pose, MultiBufferSource buffers,
                                                 float time, float t,
                                                 float tierScale, float alpha,
                                                 float[] elemColor,
                                                 String beastId,
                                                 BeastArchetype arch,
                                                 float partialTick) {
        // This looks the phantom up again, which refreshes its last-used tick a second time in the
        // same frame; a null result draws nothing.
        GenericSpiritBeast phantom = getOrCreatePhantom(beastId);
        if (phantom == null) return;

        // 调整本体朝向/尺度（按 archetype 差异化）
        // roaring animation envelope
        float lunge = Mth.m_14036_(t * 1.4f, 0f, 1f);
        // Each archetype below sets the offset (pz, py), a spin rotY and an optional size pulse
        // scaleMod. Only PREDATOR uses lunge, moving pz from -1.8 to 0.8.
        float scaleMod = 1f;
        float rotY = 0f;
        float pz, py;
        switch (arch) {
            case PREDATOR -> {
                // 前冲扑杀
                pz = -1.8f + lunge * 2.6f;
                // The PREDATOR hop peaks at +0.4 at t 0.5.
                py = 1.0f + (float) Math.sin(t * Math.PI) * 0.4f;
                rotY = time * 1.5f;
            }
            case AVIAN -> {
                // 高处盘旋 + 轻微缩放脉动
                pz = -0.5f;
                py = 2.2f + (float) Math.sin(time * 0.4f) * 0.2f;
                scaleMod = 1f + (float) Math.sin(time * 0.6f) * 0.08f;
                rotY = time * 1.2f;
            }
            case SERPENT -> {
                pz = -1.3f;
                py = 1.5f + (float) Math.sin(time * 0.35f) * 0.3f;
                rotY = time * 2.5f;
            }
            case AQUATIC -> {
                pz = -1.0f;
                py = 0.8f + (float) Math.sin(time * 0.3f) * 0.3f;
                rotY = time * 1.6f;
            }
            case TOOL -> {
                // 持武器：phantom 缩小并位于 z 正方向
                pz = 1.0f;
                py = 1.4f;
                // The TOOL phantom does not spin with time: it turns from -30 to 60 degrees over
                // the cast and is drawn at 70% size.
                rotY = t * 90f - 30f;
                scaleMod = 0.7f;
            }
            // BODY, DIVINE and OTHER all share this placement.
            default -> {
                pz = -1.1f;
                py = 1.6f;
                scaleMod = 1f + (float) Math.sin(time * 0.5f) * 0.06f;
                rotY = time * 1.8f;
            }
        }

        // 幻影缩小到 ×0.45, 避免遮挡视野
        float phantomScale = 0.45f * tierScale * scaleMod;

        // The pose is offset, scaled and turned before the model is drawn; the phantom size is
        // 0.45 × tierScale × scaleMod, for example 0.675 at tierScale 1.5.
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        if (dispatcher == null) return;

        pose.m_85836_();
        pose.m_252880_(0f, py, pz);
        pose.m_85841_(phantomScale, phantomScale, phantomScale);
        pose.m_252781_(Axis.f_252436_.m_252977_(rotY));

        try {
            // The phantom's tick field is set from the continuous time each frame before it is
            // drawn, and any Throwable from drawing is caught so a failed model still lets the
            // glow and later layers run.
            phantom.f_19797_ = (int) time;
            // 中心点 (0,0,0) = pose 的原点, 全亮光照
            dispatcher.m_114384_(phantom, 0, 0, 0, 0f, partialTick, pose, buffers, 0xF000F0);
        } catch (Throwable ignored) {
            // 渲染出错时跳过 — 不应崩溃
        }

        pose.m_85849_();

        // 与模型同位的光晕 quad
        if (alpha > 0.1f) {
            // The glow uses the same offset and turn but not the model scale, so its size is 1.2 ×
            // tierScale × scaleMod; it is drawn only while alpha is above 0.1, at 45% of that
            // alpha.
            pose.m_85836_();
            pose.m_252880_(0f, py, pz);
            pose.m_252781_(Axis.f_252436_.m_252977_(rotY));
            float glowSize = 1.2f * tierScale * scaleMod;
            drawQuad(pose, buffers, TEX_AURA, glowSize, elemColor[0], elemColor[1], elemColor[2], alpha * 0.45f);
            pose.m_85849_();
        }
    }
}
