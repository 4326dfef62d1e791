package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

// Stand-in for Forge's IEventBus: listeners are registered from @SubscribeEvent methods (static
// ones for a Class, instance ones for an object) or as consumers; post calls every listener whose
// event type matches, in registration order, and returns whether the event was canceled.
public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    boolean post(Event event);
}
