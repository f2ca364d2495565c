// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.inventory;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final int f_38840_;
    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.f_38840_ = containerId;
    }
}
