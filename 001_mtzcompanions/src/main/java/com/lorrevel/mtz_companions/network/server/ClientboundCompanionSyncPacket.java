/*
 * Snapshots one companion's state on the server and carries it to the client: identity, name,
 * health, hunger, block position, activity, gather list, exploration frequency, tether and explore
 * timer. The entity constructor reads these from the companion and its brain memories. The buffer
 * constructor and encode must handle the same fields in the same order, including the
 * count-prefixed gather map, the tether block and the presence flag before the optional override
 * activity. handle applies the snapshot on the client, and ServerPacketHandler also writes this
 * layout as extra data when it opens the management screen.
 */
package com.lorrevel.mtz_companions.network.server;

import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.network.client.ClientPacketHandler;
import com.lorrevel.mtz_companions.network.shared.TetherSyncData;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

public class ClientboundCompanionSyncPacket {
  private final UUID companionUUID;
  private final String companionName;
  private final float health;
  private final int hunger;
  private final int xp;
  private final int x, y, z;

  private final String currentActivity;
  private final String currentActivityArg;
  private final Map<ItemOrTag, Integer> itemsToGather;

  private final double explorationFrequency;

  private final TetherSyncData tetherSyncData;

  @Nullable
  private final String overrideActivity;

  private final long exploreTicksRemaining;

  public ClientboundCompanionSyncPacket(ServerCompanionEntity companion) {
    this.companionUUID = companion.m_20148_();
    this.companionName = companion.m_7755_().getString();
    this.health = companion.m_21223_();
    this.hunger = companion.m_36324_().m_38702_();
    // Experience is not read from the companion, so this constructor always sends 0.
    this.xp = 0;
    this.x = companion.m_146903_();
    this.y = companion.m_146904_();
    this.z = companion.m_146907_();
    // With no current brain activity the name falls back to "idle", which getCurrentActivityArg
    // matches with no case, giving "".
    this.currentActivity = companion.getMtzBrain().getCurrentActivity() != null
        ? companion.getMtzBrain().getCurrentActivity().getName()
        : "idle";
    this.currentActivityArg = getCurrentActivityArg(companion, currentActivity);
    // The copy keeps later edits to the companion's gather list from changing what this packet
    // encodes.
    this.itemsToGather = new HashMap<>(companion.getGatherItems()); // Defensive copy
    this.explorationFrequency = companion.getExplorationData().getExplorationFrequency();
    this.tetherSyncData = TetherSyncData
        .fromTether(BrainUtils.getMemory(companion, MemoryModuleTypes.PATHFINDING_TETHER.get()));
    this.overrideActivity = companion.getOverrideActivity() != null ? companion.getOverrideActivity().getName()
        : null;
    // Taken from how long the WANTS_TO_EXPLORE memory has left before it expires, as BrainUtils
    // reports it.
    this.exploreTicksRemaining = BrainUtils.getTimeUntilMemoryExpires(companion,
        MemoryModuleTypes.WANTS_TO_EXPLORE.get());
  }

  public ClientboundCompanionSyncPacket(FriendlyByteBuf buf) {
    this.companionUUID = buf.m_130259_();
    this.companionName = buf.m_130277_();
    this.health = buf.readFloat();
    this.hunger = buf.readInt();
    this.xp = buf.readInt();
    this.x = buf.readInt();
    this.y = buf.readInt();
    this.z = buf.readInt();
    this.currentActivity = buf.m_130277_();
    this.currentActivityArg = buf.m_130277_();

    // encode writes the entry count as a fixed int. Each entry then starts with a boolean that
    // picks item (true) or tag (false) and ends with its int quantity.
    int size = buf.readInt();
    this.itemsToGather = new HashMap<>();

    for (int i = 0; i < size; i++) {
      if (buf.readBoolean()) {
        ItemStack itemStack = buf.m_130267_();

        // Only the item of the decoded stack is kept. encode wraps each item in a fresh stack just
        // to use the stack writer.
        this.itemsToGather.put(new ItemOrTag(itemStack.m_41720_()), buf.readInt());
      } else {
        // Tags are rebuilt against the item registry from their resource location, so every tag
        // read here is an item tag.
        TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, buf.m_130281_());

        this.itemsToGather.put(new ItemOrTag(tag), buf.readInt());
      }
    }

    this.explorationFrequency = buf.readDouble();

    this.tetherSyncData = TetherSyncData.decode(buf);

    // A boolean says whether an override name follows. If it is false, the field is null.
    this.overrideActivity = buf.readBoolean() ? buf.m_130277_() : null;

    this.exploreTicksRemaining = buf.readLong();
  }

  public void encode(FriendlyByteBuf buf) {
    buf.m_130077_(this.companionUUID);
    buf.m_130070_(this.companionName);
    buf.writeFloat(this.health);
    buf.writeInt(this.hunger);
    buf.writeInt(this.xp);
    buf.writeInt(this.x);
    buf.writeInt(this.y);
    buf.writeInt(this.z);
    buf.m_130070_(this.currentActivity);
    buf.m_130070_(this.currentActivityArg);

    buf.writeInt(this.itemsToGather.size());
    // Entries go out in the map's iteration order. Each one carries its own kind flag and
    // quantity, and the reader puts them into a new HashMap, so the order does not matter.
    this.itemsToGather.forEach((ItemOrTag it, Integer quantity) -> {
      if (it.isItem()) {
        buf.writeBoolean(true);
        buf.m_130055_(new ItemStack(it.getItem()));
      } else {
        buf.writeBoolean(false);
        buf.m_130085_(it.getTag().f_203868_());
      }
      buf.writeInt(quantity);
    });

    buf.writeDouble(this.explorationFrequency);

    tetherSyncData.encode(buf);

    // The flag is written first so the reader knows whether a string follows.
    buf.writeBoolean(this.overrideActivity != null);
    if (this.overrideActivity != null) {
      buf.m_130070_(this.overrideActivity);
    }

    buf.writeLong(this.exploreTicksRemaining);
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
        () -> () -> ClientPacketHandler.handleCompanionSyncPacket(this, ctx)));
    ctx.get().setPacketHandled(true);
  }

  /**
   * Gives the activity's display argument. For "follow_player" it returns the name of the player
   * the companion is walking toward, checking the current walk target memory first and then
   * LAST_WALK_TARGET. Any other activity, or a target that is not an EntityTracker on a Player,
   * gives "". For example, a current target at a block position is skipped, and if the last target
   * tracks a player, that player's name is returned.
   */
  private String getCurrentActivityArg(ServerCompanionEntity companion, String currentActivity) {
    switch (currentActivity) {
      case "follow_player" -> {
        WalkTarget walkTarget = BrainUtils.getMemory(companion, MemoryModuleType.f_26370_);
        if (walkTarget != null && walkTarget.m_26420_() instanceof EntityTracker tracker
            && tracker.m_147481_() instanceof Player) {
          return ((Player) tracker.m_147481_()).m_7755_().getString();
        }
        // Consulted only when the current walk target is missing or does not track a player.
        WalkTarget lastWalkTarget = BrainUtils.getMemory(companion, MemoryModuleTypes.LAST_WALK_TARGET.get());
        if (lastWalkTarget != null && lastWalkTarget.m_26420_() instanceof EntityTracker tracker
            && tracker.m_147481_() instanceof Player) {
          return ((Player) tracker.m_147481_()).m_7755_().getString();
        }
      }
    }
    return "";
  }

  public UUID getCompanionUUID() {
    return companionUUID;
  }

  public String getCompanionName() {
    return companionName;
  }

  public float getHealth() {
    return health;
  }

  public int getHunger() {
    return hunger;
  }

  public int getXp() {
    return xp;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getZ() {
    return z;
  }

  public String getCurrentActivity() {
    return currentActivity;
  }

  public String getCurrentActivityArg() {
    return currentActivityArg;
  }

  /**
   * Returns the packet's own map, so any change a caller makes to it changes this packet.
   */
  public Map<ItemOrTag, Integer> getItemsToGather() {
    return itemsToGather;
  }

  public double getExplorationFrequency() {
    return explorationFrequency;
  }

  public TetherSyncData getTetherSyncData() {
    return tetherSyncData;
  }

  @Nullable
  public String getOverrideActivity() {
    return overrideActivity;
  }

  public long getExploreTicksRemaining() {
    return exploreTicksRemaining;
  }
}
