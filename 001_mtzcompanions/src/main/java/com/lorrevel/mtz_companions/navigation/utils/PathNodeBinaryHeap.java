/*
 * Keeps path nodes in an array-backed binary min-heap, ordered by getTotalCost, so the cheapest
 * node can be removed first. Each node stores its own array index in openSetPosition and holds -1
 * while it is outside the heap, which lets a caller call upHeap on a node already in the heap
 * after lowering its cost. insert appends a node and sifts it up; pop moves the last node to the
 * root and sifts it down. swap and downHeap keep every stored index in line with the array.
 */
package com.lorrevel.mtz_companions.navigation.utils;

import com.lorrevel.mtz_companions.navigation.path.PathNode;

import java.util.Arrays;

public class PathNodeBinaryHeap {

    private PathNode[] heap = new PathNode[512];
    private int size = 0;
    
    public void insert(PathNode node) {
        assert node.openSetPosition == -1;

        if (size == heap.length) {
            // The array doubles in size when full, for example from 512 to 1024 slots.
            heap = Arrays.copyOf(heap, size << 1);
        }

        heap[size] = node;
        node.openSetPosition = size;
        ++size;
        upHeap(node);
    }

    /**
     * The heap must not be empty. When it holds one node, lastNode is the result itself: heap[0]
     * is cleared by the null write and the node's position ends as -1.
     */
    public PathNode pop() {
        PathNode result = heap[0];

        PathNode lastNode = heap[--size];
        heap[0] = lastNode;
        lastNode.openSetPosition = 0;
        heap[size] = null;
        result.openSetPosition = -1;

        if (!isEmpty()) {
            downHeap(lastNode);
        }
        
        return result;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void upHeap(PathNode node) {
        if (node.openSetPosition == 0) {
            return;
        }

        // Children at positions 5 and 6 both have their parent at position 2.
        int parentPos = (node.openSetPosition - 1) / 2;
        PathNode parent = heap[parentPos];

        // The comparison is strict, so a node with the same cost as its parent stays below it.
        while (node.getTotalCost() < parent.getTotalCost()) {
            swap(node, parent);

            if (node.openSetPosition == 0) {
                return;
            }

            parent = heap[(node.openSetPosition - 1) / 2];
        }

    }

    /**
     * Moves children up into the gap and writes the node only once, at the position where it
     * finally stops.
     */
    protected void downHeap(PathNode node) {
        assert size != 0;
        int currentPosition = node.openSetPosition;
        
        while (true) {
            int leftChildPos = currentPosition * 2 + 1;
            if (leftChildPos >= size) {
                // Node is at the bottom of the heap.
                break;
            }
            
            PathNode leftChild = heap[leftChildPos];
            double leftChildCost = leftChild.getTotalCost();
            
            int rightChildPos = currentPosition * 2 + 2;
            PathNode rightChild;
            double rightChildCost;
            if (rightChildPos >= size) {
                // Node has only a single child.
                rightChild = null;
                rightChildCost = Double.POSITIVE_INFINITY;
            } else {
                rightChild = heap[rightChildPos];
                rightChildCost = rightChild.getTotalCost();
            }
            
            // On equal child costs the right child is chosen. The node stops only when it is
            // strictly cheaper than that child, so equal costs keep sinking.
            if (leftChildCost < rightChildCost) {
                if (node.getTotalCost() < leftChildCost) {
                    break;
                }
                
                heap[currentPosition] = leftChild;
                leftChild.openSetPosition = currentPosition;
                currentPosition = leftChildPos;
                
            } else {
                if (node.getTotalCost() < rightChildCost) {
                    break;
                }
                
                heap[currentPosition] = rightChild;
                rightChild.openSetPosition = currentPosition;
                currentPosition = rightChildPos;
                
            }
        }
        
        heap[currentPosition] = node;
        node.openSetPosition = currentPosition;
    }

    /**
     * Swaps both the array slots and the stored positions, so each node's openSetPosition keeps
     * matching its index.
     */
    protected void swap(PathNode first, PathNode second) {
        int firstIndex = first.openSetPosition;
        int secondIndex = second.openSetPosition;
        heap[firstIndex] = second;
        heap[secondIndex] = first;
        first.openSetPosition = secondIndex;
        second.openSetPosition = firstIndex;
    }
}
