package app.ui.layout;

import app.collections.CollectionSizes;

import java.util.ArrayList;

/**
 * Box container node. copy() deep-copies the child tree, while modifier and contentAlignment are
 * shared by reference.
 */
public final class EmittableBox extends node.EmittableContainer {

    public node.TrailingAction modifier = node.Modifiers.none;
    public Alignment2 contentAlignment = Alignment2.ZERO;

    public EmittableBox() {
        super(0, 3);
    }

    @Override
    public void setModifier(node.TrailingAction mod) {
        this.modifier = mod;
    }

    @Override
    public node.TrailingAction getModifier() {
        return this.modifier;
    }

    @Override
    public node.Emittable copy() {
        EmittableBox newNode = new EmittableBox();
        newNode.setModifier(this.modifier);
        newNode.contentAlignment = this.contentAlignment;
        ArrayList source = this.children;
        // Capacity hint is the current child count, with 10 passed as the fallback.
        ArrayList list = new ArrayList<>(CollectionSizes.sizeOrDefault(source, 10));
        for (node.Emittable child : (ArrayList<node.Emittable>) source) {
            list.add(child.copy());
        }
        // Children are copied into a local list first and then appended in one step, keeping their
        // order.
        newNode.children.addAll(list);
        return newNode;
    }

    public String toString() {
        String text = "EmittableBox(";
        text += "modifier=" + this.modifier + ", ";
        text += "contentAlignment=" + this.contentAlignment;
        text += "children=[\n";
        text += childrenString();
        text += "\n]";
        text += ")";
        return text;
    }

}
