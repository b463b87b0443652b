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
    public final Object target;
    public final boolean selected;
    public final Function0 onClick;
    public final Object payload;
    public final int changed;
    public final boolean enabled;
    public final Function0 onDragStart;
    public final Function0 onDragEnd;
    public final Object extra;
    public final boolean highlighted;
    public final int flags;

    /**
     * For kind 0, changed is a plain argument to DraggableProcessingOption and flags holds the changed
     * mask.
     */
    public RecompositionLambda(ProcessingOption processingOption, boolean z, Function0 function0, Function2 function2, int i, boolean z2, Function0 function02, Function0 function03, Function1 function1, boolean z3, int i2) {
        this.kind = 0;
        this.target = processingOption;
        this.selected = z;
        this.onClick = function0;
        this.payload = function2;
        this.changed = i;
        this.enabled = z2;
        this.onDragStart = function02;
        this.onDragEnd = function03;
        this.extra = function1;
        this.highlighted = z3;
        this.flags = i2;
    }

    /**
     * Kind 1 keeps the mask in changed and passes flags unmodified as the last argument, the
     * reverse of kind 0.
     */
    public RecompositionLambda(ChatViewModel chatViewModel, ChatUiState chatUiState, String str, boolean z, boolean z2, boolean z3, Function0 function0, Function0 function02, Function0 function03, int i, int i2) {
        this.kind = 1;
        this.target = chatViewModel;
        this.payload = chatUiState;
        this.extra = str;
        this.selected = z;
        this.enabled = z2;
        this.highlighted = z3;
        this.onClick = function0;
        this.onDragStart = function02;
        this.onDragEnd = function03;
        this.changed = i;
        this.flags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // Or-ing in 1 sets bit 0 of the changed mask, which forces the callee to recompose
                // instead of skipping.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                Function1 function1 = (Function1) this.extra;
                boolean z = this.highlighted;
                DraggableProcessingOptionKt.DraggableProcessingOption((ProcessingOption) this.target, this.selected, this.onClick, (Function2) this.payload, this.changed, this.enabled, this.onDragStart, this.onDragEnd, function1, z, composer, updateChangedFlags);
                return unit;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                int i2 = this.flags;
                // The order must follow ChatScreen's parameters; the three Function0 fields go in
                // constructor order.
                ChatScreenKt.ChatScreen((ChatViewModel) this.target, (ChatUiState) this.payload, (String) this.extra, this.selected, this.enabled, this.highlighted, this.onClick, this.onDragStart, this.onDragEnd, composer, updateChangedFlags2, i2);
                return unit;
        }
    }
}
