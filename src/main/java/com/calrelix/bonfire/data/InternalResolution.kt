package com.calrelix.bonfire.data

/**
 * Resolucao interna de render.
 *
 * `scale` = multiplicador da resolucao nativa;
 * `percent` = fator por eixo com a escala acima ja aplicada.
 */
enum class InternalResolution(val label: String, val scale: Int, val percent: Int) {
    P360("360p", 1, 50),
    P540("540p", 1, 75),
    P720("720p", 1, 100),
    P1440("1440p", 2, 100),
    P2160("4K", 3, 100);

    /** Fator da carga de pixels relativo a resolucao nativa. */
    val pixelFactor: Double get() = (scale * percent / 100.0).let { it * it }

    companion object {
        /** Escolhe a resolucao a partir do par de valores gravado. */
        fun from(scale: Int, percent: Int): InternalResolution = when {
            scale >= 3 -> P2160
            scale == 2 -> P1440
            // With a scale below 2, percent picks the step: up to 60 gives 360p, up to 85
            // gives 540p, and anything higher gives 720p.
            percent <= 60 -> P360
            percent <= 85 -> P540
            else -> P720
        }
    }
}
