// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13035_ = TagKey.create("block", "f_13035_");
    public static final TagKey<Block> f_13106_ = TagKey.create("block", "f_13106_");
    public static final TagKey<Block> f_144274_ = TagKey.create("block", "f_144274_");
}
