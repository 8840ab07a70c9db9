// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): an item of data that
// the SDK fetched.
package com.batch.android.data.model;

public class DataItem {
}
