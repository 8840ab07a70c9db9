/*
 * Helpers for comparing byte ranges, checking bounds, formatting hex and swapping byte order. Each
 * function stands alone; the two hex formatters share only the HexAlphabet.digits table.
 */
package unnamed

fun rangeEquals(
    a: ByteArray, aOffset: Int,
    b: ByteArray, bOffset: Int, byteCount: Int
): Boolean
{
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) return false
    }
    return true
}

fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // OR-ing offset and byteCount gives a negative value if either one is negative, so a single
    // comparison rejects both. The last test rejects ranges that run past size.
    val outOfBounds = offset or byteCount < 0 || offset > size || size - offset < byteCount
    if (outOfBounds) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

fun Byte.byteToHex(): String {
    val integer = toInt()
    val first = HexAlphabet.digits[integer shr 4 and 0xf]
    val second = HexAlphabet.digits[integer and 0xf]
    val result = charArrayOf(first, second)
    return String(result)
}

fun Int.intToHex(): String {
    val integer = this
    // Zero returns early because removing leading zeros below would otherwise leave an empty
    // string. For example, 0x1F drops six leading zeros and keeps two digits.
    if (integer == 0) return "0"
    val array = CharArray(8)
    val digitsMask = HexAlphabet.digits

    array[0] = digitsMask[integer shr 28 and 0xf]
    array[1] = digitsMask[integer shr 24 and 0xf]
    array[2] = digitsMask[integer shr 20 and 0xf]
    array[3] = digitsMask[integer shr 16 and 0xf]
    array[4] = digitsMask[integer shr 12 and 0xf]
    array[5] = digitsMask[integer shr 8 and 0xf]
    array[6] = digitsMask[integer shr 4 and 0xf]
    array[7] = digitsMask[integer and 0xf]

    var zeroFrom = 0
    while (zeroFrom < array.size && array[zeroFrom] == '0') zeroFrom += 1
    return String(chars = array, offset = zeroFrom, length = array.size - zeroFrom)
}

fun Int.reverseBytesInt(): Int {
    val b1 = (this and 0x000000FF shl 24)
    val b2 = (this ushr 8) and 0x0000FF00
    val b3 = (this ushr 24) and 0x000000FF
    val b4 = (this and 0x0000FF00) shl 8
    return b1 or b2 or b3 or b4
}

fun Short.reverseBytesShort(): Short {
    // Masking to 16 bits stops sign extension from leaking into the right shift, so 0x1234 becomes
    // 0x3412.
    val v = this.toInt() and 0xFFFF
    return (((v and 0xFF) shl 8) or (v ushr 8)).toShort()
}
