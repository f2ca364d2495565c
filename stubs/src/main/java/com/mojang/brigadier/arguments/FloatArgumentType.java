// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package com.mojang.brigadier.arguments;

public class FloatArgumentType {
}
