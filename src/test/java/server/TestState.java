package server;

/**
 * What tests may set in the stand-in server's state directly, where no server path does it
 * (the server has no top-up: money for paying by balance).
 */
public final class TestState {

    private TestState() {
    }

    public static void setWallet(String userId, String amount) {
        synchronized (StandInServer.class) {
            Accounts.BY_ID.get(userId).wallet = amount;
        }
    }

    public static String wallet(String userId) {
        synchronized (StandInServer.class) {
            return Accounts.BY_ID.get(userId).wallet;
        }
    }
}
