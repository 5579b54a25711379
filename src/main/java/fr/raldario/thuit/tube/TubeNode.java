/*
 * Represents one (tube, group) choice as a node in a chain that points upward through parent links
 * to a root. Setting a parent recomputes the value: the number of distinct real (tube, group)
 * pairs on the path from this node up to the root. The count relies on equals and hashCode
 * comparing only tube and groupId, so a pair that repeats on the path is counted once.
 */
package fr.raldario.thuit.tube;

import java.util.HashSet;
import java.util.Set;

public class TubeNode {

    private TubeNode parent;
    /**
     * Stays 0 until setParent is called, and is not recomputed if an ancestor's parent changes
     * later.
     */
    private int value;


    private final String tube;
    private final Long   groupId;

    /**
     * The no-argument node has null tube and groupId, so calcValue never counts it; it serves as
     * the chain's root.
     */
    public TubeNode() {
        this(null, null);
    }

    public TubeNode(String tube, Long groupId) {
        this.tube = tube;
        this.groupId = groupId;
    }

    public TubeNode getParent() {
        return parent;
    }

    public void setParent(TubeNode parent) {
        this.parent = parent;
        calcValue();
    }

    /**
     * Example: root, then (A,1), then (B,1), then (A,1) again; walking up from the last node fills
     * the set with {(A,1), (B,1)}, so the value is 2.
     */
    private void calcValue() {
        Set<TubeNode> tmp = new HashSet<>();
        TubeNode tree = this;

        do {
            if (tree.tube != null && tree.groupId != null) {
                tmp.add(tree);
            }
            tree = tree.parent;
        } while (tree != null);
        value = tmp.size();
    }

    public int getValue() {
        return value;
    }

    public String getTube() {
        return tube;
    }

    public Long getGroupId() {
        return groupId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TubeNode)) {
            return false;
        }

        TubeNode tubeNode = (TubeNode) o;

        // Parent and value are ignored here, so two nodes for the same tube and group are equal
        // wherever they sit in the chain.
        if (tube != null ? !tube.equals(tubeNode.tube) : tubeNode.tube != null) {
            return false;
        }
        return groupId != null ? groupId.equals(tubeNode.groupId) : tubeNode.groupId == null;

    }

    @Override
    public int hashCode() {
        int result = tube != null ? tube.hashCode() : 0;
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TubeNode{" +
               "tube='" + tube + '\'' +
               ", groupId=" + groupId +
               ", value=" + value +
               '}';
    }
}
