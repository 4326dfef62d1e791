package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stand-in for Forge's ParallelDispatchEvent: a setup event whose listeners may queue work for the
// main thread. Listeners already run one after another on the main thread here, so queued work runs
// at once; a failure is logged and reported through the returned future.
public class ParallelDispatchEvent extends Event {
    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelDispatchEvent.class);

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        try {
            work.run();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            LOGGER.error("Queued setup work failed", e);
            return CompletableFuture.failedFuture(e);
        }
    }
}
