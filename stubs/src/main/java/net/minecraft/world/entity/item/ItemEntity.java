// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.item;

import java.util.ArrayList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Item entities in this stub neither fall nor merge with nearby stacks, as Minecraft's do.
 */
public class ItemEntity extends Entity {
    private final ItemStack stack;
    private int age, pickupDelay;
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(null, level);
        setDimensions(0.25F, 0.25F);
        m_6034_(x, y, z);
        this.stack = stack;
    }
    public ItemStack m_32055_() { return stack; }
    public int m_32059_() { return age; }
    public void m_32060_() { pickupDelay = 10; }
    // Ages, despawns after 6000 ticks, and is picked up by a player standing on it.
    public void m_8119_() {
        super.m_8119_();
        age++;
        if (pickupDelay > 0) pickupDelay--;
        if (m_9236_().f_46443_) return;
        if (age >= 6000 || stack.m_41619_()) {
            m_146870_();
            return;
        }
        if (pickupDelay > 0) return;
        for (Entity e : new ArrayList<>(m_9236_().entityList())) {
            // The player's box grows by 1 in every direction; Minecraft grows it only 0.5
            // vertically.
            if (!(e instanceof Player p) || !p.m_6084_() || !p.m_20191_().m_82400_(1.0).intersects(m_20191_())) continue;
            ItemStack taken = stack.m_41777_();
            int before = stack.m_41613_();
            if (!p.m_150109_().m_36054_(stack)) continue;
            taken.m_41764_(before - stack.m_41613_());
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(p, this, taken));
            if (stack.m_41619_()) {
                m_146870_();
                return;
            }
        }
    }
}
