package it.quanolio.shopping.factory.strategies

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays the raw resource once and releases the player when it completes.
 */
fun SoundResource.play(context: Context) {
    MediaPlayer.create(context, value)?.apply {
        setOnCompletionListener { it.release() }
        start()
    }
}
