/*
 * Defines a structure that picks a surface position in the chunk being generated and places
 * nothing there. m_214086_ takes the chunk coordinates from the context and asks the context's
 * generator for a WORLD_SURFACE_WG height there. It returns an empty Optional when that height
 * falls within 10 of either bound read from f_226629_. Otherwise it returns a stub whose piece
 * builder adds no pieces. The codec and m_213658_ tie the structure to the registered
 * IXVOMEX_MARKER type.
 */
package com.ixvomex.mod.system.world.structure;

import com.mojang.serialization.Codec;
import com.ixvomex.mod.registry.StructureTypeRegistry;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * 斗罗大陆地标结构（占位符）
 */
public class IxvoMexMarkerStructure extends Structure {

    /**
     * The codec is built from the settings-only constructor.
     */
    public static final Codec<IxvoMexMarkerStructure> CODEC = m_226607_(IxvoMexMarkerStructure::new);

    public IxvoMexMarkerStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        ChunkPos chunkPos = context.f_226628_();
        
        int x = chunkPos.m_151390_();
        int z = chunkPos.m_151393_();
        int y = context.f_226622_().m_214096_(
            x, z, Heightmap.Types.WORLD_SURFACE_WG,
            context.f_226629_(), context.f_226624_()
        );
        
        // 高度检查
        if (y < context.f_226629_().m_141937_() + 10) {
            return Optional.empty();
        }
        if (y > context.f_226629_().m_151558_() - 10) {
            return Optional.empty();
        }
        
        BlockPos pos = new BlockPos(x, y, z);
        
        return Optional.of(new GenerationStub(pos, (builder) -> {
        }));
    }

    @Override
    public StructureType<?> m_213658_() {
        return StructureTypeRegistry.IXVOMEX_MARKER.get();
    }
}
