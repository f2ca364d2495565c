// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;
    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }
    @Nullable
    public Player m_43723_() {
        return player;
    }
    /**
     * Level and stack come from the player, so a null player throws here, unlike the game.
     */
    public Level m_43725_() {
        return player.m_9236_();
    }
    public ItemStack m_43722_() {
        return player.m_21120_(hand);
    }
    public BlockPos m_8083_() {
        return hit.pos;
    }
}
