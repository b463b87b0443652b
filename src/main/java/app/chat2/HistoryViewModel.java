package app.chat2;

import I2.Q_2;

import app.chat.AppComponents;

import androidx.lifecycle.B_2;
import androidx.lifecycle.V_2;

import i2.h_2;

import app.collections.z_2;

import v2.c_2;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class HistoryViewModel extends V_2 {
    public final AppComponents repository;
    public final B_2 mutableHistory = new B_2();
    /**
     * Same instance as mutableHistory; both names reach one holder.
     */
    public final B_2 history = mutableHistory;
    public c_2 callback;

    public HistoryViewModel(AppComponents repository) {
        this.repository = repository;
        Q_2.b(z_2.d);
        new ConcurrentHashMap<>();
    }

    // Splits items into those newer than the given number of days and the ids of older ones;
    // items with an unparsable timestamp are kept, and a negative day count keeps everything.
    public static final h_2 partitionByAge(HistoryViewModel viewModel, List list, int days) {
        if (days < 0) {
            return new h_2(list, z_2.d);
        }

        // With days = 7, only items stamped within the last seven days stay recent. With days = 0,
        // only items stamped after now stay recent. A stamp exactly at the threshold counts as old
        // because isAfter is strict.
        Instant thresholdTimestamp = Instant.now().minus(days, ChronoUnit.DAYS);

        ArrayList recent = new ArrayList();
        ArrayList old = new ArrayList();

        for (ChatTemplateItem template : (List<ChatTemplateItem>) list) {
            try {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                LocalDateTime itemDatetime = LocalDateTime.parse(
                        template.timestamp,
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
                    old.add(template.id);
                }
            } catch (Exception e) {
                // This also covers a null timestamp, since parsing null throws.
                recent.add(template);
            }
        }

        return new h_2(recent, old);
    }
}
