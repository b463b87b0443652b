/*
 * Stand-in for the MNN LLM engine (built into libmnnllmapp.so, libllm.so and libMNN_CL.so), used
 * under the tests and by the start command on a Linux host. It is NOT a model: it runs no inference.
 * It implements the `external fun`s of `object belnovex.models.ModelManager`:
 *  - initNative "loads" a model only if the folder it gets (ModelPath.getSymlink) holds config.json,
 *    and then returns a non-zero handle, else 0.
 *  - submitNative replies with the words of the last user turn of the prompt. Each onProgress call
 *    carries the text so far, one word more per call (ModelManager diffs it), and it stops as soon as
 *    the listener returns true; a run that ends calls onProgress(null), as the engine does. It returns
 *    a HashMap: "response" (String), "prompt_len", "decode_len", "prefill_time", "decode_time" (Long,
 *    times in microseconds), "stopped" (Boolean).
 *  - submitDiffusionNative writes no image and returns {"total_timeus": Long}.
 * All three libraries hold the same functions; the JVM binds each to the first loaded one.
 */
#define _POSIX_C_SOURCE 200809L /* clock_gettime under -std=c99 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

typedef struct {
    char model_id[256];
    char path[1024];
    long turns; /* turns kept in the "history" */
} Engine;

static long now_us(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long)ts.tv_sec * 1000000L + ts.tv_nsec / 1000;
}

static void copy_jstring(JNIEnv *env, jstring s, char *out, size_t cap) {
    out[0] = '\0';
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return;
    snprintf(out, cap, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static jobject new_map(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/util/HashMap");
    if (cls == NULL) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return ctor ? (*env)->NewObject(env, cls, ctor) : NULL;
}

static void map_put(JNIEnv *env, jobject map, const char *key, jobject value) {
    jclass cls = (*env)->GetObjectClass(env, map);
    jmethodID put = (*env)->GetMethodID(env, cls, "put",
                                        "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    jstring k = (*env)->NewStringUTF(env, key);
    (*env)->CallObjectMethod(env, map, put, k, value);
    (*env)->ExceptionCheck(env); /* put cannot throw here; checked for -Xcheck:jni */
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, value);
}

/* Puts a boxed value: sig "J" puts a Long, "Z" a Boolean. */
static void map_put_boxed(JNIEnv *env, jobject map, const char *key, const char *cls_name,
                          const char *sig, jlong v) {
    jclass cls = (*env)->FindClass(env, cls_name);
    jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", sig);
    jobject box = sig[1] == 'J' ? (*env)->CallStaticObjectMethod(env, cls, valueOf, v)
                                : (*env)->CallStaticObjectMethod(env, cls, valueOf, (jboolean)(v != 0));
    if (!(*env)->ExceptionCheck(env)) map_put(env, map, key, box);
    (*env)->DeleteLocalRef(env, cls);
}
#define PUT_LONG(m, k, v) map_put_boxed(env, m, k, "java/lang/Long", "(J)Ljava/lang/Long;", (jlong)(v))
#define PUT_BOOL(m, k, v) map_put_boxed(env, m, k, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", (v))

/* Calls listener.onProgress(text); returns 1 if it asks to stop (or threw), else 0. */
static int progress(JNIEnv *env, jobject listener, const char *text) {
    if (listener == NULL) return 0;
    jclass cls = (*env)->GetObjectClass(env, listener);
    jmethodID m = (*env)->GetMethodID(env, cls, "onProgress", "(Ljava/lang/String;)Z");
    if (m == NULL) return 1; /* NoSuchMethodError is pending */
    jstring s = text ? (*env)->NewStringUTF(env, text) : NULL;
    jboolean stop = (*env)->CallBooleanMethod(env, listener, m, s);
    if (s) (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, cls);
    return (*env)->ExceptionCheck(env) || stop;
}

/* Latest occurrence of `needle` in [from, end), or NULL. */
static const char *find_last(const char *from, const char *end, const char *needle) {
    const char *hit = NULL, *p = from;
    size_t n = strlen(needle);
    while ((p = strstr(p, needle)) != NULL && p + n <= end) { hit = p; p += n; }
    return hit;
}

/* Narrows [*b, *e) to the text of the last user turn, if the prompt marks turns. */
static void last_user_turn(const char **b, const char **e) {
    static const char *starts[] = {"<|im_start|>user", "User:", "user:", "USER:", "<user>"};
    static const char *ends[] = {"<|im_end|>", "<|im_start|>", "\nAssistant:", "\nassistant:",
                                 "\nAI:", "</user>"};
    const char *best = NULL;
    size_t best_len = 0;
    for (size_t i = 0; i < sizeof starts / sizeof *starts; i++) {
        const char *h = find_last(*b, *e, starts[i]);
        if (h && (!best || h > best)) { best = h; best_len = strlen(starts[i]); }
    }
    if (!best) return;
    *b = best + best_len;
    for (size_t i = 0; i < sizeof ends / sizeof *ends; i++) {
        const char *h = strstr(*b, ends[i]);
        if (h && h < *e) *e = h;
    }
}

static int is_space(char c) { return c == ' ' || c == '\n' || c == '\t' || c == '\r'; }

/* Appends to `out` the words of [b, e), one space apart, skipping <img>...</img>; counts them. */
static long collect_words(const char *b, const char *e, char *out) {
    long n = 0;
    size_t len = strlen(out);
    while (b < e) {
        if (strncmp(b, "<img>", 5) == 0) {
            const char *c = strstr(b, "</img>");
            b = (c && c < e) ? c + 6 : e;
            continue;
        }
        if (is_space(*b)) { b++; continue; }
        const char *w = b;
        while (b < e && !is_space(*b) && strncmp(b, "<img>", 5) != 0) b++;
        if (len) out[len++] = ' ';
        memcpy(out + len, w, (size_t)(b - w));
        len += (size_t)(b - w);
        out[len] = '\0';
        n++;
    }
    return n;
}

JNIEXPORT jlong JNICALL Java_belnovex_models_ModelManager_initNative(
        JNIEnv *env, jobject self, jstring cachePath, jstring modelId, jstring symlinkPath,
        jboolean useTmpPath, jobject records, jboolean isDiffusion, jboolean useEmbedding,
        jboolean applyRus, jstring defaultSampler) {
    char path[1024], config[1100];
    struct stat st;
    copy_jstring(env, symlinkPath, path, sizeof path);
    snprintf(config, sizeof config, "%s/config.json", path);
    if (!path[0] || stat(path, &st) != 0 || !S_ISDIR(st.st_mode)) return 0; /* follows the link */
    if (stat(config, &st) != 0 || !S_ISREG(st.st_mode)) return 0;
    Engine *h = calloc(1, sizeof *h);
    if (h == NULL) return 0;
    snprintf(h->path, sizeof h->path, "%s", path);
    copy_jstring(env, modelId, h->model_id, sizeof h->model_id);
    return (jlong)(intptr_t)h;
}

JNIEXPORT void JNICALL Java_belnovex_models_ModelManager_releaseNative(
        JNIEnv *env, jobject self, jlong ptr, jboolean isDiffusion) {
    free((Engine *)(intptr_t)ptr);
}

JNIEXPORT void JNICALL Java_belnovex_models_ModelManager_resetNative(
        JNIEnv *env, jobject self, jlong ptr) {
    if (ptr != 0) ((Engine *)(intptr_t)ptr)->turns = 0;
}

JNIEXPORT jstring JNICALL Java_belnovex_models_ModelManager_getDebugInfoNative(
        JNIEnv *env, jobject self, jlong ptr) {
    char buf[1400];
    Engine *h = (Engine *)(intptr_t)ptr;
    if (h == NULL) snprintf(buf, sizeof buf, "mnn stand-in: no model loaded");
    else snprintf(buf, sizeof buf, "mnn stand-in: model %s from %s, %ld turn(s) in history",
                  h->model_id, h->path, h->turns);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jobject JNICALL Java_belnovex_models_ModelManager_submitNative(
        JNIEnv *env, jobject self, jlong ptr, jstring input, jboolean keepHistory,
        jobject listener) {
    Engine *h = (Engine *)(intptr_t)ptr;
    if (h == NULL) return NULL; /* no model loaded */
    long t0 = now_us();
    const char *prompt = input ? (*env)->GetStringUTFChars(env, input, NULL) : NULL;
    const char *b = prompt ? prompt : "", *e = b + strlen(b);
    char *all = calloc((size_t)(e - b) + 2, 1), *reply = calloc((size_t)(e - b) + 2, 1);
    if (all == NULL || reply == NULL) {
        free(all); free(reply);
        if (prompt) (*env)->ReleaseStringUTFChars(env, input, prompt);
        return NULL;
    }
    long prompt_len = collect_words(b, e, all);
    last_user_turn(&b, &e);
    if (collect_words(b, e, reply) == 0) strcpy(reply, all);
    if (prompt) (*env)->ReleaseStringUTFChars(env, input, prompt);
    if (!keepHistory) h->turns = 0;
    long t1 = now_us(), decode_len = 0;
    int stopped = 0;
    /* Stream the text so far, one word more per call; "response" is what was streamed. */
    size_t i = 0, n = strlen(reply);
    while (i < n && !stopped) {
        while (i < n && reply[i] != ' ') i++;
        char saved = reply[i];
        reply[i] = '\0';
        decode_len++;
        stopped = progress(env, listener, reply);
        if (!stopped) reply[i++] = saved;
    }
    if (!stopped) progress(env, listener, NULL); /* end of output */
    free(all);
    if ((*env)->ExceptionCheck(env)) { free(reply); return NULL; }
    h->turns++;
    jobject map = new_map(env);
    if (map != NULL) {
        map_put(env, map, "response", (*env)->NewStringUTF(env, reply));
        PUT_LONG(map, "prompt_len", prompt_len);
        PUT_LONG(map, "decode_len", decode_len);
        PUT_LONG(map, "prefill_time", t1 - t0);
        PUT_LONG(map, "decode_time", now_us() - t1);
        PUT_BOOL(map, "stopped", stopped);
    }
    free(reply);
    return map;
}

JNIEXPORT jobject JNICALL Java_belnovex_models_ModelManager_submitDiffusionNative(
        JNIEnv *env, jobject self, jlong ptr, jstring input, jstring outputPath,
        jobject listener) {
    long t0 = now_us();
    progress(env, listener, "100");
    if ((*env)->ExceptionCheck(env)) return NULL;
    jobject map = new_map(env);
    if (map != NULL) PUT_LONG(map, "total_timeus", now_us() - t0);
    return map;
}
