/*
 * Leaf Glance node with no children and only a modifier. copy returns a new spacer that shares the
 * same modifier reference, and toString prints only that modifier.
 */
package app.ui.layout;

import androidx.glance.Emittable;
import androidx.glance.GlanceModifier;

public final class EmittableSpacer implements Emittable {

    public GlanceModifier modifier = GlanceModifier.Companion;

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
        EmittableSpacer newNode = new EmittableSpacer();
        newNode.setModifier(this.modifier);
        return newNode;
    }

    @Override
    public String toString() {
        return "EmittableSpacer(modifier=" + this.modifier + ")";
    }

}
