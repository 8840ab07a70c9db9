/*
 * Holds a named ranking table whose lines carry counts, a position and an id for each entry. Each
 * line wraps its raw image string in an ImageTemplate the first time Image is read.
 */
package elleria.section.sport.library.model

import androidx.annotation.Keep

import java.util.ArrayList

import elleria.library.model.gson.ImageTemplate

@Keep
class SportRanking {

    var lines: ArrayList<Line>? = null
    var name: String? = null

    @Keep
    class Line {
        var countDiff: Int = 0
        var countDraw: Int = 0
        var countLost: Int = 0
        var countPlayed: Int = 0
        var countPoints: Int = 0
        var countWin: Int = 0
        var position: Int = 0
        var id: Int = 0
        var name: String? = null
        private var image: String? = null
        val Image: ImageTemplate by lazy { ImageTemplate(image) }

    }

}
