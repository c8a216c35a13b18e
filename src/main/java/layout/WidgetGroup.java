/*
 * Treats a widget as a container that owns an ordered list of child widgets and passes layout,
 * bounds and solver registration down to them. addChild takes a widget away from its previous
 * group before attaching it here, and removeChild detaches it again. Both setBounds and
 * layoutChildren hand every child this group's draw width and height; layoutChildren also recurses
 * into each child that is not a Guideline. addToSolver registers this widget with the solver
 * before its children.
 */
package layout;

import java.util.ArrayList;

import solver.ConstraintSolver;

public class WidgetGroup extends Widget
{
    public ArrayList<Widget> children = new ArrayList<>();

    @Override
    public void layoutChildren()
    {
        // Runs before the loop, which then reads this group's draw size for every child.
        super.layoutChildren();

        if(children != null)
        {
            int size = children.size();

            for(int i = 0; i < size; ++i)
            {
                Widget child = children.get(i);
                // Update each child's bounds from this group's draw size...
                child.setBounds(getDrawWidth(), getDrawHeight());

                // ... and, unless it is a Guideline, lay out its own children too.
                if(child instanceof Guideline == false)
                    child.layoutChildren();
            }
        }
    }

    public void addChild(Widget widget)
    {
        children.add(widget);

        // This widget must get a new parent.
        if(widget.getParent() != null)
        {
            // The cast assumes that any parent is a WidgetGroup; a parent of another Widget type
            // raises ClassCastException.
            WidgetGroup oldParent = (WidgetGroup)widget.getParent();

            oldParent.removeChild(widget);
        }

        // This is set after the old parent's removeChild has cleared the parent to null, so the
        // new parent is not overwritten.
        widget.setParent(this);
    }

    // Walks up the parent chain and returns the outermost Guideline,
    // counting this widget itself; null if there is none.
    public Guideline findTopGuideline()
    {
        Widget widget = getParent();

        Guideline topGuideline;

        if(this instanceof Guideline)
            topGuideline = (Guideline)this;
        else
            topGuideline = null;

        // The walk does not stop at the first Guideline, so a higher Guideline replaces a lower
        // one; for a chain this, A (Guideline), B, C (Guideline), the result is C.
        while(widget != null)
        {
            Widget parent = widget.getParent();

            if(widget instanceof Guideline)
                topGuideline = (Guideline)widget;

            widget = parent;
        }

        return topGuideline;
    }

    public void layoutDescendants()
    {
        // Unlike layoutChildren, this walk also descends into Guideline children that are
        // WidgetGroups.
        layoutChildren();

        if(children == null)
            return;

        int size = children.size();

        for(int i = 0; i < size; ++i)
        {
            Widget widget = children.get(i);

            if(widget instanceof WidgetGroup)
            {
                WidgetGroup groupWidget = (WidgetGroup)widget;

                groupWidget.layoutDescendants();
            }
        }
    }

    public void removeChild(Widget widget)
    {
        children.remove(widget);

        // The parent is cleared even if the widget was not in this list.
        widget.setParent(null);
    }

    public void removeAllChildren()
    {
        // Unlike removeChild, this leaves each removed child's parent reference unchanged.
        children.clear();
    }

    @Override
    public void reset()
    {
        children.clear();

        super.reset();
    }

    @Override
    public void addToSolver(ConstraintSolver solver)
    {
        // Registration is depth first: this widget goes in before its children, and each group
        // child does the same.
        super.addToSolver(solver);

        int size = children.size();

        for(int i = 0; i < size; ++i)
        {
            Widget widget = children.get(i);

            widget.addToSolver(solver);
        }
    }

    @Override
    public void setBounds(int width, int height)
    {
        super.setBounds(width, height);

        int size = children.size();

        for(int i = 0; i < size; ++i)
        {
            Widget widget = children.get(i);

            // The draw size is read after the base call, and a WidgetGroup child passes its own
            // draw size down in turn.
            widget.setBounds(getDrawWidth(), getDrawHeight());
        }
    }
}
