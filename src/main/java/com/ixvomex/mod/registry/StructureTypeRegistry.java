package com.ixvomex.mod.registry;

import com.ixvomex.mod.system.world.structure.IxvoMexMarkerStructure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Structure type registry for IxvoMex custom structures.
 */
public class StructureTypeRegistry {

    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.f_256938_, "ixvomex");

    /**
     * The outer lambda is the deferred supplier. The inner lambda is the StructureType itself, and
     * it returns the codec that reads and writes IxvoMexMarkerStructure.
     */
    public static final RegistryObject<StructureType<IxvoMexMarkerStructure>> IXVOMEX_MARKER =
            STRUCTURE_TYPES.register("ixvomex_marker", () -> () -> IxvoMexMarkerStructure.CODEC);
}
