/*
 * Resolves the GeckoLib geometry, texture and animation locations for a spirit beast, trying the
 * most specific asset first and falling back step by step, and turns the "head" bone toward where
 * the entity is looking. Each resolver builds paths from the species id, the model variant
 * ("default" when beast data is null) and the growth phase, then asks the client resource manager
 * whether each candidate exists.
 */
package com.ixvomex.mod.entity.model;

import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

/**
 * Model dla GenericSpiritBeast.
 *
 * Geometria ładowana z: assets/ixvomex/geo/beast_<species>_<phase>.geo.json
 * Tekstura z:           assets/ixvomex/textures/entity/beasts/<species>_<phase>.png
 * Animacje z:           assets/ixvomex/animations/beast_<variant>.animation.json
 *
 * Jeśli plik geo/beast_<variant>_<phase>.geo.json nie istnieje,
 * fallbackuje do beast_default_<phase>.geo.json
 */
public class SpiritBeastModel extends GeoModel<GenericSpiritBeast> {

    @Override
    public void setCustomAnimations(GenericSpiritBeast animatable, long instanceId,
                                    AnimationState<GenericSpiritBeast> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        // Obsługa head look - animacja opcjonalna dla różnych bestii
        CoreGeoBone head = getAnimationProcessor().getBone("head");
        // Not every beast geometry has a bone named "head", so models without one keep their
        // animated head pose untouched.
        if (head != null) {
            EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            // Entity model data may be absent from the animation state, in which case no look
            // rotation is applied.
            if (data != null) {
                // stopnie -> radiany
                head.setRotY(data.netHeadYaw() * 0.017453292F);
                head.setRotX(data.headPitch() * 0.017453292F);
            }
        }
    }

    @Override
    public ResourceLocation getModelResource(GenericSpiritBeast beast) {
        String speciesId    = beast.getSpeciesId();
        // With null beast data the variant is "default", so the variant tier probes the same
        // beast_default_<phase> path as the last tier.
        String modelVariant = beast.getBeastData() != null
                ? beast.getBeastData().modelVariant() : "default";
        String phase        = getPhaseString(beast.getPhase());

        ResourceLocation speciesRL = new ResourceLocation("ixvomex",
                "geo/beast_" + speciesId + "_" + phase + ".geo.json");
        // For example, a species "wolf" in phase MATURE is probed first as
        // geo/beast_wolf_mature.geo.json.
        if (resourceExists(speciesRL)) {
            return speciesRL;
        }

        // Fallback 2: geometria wariantu dla tej fazy
        ResourceLocation bodyRL = new ResourceLocation("ixvomex",
                "geo/beast_" + modelVariant + "_" + phase + ".geo.json");
        // If neither the species nor the variant geometry exists, the global default path is
        // returned without any existence check.
        if (resourceExists(bodyRL)) {
            return bodyRL;
        }

        // Fallback 3: globalny default (geometria per faza)
        return new ResourceLocation("ixvomex",
                "geo/beast_default_" + phase + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(GenericSpiritBeast beast) {
        String speciesId    = beast.getSpeciesId();
        String modelVariant = beast.getBeastData() != null
                ? beast.getBeastData().modelVariant() : "default";
        String phase        = getPhaseString(beast.getPhase());

        // Najpierw sprawdź teksturę dedykowaną gatunkowi
        ResourceLocation speciesRL = new ResourceLocation("ixvomex",
                "textures/entity/beasts/" + speciesId + "_" + phase + ".png");
        // Textures have only two tiers, and the variant texture path is returned without being
        // checked.
        if (resourceExists(speciesRL)) {
            return speciesRL;
        }

        // Fallback: tekstura wariantu (shared per faza)
        return new ResourceLocation("ixvomex",
                "textures/entity/beasts/" + modelVariant + "_" + phase + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(GenericSpiritBeast beast) {
        // The animation file depends on the variant alone, so every phase and species sharing a
        // variant shares one animation set.
        String modelVariant = beast.getBeastData() != null
                ? beast.getBeastData().modelVariant() : "default";

        ResourceLocation animRL = new ResourceLocation("ixvomex",
                "animations/beast_" + modelVariant + ".animation.json");
        if (resourceExists(animRL)) {
            return animRL;
        }

        // Fallback: domyślna animacja
        return new ResourceLocation("ixvomex",
                "animations/beast_default.animation.json");
    }

    private String getPhaseString(SpiritBeastEntity.Phase phase) {
        // The switch expression covers all three phases; a null phase throws a
        // NullPointerException instead of reaching any case.
        return switch (phase) {
            case YOUNG   -> "young";
            case MATURE  -> "mature";
            case ANCIENT -> "ancient";
        };
    }

    /**
     * Sprawdza czy zasób istnieje w pack zasobów Minecraft.
     * Każdy wyjątek przy sprawdzaniu traktowany jest jak brak zasobu.
     */
    private static boolean resourceExists(ResourceLocation rl) {
        // Nothing is cached, so every resolver call queries the resource manager again for each
        // candidate path.
        try {
            Minecraft mc = Minecraft.m_91087_();
            ResourceManager rm = mc.m_91098_();
            // The resource counts as existing only when the returned Optional holds a value.
            return rm.m_213713_(rl).isPresent();
        } catch (Exception e) {
            return false;
        }
    }
}
