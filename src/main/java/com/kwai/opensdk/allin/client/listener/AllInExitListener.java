package com.kwai.opensdk.allin.client.listener;

/**
 * Handed to the channel plugin on exit.
 */
public interface AllInExitListener {
}
