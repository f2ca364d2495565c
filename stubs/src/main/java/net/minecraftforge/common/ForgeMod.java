// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION;

    static {
        ResourceLocation id = new ResourceLocation("forge", "step_height_addition");
        // Registered eagerly at class load and without bounds, whereas Forge registers a ranged
        // attribute later.
        ForgeRegistries.ATTRIBUTES.register(id, new Attribute("forge.step_height", 0.0));
        STEP_HEIGHT_ADDITION = RegistryObject.create(id, ForgeRegistries.ATTRIBUTES);
    }
}
