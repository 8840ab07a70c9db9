/*
 * Maps a report type name to DataReport.ReportEventType, case-sensitively; unknown names become
 * other.
 */
package com.lorveria;

public class NetworkManagerTools {
    public static DataReport.ReportEventType getEventType(String stringType) {
        DataReport.ReportEventType type;
        // A null stringType throws NullPointerException here, as any switch on a null String does.
        switch (stringType) {
            case "visits":
                type = DataReport.ReportEventType.visits;
                break;
            case "locations":
                type = DataReport.ReportEventType.locations;
                break;
            default:
                type = DataReport.ReportEventType.other;
                break;
        }
        return type;
    }
}
