package unnamed

import elleria.library.manager.RatingRepository
import elleria.library.manager.SignedOutAccount
import elleria.library.model.gson.program.ProgramDetail
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The program detail's rating for a user who can't rate: the program's own users' average and count,
// as ProgramDetailFragment hands them to its RatingViewModel.
@RunWith(RobolectricTestRunner::class)
class RatingViewModelTest {

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun theProgramsAverageIsShownWithItsCount() {
        val app = RuntimeEnvironment.getApplication()
        val vm = RatingViewModel(app, SignedOutAccount(app), get(app), RatingRepository.ContentType.TV_PROGRAM)
        val program = ProgramDetail().apply { boneUUID = "prog-101"; AverageGrade = 0.8; ratingCount = 12 }

        vm.rateContent(program.boneUUID, RatingRepository.ContentType.TV_PROGRAM, program.ratingCount, program.ratingAverage)

        assertEquals(ContentAverage(4f, 12L), vm.ratings!!.value!!.contentAverage)
    }
}
