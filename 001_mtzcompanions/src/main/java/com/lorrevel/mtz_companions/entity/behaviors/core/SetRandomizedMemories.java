/*
 * Runs for as long as the companion's brain keeps it going and schedules random exploration
 * periods. start seeds the first delay. Each tick, when WANTS_TO_EXPLORE is absent and game time
 * has reached the last exploration time plus the delay, it sets WANTS_TO_EXPLORE for a random
 * duration. It then rolls the next delay, records the current time and posts a chat message.
 */
package com.lorrevel.mtz_companions.entity.behaviors.core;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetRandomizedMemories<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {

    private static final Logger log = LoggerFactory.getLogger(SetRandomizedMemories.class);

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.NEXT_EXPLORE_DELAY_TICKS.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.WANTS_TO_EXPLORE.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.LAST_EXPLORE_TIME.get(), MemoryStatus.REGISTERED)
    );

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleTypes.NEXT_EXPLORE_DELAY_TICKS.get(),
                generateTimeUntilNextExplore(entity));
    }

    @Override
    protected void tick(E entity) {
        Level level = entity.m_9236_();
        if (!BrainUtils.hasMemory(entity, MemoryModuleTypes.WANTS_TO_EXPLORE.get())) {
            long lastExplored = BrainUtils.memoryOrDefault(entity, MemoryModuleTypes.LAST_EXPLORE_TIME.get(), () -> 0L);
            // Missing memories default to 0, so when neither the last time nor the delay is
            // stored, the comparison is game time >= 0 + 0 and exploration starts at once.
            if (level.m_46467_() >= lastExplored + BrainUtils.memoryOrDefault(entity, MemoryModuleTypes.NEXT_EXPLORE_DELAY_TICKS.get(), () -> 0)){
                // With mean 20, variance 3 and skewness 5, the sample averages about 0.98 * 2.39 +
                // 0.196 * 20 ≈ 6.3, or about 15000 ticks. The 6000-tick floor applies to samples
                // below 2.5.
                int exploreDurationTicks = (int) Math.max(6000D, sampleSkewedNormal(entity.m_217043_(), 20, 3, 5f)*2400);
                log.info("Starting exploration for {} ticks.", exploreDurationTicks);
                // The memory expires after the duration; hasMemory then turns false and the
                // schedule check resumes.
                BrainUtils.setForgettableMemory(entity, MemoryModuleTypes.WANTS_TO_EXPLORE.get(), true, exploreDurationTicks);
                int nextExploreTicks = generateTimeUntilNextExplore(entity);
                log.info("Next exploration will occur in {} ticks.", nextExploreTicks);
                BrainUtils.setMemory(entity, MemoryModuleTypes.NEXT_EXPLORE_DELAY_TICKS.get(), nextExploreTicks);
                BrainUtils.setMemory(entity, MemoryModuleTypes.LAST_EXPLORE_TIME.get(),
                        entity.m_9236_().m_46467_());
                entity.sendChatMessage(Component.m_237115_("companion.chat.exploration.started"));
            }
        }
        super.tick(entity);
    }

    @Override
    protected boolean m_7773_(long gameTime) {
        return false;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Never asks to stop, so tick keeps running the schedule indefinitely once started.
        return true;
    }

    public static int generateTimeUntilNextExplore(ServerCompanionEntity entity){
        // The sample has mean 60000 and spread 20000, clamped at 0, and is scaled by (1 - x) / x.
        // A frequency of 0.5 gives a factor of 1, about 60000 ticks; 0.25 gives a factor of 3,
        // about 180000 ticks; 1 gives a delay of 0.
        double normalSample = Math.max(0, entity.m_217043_().m_188583_()*20000+60000);
        double x = entity.getExplorationData().getExplorationFrequency();
        double exploreFrequencyCoeff = (1-x)/x;
        return (int) (normalSample * exploreFrequencyCoeff);
    }

    private double sampleSkewedNormal(RandomSource random, int mean, int variance, float skewness){
        // The variance argument scales both draws directly, and mean shifts only x2, which is then
        // multiplied by sqrt(1 - delta²); with skewness 5 that factor is about 0.196.
        double x1 = random.m_188583_() * variance;
        double x2 = random.m_188583_() * variance + mean;
        double delta = skewness/Math.sqrt(1+Math.pow(skewness, 2));
        return delta*Math.abs(x1)+x2*Math.sqrt(1-Math.pow(delta, 2));
    }
}
