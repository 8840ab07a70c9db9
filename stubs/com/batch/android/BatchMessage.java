// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): an in-app message
// (the stand-in never has one pending).
package com.batch.android;

public class BatchMessage {
}
