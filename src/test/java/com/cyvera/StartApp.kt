/*
 * Starts the app at its launch screen under Robolectric with native graphics, then lets the main
 * looper run for a second so startup requests and timers can land. It then renders the window into
 * a white 1080x1920 bitmap and saves it as a PNG. Any dialog is drawn on top, behind a dim layer.
 * draw measures each view at the full width and at most the full height before drawing it.
 */
package com.cyvera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.cyvera.activity.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The start command of the README: the app from its launcher, with a screenshot of what shows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        TestServer.start()
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The condition never holds, so this just idles the main looper for one second;
        // runCatching swallows the AssertionError that waitFor throws at the end.
        runCatching { TestServer.waitFor(1) { false } }
        val root = activity.window.decorView
        val width = 1080
        val height = 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        draw(root, canvas, width, height)
        // A dialog has its own window, so it is drawn separately over a translucent black fill
        // (alpha 0x66) that dims the activity beneath.
        ShadowDialog.getLatestDialog()?.window?.decorView?.let {
            canvas.drawColor(0x66000000)
            draw(it, canvas, width, height)
        }
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screenshot.png")
    }

    private fun draw(view: View, canvas: Canvas, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        canvas.save()
        // Views narrower than the canvas are centered horizontally. Vertically, a view is centered
        // only when it is shorter than the canvas: a 600-pixel dialog is moved down (1920 - 600) /
        // 2 = 660, while a full-height window stays at the top.
        canvas.translate((width - view.measuredWidth) / 2f, (height - view.measuredHeight) / 2f * if (view.measuredHeight < height) 1f else 0f)
        view.draw(canvas)
        canvas.restore()
    }
}
