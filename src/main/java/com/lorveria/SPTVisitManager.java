package com.lorveria;

import android.content.Context;

import com.lorveria.geodata.model.SPTVisit;

import java.util.ArrayList;

/**
 * The older SDK's visit learning: it follows the user's locations (processLocation) and tells a
 * stay (a visit) from them: the user stays within VISIT_RADIUS_M of where the stay began for at
 * least VISIT_MIN_DURATION_MS. Once a stay is long enough it asks its delegate for a precise fix of
 * the place (setCurrentVisitPreciseLocation); when a location falls out of the radius the visit is
 * over: it goes to the delegate (SPTProximityManager keeps and sends it) and into the visit groups
 * (SPTVisitGroup: the visits within GROUP_RADIUS_M of a group's centre, kept in the SDK's
 * preferences under SPT_VISIT_GROUP_LIST, a group's visits older than its TIME_BEFORE_CLEAN
 * dropped). The home group is the group with the most home visits (SPTVisit's Home filter).
 */
public class SPTVisitManager {
    static final float VISIT_RADIUS_M = 100f;
    static final long VISIT_MIN_DURATION_MS = 10 * 60 * 1000L;
    static final float GROUP_RADIUS_M = 200f;
    static final String KEY_VISIT_GROUPS = "SPT_VISIT_GROUP_LIST";

    private static SPTVisitManager sharedInstance;

    private final Context mContext;
    private SPTVisitManagerDelegate mDelegate;
    private final ArrayList<SPTVisitGroup> mVisitGroups;

    /** The stay under way: where it began (or its precise fix), its first and last locations. */
    private SPTLocation mStayCenter;
    private long mStayArrival;
    private long mStayLastSeen;
    private boolean mFixRequested;

    private SPTVisitManager(Context context) {
        mContext = context.getApplicationContext();
        mVisitGroups = SPTSharedPrefHelper.retrieveVisitGroupList(KEY_VISIT_GROUPS, mContext);
    }

    /**
     * The visit manager of the application (one per application: a new application, as in a new
     * process, gets a new one); the last delegate given is told of the visits.
     */
    public static synchronized SPTVisitManager getSharedVisitManager(Context context, SPTVisitManagerDelegate delegate) {
        if (sharedInstance == null || sharedInstance.mContext != context.getApplicationContext()) {
            sharedInstance = new SPTVisitManager(context);
        }
        sharedInstance.mDelegate = delegate;
        return sharedInstance;
    }

    public synchronized void processLocation(SPTLocation location) {
        if (location == null) return;
        if (mStayCenter == null) {
            startStay(location);
            return;
        }
        if (location.getTime() < mStayLastSeen) {
            return; // an older fix than the stay's last one tells nothing
        }
        if (mStayCenter.distanceTo(location) <= VISIT_RADIUS_M) {
            mStayLastSeen = location.getTime();
            if (!mFixRequested && mStayLastSeen - mStayArrival >= VISIT_MIN_DURATION_MS) {
                mFixRequested = true;
                if (mDelegate != null) mDelegate.getLocationFixForVisitManager(this);
            }
            return;
        }
        // The user has left: the stay is a visit when it lasted long enough.
        if (mStayLastSeen - mStayArrival >= VISIT_MIN_DURATION_MS) {
            SPTVisit visit = new SPTVisit(mStayCenter.getLatitude(), mStayCenter.getLongitude(),
                    mStayArrival, location.getTime());
            addToGroups(visit);
            if (mDelegate != null) mDelegate.visitManagerProcessedNewVisit(this, visit);
        }
        startStay(location);
    }

    private void startStay(SPTLocation location) {
        mStayCenter = location;
        mStayArrival = location.getTime();
        mStayLastSeen = location.getTime();
        mFixRequested = false;
    }

    /** The precise fix of the stay under way becomes its position. */
    public synchronized void setCurrentVisitPreciseLocation(SPTLocation location) {
        if (mStayCenter != null && location != null && mStayCenter.distanceTo(location) <= VISIT_RADIUS_M) {
            mStayCenter = location;
        }
    }

    private void addToGroups(SPTVisit visit) {
        SPTVisitGroup nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (SPTVisitGroup group : mVisitGroups) {
            float distance = group.distanceFromVisit(visit);
            if (distance <= GROUP_RADIUS_M && distance < nearestDistance) {
                nearest = group;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            nearest = new SPTVisitGroup();
            mVisitGroups.add(nearest);
        }
        nearest.addVisit(visit);
        SPTVisit oldest = nearest.oldestVisit();
        while (nearest.countOfVisits() > 1 && oldest != null && oldest.getArrival() > 0
                && visit.getArrival() - oldest.getArrival() > nearest.TIME_BEFORE_CLEAN) {
            nearest.deleteOldestVisit();
            oldest = nearest.oldestVisit();
        }
        SPTSharedPrefHelper.storeVisitGroupList(KEY_VISIT_GROUPS, mVisitGroups, mContext);
    }

    /** The group of the user's home (the most home visits), or null while none is known. */
    public synchronized SPTVisitGroup getHome0VisitGroup() {
        SPTVisitGroup home = null;
        int best = 0;
        for (SPTVisitGroup group : mVisitGroups) {
            int count = group.countOfFilteredVisits(SPTVisit.SPTVisitFilter.Home);
            if (count > best) {
                best = count;
                home = group;
            }
        }
        return home;
    }
}
