/*
 * Kanas reads userId, token and sid from it for each new event, null becoming empty.
 */
package com.kwai.kanas.interfaces;

import com.kwai.kanas.location.Location;

import java.util.Map;

/**
 * The app's side of each event: who the user is and where.
 */
public interface KanasAgent {
  String token();

  String userId();

  String sid();

  Location location();

  Map<String, String> abTestConfig();
}
