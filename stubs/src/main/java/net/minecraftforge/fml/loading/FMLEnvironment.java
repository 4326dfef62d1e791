package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

// Stand-in for Forge's FMLEnvironment: what kind of run this is. The stand-in runs from a build
// tree, not a packaged Forge install, so it is not production. The side is a dedicated server
// unless the start runs the stand-in client as well and sets it to CLIENT.
public class FMLEnvironment {
    public static final boolean production = false;
    public static Dist dist = Dist.DEDICATED_SERVER;
}
