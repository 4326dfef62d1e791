package net.minecraftforge.fml.event.lifecycle;

// Stand-in for Forge's FMLCommonSetupEvent: the common setup step, posted on the mod bus after registration.
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
