// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// 36 main slots (0-8 the hotbar), then 4 armor slots (feet to head), then the offhand.
public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public int f_35977_;
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }
    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }
    private List<ItemStack> compartment(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }
    /**
     * A slot past 40 throws here, where Minecraft returns the empty stack.
     */
    public ItemStack m_8020_(int slot) { return compartment(slot).get(slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40); }
    public void m_6836_(int slot, ItemStack stack) { compartment(slot).set(slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40, stack); }
    public int m_18947_(Item item) {
        int n = 0;
        for (int i = 0; i < m_6643_(); i++) if (m_8020_(i).m_41720_() == item) n += m_8020_(i).m_41613_();
        return n;
    }
    // Tops up matching stacks, then fills empty main slots; the given stack shrinks by what was taken.
    public boolean m_36054_(ItemStack stack) {
        // Unlike Minecraft, a creative player's stack is not emptied with a true result here.
        // Merging also skips the selected and offhand slots, which Minecraft tries first.
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        for (ItemStack s : f_35974_) {
            if (stack.m_41619_()) break;
            if (s.m_41619_() || !ItemStack.m_150942_(s, stack)) continue;
            int moved = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
            if (moved <= 0) continue;
            s.m_41769_(moved);
            stack.m_41774_(moved);
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(moved);
            f_35974_.set(i, placed);
            stack.m_41774_(moved);
        }
        return stack.m_41613_() < before;
    }
}
