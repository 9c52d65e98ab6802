/* Part of the PAS backend stand-in (see BackendServer): the Methods of safety (issue 13). */
package standin.backend;

final class SafeMethods {
    private SafeMethods() {
    }

    static void register(BackendServer s) {
    }
}
