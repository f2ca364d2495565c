/*
 * Stores, for each placed block, the registry id of one herb item as a string, so that one block
 * type can yield many herbs. setHerbItem turns an Item into that id, getStoredHerb turns the id
 * back into an Item when asked, and the save and load overrides write and read it under the tag
 * key HerbItem so it lasts through saving and reloading.
 */
package com.ixvomex.mod.block;

import com.ixvomex.mod.registry.BlockEntityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity for wild herbs that stores which herb item
 * this block drops when picked. Allows a single WILD_HERB
 * block to represent many different herbs.
 */
public class HerbBlockEntity extends BlockEntity {

    /**
     * Empty means no herb is stored, and getStoredHerb then returns null.
     */
    private String herbItemId = "";

    public HerbBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityRegistry.HERB_BLOCK_ENTITY.get(), pos, state);
    }

    public void setHerbItem(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        // An item with no registry key is stored as empty, which later reads back as no herb.
        this.herbItemId = key != null ? key.toString() : "";
        m_6596_();
    }

    @Nullable
    public Item getStoredHerb() {
        if (herbItemId.isEmpty()) return null;
        Item item = ForgeRegistries.ITEMS.getValue(
                new ResourceLocation(herbItemId));
        // The item WildHerbBlock stores to clear a herb is reported as null, the same as an empty
        // id.
        return (item != null && item != Items.f_41852_) ? item : null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("HerbItem", herbItemId);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        herbItemId = tag.m_128461_("HerbItem");
    }
}
