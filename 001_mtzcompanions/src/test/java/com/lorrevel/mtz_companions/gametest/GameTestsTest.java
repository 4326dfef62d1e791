package com.lorrevel.mtz_companions.gametest;

import com.google.common.reflect.ClassPath;
import com.lorrevel.mtz_companions.StandIn;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.gametest.GameTestHolder;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * The mod's own game tests, run like the game's test server runs them: every @GameTest method of
 * the @GameTestHolder classes in this package, each on a fresh server, in the area of its template,
 * ticked until it succeeds, fails or runs out of time.
 */
class GameTestsTest {

    @TestFactory
    List<DynamicTest> gameTests() throws IOException {
        // Only top-level classes of this package that carry @GameTestHolder, sorted by simple name
        // so the test order is stable.
        List<Class<?>> holders = ClassPath.from(getClass().getClassLoader()).getTopLevelClasses(getClass().getPackageName()).stream()
                .<Class<?>>map(ClassPath.ClassInfo::load)
                .filter(holder -> holder.isAnnotationPresent(GameTestHolder.class))
                .sorted(Comparator.comparing(Class::getSimpleName))
                .toList();
        // Exactly seven holders, so adding or removing one means changing this count.
        assertEquals(7, holders.size(), holders.toString());
        return holders.stream()
                .flatMap(holder -> Arrays.stream(holder.getMethods()).sorted(Comparator.comparing(Method::getName)))
                .filter(method -> method.isAnnotationPresent(GameTest.class) && Modifier.isStatic(method.getModifiers()))
                .map(method -> DynamicTest.dynamicTest(method.getDeclaringClass().getSimpleName() + "." + method.getName(), () -> run(method)))
                .toList();
    }

    private static void run(Method method) throws IllegalAccessException {
        GameTest gameTest = method.getAnnotation(GameTest.class);
        String namespace = method.getDeclaringClass().getAnnotation(GameTestHolder.class).value();
        MinecraftServer server = StandIn.server();
        try {
            GameTestHelper helper = new GameTestHelper(server.m_129783_(), emptyArea(server.m_129783_(), namespace + ":" + gameTest.template()));
            try {
                method.invoke(null, helper);
            } catch (InvocationTargetException e) {
                // The cause is reported, not the reflection wrapper.
                helper.fail(e.getCause());
            }
            // Each tick the server runs before the helper, at most timeoutTicks times.
            for (int tick = 0; tick < gameTest.timeoutTicks() && !helper.isDone(); tick++) {
                StandIn.tick(server, 1);
                helper.tick();
            }
            if (!helper.succeeded()) {
                Throwable error = helper.error();
                // No success and no error means the time ran out.
                fail(error == null ? "Timed out after " + gameTest.timeoutTicks() + " ticks" : error.getMessage(), error);
            }
        } finally {
            // Stopped even when the test fails, so the next test starts on a fresh server.
            StandIn.stop(server);
        }
    }

    /**
     * The origin of the "mtz_companions:empty" template in a fresh flat level: the floor block
     * under the spawn point, with nothing but air above the floor.
     */
    private static BlockPos emptyArea(ServerLevel level, String template) {
        // Any other template fails here.
        assertEquals("mtz_companions:empty", template, "Unknown template");
        return level.m_220360_().m_7495_();
    }
}
