// Part of the app-server stand-in (AppServer.kt): the picture and live-photo processing, plain
// image work on the sent picture with javax.imageio and java.awt, clips encoded as H.264 MP4 by
// jcodec. No model: each feature is a fixed filter.
package appserver

import org.jcodec.api.awt.AWTSequenceEncoder
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object PictureWork {
    /** Processes the picture (Base64) for the feature type; answers a picture or a clip in Base64. */
    fun process(type: Int, image: String, imageOne: String, style: String, targetAge: Int): String {
        val picture = decode(image, 720)
        return when (type) {
            1 -> jpeg(cartoon(picture, style))
            2 -> jpeg(sharpen(autoLevels(picture)))
            3 -> jpeg(beautify(picture, 1.0))
            4 -> jpeg(age(picture, targetAge))
            5, 9 -> clip(decode(image, 360), type == 9)
            6 -> png(cutout(picture))
            7 -> jpeg(blend(picture, decode(imageOne, 720)))
            8 -> jpeg(hairColour(picture))
            13 -> jpeg(sketch(picture))
            14 -> jpeg(score(picture))
            else -> throw IllegalArgumentException("不支持的类型: $type")
        }
    }

    private fun decode(base64: String, maxSide: Int): BufferedImage {
        require(base64.isNotBlank()) { "缺少图片" }
        val img = ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)))
            ?: throw IllegalArgumentException("无法识别的图片")
        val scale = min(1.0, maxSide.toDouble() / max(img.width, img.height))
        val w = max(2, (img.width * scale).toInt() / 2 * 2)
        val h = max(2, (img.height * scale).toInt() / 2 * 2)
        val out = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val g = out.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
        g.drawImage(img, 0, 0, w, h, null)
        g.dispose()
        return out
    }

    private fun write(img: BufferedImage, format: String): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(img, format, out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    private fun jpeg(img: BufferedImage) = write(img, "jpg")

    private fun png(img: BufferedImage) = write(img, "png")

    private fun r(p: Int) = p shr 16 and 255
    private fun g(p: Int) = p shr 8 and 255
    private fun b(p: Int) = p and 255
    private fun rgb(r: Double, g: Double, b: Double) =
        (clamp(r) shl 16) or (clamp(g) shl 8) or clamp(b)
    private fun clamp(v: Double) = max(0, min(255, v.toInt()))
    private fun luma(p: Int) = 0.299 * r(p) + 0.587 * g(p) + 0.114 * b(p)

    private fun map(src: BufferedImage, f: (x: Int, y: Int, p: Int) -> Int): BufferedImage {
        val out = BufferedImage(src.width, src.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until src.height) for (x in 0 until src.width) out.setRGB(x, y, f(x, y, src.getRGB(x, y)))
        return out
    }

    /** Mean of the (2k+1)² neighbourhood. */
    private fun blur(src: BufferedImage, k: Int) = map(src) { x, y, _ ->
        var sr = 0.0; var sg = 0.0; var sb = 0.0; var n = 0
        for (dy in -k..k) for (dx in -k..k) {
            val xx = x + dx; val yy = y + dy
            if (xx in 0 until src.width && yy in 0 until src.height) {
                val q = src.getRGB(xx, yy); sr += r(q); sg += g(q); sb += b(q); n++
            }
        }
        rgb(sr / n, sg / n, sb / n)
    }

    /** Sobel gradient of the luminance at (x, y). */
    private fun edge(src: BufferedImage, x: Int, y: Int): Double {
        fun l(dx: Int, dy: Int) = luma(src.getRGB(min(src.width - 1, max(0, x + dx)), min(src.height - 1, max(0, y + dy))))
        val gx = l(1, -1) + 2 * l(1, 0) + l(1, 1) - l(-1, -1) - 2 * l(-1, 0) - l(-1, 1)
        val gy = l(-1, 1) + 2 * l(0, 1) + l(1, 1) - l(-1, -1) - 2 * l(0, -1) - l(1, -1)
        return sqrt(gx * gx + gy * gy)
    }

    private fun saturate(p: Int, s: Double): Int {
        val l = luma(p)
        return rgb(l + (r(p) - l) * s, l + (g(p) - l) * s, l + (b(p) - l) * s)
    }

    /** A comic style: colour levels, outline threshold and colour, saturation, warm tint, lightening. */
    private class Look(val levels: Int, val threshold: Double, val outline: Int, val saturation: Double, val warm: Double, val light: Double)

    /** Comic face: smoothed, posterized colours with drawn outlines, by style. */
    private fun cartoon(src: BufferedImage, style: String): BufferedImage {
        val look = when (style) {
            "jpcartoon_head" -> Look(6, 140.0, 0x202020, 1.3, 0.0, 0.1)
            "jpcartoon" -> Look(6, 160.0, 0x202020, 1.4, 0.0, 0.0)
            "hkcartoon" -> Look(5, 120.0, 0x301808, 1.1, 20.0, 0.0)
            "classic_cartoon" -> Look(4, 100.0, 0x000000, 1.2, 0.0, 0.0)
            "tccartoon" -> Look(8, 180.0, 0x604030, 0.9, 10.0, 0.25)
            else -> throw IllegalArgumentException("未知风格: $style")
        }
        val base = if (style == "jpcartoon_head") {
            val side = min(src.width, src.height) / 2 * 2
            src.getSubimage((src.width - side) / 2, (src.height - side) / 2, side, side)
        } else src
        val smooth = blur(base, 1)
        val step = 255.0 / (look.levels - 1)
        return map(smooth) { x, y, p ->
            if (edge(base, x, y) > look.threshold) look.outline
            else {
                val q = saturate(p, look.saturation)
                fun post(v: Int) = Math.round(v / step) * step
                val l = look.light
                val w = look.warm
                rgb(post(r(q)) * (1 - l) + 255 * l + w, post(g(q)) * (1 - l) + 255 * l, post(b(q)) * (1 - l) + 255 * l - w)
            }
        }
    }

    /** Old photo repair: each channel stretched between its 1st and 99th percentile. */
    private fun autoLevels(src: BufferedImage): BufferedImage {
        val lows = IntArray(3); val highs = IntArray(3)
        for (c in 0..2) {
            val hist = IntArray(256)
            for (y in 0 until src.height) for (x in 0 until src.width) hist[src.getRGB(x, y) shr (16 - 8 * c) and 255]++
            val total = src.width * src.height
            var acc = 0
            lows[c] = (0..255).first { acc += hist[it]; acc > total / 100 }
            acc = 0
            highs[c] = (255 downTo 0).first { acc += hist[it]; acc > total / 100 }
        }
        fun s(v: Int, c: Int) = (v - lows[c]) * 255.0 / max(1, highs[c] - lows[c])
        return map(src) { _, _, p -> rgb(s(r(p), 0), s(g(p), 1), s(b(p), 2)) }
    }

    private fun sharpen(src: BufferedImage): BufferedImage {
        val soft = blur(src, 1)
        return map(src) { x, y, p ->
            val q = soft.getRGB(x, y)
            rgb(r(p) * 1.6 - r(q) * 0.6, g(p) * 1.6 - g(q) * 0.6, b(p) * 1.6 - b(q) * 0.6)
        }
    }

    /** Smoothed skin, a little brighter and more colourful; amount 0..1. */
    private fun beautify(src: BufferedImage, amount: Double): BufferedImage {
        val soft = blur(src, 2)
        return map(src) { x, y, p ->
            val q = soft.getRGB(x, y)
            val a = 0.5 * amount
            val m = rgb(r(p) * (1 - a) + r(q) * a, g(p) * (1 - a) + g(q) * a, b(p) * (1 - a) + b(q) * a)
            saturate(rgb(r(m) * (1 + 0.08 * amount) + 6 * amount, g(m) * (1 + 0.08 * amount) + 6 * amount, b(m) * (1 + 0.08 * amount) + 6 * amount), 1 + 0.1 * amount)
        }
    }

    /** Older than 30: faded, sepia, harder detail; younger: smoother and brighter. */
    private fun age(src: BufferedImage, targetAge: Int): BufferedImage {
        require(targetAge in 0..120) { "缺少目标年龄" }
        if (targetAge < 30) return beautify(src, (30 - targetAge) / 30.0)
        val k = min(1.0, (targetAge - 30) / 50.0)
        val detailed = sharpen(src)
        return map(detailed) { _, _, p ->
            val l = luma(p)
            val sr = l * 1.07 + 10; val sg = l * 0.95 + 5; val sb = l * 0.8
            rgb((r(p) * (1 - k) + sr * k) * (1 - 0.1 * k), (g(p) * (1 - k) + sg * k) * (1 - 0.1 * k), (b(p) * (1 - k) + sb * k) * (1 - 0.1 * k))
        }
    }

    /** Portrait cutout: the background colour seen along the border is flooded to transparent. */
    private fun cutout(src: BufferedImage): BufferedImage {
        val w = src.width; val h = src.height
        val border = (0 until w).flatMap { listOf(src.getRGB(it, 0), src.getRGB(it, h - 1)) } +
            (0 until h).flatMap { listOf(src.getRGB(0, it), src.getRGB(w - 1, it)) }
        val br = border.map { r(it) }.average(); val bg = border.map { g(it) }.average(); val bb = border.map { b(it) }.average()
        fun near(p: Int) = abs(r(p) - br) + abs(g(p) - bg) + abs(b(p) - bb) < 90
        val gone = BooleanArray(w * h)
        val stack = ArrayDeque<Int>()
        for (x in 0 until w) { stack.add(x); stack.add((h - 1) * w + x) }
        for (y in 0 until h) { stack.add(y * w); stack.add(y * w + w - 1) }
        while (stack.isNotEmpty()) {
            val i = stack.removeLast()
            if (gone[i] || !near(src.getRGB(i % w, i / w))) continue
            gone[i] = true
            val x = i % w; val y = i / w
            if (x > 0) stack.add(i - 1); if (x < w - 1) stack.add(i + 1)
            if (y > 0) stack.add(i - w); if (y < h - 1) stack.add(i + w)
        }
        val out = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until h) for (x in 0 until w) out.setRGB(x, y, if (gone[y * w + x]) 0 else src.getRGB(x, y) or (255 shl 24))
        return out
    }

    /** Portrait fusion: the second picture, fitted to the first, blended half and half. */
    private fun blend(a: BufferedImage, second: BufferedImage): BufferedImage {
        val fitted = BufferedImage(a.width, a.height, BufferedImage.TYPE_INT_RGB)
        fitted.createGraphics().apply { drawImage(second, 0, 0, a.width, a.height, null); dispose() }
        return map(a) { x, y, p ->
            val q = fitted.getRGB(x, y)
            rgb((r(p) + r(q)) / 2.0, (g(p) + g(q)) / 2.0, (b(p) + b(q)) / 2.0)
        }
    }

    /** Hair styles: the hue of the upper part turned, fading out towards the middle. */
    private fun hairColour(src: BufferedImage) = map(src) { _, y, p ->
        val fade = max(0.0, 1 - y / (src.height * 0.45))
        val hsb = Color.RGBtoHSB(r(p), g(p), b(p), null)
        val turned = Color.HSBtoRGB((hsb[0] + 0.35f * fade.toFloat()) % 1f, min(1f, hsb[1] + 0.3f * fade.toFloat()), hsb[2])
        turned and 0xFFFFFF
    }

    /** Portrait effect: a pencil sketch (colour dodge of the grey picture with its blurred negative). */
    private fun sketch(src: BufferedImage): BufferedImage {
        val grey = map(src) { _, _, p -> luma(p).let { rgb(it, it, it) } }
        val negative = blur(map(grey) { _, _, p -> rgb(255.0 - r(p), 255.0 - r(p), 255.0 - r(p)) }, 3)
        return map(grey) { x, y, p ->
            val v = min(255.0, r(p) * 255.0 / max(1, 255 - r(negative.getRGB(x, y))))
            rgb(v, v, v)
        }
    }

    /** Picture score 0..100 from sharpness, exposure and contrast. */
    fun scoreOf(src: BufferedImage): Int {
        var sharp = 0.0; var sum = 0.0; var sq = 0.0; var n = 0
        for (y in 0 until src.height step 2) for (x in 0 until src.width step 2) {
            val l = luma(src.getRGB(x, y)); sum += l; sq += l * l; n++
            sharp += edge(src, x, y)
        }
        val mean = sum / n
        val contrast = sqrt(max(0.0, sq / n - mean * mean))
        val sharpness = min(1.0, sharp / n / 120)
        val exposure = 1 - abs(mean - 128) / 128
        return (100 * (0.4 * sharpness + 0.3 * exposure + 0.3 * min(1.0, contrast / 64))).toInt()
    }

    /** The picture with its score drawn as a bar along the bottom (green good, red poor). */
    private fun score(src: BufferedImage): BufferedImage {
        val s = scoreOf(src)
        val out = map(src) { _, _, p -> p }
        val g = out.createGraphics()
        val bar = max(8, out.height / 20)
        g.color = Color(0, 0, 0, 160)
        g.fillRect(0, out.height - bar, out.width, bar)
        g.color = if (s >= 70) Color(0x2E7D32) else if (s >= 40) Color(0xF9A825) else Color(0xC62828)
        g.fillRect(0, out.height - bar, out.width * s / 100, bar)
        g.dispose()
        return out
    }

    /**
     * A 2 s clip at 12 frames a second made from the picture: a slow zoom with a drift (live
     * photo), or for the dolly zoom the surroundings rushing in while the middle keeps its size.
     */
    private fun clip(src: BufferedImage, dolly: Boolean): String {
        val file = File.createTempFile("clip", ".mp4")
        try {
            val encoder = AWTSequenceEncoder.createSequenceEncoder(file, 12)
            val w = src.width; val h = src.height
            for (i in 0 until 24) {
                val t = i / 23.0
                val frame = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
                val g = frame.createGraphics()
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
                val zoom = if (dolly) 1 + 0.6 * t else 1 + 0.15 * t
                val dx = if (dolly) 0.0 else 0.04 * w * t
                val zw = w * zoom; val zh = h * zoom
                g.drawImage(src, ((w - zw) / 2 - dx).toInt(), ((h - zh) / 2).toInt(), zw.toInt(), zh.toInt(), null)
                if (dolly) {
                    val cw = w / 2; val ch = h / 2
                    g.drawImage(src, w / 4, h / 4, w / 4 + cw, h / 4 + ch, w / 4, h / 4, w / 4 + cw, h / 4 + ch, null)
                }
                g.dispose()
                encoder.encodeImage(frame)
            }
            encoder.finish()
            return Base64.getEncoder().encodeToString(file.readBytes())
        } finally {
            file.delete()
        }
    }
}
