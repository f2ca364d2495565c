/*
 * Declares a deferred registry of block entity types under the ixvomex namespace and registers one
 * type that builds HerbBlockEntity for the wild herb block.
 */
package com.ixvomex.mod.registry;

import com.ixvomex.mod.block.HerbBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry for block entities.
 */
public class BlockEntityRegistry {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "ixvomex");

    /**
     * The supplier runs at registration, so BlockRegistry.WILD_HERB must already be registered by
     * then.
     */
    public static final RegistryObject<BlockEntityType<HerbBlockEntity>> HERB_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("herb_block_entity",
                    () -> BlockEntityType.Builder.m_155273_(HerbBlockEntity::new,
                            BlockRegistry.WILD_HERB.get()).m_58966_(null));
}
