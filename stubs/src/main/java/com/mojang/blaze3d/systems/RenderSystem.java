// Stand-in for com.mojang.blaze3d.systems.RenderSystem (Minecraft 1.21.1): render state calls, accepted and ignored (nothing is drawn).
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void setShaderColor(float r, float g, float b, float a) {}
}
