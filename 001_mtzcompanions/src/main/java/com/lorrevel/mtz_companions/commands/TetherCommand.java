/*
 * Builds the /mtz tether command, which shows, sets or clears a companion's pathfinding tether
 * stored as a brain memory. Each Brigadier branch reads its arguments from the context. It then
 * hands off to a public static helper that writes or clears the PATHFINDING_TETHER memory and
 * returns the message to show, so the helpers also work without a command. Entity tethers are
 * built from the target's m_20148_() value and location tethers from a BlockPos. getTether tells
 * the two kinds apart by the type of the tether's m_26420_() result.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.navigation.UUIDEntityTracker;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;

public class TetherCommand extends CompanionCommand {
  private static final Logger log = LogUtils.getLogger();

  public static final String NAME = "tether";

  public static final String DESCRIPTION = "set or a remove a companion's tether";

  /**
   * Used when the distance argument is left out; the int widens to the float 16.0.
   */
  public static final int DEFAULT_TETHER_DIST = 16;

  public static void register(
      CommandDispatcher<CommandSourceStack> dispatcher,
      CommandBuildContext commandBuildContext) {
    // Tree: mtz tether <companion> alone runs getTether, while adding a target, a location (each
    // with an optional distance) or the word clear picks the branch. Distance uses floatArg(0), so
    // Brigadier rejects a negative value while parsing, before any handler runs.
    var command =
        Commands.m_82127_("mtz")
            .then(
                Commands.m_82127_(NAME)
                    .then(
                        Commands.m_82129_("companion", new CompanionArgument(false))
                            .executes(TetherCommand::getTether)
                            .then(
                                Commands.m_82129_("target", EntityArgument.m_91449_())
                                    .executes(TetherCommand::tetherToEntity))
                            .then(
                                Commands.m_82129_("target", EntityArgument.m_91449_())
                                    .executes(TetherCommand::tetherToEntity)
                                    .then(
                                        Commands.m_82129_(
                                                "distance", FloatArgumentType.floatArg(0))
                                            .executes(TetherCommand::tetherToEntity)))
                            .then(
                                Commands.m_82129_("location", Vec3Argument.m_120841_())
                                    .executes(TetherCommand::tetherToPos)
                                    .then(
                                        Commands.m_82129_(
                                                "distance", FloatArgumentType.floatArg(0))
                                            .executes(TetherCommand::tetherToPos)))
                            .then(Commands.m_82127_("clear").executes(TetherCommand::clear))));

    dispatcher.register(command);

    log.info("Registered command: {}", NAME);
  }

  public static int getTether(CommandContext<CommandSourceStack> context)
      throws CommandSyntaxException {
    var companion = (ServerCompanionEntity) CompanionArgument.getEntity(context, "companion");

    var tether =
        BrainUtils.getMemory(companion, MemoryModuleTypes.PATHFINDING_TETHER.get());

    // A null memory means no tether is set, so only the companion's name is reported.
    if (tether == null) {
      context.getSource().m_288197_(
          () -> Component.m_237110_("commands.mtz_companions.tether.none", companion.m_5446_()),
          false);
    } else {
      double closeEnoughDist = tether.getCloseEnoughDistance();

      // Entity tethers are reported by the tracked entity's name; any other tether falls back to
      // the string of its target BlockPos.
      if (tether.m_26420_() instanceof UUIDEntityTracker uuidEntityTracker) {
        context.getSource().m_288197_(
            () -> Component.m_237110_("commands.mtz_companions.tether.get", companion.m_5446_(), uuidEntityTracker.getEntity().m_5446_(), closeEnoughDist),
            false);
      } else {
        context.getSource().m_288197_(
            () -> Component.m_237110_("commands.mtz_companions.tether.get", companion.m_5446_(), tether.getTargetBlockPos().toString(), closeEnoughDist),
            false);
      }
    }

    return 1;
  }

  private static int tetherToEntity(CommandContext<CommandSourceStack> context)
      throws CommandSyntaxException {
    var companion = (ServerCompanionEntity) CompanionArgument.getEntity(context, "companion");
    var targetEntity = EntityArgument.m_91452_(context, "target");

    // getFloat throws when the command was typed without a distance, and the catch keeps the
    // default, so a bare target gives 16.0 while adding 4.5 gives 4.5.
    float tetherDist = DEFAULT_TETHER_DIST;
    try {
      tetherDist = FloatArgumentType.getFloat(context, "distance");
    } catch (Exception ignored) {
    }

    // The argument types pick the public overload below; the float distance widens to double.
    var msg = tetherToEntity(companion, targetEntity, tetherDist);

    context.getSource().m_288197_(() -> msg, true);
    return 1;
  }

  private static int tetherToPos(CommandContext<CommandSourceStack> context)
      throws CommandSyntaxException {
    var companion = (ServerCompanionEntity) CompanionArgument.getEntity(context, "companion");
    var vec3 = Vec3Argument.m_120844_(context, "location");

    // Same default-distance fallback as in tetherToEntity.
    float tetherDist = DEFAULT_TETHER_DIST;
    try {
      tetherDist = FloatArgumentType.getFloat(context, "distance");
    } catch (Exception ignored) {
    }

    // The Vec3 location is turned into a BlockPos before storing, so the tether names a block
    // rather than an exact point.
    var msg = tetherToPos(companion, BlockPos.m_274446_(vec3), tetherDist);

    context.getSource().m_288197_(() -> msg, true);
    return 1;
  }

  private static int clear(CommandContext<CommandSourceStack> context)
      throws CommandSyntaxException {
    var companion = (ServerCompanionEntity) CompanionArgument.getEntity(context, "companion");

    var msg = clearTether(companion);

    context.getSource().m_288197_(() -> msg, true);
    return 1;
  }

  /**
   * The public helpers take no command context, so other code can change a tether directly; each
   * returns its feedback message instead of sending it.
   */
  public static Component clearTether(ServerCompanionEntity companion) {
    BrainUtils.clearMemory(companion, MemoryModuleTypes.PATHFINDING_TETHER.get());

    return Component.m_237110_("commands.mtz_companions.tether.cleared", companion.m_5446_());
  }

  public static Component tetherToPos(
      ServerCompanionEntity companion, BlockPos pos, double tetherDist) {
    // Written under the same PATHFINDING_TETHER key that getTether reads and clearTether clears.
    var tether = new MtzWalkTarget(pos, 1.0f, tetherDist);
    BrainUtils.setMemory(companion, MemoryModuleTypes.PATHFINDING_TETHER.get(), tether);

    return Component.m_237110_(
        "commands.mtz_companions.tether.added", companion.m_5446_(), pos.toString());
  }

  public static Component tetherToEntity(
      ServerCompanionEntity companion, Entity target, double tetherDist) {
    // Built from the target's m_20148_() value rather than its current position; getTether later
    // reports it through UUIDEntityTracker.
    var tether = new MtzWalkTarget(companion.m_284548_(), target.m_20148_(), tetherDist);
    BrainUtils.setMemory(companion, MemoryModuleTypes.PATHFINDING_TETHER.get(), tether);

    return Component.m_237110_(
        "commands.mtz_companions.tether.added", companion.m_5446_(), target.m_5446_());
  }
}
