package com.ixvomex.mod.registry;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Menu type registration.
 */
public class MenuRegistry {

    /**
     * New menu types register here under the ixvomex namespace.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister
            .create(ForgeRegistries.MENU_TYPES, "ixvomex");
}
