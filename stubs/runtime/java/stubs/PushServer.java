package stubs;

import java.util.Map;

/**
 * Stand-in for the framework's push server: /game/push/register takes a game's push token,
 * ack_arrive and ack_click a push id. It keeps what it receives (LocalServer.requests) and answers
 * result 1, or 0 for a request that lacks a field.
 */
public class PushServer {

    static void install(LocalServer server) {
        server.route("/game/push/register", request -> reply(request.json(), "game_id", "token"));
        server.route("/game/push/ack_arrive", request -> reply(request.json(), "push_id"));
        server.route("/game/push/ack_click", request -> reply(request.json(), "push_id"));
    }

    private static String reply(Map<String, String> fields, String... required) {
        String missing = LocalServer.missing(fields, required);
        return missing != null ? missing : "{\"result\":1}";
    }
}
