package belnovex.models.download

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for creating DownloadViewModel instances with the required repository
 */
class DownloadViewModelFactory(
    private val repository: DownloadRepository
) : ViewModelProvider.Factory {
    /**
     * Also matches any supertype of DownloadViewModel, such as ViewModel itself.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DownloadViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DownloadViewModel(repository) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }

    companion object {
        /**
         * Creates a factory with the standard repository implementation
         */
        fun create(context: Context): DownloadViewModelFactory {
            // Each call builds a new repository, so factories made this way share no repository.
            return DownloadViewModelFactory(DownloadRepositoryImpl(context))
        }
    }
}
