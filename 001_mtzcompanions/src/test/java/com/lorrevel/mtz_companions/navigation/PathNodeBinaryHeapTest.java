/*
 * Checks the binary heap of path nodes: pops come out in non-decreasing total cost even after the
 * heap outgrows its start size, each popped node has open set position -1, and upHeap after a cost
 * is lowered brings that node to the front.
 */
package com.lorrevel.mtz_companions.navigation;

import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.lorrevel.mtz_companions.navigation.utils.PathNodeBinaryHeap;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PathNodeBinaryHeapTest {

    private static PathNode node(double cost) {
        PathNode node = new PathNode(null, 0, 0, 0, 0);
        node.setCost(cost);
        return node;
    }

    @Test
    void popsCheapestFirstAcrossGrowth() {
        PathNodeBinaryHeap heap = new PathNodeBinaryHeap();
        // Seed 1 makes the 1500 costs, each from 0 to 299, the same every run; with only 300
        // values, duplicates are certain, and the test checks no order among equal costs.
        Random random = new Random(1);
        List<PathNode> nodes = new ArrayList<>();
        // More than the initial capacity of 512, so the heap has to grow.
        for (int i = 0; i < 1500; i++) {
            PathNode node = node(random.nextInt(300));
            nodes.add(node);
            heap.insert(node);
        }
        double previous = Double.NEGATIVE_INFINITY;
        int popped = 0;
        while (!heap.isEmpty()) {
            PathNode node = heap.pop();
            assertTrue(node.getTotalCost() >= previous);
            assertEquals(-1, node.openSetPosition);
            previous = node.getTotalCost();
            popped++;
        }
        assertEquals(nodes.size(), popped);
    }

    @Test
    void loweredCostMovesNodeToTheFront() {
        PathNodeBinaryHeap heap = new PathNodeBinaryHeap();
        PathNode expensive = node(50);
        for (double cost : new double[] {10, 20, 30, 40}) {
            heap.insert(node(cost));
        }
        heap.insert(expensive);

        expensive.setCost(5);
        // upHeap is called after the cost change so the node can move up from its place; at cost 5
        // it then comes before the old front at 10.
        heap.upHeap(expensive);

        assertSame(expensive, heap.pop());
        assertEquals(10, heap.pop().getTotalCost());
    }
}
