package app.chat2;

import android.content.Context;

import app.chat.AppComponents;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.StateFlowKt;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class HistoryViewModel extends ViewModel {
    public final AppComponents repository;
    public final MutableLiveData<List<ChatTemplateItem>> mutableHistory = new MutableLiveData<>();
    /**
     * Same instance as mutableHistory; both names reach one holder.
     */
    public final LiveData<List<ChatTemplateItem>> history = mutableHistory;
    public Function1<? super String, Unit> callback;

    public HistoryViewModel(AppComponents repository) {
        this.repository = repository;
        StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
        new ConcurrentHashMap<>();
    }

    public HistoryViewModel(Context context) {
        this(new AppComponents(context, 1));
    }

    /**
     * The chat-selected callback (the same field as callback).
     */
    public final Function1<? super String, Unit> getOnChatSelected() {
        return callback;
    }

    /**
     * Starts loading the chat list into history, in this view model's scope.
     */
    public final void loadTemplates() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HistoryLaunchSuspend(this, null));
    }

    // Splits items into those newer than the given number of days and the ids of older ones;
    // items with an unparsable timestamp are kept, and a negative day count keeps everything.
    public static final Pair<List<ChatTemplateItem>, List<String>> partitionByAge(HistoryViewModel viewModel, List<ChatTemplateItem> list, int days) {
        if (days < 0) {
            return new Pair<>(list, CollectionsKt.emptyList());
        }

        // With days = 7, only items stamped within the last seven days stay recent. With days = 0,
        // only items stamped after now stay recent. A stamp exactly at the threshold counts as old
        // because isAfter is strict.
        Instant thresholdTimestamp = Instant.now().minus(days, ChronoUnit.DAYS);

        ArrayList recent = new ArrayList();
        ArrayList old = new ArrayList();

        for (ChatTemplateItem template : list) {
            try {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                LocalDateTime itemDatetime = LocalDateTime.parse(
                        // the chat's own time (the display text is a relative date that never parses)
                        formatter.format(Instant.ofEpochMilli(template.getTime()).atZone(ZoneId.systemDefault())),
                        formatter
                );
                // Stamps carry no zone and are read as device-local time, so changing the device
                // zone can move items across the threshold.
                ZonedDateTime zonedDateTime = itemDatetime.atZone(ZoneId.systemDefault());
                Instant timestamp = zonedDateTime.toInstant();

                if (timestamp.isAfter(thresholdTimestamp)) {
                    recent.add(template);
                } else {
                    // Only the id of an old item is returned, not the item itself.
                    old.add(template.getId());
                }
            } catch (Exception e) {
                // This also covers a null timestamp, since parsing null throws.
                recent.add(template);
            }
        }

        return new Pair<>(recent, old);
    }
}
