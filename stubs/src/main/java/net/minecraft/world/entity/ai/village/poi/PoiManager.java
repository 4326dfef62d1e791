package net.minecraft.world.entity.ai.village.poi;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;

// Stand-in for Minecraft's PoiManager: the points of interest of a level (positions whose block
// is of a point-of-interest kind, e.g. beds) and how many of each one's tickets are taken.
public class PoiManager {
    private final Map<BlockPos, Record> records = new ConcurrentHashMap<>();

    // Keeps the record at pos in step with the block now there.
    public void updatePoi(BlockPos pos, BlockState oldState, BlockState newState) {
        Holder<PoiType> type = typeOf(newState);
        Record existing = this.records.get(pos);
        if (type == null) {
            this.records.remove(pos);
        } else if (existing == null || existing.type != type) {
            this.records.put(pos.m_7949_(), new Record(type, pos.m_7949_()));
        }
    }

    private static Holder<PoiType> typeOf(BlockState state) {
        for (Holder<PoiType> type : PoiTypes.ALL) {
            if (type.m_203334_().is(state)) {
                return type;
            }
        }
        return null;
    }

    // Whether there is a point of interest at pos of a kind the predicate accepts.
    public boolean m_27091_(BlockPos pos, Predicate<Holder<PoiType>> typePredicate) {
        Record record = this.records.get(pos);
        return record != null && typePredicate.test(record.type);
    }

    // Gives a ticket of the point at pos back; false when there was none taken.
    public boolean m_27154_(BlockPos pos) {
        Record record = this.records.get(pos);
        // A position with no record gives false here, unlike Minecraft, which throws.
        if (record == null || record.freeTickets >= record.type.m_203334_().maxTickets()) {
            return false;
        }
        record.freeTickets++;
        return true;
    }

    // The points within radius (in blocks) of center matching the kind and position filters, in
    // the given occupancy, with their kinds.
    public Stream<Pair<Holder<PoiType>, BlockPos>> m_217983_(Predicate<Holder<PoiType>> typePredicate, Predicate<BlockPos> posPredicate, BlockPos center, int radius, Occupancy occupancy) {
        long radiusSq = (long) radius * radius;
        return this.records.values().stream()
                .filter(record -> record.pos.m_123331_(center) <= radiusSq)
                .filter(record -> occupancy.test(record))
                .filter(record -> typePredicate.test(record.type) && posPredicate.test(record.pos))
                .map(record -> Pair.of(record.type, record.pos));
    }

    // Takes a ticket of the nearest free point within radius that both filters accept; returns
    // its position.
    public Optional<BlockPos> m_217946_(Predicate<Holder<PoiType>> typePredicate, BiPredicate<Holder<PoiType>, BlockPos> posPredicate, BlockPos center, int radius) {
        long radiusSq = (long) radius * radius;
        Optional<Record> taken = this.records.values().stream()
                .filter(record -> record.freeTickets > 0 && record.pos.m_123331_(center) <= radiusSq)
                .filter(record -> typePredicate.test(record.type) && posPredicate.test(record.type, record.pos))
                .min(Comparator.comparingDouble(record -> record.pos.m_123331_(center)));
        taken.ifPresent(record -> record.freeTickets--);
        return taken.map(record -> record.pos);
    }

    // Whether some point of interest lies in the 16-block section of pos or one next to it.
    public boolean isNearPoi(BlockPos pos) {
        int sx = pos.m_123341_() >> 4;
        int sy = pos.m_123342_() >> 4;
        int sz = pos.m_123343_() >> 4;
        return this.records.keySet().stream().anyMatch(poi -> Math.abs((poi.m_123341_() >> 4) - sx) <= 1
                && Math.abs((poi.m_123342_() >> 4) - sy) <= 1 && Math.abs((poi.m_123343_() >> 4) - sz) <= 1);
    }

    private static final class Record {
        private final Holder<PoiType> type;
        private final BlockPos pos;
        private volatile int freeTickets;

        private Record(Holder<PoiType> type, BlockPos pos) {
            this.type = type;
            this.pos = pos;
            this.freeTickets = type.m_203334_().maxTickets();
        }
    }

    public enum Occupancy {
        HAS_SPACE,
        IS_OCCUPIED,
        ANY;

        private boolean test(Record record) {
            return switch (this) {
                case HAS_SPACE -> record.freeTickets > 0;
                case IS_OCCUPIED -> record.freeTickets < record.type.m_203334_().maxTickets();
                case ANY -> true;
            };
        }
    }
}
