package chat.inputarea.toolbar

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import belnovex.R

// The "new chat" button's icon
val newChatIconLambda: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_add), contentDescription = "New chat")
}
