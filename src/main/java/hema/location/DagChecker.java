/*
 * Finds cycles among nodes that each name a source key and a list of target keys, and returns each
 * cycle as the ordered list of nodes whose edges form it. findCircles runs the steps in a fixed
 * order. buildGraph gives keys dense indices and fills an adjacency matrix and in-degrees,
 * pruneZeroInDegree strips edges that lead out of nodes with no incoming edges, searchCycles runs
 * a depth-first search that records index cycles, and generateResultList expands each index cycle
 * into node paths. All working state lives in instance fields that each call rebuilds, so calls on
 * one instance must not overlap.
 */
package hema.location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class DagChecker<KEY, EXTRA> {

    /**
     * Maps an index pair "from-to" to every node that declared that edge; several nodes can share
     * one pair, and each gives a separate path in the result.
     */
    private Map<String, List<DagNode<KEY, EXTRA>>> edgesByPair;
    private List<DagEdge<KEY>> edgeList;
    /**
     * Gives each distinct key a dense index in first-seen order, from 0 up to the graph size minus
     * one.
     */
    private Map<KEY, Integer> keyIndexMap;
    /**
     * adjacencyMatrix[i][j] is 1 while an edge i->j exists; pruning resets cells to 0.
     */
    private int[][] adjacencyMatrix;
    /**
     * Remaining incoming edges per index; pruning lowers it, and searchCycles starts nowhere that
     * it is zero.
     */
    private int[] inDegrees;
    /**
     * Set for a start index once its search ends, so later searches never pass through it.
     */
    private boolean[] visited;
    /**
     * True while an index is on the current depth-first path, matching the contents of dfsStack.
     */
    private boolean[] onStack;
    private Stack<Integer> dfsStack;
    private List<List<Integer>> circleIndexLists;
    /**
     * The list from the latest call, handed straight to the caller; the next call builds a new
     * list instead of clearing this one.
     */
    private List<List<DagNode<KEY, EXTRA>>> circlePaths;
    /**
     * Nodes picked so far while one index cycle is expanded; traverseCircle adds and removes at
     * the tail like a stack.
     */
    private LinkedList<DagNode<KEY, EXTRA>> currentPath;

    /**
     * Returns an empty list for null or empty input, when no cycle is found, or when any step
     * throws; the throwable is logged, not propagated.
     */
    public List<List<DagNode<KEY, EXTRA>>> findCircles(Collection<? extends DagNode<KEY, EXTRA>> dagNodes) {
        if (isNullOrEmpty(dagNodes)) {
            return Collections.emptyList();
        }
        try {
            // size is the number of distinct keys seen, and every array below is sized by it.
            int size = buildGraph(dagNodes);
            pruneZeroInDegree(size);
            List<List<Integer>> indexCircleList = searchCycles(size);
            if (isNullOrEmpty(indexCircleList)) {
                return Collections.emptyList();
            }
            generateResultList(indexCircleList);
            return circlePaths;
        } catch (Throwable throwable) {
            DagLogger.logError(throwable.getLocalizedMessage(), throwable);
            return Collections.emptyList();
        }
    }

    /**
     * Copies the input while holding the collection's own lock, which is the lock used by wrappers
     * from Collections.synchronized*, then indexes keys and records edges; returns the number of
     * distinct keys.
     */
    private int buildGraph(Collection<? extends DagNode<KEY, EXTRA>> dagNodes) {
        List<? extends DagNode<KEY, EXTRA>> dagNodeList;
        synchronized (dagNodes) {
            dagNodeList = new ArrayList<DagNode<KEY, EXTRA>>(dagNodes);
        }
        edgesByPair = new ConcurrentHashMap<String, List<DagNode<KEY, EXTRA>>>();
        edgeList = new ArrayList<DagEdge<KEY>>();
        keyIndexMap = new ConcurrentHashMap<KEY, Integer>();
        int index = 0;
        for (DagNode<KEY, EXTRA> dagNode : dagNodeList) {
            String logMsg = "dagNode = " + dagNode;
            try {
                KEY fromKey = dagNode.getFromKey();
                // A node with a null source is skipped entirely and gives no index to any key.
                if (fromKey == null) {
                    String logMsgTemp = "fromKey is null, node = " + dagNode;
                    continue;
                }
                String logMsgTemp = "fromKey = " + fromKey;

                // A source key is indexed even when it has no targets, so it still counts toward
                // the graph size.
                Integer fromIndex = keyIndexMap.get(fromKey);
                if (fromIndex == null) {
                    fromIndex = index;
                    keyIndexMap.put(fromKey, index);
                    index++;
                } else {
                    String logMsgTemp2 = "same fromKey = " + fromKey;
                }

                List<KEY> toKeyList = dagNode.getToKeyList();
                if (isNullOrEmpty(toKeyList)) {
                    String logMsgTemp2_1 = "toKeyList is empty, node = " + dagNode;
                    continue;
                }

                for (int i = 0; i < toKeyList.size(); i++) {
                    KEY toKey = toKeyList.get(i);
                    if (toKey == null) {
                        String logMsgTemp3 = "toKey is null, node = " + dagNode;
                        continue;
                    }
                    String logMsgTemp4 = "toKey = " + toKey;
                    // A target that appears again later in the same list is skipped at this
                    // position, so only its last occurrence adds an edge: for targets [A, B, A],
                    // the A at position 0 is skipped and the A at position 2 is kept.
                    int repeatIndex = indexOf(toKeyList, toKey, i + 1);
                    if (repeatIndex >= 0) {
                        String logMsgTemp5 = "toKey is repeat, firstIndex = " + i + ", repeatIndex = " + repeatIndex + ", node = " + dagNode;
                        continue;
                    }
                    // Self-edges are dropped here, so no single node forms a cycle on its own.
                    if (fromKey.equals(toKey)) {
                        String logMsgTemp5 = "fromKey and toKey same, node = " + dagNode;
                        continue;
                    }
                    Integer toIndex = keyIndexMap.get(toKey);
                    if (toIndex == null) {
                        toIndex = index;
                        keyIndexMap.put(toKey, index);
                        index++;
                    } else {
                        String logMsgTemp6 = "same toKey = " + toKey;
                    }
                    // Each edge is stored both by its keys, for filling the matrix later, and by
                    // its index pair against the node that declared it.
                    DagEdge<KEY> dagEdge = new DagEdge<KEY>(fromKey, toKey);
                    edgeList.add(dagEdge);
                    addEdge(fromIndex, toIndex, dagNode);
                }
            } catch (Throwable throwable) {
                DagLogger.logError(throwable.getLocalizedMessage(), throwable);
            }
        }

        int size = index;
        // The arrays are created only after the loop, because the key count is not known until
        // then.
        adjacencyMatrix = new int[size][size];
        inDegrees = new int[size];
        visited = new boolean[size];
        onStack = new boolean[size];
        dfsStack = new Stack<Integer>();

        for (DagEdge<KEY> dagEdge : edgeList) {
            KEY fromKey = dagEdge.getFromKey();
            KEY toKey = dagEdge.getToKey();
            Integer fromIndex = keyIndexMap.get(fromKey);
            Integer toIndex = keyIndexMap.get(toKey);
            if (fromIndex == null || toIndex == null || fromIndex.equals(toIndex)) {
                continue;
            }
            adjacencyMatrix[fromIndex][toIndex] = 1;
            inDegrees[toIndex] = inDegrees[toIndex] + 1;
        }
        String logMsgTemp = "mIndexMap = " + keyIndexMap;
        String logMsgTemp2 = "mEdgeList = " + edgeList;
        String logMsgTemp3 = "mEdgeMatrix = " + Arrays.deepToString(adjacencyMatrix);
        String logMsgTemp4 = "mInDep = " + Arrays.toString(inDegrees);
        return size;
    }

    /**
     * Groups nodes by their index pair, so two nodes declaring the same source-to-target edge
     * become two alternative steps when a cycle is expanded.
     */
    private void addEdge(int fromIndex, int toIndex, DagNode<KEY, EXTRA> node) {
        String key = edgeKey(fromIndex, toIndex);
        List<DagNode<KEY, EXTRA>> dagNodes = edgesByPair.get(key);
        if (dagNodes == null) {
            dagNodes = new ArrayList<DagNode<KEY, EXTRA>>();
            edgesByPair.put(key, dagNodes);
        }
        dagNodes.add(node);
    }

    // Repeatedly removes the outgoing edges of nodes without incoming edges,
    // so only nodes that can be part of a cycle keep a non-zero in-degree.
    private void pruneZeroInDegree(int size) {
        // hasZero means a pass brought some in-degree to zero; that node's edges are cleared only
        // on a later pass. Example: edges 1->0 and 2->1 need three passes: the first clears 2->1,
        // the second clears 1->0, and the third finds no new zero and stops.
        boolean hasZero = false;
        for (int fromIndex = 0; fromIndex < size; fromIndex++) {
            if (inDegrees[fromIndex] == 0) {
                for (int toIndex = 0; toIndex < size; toIndex++) {
                    boolean has = adjacencyMatrix[fromIndex][toIndex] != 0;
                    if (has) {
                        inDegrees[toIndex]--;
                        adjacencyMatrix[fromIndex][toIndex] = 0;
                        if (inDegrees[toIndex] == 0) {
                            hasZero = true;
                        }
                    }
                }
            }
        }
        if (hasZero) {
            pruneZeroInDegree(size);
        }
    }

    /**
     * Starts only from indices that still have incoming edges and marks each start visited
     * afterwards. Each simple cycle is therefore recorded once, beginning at its lowest index,
     * because a lower index has already been searched and is now skipped.
     */
    private List<List<Integer>> searchCycles(int size) {
        circleIndexLists = new ArrayList<List<Integer>>();
        for (int fromIndex = 0; fromIndex < size; fromIndex++) {
            if (inDegrees[fromIndex] == 0) {
                continue;
            }
            dfs(fromIndex, size);
            visited[fromIndex] = true;
        }
        return circleIndexLists;
    }

    /**
     * Explores every simple path from the start through unvisited indices. Nothing is marked
     * visited during the search itself, so an index can be entered again along a different path.
     */
    private void dfs(int fromIndex, int size) {
        String logMsgTemp = "pushStack = " + fromIndex;
        dfsStack.push(fromIndex);
        onStack[fromIndex] = true;
        for (int toIndex = 0; toIndex < size; toIndex++) {
            if (adjacencyMatrix[fromIndex][toIndex] != 1) {
                continue;
            }
            String logMsgTemp2 = "toIndex = " + toIndex;
            if (visited[toIndex]) {
                String logMsgTemp3 = "visited, toIndex = " + toIndex;
                continue;
            }
            if (onStack[toIndex]) {
                int stackSize = dfsStack.size();
                String logMsgTemp4 = "inStack, toIndex = " + toIndex + ", stackSize = " + stackSize;
                if (stackSize > 1) {
                    // Only a return to the bottom of the stack, the start index, records a cycle;
                    // a loop back to a middle entry is found instead when its own lowest index is
                    // the start. Example: with edges 0->1, 1->2, 2->0 and 1->0, start 0 records
                    // [0,1] and [0,1,2].
                    if (toIndex == dfsStack.get(0).intValue()) {
                        // Copied because dfsStack keeps changing; a Stack lists its items bottom
                        // first, so the copy begins with the start index.
                        ArrayList<Integer> saveStack = new ArrayList<Integer>(dfsStack);
                        String logMsgTemp5 = "saveCircle = " + saveStack;
                        circleIndexLists.add(saveStack);
                    } else {
                        String logMsgTemp5 = "not same with stack head, toIndex = " + toIndex + ", head = " + dfsStack.get(0);
                    }
                }
                continue;
            }
            dfs(toIndex, size);
        }
        // Clearing onStack on the way back lets the same index appear again on another path from
        // this start.
        Integer popStack = dfsStack.pop();
        String logMsgTemp5 = "popStack = " + popStack;
        onStack[popStack.intValue()] = false;
    }

    /**
     * Skips index cycles shorter than two, then expands each remaining one through traverseCircle,
     * adding the results to circlePaths.
     */
    private void generateResultList(List<List<Integer>> indexCircleList) {
        String logMsgTemp = "generateResultList, indexCircleList = " + indexCircleList;
        circlePaths = new ArrayList<List<DagNode<KEY, EXTRA>>>();
        currentPath = new LinkedList<DagNode<KEY, EXTRA>>();
        for (List<Integer> circleIndexList : indexCircleList) {
            String logMsgTemp2 = "generateResultList, circleIndexList = " + circleIndexList;
            if (circleIndexList == null || circleIndexList.size() < 2) {
                continue;
            }
            traverseCircle(circleIndexList, 0);
        }
    }

    /**
     * For step curIndex, tries each node that declared the edge from this index to the next,
     * wrapping from the last back to the first, and recurses until the closing edge. Each full set
     * of choices gives one path, so cycle [0,1] with two nodes on 0-1 and one on 1-0 gives two
     * paths. A step with no nodes gives none.
     */
    private void traverseCircle(List<Integer> circleIndexList, int curIndex) {
        String logMsgTemp = "traverseCircleList = " + circleIndexList + ", curIndex = " + curIndex;
        if (curIndex < 0 || curIndex >= circleIndexList.size()) {
            return;
        }
        int nextIndex = curIndex + 1;
        nextIndex = nextIndex >= circleIndexList.size() ? 0 : nextIndex;
        Integer fromIndex = circleIndexList.get(curIndex);
        Integer toKeyIndex = circleIndexList.get(nextIndex);
        String logMsgTemp2 = "traverseCircleList, fromIndex " + fromIndex + ", toKeyIndex = " + toKeyIndex + ", curIndex = " + curIndex + ", nextIndex = " + nextIndex;
        List<DagNode<KEY, EXTRA>> dagNodes = edgesByPair.get(edgeKey(fromIndex, toKeyIndex));
        String logMsgTemp3 = "traverseCircleList, dagNodes = " + dagNodes;
        if (isNullOrEmpty(dagNodes)) {
            return;
        }
        for (DagNode<KEY, EXTRA> node : dagNodes) {
            if (node == null) {
                continue;
            }
            currentPath.add(node);
            if (curIndex == circleIndexList.size() - 1) {
                String logMsgTemp4 = "traverseCircleList, saveCirclePath = " + currentPath;
                circlePaths.add(new ArrayList<DagNode<KEY, EXTRA>>(currentPath));
            } else {
                traverseCircle(circleIndexList, curIndex + 1);
            }
            // Removing the node after its branch leaves currentPath holding only the steps before
            // this one for the next choice.
            currentPath.removeLast();
        }
    }

    /**
     * Returns the first position at or after start that holds an equal item, matching null by
     * identity, or -1 for an empty list or a start outside 0..size-1.
     */
    public static <T> int indexOf(List<T> list, T item, int start) {
        if (isNullOrEmpty(list)) {
            return -1;
        }
        int size = list.size();
        if (start < 0 || start >= size) {
            return -1;
        }
        if (item == null) {
            for (int i = start; i < size; i++)
                if (list.get(i) == null)
                    return i;
        } else {
            for (int i = start; i < size; i++)
                if (item.equals(list.get(i)))
                    return i;
        }
        return -1;
    }

    /**
     * The dash keeps pairs apart that would otherwise join to the same text, such as 1 and 12
     * versus 11 and 2.
     */
    public static String edgeKey(int fromIndex, int toIndex) {
        return fromIndex + "-" + toIndex;
    }

    public static <T> boolean isNullOrEmpty(Collection<T> object) {
        return object == null || object.isEmpty();
    }
}
