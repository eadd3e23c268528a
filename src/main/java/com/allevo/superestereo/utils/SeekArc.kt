/*
 * Draws a circular seek bar, a full ring with a progress sweep over it, both starting at the top,
 * and turns touches into progress. A touch goes through onTouchEvent to updateOnTouch, which
 * converts its angle into progress, stores it through setProgress and reports it to the one
 * registered listener. Progress set from code redraws the view without calling the listener.
 */
package com.allevo.superestereo.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A circular seek bar: a full circle starting at the top and running clockwise, with the
 * progress part drawn over the arc. A touch sets the progress from its angle.
 */
class SeekArc(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnSeekArcChangeListener {
        fun onProgressChanged(seekArc: SeekArc, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekArc: SeekArc)
        fun onStopTrackingTouch(seekArc: SeekArc)
    }

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f }
    private val arcRect = RectF()
    private var progress = 0
    private var listener: OnSeekArcChangeListener? = null

    var arcColor: Int = 0
        set(value) { field = value; arcPaint.color = value; invalidate() }
    var progressColor: Int = 0
        set(value) { field = value; progressPaint.color = value; invalidate() }
    var progressWidth: Int = 4
        set(value) { field = value; progressPaint.strokeWidth = value.toFloat(); invalidate() }
    var max: Int = 100
        set(value) { field = value; invalidate() }

    /**
     * Clamps to 0..max, so any value out of range is stored as 0 or max.
     */
    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, max)
        invalidate()
    }

    fun setOnSeekArcChangeListener(listener: OnSeekArcChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val inset = progressWidth.toFloat()
        // The inset leaves room for the progress stroke: a 200 by 200 view without padding and a
        // width of 4 gives radius 96, a ring from 4 to 196.
        val radius = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f - inset
        arcRect.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        canvas.drawArc(arcRect, -90f, 360f, false, arcPaint)
        // Sweeps 360 * progress / max degrees clockwise from the top: progress 25 of 100 gives 90
        // degrees, ending at the right.
        canvas.drawArc(arcRect, -90f, 360f * progress / max, false, progressPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onStartTrackingTouch(this)
                updateOnTouch(event)
            }
            MotionEvent.ACTION_MOVE -> updateOnTouch(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onStopTrackingTouch(this)
        }
        // Returning true for every action keeps the gesture's later events coming to this view.
        return true
    }

    private fun updateOnTouch(event: MotionEvent) {
        // Degrees clockwise from the top of the circle, 0 to 360.
        val angle = (Math.toDegrees(atan2((event.x - width / 2f).toDouble(), (height / 2f - event.y).toDouble())) + 360) % 360
        // A touch right of centre gives 90 degrees, so progress 25 of 100; a touch just left of
        // the top rounds up to max.
        setProgress((angle / 360 * max).roundToInt())
        listener?.onProgressChanged(this, progress, true)
    }
}
