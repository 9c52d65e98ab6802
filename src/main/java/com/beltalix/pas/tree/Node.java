package com.beltalix.pas.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a tree list: its id, its parent's id, its label and its place in the tree.
 */
public class Node {
    private int id;
    private int pId;
    private String name;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();
    private boolean expand;
    private boolean checked;

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Roots are level 0, their children level 1, and so on.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
