/*
 * Provides ten stateless composable bodies for the app title and the top-bar menu as shared
 * singletons, one per kind value. invoke casts its arguments to a Composer and a changed mask, and
 * skips when Compose allows it. Otherwise it draws a single element: the app title for kind 0, a
 * drawable-resource icon for odd kinds, or a string-resource text for even kinds 2 to 8. Trace
 * calls wrap each body only while a trace is in progress.
 */
package app.chat.indicator;

import app.compose.ComposeBridgesKt;

import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * Each instance holds nothing but its kind, so the same object can be passed to every call site.
 */
public final class TopBarMenuLambdas implements Function2 {
    /**
     * Kinds 0 to 9 follow field order, and the switch below maps each number to one body. A new
     * field needs its own case ahead of the default branch.
     */
    public static final TopBarMenuLambdas appShellLambda = new TopBarMenuLambdas(0);
    public static final TopBarMenuLambdas menuIconLambda = new TopBarMenuLambdas(1);
    public static final TopBarMenuLambdas settingsTitleLambda = new TopBarMenuLambdas(2);
    public static final TopBarMenuLambdas settingsIconLambda = new TopBarMenuLambdas(3);
    public static final TopBarMenuLambdas contactTitleLambda = new TopBarMenuLambdas(4);
    public static final TopBarMenuLambdas chatIconLambda = new TopBarMenuLambdas(5);
    public static final TopBarMenuLambdas guideTitleLambda = new TopBarMenuLambdas(6);
    public static final TopBarMenuLambdas documentIconLambda = new TopBarMenuLambdas(7);
    public static final TopBarMenuLambdas donateTitleLambda = new TopBarMenuLambdas(8);
    public static final TopBarMenuLambdas moreOptionsIconLambda = new TopBarMenuLambdas(9);
    /**
     * Read once per invoke to choose the branch. Any value above 8 or below 0 falls into the
     * default branch and draws the more-options icon.
     */
    public final int kind;

    public TopBarMenuLambdas(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                // Low bits equal to 2 mean no input changed. With getSkipping true, skipToGroupEnd
                // keeps the previous output and the body does not run.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        // Begin and end events are emitted only while tracing is active, so normal
                        // runs pay just the isTraceInProgress checks.
                        ComposerKt.traceEventStart(-317793520, changed, -1, "belnovex.commonUI.ComposableSingletons$AppShellKt.lambda-1.<anonymous> (AppShell.kt:34)");
                    }
                    // AppTitle takes only the composer and a zero changed mask.
                    AppTitleKt.AppTitle(composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerArg;
                int changed2 = ((Number) changedArg).intValue();
                if ((changed2 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-862992186, changed2, -1, "belnovex.commonUI.ComposableSingletons$TopBarMenuKt.lambda-1.<anonymous> (TopBarMenu.kt:43)");
                    }
                    // The icon call takes painter, content description, modifier and tint. The
                    // trailing mask 12 sets bits 2 and 3, so the null modifier and the 0L tint are
                    // placeholders for the callee's defaults. "Menu" is the accessibility
                    // description.
                    ComposeBridgesKt.Icon_ww6aTOc_3(PainterResources_androidKt.painterResource(2131230842, composer2, 0), "Menu", null, 0L, composer2, 48, 12);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerArg;
                int changed3 = ((Number) changedArg).intValue();
                if ((changed3 & 3) != 2 || !composer3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1714864590, changed3, -1, "belnovex.commonUI.ComposableSingletons$TopBarMenuKt.lambda-2.<anonymous> (TopBarMenu.kt:60)");
                    }
                    // The final mask 131070 sets bits 1 to 16, covering every argument after the
                    // text. The sixteen null, zero and false values are placeholders, so only the
                    // resolved string is passed and all styling uses defaults.
                    ComposeBridgesKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131886152, composer3, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerArg;
                int changed4 = ((Number) changedArg).intValue();
                if ((changed4 & 3) != 2 || !composer4.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2051117935, changed4, -1, "belnovex.commonUI.ComposableSingletons$TopBarMenuKt.lambda-3.<anonymous> (TopBarMenu.kt:55)");
                    }
                    // Same icon pattern as the menu case, with the "Settings" description; only
                    // painter and description are real arguments.
                    ComposeBridgesKt.Icon_ww6aTOc_3(PainterResources_androidKt.painterResource(2131230870, composer4, 0), "Settings", null, 0L, composer4, 48, 12);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) composerArg;
                int changed5 = ((Number) changedArg).intValue();
                if ((changed5 & 3) != 2 || !composer5.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1766199227, changed5, -1, "belnovex.commonUI.ComposableSingletons$TopBarMenuKt.lambda-4.<anonymous> (TopBarMenu.kt:76)");
                    }
                    // Same text pattern: one string resource is resolved during composition, and
                    // all styling is left to defaults.
                    ComposeBridgesKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131886160, composer5, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) composerArg;
                int changed6 = ((Number) changedArg).intValue();
                if ((changed6 & 3) != 2 || !composer6.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-217975224, changed6, -1, "belnovex.commonUI.ComposableSingletons$TopBarMenuKt.lambda-5.<anonymous> (TopBarMenu.kt:71)");
                    }
                    // Chat icon, built like the other icons with modifier and tint defaulted.
                    ComposeBridgesKt.Icon_ww6aTOc_3(PainterResources_androidKt.painterResource(2131230947, composer6, 0), "Chat", null, 0L, composer6, 48, 12);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) composerArg;
                int changed7 = ((Number) changedArg).intValue();
                if ((changed7 & 3) != 2 || !composer7.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-500128442, changed7, -1, "belnovex.commonUI.ComposableSingletons$TopBarMenuKt.lambda-6.<anonymous> (TopBarMenu.kt:90)");
                    }
                    // Text with all styling defaulted, as in kinds 2 and 4.
                    ComposeBridgesKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131886107, composer7, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer7, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) composerArg;
                int changed8 = ((Number) changedArg).intValue();
                if ((changed8 & 3) != 2 || !composer8.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1048095561, changed8, -1, "belnovex.commonUI.ComposableSingletons$TopBarMenuKt.lambda-7.<anonymous> (TopBarMenu.kt:85)");
                    }
                    // "Document" icon, again with modifier and tint defaulted.
                    ComposeBridgesKt.Icon_ww6aTOc_3(PainterResources_androidKt.painterResource(2131230910, composer8, 0), "Document", null, 0L, composer8, 48, 12);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer8.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) composerArg;
                int changed9 = ((Number) changedArg).intValue();
                if ((changed9 & 3) != 2 || !composer9.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(765942343, changed9, -1, "belnovex.commonUI.ComposableSingletons$TopBarMenuKt.lambda-8.<anonymous> (TopBarMenu.kt:105)");
                    }
                    // Last text entry; its resource is looked up each time this body composes.
                    ComposeBridgesKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131886183, composer9, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer9, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer9.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Handles kind 9 and also any kind outside 0 to 8.
            default:
                Composer composer10 = (Composer) composerArg;
                int changed10 = ((Number) changedArg).intValue();
                if ((changed10 & 3) != 2 || !composer10.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1980800950, changed10, -1, "belnovex.commonUI.ComposableSingletons$TopBarMenuKt.lambda-9.<anonymous> (TopBarMenu.kt:99)");
                    }
                    // Unlike the other icons, this one passes a fixed color as tint. Its mask 4
                    // sets only bit 2, so only the modifier is defaulted, and the changed value
                    // 3120 replaces 48 to describe the extra explicit argument.
                    ComposeBridgesKt.Icon_ww6aTOc_3(PainterResources_androidKt.painterResource(2131230879, composer10, 0), "More options", null, ColorKt.Color(4294934699L), composer10, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer10.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
