// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }
    public Block m_60734_() {
        return block;
    }
    public boolean m_60713_(Block b) {
        return block == b;
    }
    public boolean m_204336_(TagKey<Block> tag) {
        return block.tags.contains(tag);
    }
    public boolean m_60795_() {
        return block.properties.air;
    }
    // canBeReplaced
    public boolean m_247087_() {
        return block.properties.replaceable || block.properties.air || block.properties.liquid;
    }
    // isRedstoneConductor: a full solid block
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        // Judged from the collision and occlusion flags rather than from the collision shape,
        // which Minecraft's default test uses.
        return block.properties.hasCollision && block.properties.canOcclude && !block.properties.air;
    }
    // blocksMotion: solid to walk on
    public boolean m_280555_() {
        // Only the collision flag decides this here, unlike Minecraft, which also excludes some
        // blocks such as cobweb.
        return block.properties.hasCollision;
    }
    public FluidState m_60819_() {
        return block.properties.liquid ? FluidState.SOURCE : FluidState.EMPTY;
    }
    // hasBlockEntity
    public boolean m_155947_() {
        return block instanceof EntityBlock;
    }
    public boolean m_61138_(Property<?> p) {
        return values.containsKey(p);
    }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) values.get(p);
    }
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.values.contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, v);
        return block.f_49792_.state(m);
    }
    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
