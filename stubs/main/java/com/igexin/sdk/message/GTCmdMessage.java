package com.igexin.sdk.message;

/**
 * Stand-in for the push SDK's command result.
 */
public class GTCmdMessage {
}
