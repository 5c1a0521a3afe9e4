package com.kwai.opensdk.allin.client.face;

/**
 * Marker of the data that Report hands to the log plugins.
 */
public interface IReportData {
}
