/*
 * One plant block stands in for many herbs. The herb itself is kept in a HerbBlockEntity, and a
 * VARIANT property from 0 to 5 picks the look, worked out from the herb's registry path by
 * getVariantForHerb. Loot tables yield nothing, and the herb is instead dropped by hand in two
 * hooks: the break hook for players who pass its player check, with SPIRIT_HERB as a fallback, and
 * the removal hook when the block turns into another block type. The break hook clears the stored
 * herb first, so the removal hook finds nothing and the herb drops only once.
 */
package com.ixvomex.mod.block;

import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.ItemRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * WildHerbBlock — Wild herb plant.
 * Uses HerbBlockEntity to know which herb to drop.
 * A single block class represents all herbs via variant property (0-5).
 */
public class WildHerbBlock extends BushBlock implements EntityBlock {

    // Variant index (0-5) chosen by getVariantForHerb
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 5);

    /**
     * The box runs from 2 to 14 across and 0 to 13 high, in sixteenths of a block.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(2, 0, 2, 14, 13, 14);

    public WildHerbBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state is variant 0.
        m_49959_(f_49792_.m_61090_().m_61124_(VARIANT, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(VARIANT);
    }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        return SHAPE;
    }

    @Override protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        // Besides the listed blocks, any state for which the last test against level and pos
        // passes is also accepted as soil.
        return state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_)
            || state.m_60713_(Blocks.f_50599_) || state.m_60713_(Blocks.f_50093_)
            || state.m_60713_(Blocks.f_152544_) || state.m_60713_(Blocks.f_49992_)
            || state.m_60713_(Blocks.f_220864_) || state.m_60713_(Blocks.f_50195_)
            || state.m_60713_(BlockRegistry.SPIRIT_GRASS.get())
            || state.m_60713_(BlockRegistry.QI_STONE.get())
            || state.m_60713_(BlockRegistry.SPIRIT_STONE.get())
            || state.m_60804_(level, pos);
    }

    // Block entity stores which herb this is
    @Nullable @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new HerbBlockEntity(pos, state);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Always empty, so loot never adds a second copy of the herb dropped by the break and
        // removal hooks.
        return new ArrayList<>(); // drops handled manually
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // The herb is dropped here, before removal, and then cleared in the block entity so the
        // removal hook finds no stored herb.
        if (!level.m_5776_() && !player.m_7500_()) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof HerbBlockEntity herbBE) {
                Item herb = herbBE.getStoredHerb();
                if (herb != null && herb != Items.f_41852_) {
                    Block.m_49840_(level, pos, new ItemStack(herb, 1));
                    // clear the stored herb so removal doesn't drop it again
                    herbBE.setHerbItem(Items.f_41852_);
                } else {
                    // A block entity with no usable herb still yields one SPIRIT_HERB.
                    Block.m_49840_(level, pos, new ItemStack(ItemRegistry.SPIRIT_HERB.get(), 1));
                }
            } else {
                // The same fallback applies when the block entity is missing or of another type.
                Block.m_49840_(level, pos, new ItemStack(ItemRegistry.SPIRIT_HERB.get(), 1));
            }
        } else if (!level.m_5776_() && level.m_7702_(pos) instanceof HerbBlockEntity herbBE) {
            herbBE.setHerbItem(Items.f_41852_);
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state,
                        @Nullable BlockEntity blockEntity, ItemStack tool) {
        super.m_6240_(level, player, pos, state, blockEntity, tool);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos,
                          BlockState newState, boolean isMoving) {
        // Only a change to another block type counts, so a state change such as a new VARIANT
        // keeps the herb. The herb drops here only if the break hook has not already cleared it.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.m_5776_()) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof HerbBlockEntity herbBE) {
                Item herb = herbBE.getStoredHerb();
                if (herb != null && herb != Items.f_41852_) {
                    Block.m_49840_(level, pos, new ItemStack(herb, 1));
                }
            }
        }
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }

    /**
     * Returns the variant index for a given herb item, based on its registry path.
     */
    public static int getVariantForHerb(Item herb) {
        // Expects a registered item, and the path of its key is matched below.
        String id = net.minecraftforge.registries.ForgeRegistries.ITEMS
            .getKey(herb).m_135815_();
        // Tiers are tested from 5 down and the first match wins, so the order matters.
        // "crystal_blood_lotus" returns 5 even though it contains "crystal", and "frozen_root"
        // returns 4 rather than 1.
        if (id.contains("yearning") || id.contains("crystal_blood") ||
            id.contains("love_sickened") || id.contains("velvet_sky") ||
            id.contains("full_moon") || id.contains("star_soul") ||
            id.contains("god_bestowed") || id.contains("ten_thousand_year")) return 5;
        if (id.contains("crystal") || id.contains("earthcore") ||
            id.contains("ice_core") || id.contains("frozen") ||
            id.contains("molten") || id.contains("stone_milk") ||
            id.contains("soul_crystal")) return 4;
        if (id.contains("purple_god") || id.contains("immortal_dew") ||
            id.contains("phoenix") || id.contains("heaven_dream") ||
            id.contains("divine") || id.contains("heavenly") ||
            id.contains("dragon_beard") || id.contains("thousand_year_snow") ||
            id.contains("blood_jade")) return 3;
        if (id.contains("mushroom") || id.contains("ganoderma") ||
            id.contains("lingzhi") || id.contains("cloud_mushroom") ||
            id.contains("void_spirit_mushroom")) return 2;
        if (id.contains("vine") || id.contains("grass") ||
            id.contains("leaf") || id.contains("azure_jade") ||
            id.contains("azure_dragon") || id.contains("jade_phosphor") ||
            id.contains("spirit_dew_root") || id.contains("root")) return 1;
        // A path that contains none of the substrings uses variant 0.
        return 0; // default
    }
}
