/*
 * Glance tree node holding a modifier, a content alignment and child nodes. copy builds a new box
 * that shares the modifier and alignment references and holds a copy of each child made by that
 * child's own copy(). Adding or removing children on the copy therefore leaves this box's list
 * unchanged. toString prints the fields, then the children.
 */
package app.ui.layout;

import androidx.glance.Emittable;
import androidx.glance.EmittableWithChildren;
import androidx.glance.GlanceModifier;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class EmittableBox extends EmittableWithChildren {

    public GlanceModifier modifier = GlanceModifier.Companion;
    public Alignment contentAlignment = Alignment.ZERO;

    public EmittableBox() {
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
        EmittableBox newNode = new EmittableBox();
        newNode.setModifier(this.modifier);
        newNode.contentAlignment = this.contentAlignment;
        // The children list is cast to ArrayList, so a list of any other type throws
        // ClassCastException here.
        ArrayList source = (ArrayList) this.getChildren();
        // collectionSizeOrDefault gives a Collection's size and 10 otherwise. With three children
        // the new list starts at capacity 3.
        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(source, 10));
        for (Emittable child : (ArrayList<Emittable>) source) {
            list.add(child.copy());
        }
        // Copies are added after the loop in the original order.
        newNode.getChildren().addAll(list);
        return newNode;
    }

    public String toString() {
        String text = "EmittableBox(";
        text += "modifier=" + this.modifier + ", ";
        text += "contentAlignment=" + this.contentAlignment;
        // Children appear between "[\n" and "\n]", as rendered by the base class's
        // childrenToString.
        text += ", children=[\n";
        text += childrenToString();
        text += "\n]";
        text += ")";
        return text;
    }

}
