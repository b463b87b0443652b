package app.ui.layout;

import app.collections.CollectionSizes;
import node.Emittable;
import node.EmittableContainer;
import node.Modifiers;
import node.TrailingAction;

import java.util.ArrayList;

/**
 * Column container node. Both alignments are stored as raw int codes, default 0, and printed
 * through the VerticalAlignment and HorizontalAlignment describe helpers.
 */
public final class EmittableColumn extends EmittableContainer {

    public TrailingAction modifier = Modifiers.none;
    public int verticalAlignment = 0;
    public int horizontalAlignment = 0;

    public EmittableColumn() {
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
     * Deep copy: each child is copied in order. The modifier object itself is shared with the
     * original, not cloned.
     */
    @Override
    public Emittable copy() {
        EmittableColumn newNode = new EmittableColumn();
        newNode.setModifier(this.modifier);
        newNode.verticalAlignment = this.verticalAlignment;
        newNode.horizontalAlignment = this.horizontalAlignment;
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
        String text = "EmittableColumn(";
        text += "modifier=" + this.modifier + ", ";
        text += "verticalAlignment=" + VerticalAlignment.describe(this.verticalAlignment) + ", ";
        text += "horizontalAlignment=" + HorizontalAlignment.describe(this.horizontalAlignment);
        text += ", children=[\n";
        text += this.childrenString();
        text += "\n]";
        text += ")";
        return text;
    }

}
