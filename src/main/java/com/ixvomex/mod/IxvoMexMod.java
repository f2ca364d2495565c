/*
 * Bootstraps the ixvomex mod when Forge constructs the @Mod class. The constructor attaches every
 * deferred register to the mod event bus and registers the common config spec. It also subscribes
 * two setup listeners and puts the instance on the global Forge bus. Common setup later queues
 * work that fills the game-data registries, registers the network channel, and adds two
 * TerraBlender regions and overworld surface rules. Client setup queues render-layer assignments
 * for plant and leaf blocks, and these depend on those blocks having been created through the
 * block register attached in the constructor.
 */
package com.ixvomex.mod;

import com.ixvomex.mod.config.IxvoMexConfig;
import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.BlockEntityRegistry;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.CreativeTabRegistry;
import com.ixvomex.mod.registry.EffectRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.registry.MartialSoulRegistry;
import com.ixvomex.mod.registry.MenuRegistry;
import com.ixvomex.mod.registry.ParticleRegistry;
import com.ixvomex.mod.registry.SoundRegistry;
import com.ixvomex.mod.registry.StructureTypeRegistry;
import com.ixvomex.mod.system.alchemy.AlchemyRegistry;
import com.ixvomex.mod.system.skill.SoulSkillRegistry;
import com.ixvomex.mod.system.world.IxvoMexOverworldRegion;
import com.ixvomex.mod.system.world.IxvoMexRareRegion;
import com.ixvomex.mod.system.world.IxvoMexSurfaceRules;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import software.bernie.geckolib.GeckoLib;

import terrablender.api.Regions;
import terrablender.api.SurfaceRuleManager;

@Mod("ixvomex")
public class IxvoMexMod {
    public static final String MOD_ID = "ixvomex";
    public static final Logger LOGGER = LogManager.getLogger();

    public IxvoMexMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        GeckoLib.initialize();

        // Each DeferredRegister only queues its entries, and attaching it to the mod bus lets
        // Forge create them when the registry events fire, so this has to happen in the
        // constructor before those events. Calling .get() on an entry before then fails, which is
        // why the render layers are assigned later in client setup.
        EntityRegistry.ENTITIES.register(modEventBus);
        ItemRegistry.ITEMS.register(modEventBus);
        BlockRegistry.BLOCKS.register(modEventBus);
        BlockEntityRegistry.BLOCK_ENTITIES.register(modEventBus);
        SoundRegistry.SOUNDS.register(modEventBus);
        ParticleRegistry.PARTICLES.register(modEventBus);
        EffectRegistry.EFFECTS.register(modEventBus);
        MenuRegistry.MENUS.register(modEventBus);
        CreativeTabRegistry.TABS.register(modEventBus);
        StructureTypeRegistry.STRUCTURE_TYPES.register(modEventBus);

        // COMMON config applies on both client and dedicated server; registering only hands the
        // spec to Forge, which loads the file later, so the constructor reads no config values.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, IxvoMexConfig.SPEC);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);

        MinecraftForge.EVENT_BUS.register(this);
        LOGGER.info("Soul Land Mod initialized — Douluo Dalu Awaits!");
    }

    /**
     * enqueueWork defers the body to the main thread after the parallel setup phase, serialising
     * it with other mods' queued work. The count log runs last so it reports the beast and skill
     * totals only after BeastRegistry.registerAllBeasts and SoulSkillRegistry.initialize have
     * filled them.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            IxvoMexNetwork.register();
            BeastRegistry.registerAllBeasts();
            AlchemyRegistry.init();
            MartialSoulRegistry.registerAllSouls();
            SoulSkillRegistry.initialize();
            // TerraBlender world generation regions: main overworld region and rare Divine Trials region
            Regions.register(new IxvoMexOverworldRegion(
                new ResourceLocation(IxvoMexMod.MOD_ID, "overworld"), 150));
            // The final argument is the region weight: the divine-trials region has 1 against 150
            // for the main region, so between just these two it is picked about once in 151
            // choices.
            Regions.register(new IxvoMexRareRegion(
                new ResourceLocation(IxvoMexMod.MOD_ID, "divine_trials"), 1));
            // TerraBlender surface rules — failures are logged instead of propagated.
            try {
                // Catching Throwable rather than Exception also traps linkage errors from
                // TerraBlender, so a failure here leaves the mod loading with only the two regions
                // above and a logged warning.
                SurfaceRuleManager.addSurfaceRules(
                    SurfaceRuleManager.RuleCategory.OVERWORLD,
                    MOD_ID,
                    IxvoMexSurfaceRules.makeRules());
                LOGGER.info("Soul Land surface rules registered with TerraBlender.");
            } catch (Throwable t) {
                LOGGER.warn("Soul Land surface rules failed to register; falling back to decoration-only surfaces: {}", t.toString());
            }
            LOGGER.info("Soul Land v20 setup complete. {} beasts, {} skills registered.",
                BeastRegistry.getBeastCount(), SoulSkillRegistry.getSkillCount());
        });
    }

    /**
     * Each block gets one of three render types: SPIRIT_FLOWER and WILD_HERB share one, the five
     * leaf blocks share another, and the vine, mushroom, ferns, frost grass and star flower share
     * the third. Each registry entry is cast to Block before being passed in.
     */
    private void clientSetup(final FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.SPIRIT_FLOWER.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.SPIRIT_VINE.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.SPIRIT_MUSHROOM.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.SPIRIT_FOREST_LEAVES.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.DRAGON_ROOST_LEAVES.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.SILVER_PINE_LEAVES.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.BLOODMIST_LEAVES.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.CELESTIAL_LEAVES.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.ROOST_EMBER_FERN.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.FROST_SHARD_GRASS.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.BLOODMIST_FERN.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.CELESTIAL_STAR_FLOWER.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(
                (Block) BlockRegistry.WILD_HERB.get(), RenderType.m_110466_());
        });
        // This log sits outside enqueueWork, so it prints before the queued render-layer work has
        // run.
        LOGGER.info("Soul Land client setup complete.");
    }
}
