package server;

import java.util.Map;

/**
 * The stand-in server's older screens' Admin/Interface/... endpoints (areas old-tasks, old-cv, old-user).
 */
final class OldScreens {

    private OldScreens() {
    }

    static void routes(Map<String, StandInServer.Endpoint> routes) {
    }
}
