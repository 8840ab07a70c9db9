package com.lorveria

import android.app.Application
import com.lorveria.geodata.model.SPTVisit
import com.lorveria.geodata.model.SPTVisit.SPTVisitFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar

// The SDK's visit groups: the oldest visit (an unknown arrival counts only alone), the home and work
// visits (a night away from the day it began / a weekday's 8h-18h stay) and their group's centre;
// the groups survive the SDK's preferences.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SPTVisitGroupTest {

    /** A visit on Wednesday 2026-12-16 (or the next day) from/to these hours. */
    private fun visit(latitude: Double, fromHour: Int, toHour: Int, nextDay: Boolean = false): SPTVisit {
        fun at(day: Int, hour: Int) = Calendar.getInstance().apply { clear(); set(2026, Calendar.DECEMBER, day, hour, 0) }.timeInMillis
        return SPTVisit(latitude, 2.0, at(16, fromHour), at(if (nextDay) 17 else 16, toHour))
    }

    @Test
    fun homeAndWorkVisitsMakeTheirOwnGroupsAroundTheirCentre() {
        val night1 = visit(48.0, 20, 7, nextDay = true)
        val office = visit(45.0, 9, 17)
        val night2 = visit(48.2, 23, 5, nextDay = true)
        val group = SPTVisitGroup().apply { addVisit(office); addVisit(night2); addVisit(night1) }

        val home = group.filteredVisitGroup(SPTVisitFilter.Home)
        assertEquals(2, home.countOfVisits())
        assertEquals(48.1, home.latitude, 1e-9)
        assertEquals(1, group.countOfFilteredVisits(SPTVisitFilter.Work))
        // An evening out (same day, 19h-23h) is neither.
        assertEquals(0, SPTVisitGroup().apply { addVisit(visit(48.0, 19, 23)) }.countOfFilteredVisits(SPTVisitFilter.Home))

        assertSame(office, group.oldestVisit())
        group.addVisit(SPTVisit(0.0, 0.0, 0, 0))
        assertSame(office, group.oldestVisit())

        val app = RuntimeEnvironment.getApplication()
        SPTSharedPrefHelper.storeVisitGroupList("groups", arrayListOf(home), app)
        val read = SPTSharedPrefHelper.retrieveVisitGroupList("groups", app)
        assertEquals(2, read[0].countOfFilteredVisits(SPTVisitFilter.Home))
    }
}
