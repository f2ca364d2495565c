// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

// Posted once on the mod bus by the host; every DeferredRegister creates its entries in registry order.
public class RegisterEvent extends Event {
}
