package net.minecraftforge.fml.event.lifecycle;

// Stand-in for Forge's FMLDedicatedServerSetupEvent: the dedicated-server setup step, posted on the mod bus after registration.
public class FMLDedicatedServerSetupEvent extends ParallelDispatchEvent {
}
