package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

// Stand-in for Mojang's RenderSystem: GL state changes. There is no GL here, so each does nothing.
public class RenderSystem {
    private RenderSystem() {
    }

    public static void disableDepthTest() {
    }

    public static void lineWidth(float width) {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }
}
