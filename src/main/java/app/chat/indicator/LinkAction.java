/*
 * Implements the overflow menu's click handlers as one Function0 selected by variant, with every
 * action working through the setVisible callback the menu passes in. Variant 0 shows the menu and
 * 1 hides it. Variant 2, variant 3 and any other value first ask LinkOpener to open a fixed page
 * and then hide the menu.
 */
package app.chat.indicator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import links.LinkOpener;

/** Menu actions: variant 0 shows the menu, the others hide it, optionally after opening a link. */
public final class LinkAction implements Function0 {
    public final int variant;
    public final Function1 setVisible;

    public LinkAction(Function1 setVisible, int variant) {
        this.variant = variant;
        this.setVisible = setVisible;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.setVisible.invoke(true);
                return Unit.INSTANCE;
            case 1:
                this.setVisible.invoke(false);
                return Unit.INSTANCE;
            case 2:
                // The page is opened before the menu is hidden, so if open throws,
                // setVisible(false) is never reached and the menu stays visible.
                LinkOpener.INSTANCE.open("https://vendor.example/contact");
                this.setVisible.invoke(false);
                return Unit.INSTANCE;
            case 3:
                LinkOpener.INSTANCE.open("https://vendor.example/guide/features/app");
                this.setVisible.invoke(false);
                return Unit.INSTANCE;
            default:
                LinkOpener.INSTANCE.open("https://vendor.example/donate");
                this.setVisible.invoke(false);
                return Unit.INSTANCE;
        }
    }
}
