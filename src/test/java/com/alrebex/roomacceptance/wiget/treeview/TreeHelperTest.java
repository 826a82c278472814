/*
 * Builds Node lists from plain Item objects whose fields carry the tree annotations. It then
 * checks what TreeHelper derives from them: parent-first order and depth, visible rows for the
 * current expand states, expand icons, and checked states spreading to children and parents. The
 * last test feeds the same data through TreeListAdapter. The adapter rebuilds its rows from the
 * caller's list on notifyDataSetChanged and expands a node when its row is clicked.
 */
package com.alrebex.roomacceptance.wiget.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tree rules: nodes built from @TreeNodeId / @TreeNodePid / @TreeNodeLabel fields, parents
 * before their subtrees, visible rows by expand state, and check states cascading both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeHelperTest {

    /**
     * Item has no getters, so the annotated private fields themselves are what the tree builder
     * reads as id, parent id, label and checked flag.
     */
    static class Item {
        @TreeNodeId
        private String code;
        @TreeNodePid
        private String parentCode;
        @TreeNodeLabel
        private String name;
        @TreeNodeChecked
        private boolean checked;

        Item(String code, String parentCode, String name) {
            this.code = code;
            this.parentCode = parentCode;
            this.name = name;
        }
    }

    /** Child listed before its parent, and a grandchild, to check the ordering. */
    private static List<Item> data() {
        // Roots use parent id "0"; p2 has no children, so it is a leaf at root level.
        return new ArrayList<>(Arrays.asList(
                new Item("c1", "p1", "Building 1"),
                new Item("p1", "0", "Phase 1"),
                new Item("p2", "0", "Phase 2"),
                new Item("g1", "c1", "Unit 1")));
    }

    private static List<String> ids(List<Node> nodes) {
        List<String> ids = new ArrayList<>();
        for (Node node : nodes) {
            ids.add(node.getId());
        }
        return ids;
    }

    @Test
    public void buildsSortedTreeAndVisibleRows() throws Exception {
        List<Node> all = TreeHelper.getSortedNodes(data(), 1);

        // Each parent comes right before its subtree, so c1 moves up to follow p1 and g1 follows
        // c1, although the input lists c1 first.
        assertEquals(Arrays.asList("p1", "c1", "g1", "p2"), ids(all));
        assertEquals(0, all.get(0).getLevel());
        assertEquals(1, all.get(1).getLevel());
        assertEquals(2, all.get(2).getLevel());
        assertEquals("Unit 1", all.get(2).getName());
        // Each node keeps its source Item as its tag, so callers can get back to their own object.
        assertTrue(all.get(2).getTag() instanceof Item);

        // Level 1 (the roots) starts expanded, deeper levels collapsed.
        List<Node> visible = TreeHelper.filterVisibleNodes(all);
        assertEquals(Arrays.asList("p1", "c1", "p2"), ids(visible));
        // An open parent shows shrink_down and a closed parent shows shrink_right; leaf p2 has no
        // icon, reported as -1.
        assertEquals(R.drawable.common_shrink_down, all.get(0).getIcon());
        assertEquals(R.drawable.common_shrink_right, all.get(1).getIcon());
        assertEquals(-1, all.get(3).getIcon());

        // Expanding the building shows its unit; collapsing the phase hides the whole subtree.
        all.get(1).setExpand(true);
        // With both p1 and c1 open, every node is visible.
        assertEquals(Arrays.asList("p1", "c1", "g1", "p2"), ids(TreeHelper.buildVisibleNodes(all)));
        all.get(0).setExpand(false);
        assertEquals(Arrays.asList("p1", "p2"), ids(TreeHelper.filterVisibleNodes(all)));
        // Collapsing p1 also closed its open child c1, which is expected to read as not expanded.
        assertFalse(all.get(1).isExpand());

        // Levels count from 0 at the roots, so level 1 holds only the building.
        assertEquals(Arrays.asList("c1"), ids(TreeHelper.nodesAtLevel(all, 1)));
        // getRootNodes picks only the two nodes whose parent is "0", out of the four that
        // convertToNodes makes.
        assertEquals(2, TreeHelper.getRootNodes(TreeHelper.convertToNodes(data())).size());
    }

    @Test
    public void checkingCascadesToChildrenAndParents() throws Exception {
        // Indexes 0 to 2 are taken as p1, c1 and g1, so buildNodes must also put parents first.
        List<Node> all = TreeHelper.buildNodes(data(), 0);
        Node phase = all.get(0);
        Node building = all.get(1);
        Node unit = all.get(2);

        TreeHelper.setChecked(building, true);
        assertTrue(unit.isChecked());
        // c1 is p1's only child, so once it is checked p1 counts as fully checked too.
        assertTrue("a parent whose only child is checked is checked", phase.isChecked());

        // Unchecking the only unit must clear each ancestor in turn, both the building and the
        // phase.
        TreeHelper.setNodeChecked(unit, false);
        assertFalse(building.isChecked());
        assertFalse(phase.isChecked());
    }

    @Test
    public void expandNodeOpensTheAncestors() throws Exception {
        List<Node> all = TreeHelper.getSortedNodes(data(), 0);
        // Starting from level 0, expanding g1 with true opens its ancestors c1 and p1, so all four
        // rows show.
        TreeHelper.expandNode(all.get(2), true);
        assertEquals(Arrays.asList("p1", "c1", "g1", "p2"), ids(TreeHelper.filterVisibleNodes(all)));
    }

    @Test
    public void listAdapterRebuildsFromItsDataList() throws Exception {
        final List<Item> items = new ArrayList<>();
        ListView listView = new ListView(RuntimeEnvironment.getApplication());
        // The adapter keeps the caller's list, so items added later reach it on
        // notifyDataSetChanged; the last argument is the starting expand level.
        TreeListAdapter<Item> adapter = new TreeListAdapter<Item>(listView, RuntimeEnvironment.getApplication(), items, 1) {
            @Override
            public View getView(Node node, int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setText(node.getName());
                return view;
            }
        };
        listView.setAdapter(adapter);
        assertEquals(0, adapter.getCount());

        items.addAll(data());
        adapter.notifyDataSetChanged();
        // Level 1 leaves g1 hidden, so the rows are p1, c1 and p2.
        assertEquals(3, adapter.getCount());

        // A tap on the building row expands it and reaches the listener with the tapped node.
        final List<Node> clicked = new ArrayList<>();
        adapter.setOnNodeClickListener(new TreeListAdapter.NodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                clicked.add(node);
            }
        });
        // Position 1 is c1; the click expands it and inserts g1 at position 2.
        listView.performItemClick(null, 1, 1);
        assertEquals(4, adapter.getCount());
        assertEquals("c1", clicked.get(0).getId());
        assertEquals(2, adapter.getPositionOf("g1"));

        adapter.setSelectedPosition(3);
        // Position 3 of p1, c1, g1, p2 is p2, the only node then reported as checked.
        assertEquals(Arrays.asList("p2"), ids(adapter.getCheckedNodes()));
    }
}
