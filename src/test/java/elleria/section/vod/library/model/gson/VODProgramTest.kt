package elleria.section.vod.library.model.gson

import android.os.Parcel
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A VOD program handed on through an intent or a saved state travels as a parcel.
@RunWith(RobolectricTestRunner::class)
class VODProgramTest {

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun aProgramReadBackFromItsParcelKeepsItsIdAndTitle() {
        val program = VODProgram().apply {
            Id = 42
            Title = "La casa de papel"
            Season = 2
        }
        val parcel = Parcel.obtain()
        program.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        val read = VODProgram.CREATOR.createFromParcel(parcel)

        assertEquals(42, read.Id)
        assertEquals("La casa de papel", read.Title)
        assertEquals(2, read.Season)
        parcel.recycle()
    }
}
