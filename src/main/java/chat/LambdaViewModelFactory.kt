package chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A view model factory that builds its view model with [builder]. */
class LambdaViewModelFactory(private val builder: () -> ViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = builder() as T
}
