/*
 * Puts the tab in a window of its own through WindowViewManager and leaves dock geometry and
 * saving to HoverController. collapse, preview, hide and close each remove or show the message
 * window, move the tab window, and then set the state and notify listeners. Touches are handled
 * here: the window moves during a drag, and dock takes the release. A main-thread handler runs the
 * idle action once a collapsed tab has gone idleTimeInMillis untouched, and touches, preview, hide
 * and close cancel it.
 */
package io.eldavik.hover

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import io.eldavik.hover.gesture.GestureTracker
import io.eldavik.hover.state.HoverViewStateType
import io.eldavik.hover.window.WindowViewManager
import kotlin.math.hypot

/**
 * A tab floating over other apps in a window of its own. Collapsed, the tab stands at its dock on
 * a screen side; dragged, it docks where it is let go (or where a fling heads) and the dock is
 * saved; dropped on the exit spot at the bottom centre it closes. A preview shows the content's
 * message beside the tab; hidden, the tab waits at the spot given by [setPositionToHide]. A tap
 * on the tab or its message is this view's click.
 */
class HoverView @JvmOverloads constructor(
    context: Context,
    private val initialDockPosition: SidePosition? = null
) : FrameLayout(context) {

    interface Listener {
        fun onHidden()
        fun onCollapsed()
        fun onPreviewed()
        fun onClosed()
    }

    /** What the tab does once it has stood idle, and how it comes back at a touch. */
    interface IdleAction {
        fun changeState(iconView: View?)
        fun restoreState(iconView: View?)
    }

    companion object {
        private const val DEFAULT_IDLE_TIME_IN_MILLIS = 5000L
        private const val PREFERENCES_NAME = "io.eldavik.hover"

        @JvmStatic
        fun getDefaultIdleTimeInMillis() = DEFAULT_IDLE_TIME_IN_MILLIS
    }

    val screenSize: Point
        get() = Point(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)

    /**
     * Starts Closed, so preview() does nothing until collapse() has run once.
     */
    var state: HoverViewStateType = HoverViewStateType.Closed
        private set

    private val windowViewManager = WindowViewManager(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
    private val density = resources.displayMetrics.density
    /**
     * dp sizes scaled to pixels: at density 3 the tab is 168 px square.
     */
    private val tabDimensions = TabDimensions(
        tabSize = (56 * density).toInt(),
        tabPaddingSize = (4 * density).toInt(),
        tabMessageViewSidePaddingSize = (4 * density).toInt(),
        marginBetweenIconAndPreview = (8 * density).toInt()
    )
    /**
     * With no dock passed, the default is side 1 at 0.6 of the screen height, which CollapsedDock
     * puts on the right edge.
     */
    private val controller = HoverController(
        GestureTracker(screenSize),
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE),
        tabDimensions,
        initialDockPosition ?: SidePosition(1, 0.6f)
    )
    private val listeners = mutableListOf<Listener>()
    private var content: TabViews? = null
    private var messageWindow: FrameLayout? = null
    private var idleAction: IdleAction? = null
    private var idleTimeInMillis = DEFAULT_IDLE_TIME_IN_MILLIS
    private var onExitListener: OnExitListener? = null
    private var positionToHide: Point? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reads content when it runs, so a tab swapped in by setHoverContent is the one that changes.
     */
    private val idleRunnable = Runnable { idleAction?.changeState(content?.tabView) }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Finger and window positions at ACTION_DOWN; a drag moves the window by the finger's offset
     * from them.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var downX = 0
    private var downY = 0
    private var dragging = false

    fun getInitialDockPosition(): SidePosition? = initialDockPosition

    /**
     * The dock goes into the controller's view model only if one exists after render, and the
     * window does not move here: collapse() moves it later through moveToDock.
     */
    fun setSideDock(sidePosition: SidePosition) {
        controller.render(this)
        controller.hoverViewModel?.sidePosition = sidePosition
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun setIdleAction(idleAction: IdleAction) {
        this.idleAction = idleAction
    }

    fun setIdleTimeInMillis(idleTimeInMillis: Long) {
        this.idleTimeInMillis = idleTimeInMillis
    }

    fun setOnExitListener(onExitListener: OnExitListener) {
        this.onExitListener = onExitListener
    }

    fun setPositionToHide(positionToHide: Point) {
        this.positionToHide = positionToHide
    }

    /** Shows [content]'s tab (restoring the saved dock); a showing preview takes its new message. */
    fun setHoverContent(content: TabViews) {
        removeMessage()
        this.content?.tabView?.let { removeView(it) }
        this.content = content
        (content.tabView.parent as? ViewGroup)?.removeView(content.tabView)
        addView(content.tabView, LayoutParams(tabDimensions.tabSize, tabDimensions.tabSize))
        controller.attachMenu(content, this)
        if (state == HoverViewStateType.Preview) {
            showMessage()
        }
    }

    fun addToWindow() {
        if (parent != null) return
        controller.render(this)
        val dock = controller.hoverViewModel?.position ?: Point()
        windowViewManager.addView(this, tabDimensions.tabSize, tabDimensions.tabSize, true, dock)
    }

    fun collapse() {
        // Order matters: the state must be Collapsed before scheduleIdle runs, because it posts
        // the idle runnable only in that state.
        removeMessage()
        addToWindow()
        moveToDock()
        changeState(HoverViewStateType.Collapsed) { it.onCollapsed() }
        scheduleIdle()
    }

    fun preview() {
        if (state == HoverViewStateType.Closed || state == HoverViewStateType.Hidden) return
        // Idle is not rescheduled here, so a previewed tab stays awake until it is collapsed
        // again.
        cancelIdle()
        moveToDock()
        showMessage()
        changeState(HoverViewStateType.Preview) { it.onPreviewed() }
    }

    fun hide() {
        removeMessage()
        cancelIdle()
        addToWindow()
        // With no hide position set the window stays where it is, yet the state still becomes
        // Hidden.
        positionToHide?.let { windowViewManager.moveView(this, it.x, it.y) }
        changeState(HoverViewStateType.Hidden) { it.onHidden() }
    }

    fun close() {
        cancelIdle()
        removeMessage()
        windowViewManager.removeView(this)
        // Saving before the state changes keeps the last dock for any close, including one at the
        // exit spot.
        controller.save()
        changeState(HoverViewStateType.Closed) { it.onClosed() }
    }

    /** The tab's children get no touches: the view drags, docks and clicks as one. */
    override fun onInterceptTouchEvent(event: MotionEvent) = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                cancelIdle()
                // Any press wakes an idle tab first, whether it turns into a tap or a drag.
                idleAction?.restoreState(content?.tabView)
                downRawX = event.rawX
                downRawY = event.rawY
                val layoutParams = layoutParams as? WindowManager.LayoutParams
                downX = layoutParams?.x ?: 0
                downY = layoutParams?.y ?: 0
                dragging = false
                controller.tracker.reset()
                controller.tracker.addPoint(Point(event.rawX.toInt(), event.rawY.toInt()))
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                // Example with a touch slop of 24 px: a move of (15, 20) is 25 px from the press
                // and starts a drag, while a move of (10, 10), about 14 px, is still a tap.
                if (!dragging && hypot(dx, dy) > touchSlop) {
                    dragging = true
                    removeMessage()
                }
                if (dragging) {
                    // Offsets run from the press, not from the last move, so rounding never piles
                    // up.
                    windowViewManager.moveView(this, downX + dx.toInt(), downY + dy.toInt())
                    controller.tracker.addPoint(Point(event.rawX.toInt(), event.rawY.toInt()))
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    dock(event)
                } else {
                    performClick()
                    scheduleIdle()
                }
            }
            // A cancelled drag returns the tab to its unchanged dock; a cancelled tap does
            // nothing.
            MotionEvent.ACTION_CANCEL -> if (dragging) collapse()
        }
        // Consumed even for ACTION_DOWN, or the rest of the gesture would not come here.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDetachedFromWindow() {
        // A pending idle action must not run on a tab that is no longer in a window.
        cancelIdle()
        super.onDetachedFromWindow()
    }

    private fun dock(event: MotionEvent) {
        val screen = screenSize
        // The exit spot sits at the centre, one tab size above the bottom, with a radius of 1.5
        // tabs: on a 1080×1920 screen with a 168 px tab it is (540, 1752) with radius 252, so a
        // release at (600, 1850), about 115 px away, closes the tab.
        val exitX = screen.x / 2f
        val exitY = screen.y - tabDimensions.tabSize.toFloat()
        if (hypot(event.rawX - exitX, event.rawY - exitY) < tabDimensions.tabSize * 1.5f) {
            onExitListener?.onExit()
            close()
            return
        }
        val layoutParams = layoutParams as WindowManager.LayoutParams
        // The controller gets the tab's horizontal centre, x plus half a tab, and the window's top
        // y; only the side and position of its answer are used.
        val (_, side, position) = controller.calculateDockLayout(screen, layoutParams.x + tabDimensions.tabSize / 2, layoutParams.y)
        setSideDock(SidePosition(side.toInt(), position))
        controller.save()
        collapse()
    }

    private fun moveToDock() {
        controller.render(this)
        controller.hoverViewModel?.position?.let { windowViewManager.moveView(this, it.x, it.y) }
    }

    private fun showMessage() {
        val messageView = content?.messageView ?: return
        removeMessage()
        val holder = FrameLayout(context)
        (messageView.parent as? ViewGroup)?.removeView(messageView)
        holder.addView(messageView)
        holder.setOnClickListener { performClick() }
        // Measured before adding so the controller can anchor it by its width: at most the screen
        // width less one tab, with the height unbounded, so a 1080 px screen with a 168 px tab
        // allows 912 px.
        holder.measure(
            MeasureSpec.makeMeasureSpec(screenSize.x - tabDimensions.tabSize, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val anchor = controller.calculateAnchorPoint(holder.measuredWidth) ?: Point()
        windowViewManager.addView(holder, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, anchor)
        messageWindow = holder
    }

    private fun removeMessage() {
        messageWindow?.let {
            windowViewManager.removeView(it)
            // Emptying the holder frees the message view from its parent, so showMessage can add
            // it again.
            it.removeAllViews()
        }
        messageWindow = null
    }

    private fun scheduleIdle() {
        // Cancelling first keeps at most one idle runnable pending, however often this runs.
        cancelIdle()
        if (state == HoverViewStateType.Collapsed) {
            // With the default 5000 ms, a collapsed tab left untouched runs idleAction.changeState
            // five seconds later.
            handler.postDelayed(idleRunnable, idleTimeInMillis)
        }
    }

    private fun cancelIdle() {
        handler.removeCallbacks(idleRunnable)
    }

    private fun changeState(newState: HoverViewStateType, notify: (Listener) -> Unit) {
        state = newState
        listeners.toList().forEach(notify)
    }
}
