package belnovex.models

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import api.ApplicationProvider
import api.download.ModelDownloadManager
import app.settings.ui.ProcessingOptions
import app.util.AppUtils
import fileutils.DeleteFileVisitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import messages.MsgItem
import preferences.loadIntPreference as getIntPreference
import prefs.getBoolean as getPreference
import preferences.getStringPreference
import prefs.PrefKeys
import app.util.ViewModelUtils.getEnabledPackages as getShareTargets
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.regex.Pattern

/**
 * Manages loading, unloading, and generating responses from AI models
 */
object ModelManager : java.io.Serializable {
    // Native handle and state
    private var nativePtr: Long = 0
    private var keepHistory = false
    private var useTmpPath = false
    private var isDiffusion = false
    private var localContextMessages: List<MsgItem> = emptyList()
    private var responseCompleteListener: ResponseCompleteListener? = null
    
    // Volatile fields for thread safety
    @Volatile private var mShouldReleaseMemory = false
    /**
     * mGenerating and isModelLoading are read in wait loops by other threads, so they are
     * volatile.
     */
    @Volatile private var mGenerating = false
    @Volatile private var isModelLoading = false
    
    // Generation control
    @Volatile internal var shouldStopGeneration = false
    
    // Previous progress text for streaming
    internal var previousProgressText = ""
    
    // First progress update flag
    internal var isFirstProgressUpdate = true
    
    
    /**
     * Replaces image URIs inside <img> tags with local file paths
     */
    private fun ensureLocalImagePaths(text: String?): String? {
        // Null and empty input are returned unchanged.
        if (text.isNullOrEmpty()) return text
        
        // Find all <img>...</img> tags and replace URIs with local paths
        val imgTagPattern = Pattern.compile("<img>(.*?)</img>")
        val matcher = imgTagPattern.matcher(text)
        val result = StringBuilder()
        var lastEnd = 0
        
        while (matcher.find()) {
            // Add text before this match
            result.append(text.substring(lastEnd, matcher.start()))
            
            // Extract the URI from the tag
            val uriString = matcher.group(1)
            
            // A tag with empty content is copied through unchanged.
            if (!uriString.isNullOrEmpty()) {
                Log.d("ModelManager", "Processing image tag with URI: $uriString")
                val imageUri = Uri.parse(uriString)
                val uriScheme = imageUri.scheme ?: "unknown"
                
                // Convert URI to local path using the utility method
                val localPath = AppUtils.getFilePathFromUri(imageUri)
                
                // When no path can be derived, the original tag is kept so the input is not lost.
                if (localPath != null) {
                    // Check whether the file exists
                    val imageFile = File(localPath)
                    val fileExists = imageFile.exists()
                    
                    // Log the conversion and verification result
                    Log.d("ModelManager", "Image URI conversion: $uriScheme URI \u2192 ${if (fileExists) "VALID" else "INVALID"} local path")
                    Log.d("ModelManager", "  Original: $uriString")
                    Log.d("ModelManager", "  Local path: $localPath")
                    Log.d("ModelManager", "  File exists: $fileExists")
                    Log.d("ModelManager", "  File size: ${if (fileExists) "${imageFile.length()} bytes" else "N/A"}")
                    // This check only affects logging. The tag is rewritten whether or not the
                    // file exists.
                    Log.d("ModelManager", "  In app private storage: ${localPath.contains("/data/user/0/") && (localPath.contains("/files/") || localPath.contains("/cache/"))}")
                    
                    // Add the local path in the tag
                    result.append("<img>").append(localPath).append("</img>")
                } else {
                    // If conversion failed, log error and keep the original URI
                    Log.e("ModelManager", "Failed to convert image URI to local path: $uriString")
                    result.append(matcher.group(0)) // Keep the original tag
                }
            } else {
                // Keep the original tag if no URI is found
                result.append(matcher.group(0))
            }
            
            // Text between matches is copied from lastEnd, so everything outside the tags is
            // preserved in order.
            lastEnd = matcher.end()
        }
        
        // Add any remaining text
        if (lastEnd < text.length) {
            result.append(text.substring(lastEnd))
        }
        
        return result.toString()
    }
    
    
    /**
     * Interface for generation progress callbacks
     */
    fun interface GenerateProgressListener {
        /**
         * Called when progress is made during generation
         * 
         * @param progress The current progress text
         */
        fun onProgress(progress: String?): Boolean
    }
    
    fun interface ProgressListener {
        fun onProgress(progress: String?): Boolean
    }
    
    
    /**
     * Callback interface for responses
     */
    interface ResponseCompleteListener {
        fun onResponseComplete(result: HashMap<String, Any>?)
    }
    
    /**
     * Set a callback for when generation is complete
     */
    fun configureResponseCompleteListener(listener: ResponseCompleteListener?) {
        // Only one listener is kept, and a later call replaces it. It is called from generate()
        // while the monitor is held.
        this.responseCompleteListener = listener
    }
    
    /**
     * Get the ResponseCompleteListener
     */
    fun getResponseCompleteListener(): ResponseCompleteListener? {
        return responseCompleteListener
    }
    
    /**
     * Clean up model resources
     */
    fun release() {
        synchronized(this) {
            
            previousProgressText = ""
            isFirstProgressUpdate = true
            
            Log.d("ModelManager", "Releasing resources, nativePtr: $nativePtr, generating: $mGenerating")
            // wait() gives up the monitor, which lets load() reach its notifyAll() in finally and
            // lets releaseInner() notify as well. mShouldReleaseMemory also tells the generating
            // or loading thread to release when it finishes.
            if (mGenerating || isModelLoading) {
                mShouldReleaseMemory = true
                while (mGenerating || isModelLoading) {
                    try {
                        (this as Object).wait()
                    } catch (e: InterruptedException) {
                        // The interrupt flag is restored and the loop continues, so release()
                        // still returns only once generation and loading have both stopped.
                        Thread.currentThread().interrupt()
                        Log.e("ModelManager", "Thread interrupted while waiting for release", e)
                    }
                }
                releaseInner()
            } else {
                releaseInner()
            }
        }
    }
    
    
    /**
     * Clean up model resources
     */
    private fun releaseInner() {
        // A release asked for while loading or generating is done here, so it ends the request.
        mShouldReleaseMemory = false
        // A zero pointer means nothing is loaded. Zeroing it after releaseNative makes a second
        // call a no-op.
        if (nativePtr != 0L) {
            releaseNative(nativePtr, isDiffusion)
            nativePtr = 0
            (this as Object).notifyAll()
        }
    }
    
    /**
     * Reset model's conversation history
     */
    fun reset() {
        synchronized(this) {
            
            previousProgressText = ""
            isFirstProgressUpdate = true
            
            // This holds the monitor, so it waits for any generate() that is already running to
            // finish.
            resetNative(nativePtr)
        }
    }
    
    /**
     * Enable or disable conversation history
     */
    fun setKeepHistory(keepHistory: Boolean) {
        this.keepHistory = keepHistory
    }


    
    /**
     * Check if the model is currently loading
     */
    fun isModelLoading(): Boolean {
        return isModelLoading
    }
    
    /**
     * Signal to stop the current generation
     */
    fun stopGeneration() {
        Log.d("ModelManager", "Stop generation requested")
        shouldStopGeneration = true
    }
    
    /**
     * Debug information from the native model, followed by a newline
     */
    fun getDebugInfo(): String {
        // A null from native is concatenated as the text "null" followed by the newline.
        return getDebugInfoNative(nativePtr) + "\n"
    }
    
    // Serialization keeps the single instance
    private fun readResolve(): Any = ModelManager
    
    //JNI methods for native interaction
    private external fun getDebugInfoNative(ptr: Long): String?
    
    
    /**
     * Initialize model
     */
    private external fun initNative(cachePath: String, modelId: String, symlinkPath: String, useTmpPath: Boolean,
                                    records: List<String>?, isDiffusion: Boolean, useEmbedding: Boolean,
                                    applyRus: Boolean, defaultSampler: String): Long
    
    /**
     * Clean up model resources
     */
    private external fun releaseNative(ptr: Long, isDiffusion: Boolean)
    
    /**
     * Reset model conversation
     */
    private external fun resetNative(ptr: Long)
    
    /**
     * Submit text generation request to native code
     */
    private external fun submitNative(ptr: Long, input: String?, keepHistory: Boolean,
                                      listener: GenerateProgressListener?): HashMap<String, Any>?
    
    /**
     * Submit diffusion generation request to native code
     */
    private external fun submitDiffusionNative(ptr: Long, input: String?, outputPath: String?,
                                               listener: GenerateProgressListener?): HashMap<String, Any>?
    
    /**
     * Sets the visual model as active and loads it in a background thread,
     * bypassing automatic model selection
     *
     * @param context Application context
     * @return false if the visual model is not downloaded, true otherwise
     */
    fun setAndLoadVisualModelDirectly(context: Context): Boolean {
        if (!ModelState.isDownloaded(context, "taobao-mnn/Qwen2.5-VL-3B-Instruct-MNN")) {
            Log.d("ModelManager", "Visual model not available, cannot load")
            return false
        }
        
        Log.d("ModelManager", "Directly setting and loading visual model, bypassing automatic selection")
        // The request is raised before the active model changes and stays raised for the whole
        // load.
        ModelDecider.requestVisualModel(true)
        ModelState.updateActiveModel("taobao-mnn/Qwen2.5-VL-3B-Instruct-MNN")
        
        // Returns true as soon as the thread starts, not once loading ends. The visual-model
        // request is cleared after loading, whether it succeeds or fails.
        Thread {
            try {
                val modelId = "taobao-mnn/Qwen2.5-VL-3B-Instruct-MNN"
                load(context, modelId)
                
                // Clear the visual model request once loading is done
                ModelDecider.requestVisualModel(false)
            } catch (e: Exception) {
                Log.e("ModelManager", "Error loading visual model directly: " + e.message, e)
                // Clear the request even on error
                ModelDecider.requestVisualModel(false)
            }
        }.start()
        return true
    }

    /**
     * Check if input should bypass local model and use external app instead
     * 
     * @param input The input text
     * @return true if should bypass local model, false otherwise
     */
    private fun shouldBypassLocalModel(input: String?): Boolean {
        // Null or empty input never bypasses the local model.
        if (input == null || input.isEmpty()) {
            return false
        }
        
        val context = ApplicationProvider.get()
        
        // Get operating mode
        val mode = getIntPreference(0, "operating_mode")
        
        if (mode != 0) {
            // Log the current mode for debugging
            val modeValue = getIntPreference(0, "operating_mode")
            val modeName = when (modeValue) {
                0 -> "LOCAL_ONLY"
                1 -> "HYBRID"
                2 -> "ONLINE_ONLY"
                else -> "UNKNOWN"
            }
            Log.d("ProcessingPreferences", "Current operating mode: $modeValue ($modeName)")
            
            val option: String
            // If in local-only mode, always use local model
            if (modeValue == 0) {
                Log.d("ProcessingPreferences", "Using local-only mode, forcing selection to: belnovex_local")
                option = "belnovex_local"
            } else {
                // For HYBRID and ONLINE_ONLY modes, get the selected option
                // The settings store the enabled options; the first enabled app is the selected one.
                option = getShareTargets(context).firstOrNull { it == "chatgpt_app" || it == "claude_app" } ?: ""
                Log.d("ProcessingPreferences", "Selected processing option: $option")
            }

            // In hybrid and online-only modes, use the selected external app
            if ((mode == 1 || mode == 2) && (option == "chatgpt_app" || option == "claude_app")) {
                val packageName = ProcessingOptions.optionsByPackage[option]
                
                // Create Intent to share text directly
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.applyTextMasking(context, input))
                shareIntent.setPackage(packageName)
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                
                // Either branch starts an activity and returns true, so generate() returns null
                // whether or not the app is installed.
                if (shareIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(shareIntent)
                    return true
                } else {
                    // App not installed, open Play Store
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    return true
                }
            }
        }
        
        return false
    }

    /**
     * Runs on first access to ModelManager, before any external function can be called. If a
     * library is missing, loadLibrary throws and the object cannot be initialised.
     */
    init {
        // Load native libraries
        System.loadLibrary("mnnllmapp")
        System.loadLibrary("llm")
        System.loadLibrary("MNN_CL")
    }
    
    /**
     * Initialize model with appropriate settings
     * 
     * @param context Application context
     * @return true if initialization successful, false otherwise
     */
    suspend fun initializeModel(context: Context): Boolean {
        if (!ModelsToDownload.isDone(context)) {
            Log.d("ModelManager", "Starting model download independent of current model status")
            ModelsToDownload.startDownload(context)
        }
        val modelId = ModelDecider.decide(context)
        
        if (modelId == null || modelId.isEmpty()) {
            Log.d("ModelManager", "No suitable model found")
            return false
        }
        
        try {
            withContext(Dispatchers.IO) {
                // load() deletes and re-downloads a model that fails to load, then throws the
                // failure on.
                load(context, modelId)
            }
            
        } catch (e: Exception) {
            Log.e("ModelManager", "Error loading model", e)
            return false
        }
        
        Log.d("ModelManager", "Model loaded successfully: $modelId")
        return true
    }

    /**
     * Checks if the visual model is available
     * 
      * @param context Application context
     * @return true if visual model is available, false otherwise
     */
    fun isVisualModelAvailable(context: Context): Boolean {
        // Return true if the model is already downloaded
        return ModelState.isDownloaded(context, "taobao-mnn/Qwen2.5-VL-3B-Instruct-MNN")
    }
    
    /**
     * Loads the given model; on failure the model is deleted and downloaded again
     *
     * @param context Application context
     * @param modelId Model identifier
     */
    fun load(context: Context?, modelId: String) {
        try {
            Log.d("ModelManager", "Loading model: $modelId")
            // Set before the inner try so the finally block always clears it, even if the cache
            // directory cannot be created.
            isModelLoading = true

            try {
                val modelPath = ModelPath.get(context, modelId)
                val cachePath = ModelPath.getCachePath(context, modelId)
                
                // Ensure cache directory exists
                val cacheDir = File(cachePath)
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        Log.e("ModelManager", "Failed to create cache directory: $cachePath")
                        throw RuntimeException("Failed to create cache directory")
                    }
                }
                Log.d("ModelManager", "cache directory created: $cachePath")
                
                // Debug: Log path information
                Log.d("ModelManager", "model path: $modelPath")
                Log.d("ModelManager", "symlink path: $modelPath/symlink")
                Log.d("ModelManager", "useTmpPath: $useTmpPath")
                Log.d("ModelManager", "isDiffusion: $isDiffusion")
                
                // No history records are passed, useEmbedding and applyRus are off, and the
                // sampler is "greedy". load() is not synchronized, so nativePtr is written without
                // the monitor.
                synchronized(this) { releaseInner() } // frees the model loaded before
                nativePtr = initNative(
                    cachePath, modelId, ModelPath.getSymlink(context, modelId),
                    useTmpPath, null,  // No context history
                    isDiffusion, false, false, "greedy")
                if (nativePtr == 0L) throw RuntimeException("Native model failed to load")

                Log.d("ModelManager", "model loaded: $modelId")
            } catch (e: Exception) {
                Log.e("ModelManager", "Failed to load model: ${e.message}", e)
                
                // Clean up and trigger redownload if we have context
                if (context != null) {
                    try {
                        // Delete the corrupted model
                        deleteModel(context, modelId)
                        
                        // Trigger redownload
                        ModelDownloadManager.getInstance(context).startDownload(modelId)
                        
                        Log.d("ModelManager", "Deleted corrupted model and triggered redownload: $modelId")
                    } catch (cleanupEx: Exception) {
                        Log.e("ModelManager", "Error during model cleanup and redownload: ${cleanupEx.message}", cleanupEx)
                    }
                }
                throw e
            }
        } finally {
            // Ensure flag is removed even if an exception occurs
            isModelLoading = false

            
            // Wakes threads waiting in release() or generate() for loading to end. Taking the
            // monitor here waits for any generate() that is already running to finish.
            synchronized(this) {
                // Notify any waiting threads
                (this as Object).notifyAll()
            }
            
            // Check if we should release memory
            if (mShouldReleaseMemory) {
                // Called after the monitor is released. A release requested during loading happens
                // here, once isModelLoading is false.
                release()
            }
        }
    }
    
    /**
     * Checks if we need to load a visual model (when images are selected)
     * and if so, loads it asynchronously
     * 
     * @param context Application context
     */
    fun loadVisualModelIfNeeded(context: Context) {
        // Only proceed if we have a visual model available
        if (!isVisualModelAvailable(context)) {
            Log.d("ModelManager", "Visual model not available, skipping model loading")
            return
        }
        
        // Check if we're already using a visual model
        if (ModelState.activeModel == "taobao-mnn/Qwen2.5-VL-3B-Instruct-MNN") {
            Log.d("ModelManager", "Visual model is already active, no need to load")
            return
        }
        
        // Update the active model to visual
        Log.d("ModelManager", "Images selected - loading visual model")
        ModelState.updateActiveModel("taobao-mnn/Qwen2.5-VL-3B-Instruct-MNN")
        
        // Load the visual model asynchronously
        loadActiveModelAsync(context)
    }

    /**
     * Load the appropriate model based on current ModelState.activeModel
     * This will automatically load the visual model if that's the active one
     * 
     * @param context Application context
     */
    fun loadActiveModelAsync(context: Context) {
        val modelId = ModelState.activeModel
        Log.d("ModelManager", "Scheduling async load of model: $modelId")
        
        // Create a new thread to load the model asynchronously
        Thread {
            if (modelId != null) {
                try {
                    load(context, modelId)
                } catch (e: Exception) {
                    Log.e("ModelManager", "Error in async model loading: " + e.message, e)
                }
            }
        }.start()
    }

    /**
     * Loads [modelId] on a new thread; errors are logged
     */
    fun loadModelAsync(context: Context, modelId: String) {
        Thread {
            try {
                load(context, modelId)
            } catch (e: Exception) {
                Log.e("ModelManager", "Error in async model loading: " + e.message, e)
            }
        }.start()
    }

    /**
     * Generate text diffusion with progress tracking using SD listener
     * 
     * @param input Input text prompt
     * @param outputPath Path to output file
     * @param sdProgressListener Progress callback
     * @return Generation result as HashMap
     */
    fun generateDiffusion(input: String?, outputPath: String?, sdProgressListener: GenerateProgressListener?): HashMap<String, Any>? {
        synchronized(this) {
            mGenerating = true
            val result = submitDiffusionNative(nativePtr, input, outputPath, sdProgressListener)
            // Cleared before releaseInner() for the same reason as in generate(). releaseInner()
            // is called directly because this thread already holds the monitor.
            mGenerating = false
            if (mShouldReleaseMemory) {
                releaseInner()
            }
            
            // Wrap result in a HashMap if available
            var resultMap: HashMap<String, Any>? = null
            if (result != null) {
                // Put the native result under the "result" key
                try {
                    // The native result is nested under the key "result". A null native result
                    // yields null.
                    resultMap = hashMapOf<String, Any>("result" to result)
                } catch (e: Exception) {
                    Log.e("ModelManager", "Error converting result to HashMap: ${e.message}")
                }
            }
            return resultMap
        }
    }

    /**
     * Generate ghost text prediction for the given input
     * 
     * @param input Current text input
     * @param progressListener Callback for streaming results
     */
    fun generateGhostText(input: String, progressListener: GenerateProgressListener) {

        
        // Check if ghost text is enabled
        val isGhostTextEnabled = getPreference(PrefKeys.ghostTextEnabled)
        if (!isGhostTextEnabled) {

            return
        }
        

        
        // Use existing generate method
        generate(input, progressListener)
    }

    /**
     * Generate text response for the given input
     * 
     * @param input Input prompt text
     * @param progressListener Callback for streaming progress
     * @return Result map with response and metadata
     */
    fun generate(input: String?, progressListener: GenerateProgressListener?): HashMap<String, Any>? {
        synchronized(this) {
            // Check if we should bypass local model processing
            if (shouldBypassLocalModel(input)) {
                Log.d("ModelManager", "Bypassing local model, using external app for processing")
                return null
            }

            // Wait for model to finish loading if it's currently loading
            while (isModelLoading) {
                Log.d("ModelManager", "Waiting for model loading to complete before generation...")
                try {
                    (this as Object).wait()
                } catch (e: InterruptedException) {
                    Log.e("ModelManager", "Thread interrupted while waiting for model loading", e)
                    Thread.currentThread().interrupt()
                    return null
                }
            }
            
            // Ensure any image URIs are properly converted to file paths
            var processedInput = ensureLocalImagePaths(input)
            
            Log.d("ModelManager", "Starting generation for input: ${processedInput?.take(50)}...")
            
            // The monitor is held for the whole native call, so release(), reset() and any other
            // generate() or generateDiffusion() block until this one returns. stopGeneration()
            // takes no lock, so the volatile flag is the only way to interrupt a run.
            mGenerating = true
            // Cleared here so a stop request from an earlier run does not cancel this one.
            shouldStopGeneration = false
            
            // Reset streaming variables
            previousProgressText = ""
            // Streaming state is per call. Without this reset, the first chunk would be diffed
            // against the end of the previous response.
            isFirstProgressUpdate = true
            
            // Create wrapper for streaming callback
            val wrappedListener = object : GenerateProgressListener {
                override fun onProgress(progress: String?): Boolean {
                    // Check stop flag before anything else
                    if (shouldStopGeneration) {
                        // The stop flag is checked before any text is forwarded, so no chunk
                        // reaches the caller after a stop request.
                        Log.d("ModelManager", "Generation stopped by user")
                        return true // stop generation
                    }
                    
                    // Handle first empty progress callback
                    if (progress == null) {
                        return progressListener?.onProgress(null) ?: false
                    }
                    
                    // Ignore empty progress strings (keep UI loader visible)
                    if (progress.isEmpty()) {
                        // Empty strings are swallowed, and the caller's listener is not called.
                        return false
                    }
                    
                    // Handle first non-empty progress update
                    if (isFirstProgressUpdate) {
                        isFirstProgressUpdate = false
                        previousProgressText = progress
                        return progressListener?.onProgress(progress) ?: false
                    }
                    
                    // For streaming updates, extract the difference
                    val displayText = if (progress.startsWith(previousProgressText) && progress != previousProgressText) {
                        // Send only the difference
                        progress.substring(previousProgressText.length)
                    } else {
                        // Send the entire progress if it's a new response
                        progress
                    }
                    previousProgressText = progress
                    
                    // Send the difference to the UI
                    return progressListener?.onProgress(displayText) ?: false
                }
            }
            
            // Generate response
            val result = submitNative(nativePtr, processedInput, keepHistory, wrappedListener)
            // mGenerating must be false before release() is called below. release() loops while
            // mGenerating is true, and this thread already holds the monitor, so it would wait on
            // itself forever.
            mGenerating = false
            shouldStopGeneration = false
            
            // Notify completion listener
            responseCompleteListener?.onResponseComplete(result)
            
            // Check if we should release memory
            if (mShouldReleaseMemory) {
                release()
            }
            
            return result
        }
    }

    /**
     * Try to share text with external apps based on operating mode
     * 
     * @param context Application context
     * @param input Text to share
     * @return true if shared successfully, false otherwise
     */
    fun tryShareWithExternalApp(context: Context, input: String): Boolean {
        // Get operating mode
        val mode = getIntPreference(0, "operating_mode")
        
        // In local-only mode, don't share with external apps
        if (mode == 0) {
            // When the preference is unset, it defaults to 0 (local only), as in the settings.
            return false
        }

        // Get selected apps for sharing
        val selectedApps = getShareTargets(context)
        
        // If no apps are selected, return false
        if (selectedApps.isEmpty()) {
            return false
        }

        // Build list of selected packages
        val packagesToShare = ArrayList<String>()

        // Add selected apps to the list
        for (packageName in selectedApps) {
            // Only targets that are keys of optionsByPackage are kept. The mapped value is what
            // setPackage receives.
            if (ProcessingOptions.optionsByPackage.containsKey(packageName)) {
                packagesToShare.add(packageName)
            }
        }

        // If no valid apps were found, return false
        if (packagesToShare.isEmpty()) {
            return false
        }

        var sharedSuccessfully = false

        // Share with each selected app
        for (packageName in packagesToShare) {
            val appName = ProcessingOptions.optionsByPackage[packageName] ?: continue
            
            // Create Intent to share text directly
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, input)
            shareIntent.setPackage(appName)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Each app gets its own intent. A failure for one app is logged and does not stop the
            // others.
            try {
                context.startActivity(shareIntent)
                sharedSuccessfully = true
            } catch (e: Exception) {
                Log.e("ModelManager", "Error sharing with app $packageName", e)
            }
        }

        // True if at least one startActivity call succeeded.
        return sharedSuccessfully
    }
    
    /**
     * Ensures the model is ready for use before performing generation
     * Will wait for the model to be fully loaded before proceeding
     * 
     * @param pollMs Milliseconds between checks
     * @return true once the model is ready
     *         (false if it is not after maxAttempts checks)
     */
    suspend fun waitForModelToBeReady(maxAttempts: Int = 60, pollMs: Long = 1000): Boolean {
        var attempt = 1
        
        while (true) {
            val activeModel = ModelState.activeModel
            
            // Check if no model is active or model is loading
            if (activeModel == null || isModelLoading || nativePtr == 0L) {
                Log.d("ModelManager", "Waiting for model to be ready (attempt $attempt)")
                if (attempt >= maxAttempts) return false
                attempt++
                delay(pollMs)
                continue
            }
            
            // Model is ready
            Log.d("ModelManager", "Model is ready, proceeding with generation")
            // Returns true once all three conditions hold, false after maxAttempts checks.
            return true
        }
    }
    
    /**
     * Delete the cache directory of the specified model
     */
    fun clearCache(context: Context, modelId: String) {
        val cacheDir = File(ModelPath.getCachePath(context, modelId))
        if (cacheDir.exists()) {
            val path = cacheDir.toPath()
            try {
                // An I/O failure is logged, not thrown, and a missing directory is a no-op. The
                // same applies to deleteModel and deleteAllModels.
                Files.walkFileTree(path, DeleteFileVisitor())
            } catch (e: IOException) {
                Log.e("LogDirUtils", "Error while removing directory: ${cacheDir.absolutePath}", e)
            }
        }
    }
    
    /**
     * Delete a specific model
     * 
     * @param context Application context
     * @param modelId Model identifier
     */
    fun deleteModel(context: Context, modelId: String) {
        val modelDir = File(ModelPath.get(context, modelId))
        if (modelDir.exists()) {
            val path = modelDir.toPath()
            try { 
                Files.walkFileTree(path, DeleteFileVisitor()) 
            }
            catch (e: IOException) { 
                Log.e("LogDirUtils", "Error while removing directory: ${modelDir.absolutePath}", e) 
            }
        }
    }

    /**
     * Delete all downloaded models
     * 
     * @param context Application context
     */
    fun deleteAllModels(context: Context) {
        val modelRoot = ModelPath.root(ApplicationProvider.get())
        Log.d("ModelManager", "deleteAllModels path: $modelRoot")
        val modelDir = File(modelRoot)
        if (modelDir.exists()) {
            val path = modelDir.toPath()
            try { 
                Files.walkFileTree(path, DeleteFileVisitor()) 
            }
            catch (e: IOException) { 
                Log.e("LogDirUtils", "Error while removing directory: ${modelDir.absolutePath}", e) 
            }
        }
        // The flag set when every model was done must not keep the next downloads from starting.
        belnovex.models.download.DownloadPreferences.setDownloadsPaused(context, false)
    }
}
