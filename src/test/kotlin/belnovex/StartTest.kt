package belnovex

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    // a hub that serves no model, so no model is ever there
    private val emptyHub = TemporaryFolder()
    private val app = AppRule(emptyHub)
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(emptyHub).around(app).around(rule)

    @Test
    fun launcherShowsTheChatScreenWithTheFirstTimeGuidance() {
        val guidance = rule.activity.getString(R.string.first_time_guidance)
        rule.waitUntil(10_000) { rule.onAllNodesWithText(guidance).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("BelnoVex").assertExists()
        rule.onNode(hasSetTextAction()).assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.welcome_message)).assertDoesNotExist()
    }
}
