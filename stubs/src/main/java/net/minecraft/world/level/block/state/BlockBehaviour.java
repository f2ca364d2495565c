// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.block.state;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockBehaviour {
    public final Properties properties;
    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }
    // use: right-click on the block
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
    // onRemove: the level drops the block entity itself after this
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
    }
    // getShape
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    }
    // getDrops: what the block's loot table <ns>:blocks/<id> rolls; nothing without one
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        LootTable table = id == null ? null : builder.m_287258_().m_7654_().lootTables.get(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()));
        return table == null ? List.of() : table.roll(builder.m_287258_().m_213780_());
    }
    public enum OffsetType {
        NONE, XZ, XYZ
    }
    public static class Properties {
        public boolean hasCollision = true, canOcclude = true;
        // plumbing for the vanilla constants in Blocks
        public boolean air, replaceable, liquid;
        public static Properties m_284310_() {
            return new Properties();
        }
        /**
         * This and the other setters that take a value store nothing and just return this, whereas
         * Minecraft's Properties keep the colour, strength, sound, light level and offset type.
         */
        public Properties m_284180_(MapColor color) {
            return this;
        }
        public Properties m_60913_(float destroyTime, float resistance) {
            return this;
        }
        public Properties m_60978_(float strength) {
            return this;
        }
        public Properties m_60918_(SoundType sound) {
            return this;
        }
        public Properties m_60953_(ToIntFunction<BlockState> lightLevel) {
            return this;
        }
        public Properties m_60955_() {
            canOcclude = false;
            return this;
        }
        public Properties m_60910_() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }
        public Properties m_60966_() {
            return this;
        }
        public Properties m_60999_() {
            return this;
        }
        public Properties m_222979_(OffsetType type) {
            return this;
        }
    }
}
