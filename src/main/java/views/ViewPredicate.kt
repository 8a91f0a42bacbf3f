/*
 * A check on an Android View for whether it has focus.
 */
package views

import android.view.View

interface ViewPredicate {
    fun hasFocus(view: View): Boolean
}
