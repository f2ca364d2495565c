package com.ixvomex.mod;

import com.ixvomex.mod.config.IxvoMexConfig;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.system.alchemy.AlchemyRegistry;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 78–80: the mod's start-up, its config and the JEI plugin. */
class IntegrationJobsTest extends GameTestBase {

    @Test
    void job78_startupRegistersContentAndSubscribers() {
        // commonSetup: beasts and skills, the two TerraBlender regions and the surface rules.
        assertEquals(153, BeastRegistry.getBeastCount());
        assertEquals(115, com.ixvomex.mod.system.skill.SoulSkillRegistry.getSkillCount());
        assertEquals(java.util.List.of("ixvomex:overworld", "ixvomex:divine_trials"),
                terrablender.api.Regions.get().stream().map(r -> r.getName().toString()).toList());
        assertTrue(terrablender.api.SurfaceRuleManager.getSurfaceRules(terrablender.api.SurfaceRuleManager.RuleCategory.OVERWORLD).containsKey("ixvomex"));
        // The auto-registered subscribers: commands (IxvoMexEvents), keys (ClientKeyHandler) and the network.
        assertShows(play("/ixvomex info Player", "key meditation"), "You begin meditating");
        assertNotNull(net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("ixvomex", "spirit_beast")));
    }

    @Test
    void job79_cinematicIntensitySetByTheKeyIsWhatStatusReads() {
        int before = IxvoMexConfig.CINEMATIC_INTENSITY.get();
        String[] labels = {"OFF", "SUBTLE", "NORMAL", "EXTREME"};
        try {
            // The client's key writes the config value; the server's status command reads it back.
            assertShows(play("key cinematic_toggle", "/ixvomex cinematic status"), "Cinematics: §f" + labels[(before + 1) % 4]);
        } finally {
            IxvoMexConfig.CINEMATIC_INTENSITY.set(before);
        }
    }

    @Test
    void job80_jeiShowsAlchemyRecipesAtTheAltar() {
        ResourceLocation id = new ResourceLocation("ixvomex", "alchemy");
        assertTrue(game.jei.categories.containsKey(id));
        assertEquals(AlchemyRegistry.getAllRecipes().size(), game.jei.recipes.get(id).size());
        assertEquals("ixvomex:cultivation_altar", net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(game.jei.catalysts.get(id).get(0).m_41720_()).toString());
    }
}
