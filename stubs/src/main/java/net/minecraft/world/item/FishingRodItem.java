// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class FishingRodItem extends Item {
    // Players whose line is out
    private static final Set<Player> CAST = Collections.newSetFromMap(new WeakHashMap<>());

    public FishingRodItem(Properties props) {
        super(props);
    }

    // One use casts the line; the next reels in a plain catch (one cod), posts ItemFishedEvent and hands over its drops.
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        if (CAST.add(player)) {
            System.out.println("[fishing] line cast");
            return InteractionResultHolder.m_19090_(stack);
        }
        CAST.remove(player);
        List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(Items.f_42526_)));
        ItemFishedEvent event = new ItemFishedEvent(player, drops);
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResultHolder.m_19090_(stack);
        for (ItemStack drop : event.getDrops()) {
            System.out.println("[fishing] caught " + drop.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(drop.m_41720_()));
            if (!player.m_150109_().m_36054_(drop)) player.m_36176_(drop, false);
        }
        return InteractionResultHolder.m_19090_(stack);
    }
}
