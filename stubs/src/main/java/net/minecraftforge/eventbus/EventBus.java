package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// Stand-in for Forge's event bus implementation: a plain in-process bus. Method listeners are
// matched by their parameter type. A consumer's event type is erased, so it is found by trying:
// the consumer is called, and a ClassCastException raised by the consumer's own parameter cast
// (its first visible frame is the call below) means the event is not of its type.
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private interface Listener {
        void handle(Event event) throws Throwable;
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take exactly one Event");
            }
            method.setAccessible(true);
            Object instance = isClass ? null : target;
            listeners.add(event -> {
                if (parameters[0].isInstance(event)) {
                    try {
                        method.invoke(instance, event);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Consumer<Event> untyped = (Consumer<Event>) listener;
        listeners.add(event -> accept(untyped, event));
    }

    private static void accept(Consumer<Event> listener, Event event) {
        try {
            listener.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement top = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            boolean ownCast = top != null && (top.getClassName().contains("$$Lambda")
                    || top.getClassName().equals(EventBus.class.getName()) && top.getMethodName().equals("accept"));
            if (!ownCast) {
                throw e;
            }
        }
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in the order they were added; Forge's bus sorts them by EventPriority,
        // which this stub has no notion of.
        for (Listener listener : listeners) {
            // Stops at the first cancel, so no later listener sees a canceled event; Forge still
            // delivers it to listeners registered with receiveCanceled.
            if (event.isCanceled()) {
                break;
            }
            try {
                listener.handle(event);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCanceled();
    }
}
