package com.ixvomex.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.ring.RingColor;
import com.ixvomex.mod.system.ring.SoulRing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
 * Renders spirit rings as full-colour PNG planes on the player's back.
 *
 * <h3>Design overview</h3>
 * <ul>
 *   <li>Each ring is composed of <b>3 independent layers</b>:
 *       <ol>
 *         <li><b>Tier base</b> — the texture that varies by colour tier.
 *             Tinted with the RingColor RGB plus a per-beast hash hue shift.</li>
 *         <li><b>Element overlay</b> — an element PNG whose colour tracks the
 *             {@link SoulRing#getBeastId()} element category
 *             (fire=orange, ice=blue, thunder=yellow, …).</li>
 *         <li><b>Mutation seal</b> — only rendered when the ring is mutated.</li>
 *       </ol>
 *   </li>
 *   <li>Rotation is driven by {@code entity ticks + partial tick} so the rings
 *       orbit smoothly between frames.</li>
 *   <li>The backward position is derived from a smoothed body-yaw, preventing
 *       a sudden flip when the yaw wraps around ±180°.</li>
 * </ul>
 *
 * <h3>Assets</h3>
 * Textures live under {@code assets/ixvomex/textures/entity/spirit_rings/}
 * as {@code ring_<color>.png}, {@code element_<key>.png} and
 * {@code ring_mutation.png}.
 */
public class SpiritRingRenderer {

    private static final String NS = "ixvomex";

    // ------------------------------------------------------------------ //
    //  Texture registry                                                   //
    // ------------------------------------------------------------------ //

    private static final Map<RingColor, ResourceLocation> TIER_TEX =
        new HashMap<>();
    /**
     * Keys here, in ELEMENT_COLOR and the strings returned by elementOf must match, because the
     * element texture is looked up with no fallback.
     */
    private static final Map<String, ResourceLocation> ELEMENT_TEX =
        new HashMap<>();
    private static final ResourceLocation MUTATION_TEX;

    static {
        // Every RingColor needs an entry, because the tier texture is fetched per ring without a
        // fallback.
        TIER_TEX.put(RingColor.WHITE,  tex("ring_white"));
        TIER_TEX.put(RingColor.YELLOW, tex("ring_yellow"));
        TIER_TEX.put(RingColor.PURPLE, tex("ring_purple"));
        TIER_TEX.put(RingColor.BLACK,  tex("ring_black"));
        TIER_TEX.put(RingColor.RED,    tex("ring_red"));
        TIER_TEX.put(RingColor.GOLD,   tex("ring_gold"));

        for (String e : new String[]{ "fire", "ice", "thunder", "wind",
                                      "earth", "water", "light", "dark",
                                      "poison", "dragon", "spirit", "neutral" }) {
            ELEMENT_TEX.put(e, tex("element_" + e));
        }
        MUTATION_TEX = tex("ring_mutation");
    }

    private static ResourceLocation tex(String name) {
        return new ResourceLocation(NS, "textures/entity/spirit_rings/" + name + ".png");
    }

    // ------------------------------------------------------------------ //
    //  Element detection                                                  //
    // ------------------------------------------------------------------ //

    // Element-tag colour is used by the overlay layer to tint the
    // element icon — NOT as the main ring colour.
    private static final Map<String, float[]> ELEMENT_COLOR = new HashMap<>();
    static {
        ELEMENT_COLOR.put("fire",    new float[]{ 1.00f, 0.39f, 0.12f });
        ELEMENT_COLOR.put("ice",     new float[]{ 0.71f, 0.94f, 1.00f });
        ELEMENT_COLOR.put("thunder", new float[]{ 1.00f, 0.96f, 0.39f });
        ELEMENT_COLOR.put("wind",    new float[]{ 0.78f, 0.90f, 0.86f });
        ELEMENT_COLOR.put("earth",   new float[]{ 0.63f, 0.47f, 0.27f });
        ELEMENT_COLOR.put("water",   new float[]{ 0.24f, 0.71f, 0.94f });
        ELEMENT_COLOR.put("light",   new float[]{ 1.00f, 0.94f, 0.71f });
        ELEMENT_COLOR.put("dark",    new float[]{ 0.51f, 0.24f, 0.71f });
        ELEMENT_COLOR.put("poison",  new float[]{ 0.55f, 0.94f, 0.24f });
        ELEMENT_COLOR.put("dragon",  new float[]{ 0.78f, 0.20f, 0.20f });
        ELEMENT_COLOR.put("spirit",  new float[]{ 0.78f, 0.86f, 1.00f });
        ELEMENT_COLOR.put("neutral", new float[]{ 0.78f, 0.78f, 0.78f });
    }

    /** Maps a beast id to an element category; first matching group wins. */
    public static String elementOf(String beastId) {
        // A null id maps to neutral. Keywords match as substrings of the lower-cased id, and group
        // order settles ids with several keywords: "bone_dragon" is dark and "fire_dragon" is
        // fire.
        if (beastId == null) return "neutral";
        String n = beastId.toLowerCase();
        // Checked first so that a dark beast keeps the dark overlay even when its id also names
        // another element.
        if (containsAny(n, "dark","shadow","night","void","abyss","demon",
                "devil","hell","nightmare","phantom","ghost","spectre",
                "specter","undead","evil","skeletal", "bone_dragon")) return "dark";
        if (containsAny(n, "fire","flame","lava","magma","infernal","inferno",
                "ember","phoenix","vermilion")) return "fire";
        if (containsAny(n, "ice","frost","snow","glacier","crystal")) return "ice";
        if (containsAny(n, "thunder","storm","lightning","spark","electric")) return "thunder";
        if (containsAny(n, "wind","sky","cloud","breeze")) return "wind";
        if (containsAny(n, "stone","earth","rock","iron","metal","steel","coral")) return "earth";
        // Deep-sea / aquatic souls.
        if (containsAny(n, "water","sea","ocean","aqua","tide","wave",
                "jellyfish","whale","octopus","clam","crab","fish","eel")) return "water";
        if (containsAny(n, "light","sun","solar","radiant","holy","divine",
                "god","golden","sacred","celestial","halo")) return "light";
        if (containsAny(n, "poison","venom","toxic","plague")) return "poison";
        if (containsAny(n, "dragon","wyrm","python","serpent","reptile","crocodile","lizard"))
            return "dragon";
        // Spirit / spiritual-plant / rare mutant — pale blue-silver tint.
        if (containsAny(n, "blue_silver","soft_boned","starlight","moonlight",
                "spirit","butterfly","jade")) return "spirit";
        return "neutral";
    }

    private static boolean containsAny(String s, String... keywords) {
        for (String k : keywords) if (s.contains(k)) return true;
        return false;
    }

    // ------------------------------------------------------------------ //
    //  Per-beast hue shift                                                //
    // ------------------------------------------------------------------ //

    private static int beastHash(String id) {
        int h = 0;
        // Same formula as String.hashCode, with int overflow wrapping, so a given id always gets
        // the same tint.
        for (int i = 0; i < id.length(); i++) h = 31 * h + id.charAt(i);
        return h;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    // ------------------------------------------------------------------ //
    //  Tier colour (returns RGB for the tier layer)                       //
    // ------------------------------------------------------------------ //

    private static float[] getTierTint(SoulRing ring) {
        RingColor color = ring.getColor();
        float br = color.getRed();
        float bg = color.getGreen();
        float bb = color.getBlue();

        if (br < 0.15f && bg < 0.15f && bb < 0.15f) {
            // Black ring: lift to a dark purple so the tint stays visible.
            br = 0.30f; bg = 0.10f; bb = 0.45f; // base near-black purple
        }

        // Per-beast hue shift derived from the beast id hash.
        int   hash = beastHash(ring.getBeastId());
        // The low byte gives a shift in [-0.075, 0.075] and the next byte a saturation factor in
        // [0.9, 1.1]. Masking takes the bits even when the hash is negative.
        float hueShift = ((hash & 0xFF) / 255f - 0.5f) * 0.15f;
        float satShift = 1.0f + (((hash >> 8) & 0xFF) / 255f - 0.5f) * 0.20f;

        float r = clamp(br + hueShift);
        float g = clamp(bg + hueShift *  0.5f);
        float b = clamp(bb - hueShift *  0.7f);

        // Saturation shift — scale distance from grey.
        float avg = (r + g + b) / 3f;
        // Each channel moves away from the grey average (factor above 1) or toward it (below 1),
        // then is clamped to 0..1.
        return new float[]{
            clamp(avg + (r - avg) * satShift),
            clamp(avg + (g - avg) * satShift),
            clamp(avg + (b - avg) * satShift)
        };
    }

    private static float getRingSize(SoulRing ring, int index) {
        // This is the half-width of the drawn quad, which spans -size..size. There is no default,
        // so each RingColor needs a case.
        float tierBase = switch (ring.getColor()) {
            case WHITE -> 0.70f;
            case YELLOW -> 0.78f;
            case PURPLE -> 0.86f;
            case BLACK -> 0.96f;
            case RED -> 1.10f;
            case GOLD -> 1.28f;
        };
        float indexScale = 1.0f + index * 0.08f;
        float mutationBoost = ring.isMutated() ? 1.15f : 1.0f;
        // Example: a mutated GOLD ring at index 8 gives 1.28 × 1.64 × 1.15 ≈ 2.41.
        return tierBase * indexScale * mutationBoost;
    }

    private static float getRotationSpeed(SoulRing ring) {
        // Rotation slows as tier climbs.
        float base = switch (ring.getColor()) {
            case WHITE  -> 1.6f;
            case YELLOW -> 1.4f;
            case PURPLE -> 1.2f;
            case BLACK  -> 1.0f;
            case RED    -> 0.8f;
            case GOLD   -> 0.6f;
        };
        // Measured in degrees per tick. A mutated WHITE ring turns 2.4° per tick, which is one
        // turn every 150 ticks.
        return ring.isMutated() ? base * 1.5f : base;
    }

    private static float shortestAngleDelta(float from, float to) {
        // Java's % keeps the dividend's sign, so adding 540 first keeps the second % positive. The
        // result lies in [-180, 180); for example, 170 to -170 gives 20.
        return (((to - from) % 360f) + 540f) % 360f - 180f;
    }

    // Running exponential moving average of body yaw per player,
    // kept continuous across the ±180° seam.
    private static final Map<UUID, Float> SMOOTHED_YAW = new HashMap<>();

    /**
     * Moves a quarter of the remaining angular gap per call, so how fast it settles follows how
     * often this is called, not game ticks. Entries stay in SMOOTHED_YAW until clearAllState.
     */
    private static float updateSmoothedYaw(Player player, float partialTick) {
        UUID id = player.m_20148_();
        float currentYaw = Mth.m_14179_(partialTick, player.f_20884_, player.f_20883_);
        Float prev = SMOOTHED_YAW.get(id);
        // Seeding with the current yaw avoids a swing on the first render.
        if (prev == null) {
            SMOOTHED_YAW.put(id, currentYaw);
            return currentYaw;
        }
        // Exponential moving average on the shortest angular delta to handle
        // wraps up to +-180° without a snap.
        float delta = shortestAngleDelta(prev, currentYaw);
        float smoothed = prev + delta * 0.25f;
        // Adding 540 keeps the % operand positive for any smoothed value in [-225, 225).
        smoothed = ((smoothed + 540f) % 360f) - 180f;  // keep in [-180,180]
        SMOOTHED_YAW.put(id, smoothed);
        return smoothed;
    }

    /** Clears the smoothed-yaw cache. */
    public static void clearAllState() {
        SMOOTHED_YAW.clear();
    }

    // ------------------------------------------------------------------ //
    //  Main render entry                                                   //
    // ------------------------------------------------------------------ //

    public static void renderRings(RenderLivingEvent.Post<?, ?> event) {
        if (!(event.getEntity() instanceof Player player)) return;
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cultivation -> {
            // Yaw smoothing only advances past these checks, so the cached yaw can be stale when
            // rings reappear. The smoothing then turns from that old value.
            if (!cultivation.isRingAuraActive()) return;
            List<SoulRing> rings = cultivation.getSoulRings();
            if (rings.isEmpty()) return;

            PoseStack pose = event.getPoseStack();
            MultiBufferSource buffers = event.getMultiBufferSource();
            event.getPackedLight();
            float partialTick = event.getPartialTick();
            float time = player.f_19797_ + partialTick;

            // Smoothed yaw keeps rings placed steadily through the 180° seam.
            float smoothYaw = updateSmoothedYaw(player, partialTick);
            // Offset direction behind the player, derived from the smoothed yaw.
            float yawRad = (float) Math.toRadians(smoothYaw);
            float backX =  (float) Math.sin(yawRad);
            float backZ = -(float) Math.cos(yawRad);
            // Sideways vector on the back plane (perpendicular to backDir in XZ).
            float rightX = -(float) Math.cos(yawRad);
            float rightZ = -(float) Math.sin(yawRad);

            // Every push has a pop in the same scope: one outer, one per ring and one per layer.
            // Each layer undoes its own spin, so the layers rotate independently.
            pose.m_85836_();

            int n = rings.size();
            for (int i = 0; i < n; i++) {
                SoulRing ring = rings.get(i);

                // Depth ladder with a subtle lateral zigzag so the stack
                // does not overlap itself.
                float depth = 0.70f + i * 0.18f;
                // With the depth above, ring 0 sits at depth 0.70 and height 1.05, and ring 5 at
                // 1.60 and 1.25.
                float yOffset = 1.05f + i * 0.04f;
                float lateral = Mth.m_14031_(i * 0.43f + 1.1f) * 0.03f;
                float bob = Mth.m_14031_(time * 0.04f + i * 0.7f) * 0.025f;

                // --- World placement (per-ring) --------------------------
                float worldDX = backX * depth + rightX * lateral;
                float worldDZ = backZ * depth + rightZ * lateral;

                // Per-ring rotation speed: lower tiers spin fast, higher tiers calm.
                float baseRotSpeed = getRotationSpeed(ring);

                // The per-ring offsets (47°, 23° and 31° times i) keep neighbouring rings out of
                // phase. The % 360 keeps the angle small as the tick count grows.
                float rotBase = (time * baseRotSpeed + i * 47.0f) % 360f;
                // The negative time makes the element layer turn the other way at 1.6 times the
                // tier speed; the seal turns that way at 0.4 times.
                float rotElem = (-time * baseRotSpeed * 1.6f + i * 23.0f) % 360f;
                float rotMut  = (-time * baseRotSpeed * 0.4f + i * 31.0f) % 360f;

                float size = getRingSize(ring, i);
                float pulse = 0.78f + 0.18f * Mth.m_14031_(time * 0.06f + i * 1.1f);
                float alpha = ring.isMutated() ? Math.min(pulse + 0.10f, 1.0f) : pulse;

                float[] tierTint = getTierTint(ring);
                String element = elementOf(ring.getBeastId());
                float[] elemTint = ELEMENT_COLOR.getOrDefault(element, ELEMENT_COLOR.get("neutral"));

                pose.m_85836_();

                // Position ring on player's back plane.
                pose.m_252880_(worldDX, yOffset + bob, worldDZ);

                // Face backward + slight tilt.
                pose.m_252781_(Axis.f_252436_.m_252977_(180f - smoothYaw));
                // These rotations are applied once per ring, before the per-layer spins, so every
                // layer shares the same facing and 20° tilt.
                pose.m_252781_(Axis.f_252529_.m_252977_(20f));

                // --- Layered quads ---------------------------------------

                // Tier base
                pose.m_85836_();
                pose.m_252781_(Axis.f_252403_.m_252977_(rotBase));
                drawRingQuad(pose, buffers, TIER_TEX.get(ring.getColor()),
                             size, tierTint[0], tierTint[1], tierTint[2], alpha);
                pose.m_85849_();

                // Element overlay — counter-rotating.
                pose.m_85836_();
                pose.m_252781_(Axis.f_252403_.m_252977_(rotElem));
                drawRingQuad(pose, buffers, ELEMENT_TEX.get(element),
                             size * 0.95f, elemTint[0], elemTint[1], elemTint[2], alpha * 0.95f);
                pose.m_85849_();

                // Mutation seal (if mutated).
                if (ring.isMutated()) {
                    pose.m_85836_();
                    // The seal is drawn 6% larger than the tier layer, always with the same gold
                    // tint whatever the element.
                    pose.m_252781_(Axis.f_252403_.m_252977_(rotMut));
                    // Mutation overlay is gold for every element.
                    drawRingQuad(pose, buffers, MUTATION_TEX,
                                 size * 1.06f, 1.0f, 0.85f, 0.2f, alpha * 0.85f);
                    pose.m_85849_();
                }

                pose.m_85849_();
            }
            pose.m_85849_();
        });
    }

    // ------------------------------------------------------------------ //
    //  drawRingQuad — double-sided textured quad with colour tint          //
    // ------------------------------------------------------------------ //

    private static void drawRingQuad(PoseStack pose, MultiBufferSource buffers,
                                     ResourceLocation tex, float size,
                                     float r, float g, float b, float a) {
        VertexConsumer vc = buffers.m_6299_(
                RenderType.m_110473_(tex));
        PoseStack.Pose entry = pose.m_85850_();
        Matrix4f matrix = entry.m_252922_();
        Matrix3f normal = entry.m_252943_();

        // Each face is four vertices spanning 2 × size. The back face repeats the corners in
        // reverse order with the normal negated, so the plane shows from both sides.
        float h = size;
        // Packs 0xF0 into both 16-bit halves, the top block and sky light level (15 << 4), so
        // world lighting does not dim the rings.
        int fullBright = 0xF000F0;  // constant light-map for emissive look

        // Front face (facing +Z)
        vc.m_252986_(matrix, -h, -h, 0f).m_85950_(r, g, b, a).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(normal, 0f, 0f, 1f).m_5752_();
        vc.m_252986_(matrix,  h, -h, 0f).m_85950_(r, g, b, a).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(normal, 0f, 0f, 1f).m_5752_();
        vc.m_252986_(matrix,  h,  h, 0f).m_85950_(r, g, b, a).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(normal, 0f, 0f, 1f).m_5752_();
        vc.m_252986_(matrix, -h,  h, 0f).m_85950_(r, g, b, a).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(normal, 0f, 0f, 1f).m_5752_();

        // Back face (facing -Z)
        vc.m_252986_(matrix, -h,  h, 0f).m_85950_(r, g, b, a).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(normal, 0f, 0f, -1f).m_5752_();
        vc.m_252986_(matrix,  h,  h, 0f).m_85950_(r, g, b, a).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(normal, 0f, 0f, -1f).m_5752_();
        vc.m_252986_(matrix,  h, -h, 0f).m_85950_(r, g, b, a).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(normal, 0f, 0f, -1f).m_5752_();
        vc.m_252986_(matrix, -h, -h, 0f).m_85950_(r, g, b, a).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(normal, 0f, 0f, -1f).m_5752_();
    }
}
