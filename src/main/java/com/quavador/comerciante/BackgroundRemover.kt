/*
 * Finds the photo's background by flood-filling from the border through pixels close to the
 * border's median colour, then paints those pixels white in a new bitmap and reports progress
 * through a callback.
 */
package com.quavador.comerciante

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs

/** Pone en blanco el fondo de la foto del producto. */
object BackgroundRemover {
    // Largest difference, per channel, between a background pixel and the border's colour.
    private const val TOLERANCE = 40

    /**
     * The background is every pixel joined to the picture's border through pixels whose colour is
     * close to the border's (the median of the border pixels, so a subject touching the edge does
     * not count). Those pixels turn white in a new bitmap; the subject is left as it is.
     */
    fun whiteBackground(bitmap: Bitmap, onProgress: (Float, String) -> Unit): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        // getPixels copies into px, so the caller's bitmap is never changed. The bitmap needs at
        // least one pixel, because the median indexes into the border list.
        val px = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        onProgress(0.05f, "Buscando el fondo…")
        val border = px.indices.filter { it % w == 0 || it % w == w - 1 || it < w || it >= w * (h - 1) }
        // Each channel's median is taken on its own, so ref may match no single border pixel. For
        // example, a 10×10 picture has 36 border pixels and uses the value at index 18 of each
        // sorted channel.
        fun median(channel: (Int) -> Int) = border.map { channel(px[it]) }.sorted()[border.size / 2]
        val ref = Color.rgb(median(Color::red), median(Color::green), median(Color::blue))
        fun close(c: Int) = abs(Color.red(c) - Color.red(ref)) <= TOLERANCE &&
            abs(Color.green(c) - Color.green(ref)) <= TOLERANCE && abs(Color.blue(c) - Color.blue(ref)) <= TOLERANCE

        // Flood fill from the border; queue[0 until tail] ends as the background.
        val seen = BooleanArray(px.size)
        // This size is enough because seen lets each pixel enter the queue only once.
        val queue = IntArray(px.size)
        var tail = 0
        fun visit(i: Int) {
            if (!seen[i] && close(px[i])) { seen[i] = true; queue[tail++] = i }
        }
        border.forEach(::visit)
        // Gives about 20 progress calls over the fill: with 10,000 pixels, step is 500, and head
        // 500 reports 0.05 + 0.9 × 0.05 = 0.095.
        val step = maxOf(px.size / 20, 1)
        var head = 0
        while (head < tail) {
            val i = queue[head++]
            val x = i % w
            if (x > 0) visit(i - 1)
            if (x < w - 1) visit(i + 1)
            if (i >= w) visit(i - w)
            if (i < w * (h - 1)) visit(i + w)
            if (head % step == 0) onProgress(0.05f + 0.9f * head / px.size, "Quitando el fondo…")
        }
        for (k in 0 until tail) px[queue[k]] = Color.WHITE
        onProgress(1f, "Fondo blanco listo")
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
    }
}
