/*
 * Snapshots a widget's position, size and anchor connections so they can be written back to a
 * widget later or refreshed from it. The constructor records the widget's geometry and builds one
 * ChildState per anchor, in the order of the widget's anchor list. applyState pushes the stored
 * geometry onto a widget and has each ChildState reconnect the matching anchor. readState
 * overwrites the snapshot from a widget without changing the list of children. Each ChildState
 * finds its anchor on the owner by anchor type, so a snapshot is applied to whichever anchors of
 * those types the given widget has.
 */
package layout;

import java.util.ArrayList;

public class GroupState
{
    /**
     * Holds one entry per anchor captured by the constructor; readState refreshes the entries in
     * place but never adds or removes any.
     */
    public ArrayList<ChildState> children = new ArrayList<>();

    public int offsetX;
    public int offsetY;
    public int width, height;

    public GroupState(Widget widget)
    {
        offsetX = widget.getX();
        offsetY = widget.getY();
        width = widget.getWidth();
        height = widget.getHeight();

        ArrayList<Anchor> anchors = widget.getAnchors();
        int size = anchors.size();

        for(int i = 0; i < size; ++i)
        {
            Anchor anchor = anchors.get(i);

            children.add(new ChildState(anchor));
        }
    }

    public void applyState(Widget widget)
    {
        widget.setX(offsetX);
        widget.setY(offsetY);
        widget.setWidth(width);
        widget.setHeight(height);

        int size = children.size();

        for(int i = 0; i < size; ++i)
        {
            ChildState child = children.get(i);

            // Each child looks up the owner's anchor of its recorded type and connects it with the
            // stored target, margin, strength and priority.
            child.apply(widget);
        }
    }

    public void readState(Widget widget)
    {
        offsetX = widget.getX();
        offsetY = widget.getY();
        width = widget.getWidth();
        height = widget.getHeight();

        int size = children.size();

        for(int i = 0; i < size; ++i)
        {
            ChildState child = children.get(i);

            // restore first rebinds the child to this widget's anchor of the same type, then
            // copies that anchor's values.
            child.restore(widget);
        }
    }

    // Holds a reference to one Anchor of the widget and its state --
    // its target, the margin, strength and priority of the constraint.
    public static class ChildState
    {
        public Anchor widget;
        public Anchor anchorTarget;
        public int margin;
        public Anchor.Strength strength;
        public int priority;

        public ChildState(Anchor anchor)
        {
            widget = anchor;
            anchorTarget = anchor.getTarget();
            margin = anchor.getMargin();
            strength = anchor.getStrength();
            priority = anchor.getPriority();
        }

        public void apply(Widget owner)
        {
            owner.getAnchor(widget.getType())
                    .connect(anchorTarget, margin, strength, priority);
        }

        public void restore(Widget owner)
        {
            // The lookup is by type, so the held reference moves to the owner's anchor of that
            // type; getAnchor may yield null, which is handled below.
            widget = owner.getAnchor(widget.getType());

            if(widget != null)
            {
                anchorTarget = widget.getTarget();
                margin = widget.getMargin();
                strength = widget.getStrength();
                priority = widget.getPriority();
            }
            else
            {
                // The owner has no anchor of this type, so the child falls back to no target, zero
                // margin and priority, and STRONG strength.
                anchorTarget = null;
                margin = 0;
                strength = Anchor.Strength.STRONG;
                priority = 0;
            }
        }
    }
}
