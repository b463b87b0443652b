/*
 * Holds the fixed catalogue of query processing options and two helpers that hand a query or URL
 * to another app. The package map drives both the three app entries in allOptions and
 * sendToExternalApp, so a key must appear there to be sent to an app. The static block builds
 * eleven options in display order, eight web or local ones followed by the three app ones, each
 * with an empty package unless the map supplies one. openInWebView fires a generic view intent,
 * while sendToExternalApp shares text to one package and falls back to its store listing.
 */
package app.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.util.AppUtils;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ProcessingOptions {
    // Option key -> Android package name of the external app handling it.
    public static final Map<String, String> optionsByPackage = MapsKt.mapOf(new Pair("chatgpt_app", "com.openai.chatgpt"), new Pair("claude_app", "com.anthropic.claude"), new Pair("gemini_app", "com.google.android.apps.bard"));
    /**
     * Holds chatgpt_app, claude_app and gemini_app, the only keys sendToExternalApp acts on.
     */
    public static final Set packageKeys = optionsByPackage.keySet();
    public static final List<ProcessingOption> allOptions;

    static {
        // Each lookup falls back to an empty string on a miss, the same package value the non-app
        // options use.
        String chatGptPackage = optionsByPackage.get("chatgpt_app");
        ProcessingOption chatGptApp = new ProcessingOption("chatgpt_app", "ChatGPT app", SearchLauncherKt.getOpenChatGptApp(), true, chatGptPackage == null ? "" : chatGptPackage);
        String claudePackage = optionsByPackage.get("claude_app");
        ProcessingOption claudeApp = new ProcessingOption("claude_app", "Claude app", SearchLauncherKt.getOpenClaudeApp(), true, claudePackage == null ? "" : claudePackage);
        String geminiPackage = optionsByPackage.get("gemini_app");
        // Each option gets its own SearchLauncher action, and only the app options pass true.
        allOptions = CollectionsKt.listOf(new ProcessingOption[]{new ProcessingOption("belnovex_local", "BelnoVex local", SearchLauncherKt.getProcessLocally(), false, ""), new ProcessingOption("google_search", "Google search", SearchLauncherKt.getSearchGoogle(), false, ""), new ProcessingOption("bing_search", "Bing search", SearchLauncherKt.getSearchBing(), false, ""), new ProcessingOption("hubrowser_search", "Search with HuBrowser", SearchLauncherKt.getSearchHuBrowser(), false, ""), new ProcessingOption("chatgpt_web", "ChatGPT web", SearchLauncherKt.getOpenChatGptWeb(), false, ""), new ProcessingOption("perplexity_web", "Perplexity web", SearchLauncherKt.getSearchPerplexity(), false, ""), new ProcessingOption("grok_web", "Grok web", SearchLauncherKt.getOpenGrokWeb(), false, ""), new ProcessingOption("gemini_web", "Gemini web", SearchLauncherKt.getOpenGeminiWeb(), false, ""), chatGptApp, claudeApp, new ProcessingOption("gemini_app", "Gemini app", SearchLauncherKt.getOpenGeminiApp(), true, geminiPackage == null ? "" : geminiPackage)});
    }

    /**
     * Starts whichever app the system resolves for url through ACTION_VIEW; any exception from
     * startActivity reaches the caller.
     */
    public static void openInWebView(Context context, String url) {
        Log.d("ProcessingOptions", "Processing query with web view: " + url);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Logs, then acts only if optionKey is in the package map; other keys, such as google_search,
     * return without sending anything.
     */
    public static void sendToExternalApp(Context context, String query, String optionKey) {
        Log.d("ProcessingOptions", "Processing query with external app: ".concat(optionKey));
        String packageName = optionsByPackage.get(optionKey);
        if (packageName != null) {
            // The query is masked by AppUtils.applyTextMasking before sharing, except for the
            // belnovex_local key.
            String maskedQuery = !optionKey.equals("belnovex_local") ? AppUtils.applyTextMasking(context, query) : query;
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", maskedQuery);
            // setPackage limits delivery to that one app, so when it is not installed
            // startActivity throws and the catch branch takes over.
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // App not available: open its Play Store page instead.
                Intent storeIntent = new Intent("android.intent.action.VIEW");
                // The details URL ends in id= followed by the mapped package; this second launch
                // has no catch of its own, so its failure propagates.
                storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName)));
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(storeIntent);
            }
        }
    }
}
