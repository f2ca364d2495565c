// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13035_ = TagKey.create("block", "leaves");
    public static final TagKey<Block> f_13106_ = TagKey.create("block", "logs");
    public static final TagKey<Block> f_144274_ = TagKey.create("block", "dirt");
}
