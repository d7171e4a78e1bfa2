package it.quanolio.shopping.util

import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object FragmentNavigation {

    /**
     * Puts the fragment into the container in place of the one shown there, without a back stack
     * entry; screens that were opened over the previous one (with a back stack entry) go with it, so
     * back does not return to them. 0 for an animation means none.
     */
    fun fragmentReplacementNoBackNavigation(
        activity: FragmentActivity,
        fragment: Fragment,
        @IdRes containerId: Int,
        @AnimRes enterAnimation: Int,
        @AnimRes exitAnimation: Int,
    ) {
        val fragmentManager = activity.supportFragmentManager
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragmentManager.beginTransaction()
            .setCustomAnimations(enterAnimation, exitAnimation)
            .replace(containerId, fragment)
            .commit()
    }
}
