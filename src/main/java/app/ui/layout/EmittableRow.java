/*
 * Glance row node holding a modifier, two raw int alignments and child nodes, with the horizontal
 * alignment listed first. copy creates a new row sharing the modifier reference, with equal
 * alignments and a copy of each child from its own copy(), so adding or removing children on the
 * copy does not affect this row. toString prints the alignments through their describe helpers,
 * then the children.
 */
package app.ui.layout;

import androidx.glance.Emittable;
import androidx.glance.EmittableWithChildren;
import androidx.glance.GlanceModifier;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class EmittableRow extends EmittableWithChildren {

    public GlanceModifier modifier = GlanceModifier.Companion;
    /**
     * Both alignments default to 0, shown as "Horizontal(value=0)" and "Vertical(value=0)".
     */
    public int horizontalAlignment = 0;
    public int verticalAlignment = 0;

    public EmittableRow() {
        super();
    }

    @Override
    public void setModifier(GlanceModifier mod) {
        this.modifier = mod;
    }

    @Override
    public GlanceModifier getModifier() {
        return this.modifier;
    }

    @Override
    public Emittable copy() {
        EmittableRow newNode = new EmittableRow();
        newNode.setModifier(this.modifier);
        newNode.horizontalAlignment = this.horizontalAlignment;
        newNode.verticalAlignment = this.verticalAlignment;
        // A children list that is not an ArrayList throws ClassCastException at this cast.
        ArrayList source = (ArrayList) this.getChildren();
        // The new list is sized to the current child count, because source is a Collection.
        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(source, 10));
        for (Emittable child : (ArrayList<Emittable>) source) {
            list.add(child.copy());
        }
        // Copies are appended after the loop, keeping the original order.
        newNode.getChildren().addAll(list);
        return newNode;
    }

    public String toString() {
        String text = "EmittableRow(";
        text += "modifier=" + this.modifier + ", ";
        text += "horizontalAlignment=" + HorizontalAlignment.describe(this.horizontalAlignment) + ", ";
        text += "verticalAlignment=" + VerticalAlignment.describe(this.verticalAlignment);
        text += ", children=[\n";
        text += this.childrenToString();
        text += "\n]";
        text += ")";
        return text;
    }

}
