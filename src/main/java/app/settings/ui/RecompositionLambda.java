/*
 * Replays a call to one of two composables from fields shared by both argument shapes, with the
 * constructor used deciding the kind. Each field holds a different argument per kind, so invoke
 * casts target, payload and extra back to the types that constructor stored. Both branches set bit
 * 0 on their changed mask and run it through updateChangedFlags before the call, then return Unit.
 */
package app.settings.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.chat.ChatViewModel;
import app.chat.ChatUiState;
import app.screens.ChatScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart body that calls one composable again with its captured arguments: kind 0 calls
 * DraggableProcessingOption and kind 1 calls ChatScreen.
 */
public final class RecompositionLambda implements Function2 {
    public final int kind;
    /**
     * ProcessingOption for kind 0, ChatViewModel for kind 1.
     */
    public final Object target;
    /**
     * Boolean slots: selected is isSelected or isDarkTheme, enabled is isDragging or
     * isReducedMotion, highlighted is isLocalOption or isHighContrast.
     */
    public final boolean selected;
    /**
     * Callback slots: onClick, onDragStart and onDragEnd carry onSelected, onDragStart and
     * onDragEnd for kind 0, and onThemeToggle, onVoiceInput and onTyping for kind 1.
     */
    public final Function0 onClick;
    /**
     * The onMove Function2 for kind 0, the ChatUiState for kind 1.
     */
    public final Object payload;
    /**
     * For kind 1 this is the changed mask given to ChatScreen.
     */
    public final int changed;
    public final boolean enabled;
    public final Function0 onDragStart;
    public final Function0 onDragEnd;
    /**
     * updateDropTarget for kind 0, templateId for kind 1.
     */
    public final Object extra;
    public final boolean highlighted;
    /**
     * For kind 1 this is the defaults mask, passed on without change.
     */
    public final int flags;

    /**
     * For kind 0, changed is a plain argument to DraggableProcessingOption and flags holds the changed
     * mask.
     */
    public RecompositionLambda(ProcessingOption option, boolean isSelected, Function0 onSelected, Function2 onMove, int index, boolean isDragging, Function0 onDragStart, Function0 onDragEnd, Function1 updateDropTarget, boolean isLocalOption, int changed) {
        this.kind = 0;
        this.target = option;
        this.selected = isSelected;
        this.onClick = onSelected;
        this.payload = onMove;
        this.changed = index;
        this.enabled = isDragging;
        this.onDragStart = onDragStart;
        this.onDragEnd = onDragEnd;
        this.extra = updateDropTarget;
        this.highlighted = isLocalOption;
        this.flags = changed;
    }

    public RecompositionLambda(ChatViewModel viewModel, ChatUiState uiState, String templateId, boolean isDarkTheme, boolean isReducedMotion, boolean isHighContrast, Function0 onThemeToggle, Function0 onVoiceInput, Function0 onTyping, int changed, int defaults) {
        this.kind = 1;
        this.target = viewModel;
        this.payload = uiState;
        this.extra = templateId;
        this.selected = isDarkTheme;
        this.enabled = isReducedMotion;
        this.highlighted = isHighContrast;
        this.onClick = onThemeToggle;
        this.onDragStart = onVoiceInput;
        this.onDragEnd = onTyping;
        this.changed = changed;
        this.flags = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        switch (kind) {
            case 0:
                // Kind 0 takes its mask from flags, since changed here carries the index; for
                // example flags 0 becomes 1 before conversion.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                Function1 updateDropTarget = (Function1) this.extra;
                boolean isLocalOption = this.highlighted;
                DraggableProcessingOptionKt.DraggableProcessingOption((ProcessingOption) this.target, this.selected, this.onClick, (Function2) this.payload, this.changed, this.enabled, this.onDragStart, this.onDragEnd, updateDropTarget, isLocalOption, composer, updateChangedFlags);
                return unit;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                int defaults = this.flags;
                ChatScreenKt.ChatScreen((ChatViewModel) this.target, (ChatUiState) this.payload, (String) this.extra, this.selected, this.enabled, this.highlighted, this.onClick, this.onDragStart, this.onDragEnd, composer, updateChangedFlags2, defaults);
                return unit;
        }
    }
}
