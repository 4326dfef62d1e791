package net.minecraftforge.fml.event.lifecycle;

// Stand-in for Forge's FMLClientSetupEvent: the client setup step, posted on the mod bus after registration.
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
