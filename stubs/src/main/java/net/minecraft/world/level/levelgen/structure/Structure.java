// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

// Structures are data-driven: the host reads them from the mod's data; none is built in the flat world
public abstract class Structure {
    public final StructureSettings settings;
    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }
    // simpleCodec: the host builds a structure from its data file's settings through the factory
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return new SimpleCodec<>(factory);
    }
    public record SimpleCodec<S extends Structure>(Function<StructureSettings, S> factory) implements Codec<S> {
    }
    // findGenerationPoint
    public abstract Optional<GenerationStub> m_214086_(GenerationContext context);
    // type
    public abstract StructureType<?> m_213658_();
    // The biomes (ids) the structure may start in, from its data file
    public static class StructureSettings {
        public final Set<ResourceLocation> biomes;
        public StructureSettings(Set<ResourceLocation> biomes) {
            this.biomes = biomes;
        }
    }
    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, ChunkPos f_226628_, LevelHeightAccessor f_226629_) {
    }
    public record GenerationStub(BlockPos position, Consumer<Object> generator) {
    }
}
