/*
 * Turns a count of seconds into a short duration label, and an ARGB color int into a hex string.
 */
package unnamed

fun formatDuration(seconds: Int): String {
    val sb = StringBuilder()
    if (seconds < 3600) {
        // Under an hour only whole minutes are shown, and leftover seconds are dropped, e.g. 150
        // gives "2 min".
        sb.append(seconds / 60)
        sb.append(" min")
    } else {
        val h = seconds / 3600
        val min = (seconds - h * 3600) / 60
        when {
            min == 0 -> {
                sb.append(h)
                sb.append("h")
            }
            // Minutes below ten are zero-padded, e.g. 3780 gives "1h03", while 7200 gives "2h".
            min < 10 -> {
                sb.append(h)
                sb.append("h0")
                sb.append(min)
            }
            else -> {
                sb.append(h)
                sb.append("h")
                sb.append(min)
            }
        }
    }
    return sb.toString()
}

// Moves the leading alpha byte of an ARGB color to the end (#RRGGBBAA).
fun toHexColor(color: Int): String {
    val hexa = Integer.toHexString(color).padStart(8, '0')
    val alpha = hexa.substring(
        0,
        2
    )
    val rgb = hexa.substring(
        2
    )
    return "#$rgb$alpha"
}
