/*
 * Glance column node holding a modifier, two alignments stored as raw ints, and child nodes. copy
 * creates a new column with the same modifier reference and alignment values, plus a copy of each
 * child from its own copy(), so the child lists of the two nodes are separate. toString prints
 * each alignment through the describe helper of its alignment class, then the children.
 */
package app.ui.layout;

import androidx.glance.Emittable;
import androidx.glance.EmittableWithChildren;
import androidx.glance.GlanceModifier;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class EmittableColumn extends EmittableWithChildren {

    public GlanceModifier modifier = GlanceModifier.Companion;
    /**
     * Both alignments start at 0. For example, toString shows a fresh column as
     * "Vertical(value=0)" and "Horizontal(value=0)".
     */
    public int verticalAlignment = 0;
    public int horizontalAlignment = 0;

    public EmittableColumn() {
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
        EmittableColumn newNode = new EmittableColumn();
        newNode.setModifier(this.modifier);
        newNode.verticalAlignment = this.verticalAlignment;
        newNode.horizontalAlignment = this.horizontalAlignment;
        // A children list that is not an ArrayList throws ClassCastException at this cast.
        ArrayList source = (ArrayList) this.getChildren();
        // The initial capacity equals the child count, since source is a Collection.
        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(source, 10));
        for (Emittable child : (ArrayList<Emittable>) source) {
            list.add(child.copy());
        }
        // Child copies are appended in the original order.
        newNode.getChildren().addAll(list);
        return newNode;
    }

    public String toString() {
        String text = "EmittableColumn(";
        text += "modifier=" + this.modifier + ", ";
        text += "verticalAlignment=" + VerticalAlignment.describe(this.verticalAlignment) + ", ";
        text += "horizontalAlignment=" + HorizontalAlignment.describe(this.horizontalAlignment);
        text += ", children=[\n";
        text += this.childrenToString();
        text += "\n]";
        text += ")";
        return text;
    }

}
