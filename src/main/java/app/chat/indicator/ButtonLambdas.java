/*
 * Exposes one cached composable lambda per top bar menu element: the menu icon, the settings title
 * and icon, the contact title with a chat icon, the guide title with a document icon, the donate
 * title, and the overflow icon. Each is built once at class initialization by wrapping the
 * matching function from TopBarMenuLambdas under a fixed key, so every caller shares the same
 * instances.
 */
package app.chat.indicator;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ButtonLambdas {
    /**
     * Every entry passes false as the tracked flag, so each is created as an untracked lambda
     * whose block is not expected to change after creation.
     */
    public static final ComposableLambda menuIcon = ComposableLambdaKt.composableLambdaInstance(-862992186, false, TopBarMenuLambdas.menuIconLambda);
    public static final ComposableLambda settingsTitle = ComposableLambdaKt.composableLambdaInstance(1714864590, false, TopBarMenuLambdas.settingsTitleLambda);
    public static final ComposableLambda settingsIcon = ComposableLambdaKt.composableLambdaInstance(-2051117935, false, TopBarMenuLambdas.settingsIconLambda);
    public static final ComposableLambda contactTitle = ComposableLambdaKt.composableLambdaInstance(-1766199227, false, TopBarMenuLambdas.contactTitleLambda);
    public static final ComposableLambda chatIcon = ComposableLambdaKt.composableLambdaInstance(-217975224, false, TopBarMenuLambdas.chatIconLambda);
    public static final ComposableLambda guideTitle = ComposableLambdaKt.composableLambdaInstance(-500128442, false, TopBarMenuLambdas.guideTitleLambda);
    public static final ComposableLambda documentIcon = ComposableLambdaKt.composableLambdaInstance(1048095561, false, TopBarMenuLambdas.documentIconLambda);
    public static final ComposableLambda donateTitle = ComposableLambdaKt.composableLambdaInstance(765942343, false, TopBarMenuLambdas.donateTitleLambda);
    public static final ComposableLambda moreOptionsIcon = ComposableLambdaKt.composableLambdaInstance(-1980800950, false, TopBarMenuLambdas.moreOptionsIconLambda);
}
