/*
 * Shows the result of a rewarded action from three intent extras written by createIntent, with
 * nothing loaded from elsewhere. A missing or null extra shows as empty text rather than failing.
 * OK closes the screen, which returns to the screen that started it.
 */
package it.quanolio.shopping.ui.home.check_in.actions.reward

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

/**
 * The screen after an action that gave a reward: the action's title and message and the reward
 * that is now the guest's; OK closes it.
 */
class ActionRewardSuccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_action_reward_success)
        // getParcelableExtra gives null when the extra is absent, and the reward name then shows
        // as empty.
        val reward = intent.getParcelableExtra<RowRewardCardConfig>(REWARD_KEY)
        // The title may be null, as createIntent allows, and shows as empty.
        findViewById<TextView>(R.id.reward_success_title).text = intent.getStringExtra(TITLE_KEY).orEmpty()
        findViewById<TextView>(R.id.reward_success_message).text = intent.getStringExtra(BODY_KEY).orEmpty()
        findViewById<TextView>(R.id.reward_success_reward_name).text = reward?.name.orEmpty()
        // finish() returns to whichever activity started this one; no result is sent back.
        findViewById<TextView>(R.id.reward_success_ok).setOnClickListener { finish() }
    }

    companion object {
        private const val TITLE_KEY = "ActionRewardSuccessActivity_Title"
        private const val BODY_KEY = "ActionRewardSuccessActivity_Body"
        private const val REWARD_KEY = "ActionRewardSuccessActivity_Reward"

        /**
         * The keys are private, so this is the way to build an intent this screen can read.
         * RowRewardCardConfig goes in as a Parcelable extra.
         */
        fun createIntent(context: Context, title: String?, body: String, reward: RowRewardCardConfig): Intent =
            Intent(context, ActionRewardSuccessActivity::class.java)
                .putExtra(TITLE_KEY, title)
                .putExtra(BODY_KEY, body)
                .putExtra(REWARD_KEY, reward)
    }
}
