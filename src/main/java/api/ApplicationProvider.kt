package api

import android.app.Application

/**
 * Holds the running [Application] so that code without a Context of its own (view models,
 * preference helpers, message factories) can reach resources and the `default_pref` preferences.
 * [MainActivity][belnovex.MainActivity] sets it first thing in `onCreate`.
 */
object ApplicationProvider {
    @Volatile
    private var application: Application? = null

    @JvmStatic
    fun set(app: Application) {
        application = app
    }

    @JvmStatic
    fun get(): Application =
        checkNotNull(application) { "ApplicationProvider.get() called before MainActivity set the Application" }
}
