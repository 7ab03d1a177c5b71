// Stand-in for the BadgeView library (q.rorbin.badgeview), written for this app (cn.sysanex.shop);
// it is not the real library and only offers what the app calls.
package q.rorbin.badgeview

/** A badge bound to a target view; every setter returns the badge for chaining. */
interface Badge {
    /**
     * Distance of the badge from the target's edges picked by the gravity (ignored on a centred
     * axis); dp when [isDpValue] is true, pixels otherwise.
     */
    fun setGravityOffset(offsetX: Float, offsetY: Float, isDpValue: Boolean): Badge

    /** Text shown in the badge; "" draws a plain dot and null hides the badge. */
    fun setBadgeText(text: String?): Badge

    fun setBadgeBackgroundColor(color: Int): Badge

    fun setBadgeTextColor(color: Int): Badge

    /** Space around the text; dp when [isDpValue] is true, pixels otherwise. */
    fun setBadgePadding(padding: Float, isDpValue: Boolean): Badge

    /** Text size; sp when [isSpValue] is true, pixels otherwise. */
    fun setBadgeTextSize(size: Float, isSpValue: Boolean): Badge

    /** Corner of the target the badge sits in, as android.view.Gravity flags (START/END allowed). */
    fun setBadgeGravity(gravity: Int): Badge

    /** Removes the badge from the target; [animate] is accepted but the removal is immediate. */
    fun hide(animate: Boolean)
}
