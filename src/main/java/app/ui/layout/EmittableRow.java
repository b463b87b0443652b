package app.ui.layout;

import app.collections.CollectionSizes;
import node.Emittable;
import node.EmittableContainer;
import node.Modifiers;
import node.TrailingAction;

import java.util.ArrayList;

/**
 * Row container node. It works like EmittableColumn, but its fields and printed output list
 * horizontal alignment first.
 */
public final class EmittableRow extends EmittableContainer {

    public TrailingAction modifier = Modifiers.none;
    public int horizontalAlignment = 0;
    public int verticalAlignment = 0;

    public EmittableRow() {
        super(0, 3);
    }

    @Override
    public void setModifier(TrailingAction mod) {
        this.modifier = mod;
    }

    @Override
    public TrailingAction getModifier() {
        return this.modifier;
    }

    /**
     * Deep copy of the subtree: children are copied one by one in order. The modifier object is
     * shared with the original.
     */
    @Override
    public Emittable copy() {
        EmittableRow newNode = new EmittableRow();
        newNode.setModifier(this.modifier);
        newNode.horizontalAlignment = this.horizontalAlignment;
        newNode.verticalAlignment = this.verticalAlignment;
        ArrayList source = this.children;
        // Capacity hint is the current child count, with 10 passed as the fallback.
        ArrayList list = new ArrayList<>(CollectionSizes.sizeOrDefault(source, 10));
        for (Emittable child : (ArrayList<Emittable>) source) {
            list.add(child.copy());
        }
        newNode.children.addAll(list);
        return newNode;
    }

    public String toString() {
        String text = "EmittableRow(";
        text += "modifier=" + this.modifier + ", ";
        text += "horizontalAlignment=" + HorizontalAlignment.describe(this.horizontalAlignment) + ", ";
        text += "verticalAlignment=" + VerticalAlignment.describe(this.verticalAlignment);
        text += ", children=[\n";
        text += this.childrenString();
        text += "\n]";
        text += ")";
        return text;
    }

}
