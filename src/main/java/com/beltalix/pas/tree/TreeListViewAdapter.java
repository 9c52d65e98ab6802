/*
 * Turns a flat list of beans into a tree of Node objects and shows only the rows whose ancestors
 * are all open. The constructor reads each bean's ids, links children to parents, and flattens the
 * roots and their descendants depth first into mAllNodes. refresh then copies the visible part
 * into mNodes, which the adapter methods and the row click handler index by list position.
 * Expansion and check state live on the shared Node objects, so a tap or setChecked only changes
 * flags and then rebuilds or redraws the rows.
 */
package com.beltalix.pas.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of beans as a tree. Each bean must declare the fields treeid (int), treepid (int,
 * the treeid of its parent) and treename; they are read by reflection. Tapping a row with children
 * opens or closes it; every tap is reported to the OnTreeNodeClickListener. Subclasses draw one row
 * in getConvertView; rows are indented by their level.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    /**
     * onClick gets every row tap; onCheckChange comes only from setChecked, with the changed node
     * and all checked nodes in tree order, hidden ones included.
     */
    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

        void onCheckChange(Node node, int position, List<Node> checkedNodes);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    /** Whether subclasses hide the check boxes. */
    protected boolean isHide;
    /**
     * Every node, depth first and in bean order within each parent; built once, by the
     * constructor.
     */
    protected List<Node> mAllNodes = new ArrayList<Node>();
    /**
     * The rows now shown, a subsequence of mAllNodes; list positions index into it.
     */
    protected List<Node> mNodes = new ArrayList<Node>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel,
                               boolean isHide) throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.isHide = isHide;
        // Keyed by treeid in bean order; a repeated treeid replaces the earlier node, so only the
        // last bean with that id is kept, at the first one's place.
        Map<Integer, Node> byId = new LinkedHashMap<Integer, Node>();
        for (T t : datas) {
            // treeid and treepid must hold int or Integer values, because the casts unbox them; a
            // null treename becomes the text "null".
            Node node = new Node((Integer) field(t, "treeid"), (Integer) field(t, "treepid"),
                    String.valueOf(field(t, "treename")));
            byId.put(node.getId(), node);
        }
        // Parents are linked before any level is asked for, because getLevel walks the parent
        // chain; a treepid with no matching node, or equal to the node's own id, leaves the node a
        // root.
        for (Node node : byId.values()) {
            Node parent = byId.get(node.getpId());
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        // Only parentless nodes start a walk, so each linked node is added once, under its own
        // root.
        for (Node node : byId.values()) {
            if (node.getParent() == null) {
                addAll(node, defaultExpandLevel);
            }
        }
        refresh();
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts visible rows only, which is why it indexes mNodes and not
                // mAllNodes.
                Node node = mNodes.get(position);
                // A leaf only reports the tap; opening a parent shows its children, each with the
                // open state it already had.
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    refresh();
                }
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    /**
     * Looks on the bean's class and then each superclass, so inherited fields count; the first
     * class that declares the name wins.
     */
    private static Object field(Object bean, String name) throws IllegalAccessException {
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(bean);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(bean.getClass().getName() + " has no field " + name);
    }

    /** Lists the node and its descendants in tree order; levels below expandLevel start open. */
    private void addAll(Node node, int expandLevel) {
        // With expandLevel 1, roots (level 0) start open and level 1 nodes closed, so the first
        // screen shows the roots and their children; 0 starts every node closed.
        node.setExpand(node.getLevel() < expandLevel);
        mAllNodes.add(node);
        for (Node child : node.getChildren()) {
            addAll(child, expandLevel);
        }
    }

    /** Rebuilds the visible rows: the roots and the children of open nodes. */
    protected void refresh() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            Node p = node.getParent();
            // Climbs while ancestors are open; reaching null means every ancestor is open. With
            // root R open and child C closed, grandchild G stops at C and stays hidden.
            while (p != null && p.isExpand()) {
                p = p.getParent();
            }
            if (p == null) {
                mNodes.add(node);
            }
        }
        notifyDataSetChanged();
    }

    /** Checks or unchecks the node and its descendants and reports the checked nodes. */
    protected void setChecked(Node node, int position, boolean checked) {
        // The check cascades down to all descendants but leaves ancestors unchanged.
        check(node, checked);
        notifyDataSetChanged();
        if (onTreeNodeClickListener != null) {
            List<Node> checkedNodes = new ArrayList<Node>();
            for (Node n : mAllNodes) {
                if (n.isChecked()) {
                    checkedNodes.add(n);
                }
            }
            onTreeNodeClickListener.onCheckChange(node, position, checkedNodes);
        }
    }

    private void check(Node node, boolean checked) {
        node.setChecked(checked);
        for (Node child : node.getChildren()) {
            check(child, checked);
        }
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        View view = getConvertView(node, position, convertView, parent);
        // 24dp per level: at density 2 a level 2 row gets 2 × 48 = 96 px of left padding,
        // replacing the row view's own left padding.
        int indent = (int) (24 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(node.getLevel() * indent, view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom());
        return view;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
