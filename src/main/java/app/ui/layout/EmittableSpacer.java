package app.ui.layout;

/**
 * Leaf node with no children, so copy() only carries over the modifier, which is shared by
 * reference.
 */
public final class EmittableSpacer implements node.Emittable {

    public node.TrailingAction modifier = node.Modifiers.none;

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
        EmittableSpacer newNode = new EmittableSpacer();
        newNode.setModifier(this.modifier);
        return newNode;
    }

    @Override
    public String toString() {
        return "EmittableSpacer(modifier=" + this.modifier + ")";
    }

}
