/*
 * Coroutine body that turns a list of language tags into the view model's supported languages.
 * Each tag is parsed into a Locale, and a tag whose parsing throws is logged and dropped. The
 * survivors are sorted with LocaleComparator before they are published. If the input is empty, or
 * nothing is left after parsing, the defaults from defaultLocales(Locale.getDefault()) are
 * published instead. create and invoke follow the usual pattern: a fresh instance per
 * continuation, run at once with Unit, and the scope argument must be a CoroutineScope.
 */
package app.language;

import app.support.LocaleComparator;

import kotlinx.coroutines.CoroutineScope;

import android.util.Log;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.collections.CollectionsKt;


import kotlin.coroutines.Continuation;

import app.util.DefaultLocalesKt;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LoadLanguagesAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<String> languageTags;
    public final SystemVoiceViewModel viewModel;

    public LoadLanguagesAction(List<String> languageTags, SystemVoiceViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.languageTags = languageTags;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadLanguagesAction(this.languageTags, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadLanguagesAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // An empty input skips parsing and sorting entirely. The defaults are published and the
        // method returns early.
        if (this.languageTags.isEmpty()) {
            Log.w("SystemVoiceVM", "Empty language tags list provided");
            this.viewModel.supportedLanguages.setValue(DefaultLocalesKt.defaultLocales(Locale.getDefault()));
            return Unit.INSTANCE;
        }
        Log.d("SystemVoiceVM", "Processing " + this.languageTags.size() + " language tags");
        ArrayList locales = new ArrayList();
        for (String tag : this.languageTags) {
            Locale locale = null;
            // The catch covers only parsing. One bad tag is logged with its text and skipped, so
            // the other tags still load.
            try {
                locale = Locale.forLanguageTag(tag);
            } catch (Exception e) {
                Log.e("SystemVoiceVM", "Error parsing locale: " + tag, e);
            }
            if (locale != null) {
                locales.add(locale);
            }
        }
        // Sorted with LocaleComparator(4) before publishing.
        List sortedLocales = CollectionsKt.sortedWith((Iterable) locales, new LocaleComparator(4));
        // This second fallback covers input that was not empty but where every tag failed to
        // parse, so observers never receive an empty list from this path.
        if (sortedLocales.isEmpty()) {
            Log.w("SystemVoiceVM", "No valid locales created from language tags");
            this.viewModel.supportedLanguages.setValue(DefaultLocalesKt.defaultLocales(Locale.getDefault()));
        }
        else {
            this.viewModel.supportedLanguages.setValue(sortedLocales);
            Log.d("SystemVoiceVM", "Loaded " + sortedLocales.size() + " supported languages");
            if (sortedLocales.size() > 0) {
                // Only the first five locales are logged by display name. For example, 12 loaded
                // locales log 5 names, and 3 loaded locales log all 3.
                Iterable firstLocales = CollectionsKt.take((Iterable) sortedLocales, 5);
                ArrayList displayNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(firstLocales, 10));
                for (Locale locale : (Iterable<Locale>) firstLocales) {
                    displayNames.add(locale.getDisplayName());
                }
                Log.d("SystemVoiceVM", "First few languages: " + displayNames);
            }
        }
        return Unit.INSTANCE;
    }
}
