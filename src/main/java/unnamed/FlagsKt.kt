/*
 * Packs four radio choices and two checkboxes into a bitmask where each radio owns one bit (1, 2,
 * 4, 8). Example: only radio3 with cbReminder gives 4 or 2 or 8 = 14.
 */
package unnamed

fun encodeFlags(radio1: Boolean, radio2: Boolean, radio3: Boolean, radio4: Boolean, cbRemind: Boolean, cbReminder: Boolean): Int {
        var flag: Int

        flag = 0
        // cbRemind sets bits 1 and 4, cbReminder sets bits 2 and 8
        if (radio1 || cbRemind) {
            flag = flag or 1
        }

        if (radio2 || cbReminder) {
            flag = flag or 2
        }

        if (radio3 || cbRemind) {
            flag = flag or 4
        }

        if (radio4 || cbReminder) {
            flag = flag or 8
        }
        return flag
}
